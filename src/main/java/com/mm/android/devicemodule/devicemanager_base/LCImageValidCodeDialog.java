/*
 * Shows an image captcha in a dialog fragment and checks what the user types against it.
 * refreshImage asks the valid-code service for a 150 by 50 image, keeps the returned
 * UniImageValidCodeInfo and draws the decoded image. The first request runs 200 ms after the view
 * is created, and later ones come from tapping the image area or from a failed check. Confirm
 * stays disabled until four characters are typed, then sends the input with the image's code id
 * and the bizToken the caller set. Success dismisses the dialog, while failure clears the input,
 * drops the code info, shows the error and loads a new image.
 */
package com.mm.android.devicemodule.devicemanager_base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.entity.user.UniImageValidCodeInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.Base64Utils;
import com.mm.android.mobilecommon.utils.UIHelper;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.ClearEditText;
import com.mm.android.unifiedapimodule.ProviderManager;

public class LCImageValidCodeDialog extends BaseDialogFragment {

    private ImageView codeImage;
    private ProgressBar waitingProgress;
    private ProgressBar imageProgress;
    private TextView cancelView;
    private TextView confirmView;
    private TextView errorTipView;
    private ClearEditText inputEdit;
    private TextView refreshView;
    /**
     * Confirm is enabled only while the input holds at least this many characters, so 3 characters
     * keep it disabled and 4 or more enable it.
     */
    private final int codeLength = 4;
    /**
     * When this is nonzero at activity creation, it is replayed through onWaitingDone. Cancel and
     * dismiss reset it to 0.
     */
    private int pendingStatus = 0;
    /**
     * Sent with every check. onDismiss sets it to an empty string, so it has to be set again
     * before the dialog is shown another time.
     */
    private String bizToken;
    /**
     * Holds the last image the server returned, whose id goes with each check. It is null before
     * the first image arrives and after a failed check.
     */
    private UniImageValidCodeInfo codeInfo;

    @SuppressLint("ValidFragment")
    public LCImageValidCodeDialog() {
    }

    public void setBizToken(String bizToken) {
        this.bizToken = bizToken;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.mobile_common_custom_dialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.device_moudle_dialog_image_valid_code, container, false);

        codeImage = (ImageView) view.findViewById(R.id.iv_valid_image);
        waitingProgress = (ProgressBar) view.findViewById(R.id.waiting_progressbar);
        imageProgress = (ProgressBar) view.findViewById(R.id.image_code_progressbar);
        cancelView = (TextView) view.findViewById(R.id.tv_cancel);
        confirmView = (TextView) view.findViewById(R.id.tv_confirm);
        errorTipView = (TextView) view.findViewById(R.id.tv_error_tip);
        inputEdit = (ClearEditText) view.findViewById(R.id.et_user_input);
        refreshView = (TextView) view.findViewById(R.id.tv_refresh_image);

        TextView textView = (TextView) view.findViewById(R.id.title);
        textView.getPaint().setFlags(Paint.FAKE_BOLD_TEXT_FLAG);

