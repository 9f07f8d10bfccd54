package com.sdk.opple.wifi.link.lexin;

public interface IEsptouchListener {
    public void onEsptouchResultAdded(IEsptouchResult result);
}
