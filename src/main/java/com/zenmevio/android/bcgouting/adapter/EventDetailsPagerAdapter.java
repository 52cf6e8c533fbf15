/*
 * Supplies three pages for one event: details, photos and comments. Each page is built fresh with
 * the event id in its arguments under "eventId". The details page gets this adapter as its
 * PagerPositionCallBack, and positions it reports are relayed to the callback the host set through
 * setPagerPositionCallBack. That setter must therefore be called before the details page reports a
 * position.
 */
package com.zenmevio.android.bcgouting.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.zenmevio.android.bcgouting.callback.PagerPositionCallBack;
import com.zenmevio.android.bcgouting.fragments.EventCommentFragment;
import com.zenmevio.android.bcgouting.fragments.EventDetailFragment;
import com.zenmevio.android.bcgouting.fragments.PhotosFragment;

public class EventDetailsPagerAdapter extends FragmentStatePagerAdapter implements PagerPositionCallBack {
    private String eventId;


    PagerPositionCallBack pagerPositionCallBack;

    public void setPagerPositionCallBack(PagerPositionCallBack pagerPositionCallBack)
    {
        this.pagerPositionCallBack=pagerPositionCallBack;
    }
    public EventDetailsPagerAdapter(FragmentManager fm, String eventId) {
        super(fm);
        this.eventId = eventId;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // Positions beyond 0 to 2 leave fragment null; getCount returns 3, so the pager only asks
        // for 0, 1 and 2.
        switch (position) {
            case 0:
                EventDetailFragment eventDetailFragment = new EventDetailFragment();
                fragment = eventDetailFragment;
                Bundle bundle1 = new Bundle();
                bundle1.putString("eventId",eventId);
                eventDetailFragment.setArguments(bundle1);
                // The details page reports to this adapter rather than the host, so a callback
                // replaced later still receives positions from an existing page.
                eventDetailFragment.setPagerPositionCallBack(this);

                break;
            case 1:
                fragment = new PhotosFragment();
                Bundle bundle2 = new Bundle();
                bundle2.putString("eventId",eventId);
                fragment.setArguments(bundle2);
                break;
            case 2:
                fragment = new EventCommentFragment();
                Bundle bundle3 = new Bundle();
                bundle3.putString("eventId",eventId);
                fragment.setArguments(bundle3);
                break;
        }

        return fragment;
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public void position(int position) {
        // Pure relay: with no host callback set, this throws NullPointerException.
        pagerPositionCallBack.position(position);
    }
}
