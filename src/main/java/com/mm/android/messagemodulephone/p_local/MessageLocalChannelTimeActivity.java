/*
 * Hosts a date-paged list of messages for one channel: a tap on the date strip selects a page of
 * the pager, whose adapter is built from the uid and channel number in the intent. The activity
 * never touches list items itself. It talks to the page fragments only through EventBus
 * UniMessageEvent codes, posting select-all, delete, mark and edit-mode events and reacting to the
 * selection-count and exit requests they post back. The editMode flag decides what the title
 * buttons and the back key do, and enterEditMode and exitEditMode keep the title, the bottom menu
 * and the date strip in step with it. initIntentData must run before initViews, because the pager
 * setup uses the adapter and the title uses the channel name that it sets.
 */
package com.mm.android.messagemodulephone.p_local;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.mm.android.messagemodule.R;
import com.mm.android.messagemodulephone.adapter.MessageLocalChannelTimeFragmentPagerAdapter;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.message.UniMessageEvent;
import com.mm.android.mobilecommon.utils.UIHelper;
import com.mm.android.mobilecommon.widget.MessageDateView;
import com.mm.android.mobilecommon.widget.ViewPagerNoCache;

import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MessageLocalChannelTimeActivity extends BaseFragmentActivity implements View.OnClickListener,MessageDateView.OnDayChangeListener {
	private String channelName;
	private TextView leftSelectAllView;
	private Button titleBackButton;
	private Button titleRightButton;
	private TextView titleRightRealText;
	private TextView titleCenterView;
	private MessageDateView dateView;
	private View layoutCenter;
	private View menuView;
	private View menuDeleteBtn;
	private View menuMarkBtn;
	/**
	 * True while list items are selectable. Only enterEditMode and exitEditMode change it, and
	 * both return early when it already has their target value.
	 */
	private boolean editMode = false;
	private MessageLocalChannelTimeFragmentPagerAdapter pagerAdapter;
	private ViewPagerNoCache viewPager;

	@Override
	public void onMessageEvent(BaseEvent event) {
		super.onMessageEvent(event);

		// Only UniMessageEvent carries the codes handled below; any other event stops after the
		// base class handling.
		if (!(event instanceof UniMessageEvent))
			return;

		String code = event.getCode();
		switch(code) {
			case "event_message_sweep_enable":
				Bundle bundle = ((UniMessageEvent)event).getBundle();
				if ((null == titleRightButton) || (null == bundle)) {
					return;
				}
				// A missing key reads as false, which makes the right button invisible while it
				// keeps its space.
				boolean enable = bundle.getBoolean("enable");
				titleRightButton.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
				break;
			case "event_message_forbid_editmode":
				titleRightButton.setEnabled(false);
				break;
			case "event_message_allow_editmode":
				titleRightButton.setEnabled(true);
				break;
			case "event_message_new_alarm_message_refresh":
				if (null != dateView) {
					// A new-alarm refresh moves the pager to the date strip's last position.
					selectDatePosition(dateView.selectLastPosition());
				}
				break;
			case "event_message_selectcount_change":
				UniMessageEvent selecteEvent = (UniMessageEvent) event;
				// If arg1 is above 0, delete and mark are enabled. If arg1 is below arg2, the
				// title select-all state is cleared. For example, 3 and 5 does both, 0 disables
				// the menu, and 5 and 5 leaves the select-all state as it was.
				boolean total = selecteEvent.getArg1() > 0;
				if (!(selecteEvent.getArg1() >= selecteEvent.getArg2()))
					updateSelectAllState(false);
				UIHelper.setEnabledEX(total, new View[]{
						menuDeleteBtn, menuMarkBtn
				});
				break;
			case "event_message_exit_editmode":
				// Passing false stops exitEditMode from posting an edit-mode event back to the
				// fragments that asked for the exit.
				exitEditMode(false);
				break;

			default:
				break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_module_activity_alarm_message);
		initIntentData();
		initViews();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes initIntentData read the new extras, and because that builds a new
		// adapter the pager is re-attached and a date is selected again.
		setIntent(intent);
		initIntentData();
		if (null != dateView) {
			pagerAdapter.setDays(dateView.getDateList());
			viewPager.setAdapter(pagerAdapter);
			selectDatePosition(dateView.selectLastPosition());
		}

		// true so that the fragments also hear that edit mode ended, if it was on.
		exitEditMode(true);
		titleCenterView.setText(channelName);
	}

	@Override
	protected void onDestroy() {
		// Lets other listeners know this screen is being destroyed; this also happens on
		// configuration changes.
		EventBus.getDefault().post(new UniMessageEvent("event_message_alarm_message_result"));
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			// In edit mode the back key is always consumed, even when toggleEditMode returns early
			// because the current page has no items.
			if (editMode) {
				toggleEditMode();
				return true;
			} else {
				return super.onKeyDown(keyCode, event);
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private void initIntentData() {
		channelName = getIntent().getStringExtra("CHANNEL_NAME");
		String uid = getIntent().getStringExtra("uid");
		String channelNum = getIntent().getStringExtra("channelNum");
		pagerAdapter = new MessageLocalChannelTimeFragmentPagerAdapter(getSupportFragmentManager(),
				uid, channelNum);
	}

	private void initViews() {
		initTitleViews();
		initMenuViews();
		initDateViewAndPager();
	}

	private void initTitleViews() {
		leftSelectAllView = (TextView) findViewById(R.id.left_select_all);
		titleBackButton = (Button) findViewById(R.id.title_back);
		titleRightButton = (Button) findViewById(R.id.title_right_txt);
		titleRightRealText = (TextView) findViewById(R.id.title_right_real_txt);
		leftSelectAllView.setOnClickListener(this);
		titleBackButton.setOnClickListener(this);
		titleRightButton.setOnClickListener(this);
		titleRightRealText.setOnClickListener(this);
		titleCenterView = (TextView) findViewById(R.id.title_center);
		titleCenterView.setText(channelName);
		layoutCenter = findViewById(R.id.layout_center);
		layoutCenter.setOnClickListener(this);
	}

	private void initMenuViews() {
		menuView = findViewById(R.id.include_menu);
		menuDeleteBtn = findViewById(R.id.menu_delete_btn);
		menuDeleteBtn.setOnClickListener(this);
		menuMarkBtn = findViewById(R.id.menu_mark_btn);
		menuMarkBtn.setOnClickListener(this);

		UIHelper.setEnabledEX(false, new View[]{
				menuDeleteBtn, menuMarkBtn
		});
	}

	private void initDateViewAndPager() {
		viewPager = (ViewPagerNoCache) findViewById(R.id.alarm_message_viewpager);
		dateView = (MessageDateView) findViewById(R.id.alarm_message_date_view);
		dateView.setDayChangeListener(this);
		dateView.setNeedMouthView(true);
		viewPager.slidePageEnable(false);
		pagerAdapter.setDays(dateView.getDateList());
		viewPager.setAdapter(pagerAdapter);
		selectDatePosition(dateView.selectLastPosition());
	}

	private void toggleEditMode() {
		BaseFragment fragment = (BaseFragment) pagerAdapter.getCurrentFragment();
		// Edit mode changes only when the current page is a MessageLocalChannelTimeFragment that
		// reports items; otherwise the call does nothing.
		if ((null == fragment) || !(fragment instanceof MessageLocalChannelTimeFragment)
				|| !((MessageLocalChannelTimeFragment) fragment).hasItems())
			return;

		if (editMode) {
			exitEditMode(true);
		} else {
			enterEditMode(true);
		}
	}

	private void toggleSelectAll(View view) {
		Bundle bundle = new Bundle();
		// Asks for the opposite of the view's current selected state. Here the view is the title
		// back button, and updateSelectAllState sets that same button's selected flag in edit
		// mode, so the menu enable below follows the new state.
		bundle.putBoolean("selectAll", !view.isSelected());
		EventBus.getDefault().post(new UniMessageEvent("event_message_select_all", bundle));
		updateSelectAllState(!view.isSelected());
		view.setSelected(view.isSelected());
		UIHelper.setEnabledEX(view.isSelected(), new View[]{
				menuDeleteBtn,
				menuMarkBtn
		});
	}

	private void selectAllItems() {
		Bundle bundle = new Bundle();
		bundle.putBoolean("selectAll", true);
		EventBus.getDefault().post(new UniMessageEvent("event_message_select_all", bundle));
		UIHelper.setEnabledEX(true, new View[]{
				menuDeleteBtn,
				menuMarkBtn
		});
	}

	private void exitEditMode(boolean fromUI) {
		if (!editMode) {
			return;
		}

		editMode = false;
		updateBackButton(false, false);
		updateRightButtonVisibility(editMode);
		menuView.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.abc_slide_out_bottom));
		menuView.setVisibility(View.GONE);

		// The date strip comes back so days can be picked again; enterEditMode hid it.
		dateView.setVisibility(View.VISIBLE);
		if (fromUI) {
			Bundle bundle = new Bundle();
			bundle.putBoolean("edit", editMode);
			EventBus.getDefault().post(new UniMessageEvent("event_message_editmode", bundle));
		}
	}

	private void enterEditMode(boolean fromUI) {
		if (editMode) {
			return;
		}

		editMode = true;
		updateBackButton(true, false);
		updateRightButtonVisibility(editMode);
		menuView.setVisibility(View.VISIBLE);
		// Delete and mark start disabled until a selectcount_change event reports a count above 0.
		UIHelper.setEnabledEX(false, new View[]{
				menuDeleteBtn, menuMarkBtn
		});

		dateView.setVisibility(View.GONE);
		dateView.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.message_module_date_view_slide_out));
		if (fromUI) {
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
				}).setNegativeButton(R.string.mobile_common_cancel, null)
				.setCancelable(false).show();
	}

	private void markSelectedItems() {
		BaseFragment fragment = (BaseFragment) pagerAdapter.getCurrentFragment();
		// Uses the same guard as toggleEditMode: mark is posted only when the current page has
		// items.
		if ((null == fragment) || !(fragment instanceof MessageLocalChannelTimeFragment)
				|| (!((MessageLocalChannelTimeFragment) fragment).hasItems()))
			return;

		EventBus.getDefault().post(new UniMessageEvent("event_message_mark"));
	}

	private void updateSelectAllState(boolean selectAll) {
		if (editMode) {
			updateBackButton( true, selectAll);
		}
	}

	private void selectDatePosition(int position) {
		List<Date> dateList = dateView.getDateList();
		// A position at or past the end of the date list is ignored, for example position 7 with 7
		// dates; a valid one makes the pager scroll with animation.
		if ((null == dateList) || (position >= dateList.size())) {
			return;
		}
		viewPager.setCurrentItem(position, true);
	}

	private void updateRightButtonVisibility(boolean mode) {
		if (null == titleRightButton) {
			return;
		}

		// In edit mode the right title button is swapped for title_right_real_txt; onClick sends
		// both ids to toggleEditMode.
		if (mode) {
			titleRightButton.setVisibility(View.GONE);
			titleRightRealText.setVisibility(View.VISIBLE);
		} else {
			titleRightButton.setVisibility(View.VISIBLE);
			titleRightRealText.setVisibility(View.GONE);
		}
	}

	private void updateBackButton(boolean mode, boolean selected) {
		if (null == titleBackButton) {
			return;
		}

		if (mode) {
			titleBackButton.setVisibility(View.GONE);
			leftSelectAllView.setVisibility(View.VISIBLE);
			// The selected flag matters only in edit mode, where the back button is GONE and its
			// selected flag holds the select-all state that toggleSelectAll reads.
			if (selected) {
				titleBackButton.setSelected(true);
			} else {
				titleBackButton.setSelected(false);
			}
		} else {
			titleBackButton.setVisibility(View.VISIBLE);
			leftSelectAllView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View view) {
		int i = view.getId();
		if (i == R.id.menu_delete_btn) {
			showDeleteConfirm();
		} else if (i == R.id.menu_mark_btn) {
			markSelectedItems();
		} else if (i == R.id.title_back) {
			// In edit mode the back button toggles select-all instead of closing the screen.
			if (editMode) {
				toggleSelectAll(view);
				return;
			}
			view.setSelected(false);
			finish();
		} else if (i != R.id.title_right_txt && i != R.id.title_right_real_txt) {
			if (i == R.id.left_select_all) {
				selectAllItems();
			}
		} else {
			toggleEditMode();
		}
	}

	@Override
	public void onDayChangeClick(int position, Date date) {
		// Only the position is used; the date argument is not read.
		selectDatePosition(position);
	}

}
