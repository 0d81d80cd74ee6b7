/*
 * Shows the user's devices as a two-level list of devices and their channels, built from the
 * account lists when a login token exists and from the local database, and returns the chosen
 * channels, times and record type to the caller through setResult. allElements holds every row,
 * topLevelElements the device rows and displayedElements the rows currently shown; all three share
 * the same ListElement objects, so a select state set through one list is seen in the others.
 * refreshSelectionText copies the selected leaf ids into CameraSelectList or DoorSelectList for
 * the active tab, and those two lists drive the cap of four and the returned "gIds".
 * PlaybackTabController holds the start and end times and calls back into this activity through
 * the three playback interfaces. The popups carry tag 1 for start and 2 for end, so the confirm
 * handlers know which time to change. onCreate reads the intent extras and builds the rows before
 * initViews runs, and every exit path calls releaseData before finish.
 */
package com.mm.android.phone.devicemanager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.base.utils.UIUtility;
import com.mm.android.base.views.CustomListView;
import com.mm.android.direct.cspssplus.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.ListElement;
import com.mm.android.mobilecommon.entity.ListElement.SELECT_STATE;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.mobilecommon.widget.CalendarPopupWindow;
import com.mm.android.mobilecommon.widget.TimePickerPopupWindow;
import com.mm.android.phone.devicemanager.playbackinterface.IOpenChannel;
import com.mm.android.phone.devicemanager.playbackinterface.IPopwindowStates;
import com.mm.android.phone.devicemanager.playbackinterface.ITimeStates;
import com.mm.android.playmodule.helper.PlayModuleDataHelper;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 这个页面是列表视图有树形结构，回放和看实况的视图都在这
 */
