// Stand-in for the player component (renderer and device link): a plain stand-in written from the app's calls.
package com.android.dahua.dhplaycomponent.windowcomponent.utils;

import android.content.Context;
import android.widget.FrameLayout;

/** An overlay the app lays over one play window. */
public class CustomBaseView extends FrameLayout {
    public CustomBaseView(Context context) {
        super(context);
    }
}
