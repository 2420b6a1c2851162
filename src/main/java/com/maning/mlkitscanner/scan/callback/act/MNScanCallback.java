/*
 * Receives scan results: request code 0 and an Intent holding the decoded texts.
 */
package com.maning.mlkitscanner.scan.callback.act;

import android.content.Intent;

public interface MNScanCallback {
    void onActivityResult(int requestCode, Intent data);
}
