/*
 * Collects a feedback report: free text of up to 1000 characters, an optional email, optional
 * pictures, and device details if the user ticks the agree box. A picture taken or picked through
 * TakePhotoSimple arrives at imageHandler as a Bitmap. It is compressed to JPEG, Base64-encoded
 * and uploaded on an RxThread task, and its returned URL is stored. submitFeedback joins those
 * URLs with the form fields and sends them on another background task, reporting the result
 * through an LCBusinessHandler on the main thread. bitmaps and imageUrls are kept index-aligned,
 * since both grow only on a successful upload and shrink together on delete.
 */
package com.mm.android.phone.help;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.direct.gdmssphone.MyApplication;
import com.mm.android.eventcollectionmodule.JJEvent.Utils.EDeviceUtils;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.UploadImageInfo;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.TakePhotoSimple;
import com.mm.android.mobilecommon.widget.popwindow.PopWindowFactory;
import com.mm.android.phone.adapter.FeedbackAdapter;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.logic.R;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FeedbackActivity extends BaseMvpActivity implements View.OnClickListener {

    private TextView typeView;
    private TextView opinionView;
    private EditText opinionEdit;
    private TextView statisticsView;
    private RecyclerView imageRecyclerView;
    private FeedbackAdapter adapter;
    private View reportView;
    private TakePhotoSimple takePhoto;
    /**
     * Thumbnails shown by the adapter, in the same order as imageUrls.
     */
    private List<Bitmap> bitmaps = new ArrayList<>();
    private EditText emailEdit;
    private TextView agreeView;
    private ImageView agreeSelView;
    /**
     * Toggled by the agree_sel view. It decides in submitFeedback whether system and client info
     * are sent or set to null.
     */
    private boolean agreed;
    /**
     * Caret positions captured in afterTextChanged, used to remove overflow past 1000 characters.
     */
    private int selectionStart, selectionEnd;
    private View picArea;
    /**
     * URLs returned by successful uploads. submitFeedback joins them with commas.
     */
    private List<String> imageUrls = new ArrayList<>();
    private RxThread rxThread;
    /**
     * systemInfo, deviceUuid and clientInfo are filled in submitFeedback on the main thread and
     * then read by the background submit task.
     */
    private String systemInfo = null;
    private String deviceUuid = null;
    private String clientInfo = null;

    /**
     * Receives what == 1 messages carrying a Bitmap, posted from TakePhotoSimple, which is given
     * this handler in initData. Other message codes and null bitmaps are ignored.
     */
    private final Handler imageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == 1) {
                Bitmap bitmap = (Bitmap) msg.obj;
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                if (bitmap != null) {
                    // JPEG at quality 70 shrinks the upload before Base64 encoding in uploadImage.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
                    byte[] bt = baos.toByteArray();
                    if (null != bt) {
                        uploadImage(bt, bitmap);
                    }
                }
            }
        }
    };


    private void uploadImage(byte[] bt, Bitmap bitmap) {
        //圖片上傳
        if (null == bt) {
            showToastInfo("image2Bytes failed", Toast.LENGTH_SHORT);
        } else {
            String img = Base64.encodeToString(bt, Base64.DEFAULT);
            showProgressDialog(R.string.common_msg_wait, false);
            // Runs on the main thread once the background task posts its result. Only a non-null
            // UploadImageInfo with what == 1 adds the thumbnail and URL. Every other outcome shows
            // an error tip instead.
            LCBusinessHandler lcBusinessHandler = new LCBusinessHandler(this) {
                @Override
                public void handleBusiness(Message msg) {
                    hindProgressDialog();
                    if (msg.what == 1) {
                        UploadImageInfo imageInfo = (UploadImageInfo) msg.obj;
                        if (imageInfo != null) {
                            // The bitmap and its URL are appended in the same step, so a position
                            // in the adapter matches the same index in imageUrls.
                            bitmaps.add(bitmap);
                            adapter.setImages(bitmaps);
                            adapter.notifyDataSetChanged();
                            imageUrls.add(imageInfo.getAvatarUrl());
                        } else {
                            String errorTip = UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, FeedbackActivity.this);
                            showToastInfo(errorTip, Toast.LENGTH_SHORT);
                        }
                    } else {
                        String errorTip = UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, FeedbackActivity.this);
                        showToastInfo(errorTip, Toast.LENGTH_SHORT);
                    }

                }
            };
            BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(lcBusinessHandler) {
                @Override
                public void doTask() throws BusinessException {
                    // Runs on the RxThread worker. The user id and the Base64 image go to the
                    // upload service with a 15000 timeout, and the result is posted back as what
                    // == 1.
                    String userId = String.valueOf(ProviderManager.getUserProvider().getUserId());

                    UploadImageInfo uploadImageInfo = ProviderManager.getSaasService().uploadImage(img, userId, 15000);
                    lcBusinessHandler.obtainMessage(1, uploadImageInfo).sendToTarget();
                }
            };
            rxThread.createThread(baseRxOnSubscribe);
        }
    }


    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("StringFormatInvalid")
    public void onMessageEvent(BaseEvent baseEvent) {
        // The picture-pick code is matched on any BaseEvent, while the camera code is only handled
        // when the event is a DMSSCommonEvent.
        if (DMSSCommonEvent.POPWINDOW_FROM_PICTUIRES.equals(baseEvent.getCode())) {
            takePhoto.goPictures();
        } else if (baseEvent instanceof DMSSCommonEvent) {
            if (DMSSCommonEvent.POPWINDOW_FROM_PHOTOGRAPH.equals(baseEvent.getCode())) {
                // With the camera permission already held, the camera opens at once. Otherwise an
                // explanatory dialog is shown first, and the permission request starts only from
                // its positive button.
                if (HiPermission.checkPermission(this, Manifest.permission.CAMERA)) {
                    MyApplication.getInstance().setPasswordCheckSuspended(true);
                    takePhoto.goCamera();
                } else {
                    final String msg = String.format(getString(R.string.permission_camera_tips2), UIUtils.getAppName(this));
                    new CommonAlertDialog.Builder(this).setMessage(msg).setPositiveButton(R.string.smartconfig_next, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            HiPermission.create(FeedbackActivity.this).checkSinglePermission(Manifest.permission.CAMERA, new PermissionCallback() {
                                @Override
                                public void onClose() {
                                }

                                @Override
                                public void onFinish() {
                                }

                                @Override
                                public void onDeny(String permission, int position) {
                                    showToastInfo(R.string.permission_refused_tips);
                                }

                                @Override
                                public void onGuarantee(String permission, int position) {
                                    // Same steps as the already-granted path: suspend the app's
                                    // password check, then open the camera.
                                    MyApplication.getInstance().setPasswordCheckSuspended(true);
                                    takePhoto.goCamera();
                                }
                            });
                        }
                    }).show();
                }
            }
        }
    }

    @Override
    protected void initLayout() {
        setContentView(com.mm.android.direct.cspssplus.R.layout.activity_feedback);
    }

    @Override
    protected void initView() {
        TextView textView = findViewById(com.mm.android.playmodule.R.id.title_center);
        textView.setText(getString(R.string.setting_feedback));
        ImageView backView = findViewById(com.mm.android.direct.cspssplus.R.id.title_left_image);
        typeView = findViewById(com.mm.android.direct.cspssplus.R.id.type);
        opinionView = findViewById(com.mm.android.direct.cspssplus.R.id.opinion);
        opinionEdit = findViewById(com.mm.android.direct.cspssplus.R.id.opinionText);
        statisticsView = findViewById(com.mm.android.direct.cspssplus.R.id.statistics);
        imageRecyclerView = findViewById(com.mm.android.direct.cspssplus.R.id.rv_list);
        emailEdit = findViewById(com.mm.android.direct.cspssplus.R.id.mp_ed);
        agreeView = findViewById(com.mm.android.direct.cspssplus.R.id.agree);
        agreeSelView = findViewById(com.mm.android.direct.cspssplus.R.id.agree_sel);
        reportView = findViewById(com.mm.android.direct.cspssplus.R.id.report);
        reportView.setOnClickListener(this);
        // The report button starts disabled and half transparent. afterTextChanged enables it once
        // the opinion text has non-blank content.
        reportView.setEnabled(false);
        reportView.setAlpha(0.5f);
        imageRecyclerView.setHasFixedSize(false);
        imageRecyclerView.setNestedScrollingEnabled(false);
        adapter = new FeedbackAdapter(this);
        // Horizontal list of picture thumbnails plus the add slot handled in onAddClick.
        imageRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        imageRecyclerView.setAdapter(adapter);
        adapter.setItemClickListener(new FeedbackAdapter.ItemClickListener() {
            @Override
            public void onAddClick(int position) {
                if (ProviderManager.getAppProvider().isFeedbackImageAllowed()) {
                    // Only the slot one past the last image opens the picture source pop-up, for
                    // example position 2 when two images are shown. Taps on existing thumbnails do
                    // nothing here.
                    if (position == bitmaps.size()) {
                        new PopWindowFactory().createPopWindow(FeedbackActivity.this, PopWindowFactory.PopWindowType.OPTION5);
                    }
                } else {
                    showToastInfo(getString(R.string.feedback_upimg_tip), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onDeleteClick(int position) {
                // Removes the same index from both lists, keeping them aligned. The adapter
                // already holds the bitmaps list from setImages, so notifying it is enough.
                imageUrls.remove(position);
                bitmaps.remove(position);
                adapter.notifyDataSetChanged();
            }
        });
        rxThread = new RxThread();
        opinionEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //如果编辑框有文字，使报告问题按钮可用
                if (s.toString().trim().length() > 0) {
                    reportView.setEnabled(true);
                    reportView.setAlpha(1f);
                } else {
                    reportView.setEnabled(false);
                    reportView.setAlpha(0.5f);
                }
                selectionStart = opinionEdit.getSelectionStart();
                selectionEnd = opinionEdit.getSelectionEnd();
                // When the text grows past 1000 characters, the single character just before the
                // caret is deleted and the caret is put back at its old start. Because the edit
                // re-enters this watcher, the counter is refreshed once the length is back at 1000
                // or less.
                if (opinionEdit.length() > 1000) {
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionStart;
                    opinionEdit.setSelection(tempSelection);
                } else {
                    //显示输入统计
                    statisticsView.setText(opinionEdit.length() + "/" + 1000);
                }
            }
        });
        agreeSelView.setOnClickListener(this);
        backView.setOnClickListener(this);
        picArea = findViewById(com.mm.android.direct.cspssplus.R.id.pic_area);
        //判断是否为云账号,若不是,则不显示图片上传选项
        if (TextUtils.isEmpty(ProviderManager.getUserProvider().getUserAccount()) ||ProviderManager.getAppProvider().getFeedbackLimit() == 100)
            picArea.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        // takePhoto must exist before any photo event or onActivityResult arrives, since both
        // dereference it.
        takePhoto = new TakePhotoSimple(this, imageHandler);
        takePhoto.setActivity(this);
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // The photo helper sees the result first and delivers any picked or captured bitmap to
        // imageHandler.
        takePhoto.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.mm.android.direct.cspssplus.R.id.title_left_image:
                finish();
                break;
            case com.mm.android.direct.cspssplus.R.id.agree_sel:
                // Each tap flips agreed and swaps the checkbox image to match.
                if (!agreed) {
                    agreeSelView.setImageResource(R.drawable.me_softkey_choice_h);
                    agreed = true;
                } else {
                    agreeSelView.setImageResource(R.drawable.me_softkey_choice_n1);
                    agreed = false;
                }
                break;
            case com.mm.android.direct.cspssplus.R.id.report:
                submitFeedback();
                break;

            default:
                break;
        }

    }

    private boolean isEmailValid(){
        //如果邮箱不为空,且不符合规则
        if (!TextUtils.isEmpty(emailEdit.getText().toString().trim())&&
                !StringHelper.isEmail(emailEdit.getText().toString().trim())){
            showToastInfo(R.string.ddns_invalid_email, Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    private void submitFeedback() {
        if(!isEmailValid())
            return;
        final String feedbackText = opinionEdit.getText().toString();
        final String userName = ProviderManager.getUserProvider().getUserName();
        // A null Editable is sent as an empty string.
        final String email = ((emailEdit.getText() != null) ? emailEdit.getText().toString() : "");

        final StringBuilder imageUrlBuilder = new StringBuilder();
        if (imageUrls != null && imageUrls.size() > 0) {
            // Joins the URLs with commas and no trailing comma, so ["a", "b", "c"] gives "a,b,c".
            // An empty list gives "".
            for (int i = 0; i < imageUrls.size(); i++) {
                if (i == imageUrls.size() - 1) {
                    imageUrlBuilder.append(imageUrls.get(i));
                } else {
                    imageUrlBuilder.append(imageUrls.get(i)).append(",");
                }
            }
        }
        systemInfo = EDeviceUtils.getOsName();
        // With agreement, systemInfo is the OS name, a space and Build.VERSION.RELEASE, and
        // clientInfo is the device model. Without it, both are sent as null.
        if (agreed) {
            systemInfo = EDeviceUtils.getOsName() + " " + Build.VERSION.RELEASE;
            clientInfo = EDeviceUtils.getDeviceModel();
        } else {
            systemInfo = null;
            clientInfo = null;
        }
        deviceUuid = EDeviceUtils.getAppVersion(this);

        showProgressDialog(R.string.common_msg_wait, false);

        LCBusinessHandler commitHandler = new LCBusinessHandler(this) {
            @Override
            public void handleBusiness(Message msg) {
                hindProgressDialog();
                if (msg.what == 1) {
                    // The service result is an int, and any non-zero value counts as success,
                    // which closes the screen. A zero result or a non-1 message shows the failure
                    // toast and keeps the form.
                    if ((Integer) msg.obj != 0) {
                        showToastInfo(R.string.commit_success, Toast.LENGTH_SHORT);
                        finish();
                    } else {
                        showToastInfo(R.string.commit_failed, Toast.LENGTH_SHORT);
                    }
                } else {
                    showToastInfo(R.string.commit_failed, Toast.LENGTH_SHORT);
                }
            }
        };
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(commitHandler) {
            @Override
            public void doTask() throws BusinessException {
                // getCountryName parses an XML resource, so it runs here on the worker thread
                // along with the network call.
                String country = getCountryName();
                int result = ProviderManager.getSaasService().submitFeedback(feedbackText, userName, country, email, clientInfo, imageUrlBuilder.toString(), systemInfo, deviceUuid, 15000);
                commitHandler.obtainMessage(1, result).sendToTarget();
            }
        };
        rxThread.createThread(baseRxOnSubscribe);
    }

    private String getCountryName() {
        // Scans res/xml/countries for the first item element whose text equals the current country
        // code, and returns its localized name via resolveString. If no item matches or parsing
        // throws, the raw country code is returned.
        final String countryCode = ProviderManager.getAppProvider().getCountryCode(this);
        final XmlResourceParser parser = getResources().getXml(R.xml.countries);
        try {
            while (parser.getEventType() != XmlResourceParser.END_DOCUMENT) {

                if (parser.getEventType() == XmlResourceParser.START_TAG && parser.getName().equals("item")) {
                    final String name = parser.getAttributeValue(null, "name");
                    // nextText reads the element's text and leaves the parser on its end tag, so
                    // the next() below moves past the item.
                    final String code = parser.nextText();

                    if (code.equals(countryCode)) {
                        return resolveString(name, code);
                    }
                }
                parser.next();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // The parser is closed on every path, including the early return from inside the loop.
            if (parser != null)
                parser.close();
        }
        return countryCode;
    }

    /**
     * Returns name itself when countryCode is "title" (ignoring case), otherwise
     * the string resource whose name is name.
     */
    private String resolveString(String name, String countryCode) {
        if (countryCode.equalsIgnoreCase("title"))
            return name;

        final Resources res = getResources();
        // The item's name attribute is used as a string resource name in this package, and its
        // localized text is returned.
        final int resId = res.getIdentifier(name, "string", getPackageName());
        final String localName = getString(resId);
        return localName;
    }
}
