/*
 * Binds a check-tool list row from a tool-type string, choosing the row's icon and label in
 * bindTool. Three known types use localized string resources, and three others set fixed text. An
 * unrecognized string leaves both views unchanged.
 */
package com.mm.android.base.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.cspssplus.R;
import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;

public class CheckToolAdapter extends DHBaseAdapter {

    public CheckToolAdapter(Context context, int resourceID) {
        super(context, resourceID);
    }

    @Override
    public void convert(DHBaseViewHolder holder, Object item, int position,ViewGroup parent) {
        String toolType = (String) item;
        bindTool(holder,toolType,position,parent);
    }

    /**
     * Matches the type through an equals chain, so a null type throws NullPointerException at the
     * first comparison. The push-ability, log and simulated-message tools reuse the push icon.
     */
    public void bindTool(DHBaseViewHolder holder, String toolType,int position, ViewGroup parent){
        ImageView imageView = (ImageView) holder.findViewById(R.id.tool_img);
        TextView textView = (TextView) holder.findViewById(R.id.tool_name);

        if(toolType.equals("TOOL_WIFI")){
            imageView.setImageResource(com.mm.logic.R.drawable.detection_wifi_n);
            textView.setText(com.mm.logic.R.string.mobile_common_wifi_check_tool);
        } else if(toolType.equals("TOOL_PUSH")){
            imageView.setImageResource(com.mm.logic.R.drawable.detection_push_n);
            textView.setText(com.mm.logic.R.string.push_check_tool);
        } else if(toolType.equals("TOOL_PWD_RESET")){
            imageView.setImageResource(com.mm.logic.R.drawable.detection_key_n);
            textView.setText(com.mm.logic.R.string.text_pwd_reset_tool);
        } else if(toolType.equals("TOOL_PUSH_ABILITY")){
            imageView.setImageResource(com.mm.logic.R.drawable.detection_push_n);
            textView.setText("#设备推送能力检测");
        } else if(toolType.equals("TOOL_WRITE_LOG")){
            imageView.setImageResource(com.mm.logic.R.drawable.detection_push_n);
            textView.setText("#日志输出到文件");
        } else if(toolType.equals("TOOL_PUSH_MSG_ADD")){
            imageView.setImageResource(com.mm.logic.R.drawable.detection_push_n);
            textView.setText("#插入模拟消息");
        }


    }
}
