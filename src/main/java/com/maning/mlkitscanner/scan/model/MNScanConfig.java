/*
 * Mutable scan settings, filled through the chained Builder and read by ScanActivity and
 * MNScanManager. The Builder writes into one instance and builder() returns that same object, so
 * later setter calls on the Builder still change a config already handed out. Unset fields keep
 * Java defaults; the colours, the overlay layout and its bind callback must be set, since the page
 * parses, inflates and calls them unconditionally.
 */
package com.maning.mlkitscanner.scan.model;

import com.maning.mlkitscanner.scan.callback.MNCustomViewBindCallback;

public class MNScanConfig {

    public boolean showVibrate;
    public boolean showBeep;
    public boolean showPhotoAlbum;
    public boolean showLightController;
    public int activityOpenAnime;
    public int activityExitAnime;
    public String scanHintText;
    public boolean supportZoom;
    public String bgColor;
    /**
     * When false, only the centre of each preview frame, half its width and half its height, is
     * decoded; album pictures are always read whole.
     */
    public boolean fullScreenScan;
    public String statusBarColor;
    public boolean statusBarDarkMode;
    public int customShadeViewLayoutID;
    public MNCustomViewBindCallback customViewBindCallback;

    public static class Builder {
        private final MNScanConfig config = new MNScanConfig();

        public Builder isShowVibrate(boolean showVibrate) { config.showVibrate = showVibrate; return this; }
        public Builder isShowBeep(boolean showBeep) { config.showBeep = showBeep; return this; }
        public Builder isShowPhotoAlbum(boolean showPhotoAlbum) { config.showPhotoAlbum = showPhotoAlbum; return this; }
        public Builder isShowLightController(boolean showLightController) { config.showLightController = showLightController; return this; }
        public Builder setActivityOpenAnime(int activityOpenAnime) { config.activityOpenAnime = activityOpenAnime; return this; }
        public Builder setActivityExitAnime(int activityExitAnime) { config.activityExitAnime = activityExitAnime; return this; }
        public Builder setScanHintText(String scanHintText) { config.scanHintText = scanHintText; return this; }
        public Builder setSupportZoom(boolean supportZoom) { config.supportZoom = supportZoom; return this; }
        public Builder setBgColor(String bgColor) { config.bgColor = bgColor; return this; }
        public Builder setFullScreenScan(boolean fullScreenScan) { config.fullScreenScan = fullScreenScan; return this; }
        public Builder setStatusBarConfigs(String statusBarColor, boolean statusBarDarkMode) { config.statusBarColor = statusBarColor; config.statusBarDarkMode = statusBarDarkMode; return this; }
        /**
         * The layout is inflated over the scan page and handed to this callback once, in onCreate.
         */
        public Builder setCustomShadeViewLayoutID(int layoutID, MNCustomViewBindCallback callback) { config.customShadeViewLayoutID = layoutID; config.customViewBindCallback = callback; return this; }
        public MNScanConfig builder() { return config; }
    }
}
