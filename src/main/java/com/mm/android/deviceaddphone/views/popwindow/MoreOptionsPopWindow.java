/*
 * Bottom popup that lists device-add actions as string resources and posts a matching
 * AddDeviceEvent on the default EventBus when a row is tapped. setOptionType fills options from
 * the window type. initContent then wires the inflated list, its adapter and the cancel button, so
 * the type must be set first. onItemClick maps the tapped row position back through the same type
 * to an event, and relies on the row order chosen in setOptionType. Tapping any row or cancel
 * dismisses the window.
 */
package com.mm.android.deviceaddphone.views.popwindow;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.mm.android.deviceaddbase.event.AddDeviceEvent;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.mobilecommon.base.adapter.CommonAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 弹窗
 */

public class MoreOptionsPopWindow extends BasePopWindow implements View.OnClickListener, AdapterView.OnItemClickListener {

    MoreOptionsPopWindow(View connectPopup, int width, int height) {
        super(connectPopup, width, height);
    }
    /**
     * String resource IDs, one per row; a row's position in onItemClick indexes this order, so
     * reordering rows here means changing onItemClick too.
     */
    List<Integer> options = new ArrayList<>();
    /**
     * Set by setOptionType and read again in onItemClick to decode row positions.
     */
    PopWindowFactory.PopWindowType windowType;
    FragmentActivity activity;
    ListView listView;
    OptionsAdapter adapter;
    /**
     * Appends rows for the type without clearing options, so it is meant to be called once per
     * window and before initContent builds the adapter.
     */
    public void setOptionType(PopWindowFactory.PopWindowType type) {
        windowType = type;
        // Where the reset row exists it is always first, which is why position 0 falls back to the
        // restart event for those types.
        switch (windowType) {
            case OPTION1:
                options.add(R.string.smartconfig_restart);//重置设备
                options.add(R.string.device_add_change_wired);
                options.add(R.string.device_add_change_softap);
                break;
            case OPTION2:
                options.add(R.string.smartconfig_restart);//重置设备
                options.add(R.string.device_add_change_wireless);
                options.add(R.string.device_add_change_softap);
                break;
            case OPTION3:
                options.add(R.string.smartconfig_restart);//重置设备
                options.add(R.string.device_add_change_wired);
                options.add(R.string.device_add_change_wireless);
                break;
            case OPTION4:
                options.add(R.string.smartconfig_restart);//重置设备
                break;
            case OPTION5:
                options.add(R.string.smartconfig_restart);//重置设备
                options.add(R.string.device_add_change_wired);
                break;
            case OPTION6:
                options.add(R.string.smartconfig_restart);//重置设备
                options.add(R.string.device_add_change_softap);
                break;
            case OPTION7:
                options.add(R.string.device_add_change_wired);
                options.add(R.string.device_add_change_wireless);
                options.add(R.string.device_add_change_softap);
                break;
            case OPTION8:
                options.add(R.string.device_add_change_wired);
                options.add(R.string.device_add_change_softap);
                break;
            case OPTION9:
                options.add(R.string.device_add_change_softap);
                break;
            case OPTION10:
                options.add(R.string.device_add_change_wired);
                options.add(R.string.device_add_change_wireless);
                break;
            case OPTION11:
                options.add(R.string.smartconfig_restart);//重置设备
                options.add(R.string.device_add_change_wireless);
                break;
            // LOADING leaves the list empty.
            default:
                break;
        }
    }

