/*
 * Shows a modal, non-cancelable loading indicator as a dialog fragment. onCreate drops the title
 * bar, and onCreateView blocks outside touches and cancel, clears the window background and
 * inflates the progress layout. onStart turns off background dimming, and initData consumes the
 * back key, so the host has to dismiss it itself.
 */
package com.mm.android.messagemodulephone.p_center;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mm.android.messagemodule.R;
import com.mm.android.mobilecommon.mvp.BaseMvpDialogFragment;

public class ProgressDialogFragment extends BaseMvpDialogFragment {


    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initView(View view) {

    }

    @Override
    protected void initData() {
        // Swallow the back key so the progress dialog cannot be dismissed
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // True consumes both the down and up events of the back key; every other key
                // returns false and is handled as usual.
                return keyCode==KeyEvent.KEYCODE_BACK;
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public void onStart() {
        super.onStart();

        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // A dim amount of 0.0 leaves the screen behind the dialog at full brightness, so only the
        // inflated indicator stands out.
        params.dimAmount = 0.0f;
        window.setAttributes(params);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
        // A fully transparent ARGB color, so the default dialog frame does not show around the
        // inflated layout.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        return inflater.inflate(R.layout.common_progressdialog_layout,container,false);
    }
}
