/*
 * Lists the push categories from the intent and edits which of their child items are checked.
 * Tapping a row either opens another instance of this screen for nodes with id 15, or opens
 * CommonSpinnerActivity for multi-selection over the node's children. onActivityResult writes the
 * returned choices back into the shared pushNodes list. The back key and the title button both
 * return that whole list as "data" with RESULT_OK. selectedNode records which node a pending
 * result belongs to, and it is restored by index after recreation.
 */
package com.mm.android.messagemodule.phone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.common.PushNode;
import com.mm.android.messagemodule.common.PushSelectAdapter;
import com.mm.android.messagemodule.common.commonSpinner.CommonSpinnerActivity;
import com.mm.android.messagemodule.common.commonSpinner.CommonSpinnerItem;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.ArrayList;

public class PushSelectActivity extends BaseMvpActivity implements PushSelectAdapter.ItemCheckClick {
	private ListView listView;
	private PushSelectAdapter adapter;
	private String title;
	private ArrayList<PushNode> pushNodes;
	private PushNode selectedNode;
	/**
	 * Stays -1 when the intent has no "channelNum". At -1, any node opens the spinner. Otherwise
	 * only the three alarm types do. onCheckChanged also uses it to find the matching child.
	 */
	private int channelNum = -1;
	/**
	 * Channel numbers whose alarm-box children stay visible in the spinner; when null, every
	 * alarm-box child is hidden.
	 */
	private ArrayList<Integer> alarmBoxChannels;
	private ArrayList<Integer> alarmBoxChannelCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(savedInstanceState != null){
			adapter = new PushSelectAdapter(savedInstanceState,this);
		}
		setContentView(R.layout.message_module_common_list_for_device_module);
		readIntentExtras();
		// This runs after readIntentExtras because the saved value is an index into pushNodes. An
		// index that is missing or out of range leaves selectedNode null.
		if(savedInstanceState != null){
			int selectedIndex = savedInstanceState.getInt("selectedNodeIndex", -1);
			if(selectedIndex >= 0 && pushNodes != null && selectedIndex < pushNodes.size()){
				selectedNode = pushNodes.get(selectedIndex);
			}
		}
		// The first child of android.R.id.content is the root of the layout set just above.
		setupList(getRootChildView(this));
	}

	@Override
	public void onResume(){
		super.onResume();
		hideSoftKeyBoard();
	}

	public View getRootChildView(Activity activity) {
		ViewGroup view = (ViewGroup)(activity.findViewById(android.R.id.content));
		return view.getChildAt(0);
	}

	private void readIntentExtras() {
		Intent it = getIntent();
		title = it.getStringExtra("title");
		pushNodes = (ArrayList<PushNode>)it.getSerializableExtra("data");
		alarmBoxChannels = it.getIntegerArrayListExtra("AlarmBoxChannels");
		alarmBoxChannelCount = it.getIntegerArrayListExtra("AlarmBoxChannelCount");
		channelNum = it.getIntExtra("channelNum",-1);
	}

	private void setupList(View root) {
		setupTitleBar();
		listView = root.findViewById(R.id.list);
		adapter = new PushSelectAdapter(this,pushNodes);
		adapter.setSelectedIndex(channelNum);
		adapter.setItemCheckClickListener(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
					// Remembered before launching, so onActivityResult knows whose children the
					// returned choices belong to.
					selectedNode = pushNodes.get(i);
					if(selectedNode.getId() == 15){
						Bundle intentData = new Bundle();
						intentData.putSerializable("data",selectedNode.getPushItems());
						intentData.putInt("eventId", 0);
						intentData.putString("title", selectedNode.getTitle());
						intentData.putInt("channelNum", channelNum);
						Intent intent = new Intent();
						intent.putExtras(intentData);
						intent.setClass(PushSelectActivity.this, PushSelectActivity.class);
						startActivityForResult(intent,AppDefine.IntentCode.PUSH_SELECT_REQUEST_CODE);
					}
					else if((channelNum == -1) || ("AlarmNet".equals(selectedNode.getType()) || "AlarmBoxAlarm".equals(selectedNode.getType()) || "AlarmLocal".equals(selectedNode.getType()))){
						// Alarm-box children go through the filtering conversion so that unlisted
						// channels are hidden but keep their positions.
						if("AlarmBoxAlarm".equals(selectedNode.getType())){
							ArrayList<CommonSpinnerItem> dataList = toAlarmBoxSpinnerItems(selectedNode.getPushItems());
							startSpinnerActivity(dataList,true,selectedNode.getTitle(),0);
						}else{
							ArrayList<CommonSpinnerItem> dataList = toSpinnerItems(selectedNode.getPushItems());
							startSpinnerActivity(dataList,true, selectedNode.getTitle(), 0);
						}

					}
			}
		});
	}

	private void setupTitleBar() {
		View root = findViewById(R.id.title_layout);
		TextView titleTxt = root.findViewById(R.id.title_center);
		titleTxt.setText(title);
		ImageView titleReturn = root.findViewById(R.id.title_left_image);
		titleReturn.setBackgroundResource(R.drawable.title_back_btn_s);
		titleReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					// No cancel path: leaving always reports RESULT_OK with the current list.
					finishWithResult(RESULT_OK);
			}
		});
	}

	private void startSpinnerActivity(ArrayList<CommonSpinnerItem> dataList, boolean isMutSelect, String title, int eventId) {
		Intent newIntent = new Intent();
		Bundle intentData = buildSpinnerBundle(dataList, title, isMutSelect, eventId);
		intentData.putInt("from",0);
		newIntent.putExtras(intentData);
		newIntent.setClass(this, CommonSpinnerActivity.class);
		startActivityForResult(newIntent, AppDefine.IntentCode.COMMON_SPINNER_REQUEST_CODE);
	}

	/**
	 * Packs the keys "items", "isMutSelect", "eventId" and "title"; startSpinnerActivity adds
	 * "from" afterwards.
	 */
	private Bundle buildSpinnerBundle(ArrayList<CommonSpinnerItem> dataList,
			String title, boolean isMutSelect, int eventId) {
		Bundle intentData = new Bundle();
		intentData.putSerializable("items", dataList);
		intentData.putBoolean("isMutSelect", isMutSelect);
		intentData.putInt("eventId", eventId);
		intentData.putString("title", title);
		return intentData;
	}

	/**
	 * Keeps node order, so position i in the result is node i. applyCheckedIds relies on this,
	 * because it treats returned values as positions.
	 */
	private ArrayList<CommonSpinnerItem> toSpinnerItems(ArrayList<PushNode> nodes) {
		ArrayList<CommonSpinnerItem> items = new ArrayList();
		for(PushNode node : nodes){
			CommonSpinnerItem item = new CommonSpinnerItem(node.getTitle(),node.getId());
			item.isChecked = node.isChecked();
			items.add(item);
		}
		return items;
	}

	private ArrayList<CommonSpinnerItem> toAlarmBoxSpinnerItems(ArrayList<PushNode> nodes) {
		ArrayList<CommonSpinnerItem> items = new ArrayList();
		for(PushNode node : nodes){
			// A listed channel gets its title rewritten on the node itself as the alarm-box string
			// plus num+1, so num 0 shows as "…1". An unlisted child is still added, but invisible,
			// so that positions stay aligned.
			if(alarmBoxChannels!=null && alarmBoxChannels.contains(node.getNum())){
				node.setTitle(getResources().getString(R.string.fun_alarm_box)+(node.getNum()+1));
				CommonSpinnerItem item = new CommonSpinnerItem(node.getTitle(),node.getId());
				item.isChecked = node.isChecked();
				items.add(item);
			}else{
				CommonSpinnerItem item = new CommonSpinnerItem(node.getTitle(),node.getId());
				item.isChecked = node.isChecked();
				item.isVisible = false;
				items.add(item);
			}
		}
		return items;
	}

	/**
	 * Clears every node, then checks each returned value as a position. An empty list leaves all
	 * unchecked, and a value at or above nodes.size() throws IndexOutOfBoundsException.
	 */
	private void applyCheckedIds(ArrayList<PushNode> nodes, ArrayList<Integer> checkedItems) {
		for(PushNode node : nodes){
			node.setChecked(false);
		}
		for(Integer item : checkedItems){
			nodes.get(item).setChecked(true);
		}

		adapter.notifyDataSetChanged();
	}

	private void finishWithResult(int result) {
		Intent it = new Intent();
		Bundle intentData = new Bundle();
		// The whole list goes back, including changes made on nested screens.
		intentData.putSerializable("data",pushNodes);
		it.putExtras(intentData);
		setResult(result, it);
		finish();
	}

	public void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
		if(selectedNode != null && pushNodes != null){
			// An index is stored, and onCreate resolves it against the reloaded intent list.
			outState.putInt("selectedNodeIndex", pushNodes.indexOf(selectedNode));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and returns the same result as the title button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
				finishWithResult(RESULT_OK);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (AppDefine.IntentCode.COMMON_SPINNER_REQUEST_CODE == requestCode
				&& RESULT_OK == resultCode) {

			ArrayList<Integer> checkedItems = data
					.getIntegerArrayListExtra("item_selected_ids");
			// This needs the old checked states, so it runs before applyCheckedIds. The prompt
			// shows at most once, when the new selection is non-empty and either nothing was
			// checked before or it adds a position. For example, old [0] and new [0,2] prompts,
			// because 2 is new, while new [0] does not.
			if("FaceOverHeating".equals(selectedNode.getType())){
				ArrayList<Integer> sele = new ArrayList<>() ;
				for(int i = 0; i < selectedNode.getPushItems().size(); i++){
					if(selectedNode.getPushItems().get(i).isChecked()){
						sele.add(i) ;
					}
				}
				if(checkedItems.size() > 0){
					if(sele.size() != 0){
						for(int i = 0; i < checkedItems.size(); i++){
							if(!sele.contains(checkedItems.get(i))){
								showAlertDialog(R.string.push_subscribe_face_fever_prompt,R.string.common_confirm);
								break;
							}
						}
					}else {
						showAlertDialog(R.string.push_subscribe_face_fever_prompt,R.string.common_confirm);
					}
				}
			}
			applyCheckedIds(selectedNode.getPushItems(), checkedItems);
		}
		else if (148 == requestCode
				&& RESULT_OK == resultCode) {
			ArrayList<PushNode> selectedPushItems = (ArrayList<PushNode>)data.getSerializableExtra("data");
			for(PushNode pushNode : pushNodes){
				if(pushNode.getId() == 15){
					pushNode.setPushItems(selectedPushItems);
				}
			}
		}
	}

	/**
	 * 设置当前通道对应子项的选中状态
	 */
	@Override
	public void onCheckChanged(int num, boolean checked) {
		// num is a position in pushNodes. Only the first child whose num equals channelNum is
		// toggled; if none matches, only the refresh happens.
		selectedNode = pushNodes.get(num);

		ArrayList<PushNode> subItems = selectedNode.getPushItems();
		for(PushNode node : subItems){
			if(node.getNum() == channelNum){
				node.setChecked(checked);
				break;
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * The four hooks below are empty; onCreate does all the setup.
	 */
	@Override
	protected void initLayout() {

	}

	@Override
	protected void initView() {

	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initPresenter() {

	}
}
