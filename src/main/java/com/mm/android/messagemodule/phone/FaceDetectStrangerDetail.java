/*
 * Shows the detail page for a face comparison or face detection alarm message, taking every value
 * from a "::"-separated message string passed in the launching intent. onCreate picks a layout,
 * initViews binds widgets and listeners, and loadDetail then parses the message, fills the text
 * and attribute icons, and starts image loading. Images come either from per-image download tasks
 * that call back into this activity, or, for notification and list entries, from a cloud
 * downloader that runs on a background thread and reports to a handler. Every downloaded path is
 * appended to imagePaths, and stored indices let a tap open ImageActivity at the matching picture.
 */
package com.mm.android.messagemodule.phone;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.common.FaceDownLoadCaptureTask;
import com.mm.android.messagemodule.common.FaceDownLoadDataBaseTask;
import com.mm.android.messagemodule.common.FaceDownLoadOriCapTask;
import com.mm.android.messagemodule.common.RemoteDownLoadTask;
import com.mm.android.messagemodule.phone.image.ImageActivity;
import com.mm.android.messagemodulebase.dispatcher.CloudPicDownDispatcher;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.LoadImageView;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.db.PushMsgManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the result callbacks of the capture, database, original-capture and remote download
 * tasks, so each task that is given "this" reports back here.
 */
public class FaceDetectStrangerDetail extends BaseMvpActivity implements View.OnClickListener, FaceDownLoadCaptureTask.FaceDownLoadCaptureResult, FaceDownLoadDataBaseTask.FaceDownLoadDataBaseResult, FaceDownLoadOriCapTask.FaceDownLoadOriCapResult, RemoteDownLoadTask.RemoteDownLoadResult {

    private TextView titleCenterText;
    private LoadImageView capturePicView;
    private LoadImageView dataBasePicView;
    private LoadImageView originalPicView;
    private LoadImageView fdPicView;
    private View fcPicLayout;
    private TextView timeText;
    private TextView deviceNameText;
    private TextView stateText;
    private TextView similarityText;
    /**
     * Raw time field temp[4]; reloads reuse it as a task argument, and it builds the cloud
     * download key.
     */
    private String pushTime;
    private String pushMsg;
    /**
     * Looked up from the whole message in loadDetail; stays 0 if that lookup throws, because the
     * exception is caught there.
     */
    private int alarmKey;
    /**
     * Image parameters kept from temp[10], temp[11] and temp[12], so the reload methods can
     * restart a download without parsing the message again.
     */
    private String captureParam;
    private String dataBaseParam;
    private String originalParam;
    /**
     * Resolved from temp[1] in loadDetail; stays null if temp[1] is not a number.
     */
    private Device device;
    /**
     * Created on first use and reused on later taps of the result button.
     */
    private Dialog resultDialog;
    private TextView personNameText;
    private TextView personAgeText;
    private ImageView genderIcon;
    private View glassesIcon;
    private ImageView expressionIcon;
    private View maskIcon;
    private View beardIcon;
    private View personInfoLayout;
    /**
     * Local path of each successfully loaded picture, in arrival order; passed whole to
     * ImageActivity, with one of the index fields below as the start position. Reloads append
     * again, so one picture can appear more than once.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Indices into imagePaths, -1 until the related picture has loaded; click listeners ignore
     * taps while an index is -1. Each later success overwrites its index with the newest position.
     */
    private int smallImageIndex = -1;
    private int dataBaseImageIndex = -1;
    private int bigImageIndex = -1;
    /**
     * True when temp[12] is empty or the text "null".
     */
    private boolean hasNoOriginalPic = false;
    /**
     * Local directory given to the cloud downloader as its save target.
     */
    private final String facePicPath = SDCardUtil.getFacePicPath();
    private boolean isFaceDetection;
    /**
     * Set from intent extras; if either one is true, all loading and reloading moves from the
     * per-image tasks to loadCloudImages.
     */
    private boolean isNotifyFaceType;
    private boolean isListFaceType;
    /**
     * Image description values, read from the message info object or from the JSON in temp[24],
     * and passed unchanged to CloudPicDownDispatcher.
     */
    private String srcImageArray;
    private String imageDescOffset;

    /**
     * Base class hooks are left empty; the layout and views are set up directly in onCreate
     * instead.
     */
    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initLayout() {
    }

    @Override
    protected void initPresenter() {
    }

