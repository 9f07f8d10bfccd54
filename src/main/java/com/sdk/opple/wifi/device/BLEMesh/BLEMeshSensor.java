/*
 * Mesh sensor that reads its event history from a cloud service page by page and tracks a
 * low-power flag from mesh query replies. GetFirstPage_Status fixes a query time and page 1, and
 * the next and previous page calls send that same time as lasttime. GetCloudSensorStatus posts
 * each request through OkHttp from the thread pool, stores the page number and PageCount, and
 * hands DataList to processContent, which subclasses override to fill statuses_list.
 * ProcessQueryState reads the opcode and state byte of a reply to set the connection and low-power
 * flags.
 */
package com.sdk.opple.wifi.device.BLEMesh;

import com.sdk.opple.applicaition.IxvizoApplication;
import com.sdk.opple.wifi.adapter.TransManger;
import com.sdk.opple.wifi.callback.IWifiMsgCallback;
import com.sdk.opple.wifi.imethod.ILowPower;
import com.sdk.opple.wifi.util.ByteUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BLEMeshSensor extends BaseBLEMeshDevice implements ILowPower {

    /**
     * Event type codes a caller can pass as eventtype; GetCloudSensorStatus sends them through
     * inttoHexString.
     */
    public static final int gate_openclose = 85131264;
    public static final int ir_peopleexist = 84344832;

    /**
     * current_page is 1-based and is changed by a successful response, by GetFirstPage_Status and
     * by GetLastPage_Status; total_page comes from PageCount.
     */
    int current_page;
    int total_page;

    String Sensor_status = "";
    /**
     * Sent as pagesize, so each page holds at most 10 entries.
     */
    int pageitem_num = 10;
    /**
     * Millisecond time taken by GetFirstPage_Status and sent as lasttime with every later page
     * request.
     */
    long querytime = 0;
    /**
     * Event type of the latest request, which processContent reads to decode entries; a request
     * started in the meantime overwrites it.
     */
    int cur_eventtype = 0;

    /**
     * Updated by each reply that ProcessQueryState accepts.
     */
    boolean isLowPower = false;

    /**
     * Filled by subclass processContent; the base leaves it unchanged.
     */
    List<sensor_status> statuses_list = new ArrayList<>();

    public String getSensor_status() {
        return Sensor_status;
    }

    public void setSensor_status(String sensor_status) {
        Sensor_status = sensor_status;
    }

    public List<sensor_status> getStatuses_list() {
        return statuses_list;
    }

    public int getTotal_page() {
        return total_page;
    }

    public void setTotal_page(int total_page) {
        this.total_page = total_page;
    }

    public int getCurrent_page() {
        return current_page;
    }

    public void setCurrent_page(int current_page) {
        this.current_page = current_page;
    }


    /**
     * current_page is set to 1 before the request, so it reads 1 even if this request fails.
     */
    public void GetFirstPage_Status(final int eventtype, final IWifiMsgCallback callback) {
        querytime = System.currentTimeMillis();
        current_page = 1;
        GetCloudSensorStatus(current_page,eventtype, querytime,callback);
    }

    /**
     * At the last page the callback gets onFail_Content(37). The page number moves only when
     * the request succeeds.
     */
    public void GetNextPage_Status(int eventtype, IWifiMsgCallback callback) {
        // Before any response total_page is 0, so with current_page 1 this also fails with 37.
        if (current_page >= total_page) {
            callback.onFail_Content(37);
        } else {
            GetCloudSensorStatus(current_page + 1,eventtype, querytime,callback);
        }
    }

    /**
     * Unlike the next-page call, this moves current_page back before sending, so it stays moved
     * back even if the request fails. Example: from page 3 it requests page 2.
     */
    public void GetLastPage_Status(int eventtype, IWifiMsgCallback callback) {
        if (current_page == 1 ) {
            callback.onFail_Content(38);
        }else {
            current_page--;
            GetCloudSensorStatus(current_page,eventtype, querytime,callback);
        }
    }

    /**
     * Returns at once, and the callback fires later from OkHttp's callback thread. The user id and
     * the hex of getPWDcloud() come from getSPU().
     */
    private void GetCloudSensorStatus(final int pageno, final int eventtype, final long timestamp, final IWifiMsgCallback callback) {

        IxvizoApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String myurl = "https://iot.vendor.example/api/DeviceEvent/GetEventList?userid=%d&token=%s";
                String stoken = ByteUtil.byteToHexStringNoBlank(IxvizoApplication.getSPU().getPWDcloud());
                int uid = IxvizoApplication.getSPU().getUserID();
                // Stored before the request so processContent, when this response arrives, knows
                // how to decode the entries.
                cur_eventtype = eventtype;
                RequestBody formbody = new FormBody.Builder()
                        .add("pageindex", String.valueOf(pageno))
                        .add("pagesize", String.valueOf(pageitem_num))
                        .add("deviceid", String.valueOf(getIDL()))
                        .add("lasttime", String.valueOf(timestamp))
                        .add("EventType", ByteUtil.inttoHexString(cur_eventtype))
                        .build();
                // uid and token fill the %d and %s of the URL, and the form body carries the
                // paging fields.
                Request request = new Request.Builder().url(String.format(myurl, uid, stoken)).post(formbody).build();
                Call call = IxvizoApplication.getOkclient().newCall(request);
                call.enqueue(new Callback() {
                    // Any transport failure is reported as onTimeout.
                    @Override
                    public void onFailure(Call call, IOException e) {
                        if (callback != null) {
                            callback.onTimeout();
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String data = response.body().string();
                        try {
                            JSONObject obj = new JSONObject(data);
                            // StatusCode 0 means success with Result as JSON text; 120 clears the
                            // friend flag and reports 18; other codes are passed through as-is;
                            // unparsable JSON reports 0.
                            int status = obj.getInt("StatusCode");
                            if (status == 0 ) {
                                String result = obj.getString("Result");
                                // Paging moves only here, so a failed next-page request leaves
                                // current_page where it was.
                                current_page = pageno;
                                processStatus(result);
                                if (callback != null) {
                                    callback.onSucess();
                                }
                            } else if (status == 120) {
                                setFriend(false);
                                if (callback != null) {
                                    callback.onFail_Content(18);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onFail_Content(status);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (callback != null) {
                                callback.onFail_Content(0);
                            }
                        }

                    }
                });


            }
        });


    }

    @Override
    public boolean getLowPower() {
        return isLowPower;
    }

    /**
     * Result is itself JSON: PageCount sets total_page and DataList goes to processContent. Parse
     * errors are only logged, and the caller still reports onSucess.
     */
    protected void processStatus(String result) {
        try {
            JSONObject jres = new JSONObject(result);
            setTotal_page(jres.getInt("PageCount"));
            JSONArray jarray = jres.getJSONArray("DataList");
            if (jarray != null) {
                processContent(jarray);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called with each page's DataList; empty here, so the base sensor keeps no history.
     */
    protected void processContent(JSONArray jaary) {
    }

    @Override
    public void ProcessQueryState(byte[] data, int transNum, IWifiMsgCallback callback) {

        // Opcodes 0 and 1 count as a valid reply, and byte 9 is the state byte; any other opcode
        // marks the device offline and reports onTimeout.
        byte opcode = data[0];
        if (opcode == 0||opcode == 1) {
            setIsConnect(true);
            byte deviceType = data[8];
            byte stateSet = data[9];

            // both bits 0x30 set mean low power
            if ((stateSet&0x30) == 0x30) {
                // Example: 0x31 & 0x30 is 0x30 and sets the flag, while 0x10 & 0x30 is 0x10 and
                // clears it.
                isLowPower = true;
            } else {
                isLowPower = false;
            }

            if (callback != null) {
                // The transaction entry is removed only when a callback is present.
                TransManger.RemoveItem(transNum);
                callback.onSucess();
            }

        } else {
            setIsConnect(false);
            if (callback != null) {
                TransManger.RemoveItem(transNum);
                callback.onTimeout();
            }

        }
    }


    /**
     * One decoded history entry, holding its EventTime and a display string.
     */
    public class sensor_status {
        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        long timestamp;
        String status;
    }
}
