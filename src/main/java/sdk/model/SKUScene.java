/*
 * Wraps a scene JSON object, copying its integer classSku and version into fields and keeping the
 * whole object in alldata.
 */
package sdk.model;

import org.json.JSONException;
import org.json.JSONObject;

public class SKUScene {



    int sku=0;
    int version=0;
    JSONObject alldata=new JSONObject();

    public SKUScene(JSONObject jsonData)
    {
        // If a key is missing or isn't an int, the exception is only printed. A failure on version
        // leaves sku already set, and alldata stays an empty object.
        try {
            sku=jsonData.getInt("classSku");
            version=jsonData.getInt("version");
            alldata=jsonData;

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getSku() {
        return sku;
    }

    public void setSku(int sku) {
        this.sku = sku;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
    public JSONObject getAlldata() {
        return alldata;
    }

    public void setAlldata(JSONObject alldata) {
        this.alldata = alldata;
    }
}
