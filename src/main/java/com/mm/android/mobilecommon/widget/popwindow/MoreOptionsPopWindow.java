/*
 * Shows a bottom list of action rows, each one a string resource id, and turns a tap on a row into
 * an event for the rest of the app. setType fills mData with the rows for one PopWindowFactory
 * type. drawContent then binds that same list to the option ListView through OptionsAdapter, so
 * setType has to run first or the list stays empty. onItemClick reads the tapped position together
 * with mType to pick the event, then closes the window, and the cancel view only closes it. Rows
 * of the OPTION1 to OPTION4 types post nothing and just close the window.
 */
package com.mm.android.mobilecommon.widget.popwindow;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.adapter.CommonAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MoreOptionsPopWindow extends BasePopWindow implements View.OnClickListener, AdapterView.OnItemClickListener {
    ListView mOptionList;
    FragmentActivity mParent;
    OptionsAdapter mAdapter;
    /**
     * Set by setType and read again in onItemClick, so for each type the two switches must agree
     * on the row order.
     */
    PopWindowFactory.PopWindowType mType;
    /**
     * String resource ids of the rows in display order; a row's list position is its index here,
     * and onItemClick matches on that position.
     */
    List<Integer> mData = new ArrayList<>();

    /**
     * Only code in this package can construct it; PopWindowFactory.createOptionPop does, passing a
     * view inflated from the more-options layout that holds option_list and cancel.
     */
    MoreOptionsPopWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    /**
     * Appends rather than replaces, so a second call puts the new type's rows after the old ones.
     * Example: OPTION8 gives [deposit_cancel, deposit_continue], so in onItemClick position 0
     * cancels and position 1 continues.
     */
    public void setType(PopWindowFactory.PopWindowType type) {
        mType = type;
        switch (mType) {
            case OPTION1:
                mData.add(R.string.smartconfig_restart);
                mData.add(R.string.device_add_change_wired);
                mData.add(R.string.device_add_change_softap);
                break;
            case OPTION2:
                mData.add(R.string.smartconfig_restart);
                mData.add(R.string.device_add_change_wireless);
                mData.add(R.string.device_add_change_softap);
                break;
            case OPTION3:
                mData.add(R.string.smartconfig_restart);
                mData.add(R.string.device_add_change_wired);
                mData.add(R.string.device_add_change_wireless);
                break;
            case OPTION4:
                mData.add(R.string.smartconfig_restart);
                break;
            case OPTION5:
                mData.add(R.string.take_photo);
                mData.add(R.string.user_account_info_select_from_album);
                break;
            case OPTION6:
                mData.add(R.string.share_to_other_user);
                mData.add(R.string.share_to_other_company);
                break;
            case OPTION7:
                mData.add(R.string.cancel_application2);
                break;
            case OPTION8:
                mData.add(R.string.deposit_cancel);
                mData.add(R.string.deposit_continue);
                break;
            case OPTION9:
                mData.add(R.string.cancel_application2);
                mData.add(R.string.application_repeat);
                break;
            case OPTION10:
                mData.add(R.string.device_function_share);
                mData.add(R.string.multi_deposit);
                mData.add(R.string.dev_create_device_card);
                break;
            case OPTION11:
                mData.add(R.string.device_function_share);
                mData.add(R.string.dev_create_device_card);
            // OPTION11 has no break before this label, and default only breaks, so it keeps its
            // two rows.
            default:
                break;
        }
    }

    @Override
    public void updateContent(Activity context, boolean isLandscape) {

    }

    @Override
    public void drawContent(Activity context) {
        // The cast throws ClassCastException unless the activity passed in is a FragmentActivity.
        mParent = (FragmentActivity) context;
        View view = getContentView();

        mOptionList = view.findViewById(R.id.option_list);
        // The adapter is handed mData itself, so the rows are whatever setType put there before
        // this call.
        mAdapter = new OptionsAdapter(R.layout.mobile_common_option_item, mData, context);
        mOptionList.setAdapter(mAdapter);
        // Row taps go to onItemClick and the cancel view goes to onClick, both on this window.
        mOptionList.setOnItemClickListener(this);
        view.findViewById(R.id.cancel).setOnClickListener(this);
    }

    class OptionsAdapter extends CommonAdapter<Integer> {
        private Context mContext;

        public OptionsAdapter(int layoutId, List<Integer> data, Context context) {
            super(layoutId, data, context);
            mContext = context;
        }

        @Override
        public void convert(ViewHolder holder, Integer item, int position, ViewGroup parent) {
            TextView option = (TextView) holder.findViewById(R.id.option_name);
            TextView betaTip = (TextView) holder.findViewById(R.id.beta_id);
            // The Integer unboxes to the int overload of setText, which loads the string resource
            // rather than printing the number.
            option.setText(item);

            View adapterRoot = holder.findViewById(R.id.adapter_root);
            // Only the first row gets the top-radius background; every later row gets the plain
            // selected-state selector.
            if (position == 0) {
                adapterRoot.setBackgroundResource(R.drawable.selector_common_bg_top_lr_radius_20dp);
            } else {
                adapterRoot.setBackgroundResource(R.drawable.common_white_with_selected_bg_selector);
            }

            // Compares resource ids after unboxing; only the multi_deposit row, which only
            // OPTION10 adds, shows the beta tag, and every other row sets it to GONE.
            if (item == R.string.multi_deposit) {
                betaTip.setVisibility(View.VISIBLE);
            } else {
                betaTip.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position is the index into mData, read against mType; e.g. for OPTION9, position 0 is
        // the cancel row and sends SHARE_DEPOSIT_DELETE, and position 1 sends
        // SHARE_DEPOSIT_REPEAT.
        if (position == 0) {
            switch (mType) {
                case OPTION5:
                    // OPTION5 and OPTION6 post straight to the default EventBus; the other types
                    // go through notifyEvent on the event object.
                    EventBus.getDefault().post(new DMSSCommonEvent(DMSSCommonEvent.POPWINDOW_FROM_PHOTOGRAPH));
                    break;
                case OPTION6:
                    EventBus.getDefault().post(new DMSSCommonEvent(DMSSCommonEvent.SHARE_TO_OTHER_USER));
                    break;
                case OPTION7:
                    new DMSSCommonEvent(DMSSCommonEvent.SHARE_DEPOSIT_DELETE).notifyEvent();
                    break;
                case OPTION8:
                    new DMSSCommonEvent(DMSSCommonEvent.SHARE_DEPOSIT_CANCEL).notifyEvent();
                    break;
                case OPTION9:
                    new DMSSCommonEvent(DMSSCommonEvent.SHARE_DEPOSIT_DELETE).notifyEvent();
                    break;
                case OPTION10:
                    new DMSSCommonEvent(DMSSCommonEvent.HOME_DEVICE_SHARE).notifyEvent();
                    break;
                case OPTION11:
                    new DMSSCommonEvent(DMSSCommonEvent.HOME_DEVICE_SHARE).notifyEvent();
                default:
                    break;
            }
        } else if (position == 1) {
            switch (mType) {
                case OPTION5:
                    EventBus.getDefault().post(new DMSSCommonEvent(DMSSCommonEvent.POPWINDOW_FROM_PICTUIRES));
                    break;
                case OPTION6:
                    EventBus.getDefault().post(new DMSSCommonEvent(DMSSCommonEvent.SHARE_TO_OTHER_COMPANY));
                    break;
                case OPTION8:
                    new DMSSCommonEvent(DMSSCommonEvent.SHARE_DEPOSIT_CONTINUE).notifyEvent();
                    break;
                case OPTION9:
                    new DMSSCommonEvent(DMSSCommonEvent.SHARE_DEPOSIT_REPEAT).notifyEvent();
                    break;
                case OPTION10:
                    new DMSSCommonEvent(DMSSCommonEvent.MULTI_DEPOSIT).notifyEvent();
                    break;
                case OPTION11:
                    new DMSSCommonEvent(DMSSCommonEvent.CREATE_DEVICE_CARD).notifyEvent();
                default:
                    break;

            }
        } else if (position == 2) {
            // Only OPTION10 has a third row; OPTION11 sends CREATE_DEVICE_CARD from position 1
            // because it lacks the multi-deposit row.
            switch (mType) {
                case OPTION10:
                    new DMSSCommonEvent(DMSSCommonEvent.CREATE_DEVICE_CARD).notifyEvent();
                default:
                    break;
            }
        }
        // Every tap closes the window, including taps that matched no case, and that also fires
        // the factory's dismiss listener, which undims the activity.
        dismiss();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The cancel view is the only view drawContent registers with this listener.
        if (id == R.id.cancel) {
            dismiss();
        }
    }
}
