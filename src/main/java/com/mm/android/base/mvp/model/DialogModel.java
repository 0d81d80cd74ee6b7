/*
 * Wraps name checks and group or channel naming for dialogs. The checks delegate to UIUtility,
 * GroupManager, AlarmChannelManager or a query on a local database. The write methods create or
 * rename groups and rename alarm channels. The database handle is opened on first use and kept for
 * later checks.
 */
package com.mm.android.base.mvp.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mm.android.base.utils.UIUtility;
import com.mm.android.mobilecommon.mm.db.AlarmChannelManager;
import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.mobilecommon.mm.db.GroupManager;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DialogModel implements IDialogModel{

	protected Context context;
	private SQLiteDatabase db;

	public DialogModel(Context context){
		this.context = context;
	}

	@Override
	public String getText(String sourceName) {
		Pattern pattern = Pattern.compile("[`~!@#$%^&*+=|{}':;',\\[\\]<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]");
		Matcher matcher = pattern.matcher(sourceName);
		return matcher.replaceAll("");
	}

	@Override
	public boolean isEmpty(String name) {
		return UIUtility.isValidName(name);
	}

	@Override
	public boolean isValidAddress(String name) {
		return GroupManager.instance().volidateGroupName(name);
	}

	/**
	 * Returns true only when no row in the emap table already has this exact name. The cursor is
	 * closed before returning.
	 */
	@Override
	public boolean isValidEmail(String name){
		if(db==null){
			db=context.openOrCreateDatabase("devicechannel.db", Context.MODE_PRIVATE, null);
		}
		String sql = "SELECT id FROM emap WHERE name = ?";
		Cursor cur=db.rawQuery(sql, new String[]{name});
		int total=cur.getCount();
		boolean result=total > 0;
		cur.close();
		return !result;
	}

	@Override
	public void showDialog(String name, int nCurID, int nType) {
        Group newGroup = new Group();
        newGroup.setGroupName(name);
        newGroup.setDevType(nType);

        // An id of -1 creates the group with no channels. Any other value creates it holding that
        // single channel for the current account.
        if(nCurID == -1)
        {
            GroupManager.instance().addGroup(newGroup);
        }
        else
        {
            List<Integer> channels = new ArrayList<Integer>();
            channels.add(nCurID);
            GroupManager.instance().addGroupWithChannels(newGroup,
                    channels,context, ProviderManager.getAccountCustomProvider().getUsername(3));
        }
	}

	/**
	 * Renames the group currently called tex to name for the current account, and does nothing if
	 * no such group exists.
	 */
	@Override
	public void setText(String tex, String name) {
		Group grp = GroupManager.instance().getGroupByName(tex, context,
				ProviderManager.getAccountCustomProvider().getUsername(3));
        if(grp == null) {
            return;
        }

        grp.setGroupName(name);
        
        GroupManager.instance().updateGroup(grp);
	}

	@Override
	public boolean validate(int strRsID,String newname) {
		return AlarmChannelManager.instance().nameExist(strRsID,newname);
	}

	@Override
	public void showToast(String name, int strRsID, int iType) {
        AlarmChannelManager.instance().updateChannelName(name, strRsID, iType);
	}
}
