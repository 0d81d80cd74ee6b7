/*
 * Lets the user choose a sharing period and select a check option, then hands the work to a
 * DeviceDepositPresenter created in initPresenter; initData passes the launching intent to it.
 * Clicks call the presenter: checkDeposit from the title-bar submit button, loadDeposit from the
 * company area, payDeposit when a period is confirmed. The presenter answers through the View
 * callbacks, which append an error, open a dialog, open DepositCompanyInfoActivity, or return a
 * result and finish. The submit button stays disabled until a period is chosen and the check view
 * is selected. onDestroy cancels the presenter's deposit work.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.sharedeposit;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.DeviceDepositConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.DeviceDepositPresenter;
import com.mm.android.mobilecommon.dialog.SingleWheelPickerDialog;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.UIUtils;

import java.util.ArrayList;

public class DeviceDepositActivity<T extends DeviceDepositConstract.Presenter>
        extends BaseMvpActivity<T> implements View.OnClickListener, DeviceDepositConstract.View {

    private TextView shareTargetCompanyView;
    private ImageView checkView;
    private TextView endTimeView;
    private TextView submitView;

    /**
     * -1 means no period chosen yet; otherwise 30, 90, 180 or 365.
     */
    private int selectedEndDays = -1;

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        // A DeviceManagerCommonEvent whose code matches device_modify_nick_name_success (ignoring
        // case) re-runs the same deposit check as the submit button.
        if (event instanceof DeviceManagerCommonEvent
                && "device_modify_nick_name_success".equalsIgnoreCase(event.getCode())) {
            StringBuilder query = new StringBuilder();
            query.append(",alarmMsg");
            query.append(",seniorConfigure");
            query.append(",webConfig");
            if (!TextUtils.isEmpty(query)) {
                // substring(1) drops the leading comma, giving
                // "alarmMsg,seniorConfigure,webConfig".
                mPresenter.checkDeposit(query.substring(1));
            } else {
                mPresenter.checkDeposit(query.toString());
            }
        }
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.device_module_device_deposit);
    }

    @Override
    protected void initView() {
        TextView title = (TextView) findViewById(R.id.title_center);
        title.setText(R.string.share_to_other_company);

        ImageView left = (ImageView) findViewById(R.id.title_left_image);
        left.setBackgroundResource(R.drawable.title_btn_back);
        left.setOnClickListener(this);

        submitView = (TextView) findViewById(R.id.title_right_text);
        submitView.setVisibility(View.VISIBLE);
        submitView.setText(R.string.share_to_company_submit);
        submitView.setOnClickListener(this);
        // Starts disabled at half opacity; only updateSubmitButton enables it.
        submitView.setEnabled(false);
        submitView.setAlpha(0.5f);


        shareTargetCompanyView = (TextView) findViewById(R.id.share_target_company);

        findViewById(R.id.company_info_area).setOnClickListener(this);
        findViewById(R.id.end_time_area).setOnClickListener(this);

        endTimeView = (TextView) findViewById(R.id.selected_end_time);
        checkView = (ImageView) findViewById(R.id.device_operation_check);
        checkView.setOnClickListener(this);
    }

    @Override
    protected void initPresenter() {
        // Unchecked cast to the activity's generic presenter type T.
        mPresenter = (T) new DeviceDepositPresenter(this, this);
    }

    @Override
    protected void initData() {
        mPresenter.dispatchIntentData(getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the presenter's deposit work once the activity is destroyed.
        mPresenter.cancelDeposit();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.title_left_image == id) {
            finish();
        } else if (R.id.title_right_text == id){
            StringBuilder query = new StringBuilder();
            query.append(",alarmMsg");
            query.append(",seniorConfigure");
            query.append(",webConfig");
            if (!TextUtils.isEmpty(query)) {
                // Same query as in onMessageEvent once the leading comma is removed.
                mPresenter.checkDeposit(query.substring(1));
            } else {
                mPresenter.checkDeposit(query.toString());
            }
        } else if (R.id.end_time_area == id) {
            // Labels are added in the same order as the switch below, so picker index 0..3 maps to
            // 30, 90, 180 and 365 days.
            ArrayList<String> periods = new ArrayList<>();
            periods.add("30" + getString(R.string.deposit_day));
            periods.add("90" + getString(R.string.deposit_day));
            periods.add("180" + getString(R.string.deposit_day));
            periods.add("365" + getString(R.string.deposit_day));

            // Empty second text, and index 0 is preselected.
            final SingleWheelPickerDialog picker = SingleWheelPickerDialog.
                    newInstance(getResources().getString(R.string.deposit_period), "", periods, 0);

            picker.setConfirmButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the fast double-click guard, so a rejected
                    // second tap still closes it but leaves the selection unchanged.
                    picker.dismiss();
                    if (UIUtils.isFastDoubleClick()) {
                        return;
                    }

                    int index = picker.getCurrentSelectedIndex();
                    switch (index) {
                        case 0:
                            selectedEndDays = 30;
                            break;
                        case 1:
                            selectedEndDays = 90;
                            break;
                        case 2:
                            selectedEndDays = 180;
                            break;
                        case 3:
                            selectedEndDays = 365;
                            break;
                    }

                    LogHelper.d("blue", "select end days = " + selectedEndDays, null);
                    endTimeView.setText(periods.get(index));

                    // The chosen day count goes to the presenter at once as a string (index 2
                    // sends "180"), before the submit button is re-evaluated.
                    mPresenter.payDeposit(String.valueOf(selectedEndDays));
                    updateSubmitButton();
                }
            });

            picker.show(getSupportFragmentManager(), "SingleWheelPickerDialog");
        } else if (R.id.device_operation_check == id) {
            // The selected state is the check condition that updateSubmitButton reads.
            v.setSelected(!v.isSelected());
            updateSubmitButton();
        } else if (R.id.company_info_area == id) {
            mPresenter.loadDeposit();
        }
    }

    @Override
    public void showDepositError(String error) {
        // Appends the error to the text already shown, so successive errors accumulate.
        String cur = shareTargetCompanyView.getText().toString();
        cur = cur + error;
        shareTargetCompanyView.setText(cur);
    }

    @Override
    public void showDepositPage() {
        ModifyNickDialogFragment.newInstance().show(getSupportFragmentManager(), "ModifyNickDialogFragment");
    }

    @Override
    public void showPayResult(Intent intent) {
        // Reuses the presenter's intent and only sets its target; DepositCompanyInfoActivity reads
        // its data from the "companyInfo" extra.
        intent.setClass(this, DepositCompanyInfoActivity.class);
        goToActivity(intent);
    }

    @Override
    public void showDepositInfo(int requestCode, String userId, String sharerCompanyId, String sharerCompanyName) {
        // Returns the three values under deposit_* keys with requestCode as the result code, then
        // closes the screen.
        Intent intent = new Intent();
        intent.putExtra("deposit_userId", userId);
        intent.putExtra("deposit_companyId", sharerCompanyId);
        intent.putExtra("deposit_companyName", sharerCompanyName);
        setResult(requestCode, intent);
        finish();
    }

    private void updateSubmitButton() {
        // Full opacity and enabled only when a period has been picked and the check view is
        // selected; if either is missing the button stays disabled at 0.5 alpha.
        boolean daysError = selectedEndDays == -1;
        boolean checkError = !checkView.isSelected();

        if (daysError || checkError) {
            submitView.setEnabled(false);
            submitView.setAlpha(0.5f);
        } else {
            submitView.setEnabled(true);
            submitView.setAlpha(1f);
        }
    }
}