        // Confirm starts disabled, because the input is empty when the view is built.
        UIHelper.setEnabledEX(false, confirmView);
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                UIHelper.setEnabledEX(s.length() >= codeLength, confirmView);
            }
        });

        inputEdit.setCopyAble(false);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel clears the text before dismissing, so a reopened dialog starts empty.
                inputEdit.setText("");
                hideKeyboard();
                dismiss();
            }
        });

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap in quick succession is ignored, so one input is not checked twice.
                if (UIUtils.isFastDoubleClick()) {
                    return;
                }

                // The spinner is shown and confirm is disabled before the empty-input test. An
                // empty input then returns without sending a request.
                showWaiting();
                hideKeyboard();
                // Before any image has loaded, or after a failed check, the code id is sent as an
                // empty string.
                String codeId = codeInfo == null ? "" : String.valueOf(codeInfo.getCodeId());
                if (TextUtils.isEmpty(inputEdit.getText())) {
                    return;
                }
                String inputCode = inputEdit.getText().toString();
                ProviderManager.getValidCodeService().checkImageValidCode(
                    codeId, inputCode, bizToken, new LCBusinessHandler() {
                        @Override
                        public void handleBusiness(Message msg) {
                            // 从这里开始FragmentActivity可能是null
                            if (getActivity() == null || !isAdded() || !isVisible()) {
                                // A reply that arrives after the dialog was detached, removed or
                                // hidden is dropped here, so no view is touched.
                                return;
                            }
                            // what 1 means the code matched. Any other reply carries a
                            // BusinessException in obj, which is turned into the toast text.
                            if (msg.what == 1) {
                                dismiss();
                            } else {
                                onWaitingDone(R.string.mobile_common_media_play_common_image_valid_error);
                                if (inputEdit != null) {
                                    inputEdit.setText("");
                                }
                                // The old code info is dropped so that its id is not sent again.
                                // refreshImage then fetches a new image and id.
                                codeInfo = null;
                                toast(UniBusinessErrorTip.getErrorTip(
                                    (BusinessException) msg.obj, getActivity()));
                                refreshImage();
                            }
                        }
                    }
                );
            }
        });

        ((ViewGroup)codeImage.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping anywhere in the image's container loads a new code. throttleRefresh
                // disables the container for 3 s after each request.
                refreshImage();
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restores the waiting state that was recorded while the view was not ready.
        if (pendingStatus != 0) {
            onWaitingDone(pendingStatus);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first image is requested 200 ms after the view exists rather than at once.
        codeImage.postDelayed(new Runnable() {
            @Override
            public void run() {
            refreshImage();
            }
        }, 200);
    }

    /**
     * Shows the image spinner, requests a 150 by 50 image, and starts the 3 s tap throttle right
     * after sending, not when the reply arrives.
     */
    private void refreshImage() {
        showImageLoading();
        ProviderManager.getValidCodeService().getImageValidCode(
                150, 50,
                new LCBusinessHandler() {
                    @Override
                    public void handleBusiness(Message msg) {
                        // 从这里开始FragmentActivity可能是null
                        if (getActivity() == null || !isAdded() || !isVisible()) {
                            return;
                        }
                        // The spinner is hidden on both success and failure.
                        imageProgress.setVisibility(View.GONE);
                        if (msg.what == 1) {
                            codeInfo = (UniImageValidCodeInfo) msg.obj;
                            // Turns the image string from codeInfo into bytes and decodes them
                            // into the bitmap shown.
                            byte[] codeBytes = Base64Utils.decryptByDefault(codeInfo.getImage());
                            Bitmap bitmap = BitmapFactory
                                    .decodeByteArray(codeBytes, 0, codeBytes.length);
                            codeImage.setImageBitmap(bitmap);
                        } else {
                            // On failure the refresh text appears and the old image is cleared, so
                            // a stale code is not left on screen.
                            refreshView.setVisibility(View.VISIBLE);
                            codeImage.setImageBitmap(null);
                        }
                    }
                });
        throttleRefresh();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling by back press or an outside touch also clears the input and resets
        // pendingStatus.
        clearInput();
        pendingStatus = 0;
        super.onCancel(dialog);
    }

    public void clearInput() {
        if (inputEdit != null) {
            inputEdit.setText("");
        }
    }

    /**
     * Hides the waiting spinner and re-enables confirm, but only while the dialog is visible.
     */
    private void onWaitingDone(int status) {
        if (isVisible()) {
            waitingProgress.setVisibility(View.GONE);
            confirmView.setEnabled(true);
        }
    }

    /**
     * Shows the spinner, hides and empties the error tip, and disables confirm, only while the
     * dialog is visible.
     */
    public void showWaiting() {
        if (isVisible()) {
            waitingProgress.setVisibility(View.VISIBLE);
            errorTipView.setVisibility(View.GONE);
            confirmView.setEnabled(false);
            errorTipView.setText(null);
        }
    }

    /**
     * Shows the image spinner and hides the refresh text while the dialog is visible.
     */
    public void showImageLoading() {
        if (isVisible()) {
            imageProgress.setVisibility(View.VISIBLE);
            refreshView.setVisibility(View.GONE);
        }
    }

    /**
     * Disables the image container and re-enables it 3000 ms later. While it is disabled, taps do
     * not request a new image.
     */
    public void throttleRefresh() {
        if (isVisible()) {
            ((ViewGroup)codeImage.getParent()).setEnabled(false);
            ((ViewGroup)codeImage.getParent()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((ViewGroup)codeImage.getParent()).setEnabled(true);
                }
            }, 3000);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (errorTipView != null) {
            errorTipView.setVisibility(View.GONE);
            errorTipView.setText("");
        }
        hideKeyboard();
        // The token is cleared on every dismissal, whether or not the check succeeded.
        bizToken = "";
        super.onDismiss(dialog);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        clearInput();
        pendingStatus = 0;
        // After the views are nulled, clearInput and hideKeyboard find inputEdit null and do
        // nothing until onCreateView runs again.
        waitingProgress = null;
        inputEdit = null;
    }

    public void hideKeyboard() {
        // Returns early when the fragment has no activity or when dismiss has already nulled the
        // input.
        if (getActivity() == null || inputEdit == null) {
            return;
        }

        //得到InputMethodManager的实例
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
    }
}
