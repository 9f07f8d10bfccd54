/*
 * Parses a scene JSON object into a version number and a list of SingleScene entries. Each entry
 * holds a scene name and the bytes that ByteUtil.hexStrToByte makes from its sceneStatus string.
 * Without a version key nothing is read and the list stays empty; with one, a content array is
 * required.
 */
package sdk.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import beacon.ixvizo.com.bluetoothsdk.utils.ByteUtil;

/**
 * 本地情景数据表示模型
 */
public class LocalScene {
    /**
     * Set to the content array length before any entry is parsed. If a JSONException stops the
     * loop part way, scenenum ends up larger than scenelist's size.
     */
    int scenenum = 0;
    int sceneversion = 0;
    List<SingleScene> scenelist = new ArrayList<SingleScene>();

    /*scene data格式
	{
		"version":8,
"content":[
{"sceneName":"Scene 3","sceneStatus":"00FFFFFFFF"},
			{"sceneName":"Scene 4","sceneStatus":"6F1312640100"}
		]
	}
	*/
    public LocalScene(JSONObject jscene) {
        try {
            if(jscene.has("version")) {
                sceneversion = jscene.getInt("version");
                JSONArray jsonArray = jscene.getJSONArray("content");
                scenenum = jsonArray.length();
                if (scenenum > 0) {
                    for (int i = 0; i < scenenum; i++) {
                        SingleScene tempscene = new SingleScene();
                        tempscene.name = jsonArray.getJSONObject(i).getString("sceneName");
                        tempscene.content = ByteUtil.hexStrToByte(jsonArray.getJSONObject(i)
                                .getString("sceneStatus"));
                        scenelist.add(tempscene);
                    }
                }
            }
        } catch (JSONException e) {
            // The error is only printed, so the object keeps the version and any scenes added
            // before the failure.
            e.printStackTrace();
        }
    }

    /**
     * Returns the live list, so changes by the caller show up in this object.
     */
    public List<SingleScene> getScenelist() {
        return scenelist;
    }

    /**
     * A non-static inner class, so every instance needs an enclosing LocalScene, as the
     * constructor provides.
     */
    public class SingleScene {
        public String name;
        public byte[] content;

    }

}
