/*
 * Runs a QR scan end to end. QrCodeScanUtil.scan starts QrScanActivity from a game activity, the
 * test builds that activity from the started intent, and synthetic preview frames are pushed
 * through the shadow camera. Each decoded text goes to the scan listener, whose boolean return
 * decides whether the scanner finishes.
 */
package com.branozo.onesdk.platform.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
public class QrCodeScanTest {

    /** An NV21 preview frame whose luminance plane holds the QR code of text. */
    private static byte[] frame(String text, int width, int height) throws Exception {
        // NV21 stores a full-size luminance plane followed by a half-size chroma plane; for
        // example, 640x480 needs 640*480*3/2 = 460800 bytes.
        byte[] nv21 = new byte[width * height * 3 / 2];
        // 0xff makes every luminance pixel white, so a null text yields a blank frame with nothing
        // to decode.
        Arrays.fill(nv21, (byte) 0xff);
        if (text != null) {
            // Encoding at the frame's own size maps each matrix cell to one luminance pixel.
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height);
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (code.get(x, y)) {
                        // Dark modules become black at offset y*width+x; chroma bytes past
                        // width*height stay untouched.
                        nv21[y * width + x] = 0;
                    }
                }
            }
        }
        return nv21;
    }

    @Test
    public void scanHandsTheCodeToTheListenerAndClosesOnceAccepted() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> results = new ArrayList<>();
        // A one-element array lets the lambda read a flag the test changes later, since captured
        // locals must be effectively final.
        boolean[] accept = {false};
        QrCodeScanUtil.scan(game, (scanResult, content) -> {
            results.add(scanResult + ":" + content);
            return accept[0];
        });

        Intent started = shadowOf(game).getNextStartedActivity();
        QrScanActivity scan = Robolectric.buildActivity(QrScanActivity.class, started).setup().get();
        ShadowCamera camera = shadowOf(scan.camera);
        // Frames are built at the preview size the activity configured, so their layout matches
        // what the preview callback receives.
        Camera.Size size = scan.camera.getParameters().getPreviewSize();

        camera.invokePreviewCallback(frame(null, size.width, size.height));
        // A blank frame decodes to nothing, and the listener is never called.
        assertTrue(results.isEmpty());

        byte[] code = frame("https://branozo.com/gift?id=42", size.width, size.height);
        camera.invokePreviewCallback(code);
        assertEquals(Arrays.asList("0:https://branozo.com/gift?id=42"), results);
        // The listener returned false, so the scanner stays open.
        assertFalse(scan.isFinishing());

        accept[0] = true;
        // The same frame decodes again; this time the listener returns true and the activity
        // finishes.
        camera.invokePreviewCallback(code);
        assertEquals(2, results.size());
        assertTrue(scan.isFinishing());
    }
}
