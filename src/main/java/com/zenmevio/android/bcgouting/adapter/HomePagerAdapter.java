/*
 * Supplies the five home tabs: chatter, calendar, polling, awards and gallery, each fragment
 * created on demand. Callbacks stored through the setters are passed to the chatter and polling
 * fragments when those are created, so they must be set before those pages are built. Because
 * getItemPosition reports POSITION_NONE, notifyDataSetChanged rebuilds every page, which is also
 * how newly set callbacks reach fresh fragments.
 */
package com.zenmevio.android.bcgouting.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.zenmevio.android.bcgouting.callback.ChatterPollCallback;
import com.zenmevio.android.bcgouting.callback.CommentUpdatedCallback;
import com.zenmevio.android.bcgouting.callback.FragmentRefreshCallback;
import com.zenmevio.android.bcgouting.fragments.AwardsFragment;
import com.zenmevio.android.bcgouting.fragments.CalendarFragment;
import com.zenmevio.android.bcgouting.fragments.ChatterFragment;
import com.zenmevio.android.bcgouting.fragments.GalleryFragment;
import com.zenmevio.android.bcgouting.fragments.PollingFragment;

public class HomePagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Passed to the chatter page together with commentUpdatedCallback; an unset value is passed on
     * as null.
     */
    private ChatterPollCallback chatterPollCallback;
    private CommentUpdatedCallback commentUpdatedCallback;
    /**
     * Given only to the polling page.
     */
    private FragmentRefreshCallback refreshCallback;
    public void setCommentUpdatedCallback(CommentUpdatedCallback commentUpdatedCallback)
    {
        this.commentUpdatedCallback=commentUpdatedCallback;
    }

    public HomePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setRefreshCallback(FragmentRefreshCallback refreshCallback)
    {
        this.refreshCallback=refreshCallback;
    }
    public void setChatterPollCallback(ChatterPollCallback chatterPollCallback)
    {
        this.chatterPollCallback=chatterPollCallback;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions outside 0 to 4 would yield null; getCount returns 5, which keeps the pager
        // within that range.
        Fragment fragment = null;
        switch (position) {
            case 0:
                ChatterFragment chatterFragment = new ChatterFragment();
                fragment = chatterFragment;
                chatterFragment.setChatterPollCallback(chatterPollCallback);
                chatterFragment.setCommentUpdatedCallback(commentUpdatedCallback);
                break;
            case 1:
                fragment = new CalendarFragment();
                break;

            case 2:
                PollingFragment pollingFragment = new PollingFragment();
                pollingFragment.setRefreshCallback(refreshCallback);
                fragment = pollingFragment;
                break;

            case 3:
                fragment = new AwardsFragment();
                break;

            case 4:
                fragment = new GalleryFragment();
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 5;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returns POSITION_NONE, forcing a reinitialization of all Fragments
        // managed by this Adapter when notifyDataSetChanged() is called
        return POSITION_NONE;
    }
}
