/*
 * A dialog fragment that shows an image captcha, lets the user type it and checks it through the
 * user provider. Once the view exists, it loads an image after a 200 ms delay. The image arrives
 * as Base64 text and is decoded into a bitmap, and tapping the image's container reloads it, with
 * a 3-second throttle. Confirm becomes enabled at four characters and sends the last image's
 * codeId, the typed text and the scene. Success dismisses the dialog, while failure clears the
 * input, drops the code info and loads a fresh image. Callbacks ignore replies unless the fragment
 * is attached and visible, and cancel and dismiss reset the input and state.
 */
package com.mm.android.usermodule.widget;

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
import com.mm.android.usermodule.R;

/**
 * 图片验证码确认UI及业务流程封装
 *
 * @see UniImageValidCodeInfo            验证码结构信息
 */
@SuppressLint("ValidFragment")
public class LCImageValidCodeDialog extends BaseDialogFragment {

    private ImageView imageView;                /* 大图展示 */
    private ProgressBar waitingProgressBar;        /* 等待 */
    private ProgressBar imageProgressBar;
    private TextView confirmView;                /* 确定 */
    private TextView cancelView;                 /* 取消 */
    private TextView errorTipView;                 /* 错误提示 */
    private ClearEditText inputEdit;                /* 验证码输入 */
    private TextView refreshView;

    /**
     * Set by a successful image load and cleared after a failed check; while it is null, confirm
     * sends an empty codeId.
     */
    private UniImageValidCodeInfo validCodeInfo;
    /**
     * A message resource id that onActivityCreated shows when it is nonzero; the constructor,
     * cancel and dismiss all set it to 0.
     */
    private int pendingState;

    /**
     * Passed to the check call and reset to "" in onDismiss, so a reused instance sends an empty
     * scene unless setScene is called again.
     */
    private String scene;

