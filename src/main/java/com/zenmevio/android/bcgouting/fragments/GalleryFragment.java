/*
 * Shows a two-tab gallery whose Photos and Videos tabs drive a ViewPager holding one image page
 * and one video page, owned by the child fragment manager. onCreateView finds the views, builds
 * the adapter and tabs, then opens the page named by the static HomeActivity.imageOrVideo;
 * setMenuVisibility checks that value again when the fragment is shown. Tabs and pager are kept in
 * step both ways through their listeners, and each page selection calls the selected page's
 * onResume directly. mFragmentList is shared by the fragment and its inner adapter, which both
 * fills and rewrites it.
 */
package com.zenmevio.android.bcgouting.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenmevio.android.bcgouting.R;
import com.zenmevio.android.bcgouting.activity.HomeActivity;

import java.util.ArrayList;

public class GalleryFragment extends Fragment {

    /**
     * Both are null until findViews runs, which is how setMenuVisibility tells whether the view
     * exists yet.
     */
    private TabLayout tabLayout;
    private ViewPager pager;

    private ViewPagerAdapter pagerAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.e("inside", "oncreate view");
       View  view = inflater.inflate(R.layout.fragment_photo_gallery, container, false);

        // Any setup exception is printed and the view is still returned, possibly without an
        // adapter or tabs.
        try {
            findViews(view);
            initialization();

            // "video" opens page 1 once, then is cleared, and "image" opens page 0. Any other
            // value leaves the pager on its current page.
            if (HomeActivity.imageOrVideo.equals("video"))
            {
                Log.e("inside", "oncreate video");
                pager.setCurrentItem(1);
                HomeActivity.imageOrVideo = "";
            }
            else if (HomeActivity.imageOrVideo.equals("image"))
            {
                Log.e("inside", "oncreate image");
                pager.setCurrentItem(0);

            }

        } catch (Exception e) {

            e.printStackTrace();
        }

        return view;

    }

    private void setDelay(final int item) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pager.setCurrentItem(item);
            }
        }, 2000);
    }


    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);

        // Calls that come before onCreateView see a null tabLayout and do nothing.
        if (menuVisible && tabLayout!=null) {

            if (tabLayout!=null && HomeActivity.imageOrVideo.equals("video")) {
                Log.e("inside", "oncreate menu video");
                pager.setCurrentItem(1);
            }
            else if (tabLayout!=null && HomeActivity.imageOrVideo.equals("image")){
                Log.e("inside", "oncreate menu image");
                pager.setCurrentItem(0);
            }
        }
    }



    /**
     * This list belongs to this GalleryFragment and its adapter. setUpViewPager clears it before
     * adding the two pages, and the adapter swaps in the pages the child manager really shows.
     */
    private ArrayList<Fragment> mFragmentList = new ArrayList<>();

    /**
     * Must run after findViews; tabs are added in the same order as the pages, so tab index equals
     * page index.
     */
    private void initialization() {

        setUpViewPager();

        tabLayout.addTab(tabLayout.newTab().setText("Photos"));
        tabLayout.addTab(tabLayout.newTab().setText("Videos"));

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (pagerAdapter != null && pager != null) {

                    Log.e("inside", "oncreate tab" + tab.getPosition());

                    // The tab position is used as the page index: Photos is 0 and Videos is 1.
                    pager.setCurrentItem(tab.getPosition());
                }
            }

            @Override public void onTabUnselected(TabLayout.Tab tab) {}

            @Override public void onTabReselected(TabLayout.Tab tab) {}
        });

        // Page changes move the tab indicator, while the listener above moves the pager when a tab
        // is tapped.
        pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
    }

    private void setUpViewPager(){
        // The child manager ties the pages to this fragment rather than to the activity.
        pagerAdapter = new ViewPagerAdapter(getChildFragmentManager());

        // the list outlives the view, so pages from an earlier view must not pile up
        mFragmentList.clear();
        // Order sets the indexes: the image page is 0 and the video page is 1.
        pagerAdapter.addFragment(new GalleryImageFragment());
        pagerAdapter.addFragment(new GalleryVideoFragment());

        // setOnPageChangeListener holds one listener and is separate from the one added with
        // addOnPageChangeListener, so both fire.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (pager != null && pagerAdapter != null) {
                    // frag is null only when the list is empty or the position is past its end.
                    Fragment frag = pagerAdapter.getFragmentAtPosition(position);

                    Log.e("inside", "oncreate page selected" + position);

                    if (frag!= null) {
                        frag.onResume();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });
        // The adapter is set after both pages are added, so getCount is already 2 when the pager
        // first asks.
        pager.setAdapter(pagerAdapter);
        // A limit of 2 covers every page beyond the current one, so neither page is destroyed when
        // switching tabs.
        pager.setOffscreenPageLimit(2);
    }

    private void findViews(View view){
        tabLayout = (TabLayout) view.findViewById(R.id.gallery_tab);
        pager = (ViewPager) view.findViewById(R.id.gallery_pager);
    }

    /**
     * A non-static inner class, so it reads and writes the enclosing fragment's mFragmentList
     * directly.
     */
    public class ViewPagerAdapter extends FragmentPagerAdapter {

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        public void addFragment(Fragment fragment) {
            mFragmentList.add(fragment);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter asks for an item only when its manager holds no page for that
            // position, and gets the instance stored in the list.
            return mFragmentList.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The child manager hands back a page it still holds from an earlier view.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // After a view rebuild, the new GalleryImageFragment added in setUpViewPager is
            // replaced at index 0 by the page the manager returned.
            mFragmentList.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            // Two after setUpViewPager has run.
            return mFragmentList.size();
        }

        public Fragment getFragmentAtPosition(int position) {
            // A negative position passes this check and makes get throw IndexOutOfBoundsException.
            if (mFragmentList.size() == 0 || position >= mFragmentList.size())
                return null;

            return mFragmentList.get(position);
        }
    }
}
