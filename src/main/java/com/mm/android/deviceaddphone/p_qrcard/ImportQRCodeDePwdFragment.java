/*
 * Asks for the password of an imported QR device card. The scanned result string arrives through
 * the newInstance arguments and is handed to the presenter in initData without being read here.
 * The title's right text asks the presenter to confirm, getPassword exposes the entry to it, and
 * showPasswordError ends the flow.
 */
package com.mm.android.deviceaddphone.p_qrcard;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mm.android.deviceaddbase.constract.ImportQRCodeDePwdConstract;
import com.mm.android.deviceaddbase.presenter.ImportQRCodeDePwdPresenter;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.WordInputFilter;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;

public class ImportQRCodeDePwdFragment<T extends ImportQRCodeDePwdConstract.Presenter> extends BaseMvpFragment<T> implements View.OnClickListener, ImportQRCodeDePwdConstract.View {

    private ClearPasswordEditText passwordEdit;

    public static Fragment newInstance(String resultCode) {
        Fragment fragment = new ImportQRCodeDePwdFragment();
        Bundle bundle = new Bundle();
        // The result code is stored under "resultString", and initData forwards the whole Bundle
        // to dispatchBundleData.
        bundle.putString("resultString", resultCode);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.device_manager_devicecard_depwd_phone, container, false);
    }

    @Override
    protected void initView(View rootView) {
        rootView.findViewById(R.id.title_left_image).setOnClickListener(this);
        rootView.findViewById(R.id.title_right_text).setOnClickListener(this);

        passwordEdit = (ClearPasswordEditText) rootView.findViewById(R.id.password_new_text);
        // Input passes through the word filter and then a 32-character cap, and the field then
        // gets focus with the keyboard at once.
        passwordEdit.setFilters(new InputFilter[]{new WordInputFilter(" "), new InputFilter.LengthFilter(32)});
        showSoftKeyBoardWidthViewFocus(passwordEdit);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new ImportQRCodeDePwdPresenter(this);
    }

    @Override
    protected void initData() {
        mPresenter.dispatchBundleData(getArguments());
    }

    @Override
    public void onClick(View v) {
        int controlId = v.getId();
        if(controlId == R.id.title_left_image){
            // Back pops only this fragment and returns to the previous step, whereas
            // showPasswordError below finishes the whole activity.
            getFragmentManager().popBackStack();
        }else if(controlId == R.id.title_right_text){
            mPresenter.confirmPassword();
        }
    }

    @Override
    public String getPassword() {
        // Leading and trailing whitespace is trimmed, so an entry of only spaces yields an empty
        // string.
        return passwordEdit.getText().toString().trim();
    }

    @Override
    public void showPasswordError() {
        hideSoftKeyBoard();
        getActivity().finish();
    }
}