    @SuppressLint("ValidFragment")
    public LCImageValidCodeDialog() {
        super();
        pendingState = 0;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is created, which is why it sits in onCreate.
        setStyle(STYLE_NORMAL, R.style.user_module_checks_dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.user_module_dialog_image_valid_code, container, false);

        imageView = (ImageView) v.findViewById(R.id.iv_valid_image);

        waitingProgressBar = (ProgressBar) v.findViewById(R.id.waiting_progressbar);
        imageProgressBar = (ProgressBar) v.findViewById(R.id.image_code_progressbar);

        cancelView = (TextView) v.findViewById(R.id.tv_cancel);
        confirmView = (TextView) v.findViewById(R.id.tv_confirm);
        errorTipView = (TextView) v.findViewById(R.id.tv_error_tip);

        inputEdit = (ClearEditText) v.findViewById(R.id.et_user_input);
        refreshView = (TextView) v.findViewById(R.id.tv_refresh_image);

        TextView title = (TextView) v.findViewById(R.id.title);
        title.getPaint().setFlags(Paint.FAKE_BOLD_TEXT_FLAG);

        // Confirm starts disabled until afterTextChanged sees enough characters.
        UIHelper.setEnabledEX(false, confirmView);

        inputEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enabled at codeLength or more; for example "abc" stays disabled, while "abcd"
                // and longer input enable it.
                UIHelper.setEnabledEX(s.length() >= codeLength, confirmView);
            }
        });

        inputEdit.setCopyAble(false);

        cancelView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                inputEdit.setText("");
                hideKeyboard();
                dismiss();
            }
        });

        /*  验证框SubmitButton发送 */
        confirmView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Repeat taps in quick succession are ignored, so one check is sent per burst.
                if (UIUtils.isFastDoubleClick())
                    return;

                // Disables confirm and clears any previous error before the request goes out.
                showWaiting();
                hideKeyboard();

                // Falls back to an empty id when no image has loaded yet or after a failed check.
                String codeId = validCodeInfo == null ? "" : validCodeInfo.getCodeId();

                // 验证码为空
                if (TextUtils.isEmpty(inputEdit.getText()))
                    return;

                String valueSend = inputEdit.getText().toString();

                ProviderManager.getUserProvider().checkImageValidCode(codeId, valueSend, scene, new LCBusinessHandler() {
                    @Override
                    public void handleBusiness(Message msg) {

                        // Also requires the fragment to be visible, so replies that arrive after
                        // it is hidden are dropped.
                        if (getActivity() == null || !isAdded() || !isVisible())
                            return;

                        if (msg.what == 1)
                            dismiss();
                        else {
                            // 验证失败，清除数据，刷新验证码
                            hideWaiting(R.string.mobile_common_media_play_common_image_valid_error);

                            if (inputEdit != null)
                                inputEdit.setText("");

                            // Cleared so that the next check uses the id from the reload below;
                            // until that arrives, an empty id is sent.
                            validCodeInfo = null;
                            toast(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, getActivity()));
                            loadImageCode();
                        }
                    }
                });
            }
        });

        //外层都是图片图标
        ((ViewGroup) imageView.getParent()).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadImageCode();
            }
        });

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (0 != pendingState)
            hideWaiting(pendingState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Posted 200 ms later on the image view; loadImageCode's UI helpers act only while the
        // fragment is visible.
        imageView.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadImageCode();
            }
        }, 200);
    }

    private void loadImageCode() {
        showImageProgress();

        // On success, msg.obj is a UniImageValidCodeInfo whose image is Base64 text, decoded to
        // bytes and then to a Bitmap.
        ProviderManager.getUserProvider().getImageValidCode(150, 50, new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {

                if (getActivity() == null || !isAdded() || !isVisible()) {
                    return;
                }

                // Hidden on both outcomes; on failure the refresh text shows and the old bitmap is
                // cleared, so a stale image is never left on screen.
                imageProgressBar.setVisibility(View.GONE);

                if (msg.what == 1) {
                    validCodeInfo = (UniImageValidCodeInfo) msg.obj;
                    byte[] imageBytes = Base64Utils.decryptByDefault(validCodeInfo.getImage());
                    Bitmap image = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                    imageView.setImageBitmap(image);
                } else {
                    refreshView.setVisibility(View.VISIBLE);
                    imageView.setImageBitmap(null);
                }
            }
        });

        // Called when the request starts, not when the reply arrives, so the container is disabled
        // for 3 s from the tap however long the load takes.
        throttleRefresh();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        clearInput();
        pendingState = 0;
        super.onCancel(dialog);
    }

    public void clearInput() {
        if (inputEdit != null)
            inputEdit.setText("");
    }

    /**
     * Minimum input length that enables confirm; it is read by the watcher set up in onCreateView.
     */
    private final int codeLength = 4;

    private void hideWaiting(int messageId) {
        // Each UI helper below acts only while the fragment is visible, so calls made before it
        // shows or after it hides do nothing.
        if (isVisible()) {
            waitingProgressBar.setVisibility(View.GONE);
            confirmView.setEnabled(true);
            errorTipView.setText(messageId);
            errorTipView.setVisibility(View.VISIBLE);
        }
    }

    public void showWaiting() {
        if (isVisible()) {
            waitingProgressBar.setVisibility(View.VISIBLE);
            errorTipView.setVisibility(View.GONE);
            confirmView.setEnabled(false);
            errorTipView.setText(null);
        }
    }

    public void showImageProgress() {
        if (isVisible()) {
            imageProgressBar.setVisibility(View.VISIBLE);
            refreshView.setVisibility(View.GONE);
        }
    }

    /**
     * Example: a tap at t = 0 disables the image container, taps during the next 3000 ms get no
     * click, and at t = 3000 ms it is enabled again.
     */
    public void throttleRefresh() {
        if (isVisible()) {
            ((ViewGroup) imageView.getParent()).setEnabled(false);
            ((ViewGroup) imageView.getParent()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((ViewGroup) imageView.getParent()).setEnabled(true);
                }
            }, 3000);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // 隐藏错误提示
        if (errorTipView != null) {
            errorTipView.setVisibility(View.GONE);
            errorTipView.setText("");
        }
        // 隐藏软键盘
        hideKeyboard();
        scene = "";

        super.onDismiss(dialog);
    }

    @Override
    public void dismiss() {
        // After super.dismiss, the input is cleared and two views are released, which is why
        // clearInput and hideKeyboard null-check inputEdit; onCreateView binds them again on the
        // next show.
        super.dismiss();
        clearInput();
        pendingState = 0;

        waitingProgressBar = null;
        inputEdit = null;
    }

    public void hideKeyboard() {
        // Does nothing when the fragment is detached or inputEdit has been released by dismiss.
        if (getActivity() != null && inputEdit != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
        }
    }
}
