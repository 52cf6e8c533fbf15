/*
 * Supplies the three tabs of the event list: upcoming, past and a filter page. The filter page
 * reports the chosen category to this adapter, which forwards it unchanged to the host's CallBack.
 * setCallBack must be called before a category is chosen.
 */
package com.zenmevio.android.bcgouting.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.zenmevio.android.bcgouting.callback.CallBack;
import com.zenmevio.android.bcgouting.fragments.FilterFragment;
import com.zenmevio.android.bcgouting.fragments.PastEventsFragment;
import com.zenmevio.android.bcgouting.fragments.UpcomingEventsFragment;

public class EventListPagerAdapter extends FragmentStatePagerAdapter implements CallBack {
    CallBack callBack;

    public void setCallBack(CallBack callBack)
    {
        this.callBack=callBack;
    }

    public EventListPagerAdapter(FragmentManager manager) {
        super(manager);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = new UpcomingEventsFragment();
                break;

            case 1:
                fragment = new PastEventsFragment();
                break;
            case 2:
                FilterFragment filterFragment = new FilterFragment();
                // The field is read at call time in getCategory, so a host callback replaced later
                // still receives categories from an already created filter page.
                filterFragment.setCallBack(this);
                fragment = filterFragment;
                break;
        }
        return fragment;
    }


    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public void getCategory(String selectedCategory) {
        callBack.getCategory(selectedCategory);
    }
}
