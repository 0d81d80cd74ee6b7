/*
 * Detail screen for one break message, opened with a serialized BreakMsgBean under "breakMsgBean".
 * initData hands the intent to a BreakMsgDetailPresenter. The BreakMsgDetailConstract.View methods
 * below write into the bound views: each text method adds its value to a string resource, and
 * showTimeAndContent chooses visible areas and buttons from the solved and appraise values. A
 * message with no rating opens BreakMsgStarFragment, and a later star event switches this screen
 * to show the new rating.
 */
package com.mm.android.messagemodule.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.mm.android.messagemodule.R;
import com.mm.android.messagemodulebase.mvp.constract.BreakMsgDetailConstract;
import com.mm.android.messagemodulebase.mvp.presenter.BreakMsgDetailPresenter;
import com.mm.android.mobilecommon.dmss.message.MessageCenterEvent;
import com.mm.android.mobilecommon.entity.message.BreakMsgBean;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragmentActivity;
import com.mm.android.mobilecommon.widget.StarEvaluate;

public class BreakMsgDetailActivity<T extends BreakMsgDetailConstract.Presenter> extends BaseMvpFragmentActivity<T>
        implements View.OnClickListener, BreakMsgDetailConstract.View {

    private TextView deviceFixView;
    private TextView breakTypeView;
    private TextView beginTimeView;
    private TextView fixTimeView;
    private TextView dealPeriodView;
    private View confirmArea;
    private View starArea;
    private StarEvaluate starEvaluate;
    private TextView commitButton;
    private TextView noFixButton;

    @Override
    public void onMessageEvent(BaseEvent event) {
        // Only the star event is handled here; when the bean is non-null, its appraise value
        // updates the star area directly.
        super.onMessageEvent(event);
        if (event instanceof MessageCenterEvent) {
            if ("message_star_set_action".equalsIgnoreCase(event.getCode())) { //星级评价
                BreakMsgBean afterSet = (BreakMsgBean) ((MessageCenterEvent)
                        event).getBundle().getSerializable("afterStarSet");
                if (afterSet != null) {
                    showStarResult(afterSet.getAppraise());
                }
            }
        }
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.message_module_break_msg_detail_layout);
    }

    @Override
    protected void initView() {
        TextView title_center = (TextView) findViewById(R.id.title_center);
        title_center.setText(R.string.break_msg);
        final ImageView backImageView = (ImageView) findViewById(R.id.title_left_image);
        backImageView.setOnClickListener(this);
        this.deviceFixView = (TextView) findViewById(R.id.device_fix);
        this.breakTypeView = (TextView) findViewById(R.id.break_type);
        this.beginTimeView = (TextView) findViewById(R.id.begin_time);
        this.fixTimeView = (TextView) findViewById(R.id.fix_time);
        this.dealPeriodView = (TextView) findViewById(R.id.deal_period);
        this.confirmArea = findViewById(R.id.confirm_break_area);
        this.starArea = findViewById(R.id.break_detail_star_area);
        this.starEvaluate = (StarEvaluate) findViewById(R.id.star_evaluate);
        // The star bar here is set with clicks disabled, unlike the one in BreakMsgStarFragment,
        // which has a listener.
        starEvaluate.setClickAbility(false);
        this.commitButton = (TextView) findViewById(R.id.break_msg_commit_btn);
        commitButton.setOnClickListener(this);
        this.noFixButton = (TextView) findViewById(R.id.break_msg_no_fix_btn);
        noFixButton.setOnClickListener(this);
    }

    @Override
    protected void initPresenter() {
        // The activity is passed both as the view and as a second argument, and the cast assumes T
        // accepts a BreakMsgDetailPresenter.
        mPresenter = (T) new BreakMsgDetailPresenter(this, this);
    }

    @Override
    protected void initData() {
        // Needs the views bound in initView, since the view methods called after this write into
        // them.
        mPresenter.dispatchIntentData(getIntent());
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.break_msg_commit_btn) { // 待管理员确认
            // The confirm button calls deleteMsg and the not-fixed button calls starMsg; both
            // buttons are shown only in the solved "3" layout.
            mPresenter.deleteMsg();
        } else if (id == R.id.break_msg_no_fix_btn) { // 设备未解决
            mPresenter.starMsg();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shareMsg is called after super.onDestroy has already run.
        mPresenter.shareMsg();
    }

    @Override
    public void showTitle(String device) {
        // The device fills the format argument of the fix-order string instead of being appended.
        String show = String.format(getString(R.string.break_order_fix), device);
        this.deviceFixView.setText(show);
    }

    @Override
    public void showDevice(String device) {
        String show = getString(R.string.break_type) + device;
        this.breakTypeView.setText(show);
    }

    @Override
    public void showImage(String image) {
        // Writes the begin-time row: the value passed in as image is shown after the begin-time
        // label.
        String show = getString(R.string.break_begin_time) + image;
        this.beginTimeView.setText(show);
    }

    @Override
    public void showDate(String date) {
        String show = getString(R.string.break_fix_time) + date;
        this.fixTimeView.setText(show);
    }

    @Override
    public void showContent(String content) {
        String show = getString(R.string.break_deal_period) + content;
        this.dealPeriodView.setText(show);
    }

    /**
     * Solved values other than "3" and "1" change no visibility, so the layout's defaults remain.
     */
    @Override
    public void showTimeAndContent(String solved, String appraise) {
        if ("3".equals(solved)) { //待管理员确认
            this.confirmArea.setVisibility(View.VISIBLE);
            this.starArea.setVisibility(View.GONE);
            this.commitButton.setVisibility(View.VISIBLE);
            this.noFixButton.setVisibility(View.VISIBLE);
            // The fix time and deal period rows stay hidden while the message is in this state.
            this.fixTimeView.setVisibility(View.GONE);
            this.dealPeriodView.setVisibility(View.GONE);
        } else if ("1".equals(solved)) { //待评价
            if (TextUtils.isEmpty(appraise)) { //无星级评价
                // With no rating yet, every area and button is hidden and the rating dialog is
                // opened instead.
                this.confirmArea.setVisibility(View.GONE);
                this.starArea.setVisibility(View.GONE);
                this.commitButton.setVisibility(View.GONE);
                this.noFixButton.setVisibility(View.GONE);
                showNoData();
            } else { //有星级评价
                this.confirmArea.setVisibility(View.GONE);
                this.starArea.setVisibility(View.VISIBLE);
                // appraise must be numeric text, because Integer.valueOf throws
                // NumberFormatException otherwise; for example, "4" sets the current star to 4.
                this.starEvaluate.setCurStar(Integer.valueOf(appraise));
                this.commitButton.setVisibility(View.GONE);
                this.noFixButton.setVisibility(View.GONE);
            }
            // Both branches of the "1" state show the fix time and deal period.
            this.fixTimeView.setVisibility(View.VISIBLE);
            this.dealPeriodView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showLoading() {
        // Only the two action buttons are hidden; the areas keep their current visibility.
        this.commitButton.setVisibility(View.GONE);
        this.noFixButton.setVisibility(View.GONE);
    }

    /**
     * Gives the same end state as a rated "1" message: confirm area and buttons hidden, star area
     * shown. curStar must parse as an integer.
     */
    public void showStarResult(String curStar) {
        this.confirmArea.setVisibility(View.GONE);
        this.starArea.setVisibility(View.VISIBLE);
        this.starEvaluate.setCurStar(Integer.valueOf(curStar));
        this.commitButton.setVisibility(View.GONE);
        this.noFixButton.setVisibility(View.GONE);
    }

    @Override
    public void showNoData() {
        // The dialog receives the presenter's bean under "breakMsgBean", and the fragment passes
        // its arguments on to its own presenter.
        DialogFragment commonDialogFragment = new BreakMsgStarFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("breakMsgBean", mPresenter.getBreakMsg());
        commonDialogFragment.setArguments(bundle);
        commonDialogFragment.show(getSupportFragmentManager(), "BreakMsgStarFragment");
    }

    @Override
    public void showDeleted() {
        finish();
    }
}
