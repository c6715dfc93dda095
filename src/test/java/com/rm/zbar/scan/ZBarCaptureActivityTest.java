/*
 * Tests ZBarCaptureActivity with built NV21 frames: frame draws a ZXing QR code into the luminance
 * plane, and the result goes either to onPreviewFrame on a running activity with Robolectric's
 * camera or straight to the static decodeFrame.
 */
package com.rm.zbar.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.EnumMap;
import java.util.Map;

/**
 * The scan screen: a camera preview frame with a QR code in it gives the code's text back to the
 * caller as "result"; a frame without one gives none.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ZBarCaptureActivityTest {

    /** A grey NV21 frame with the code drawn black on white in the middle. */
    private static byte[] frame(String text, int width, int height) throws Exception {
        // UTF-8 as the character set lets non-ASCII text encode and decode unchanged.
        Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200, hints);
        // NV21 holds width × height luminance bytes followed by half as many chroma bytes; 320 ×
        // 240 needs 115200 bytes in all.
        byte[] yuv = new byte[width * height * 3 / 2];
        for (int i = 0; i < width * height; i++) {
            // Only the luminance plane is set to grey; the chroma bytes stay zero.
            yuv[i] = (byte) 128;
        }
        // Centres the 200-pixel code, which needs a frame at least 200 pixels in each direction.
        int left = (width - 200) / 2;
        int top = (height - 200) / 2;
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                // Row-major index; dark modules become 0 and light ones 255.
                yuv[(top + y) * width + left + x] = (byte) (m.get(x, y) ? 0 : 255);
            }
        }
        return yuv;
    }

    @Test
    public void aScannedCodeGoesBackToTheCaller() throws Exception {
        ZBarCaptureActivity screen = Robolectric.buildActivity(ZBarCaptureActivity.class).setup().get();
        Camera camera = Camera.open();
        // The frame is built at the camera's preview size, the size onPreviewFrame receives it at.
        Camera.Size size = camera.getParameters().getPreviewSize();

        screen.onPreviewFrame(frame("13800000001", size.width, size.height), camera);
        // Decoding ends later, so the main looper is idled every 20 ms for up to 5 seconds until
        // the screen finishes.
        long end = System.currentTimeMillis() + 5000;
        while (!screen.isFinishing() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        camera.release();

        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(screen).getResultCode());
        assertEquals("13800000001", Shadows.shadowOf(screen).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void aFrameWithACodeGivesItsText() throws Exception {
        String text = "http://127.0.0.1/org?id=12&name=圈子";
        // Text with query characters and non-ASCII letters has to come back exactly.
        assertEquals(text, ZBarCaptureActivity.decodeFrame(frame(text, 320, 240), 320, 240));
    }

    @Test
    public void aFrameWithoutACodeGivesNothing() {
        byte[] blank = new byte[320 * 240 * 3 / 2];
        assertNull(ZBarCaptureActivity.decodeFrame(blank, 320, 240));
        // A frame too short for its stated size gives null as well.
        assertNull(ZBarCaptureActivity.decodeFrame(new byte[10], 320, 240));
    }
}
