/*
 * Lists SubscribeSpinnerBean rows in two modes. Outside select mode each row is a checkbox, and
 * every tap updates the bean, redraws, and tells the SubscribeSpinnerPresenter through
 * setLoadingVisible whether all rows are now checked. In select mode the row instead shows the
 * names of the face-database groups chosen for its position, looked up from the face-group map and
 * the cloud face-database list held by SubscribeManager.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.entity.SubscribeSpinnerBean;
import com.mm.android.devicemodule.devicemanager_base.helper.SubscribeManager;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.SubscribeSpinnerPresenter;
import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;
import com.mm.android.mobilecommon.mm.db.FaceDBInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SubscribeSpinnerAdapter extends DHBaseAdapter {
    private SubscribeSpinnerPresenter presenter;
    private boolean selectMode = false;

    public SubscribeSpinnerAdapter(Context context, int resource, SubscribeSpinnerPresenter presenter) {
        super(context, resource);
        this.presenter = presenter;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    /**
     * Returns false at the first unchecked bean; an empty list gives true.
     */
    public boolean isAllSelected(){
        List<SubscribeSpinnerBean> data = getData();
        for(SubscribeSpinnerBean bean : data){
            if(!bean.isSelected()){
                return false;
            }
        }
        return true;
    }

    /**
     * Sets every bean to the same flag and redraws once, serving a select-all or clear-all
     * control.
     */
    public void setAllSelected(boolean isSelect){
        List<SubscribeSpinnerBean> data = getData();
        for(SubscribeSpinnerBean bean : data){
            bean.setSelected(isSelect);
        }
        notifyDataSetChanged();
    }

    @Override
    public void convert(DHBaseViewHolder holder, Object item, int position, ViewGroup parent) {
        bindItem(holder, (SubscribeSpinnerBean) item, position, parent);
    }

    public void bindItem(DHBaseViewHolder holder, final SubscribeSpinnerBean spinnerBean, final int position, ViewGroup parent) {
        TextView title = (TextView) holder.findViewById(R.id.subscribe_alarm_type);
        TextView state = (TextView) holder.findViewById(R.id.subscribe_state);
        ImageView arrow = (ImageView) holder.findViewById(R.id.subscribe_arrow);
        View line = holder.findViewById(R.id.line);
        title.setText(spinnerBean.getTitle());
        if(position == this.getCount() - 1){
            line.setVisibility(View.GONE);
        } else {
            line.setVisibility(View.VISIBLE);
        }
        if (selectMode) {
            arrow.setImageResource(R.drawable.common_body_next_half_n);
            // The group map is keyed by row position, so row 0 shows the groups stored under key
            // 0.
            Map<Integer, List<String>> map = SubscribeManager.getInstance().getFaceDbGroups();
            ArrayList<FaceDBInfo> faceDBInfos = SubscribeManager.getInstance().getFaceDBCloudInfo().getFaceDBInfos();
            List<String> ids = map.get(position);
            if(ids != null && ids.size() > 0){
                StringBuffer stringBuffer = new StringBuffer();
                // Names are joined with two spaces, so ids [g1, g2] naming A and B give "A  B".
                // The separator depends only on the id index, so an id with no matching group
                // still adds one: [x, g2] with x unknown gives "  B".
                for(int i = 0; i < ids.size(); i ++){
                    for(FaceDBInfo faceDBInfo : faceDBInfos) {
                        if(ids.get(i).equals(faceDBInfo.getGroupId())){
                            stringBuffer.append(faceDBInfo.getGroupName());
                        }
                    }
                    if(i != ids.size() - 1) {
                        stringBuffer.append("  ");
                    }
                }
                state.setText(stringBuffer.toString());
            } else {
                // Cleared so a recycled row shows no names left over from another position.
                state.setText("");
            }
        } else {
            arrow.setSelected(spinnerBean.isSelected());
            arrow.setImageResource(R.drawable.common_body_check_selector);
            arrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    spinnerBean.setSelected(!view.isSelected());
                    notifyDataSetChanged();
                    // Called after the redraw, passing whether this tap left every row checked.
                    presenter.setLoadingVisible(isAllSelected());
                }
            });
        }
    }
}
