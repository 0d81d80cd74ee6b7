/*
 * Renders AreaRoomBean rows as cards with an area icon, a name and a status button for the area's
 * mode, and routes clicks in two regimes. Outside select mode, the more area, the status button
 * and the card report to an OnAreaSettingListener. In select mode, all three instead flip the
 * bean's allowance-select flag and rebind that one row. setSelectMode switches the regime with a
 * full rebind, and updateSelectState clears a bean's flag whenever its row is bound outside select
 * mode. A long press first checks the device record in the local database by serial and, when
 * isDeviceDisarmed returns true, returns false without calling the listener.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.adapter.BaseSingleTypeAdapter;
import com.mm.android.mobilecommon.base.adapter.BaseViewHolder;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.mobilecommon.widget.roundview.RoundView.RoundRelativeLayout;
import com.mm.android.mobilecommon.widget.roundview.RoundView.RoundTextView;
import com.mm.android.unifiedapimodule.ProviderManager;

public class DeviceArcAreaAdapter extends BaseSingleTypeAdapter {

    /**
     * This may stay null; each click handler checks it before calling.
     */
    private OnAreaSettingListener listener;
    /**
     * The serial used by isDeviceDisarmed to look up the device record for long presses.
     */
    private String deviceSn;
    /**
     * A value of 1 disables the more area and dims it to half opacity; any other value enables it
     * at full opacity.
     */
    private int mode;
    /**
     * Starts false, so rows begin in normal click mode until setSelectMode(true).
     */
    private boolean selectMode;

    public DeviceArcAreaAdapter(int itemLayoutId, String sn, int mode)
    {
        super(itemLayoutId);
        this.deviceSn=sn;
        this.mode=mode;
    }

    public DeviceArcAreaViewHolder createViewHolder(View view) {
        return new DeviceArcAreaViewHolder(view);
    }

    @Override
    public BaseViewHolder buildViewHolder(View view) {
        return createViewHolder(view);
    }

    @Override
    public void bindDataToViewHolder(BaseViewHolder baseViewHolder, Object data, int position) {
        bindArea((DeviceArcAreaViewHolder) baseViewHolder, (AreaRoomBean) data, position);
    }

    public void bindArea(DeviceArcAreaViewHolder viewHolder, final AreaRoomBean bean, final int position) {
        if(mode==1){
            viewHolder.moreLayout.setEnabled(false);
            viewHolder.moreLayout.setAlpha(0.5f);
        }else{
            viewHolder.moreLayout.setEnabled(true);
            viewHolder.moreLayout.setAlpha(1.0f);
        }
        // A null or empty name hides the name text instead of showing a blank line.
        if(StringUtils.notNullNorEmpty(bean.getName())){
            viewHolder.nameText.setVisibility(View.VISIBLE);
            viewHolder.nameText.setText(bean.getName());
        }else{
            viewHolder.nameText.setVisibility(View.GONE);
        }
        // Matching ignores case. "p1" and "T" share the same colours and differ only in label,
        // while "D" uses muted colours and dims the name. An empty or unknown mode leaves the
        // status view and name colour as they were last bound.
        if(StringUtils.notNullNorEmpty(bean.getMode())) {
            if("p1".equalsIgnoreCase(bean.getMode())) {
                viewHolder.statusText.setBackgroundColor(mContext.getResources().getColor(R.color.color_common_default_main_bg));
                viewHolder.statusText.getDelegate().setBackgroundColor(mContext.getResources().getColor(R.color.color_common_default_main_bg));
                viewHolder.statusText.getDelegate().setBackgroundColorPressed(mContext.getResources().getColor(R.color.color_common_btn_main_bg_h));
                viewHolder.statusText.setText(mContext.getText(R.string.alarmbox_state_indoor));
                viewHolder.nameText.setTextColor(mContext.getResources().getColor(R.color.color_common_level2_text));
            }else if("T".equalsIgnoreCase(bean.getMode())){
                viewHolder.statusText.setBackgroundColor(mContext.getResources().getColor(R.color.color_common_default_main_bg));
                viewHolder.statusText.getDelegate().setBackgroundColor(mContext.getResources().getColor(R.color.color_common_default_main_bg));
                viewHolder.statusText.getDelegate().setBackgroundColorPressed(mContext.getResources().getColor(R.color.color_common_btn_main_bg_h));
                viewHolder.statusText.setText(mContext.getText(R.string.alarmbox_state_outdoor));
                viewHolder.nameText.setTextColor(mContext.getResources().getColor(R.color.color_common_level2_text));
            }else if("D".equalsIgnoreCase(bean.getMode())){
                viewHolder.statusText.setBackgroundColor(mContext.getResources().getColor(R.color.color_common_menu_playall_bg_n));
                viewHolder.statusText.getDelegate().setBackgroundColor(mContext.getResources().getColor(R.color.color_common_menu_playall_bg_n));
                viewHolder.statusText.getDelegate().setBackgroundColorPressed(mContext.getResources().getColor(R.color.color_common_all_list_line_bg));
                viewHolder.statusText.setText(mContext.getText(R.string.alarmbox_state_disarm));
                viewHolder.nameText.setTextColor(mContext.getResources().getColor(R.color.color_common_main_text_30));
            }
        }
        // The icon is chosen from the name and the mode together, so an indoor mode switches the
        // same area to its highlighted variant.
        setAreaIcon(viewHolder.icon, bean.getName(), bean.getMode());
        // This runs on every bind. Outside select mode it resets the bean's allowance flag, so the
        // flag only survives while select mode is on.
        updateSelectState(viewHolder.rootView, viewHolder.moreIcon, viewHolder.selectorIcon, bean);
        // Each listener captures the bind-time position. notifyItemChanged(position) rebinds just
        // this row, which reruns updateSelectState to redraw the selector and stroke.
        viewHolder.moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectMode){
                    bean.setAllowanceSelect(!bean.isAllowanceSelect());
                    notifyItemChanged(position);
                }else{
                    if (listener != null) {
                        listener.onMoreClick(position, (AreaRoomBean) getData(position));
                    }
                }
            }
        });
        viewHolder.statusText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectMode) {
                    bean.setAllowanceSelect(!bean.isAllowanceSelect());
                    notifyItemChanged(position);
                } else {
                    if (listener != null) {
                        listener.onStatusClick(position, (AreaRoomBean) getData(position));
                    }
                }
            }
        });
        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectMode){
                    bean.setAllowanceSelect(!bean.isAllowanceSelect());
                    notifyItemChanged(position);
                }else{
                    if(listener!=null){
                        listener.onItemClick(position);
                    }
                }
            }
        });
        // Returning false leaves the long press unconsumed. Otherwise it returns true even when no
        // listener is set, so the press is still consumed.
        viewHolder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(isDeviceDisarmed()){
                    return false;
                }
                if(listener!=null){
                    listener.onItemLongClick(position,(AreaRoomBean) getData(position));
                }
                return true;
            }
        });
    }

    // True when the device cannot be looked up, or is found with all defence off.
    private boolean isDeviceDisarmed(){
        // A null DAO or an empty serial counts as disarmed. A serial with no matching entity
        // returns false, so the long press still reaches the listener. Only an entity whose
        // getAllDefence() is 0 counts as disarmed.
        DeviceDao deviceDao = DeviceDao.getInstance(mContext, ProviderManager.getAccountCustomProvider().getUsername(3));
        if(deviceDao==null || !StringUtils.notNullNorEmpty(deviceSn)){
            return true;
        }
        DeviceEntity deviceEntity = deviceDao.getDeviceBySN(deviceSn);
        if(deviceEntity != null && deviceEntity.getAllDefence()==0){
            return true;
        }
        return false;
    }


    /**
     * In select mode, a chosen bean gets main-colour strokes and an unchosen one gets page-colour
     * strokes, which hides the border. Outside select mode, the border is always page colour and
     * the more icon replaces the selector.
     */
    private void updateSelectState(RoundRelativeLayout rootView, View moreIcon, View selectorIcon, AreaRoomBean bean) {
        if (selectMode) {
            moreIcon.setVisibility(View.GONE);
            selectorIcon.setVisibility(View.VISIBLE);
            selectorIcon.setSelected(bean.isAllowanceSelect());
            if(bean.isAllowanceSelect()){
                rootView.getDelegate().setStrokeColor(mContext.getResources().getColor(R.color.color_common_default_main_bg));
                rootView.getDelegate().setStrokeColorPressed(mContext.getResources().getColor(R.color.color_common_btn_main_bg_h));
            }else{
                rootView.getDelegate().setStrokeColor(mContext.getResources().getColor(R.color.color_common_all_page_bg));
                rootView.getDelegate().setStrokeColorPressed(mContext.getResources().getColor(R.color.color_common_all_page_bg));
            }
        } else {
            rootView.getDelegate().setStrokeColor(mContext.getResources().getColor(R.color.color_common_all_page_bg));
            rootView.getDelegate().setStrokeColorPressed(mContext.getResources().getColor(R.color.color_common_all_page_bg));
            // Only rows that get bound are cleared this way, so beans whose rows were not bound
            // after select mode ended keep their flag.
            bean.setAllowanceSelect(false);
            moreIcon.setVisibility(View.VISIBLE);
            selectorIcon.setVisibility(View.GONE);
        }
    }

    /**
     * A full rebind is needed because the mode changes every row's icons and click handling at
     * once.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        notifyDataSetChanged();
    }

    public boolean isSelectMode(){return selectMode;}

    public void setOnAreaSettingListener(OnAreaSettingListener listener) {
        this.listener = listener;
    }

    /**
     * Five area names are recognised, ignoring case, and any other or empty name uses the "other"
     * icon. The _h variant is used for indoor modes; for example, "garage" with mode "t" gives
     * garage_h, while mode "D" or null gives garage_n.
     */
    private void setAreaIcon(ImageView iconView, String areaName, String mode) {
        if(StringUtils.notNullNorEmpty(areaName)) {
            if ("LivingRoom".equalsIgnoreCase(areaName)) {
                iconView.setImageResource(
                        isIndoorMode(mode) ? R.drawable.alarmbox_body_livingroom_h : R.drawable.alarmbox_body_livingroom_n);
            } else if ("Basement".equalsIgnoreCase(areaName)) {
                iconView.setImageResource(
                        isIndoorMode(mode) ? R.drawable.alarmbox_body_basement_h : R.drawable.alarmbox_body_basement_n);
            } else if ("Garage".equalsIgnoreCase(areaName)) {
                iconView.setImageResource(
                        isIndoorMode(mode) ? R.drawable.alarmbox_body_garage_h : R.drawable.alarmbox_body_garage_n);
            } else if ("Frontdoor".equalsIgnoreCase(areaName)) {
                iconView.setImageResource(
                        isIndoorMode(mode) ? R.drawable.alarmbox_body_frontdoor_h : R.drawable.alarmbox_body_frontdoor_n);
            } else if ("Kitchen".equalsIgnoreCase(areaName)) {
                iconView.setImageResource(
                        isIndoorMode(mode) ? R.drawable.alarmbox_body_kitchen_h : R.drawable.alarmbox_body_kitchen_n);
            } else {
                iconView.setImageResource(isIndoorMode(mode) ? R.drawable.alarmbox_body_other_h : R.drawable.alarmbox_body_other_n);
            }
        }else{
            iconView.setImageResource(isIndoorMode(mode) ? R.drawable.alarmbox_body_other_h : R.drawable.alarmbox_body_other_n);
        }
    }

    private boolean isIndoorMode(String mode){
        // A null or empty mode returns false because neither comparison matches.
        return ("p1".equalsIgnoreCase(mode) || "T".equalsIgnoreCase(mode)) ;
    }

    /**
     * Caches the card's views, which bindArea and updateSelectState read directly on each bind.
     */
    public static class DeviceArcAreaViewHolder extends BaseViewHolder{

        private RoundRelativeLayout rootView;
        private ImageView icon;
        private TextView nameText;
        private View moreIcon;
        private View moreLayout;
        private View selectorIcon;
        private RoundTextView statusText;

        public DeviceArcAreaViewHolder(View itemView) {
            super(itemView);
            rootView=itemView.findViewById(R.id.root_view);
            icon = itemView.findViewById(R.id.iv_area_icon);
            nameText = itemView.findViewById(R.id.tv_area_name);
            moreLayout = itemView.findViewById(R.id.rl_area_more);
            moreIcon = itemView.findViewById(R.id.iv_area_more);
            selectorIcon = itemView.findViewById(R.id.iv_allowance_selector);
            statusText = itemView.findViewById(R.id.rtv_area_status);
        }
    }

    /**
     * Positions passed to these callbacks are the positions captured when the row was bound, and
     * the bean is read back from the data list at that index.
     */
    public interface OnAreaSettingListener {
        void onMoreClick(int contentPos, AreaRoomBean areaRoomBean);
        void onItemClick(int contentPos);
        void onStatusClick(int contentPos, AreaRoomBean areaRoomBean);
        void onItemLongClick(int pos, AreaRoomBean areaRoomBean);
    }
}
