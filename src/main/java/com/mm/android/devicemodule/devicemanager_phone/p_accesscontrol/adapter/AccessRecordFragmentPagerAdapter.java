package com.mm.android.devicemodule.devicemanager_phone.p_accesscontrol.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.mm.android.devicemodule.devicemanager_phone.p_accesscontrol.AccessControlOpenRecordFragment;
import com.mm.android.mobilecommon.entity.db.Device;

import java.util.Date;

/**
 * One record page per day of the date strip. The page made for a position shows the date set
 * last, which the activity sets just before it moves to that position.
 */
public class AccessRecordFragmentPagerAdapter extends FragmentStatePagerAdapter {

    /** The days the date strip offers. */
    private static final int DAYS = 30;

    private final Device device;
    private Date date = new Date();

    public AccessRecordFragmentPagerAdapter(FragmentManager fm, Device device) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.device = device;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    @Override
    public Fragment getItem(int position) {
        return AccessControlOpenRecordFragment.newInstance(date, device);
    }

    @Override
    public int getCount() {
        return DAYS;
    }
}
