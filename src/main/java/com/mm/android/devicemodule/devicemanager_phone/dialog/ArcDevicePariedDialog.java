/*
 * Shows a dialog fragment with a confirm button and a cancel button, inflated from the
 * paired-device layout with the context given at construction. Callers hand in click listeners
 * through the two setters, and bindViews attaches them when the view is created, so a listener set
 * after onCreateView is not put on its button. dismissDialog clears the stored context and then
 * dismisses the dialog.
 */
package com.mm.android.devicemodule.devicemanager_phone.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.BaseDialogFragment;

public class ArcDevicePariedDialog extends BaseDialogFragment {

    private Context context;
    private Button confirmButton;
    private Button cancelButton;
    private View.OnClickListener cancelListener;
    private View.OnClickListener confirmListener;

    /**
     * The context is kept only for inflating the layout in onCreateView, so it must be non-null
     * until the view has been created.
     */
    public ArcDevicePariedDialog(Context context){
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getDialog is null when the fragment is not shown as a dialog; otherwise the title bar is
        // removed before the content view is returned.
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        // Inflates with no parent, so the root layout params are not resolved against a container.
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_device_paired, null, false);

        bindViews(dialogView);
        initData();
        initEvents();
        return dialogView;
    }

    private void bindViews(View dialogView){
        confirmButton = (Button) dialogView.findViewById(R.id.confirm_btn);
        cancelButton  = (Button) dialogView.findViewById(R.id.cancel_btn);

        // A button whose listener was never set gets no click handler here.
        if (this.confirmListener != null) {
            confirmButton.setOnClickListener(confirmListener);
        }

        if (this.cancelListener !=  null) {
            cancelButton.setOnClickListener(cancelListener);
        }
    }

    private void initData() {

    }

    private void initEvents(){

    }

    public void dismissDialog(){
        // The context is dropped before dismissing, and onCreateView needs it, so this instance is
        // not meant to be shown again afterwards.
        context = null;
        dismiss();
    }


    public void setConfirmListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

}
