/*
 * Lists the alarm types of a subscription sub-screen, each row showing a title and then either a
 * checkbox or a summary of channel names with a next arrow. Storage alarm types always get the
 * checkbox, and other alarm types get it only in select mode. A checkbox tap flips the bean, saves
 * it through the presenter, redraws and reports whether every row is now selected. setAllSelected
 * sets every bean and redraws.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.entity.SubscribeShow2LevelBean;
import com.mm.android.devicemodule.devicemanager_base.helper.SubscribeManager;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.Subscribe2LevelPresenter;
import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.unifiedapimodule.ProviderManager;

/**
 * 二级界面列表adapter
 */
public class Subscribe2LevelAdapter extends DHBaseAdapter<SubscribeShow2LevelBean> {
    /**
     * Read on each bind, and setSelectMode does not redraw, so the caller must refresh the list
     * for a change to show.
     */
    private boolean selectMode = false;
    private Subscribe2LevelPresenter presenter;

    public Subscribe2LevelAdapter(Context context, int layoutResId, Subscribe2LevelPresenter presenter) {
        super(context, layoutResId);
        this.presenter = presenter;
    }

    public void setSelectMode(boolean select) {
        this.selectMode = select;
    }

    /**
     * Returns true for an empty list, since no row is unselected.
     */
    public boolean isAllSelected() {
        boolean isAllSelect = true;
        for (SubscribeShow2LevelBean bean : getData()) {
            if (!bean.isSelected()) {
                isAllSelect = false;
                break;
            }
        }

        return isAllSelect;
    }

    public void setAllSelected(boolean select) {
        for (SubscribeShow2LevelBean bean : getData()) {
            bean.setSelected(select);
        }
        notifyDataSetChanged();
    }

    @Override
    public void convert(DHBaseViewHolder baseHolder, SubscribeShow2LevelBean data, int position, ViewGroup parent) {
        bindItem(baseHolder, data, position, parent);
    }

    public void bindItem(DHBaseViewHolder viewHolder, final SubscribeShow2LevelBean entity, int position, ViewGroup parent) {
        TextView typeText = (TextView) viewHolder.findViewById(R.id.subscribe_alarm_type);

        TextView stateText = (TextView) viewHolder.findViewById(R.id.subscribe_state);

        ImageView arrowImage = (ImageView) viewHolder.findViewById(R.id.subscribe_arrow);
        View lineView = viewHolder.findViewById(R.id.line);

        typeText.setText(entity.getTitle());
        // The divider is hidden only under the last row.
        if(position == getCount() - 1) {
            lineView.setVisibility(View.GONE);
        } else {
            lineView.setVisibility(View.VISIBLE);
        }
        // For example, a storage type with selectMode false still gets the checkbox, while an
        // other type with selectMode false gets the arrow and channel summary.
        if((selectMode && SubscribeManager.getInstance().isOtherAlarm(entity.getTypeCode())) || SubscribeManager.getInstance().isStorageAlarm(entity.getTypeCode())) {
            stateText.setText("");
            arrowImage.setSelected(entity.isSelected());
            arrowImage.setImageResource(R.drawable.common_body_check_selector);

            arrowImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The new state is the inverse of the view's selected state, which bind set
                    // from the bean. It is saved first, then the list redraws and the presenter
                    // gets the all-selected result for its switch.
                    entity.setSelected(!v.isSelected());
                    presenter.saveSubscribe(entity.getTypeCode(), entity.isSelected());
                    notifyDataSetChanged();
                    presenter.setSwitchState(isAllSelected());
                }
            });
        } else {
            arrowImage.setImageResource(R.drawable.common_body_next_half_n);
            // Clearing the listener and clickability stops a reused row from checkbox mode from
            // still toggling.
            arrowImage.setOnClickListener(null);
            arrowImage.setClickable(false);
            // The items are channel numbers, looked up by the current device SN.
            // Channels that are not found are skipped. Found names are joined by two spaces; for
            // example, channels 1 and 2 named A and B give "A  B".
            if(entity.getItems().size() > 0) {
                // The DAO is fetched on every bind of such a row, using the current account's
                // username.
                ChannelDao dao = ChannelDao.getInstance(ProviderManager.getAppProvider().getAppContext(), ProviderManager.getAccountCustomProvider().getUsername(3));
                int channelNum;
                ChannelEntity channelEntity;
                StringBuffer channelNames = new StringBuffer();
                for(int index = 0; index < entity.getItems().size(); ++index) {
                    channelNum = entity.getItems().get(index);
                    channelEntity = dao.getChannelBySNAndNum(SubscribeManager.getInstance().getDeviceEntity().getSN(), channelNum);
                    if(channelEntity != null) {
                        channelNames.append(channelEntity.getName());
                        // Stopping at the last index keeps the separator from following the final
                        // name.
                        if(index == entity.getItems().size() - 1) {
                            break;
                        }
                        channelNames.append("  ");
                    }
                }

                stateText.setText(channelNames.toString());
            } else {
                stateText.setText("");
            }
        }
    }
}
