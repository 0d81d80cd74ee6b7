/*
 * A process-wide singleton that collects pages of break messages in the order they are added. The
 * last page added decides whether another page exists and which page number to show next.
 * getAllBreakMsgBeans flattens every stored page's beans into one list. getBreakTypeText turns a
 * type code into a localized label.
 */
package com.mm.android.messagemodule.provider;

import android.content.Context;

import com.mm.android.messagemodule.R;
import com.mm.android.mobilecommon.entity.message.BreakMessageInfo;
import com.mm.android.mobilecommon.entity.message.BreakMsgBean;

import java.util.ArrayList;
import java.util.List;

public class BreakMessageManager {
    //单例
    private static volatile BreakMessageManager instance;
    /**
     * Pages kept in the order added, without synchronization.
     */
    private List<BreakMessageInfo> breakMessages = new ArrayList<>();

    /**
     * Double-checked locking: the volatile field lets the unsynchronized first check see a fully
     * built instance.
     */
    public static BreakMessageManager getInstance() {
        if (instance == null) {
            synchronized (BreakMessageManager.class) {
                if (instance == null) {
                    instance = new BreakMessageManager();
                }
            }
        }
        return instance;
    }

    public void addBreakMessage(BreakMessageInfo breakMessageInfo) {
        breakMessages.add(breakMessageInfo);
    }

    public void clearBreakMessages() {
        breakMessages.clear();
    }

    /**
     * 判断是否有下一页
     */
    public boolean hasNextPage() {
        // Compares the last page's current and total page numbers. With no pages added, get(-1)
        // throws IndexOutOfBoundsException, so call this only after at least one addBreakMessage.
        return breakMessages.get(breakMessages.size() - 1).getCurrentPage() != breakMessages.get(breakMessages.size() - 1).getTotalPage();
    }

    public String getCurrentPageText() {
        if (breakMessages.size() > 0) {
            // The shown number is the last page's currentPage plus one: currentPage 2 gives "3".
            // With no pages it is "1".
            return String.valueOf(breakMessages.get(breakMessages.size() - 1).getCurrentPage() + 1);
        } else {
            return "1";
        }
    }

    /**
     * 获取所有BO信息集合。
     */
    public ArrayList<BreakMsgBean> getAllBreakMsgBeans() {
        ArrayList<BreakMsgBean> beans = new ArrayList<BreakMsgBean>();
        for (BreakMessageInfo info : breakMessages) {
            beans.addAll(info.getBreakMsgBeans());
        }
        return beans;
    }

    public String getBreakTypeText(Context context, String breakType) {
        // Codes "1" to "7" each map to their own string. Any other value falls to the
        // unknown-alarm text with the raw code appended: "9" gives that text plus "(9)", and null
        // gives "(null)".
        if ("1".equalsIgnoreCase(breakType)) {
            return context.getString(R.string.break_msg_disk_exception);
        } else if ("2".equalsIgnoreCase(breakType)) {
            return context.getString(R.string.break_msg_voltage_exception);
        } else if ("3".equalsIgnoreCase(breakType)) {
            return context.getString(R.string.break_msg_image_exception);
        } else if ("4".equalsIgnoreCase(breakType)) {
            return context.getString(R.string.break_msg_recording_exception);
        } else if ("5".equalsIgnoreCase(breakType)) {
            return context.getString(R.string.break_msg_device_offline);
        } else if ("6".equalsIgnoreCase(breakType)) {
            return context.getString(R.string.break_msg_device_temperature_exception);
        } else if ("7".equalsIgnoreCase(breakType)) {
            return context.getString(R.string.break_msg_channel_offline);
        } else {
            return context.getString(R.string.push_type_unkown_alarm) + "(" + breakType + ")";
        }
    }
}
