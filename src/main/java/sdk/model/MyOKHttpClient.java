/*
 * Runs one HTTP GET or form POST and reports its outcome through an OKHttpCallback: onData after
 * the body is stored in result, or onTimeout on a network failure, an unreadable body or the
 * expiry of a watchdog. Each call posts that watchdog to WifiService.TransHandler, then builds the
 * request on the application thread pool and hands it to OkHttp's asynchronous queue. The watchdog
 * runs on the handler's thread and the OkHttp callbacks run on a dispatcher thread, and the
 * synchronized markDone lets only the first of them report. Because istimeout is never cleared, an
 * instance settles one request, and setTimeOut must come before that request to change both the
 * client timeouts and the watchdog delay.
 */
package sdk.model;

import android.os.Handler;

import com.renvinix.znlib.util.LogUtils;

import java.io.IOException;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.applicaition.IxvizoApplication;
import sdk.callback.OKHttpCallback;
import sdk.service.WifiService;

//单次okhttp请求的处理，内部会调用回调函数，但外部不用管什么时候调用，只需要实现回调函数
public class MyOKHttpClient {

    /**
     * Starts as the client from IxvizoApplication; setTimeOut swaps in a derived client, so other
     * users of that client keep their own timeouts.
     */
    OkHttpClient client = null;
    /**
     * Serves both as the client timeout set in setTimeOut and, plus 500 ms, as the watchdog delay,
     * so the default 10000 gives a 10500 ms watchdog.
     */
    long timemillis = 10000; //默认超时
    /**
     * Set by markDone for whichever of the watchdog or the OkHttp callback arrives first, so it
     * marks the request as settled, not only as timed out.
     */
    boolean istimeout = false;
    /**
     * Written just before onData, so the callback reads the body through getResult; it stays null
     * after a failure.
     */
    String result;//请求返回的结果

    public MyOKHttpClient() {
        client = IxvizoApplication.getOkclient();

    }
    public String getResult(){
        return result;
    }

    /**
     * Synchronized test-and-set: the first caller gets true, and every later caller gets false and
     * must not invoke the callback.
     */
    private synchronized boolean markDone() {
        if (istimeout) {
            return false;
        }
        istimeout = true;
        return true;
    }

    /**
     * Reads the body, which can be read only once. A failed read is reported through onTimeout, as
     * a network error is, and gives null.
     */
    private String readBody(Response response, OKHttpCallback callback) {
        try {
            return response.body().string();
        } catch (IOException e) {
            if (callback != null) {
                callback.onTimeout();
            }
            return null;
        }
    }

    /**
     * Does nothing while client is null. Builds a new client from the current one with equal
     * connect, read and write timeouts; for example, 3000 gives 3 s each and a 3500 ms watchdog.
     * Only requests started afterwards use it.
     */
    public void setTimeOut(long timeoutmillis) {
        if (client != null) {
            timemillis = timeoutmillis;
            client = client.newBuilder().connectTimeout(timeoutmillis, TimeUnit.MILLISECONDS)
                    .readTimeout(timeoutmillis, TimeUnit.MILLISECONDS)
                    .writeTimeout(timeoutmillis, TimeUnit.MILLISECONDS)
                    .build();
        }
    }