    @Override
    public void initContent(Activity activity) {
        // Throws ClassCastException unless the activity is a FragmentActivity.
        this.activity = (FragmentActivity) activity;
        View connectPopup = getContentView();
            // The content view is the inflated more_options_layout, which must contain the
            // option_list and cancel views.
            listView = (ListView) connectPopup.findViewById(R.id.option_list);
        adapter = new OptionsAdapter(R.layout.option_item, options, activity);
        // Row taps go to onItemClick below, which maps them by position.
        listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
        connectPopup.findViewById(R.id.cancel).setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Example: the OPTION7 rows are wired, wireless and AP, so position 0 posts
        // goToWiredAction, 1 posts goToWirelessAction and 2 posts goToApAction.
        if (position == 0) {
            switch (windowType) {
                case OPTION7:
                    EventBus.getDefault().post(new AddDeviceEvent(AddDeviceEvent.goToWiredAction));
                    break;
                case OPTION8:
                    EventBus.getDefault().post(new AddDeviceEvent(AddDeviceEvent.goToWiredAction));
                    break;
                case OPTION9:
                    EventBus.getDefault().post(new AddDeviceEvent(AddDeviceEvent.goToApAction));
                    break;
                case OPTION10:
                    EventBus.getDefault().post(new AddDeviceEvent(AddDeviceEvent.goToWiredAction));
                    break;
                // Covers OPTION1 to OPTION6 and OPTION11, all of which list the reset row first.
                default:
                    //重置设备
                    EventBus.getDefault().post(new AddDeviceEvent(AddDeviceEvent.changeToRestartAction));
                    break;
            }
        } else if (position == 1) {
            // Types without a reset row post goTo events, while types with one post changeTo
            // events for the same network choice.
            switch (windowType) {
                case OPTION1:
                    //有线
                    EventBus.getDefault().post(new AddDeviceEvent(AddDeviceEvent.changeToWiredAction));
                    break;
                case OPTION2:
                    //无线
                    EventBus.getDefault().post(new AddDeviceEvent(AddDeviceEvent.changeToWirelessAction));
                    break;
                case OPTION3:
                    //有线
                    EventBus.getDefault().post(new AddDeviceEvent(AddDeviceEvent.changeToWiredAction));
                    break;
                case OPTION5:
                    //有线
                    EventBus.getDefault().post(new AddDeviceEvent(AddDeviceEvent.changeToWiredAction));
                    break;
                case OPTION6:
                    //AP
                    EventBus.getDefault().post(new AddDeviceEvent(AddDeviceEvent.changeToApAction));
                    break;
                case OPTION7:
                    //无线
                    EventBus.getDefault().post(new AddDeviceEvent(AddDeviceEvent.goToWirelessAction));
                    break;
                case OPTION8:
                    //AP
                    EventBus.getDefault().post(new AddDeviceEvent(AddDeviceEvent.goToApAction));
                    break;
                case OPTION10:
                    //无线
                    EventBus.getDefault().post(new AddDeviceEvent(AddDeviceEvent.goToWirelessAction));
                    break;
                case OPTION11:
                    //无线
                    EventBus.getDefault().post(new AddDeviceEvent(AddDeviceEvent.changeToWirelessAction));
                    break;
                // OPTION4 and OPTION9 have a single row, so position 1 never comes from them; the
                // window still dismisses with no event.
                default:
                    break;
            }
        } else if (position == 2) {
            // Only OPTION1, OPTION2, OPTION3 and OPTION7 have a third row.
            switch (windowType) {
                case OPTION2:
                    //AP
                    EventBus.getDefault().post(new AddDeviceEvent(AddDeviceEvent.changeToApAction));
                    break;
                case OPTION1:
                    //AP
                    EventBus.getDefault().post(new AddDeviceEvent(AddDeviceEvent.changeToApAction));
                    break;
                case OPTION3:
                    //无线
                    EventBus.getDefault().post(new AddDeviceEvent(AddDeviceEvent.changeToWirelessAction));
                    break;
                case OPTION7:
                    //AP
                    EventBus.getDefault().post(new AddDeviceEvent(AddDeviceEvent.goToApAction));
                    break;
                default:
                    break;
            }
        }
        // Runs for every row, whether or not an event was posted, and fires any dismiss listener,
        // such as the factory's, which undoes the background dimming.
        dismiss();
    }

    @Override
    public void onClick(View v) {
        // Only the cancel view is registered with this listener, in initContent.
        if (v.getId() == R.id.cancel) {
            dismiss();
        }
    }

    /**
     * Binds each Integer in options to the option_name text of an option_item row.
     */
    class OptionsAdapter extends CommonAdapter {
        private Context context;

        public OptionsAdapter(int layoutId, List<Integer> datas, Context context) {
            super(layoutId, datas, context);
            this.context = context;
        }

        @Override
        public void convert(ViewHolder holder, Object o, int position, ViewGroup parent) {
            // CommonAdapter passes each list element as an Object; the cast matches the Integer
            // IDs stored in options.
            bindItem(holder, (Integer) o, position, parent);
        }

        public void bindItem(ViewHolder holder, Integer o, int position, ViewGroup parent) {
            TextView optionName = (TextView) holder.findViewById(R.id.option_name);
            // The int overload of setText treats the value as a string resource ID, so options
            // must hold only such IDs.
            optionName.setText(o.intValue());
        }
    }
}
