package com.eltavik.ui.realplay;

/**
 * Settings of a stream opened from an address (rtsp) rather than from a device: whether it plays
 * sound (0 = off).
 */
public class RealPlaySquareInfo {
    public int mSoundType;
}
