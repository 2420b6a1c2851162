/*
 * Static bridge between the caller and one live scan page: startScan stores the config and
 * callback, then starts ScanActivity, which reads them when it is built and registers itself as
 * page; the other methods forward to that page, so they need it open.
 */
package com.maning.mlkitscanner.scan;

import android.app.Activity;
import android.content.Intent;

import com.maning.mlkitscanner.scan.callback.act.MNScanCallback;
import com.maning.mlkitscanner.scan.model.MNScanConfig;

public class MNScanManager {

    static MNScanConfig config;
    static MNScanCallback callback;
    /**
     * Set in the page's onCreate and cleared in its onDestroy; null otherwise.
     */
    static ScanActivity page;

    public static void startScan(Activity activity, MNScanConfig mnScanConfig, MNScanCallback scanCallback) {
        config = mnScanConfig;
        callback = scanCallback;
        activity.startActivity(new Intent(activity, ScanActivity.class));
        activity.overridePendingTransition(mnScanConfig.activityOpenAnime, 0);
    }

    public static void closeScanPage() {
        page.finish();
    }

    public static boolean isLightOn() {
        return page.isLightOn();
    }

    public static void openScanLight() {
        page.setLight(true);
    }

    public static void closeScanLight() {
        page.setLight(false);
    }

    public static void openAlbumPage() {
        page.startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), 0);
    }
}
