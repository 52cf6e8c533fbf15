/*
 * Hosts a three-page ViewPager (upcoming, past, filter) under a custom row of tab layouts, and
 * keeps the tab label colours in step with the page shown. Both tab taps and pager swipes lead
 * into checkTabSelect, so the highlight follows whichever one changed. The pager adapter receives
 * this activity as its CallBack. When a category is chosen, getCategory stores it in the static
 * categoryId and moves back to the list tab tapped last, which is tracked in the static
 * currentPosition.
 */
package com.zenmevio.android.bcgouting.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zenmevio.android.bcgouting.R;
import com.zenmevio.android.bcgouting.adapter.EventListPagerAdapter;
import com.zenmevio.android.bcgouting.callback.CallBack;
import com.zenmevio.android.bcgouting.utility.MyTextView;

public class EventListActivity extends BaseActivity implements CallBack{

    /**
     * Public and static, so the chosen category outlives this activity instance and can be read
     * from other classes; it holds "0" until getCategory replaces it.
     */
    public static  String categoryId="0";
    private TabLayout tabLayout;
    private Toolbar toolbar;
    private ViewPager viewPager;
    private LinearLayout upcomingEventTabLayout,pastEventTabLayout,filterTabLayout;
    private ImageView upcomingEventIcon,pastEventIcon,filterEventIcon;
    private MyTextView upcomingEventTextView,pastEventTextView,filterEventTextView;
    /**
     * Index of the last list tab tapped, only ever 0 or 1, since the filter tab's click handler
     * does not assign it; being static, it keeps its value when the activity is recreated.
     */
    private static int currentPosition=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_list);
        build();
    }

    /**
     * Styles the status bar, binds the views, wires the listeners and the toolbar, then attaches
     * the adapter and highlights tab 0. The listeners must be set after binding, because they
     * dereference the tab layouts and the pager.
     */
    private void build() {
        Window window=EventListActivity.this.getWindow();



        // Clearing translucency makes the colour set below draw as an opaque bar, instead of
        // letting window content show through it.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

// let the window draw the status bar background so its colour can be set

        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // setStatusBarColor exists only from API 21, so older devices keep the theme's default
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            window.setStatusBarColor(getResources().getColor(R.color.greenColor));

        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        viewPager = (ViewPager) findViewById(R.id.viewpager_eventlist);

        upcomingEventTabLayout=(LinearLayout)findViewById(R.id.upcomingEventTabLayout);
        pastEventTabLayout=(LinearLayout)findViewById(R.id.pastEventTabLayout);
        filterTabLayout=(LinearLayout)findViewById(R.id.filterTabLayout);

        upcomingEventIcon=(ImageView)findViewById(R.id.upcomingeventicon);
        pastEventIcon=(ImageView)findViewById(R.id.pasteventicon);
        filterEventIcon=(ImageView)findViewById(R.id.filtereventicon);


        upcomingEventTextView=(MyTextView)findViewById(R.id.upcomingeventTextview);
        pastEventTextView=(MyTextView)findViewById(R.id.pasteventTextView);
        filterEventTextView=(MyTextView)findViewById(R.id.filtereventTextview);

        setListenerOnXMLViews();
        toolbarSetup();
        EventListPagerAdapter eventListPagerAdapter = new EventListPagerAdapter(getSupportFragmentManager());
        eventListPagerAdapter.setCallBack(this);
        viewPager.setAdapter(eventListPagerAdapter);
        // Tab 0 is highlighted explicitly because ViewPager does not call onPageSelected for its
        // initial page.
        checkTabSelect(0);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        // The notification and setting items only show a toast, while the Up arrow behaves like
        // Back.
        switch (item.getItemId()) {
            case R.id.notification:
                Toast.makeText(this, "notification Selected", Toast.LENGTH_SHORT).show();
                break;
            case R.id.setting:
                Toast.makeText(this, "setting is selected", Toast.LENGTH_SHORT).show();
                break;
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    private void toolbarSetup() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getToolbarTitle("BCG"));
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void setListenerOnXMLViews()
    {


        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

                // A swipe updates only the highlight and leaves currentPosition alone, so swiping
                // does not change where getCategory returns.
                checkTabSelect(position);

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });
        // Each tab tap highlights first and then moves the pager; onPageSelected then calls
        // checkTabSelect again with the same index, which changes nothing.
        upcomingEventTabLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkTabSelect(0);
                viewPager.setCurrentItem(0);
                currentPosition=0;

            }
        });
        pastEventTabLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                checkTabSelect(1);
                viewPager.setCurrentItem(1);
                currentPosition=1;

            }
        });
        // Unlike the other two tabs, this one records no currentPosition, which keeps the filter
        // page out of getCategory's return target.
        filterTabLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                checkTabSelect(2);
                viewPager.setCurrentItem(2);
            }
        });


    }

    /**
     * Turns the chosen tab's label white and the other two light grey (0xffd8d8d8, fully opaque);
     * an index outside 0 to 2 matches no case and leaves every colour as it was, and the icon
     * views are never touched here.
     */
    private void checkTabSelect(int position)
    {


        switch (position)
        {
            case 0:

                upcomingEventTextView.setTextColor(Color.WHITE);
                pastEventTextView.setTextColor(0xffd8d8d8);
                filterEventTextView.setTextColor(0xffd8d8d8);

                break;
            case 1:


                upcomingEventTextView.setTextColor(0xffd8d8d8);
                pastEventTextView.setTextColor(Color.WHITE);
                filterEventTextView.setTextColor(0xffd8d8d8);

                break;
            case 2:


                upcomingEventTextView.setTextColor(0xffd8d8d8);
                pastEventTextView.setTextColor(0xffd8d8d8);
                filterEventTextView.setTextColor(Color.WHITE);

                break;


        }

    }
    /**
     * Reached through the CallBack that build hands to the pager adapter.
     */
    @Override
    public void getCategory(String selectedCategory) {

        // Stores the category before moving back to the last clicked list tab (0 if none was
        // clicked): the pager may create the upcoming page during setCurrentItem.
        categoryId=selectedCategory;
        viewPager.setCurrentItem(currentPosition);
    }
}
