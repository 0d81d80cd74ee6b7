package com.mm.android.phone.cloud;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.mm.android.base.mvp.constract.CloudPwdDialogViewInterface;
import com.mm.logic.R;

/**
 * Dialog asking for the cloud video password. Its buttons are routed through
 * CloudPwdDialogControl: forget clears the input, cancel closes, confirm shows the error line.
 */
public class CloudPwdDialogFragment extends DialogFragment implements CloudPwdDialogViewInterface {

    private View errorTip;
    private EditText passwordEdit;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.play_pwd_dialog_layout, container, false);
        errorTip = view.findViewById(R.id.cloud_pwd_error_tip);
        passwordEdit = view.findViewById(R.id.pwd_edit);
        CloudPwdDialogControl control = new CloudPwdDialogControl(this);
        view.findViewById(R.id.cloud_pwd_forget).setOnClickListener(control);
        view.findViewById(R.id.pwd_cancel_btn).setOnClickListener(control);
        view.findViewById(R.id.pwd_confirm_btn).setOnClickListener(control);
        return view;
    }

    @Override
    public void showError() {
        errorTip.setVisibility(View.VISIBLE);
    }

    @Override
    public void clearInput() {
        passwordEdit.setText("");
        errorTip.setVisibility(View.GONE);
    }
}
