/*
 * Receives WeChat SDK callbacks, turns each one into a data-change broadcast and then closes
 * itself. onCreate and onNewIntent hand the launching intent to the IWXAPI, which calls back onReq
 * or onResp. onReq only finishes. onResp sends WX_LOGIN_SUCCESS_CODE with the authorization code
 * when access is granted, and WX_LOGIN_FAIL for every other outcome.
 */
package com.renvinix.share.wx;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ui.commonui.BaseControlActivity;
import com.renvinix.share.util.Constant;
import com.renvinix.share.util.EventTag;
import com.renvinix.znlib.util.LogUtils;

public class WXEntryActivity extends BaseControlActivity implements IWXAPIEventHandler {

    private BaseResp resp = null;
    // IWXAPI 是第三方app和微信通信的openapi接口
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The false argument turns off the SDK's signature check; Constant.WX_APP_ID identifies
        // this app to WeChat.
        api = WXAPIFactory.createWXAPI(this, Constant.WX_APP_ID, false);

        api.handleIntent(getIntent(), this);
    }

    @Override
    public void initTitleBar() {

    }

    //微信发送请求到第三方应用时，会回调到该方法
    @Override
    public void onReq(BaseReq req) {

        finish();
    }

    //第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
    @Override
    public void onResp(BaseResp resp) {
        String result = "";

        switch (resp.errCode) {
            // 微信请求被拒绝
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = "被拒绝";
                sendDataChangeBroadcast(EventTag.WX_LOGIN_FAIL, null);
                finish();
                break;
            // 用户取消
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = "取消";
                sendDataChangeBroadcast(EventTag.WX_LOGIN_FAIL, null);
                finish();
                break;
            // 用户同意
            case BaseResp.ErrCode.ERR_OK:
                result = "成功";
                // Only on ERR_OK is the response treated as a SendAuth.Resp; its code travels in
                // the bundle under the key wx_code.
                String weixinCode = ((SendAuth.Resp) resp).code;
                Bundle b = new Bundle();
                b.putString("wx_code", weixinCode);
                sendDataChangeBroadcast(EventTag.WX_LOGIN_SUCCESS_CODE, b);
                LogUtils.print("wx_code:" + weixinCode);
                finish();
                break;
            default:
                result = "返回";
                sendDataChangeBroadcast(EventTag.WX_LOGIN_FAIL, null);
                finish();
                break;
        }

        // result only feeds this log line; each branch has already sent its broadcast and called
        // finish.
        LogUtils.print(result);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this new intent, and the activity finishes right after
        // the SDK has dispatched it.
        setIntent(intent);
        api.handleIntent(intent, this);

        finish();
    }
}
