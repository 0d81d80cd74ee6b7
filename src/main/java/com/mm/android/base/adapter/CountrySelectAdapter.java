package com.mm.android.base.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.base.utils.UIUtility;
import com.mm.android.direct.cspssplus.R;
import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;

import java.util.List;
import java.util.Map;

/**
 * Lists countries for selection, where each item is a map holding "name" and "value" entries; a
 * value of "title" marks a section header row. Header rows are disabled, unindented and 30 dp
 * high; other rows are indented and 36 dp high. The check image appears on each row whose name
 * equals the one given to setSelectedName.
 */
public class CountrySelectAdapter extends DHBaseAdapter {

    private String selectedName = "";
    private Context context;

    public CountrySelectAdapter(Context context,int resourceID) {
        super(context, resourceID);
        this.context = context;
    }

    public void setSelectedName(String selectedName){
        this.selectedName = selectedName;
    }
    
    @Override
    public void convert(DHBaseViewHolder holder, Object item, int position, ViewGroup parent) {
        Map<String, String> country = (Map<String, String>) item;
        bindCountry(holder, country, position, parent);
    }


    @Override
    public void setData(List data){
        // A null list clears the current list in place instead of replacing it, so getData later
        // returns an empty list rather than null.
        if(data == null) {
            this.mList.clear();
        }else{
            this.mList = data;
        }
        this.notifyDataSetChanged();
    }

    /**
     * Reads the row's values from getData() at this position rather than from the item argument.
     */
    public void bindCountry(DHBaseViewHolder holder, Map<String, String> item, int position, ViewGroup parent){
        RelativeLayout selectLayout = (RelativeLayout) holder.findViewById(R.id.country_item_layout);
        TextView name = (TextView) holder.findViewById(R.id.country_name);
        ImageView imageView = (ImageView) holder.findViewById(R.id.country_select_image);

        name.setText((CharSequence) ((Map) getData().get(position)).get("name"));
        // A row without a "value" entry throws NullPointerException at this equals call.
        if(((String) ((Map) getData().get(position)).get("value")).equals("title")){
            name.setEnabled(false);
            selectLayout.setBackgroundColor(context.getResources().getColor(com.mm.logic.R.color.color_common_all_page_list_bg));
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) selectLayout.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            params.height = UIUtility.dp2px(context, 30);
            selectLayout.setLayoutParams(params);
        }else{
            name.setEnabled(true);
            selectLayout.setBackgroundResource(0);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) selectLayout.getLayoutParams();
            // The 32 left margin is raw pixels while the heights are converted from dp, so the
            // indent's visible size changes with screen density.
            params.setMargins(32, 0, 0, 0);
            params.height = UIUtility.dp2px(context, 36);
            selectLayout.setLayoutParams(params);
        }

        // Matching is by display name, so every row sharing the selected name shows the check
        // image.
        if(selectedName.equals(((Map) getData().get(position)).get("name"))){
            imageView.setVisibility(View.VISIBLE);
        }else{
            imageView.setVisibility(View.GONE);
        }

    }

}
