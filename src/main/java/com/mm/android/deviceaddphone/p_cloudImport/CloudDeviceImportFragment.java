/*
 * Drives a screen where the user picks a service from a list and enters a user name, a password
 * and an auto-login choice, with a second layout shown instead of the login form once the
 * presenter validates its input. A CloudDeviceImportPresenter created in initPresenter holds the
 * current state code. initView builds the form and styles it from that code, initData starts the
 * presenter and may switch layouts, and showImportStart fills the spinner and labels. The getters
 * hand the presenter trimmed field text and the checkbox state, and the link and button clicks
 * call the matching presenter methods. The service dialog changes the state code, and the logout
 * button clears two saved flags; both then restyle the form.
 */
package com.mm.android.deviceaddphone.p_cloudImport;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mm.android.deviceaddbase.constract.CloudDeviceImportConstract;
import com.mm.android.deviceaddbase.presenter.CloudDeviceImportPresenter;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;

/**
 * Generic over the presenter type only so BaseMvpFragment can hold it; every use still casts
 * mPresenter to CloudDeviceImportConstract.Presenter.
 */
public class CloudDeviceImportFragment<T extends CloudDeviceImportConstract.Presenter> extends BaseMvpFragment<T> implements View.OnClickListener, CloudDeviceImportConstract.View {

    /**
     * No Bundle arguments are set; everything the screen shows comes from the presenter and the
     * layout.
     */
    public static Fragment newInstance() {
        CloudDeviceImportFragment fragment = new CloudDeviceImportFragment();
        return fragment;
    }

    /**
     * Built in showImportStart with two or four entries depending on the OEM flag;
     * showServiceDialog and its click handler index into it, so it must be built before the
     * service row is tapped.
     */
    private String[] serviceNames;

