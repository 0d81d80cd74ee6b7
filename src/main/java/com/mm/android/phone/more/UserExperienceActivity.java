/*
 * A screen with one checkbox that turns the user-experience data flag on or off. onCreate loads
 * the flag through SharedPreferUtility, then builds the title bar and the checkbox from it.
 * Turning the flag on needs a confirmation dialog, while turning it off is immediate. The new
 * value is written straight into the "dss_config" preferences, and the checkbox and cached field
 * are updated to match.
 */
package com.mm.android.phone.more;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.base.utils.SharedPreferUtility;
import com.mm.android.direct.cspssplus.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;

public class UserExperienceActivity extends BaseActivity implements View.OnClickListener {
    private ImageView checkbox;
    /**
     * A cached copy of the stored flag; it decides whether a click asks for confirmation, and it
     * is kept in step by setExperienceEnabled.
     */
    private boolean userExperienceEnabled = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_experience_layout);
        

        // Must run before initCheckbox, which selects the checkbox from the loaded flag.
        loadPreference();
        initTitleBar();
        initCheckbox();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            finishWithAnimation();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * Shared by the back key and the title-bar back button, so both exits play the same animation.
     */
    private void finishWithAnimation(){
        finish();
        overridePendingTransition(com.mm.logic.R.anim.activity_right_back, com.mm.logic.R.anim.activity_left_back);
    }

    
    private void loadPreference() {
        userExperienceEnabled = SharedPreferUtility.isFlurryEnabled(this);
    }

    private void initTitleBar() {
        ImageView mImageViewTitleLeft = (ImageView) findViewById(R.id.title_left_image);
        mImageViewTitleLeft.setBackgroundResource(com.mm.logic.R.drawable.title_btn_back);
        mImageViewTitleLeft.setVisibility(View.VISIBLE);
        mImageViewTitleLeft.setOnClickListener(this);

        TextView mTextViewTitle = (TextView) findViewById(com.mm.android.playmodule.R.id.title_center);
        mTextViewTitle.setText(com.mm.logic.R.string.user_experience);
    }

    private void initCheckbox() {
        checkbox = (ImageView) findViewById(R.id.user_experience_checkbox);
        checkbox.setOnClickListener(this);
        checkbox.setSelected(userExperienceEnabled);
    }

    private void setExperienceEnabled(boolean isOpen) {
        // commit writes synchronously, so the preference is stored before the checkbox and cached
        // flag change.
        SharedPreferences sharedPreferences = getSharedPreferences("dss_config", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("flurryEnable", isOpen);
        editor.commit();
        checkbox.setSelected(isOpen);
        this.userExperienceEnabled = isOpen;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.title_left_image:
            finishWithAnimation();
            break;
        case R.id.user_experience_checkbox:
            // Enabling goes through a dialog; Cancel has no listener, so the flag and checkbox
            // stay unchanged.
            if (!userExperienceEnabled) {
                CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(this);
                builder.setMessage(com.mm.logic.R.string.user_experience_alert);
                builder.setNegativeButton(com.mm.logic.R.string.common_cancel, null);
                builder.setPositiveButton(com.mm.logic.R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        // The flag is still false when the positive button is pressed, so this
                        // toggle stores true.
                        setExperienceEnabled(!userExperienceEnabled);
                    }
                });
                builder.show();
            } else {
                // Disabling needs no confirmation and stores false at once.
                setExperienceEnabled(!userExperienceEnabled);
            }
            break;
        default:
            break;
        }
    }

}
