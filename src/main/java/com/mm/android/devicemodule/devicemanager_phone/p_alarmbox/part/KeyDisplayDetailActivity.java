/*
 * Lets the user rename one smart-lock key and save the new name to the device. The entry, device,
 * partSN and pwdType come from the intent built by the list screen. Saving runs
 * SetSmarLockUsername and waits for onUsernameResult. On success the reported name and id are
 * appended to "changedPwdDetailList" in this activity's own intent, which is then returned as the
 * RESULT_OK data.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.part;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.buss.alarmbox.SetSmarLockUsername;

import java.util.ArrayList;

public class KeyDisplayDetailActivity extends BaseMvpActivity implements View.OnClickListener,
        SetSmarLockUsername.OnSetSmarLockUsernameListener {

    private EditText pwdNameEdit;
    private ImageView closeImage;

    /**
     * Entry being renamed. Its idName is sent with the new name and comes back in the callback,
     * where it is used to match the row in the list screen.
     */
    private PwdDetail pwdDetail;
    private int pwdType;

    private ImageView titleLeftImage;
    private ImageView titleRightImage;

    private Device device;
    private String partSN;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_module_alarm_key_display_detail);
        loadIntentData();
        setupViews();
    }

    private void loadIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            device=(Device)intent.getSerializableExtra("device");
            partSN=(String)intent.getSerializableExtra("partSN");
            pwdDetail = (PwdDetail) intent.getSerializableExtra("pwdDetail");
            pwdType = intent.getIntExtra("pwdType", -1);
        }
    }

    private void setupViews() {
        initTitleBar();
        closeImage = (ImageView) findViewById(R.id.alarm_key_display_detail_close);
        closeImage.setOnClickListener(this);
        pwdNameEdit = (EditText) findViewById(R.id.alarm_key_display_detail_edit);
        initTitleText();
        fillPwdName();
    }

    private void initTitleBar() {
        titleLeftImage = (ImageView) findViewById(R.id.title_left_image);
        titleLeftImage.setBackgroundResource(R.drawable.title_manage_back_btn);
        titleRightImage = (ImageView) findViewById(R.id.title_right_image);
        titleRightImage.setBackgroundResource(R.drawable.title_save_btn);
        titleRightImage.setVisibility(View.VISIBLE);
        titleLeftImage.setOnClickListener(this);
        titleRightImage.setOnClickListener(this);
    }

    private void initTitleText() {
        String title = "";
        switch (pwdType) {
            case 1:
                title = getString(R.string.part_detail_key_manager_card);
                break;
            case 2:
                title = getString(R.string.part_detail_key_manager_code);
                break;
            case 3:
                title = getString(R.string.part_detail_key_manager_finger);
                break;
            default:
                break;
        }
        ((TextView) findViewById(R.id.title_center)).setText(title);
    }

    private void fillPwdName() {
        // Prefills the edit box with the current name so an unchanged save keeps it.
        pwdNameEdit.setText(pwdDetail.getPwdName());
    }

    /**
     * Sends the edit box text, which may be empty after the clear button, together with the
     * entry's id. The progress dialog stays up until onUsernameResult hides it.
     */
    private void saveUsername(){
        showProgressDialog(R.string.common_msg_connecting,false);
        new SetSmarLockUsername(device,this,partSN,pwdNameEdit.getText().toString(),pwdDetail.getIdName()).execute();

    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.title_right_image) {
            saveUsername();
        } else if (id == R.id.alarm_key_display_detail_close) {
            // Clear button: empties the field without saving.
            pwdNameEdit.setText("");
        }
    }

    /**
     * Left empty: layout and views are set up directly in onCreate instead.
     */
    @Override
    protected void initLayout() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    public void onUsernameResult(final int result, final String userName, final String userId, String msg) {
        hideProgressDialog();
        // runOnUiThread runs the view and activity work on the main thread whatever thread
        // delivers the callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (result==1){
                    Intent intent = getIntent();
                    // Earlier saves in this chain are already in the intent, so the list grows.
                    // Saving id 7 twice adds two entries, and applyChangedDetails lets the second
                    // win.
                    ArrayList<PwdDetail> changedPwdDetailList = (ArrayList<PwdDetail>) intent.getSerializableExtra("changedPwdDetailList");
                    if (changedPwdDetailList == null) {
                        changedPwdDetailList = new ArrayList<>();
                    }
                    // Records the name and id reported by the callback, not the edit box text.
                    changedPwdDetailList.add(new PwdDetail(userName, userId));
                    intent.putExtra("changedPwdDetailList", changedPwdDetailList);
                    setResult(RESULT_OK, intent);
                    finish();
                }else {
                    showToastInfo(R.string.common_msg_save_cfg_failed,Toast.LENGTH_SHORT);
                }
            }
        });

    }
}
