package com.sdk.ixvizo.wifi.callback;

/**
 * 配网的回调
 * @ClassName: ILinkCallback 
 * @Description: 返回给App的状态信息
 */
public interface ILinkCallback extends IWifiMsgCallback {
     
	 /**
	  * Carries progress messages during linking, besides the inherited results.
	  */
	 public void onMessage(int msg);
}
