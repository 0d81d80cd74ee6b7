/*
 * Shows a list of CommonSpinnerItem rows for single or multiple selection and returns the chosen
 * row indices to the caller as "item_selected_ids", together with "eventId". Rows come either from
 * a serialized "items" list or from "item_titles" plus preselected indices, and a restored adapter
 * replaces both. In single-select mode a tap checks one row and finishes at once. In multi-select
 * mode the adapter's checkboxes report through onItemCheckChanged, and a select-all title button
 * appears when the "from" extra is 0. In face database mode a row tap opens FaceDBSpinnerActivity
 * for that row as a channel, and the groups it returns, kept in faceDbMap, decide the final
 * selection.
 */
package com.mm.android.messagemodule.common.commonSpinner;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.company.NetSDK.NET_OUT_FIND_GROUP_INFO;
import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.phone.FaceDBSpinnerActivity;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.mm.db.FaceDBInfo;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.UIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CommonSpinnerActivity extends BaseMvpActivity implements
		CommonSpinnerAdapter.CheckListener {

	private CommonSpinnerAdapter adapter;
	private ListView listView;
	private String title;
	private boolean multiSelect;
	private ArrayList<CommonSpinnerItem> items;
	/**
	 * Row indices of checked items, updated by the click handlers and by onItemCheckChanged.
	 * finishWithResult returns this list.
	 */
	private ArrayList<Integer> selectedIds;
	/**
	 * Maps a row index, used as a channel number, to the face database groups chosen for it. In
	 * face database mode a row counts as selected when its list is non-empty.
	 */
	private HashMap<Integer, ArrayList<FaceDBInfo>> faceDbMap;
	private int eventId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// readIntent keeps a restored adapter and builds one from the intent only when none was
		// restored.
		if (savedInstanceState != null) {
			adapter = new CommonSpinnerAdapter(savedInstanceState, this);
		}
		this.setContentView(R.layout.message_module_common_list_for_device_module);
		readIntent();
		setupListView();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Multi-select returns its selection with OK on back, because choices are made in
			// place. Single select finishes on the first tap, so reaching back means nothing was
			// chosen and the result is cancelled.
			if (multiSelect) {
				finishWithResult(RESULT_OK);
			} else {
				finishWithResult(RESULT_CANCELED);
			}

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The adapter holds the item list with its check flags, so saving it is enough for
		// onCreate to rebuild the rows.
		adapter.saveState(outState);

	}

	private boolean isFaceDb = false;
	private NET_OUT_FIND_GROUP_INFO faceDbInfo = null;

	/**
	 * Stays -1 unless the "from" extra is present. Only the value 0 enables the select-all button
	 * and its label updates.
	 */
	private int fromType = -1;

	private void readIntent() {
		isFaceDb = getIntent().getBooleanExtra("isFaceDB", false);
		faceDbInfo = (NET_OUT_FIND_GROUP_INFO) getIntent().getSerializableExtra(
				"faceDBInfo");
		faceDbMap = (HashMap<Integer, ArrayList<FaceDBInfo>>) getIntent().getSerializableExtra("mapFaceDBList");

		items = (ArrayList<CommonSpinnerItem>) getIntent().getSerializableExtra("items");
		title = getIntent().getStringExtra("title");
		multiSelect = getIntent().getBooleanExtra("isMutSelect", false);

		eventId = getIntent().getIntExtra("eventId", 0);

		if (getIntent().hasExtra("from")) {
			fromType = getIntent().getIntExtra("from", -1);
		}
		// 1. 直接采用新数据结构
		if (items != null && items.size() > 0) {
			selectedIds = getCheckedIds();
		} else {
			// Legacy form: item ids are list indices, so an index such as 2 in "item_selected_ids"
			// checks the third title.
			selectedIds = getIntent().getIntegerArrayListExtra("item_selected_ids");

			ArrayList<String> titles = getIntent().getStringArrayListExtra("item_titles");

			items = new ArrayList<>();

			for (int i = 0; i < titles.size(); i++) {
				CommonSpinnerItem item = new CommonSpinnerItem(titles.get(i), i);
				items.add(item);

				if (selectedIds.contains(i)) {
					item.isChecked = true;
				}
			}
		}

		if (adapter == null) {
			adapter = new CommonSpinnerAdapter(items, multiSelect, this);
		} else {
			// Items are rebuilt from the restored adapter so that getCheckedIds, which reads
			// items, sees the check states saved before recreation.
			items = new ArrayList<>();
			for (int i = 0; i < adapter.getCount(); i++) {
				items.add((CommonSpinnerItem) adapter.getItem(i));
			}
			selectedIds = getCheckedIds();
		}
		// The face database mode and map are not part of the adapter's saved state. They are
		// therefore set from the intent on every creation, including after a restore.
		adapter.setFaceDbMode(isFaceDb);
		if(faceDbMap != null) {
			adapter.setFaceDbMap(faceDbMap);
		}
		adapter.setCheckListener(this);
	}

	private void setupListView() {
		setupTitleBar();
		listView = (ListView) this.findViewById(R.id.list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				LogHelper.d("blue", "1", null);
				// In multi-select mode without face database, a row tap changes nothing, because
				// checking happens through the row's checkbox in the adapter.
				if (multiSelect) {
					LogHelper.d("blue", "2", null);
					if (isFaceDb) {
						openFaceDbSpinner(position);
					}

				} else {
					// Single select: only the tapped row stays checked, and selectedIds becomes
					// just its index before the activity finishes with OK.
					int count = adapter.getCount();
					for (int i = 0; i < count; i++) {
							CommonSpinnerItem item = (CommonSpinnerItem) adapter
									.getItem(i);
							if (i == position) {
								item.isChecked = true;
							} else {
								item.isChecked = false;
							}
						}
						selectedIds.clear();
						selectedIds.add(position);
						finishWithResult(RESULT_OK);
					}				
				if(fromType ==0){
					updateSelectAllState();
				}
			}
		});
	}
	
	/**
	 * Sets the label from the items' own isChecked flags. Any visible, enabled row left unchecked
	 * shows select all; otherwise it shows unselect all. allSelected records whether the next
	 * press unselects.
	 */
	private void updateSelectAllState() {
		boolean allItemsSelected = true;
		for(int i = 0 ; i < adapter.getCount() ; i++){
			CommonSpinnerItem item = (CommonSpinnerItem) adapter
					.getItem(i);
			if ((!item.isChecked) 
					&& item.isVisible
					&& item.isEnable) {
				allItemsSelected = false;
				break;
			}
		}
		
		//根据实际情况，判断是否全选
		boolean tempAllSelected = allItemsSelected;
		
		//根据allSelected，设置正确的显示文案
		if(tempAllSelected){
			selectAllText.setText(R.string.device_module_unselect_all);
		}else{
			selectAllText.setText(R.string.device_module_select_all);
		}
		
		//保存新的状态
		allSelected = tempAllSelected;
	}

	private boolean allSelected;
	private TextView selectAllText;

	private void setupTitleBar() {
		View view = this.findViewById(R.id.title_layout);
		TextView titleText = (TextView) view.findViewById(R.id.title_center);
		titleText.setText(title);

		if (getString(R.string.push_type_queue_num).equals(title) ||
				getString(R.string.vehicle_license_recognition).equals(title)) {
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleText.getLayoutParams();
			layoutParams.width = UIUtils.dip2px(this, 180.0F);
			titleText.setLayoutParams(layoutParams);
		}

		ImageView leftBtn = (ImageView) view
				.findViewById(R.id.title_left_image);
		leftBtn.setBackgroundResource(R.drawable.title_back_btn_s);
		// Behaves like the back key in onKeyDown.
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (multiSelect) {
					finishWithResult(RESULT_OK);

				} else {
					finishWithResult(RESULT_CANCELED);
				}
			}
		});

		if (fromType == 0) {
			selectAllText = (TextView) view.findViewById(R.id.title_right_text);
			selectAllText.setText(R.string.device_module_select_all);

			// Hidden rows are not counted. With no visible rows both counts are 0, so the label
			// starts as unselect all.
			int numItems = 0;
			int checkedItems = 0;
			for (CommonSpinnerItem item : items) {
				if(item.isVisible){
					numItems++;
					if (item.isChecked) {
						checkedItems++;
					}
				}
			}

			// The first label compares the checked visible items with the number of visible items,
			// disabled ones included.
			if (checkedItems==numItems) {
				selectAllText.setText(R.string.device_module_unselect_all);

				allSelected = true;
			} else {
				selectAllText.setText(R.string.device_module_select_all);
				allSelected = false;
			}

			selectAllText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Each press rebuilds selectedIds. After deselecting it is empty, even if
					// hidden rows are still checked. After selecting it holds exactly the visible,
					// enabled rows.
					selectedIds.clear();
					if (allSelected) {
						for (int i = 0; i < adapter.getCount(); i++) {
							CommonSpinnerItem item = (CommonSpinnerItem) adapter
									.getItem(i);
							if (item.isVisible) {
								item.isChecked = false;
								selectedIds.remove((Integer) i);// 不能直接写i，这样默认调用remove(int)，必须写(Integer) i，则以对象方式调用remove。
							}
						}
						adapter.notifyDataSetChanged();
						selectAllText
								.setText(R.string.device_module_select_all);
						allSelected = false;

					} else {
						for (int i = 0; i < adapter.getCount(); i++) {
							CommonSpinnerItem item = (CommonSpinnerItem) adapter
									.getItem(i);
							if (item.isVisible && item.isEnable) {
								item.isChecked = true;
								selectedIds.add(i);
							}
						}
						adapter.notifyDataSetChanged();
						selectAllText
								.setText(R.string.device_module_unselect_all);
						allSelected = true;
					}
					adapter.notifyDataSetChanged();
				}
			});
			// In face database mode the selection comes from faceDbMap, so the bulk toggle is
			// hidden.
			if (isFaceDb) {
				selectAllText.setVisibility(View.GONE);
			} else {
				selectAllText.setVisibility(View.VISIBLE);
			}

		}
	}

	/**
	 * Returns positions in items, not item ids, for rows whose isChecked is set.
	 */
	public ArrayList<Integer> getCheckedIds() {
		ArrayList<Integer> ids = new ArrayList<Integer>();
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).isChecked) {
				ids.add(i);
			}
		}
		return ids;
	}

	/**
	 * In face database mode, collectFaceDbSelection replaces selectedIds before the list goes into
	 * the bundle. The returned ids are then the channels with at least one chosen group.
	 */
	private void finishWithResult(int resultCode) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		if (isFaceDb) {
			bundle.putBoolean("isFaceDB", isFaceDb);
			bundle.putSerializable("mapFaceDBList", faceDbMap);
			
			collectFaceDbSelection();
		}
		bundle.putIntegerArrayList("item_selected_ids", selectedIds);
		bundle.putInt("eventId", this.eventId);
		intent.putExtras(bundle);
		this.setResult(resultCode, intent);
		this.finish();
	}

	/**
	 * The row position is passed as the channel number, and onActivityResult reads it back to know
	 * which map entry to replace.
	 */
	private void openFaceDbSpinner(int channel) {
		Intent intent = new Intent();
		intent.putExtra("channelNum", channel);
		intent.putExtra("faceDBInfo", faceDbInfo);
		intent.putExtra("mapFaceDBList", faceDbMap);
		intent.setClass(CommonSpinnerActivity.this, FaceDBSpinnerActivity.class);
		startActivityForResult(intent, AppDefine.IntentCode.FACEDB_SPINNER_REQUEST_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == AppDefine.IntentCode.FACEDB_SPINNER_REQUEST_CODE && resultCode == RESULT_OK) {

			ArrayList<FaceDBInfo> faceDBInfoList = (ArrayList<FaceDBInfo>) data
					.getSerializableExtra("faceDBInfoList");
			int channel = data.getIntExtra("channelNum", 0);

			// The previous groups for that channel are replaced, and the refresh shows the new
			// group names in that row.
			faceDbMap.put(channel, faceDBInfoList);

			adapter.setFaceDbMap(faceDbMap);
			adapter.notifyDataSetChanged();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * The contains check keeps each key once, even though the outer loop repeats the scan
	 * faceDbMap.size() times. For a map {0: [g], 1: []} the result is [0].
	 */
	private void collectFaceDbSelection() {
		selectedIds.clear();
		
		for (int i = 0; i < faceDbMap.size(); i++) {
			for (Map.Entry<Integer, ArrayList<FaceDBInfo>> entry : faceDbMap
					.entrySet()) {
				ArrayList<FaceDBInfo> listTemp = entry.getValue();
				if (listTemp.size() > 0 && !selectedIds.contains(entry.getKey())) {
					selectedIds.add(entry.getKey());
				}
			}
		}
	}

	@Override
	public void onItemCheckChanged(int position, boolean isChecked) {
		if (isChecked) {
			selectedIds.add(position);
		} else {
			selectedIds.remove((Integer) position);
		}
		// Like updateSelectAllState, only visible, enabled items are considered.
		if (allSelectableChecked()) {
			// The select-all button only exists when opened with fromType 0
			if (selectAllText != null) {
				selectAllText.setText(R.string.device_module_unselect_all);
			}
			allSelected = true;
		} else {
			if (selectAllText != null) {
				selectAllText.setText(R.string.device_module_select_all);
			}
			allSelected = false;
		}
	}

	/**
	 * Reads membership in selectedIds, not the items' isChecked flags. An empty list, or one where
	 * every row is hidden, returns true.
	 */
	private boolean allSelectableChecked() {
		for (int i = 0; i < items.size(); i++) {
			CommonSpinnerItem item = items.get(i);
			if (item.isVisible && item.isEnable && !selectedIds.contains(i)) {
				return false;
			}
		}
		return true;
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected void initLayout() {
		
	}

	@Override
	protected void initPresenter() {
		
	}

	@Override
	protected void initView() {
		
	}
}
