/*
 * A RelativeLayout that inflates a layout holding a line image. Once given a config, it pads the
 * image's container, sizes the image from the view's current width and starts an endless
 * top-to-bottom slide of the image. startAnimation does nothing while an animation object exists.
 * destroyView cancels and clears it, so a later startAnimation builds a new one.
 */
package com.maning.mlkitscanner.scan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.maning.mlkitscanner.R;
import com.maning.mlkitscanner.scan.model.MNScanConfig;
import com.maning.mlkitscanner.scan.utils.CommonUtils;

@SuppressWarnings("all")
public final class ScanLineView extends RelativeLayout {

    private static final String TAG = ScanLineView.class.getSimpleName();
    private MNScanConfig mnScanConfig;

    private RelativeLayout rlLineRoot;
    private ImageView ivLine;
    private TranslateAnimation translateAnim;

    public ScanLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.mn_scan_line_view, this);
        rlLineRoot = inflate.findViewById(R.id.rl_line_root);
        ivLine = inflate.findViewById(R.id.iv_line);
    }

    public void setScanConfig(MNScanConfig mnScanConfig) {
        this.mnScanConfig = mnScanConfig;

        //扫码框的padding
        int scanFrame = CommonUtils.dip2px(getContext(), 50);
        // The extra 40 is added as raw pixels on top of the dp-converted 50, so the top padding is
        // not fully density-scaled.
        int paddingTop = scanFrame + 40;

        int paddingBottom = CommonUtils.dip2px(getContext(), 200);

        int paddingXY = CommonUtils.dip2px(getContext(), 30);
        // getWidth() reflects the last layout pass, so the line size depends on when this runs.
        // For example, a 1080px wide view with paddingXY of 90px gives width 900.
        int width = getWidth() - paddingXY * 2;

        rlLineRoot.setPadding(paddingXY, paddingTop, paddingXY, paddingBottom);
        // The line image keeps a 0.311 height-to-width ratio; with width 900, 900 * 0.311 = 279.9,
        // and the int cast truncates it to 279.
        ivLine.getLayoutParams().height = (int) (width * 0.311);
        ivLine.requestLayout();

        startAnimation();
    }

    public void startAnimation() {
        // The guard keeps a single animation per view until destroyView clears the field.
        if (translateAnim != null) {
            return;
        }
        // X stays at 0 while Y moves from 0 to 1.0 of the parent's height, so the line sweeps from
        // top to bottom.
        translateAnim = new TranslateAnimation(TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 1.0f);
        translateAnim.setDuration(3000);
        translateAnim.setRepeatCount(TranslateAnimation.INFINITE);
        //设置重复模式,RESTART是重新开始,REVERSE是往回播放
        translateAnim.setRepeatMode(TranslateAnimation.RESTART);
        translateAnim.setInterpolator(new LinearInterpolator());
        // setAnimation attaches the animation to run when the image is next drawn, rather than
        // starting it immediately.
        ivLine.setAnimation(translateAnim);
    }

    public void destroyView() {
        if (translateAnim != null) {
            translateAnim.cancel();
            translateAnim = null;
        }
    }


}
