/*
 * Converts device objects into JSON and holds the JSON media type used with OkHttp.
 */
package sdk.util;

import beacon.ixvizo.com.bluetoothsdk.utils.ByteUtil;

import java.util.List;

import okhttp3.MediaType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sdk.device.BaseDevice;

public class JSONUtil {

    public static final MediaType JSONTYPE = MediaType.parse("application/json; charset=utf-8");

    /**
     * A null or empty list yields an empty array; otherwise each device becomes one object, in
     * list order.
     */
    public static JSONArray DevListtoJArray(List<BaseDevice> list)
    {
        JSONArray jsonArray = new JSONArray();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++)
                jsonArray.put(DeviceToJSON(list.get(i)));
        }
        return jsonArray;
    }

    /**
     * Stores the MAC as hex without separators, along with the name, IDs, class SKU and version. A
     * JSONException is only printed, so the returned object may hold just the keys put before the
     * failure.
     */
    public static JSONObject DeviceToJSON(BaseDevice dev)
    {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Mac", ByteUtil.byteToHexStringNoBlank(dev.getMac()));
            jsonObject.put("Name",dev.getAucDesc());
            jsonObject.put("IDL",dev.getIDL());
            jsonObject.put("IDH", dev.getIDH());
            jsonObject.put("ClassSKU",dev.getClassSKU());
            jsonObject.put("Version", dev.getVersion());
        }catch (JSONException e)
        {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
