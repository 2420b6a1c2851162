/*
 * Receives the inflated custom overlay view so the caller can wire its controls.
 */
package com.maning.mlkitscanner.scan.callback;

import android.view.View;

public interface MNCustomViewBindCallback {
    void onBindView(View customShadeView);
}
