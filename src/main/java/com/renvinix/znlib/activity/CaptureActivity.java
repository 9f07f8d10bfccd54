/*
 * The layout is built in code: a full-screen SurfaceView preview with the hint text at its bottom.
 * startPreview is called both when the surface is created and when the permission is granted, and
 * goes on only once the surface exists, the permission is held and no camera is open, so whichever
 * comes last starts the camera. Each preview frame goes to onPreviewFrame, which ends the activity
 * on the first code it reads. onPause releases the camera; a new surface or a permission result
 * opens it again.
 */
package com.renvinix.znlib.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * Scans a QR code with the camera. The text of the string resource in the "scanDesc" extra tells
 * the user what to scan. The text read comes back with RESULT_OK in the "deviceinfo" extra; a
 * camera that cannot be opened (missing, broken or used by another app) answers RESULT_CAMERA_BUSY.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    /**
     * A code apart from RESULT_OK (-1) and RESULT_CANCELED (0), so the caller can tell a busy
     * camera from a cancel.
     */
    public static final int RESULT_CAMERA_BUSY = 120;
    private static final int REQUEST_CAMERA = 1;

    private SurfaceHolder holder;
    private Camera camera;
    private final QRCodeReader reader = new QRCodeReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        SurfaceView preview = new SurfaceView(this);
        content.addView(preview);
        TextView desc = new TextView(this);
        int descId = getIntent().getIntExtra("scanDesc", 0);
        // 0 stands for no hint given; setText with id 0 would throw Resources.NotFoundException.
        if (descId != 0) desc.setText(descId);
        content.addView(desc, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setContentView(content);
        preview.getHolder().addCallback(this);
        // Below API 23 the permission is granted at install; otherwise the preview waits for
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result means the request was cancelled; denial and cancel both finish with the
        // default RESULT_CANCELED.
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            finish();
        } else {
            startPreview();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            // The frame callback is removed before the release so that no frame reaches a released
            // camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        holder = surfaceHolder;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Keeps startPreview from binding a camera to a surface that is gone.
        holder = null;
    }

    private void startPreview() {
        if (camera != null || holder == null || (Build.VERSION.SDK_INT >= 23
                && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)) {
            return;
        }
        try {
            // Camera.open() returns null when there is no back-facing camera; the null then throws
            // at setPreviewDisplay and lands in the catch, as does a camera held by another app.
            camera = Camera.open();
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            setResult(RESULT_CAMERA_BUSY);
            finish();
        }
    }

    /** Decodes each preview frame (NV21: its first width x height bytes are the luminance). */
    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        Camera.Size size = cam.getParameters().getPreviewSize();
        try {
            // The source covers the whole frame from its top-left corner, not mirrored; a 640x480
            // frame uses its first 307200 bytes.
            String text = reader.decode(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(
                    data, size.width, size.height, 0, 0, size.width, size.height, false)))).getText();
            // Stops later frames from being decoded while the activity finishes.
            cam.setPreviewCallback(null);
            setResult(RESULT_OK, new Intent().putExtra("deviceinfo", text));
            finish();
        } catch (ReaderException e) {
            // no code in this frame
        }
    }
}
