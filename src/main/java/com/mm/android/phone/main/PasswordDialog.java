/*
 * Shows a title-less dialog on a transparent window where the user enters a new password and
 * confirms it. Each eye icon switches its field between masked and plain text and keeps the cursor
 * where it was. OK passes both trimmed strings to the listener and leaves the dialog open, so
 * comparing them and closing are up to the listener. Cancel notifies the listener and then
 * dismisses. The dismiss override empties both fields and masks them again, so the next showing
 * starts blank and hidden.
 */
package com.mm.android.phone.main;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Selection;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.direct.cspssplus.R;

public class PasswordDialog extends Dialog{
    private TextView titleText;
    private LinearLayout confirmPwdLayout;
    private EditText newPwdText;
    private EditText confirmPwdText;
    private ImageView newPasswordEye;
    private ImageView confirmPasswordEye;
    private TextView okButton;
    private TextView cancelButton;

    /**
     * May be null, and every button checks it before calling. Setting a new listener replaces the
     * old one.
     */
    private PasswordDialogOnBtnClick btnClickListener;

    public void setPasswordDialogOnBtnClick(PasswordDialogOnBtnClick listener) {
        btnClickListener = listener;
    }

    public interface PasswordDialogOnBtnClick {
        void onConfirm(String newPwd, String confirmPwd);
        void onCancel();
    }

    public PasswordDialog(Context context) {
        super(context);
        // requestWindowFeature has to come before setContentView, otherwise the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background leaves only the layout's own drawn background visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.password_dialog_layout);
        initViews();
    }

    private void initViews() {
        titleText = (TextView)findViewById(com.mm.logic.R.id.title);
        confirmPwdLayout = (LinearLayout) findViewById(R.id.confirmPwdLayout);
        newPwdText = (EditText) findViewById(R.id.password_new_text);
        confirmPwdText = (EditText) findViewById(R.id.password_confirm_text);
        newPasswordEye = (ImageView) findViewById(R.id.newPasswordEye);
        confirmPasswordEye = (ImageView) findViewById(R.id.confirmPasswordEye);
        okButton = (TextView) findViewById(R.id.okBtn);
        cancelButton = (TextView) findViewById(R.id.cancelBtn);
        
        newPasswordEye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// The cursor position is saved first and restored below, since swapping the
            	// transformation method can move the cursor. A selected eye means the text is
            	// shown plainly.
            	int index = newPwdText.getSelectionStart();
            	if(newPasswordEye.isSelected()) {
                    newPwdText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    newPasswordEye.setSelected(false);
                } else {
                    newPwdText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    newPasswordEye.setSelected(true);
                }
            	Selection.setSelection(newPwdText.getText(), index);
            }
        });
        
        confirmPasswordEye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	int index = confirmPwdText.getSelectionStart();
                if(confirmPasswordEye.isSelected()) {
                    confirmPwdText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    confirmPasswordEye.setSelected(false);
                } else {
                    confirmPwdText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    confirmPasswordEye.setSelected(true);
                }
                Selection.setSelection(confirmPwdText.getText(), index);
            }
        });
        
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (btnClickListener != null) {
                    // Leading and trailing spaces are dropped, so " ab1 " arrives as "ab1". The
                    // dialog is not dismissed here.
                    btnClickListener.onConfirm(newPwdText.getText().toString().trim(),confirmPwdText.getText().toString().trim());
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (btnClickListener != null) {
                    btnClickListener.onCancel();
                }
                // dismiss runs even when no listener is set.
                dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        // Clearing happens after the window closes. A back-key cancel also ends here, since
        // Dialog.cancel calls dismiss.
        super.dismiss();
        newPwdText.setText("");
        confirmPwdText.setText("");
        
        // Each field is masked again only if its eye is still selected, so the eye state and the
        // text display stay in step.
        if(newPasswordEye.isSelected()) {
        	newPwdText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        	newPasswordEye.setSelected(false);
        }
        if(confirmPasswordEye.isSelected()) {
        	confirmPwdText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            confirmPasswordEye.setSelected(false);
        }
    }
}
