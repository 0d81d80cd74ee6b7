/*
 * Binds SubscribeShowBean rows of an alarm-subscription list: each row gets a title, separators
 * chosen by alarm type, and either a checkbox or a forward arrow with a count. In select mode,
 * rows of video-analysis types (and face events when group push is unsupported) become checkboxes
 * whose toggles go to the SubscribePresenter, while other rows show an arrow with an empty state.
 * Outside select mode the count is computed on every bind from data held in the SubscribeManager
 * singleton, so it reflects that shared state at bind time. setSelectMode only sets a flag, so the
 * list must be refreshed for the change to show.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.entity.SubscribeShowBean;
import com.mm.android.devicemodule.devicemanager_base.helper.SubscribeManager;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.SubscribePresenter;
import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.entity.SubscribeBean;

import java.util.List;
import java.util.Map;

public class SubscribeAdapter extends DHBaseAdapter {
    /**
     * Switches rows between checkbox selection and read-only counts; it is read each time a row is
     * bound.
     */
    private boolean selectMode = false;
    /**
     * Receives every checkbox change so it can track which alarm types are selected.
     */
    private SubscribePresenter presenter;

    public SubscribeAdapter(Context context, int resource, SubscribePresenter presenter) {
        super(context, resource);
        this.presenter = presenter;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    @Override
    public void convert(DHBaseViewHolder holder, Object item, int position, ViewGroup parent) {
        // Items are assumed to be SubscribeShowBean; any other type fails the cast.
        bindItem(holder, (SubscribeShowBean) item, position, parent);
    }

    public void bindItem(DHBaseViewHolder holder, final SubscribeShowBean showBean, int position, ViewGroup parent) {
        View bigDivicer = holder.findViewById(R.id.big_divider);
        TextView title = (TextView) holder.findViewById(R.id.subscribe_alarm_type);
        TextView state = (TextView) holder.findViewById(R.id.subscribe_state);
        ImageView arrow = (ImageView) holder.findViewById(R.id.subscribe_arrow);
        View line = holder.findViewById(R.id.line);
        title.setText(showBean.getTitle());
        // Face-event and other-alarm rows get the thick divider and every other type hides it,
        // which also clears it on a recycled view.
        if(showBean.getTypeCode() == AppDefine.AlarmId.FACE_EVENT_ID
                || showBean.getTypeCode() == AppDefine.AlarmId.OTHER_ALARM_ID){
            bigDivicer.setVisibility(View.VISIBLE);
        } else {
            bigDivicer.setVisibility(View.GONE);
        }
        // The thin line is hidden on the last row and on the temperature-exception, storage and
        // other-alarm rows, and shown otherwise.
        if(position == this.getCount() - 1
                || showBean.getTypeCode() == AppDefine.AlarmId.TEMP_EXCEPTION_ID
                || showBean.getTypeCode() == AppDefine.AlarmId.STORAGE_ID
                || showBean.getTypeCode() == AppDefine.AlarmId.OTHER_ALARM_ID){
            line.setVisibility(View.GONE);
        } else {
            line.setVisibility(View.VISIBLE);
        }
        // Both sides of the || require selectMode, so outside select mode no row ever gets a
        // checkbox.
        if(selectMode && SubscribeManager.getInstance().isVideoAnalysisAlarm(showBean.getTypeCode())
                || (selectMode && (showBean.getTypeCode() == AppDefine.AlarmId.FACE_EVENT_ID)
                    && !SubscribeManager.getInstance().isGroupPushSupported())) {
            // The state text is blanked so a recycled row keeps no stale count next to the
            // checkbox.
            state.setText("");
            arrow.setSelected(showBean.isSelected());
            arrow.setImageResource(R.drawable.common_body_check_selector);
            arrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The new state is the inverse of the view's, which bind set from the bean, so
                    // each tap flips it; the list is then redrawn to show the new check.
                    showBean.setSelected(!view.isSelected());
                    presenter.setItemSelected(showBean, showBean.isSelected());
                    notifyDataSetChanged();
                }
            });
        } else {
            arrow.setImageResource(R.drawable.common_body_next_half_n);
            // setClickable(false) must come after this, because setting a click listener in
            // Android turns clickability on even when the listener is null.
            arrow.setOnClickListener(null);
            arrow.setClickable(false);
            if (selectMode) {
                state.setText("");
            } else {
                if(showBean.getTypeCode() == AppDefine.AlarmId.STORAGE_ID){
                    // count alarm types subscribed on all channels
                    int number = 0;
                    // Example: NO_DISK and DISK_FULL beans whose nums contain -1 plus a
                    // DISK_FAILURE bean without it give "2"; each matching bean counts once, not
                    // once per channel.
                    for(SubscribeBean bean : SubscribeManager.getInstance().getSubscribeBeans()){
                        if((bean.getAlarmId() == AppDefine.AlarmId.NO_DISK_ID
                                || bean.getAlarmId() == AppDefine.AlarmId.DISK_FULL_ID
                                || bean.getAlarmId() == AppDefine.AlarmId.DISK_FAILURE_ID)&&bean.getNums().contains(-1)){
                            number ++ ;
                        }
                    }
                    state.setText(number > 0 ? String.valueOf(number) : "");
                } else  if(showBean.getTypeCode() == AppDefine.AlarmId.OTHER_ALARM_ID){
                    // Here each matching bean adds the size of its nums, so FIRE_ALARM with nums
                    // [0, 2] plus SMOKING_DETECT with [1] shows "3".
                    int number = 0;
                    for (SubscribeBean bean : SubscribeManager.getInstance().getSubscribeBeans()) {
                        if ((bean.getAlarmId() == AppDefine.AlarmId.UN_FOCUS_ID)
                                || (bean.getAlarmId() == AppDefine.AlarmId.TRAFFIC_JUNCTION_ID)
                                || (bean.getAlarmId() == AppDefine.AlarmId.CHANNEL_OFFLINE_ID)
                                || (bean.getAlarmId() == AppDefine.AlarmId.THING_LEFT_ID)
                                || (bean.getAlarmId() == AppDefine.AlarmId.THING_MISS_ID)
                                || (bean.getAlarmId() == AppDefine.AlarmId.IPC_OUT_ALARM_ID)
                                || (bean.getAlarmId() == AppDefine.AlarmId.FAST_MOVE_ID)
                                || (bean.getAlarmId() == AppDefine.AlarmId.WANDER_DETECTION_ID)
                                || (bean.getAlarmId() == AppDefine.AlarmId.HOVER_ALARM_ID)
                                || (bean.getAlarmId() == AppDefine.AlarmId.FIRE_ALARM_ID)
                                || (bean.getAlarmId() == AppDefine.AlarmId.SMOKING_DETECT_ID)
                                || (bean.getAlarmId() == AppDefine.AlarmId.PHONE_CALL_DETECT_ID)
                                || (bean.getAlarmId() == AppDefine.AlarmId.ALARM_LOCAL_ID)
                                || (bean.getAlarmId() == AppDefine.AlarmId.ALARM_NET_ID)
                                || (bean.getAlarmId() == AppDefine.AlarmId.SOLAR_ALARM_ID)
                                || (bean.getAlarmId() == AppDefine.AlarmId.HUMAN_LIMIT_DENSITY_ID)) {
							number += bean.getNums().size();
                        }
                    }
                    state.setText(number > 0 ? String.valueOf(number) : "");
                } else  if(showBean.getTypeCode() == AppDefine.AlarmId.SMART_MOTION_ID){
                    // Smart human and smart vehicle subscriptions are summed the same way under
                    // the single smart-motion row.
                    int number = 0;
                    for(SubscribeBean bean : SubscribeManager.getInstance().getSubscribeBeans()){
                        if((bean.getAlarmId() == AppDefine.AlarmId.SMART_HUMAN_ID || bean.getAlarmId() == AppDefine.AlarmId.SMART_VEHICLE_ID)){
                            number += bean.getNums().size();
                        }
                    }
                    state.setText(number > 0 ? String.valueOf(number) : "");
                } else if(showBean.getTypeCode() == AppDefine.AlarmId.FACE_EVENT_ID
                        && SubscribeManager.getInstance().isGroupPushSupported()){
                    // Counts groups with at least one chosen face database; keys are read as 0 to
                    // size()-1, so the map {0:[a], 1:[], 2:[b, c]} shows "2", and a key outside
                    // that range is not counted.
                    int choosedNum = 0;
                    Map<Integer, List<String>> map = SubscribeManager.getInstance().getFaceDbGroups();
                    if(map != null){
                        for(int i = 0; i < map.size(); i ++) {
                            List<String> list = map.get(i);
                            if(list != null && list.size() > 0 ){
                                choosedNum ++;
                            }
                        }
                    }

                    state.setText(choosedNum > 0 ? String.valueOf(choosedNum) : "");
                } else {
                    // Every other type shows how many items the row bean carries, or nothing when
                    // it has none.
                    state.setText(showBean.getItems().size() > 0 ? String.valueOf(showBean.getItems().size()) : "");
                }
            }
        }
    }

}
