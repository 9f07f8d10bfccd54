/*
 * Turns an HTTP reply from the client into an IWifiMsgCallback outcome by parsing the result as
 * JSON and checking its status. Success goes to onContinue for a subclass to handle, and timeouts
 * pass straight through.
 */
package sdk.callback;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.model.MyOKHttpClient;

public class MyServiceHttpCallback  extends OKHttpCallback {
    IWifiMsgCallback callback;
    MyOKHttpClient client;
    public MyServiceHttpCallback(MyOKHttpClient client,IWifiMsgCallback callback) {
      this.callback=callback;
      this.client=client;
    }
    public void onTimeout(){
        if (callback!=null)this.callback.onTimeout();
    }
    public void onData(){
        String result=client.getResult();
        try {
            JSONObject obj = new JSONObject(result);
            int status=0;
            // Reads "status" if it is present, otherwise "StatusCode". If neither field exists,
            // getInt throws and the catch reports code 0.
            if (obj.has("status"))
                status = obj.getInt("status");
            else
                status = obj.getInt("StatusCode");
            // Codes 0, 123 and 200 all count as success. For example, a status of 401 is passed on
            // as onFail_Content(401).
            if (status ==0||status==123||status==200) {
                onContinue(obj);
            }
            else {
                if (callback!=null)callback.onFail_Content(status);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (callback!=null)callback.onFail_Content(0);
        }
    }

    public void onContinue(JSONObject obj) {
    }
}
