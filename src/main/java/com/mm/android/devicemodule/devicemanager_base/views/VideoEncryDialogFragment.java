/*
 * Shows a password dialog whose two buttons report to a DialogClickListener; it never checks a
 * password or closes itself. The loading flag is kept apart from the view, so showLoading and
 * hideLoading can be called before the view exists. While the flag is set, every click is ignored.
 */
package com.mm.android.devicemodule.devicemanager_base.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.mm.android.devicemodule.R;

/**
 * Asks for the video encryption password before encryption is turned off. Confirm hands the
 * typed password to the listener (which checks it while the dialog shows its loading state);
 * cancel asks the listener to close the dialog.
 */
public class VideoEncryDialogFragment extends DialogFragment implements View.OnClickListener {

    public interface DialogClickListener {
        void dismissDialog();

        /** code 0: the password typed in the dialog, in result. */
        void onRequestFailed(int code, String result);
    }

    private DialogClickListener listener;
    private EditText passwordEdit;
    private View loadingView;
    private boolean loading;

    /**
     * The framework recreates the fragment through this no-argument form; such an instance has no
     * listener, so its buttons do nothing.
     */
    public VideoEncryDialogFragment() {
    }

    public VideoEncryDialogFragment(DialogClickListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.devicemodule_dialog_video_encry, container, false);
        passwordEdit = (EditText) root.findViewById(R.id.devicemodule_video_encry_pwd);
        loadingView = root.findViewById(R.id.devicemodule_video_encry_loading);
        root.findViewById(R.id.devicemodule_video_encry_cancel).setOnClickListener(this);
        root.findViewById(R.id.devicemodule_video_encry_confirm).setOnClickListener(this);
        // Applies a loading state that was set before the view was created.
        loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
        return root;
    }

    public void showLoading() {
        loading = true;
        // The view is null until onCreateView has run, but the flag is still kept.
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoading() {
        loading = false;
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Blocks repeated confirms while the listener is still checking a password.
        if (listener == null || loading) {
            return;
        }
        if (v.getId() == R.id.devicemodule_video_encry_confirm) {
            String password = passwordEdit.getText().toString();
            // An empty password sends nothing and leaves the dialog open.
            if (!password.isEmpty()) {
                listener.onRequestFailed(0, password);
            }
        } else {
            // Any other clicked view, which here can only be cancel, asks the listener to dismiss.
            listener.dismissDialog();
        }
    }
}
