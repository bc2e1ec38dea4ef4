package br.com.wellafen.app.admh_android_phone.qrcode;

import android.app.Activity;
import android.content.Intent;

/**
 * Reads the result of ScannerActivity, which returns the scanned text in the extra "qrValue".
 */
public class IntentIntegrator {

    /**
     * Returns the scanned text when resultCode is RESULT_OK, or null when the scan was cancelled
     * or there is no result.
     */
    public static String parseActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == Activity.RESULT_OK && intent != null) {
            return intent.getStringExtra("qrValue");
        }
        return null;
    }
}
