/*
 * Mesh sensor that reads connection, fault and low-power flags from query replies and pages
 * through its event history on a cloud service. The paging calls share current_page, total_page,
 * querytime and cur_eventtype; GetFirstPage_Status must come first, since it fixes the querytime
 * cutoff that the next and previous page calls reuse. Each HTTP reply's Result goes to
 * processStatus, which stores the page count and passes DataList to processContent for subclasses
 * to turn into statuses_list.
 */
package sdk.device.BLEMesh;

import com.renvinix.znlib.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sdk.applicaition.IxvizoApplication;
import sdk.callback.IWifiMsgCallback;
import sdk.callback.MyServiceHttpCallback;
import sdk.manger.TransManger;
import sdk.methodfactory.imethod.ILowPower;
import sdk.model.MyOKHttpClient;
import beacon.ixvizo.com.bluetoothsdk.utils.ByteUtil;

public class BLEMeshSensor extends BaseBLEMeshDevice implements ILowPower {
    /**
     * Event-type codes, sent to the service as hex strings in the EventType field.
     */
    public static final int ir_peopleexist = 0x05070000;
    public static final int gate_openclose = 0x05130000;
    String Sensor_status = "";
    int pageitem_num = 10;
    List<sensor_status> statuses_list = new ArrayList<BLEMeshSensor.sensor_status>();
    int current_page, total_page;
    long querytime = 0;
    int cur_eventtype = 0;

    boolean isLowPower = false;
    boolean isFault = false;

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

    public void GetFirstPage_Status(int eventType, final IWifiMsgCallback callback) {
        // Taken once and reused as lasttime by the next and previous page requests.
        querytime = System.currentTimeMillis();
        // Set to 1 before the request; a successful reply sets it again to the page it fetched.
        current_page = 1;
        GetCloudSensorStatus(current_page, eventType, querytime, callback);
    }

    public void GetNextPage_Status(int eventType, final IWifiMsgCallback callback) {
        // The callback must not be null here. total_page stays 0 until a reply has set it, so this
        // check also stops paging while no page count has arrived.
        if (current_page >= total_page) {
            callback.onFail_Content(IWifiMsgCallback.fail_sensor_lastpage);
        } else {
            GetCloudSensorStatus(current_page + 1, eventType, querytime, callback);
        }
    }

    public void GetLastPage_Status(int eventType, final IWifiMsgCallback callback) {
        // The callback must not be null. Unlike the next page, current_page is lowered before the
        // request and stays lowered if it fails: from page 3, a failed call leaves it at 2.
        if (current_page == 1) {
            callback.onFail_Content(IWifiMsgCallback.fail_sensor_firstpage);
        } else {
            current_page--;
            GetCloudSensorStatus(current_page, eventType, querytime, callback);
        }
    }


