/*
 * Pop-up window that lists alarm types and reports the user's choice. The constructor inflates a
 * layout holding a ListView and binds an inner adapter that reads the shared items list by
 * position. It then sizes and configures the window. A row click dismisses the window, fires
 * onDismiss2, and passes the matching AlarmTypeItem to onClick. The listener may be set after
 * construction, because every callback checks it for null at the moment it is called.
 */
package com.mm.android.messagemodule.common;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mm.android.messagemodule.R;

import java.util.ArrayList;

/**
 * Description: 展示报警类型的弹出框
 */

public class AlarmTypePopWindow extends PopupWindow {
    /**
     * This is the list the caller passed in. The adapter and the click handler index it by row
     * position, so it must be non-null and must match what the list shows.
     */
    private ArrayList<AlarmTypeItem> items;
    private Context context;
    private ListView listView;

    private AlarmTypeListPopListener listener;

    /**
     * 设置监听事件
     */
    public void setListener(AlarmTypeListPopListener listener) {
        this.listener = listener;
    }


    /**
     * initView runs first because it reads context and items, which must already be assigned. It
     * also sets the content view before the size and window flags are applied.
     */
    public AlarmTypePopWindow(Context context, ArrayList<AlarmTypeItem> items, int width, int height) {
        this.context = context;
        this.items = items;
        initView();
        setWidth(width);
        setHeight(height);
        // 设置背景
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        setFocusable(true);
        update();
        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.onDismiss2();
                }
            }
        });
    }

    /**
     * 初始化布局
     */
    private void initView() {
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mInflater.inflate(R.layout.message_module_push_alarmtype_spinner,
                null);
        listView = (ListView) view.findViewById(R.id.alarmtype_listview);
        AlarmTypeAdapter adapter = new AlarmTypeAdapter(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The window is dismissed before onClick runs, so the listener handles the
                // selection with the window already closed.
                dismissWithCallback();
                if (listener != null) {
                    listener.onClick(items.get(position));
                }
            }

        });
        setContentView(view);
    }

    private void dismissWithCallback() {
        // The isShowing guard means a click on a window that is already closed does nothing here.
        if (isShowing()) {
            dismiss();
            if (listener != null) {
                listener.onDismiss2();
            }
        }
    }

    /**
     * 弹出框的回调事件
     */
    public interface AlarmTypeListPopListener {
        /**
         * 消失的回调事件
         */
        void onDismiss2();

        /**
         * 点击某项的回调事件
         */
        void onClick(AlarmTypeItem alarmTypeItem);

    }


    class AlarmTypeAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public AlarmTypeAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the AlarmTypeItem; code that needs the item must
            // read items directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Rows are inflated once and then recycled. The holder caches the TextView, and the
            // background colour is set only at inflation because recycled views keep it.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.message_module_common_list_item, null);
                holder = new ViewHolder();
                holder.text = (TextView) convertView.findViewById(R.id.common_text);

                convertView.setBackgroundColor(context.getResources().getColor(R.color.color_common_all_page_bg));
                convertView.setTag(holder);

            } else {
                holder = (AlarmTypeAdapter.ViewHolder) convertView.getTag();
            }
            holder.text.setText(items.get(position)
                    .getTitle());
            return convertView;
        }

        class ViewHolder {
            TextView text;
        }
    }
}
