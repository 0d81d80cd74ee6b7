/*
 * Builds in code the view tree that each alert dialog here fills in. It is a vertical column of
 * title, message, check box and masked text input, followed by a right-aligned row with the
 * negative button and then the positive one. Every part starts hidden, so a dialog shows only what
 * it fills through setText or makes visible itself.
 */
package com.mm.android.mobilecommon.dialog;

import android.content.Context;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Content of the simple alert dialogs: optional title, message, check box and input field, then the negative
 * and positive buttons.
 */
public final class AlertViews {

    public final LinearLayout root;
    public final TextView title;
    public final TextView message;
    public final CheckBox check;
    public final EditText edit;
    public final Button negative;
    public final Button positive;

    public AlertViews(Context context) {
        // 16 dp in pixels; at density 2 this is 32 px on three sides and 16 px at the bottom.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad / 2);
        title = add(new TextView(context));
        title.setTextSize(18);
        title.setGravity(Gravity.CENTER);
        message = add(new TextView(context));
        message.setPadding(0, pad / 2, 0, pad / 2);
        check = add(new CheckBox(context));
        edit = add(new EditText(context));
        edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        root.addView(buttons);
        negative = new Button(context);
        positive = new Button(context);
        buttons.addView(negative);
        buttons.addView(positive);
        // Hiding all six here means an unset title, message, box, field or button takes no space.
        for (View v : new View[]{title, message, check, edit, negative, positive}) {
            v.setVisibility(View.GONE);
        }
    }

    /**
     * Appends to root in call order, which fixes the top-to-bottom order, so root must be assigned
     * before the first call.
     */
    private <T extends View> T add(T view) {
        root.addView(view);
        return view;
    }

    public static void setText(TextView view, Context context, int resId, CharSequence text) {
        // A non-zero resId wins over text; for example, resId 0 with text "" gives an empty value,
        // and the view is hidden.
        CharSequence value = resId != 0 ? context.getText(resId) : text;
        view.setText(value);
        view.setVisibility(value == null || value.length() == 0 ? View.GONE : View.VISIBLE);
    }
}
