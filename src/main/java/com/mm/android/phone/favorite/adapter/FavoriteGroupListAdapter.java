/*
 * Binds favorite groups to cards that show a cover image, the name with its channel count, and
 * detail, play and delete actions. Detail opens FavoriteGroupChannelActivity with the group id.
 * Play branches on the group's device type: it either opens ContainActivity with the channel id
 * list or starts a door playback through the play provider. Delete asks for confirmation and then
 * hands the position to OnDeleteGroupListener. The click handlers capture the bound position, so
 * they act on whatever item sits at that position when clicked.
 */
package com.mm.android.phone.favorite.adapter;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.base.utils.SharedPreferUtility;
import com.mm.android.mobilecommon.base.adapter.BaseSingleTypeAdapter;
import com.mm.android.mobilecommon.base.adapter.BaseViewHolder;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.mobilecommon.mvp.BaseMvpFragmentActivity;
import com.mm.android.mobilecommon.utils.DisplayUtil;
import com.mm.android.mobilecommon.utils.MapUtils;
import com.mm.android.mobilecommon.widget.CornerRectImageView;
import com.mm.android.mobilecommon.widget.combinebitmap.helper.Utils;
import com.mm.android.phone.favorite.view.FavoriteGroupChannelActivity;
import com.mm.android.phone.main.ContainActivity;
import com.mm.android.phone.main.ThumbManager;
import com.mm.android.phone.utility.UIUtility;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.logic.R;

public class FavoriteGroupListAdapter extends BaseSingleTypeAdapter {
    private FavoriteGroupListAdapter.OnDeleteGroupListener deleteListener;

    /**
     * The data is cast to Group and the holder to FavoriteGroupViewHolder, so any other type
     * throws ClassCastException.
     */
    public void bindDataToViewHolder(BaseViewHolder viewHolder, Object data, int position) {
        this.bindGroupView((FavoriteGroupListAdapter.FavoriteGroupViewHolder)viewHolder, (Group) data, position);
    }

    public BaseViewHolder buildViewHolder(View contentView) {
        return this.newViewHolder(contentView);
    }

    public FavoriteGroupListAdapter(int layoutId) {
        super(layoutId);
    }

    public FavoriteGroupViewHolder newViewHolder(View contentView) {
        return new FavoriteGroupViewHolder(contentView);
    }

    public void bindGroupView(FavoriteGroupViewHolder holder, Group data, final int position) {
        Resources resources = mContext.getResources();
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams)holder.rootView.getLayoutParams();
        // Tablets give the first three positions an 11 dp top margin, and phones give it only to
        // position 0. Every item gets a 14 dp right margin and an 11 dp bottom margin, so the
        // bottom margins separate the items and only the leading items add space above.
        if (ProviderManager.getDisplayProvider().isTablet()) {
            if (position < 3) {
                layoutParams.setMargins(0, Utils.dp2px(mContext, 11.0F), DisplayUtil.dp2px(mContext, 14), Utils.dp2px(mContext, 11.0F));
            } else {
                layoutParams.setMargins(0, 0, DisplayUtil.dp2px(mContext, 14), Utils.dp2px(mContext, 11.0F));
            }
        } else if (position == 0) {
            layoutParams.setMargins(0, Utils.dp2px(mContext, 11.0F), DisplayUtil.dp2px(mContext, 14), Utils.dp2px(mContext, 11.0F));
        } else {
            layoutParams.setMargins(0, 0, DisplayUtil.dp2px(mContext, 14), Utils.dp2px(mContext, 11.0F));
        }

        // A null name shows the no-project string with no count; otherwise a name such as Lobby
        // with four channels reads "Lobby(4)".
        holder.groupName.setText(data.getGroupName() == null ? resources.getString(R.string.common_no_project) : data.getGroupName() + "(" + data.getChannelMap().size() + ")");
        // The cover comes from ThumbManager's cache, keyed by group id. Without a cached bitmap
        // the placeholder is set, which also replaces any image left on a reused holder.
        Bitmap bitmap = ThumbManager.getInstance().getCachedBitmap(data.getGroupId());
        if (bitmap != null) {
            holder.coverImage.setImageBitmap(bitmap);
        } else {
            holder.coverImage.setImageResource(R.drawable.menu_list_favorite_noimage_bg);
        }

