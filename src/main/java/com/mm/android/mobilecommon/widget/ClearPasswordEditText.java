/*
 * Edit text that puts one action icon at its end: a clear icon while focused with text, otherwise
 * an eye icon when setNeedEye is on, or none. updateIcons picks the icon and reruns on every focus
 * and text change. onTouchEvent maps a release over that icon to clearing the text or toggling the
 * password mask. One internal watcher forwards each text change first to the ITextChangeListener
 * and then to the extra TextWatcher, and the view's own focus listener forwards to the
 * IFocusChangeListener.
 */
package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Text field with a clear button at its end while it has focus and text, and (setNeedEye) a button that shows or
 * hides a password. Focus and text changes are also reported with the field itself.
 */
public class ClearPasswordEditText extends AppCompatEditText implements View.OnFocusChangeListener {

    public interface IFocusChangeListener {
        void onClearPasswordEditTextFocusChange(View v, boolean hasFocus);
    }

    public interface ITextChangeListener {
        void beforeChanged(EditText editText, CharSequence s, int start, int count, int after);

        void onTextChanged(EditText editText, CharSequence s, int start, int before, int count);

        void afterChanged(EditText editText, Editable s);
    }

    private final Drawable mClearDrawable;
    private final Drawable mEyeDrawable;
    private boolean mNeedEye;
    private boolean mPasswordShown;
    private IFocusChangeListener mFocusListener;
    private ITextChangeListener mTextChangeListener;
    private TextWatcher mTextWatcher;

    public ClearPasswordEditText(Context context) {
        this(context, null);
    }

    public ClearPasswordEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearPasswordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mClearDrawable = context.getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        mEyeDrawable = context.getDrawable(android.R.drawable.ic_menu_view);
        // Both icons are 20 dp square; bounds are set here because setCompoundDrawablesRelative
        // draws drawables at the bounds they already have.
        int size = (int) (20 * getResources().getDisplayMetrics().density);
        mClearDrawable.setBounds(0, 0, size, size);
        mEyeDrawable.setBounds(0, 0, size, size);
        // The view is its own focus listener so the icons follow focus; a later
        // setOnFocusChangeListener call would replace it, and outside code gets focus changes
        // through setOnFocusChangeEXListener.
        super.setOnFocusChangeListener(this);
        addTextChangedListener(new Watcher());
        updateIcons();
    }

    public void setNeedEye(boolean needEye) {
        mNeedEye = needEye;
        if (needEye) {
            // Turning the eye on starts with the text masked.
            showPassword(false);
        }
        updateIcons();
    }

    private void showPassword(boolean shown) {
        mPasswordShown = shown;
        setTransformationMethod(shown ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
        if (getText() != null) {
            // Moves the cursor back to the end of the text after the transformation method is
            // swapped.
            setSelection(getText().length());
        }
    }

    /** true hides the password, false shows it. */
    public void setPassWordShut(boolean shut) {
        showPassword(!shut);
    }

    /** Shows the eye button (in place of the clear button) at the field's end. */
    public void setRightDrawableShut() {
        Drawable[] d = getCompoundDrawablesRelative();
        // Sets the end icon without checking focus or text, so the next focus or text change lets
        // updateIcons replace it.
        setCompoundDrawablesRelative(d[0], d[1], mNeedEye ? mEyeDrawable : null, d[3]);
    }

    /** When false, the text can neither be copied nor cut. */
    public void setCopyAble(boolean copyAble) {
        setLongClickable(copyAble);
        setTextIsSelectable(false);
        // Returning false from onCreateActionMode keeps the copy and cut bar from appearing;
        // passing null when copying is allowed brings back the default bar.
        setCustomSelectionActionModeCallback(copyAble ? null : new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }
        });
    }

    public void setOnFocusChangeEXListener(IFocusChangeListener listener) {
        mFocusListener = listener;
    }

    public void setTextChangeListener(ITextChangeListener listener) {
        mTextChangeListener = listener;
    }

    /** A watcher told of every change besides the ones added with addTextChangedListener; null removes it. */
    public void setTextWathcher(TextWatcher watcher) {
        mTextWatcher = watcher;
    }

    private void updateIcons() {
        boolean showClear = hasFocus() && getText() != null && getText().length() > 0;
        Drawable[] d = getCompoundDrawablesRelative();
        // The clear icon wins over the eye, and the start, top and bottom drawables are kept:
        // focused with text shows clear, otherwise the eye if enabled, else nothing.
        setCompoundDrawablesRelative(d[0], d[1], showClear ? mClearDrawable : (mNeedEye ? mEyeDrawable : null), d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable end = getCompoundDrawablesRelative()[2];
        // The hit area is the strip at the right edge as wide as the icon plus the right padding:
        // width 600, padding 20 and a 40 px icon accept x from 540. Only the release is checked,
        // and it is not passed on to the normal edit text handling.
        if (end != null && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getPaddingRight() - end.getBounds().width()) {
            if (end == mClearDrawable) {
                // Clearing goes through the watcher, which reruns updateIcons, so the clear icon
                // gives way to the eye or to nothing.
                setText("");
            } else if (end == mEyeDrawable) {
                showPassword(!mPasswordShown);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        updateIcons();
        if (mFocusListener != null) {
            mFocusListener.onClearPasswordEditTextFocusChange(v, hasFocus);
        }
    }

    private class Watcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (mTextChangeListener != null) {
                mTextChangeListener.beforeChanged(ClearPasswordEditText.this, s, start, count, after);
            }
            if (mTextWatcher != null) {
                mTextWatcher.beforeTextChanged(s, start, count, after);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Icons are refreshed before the listeners run, so the listeners see the end icon that
            // matches the new text.
            updateIcons();
            if (mTextChangeListener != null) {
                mTextChangeListener.onTextChanged(ClearPasswordEditText.this, s, start, before, count);
            }
            if (mTextWatcher != null) {
                mTextWatcher.onTextChanged(s, start, before, count);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (mTextChangeListener != null) {
                mTextChangeListener.afterChanged(ClearPasswordEditText.this, s);
            }
            if (mTextWatcher != null) {
                mTextWatcher.afterTextChanged(s);
            }
        }
    }
}
