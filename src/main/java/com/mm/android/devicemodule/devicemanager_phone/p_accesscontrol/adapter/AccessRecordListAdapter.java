/*
 * Feeds a ListView with door-open records, one row each, from a list that setRecords can replace.
 * Each row shows a date header only where the record's showDate flag asks for it, then the time,
 * the card name or else the user id, and an opened or failed status with the error code. A record
 * whose type is -1 turns its row into a tap target that calls the listener's loadMore. The caller
 * supplies that record and, after loading, passes the new list to setRecords.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_accesscontrol.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.entity.AccessControlOpenRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Door-open records: date (where it changes), time, card holder and result. A record of type -1
 * is the "more records" row, whose tap asks the listener to load more.
 */
public class AccessRecordListAdapter extends BaseAdapter {

    /**
     * Called from the row of a type -1 record when it is tapped; the listener decides how more
     * records are fetched.
     */
    public interface OnItemClickListener {
        void loadMore();
    }

    /**
     * Never null: the constructor and setRecords both swap null for an empty list, so getCount
     * returns 0 instead of failing.
     */
    private List<AccessControlOpenRecord> records;
    private final Context context;
    private OnItemClickListener itemClickListener;

    public AccessRecordListAdapter(List<AccessControlOpenRecord> records, Context context) {
        this.records = records == null ? new ArrayList<AccessControlOpenRecord>() : records;
        this.context = context;
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setRecords(List<AccessControlOpenRecord> records) {
        this.records = records == null ? new ArrayList<AccessControlOpenRecord>() : records;
        // Redraws from the new records; the list reference is kept as given, so later edits by the
        // caller show up on the next notify.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled across both kinds of record, so both paths below set every view and
        // the row's click handling.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.devicemodule_item_access_record, parent, false);
        }
        TextView dateView = (TextView) convertView.findViewById(R.id.devicemodule_access_record_date);
        TextView timeView = (TextView) convertView.findViewById(R.id.devicemodule_access_record_time);
        TextView userView = (TextView) convertView.findViewById(R.id.devicemodule_access_record_user);
        TextView statusView = (TextView) convertView.findViewById(R.id.devicemodule_access_record_status);
        AccessControlOpenRecord record = records.get(position);
        if (record.type == -1) {
            // The more row hides the date and blanks time and status, so text left from a recycled
            // record row does not show.
            dateView.setVisibility(View.GONE);
            timeView.setText(null);
            userView.setText(R.string.devicemodule_access_record_more);
            statusView.setText(null);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.loadMore();
                    }
                }
            });
            return convertView;
        }
        // Drops the load-more listener a recycled row may still carry; setting any listener, even
        // null, leaves the view clickable, hence the setClickable(false).
        convertView.setOnClickListener(null);
        convertView.setClickable(false);
        dateView.setVisibility(record.showDate ? View.VISIBLE : View.GONE);
        dateView.setText(record.date);
        // Prefers the formatted time and falls back to the raw recordTime when time is null.
        timeView.setText(record.time != null ? record.time : record.recordTime);
        // Example: cardName "  " trims to empty, so a userId of "12 " shows as "12"; with both
        // null the name is empty.
        String user = record.cardName == null ? "" : record.cardName.trim();
        userView.setText(user.isEmpty() && record.userId != null ? record.userId.trim() : user);
        // The failed string takes errorCode as its format argument.
        statusView.setText(record.openStatus ? context.getString(R.string.devicemodule_access_record_opened)
                : context.getString(R.string.devicemodule_access_record_failed, record.errorCode));
        return convertView;
    }
}
