/*
 * Shows the camera preview full screen and decodes each preview frame with ZXing until
 * QrCodeScanUtil's listener accepts a result. The camera is opened in onResume and released in
 * onPause. Drawing starts only once both the camera and the surface holder exist, whichever
 * arrives last. The listener gets code 0 with the decoded text, or -1 when no camera can be
 * opened.
 */
package com.branozo.onesdk.platform.qrcode;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;

/**
 * 二维码扫描界面: decodes camera preview frames and hands the text to QrCodeScanUtil's listener
 * until the listener accepts it.
 */
public class QrScanActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private static final String TAG = "QrScanActivity";

    Camera camera;
    private SurfaceHolder holder;
    private final MultiFormatReader reader = new MultiFormatReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SurfaceView view = new SurfaceView(this);
        view.getHolder().addCallback(this);
        setContentView(view);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Camera.open throws when the camera is in use. It returns null when the device has no
            // back-facing camera, and both cases end below.
            camera = Camera.open();
        } catch (RuntimeException e) {
            Log.e(TAG, "camera: " + e);
        }
        if (camera == null) {
            // Reports failure with -1 and closes, so the caller is not left waiting.
            QrCodeScanUtil.callScanListener(-1, "camera unavailable");
            finish();
            return;
        }
        camera.setPreviewCallback(this);
        // The surface may not exist yet. In that case surfaceCreated starts the preview later.
        startPreview();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            // Nulled so the next onResume opens a fresh camera.
            camera = null;
        }
    }

    private void startPreview() {
        // Called from both onResume and surfaceCreated, so it must wait until both objects are
        // present.
        if (camera == null || holder == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            Log.e(TAG, "preview: " + e);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.holder = holder;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        this.holder = null;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frames can still arrive after finish, and they are ignored.
        if (isFinishing()) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The whole frame is decoded: the crop starts at 0,0 and spans the full preview size, with
        // no mirroring.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            // false from the listener keeps scanning, and the next decoded frame is offered again.
            if (QrCodeScanUtil.callScanListener(0, result.getText())) {
                finish();
            }
        } catch (NotFoundException e) {
            // no code in this frame: wait for the next one
        } finally {
            // Resets the reader for the next frame whether or not this one decoded.
            reader.reset();
        }
    }
}
