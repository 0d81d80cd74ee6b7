/*
 * Builds a settings row in code: a title TextView and an EditText, each taking half the width. The
 * title comes from the android:text attribute of the layout tag, whether it is a string resource
 * or a literal. The getters and setters give callers direct access to the edit field and its text.
 */
package com.mm.android.mobilecommon.widget.dhbasic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Settings row with a title (the layout's android:text) on the left and an editable value on the right.
 */
public class DHBasicInputView extends LinearLayout {

    /**
     * The attributes are read by this namespace and name, since the view declares no styleable of
     * its own.
     */
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private final TextView mTitle;
    private final EditText mRightEt;

    public DHBasicInputView(Context context) {
        this(context, null);
    }

    public DHBasicInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mTitle = new TextView(context);
        // A width of 0 with weight 1 for both children splits the free width evenly between title
        // and field.
        addView(mTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        mRightEt = new EditText(context);
        addView(mRightEt, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        if (attrs != null) {
            // A @string reference comes back as a non-zero resource id and is used first; a
            // literal text has id 0 and is read as a plain string below.
            int textRes = attrs.getAttributeResourceValue(ANDROID_NS, "text", 0);
            if (textRes != 0) {
                mTitle.setText(textRes);
            } else if (attrs.getAttributeValue(ANDROID_NS, "text") != null) {
                mTitle.setText(attrs.getAttributeValue(ANDROID_NS, "text"));
            }
        }
    }

    public EditText getRightEt() {
        return mRightEt;
    }

    public String getRightEtText() {
        return mRightEt.getText().toString();
    }

    public void setRightEtText(String text) {
        mRightEt.setText(text);
    }
}
