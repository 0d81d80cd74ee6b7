package com.mm.android.devicemodule.devicemanager_base.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mm.android.devicemodule.R;
import com.mm.android.dhqrscanner.BaseScannerView;
import com.mm.android.dhqrscanner.DHScannerView;
import com.mm.android.mobilecommon.base.BaseActivity;

/**
 * Scans one QR code with the camera and returns its text as the "result" extra (RESULT_OK), with
 * the caller's "type" extra handed back unchanged. Back or a camera error returns RESULT_CANCELED.
 */
public class CaptureActivity extends BaseActivity implements BaseScannerView.HandleDecodeResultListener, View.OnClickListener {

    private DHScannerView scannerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.devicemodule_activity_capture);
        scannerView = (DHScannerView) findViewById(R.id.devicemodule_capture_scanner);
        scannerView.setHandleDecodeResuleListener(this);
        findViewById(R.id.devicemodule_capture_back).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        scannerView.resumeScanning();
    }

    @Override
    protected void onPause() {
        super.onPause();
        scannerView.stopScanning();
    }

    @Override
    protected void onDestroy() {
        scannerView.quitDecodeThread();
        super.onDestroy();
    }

    @Override
    public void onDecodeResult(String result, byte[] fullData, int previewWidth, int previewHeight) {
        if (result == null || result.isEmpty()) {
            scannerView.resumeScanning();
            return;
        }
        scannerView.setHandleDecodeResuleListener(null);
        Intent data = new Intent();
        data.putExtra("result", result);
        data.putExtra("type", getIntent().getStringExtra("type"));
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onCameraError() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.devicemodule_capture_back) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }
}
