/*
 * Manual entry screen for a device serial number in the add-device flow, with an optional choice
 * between adding locally or to the cloud. State is shared through
 * AddDeviceModel.getSharedDeviceInfo(): initView prefills and may lock the serial from it,
 * updateLocalCloudVisibility and the local/cloud buttons write its addToCloud flag (1 for cloud, 0
 * for local), and the back button clears it. Tapping next or pressing an editor action key sends
 * the upper-cased text to the presenter's parseQrCode. The presenter answers through the
 * ScanConstract callbacks, which hide the keyboard where needed and navigate through
 * AddDeviceHelper.
 */
package com.mm.android.deviceaddphone.p_scan;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mm.android.deviceaddbase.constract.ScanConstract;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.deviceaddbase.presenter.ScanPresenter;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.deviceaddphone.helper.AddDeviceHelper;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.LoginSuccessEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.unifiedapimodule.ProviderManager;

public class AddEditFragment<T extends ScanConstract.Presenter> extends BaseMvpFragment<T> implements View.OnClickListener, TextView.OnEditorActionListener, ScanConstract.View {

    private View localCloudLayout;
    private TextView localButton;
    private TextView cloudButton;
    private ClearPasswordEditText codeEdit;

    public static Fragment newInstance() {
        return new AddEditFragment();
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        // Visibility of the local/cloud choice depends on the logged-in user name, so a login
        // while this screen is open re-evaluates it.
        if (event instanceof LoginSuccessEvent) {
            updateLocalCloudVisibility();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.smart_sn_edit_phone, container, false);
    }

    @Override
    protected void initView(View rootView) {
        TextView titleCenter = (TextView) rootView.findViewById(R.id.title_center);
        ImageView titleLeft = (ImageView) rootView.findViewById(R.id.title_left_image);
        titleCenter.setText(R.string.device_add_title);
        titleLeft.setBackgroundResource(R.drawable.title_manage_back_btn);
        titleLeft.setOnClickListener(this);

        TextView nextBtn = (TextView) rootView.findViewById(R.id.enter_code_next);
        nextBtn.setOnClickListener(this);
        codeEdit = (ClearPasswordEditText) rootView.findViewById(R.id.enter_code);
        codeEdit.setNeedEye(false);

        localCloudLayout = rootView.findViewById(R.id.add_local_cloud_layout);
        localButton = (TextView) rootView.findViewById(R.id.add_to_local);
        localButton.setOnClickListener(this);
        cloudButton = (TextView) rootView.findViewById(R.id.add_to_cloud);
        cloudButton.setOnClickListener(this);

        // Cloud starts selected, matching the addToCloud value of 1 that
        // updateLocalCloudVisibility writes for users who see the choice.
        cloudButton.setSelected(true);
        cloudButton.setTextColor(getResources().getColor(R.color.color_common_default_main_bg));

        rootView.findViewById(R.id.help_btn).setOnClickListener(this);

        String snString = AddDeviceModel.getSharedDeviceInfo().getSn();
        // A stored serial is prefilled only when it has 1 to 30 characters, with the cursor placed
        // at its end. For example, a 12-character serial is shown, and the field stays editable
        // only if isInputSn() is true. A null, empty or longer serial leaves the field empty and
        // editable.
        if (snString != null && snString.length() > 0 && snString.length() <= 30) {
            codeEdit.setText(snString);
            codeEdit.setSelection(snString.length());
            if (!AddDeviceModel.getSharedDeviceInfo().isInputSn()) {
                codeEdit.setEnabled(false);
            } else {
                codeEdit.setEnabled(true);
            }
        } else {
            codeEdit.setEnabled(true);
        }
        // An empty field, whether nothing was prefilled or the serial was rejected above, is made
        // editable and focusable so typing can start at once.
        if (TextUtils.isEmpty(codeEdit.getText().toString())) {
            codeEdit.setEnabled(true);
            codeEdit.setFocusable(true);
            codeEdit.setFocusableInTouchMode(true);
            // 一进来就显示键盘
            codeEdit.requestFocus();
            showSoftKeyBoard();

        }

        String name = android.os.Build.MANUFACTURER;
        // On the pad edition with a manufacturer of exactly "huawei" or "HUAWEI", the next button
        // gets 15dp side margins and a 10dp bottom margin, converted to pixels.
        if(ProviderManager.getDMSSLocalDataProvider().isPadEdition() && ("huawei".equals(name) || "HUAWEI".equals(name))){
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) nextBtn.getLayoutParams();
            lp.setMargins(UIUtils.dip2px(getActivity(), 15), 0, UIUtils.dip2px(getActivity(), 15), UIUtils.dip2px(getActivity(),10));
            nextBtn.setLayoutParams(lp);
        }

        // Editor action keys are routed to onEditorAction, which behaves like the next button.
        codeEdit.setOnEditorActionListener(this);

