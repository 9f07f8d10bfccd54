package com.oblatix.sdk.streamctrl;

public final class R
{
}
