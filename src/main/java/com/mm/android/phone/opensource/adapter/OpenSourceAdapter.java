/*
 * Binds OpenSourceBean items to rows of name, license and modified flag. A header view is shown
 * only on the first row, and backgrounds alternate between two colors. Tapping the name or license
 * opens CommonWebViewActivity on that bean's address. A tap does nothing when the address is null
 * or empty. The base adapter's two overridden hooks cast and forward to the typed createViewHolder
 * and bindItem.
 */
package com.mm.android.phone.opensource.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.mm.android.base.views.CommonWebViewActivity;
import com.mm.android.mobilecommon.base.adapter.BaseSingleTypeAdapter;
import com.mm.android.mobilecommon.base.adapter.BaseViewHolder;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.phone.opensource.bean.OpenSourceBean;
import com.mm.logic.R;

/**
 * desc: 开源说明Adapter
 */

public class OpenSourceAdapter extends BaseSingleTypeAdapter {

    public static class OpsenSourceViewHolder extends BaseViewHolder {

        /**
         * Header area inside each row's layout, shown only at position 0.
         */
        private View titleLayout;
        private View itemLayout;
        private TextView nameView;
        private TextView licenseView;
        private TextView modifyView;

        public OpsenSourceViewHolder(View root) {
            super(root);
            titleLayout = root.findViewById(com.mm.android.direct.cspssplus.R.id.ll_title);
            nameView = (TextView) root.findViewById(com.mm.android.direct.cspssplus.R.id.tv_name);
            licenseView = (TextView) root.findViewById(com.mm.android.direct.cspssplus.R.id.tv_licence);
            modifyView = (TextView) root.findViewById(com.mm.android.direct.cspssplus.R.id.tv_modify);
            itemLayout = root.findViewById(com.mm.android.direct.cspssplus.R.id.ll_item);
        }
    }

    public OpenSourceAdapter(int layoutId) {
        super(layoutId);
    }

    public OpsenSourceViewHolder createViewHolder(View view) {
        return new OpsenSourceViewHolder(view);
    }

    public void bindItem(OpsenSourceViewHolder holder, final OpenSourceBean bean, int position) {
        // The header is part of the first row, so it scrolls with the list. It is hidden on every
        // other row, which also resets holders reused from position 0.
        if (position == 0) {
            holder.titleLayout.setVisibility(View.VISIBLE);
        } else {
            holder.titleLayout.setVisibility(View.GONE);
        }

        // Even positions 0, 2, 4 get the page background color; odd positions 1, 3 get the list
        // background color.
        if (position % 2 == 0) {
            holder.itemLayout.setBackgroundColor(mContext.getResources().getColor(R.color.color_common_all_page_bg));
        } else {
            holder.itemLayout.setBackgroundColor(mContext.getResources().getColor(R.color.color_common_all_page_list_bg));
        }

        holder.nameView.setText(bean.getName());
        holder.licenseView.setText(bean.getLicense());
        // A modify state of exactly 1 shows the yes string, which is borrowed from another
        // screen's resources; any other value shows open_source_no.
        holder.modifyView.setText(bean.getModifyState() == 1 ? mContext.getString(R.string.device_soft_ap_step7_confirm_net_yes) : mContext.getString(R.string.open_source_no));
        // Listeners are set again on each bind, so a reused holder opens the address of the bean
        // it shows now, captured through the final parameter.
        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing homepage address makes the tap do nothing.
                if (StringUtils.isNullOrEmpty(bean.getHomepageUrl())) {
                    return;
                }
                Intent intent = new Intent(mContext, CommonWebViewActivity.class);
                intent.putExtra("URL", bean.getHomepageUrl());
                // These extras give the page a title from the bean's name and ask for a close
                // control; the web activity reads the address from the URL key.
                intent.putExtra("dynamic_title", true);
                intent.putExtra("title_center", bean.getName());
                intent.putExtra("needClose", true);
                mContext.startActivity(intent);
            }
        });

        holder.licenseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same guard as for the name, using the license address.
                if (StringUtils.isNullOrEmpty(bean.getLicenseUrl())) {
                    return;
                }
                Intent intent = new Intent(mContext, CommonWebViewActivity.class);
                intent.putExtra("URL", bean.getLicenseUrl());
                intent.putExtra("dynamic_title", true);
                // The license label, not the name, becomes the page title here.
                intent.putExtra("title_center", bean.getLicense());
                intent.putExtra("needClose", true);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public void bindDataToViewHolder(BaseViewHolder viewHolder, Object data, int position) {
        // A data item that is not an OpenSourceBean fails here with a ClassCastException.
        bindItem((OpsenSourceViewHolder) viewHolder,
                (OpenSourceBean) data, position);
    }

    @Override
    public BaseViewHolder buildViewHolder(View view) {
        return createViewHolder(view);
    }
}
