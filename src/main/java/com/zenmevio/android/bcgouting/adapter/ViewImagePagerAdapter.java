/*
 * Pages through a list of ImageModel photos, building each page as a bare ImageView that Picasso
 * fills from the model's photo name. Each page's view is also its key, which is why
 * isViewFromObject compares by identity and destroyItem removes the object directly.
 */
package com.zenmevio.android.bcgouting.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenmevio.android.bcgouting.R;
import com.zenmevio.android.bcgouting.model.ImageModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * One full-size photo a page. A null list gives no pages.
 */
public class ViewImagePagerAdapter extends PagerAdapter {
    private Context context;
    private ArrayList<ImageModel> mGalleryArrayList;

    public ViewImagePagerAdapter(Context context, ArrayList<ImageModel> mGalleryArrayList) {
        this.context = context;
        this.mGalleryArrayList = mGalleryArrayList;
    }

    @Override
    public int getCount() {
        // The pager never asks for a page at or past getCount, so a null list is never indexed.
        return mGalleryArrayList == null ? 0 : mGalleryArrayList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        // FIT_CENTER shows the whole photo, scaled to fit with its aspect ratio kept.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The placeholder shows until the load finishes.
        Picasso.with(context).load(mGalleryArrayList.get(position).getPhotoName())
                .placeholder(R.drawable.profile_pic).into(imageView);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
