/*
 * Shows a camera scanner view and returns the first decoded code as the "qrValue" extra with
 * RESULT_OK. onCreate creates the view only when the CAMERA and WRITE_EXTERNAL_STORAGE permissions
 * are both already granted; otherwise it requests them, and the view is created in
 * onRequestPermissionsResult once both are granted. onResume and onPause start and stop the camera
 * only when the view exists.
 */
package br.com.wellafen.app.admh_android_phone.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import br.com.wellafen.app.admh_android_phone.util.Utils;

import com.google.zxing.Result;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class ScannerActivity extends AppCompatActivity implements ZXingScannerView.ResultHandler {

    private static final String TAG = ScannerActivity.class.getSimpleName();

    private Context context;
    private ZXingScannerView mScannerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getApplicationContext();

        // Solicita as permissões se alguma delas ainda não foi concedida
        if ((ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED)
                || (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED)) {

            // Request code 0 is the value that onRequestPermissionsResult matches.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    0);
        } else {
            mScannerView = new ZXingScannerView(this);
            setContentView(mScannerView);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The scanner view is absent until both permissions are granted, so the camera is not
        // started before then.
        if (mScannerView != null) {
            mScannerView.setResultHandler(this);
            mScannerView.startCamera();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (mScannerView != null) {
            mScannerView.stopCamera();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[],
                                           int[] grantResults) {
        switch (requestCode) {
            case 0: {
                // Results are in the order requested, CAMERA at index 0 and storage at index 1,
                // and both must be granted; on denial only a message is shown and the activity
                // stays without content.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    mScannerView = new ZXingScannerView(this);
                    setContentView(mScannerView);
                } else {
                    Utils.message(context, "Aceite as permissões para ler o QRCode!");
                }
            }
        }
    }

    @Override
    public void handleResult(Result rawResult) {
        // The decoded text goes back under "qrValue", and setResult comes before finish so the
        // caller receives it.
        Intent intent = new Intent();
        intent.putExtra("qrValue", rawResult.getText());
        setResult(RESULT_OK, intent);
        finish();
    }
}
