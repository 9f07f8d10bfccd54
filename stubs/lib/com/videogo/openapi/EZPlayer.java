/*
 * Stand-in for the camera cloud SDK (not served by any registry), written from this app's callers.
 * A camera's stream is not rebuilt: this plain player reports through the app's Handler as the
 * SDK's player does (102 playing once it has a surface, 205 for a recording of the camera's card,
 * 113 talk started, 115 talk stopped), counts
 * the bytes a stream of the chosen quality would have brought, and gives a plain frame as a
 * snapshot and a minimal file as a recording.
 */
package com.videogo.openapi;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import com.videogo.openapi.bean.EZDeviceRecordFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

public class EZPlayer {

    private static final int MSG_PLAY_SUCCESS = 102;
    private static final int MSG_PLAYBACK_SUCCESS = 205;
    private static final int MSG_TALK_SUCCESS = 113;
    private static final int MSG_TALK_STOPPED = 115;
    private static final long BYTES_PER_SECOND_PER_LEVEL = 32 * 1024;
    /** An MP4 file-type header: what a recording file holds at its start. */
    private static final byte[] RECORD_HEADER = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm',
            0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'};

    private final EZOpenSDK sdk;
    private final String deviceSerial;
    private final int cameraNo;
    private Handler handler;
    private SurfaceHolder surfaceHolder;
    private String verifyCode;
    private boolean playRequested;
    private boolean playing;
    private long playStartedAt;
    private long flowBeforeStart;
    private boolean soundOpen;
    private boolean talking;
    private boolean talkSpeaking;
    private String recordPath;
    private EZDeviceRecordFile playbackFile;

    EZPlayer(EZOpenSDK sdk, String deviceSerial, int cameraNo) {
        this.sdk = sdk;
        this.deviceSerial = deviceSerial;
        this.cameraNo = cameraNo;
    }

    public synchronized void setHandler(Handler handler) {
        this.handler = handler;
    }

    /** A surface given while a start waits lets the play begin. */
    public synchronized void setSurfaceHold(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (holder != null && playRequested && !playing) beginPlay();
    }

    /** The code that decrypts an encrypted camera's stream. */
    public synchronized void setPlayVerifyCode(String code) {
        verifyCode = code;
    }

    /** Plays at once when a surface is set, else as soon as one is; a start while playing answers play success again. */
    public synchronized void startRealPlay() {
        playRequested = true;
        if (playing) send(playbackFile != null ? MSG_PLAYBACK_SUCCESS : MSG_PLAY_SUCCESS);
        else if (surfaceHolder != null) beginPlay();
    }

    private void beginPlay() {
        playing = true;
        playStartedAt = SystemClock.elapsedRealtime();
        send(playbackFile != null ? MSG_PLAYBACK_SUCCESS : MSG_PLAY_SUCCESS);
    }

    public synchronized void stopRealPlay() {
        flowBeforeStart = getStreamFlow();
        playRequested = false;
        playing = false;
        recordPath = null;
    }

    /** Plays a file of the camera's card as startRealPlay plays the live picture; false when the card no longer holds it. */
    public synchronized boolean startPlayback(EZDeviceRecordFile file) {
        if (file.getStartTime().getTimeInMillis() < sdk.recordingSince(deviceSerial)) return false;
        playbackFile = file;
        startRealPlay();
        return true;
    }

    public synchronized void stopPlayback() {
        stopRealPlay();
        playbackFile = null;
    }

    public synchronized void release() {
        stopRealPlay();
        talking = false;
        handler = null;
        surfaceHolder = null;
    }

    public synchronized void openSound() {
        soundOpen = true;
    }

    public synchronized void closeSound() {
        soundOpen = false;
    }

    public synchronized void startVoiceTalk() {
        talking = true;
        send(MSG_TALK_SUCCESS);
    }

    public synchronized void stopVoiceTalk() {
        talking = false;
        send(MSG_TALK_STOPPED);
    }

    /** In a half-duplex talk: true while the phone speaks, false while it listens. */
    public synchronized void setVoiceTalkStatus(boolean speaking) {
        talkSpeaking = speaking;
    }

    /** Starts recording the playing stream into the file at path; false when that fails. */
    public synchronized boolean startLocalRecordWithFile(String path) {
        if (!playing) return false;
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) return false;
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(RECORD_HEADER);
        } catch (IOException e) {
            return false;
        }
        recordPath = path;
        return true;
    }

    public synchronized void stopLocalRecord() {
        recordPath = null;
    }

    /** A frame of the playing stream, or null when nothing plays. */
    public synchronized Bitmap capturePicture() {
        if (!playing) return null;
        Bitmap bitmap = Bitmap.createBitmap(160, 90, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.DKGRAY);
        return bitmap;
    }

    /** Bytes received since the player was made; grows while it plays. */
    public synchronized long getStreamFlow() {
        if (!playing) return flowBeforeStart;
        long elapsed = SystemClock.elapsedRealtime() - playStartedAt;
        long perSecond = BYTES_PER_SECOND_PER_LEVEL * sdk.getVideoLevel(deviceSerial, cameraNo);
        return flowBeforeStart + elapsed * perSecond / 1000;
    }

    /** The time shown on the playing picture, or null when nothing plays. */
    public synchronized Calendar getOSDTime() {
        return playing ? Calendar.getInstance() : null;
    }

    private void send(int what) {
        if (handler != null) handler.sendEmptyMessage(what);
    }
}
