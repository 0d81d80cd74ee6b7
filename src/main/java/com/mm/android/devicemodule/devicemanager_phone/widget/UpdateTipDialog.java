/*
 * Shows a dialog fragment with a transparent, title-less window that holds a tip layout; its one
 * wired button dismisses it.
 */
package com.mm.android.devicemodule.devicemanager_phone.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.BaseDialogFragment;

public class UpdateTipDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Set only by the one-argument constructor and used only for inflation. It is null when the
     * fragment is built through the no-argument constructor, which the framework uses when it
     * recreates fragments.
     */
    private Context context;

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    public UpdateTipDialog() {
    }

    public UpdateTipDialog(Context context) {
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // ColorDrawable(0) is a fully transparent colour, so only the inflated layout's own
        // background shows around the content.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflated with the context given to the constructor, or the fragment's when none was given.
        View root = LayoutInflater.from(context != null ? context : getContext()).inflate(R.layout.dialog_upgrade_tip, null, false);
        bindViews(root);
        return root;
    }

    private void bindViews(View root) {
       // Only knownBtn gets this listener, so onClick reacts to no other view.
       root.findViewById(R.id.knownBtn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.knownBtn) {
            dismiss();
        }
    }

}
