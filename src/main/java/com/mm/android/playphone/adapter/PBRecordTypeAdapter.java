/*
 * Shows playback record types as selectable rows and highlights the one whose type equals
 * selectedType. A click, accepted only while the presenter reports it can search, stores the type,
 * tells the presenter and rebinds all rows so the old highlight clears.
 */
package com.mm.android.playphone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.PBRecordType;
import com.mm.android.playmodule.mvp.presenter.PlaybackDatePresenter;

import java.util.List;

public class PBRecordTypeAdapter extends BaseRecyclerAdapter<BaseViewHolder, PBRecordType> {

    /**
     * -1 means no row is highlighted until setSelectedType or a click sets a type, unless some
     * record type is itself -1.
     */
    int selectedType = -1;
    PlaybackDatePresenter presenter;

    public PBRecordTypeAdapter(Context context, List<PBRecordType> dataList) {
        super(context, dataList);
    }

    /**
     * Must be called before any row is clicked, as the click handler uses presenter without a null
     * check.
     */
    public void setPresenter(PlaybackDatePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void bindItem(BaseViewHolder holder, final PBRecordType recordType, int position) {
        TextView txt = (TextView) holder.getView(R.id.record_type_txt);
        View root = holder.getView(R.id.root);
        txt.setText(recordType.getRecordTypeStr());
        if (selectedType == recordType.getRecordType()) {
            root.setSelected(true);
            txt.setTextColor(context.getResources().getColor(R.color.color_common_default_main_bg));
        } else {
            root.setSelected(false);
            txt.setTextColor(context.getResources().getColor(R.color.color_common_all_tabbar_text_n));
        }
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, with rows of type 1 and 2 and type 1 selected, a click on type 2
                // sets selectedType to 2; the full rebind then draws row 2 as selected and row 1
                // as not.
                if (presenter.isSearchable()) {
                    selectedType = recordType.getRecordType();
                    presenter.setRecordType(recordType);
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    protected View createItemView(ViewGroup parent, int viewType) {
        return inflater.inflate(R.layout.play_playback_record_type_item, parent, false);
    }

    public void setSelectedType(int type) {
        this.selectedType = type;
        notifyDataSetChanged();
    }

    /**
     * Keeps the given list itself, not a copy, so later changes to it appear on the next rebind.
     */
    public void setRecordTypes(List<PBRecordType> recordTypes) {
        this.dataList = recordTypes;
        notifyDataSetChanged();
    }
}
