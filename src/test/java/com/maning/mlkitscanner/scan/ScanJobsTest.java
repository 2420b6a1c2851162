/*
 * Robolectric tests drive the scan page through ScanExample.open and gather everything passed to
 * its callback in received, one list of decoded texts per successful scan. picture serves both as
 * a 640x480 NV21 preview frame and, through png(), as a grayscale album image; open() whitens it
 * and draw() paints 120x120 QR codes into its luminance plane.
 */
package com.maning.mlkitscanner.scan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Vibrator;
import android.view.*;
import android.widget.*;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.*;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.maning.mlkitscanner.R;
import com.taobao.weex.WXSDKInstance;
import com.velverex.zmscan.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.*;
import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScanJobsTest {

    private final List<Object> received = new ArrayList<>();
    /**
     * 640*480 luminance bytes plus half as many chroma bytes, 460800 in all.
     */
    private final byte[] picture = new byte[640 * 480 * 3 / 2];

    private ScanActivity open(String options) {
        Arrays.fill(picture, (byte) 255);
        ScanActivity page = ScanExample.open(options, received::add);
        // Called by hand so startCamera finds a holder; open has already granted the camera
        // permission.
        page.surfaceCreated(((SurfaceView) page.findViewById(R.id.surface_view)).getHolder());
        return page;
    }

    private void draw(String text, int offset) throws Exception {
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 120, 120);
        for (int i = 0; i < 120 * 120; i++) {
            // Index i runs row by row over the code: row i/120, column i%120, stored at offset +
            // row*640 + column, black for set modules. With offset 10*640+10, i = 121 lands at
            // 11*640+11.
            picture[offset + i / 120 * 640 + i % 120] = (byte) (code.get(i % 120, i / 120) ? 0 : 255);
        }
    }

    private Uri png() throws Exception {
        BufferedImage image = new BufferedImage(640, 480, BufferedImage.TYPE_BYTE_GRAY);
        // Only the first 640*480 bytes, the luminance plane, become gray pixels.
        image.getRaster().setDataElements(0, 0, 640, 480, picture);
        File file = File.createTempFile("code", ".png");
        ImageIO.write(image, "png", file);
        return Uri.fromFile(file);
    }

    @Test
    public void opensPageOverActivityOnly() {
        ScanActivity page = open("{title:'T'}");
        assertEquals("T", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("相冊", ((TextView) page.findViewById(R.id.tv_photo)).getText().toString());
        assertNotNull(page.findViewById(R.id.iv_line).getAnimation());
        ZmScanModule module = new ZmScanModule();
        module.mWXSDKInstance = new WXSDKInstance(RuntimeEnvironment.getApplication());
        module.onScan(new JSONObject(), received::add);
        // A module whose instance context is the Application rather than an Activity must start no
        // page.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void backClosesWithoutResult() {
        ScanActivity page = open("{isHidePhotoAlbum:true,animated:false}");
        assertEquals(View.GONE, page.findViewById(R.id.tv_photo).getVisibility());
        page.findViewById(R.id.iv_back).performClick();
        assertTrue(page.isFinishing() && received.isEmpty());
        assertEquals(com.velverex.zmscan.R.anim.activity_anmie_out, shadowOf(page).getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void cameraFrameCodesReachJs() throws Exception {
        ScanActivity page = open("{vibrateEnable:true}");
        // An all-white frame decodes nothing, so the page stays open.
        shadowOf(page.camera).invokePreviewCallback(picture);
        assertFalse(page.isFinishing());
        draw("A", 10 * 640 + 10); // both outside the centre: only a whole-frame scan finds them
        // The centre crop of 640x480 spans columns 160-479 and rows 120-359; A covers columns
        // 10-129, B rows 350-469 and columns 510-629.
        draw("B", 350 * 640 + 510);
        shadowOf(page.camera).invokePreviewCallback(picture);
        // Both codes arrive in one list, in this order, and the scan ends with vibration and
        // finish.
        assertEquals(List.of(List.of("A", "B")), received);
        assertTrue(shadowOf(page.getSystemService(Vibrator.class)).isVibrating() && page.isFinishing());
    }

    @Test
    public void albumPictureCodesReachJs() throws Exception {
        ScanActivity page = open("{}");
        // A null picture is answered as cancelled: no toast and no result.
        ScanExample.pick(page, null);
        // A blank picture decodes nothing, giving one toast while the page stays open.
        ScanExample.pick(page, png());
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(received.isEmpty() && !page.isFinishing());
        draw("C", 100 * 640 + 100);
        ScanExample.pick(page, png());
        assertEquals(List.of(List.of("C")), received);
    }

    @Test
    public void torchFollowsTaps() {
        ScanActivity page = open("{}");
        ImageView light = page.findViewById(R.id.iv_scan_light);
        light.performClick();
        assertTrue(page.isLightOn());
        assertEquals(R.drawable.icon_light_open, shadowOf(light.getDrawable()).getCreatedFromResId());
        light.performClick();
        assertFalse(page.isLightOn());
        assertEquals(R.drawable.icon_light_closed, shadowOf(light.getDrawable()).getCreatedFromResId());
    }
}
