/*
 * Defines the callback a network layer reports to: onSuccess receives the parsed JSON response and
 * the request path, and onFail receives a numeric error and the same path, with the named
 * constants giving the known error values.
 */
package beacon.ixvizo.com.bluetoothsdk.callback;

import org.json.JSONObject;

/**
 * http回调接口,用于外在网络请求回调，开发者可以不用注意该接口，仅仅在初始化sdk时提供一个实现即可。
 */
public interface IHttpCallBack {
    /**
     * Interface fields are implicitly public static final, so these act as constants; all 21
     * values are distinct, so an errno matches at most one name. FAIL_DWONLOAD_FIRMWARE shares 914
     * with IMsgCallBack.
     */
    public static int FAIL_BUSINESS_REASON = 12;//业务失败
    public static int FAIL_NET_PROBLEM = 11;//网络错误
    public static int FAIL_SERVER_TIME_OUT = 102;//服务器超时
    public static int FAIL_TOKEN = 12004;//Token错
    public static int FAIL_TOKEN_FOR_NO_GATEWAY = 104;//获取invite时token错误
    public static int FAIL_MANAGER_CANNOT_BE_INSTALLER = 140;//此账号有数据不能作为安装商
    public static int FAIL_MANAGER_HAS_CREATED_IN_ANOTHER_PROJECT = 305;//商用管理员账号已经在其它工程创建过，失败msg
    public static int FAIL_MANAGER_HAS_CREATED_BY_ANOTHER_INSTALLER = 304;//商用管理员账号已经被其它安装商创建过，失败msg
    public static int FAIL_UPLOAD_DEVICE = 303;//上传设备失败 商用验证家用会核对应返回的字符串
    public static int FAIL_LOGIN_CODE_WRONG = 302;//token失效
    public static int ILLEGAL_REQUEST = 301;//非法请求
    public static int SYS_WRONG = 201;//服务器失败
    public static int FAIL_ACCOUNT_STOP = 310;//用户没有离职，不能创建、合入
    public static int FAIL_ADDRESS_IS_MANAGER_WHEN_CHANGE_EMAIL = 312;
    public static int FAIL_DATA_CONFLICT_WHEN_CHANGE_EMAIL = 313;
    public static int FAIL_SHARE_NOT_FIND = 127;//分享的用户名不存在
    public static int FAIL_SHARE_SAME_NAME = 128;
    public static int FAIL_USER_HAS_DATA = 137;
    public static int PARAM_WRONG = 119;
    public static int OPCODE_NOT_EXIST = 131;
    public static int FAIL_DWONLOAD_FIRMWARE = 914;//下载固件失败

    void onSuccess(JSONObject response, String reqPath);

    void onFail(int errno, String reqPath);
}
