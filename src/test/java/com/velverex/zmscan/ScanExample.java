/*
 * Drives the scan page as a host app and its user would. open() builds a plain host Activity,
 * grants the camera, passes parsed JSON options to ZmScanModule.onScan and builds ScanActivity
 * from the intent the host then started. pick() taps the album control and answers the picker
 * request. run() takes options and an image path from the system properties options and image.
 */
package com.velverex.zmscan;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.maning.mlkitscanner.scan.ScanActivity;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

/** The start: plays the uni-app host and the user (see README). */
@RunWith(RobolectricTestRunner.class)
public class ScanExample {

    public static ScanActivity open(String options, JSCallback callback) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ZmScanModule module = new ZmScanModule();
        module.mWXSDKInstance = new WXSDKInstance(host);
        module.onScan(JSON.parseObject(options), callback);
        return Robolectric.buildActivity(ScanActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    public static void pick(Activity page, Uri picture) {
        page.findViewById(R.id.tv_photo).performClick();
        // A null picture is sent back as RESULT_CANCELED, anything else as RESULT_OK with the URI
        // as data.
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent,
                picture == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, new Intent().setData(picture));
    }

    @Test
    public void run() {
        ScanActivity page = open(System.getProperty("options", "{}"), data -> System.out.println("JS callback: " + data));
        pick(page, Uri.fromFile(new File(System.getProperty("image"))));
        // A page still open means no code was decoded, so the latest toast is printed instead of a
        // result.
        if (!page.isFinishing()) {
            System.out.println("Page: " + ShadowToast.getTextOfLatestToast());
        }
    }
}
