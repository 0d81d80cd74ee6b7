/*
 * Lets the user view and edit a device's PIR detection area: three on/off ring states drawn by a
 * PIRAreaView, plus a radius percentage set with a vertical seek bar. On start a background
 * RxThread task fetches the current area, and dataHandler applies it on the UI thread through
 * showPirData. Any edit from the seek bar or the area view enables the save button and sets its
 * tag to 1. The back button reads that tag to decide whether to warn about unsaved changes. Saving
 * sends the seek bar progress and the view's states on another background task, and saveHandler
 * closes the screen half a second after a true result.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.PIRAreaInfo;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.PIRAreaView;
import com.mm.android.mobilecommon.widget.VerticalSeekBar;
import com.mm.android.unifiedapimodule.ProviderManager;

public class PIRAreaActivity extends BaseMvpActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, PIRAreaView.MotionAreaRingListener{

    PIRAreaView pirAreaView;
    VerticalSeekBar rangeSeekBar;
    TextView coverText;
    TextView currentProgressText;
    View saveButton;
    /**
     * When false, onClick ignores every click; this class never sets it to false.
     */
    protected boolean enabled = true;

    /**
     * True only until the first onProgressChanged call. That first call does not enable save, so
     * only later progress changes count as edits.
     */
    private boolean initialized = true; //区别onProgressChanged 调用is进度变化
    private Device device;
    private boolean dirty = false;
    /**
     * Ring flags keyed 0 to 2. The same object is handed to pirAreaView, refilled by showPirData,
     * and replaced by the view's copy when saving.
     */
    private SparseBooleanArray states;


    /**
     * Runs on the thread that creates the activity. Message code 1 carries the PIRAreaInfo to
     * display, and any other code is shown as a failed load. The progress dialog is hidden in both
     * cases.
     */
    private Handler dataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            hideProgressDialog();
            if (msg.what == 1) {
                PIRAreaInfo info = (PIRAreaInfo) msg.obj;
                showPirData(info.getBoolArray(), info.getRadius());
            } else {
                showToastInfo(R.string.device_function_getpirdata_fail);
            }
        }
    };


    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_pir_area);
        // initView and both background tasks read this field, so it has to be set before they run.
        device = (Device) getIntent().getSerializableExtra("device");
    }

    @Override
    protected void initView() {
        findViewById(R.id.pir_area_setting_back_btn).setOnClickListener(this);
        saveButton = findViewById(R.id.pir_area_setting_save_btn);
        saveButton.setOnClickListener(this);
        // Save starts disabled with tag 0, meaning no edits yet; edit callbacks switch it to
        // enabled with tag 1.
        UIUtils.setEnabledEX(false, saveButton);
        saveButton.setTag(0);
        ((TextView) findViewById(R.id.pir_area_title)).setText(device.getDeviceName());
        pirAreaView = (PIRAreaView) findViewById(R.id.pir_area_view);
        rangeSeekBar = (VerticalSeekBar) findViewById(R.id.pir_area_range);
        currentProgressText = (TextView) findViewById(R.id.pir_current_progress);
        coverText = (TextView) findViewById(R.id.cover_tv);
        coverText.setOnClickListener(this);
        rangeSeekBar.setOnSeekBarChangeListener(this);
        pirAreaView.setListener(this);
        // Gives the view three false rings before any data arrives, so it has states even if
        // loading fails.
        initStates();
        tintSeekBarThumb();
    }

    /**
     * SRC_ATOP recolours only the thumb's existing pixels, so its shape is kept while it takes the
     * main background colour.
     */
    private void tintSeekBarThumb() {
        int color = getResources().getColor(R.color.color_common_default_main_bg);
        Drawable thumb = rangeSeekBar.getThumb();
        thumb.setColorFilter(color,PorterDuff.Mode.SRC_ATOP);
    }

    private void initStates() {
        states = new SparseBooleanArray();
        for (int i = 0; i < 3; i++) {
            states.put(i,false);
        }
        pirAreaView.setStates(states);
    }

    @Override
    protected void initData() {
        loadData();
    }

    @Override
    protected void initPresenter() {
    }

    private void loadData() {
        showProgressDialog(R.string.common_msg_wait, false);
        // If getHander returns null, no message is posted and the dialog shown above is not hidden
        // by this task.
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(dataHandler) {
            @Override
            public void doTask() throws BusinessException {
                PIRAreaInfo info = ProviderManager.getSaasService().getPirArea(device.getIp(), 15000);
                Handler handler = getHander();
                if (handler != null) {
                    handler.obtainMessage(1, info).sendToTarget();
                }
            }
        };
        new RxThread().createThread(task);
    }

    @Override
    public void onClick(View v) {
        if (!enabled) {
            return;
        }
        int id = v.getId();
        if (id == R.id.pir_area_setting_save_btn) {
            // Takes the view's current states so the saved rings match what is on screen, then
            // sends them with the seek bar value as the radius.
            states = pirAreaView.getStates();
            saveSettings(rangeSeekBar.getProgress(), states);

        } else if (id == R.id.pir_area_setting_back_btn){
            // Tag 1 means unsaved edits. In the dialog, the button labelled cancel only closes the
            // dialog, and the one labelled confirm leaves the screen.
            if ((Integer) saveButton.getTag() == 1) {
                new CommonAlertDialog.Builder(this)
                                            .setMessage(R.string.device_function_back_tips)
                                            .setPositiveButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                                                @Override
                                                public void onClick(CommonAlertDialog dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            })
                                            .setNegativeButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                                                @Override
                                                public void onClick(CommonAlertDialog dialog, int which) {
                                                    PIRAreaActivity.this.onBackPressed();
                                                    dialog.dismiss();
                                                }
                                            }).setCancelable(false).show();
            } else {
                onBackPressed();
            }
        }
    }

    /**
     * Code 1 with true shows success and finishes after 500 ms; code 1 with false only hides the
     * dialog. Other codes turn msg.arg1 into an error text through UniBusinessErrorTip.
     */
    private Handler saveHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            hideProgressDialog();
            if (msg.what == 1) {
                if ((Boolean) msg.obj) {
                    showToastInfo(R.string.device_function_setpirdata_success);
                    saveHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 500);
                }
            } else {
                showToastInfo(UniBusinessErrorTip.getErrorTipInt(msg.arg1));
            }
        }
    };

    /**
     * Uses the same 15000 timeout argument as the load. The device call runs off the UI thread,
     * and its boolean result reaches saveHandler as code 1.
     */
    private void saveSettings(final int progress, final SparseBooleanArray states) {
        showProgressDialog(R.string.common_msg_wait, false);
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(saveHandler) {
            @Override
            public void doTask() throws BusinessException {
                boolean result = ProviderManager.getSaasService().setMsgReceiveEnabled(device.getIp(), progress, states, 15000);
                Handler handler = getHander();
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        new RxThread().createThread(task);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Skipped on the first call only; every later change marks the screen as edited.
        if (!initialized) {
            if (saveButton != null) {
                UIUtils.setEnabledEX(true, saveButton);
                saveButton.setTag(1);
                dirty = true;
            }
        }
        initialized = false;
        // Keeps the drawn radius and the label in step with the bar, for example progress 40 shows
        // "40%".
        pirAreaView.setMotionAreaRadius(progress);
        currentProgressText.setText(progress + "%");
        currentProgressText.setVisibility(View.VISIBLE);
    }


    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Called by the area view when rings change, which always counts as an edit. When
     * changeProgress is set, the radius jumps to 100 and the label reads "100%".
     */
    @Override
    public void onMotionAreaRingChangeResult(SparseBooleanArray result, boolean changeProgress) {
        if (saveButton != null) {
            UIUtils.setEnabledEX(true, saveButton);
            saveButton.setTag(1);
            dirty = true;
        }
        if (changeProgress) {
            rangeSeekBar.setProgress(100);
            currentProgressText.setText("100%");
            currentProgressText.setVisibility(View.VISIBLE);
        }
        // indexOfValue(true) is -1 when no ring is on. For example {0:false, 1:false, 2:false}
        // shows the cover text.
        coverText.setVisibility(result.indexOfValue(true) == -1 ? View.VISIBLE : View.GONE);
    }

    /**
     * An empty option array is ignored, leaving the three false defaults. option.get(i) looks up
     * key i, not the i-th entry, so the copy expects keys 0 to size-1; a missing key reads as
     * false.
     */
    public void showPirData(SparseBooleanArray option, int range) {
        if (option.size() == 0) {
            return;
        }
        states.clear();
        for (int i = 0; i < option.size(); i++) {
            states.put(i, option.get(i));
        }

        // Warns when the device reports every ring off.
        if (option.indexOfValue(true) == -1) {
            showToastInfo(R.string.device_function_pir_all_close_tip);
        }
        pirAreaView.setStates(states);
        pirAreaView.setRadius(range);
        // Moving the bar here can trigger onProgressChanged, which on its first call only clears
        // initialized.
        rangeSeekBar.setProgress(range);
        pirAreaView.setMotionAreaRadius(range);
        currentProgressText.setText(range + "%");
        currentProgressText.setVisibility(View.VISIBLE);
        coverText.setVisibility(option.indexOfValue(true) == -1 ? View.VISIBLE : View.GONE);
    }

}
