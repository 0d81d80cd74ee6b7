/*
 * Shows a centered dialog that offers four server environments and a cancel button, highlights the
 * environment passed in at construction, and reports a tapped choice through
 * OnChangeServerListener. onCreateView inflates the layout and runs bindViews before
 * setClickListeners and updateServerButtons, because both of those read the button fields that
 * bindViews fills. Each environment button dismisses the dialog and then hands its fixed key
 * string to the listener, if one is set, while cancel only dismisses. The same key strings are
 * compared in DevelopActivity, so the two files must stay in sync.
 */
package com.mm.android.usermodule.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.mm.android.mobilecommon.base.dialog.BaseCenterDialog;
import com.mm.android.mobilecommon.widget.roundview.RoundView.RoundTextView;
import com.mm.android.usermodule.R;

public class ChangeServerDialog extends BaseCenterDialog<ChangeServerDialog> {

    /**
     * Stays null until setListener is called; every click handler checks for null, so a choice
     * made with no listener only closes the dialog.
     */
    private OnChangeServerListener listener;

    /**
     * Receives exactly one of the four key strings hard-coded in setClickListeners.
     */
    public interface OnChangeServerListener {
        void onServerSelected(String serverEnv);
    }

    /**
     * Key of the environment that is active when the dialog opens; if it matches none of the four
     * keys, every button keeps its look from the layout.
     */
    private String serverEnv;

    private Context context;

    public ChangeServerDialog(Context context, String serverEnv) {
        super(context);
        this.context = context;
        this.serverEnv = serverEnv;
    }

    @Override
    public View onCreateView() {
        // With a null parent and attachToRoot false, the inflated root is returned unattached and
        // its layout params are not resolved against a parent.
        View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_change_server, null, false);
        bindViews(inflate);
        setClickListeners();
        updateServerButtons();
        return inflate;
    }

    private void updateServerButtons() {
        // Matching ignores case, so "debug_dcloud_test_env" still selects the test button; the
        // branches exclude each other, so at most one button gets highlighted.
        if ("Debug_Dcloud_Online_Env".equalsIgnoreCase(serverEnv)) {
            // Highlighting uses the main background color for both text and stroke, and the
            // device-button color for the fill.
            homeButton.setTextColor(context.getResources().getColor(R.color.color_common_default_main_bg));
            homeButton.getDelegate().setBackgroundColor(context.getResources().getColor(R.color.color_common_btn_device_bg_h));
            homeButton.getDelegate().setStrokeColor(context.getResources().getColor(R.color.color_common_default_main_bg));
        } else if ("Debug_Dcloud_Test_Env".equalsIgnoreCase(serverEnv)) {
            outdoorButton.setTextColor(context.getResources().getColor(R.color.color_common_default_main_bg));
            outdoorButton.getDelegate().setBackgroundColor(context.getResources().getColor(R.color.color_common_btn_device_bg_h));
            outdoorButton.getDelegate().setStrokeColor(context.getResources().getColor(R.color.color_common_default_main_bg));
        } else if ("Debug_Dcloud_Dev_Env".equalsIgnoreCase(serverEnv)) {
            disarmButton.setTextColor(context.getResources().getColor(R.color.color_common_default_main_bg));
            disarmButton.getDelegate().setBackgroundColor(context.getResources().getColor(R.color.color_common_btn_device_bg_h));
            disarmButton.getDelegate().setStrokeColor(context.getResources().getColor(R.color.color_common_default_main_bg));
        } else if ("Debug_Dcloud_E2E_Env".equalsIgnoreCase(serverEnv)) {
            e2eButton.setTextColor(context.getResources().getColor(R.color.color_common_default_main_bg));
            e2eButton.getDelegate().setBackgroundColor(context.getResources().getColor(R.color.color_common_btn_device_bg_h));
            e2eButton.getDelegate().setStrokeColor(context.getResources().getColor(R.color.color_common_default_main_bg));
        }
    }

    private void setClickListeners() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, so a listener that restarts
                // the app never leaves this dialog showing.
                dismiss();
                if (listener != null) {
                    listener.onServerSelected("Debug_Dcloud_Online_Env");
                }
            }
        });

        outdoorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onServerSelected("Debug_Dcloud_Test_Env");
                }
            }
        });

        disarmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onServerSelected("Debug_Dcloud_Dev_Env");
                }
            }
        });

        e2eButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onServerSelected("Debug_Dcloud_E2E_Env");
                }
            }
        });
    }

    /**
     * The handlers read the field at click time, so the listener can be set before or after
     * show(), as long as it is set before a tap.
     */
    public void setListener(OnChangeServerListener listener) {
        this.listener = listener;
    }

    /**
     * These stay null until bindViews runs in onCreateView, and any earlier use would throw.
     */
    private View cancelButton;
    private RoundTextView homeButton;
    private RoundTextView outdoorButton;
    private RoundTextView disarmButton;
    private RoundTextView e2eButton;

    /**
     * The four environment ids must be RoundTextView in the layout or the casts throw
     * ClassCastException; cancel needs only a plain View because it only receives a click
     * listener.
     */
    private void bindViews(View view) {
        cancelButton = view.findViewById(R.id.rtv_cancel);
        homeButton = (RoundTextView) view.findViewById(R.id.rtv_home);
        outdoorButton = (RoundTextView) view.findViewById(R.id.rtv_outdoor);
        disarmButton = (RoundTextView) view.findViewById(R.id.rtv_disarm);
        e2eButton = (RoundTextView) view.findViewById(R.id.rtv_e2e);
    }
}