        localAddTips = rootView.findViewById(R.id.local_add_tips);
    }

    private View localAddTips;

    @Override
    protected void initPresenter() {
        mPresenter = (T) new ScanPresenter<>(this, getActivity());
    }

    @Override
    protected void initData() {
        mPresenter.isFlashSupported();
        updateLocalCloudVisibility();
    }

    private void updateLocalCloudVisibility() {
        // The area code comes from a private preferences file. When it was never stored, the empty
        // default matches neither country and the choice stays hidden.
        SharedPreferences prefere1 = getActivity().getSharedPreferences("is_first_select_country", Context.MODE_PRIVATE);
        String areaCode = prefere1.getString("isFirstSelectCountry", "");
        String userName = ProviderManager.getUserProvider().getUsername();
        // The choice applies only to a logged-in user in CA or US. Even then it is hidden when the
        // device model contains any of the six listed model names or an sc value is set; for
        // example, a user name present, area "US", model null and sc null show it.
        if (!TextUtils.isEmpty(userName) && (areaCode.equals("CA") || areaCode.equals("US"))) {
            String deviceModel = AddDeviceModel.getSharedDeviceInfo().getDeviceModel();
            if (deviceModel != null && (deviceModel.contains(AddDeviceModel.db11Model) ||
                    deviceModel.contains(AddDeviceModel.ipcL26Model) || deviceModel.contains(AddDeviceModel.ipcC26EModel)
                    || deviceModel.contains(AddDeviceModel.adc2wModel) || deviceModel.contains(AddDeviceModel.ds11Model)
                    || deviceModel.contains(AddDeviceModel.arc3000HModel))
                    || AddDeviceModel.getSharedDeviceInfo().getSc() != null) {
                localCloudLayout.setVisibility(View.GONE);
            } else {
                localCloudLayout.setVisibility(View.VISIBLE);
            }

            // Any logged-in CA/US user is reset to cloud here, whether or not the choice is
            // visible; other users keep whatever flag was already stored.
            AddDeviceModel.getSharedDeviceInfo().setAddToCloud(1);
        } else {
            localCloudLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int controlId = v.getId();
        if (controlId == R.id.title_left_image) {
            // Leaving by back discards the shared device info so a later add starts fresh.
            AddDeviceModel.clearSharedDeviceInfo();
            getFragmentManager().popBackStack();
        } else if (controlId == R.id.enter_code_next) {
            hideSoftKeyBoard();
            if (!mPresenter.isFlashSupported()) {
                // Text is upper-cased before parsing, so "ab12cd" becomes "AB12CD". parseQrCode is
                // called only when isFlashSupported() returns false.
                mPresenter.parseQrCode(codeEdit.getText().toString().toUpperCase(), getActivity());
            }
        } else if (controlId == R.id.add_to_local) {
            cloudButton.setSelected(false);
            cloudButton.setTextColor(getResources().getColor(R.color.color_common_all_tabbar_text_n));
            localButton.setSelected(true);
            localButton.setTextColor(getResources().getColor(R.color.color_common_default_main_bg));

            // Local selection stores 0 in addToCloud, and the cloud branch below stores 1; each
            // branch swaps the selected state and text colour of both buttons.
            AddDeviceModel.getSharedDeviceInfo().setAddToCloud(0);
        } else if (controlId == R.id.add_to_cloud) {
            cloudButton.setSelected(true);
            cloudButton.setTextColor(getResources().getColor(R.color.color_common_default_main_bg));
            localButton.setSelected(false);
            localButton.setTextColor(getResources().getColor(R.color.color_common_all_tabbar_text_n));

            AddDeviceModel.getSharedDeviceInfo().setAddToCloud(1);
        } else if (controlId == R.id.help_btn) {
            AddDeviceHelper.goToHelp(this);
        }
    }


    /****************************接口方法*************************************/
    @Override
    public void showScanning() {
        AddDeviceHelper.goToScanning(this);
    }

    @Override
    public void showScanResult(String content) {
    }

    @Override
    public void showScanError(String error) {
    }


    @Override
    public void showScanHint() {

    }

    @Override
    public void hideScanHint() {
    }

    @Override
    public void showCameraError() {
        // The keyboard is hidden before navigating so it does not stay open over the next page.
        hideSoftKeyBoard();
        AddDeviceHelper.goToCameraErrorPage(this);
    }

    @Override
    public void showPermissionDenied() {
        hideSoftKeyBoard();
        AddDeviceHelper.goToPermissionDeniedPage(getFragmentManager());
    }

    @Override
    public void showFlashOn() {
        hideSoftKeyBoard();
        AddDeviceHelper.goToSearchErrorPage(this);
    }

    @Override
    public void hideScanning() {
        hideSoftKeyBoard();
        AddDeviceHelper.goToSearchEmptyPage(this);
    }

    @Override
    public void showFlashOff() {

    }

    @Override
    public void showQrContent(String resultCode) {
        AddDeviceHelper.goToQrContentPage(this, resultCode);
    }

    @Override
    public void showGalleryPicker() {

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // GO, DONE and NEXT all act like tapping next. Returning true consumes them, while other
        // actions return false and keep their default handling.
        if (actionId == EditorInfo.IME_ACTION_GO
                || actionId == EditorInfo.IME_ACTION_DONE
                || actionId == EditorInfo.IME_ACTION_NEXT) {

            hideSoftKeyBoard();
            if (!mPresenter.isFlashSupported()) {
                mPresenter.parseQrCode(codeEdit.getText().toString().toUpperCase(), getActivity());
            }
            return true;
        }
        return false;
    }
}