    /**
     * Chooses the layout, then binds views and loads the message.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On tablets the layout depends on the FaceDetection extra; phones use a single layout for
        // both modes.
        if (ProviderManager.getDMSSLocalDataProvider().isPad()) {
            isFaceDetection = getIntent().getBooleanExtra("FaceDetection", false);
            if (isFaceDetection) {
                setContentView(R.layout.message_module_face_detect_stranger_detail_pad);
            } else {
                setContentView(R.layout.message_module_face_detect_stranger_detail_pad3);
            }
        } else {
            setContentView(R.layout.message_module_face_detect_stranger_detail);
        }
        // initViews must run before loadDetail, which writes into the views it finds.
        initViews();
        loadDetail();
    }

    /**
     * Binds widgets, wires the back, reload and tap listeners, and hides playback. Each reload
     * listener restarts only the download for its own picture; the fd view shares reloadCapturePic
     * with the capture view because both show the capture image.
     */
    private void initViews() {
        View backBtn = findViewById(R.id.title_left_image);
        backBtn.setBackgroundResource(R.drawable.title_back_btn_s);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleCenterText = (TextView) findViewById(R.id.title_center);
        titleCenterText.setText(getString(R.string.push_detail));
        dataBasePicView = (LoadImageView) findViewById(R.id.dataBase_pic);
        dataBasePicView.setImageViewScaleType(ImageView.ScaleType.FIT_XY);
        // LoadImageView calls this when the user taps it after a failed load has put it into its
        // reload state.
        dataBasePicView.setReloadClick(new LoadImageView.ReloadClickListener() {

            @Override
            public void onReloadClick() {
                reloadDataBasePic();
            }
        });
        capturePicView = (LoadImageView) findViewById(R.id.capture_pic);
        capturePicView.setImageViewScaleType(ImageView.ScaleType.FIT_XY);
        capturePicView.setReloadClick(new LoadImageView.ReloadClickListener() {

            @Override
            public void onReloadClick() {
                reloadCapturePic();
            }
        });
        deviceNameText = (TextView) findViewById(R.id.device_name);
        stateText = (TextView) findViewById(R.id.state);
        similarityText = (TextView) findViewById(R.id.similarity);
        timeText = (TextView) findViewById(R.id.time);
        originalPicView = (LoadImageView) findViewById(R.id.original_pic);
        originalPicView.setImageViewScaleType(ImageView.ScaleType.FIT_CENTER);
        originalPicView.setReloadClick(new LoadImageView.ReloadClickListener() {

            @Override
            public void onReloadClick() {
                reloadOriginalPic();
            }
        });
        personNameText = (TextView) findViewById(R.id.person_name);
        personAgeText = (TextView) findViewById(R.id.person_age);
        genderIcon = (ImageView) findViewById(R.id.activity_face_detect_man);
        glassesIcon = findViewById(R.id.activity_face_detect_glasses);
        expressionIcon = (ImageView) findViewById(R.id.activity_face_detect_smile);
        maskIcon = findViewById(R.id.activity_face_detect_mask);
        beardIcon = findViewById(R.id.activity_face_detect_beard);
        personInfoLayout = findViewById(R.id.person_info);
        fcPicLayout = findViewById(R.id.fc_pic);
        fdPicView = (LoadImageView) findViewById(R.id.fd_pic);
        fdPicView.setImageViewScaleType(ImageView.ScaleType.FIT_XY);
        fdPicView.setReloadClick(new LoadImageView.ReloadClickListener() {

            @Override
            public void onReloadClick() {
                reloadCapturePic();
            }
        });
        // On tablets in face detection mode, the two visible pictures are fitted inside their
        // bounds rather than stretched.
        if (ProviderManager.getDMSSLocalDataProvider().isPad()) {
            if (isFaceDetection) {
                fdPicView.setImageViewScaleType(ImageView.ScaleType.FIT_CENTER);
                originalPicView.setImageViewScaleType(ImageView.ScaleType.FIT_CENTER);
            }
        }
        // Opens the full-screen viewer over all loaded paths, starting at the capture picture; a
        // tap does nothing until that picture has loaded.
        capturePicView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (smallImageIndex != -1) {
                    Intent intent = new Intent();
                    intent.putExtra("index", smallImageIndex);
                    intent.putExtra("paths", imagePaths);
                    intent.setClass(FaceDetectStrangerDetail.this, ImageActivity.class);
                    startActivityForResult(intent, 0);
                }
            }
        });
        dataBasePicView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dataBaseImageIndex != -1) {
                    Intent intent = new Intent();
                    intent.putExtra("index", dataBaseImageIndex);
                    intent.putExtra("paths", imagePaths);
                    intent.setClass(FaceDetectStrangerDetail.this, ImageActivity.class);
                    startActivityForResult(intent, 0);
                }
            }
        });
        originalPicView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (bigImageIndex != -1) {
                    Intent intent = new Intent();
                    intent.putExtra("index", bigImageIndex);
                    intent.putExtra("paths", imagePaths);
                    intent.setClass(FaceDetectStrangerDetail.this, ImageActivity.class);
                    startActivityForResult(intent, 0);
                }
            }
        });
        // The four buttons share onClick, which dispatches by view id.
        findViewById(R.id.playback).setOnClickListener(this);
        findViewById(R.id.picture).setOnClickListener(this);
        findViewById(R.id.live).setOnClickListener(this);
        findViewById(R.id.face_detect_result).setOnClickListener(this);
        // The playback entry is hidden and the live button gets a different label.
        findViewById(R.id.playback).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.live_text)).setText(R.string.view_view);
    }

    /**
     * Parses pushMsg on "::" and reads fixed positions: 1 device id, 2 channel number, 4 time, 9
     * similarity, 10 to 12 image parameters, 13 name, 14 device name, 17 stranger flag, 18 to 23
     * face attributes, and 24 JSON for notify-type entries. The message needs at least 24 fields,
     * or 25 for the notify type, or indexing throws.
     */
    private void loadDetail() {
        Intent intent = getIntent();
        isFaceDetection = intent.getBooleanExtra("FaceDetection", false);
        pushMsg = getIntent().getStringExtra("msg");
        String[] temp = pushMsg.split("::");
        // Face detection mode hides the person info block and the comparison pictures and shows
        // the single fd picture; comparison mode does the reverse.
        titleCenterText.setText(getString(isFaceDetection ? R.string.push_type_face_detection : R.string.push_type_face_comparison));
        personInfoLayout.setVisibility(isFaceDetection ? View.GONE : View.VISIBLE);
        fcPicLayout.setVisibility(isFaceDetection ? View.GONE : View.VISIBLE);
        fdPicView.setVisibility(isFaceDetection ? View.VISIBLE : View.GONE);
        // Any value other than "man", including an empty one, shows the woman icon; the alpha set
        // further down dims it when the field is empty or "null". Other attribute icons are opaque
        // when present and dimmed to 0.25 alpha when absent.
        genderIcon.setImageResource("man".equalsIgnoreCase(temp[18]) ? R.drawable.message_body_face_contrast_man_n : R.drawable.message_body_face_contrast_woman_n);
        glassesIcon.setAlpha("WearGlasses".equalsIgnoreCase(temp[20]) ? 1f : 0.25f);
        // Happy and Smile share the smile icon, Calmness and Neutral share the calm icon, and any
        // value not listed falls to the "other" icon; matching is case-sensitive.
        if ("Anger".equals(temp[21])) {
            expressionIcon.setImageResource(R.drawable.message_body_face_contrast_anger_n);
        } else if ("Sadness".equals(temp[21])) {
            expressionIcon.setImageResource(R.drawable.message_body_face_contrast_sad_n);
        } else if ("Disgust".equals(temp[21])) {
            expressionIcon.setImageResource(R.drawable.message_body_face_contrast_hate_n);
        } else if ("Fear".equals(temp[21])) {
            expressionIcon.setImageResource(R.drawable.message_body_face_contrast_scare_n);
        } else if ("Surprise".equals(temp[21])) {
            expressionIcon.setImageResource(R.drawable.message_body_face_contrast_amazed_n);
        } else if ("Calmness".equals(temp[21]) || "Neutral".equals(temp[21])) {
            expressionIcon.setImageResource(R.drawable.message_body_face_contrast_calm_n);
        } else if ("Happy".equals(temp[21])) {
            expressionIcon.setImageResource(R.drawable.message_body_face_contrast_smile_n);
        } else if ("Confused".equals(temp[21])) {
            expressionIcon.setImageResource(R.drawable.message_body_face_contrast_confused_n);
        } else if ("Smile".equals(temp[21])) {
            expressionIcon.setImageResource(R.drawable.message_body_face_contrast_smile_n);
        } else {
            expressionIcon.setImageResource(R.drawable.message_body_face_contrast_other_n);
        }
        // Mask and beard count as present only when their field is exactly "2".
        maskIcon.setAlpha("2".equals(temp[22]) ? 1f : 0.25f);
        beardIcon.setAlpha("2".equals(temp[23]) ? 1f : 0.25f);
        genderIcon.setAlpha("".equals(temp[18]) || "null".equals(temp[18]) ? 0.25f : 1);
        // A failure here, such as a non-numeric device id, is printed and skipped; the finally
        // block still fills in the rest of the page.
        try {
            alarmKey = PushMsgManager.getInstance().getAlarmKey(pushMsg);
            LogHelper.d("blue", "face pic alarmKey = " + alarmKey, null);
            int devId = Integer.valueOf(temp[1]);
            int chnId = Integer.valueOf(temp[2]);
            // The device name from temp[14] is shown only if the channel exists locally; the cloud
            // branch below sets it without this check.
            if (ChannelManager.instance().getChannelByDIDAndNum(devId, chnId) != null) {
                deviceNameText.setText(temp[14]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Keeps everything after the first hyphen; with no hyphen, indexOf gives -1, so
            // substring(0) keeps the whole value.
            String timeTemp = temp[4].substring(temp[4].indexOf("-") + 1);
            timeText.setText(timeTemp);
            // Strangers ("1" in temp[17]) hide the similarity. Otherwise comparison mode shows
            // temp[9] with a percent sign, so "87" becomes "87%". Face detection leaves the
            // layout's visibility unchanged.
            if ("1".equals(temp[17])) {
                similarityText.setVisibility(View.GONE);
            } else if (!isFaceDetection) {
                similarityText.setVisibility(View.VISIBLE);
                similarityText.setText(temp[9] + "%");
            }
            // The literal text "null" in the name field shows a no-name label; an empty or "null"
            // age shows "0".
            personNameText.setText(temp[13].equals("null") ? getString(R.string.common_no_name) : temp[13]);
            personAgeText.setText("".equals(temp[19]) || "null".equals(temp[19]) ? "0" : temp[19]);
            stateText.setText("1".equals(temp[17]) ? R.string.common_stranger : R.string.common_normal);
            // In its own try, so a non-numeric temp[1] leaves device null without stopping the
            // steps below.
            try {
                device = DeviceManager.instance().getDeviceByID(Integer.valueOf(temp[1]));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            hasNoOriginalPic = temp[12].isEmpty() || temp[12].equals("null") ? true : false;
            pushTime = temp[4];
            isNotifyFaceType = getIntent().getBooleanExtra("notifyFaceType", false);
            isListFaceType = getIntent().getBooleanExtra("listFaceType", false);
            // Without either type extra, each picture is fetched by its own task on a new cached
            // thread pool. Comparison mode starts three tasks; detection mode starts two and skips
            // the database picture.
            if (!isNotifyFaceType && !isListFaceType) {
                captureParam = temp[10];
                dataBaseParam = temp[11];
                originalParam = temp[12];
                if (!isFaceDetection) {
                    capturePicView.setLoading();
                    new FaceDownLoadCaptureTask(device, alarmKey, temp[10], temp[4], this).executeOnExecutor(Executors.newCachedThreadPool());
                    dataBasePicView.setLoading();
                    new FaceDownLoadDataBaseTask(device, alarmKey, temp[11], temp[4], this).executeOnExecutor(Executors.newCachedThreadPool());
                    originalPicView.setLoading();
                    new FaceDownLoadOriCapTask(device, alarmKey, temp[12], temp[4], this).executeOnExecutor(Executors.newCachedThreadPool());
                } else {
                    fdPicView.setLoading();
                    new FaceDownLoadCaptureTask(device, alarmKey, temp[10], temp[4], this).executeOnExecutor(Executors.newCachedThreadPool());
                    originalPicView.setLoading();
                    new FaceDownLoadOriCapTask(device, alarmKey, temp[12], temp[4], this).executeOnExecutor(Executors.newCachedThreadPool());
                }
            } else {
                // Notification and list entries take their images from cloud storage instead.
                deviceNameText.setText(temp[14]);
                loadCompareInfo(isNotifyFaceType, isListFaceType, temp);
            }
        }
        // When opened from a notification, changes one "0" field to "1" and stores the rebuilt
        // message in the "pushMessage" preferences under the key in temp[7]. FaceComparision
        // messages with more than 17 fields, and FaceDetection messages with more than 10, use
        // position length-9, which is index 16 for 25 fields. Other messages check length-2, then
        // length-3, then length-5, and change only the first "0" found.
        if (getIntent().getBooleanExtra("isFromNotification", false)) {
            SharedPreferences sp = getSharedPreferences("pushMessage", 0);
            String key = temp[7];
            if (!temp[3].contains("FaceComparision") || temp.length <= 17) {
                if (temp[3].equals("FaceDetection") && temp.length > 10) {
                    if ("0".equals(temp[temp.length - 9])) {
                        temp[temp.length - 9] = "1";
                    }
                } else if ("0".equals(temp[temp.length - 2])) {
                    temp[temp.length - 2] = "1";
                } else if ("0".equals(temp[temp.length - 3])) {
                    temp[temp.length - 3] = "1";
                } else if ("0".equals(temp[temp.length - 5])) {
                    temp[temp.length - 5] = "1";
                }
            } else {
                if ("0".equals(temp[temp.length - 9])) {
                    temp[temp.length - 9] = "1";
                }
            }

            // Appends "::" after every field, then drops the last two characters, so the result
            // has the same separators as the input.
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < temp.length; i++) {
                sb.append(temp[i]).append("::");
            }
            sb.delete(sb.length() - 2, sb.length());
            String value = sb.toString();
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(key, value);
            // commit writes synchronously before returning.
            editor.commit();
        }
    }

    /**
     * List entries read the image values from the serialized message object extra; notification
     * entries parse them from the JSON in temp[24]. If that JSON is malformed, the error is
     * printed and no cloud download starts.
     */
    private void loadCompareInfo(boolean isNotifyFaceType, boolean isListFaceType, String[] temp) {
        if (isListFaceType) {
            UniAlarmMessageInfo uniAlarmMessageInfo = (UniAlarmMessageInfo) getIntent().getSerializableExtra("messageInfo");
            srcImageArray = uniAlarmMessageInfo.getSrcImageArray();
            imageDescOffset = uniAlarmMessageInfo.getImageDescOffset();
            loadCloudImages();
        }
        if (isNotifyFaceType) {
            String str = temp[24];
            try {
                JSONObject json = new JSONObject(str);
                srcImageArray = json.getString("srcImageArray");
                imageDescOffset = json.getString("imageDescOffset");
                loadCloudImages();
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Downloads the pictures through CloudPicDownDispatcher on a background thread made by
     * RxThread; the dispatcher reports to the handler, which updates the views. A reload tap on
     * any cloud picture calls this again and fetches every picture for the mode.
     */
    private void loadCloudImages() {
        if (!isFaceDetection) {
            capturePicView.setLoading();
            dataBasePicView.setLoading();
            originalPicView.setLoading();
        } else {
            fdPicView.setLoading();
            originalPicView.setLoading();
        }
        final LCBusinessHandler handler = new LCBusinessHandler() {

            @Override
            public void handleBusiness(Message msg) {
                // Message code 1 carries a map from image description key to local file path.
                // Every view is first set to reload, and only views whose key is found switch to
                // showing their file, so a picture missing from the map stays tappable for a
                // retry.
                if (msg.what == 1) {
                    HashMap<String, String> resultMap = (HashMap<String, String>) msg.obj;
                    if (!isFaceDetection) {
                        capturePicView.setReload();
                        dataBasePicView.setReload();
                        originalPicView.setReload();
                        for (Map.Entry<String, String> entry : resultMap.entrySet()) {
                            // Keys match by substring, so any key that contains the name counts.
                            if (entry.getKey().contains("smallImageInfo")) {
                                capturePicView.setShowImg();
                                capturePicView.setImageURI(Uri.fromFile(new File(entry.getValue())));
                                imagePaths.add(entry.getValue());
                                smallImageIndex = imagePaths.size() - 1;
                            }
                            if (entry.getKey().contains("bigImageInfo")) {
                                originalPicView.setShowImg();
                                originalPicView.setImageURI(Uri.fromFile(new File(entry.getValue())));
                                imagePaths.add(entry.getValue());
                                bigImageIndex = imagePaths.size() - 1;
                            }
                            if (entry.getKey().contains("baseImageInfo")) {
                                dataBasePicView.setShowImg();
                                dataBasePicView.setImageURI(Uri.fromFile(new File(entry.getValue())));
                                imagePaths.add(entry.getValue());
                                dataBaseImageIndex = imagePaths.size() - 1;
                            }
                        }
                    } else {
                        fdPicView.setReload();
                        originalPicView.setReload();
                        for (Map.Entry<String, String> entry : resultMap.entrySet()) {
                            // Face detection entries use "default1" for the face picture and
                            // "default0" for the full picture.
                            if (entry.getKey().contains("default1")) {
                                fdPicView.setShowImg();
                                fdPicView.setImageURI(Uri.fromFile(new File(entry.getValue())));
                                imagePaths.add(entry.getValue());
                                smallImageIndex = imagePaths.size() - 1;
                            }
                            if (entry.getKey().contains("default0")) {
                                originalPicView.setShowImg();
                                originalPicView.setImageURI(Uri.fromFile(new File(entry.getValue())));
                                imagePaths.add(entry.getValue());
                                bigImageIndex = imagePaths.size() - 1;
                            }
                        }
                    }
                } else {
                    // Any other message code is a failure; every view of the current mode becomes
                    // reloadable.
                    if (!isFaceDetection) {
                        capturePicView.setReload();
                        dataBasePicView.setReload();
                        originalPicView.setReload();
                    } else {
                        fdPicView.setReload();
                        originalPicView.setReload();
                    }
                }
            }
        };
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // The download key is pushTime with spaces, colons and hyphens removed, followed
                // by the device IP; "12-34 56:78" becomes "12345678" plus the IP. This needs a
                // non-null device.
                String key = pushTime.replace(" ", "").replace(":", "").replace("-", "") + device.getIp();
                CloudPicDownDispatcher dispatcher = new CloudPicDownDispatcher(device.getIp(), imageDescOffset, srcImageArray, facePicPath, key, handler);
                dispatcher.startDownload();
            }
        };
        new RxThread().createThread(baseRxOnSubscribe);
    }

    /**
     * Uses the per-image task when neither type extra is set and a full cloud reload otherwise;
     * the database and original reloads below follow the same rule.
     */
    private void reloadCapturePic() {
        if (!isNotifyFaceType && !isListFaceType) {
            if (!isFaceDetection) {
                capturePicView.setLoading();
            } else {
                fdPicView.setLoading();
            }
            new FaceDownLoadCaptureTask(device, alarmKey, captureParam, pushTime, this).executeOnExecutor(Executors.newCachedThreadPool());
        } else {
            loadCloudImages();
        }
    }

    private void reloadDataBasePic() {
        if (!isNotifyFaceType && !isListFaceType) {
            dataBasePicView.setLoading();
            new FaceDownLoadDataBaseTask(device, alarmKey, dataBaseParam, pushTime, this).executeOnExecutor(Executors.newCachedThreadPool());
        } else {
            loadCloudImages();
        }
    }

    private void reloadOriginalPic() {
        if (!isNotifyFaceType && !isListFaceType) {
            originalPicView.setLoading();
            new FaceDownLoadOriCapTask(device, alarmKey, originalParam, pushTime, this).executeOnExecutor(Executors.newCachedThreadPool());
        } else {
            loadCloudImages();
        }
    }

    /**
     * Sets the capture and database pictures to half of the picture area's measured height minus
     * 7dp; a 400px area at density 2 gives (400 - 14) / 2 = 193px width for each. Face detection
     * layouts are not changed.
     */
    private void adjustPicSize() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int deviceWidth = dm.widthPixels;
        if (!isFaceDetection) {
            View picArea = findViewById(R.id.pic_area);
            int picWidth = (picArea.getMeasuredHeight() - UIUtils.dip2px(this, 7f)) / 2;
            LinearLayout.LayoutParams dbLayoutParams = (LinearLayout.LayoutParams) dataBasePicView.getLayoutParams();
            dbLayoutParams.width = picWidth;
            dataBasePicView.setLayoutParams(dbLayoutParams);
            LinearLayout.LayoutParams cpLayoutParams = (LinearLayout.LayoutParams) capturePicView.getLayoutParams();
            cpLayoutParams.width = picWidth;
            capturePicView.setLayoutParams(cpLayoutParams);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs on every focus change on tablets, when the views have been measured, so the picture
        // area height is available.
        if (ProviderManager.getDMSSLocalDataProvider().isPad()) {
            adjustPicSize();
        }
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Combined result for all three pictures, where 0 means success. A capture or database failure
     * shows a no-picture image rather than a reload state, and an original failure changes
     * nothing. In face detection mode, a database success redraws the fd view with the capture
     * path, not the database file.
     */
    @Override
    public void onDownloadFinished(int captureRet, int dataBaseRet, int oriRet, String capturePicPath, String dataBasePicPath, String oriPicPath) {
        if (captureRet == 0 && capturePicPath != null) {
            if (!isFaceDetection) {
                capturePicView.setImageURI(Uri.fromFile(new File(capturePicPath)));
            } else {
                fdPicView.setImageURI(Uri.fromFile(new File(capturePicPath)));
            }
            if (imagePaths == null) {
                imagePaths = new ArrayList<>();
            }
            imagePaths.add(capturePicPath);
            smallImageIndex = imagePaths.size() - 1;
        } else {
            capturePicView.setImageResource(R.drawable.message_body_face_contrast_nopicture_n);
        }
        if (dataBaseRet == 0 && dataBasePicPath != null) {
            if (!isFaceDetection) {
                dataBasePicView.setImageURI(Uri.fromFile(new File(dataBasePicPath)));
            } else if (capturePicPath != null) {
                fdPicView.setImageURI(Uri.fromFile(new File(capturePicPath)));
            }
            if (imagePaths == null) {
                imagePaths = new ArrayList<>();
            }
            imagePaths.add(dataBasePicPath);
            dataBaseImageIndex = imagePaths.size() - 1;
        } else {
            dataBasePicView.setImageResource(R.drawable.message_body_face_contrast_nopicture_n);
        }
        if (oriRet == 0 && oriPicPath != null) {
            originalPicView.setImageURI(Uri.fromFile(new File(oriPicPath)));
            if (imagePaths == null) {
                imagePaths = new ArrayList<>();
            }
            imagePaths.add(oriPicPath);
            bigImageIndex = imagePaths.size() - 1;
        }
    }

    /**
     * Playback, picture and live map to pushType 0, 1 and 2 and route to the playback and preview
     * screen with the original message and linked channel numbers; the result button opens the
     * attribute dialog.
     */
    @Override
    public void onClick(View v) {
        int type = 0;
        if (v.getId() == R.id.playback) {
            type = 0;
        } else if (v.getId() == R.id.picture) {
            type = 1;
        } else if (v.getId() == R.id.live) {
            type = 2;
        }
        if (v.getId() == R.id.playback || v.getId() == R.id.live || v.getId() == R.id.picture) {
            Bundle bundle = new Bundle();
            bundle.putString("msg", getIntent().getStringExtra("msg"));
            bundle.putInt("pushType", type);
            bundle.putIntArray("linkChannelNums", getIntent().getIntArrayExtra("linkChannelNums"));
            ARouter.getInstance().build("/playModule/activity/MessagePlayBackAndPreviewActivity").with(bundle).navigation();
        }
        if (v.getId() == R.id.face_detect_result) {
            showResultDialog();
        }
    }

    /**
     * requestWindowFeature has to come before any content is set, so it runs only when the dialog
     * is created. Each call dismisses the dialog, rebuilds the view from pushMsg and shows it
     * again.
     */
    private void showResultDialog() {
        if (null == resultDialog) {
            resultDialog = new Dialog(FaceDetectStrangerDetail.this);
            resultDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            resultDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        resultDialog.dismiss();
        View resultView = buildResultView(pushMsg);
        resultDialog.setContentView(resultView);
        resultDialog.show();

    }

    /**
     * Builds the attribute popup from the same fields loadDetail reads, using the highlighted
     * drawables and text labels; mask and beard again count only when the field is "2".
     */
    private View buildResultView(String pushMsg) {
        View view = LayoutInflater.from(FaceDetectStrangerDetail.this).inflate(R.layout.message_module_layout_face_result_intro, null);
        String[] temp = pushMsg.split("::");
        ImageView gender_icon = (ImageView) view.findViewById(R.id.gender_icon);
        gender_icon.setImageResource("man".equalsIgnoreCase(temp[18]) ? R.drawable.message_body_face_contrast_man_h : R.drawable.message_body_face_contrast_woman_h);
        TextView gender = (TextView) view.findViewById(R.id.gender);
        gender.setText("man".equalsIgnoreCase(temp[18]) ? R.string.face_result_sex_man : R.string.face_result_sex_woman);
        TextView glasses = (TextView) view.findViewById(R.id.glasses);
        glasses.setText("WearGlasses".equals(temp[20]) ? R.string.face_result_has_glasses : R.string.face_result_no_glasses);
        ImageView expression_icon = (ImageView) view.findViewById(R.id.expression_icon);
        TextView expression = (TextView) view.findViewById(R.id.expression);
        if ("Anger".equals(temp[21])) {
            expression.setText(R.string.face_result_expression_angry);
            expression_icon.setImageResource(R.drawable.message_body_face_contrast_anger);
        } else if ("Sadness".equals(temp[21])) {
            expression.setText(R.string.face_result_expression_sad);
            expression_icon.setImageResource(R.drawable.message_body_face_contrast_sad);
        } else if ("Disgust".equals(temp[21])) {
            expression.setText(R.string.face_result_expression_disgusted);
            expression_icon.setImageResource(R.drawable.message_body_face_contrast_hate);
        } else if ("Fear".equals(temp[21])) {
            expression.setText(R.string.face_result_expression_scared);
            expression_icon.setImageResource(R.drawable.message_body_face_contrast_scare);
        } else if ("Surprise".equals(temp[21])) {
            expression.setText(R.string.face_result_expression_surprised);
            expression_icon.setImageResource(R.drawable.message_body_face_contrast_amazed);
        } else if ("Calmness".equals(temp[21]) || "Neutral".equals(temp[21])) {
            expression.setText(R.string.face_result_expression_calm);
            expression_icon.setImageResource(R.drawable.message_body_face_contrast_calm);
        } else if ("Happy".equals(temp[21])) {
            expression.setText(R.string.face_result_expression_happy);
            expression_icon.setImageResource(R.drawable.message_body_face_contrast_smile);
        } else if ("Confused".equals(temp[21])) {
            expression.setText(R.string.face_result_expression_confused);
            expression_icon.setImageResource(R.drawable.message_body_face_contrast_confused);
        } else if ("Smile".equals(temp[21])) {
            expression.setText(R.string.face_result_expression_smile);
            expression_icon.setImageResource(R.drawable.message_body_face_contrast_smile);
        } else {
            expression.setText(R.string.face_result_expression_other);
            expression_icon.setImageResource(R.drawable.message_body_face_contrast_other);
        }
        TextView masks = (TextView) view.findViewById(R.id.masks);
        masks.setText("2".equals(temp[22]) ? R.string.face_result_masks_have : R.string.face_result_masks_no);
        TextView beard = (TextView) view.findViewById(R.id.beard);
        beard.setText("2".equals(temp[23]) ? R.string.face_result_beard_have : R.string.face_result_beard_no);
        return view;
    }

    /**
     * On success, shows the capture picture in the view the current mode uses and records its
     * index; on failure, turns that view into its reload state.
     */
    @Override
    public void onCaptureResult(int ret, String localPath) {
        if (ret == 0 && localPath != null) {
            if (!isFaceDetection) {
                capturePicView.setShowImg();
                capturePicView.setImageURI(Uri.fromFile(new File(localPath)));
            } else {
                fdPicView.setShowImg();
                fdPicView.setImageURI(Uri.fromFile(new File(localPath)));
            }
            if (imagePaths == null) {
                imagePaths = new ArrayList<>();
            }
            imagePaths.add(localPath);
            smallImageIndex = imagePaths.size() - 1;
        } else {
            if (!isFaceDetection) {
                capturePicView.setReload();
            } else {
                fdPicView.setReload();
            }
        }
    }

    /**
     * In face detection mode the database picture is recorded in imagePaths but not shown, because
     * that view is hidden.
     */
    @Override
    public void onDataBaseResult(int ret, String localPath) {
        if (ret == 0 && localPath != null) {
            if (!isFaceDetection) {
                dataBasePicView.setShowImg();
                dataBasePicView.setImageURI(Uri.fromFile(new File(localPath)));
            }
            if (imagePaths == null) {
                imagePaths = new ArrayList<>();
            }
            imagePaths.add(localPath);
            dataBaseImageIndex = imagePaths.size() - 1;
        } else {
            dataBasePicView.setReload();
        }
    }

    /**
     * Result for the original picture; follows the same pattern as the capture callback.
     */
    @Override
    public void onDownloaded(int ret, String localPath) {
        if (ret == 0 && localPath != null) {
            originalPicView.setShowImg();
            originalPicView.setImageURI(Uri.fromFile(new File(localPath)));
            if (imagePaths == null) {
                imagePaths = new ArrayList<>();
            }
            imagePaths.add(localPath);
            bigImageIndex = imagePaths.size() - 1;
        } else {
            originalPicView.setReload();
        }
    }
}
