package com.mm.android.messagemodulephone.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.mm.android.messagemodulephone.p_local.MessageLocalChannelTimeFragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One page a day of a local device channel's pushed alarms, behind the date strip: the page at a
 * position lists the strip's day at that position.
 */
public class MessageLocalChannelTimeFragmentPagerAdapter extends FragmentStatePagerAdapter {

    private final String uid;
    private final String channelNum;
    private List<Date> days = new ArrayList<>();
    private Fragment currentFragment;

    public MessageLocalChannelTimeFragmentPagerAdapter(FragmentManager fm, String uid, String channelNum) {
        super(fm);
        this.uid = uid;
        this.channelNum = channelNum;
    }

    /** The strip's days, a page each. */
    public void setDays(List<Date> days) {
        this.days = days;
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    @Override
    public Fragment getItem(int position) {
        return MessageLocalChannelTimeFragment.newInstance(days.get(position), uid, channelNum);
    }

    @Override
    public int getCount() {
        return days.size();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        currentFragment = (Fragment) object;
    }
}
