/*
 * Renames one favorite group, identified by the "id" extra and prefilled from the "name" extra. On
 * save, an empty name is refused. Only a name that differs from the original is checked for
 * uniqueness with GroupManager, written and answered with RESULT_OK; an unchanged name finishes
 * without setting a result. Cancelling with the left text or the back key returns RESULT_CANCELED
 * and deletes the group when an id was passed with no name extra. Each edit strips listed
 * punctuation characters from the field.
 */
package com.mm.android.phone.favorite.view;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.direct.cspssplus.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.mobilecommon.mm.db.GroupManager;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FavoriteNameActivity extends BaseActivity {

	private ClearPasswordEditText nameEdit;
	private int groupId;
	private String originalName;
	private int deviceType;
	
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fav_name);
		initViews();
		// initViews must run first, because readIntentExtras writes into nameEdit.
		readIntentExtras();
	}
	
	private void readIntentExtras() {
		// -1 means no id was passed; cancelEdit checks for it before deleting anything.
		groupId = getIntent().getIntExtra("id", -1);
		originalName = getIntent().getStringExtra("name");
		deviceType = getIntent().getIntExtra("deviceType", 0);
		if (originalName != null) {
			nameEdit.setText(originalName);
			nameEdit.setSelection(originalName.length());
		}
		
	}

	private void initViews() {
		ImageView leftImage = (ImageView)findViewById(R.id.title_left_image);
		leftImage.setVisibility(View.GONE);
		
		TextView leftText = (TextView) findViewById(com.mm.android.usermodule.R.id.title_left_text);
		leftText.setVisibility(View.VISIBLE);
		leftText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelEdit();
			}
		});
		
		TextView titleCenter = (TextView) findViewById(com.mm.android.playmodule.R.id.title_center);
		titleCenter.setText(getResources().getString(com.mm.logic.R.string.fav_name));
		
		TextView rightText = (TextView) findViewById(com.mm.android.playmodule.R.id.title_right_text);
		rightText.setText(getString(com.mm.logic.R.string.common_save));
		rightText.setVisibility(View.VISIBLE);
		rightText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String newName = nameEdit.getText().toString();
				if (newName == null || newName.length() <= 0) {
					showToast(com.mm.logic.R.string.common_name_input,Toast.LENGTH_SHORT);
					return;
				} 
				
				// Equal names skip validation, so keeping the current name is not refused as
				// already existing.
				if (!newName.equals(originalName)) {
					if (!GroupManager.instance().volidateGroupName(newName)) {
						showToast(com.mm.logic.R.string.common_name_exist, Toast.LENGTH_SHORT);
						return;
					}
					
					// A new Group carrying only the id and the new name is handed to
					// updateGroupName.
					Group group = new Group();
					group.setGroupId(groupId);
					group.setGroupName(newName);
					GroupManager.instance().updateGroupName(group);
					setResult(RESULT_OK);
				}
				finish();
			}
		});
		
		nameEdit = (ClearPasswordEditText) findViewById(com.mm.logic.R.id.name_text);
		nameEdit.setNeedEye(false);
		showSoftInputFromWindow(nameEdit);
		nameEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String str = nameEdit.getText().toString();
				
				String filteredStr = filterIllegalChars(str);
				// Setting the filtered text fires this watcher again; the second pass finds
				// nothing to strip and stops there. The cursor then moves to the end.
				if(!str.equals(filteredStr)){
					nameEdit.setText(filteredStr);
					Toast.makeText(FavoriteNameActivity.this, com.mm.logic.R.string.common_msg_illeagl_unicode, Toast.LENGTH_LONG).show();
					nameEdit.setSelection(nameEdit.length());
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
	}
	/**
	 * 过滤输入中的特殊字符
	 */
	private String filterIllegalChars(String unicodeStr){
		// Every character inside the brackets, ASCII and full-width punctuation alike, is removed.
		// For example, "ab#c！" becomes "abc". The pattern is compiled again on each call.
		String regex = "[`~!@#$%^&*+=|{}':;',\\[\\]<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(unicodeStr);
		return matcher.replaceAll("");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			cancelEdit();
			// The back key goes through cancelEdit instead of the default handling, so it also
			// sets RESULT_CANCELED and may delete the group.
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private void cancelEdit() {
		setResult(RESULT_CANCELED);
		finish();
		// The name is read again from the intent: a valid id that arrived with no name extra
		// causes that group to be deleted on cancel.
		String name = getIntent().getStringExtra("name");
		if (groupId != -1 && name == null) {
			GroupManager.instance().delGroupById(groupId);
		}
	}
}