    /**
     * Returns at once, and the outcome arrives on callback from another thread. The callback may
     * be null, in which case the outcome is only logged.
     */
    public void GetMethod(final String url, final OKHttpCallback callback) {

        LogUtils.print("begin Get " + url);
        final Handler myhandler;
        // When TransHandler is null, no watchdog is scheduled, so only OkHttp's own timeouts end
        // the request.
        myhandler = WifiService.TransHandler;
        final Runnable myrunnable = new Runnable() {
            @Override
            public void run() {

                if (!markDone()) {
                    return;
                }
                if (callback != null) {
                    LogUtils.print("GetMethod runnable timeout");
                    callback.onTimeout();
                }
            }
        };

        if (myhandler != null) {
            // The watchdog fires 500 ms after the configured timeout and reports onTimeout only if
            // nothing has settled the request yet.
            myhandler.postDelayed(myrunnable, timemillis + 500);
        }
        // Building the request runs on the application pool; enqueue then passes the call to
        // OkHttp, whose threads run onFailure or onResponse.
        IxvizoApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {

                Request request = new Request.Builder()
                        .url(url)
                        .build();

                // client is read here on the pool thread, so it is the client in place when this
                // task runs.
                Call call = client.newCall(request);

                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {

                        LogUtils.print("GetMethod onFailure istimeout:" + istimeout);
                        // Only the first settler cancels the watchdog and reports; a failure that
                        // arrives after the watchdog fired is logged and dropped.
                        if (markDone()) {
                            if (myhandler != null) {
                                myhandler.removeCallbacks(myrunnable);
                            }

                            if (callback != null) {
                                LogUtils.print("GetMethod onFailure");
                                callback.onTimeout();
                            } else {
                                LogUtils.print("GetMethod onFailure no callback");
                            }

                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        LogUtils.print("GetMethod onResponse istimeout:" + istimeout);

                        if (markDone()) {

                            if (myhandler != null) {
                                myhandler.removeCallbacks(myrunnable);
                            }
                            // Once the request is settled here, an unreadable body still reports
                            // onTimeout through readBody, and onData isn't called.
                            String data = readBody(response, callback);
                            if (data == null) {
                                return;
                            }
                            result=data;
                            if (callback != null) {
                                LogUtils.print("GetMethod onData  " + data);
                                callback.onData();
                            } else {
                                LogUtils.print("GetMethod onData no callback");
                            }
                        } else {
                            // A late response whose body is never read is closed here to release
                            // its connection.
                            response.close();
                        }
                    }
                });
            }
        });

    }

    /**
     * Sends objectlist's entries as a form-encoded POST with the same watchdog and settle-once
     * handling as GetMethod. objectlist must not be null, because its keys are read on the pool
     * thread.
     */
    public void PostMethod(final String url, final JSONObject objectlist, final OKHttpCallback callback) {

        LogUtils.print("begin Post " + url);
        final Handler myhandler;
        myhandler = WifiService.TransHandler;
        final Runnable myrunnable = new Runnable() {
            @Override
            public void run() {

                if (!markDone()) {
                    return;
                }
                if (callback != null) {
                    LogUtils.print("PostMethod runnable timeout");
                    callback.onTimeout();
                }
            }
        };

        if (myhandler != null) {
            myhandler.postDelayed(myrunnable, timemillis + 500);
        }
        IxvizoApplication.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {

                FormBody.Builder builder = new FormBody.Builder();
                Iterator<String> iter = objectlist.keys();
                while (iter.hasNext()) {
                    String key = iter.next();
                    try {
                        // A key whose value getString rejects reports onTimeout and is left out of
                        // the form; the loop continues with the remaining keys and the request is
                        // still sent.
                        builder.add(key, objectlist.getString(key));
                        LogUtils.print("post参数key：" + key + " value:" + objectlist.getString(key));
                    } catch (JSONException e) {
                        if (callback != null) {
                            LogUtils.print("PostMethod json wrong");
                            callback.onTimeout();
                        }
                        e.printStackTrace();
                    }
                }

                FormBody formbody = builder.build();
                Request request = new Request
                        .Builder()
                        .url(url)
                        .post(formbody)
                        .build();
                Call call = client.newCall(request);

                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {

                        LogUtils.print("PostMethod onFailure istimeout:" + istimeout);

                        if (markDone()) {

                            if (myhandler != null) {
                                myhandler.removeCallbacks(myrunnable);
                            }
                            if (callback != null) {
                                LogUtils.print("PostMethod onFailure");
                                callback.onTimeout();
                            } else {
                                LogUtils.print("PostMethod onFailure no callback");
                            }

                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {

                        LogUtils.print("PostMethod onResponse istimeout:" + istimeout);

                        // This follows the same settle-once path as GetMethod: the watchdog is
                        // cancelled and the body is stored in result before onData.
                        if (markDone()) {

                            if (myhandler != null) {
                                myhandler.removeCallbacks(myrunnable);
                            }
                            String data = readBody(response, callback);
                            if (data == null) {
                                return;
                            }
                            result=data;
                            if (callback != null) {
                                LogUtils.print("PostMethod onData  " + data);
                                callback.onData();
                            } else {
                                LogUtils.print("PostMethod onData no callback");
                            }
                        } else {
                            // Closed unread, as in GetMethod.
                            response.close();
                        }
                    }
                });
            }
        });

    }

}
