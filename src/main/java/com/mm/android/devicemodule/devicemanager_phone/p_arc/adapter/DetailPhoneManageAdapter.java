/*
 * Shows each ArcPhoneBean's number in a row, with a divider under every row but the last; the
 * adapter adds no click handling.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.adapter;

import android.view.View;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.adapter.BaseSingleTypeAdapter;
import com.mm.android.mobilecommon.base.adapter.BaseViewHolder;
import com.mm.android.mobilecommon.entity.arc.ArcPhoneBean;

/**
 * @Description :  加警药丸-手机管理 适配器
 */
public class DetailPhoneManageAdapter extends BaseSingleTypeAdapter {


    @Override
    public void bindDataToViewHolder(BaseViewHolder holder, Object data, int position) {
        PhoneManageViewHolder phoneManageViewHolder = (PhoneManageViewHolder) holder;
        ArcPhoneBean phoneManage = (ArcPhoneBean) data;
        bindPhoneItem(phoneManageViewHolder, phoneManage, position);
    }

    @Override
    public BaseViewHolder buildViewHolder(View view) {
        PhoneManageViewHolder viewHolder = createPhoneManageViewHolder(view);
        return viewHolder;
    }

    public DetailPhoneManageAdapter(int layoutId) {
        super(layoutId);
    }

    public PhoneManageViewHolder createPhoneManageViewHolder(View view) {
        PhoneManageViewHolder keyViewHolder =  new PhoneManageViewHolder(view);
        return keyViewHolder;
    }

    public void bindPhoneItem(PhoneManageViewHolder holder, ArcPhoneBean phoneManage, final int position) {
        holder.phoneText.setText(phoneManage.getPhoneNum());
        // With three numbers, position 2 is the last and hides its divider.
        if (position == getDataSize() - 1) {
            holder.lineView.setVisibility(View.GONE);
        } else {
            holder.lineView.setVisibility(View.VISIBLE);
        }
    }

    public static class PhoneManageViewHolder extends BaseViewHolder {
        private TextView phoneText;

        private View lineView;

        public PhoneManageViewHolder(View view) {
            super(view);

            phoneText = (TextView) view.findViewById(R.id.device_module_phone_manage_text);
            lineView = view.findViewById(R.id.device_module_phone_manage_line);
        }
    }
}
