/*
 * Dumps the device log to a timestamped text file on external storage and shows the file's path on
 * screen. The write button goes through checkStoragePermissionAndWriteLog. That method writes
 * immediately when storage permission is held; otherwise it shows a rationale dialog whose button
 * requests WRITE_EXTERNAL_STORAGE and writes only once the permission is granted. writeLogToFile
 * runs "logcat -d" on a worker thread, collects the output in memory, saves it to a log folder
 * under the app's SD card path, and then posts the path to logPathView.
 */
package com.mm.android.phone.me.checkTool;

import android.Manifest;
import android.view.View;
import android.widget.TextView;

import com.mm.android.base.utils.UIUtility;
import com.mm.android.direct.cspssplus.R;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.SDCardUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;

public class WriteLogToFileActivity extends BaseMvpActivity implements View.OnClickListener {

    /**
     * Holds the full path of the last exported file. It is set only after a write succeeds.
     */
    private TextView logPathView;

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.write_log_to_file_layout);
    }

    @Override
    protected void initView() {
        findViewById(R.id.title_left_image).setOnClickListener(this);
        findViewById(R.id.write_log).setOnClickListener(this);
        logPathView = (TextView) findViewById(R.id.log_path);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.write_log) {
            checkStoragePermissionAndWriteLog();
        }
    }

    private void checkStoragePermissionAndWriteLog() {
        // Both branches end in writeLogToFile. The dialog path reaches it only after HiPermission
        // reports the permission as granted.
        if (!HiPermission.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            String mAppName = UIUtility.getAppNameFromMetaData(this);
            String format = String.format(getString(com.mm.logic.R.string.permission_storage_tips), mAppName);
            new CommonAlertDialog.Builder(this).setMessage(format).setPositiveButton(
                    com.mm.logic.R.string.smartconfig_next, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int result) {
                            HiPermission.create(WriteLogToFileActivity.this).checkSinglePermission(
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionCallback() {
                                        @Override
                                        public void onClose() {

                                        }

                                        @Override
                                        public void onFinish() {

                                        }

                                        @Override
                                        public void onDeny(String permission, int position) {
                                            showToast(com.mm.logic.R.string.permission_refused_tips, 0);
                                        }

                                        @Override
                                        public void onGuarantee(String permission, int position) {
                                           writeLogToFile();
                                        }
                                    });
                        }
                    }).show();
        } else {
            writeLogToFile();
        }
    }

    private void writeLogToFile() {
        // The progress dialog opens on the calling thread before the worker starts. Every exit
        // from run hides it: a write failure, an IOException, or success.
        showProgressDialog(com.mm.logic.R.string.common_msg_wait, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The -d flag makes logcat print its current buffer and exit, so the read loop
                    // below ends at end-of-stream instead of blocking.
                    Process process = Runtime.getRuntime().exec("logcat -d");
                    BufferedReader bufferedReader = new BufferedReader(
                            new InputStreamReader(process.getInputStream()));
                    StringBuilder log = new StringBuilder();
                    try {
                        String line;
                        while ((line = bufferedReader.readLine()) != null) {
                            // The whole log is built up in one StringBuilder, so memory use grows
                            // with the size of the log buffer.
                            log.append(line + "\n");
                        }
                    } finally {
                        // The reader is closed and the process destroyed even when reading throws.
                        // That exception then reaches the outer IOException catch.
                        bufferedReader.close();
                        process.destroy();
                    }
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
                    // The name has one-second resolution, for example log_ followed by
                    // yyyy-MM-dd-HH-mm-ss and .txt. Two exports in the same second share a name,
                    // and the second FileOutputStream overwrites the first.
                    String fileName = "log_" + sdf.format(new Date()) + ".txt";
                    String logPath = SDCardUtil.getAppSDCardPath() + "/DMSS/log/";
                    File file = new File(logPath);
                    // If the folder can't be created, opening the stream below throws, and the
                    // inner catch hides the dialog and returns.
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    // The path is declared final so the UI-thread Runnable can capture it.
                    final String logFilePath = logPath + fileName;
                    try {
                        OutputStream outputStream = new FileOutputStream(logFilePath);
                        try {
                            // getBytes() encodes the text with the platform default charset.
                            outputStream.write(log.toString().getBytes());
                            outputStream.flush();
                        } finally {
                            outputStream.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        hideProgressDialog();
                        return;
                    }
                    hideProgressDialog();
                    showToast("#导出日志成功");
                    // The TextView is updated through runOnUiThread because this code runs on the
                    // worker thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            logPathView.setText(logFilePath);
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                    hideProgressDialog();
                }
            }
        }).start();
    }
}
