/*
 * Keeps one socket.io connection to the rewritten server base URL and links it to the app's
 * network state. Connect and disconnect events set NetUtil's flag and send a broadcast. Each
 * "ixvizo" message is parsed as JSON and handed to WebscoketProcesser on the app thread pool. When
 * the stored user id is nonzero, a successful connection registers that id with the server through
 * "hand". DeShakeHand sends "unhand", and DisConnect closes the socket; both need StartConnect to
 * have created opsocket first.
 */
package sdk.service;

import com.renvinix.znlib.common.ApiConstants;
import com.renvinix.znlib.util.LogUtils;
import com.renvinix.znlib.util.ServerUrl;

import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;

import java.net.URISyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.applicaition.IxvizoApplication;
import sdk.manger.BroadcastManger;
import sdk.manger.WebscoketProcesser;
import sdk.util.NetUtil;

/**WebSocket连接*/
public class OWebSocket {
    public static Socket opsocket;

    /**
     * Set only when the server acknowledges "hand", and cleared by the "unhand" acknowledgement or
     * by DisConnect; DeShakeHand sends nothing while it is false.
     */
    static boolean isHand =false;
    /** 开始连接*/
    public static void StartConnect(){
        LogUtils.print("websocket连接开始");
        try {
            opsocket = IO.socket(ServerUrl.rewrite(ApiConstants.URL_BASE));
            opsocket.on(Socket.EVENT_CONNECT, args -> {
                LogUtils.print("websocket连接成功");
                NetUtil.setIsNetConnect(true);
                BroadcastManger.BroadCast_NetConnect();
                // Runs on every connect event, so the handshake is sent again after each
                // connection; a user id of 0 skips it.
                if(IxvizoApplication.getSPU().getUserID()!=0){
                    ShakeHand(IxvizoApplication.getSPU().getUserID(),IxvizoApplication.getSPU().getPWDcloud());
                }
            }).on("ixvizo", args -> {
                try {
                    // The first event argument is cast to a String and parsed as JSON; a parse
                    // failure is only printed and the message is dropped.
                    JSONObject result = new JSONObject((String) args[0]);
                    IxvizoApplication.getThreadPool().execute(() -> WebscoketProcesser.ProcessWSMsg(result));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }).on(Socket.EVENT_DISCONNECT, args -> {
                LogUtils.print("websocket连接失败");
                NetUtil.setIsNetConnect(false);
                BroadcastManger.BroadCast_NetDisConnect();
            });
            opsocket.connect();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }
    /** 握手*/
    public static void ShakeHand(int id,String s){
        LogUtils.print("websocket连接开始握手"+ opsocket);
        if(opsocket!=null) {
            opsocket.emit("hand", id, s, new Ack() {
                @Override
                public void call(Object... args) {
                    isHand = true;
                }
            });
        }
    }
    /** 取消握手*/
    public static void DeShakeHand(int id,String s){
        LogUtils.print("websocket连接断开");
        if(isHand&&opsocket!=null){
            opsocket.emit("unhand", id, s, new Ack() {
                @Override
                public void call(Object... args) {
                    isHand = false;
                }
            });
        }
    }
    /** 断开连接*/
    public static void DisConnect(){
        if(opsocket!= null){
            opsocket.disconnect();
            opsocket.close();
        }
        isHand = false;
    }
}
