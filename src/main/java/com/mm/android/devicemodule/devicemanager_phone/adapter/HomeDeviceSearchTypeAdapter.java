/*
 * Renders the sections of a home search result page. Each item is a HomeDeviceSearchResultTypeBean
 * whose type chooses the section title, whether the delete-all control and line show, and which
 * result list fills a nested RecyclerView. Types -1, 1 and 2 each get a new
 * HomeSearchResultAdapter on every bind, and its item taps reach the
 * OnSearchResultItemClickListener as HomeSearchBean objects. Only type 2 also passes single-item
 * deletes to OnDeleteAllHistoryClickListener, which receives delete-all taps as well.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_phone.p_home.bean.HomeDeviceSearchResultTypeBean;
import com.mm.android.devicemodule.devicemanager_phone.p_home.bean.HomeSearchBean;
import com.mm.android.mobilecommon.base.adapter.BaseSingleTypeAdapter;
import com.mm.android.mobilecommon.base.adapter.BaseViewHolder;
import com.mm.android.mobilecommon.widget.DHLine;

public class HomeDeviceSearchTypeAdapter extends BaseSingleTypeAdapter {

    /**
     * Both listeners are read when a tap happens, not at bind time, so setting them after rows are
     * bound still takes effect.
     */
    private OnSearchResultItemClickListener resultClickListener;
    private OnDeleteAllHistoryClickListener deleteAllListener;
    /**
     * Each field holds the nested adapter made by the latest bind of its section type, replacing
     * the previous one.
     */
    private HomeSearchResultAdapter funcDeviceAdapter;
    private HomeSearchResultAdapter historyAdapter;
    private HomeSearchResultAdapter remoteChannelAdapter;

    public HomeDeviceSearchTypeAdapter(int layoutId) {
        super(layoutId);
    }

    @Override
    public BaseViewHolder buildViewHolder(View itemView) {
        return createViewHolder(itemView);
    }

    @Override
    public void bindDataToViewHolder(BaseViewHolder holder, Object item, int position) {
        // The casts require that buildViewHolder made the holder and that every item is a
        // HomeDeviceSearchResultTypeBean.
        bindViewHolder((HomeDeviceSearchResultViewHolder) holder, (HomeDeviceSearchResultTypeBean) item, position);
    }

    public void setOnSearchResultItemClickListener(OnSearchResultItemClickListener listener) {
        resultClickListener = listener;
    }

    public void setOnDeleteAllHistoryClickListener(OnDeleteAllHistoryClickListener listener) {
        deleteAllListener = listener;
    }

    public HomeDeviceSearchResultViewHolder createViewHolder(View itemView) {
        return new HomeDeviceSearchResultViewHolder(itemView);
    }

    public void bindViewHolder(HomeDeviceSearchResultViewHolder holder, HomeDeviceSearchResultTypeBean data, int pos) {
        // A new LinearLayoutManager is set on each bind, which lays out the nested list
        // vertically.
        holder.resultList.setLayoutManager(new LinearLayoutManager(mContext));
        switch (data.getType()) {
            // Type -1 fills the list from getChannelResults, with the delete-all control and line
            // hidden.
            case -1:
                holder.titleView.setText(mContext.getResources().getString(R.string.remote_chn_num));
                holder.deleteAllView.setVisibility(View.GONE);
                holder.lineView.setVisibility(View.GONE);
                remoteChannelAdapter = new HomeSearchResultAdapter(data.getType(), R.layout.adapter_home_search_channel_result);
                holder.resultList.setAdapter(remoteChannelAdapter);
                remoteChannelAdapter.setOnItemClickListener(new BaseViewHolder.OnItemClickListener() {
                    @Override
                    public void onItemClick(View parent, int pos) {
                        if (resultClickListener != null) {
                            // The click reads through the field, so it looks up pos in the adapter
                            // most recently stored there.
                            resultClickListener.onSearchResultClick((HomeSearchBean) remoteChannelAdapter.getData(pos));
                        }
                    }
                });
                remoteChannelAdapter.refreshDatas(data.getChannelResults());
                break;
            // Type 2 is the only section that shows the delete-all control and the line, and the
            // only one whose items can be deleted one at a time.
            case 2:
                holder.titleView.setText(mContext.getResources().getString(R.string.search_module_history_record));
                holder.deleteAllView.setVisibility(View.VISIBLE);
                holder.lineView.setVisibility(View.VISIBLE);

                historyAdapter = new HomeSearchResultAdapter(data.getType(), R.layout.adapter_home_search_channel_result);
                holder.resultList.setAdapter(historyAdapter);
                historyAdapter.setOnItemClickListener(new BaseViewHolder.OnItemClickListener() {
                    @Override
                    public void onItemClick(View parent, int pos) {
                        if (resultClickListener != null) {
                            resultClickListener.onSearchResultClick((HomeSearchBean) historyAdapter.getData(pos));
                        }
                    }
                });
                historyAdapter.setDeleteListener(new HomeSearchResultAdapter.OnDeleteHistoryItemListener() {
                    @Override
                    public void onDeleteHistoryItem(int position) {
                        // Passes on the position inside the history list, not the position of this
                        // section row.
                        deleteAllListener.onDeleteItemClick(position);
                    }
                });
                historyAdapter.refreshDatas(data.getGroupResults());
                break;
            // Type 1 fills the list from getDeviceResults, with the delete-all control and line
            // hidden.
            case 1:
                holder.titleView.setText(mContext.getResources().getString(R.string.fun_device));
                holder.deleteAllView.setVisibility(View.GONE);
                holder.lineView.setVisibility(View.GONE);

                funcDeviceAdapter = new HomeSearchResultAdapter(data.getType(), R.layout.adapter_home_search_channel_result);
                holder.resultList.setAdapter(funcDeviceAdapter);
                funcDeviceAdapter.setOnItemClickListener(new BaseViewHolder.OnItemClickListener() {
                    @Override
                    public void onItemClick(View parent, int pos) {
                        if (resultClickListener != null) {
                            resultClickListener.onSearchResultClick((HomeSearchBean) funcDeviceAdapter.getData(pos));
                        }
                    }
                });
                funcDeviceAdapter.refreshDatas(data.getDeviceResults());
                break;
            // Other types change nothing, leaving the title, visibility and nested list as a
            // previous bind set them.
            default:
                break;
        }
        // This listener is set for every type, but only type 2 makes the control visible.
        holder.deleteAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteAllListener != null) {
                    deleteAllListener.onDeleteAllClick();
                }
            }
        });
    }

    static class HomeDeviceSearchResultViewHolder extends BaseViewHolder {

        private TextView titleView;
        private RecyclerView resultList;
        private View deleteAllView;
        private DHLine lineView;

        HomeDeviceSearchResultViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_type);
            resultList = (RecyclerView) itemView.findViewById(R.id.rv_search_result);
            deleteAllView = itemView.findViewById(R.id.rtv_delete_all);
            lineView = (DHLine) itemView.findViewById(R.id.line);
        }

    }

    public interface OnSearchResultItemClickListener {
        void onSearchResultClick(HomeSearchBean bean);
    }

    /**
     * onDeleteItemClick gets a position inside the history list; onDeleteAllClick comes from a
     * section's delete-all control.
     */
    public interface OnDeleteAllHistoryClickListener {
        void onDeleteItemClick(int position);

        void onDeleteAllClick();
    }

}
