/*
 * Shows a swipeable pager over a list of ImageModel items passed in the intent, opening at the
 * index in the "position" extra (0 if that extra is absent). Both Back and the Up arrow simply
 * finish the activity.
 */
package com.zenmevio.android.bcgouting.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.zenmevio.android.bcgouting.R;
import com.zenmevio.android.bcgouting.adapter.ViewImagePagerAdapter;
import com.zenmevio.android.bcgouting.model.ImageModel;

import java.util.ArrayList;

public class GalleryDetailViewActivity extends BaseActivity {

    Context context;
    private ArrayList<ImageModel> mGalleryArrayList;
    Toolbar toolbar;
    private int position;
    ViewImagePagerAdapter viewImagePagerAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_detail_view);
        context=getApplicationContext();
        bind();
        toolbarSetup();
        Intent intent=getIntent();
        // The list arrives as a Serializable extra under "mGalleryArrayList" and is cast without a
        // check; the adapter receives it as is.
        mGalleryArrayList= (ArrayList<ImageModel>) intent.getSerializableExtra("mGalleryArrayList");
        // This is the index tapped on the previous screen; ViewPager clamps a value outside the
        // list to the nearest valid page.
        position=intent.getIntExtra("position",0);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager_popupimageview);
        viewImagePagerAdapter = new ViewImagePagerAdapter(this, mGalleryArrayList);
        viewPager.setAdapter(viewImagePagerAdapter);
        // This must follow setAdapter, since a pager with no adapter has no pages to move to.
        viewPager.setCurrentItem(position);
    }

    public void bind() {

    }

    private void toolbarSetup() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getToolbarTitle("Gallery"));
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()){
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * Calls finish directly instead of the inherited back handling, which closes only this screen.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

}
