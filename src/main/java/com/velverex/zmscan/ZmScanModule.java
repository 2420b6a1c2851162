/*
 * Gives uni-app pages a JS-callable barcode scan. onScan resets every option field to its default,
 * overrides fields from the options object, then calls scanCode. scanCode builds an MNScanConfig
 * from those fields and launches the scanner with a custom overlay whose title, back, flashlight
 * and album controls are bound when the overlay is inflated. Results return through handlerResult,
 * which hands the scanned strings to the callback saved by the latest onScan.
 */
package com.velverex.zmscan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.maning.mlkitscanner.scan.MNScanManager;
import com.maning.mlkitscanner.scan.callback.MNCustomViewBindCallback;
import com.maning.mlkitscanner.scan.callback.act.MNScanCallback;
import com.maning.mlkitscanner.scan.model.MNScanConfig;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import io.dcloud.feature.uniapp.common.UniModule;

import java.util.ArrayList;

public class ZmScanModule extends UniModule {

    /**
     * These fields carry the latest onScan options to scanCode and to the overlay bind callback,
     * which reads them later at bind time.
     */
    private String title;
    private boolean isContinuous = false;
    private boolean isDoneAutoCloseEnable = true;
    private boolean isShowResultTip = true;
    private boolean isInvertcolors = false;
    private boolean vibrateEnable = false;
    private boolean animated = true;
    private boolean isShowPhotoAlbum = true;
    private Context context;
    private String photoAlbumTitle;
    private String loadingTip;
    private JSCallback callback;

    /**
     * uiThread = true makes the bridge run this on the main thread, where starting the scan page
     * and touching views belong.
     */
    @JSMethod(uiThread = true)
    public void onScan(JSONObject options,JSCallback callback) {
        // The callback is stored even when the context check below fails; in that case no scan
        // starts and the callback is not invoked.
        this.callback = callback;
        if (mWXSDKInstance != null && (mWXSDKInstance.getContext() instanceof Activity)) {
            context = mWXSDKInstance.getContext();
            // Defaults are restored on every call so options from an earlier scan do not carry
            // over when a key is absent.
            title = "";
            isContinuous = false;
            isInvertcolors = false;
            isDoneAutoCloseEnable = true;
            isShowResultTip = true;
            vibrateEnable = false;
            animated = true;
            isShowPhotoAlbum = true;
            photoAlbumTitle = "相冊";
            loadingTip = "";
            if (options.containsKey("title")) {
                title = options.getString("title");
            }
            if (options.containsKey("isContinuous")) {
                isContinuous = options.getBoolean("isContinuous");
            }
            if (options.containsKey("isInvertcolors")) {
                isInvertcolors = options.getBoolean("isInvertcolors");
            }
            if (options.containsKey("isDoneAutoCloseEnable")) {
                isDoneAutoCloseEnable = options.getBoolean("isDoneAutoCloseEnable");
            }
            if (options.containsKey("isShowResultTip")) {
                isShowResultTip = options.getBoolean("isShowResultTip");
            }
            if (options.containsKey("vibrateEnable")) {
                vibrateEnable = options.getBoolean("vibrateEnable");
            }
            if (options.containsKey("animated")) {
                animated = options.getBoolean("animated");
            }
            // The JS option is inverted: isHidePhotoAlbum true sets isShowPhotoAlbum false.
            if (options.containsKey("isHidePhotoAlbum")) {
                isShowPhotoAlbum = !options.getBoolean("isHidePhotoAlbum");
            }
            if (options.containsKey("photoAlbumTitle")) {
                photoAlbumTitle = options.getString("photoAlbumTitle");
            }
            if (options.containsKey("loadingTip")) {
                loadingTip = options.getString("loadingTip");
            }
            scanCode();
        }
    }

    /**
     * Only requestCode 0 with non-null data reaches the callback. The list comes from the
     * INTENT_KEY_RESULT_SUCCESS extra and is null if that extra is absent.
     */
    public void handlerResult(int requestCode, Intent data) {
        if(data != null) {
            if(requestCode == 0) {
                ArrayList<String> list = data.getStringArrayListExtra("INTENT_KEY_RESULT_SUCCESS");
                if(callback!=null){
                    // invokeAndKeepAlive leaves the JS callback usable, so later results can be
                    // delivered through the same callback.
                    callback.invokeAndKeepAlive(list);
                }
            }
        }
    }

    public void scanCode() {
        // animated picks the right-slide enter/exit animation pair; otherwise the other pair is
        // used.
        MNScanConfig mnScanConfig = new MNScanConfig.Builder()
                .isShowVibrate(vibrateEnable)
                .isShowBeep(false)
                .isShowPhotoAlbum(isShowPhotoAlbum)
                .isShowLightController(true)
                .setActivityOpenAnime(animated ? R.anim.activity_anmie_right_in : R.anim.activity_anmie_in)
                .setActivityExitAnime(animated ? R.anim.activity_anmie_right_out : R.anim.activity_anmie_out)
                .setScanHintText("")
                .setSupportZoom(true)
                .setBgColor("#22FF0000")
                .setFullScreenScan(true)
                .setStatusBarConfigs("#00000000", false)
                .setCustomShadeViewLayoutID(R.layout.layout_scan_view, new MNCustomViewBindCallback() {
                    // This runs when the overlay is inflated, so title, photoAlbumTitle and
                    // isShowPhotoAlbum are read at that moment, not when the config is built.
                    @Override
                    public void onBindView(View customShadeView) {
                        if (customShadeView == null) {
                            return;
                        }
                        TextView tvTitle = customShadeView.findViewById(R.id.tv_title);
                        ImageView ivBack = customShadeView.findViewById(R.id.iv_back);
                        TextView tvPhoto = customShadeView.findViewById(R.id.tv_photo);
                        ImageView ivScanLight = customShadeView.findViewById(R.id.iv_scan_light);
                        tvTitle.setText(title);
                        tvPhoto.setText(photoAlbumTitle);
                        // GONE removes the album label from layout entirely, instead of only
                        // hiding it.
                        if (!isShowPhotoAlbum){
                            tvPhoto.setVisibility(View.GONE);
                        }
                        ivBack.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MNScanManager.closeScanPage();
                            }
                        });

                        ivScanLight.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The manager's current light state decides the toggle, and the
                                // icon is then set to match the new state.
                                if (MNScanManager.isLightOn()) {
                                    MNScanManager.closeScanLight();
                                    ivScanLight.setImageResource(R.drawable.icon_light_closed);
                                } else {
                                    MNScanManager.openScanLight();
                                    ivScanLight.setImageResource(R.drawable.icon_light_open);
                                }
                            }
                        });
                        tvPhoto.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MNScanManager.openAlbumPage();
                            }
                        });
                    }
                }).builder();
        // onScan stores context only after checking that it is an Activity, which this cast relies
        // on when reached from onScan.
        MNScanManager.startScan((Activity) context, mnScanConfig, new MNScanCallback() {
            @Override
            public void onActivityResult(int requestCode, Intent data) {
                // Results are forwarded to handlerResult, which filters by request code before
                // calling the stored JS callback.
                handlerResult(requestCode,data);
            }
        });
    }
}
