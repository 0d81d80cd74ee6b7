/*
 * Shows PushNode rows in a list. Each row has a title and, on the right, a summary of its checked
 * children. When setSelectedIndex sets an index other than -1, eligible rows hide the summary.
 * Their arrow becomes a check toggle, selected when a checked child's num equals that index, and
 * taps on it go to the ItemCheckClick listener. Rows with id 15 and AlarmNet, AlarmBoxAlarm or
 * AlarmLocal rows keep the plain arrow.
 */
package com.mm.android.messagemodule.common;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.messagemodule.R;
import com.mm.android.mobilecommon.utils.UIUtils;

import java.util.ArrayList;

public class PushSelectAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Top-level rows. Each row's getPushItems children supply the checked states and nums used for
     * the summary and the toggle.
     */
    private ArrayList<PushNode> nodes;
    private ItemCheckClick listener;
    private int selectedIndex = -1; //-1表示不对比选中项

    public PushSelectAdapter(Context context, ArrayList<PushNode> nodes) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.nodes = nodes;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setItemCheckClickListener(ItemCheckClick listener){
        this.listener = listener;
    }

    /**
     * Reads the row list stored under "data". A missing key leaves nodes null, and getCount then
     * reports 0.
     */
    public PushSelectAdapter(Bundle bundle, Context context) {
        this.context = context;
        this.nodes = (ArrayList<PushNode>) bundle.getSerializable("data");
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return nodes == null ? 0 : nodes.size();
    }

    @Override
    public Object getItem(int position) {
        return getNode(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.message_module_device_item, null);
            holder = new ViewHolder();
            holder.icon = convertView.findViewById(R.id.device_icon);
            holder.desc = convertView.findViewById(R.id.device_item_desc);
            holder.state = convertView.findViewById(R.id.device_state);
            holder.arrow = convertView.findViewById(R.id.device_arrow);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PushNode node = nodes.get(position);

        // Recycled views still carry the previous row's state, so every view property is reset
        // before the row is filled.
        holder.icon.setVisibility(View.GONE);
        holder.state.setVisibility(View.VISIBLE);
        holder.state.setText("");
        holder.arrow.setVisibility(View.VISIBLE);
        holder.arrow.setImageResource(R.drawable.common_body_next_half_n);
        setViewWidth(holder.arrow,17);

        holder.desc.setText(node.getTitle());

        ArrayList<String> selectDesc = new ArrayList<>();
        // Alarm-box children are labelled by num plus one: num 0 shows the alarm box string
        // followed by "1".
        if("AlarmBoxAlarm".equals(node.getType())){
            for(PushNode block : node.getPushItems()){
                if(block.isChecked()){
                    selectDesc.add(context.getResources().getString(R.string.fun_alarm_box) + (block.getNum() + 1));
                }
            }
        }else {
            for (PushNode item : node.getPushItems()) {
                if (item.isChecked()) {
                    selectDesc.add(item.getTitle());
                }
            }
        }

        //根据传入参数判断是否需要对比选中的是哪个选项
        if(selectedIndex != -1 &&
                node.getId() != 15 && !"AlarmNet".equals(node.getType())
                && !"AlarmBoxAlarm".equals(node.getType()) && !"AlarmLocal".equals(node.getType())){

            // Check mode: the arrow is widened to 34dp and shows the check selector.
            holder.arrow.setImageResource(R.drawable.common_body_check_selector);
            setViewWidth(holder.arrow,34);

            if(hasSelectedItem(node)){
                holder.arrow.setSelected(true);
            }else{
                holder.arrow.setSelected(false);
            }

            // Flips only the view's selected state and reports the position and new state. The
            // node's children are not changed here. setItemCheckClickListener must be called
            // before a toggle is tapped.
            holder.arrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(v.isSelected()){
                        v.setSelected(false);
                        listener.onCheckChanged(position,false);
                    }else{
                        v.setSelected(true);
                        listener.onCheckChanged(position,true);
                    }
                }
            });
        }else{
            // Clears a toggle listener that a recycled view may carry from a row shown in check
            // mode.
            holder.arrow.setOnClickListener(null);
            holder.arrow.setClickable(false);
            holder.arrow.setImageResource(R.drawable.common_body_next_half_n);
            setViewWidth(holder.arrow,17);
        }

        // Checked labels are joined with two spaces: ["A","B"] gives "A  B".
        if (selectDesc.size() > 0) {
            StringBuffer stringBuffer = new StringBuffer();
            for (int n = 0; n < selectDesc.size(); n++) {
                stringBuffer.append(selectDesc.get(n));
                if (n == selectDesc.size() - 1) {
                    break;
                }
                stringBuffer.append("  ");
            }
            // Any row other than id 15 has its summary hidden whenever selectedIndex is set,
            // including AlarmNet, AlarmBoxAlarm and AlarmLocal rows that keep the plain arrow.
            if(selectedIndex != -1 && node.getId() != 15){ //判断是否需要显示右边的选项
                holder.state.setText("");
            }else{
                holder.state.setText(stringBuffer.toString());
            }
        }

        convertView.setAlpha(1.0f);

        return convertView;
    }

    /**
     * Converts dp to pixels with UIUtils.dp2px and sets the width through the view's existing
     * layout params.
     */
    private void setViewWidth(View view,float dp){
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = UIUtils.dp2px(context,dp);
        view.setLayoutParams(params);
    }

    public PushNode getNode(int position) {
        return nodes.get(position);
    }

    /**
     * True when any checked child has num equal to selectedIndex.
     */
    private boolean hasSelectedItem(PushNode node){
        for(PushNode it: node.getPushItems()){
            if(it.isChecked() && it.getNum() == selectedIndex){
                return true;
            }
        }
        return false;
    }

    /**
     * Cached in the row view's tag so that findViewById runs only when a row is first inflated.
     */
    static class ViewHolder {
        ImageView icon, arrow;
        TextView desc, state;
    }

    /**
     * Receives the row position and the arrow's new selected state after a tap in check mode.
     */
    public interface ItemCheckClick{
        void onCheckChanged(int position,boolean isChecked);
    }
}
