/*
 * Shows a transfer notice as a borderless, undimmed banner pinned to the top of the screen, then
 * dismisses it on its own after four seconds. initView binds the logo, company name, time and info
 * views, and initData fills them from a JSON string passed in the arguments. Tapping the banner
 * opens the push target activity with the stored msgId. onDestroy cancels the pending
 * auto-dismiss.
 */
package com.mm.android.messagemodule.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.mm.android.messagemodule.R;
import com.mm.android.mobilecommon.mvp.BaseMvpDialogFragment;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.mobilecommon.widget.CornerRectImageView;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransferInnerNotifyFragment extends BaseMvpDialogFragment implements View.OnClickListener {

    private CornerRectImageView logoImage;
    private TextView companyNameView;
    private TextView timeView;
    private TextView infoView;

    private String msgId;

    private Handler dismissHandler;

    public TransferInnerNotifyFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar is used, and the full-screen dialog style lets onStart size and place the
        // window itself.
        setStyle(STYLE_NO_TITLE, R.style.DialogFullScreen);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.message_module_transfer_dailog_fragment, container, false);
    }

    /**
     * The window layout is set here, when the dialog window exists. It uses zero dim so the screen
     * behind stays visible, full width with content height, top gravity, and a slide animation for
     * the top edge.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 0.0f;
        int width = WindowManager.LayoutParams.MATCH_PARENT;
        int height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setLayout(width, height);
        params.gravity = Gravity.TOP;
        params.windowAnimations = R.style.TopDialogAnimation;
        window.setAttributes(params);
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initView(View view) {
        logoImage = (CornerRectImageView) view.findViewById(R.id.transfer_logo);
        companyNameView = (TextView) view.findViewById(R.id.transfer_company_name);
        timeView = (TextView) view.findViewById(R.id.transfer_time);
        infoView = (TextView) view.findViewById(R.id.transfer_info);
        view.findViewById(R.id.root).setOnClickListener(this);
    }

    /**
     * Needs the views bound in initView. Only a msgType of "equipmentTransfer" (any case) fills
     * the views; any other type leaves them blank, but the dismiss timer is still armed.
     */
    @Override
    protected void initData() {
        msgId = getArguments().getString("msgId");
        String jsonMsg = getArguments().getString("jsonMsg");
        try {
            JSONObject jsonObject = new JSONObject(jsonMsg);
            // Each missing key falls back to an empty string, or to a count of 0 for the device
            // list, so an absent field does not throw.
            String msgType = jsonObject.has("msgType") ? jsonObject.getString("msgType") : "";
            if ("equipmentTransfer".equalsIgnoreCase(msgType)) {
                String companyImageUrl = jsonObject.has("companyImageUrl") ? jsonObject.getString("companyImageUrl") : "";
                String companyName = jsonObject.has("companyName") ? jsonObject.getString("companyName") : "";
                String companyEmail = jsonObject.has("companyEmail") ? jsonObject.getString("companyEmail") : "";
                String msgTime = jsonObject.has("msgTime") ? jsonObject.getString("msgTime") : "";
                int transferSize = 0;
                if (jsonObject.has("transferDeviceIds")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("transferDeviceIds");
                    transferSize = jsonArray.length();
                }
                DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
                        .showImageOnLoading(R.drawable.common_maintenance_logo)
                        .showImageForEmptyUri(R.drawable.common_maintenance_logo)
                        .showImageOnFail(R.drawable.common_maintenance_logo)
                        .considerExifParams(true).build();
                ImageLoader.getInstance().displayImage(companyImageUrl, logoImage, imageOptions);
                companyNameView.setText(companyName);
                // The email and the formatted device count are joined with no separator. For
                // example, a transferDeviceIds array with 3 entries formats the string resource
                // with 3.
                String info = companyEmail + String.format(getResources().getString(R.string.transfer_x_devices_you), transferSize);
                infoView.setText(info);
                // msgTime is read as seconds and scaled to milliseconds. An empty or non-numeric
                // value throws NumberFormatException, which is caught below; the other views were
                // already set by then, so only the time stays blank.
                timeView.setText(TimeUtils.displayTime(this.getActivity(), Long.parseLong(msgTime) * 1000, "HH:mm:ss", "yy/MM/dd HH:mm:ss", "yy/MM/dd HH:mm:ss"));
            }
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }

        // The state-loss-tolerant dismiss still works if the banner times out after the host has
        // saved its state. Without it, a plain dismiss at that point could throw.
        dismissHandler = new Handler();
        dismissHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                TransferInnerNotifyFragment.this.dismissAllowingStateLoss();
            }
        }, 4000);
    }

    @Override
    public void onDestroy() {
        if (dismissHandler != null) {
            // Clears the delayed dismiss so the runnable never runs against a destroyed fragment.
            dismissHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.root) {
            // The sys_push flag plus the stored msgId tell the push target activity which message
            // to open. The banner is then closed at once, without waiting for the timer.
            Intent intent = new Intent();
            intent.putExtra("sys_push", true);
            intent.putExtra("msgId", msgId);
            intent.setClass(this.getActivity(), ProviderManager.getDMSSCompatibleProvider().getPushTargetActivityClass());
            startActivity(intent);
            dismiss();
        }
    }
}
