package com.mm.android.messagemodulephone.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.mm.android.messagemodulephone.p_local.MessageLocalChannelTimeFragment;

import java.util.Date;

/**
 * One page a day of a local device channel's pushed alarms, behind the date strip: the page shown
 * is built for the day last given to setSelectedDate.
 */
public class MessageLocalChannelTimeFragmentPagerAdapter extends FragmentStatePagerAdapter {

    /** The date strip covers at most a year of days. */
    private static final int DAY_PAGES = 366;

    private final String uid;
    private final String channelNum;
    private Date selectedDate = new Date();
    private Fragment currentFragment;

    public MessageLocalChannelTimeFragmentPagerAdapter(FragmentManager fm, String uid, String channelNum) {
        super(fm);
        this.uid = uid;
        this.channelNum = channelNum;
    }

    public void setSelectedDate(Date date) {
        this.selectedDate = date;
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    @Override
    public Fragment getItem(int position) {
        return MessageLocalChannelTimeFragment.newInstance(selectedDate, uid, channelNum);
    }

    @Override
    public int getCount() {
        return DAY_PAGES;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        currentFragment = (Fragment) object;
    }
}
