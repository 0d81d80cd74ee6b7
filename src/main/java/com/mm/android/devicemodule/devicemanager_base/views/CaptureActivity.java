/*
 * Runs a camera QR scanner and finishes with the first non-empty decode as the activity result.
 * The scanner runs between onResume and onPause, and its decode thread is stopped in onDestroy. A
 * decoded text either goes straight back to the caller or, in the company case, is first resolved
 * on a background thread. While that lookup runs the scanner has no result listener, and on
 * failure scanning resumes so the user can try again.
 */
package com.mm.android.devicemodule.devicemanager_base.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.mm.android.devicemodule.R;
import com.mm.android.dhqrscanner.BaseScannerView;
import com.mm.android.dhqrscanner.DHScannerView;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.entity.share.CompanyInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.unifiedapimodule.ProviderManager;

/**
 * Scans one QR code with the camera and returns its text as the "result" extra (RESULT_OK), with
 * the caller's "type" extra handed back unchanged; for type "shareCompany" the code is looked up
 * as a company instead. Back or a camera error returns RESULT_CANCELED.
 */
public class CaptureActivity extends BaseActivity implements BaseScannerView.HandleDecodeResultListener, View.OnClickListener {

    private DHScannerView scannerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.devicemodule_activity_capture);
        scannerView = (DHScannerView) findViewById(R.id.devicemodule_capture_scanner);
        // Decoded results arrive in onDecodeResult through this listener.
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
        // Paired with resumeScanning in onResume, so the camera is not held while the activity is
        // in the background.
        scannerView.stopScanning();
    }

    @Override
    protected void onDestroy() {
        // The decode thread is stopped before super.onDestroy tears the activity down.
        scannerView.quitDecodeThread();
        super.onDestroy();
    }

    @Override
    public void onDecodeResult(String result, byte[] fullData, int previewWidth, int previewHeight) {
        if (result == null || result.isEmpty()) {
            // An empty decode does not count as a result; scanning simply continues.
            scannerView.resumeScanning();
            return;
        }
        // The listener is detached so that no second decode arrives while this one is being
        // returned or looked up.
        scannerView.setHandleDecodeResuleListener(null);
        if ("shareCompany".equals(getIntent().getStringExtra("type"))) {
            returnCompany(result);
            return;
        }
        Intent data = new Intent();
        data.putExtra("result", result);
        data.putExtra("type", getIntent().getStringExtra("type"));
        setResult(RESULT_OK, data);
        finish();
    }

    /** The code of a company QR names the company; its id and name go back as "companyId" and "companyName". */
    private void returnCompany(final String companyCode) {
        // The lookup blocks, with 15000 passed as its timeout, so it runs off the main thread and
        // its outcome is applied on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                CompanyInfo info = null;
                try {
                    info = ProviderManager.getBusinessProvider().getCompanyInfo(companyCode, 15000);
                } catch (BusinessException e) {
                    // A failed lookup is handled the same way as finding no company.
                    info = null;
                }
                final CompanyInfo company = info;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (company == null) {
                            Toast.makeText(CaptureActivity.this, R.string.common_msg_get_cfg_failed, Toast.LENGTH_SHORT).show();
                            // Restores the listener removed in onDecodeResult, so the next scan is
                            // handled again.
                            scannerView.setHandleDecodeResuleListener(CaptureActivity.this);
                            scannerView.resumeScanning();
                            return;
                        }
                        Intent data = new Intent();
                        // The id returned is the scanned text itself and only the name comes from
                        // the lookup; no type extra is returned on this path.
                        data.putExtra("companyId", companyCode);
                        data.putExtra("companyName", company.getCompanyName());
                        setResult(RESULT_OK, data);
                        finish();
                    }
                });
            }
        }).start();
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
