/*
 * Hosts three pages for one event in a ViewPager, under a custom row of three tab views. The event
 * id from the launching intent goes to EventDetailsPagerAdapter, which also gets this activity as
 * its PagerPositionCallBack. Tab taps and callback positions both pass through checkTabSelect,
 * which repaints icons and labels and moves the pager. Because both paths end there, the tab
 * highlight and the page shown stay in step whichever side starts the change.
 */
package com.zenmevio.android.bcgouting.activity;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenmevio.android.bcgouting.R;
import com.zenmevio.android.bcgouting.adapter.EventDetailsPagerAdapter;
import com.zenmevio.android.bcgouting.callback.PagerPositionCallBack;
import com.zenmevio.android.bcgouting.model.EventListModel;
import com.zenmevio.android.bcgouting.utility.MyTextView;

public class EventDetailsActivity extends BaseActivity implements PagerPositionCallBack {


    /**
     * Stays null when the intent has no "event_id" extra, and is handed to the pager adapter as it
     * is.
     */
    public String eventId;
    private Toolbar toolbar;
    private TabLayout tabLayout;
    private LinearLayout detailsEventTabLayout, photosEventTabLayout, commentsTabLayout;
    private ImageView detailsEventIcon, photosEventIcon, commentsEventIcon;
    private MyTextView detailsEventTextView, photosEventTextView, commentsEventTextView;
    private ViewPager viewPager;
    EventListModel eventListModels;

    /**
     * TargetApi only silences lint for the Lollipop call in build(); the runtime SDK check there
     * still guards that call.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_details);
        build();
    }

    private void build() {
        // Let the window draw the status bar in the app's colour
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // setStatusBarColor exists only from Lollipop onwards, so on older devices the window
        // flags are still changed but no colour is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(getResources().getColor(R.color.greenColor));
        }
        viewPager = (ViewPager) findViewById(R.id.viewpager_eventdetails);
        detailsEventTabLayout = (LinearLayout) findViewById(R.id.detailsEventTabLayout);
        photosEventTabLayout = (LinearLayout) findViewById(R.id.photoEventTabLayout);
        commentsTabLayout = (LinearLayout) findViewById(R.id.commentsTabLayout);
        detailsEventIcon = (ImageView) findViewById(R.id.detailseventicon);
        photosEventIcon = (ImageView) findViewById(R.id.photoeventicon);
        commentsEventIcon = (ImageView) findViewById(R.id.commentseventicon);
        detailsEventTextView = (MyTextView) findViewById(R.id.detailseventTextview);
        photosEventTextView = (MyTextView) findViewById(R.id.photoeventTextView);
        commentsEventTextView = (MyTextView) findViewById(R.id.commentseventTextview);
        // Listeners are attached before the adapter exists, but a tap can only be delivered after
        // onCreate returns, and by then the adapter is set.
        setListenerOnXMLViews();
        toolbarSetup();

        if (getIntent() != null) {
            eventId = getIntent().getStringExtra("event_id");
        }

        EventDetailsPagerAdapter eventDetailsPagerAdapter = new EventDetailsPagerAdapter(getSupportFragmentManager(), eventId);
        // Registers this activity so that the adapter can report a page position back through
        // position(int).
        eventDetailsPagerAdapter.setPagerPositionCallBack(this);
        viewPager.setAdapter(eventDetailsPagerAdapter);
        // Comes after setAdapter because ViewPager ignores setCurrentItem while it has no adapter;
        // the call also paints the first tab as selected.
        checkTabSelect(0);
    }

    private void toolbarSetup() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getToolbarTitle("Event Detail"));
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // Up behaves exactly like the back button.
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void setListenerOnXMLViews() {
        detailsEventTabLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkTabSelect(0);
            }
        });

        photosEventTabLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkTabSelect(1);
            }
        });
        commentsTabLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkTabSelect(2);
            }
        });
    }

    /**
     * Each case marks one tab as selected with white text and its "on" icon, dims the other two,
     * and shows page pos. The comments tab uses the same icon in every state, so only its text
     * colour changes. For example, pos 1 lights the photos tab and calls setCurrentItem(1), while
     * any pos outside 0 to 2 changes nothing.
     */
    private void checkTabSelect(int pos) {
        switch (pos) {
            case 0:
                detailsEventIcon.setImageResource(R.drawable.top_menu_chatter_on);
                detailsEventTextView.setTextColor(Color.WHITE);
                photosEventIcon.setImageResource(R.drawable.top_menu_gallery_off);
                // Color.parseColor reads an eight-digit string as #AARRGGBB, so the first pair is
                // alpha; this same value is used for every unselected label.
                photosEventTextView.setTextColor(Color.parseColor("#DADADADA"));
                commentsEventIcon.setImageResource(R.drawable.comment);
                commentsEventTextView.setTextColor(Color.parseColor("#DADADADA"));
                viewPager.setCurrentItem(0);
                break;
            case 1:
                detailsEventIcon.setImageResource(R.drawable.top_menu_chatter_off);
                detailsEventTextView.setTextColor(Color.parseColor("#DADADADA"));
                photosEventIcon.setImageResource(R.drawable.top_menu_gallery_on);
                photosEventTextView.setTextColor(Color.WHITE);
                commentsEventIcon.setImageResource(R.drawable.comment);
                commentsEventTextView.setTextColor(Color.parseColor("#DADADADA"));
                viewPager.setCurrentItem(1);
                break;
            case 2:
                detailsEventIcon.setImageResource(R.drawable.top_menu_chatter_off);
                detailsEventTextView.setTextColor(Color.parseColor("#DADADADA"));
                photosEventIcon.setImageResource(R.drawable.top_menu_gallery_off);
                photosEventTextView.setTextColor(Color.parseColor("#DADADADA"));
                commentsEventIcon.setImageResource(R.drawable.comment);
                commentsEventTextView.setTextColor(Color.WHITE);
                viewPager.setCurrentItem(2);
                break;
            default:
                break;
        }
    }

    @Override
    public void position(int position) {
        checkTabSelect(position);
    }
}
