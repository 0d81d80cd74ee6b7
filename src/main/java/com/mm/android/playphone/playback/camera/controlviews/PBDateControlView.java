/*
 * A playback date bar shows a date title and an optional coloured record-type label, with previous
 * and next arrows and a tappable info area. Clicks are throttled to one per second and forwarded
 * to an OnDateControlListener, which must be set before the first click. The arrows start hidden
 * and appear only after showPreviousNextImages; the down icon and the small text style are
 * likewise switched on by their own calls.
 */
package com.mm.android.playphone.playback.camera.controlviews;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.BaseView;

/**
 * <p>
 *     PB date control view.
 * </p>
 */
public class PBDateControlView extends BaseView {
    private View infoView;
    private ImageView previousImage, nextImage, dateDownIcon;
    private TextView dateText, recordTypeText;
    Context context;
    /**
     * This is null until setListener is called, and onClick calls it without a check.
     */
    private OnDateControlListener listener;
    public void setListener(OnDateControlListener listener) {
        this.listener = listener;
    }

    public PBDateControlView(Context context) {
        super(context);
        init(context);
    }

    public PBDateControlView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PBDateControlView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.play_playback_date_control, this);
        findViews();
    }

    private void findViews() {
        infoView = (View)findViewById(R.id.info_view);
        previousImage = (ImageView) findViewById(R.id.previous_img);
        nextImage = (ImageView) findViewById(R.id.next_img);
        dateText = (TextView) findViewById(R.id.date_txt);
        recordTypeText = (TextView) findViewById(R.id.record_type_txt);
        dateDownIcon = (ImageView) findViewById(R.id.date_down_iv);
        previousImage.setOnClickListener(this);
        nextImage.setOnClickListener(this);
        infoView.setOnClickListener(this);
        // Both arrows stay hidden until showPreviousNextImages makes them visible.
        previousImage.setVisibility(GONE);
        nextImage.setVisibility(GONE);
    }

    public void setNextEnabled(boolean isFILETYPE_VIDEOIPC) {
        // The next arrow is enabled or disabled through UIUtils.setEnabledWithAlpha, following the
        // flag.
        UIUtils.setEnabledWithAlpha(isFILETYPE_VIDEOIPC, nextImage);
    }

    /**
     *
     * @param dateTitle: date text
     * @param recordBtnTxt: record type text, ignored when empty
     * @param recordTypeIndex: record type, selects the record type text color
     */
    public void setDateInfo(String dateTitle, String recordBtnTxt, int recordTypeIndex) {
        // A null or empty label leaves the previous record-type text and colour unchanged, while
        // the date text below is always updated.
        if (!TextUtils.isEmpty(recordBtnTxt)) {
            recordTypeText.setText(recordBtnTxt);
            // The index picks the label colour: -1 uses the all-video colour, 0 normal, 1 alarm, 2
            // motion detect and 3 smart, while 4 and 5 reuse the motion detect colour. Any other
            // value keeps the old colour but still sets the new text.
            switch (recordTypeIndex) {
                case -1:
                    recordTypeText.setTextColor(getResources().getColor(R.color.color_common_control_all_video_bg_60));
                    break;
                case 0:
                    recordTypeText.setTextColor(getResources().getColor(R.color.color_common_control_normal_video_bg));
                    break;
                case 1:
                    recordTypeText.setTextColor(getResources().getColor(R.color.color_common_control_alarm_video_bg));
                    break;
                case 2:
                    recordTypeText.setTextColor(getResources().getColor(R.color.color_common_control_motion_detect_video_bg));
                    break;
                case 3:
                    recordTypeText.setTextColor(getResources().getColor(R.color.color_common_control_smart_video_bg));
                    break;
                case 4:
                case 5:
                    recordTypeText.setTextColor(getResources().getColor(R.color.color_common_control_motion_detect_video_bg));
                    break;
            }
        }
		dateText.setText(dateTitle);
    }

    public void hideRecordType() {
            recordTypeText.setVisibility(GONE);
    }

    public void showDateDownIcon() {
        dateDownIcon.setVisibility(VISIBLE);
    }

    public void showPreviousNextImages(){
        previousImage.setVisibility(VISIBLE);
        nextImage.setVisibility(VISIBLE);
    }

    public void setSmallDateStyle() {
        // The date text switches to 12 sp and the tab bar text colour.
        dateText.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
        dateText.setTextColor(getResources().getColor(R.color.color_common_all_tabbar_text_n));
    }

    @Override
    public void onClick(View v) {
        // Any click within 1000 ms of the previous one is dropped before the listener is reached.
        if (UIUtils.isFastDoubleClick(1000)) {
            return;
        }
        int viewId = v.getId();
        if (R.id.previous_img == viewId) {
            listener.selectPreviousDate();
        } else if (R.id.next_img == viewId) {
            listener.selectNextDate();
        } else if (R.id.info_view == viewId) {
            listener.openDateFilter();
        }
    }

    public interface OnDateControlListener {
        void selectPreviousDate();

        void selectNextDate();

        void openDateFilter();
    }
}