    private void GetCloudSensorStatus(int pageindex, int eventType, long lasttime, final IWifiMsgCallback callback) {
        // The user id and token from IxvizoApplication.getSPU() go in the URL; the paging fields go
        // in the JSON body.
        String myurl = "https://iotctrl.example/api/DeviceEvent/GetEventList?userid=%d&token=%s";
        String resultURL = String.format(myurl, IxvizoApplication.getSPU().getUserID(),
                IxvizoApplication.getSPU().getPWDcloud());
        MyOKHttpClient client = new MyOKHttpClient();
        client.setTimeOut(5000);

        JSONObject obj = new JSONObject();
        // Stored on the instance so processContent can read MessageContent by type when the reply
        // arrives.
        cur_eventtype = eventType;
        try {
            // Every body field is sent as a string. A JSONException here is only printed, and the
            // request is still posted.
            obj.put("pageindex", String.valueOf(pageindex));
            obj.put("pagesize", String.valueOf(pageitem_num));

            obj.put("deviceid", String.valueOf(getIDL()));
            obj.put("lasttime", String.valueOf(lasttime));
            obj.put("EventType", ByteUtil.inttoHexString(cur_eventtype));

        } catch (JSONException e) {

            e.printStackTrace();
        }

        client.PostMethod(resultURL, obj, new MyServiceHttpCallback(client, callback) {

            @Override
            public void onData() {
                String data = client.getResult();
                try {
                    JSONObject obj = new JSONObject(data);
                    // StatusCode 0 is success; 120 is reported as fail code 18, any other status
                    // is passed on as the fail code, and unparsable text as 0. The callback may be
                    // null here, so every branch checks it.
                    int status = obj.getInt("StatusCode");
                    if (status == 0) // 获取成功
                    {
                        // Result is itself JSON text, parsed again by processStatus; current_page
                        // moves to the fetched page only on this path.
                        String result = obj.getString("Result");
                        current_page = pageindex;
                        BLEMeshSensor.this.processStatus(result);

                        if (callback != null) {
                            callback.onSucess();

                        }
                    } else if (status == 120) {
                        if (callback != null) {
                            callback.onFail_Content(18);
                        }
                        return;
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

    /**
     * One history entry built by subclasses; as a non-static inner class it needs an enclosing
     * BLEMeshSensor instance.
     */
    public class sensor_status {
        String status;
        long timestamp;
        float statusvalue;
        private float smaxValue;
        private float sminValue;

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

        public float getStatusvalue() {
            return statusvalue;
        }

        public void setStatusvalue(float statusvalue) {
            this.statusvalue = statusvalue;
        }

        /**
          * @Description 设置最大值
          * @param smaxValue smaxValue
          */
        public void setSmaxValue(float smaxValue) {
            this.smaxValue = smaxValue;
        }

        /**
         * @Description 获取最大值
          */
        public float getSmaxValue() {
            return smaxValue;
        }

        /**
         * @Description 设置最小值
          * @param sminValue sminValue
          */
        public void setSminValue(float sminValue) {
            this.sminValue = sminValue;
        }

        /**
         * @Description 获取最小值
          */
        public float getSminValue() {
            return sminValue;
        }

    }

    protected void processContent(JSONArray jaary) { // 放到子类进行实现

    }

    protected void processStatus(String jsonresult) {
        JSONObject jres = null;
        try {
            jres = new JSONObject(jsonresult);
            // PageCount is stored before the list is handled. A JSONException, such as a missing
            // PageCount, is only printed, so the HTTP callback still reports success with the old
            // page count and list.
            setTotal_page(jres.getInt("PageCount"));
            JSONArray jarray = jres.getJSONArray("DataList");

            if (jarray != null) {
                processContent(jarray);
            }

        } catch (JSONException e) {

            e.printStackTrace();
        }

    }


    @Override
    public void ProcessQueryState(byte[] acceptdata, int transNum, final IWifiMsgCallback callback, boolean deleteTrans) {
        //查询状态的消息帧数据无论多少字节，前124字节为标准返回协议，后面从124开始是真实状态数据

        //加载真实数据
        byte[] bstate = new byte[Math.max(acceptdata.length - 124, 0)];
        if (bstate.length > 0)
            System.arraycopy(acceptdata, 124, bstate, 0, bstate.length);
        // Stored unconditionally, even when empty, before any check.
        setRawstate(bstate);
        //        设置子类的的getRawstate()状态，解析出来具体的业务逻辑

        if (!isDataLengthOK("ProcessQueryState", getRawstate(), 10))
        {
            // A payload failing the 10-byte check is still answered with success and leaves the
            // connection, fault and low-power flags unchanged.
            if (callback != null) {
                if (deleteTrans) {
                    TransManger.RemoveItem(transNum);
                }
                callback.onSucess();
            }
            return;
        }

        byte opcode = getRawstate()[0];
        if (opcode == 0x00)
        {
            byte sn = getRawstate()[8];   // 是否连接
            if (sn == 0x00)
            {
                setIsConnect(false);

            } else {
                setIsConnect(true);
            }

            // Fault is bit 0x10 of byte 9; low power needs both 0x10 and 0x20. So 0x10 gives fault
            // only, 0x30 gives both, and 0x20 alone gives neither.
            byte state = getRawstate()[9];
            if((state & 0x10) == 0x10 )
            {
                LogUtils.print(ByteUtil.byteToHexStringNoBlank(getMac()) + " 设备故障");
                isFault = true;
            }
            else
            {
                isFault = false;
            }

            if( (state & 0x30) == 0x30)
            {
                isLowPower = true;
            }
            else
            {
                isLowPower = false;
            }

            if (callback != null) {

                // The transaction is removed only when a callback is given and deleteTrans is set;
                // without a callback it stays in TransManger.
                if (deleteTrans) {
                    TransManger.RemoveItem(transNum);
                }
                callback.onSucess();
            }
        } else {
            // A non-zero opcode means disconnected and is answered with a timeout; the fault and
            // low-power flags keep their last values.
            setIsConnect(false);

            if (callback != null) {
                if (deleteTrans) {
                    TransManger.RemoveItem(transNum);
                }
                callback.onTimeout();
            }
        }
    }

    @Override
    public boolean getLowPower() {
        // False until a reply with opcode 0 and enough bytes has set it.
        return isLowPower;
    }

}
