/*
 * Renders search results and history rows, where each HomeSearchBean holds either a Device or a
 * channel, picking the name, extra lines and icon from whichever is set. Cloud devices get a line
 * saying they are shared by others or a prefix built from the signed-in username; channels get a
 * line built from the bean's keyword. When the mode passed to the constructor is 2, each row shows
 * a delete button that hands the bean's status to the listener set through setDeleteListener.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_phone.p_home.bean.HomeSearchBean;
import com.mm.android.mobilecommon.base.adapter.BaseSingleTypeAdapter;
import com.mm.android.mobilecommon.base.adapter.BaseViewHolder;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.mobilecommon.widget.DHLine;
import com.mm.android.unifiedapimodule.ProviderManager;

public class HomeSearchResultAdapter extends BaseSingleTypeAdapter {


    /**
     * Set once from the constructor's searchMode; only the value 2 shows the per-row delete
     * button.
     */
    private int deleteMode;
    /**
     * Stays null until setDeleteListener is called; delete taps are ignored meanwhile.
     */
    private OnDeleteHistoryItemListener deleteListener;

    @Override
    public void bindDataToViewHolder(BaseViewHolder baseViewHolder, Object t, int position) {
        // The casts hold only if buildViewHolder made the holder and the data holds HomeSearchBean
        // objects.
        bindSearchResult((HomeSearchResultViewHolder) baseViewHolder, (HomeSearchBean) t, position);
    }

    @Override
    public BaseViewHolder buildViewHolder(View view) {
        return createHolder(view);
    }

    public HomeSearchResultAdapter(int searchMode, int layoutResId) {
        super(layoutResId);
        this.deleteMode = searchMode;
    }

    public HomeSearchResultViewHolder createHolder(View view) {
        return new HomeSearchResultViewHolder(view);
    }

    public void bindSearchResult(HomeSearchResultViewHolder holder, HomeSearchBean bean, int position) {
        // Only the last row hides its divider; each row sets it both ways because holders are
        // recycled.
        if (position == getDataSize() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        // The icon is hidden first and each branch below shows it again, so a bean with neither a
        // device nor a channel shows no icon.
        holder.iconView.setVisibility(View.GONE);
        // A device takes priority; the channel is read only when the device is null.
        if (bean.getDevice() != null) {
            holder.nameView.setText(bean.getDevice().getDeviceName());
            holder.channelView.setVisibility(View.GONE);
            Device device = bean.getDevice();
            // Ids at or above DeviceEntity.CLOUD_DEVICE_BASE select the cloud branch, whose extra
            // line comes from the cloud record.
            if (device.getId() >= DeviceEntity.CLOUD_DEVICE_BASE) { //添加)云设备的显示信息
                holder.deviceView.setVisibility(View.VISIBLE);
                if (bean.getDevice().getCloudDevice().getIsShared() == 1) {   //共享的设备
                    String prefixShare = mContext.getResources().getString(R.string.device_moudle_clouddev_othershare);
                    holder.deviceView.setText(prefixShare);
                } else { //未共享的的设备
                    // Any getIsShared() value other than 1 lands here: the prefix string is
                    // formatted with the current username after StringHelper.getSecretEmail.
                    String decodeProvider = ProviderManager.getUserProvider().getUsername();
                    String secretEmail = StringHelper.getSecretEmail(decodeProvider);
                    String prefix = String.format(mContext.getResources().getString(R.string.device_moudle_clouddev_prefiex), secretEmail);
                    holder.deviceView.setText(prefix);
                }
            } else {   //非云设备，则隐藏掉本地的区域
                holder.deviceView.setVisibility(View.GONE);
            }
            // Checks run in order and the first match wins: type 4, then type 1, then type 2 or 3
            // or a cloud device type of 11, then type 0 with exactly one channel; anything else,
            // such as type 0 with several channels, gets the common_list_nvr_n icon.
            if (device.getType() == 4) {/** 门禁*/
                holder.iconView.setVisibility(View.VISIBLE);
                holder.iconView.setImageDrawable(mContext.getDrawable(R.drawable.common_list_access_n));
            } else if (device.getType() == 1) {/** 门口机*/
                holder.iconView.setVisibility(View.VISIBLE);
                holder.iconView.setImageDrawable(mContext.getDrawable(R.drawable.common_list_vto_n));
            } else if (device.getType() == 2 || device.getType() == 3
                    || (device.getCloudDevice() != null && device.getCloudDevice().getDeviceType() == 11)) {
                holder.iconView.setVisibility(View.VISIBLE);
                holder.iconView.setImageDrawable(mContext.getDrawable(R.drawable.common_list_alrambox_n));
            } else if (device.getType() == 0 && device.getChannelCount() == 1) {/** 单通道设备*/
                holder.iconView.setVisibility(View.VISIBLE);
                holder.iconView.setImageDrawable(mContext.getDrawable(R.drawable.common_list_livepreview_n));
            } else {
                holder.iconView.setVisibility(View.VISIBLE);
                holder.iconView.setImageDrawable(mContext.getDrawable(R.drawable.common_list_nvr_n));
            }
        } else if (bean.getChannel() != null) {
            holder.nameView.setText(bean.getChannel().getName());
            holder.deviceView.setVisibility(View.GONE);
            // The extra line appears only for a non-empty keyword, which is wrapped in double
            // quotes first: keyword lobby is passed in as "lobby".
            if (StringUtils.notNullNorEmpty(bean.getKeyword())) {
                holder.channelView.setVisibility(View.VISIBLE);
                String channelfrom = String.format(mContext.getResources().getString(R.string.home_search_channel_from), "\"" + bean.getKeyword() + "\"");
                holder.channelView.setText(channelfrom);
            } else {
                holder.channelView.setVisibility(View.GONE);
            }
            holder.iconView.setVisibility(View.VISIBLE);
            holder.iconView.setImageDrawable(mContext.getDrawable(R.drawable.common_list_channel_n));
        }

        // The click listener is replaced on every bind, so a recycled row reports the bean it now
        // shows.
        if (deleteMode == 2) {
            holder.deleteView.setVisibility(View.VISIBLE);
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (deleteListener != null) {
                        // The bean's status, not its position, is what identifies the entry to the
                        // listener.
                        deleteListener.onDeleteHistoryItem(bean.getStatus());
                    }
                }
            });
        } else {
            holder.deleteView.setVisibility(View.GONE);
        }
    }


    /**
     * Can be set at any time; rows bound earlier read the field when tapped, so they pick up the
     * new listener.
     */
    public void setDeleteListener(OnDeleteHistoryItemListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    /**
     * Its private fields are still reachable from the enclosing adapter because the class is
     * nested.
     */
    static class HomeSearchResultViewHolder extends BaseViewHolder {
        private TextView nameView;
        private TextView channelView;
        private DHLine divider;
        private TextView deviceView;
        private ImageView iconView;
        private View deleteView;

        HomeSearchResultViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.tv_text);
            channelView = (TextView) view.findViewById(R.id.tv_text_extra_channel);
            deviceView = (TextView) view.findViewById(R.id.tv_text_extra_device);
            divider = (DHLine) view.findViewById(R.id.line);
            iconView = (ImageView) view.findViewById(R.id.iv_icon);
            deleteView = view.findViewById(R.id.iv_delete);
        }
    }

    /**
     * Receives the status value of the history row whose delete button was tapped.
     */
    public interface OnDeleteHistoryItemListener {
        void onDeleteHistoryItem(int status);
    }

}
