/*
 * Shows the details of one agenda entry handed over through the launching intent. onCreate
 * inflates the layout and caches the text views in findViews, then, only when a "calendar_model"
 * extra is present, passes it with the optional "time_stamp" string to setData. setData sets up
 * the toolbar with the entry's title and fills every view. findViews must run before setData,
 * because setData writes through the cached fields.
 */
package com.zenmevio.android.bcgouting.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.util.Linkify;
import android.view.MenuItem;
import android.widget.TextView;

import com.zenmevio.android.bcgouting.R;
import com.zenmevio.android.bcgouting.model.CalenderModal;

public class AgendaDetailActivity extends BaseActivity {
    private Toolbar toolbar;
    private TextView tvDate;
    private TextView tvDescription;
    private TextView tvDressCode;
    private TextView tvEventLocation;
    private TextView tvHostName;
    private TextView tvTime;
    private TextView tvTitle;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_agenda_detail);
        findViews();
        // Without this extra the views keep their layout defaults, and setUpToolbar is never
        // called, so no toolbar title or up arrow is set up.
        if (getIntent().hasExtra("calendar_model")) {
            CalenderModal calenderModal = (CalenderModal) getIntent().getSerializableExtra("calendar_model");
            setData(calenderModal, getIntent().getStringExtra("time_stamp"));
        }
    }

    private void setUpToolbar(String title) {
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setTitle(getToolbarTitle(title));
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * timeStamp is shown as given for the date. It is null when "time_stamp" was not supplied.
     */
    private void setData(CalenderModal calenderModal, String timeStamp) {
        // The toolbar is configured here, not in onCreate, so its title can come from the entry.
        setUpToolbar(calenderModal.getTitle());
        this.tvDate.setText(timeStamp);
        this.tvTitle.setText(calenderModal.getTitle());
        this.tvHostName.setText(calenderModal.getHost());
        // Html.fromHtml turns markup in the description into styled text; Linkify then makes web
        // addresses, email addresses, phone numbers and map addresses in the rendered text
        // clickable.
        this.tvDescription.setText(Html.fromHtml(calenderModal.getDescription()));
        Linkify.addLinks(this.tvDescription, Linkify.ALL);
        // Joins the two times with a fixed separator, e.g. start "10:00" and end "11:30" give
        // "10:00 to 11:30".
        this.tvTime.setText(calenderModal.getStarttime() + " to " + calenderModal.getEndtime());
        this.tvEventLocation.setText(calenderModal.getLocation());
        this.tvDressCode.setText(calenderModal.getDressCode());
    }

    private void findViews() {
        this.tvDate = (TextView) findViewById(R.id.tv_date);
        this.tvTitle = (TextView) findViewById(R.id.tv_title);
        this.tvHostName = (TextView) findViewById(R.id.tv_host_name);
        this.tvDescription = (TextView) findViewById(R.id.tv_description);
        this.tvTime = (TextView) findViewById(R.id.tv_time);
        this.tvEventLocation = (TextView) findViewById(R.id.tv_event_location);
        this.tvDressCode = (TextView) findViewById(R.id.tv_dress_code);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The up arrow closes this screen; the item is still passed on to the superclass
        // afterwards.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
