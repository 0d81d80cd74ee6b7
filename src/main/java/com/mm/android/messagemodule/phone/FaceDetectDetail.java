/*
 * Shows the detail page of one face-match push message. The "::"-separated message from the intent
 * is split into fields that fill the text views, and a RemoteDownLoadTask fetches up to three
 * pictures. Its callback fills the image views and records where each downloaded file sits in a
 * shared path list, and tapping a picture opens ImageActivity at that position. When the page is
 * opened from a notification, the message is also rewritten with its unread flag set and saved
 * back to the "pushMessage" preferences. showMessage must set originalPicNull before the download
 * starts, because onDownloadFinished reads it to tell a missing original from a failed download.
 */
package com.mm.android.messagemodule.phone;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.common.RemoteDownLoadTask;
import com.mm.android.messagemodule.phone.image.ImageActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.db.PushMsgManager;

import java.io.File;
import java.util.ArrayList;

public class FaceDetectDetail extends BaseMvpActivity implements RemoteDownLoadTask.RemoteDownLoadResult {
    private ImageView atDataBasePic;
    private ImageView atCapturePic;
    private TextView tvDeviceInfo;
    private TextView tvSimilar;
    private TextView tvAtDataBaseName;
    private TextView tvTime;

    private TextView original_loss; // 已经没有原图了，需要在界面显示提示语
    private ImageView originalPic;
    private TextView personInformation; // 添加人员信息显示

