package com.zenmevio.android.bcgouting.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.zenmevio.android.bcgouting.R;
import com.zenmevio.android.bcgouting.adapter.HomePagerAdapter;
import com.zenmevio.android.bcgouting.callback.ChatterPollCallback;
import com.zenmevio.android.bcgouting.utility.MappingActivity;

/**
 * Hosts the five HomePagerAdapter pages (0 Chatter, 1 Agenda, 2 Polling, 3 Awards, 4 Gallery),
 * opened at the page for the "screenType" extra and titled by the "title" extra.
 */
public class ContainerActivity extends BaseActivity implements ChatterPollCallback {

    private Toolbar toolbar;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getToolbarTitle("" + getIntent().getStringExtra("title")));
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        viewPager = (ViewPager) findViewById(R.id.container_viewpager);
        HomePagerAdapter homePagerAdapter = new HomePagerAdapter(getSupportFragmentManager());
        // Set before the pager asks for its pages: the chatter page gets it only when created.
        homePagerAdapter.setChatterPollCallback(this);
        viewPager.setAdapter(homePagerAdapter);
        viewPager.setCurrentItem(getPage(getIntent().getIntExtra("screenType", MappingActivity.Chatter)));
    }

    private int getPage(int screenType) {
        switch (screenType) {
            case MappingActivity.Agenda:
                return 1;
            case MappingActivity.Polling:
                return 2;
            case MappingActivity.Awards:
                return 3;
            case MappingActivity.Gallery:
                return 4;
            default:
                return 0;
        }
    }

    /**
     * A poll post tapped in the chatter feed opens the polling page.
     */
    @Override
    public void onPollChatterClick() {
        viewPager.setCurrentItem(2);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }
}
