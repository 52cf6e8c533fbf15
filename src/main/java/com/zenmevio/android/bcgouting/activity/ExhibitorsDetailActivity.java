/*
 * Shows one exhibitor's photo and description, taken from the ExhibitorListModel passed in the
 * intent extra "exhibitor_detail". onCreate sets up the toolbar and binds the views before it
 * reads the extra, so the image and text views already exist when Picasso and setText use them.
 * The Up arrow acts as Back.
 */
package com.zenmevio.android.bcgouting.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.ImageView;

import com.zenmevio.android.bcgouting.R;
import com.zenmevio.android.bcgouting.model.ExhibitorListModel;
import com.zenmevio.android.bcgouting.utility.MyTextView;
import com.squareup.picasso.Picasso;

public class ExhibitorsDetailActivity extends BaseActivity {


    private Context mContext;
    private MyTextView mDetailTextView;
    private ExhibitorListModel exhibitorListModel;
    private ImageView mExhibitorImageView;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exhibitors_detail);
        mContext = this;
        toolbarSetup();
        bind();
        // The extra must be present and must hold an ExhibitorListModel, because the lines below
        // dereference it with no null check.
        exhibitorListModel = (ExhibitorListModel) getIntent().getSerializableExtra("exhibitor_detail");
        String photo =exhibitorListModel.getPhotoId();
        // A null or empty photo id loads the bundled profile picture instead, so the view always
        // gets an image; when a URL is given, the same picture serves as the placeholder while it
        // loads.
        if (TextUtils.isEmpty(photo)) {
            Picasso.with(mContext).load(R.drawable.profile_pic).placeholder(R.drawable.profile_pic).into(mExhibitorImageView);
        } else {
            Picasso.with(mContext).load(photo).placeholder(R.drawable.profile_pic).into(mExhibitorImageView);
        }

        // Html.fromHtml parses the HTML description, and concatenating the result with "" turns it
        // into a plain String, so the view gets the text content without any markup styling.
        mDetailTextView.setText(""+Html.fromHtml(exhibitorListModel.getExhibitorDescription()));
    }

    private void bind() {
        mDetailTextView = (MyTextView) findViewById(R.id.tv_detail);
        mExhibitorImageView = (ImageView) findViewById(R.id.iv_exhibitor);
    }

    private void toolbarSetup() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getToolbarTitle(getString(R.string.exhibitors)));
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

}
