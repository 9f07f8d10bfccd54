/*
 * Callback for HTTP requests: success with one of three type codes, a timeout, or failure with an
 * error message.
 */
package com.sdk.ixvizo.wifi.callback;

public interface IHttpCallback {
	public final static  int suc_normal=0;
	public final static  int suc_no_device=1;
	public final static  int suc_new_device=2;
  public void onSuccess(int type);
  public void onTimeout();
  public void onFail(String error_msg);
}
