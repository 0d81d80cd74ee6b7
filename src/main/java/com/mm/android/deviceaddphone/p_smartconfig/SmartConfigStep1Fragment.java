/*
 * Second smart-config screen: it shows a network name supplied by the presenter and collects the
 * Wi-Fi password, then hands both to step 2. `SmartConfigStep1Presenter` is built with this view
 * and the activity. On data load it is asked to connect Wi-Fi and to start and stop the step, and
 * on view teardown it is asked to check the connection. It calls back `showTip` to fill the name,
 * `showCountdown` to show or hide the help area, and `showWaiting` to move on to step 2. The
 * password field is capped at 64 UTF-8 bytes and has a show/hide toggle.
 */
package com.mm.android.deviceaddphone.p_smartconfig;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spanned;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mm.android.deviceaddbase.constract.SmartConfigStep1Constract;
import com.mm.android.deviceaddbase.presenter.SmartConfigStep1Presenter;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.deviceaddphone.ext.WifiNetExtKt;
import com.mm.android.deviceaddphone.helper.AddDeviceHelper;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;

import java.io.UnsupportedEncodingException;

public class SmartConfigStep1Fragment<T extends SmartConfigStep1Constract.Presenter> extends BaseMvpFragment<T> implements View.OnClickListener, SmartConfigStep1Constract.View {
    /**
     * Holds the text last passed to `showTip`; `showWaiting` reads it back as the SSID, so
     * whatever the presenter writes here becomes the network name sent to step 2.
     */
    private TextView ssidText;
    private ClearPasswordEditText passwordEdit;
    private TextView nextButton;
    /**
     * Its selected state records the password's visibility: selected means shown as plain text,
     * unselected means masked.
     */
    private ImageView passwordToggle;
    private View helpArea;

    public static Fragment newInstance() {
        SmartConfigStep1Fragment fragment = new SmartConfigStep1Fragment();
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.smartconfig_step1_phone, container, false);
    }

    @Override
    protected void initView(View view) {
        ImageView leftImage = (ImageView) view.findViewById(R.id.title_left_image);
        leftImage.setBackgroundResource(R.drawable.title_btn_back);
        leftImage.setOnClickListener(this);

        TextView title = (TextView) view.findViewById(R.id.title_center);
        title.setText(R.string.device_add_title);

        ImageView rightImage = (ImageView) view.findViewById(R.id.title_right_image);
        rightImage.setVisibility(View.VISIBLE);
        rightImage.setOnClickListener(this);
        rightImage.setBackgroundResource(R.drawable.common_nav_more_selector);

        ssidText = (TextView) view.findViewById(R.id.ssid);

        nextButton = (TextView) view.findViewById(R.id.next);
        nextButton.setOnClickListener(this);

        passwordToggle = (ImageView) view.findViewById(R.id.display_password);
        passwordToggle.setOnClickListener(this);

        passwordEdit = (ClearPasswordEditText) view.findViewById(R.id.wifi_pwd);
        InputFilter inputFilter = new InputFilter() {

            @Override
            public CharSequence filter(final CharSequence source, final int start, final int end, final Spanned dest, final int dstart, final int dend) {
                try {
                    // Kept text and incoming text are both counted in UTF-8 bytes, against a limit
                    // of 64. Text replaced by a selection is not counted, and a paste that would
                    // overflow is dropped whole.
                    int destLen = (dest.subSequence(0, dstart).toString() + dest.subSequence(dend, dest.length()).toString()).getBytes("utf-8").length;
                    // Example: a CJK character takes 3 bytes in UTF-8, so 21 of them use 63 bytes
                    // and a 22nd is refused, while an ASCII character takes 1 byte, allowing 64 of
                    // them.
                    if (source.subSequence(start, end).toString().getBytes("utf-8").length + destLen > 64) {
                        return "";// 已经达到EditText的最大容量,返回空字串
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    // If the encoding fails, every keystroke and paste is refused, not just the
                    // one that overflowed.
                    return "";// utf8有问题,返回空字串
                }
                return source;// 返回原字串
            }
        };
        passwordEdit.setFilters(new InputFilter[]{inputFilter});
        passwordEdit.setNeedEye(true);
        view.findViewById(R.id.smartconfig_step1_go_set_wifi).setOnClickListener(this);
        view.findViewById(R.id.smartconfig_step1_help).setOnClickListener(this);

        helpArea = view.findViewById(R.id.help_area);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new SmartConfigStep1Presenter(this, getActivity());
    }

    @Override
    protected void initData() {
        // The three presenter calls run in this fixed order on every data load.
        mPresenter.connectWifi(getActivity());
        mPresenter.startStep1();
        mPresenter.stopStep1();
    }

    @Override
    public void onDestroyView() {
        mPresenter.checkConnection(getActivity());
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.title_left_image) {
            AddDeviceHelper.backFromSmartConfigStep1(getFragmentManager());

        } else if (i == R.id.title_right_image) {
            WifiNetExtKt.showWifiNetPopWindow(getActivity());

        } else if (i == R.id.next) {
            // The next button only notifies the presenter; step 2 opens later, when the presenter
            // calls `showWaiting`.
            mPresenter.onStep1Done();

        } else if (i == R.id.display_password) {
            // The caret is saved because swapping the transformation method can move it, and it is
            // restored to the same offset below.
            int selection = passwordEdit.getSelectionStart();
            if (passwordToggle.isSelected()) {
                passwordToggle.setSelected(false);
                passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                passwordToggle.setSelected(true);
                passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
            Selection.setSelection(passwordEdit.getText(), selection);

        } else if (i == R.id.smartconfig_step1_go_set_wifi) {
            // Request code 99 matches the Wi-Fi settings button on the step 0 error screen.
            startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), 99);

        } else if (i == R.id.smartconfig_step1_help) {
            AddDeviceHelper.showSmartConfigHelp(this);

        }

    }

    @Override
    public void showTip(final String tip) {
        // When the fragment is detached, `getActivity()` is null and the tip is dropped; otherwise
        // it is posted to the UI thread, so the presenter may call this from any thread.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ssidText.setText(tip);
                }
            });
        }
    }

    @Override
    public void showWaiting() {
        // The SSID is trimmed, but the password is passed exactly as typed, so leading and
        // trailing spaces in it are kept.
        AddDeviceHelper.goToSmartConfigStep2(this, ssidText.getText().toString().trim(), passwordEdit.getText().toString());
    }

    @Override
    public void showCountdown(int visibility) {
        // Expects one of `View.VISIBLE`, `INVISIBLE` or `GONE`, which the presenter passes
        // straight through to the help area.
        helpArea.setVisibility(visibility);
    }
}
