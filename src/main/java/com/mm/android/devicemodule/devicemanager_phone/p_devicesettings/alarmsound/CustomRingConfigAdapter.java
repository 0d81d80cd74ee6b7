/*
 * Binds alarm tone beans to list rows built by CommonSwipeAdapter, showing each name, a divider on
 * every row but the last, and a check mark on the selected tone. The selected index is set by the
 * activity and compared with each bean's own index, not with its row position. The check mark and
 * the swipe delete menu are each gated by a flag fixed at construction.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.alarmsound;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.adapter.CommonSwipeAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;

import java.util.List;

/**
 * Description : 自定义提示音列表适配器
 */
public class CustomRingConfigAdapter extends CommonSwipeAdapter {
    // 当前选中的index
    private int selectedIndex = 0;
    // 用来控制是否显示勾选标识
    private boolean showSelectMark = false;
    // 自定义语音是否支持侧滑选项
    private boolean swipeEnabled = false;

    @Override
    public void convert(ViewHolder helper, Object item, int position, ViewGroup viewGroup) {
        bindItemView(helper, (RingstoneConfig.RingBean) item, position, viewGroup);
    }

    /**
     * selectedIndex is a bean index value, not a row position; showSelectMark and swipeEnabled
     * cannot be changed after construction.
     */
    public CustomRingConfigAdapter(int itemLayoutId, List<RingstoneConfig.RingBean> datas, int selectedIndex, boolean showSelectMark,
                                   boolean swipeEnabled, Context mContext, OnMenuItemClickListener mOnMenuItemClickListener) {
        super(itemLayoutId, datas, mContext, mOnMenuItemClickListener);

        this.selectedIndex = selectedIndex;
        this.showSelectMark = showSelectMark;
        this.swipeEnabled = swipeEnabled;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    @Override
    public boolean getSwipeLayoutEnable(int position) {
        // A row swipes open only if it is a custom-mode tone and swiping was enabled, so built-in
        // tones never show the delete menu.
        return TextUtils.equals(((RingstoneConfig.RingBean) mList.get(position)).getRingMode(), RingstoneConfig.RingType.custom.name())&&swipeEnabled;
    }

    /**
     * Does not redraw the list by itself; callers follow it with notifyDataSetChanged.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * The check mark appears only when the bean's index equals selectedIndex and showSelectMark is
     * set; otherwise it is INVISIBLE, which keeps its layout space, while the last row's divider
     * is removed with GONE.
     */
    public void bindItemView(ViewHolder viewHolder, RingstoneConfig.RingBean ringBean, int position, ViewGroup viewGroup) {
        View view_line = viewHolder.findViewById(R.id.bottom_line);
        TextView nameTv = (TextView) viewHolder.findViewById(R.id.ringtone_name_tv);
        ImageView selMarkIv = (ImageView) viewHolder.findViewById(R.id.ringtone_select_iv);

        // 不是最后一个item显示分割线
        if (position == this.getCount() - 1) {
            view_line.setVisibility(View.GONE);
        } else {
            view_line.setVisibility(View.VISIBLE);
        }

        // 更新文本
        nameTv.setText(ringBean.getName());

        // 选中且允许显示时才显示勾选标识
        selMarkIv.setVisibility(((ringBean.getIndex()==selectedIndex&&showSelectMark)? View.VISIBLE : View.INVISIBLE));
    }

}
