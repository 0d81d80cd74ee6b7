package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.sharedeposit;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.DeviceDepositCancelReasonConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.DeviceDepositCancelReasonPresenter;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

public class DeviceDepositCancelReasonActivity <T extends DeviceDepositCancelReasonConstract.Presenter>
        extends BaseMvpActivity<T>
        implements TextWatcher, View.OnClickListener, DeviceDepositCancelReasonConstract.View {

    /**
     * Shows the live character count that afterTextChanged writes in the form "n/255".
     */
    private TextView reasonCountView;

    private EditText reasonEdit;

    @Override
    protected void initLayout() {
        setContentView(R.layout.device_module_device_deposit_cancel_reason);
    }

    @Override
    protected void initView() {
        TextView commonTitleView = (TextView)findViewById(R.id.title_center);
        commonTitleView.setText(R.string.deposit_cancel);
        ImageView titleLeft = (ImageView) findViewById(R.id.title_left_image);
        titleLeft.setBackgroundResource(R.drawable.title_btn_back);
        titleLeft.setOnClickListener(this);

        TextView titleRight = (TextView)findViewById(R.id.title_right_text);
        titleRight.setText(R.string.share_to_company_submit);
        titleRight.setVisibility(View.VISIBLE);
        titleRight.setOnClickListener(this);

        reasonCountView = (TextView) findViewById(R.id.reason_num);
        reasonEdit = (EditText) findViewById(R.id.cancel_reason_edit);
        reasonEdit.addTextChangedListener(this);
    }


    @Override
    protected void initPresenter() {
        // The unchecked cast to T holds because T is bounded by the contract's Presenter type,
        // which this presenter is expected to implement.
        mPresenter = (T) new DeviceDepositCancelReasonPresenter<>(this, this);
    }

    @Override
    protected void initData() {
        mPresenter.dispatchIntentData(getIntent());
    }


    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.title_left_image) {
            finish();
        } else if (viewId == R.id.title_right_text){
            String cancelReason = toUnicodeEscapes(reasonEdit.getText().toString().trim());
            mPresenter.submitCancelReason(cancelReason);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Counts the untrimmed text in UTF-16 units, so leading and trailing spaces show in the
        // counter even though submit trims them. For example, three typed letters display "3/255".
        int len = editable.toString().length();
        String reasonCountText = len + "/255";
        reasonCountView.setText(reasonCountText);
    }

    @Override
    public void showCancelResult(Intent data){
        // RESULT_OK together with the presenter's intent is what the share list screen checks for
        // its cancel request before it reads the "cancelShare" entry.
        setResult(RESULT_OK, data);
        finish();
    }

    // Encodes every character as a four-digit hex unicode escape sequence
    public String toUnicodeEscapes(String input){
        char[] ChArray = input.toCharArray();
        String newstr = "";
        for (int i = 0; i < ChArray.length; i++) {
            // A Java char is one 16-bit UTF-16 unit, so its hex form has one to four digits and
            // the loop pads it to exactly four. For example, 'A' is 65, which gives "41" and then
            // "0041". A character outside the Basic Multilingual Plane arrives as two surrogate
            // chars and therefore becomes two escapes.
            String hexString = Integer.toHexString(ChArray[i]);
            while (hexString.length() < 4) {
                hexString = "0" + hexString;
            }
            newstr += "\\u" + hexString;
        }
        return newstr;
    }
}