public class DeviceListPlaybackActivity extends BaseActivity  implements
		View.OnClickListener, CalendarPopupWindow.onStatueChanedListener, TimePickerPopupWindow.onTimeChanedListener,
		IOpenChannel, IPopwindowStates, ITimeStates {
	/**
	 * Holds the authoritative start and end times. This activity registers itself for all three of
	 * its callback interfaces, so the controller can open the popups, update the time labels and
	 * report errors.
	 */
	private PlaybackTabController mTabCtrl;
	/**
	 * The calendar and time picker popups are shared by start and end editing. The tag set on
	 * their content view (1 or 2) records which of the two is being edited.
	 */
	private CalendarPopupWindow mCalendarPw;
	private TimePickerPopupWindow mTimePickerPW;

	/**
	 * The isSelected() flag of these two tab labels marks the active tab. isChannelSelected and
	 * refreshSelectionText read that flag to decide which selection list applies.
	 */
	private TextView cameraTypeImageView;
	private TextView doorTypeImageView;
	private TextView mStartTime;
	private TextView mEndTime;
	/**
	 * Ids of the channels the caller already has open, taken from the "openChannels" extra.
	 * Matching rows start out selected, and in single-pick mode a click on one of them shows an
	 * "already open" dialog instead of returning.
	 */
	private ArrayList<Integer> openChannels;
	private Context context;
	private CustomListView listView;
	private MyAdapter adapter;
	/**
	 * source, openType and sourceModule come from the intent and are compared only against fixed
	 * strings such as "live", "playback", "playpitcure", "multiopen", "singleopen" and
	 * "sourcemoduledoor".
	 */
	private String source;
	private String openType;
	private String sourceModule;
	private View.OnClickListener listener;
	private LinearLayout startParentLayout;
	private TextView startPreviewText;
	private View selectTextView;
	private View record_type;
	private TextView current_record_type;
	/**
	 * The row from the last list click. onActivityResult reads its id, number and names when
	 * forwarding a result.
	 */
	private ListElement currentOpenElement;
	private ArrayList<ListElement> allElements = new ArrayList<ListElement>(); //当前用户所拥有的所有列表
	private ArrayList<ListElement> displayedElements = new ArrayList<ListElement>();//展开后显示到页面的子列表
	private ArrayList<ListElement> topLevelElements = new ArrayList<ListElement>(); //所有一级目录列表，即所有的设备
	/**
	 * Per-tab snapshots of the selected channel ids. Only the active tab's list is rebuilt on a
	 * toggle, so the other tab keeps its earlier picks, and both lists count toward the limit of
	 * four.
	 */
	private ArrayList<Integer> CameraSelectList = new ArrayList<Integer>();
	private ArrayList<Integer> DoorSelectList = new ArrayList<Integer>();
	/**
	 * The record type shown in the label. setRecordType maps -1 and 0 to 3 to labels, and -1 shows
	 * the all-records text.
	 */
	private int recordType = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must be called before setContentView, otherwise Android throws, so
		// this order has to stay.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
				LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.device_channel_list_playback);
		getWindow().setBackgroundDrawable(null);
		// The application context from the provider is passed to the DAO singletons in
		// reloadElements and to the adapter's lookups.
		this.context = ProviderManager.getAppProvider().getAppContext();
		this.openChannels = getIntent()
				.getIntegerArrayListExtra("openChannels");
		this.openType = getIntent().getStringExtra("type");
		this.source = getIntent().getStringExtra("source");
		this.sourceModule = getIntent().getStringExtra("sourceModule");

		// The controller is wired before initViews because initViews immediately pushes the
		// default times into it.
		mTabCtrl = new PlaybackTabController();
		mTabCtrl.setTimeStates(this);
		mTabCtrl.setPopwindowStates(this);
		mTabCtrl.setOpenChannel(this);
		
		// Runs before initViews, while the tab views are still null. isChannelSelected therefore
		// returns false, and the first selection comes only from openChannels.
		reloadElements();
		initViews();
	}
		
	private void initViews()
	{
		cameraTypeImageView = (TextView) findViewById(R.id.device_playback_type_camera_text);
		doorTypeImageView = (TextView) findViewById(R.id.device_playback_type_door_text);
		// The camera tab starts selected. The rows built above still depend only on sourceModule,
		// so a door-module caller gets door rows under the camera label until a tab is clicked.
		cameraTypeImageView.setSelected(true);
		doorTypeImageView.setSelected(false);
		findViewById(R.id.device_playback_type_camera_layout).setOnClickListener(this);
		findViewById(R.id.device_playback_type_door_layout).setOnClickListener(this);
		
		selectTextView = findViewById(com.mm.android.devicemodule.R.id.device_playback_select_text);
		mStartTime = (TextView) findViewById(R.id.start_time_text);
		
		mStartTime.setOnClickListener(this);
		mEndTime = (TextView) findViewById(R.id.end_time_text);
		mEndTime.setOnClickListener(this);
		findViewById(R.id.start_time_layout);
		findViewById(R.id.end_time_layout);
		mCalendarPw = new CalendarPopupWindow(this, -1, -2);
		mCalendarPw.setOnStatueChangeListener(this);
		mCalendarPw.setFocusable(true);
		mCalendarPw.setOutsideTouchable(true);
		// An empty background combined with outside-touchable is the usual way to let a touch
		// outside a PopupWindow dismiss it.
		mCalendarPw.setBackgroundDrawable(new BitmapDrawable());

		mTimePickerPW = new TimePickerPopupWindow(this, -1, -2);
		mTimePickerPW.setOnStatueChangeListener(this);
		mTimePickerPW.setFocusable(true);
		mTimePickerPW.setOutsideTouchable(true);
		mTimePickerPW.setBackgroundDrawable(new BitmapDrawable());
		
		Date endTime = new Date();
		// Seconds are cleared because times are shown and parsed only to the minute ("yyyy-MM-dd
		// HH:mm").
		endTime.setSeconds(0);

		Date startTime = new Date();
		// The "playpitcure" source moves the default start back by a different TimeUtils.addDate
		// offset than the other sources. Both branches show the select text.
		if ("playpitcure".equals(this.source)){
			startTime = TimeUtils.addDate(endTime, 12, -1);
			
			selectTextView.setVisibility(View.VISIBLE);
		}
		else{
			startTime = TimeUtils.addDate(endTime, 5, -1);
			
			selectTextView.setVisibility(View.VISIBLE);
		}
		startTime.setSeconds(0);
		int temptype = -1;

		// Outside picture mode, a saved start time, end time and record type from
		// PlayModuleDataHelper replace the defaults. An empty saved string keeps the default, and
		// the parse pattern matches the one used for display.
		if (!"playpitcure".equals(this.source)) {
			String pbTime = PlayModuleDataHelper.getInstance().getPbStartTime();
			if (!TextUtils.isEmpty(pbTime)) {
				startTime = TimeUtils
						.string2Date(pbTime, "yyyy-MM-dd HH:mm");
			}

			pbTime = PlayModuleDataHelper.getInstance().getPbEndTime();
			if (!TextUtils.isEmpty(pbTime)) {
				endTime = TimeUtils.string2Date(pbTime, "yyyy-MM-dd HH:mm");
			}

			temptype = PlayModuleDataHelper.getInstance().getPbType();
		}
		
		// The controller keeps the real times, and the two text views only mirror them through
		// setStartTime and setEndTime.
		mTabCtrl.setStartTime(startTime);
		mTabCtrl.setEndTime(endTime);

		mStartTime.setText(TimeUtils.Date2String(startTime,
				"yyyy-MM-dd HH:mm"));
		mEndTime.setText(TimeUtils.Date2String(endTime , "yyyy-MM-dd HH:mm"));
		
		record_type = findViewById(R.id.record_type);
		record_type.setOnClickListener(this);
		
		current_record_type = (TextView) findViewById(R.id.current_record_type);
		setRecordType(temptype);

		// The record-type row is hidden for pictures and for the door module, because neither
		// sends a record type filter to the row.
		if ("playpitcure".equals(this.source) || "sourcemoduledoor".equals(this.sourceModule)) {
			record_type.setVisibility(android.view.View.GONE);
		} else 
			record_type.setVisibility(android.view.View.VISIBLE);

		// Both title images are configured and hidden here. Further down the left one becomes a
		// visible back button, and the right one stays visible only for the "live" source.
		ImageView leftImage = (ImageView) findViewById(R.id.title_left_image);
		leftImage.setBackgroundResource(com.mm.logic.R.drawable.title_btn_back);
		leftImage.setVisibility(View.INVISIBLE);
		findViewById(R.id.title_left_image).setVisibility(View.GONE);
		TextView title = (TextView) findViewById(com.mm.android.playmodule.R.id.title_center);
		title.setText(com.mm.logic.R.string.common_dev_list);
		ImageView rightImage = (ImageView) findViewById(com.mm.android.playmodule.R.id.title_right_image);
		rightImage.setBackgroundResource(com.mm.logic.R.drawable.title_add_btn);
		findViewById(com.mm.android.playmodule.R.id.title_right_image).setVisibility(View.GONE);
		selectTextView.bringToFront();
		listView = (CustomListView) findViewById(R.id.list_tree);
		listView.setFocusable(false);
		adapter = new MyAdapter(this);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new DevcieItemClickListener());
		
		
		leftImage.setVisibility(View.VISIBLE);
		leftImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		rightImage.setVisibility(View.VISIBLE);
		rightImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Starts the device-add flow with request code 100. onActivityResult either
				// forwards its result or reloads the list.
				ProviderManager.getDeviceAddProvider().startDeviceAdd(DeviceListPlaybackActivity.this, 100);
			}
		});
		if (!"live".equals(source)) {
			rightImage.setVisibility(View.INVISIBLE);
		}
		
		startParentLayout = (LinearLayout) findViewById(com.mm.android.devicemodule.R.id.start_parent);
		startPreviewText = (TextView) findViewById(com.mm.android.devicemodule.R.id.start_preview);
		// At this point only rows from openChannels are selected, so num counts those.
		// CameraSelectList is seeded with a fresh list of the same ids.
		int num = getSelectedIds().size();
		CameraSelectList = getSelectedIds();
		String title1;
		if ("playback".equals(source)) {
			title1 = getString(com.mm.logic.R.string.pb_start_play) + "("+num+")";
		} else {
			title1 = getString(com.mm.logic.R.string.dev_start_preview) + "("+ num+ ")";
		}
		startPreviewText.setText(title1);
		// Multi-pick mode shows the start bar, and the bar is disabled with the disabled animation
		// while nothing is selected. refreshSelectionText later turns it on or off.
		if (this.openType != null && this.openType.equals("multiopen")) {
			this.startParentLayout.setVisibility(View.VISIBLE);
			if(num == 0)
			{
				startParentLayout.setEnabled(false);
				startParentLayout.setAnimation(UIUtility.getDisabledAnimation());
			}
		}
		
		if (this.openType != null && this.openType.equals("singleopen")) {
			this.startParentLayout.setVisibility(View.GONE);
		}
		// Checks the time range first, then merges both tab lists. Returns result code 1 with the
		// ids, record type and times, then releases the rows and finishes.
		this.startParentLayout.setOnClickListener(new View.OnClickListener() {

			
			public void onClick(View v) {
				LogHelper.d("pbopt","DeviceListPlaybackActivity, playback begin...", null);
				if (!mTabCtrl.checkTimeRange(source)) {
					return;
				}
				ArrayList<Integer> selectList = new ArrayList<Integer>();
				selectList.addAll(CameraSelectList);
				selectList.addAll(DoorSelectList);
				// The cap applies across both tabs. For example, 3 camera ids plus 2 door ids
				// gives 5, which is over 4, so a toast is shown and the screen stays open.
				if(selectList.size() > 4){
					showToast(com.mm.logic.R.string.playback_channel_maxnum, Toast.LENGTH_SHORT);
					return;
				}
				Intent intent = new Intent();
				intent.putIntegerArrayListExtra("gIds", selectList);
				intent.putExtra("playbackType", getRecordType());
				intent.putExtra("startTime", mTabCtrl.getStartTime());
				intent.putExtra("endTime", mTabCtrl.getEndTime());
				intent.putExtra("sourceModule", sourceModule);
				LogHelper.d("dmssopt", "DeviceListPlaybackActivity, playback continue, params:\n" + intent.getExtras().toString(), null);
				setResult(1, intent);
				DeviceListPlaybackActivity.this.releaseData();
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Closes the shared database helper. releaseData skips lists that are already null, so
		// calling it again after a finish path that already ran it changes nothing.
		DBHelper.instance().close();
		releaseData();
		super.onDestroy();
		System.gc();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// The record-type screen answers request 102 with result 103. The key "reecordTypeResult"
		// must be read with exactly this spelling.
		if (requestCode == 102 && resultCode == 103) {
			setRecordType(data.getIntExtra("reecordTypeResult", -1));
		}

		// Any RESULT_OK (-1) carrying data is checked before the request code. It is forwarded
		// with the details of the last clicked row, and subType falls back to 1 when no local
		// device owns that channel id.
		if (resultCode == -1 && data != null) {
			Device device = DeviceManager.instance().getDeviceByChannelID(currentOpenElement.getId());
			data.putExtra("subType", device == null ? 1 : device.getPlaybackType());
			data.putExtra("channelId", currentOpenElement.getId());
			data.putExtra("channelNum", currentOpenElement.getNum());
			data.putExtra("channelName", currentOpenElement.getName());
			data.putExtra("deviceName", currentOpenElement.getParentName());
			setResult(-1, data);
			releaseData();
			DeviceListPlaybackActivity.this.finish();
		} else if (requestCode == 100) {
			if (resultCode == 101) {
				setResult(1, data);
				releaseData();
				DeviceListPlaybackActivity.this.finish();
			} else if (resultCode == -1) {
				reloadElements();
				adapter.notifyDataSetChanged();
			}
		}

	}

	private void reloadElements() {
		// 重新加载设备及其通道列表
		String token = ProviderManager.getUserProvider().getToken();
		// All three lists are cleared and rebuilt with new ListElement objects. Any expanded state
		// is lost, and selection is recomputed from openChannels and the active tab list.
		displayedElements.clear();
		allElements.clear();
		topLevelElements.clear();
		if(this.sourceModule!=null&&"sourcemoduledoor".equals(this.sourceModule))//门禁列表
		{
			// Account devices are read only when a token exists. Without one, only the local
			// devices below are listed.
			if (!TextUtils.isEmpty(token)){
				List<DeviceEntity>  deviceLists = DeviceDao.getInstance(context, ProviderManager.getAccountCustomProvider().getUsername(3)).getDoorDeviceList();
				for (DeviceEntity deviceEntity : deviceLists) {
					// Door devices whose type is 6 are left out of this list.
					if(deviceEntity.getDeviceType() == 6)
						continue;
					// Account ids are shifted by 1000000. getView treats ids at or above 1000000
					// as account channels and subtracts that amount again. Device rows are built
					// with -5 here and -2 for local devices, and getView tests getParent() == -5
					// to show the sharing line.
					ListElement ele=new ListElement(deviceEntity.getId()+1000000, -1, deviceEntity.getDeviceName(), false, true, -5, null, 0, false, 1,0,-1);
				
					if (deviceEntity.getIsShared() == 1)
					{
						ele.setShared(true);
					}
					else
					{
						ele.setShared(false);
					}
					// Device rows go into all three lists. Channel rows go only into allElements
					// until their device is expanded.
					displayedElements.add(ele);
					allElements.add(ele);
					topLevelElements.add(ele);	//设备一级目录
					
					List<ChannelEntity> channelLists = ChannelDao.getInstance(context, ProviderManager.getAccountCustomProvider().getUsername(3)).getChannelListBySN(deviceEntity.getSN());
					
					List<ListElement> channelList = new ArrayList<ListElement>();
					for (ChannelEntity channelEntity : channelLists) {
						ListElement element = new ListElement(channelEntity.getId() + 1000000, channelEntity.getNum(),
								channelEntity.getName(), true, false, deviceEntity.getId() + 1000000,deviceEntity.getDeviceName(), 1, false,1,0,-1);
						// A channel starts selected when the caller already has it open or the
						// active tab's list contains it.
						if(hasOpenChannel(channelEntity.getId() + 1000000)	|| isChannelSelected(channelEntity.getId() + 1000000)){
							element.setSelectState(ListElement.SELECT_STATE.ALL_SELECTED);
						}else{
							element.setSelectState(ListElement.SELECT_STATE.NO_SELECTED);
						}
						
						channelList.add(element);
					}
					allElements.addAll(channelList);
					// The device state is computed after its channels were added to allElements,
					// because getParentSelectState scans that list.
					ele.setSelectState(getParentSelectState(deviceEntity.getId() + 1000000, 0));
				}
			}
			
			
			List<Device> Lists = DeviceManager.instance().getAllDevice(1); // 获取本地的所有门禁设备
			

			for (Device device : Lists) { //设备列表
				ListElement deviceElement = new ListElement(device.getId(), -1, device.getDeviceName(), false, true, -2, null, 0, false, 1,0,-1);
				displayedElements.add(deviceElement);
				allElements.add(deviceElement);
				topLevelElements.add(deviceElement);	//设备一级目录
				List<Channel> channels = ChannelManager.instance().getChannelsByDid(device.getId());
				
		       
				// A local door device with no channels gets a single "Channel 01" name written and
				// is then read again from the channel manager.
				if (channels.size() <= 0) {
					ChannelManager.instance().updateChannelNames(device.getId(), new String[] { "Channel 01" });
					channels = ChannelManager.instance().getChannelsByDid(device.getId());
				}
				List<ListElement> channelList = new ArrayList<ListElement>();
				for (Channel channel : channels) {
					
					ListElement element = new ListElement(channel.getId(), channel.getNum(), channel.getName(), true, false, device.getId(),
							device.getDeviceName(), 1, false,1,0,-1);
					if (hasOpenChannel(channel.getId())){
						element.setSelectState(ListElement.SELECT_STATE.ALL_SELECTED);
					}
					else if (isChannelSelected(channel.getId())
							){
						element.setSelectState(ListElement.SELECT_STATE.ALL_SELECTED);
					}
					 else {
						element.setSelectState(ListElement.SELECT_STATE.NO_SELECTED);
					}

					// Channels with a preview number other than -1 are never added to channelList.
					// They enter allElements early only for the "live" source and are dropped for
					// every other source.
					int previewNo = channel.getPreviewNo();
					
					if (previewNo != -1) {
						if ("live".equals(source)) {
							element.setPreviewNum(previewNo);
							allElements.add(element);
						}
						continue;
					}
					
					channelList.add(element); //只添加正常通道
				}
				allElements.addAll(channelList);
				deviceElement.setSelectState(getParentSelectState(device.getId(), 0));
			}

		}
		else{
			if (!TextUtils.isEmpty(token)){
				List<DeviceEntity>  deviceLists = DeviceDao.getInstance(context, ProviderManager.getAccountCustomProvider().getUsername(3)).getDeviceList();
				for (DeviceEntity deviceEntity : deviceLists) {
					// Same as the door branch, but without skipping type 6 devices.
					ListElement ele=new ListElement(deviceEntity.getId()+1000000, -1, deviceEntity.getDeviceName(), false, true, -5, null, 0, false, 1,0,-1);
					ele.setShared(deviceEntity.getIsShared() == 1);
					
					displayedElements.add(ele);
					allElements.add(ele);
					topLevelElements.add(ele);	//设备一级目录
					
					List<ChannelEntity> channelLists = ChannelDao.getInstance(context, ProviderManager.getAccountCustomProvider().getUsername(3)).getChannelListBySN(deviceEntity.getSN());
					
					List<ListElement> channelList = new ArrayList<ListElement>();
					for (ChannelEntity channelEntity : channelLists) {
						ListElement element = new ListElement(channelEntity.getId() + 1000000, channelEntity.getNum(),
								channelEntity.getName(), true, false, deviceEntity.getId() + 1000000,deviceEntity.getDeviceName(), 1, false,1,0,-1);
						if(hasOpenChannel(channelEntity.getId() + 1000000)	|| isChannelSelected(channelEntity.getId() + 1000000)){
							element.setSelectState(ListElement.SELECT_STATE.ALL_SELECTED);
						}else{
							element.setSelectState(ListElement.SELECT_STATE.NO_SELECTED);
						}
						
						channelList.add(element);
					}
					allElements.addAll(channelList);
					ele.setSelectState(getParentSelectState(deviceEntity.getId() + 1000000, 0));
				}
			}
			
			
			List<Device> Lists = DeviceManager.instance().getAllDevice(0); // 获取本地的所有设备
			

			for (Device device : Lists) { //设备列表
				ListElement deviceElement = new ListElement(device.getId(), -1, device.getDeviceName(), false, true, -2, null, 0, false, 1,0,-1);
				displayedElements.add(deviceElement);
				allElements.add(deviceElement);
				topLevelElements.add(deviceElement);	//设备一级目录
				List<Channel> channels = ChannelManager.instance().getChannelsByDid(device.getId());

				List<ListElement> channelList = new ArrayList<ListElement>();
				for (Channel channel : channels) {
					
					ListElement element = new ListElement(channel.getId(), channel.getNum(), channel.getName(), true, false, device.getId(),
							device.getDeviceName(), 1, false,1,0,-1);
					if (hasOpenChannel(channel.getId())){
						element.setSelectState(ListElement.SELECT_STATE.ALL_SELECTED);
					}
					else if (isChannelSelected(channel.getId())
							){
						element.setSelectState(ListElement.SELECT_STATE.ALL_SELECTED);
					}
					 else {
						element.setSelectState(ListElement.SELECT_STATE.NO_SELECTED);
					}

					int previewNo = channel.getPreviewNo();
					
					if (previewNo != -1) {
						if ("live".equals(source)) {
							element.setPreviewNum(previewNo);
							allElements.add(element);
						}
						continue;
					}
					
					channelList.add(element); //只添加正常通道
				}
				allElements.addAll(channelList);
				deviceElement.setSelectState(getParentSelectState(device.getId(), 0));
			}

		}
	}

	 //--单击和多选时取消0通道
	private void unselectZeroChannels(int id) {
		// Channels without a local device, such as account channels, are left unchanged.
		Device device = DeviceManager.instance().getDeviceByChannelID(id);
		if (device == null) {
			return;
		}
		List<Channel> channels = ChannelManager.instance().getZeroChannelsByDid(device.getId());
		// Clears every leaf row whose id is one of the device's zero channels, including
		// duplicates through syncDuplicateSelect. The caller then selects the requested row again
		// if the cap allows it.
		for (ListElement element : allElements) {
			for (Channel channel : channels) {
				if (channel.getId() == element.getId() && !element.isMhasChild()) {
					element.setSelectState(ListElement.SELECT_STATE.NO_SELECTED);
					syncDuplicateSelect(element);
				}
			}
		}
	}
	
	/**
	 * Only the active tab's list is checked. Before the tab views exist, or when neither tab is
	 * selected, the result is false. The Integer is unboxed for the comparison.
	 */
	private boolean isChannelSelected(int channelId){
		if(this.cameraTypeImageView != null && this.cameraTypeImageView.isSelected())
		{
			for (Integer selectId : CameraSelectList) {
				if(selectId== channelId){
					return true;
				}
			}
		}
		else if(this.doorTypeImageView != null && this.doorTypeImageView.isSelected())
		{
			for (Integer selectId : DoorSelectList) {
				if(selectId== channelId){
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Collects leaf rows in ALL_SELECTED state whose favorite flag is not 1. contains() removes
	 * repeats, since one channel can appear in several rows. Because allElements holds only the
	 * current tab's rows, the result belongs to the active tab.
	 */
	private ArrayList<Integer> getSelectedIds(){
		ArrayList<Integer> selectedIds = new ArrayList<Integer>();

		for (ListElement element : allElements){
			if(!element.isMhasChild() && this.isElementSelected(element) &&
						element.getIsFavorite()!=1)
				if (!selectedIds.contains(element.getId())) {
					selectedIds.add(element.getId());
				}
		}
		return selectedIds;
	}
	
	/**
	 * Renders displayedElements. getItem and getItemId return placeholders, so the click listener
	 * reads displayedElements by position itself.
	 */
	private class MyAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context context;
		private int arrowDownRes;
		private int arrowRightRes;
		private int checkAllRes;
		private int checkHalfRes;
		private int checkNoRes;
		private int channelIconRes;

		public MyAdapter(Context context) {
			this.context = context;
			arrowDownRes = R.drawable.selector_downopen_icon;
			arrowRightRes = R.drawable.selector_rightopen_icon;
			channelIconRes = com.mm.logic.R.drawable.common_list_channel_n;
			checkAllRes = com.mm.logic.R.drawable.common_body_check_h;
			checkHalfRes = com.mm.logic.R.drawable.common_body_checkhalf_n;
			checkNoRes = com.mm.logic.R.drawable.common_body_check_n;
			this.inflater = LayoutInflater.from(this.context);
		}

		public int getCount() {
			// releaseData sets displayedElements to null and then notifies, so a null list has to
			// count as zero rows.
			return displayedElements == null ? 0 : displayedElements.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("StringFormatInvalid")
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = this.inflater.inflate(R.layout.device_item, null);
				holder = new ViewHolder();
				holder.marginIcon = (ImageView) convertView
						.findViewById(com.mm.android.devicemodule.R.id.device_magin);
				holder.icon = (ImageView) convertView
						.findViewById(R.id.device_icon);
				holder.nameText = (TextView) convertView
						.findViewById(R.id.device_item_desc);
				holder.arrowIcon = (ImageView) convertView
						.findViewById(com.mm.android.deviceaddmoudle.R.id.device_arrow);
				holder.descText = (TextView) convertView
						.findViewById(com.mm.android.messagemodule.R.id.device_item_desc_ex);
				holder.divider = convertView.findViewById(com.mm.logic.R.id.line);
				holder.rootView = convertView.findViewById(R.id.root);
				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();
			
			ListElement element = displayedElements.get(position);

			holder.nameText.setText(element.getName());
			CBoxClickListener listener = new CBoxClickListener(element);
			DeviceListPlaybackActivity.this.listener = listener;
			holder.arrowIcon.setOnClickListener(listener);
			 // Visibility, padding and colour are reset on each call because a recycled view still
			 // carries the settings of its previous row.
			 holder.icon.setVisibility(View.VISIBLE);
			 holder.icon.setPadding(0, holder.icon.getPaddingTop(),0, holder.icon.getPaddingBottom());
			 
			 holder.arrowIcon.setVisibility(View.VISIBLE);
			 holder.nameText.setTextColor(getResources().getColorStateList(com.mm.logic.R.color.color_common_all_tabbar_text_n));
			 holder.descText.setVisibility(View.GONE);
			 // Rows with id -4 are drawn as plain, smaller, transparent items without icons or
			 // checkbox and return early. The click listener ignores them too.
			 if(element.getId() == -4)
			 {
				 holder.icon.setVisibility(View.GONE);  
					 holder.marginIcon.setVisibility(View.GONE);  
					 holder.nameText.setText(element.getName());
					 holder.nameText.setTextColor(getResources().getColorStateList(com.mm.logic.R.color.color_common_all_tabbar_text_n));
					 holder.nameText.setTextSize(14);
					 holder.arrowIcon.setVisibility(View.GONE);
					 holder.rootView.setBackgroundResource(com.mm.logic.R.drawable.cameralist_list_transparent_selector);
					return convertView;
			 }
			 else{
				 holder.nameText.setTextSize(18);
				 holder.rootView.setBackgroundResource(com.mm.logic.R.drawable.cameralist_list_bg_selector);	 
			 }
			// Device row: arrowIcon serves as the checkbox and is hidden in picture or single-open
			// mode. marginIcon shows the down or right arrow depending on the expanded state.
			if (!element.isMhasParent()) {
				if(!"playpitcure".equals(source) && 
						(openType==null || !openType.equals("singleopen"))
						){
					holder.arrowIcon.setVisibility(View.VISIBLE);
				}
				else {
					holder.arrowIcon.setVisibility(View.GONE);
				}
				holder.marginIcon.setVisibility(View.VISIBLE);
				if (element.isExpanded())
					holder.marginIcon.setBackgroundResource(arrowDownRes);
				else
					holder.marginIcon.setBackgroundResource(arrowRightRes);
				
				// Account device rows show either the shared-by-others text or the owner line,
				// which is built from the masked user email via String.format.
				if(element.getParent() == -5)
				{
					
					holder.descText.setVisibility(View.VISIBLE);
					String desc = "";
					if (element.isShared())
					{
						desc = this.context.getResources().getString(com.mm.logic.R.string.device_moudle_clouddev_othershare);
					}
					else
					{
						String email = StringHelper.getSecretEmail(ProviderManager.getUserProvider().getUserEmail());
						desc = String.format(this.context.getResources().getString(com.mm.logic.R.string.device_moudle_clouddev_prefiex), email);
					}
					holder.descText.setText(desc);
				}
				else
				{
					holder.descText.setVisibility(View.GONE);
				}
				
				holder.icon.setVisibility(View.GONE);  
			} else {
				// Channel rows show the checkbox only in multi-open mode.
				if (openType != null && openType.equals("multiopen")) {
					holder.arrowIcon.setVisibility(View.VISIBLE);
				} else
					holder.arrowIcon.setVisibility(View.GONE);
				holder.marginIcon.setVisibility(View.GONE);  
				holder.icon.setBackgroundResource(channelIconRes); 
				
				if(element.getIsFavorite() == 1)
				{
					// Favorite rows with ids of at least 1000000 are account channels. Subtracting
					// the offset gives the channel entity id, its device is then found by serial
					// number, and the device name is shown when both exist.
					if(element.getId() >= 1000000)
					{
						ChannelEntity channel = ChannelDao.getInstance(this.context,
								ProviderManager.getAccountCustomProvider().getUsername(3)).getChannelEntityById(element.getId()-1000000);
						if( channel != null)
						{
							 DeviceEntity device = DeviceDao.getInstance(this.context,
									 ProviderManager.getAccountCustomProvider().getUsername(3)).getDeviceBySN(channel.getDeviceSN());
							if (device != null)
							{
								holder.descText.setVisibility(View.VISIBLE);
								holder.descText.setText(device.getDeviceName());
								}
							
						} 
						holder.icon.setVisibility(View.VISIBLE);  
						holder.icon.setBackgroundResource(com.mm.logic.R.drawable.common_body_list_account_n); 
					}						
					else
					{
						Device device =  DeviceManager.instance().getDeviceByChannelID(element.getId());
						if (device != null)
						{
							holder.descText.setVisibility(View.VISIBLE);
							holder.descText.setText(device.getDeviceName());
						}
						holder.icon.setVisibility(View.GONE);  
					}
				}
			}

			

			// The checkbox image follows the select state, and any other value falls back to
			// unchecked.
			switch (element.getSelectState()) {
			case ALL_SELECTED:
				holder.arrowIcon.setBackgroundResource(checkAllRes);
				break;
			case HALF_SELECTED:
				holder.arrowIcon.setBackgroundResource(checkHalfRes);
				break;
			case NO_SELECTED :
				holder.arrowIcon.setBackgroundResource(checkNoRes);
				break;
			default:
				holder.arrowIcon.setBackgroundResource(checkNoRes);
				break;
			}
			return convertView;
		}

	}



	class ViewHolder {
		ImageView icon;
		ImageView arrowIcon;
		ImageView marginIcon;
		TextView descText;
		TextView nameText;
		View rootView;
		View divider;
	}

	/**
	 * Empties and nulls the three lists just before the screen finishes. The adapter is notified
	 * so getCount returns 0. After this call, reloadElements or a row click would find null lists,
	 * which is why it only runs on the way out.
	 */
	private void releaseData() {
		if (displayedElements != null) {
			displayedElements.clear();
			displayedElements = null;
			if (adapter != null)
				adapter.notifyDataSetChanged();
		}
		if (allElements != null) {
			allElements.clear();
			allElements = null;
		}
		if (topLevelElements != null) {	
			topLevelElements.clear();
			topLevelElements = null;
		}
		currentOpenElement = null;
		System.gc();
	}

	/**
	 * Binds one row's element to its checkbox image. Clicks go through the same toggle path as a
	 * multi-open row click.
	 */
	class CBoxClickListener implements View.OnClickListener {
		private ListElement element;

		public CBoxClickListener(ListElement element) {
			this.element = element;
		}

		public void onClick(View v) {
			toggleElementSelect(element);
		}
	}
	
	/**
	 * Device rows apply their state to all normal children. The cap adds the normal children not
	 * yet selected to both tab lists. With 2 selected channels of this device and 3 channels in
	 * all, the total is 2 + 1 = 3, so the toggle is allowed. Channel rows add 1 and must stay at
	 * or below 4.
	 */
	private void toggleElementSelect(ListElement requestedElement) {
		// A device row applies its new state to its children. A half-selected device is not
		// counted as selected, so clicking it selects all of its children.
		if (!requestedElement.isMhasParent()) {	//设备: 选择状态同步到其通道
			if (isElementSelected(requestedElement)) {//如果以选择则取消
				requestedElement.setSelectState(SELECT_STATE.NO_SELECTED);
				propagateToChildren(requestedElement);
			} else {
				int count = CameraSelectList.size()+DoorSelectList.size()+countSelectedChildren(requestedElement);
				if (count <= 4) {
					requestedElement.setSelectState(SELECT_STATE.ALL_SELECTED);
					propagateToChildren(requestedElement);
				}else{
					showToast(com.mm.logic.R.string.playback_channel_maxnum, Toast.LENGTH_SHORT);
				}
			}
		} else {	//如果是通道
			//towards parent propagate
			if (isElementSelected(requestedElement)) {
				requestedElement.setSelectState(SELECT_STATE.NO_SELECTED);
			} else {
				// Selecting a zero channel first clears all zero channels of the same device.
				if (requestedElement.previewNum != -1) {
					unselectZeroChannels(requestedElement.getId());
				}
				
				// The lists reflect the last refresh. With 4 ids already selected, the count
				// becomes 5, a toast is shown and the state stays unchanged.
				int count = CameraSelectList.size()+DoorSelectList.size();
				count += 1;
				if(count <=4)
					requestedElement.setSelectState(SELECT_STATE.ALL_SELECTED);
				else
					showToast(com.mm.logic.R.string.playback_channel_maxnum, Toast.LENGTH_SHORT);
			}
			// The parent and duplicate rows are recomputed even when the cap refused the change.
			// In that case they keep their current state.
			updateParentSelect(requestedElement);
			syncDuplicateSelect(requestedElement);
		}
		// Must run after the states are final, because it rebuilds the active tab's id list from
		// them.
		refreshSelectionText();
		adapter.notifyDataSetChanged();
	}
	
	private void refreshSelectionText(){
		// For example, with 2 camera ids selected and 1 door id kept from before, the camera tab
		// reads "(2)" and the start bar reads "(3)".
		int count = getSelectedIds().size();
		if(cameraTypeImageView.isSelected()){
			CameraSelectList = getSelectedIds();
			if(count == 0){
				cameraTypeImageView.setText(com.mm.logic.R.string.mian_menu_camera);
			}
			else
				cameraTypeImageView.setText(getString(com.mm.logic.R.string.mian_menu_camera)+"(" + count + ")");
		}else if(doorTypeImageView.isSelected()){
			DoorSelectList = getSelectedIds();
			if(count == 0){
				doorTypeImageView.setText(com.mm.logic.R.string.mian_menu_door);
			}
			else
				doorTypeImageView.setText(getString(com.mm.logic.R.string.mian_menu_door)+"(" + count + ")");
		}
		
		// The start bar is enabled when either tab has a selection, not only the active one.
		if(CameraSelectList.size() == 0 && DoorSelectList.size() == 0)
		{
			startParentLayout.setEnabled(false);
			startParentLayout.setAnimation(UIUtility.getDisabledAnimation());
		}
		else{
			startParentLayout.setEnabled(true);
			startParentLayout.clearAnimation();
		}
		
		count = CameraSelectList.size() + DoorSelectList.size();
		if("playback".equals(source)){
			if(count == 0)
				startPreviewText.setText(com.mm.logic.R.string.pb_start_play);
			else
				startPreviewText.setText(getString(com.mm.logic.R.string.pb_start_play) + "(" + count + ")");
		}else{
			if(count == 0)
				startPreviewText.setText(com.mm.logic.R.string.dev_start_preview);
			else
				startPreviewText.setText(getString(com.mm.logic.R.string.dev_start_preview) + "(" + count + ")");
		}
	}
	
	/**
	 * Propagate selected state to children elements which parent id and isFavoriate flag is the same variable.
	 * @param requestedElement, ListElement
	 */
	private void propagateToChildren(ListElement requestedElement){
		List<ListElement> elements = new ArrayList<ListElement>();
		for (ListElement element : allElements) {
			// Children are matched on parent id and the same favorite flag. Zero channels are
			// changed only when the device is being deselected, because isElementSelected already
			// sees the device's new state.
			if (requestedElement.getId() == element.getParent() && element.getIsFavorite() == requestedElement.getIsFavorite()) {
				//0通道只在取消选择时同步
				if(element.previewNum == -1 || !isElementSelected(requestedElement)){
					element.setSelectState(resolveSelectState(requestedElement));
					elements.add(element);
				}
			}
		}
		// Duplicates are synced after every child is set, so each parent recompute sees the final
		// child states.
		for (ListElement tempElement : elements) {
			syncDuplicateSelect(tempElement);
		}
	}
	
	/**
	 * 同一通道的其他元素, 状态保持一致.
	 */
	private void syncDuplicateSelect(ListElement tempElement) {
		
		// The same channel id can appear in several leaf rows. Each copy takes this row's state
		// and has its own parent recomputed.
		for (ListElement element2 : allElements) {
			if (tempElement != element2)
				if (tempElement.getId() == element2.getId()) {
					if (!element2.isMhasChild()) {
						element2.setSelectState(tempElement.getSelectState());
						updateParentSelect(element2);
					}
			}
		}
	}
	
	private void updateParentSelect(ListElement tempElement) {
		int parentId = tempElement.getParent();
		// The parent is searched only among device rows with the same favorite flag. With no match
		// nothing changes.
		ListElement parentElement = findParentElement(tempElement);
		if (parentElement == null)
			return;
		parentElement.setSelectState(getParentSelectState(parentId, tempElement.getIsFavorite()));
	}
	
	/**
	 * 获取当前元素下尚未选中的正常通道数量(不含0通道)
	 * @param element
	 * @return
	 */
	private int countSelectedChildren(ListElement element){
		int count = 0;
		for (ListElement tempElement : allElements) {
			// Counts children that are not yet selected, skipping zero channels. For example, 3
			// normal children with 2 selected gives 1, which is the amount a device toggle would
			// add toward the cap.
			if (element.getId() == tempElement.getParent() && element.getIsFavorite() == tempElement.getIsFavorite()) 
			{
				if(tempElement.previewNum != -1 || isElementSelected(tempElement))
					continue;
				count++;
			}
		}
		return count;
	}
	
	/**
	 * 获取某个父元素下的正常通道(不含0通道)
	 * @param parentId
	 * @param isFavorite
	 * @return
	 */
	private ArrayList<ListElement> getChildElements(int parentId, int isFavorite) {
		ArrayList<ListElement> childrens = new ArrayList<ListElement>();
		for (ListElement element : allElements) {
			if (parentId == element.getParent() && isFavorite == element.getIsFavorite()) {
				if(element.previewNum != -1)
					continue;
				childrens.add(element);
			}
		}
		return childrens;
	}
	
	/**
	 * With 3 normal children and 1 selected the result is HALF_SELECTED, with 3 selected it is
	 * ALL_SELECTED. A device with no normal children gets NO_SELECTED, because the count stays 0.
	 */
	private SELECT_STATE getParentSelectState(int parentId, int isFavoriate) {
		ArrayList<ListElement> childrens = getChildElements(parentId, isFavoriate);
		int checkItemCount = 0;
		for (ListElement tempElement : childrens) {
			if (tempElement.getParent() == parentId && tempElement.getIsFavorite() == isFavoriate && !tempElement.isMhasChild() &&  tempElement.previewNum == -1) {
				if (isElementSelected(tempElement))
					checkItemCount++;
			}
		}
		if (checkItemCount == 0)
			return SELECT_STATE.NO_SELECTED;
		
		else if (checkItemCount > 0 && checkItemCount < childrens.size())
			return SELECT_STATE.HALF_SELECTED;
		else
			return SELECT_STATE.ALL_SELECTED;
		
	}
	
	private ListElement findParentElement(ListElement element) {
		for (ListElement tempElement : topLevelElements) {
			if (tempElement.getId() == element.getParent() && tempElement.getIsFavorite() == element.getIsFavorite())
				return tempElement;
		}
		return null;
	}
	
	/**
	 * Linear scan over the ids passed in by the caller.
	 */
	private boolean hasOpenChannel(int channelId) {
		for (Integer id : openChannels) {
			if (id.intValue() == channelId)
				return true;
		}
		return false;
	}
	
	/**
	 * 全选时返回全选, 否则返回未选
	 * @param element
	 * @return
	 */
	private SELECT_STATE resolveSelectState(ListElement element) {
		// The parent states passed here come only from the toggle branches, which set ALL_SELECTED
		// or NO_SELECTED.
		if (element.getSelectState() == SELECT_STATE.ALL_SELECTED) {
			return SELECT_STATE.ALL_SELECTED;
		}
		return SELECT_STATE.NO_SELECTED;
	}
	
	private boolean isElementSelected(ListElement element) {
		// HALF_SELECTED counts as not selected, for device rows as well as in the cap counts.
		if (element.getSelectState() == SELECT_STATE.ALL_SELECTED)
			return true;
		return false;
	}
	
	class DevcieItemClickListener implements AdapterView.OnItemClickListener {
		DevcieItemClickListener() {
		}

		public void onItemClick(AdapterView<?> arg0, View v, int position,
				long id) {
			// Quick repeat clicks are dropped so a row is not toggled or expanded twice.
			if (UIUtility.isFastDoubleClick())
				return;

			DeviceListPlaybackActivity.this.currentOpenElement = (ListElement) displayedElements
					.get(position);
			if (DeviceListPlaybackActivity.this.currentOpenElement.getId() == -4)
				return;
			
			// Records the first expanded device before any change, so it can be collapsed
			// afterwards and only one device stays open.
			ListElement currentExpandElement = null;
			for (ListElement element : topLevelElements) {
				if (element.isExpanded()) {
					currentExpandElement = element;
					break;
				}
			}

			if (!DeviceListPlaybackActivity.this.currentOpenElement
					.isMhasChild()) { //选择Camera or Door
				// Leaf clicks are refused while the controller reports an invalid time range.
				if (!mTabCtrl.checkTimeRange(source)) {
					return;
				}

				if (openType != null && openType.equals("multiopen")) {
					toggleElementSelect(currentOpenElement);
				}

				else {
					// Single-pick mode: a channel the caller already has open shows a dialog, with
					// the emap binding text when openType is "emap".
					for (Integer openChannelId : openChannels) {
						if (openChannelId.intValue() == currentOpenElement
								.getId()) {

							int msgId = com.mm.logic.R.string.preview_chn_already_open;
							if (openType != null
									&& openType.equals("emap")) {
								msgId = com.mm.logic.R.string.emap_chn_already_bind;
							}

							new CommonAlertDialog.Builder(
									DeviceListPlaybackActivity.this)
									.setMessage(msgId)
									.setCancelable(false)
									.setPositiveButton(
											com.mm.logic.R.string.common_confirm,
											null).show();
							return;
						}
					}

					// A zero channel is also refused, silently, when any zero channel linked to it
					// is already open.
					if (currentOpenElement.previewNum != -1) {
						int id2 = currentOpenElement.getId();
						List<Channel> zeroChannels = ChannelManager.instance()
								.getZeroChannelsByCid(id2);
						for (Channel channel : zeroChannels) {
							if (openChannels.contains(channel.getId())) {
								return;
							}
						}
					}

					// Live and emap callers get RESULT_OK with the channel details. Playback and
					// picture callers get the times and record type. Other sources leave the
					// screen open.
					if ("live".equals(source) || "emap".equals(source)) {
						Intent intent = new Intent();
						intent.putExtra("channelId",
								currentOpenElement.getId());
						intent.putExtra("channelNum",
								currentOpenElement.getNum());
						intent.putExtra("channelName",
								currentOpenElement.getName());
						intent.putExtra("deviceName",
								currentOpenElement.getParentName());
						setResult(-1, intent);
						releaseData();
						DeviceListPlaybackActivity.this.finish();
						return;
					}
					if ("playback".equals(source)
							|| "playpitcure".equals(source)) {
						boolean isPicture = "playpitcure".equals(source);
						Intent intent = new Intent();
						intent.putExtra("picture", isPicture);
						intent.putExtra("channelId",
								currentOpenElement.getId());
						intent.putExtra("playbackType", getRecordType());
						intent.putExtra("startTime", mTabCtrl.getStartTime());
						intent.putExtra("endTime", mTabCtrl.getEndTime());

						setResult(-1, intent);
						releaseData();
						DeviceListPlaybackActivity.this.finish();
					}
				}
			} else {
				if (currentOpenElement.isExpanded()) { //折叠列表
					currentOpenElement.setExpanded(false);
					List<ListElement> tempElements = new ArrayList<ListElement>();
					// Collapse removes the following rows with a deeper level, up to the first row
					// at the same or a higher level. For example, a device at position 2 with
					// children at positions 3 to 5 and a device at 6 loses rows 3 to 5.
					for (int i = position + 1; i < displayedElements.size(); i++) {
						if (currentOpenElement.getLevel() < displayedElements
								.get(i).getLevel()) {
							tempElements.add(displayedElements.get(i));
						} else {
							break;
						}
					}
					displayedElements.removeAll(tempElements);
					adapter.notifyDataSetChanged();
				} else {
					currentOpenElement.setExpanded(true);

					int level = currentOpenElement.getLevel() + 1;
					// Children are walked backwards and each is inserted at position + 1, so they
					// appear in allElements order. Index 0 is skipped, but reloadElements always
					// adds a device row there first.
					for (int i = allElements.size() - 1; i > 0; i--) {
						int isFavoriate = currentOpenElement.getIsFavorite();
						if (currentOpenElement.getId() == allElements.get(i)
								.getParent()
								&& allElements.get(i).getIsFavorite() == isFavoriate) {
							allElements.get(i).setLevel(level);
							allElements.get(i).setExpanded(false);
							displayedElements.add(position + 1,
									allElements.get(i));
						}
					}
				}

				// Collapses the device that was expanded before, when both rows are devices and
				// differ. Its index is read after the insertion above, so it is current.
				if (currentExpandElement != null
						&& currentExpandElement.isExpanded()
						&& !currentExpandElement.isMhasParent()
						&& !currentOpenElement.isMhasParent()
						&& currentExpandElement != currentOpenElement) {
					currentExpandElement.setExpanded(false);

					int expandedIndex = displayedElements
							.indexOf(currentExpandElement);

					List<ListElement> tempElements = new ArrayList<ListElement>();
					for (int i = expandedIndex + 1; i < displayedElements
							.size(); i++) {
						if (currentExpandElement.getLevel() < displayedElements
								.get(i).getLevel()) {
							tempElements.add(displayedElements.get(i));
						} else
							break;
					}
					displayedElements.removeAll(tempElements);
				}

				// Scrolls so that the clicked row stays in view after the rows have shifted.
				for (ListElement e : displayedElements) {
					if (DeviceListPlaybackActivity.this.currentOpenElement == e) {
						listView.setSelection(displayedElements.indexOf(e));
						break;
					}
				}
				adapter.notifyDataSetInvalidated();
			}
		}
	}

	private void setRecordType(int type)
	{
		// Values outside -1 to 3 are still stored, but the label keeps its previous text.
		recordType = type;
		switch (type) {
		case -1:
			current_record_type.setText(com.mm.logic.R.string.pb_record_all);
			break;

		case 0:
			current_record_type.setText(com.mm.logic.R.string.pb_record_normal);
			break;

		case 1:
			current_record_type.setText(com.mm.logic.R.string.pb_record_alarm);
			break;

		case 2:
			current_record_type.setText(com.mm.logic.R.string.pb_record_motion);
			break;

		case 3:
			current_record_type.setText(com.mm.logic.R.string.pb_record_smart);
			break;
		}
	}
	
	private int getRecordType()
	{
		return recordType;
	}

	@Override
	public void setStartTime2(Date date) {
		// Called by the controller. Tag 1 tells onCalendarConform that the start date is being
		// edited.
		mCalendarPw.showAtLocation(UIUtility.getRootView(this), Gravity.BOTTOM, 0, 0);
		mCalendarPw.getContentView().setTag(1);
		mCalendarPw.setSelectedDate(date);
	}

	@Override
	public void setEndTime2(Date date) {
		// Tag 2 marks the end date for onCalendarConform.
		mCalendarPw.showAtLocation(UIUtility.getRootView(this), Gravity.BOTTOM, 0, 0);
		mCalendarPw.getContentView().setTag(2);
		mCalendarPw.setSelectedDate(date);
	}

	@Override
	public void refreshTimeView() {
		if (mCalendarPw != null && mCalendarPw.isShowing()) {
			mCalendarPw.dismiss();
		}
	}

	@Override
	public void changeStartTime(Date startTime) {
		// Tag 1 sends the confirmed time to onStartTimeSelected in onTimePickerConform, and tag 2
		// sends it to the end handler.
		mTimePickerPW.showAtLocation(UIUtility.getRootView(this), Gravity.BOTTOM, 0, 0);
		mTimePickerPW.getContentView().setTag(1);
		mTimePickerPW.setSelectedDate(startTime);
	}

	@Override
	public void changeEndTime(Date endTime) {
		mTimePickerPW.showAtLocation(UIUtility.getRootView(this), Gravity.BOTTOM, 0, 0);
		mTimePickerPW.getContentView().setTag(2);
		mTimePickerPW.setSelectedDate(endTime);
	}

	@Override
	public void refreshTimeRange() {
		if (mTimePickerPW != null && mTimePickerPW.isShowing()) {
			mTimePickerPW.dismiss();
		}
	}

	@Override
	public void onTimeError(int id) {
		// The controller passes a string resource id describing the time error.
		showToast(id, Toast.LENGTH_SHORT);
	}

	@Override
	public void setEndTime(Date date) {
		mEndTime.setText(TimeUtils.Date2String(date, "yyyy-MM-dd HH:mm"));
	}

	@Override
	public void setStartTime(Date date) {
		mStartTime.setText(TimeUtils.Date2String(date, "yyyy-MM-dd HH:mm"));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// The tab flag is set before reloadElements, so isChannelSelected restores this tab's
		// earlier picks. With sourceModule just set, only source decides whether the record-type
		// row is shown.
		case R.id.device_playback_type_camera_layout:
			cameraTypeImageView.setSelected(true);
			doorTypeImageView.setSelected(false);
			this.sourceModule = "sourcemodulecctv";
			if (!"playpitcure".equals(source) && !"sourcemoduledoor".equals(this.sourceModule)) {
				record_type.setVisibility(android.view.View.VISIBLE);
			}else{
				record_type.setVisibility(android.view.View.GONE);
			}
			reloadElements();
			adapter.notifyDataSetChanged();
			break;
		case R.id.device_playback_type_door_layout:
			cameraTypeImageView.setSelected(false);
			doorTypeImageView.setSelected(true);
			// The door tab always hides the record-type row and rebuilds the list from the door
			// lists.
			record_type.setVisibility(android.view.View.GONE);
			this.sourceModule = "sourcemoduledoor";
			reloadElements();
			adapter.notifyDataSetChanged();
			break;
		case R.id.start_time_text:
		case R.id.start_time_layout:
			mTabCtrl.updatePopwindowTime(1);
			break;
		case R.id.end_time_text:
		case R.id.end_time_layout:
			mTabCtrl.updatePopwindowTime(2);
			break;
		// Opens the record-type screen with request 102, and onActivityResult applies the chosen
		// type.
		case R.id.record_type: {
			Intent intent = new Intent();
			intent.setClass(this, DeviceListPlaybackRecordTypeActivity.class);
			intent.putExtra("currentRecordType", getRecordType());
			startActivityForResult(intent, 102);
		}
		}
		// A click reported from one of the record-type checkboxes saves the current record type as
		// the stored default.
		if (id == R.id.normal_checkbox || id == R.id.alarm_checkbox
				|| id == R.id.motion_checkbox || id == R.id.all_checkbox
				|| id == R.id.smart_checkbox) {

			PlayModuleDataHelper.getInstance().setPbType(getRecordType());
		}
	}

	@Override
	public void onTimePickerConform(Date date) {
		if (mTimePickerPW != null && mTimePickerPW.getContentView() != null) {
			// The tag is always set by changeStartTime or changeEndTime before the popup is shown.
			// 1 means start, and any other value means end.
			if (((Integer) mTimePickerPW.getContentView().getTag()).intValue() == 1) {
				mTabCtrl.onStartTimeSelected(date, source);
			} else {
				mTabCtrl.onEndTimeSelected(date, source);
			}
		}
	}

	@Override
	public void onCalendarConform(Date date) {
		if (mCalendarPw != null && mCalendarPw.getContentView() != null) {
			// Calendar confirms go to the controller's date-changed handlers, which take no source
			// argument, unlike the time-picker path.
			if (((Integer) mCalendarPw.getContentView().getTag()).intValue() == 1) {
				mTabCtrl.onStartTimeChanged(date);
			} else {
				mTabCtrl.onEndTimeChanged(date);
			}
		}
	}
}
