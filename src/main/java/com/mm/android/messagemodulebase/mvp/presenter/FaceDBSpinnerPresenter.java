/*
 * Builds the list of face-database entries for a selection dialog from Intent extras. For the
 * first nRetGroupNum groups in the NET_OUT_FIND_GROUP_INFO result, it creates a FaceDBInfo with
 * trimmed id and name strings. An entry is marked selected when its id matches an entry in the
 * map's list for the current channel. A "Stranger" entry is then appended under the same rule, and
 * the full list goes to the view.
 */
package com.mm.android.messagemodulebase.mvp.presenter;

import android.content.Context;
import android.content.Intent;

import com.company.NetSDK.NET_OUT_FIND_GROUP_INFO;
import com.mm.android.messagemodule.R;
import com.mm.android.messagemodulebase.mvp.constract.FaceDBSpinnerConstract;
import com.mm.android.mobilecommon.mm.db.FaceDBInfo;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.LogHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 人脸库选择对话框Presenter
 */
public class FaceDBSpinnerPresenter<T extends FaceDBSpinnerConstract.View> extends BasePresenter<T>
        implements FaceDBSpinnerConstract.Presenter {
    private ArrayList<FaceDBInfo> faceDbList;
    private int channelNum;
    /**
     * Maps a channel number to the FaceDBInfo entries already chosen for that channel; only the
     * current channel's list is read.
     */
    private HashMap<Integer, ArrayList<FaceDBInfo>> faceDbMap;
    private NET_OUT_FIND_GROUP_INFO groupInfo = null;
    private Context context;
    public FaceDBSpinnerPresenter(T view, Context context){
        super(view);
        this.context = context;
    }

    @Override
    public void dispatchIntentData(Intent data) {
        super.dispatchIntentData(data);
        if(data != null){
            // Without the extra, the channel defaults to 0, which is both the map key and the
            // value getSelectedIndex returns.
            channelNum = data.getIntExtra("channelNum", 0);
            groupInfo = (NET_OUT_FIND_GROUP_INFO) data.getSerializableExtra("faceDBInfo");
            faceDbMap = (HashMap<Integer, ArrayList<FaceDBInfo>>) data.getSerializableExtra("mapFaceDBList");
            // A channel with no map entry gives null, and every group then stays unselected.
            ArrayList<FaceDBInfo> selectedStrList = faceDbMap.get(channelNum);
            faceDbList = new ArrayList<FaceDBInfo>();
            // The loop bound is nRetGroupNum, not the array length; a value of 3 reads groups 0, 1
            // and 2.
            for (int i = 0; i < groupInfo.nRetGroupNum; i++) {
                LogHelper.d("blue", "szGroupId : "+new String(groupInfo.pGroupInfos[i].szGroupId).trim(), null);
                LogHelper.d("blue", "szGroupName : "+new String(groupInfo.pGroupInfos[i].szGroupName).trim(), null);
                FaceDBInfo info = new FaceDBInfo();
                info.setGroupId(new String(groupInfo.pGroupInfos[i].szGroupId).trim());
                info.setGroupName(new String(groupInfo.pGroupInfos[i].szGroupName).trim());
                if (selectedStrList != null) {
                    for (int i1 = 0; i1 < selectedStrList.size(); i1++) {
                        // Matching compares group ids only. An id listed twice just sets selected
                        // to true again.
                        if (selectedStrList.get(i1).getGroupId().equals(info.getGroupId())) {
                            info.setSelected(true);
                        }

                    }
                }
                faceDbList.add(info);
            }
            // The stranger entry is always last, with the fixed id "Stranger" and a localized
            // name, so a saved selection matches it by that id.
            FaceDBInfo info = new FaceDBInfo();
            info.setGroupId("Stranger");
            info.setGroupName(context.getString(R.string.common_stranger));
            if (selectedStrList != null) {
                for (int i = 0; i < selectedStrList.size(); i++) {
                    if (selectedStrList.get(i).getGroupId().equals(info.getGroupId())) {
                        info.setSelected(true);
                    }
                }
            }
            faceDbList.add(info);
            mView.get().showFaceDBList(faceDbList);
        }
    }

    /**
     * Returns the channel number read from the Intent.
     */
    @Override
    public int getSelectedIndex() {
        return channelNum;
    }
}