        holder.detailView.setOnClickListener((v) -> {
            this.openGroupDetail(position, v);
        });
        holder.playView.setOnClickListener((v) -> {
            this.playGroup(position, v);
        });
        holder.deleteView.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                // Rapid repeat taps are ignored, so only one confirmation dialog opens.
                if (!UIUtility.isFastClick()) {
                    CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(FavoriteGroupListAdapter.this.mContext);
                    builder.setMessage(R.string.common_msg_del_confirm);
                    builder.setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                        public void onClick(CommonAlertDialog dialog, int which) {
                            // Nothing is deleted here; the listener, if one is set, does the
                            // removal for the confirmed position.
                            if (FavoriteGroupListAdapter.this.deleteListener != null) {
                                FavoriteGroupListAdapter.this.deleteListener.onDeleteGroup(position);
                            }

                        }
                    }).setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                        public void onClick(CommonAlertDialog dialog, int which) {
                            dialog.cancel();
                        }
                    }).show();
                }
            }
        });
    }

    private void openGroupDetail(int position, View v) {
        Intent intent = new Intent();
        // The extra key is spelled "gruopId", and any reader of this intent has to use that same
        // spelling.
        intent.putExtra("gruopId", ((Group)this.getData(position)).getGroupId());
        intent.setClass(this.mContext, FavoriteGroupChannelActivity.class);
        this.mContext.startActivity(intent);
    }

    private void playGroup(int position, View v) {
        Object temp = this.getData(position);
        // Data that is not a Group is ignored.
        if (temp != null && temp instanceof Group) {
            Group group = (Group)temp;
            // An empty channel id list only shows a toast, and the cast requires the adapter's
            // context to be a BaseMvpFragmentActivity.
            if (group.getChannelIds2().size() == 0) {
                ((BaseMvpFragmentActivity)this.mContext).showToastInfo(R.string.fav_no_device_tips);
            } else {
                Bundle params = new Bundle();
                // Device type 0 opens ContainActivity at index type 0, with the channel ids, group
                // name and settings flag in a nested bundle, and then records the favorite click
                // tip for this group id. Type 1 plays a single door channel, and any other type
                // does nothing.
                switch(group.getDevType()) {
                    case 0:
                        params.putIntegerArrayList("gIds", group.getChannelIds2());
                        params.putString("fav_group_name", group.getGroupName());
                        params.putBoolean("play_show_settings", true);
                        Intent intent = new Intent(this.mContext, ContainActivity.class);
                        intent.putExtra("index_type", 0);
                        intent.putExtra("index_params", params);
                        this.mContext.startActivity(intent);
                        SharedPreferUtility.setFavClickTip(this.mContext, String.valueOf(group.getGroupId()));
                        return;
                    case 1:
                        if (group.getChannelMap() != null && MapUtils.getFirstOrNull(group.getChannelMap()) != null) {
                            // The first channel map value is split on " - " and needs at least
                            // five parts. The fifth part is parsed as the id, so "a - b - c - d -
                            // 12" passes 12 under "gIds", while a non-numeric fifth part makes
                            // parseInt throw NumberFormatException.
                            String[] infos = MapUtils.getFirstOrNull(group.getChannelMap()).split(" - ");
                            if (infos.length >= 5) {
                                params.putInt("gIds", Integer.parseInt(infos[4]));
                                params.putBoolean("play_show_settings", true);
                                params.putBoolean("play_show_none", true);
                                ProviderManager.getPlayProvider().startPlay(params, AppDefine.PlayType.door.ordinal());
                            }
                        }
                        break;
                    default:
                        return;
                }
            }
        }

    }

    public void setDeleteListener(FavoriteGroupListAdapter.OnDeleteGroupListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public interface OnDeleteGroupListener {
        void onDeleteGroup(int position);
    }

    /**
     * Looks up the card's six views once per holder, using ids from two resource classes, so the
     * item layout has to contain all of them.
     */
    public static class FavoriteGroupViewHolder extends BaseViewHolder {
        private RelativeLayout rootView;
        private CornerRectImageView coverImage;
        private TextView groupName;
        private View detailView;
        private View playView;
        private View deleteView;

        public FavoriteGroupViewHolder(View view) {
            super(view);
            this.rootView = (RelativeLayout)view.findViewById(R.id.root_view);
            this.coverImage = (CornerRectImageView)view.findViewById(com.mm.android.direct.cspssplus.R.id.criv_fav_img);
            this.groupName = (TextView)view.findViewById(com.mm.android.direct.cspssplus.R.id.tv_group_name);
            this.detailView = view.findViewById(com.mm.android.direct.cspssplus.R.id.tv_detail);
            this.playView = view.findViewById(com.mm.android.direct.cspssplus.R.id.tv_play);
            this.deleteView = view.findViewById(com.mm.android.direct.cspssplus.R.id.tv_delete);
        }
    }
}
