/*
 * Shutter callback that plays a beep on the system stream when the camera fires. The ToneGenerator
 * is created on the first shutter and reused after that.
 */
package com.renvinix.znlib.view.camera;

import android.hardware.Camera;
import android.media.AudioManager;
import android.media.ToneGenerator;

public class ShutterManager implements Camera.ShutterCallback {
    private static ShutterManager shutterManager;
    private ToneGenerator tone;

    @Override
    public void onShutter() {
        if (tone == null)
            tone = new ToneGenerator(AudioManager.STREAM_SYSTEM, ToneGenerator.MAX_VOLUME);
        //ToneGenerator.MAX_VOLUME 100
        tone.startTone(ToneGenerator.TONE_PROP_BEEP);
    }
    /**
     * Synchronized so concurrent first calls create only one shared instance.
     */
    public synchronized static ShutterManager getShutterCallback(){
        if(shutterManager==null)
            shutterManager=new ShutterManager();
        return shutterManager;
    }
}
