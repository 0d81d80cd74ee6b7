/*
 * The presenter checks a proposed recording name with isValidName and applies it with
 * renameRecord. It reports back through the view's error call or its success call.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public class CustomRingRecordRenameConstract {
	public interface View extends IBaseView{
		
		void showRenameError();
		
		
		void showRenameSuccess();
	}
	
	public interface Presenter extends IBasePresenter{
		
	   boolean isValidName(String name);
		
		void renameRecord(String name);
	}
}
