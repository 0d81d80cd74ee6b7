/*
 * Divider view that keeps any background given in XML and otherwise paints itself light grey.
 */
package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

/**
 * Thin divider line.
 */
public class DHLine extends View {

    public DHLine(Context context) {
        this(context, null);
    }

    public DHLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getBackground() == null) {
            setBackgroundColor(Color.rgb(0xe5, 0xe5, 0xe5));
        }
    }
}
