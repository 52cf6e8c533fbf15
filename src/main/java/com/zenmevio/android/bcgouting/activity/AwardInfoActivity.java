/*
 * Shows the HTML content of one award passed in through the "award_model" intent extra. onCreate
 * reads the extra, sets up a toolbar titled "Back" with an up arrow, and loads the model's markup
 * into a WebView. The up arrow goes through onBackPressed.
 */
package com.zenmevio.android.bcgouting.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebView;

import com.zenmevio.android.bcgouting.R;
import com.zenmevio.android.bcgouting.model.AwardModel;
import com.zenmevio.android.bcgouting.utility.MyTextView;

public class AwardInfoActivity extends BaseActivity {
    private MyTextView criteria;
    private MyTextView description;
    private AwardModel model;
    private MyTextView title;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_award_info);
        if (getIntent().hasExtra("award_model")) {
        }
        // Read unconditionally; the next lines use the model directly.
        this.model = (AwardModel) getIntent().getSerializableExtra("award_model");
        toolbarSetup();
        ((WebView) findViewById(R.id.wv_award_info)).loadData(this.model.getHtmlUrl(), "text/html", null);
    }

    private void toolbarSetup() {
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);
        // The title is the fixed word "Back", not taken from the award.
        getSupportActionBar().setTitle("Back");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void getDataFromIntent() {
        this.model = (AwardModel) getIntent().getSerializableExtra("award_model");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The up arrow behaves like the system back button.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