    private TextView serviceText;
    private CheckBox autoLoginCheck;
    private ClearPasswordEditText usernameEdit;
    private TextView usernameText;
    private ClearPasswordEditText passwordEdit;
    private TextView loginErrorTip;
    private TextView registerText;
    private TextView findPasswordText;
    private Spinner deviceSpinner;
    private View modifyLayout;
    private View loginLayout;
    private Button editPasswordButton;
    private TextView modifyServiceText;
    private TextView modifyUsernameText;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cloud_device_import, container, false);
    }

    @Override
    protected void initView(View view) {

        ImageView titleLeftImage = (ImageView) view.findViewById(R.id.title_left_image);
        titleLeftImage.setBackgroundResource(R.drawable.title_manage_back_btn);
        titleLeftImage.setVisibility(View.VISIBLE);
        titleLeftImage.setOnClickListener(this);
        TextView titleCenterText = (TextView) view.findViewById(R.id.title_center);
        titleCenterText.setText(R.string.ddns_dev_ddns);

        serviceText = view.findViewById(R.id.ddns_service_text);
        View ddnsServerLayout = view.findViewById(R.id.ddns_server_row);
        ddnsServerLayout.setOnClickListener(this);

        loginLayout = view.findViewById(R.id.login_layout);
        usernameEdit = view.findViewById(R.id.ddns_username);
        passwordEdit = view.findViewById(R.id.ddns_password);
        passwordEdit.setNeedEye(true);
        loginErrorTip = view.findViewById(R.id.ddns_login_error_tip);
        autoLoginCheck = view.findViewById(R.id.auto_login);
        findPasswordText = view.findViewById(R.id.find_password);
        findPasswordText.setOnClickListener(this);
        View loginBtn = view.findViewById(R.id.ddns_login);
        loginBtn.setOnClickListener(this);
        registerText = view.findViewById(R.id.ddns_register);
        registerText.setOnClickListener(this);
        // The spinner is searched only inside loginLayout, not the whole root, so it has to be a
        // descendant of that layout in cloud_device_import.
        deviceSpinner = loginLayout.findViewById(R.id.spinner_device);

        modifyLayout = view.findViewById(R.id.modify_layout);
        View logoutBtn = view.findViewById(R.id.login_out);
        logoutBtn.setOnClickListener(this);
        editPasswordButton = (Button) view.findViewById(R.id.edit_password);
        editPasswordButton.setOnClickListener(this);
        usernameText = (TextView) view.findViewById(R.id.ddns_username_text);

        // refreshAccountState reads the presenter's state code, so mPresenter must already be set
        // when initView runs, and it needs usernameText, findPasswordText and registerText, which
        // are all found above this call.
        refreshAccountState();
        // The login form is the starting layout; initData swaps in the modify layout only when
        // validateInput returns true.
        showLoginLayout(false);
        modifyServiceText = view.findViewById(R.id.modify_ddns_service_text);
        modifyUsernameText = view.findViewById(R.id.modify_ddns_username);

    }

    @Override
    protected void initPresenter() {
        // The presenter receives this view and the hosting activity; the unchecked cast to T lets
        // the generic base class store it.
        this.mPresenter = (T) new CloudDeviceImportPresenter(this, getActivity());
    }

    @Override
    protected void initData() {
        ((CloudDeviceImportConstract.Presenter) mPresenter).startImport();
        // startImport is called before validateInput, and only validateInput's result decides
        // whether the login form is replaced.
        if (((CloudDeviceImportConstract.Presenter) mPresenter).validateInput()) {
            showModifyLayout();
        }
    }

    @Override
    public void showImportStart() {
        // Prefills the user name from the presenter, builds the service list, and selects the row
        // that matches the current state code.
        usernameEdit.setText(((CloudDeviceImportConstract.Presenter) mPresenter).getCodeInput());
        // Only a getIsOSVersion value of exactly "true" selects the two-entry list; any other
        // string gives the four-entry list.
        boolean isOSVersion = OEMMoudle.instance().getIsOSVersion().equals("true");
        int selectedPosition = 0;
        if (isOSVersion) {
            serviceNames = new String[]{getString(R.string.ddns_p2p), getString(R.string.ddns_quick)};
        } else {
            serviceNames = new String[]{getString(R.string.ddns_p2p), getString(R.string.ddns_easy4ip), getString(R.string.ddns_quick), getString(R.string.ddns_)};
        }
        ArrayAdapter adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, serviceNames);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        deviceSpinner.setAdapter(adapter);

        // Map the current DDNS type to its position in serviceNames
        if (OEMMoudle.instance().getIsOSVersion().equals("true")) {
            // Two-entry list: only code 1 moves the selection to row 1; every other code, 4
            // included, stays on row 0.
            if (((CloudDeviceImportConstract.Presenter) mPresenter).getImportState() != 4) {
                if (((CloudDeviceImportConstract.Presenter) mPresenter).getImportState() == 1) {
                    selectedPosition = 1;
                }
            }
        } else {
            // Four-entry list: codes 0, 1 and 2 map to rows 1, 2 and 3, while code 4 and any
            // unknown code stay on row 0. For example, code 2 selects row 3.
            if (((CloudDeviceImportConstract.Presenter) mPresenter).getImportState() != 4) {
                if (((CloudDeviceImportConstract.Presenter) mPresenter).getImportState() == 0) {
                    selectedPosition = 1;
                } else if (((CloudDeviceImportConstract.Presenter) mPresenter).getImportState() == 1) {
                    selectedPosition = 2;
                } else if (((CloudDeviceImportConstract.Presenter) mPresenter).getImportState() == 2) {
                    selectedPosition = 3;
                }
            }
        }

        deviceSpinner.setSelection(selectedPosition);
        // The same index feeds the spinner, this label and the modify-layout label below, so all
        // three show the same name.
        serviceText.setText(serviceNames[selectedPosition]);

        // Codes 0 and 4 hide the edit-password button. For other codes nothing here makes it
        // visible, so it keeps whatever visibility it already has.
        if (((CloudDeviceImportConstract.Presenter) mPresenter).getImportState() == 0 || ((CloudDeviceImportConstract.Presenter) mPresenter).getImportState() == 4) {
            editPasswordButton.setVisibility(View.GONE);
        }
        modifyUsernameText.setText(((CloudDeviceImportConstract.Presenter) mPresenter).getCodeInput());
        modifyServiceText.setText(serviceNames[selectedPosition]);

    }

    @Override
    public void handleImportResult(Intent intent) {
        // Any exception from startActivity, such as no activity resolving the intent, becomes a
        // generic error toast instead of propagating.
        try {
            startActivity(intent);
        } catch (Exception e) {
            showToastInfo(R.string.common_msg_unknow_error, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public boolean isImportEnabled() {
        // True only while the fragment is added, not hidden and attached to a window, as
        // Fragment.isVisible defines it.
        return isVisible();
    }

    @Override
    public String getImportCode() {
        // Leading and trailing spaces are trimmed before the presenter sees the user name.
        return usernameEdit.getText().toString().trim();
    }

    @Override
    public String getDeviceName() {
        // Returns the trimmed text of passwordEdit; there is no separate name field.
        return passwordEdit.getText().toString().trim();
    }

    @Override
    public boolean isCodeValid() {
        // Reports whether the auto-login checkbox is checked.
        return autoLoginCheck.isChecked();
    }

    @Override
    public void showImportProgress(int visibility) {
        // The caller passes a View visibility constant, which is applied directly to the error
        // tip.
        loginErrorTip.setVisibility(visibility);
    }

    @Override
    public void showImportError() {
        // Finishes the whole hosting activity rather than showing a message.
        getActivity().finish();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.ddns_server_row) {
            showServiceDialog();
        } else if (viewId == R.id.title_left_image) {
            getActivity().finish();
        } else if (viewId == R.id.find_password) {
            ((CloudDeviceImportConstract.Presenter) mPresenter).retryImport();
        } else if (viewId == R.id.ddns_login) {
            ((CloudDeviceImportConstract.Presenter) mPresenter).submitImport();
        } else if (viewId == R.id.ddns_register) {
            ((CloudDeviceImportConstract.Presenter) mPresenter).cancelImport();
        } else if (viewId == R.id.login_out) {
            // Logout sets both flags in the "dss_config" preferences to false; commit writes
            // synchronously, so the values are stored before the form is shown again.
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("dss_config", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("ddnsAutoLogin", false);
            editor.putBoolean("ddnsLogined", false);
            editor.commit();
            // Only the password is cleared, and the user name stays filled for the next login.
            passwordEdit.setText("");
            showLoginLayout(true);
        } else if (viewId == R.id.edit_password) {
            ((CloudDeviceImportConstract.Presenter) mPresenter).finishImport();
        }

    }

    @Override
    public void onPause() {
        // The user name error and the focus on both fields are cleared before the pause is passed
        // to the base class, so neither is still showing when the screen returns.
        usernameEdit.setError(null);
        usernameEdit.clearFocus();
        passwordEdit.clearFocus();
        super.onPause();
    }

    /**
     * Styles the login form from the presenter's state code. For codes 0 and 4, both links become
     * unclickable at 30% opacity and the user name hint is empty. For every other code they are
     * clickable, fully opaque and recolored, and the hint shows an e-mail pattern.
     */
    private void refreshAccountState() {
        int serverType = ((CloudDeviceImportConstract.Presenter) mPresenter).getImportState();
        if (serverType == 0 || serverType == 4) {
            usernameText.setText(getString(R.string.ddns_register_username_user));
            usernameEdit.setHint("");
            findPasswordText.setClickable(false);
            findPasswordText.setAlpha(0.3f);
            registerText.setClickable(false);
            registerText.setAlpha(0.3f);

        } else {
            usernameText.setText(getString(R.string.ddns_register_username));
            usernameEdit.setHint("xxx@xxx.com");
            findPasswordText.setClickable(true);
            findPasswordText.setAlpha(1.0f);
            findPasswordText.setTextColor(getResources().getColor(R.color.color_common_all_tabbar_text_n));
            registerText.setClickable(true);
            registerText.setAlpha(1.0f);
            registerText.setTextColor(getResources().getColor(R.color.color_common_all_tabbar_text_n));
        }
    }

    /**
     * Shows a single-choice dialog over serviceNames with the row for the current code
     * preselected. Picking a row sends the matching code to the presenter, updates the service
     * label and restyles the form.
     */
    private void showServiceDialog() {
        // The preselected row follows the four-entry order: 4 to 0, 0 to 1, 1 to 2 (1 on the
        // two-entry list), 2 to 3.
        // Unknown codes start on row 0.
        int selectItem = 2;

        if (((CloudDeviceImportConstract.Presenter) mPresenter).getImportState() == 4) {
            selectItem = 0;
        } else if (((CloudDeviceImportConstract.Presenter) mPresenter).getImportState() == 0) {
            selectItem = 1;
        } else if (((CloudDeviceImportConstract.Presenter) mPresenter).getImportState() == 1) {
            // Code 1 sits at row 1 on the two-entry list and at row 2 on the four-entry list.
            selectItem = serviceNames.length == 2 ? 1 : 2;
        } else if (((CloudDeviceImportConstract.Presenter) mPresenter).getImportState() == 2) {
            selectItem = 3;
        } else {
            selectItem = 0;

        }

        new AlertDialog.Builder(getActivity()).setTitle(R.string.ddns_device).setSingleChoiceItems(serviceNames, selectItem, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Reverse of the preselection mapping: row 0 sends 4, row 1 sends 1 or 0 by list
                // length, row 2 sends 1, and row 3 sends 2. For example, row 3 on the four-entry
                // list sends 2, which showImportStart maps back to row 3.
                if (which == 0) {
                    ((CloudDeviceImportConstract.Presenter) mPresenter).onImportProgress(4);
                } else if (which == 1) {
                    if (serviceNames.length == 2) { //没有easy4ip这一项
                        ((CloudDeviceImportConstract.Presenter) mPresenter).onImportProgress(1);
                    } else {
                        ((CloudDeviceImportConstract.Presenter) mPresenter).onImportProgress(0);
                    }
                } else if (which == 2) {
                    ((CloudDeviceImportConstract.Presenter) mPresenter).onImportProgress(1);
                } else if (which == 3) {
                    ((CloudDeviceImportConstract.Presenter) mPresenter).onImportProgress(2);
                }
                // Only serviceText changes here; the spinner selection and modifyServiceText keep
                // the values set in showImportStart.
                serviceText.setText(serviceNames[which]);
                // Re-reads the state code, so the link styling follows whatever the presenter
                // reports after onImportProgress.
                refreshAccountState();
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * The two layouts are toggled as a pair, so exactly one of them is visible.
     */
    private void showModifyLayout() {
        loginLayout.setVisibility(View.GONE);
        modifyLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Reverse of showModifyLayout: the login form is visible and the modify layout is gone.
     */
    private void showLoginLayout(boolean showServer) {
        loginLayout.setVisibility(View.VISIBLE);
        modifyLayout.setVisibility(View.GONE);
    }

}
