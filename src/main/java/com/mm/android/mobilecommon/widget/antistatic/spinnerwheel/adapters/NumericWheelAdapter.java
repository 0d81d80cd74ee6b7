/*
 * Supplies the numbers min..max as wheel item views, so item index i stands for the value min + i.
 * getItem inflates the item layout, or makes a bare TextView when no layout is set, and reuses a
 * passed-in view when it has one. It then writes the formatted number, at the chosen sp size, into
 * the text view found inside.
 */
package com.mm.android.mobilecommon.widget.antistatic.spinnerwheel.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Locale;

/**
 * Wheel items min..max, each shown with a printf format (e.g. "%02d") in an item layout's text view.
 */
public class NumericWheelAdapter {

    private final Context mContext;
    private final int mMin;
    private final int mMax;
    private final String mFormat;
    private int mTextSize = 16;
    private int mItemResource;
    private int mItemTextResource;

    public NumericWheelAdapter(Context context, int min, int max, String format) {
        mContext = context;
        mMin = min;
        mMax = max;
        mFormat = format;
    }

    public void setTextSize(int sp) {
        mTextSize = sp;
    }

    public void setItemResource(int layoutId) {
        mItemResource = layoutId;
    }

    public void setItemTextResource(int textViewId) {
        mItemTextResource = textViewId;
    }

    public int getItemsCount() {
        // Both ends are counted, e.g. 1970..2099 gives 130 items.
        return mMax - mMin + 1;
    }

    public String getItemText(int index) {
        int value = mMin + index;
        // Locale.US keeps the digits in ASCII whatever the device language; with no format the
        // plain decimal is used.
        return mFormat != null ? String.format(Locale.US, mFormat, value) : Integer.toString(value);
    }

    public View getItem(int index, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = mItemResource != 0 ? LayoutInflater.from(mContext).inflate(mItemResource, parent, false)
                    : new TextView(mContext);
        }
        // With no text id set, the item view itself must be the TextView. If the layout lacks that
        // id, text is null and the item keeps its old text.
        TextView text = (TextView) (mItemTextResource != 0 ? view.findViewById(mItemTextResource) : view);
        if (text != null) {
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
            text.setText(getItemText(index));
        }
        return view;
    }
}
