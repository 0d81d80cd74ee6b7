/*
 * A full-screen dialog that cannot be cancelled by the user shows a countdown view, an optional
 * message and up to two buttons. The constructor inflates the layout and wires the views through
 * initUI. Callers then set button texts, listeners and content, and call show(hour, minute,
 * second), which stores the count before show() starts the countdown. Button clicks go through
 * onClick to the stored DialogInterface listeners, tagged CANCEL_BUTTON or CONFIRM_BUTTON.
 * dismiss() cancels the countdown before closing.
 */
package com.mm.android.mobilecommon.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.widget.roundview.RoundView.RoundTextView;

public class CountDownDialog extends Dialog implements View.OnClickListener {
    /**
     * Passed as the "which" argument to the stored listeners, so one listener can tell the two
     * buttons apart.
     */
    public static final int CANCEL_BUTTON = 0;
    public static final int CONFIRM_BUTTON = 1;

    private DialogInterface.OnClickListener mConfirmBtnListener;
    private DialogInterface.OnClickListener mCancelBtnListener;

    private Context mContext;

    private NumberCountDown countDown;

    private RoundTextView onDuty;
    private RoundTextView withDraw;
    private TextView content;

    public CountDownDialog(@NonNull Context context,NumberCountDown.countDownCallback countDownCallback) {
        super(context);
        mContext = context;
        // Must come before setContentView; Android rejects window feature requests once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setContentView(R.layout.dialog_count_down_layout);
        // Set after setContentView so the window spans the whole screen, with the transparent
        // background letting the layout decide what is visible.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // Together with setCancelable(false), neither an outside touch nor the back key closes the
        // dialog, so only a listener or a direct dismiss() call can.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        initUI(countDownCallback);
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        // The withdraw view maps to the cancel listener and the no_duty view to the confirm
        // listener; the dialog stays open unless the listener dismisses it.
        if (id == R.id.rtv_withdraw) {
            if (mCancelBtnListener != null) {
                mCancelBtnListener.onClick(this, CANCEL_BUTTON);
            }
        } else if (id == R.id.rtv_no_duty) {
            if (mConfirmBtnListener != null) {
                mConfirmBtnListener.onClick(this, CONFIRM_BUTTON);
            }
        }
    }

    /**
     * Null or empty text hides the button but still stores the listener; a later call with text
     * sets the text without making the button visible again.
     */
    public void setPositiveButton(String okBtnMsg, DialogInterface.OnClickListener listener) {
        mConfirmBtnListener = listener;
        if (TextUtils.isEmpty(okBtnMsg)) {
            onDuty.setVisibility(View.GONE);
        } else {
            onDuty.setText(okBtnMsg);
        }
    }

    public void setNegativeButton(String cancelBtnMsg, DialogInterface.OnClickListener listener) {
        mCancelBtnListener = listener;
        if (TextUtils.isEmpty(cancelBtnMsg)) {
            withDraw.setVisibility(View.GONE);
        } else {
            withDraw.setText(cancelBtnMsg);
        }
    }

    /**
     * A null string hides the message view, while an empty string keeps it visible with no text.
     */
    public void setContent(String contentStr) {
        if (content == null) {
            return;
        }
        if (contentStr != null) {
            content.setVisibility(View.VISIBLE);
            content.setText(contentStr);
        } else
            content.setVisibility(View.GONE);
    }

    private void initUI(NumberCountDown.countDownCallback countDownCallback) {
        countDown = findViewById(R.id.countdown_time);
        countDown.setCallback(countDownCallback);

        onDuty = findViewById(R.id.rtv_no_duty);
        onDuty.setOnClickListener(this);
        withDraw = findViewById(R.id.rtv_withdraw);
        withDraw.setOnClickListener(this);

        content = findViewById(R.id.content);
    }

    /**
     * Only changes the stored count; it does not start the countdown.
     */
    public void setCountDown(int hour,int minute,int second) {
        if (countDown!=null) {
            countDown.setCountValue(hour,minute,second);
        }
    }

    public void show(int hour,int minute,int second) {
        if (countDown!=null) {
            countDown.setCountValue(hour,minute,second);
        }
        show();
    }

    @Override
    public void show() {
        // The countdown restarts on every show, including the show(hour, minute, second) path.
        countDown.startCountDown();
        super.show();
    }

    @Override
    public void dismiss() {
        // Cancelled first so the countdown does not keep running after the dialog is gone.
        if (countDown!=null) {
            countDown.cancel();
        }

        super.dismiss();
    }
}
