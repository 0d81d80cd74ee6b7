/*
 * Calendar popup that, in setupViews, records the activity and content view, registers itself as
 * the click listener on the two arrow images and creates a bubble tip view.
 */
package com.mm.android.playmodule.views.popwindow;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.mm.android.mobilecommon.widget.BubbleTipView;
import com.mm.android.mobilecommon.widget.calendarlist.CalendarList;

public class CalendarPopWindow extends BasePopWindow implements View.OnClickListener,CalendarList.CalendarItemClick {

    private Activity                   activity;
    private View                       contentView;
    private BubbleTipView              tipView;
    private ImageView arrowLeft;
    private ImageView arrowRight;
    private CalendarConfirm            confirmCallback;
    /**
     * Built with no content view and a 0 by 0 size through the base constructor, so the base
     * focus, outside-touch and background settings still apply.
     */
    protected CalendarPopWindow() {
        super(null, 0, 0);
    }



    public void setConfirmCallback(CalendarConfirm confirmCallback) {
        this.confirmCallback = confirmCallback;
    }


    @Override
    public void setupViews(Activity activity) {
        this.activity = activity;
        contentView = this.getContentView();
        arrowLeft.setOnClickListener(this);
        arrowRight.setOnClickListener(this);
        tipView = new BubbleTipView(activity);
    }


    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void onCalendarItemClick(View view, int position) {
        int[] locations = new int[2];
        // Reads the tapped item's screen x and y into the two-element array.
        view.getLocationOnScreen(locations);
    }

    public interface CalendarConfirm {


    }
}
