/*
 * Posts to the same scene-switch endpoint of the open.ys7.com API to turn a device's camera off or
 * on, sending accessToken, deviceSerial and enable as parameters. The two methods differ only in
 * the type of enable. OkHttpClientManager runs the request asynchronously. Each outcome goes to
 * the caller's ResponseCallBack: errors are printed and reported as onFailure, and the raw body is
 * passed to onSuccess.
 */
package com.eltavik.ui.realplay;

import com.squareup.okhttp.Request;
import com.eltavik.okhttpclient.OkHttpClientManager;

public class RealPlayMethod {

    /**
     * 关闭镜头
     */
    public void closeCamera(String accessToken, String deviceSerial, String enable, final ResponseCallBack responseCallBack) {

        String url = "https://open.ys7.com/api/lapp/device/scene/switch/set";

        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
                responseCallBack.onFailure();
            }

            @Override
            public void onResponse(String response) {
                responseCallBack.onSuccess(response);
            }
        }, new OkHttpClientManager.Param("accessToken", accessToken),
                new OkHttpClientManager.Param("deviceSerial", deviceSerial),
                new OkHttpClientManager.Param("enable", enable));
    }

    /**
     * 打开镜头
     */
    public void openCamera(String accessToken, String deviceSerial, int enable, final ResponseCallBack responseCallBack) {

        String url = "https://open.ys7.com/api/lapp/device/scene/switch/set";

        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
                responseCallBack.onFailure();
            }

            @Override
            public void onResponse(String response) {
                responseCallBack.onSuccess(response);
            }
        }, new OkHttpClientManager.Param("accessToken", accessToken),
                new OkHttpClientManager.Param("deviceSerial", deviceSerial),
                new OkHttpClientManager.Param("enable",enable+""));
    }

    /**
     * 返回参数
     */
    public interface ResponseCallBack {
        /**
         * Receives the response body as an unparsed string; interpreting it is left to the
         * implementer.
         */
        void onSuccess(String responseBody);

        void onFailure();
    }
}
