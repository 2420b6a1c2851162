/*
 * Full-screen camera page that decodes barcodes with ZXing, from live preview frames or from a
 * picked gallery picture. The camera opens once both the preview surface and the camera permission
 * exist, whichever comes last, and is released when the surface goes or the page finishes. Both
 * paths feed decode(), which on a hit alerts as configured, sends every text to
 * MNScanManager.callback and finishes the page.
 */
package com.maning.mlkitscanner.scan;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.*;
import android.hardware.Camera;
import android.media.*;
import android.os.*;
import android.view.*;
import android.widget.*;

import com.google.zxing.*;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;
import com.maning.mlkitscanner.R;
import com.maning.mlkitscanner.scan.model.MNScanConfig;
import com.maning.mlkitscanner.scan.view.ScanLineView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class ScanActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * Captured when the object is built, so MNScanManager.startScan must have set the config
     * before the page is created.
     */
    private final MNScanConfig config = MNScanManager.config;
    private ScanLineView scanLineView;
    private ScaleGestureDetector scaleDetector;
    private SurfaceHolder holder;
    /**
     * Null while closed; onPreviewFrame uses its own parameter, and the zoom listener only runs
     * after onTouchEvent saw an open camera.
     */
    Camera camera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MNScanManager.page = this;
        // Color.parseColor throws IllegalArgumentException on a malformed string, so
        // statusBarColor and bgColor must be well formed, such as "#RRGGBB".
        getWindow().setStatusBarColor(Color.parseColor(config.statusBarColor));
        getWindow().getDecorView().setSystemUiVisibility(config.statusBarDarkMode ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : 0);
        setContentView(R.layout.mn_activity_scan);
        ((SurfaceView) findViewById(R.id.surface_view)).getHolder().addCallback(this);
        ((TextView) findViewById(R.id.tv_hint)).setText(config.scanHintText);
        scanLineView = findViewById(R.id.scan_line_view);
        scanLineView.setBackgroundColor(Color.parseColor(config.bgColor));
        // The line is sized from the view's width: set it up once laid out.
        scanLineView.post(() -> scanLineView.setScanConfig(config));
        ViewGroup root = findViewById(android.R.id.content);
        // Inflated with root only for layout parameters and added last, so the overlay sits above
        // the scan layout; the callback then gets it to wire its own controls.
        View customShadeView = getLayoutInflater().inflate(config.customShadeViewLayoutID, root, false);
        root.addView(customShadeView);
        config.customViewBindCallback.onBindView(customShadeView);
        scaleDetector = new ScaleGestureDetector(this, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                Camera.Parameters parameters = camera.getParameters();
                // Each scale event moves zoom one step, clamped to 0..maxZoom; a factor of exactly
                // 1 counts as zooming out. Example: maxZoom 30 at zoom 30 while spreading gives
                // 31, kept at 30.
                parameters.setZoom(Math.max(0, Math.min(parameters.getMaxZoom(), parameters.getZoom() + (detector.getScaleFactor() > 1 ? 1 : -1))));
                camera.setParameters(parameters);
                return true;
            }
        });
        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Called whatever the answer; startCamera rechecks the permission, so a denial leaves the
        // camera closed.
        startCamera();
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        holder = surfaceHolder;
        startCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        holder = null;
        releaseCamera();
    }

    private void startCamera() {
        // Makes repeated calls harmless and waits for both a surface and the permission.
        if (camera != null || holder == null || checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        camera = Camera.open();
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        camera.setPreviewCallback(this);
        camera.startPreview();
    }

    private void releaseCamera() {
        if (camera != null) {
            // Clearing the callback first stops frames arriving for a released camera; nulling the
            // field lets startCamera reopen later.
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        int w = size.width;
        int h = size.height;
        // The default preview format is NV21, whose first w*h bytes are luminance, the only part
        // read here. Otherwise only the centre is decoded: for 640x480, left 160, top 120, 320 by
        // 240.
        decode(config.fullScreenScan ? new PlanarYUVLuminanceSource(data, w, h, 0, 0, w, h, false)
                : new PlanarYUVLuminanceSource(data, w, h, w / 4, h / 4, w / 2, h / 2, false));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        }
        boolean found = false;
        // try-with-resources closes the stream; a read failure leaves found false and so shows the
        // toast.
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            int[] pixels = new int[w * h];
            bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
            found = decode(new RGBLuminanceSource(w, h, pixels));
        } catch (IOException ignored) {
        }
        if (!found) {
            Toast.makeText(this, "未識別到條碼", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * GenericMultipleBarcodeReader looks for several codes in one image and throws
     * NotFoundException when it finds none, giving false; on success the texts go out in the
     * reader's order as a string list under INTENT_KEY_RESULT_SUCCESS with request code 0.
     */
    private boolean decode(LuminanceSource source) {
        Result[] results;
        try {
            results = new GenericMultipleBarcodeReader(new MultiFormatReader()).decodeMultiple(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (NotFoundException e) {
            return false;
        }
        ArrayList<String> texts = new ArrayList<>();
        for (Result result : results) {
            texts.add(result.getText());
        }
        if (config.showBeep) {
            new ToneGenerator(AudioManager.STREAM_MUSIC, 100).startTone(ToneGenerator.TONE_PROP_BEEP);
        }
        if (config.showVibrate) {
            ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(200);
        }
        // Delivered before finish(), so the callback runs while this page is still
        // MNScanManager.page.
        MNScanManager.callback.onActivityResult(0, new Intent().putStringArrayListExtra("INTENT_KEY_RESULT_SUCCESS", texts));
        finish();
        return true;
    }

    boolean isLightOn() {
        return camera != null && Camera.Parameters.FLASH_MODE_TORCH.equals(camera.getParameters().getFlashMode());
    }

    void setLight(boolean on) {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events reach the scale detector only when zoom is enabled and the camera is open and
        // supports it; the short circuit keeps onScale off a closed camera.
        return config.supportZoom && camera != null && camera.getParameters().isZoomSupported() && scaleDetector.onTouchEvent(event)
                || super.onTouchEvent(event);
    }

    @Override
    public void finish() {
        releaseCamera();
        super.finish();
        overridePendingTransition(0, config.activityExitAnime);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        scanLineView.destroyView();
        // A newer page may already have registered itself, since its onCreate can run before this
        // onDestroy; clearing only this page's own entry keeps the newer one.
        if (MNScanManager.page == this) {
            MNScanManager.page = null;
        }
    }
}
