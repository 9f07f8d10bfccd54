/*
 * Listener that is called once for each provisioning result as it is added.
 */
package sdk.link.WifiLinkSource.lexin;

public interface IEsptouchListener {
    public void onEsptouchResultAdded(IEsptouchResult result);
}
