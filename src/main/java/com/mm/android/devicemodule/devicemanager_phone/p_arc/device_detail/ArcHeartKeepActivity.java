/*
 * A screen for editing a part's heartbeat interval and offline count on two seek bars. initData
 * sets the bar ranges, then passes the intent to the presenter and starts it. showHeartbeatPart
 * fills the bars from a part. Save sends both bar values through setHeartInterval, and
 * showHeartbeatStatus closes the screen.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.ArcHeartKeepConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ArcHeartKeepPresenter;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.arc.ArcPartInfo;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.widget.BubbleSeekBar;

public class ArcHeartKeepActivity<T extends ArcHeartKeepConstract.Presenter> extends BaseMvpActivity<T> implements View.OnClickListener, ArcHeartKeepConstract.View {

    private BubbleSeekBar enterDefenceSeekBar;
    private BubbleSeekBar outDefenceSeekBar;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_arc_heart_keep);
    }

    @Override
    protected void initView() {
        TextView titleCenter = findViewById(R.id.title_center);
        titleCenter.setText(R.string.heart_keep);

        ImageView back = findViewById(R.id.title_left_image);
        back.setBackgroundResource(R.drawable.title_btn_back);
        back.setOnClickListener(this);

        TextView titleRight = findViewById(R.id.title_right_text);
        titleRight.setText(R.string.common_save);
        titleRight.setVisibility(View.VISIBLE);
        titleRight.setOnClickListener(this);

        enterDefenceSeekBar = findViewById(R.id.enter_defence_seekbar);
        outDefenceSeekBar = findViewById(R.id.out_defence_seekbar);
    }

    @Override
    protected void initPresenter() {
        // Unchecked cast: the presenter is built here for this view rather than injected.
        mPresenter = (T) new ArcHeartKeepPresenter<>(this, this);
    }

    @Override
    protected void initData() {
        // The interval bar spans 12 to 300 and the offline-count bar 3 to 60. The ranges are set
        // before the presenter receives the intent and starts.
        enterDefenceSeekBar.setMinMax(12, 300);
        outDefenceSeekBar.setMinMax(3, 60);
        mPresenter.dispatchIntentData(getIntent());
        mPresenter.startHeartKeep();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.title_right_text) {
            // A product above 7200 shows a warning first. For example, 300 × 30 = 9000 warns,
            // while 120 × 60 = 7200 saves directly.
            if (enterDefenceSeekBar.getProgressWithOffset() * outDefenceSeekBar.getProgressWithOffset() > 7200) {
                (new CommonAlertDialog.Builder(this)).setMessage(com.mm.android.devicemodule.R.string.arc_heart_tips).setCancelable(false).
                        setPositiveButton(R.string.common_button_know, new CommonAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(CommonAlertDialog dialog, int which) {
                                // The dialog cannot be cancelled and its only button still saves,
                                // so the warning informs the user without blocking the change.
                                mPresenter.setHeartInterval(enterDefenceSeekBar.getProgressWithOffset(),
                                        outDefenceSeekBar.getProgressWithOffset());
                            }
                        }).show();
            } else {
                mPresenter.setHeartInterval(enterDefenceSeekBar.getProgressWithOffset(),
                        outDefenceSeekBar.getProgressWithOffset());
            }
        }
    }

    @Override
    public void showHeartbeatPart(ArcPartInfo partInfo) {
        enterDefenceSeekBar.setProgressWithOffset(partInfo.getHeartbeatInterval());
        outDefenceSeekBar.setProgressWithOffset(partInfo.getHeartbeatOfflineTimes());
    }

    @Override
    public void showHeartbeatStatus() {
        // Called once the interval is saved, closing the screen.
        finish();
    }



}
