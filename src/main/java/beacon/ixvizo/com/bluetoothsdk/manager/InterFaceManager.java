/*
 * Talks to the device cloud over HTTP through one shared OkHttp client. It builds request URLs or
 * form and JSON bodies and sends them asynchronously. doGet and doPost add Token and ProjectCode
 * headers read from SPUtils, parse the reply's StatusCode/Message envelope, and route the outcome
 * to an IHttpCallBack on OkHttp's worker thread. The firmware queries write cloud versions and
 * download addresses into OTAMaganer. doDownload then streams a firmware file to disk and
 * broadcasts its progress. The url field is shared mutable state that several request methods
 * overwrite.
 */
package beacon.ixvizo.com.bluetoothsdk.manager;

import android.content.Intent;

import beacon.ixvizo.com.bluetoothsdk.callback.IHttpCallBack;
import beacon.ixvizo.com.bluetoothsdk.device.BridgeDevice;
import beacon.ixvizo.com.bluetoothsdk.utils.EncryptDecryptUtil;
import beacon.ixvizo.com.bluetoothsdk.utils.FileUtil;
import beacon.ixvizo.com.bluetoothsdk.utils.LogUtils;
import beacon.ixvizo.com.bluetoothsdk.utils.SPUtils;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InterFaceManager {
    /**
     * One client serves every request in this class, so each call gets the same 15-second connect,
     * read and write timeouts.
     */
    private OkHttpClient okClient = new OkHttpClient.Builder()
            .connectTimeout(15000L, TimeUnit.MILLISECONDS)
            .readTimeout(15000L, TimeUnit.MILLISECONDS)
            .writeTimeout(15000L, TimeUnit.MILLISECONDS).build();
    /**
     * Endpoints are split between two hosts: the device-list, firmware-by-class and no-gateway
     * account calls use baseUrl, and the rest use baseUrlForII.
     */
    private static final String baseUrl = "https://iotctrl.vendor.example";
    private static final String baseUrlForII = "https://iot.vendor.example";
    /**
     * Placeholders are filled in the order userid, token, opcode, version by
     * downloadProjectWithoutGatewayData.
     */
    private static final String urlDownloadDevices = baseUrl + "/api/bsdevice/GetDeviceList?userid=%s&token=%s&opcode=%s&version=%s";
    private static final String urlGetProjectList = baseUrlForII + "/api/Project/GetALLProjectList?archiveStatus=%d";
    private static final String urlSendCode = baseUrlForII + "/api/User/SendLoginVerifyCode?userId=%s";
    private static final String urlLoginByCode = baseUrlForII + "/api/User/LoginByVerifyCode";
    private static final String urlLoginByPwd = baseUrlForII + "/api/User/LoginByPassword";
    /**
     * Three integer placeholders, formatted by downloadProjectWithGatewayData as 0, 0 and 1.
     */
    private static final String urlDownloadDevicesWithGateway = baseUrlForII + "/api/Device/GetDeviceTree?deviceType=%d&protocolType=%d&bindStatus=%d";
    private static final String urlDownloadGatewayInfo = baseUrlForII + "/api/Device/FindBleSmartDeviceSecret";
    private static final String urlSendIdentify = baseUrlForII + "/api/Device/PositiveIdentify?mac=%s&deviceId=%s";
    /**
     * The two %s slots receive short values, which String.format renders as plain decimals, so
     * class 3 and sku 7 give proclass=3&prosku=7.
     */
    private static final String urlDownLoadSkuFireWare = baseUrl+"/api/BsDevice/GetFirmWare?proclass=%s&prosku=%s";
    /**
     * Posted with a JSON body built from SKUVersionModel rather than a query string.
     */
    private static final String getUrlDownLoadSkuFireWareBySku = baseUrlForII+"/api/Device/GetOtaFileList";

    private static final String urlSendEmailCode = baseUrl + "/api/UserAccount/SendEmailCode";          //发送邮箱验证码 针对无网关
    private static final String urlRegisterLogin = baseUrl + "/api/BsDevice/UserRegister";             //用户注册登录 针对无网关
    private static final String urlGetOpCode  = baseUrl + "/api/BsDevice/GetOpCodeList?userid=%s&token=%s";

    /**
     * Holds the last formatted URL. getSingleSkuVersions writes it while holding the class lock,
     * but the other methods that write it take no lock.
     */
    private String url;

    /**
     * Reports one of the listed non-zero StatusCodes to the caller with the status passed through
     * unchanged. Only 303 and 313 carry a message, taken from the reply's "Result" string. If that
     * key is missing, the exception is printed and the message stays null, so
     * {"StatusCode":303,"Result":"x"} yields onFail(303,"x") while 119 yields onFail(119,null).
     */
    private void allWrongSet(JSONObject jsonObject,int status,Call call,Response response,IHttpCallBack callBack){
        String msg = null;
        int code = status;
        if (status == 303||status == 313) {
            try {
                msg = jsonObject.getString("Result");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (callBack != null) {
            callBack.onFail(code, msg);
        }
    }

    private void allFailSet(Call call,IOException e){

    }

    /**
     * Sends a POST whose headers are read from SPUtils at call time, so an unset token or opcode
     * goes out as an empty header rather than being left off.
     */
    private void doPost(String url, RequestBody formbody, IHttpCallBack callBack) {
        String token = (String) SPUtils.get("token", "");
        String opcode = (String) SPUtils.get("opcode", "");
        Request request =new Request.Builder()
                .url(url)
                .addHeader("Token", token)
                .addHeader("ProjectCode", opcode)
                .post(formbody)
                .build();
        LogUtils.d("Jas", "doPost请求路径：" + url);
        Call call = okClient.newCall(request);
        // Three kinds of outcome reach the callback here: a transport failure gives
        // onFail(11,null); a body that is not JSON, or that lacks StatusCode or Message, gives
        // onFail(12,null); otherwise StatusCode decides the result.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                allFailSet(call,e);
                LogUtils.d("Jas", "接口错误：" + e.getMessage());
                if (callBack != null) {
                    callBack.onFail(11, null);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The HTTP status code is not checked, so an error page is parsed like any other
                // body and usually ends in onFail(12,null).
                String data = response.body().string();
                LogUtils.d("Jas", "接口响应：" + data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int status = jsonObject.getInt("StatusCode");
                    String msg = jsonObject.getString("Message");
                    // StatusCode 0 hands the whole reply object to onSuccess, so callers read
                    // their payload from its "Result" key.
                    if (status == 0) {
                        if (callBack != null) {
                            callBack.onSuccess(jsonObject, msg);
                        }
                    } else if (status == 12004 || status == 201 || status == 131
                            || status == 119 || status == 301 || status == 137
                            || status == 310 || status == 102 || status == 127
                            || status == 140 || status == 304 || status == 305
                            || status == 302 || status == 303 || status == 313
                            || status == 312 ||status == 128) {
                        allWrongSet(jsonObject,status,call,response,callBack);
                    } else {
                        if (callBack != null) {
                            callBack.onFail(12, msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (callBack != null) {
                        callBack.onFail(12, null);
                    }
                }
            }
        });
    }

    /**
     * Follows the same header, status-routing and failure-code rules as doPost, but sends a GET
     * with no body.
     */
    private void doGet(String url,IHttpCallBack callBack) {
        String token = (String) SPUtils.get("token", "");
        String opcode = (String) SPUtils.get("opcode", "");
        LogUtils.d("Jas","opcode："+opcode);
        Request request = new Request.Builder()
                .url(url)
                .addHeader("Token",token)
                .addHeader("ProjectCode",opcode)
                .build();
        LogUtils.d("Jas","doGet请求路径："+url);
        Call call = okClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                allFailSet(call,e);
                LogUtils.d("Jas", "接口错误：" + e.getMessage());
                if (callBack != null) {
                    callBack.onFail(11, null);
                }
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                String data = response.body().string();
                LogUtils.d("Jas", "接口响应：" + data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int status = jsonObject.getInt("StatusCode");
                    String msg = jsonObject.getString("Message");
                    if (status == 0) {
                        if (callBack != null) {
                            callBack.onSuccess(jsonObject, msg);
                        }
                    } else if (status == 12004 || status == 201 || status == 131
                            || status == 119 || status == 301 || status == 137
                            || status == 310 || status == 102 || status == 127
                            || status == 140 || status == 304 || status == 305
                            || status == 302 || status == 303 || status == 313
                            || status == 312 ||status == 128) {
                        allWrongSet(jsonObject,status,call,response,callBack);
                    } else {
                        if (callBack != null) {
                            callBack.onFail(12, msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (callBack != null) {
                        callBack.onFail(12, null);
                    }
                }
            }
        });
    }

    /**
     * Unlike doGet and doPost, this adds no Token or ProjectCode header and does not parse a JSON
     * envelope. A null or empty url fails at once with FAIL_DWONLOAD_FIRMWARE and sends no
     * request.
     */
    private void doDownload(String url,String skuPath, final short sourceType,final IHttpCallBack callBack){
        if (url == null || url.length() == 0) {
            LogUtils.d("Jas","没有下载路径");
            if (callBack != null) {
                callBack.onFail(IHttpCallBack.FAIL_DWONLOAD_FIRMWARE,"没有下载路径");
            }
            return;
        }
        LogUtils.d("Jas","doDownload请求路径："+url);
        LogUtils.d("Jas","doDownload存储路径: "+skuPath);
        final Request request = new Request.Builder()
                .url(url)
                .build();
        Call call = okClient.newCall(request);
        //将上面准备好的请求放入调度中,并指定回调接口
        //这个回调接口方法(onResponse、onFailure)运行在子线程中
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                allFailSet(call,e);
                LogUtils.d("Jas", "接口错误：" + e.getMessage());
                if (callBack != null) {
                    callBack.onFail(11, null);
                }
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtils.d("Jas","接口响应");
                InputStream is =null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                long total,sum = 0;
                try{
                    // A non-2xx reply is turned into an IOException, so the catch below reports it
                    // as FAIL_DWONLOAD_FIRMWARE and no file is opened.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    is = response.body().byteStream();
                    // contentLength is -1 when the server sends no length, and the progress
                    // formula below then reports 0 for every chunk.
                    total = response.body().contentLength();
                    // Called on the OTA root first and then on skuPath, before the output file
                    // under skuPath is opened.
                    FileUtil.isCreateFile(new File(OTAMaganer.OTAPath));
                    FileUtil.isCreateFile(new File(skuPath));
                    //创建skuFirm文件并指定初始名
                    File file = new File(skuPath, "bridge-" + sourceType + ".bin");
                    //创建输出流，用于存储网关sku文件
                    fos =new FileOutputStream(file);
                    // One broadcast is sent per read, which returns at most 2048 bytes.
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        //计算sku文件版本更新下载百分比，并发送进度广播
                        int progress = total > 0 ? (int) (sum * 1.0f / total * 100) : 0;
                        LogUtils.d("Jas", "progress=" + progress);
                        Intent intent = new Intent("DOWNLOAD");
                        intent.putExtra("progress", progress);
                        BroadCastManager.getInstance().sendBroadCast(intent);
                    }
                    //刷新输出流
                    fos.flush();
                    LogUtils.d("Jas", "文件下载成功");
                    if (callBack != null) {
                        // On success the callback gets null data, because the result is the file
                        // on disk.
                        callBack.onSuccess(null, "文件下载成功");
                    }
                }catch(Exception e){
                    LogUtils.d("Jas", "文件下载失败" + e);
                    if (callBack != null) {
                        callBack.onFail(IHttpCallBack.FAIL_DWONLOAD_FIRMWARE, "文件下载失败");
                    }
                }finally{
                    if(is != null){
                        try {
                            is.close();
                        } catch (IOException e) {}}
                    if(fos != null){
                        try {
                            fos.close();
                        } catch (IOException e) {}}}
            }
        });
    }

    /**
     * 下载sku的最新版本
     * @param proClass 产品类型
     * @param proSku 产品型号
     * @param callBack 回调
     */
    public void getSingleSkuVersions(final short proClass, final short proSku, final IHttpCallBack callBack) {
        // Takes the class-wide lock while formatting the shared url field and enqueuing the
        // request; the reply handler takes the same lock before updating OTAMaganer. callBack is
        // called without a null check, so callers must supply one.
        synchronized (InterFaceManager.class) {
            url = String.format(urlDownLoadSkuFireWare,proClass,proSku);
            doGet(url, new IHttpCallBack() {
                @Override
                public void onSuccess(JSONObject data, String message) {
                    synchronized (InterFaceManager.class) {
                        LogUtils.d("Jas", "下载sku更新数据成功: " + message);
                        try {
                            //从返回的网关最新sku版本数据中解析出相关信息
                            JSONObject resultJO = data.getJSONObject("Result");
                            if (resultJO != null) {
                                String resultStr = resultJO.toString();
                                JSONObject listJO = new JSONObject(resultStr);
                                //从JSONObject中取出相关信息
                                int proClass = listJO.getInt("ProClass");
                                int proSku = listJO.getInt("ProSku");
                                int version = listJO.getInt("Version");
                                String url = listJO.getString("Url");
                                // This lookup always stores under source type 0, matching the
                                // bridge-0.bin name that a later download with sourceType 0 would
                                // write.
                                OTAMaganer.getInstance().setSkuCloudVersion((short) proClass,(short)proSku,0,version);
                                OTAMaganer.getInstance().setSkuFirmAddress((short) proClass,(short)proSku,0,url);
                                LogUtils.d("Jas", proClass + " " + proSku + "云端版本"+
                                        OTAMaganer.getInstance().getSkuCloudVersion((short) proClass,(short)proSku,0));
                                LogUtils.d("Jas", proClass + " " + proSku + "下载路径"+
                                        OTAMaganer.getInstance().getSkuFirmAddress((short) proClass,(short)proSku,0));
                                callBack.onSuccess(data,message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callBack.onFail(12, null);
                        }
                    }
                }

                @Override
                public void onFail(int status, String msg) {
                    callBack.onFail(status,msg);
                }
            });
        }
    }

    /**
     * skuPath is relative to OTAMaganer.OTAPath; skuPath "a" with sourceType 1 writes
     * OTAPath/a/bridge-1.bin.
     */
    public void downloadOtaFirm(String url,String skuPath,short sourceType,IHttpCallBack callBack){
        doDownload(url,OTAMaganer.OTAPath+"/"+skuPath, sourceType,callBack);
    }

    /**
     * The phone value is inserted into the query as given, with no encoding step in this method.
     */
    public void sendCode(String phone, IHttpCallBack callBack) {
        String url = String.format(urlSendCode, phone);
        doGet(url, callBack);
    }

    public void loginByCode(String phone, String code, IHttpCallBack callBack) {
        RequestBody formbody = new FormBody.Builder()
                .add("UserId", phone)
                .add("VerifyCode", code)
                .build();
        doPost(urlLoginByCode, formbody, callBack);
    }

    //获取所有项目信息
    public void getProjectList(IHttpCallBack callBack){
        // Requests the projects with archiveStatus 0.
        String url = String.format(urlGetProjectList,0);
        doGet(url,callBack);
    }

    //下载设备信息，version传0
    public void downloadProjectWithoutGatewayData(IHttpCallBack callBack) {
        // The query's token comes from "token_no_gateway", while doGet still puts the "token"
        // value in the Token header, so both stored values are sent.
        url = String.format(urlDownloadDevices,
                SPUtils.get("oppid",""),
                SPUtils.get("token_no_gateway",""),
                SPUtils.get("opcode",""), 0);
        doGet(url, callBack);
    }

    public void loginByPwd(String account, String pwd, IHttpCallBack callBack) {
        RequestBody formbody = new FormBody.Builder()
                .add("UserId", account)
                .add("Password", pwd)
                .build();
        doPost(urlLoginByPwd, formbody, callBack);
    }

    public void downloadProjectWithGatewayData(IHttpCallBack callBack) {
        // Fills deviceType, protocolType and bindStatus with 0, 0 and 1, in that order.
        url = String.format(urlDownloadDevicesWithGateway,
                0,
                0,
                1);
        doGet(url, callBack);
    }

    //获取网关密钥
    public void downloadGatewayInfo(IHttpCallBack callBack) {
        doGet(urlDownloadGatewayInfo, callBack);
    }

    /**
     * Passes a null callback, so the result of the request only appears in doGet's log.
     */
    public void sendIdentify(BridgeDevice bridgeDevice) {
        LogUtils.d("Jas", "发送identify  " + bridgeDevice.getMac() + "   " + bridgeDevice.getVdeviceId());
        String url = String.format(urlSendIdentify,
                bridgeDevice.getMac(),
                bridgeDevice.getVdeviceId());
        doGet(url,null);
    }

    /**
     * 下载sku的最新版本
     * @param clssskuList proclass，prosku
     */
    public void downloadVersionsBySkuList(Collection<Short[]> clssskuList,boolean has_release,final IHttpCallBack callBack){
        // Each Short[] must hold at least two non-null entries, class then sku; a shorter array or
        // a null entry throws here, before any request is made.
        SKUVersionModel skuVersionModel = new SKUVersionModel();
        //是否是测试版本
        skuVersionModel.setTest(!has_release);
        List<Cdt> list = new ArrayList<>();
        Iterator<Short[]> iterator = clssskuList.iterator();
        while (iterator.hasNext()) {
            Short[] array = iterator.next();
            short cls = array[0];
            short sku = array[1];
            Cdt skuCondition = new Cdt();
            skuCondition.setProClass(cls);
            skuCondition.setProSku(sku);
            // Every condition asks for source type 0, but the reply entries carry their own
            // SourceType, and that value is used as the storage key.
            skuCondition.setSourceType((short)0);
            list.add(skuCondition);
        }
        skuVersionModel.setConditions(list);
        LogUtils.d("Jas", "downloadVersionsBySkuList model:" + new Gson().toJson(skuVersionModel));
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        // Gson uses the field names as JSON keys, giving for example
        // {"IsTest":false,"Conditions":[{"ProClass":1,"ProSku":2,"SourceType":0}]}.
        RequestBody formbody = RequestBody.create(JSON, new Gson().toJson(skuVersionModel));
        doPost(getUrlDownLoadSkuFireWareBySku, formbody, new IHttpCallBack() {
            @Override
            public void onSuccess(JSONObject data, String message) {
                LogUtils.d("Jas", "下载sku更新数据成功: " + message);
                try {
                    //从返回的网关最新sku版本数据中解析出相关信息
                    JSONArray resultJA = data.getJSONArray("Result");
                    if (resultJA != null) {
                        // The map is cleared before any entry is written. If a later entry is
                        // missing a key, the map is left partly filled and the caller still gets
                        // onFail(12,null).
                        OTAMaganer.getInstance().resetSkuCloudVersionMap();
                        for (int i=0;i<resultJA.length();i++) {
                            JSONObject listJO = resultJA.getJSONObject(i);
                            //从JSONObject中取出相关信息
                            int proClass = listJO.getInt("ProClass");
                            int proSku = listJO.getInt("ProSku");
                            int version = listJO.getInt("Version");
                            int versionType = listJO.getInt("VersionType");
                            int sourceType = listJO.getInt("SourceType");
                            String url = listJO.getString("Url");
                            OTAMaganer.getInstance().setSkuCloudVersion((short) proClass,(short)proSku,sourceType,version);
                            OTAMaganer.getInstance().setSkuFirmAddress((short) proClass,(short)proSku,sourceType,url);
                            LogUtils.d("Jas", proClass + " " + proSku + "云端版本"+
                                    OTAMaganer.getInstance().getSkuCloudVersion((short) proClass,(short)proSku,sourceType));
                            LogUtils.d("Jas", proClass + " " + proSku + "下载路径"+
                                    OTAMaganer.getInstance().getSkuFirmAddress((short) proClass,(short)proSku,sourceType));
                        }
                    }
                    callBack.onSuccess(data,message);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callBack.onFail(12, null);
                }
            }
            @Override
            public void onFail(int status, String msg) {
                callBack.onFail(status,msg);
            }
        });
    }

    //针对无网关发送邮箱验证码，签名为MD5(email + 盐值)
    public void sendCodeForProjectWithoutGateway(String email, IHttpCallBack callBack) {
        RequestBody formbody = new FormBody.Builder()
                .add("email", String.valueOf(email))
                .add("sign", EncryptDecryptUtil.md5(email + "YOUR_SIGN_SALT"))
                .build();
        doPost(urlSendEmailCode, formbody, callBack);
    }

    //针对无网关用户注册登录，签名为MD5(userid + verifycode + 盐值)
    public void loginByCodeForProjectWithoutGateway(String email, String code, IHttpCallBack callBack) {
        // The signature covers email, then code, then the salt with no separators, so email "a@b"
        // and code "1234" sign the string "a@b1234" followed by the salt.
        RequestBody formbody = new FormBody.Builder()
                .add("userid", String.valueOf(email))
                .add("verifycode", code)
                .add("sign", EncryptDecryptUtil.md5(email + code + "YOUR_SIGN_SALT"))
                .build();
        doPost(urlRegisterLogin, formbody, callBack);
    }

    //针对无网关获取项目
    public void getNoGatewayProjectList(IHttpCallBack callBack){
        // Unlike downloadProjectWithoutGatewayData, this query takes its token from "token" rather
        // than "token_no_gateway".
        url = String.format(urlGetOpCode,
                SPUtils.get("oppid",""),
                SPUtils.get("token",""));
        doGet(url,callBack);
    }

    /**
     * 把对应的产品信息存放于这个类
     */
    private class SKUVersionModel{
        /**
         * Set to the inverse of has_release by downloadVersionsBySkuList.
         */
        boolean IsTest;//是否是测试版本
        /**
         * Holds one entry per class and sku pair, kept in the iteration order of the caller's
         * collection.
         */
        List<Cdt> Conditions;

        public boolean isTest() {
            return IsTest;
        }

        public void setTest(boolean test) {
            IsTest = test;
        }

        public List<Cdt> getConditions() {
            return Conditions;
        }

        public void setConditions(List<Cdt> conditions) {
            Conditions = conditions;
        }
    }

    /**
     * One requested firmware condition; each field name becomes a JSON key as written, so renaming
     * a field changes the request sent to the server.
     */
    private static class Cdt{
        short ProClass;
        short ProSku;
        /**
         * Always 0 in requests built by downloadVersionsBySkuList.
         */
        short SourceType;

        public short getProClass() {
            return ProClass;
        }

        public void setProClass(short proClass) {
            ProClass = proClass;
        }

        public short getProSku() {
            return ProSku;
        }

        public void setProSku(short proSku) {
            ProSku = proSku;
        }

        public short getSourceType() {
            return SourceType;
        }

        public void setSourceType(short sourceType) {
            SourceType = sourceType;
        }
    }
}
