/*
 * Outcome of one provisioning attempt: success and cancel flags, plus a BSSID and an InetAddress.
 */
package sdk.link.WifiLinkSource.lexin;

import java.net.InetAddress;

public interface IEsptouchResult {
    public boolean isSuc();
    public boolean isCancelled();
    public String getBssid();
    public InetAddress getInetAddress();
}
