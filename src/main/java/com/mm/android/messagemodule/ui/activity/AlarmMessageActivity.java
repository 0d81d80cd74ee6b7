/*
 * Shows one channel's alarm messages in a ViewPagerNoCache whose positions match the date list of
 * a MessageDateView, and runs an edit mode for selecting, deleting and marking messages. Intent
 * extras build an AlarmMessageFragmentPagerAdapter. A date tap calls scrollToDate, which sets the
 * adapter's selected date and moves the pager to the same index. The page fragments are reached
 * through EventBus UniMessageEvents in both directions: this activity posts select-all, delete,
 * mark and edit-mode events, and onMessageEvent reacts to selection counts, edit-mode permission
 * and refresh events. editMode is the shared flag; only enterEditMode and exitEditMode change it,
 * and they swap the date view for the bottom menu.
 */
package com.mm.android.messagemodule.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.ui.adapter.AlarmMessageFragmentPagerAdapter;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.message.UniMessageEvent;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.UIHelper;
import com.mm.android.mobilecommon.widget.MessageDateView;
import com.mm.android.mobilecommon.widget.ViewPagerNoCache;

import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AlarmMessageActivity extends BaseFragmentActivity implements View.OnClickListener, MessageDateView.OnDayChangeListener {
    /**
     * Title text from the CHANNEL_NAME extra, also handed to the pager adapter.
     */
    private String channelName;

    private TextView selectAllText;
    private Button backButton;
    private Button rightButton;
    private TextView rightRealText;
    private TextView titleText;
    private View centerLayout;
    private View menuView;
    private View deleteButton;
    private View markButton;
    private MessageDateView dateView;
    private ViewPagerNoCache viewPager;

    private AlarmMessageFragmentPagerAdapter pagerAdapter;

    /**
     * True while the menu replaces the date view; enterEditMode and exitEditMode return early when
     * already in the requested state.
     */
    private boolean editMode = false;

    @Override
    public void onMessageEvent(BaseEvent baseEvent) {
        super.onMessageEvent(baseEvent);
        if (baseEvent instanceof UniMessageEvent) {
            switch (baseEvent.getCode()) {
                // arg1 is compared against zero and against arg2. Example: arg1 3, arg2 5 enables
                // delete and mark and clears the back button's selected flag through
                // updateTitleBarState(false). Example: arg1 5, arg2 5 enables them and leaves the
                // title bar as it is.
                case "event_message_selectcount_change" :
                    boolean enabledState = false;
                    UniMessageEvent event = (UniMessageEvent) baseEvent;
                    enabledState = event.getArg1() > 0;
                    boolean all = ((event.getArg1() >= event.getArg2()) ? true : false);
                    if (all == false) {
                        updateTitleBarState(all);
                    }
                    UIHelper.setEnabledEX(enabledState, deleteButton, markButton);
                    break;
                case "event_message_exit_editmode" :
                    // post is false, so no event_message_editmode is posted back in reply.
                    exitEditMode(false);
                    break;
                case "event_message_sweep_enable" :
                    Bundle arg = ((UniMessageEvent) baseEvent).getBundle();
                    // Returns from onMessageEvent entirely; a missing bundle or button changes
                    // nothing.
                    if (rightButton == null || arg == null) {
                        return;
                    }
                    boolean enable = arg.getBoolean("enable");
                    // INVISIBLE keeps the button's layout space while it is hidden.
                    rightButton.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
                    break;
                case "event_message_allow_editmode" :
                    rightButton.setEnabled(true);
                    break;
                case "event_message_forbid_editmode" :
                    rightButton.setEnabled(false);
                    break;
                case "event_message_new_alarm_message_refresh" :
                    if (dateView != null) {
                        // Moves to the position that dateView.selectLastPosition() returns.
                        scrollToDate(dateView.selectLastPosition());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_module_activity_alarm_message);
        loadIntentExtras();
        initViews();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must run first so that loadIntentExtras reads the new extras and not the
        // launching intent.
        setIntent(intent);
        loadIntentExtras();

        if (dateView != null) {
            // loadIntentExtras has just built a new adapter, so it is attached to the pager again
            // before scrolling.
            viewPager.setAdapter(pagerAdapter);
            scrollToDate(dateView.selectLastPosition());
        }
        // Tells the fragments that edit mode ended; does nothing when edit mode is already off.
        exitEditMode(true);
        titleText.setText(channelName);
    }

    @Override
    protected void onDestroy() {
        // Posted before super.onDestroy, while the activity is still alive.
        EventBus.getDefault().post(new UniMessageEvent("event_message_alarm_message_result"));
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (editMode) {
                // Back is consumed even when handleBack returns early on a page without data, so
                // the screen stays open in edit mode.
                handleBack();
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    private void loadIntentExtras() {
        channelName = getIntent().getStringExtra("CHANNEL_NAME");
        String childID = getIntent().getStringExtra(AlarmMessageFragment.CHILD_ID_KEY);
        String deviceID = getIntent().getStringExtra(AlarmMessageFragment.DEVICE_ID_KEY);
        String deviceType = getIntent().getStringExtra("deviceType");
        // The string extras are null when absent; cloudDeviceType defaults to -1.
        int cloudDeviceType = getIntent().getIntExtra("cloudDeviceType", -1);
        // Builds a new adapter on every call, including each onNewIntent.
        pagerAdapter = new AlarmMessageFragmentPagerAdapter(getSupportFragmentManager(), childID, deviceID, deviceType, channelName, cloudDeviceType);
    }

    private void initViews() {
        initTitleBar();
        initMenu();
        initDateView();
    }

    private void initTitleBar() {
        selectAllText = (TextView) findViewById(R.id.left_select_all);
        backButton = (Button) findViewById(R.id.title_back);
        rightButton = (Button) findViewById(R.id.title_right_txt);
        rightRealText = (TextView) findViewById(R.id.title_right_real_txt);

        backButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        rightRealText.setOnClickListener(this);
        selectAllText.setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.title_center);
        titleText.setText(channelName);

        centerLayout = findViewById(R.id.layout_center);
        centerLayout.setOnClickListener(this);
    }

    private void initMenu() {
        menuView = findViewById(R.id.include_menu);
        deleteButton = findViewById(R.id.menu_delete_btn);
        deleteButton.setOnClickListener(this);
        markButton = findViewById(R.id.menu_mark_btn);
        markButton.setOnClickListener(this);
        // Delete and mark start disabled until a selection-count event enables them.
        UIHelper.setEnabledEX(false, deleteButton, markButton);
    }

    private void initDateView() {
        viewPager = (ViewPagerNoCache) findViewById(R.id.alarm_message_viewpager);
        dateView = (MessageDateView) findViewById(R.id.alarm_message_date_view);
        dateView.setDayChangeListener(this);
        dateView.setNeedMouthView(true);
        viewPager.slidePageEnable(false);

        viewPager.setAdapter(pagerAdapter);
        // Opens on the position that dateView.selectLastPosition() returns.
        scrollToDate(dateView.selectLastPosition());
    }

    private void handleBack() {
        // Only an AlarmMessageFragment page with data can toggle edit mode; a null or other page,
        // or an empty one, leaves the state unchanged.
        BaseFragment fragment = (BaseFragment) pagerAdapter.getCurrentFragment();
        if (fragment == null || !(fragment instanceof AlarmMessageFragment)) {
            return;
        }

        if (!((AlarmMessageFragment) fragment).hasData()) {
            return;
        }

        // Toggles edit mode: exits it when on, enters it when off, and posts the change either
        // way.
        if (editMode) {
            exitEditMode(true);
        } else {
            enterEditMode(true);
        }
    }

    /**
     * The back button is passed in as all, and its selected flag serves as the select-all toggle.
     * Example: when unselected, it posts selectAll true. updateTitleBarState(true) then marks the
     * button selected, since editMode is on in this path, and delete and mark become enabled. A
     * second click reverses each step.
     */
    private void onSelectAllClick(View all) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("selectAll", !all.isSelected());

        EventBus.getDefault().post(new UniMessageEvent("event_message_select_all", bundle));
        updateTitleBarState(!all.isSelected());
        all.setSelected(all.isSelected());
        UIHelper.setEnabledEX(all.isSelected(), deleteButton, markButton);
    }

    /**
     * Always selects everything and does not touch the back button's selected flag, unlike
     * onSelectAllClick.
     */
    private void selectAllItems() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("selectAll", true);

        EventBus.getDefault().post(new UniMessageEvent("event_message_select_all", bundle));
        UIHelper.setEnabledEX(true, deleteButton, markButton);
    }

    private void exitEditMode(boolean post) {
        if (!editMode) {
            return;
        }
        editMode = false;
        setLeftSelectState(editMode, false);
        updateRightButton(editMode);
        menuView.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.abc_slide_out_bottom));
        menuView.setVisibility(View.GONE);
        dateView.setVisibility(View.VISIBLE);
        // post true notifies the fragments with edit false; callers that are already reacting to
        // an event pass false.
        if (post) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("edit", editMode);
            EventBus.getDefault().post(new UniMessageEvent("event_message_editmode", bundle));
        }
    }

    private void enterEditMode(boolean post) {
        if (editMode) {
            return;
        }
        editMode = true;
        setLeftSelectState(editMode, false);
        updateRightButton(editMode);
        menuView.setVisibility(View.VISIBLE);
        // Selection starts empty on entry, so delete and mark are disabled again.
        UIHelper.setEnabledEX(false, deleteButton, markButton);
        dateView.setVisibility(View.GONE);
        dateView.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.message_module_date_view_slide_out));
        if (post) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("edit", editMode);
            EventBus.getDefault().post(new UniMessageEvent("event_message_editmode", bundle));
        }
    }

    private void showDeleteConfirm() {
        new CommonAlertDialog.Builder(this).setMessage(R.string.message_msg_del_confirm)
                .setPositiveButton(R.string.mobile_common_confirm, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        dialog.dismiss();
                        EventBus.getDefault().post(new UniMessageEvent("event_message_delete"));
                    }
                }).setNegativeButton(R.string.mobile_common_cancel, null).setCancelable(false).show();
    }

    private void markSelectedMessages() {
        BaseFragment fragment = (BaseFragment) pagerAdapter.getCurrentFragment();
        // Same guard as handleBack: the mark event is posted only for an AlarmMessageFragment page
        // with data.
        if (fragment == null || !(fragment instanceof AlarmMessageFragment)) {
            return;
        }

        if (!((AlarmMessageFragment) fragment).hasData()) {
            return;
        }

        EventBus.getDefault().post(new UniMessageEvent("event_message_mark"));
    }

    private void updateTitleBarState(boolean all) {
        // Outside edit mode the back button is shown in place of select-all, so there is no
        // select-all state to update.
        if (!editMode) {
            return;
        }
        setLeftSelectState(editMode, all);
    }

    private void scrollToDate(int position) {
        List<Date> dateList = dateView.getDateList();
        // A missing list or an index past its end is ignored. Example: with 7 dates, position 7
        // returns without moving.
        if (dateList == null || position >= dateList.size()) {
            return;
        }

        // The adapter's selected date is set before the pager moves to the same index.
        pagerAdapter.setSelectedDate(dateList.get(position));
        viewPager.setCurrentItem(position, true);
    }

    private void updateRightButton(boolean edit) {
        if (rightButton == null) {
            return;
        }
        if (edit) {
            // In edit mode the text view replaces the button; onClick routes both ids to
            // handleBack.
            rightButton.setVisibility(View.GONE);
            rightRealText.setVisibility(View.VISIBLE);
        } else {
            rightButton.setVisibility(View.VISIBLE);
            rightRealText.setVisibility(View.GONE);
        }
    }

    private void setLeftSelectState(boolean selectMode, boolean selectAll) {
        if (backButton == null) {
            return;
        }
        if (selectMode) {
            backButton.setVisibility(View.GONE);
            selectAllText.setVisibility(View.VISIBLE);
            if (selectAll) {
                // The back button keeps this flag while hidden, and onSelectAllClick reads it as
                // the select-all state.
                backButton.setSelected(true);
            } else {
                backButton.setSelected(false);
            }
        } else {
            backButton.setVisibility(View.VISIBLE);
            selectAllText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        LogHelper.d("blue", "id = " + id, null);
        LogHelper.d("blue", "all id = " + R.id.left_select_all, null);
        if (id == R.id.menu_delete_btn) {
            showDeleteConfirm();
        } else if (id == R.id.menu_mark_btn) {
            markSelectedMessages();
        } else if (id == R.id.title_back) {
            // In edit mode this id acts as the select-all toggle; otherwise it clears the selected
            // flag and closes the screen.
            if (editMode) {
                onSelectAllClick(v);
            } else {
                v.setSelected(false);
                finish();
            }
        } else if (id == R.id.title_right_txt || id == R.id.title_right_real_txt) {
            // Both right-side controls toggle edit mode through handleBack.
            handleBack();
        } else if(id == R.id.left_select_all){
            // left_select_all always selects everything, through selectAllItems.
            selectAllItems();
        }
    }

    @Override
    public void onDayChangeClick(int position, Date date) {
       // Only the position is used, and scrollToDate looks the date up again in the date view's
       // list.
       scrollToDate(position);
    }
}
