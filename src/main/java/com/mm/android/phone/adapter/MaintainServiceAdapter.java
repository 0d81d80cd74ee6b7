/*
 * Lists maintenance service companies. Each MaintainServiceInfo binds a logo, name, email, address
 * and telephone, a detail section shown when the item's isOpenDetail is true, and a footer view
 * shown only on the last row. Logos with a URL load through Universal Image Loader using rounded
 * placeholder options built once in the constructor; items without one show the default logo
 * resource.
 */
package com.mm.android.phone.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.messagemodule.ui.widget.FlexibleRoundedBitmapDisplayer;
import com.mm.android.mobilecommon.base.adapter.BaseSingleTypeAdapter;
import com.mm.android.mobilecommon.base.adapter.BaseViewHolder;
import com.mm.android.mobilecommon.entity.MaintainServiceInfo;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.logic.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MaintainServiceAdapter extends BaseSingleTypeAdapter {

    /**
     * Used to decode the placeholder bitmap and convert dp to pixels, so it must be set before
     * createDisplayOptions runs.
     */
    private Context context;

    @Override
    public void bindDataToViewHolder(BaseViewHolder baseViewHolder, Object mData, int position) {
        bindServiceInfo((MaintainServiceViewHolder) baseViewHolder,(MaintainServiceInfo)mData,position);
    }



    @Override
    public BaseViewHolder buildViewHolder(View view) {
        return createViewHolder(view);
    }

    private DisplayImageOptions displayOptions;

    public MaintainServiceAdapter(Context context,int layout) {
        super(layout);
        this.context = context;
        // Must come after the context assignment, because createDisplayOptions reads context.
        displayOptions = createDisplayOptions();
    }

    /**
     * The placeholder is the same logo resource that rows without a logo URL show. Images are
     * cached in memory and on disk, and corners are rounded with an 8dp radius converted to
     * pixels.
     */
    private DisplayImageOptions createDisplayOptions() {
        Bitmap map = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.set_maintenance_logo);
        FlexibleRoundedBitmapDisplayer.FlexibleRoundedDrawable drawable = new FlexibleRoundedBitmapDisplayer.FlexibleRoundedDrawable(map,
                UIUtils.dip2px(context, 8), 15);
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(drawable).showImageForEmptyUri(drawable)
                .showImageOnFail(drawable).cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new FlexibleRoundedBitmapDisplayer(UIUtils.dip2px(context, 8), 15))
                .build();
        return options;
    }

    public MaintainServiceViewHolder createViewHolder(View view){
        return new MaintainServiceViewHolder(view);
    }

    public void bindServiceInfo(MaintainServiceViewHolder holder,MaintainServiceInfo info,int position){
        // Only the last item shows the footer. For example, with 4 items only position 3 shows it.
        // Both branches set visibility because holders are recycled.
        if (position == getDataSize()-1){
            holder.footerView.setVisibility(View.VISIBLE);
        }else{
            holder.footerView.setVisibility(View.GONE);
        }
        // A null or empty logo URL skips the loader and sets the default resource directly. This
        // also replaces any image a recycled row held.
        if (StringUtils.notNullNorEmpty(info.getCompanyLogo())){
            ImageLoader.getInstance().displayImage(info.getCompanyLogo(), holder.logoImage, displayOptions);
        }else{
            holder.logoImage.setImageResource(R.drawable.set_maintenance_logo);
        }
        // Null or empty fields become "" rather than being skipped, so a recycled row never keeps
        // a previous company's text.
        holder.companyNameText.setText(StringUtils.notNullNorEmpty(info.getCompanyName())?info.getCompanyName():"");
        holder.emailText.setText(StringUtils.notNullNorEmpty(info.getCompanyEmail())?info.getCompanyEmail():"");
        holder.addressText.setText(StringUtils.notNullNorEmpty(info.getCompanyAddress())?info.getCompanyAddress():"");
        holder.contactText.setText(StringUtils.notNullNorEmpty(info.getCompanyTelephone())?info.getCompanyTelephone():"");

        // The expanded state is read from the item, not the holder, so it follows the data when
        // rows are recycled.
        if (info.isOpenDetail()){
            holder.detailLayout.setVisibility(View.VISIBLE);
        }else{
            holder.detailLayout.setVisibility(View.GONE);
        }
        holder.companyIcon.setVisibility(View.GONE);
    }

    static class MaintainServiceViewHolder extends BaseViewHolder {

        private ImageView logoImage;
        private TextView companyNameText;
        private ImageView companyIcon;
        private View companyLayout;
        private LinearLayout detailLayout;
        private TextView emailText, addressText,contactText;
        private View footerView;

        public MaintainServiceViewHolder(View itemView) {
            super(itemView);
            logoImage = (ImageView) itemView.findViewById(com.mm.android.direct.cspssplus.R.id.iv_logo);
            companyNameText = (TextView) itemView.findViewById(com.mm.android.direct.cspssplus.R.id.tv_company_name);
            companyIcon = (ImageView) itemView.findViewById(com.mm.android.direct.cspssplus.R.id.tv_icon);
            companyLayout = itemView.findViewById(com.mm.android.direct.cspssplus.R.id.rl_company);
            detailLayout = (LinearLayout) itemView.findViewById(com.mm.android.direct.cspssplus.R.id.ll_detail);
            emailText = (TextView) itemView.findViewById(com.mm.android.direct.cspssplus.R.id.tv_email);
            addressText = (TextView) itemView.findViewById(com.mm.android.direct.cspssplus.R.id.tv_address);
            contactText = (TextView) itemView.findViewById(com.mm.android.direct.cspssplus.R.id.tv_contact);
            footerView = itemView.findViewById(com.mm.android.direct.cspssplus.R.id.view_foot);
        }
    }
}
