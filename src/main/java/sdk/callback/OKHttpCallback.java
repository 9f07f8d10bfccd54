/*
 * Base network-state callback whose timeout and data hooks do nothing until a subclass overrides
 * them.
 */
package sdk.callback;

/**
 * OKhttp的网络状态回调
 */
public abstract class OKHttpCallback{
    public void onTimeout() {
    }

    public void onData() {
    }
}
