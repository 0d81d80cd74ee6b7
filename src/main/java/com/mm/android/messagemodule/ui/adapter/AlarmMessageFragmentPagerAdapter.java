package com.mm.android.messagemodule.ui.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.mm.android.messagemodule.ui.activity.AlarmMessageFragment;

import java.util.Date;

/**
 * The page of a cloud channel's alarm messages behind the date strip, built for the day last given
 * to setSelectedDate (a new day rebuilds it). It is the pager's one page: the pages share the one
 * alarm memory cache (LocalMessageManager), which a page fills with its day and marks read in, so a
 * second page beside it (a pager keeps one each side of the shown one) would swap the shown rows'
 * cached copies for its own, and a mark would miss the rows shown.
 */
public class AlarmMessageFragmentPagerAdapter extends FragmentStatePagerAdapter {

    /** The selected day's page alone. */
    private static final int DAY_PAGES = 1;

    private final String childId;
    private final String deviceId;
    private final String deviceType;
    private final String channelName;
    private final int cloudDeviceType;
    private Date selectedDate = new Date();
    private Fragment currentFragment;

    public AlarmMessageFragmentPagerAdapter(FragmentManager fm, String childId, String deviceId, String deviceType, String channelName, int cloudDeviceType) {
        super(fm);
        this.childId = childId;
        this.deviceId = deviceId;
        this.deviceType = deviceType;
        this.channelName = channelName;
        this.cloudDeviceType = cloudDeviceType;
    }

    public void setSelectedDate(Date date) {
        this.selectedDate = date;
        notifyDataSetChanged();
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    @Override
    public Fragment getItem(int position) {
        return AlarmMessageFragment.newInstance(selectedDate, childId, deviceId, deviceType, channelName, cloudDeviceType);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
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