    /**
     * Each index is the picture's position in paths, or -1 while that picture has no local file;
     * the click listeners ignore taps while it is -1.
     */
    private int capturePicIndex = -1; private int atDatabasePicIndex = -1; private int originalPicIndex = -1;
    private Device device;
    /**
     * Created lazily in onDownloadFinished; it holds only successfully downloaded files, added in
     * the order capture, database, original, so its size right after an add gives that picture's
     * index.
     */
    private ArrayList<String> paths;
    /**
     * Stays -1 if the lookup in showMessage throws before assigning it, and is passed to the
     * download task either way.
     */
    private int alarmKey = -1;
    /**
     * True when field 12 of the message is empty or the text "null", meaning the message has no
     * original picture at all.
     */
    private boolean originalPicNull = false;
    @Override
    protected void initLayout() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_module_face_detect_detail);
        bindViews();
        showMessage();
    }

    private void bindViews() {
        View back = findViewById(R.id.title_left_image);
        back.setBackgroundResource(R.drawable.title_back_btn_s);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title = (TextView) findViewById(R.id.title_center);
        title.setText(getString(R.string.push_detail));

        atDataBasePic = (ImageView) findViewById(R.id.dataBase_pic);
        atCapturePic = (ImageView) findViewById(R.id.capture_pic);
        tvDeviceInfo = (TextView) findViewById(R.id.device_name);
        tvSimilar = (TextView) findViewById(R.id.similarity);
        tvAtDataBaseName = (TextView) findViewById(R.id.database_name);
        tvTime = (TextView) findViewById(R.id.time);

        original_loss = (TextView) findViewById(R.id.ori_loss);
        originalPic = (ImageView) findViewById(R.id.original_pic);
        personInformation = (TextView) findViewById(R.id.person_name);

        atCapturePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The whole list goes with the index so ImageActivity can show every downloaded
                // picture, starting from the tapped one.
                if (capturePicIndex != -1 ) {
                    Intent intent = new Intent();
                    intent.putExtra("index", capturePicIndex);
                    intent.putExtra("paths", paths);
                    intent.setClass(FaceDetectDetail.this, ImageActivity.class);
                    startActivityForResult(intent, 0);
                }
            }
        });
        atDataBasePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (atDatabasePicIndex != -1 ) {
                    Intent intent = new Intent();
                    intent.putExtra("index", atDatabasePicIndex);
                    intent.putExtra("paths", paths);
                    intent.setClass(FaceDetectDetail.this, ImageActivity.class);
                    startActivityForResult(intent, 0);
                }
            }
        });
        originalPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (originalPicIndex != -1 ) {
                    Intent intent = new Intent();
                    intent.putExtra("index", originalPicIndex);
                    intent.putExtra("paths", paths);
                    intent.setClass(FaceDetectDetail.this, ImageActivity.class);
                    startActivityForResult(intent, 0);
                }
            }
        });
    }

    private void showMessage() {
        String msgBody = getIntent().getStringExtra("msg");
        String msg = msgBody;
        // Field positions used below: 1 device ID, 2 channel number, 3 message type, 4 time, 7
        // preference key, 8 database name, 9 similarity, 10 to 12 download arguments, 13 person
        // name, 14 device name.
        String[] strs = msg.split("::");
        try {
            alarmKey = PushMsgManager.instance().getAlarmKey(msgBody);
            LogHelper.d("blue","face pic alarmKey = "+alarmKey,null);
            // A non-numeric field 1 or 2 throws NumberFormatException, which is caught below; the
            // device line is then left unset, but the finally block still fills the rest.
            int devDICode = Integer.valueOf(strs[1]);
            int videoInchannel = Integer.valueOf(strs[2]);
            boolean isAnalyze = true;
            // The device name is shown only when the local channel table knows this device and
            // channel pair.
            if (ChannelManager.instance().getChannelByDIDAndNum(devDICode, videoInchannel) == null) {
                isAnalyze = false;
            }
            if (isAnalyze) {
                tvDeviceInfo.setText(getString(R.string.capture_device) + " " + strs[14]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            // Keeps the text after the first '-', so "A-10:15:30" becomes "10:15:30"; with no '-',
            // indexOf gives -1, substring(0) runs and the field is kept whole.
            String time = strs[4].substring(strs[4].indexOf("-")+1);
            tvTime.setText(getString(R.string.capture_time)+" "+time);
            tvAtDataBaseName.setText(getString(R.string.dataBase_pic) + " " + strs[8]);
            tvSimilar.setText(getString(R.string.similarity)+" "+ strs[9] + "%");

            // 显示人员信息
            personInformation.setText(getString(R.string.person_name)+" "+strs[13]);

            try {
                // This lookup has its own catch, so a bad ID leaves device null and the task still
                // starts with it.
                device = DeviceManager.instance().getDeviceByID(Integer.valueOf(strs[1]));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // The dialog cannot be cancelled and is hidden only in onDownloadFinished.
            showProgressDialog(R.string.common_msg_wait, false);

            // This is decided before the task starts because onDownloadFinished relies on
            // originalPicNull.
            if (strs[12].isEmpty() || strs[12].equals("null")) {
                original_loss.setVisibility(View.VISIBLE);
                originalPic.setVisibility(View.GONE);
                originalPicNull = true;
            } else {
                original_loss.setVisibility(View.GONE);
                originalPic.setVisibility(View.VISIBLE);
                originalPicNull = false;
            }

            new RemoteDownLoadTask(device, alarmKey,strs[10], strs[11], strs[12], strs[4], this).execute();
        }

        // 把未读改成已读标识
        if(getIntent().getBooleanExtra("isFromNotification",false)){
            SharedPreferences sp = getSharedPreferences("pushMessage", MODE_PRIVATE);
            String msgTime = strs[7];
            // A "FaceComparision" message with more than 17 fields, or a "FaceDetection" message
            // with more than 10, keeps its read flag ninth from the end (index 11 of 20 fields).
            // Other messages are tried at second, third, then fifth from the end, and only the
            // first "0" found becomes "1".
            if(strs[3].contains("FaceComparision")&&strs.length>17||strs[3].equals("FaceDetection")&&strs.length>10){
                if("0".equals(strs[strs.length-9])){
                    strs[strs.length-9] = "1";
                }
            }else{
                if("0".equals(strs[strs.length-2])){
                    strs[strs.length-2] = "1";
                }else{
                    if("0".equals(strs[strs.length-3])){
                        strs[strs.length-3] = "1";
                    }else {
                        if("0".equals(strs[strs.length-5])){
                            strs[strs.length-5] = "1";
                        }
                    }
                }
            }
            // Rejoins the fields with "::"; the delete drops the separator added after the last
            // field, so an unchanged message comes back as the same text.
            StringBuilder sb = new StringBuilder();
            for (int j = 0;j<strs.length;j++) {
                sb.append(strs[j]);
                sb.append("::");
            }
            sb.delete(sb.length()-2,sb.length());
            msgBody = sb.toString();
            SharedPreferences.Editor editor = sp.edit();
            // Stored under field 7, replacing the saved entry for this message; commit writes
            // synchronously on the UI thread.
            editor.putString(msgTime, msgBody);
            editor.commit();//提交
        }

    }
    /**
     * A status of 0 with a non-null path means the file was saved locally; anything else draws the
     * no-picture image instead.
     */
    @Override
    public void onDownloadFinished(int captureLocalPic, int dataBaseLocalPic, int originalLocalPic, String captureInfo, String databaseInfo, String originalInfo) {
        hideProgressDialog();
        if (captureLocalPic != 0 || captureInfo == null) {
            atCapturePic.setImageResource(R.drawable.alarm_body_no_picture_n);
        } else {
            atCapturePic.setImageURI(Uri.fromFile(new File(captureInfo)));
            if (paths == null) {
                paths = new ArrayList<>();
            }
            paths.add(captureInfo);
            // For example, if the capture fails and the database picture succeeds, the database
            // picture gets index 0 and capturePicIndex stays -1.
            capturePicIndex = paths.size() - 1;
        }
        if (dataBaseLocalPic != 0 || databaseInfo == null) {
            atDataBasePic.setImageResource(R.drawable.alarm_body_no_picture_n);
        } else {
            atDataBasePic.setImageURI(Uri.fromFile(new File(databaseInfo)));
            if (paths == null) {
                paths = new ArrayList<>();
            }
            paths.add(databaseInfo);
            atDatabasePicIndex = paths.size() - 1;
        }
        if (originalLocalPic == 0 && originalInfo != null) {
            originalPic.setImageURI(Uri.fromFile(new File(originalInfo)));
            if (paths == null) {
                paths = new ArrayList<>();
            }
            paths.add(originalInfo);
            originalPicIndex = paths.size() - 1;
        } else if (!originalPicNull) { // 比对图nullpicblock无原图时，不是下载失败
            LinearLayout.LayoutParams parentParam = (LinearLayout.LayoutParams) originalPic.getLayoutParams();
            // These margins are pixel values set on the existing layout params before the
            // placeholder is shown.
            parentParam.setMargins(45, 10,45,5);
            originalPic.setImageResource(R.drawable.alarm_body_no_picture_n);
        }

        // One toast covers any failed download; a failed original counts only when the message
        // actually had one.
        if(captureLocalPic != 0
                || dataBaseLocalPic != 0
                || (originalLocalPic != 0 && !originalPicNull)){
            showToastInfo(getString(R.string.device_soft_ap_step7_confirm_error_tips1), Toast.LENGTH_SHORT);
        }
    }



}
