package com.eltavik.ui.util;

import android.app.Application;
import android.media.MediaActionSound;

/**
 * The sounds of the live view: the shutter for a snapshot and the record tone when a recording
 * starts or stops. They are the system's camera sounds.
 */
public class AudioPlayUtil {
    public static final int CAPTURE_SOUND = MediaActionSound.SHUTTER_CLICK;
    public static final int RECORD_SOUND = MediaActionSound.START_VIDEO_RECORDING;

    private static AudioPlayUtil instance;
    private final MediaActionSound sound = new MediaActionSound();

    private AudioPlayUtil() {
        sound.load(CAPTURE_SOUND);
        sound.load(RECORD_SOUND);
    }

    public static synchronized AudioPlayUtil getInstance(Application application) {
        if (instance == null) instance = new AudioPlayUtil();
        return instance;
    }

    public void playAudioFile(int soundType) {
        sound.play(soundType);
    }
}
