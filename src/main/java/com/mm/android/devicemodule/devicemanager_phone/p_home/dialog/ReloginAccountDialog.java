/*
 * Bottom dialog that offers a relogin action and a cancel button, and reports each tap to an
 * optional OnReloginEventListener. The loading view also serves as the relogin button, so callers
 * turn its spinner on and off through setLoadingState or stopLoading while a login attempt runs.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_home.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.dialog.BaseBottomDialog;
import com.mm.android.mobilecommon.widget.roundview.RoundView.RoundLoadingView;

public class ReloginAccountDialog extends BaseBottomDialog<ReloginAccountDialog> {

    private RoundLoadingView loadingView;
    private View cancelView;
    private Context context;

    /**
     * The context is kept because onCreateView inflates the layout from it later, not in the
     * constructor.
     */
    public ReloginAccountDialog(Context context) {
        super(context);
        this.context = context;

    }

    @Override
    public View onCreateView() {
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_relogin_account, null, false);
        findViews(rootView);
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reloginListener != null) {
                    reloginListener.onReloginClick();
                }
            }
        });
        // Cancel dismisses the dialog before it tells the listener, so the callback runs while the
        // dialog is already closing; a relogin tap leaves the dialog open.
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (reloginListener != null) {
                    reloginListener.onCancelClick();
                }

            }
        });
        return rootView;
    }

    private void findViews(View rootView) {
        loadingView = rootView.findViewById(R.id.rlv_relogin);
        cancelView = rootView.findViewById(R.id.iv_cancel_relogin);
    }

    /**
     * The views are found only inside onCreateView, so a call made before the dialog builds its
     * content does nothing.
     */
    public void setLoadingState(boolean isLoading) {
        if (loadingView != null) {
            loadingView.setLoading(isLoading);
        }
    }

    public void stopLoading() {
        if (loadingView != null) {
            loadingView.setLoading(false);
        }
    }

    private OnReloginEventListener reloginListener;

    public void setOnReloginEventListener(OnReloginEventListener listener) {
        this.reloginListener = listener;
    }

    public interface OnReloginEventListener {
        public void onReloginClick();

        public void onCancelClick();
    }
}
