/*
 * Lets the user pick between two authorization modes, stored in a ChangeAuthModePresenter as 0
 * (safe row) and 1 (compatible row), and hands the chosen value back to the caller. initData loads
 * the starting mode from the launch Intent through the presenter and marks it with
 * updateModeIcons. A click on a row changes the mode, and mode 1 is set only after the user
 * confirms a dialog. Both the title back image and the system back key finish through
 * finishWithAuthMode, so either way of leaving returns the current mode.
 */
package com.mm.android.phone.more;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.base.mvp.constract.ChangeAuthModeConstract;
import com.mm.android.base.mvp.presenter.ChangeAuthModePresenter;
import com.mm.android.direct.cspssplus.R;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

public class ChangeAuthModeActivity<T extends ChangeAuthModeConstract.Presenter> extends BaseMvpActivity<T> implements View.OnClickListener, ChangeAuthModeConstract.View {

    View safeModeLayout;
    View compatibleModeLayout;

    ImageView safeModeImg;
    ImageView compatibleModeImg;
    /**
     * Assigned in initPresenter. Every click handler and initData read the mode through it, so it
     * must be set before any of them runs.
     */
    protected ChangeAuthModeConstract.Presenter presenter;
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left_image:
              finishWithAuthMode();
                break;
            case R.id.safe_mode_layout:
                // Safe mode is applied at once with no prompt. A click while the mode is already 0
                // does nothing.
                if (presenter.getAuthMode() != 0) {
                    presenter.setAuthMode(0);
                    updateModeIcons(0);
                }
                break;
            case R.id.compatible_mode_layout:
                // If the mode is already compatible, the dialog is skipped. Otherwise mode 1 is
                // set only from the dialog's confirm button.
                if (1 == presenter.getAuthMode()) {
                    break;
                }
                showCompatibleModeDialog();
                break;
            default:
                break;

        }
    }
    public void finishWithAuthMode(){
        Intent intent=new Intent();
        // The mode goes back under the extra key "authModeValue" with the result code
        // CHANGE_AUTHORIZATION_MODE_DONE rather than RESULT_OK, so the caller has to check for
        // that code.
        intent.putExtra("authModeValue",presenter.getAuthMode());
        setResult(AppDefine.IntentCode.CHANGE_AUTHORIZATION_MODE_DONE,intent);
        finish();
    }
    public void showCompatibleModeDialog(){

        CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(ChangeAuthModeActivity.this);
        // Because the dialog is not cancelable, back and an outside touch do not close it, and the
        // user has to choose confirm or cancel.
        builder.setMessage(getString(com.mm.logic.R.string.gx_auth_dlg_tip))
                .setCancelable(false)
                .setPositiveButton(com.mm.logic.R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog alterDialog, int which) {
                        presenter.setAuthMode(1);
                        updateModeIcons(1);
                    }
                })
                .setNegativeButton(com.mm.logic.R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog alterDialog, int which) {
                        // Cancel leaves both the stored mode and the icons unchanged.
                        alterDialog.dismiss();
                    }
                })
                .show();
    }
    @Override
    protected void initLayout() {
        setContentView(R.layout.auth_mode_layout);
    }

    @Override
    protected void initView() {
        ImageView leftImg = (ImageView) findViewById(R.id.title_left_image);
        leftImg.setBackgroundResource(com.mm.logic.R.drawable.title_back_btn_s);
        leftImg.setOnClickListener(this);

        TextView titleTv = (TextView) findViewById(com.mm.android.playmodule.R.id.title_center);
        titleTv.setText(com.mm.logic.R.string.gx_authorization_mode);

        safeModeLayout = this.findViewById(R.id.safe_mode_layout);
        safeModeLayout.setOnClickListener(this);
        compatibleModeLayout = this.findViewById(R.id.compatible_mode_layout);
        compatibleModeLayout.setOnClickListener(this);

        safeModeImg = (ImageView) this.findViewById(R.id.safe_mode_img);
        compatibleModeImg = (ImageView) this.findViewById(R.id.compatible_mode_img);
    }
    /**
     * Any value other than 0 shows the compatible icon, so 1 and an unexpected 2 both hide the
     * safe icon. It uses the ImageViews found in initView, so initView must have run first.
     */
    public void updateModeIcons(int checkedId) {
        if (checkedId == 0) {
            safeModeImg.setVisibility(View.VISIBLE);
            compatibleModeImg.setVisibility(View.GONE);
        } else {
            compatibleModeImg.setVisibility(View.VISIBLE);
            safeModeImg.setVisibility(View.GONE);
        }
    }
    @Override
    protected void initPresenter() {
       presenter=new ChangeAuthModePresenter<>(this);

    }

    @Override
    protected void initData() {
        presenter.dispatchIntentData(getIntent());
        // The icons follow whatever mode the presenter read from the Intent.
        updateModeIcons(presenter.getAuthMode());
    }

    @Override
    public void onBackPressed() {
        finishWithAuthMode();
    }

}
