package sdk.link.WifiLinkSource.marvel;

/**
 * 联网回调
 *
 */
public interface ConnectCallBack {
	/**
	 * 连接成功
	 */
	void didConnect();
}
