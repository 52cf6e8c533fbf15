/*
 * Builds one cell per video for an AdapterView, showing the video's preview image through the
 * app's ImageLoader. Cells reuse the gallery photo layout with the play button overlay made
 * visible, which is the only visual difference from a photo cell.
 */
package com.zenmevio.android.bcgouting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zenmevio.android.bcgouting.R;
import com.zenmevio.android.bcgouting.imageloader.ImageLoader;
import com.zenmevio.android.bcgouting.model.VideoModel;

import java.util.ArrayList;

public class GalleryVideoAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<VideoModel> mVideoArrayList;
    private ImageLoader mImageLoader;

    public GalleryVideoAdapter(Context context, ArrayList<VideoModel> mVideoArrayList) {
        this.context = context;
        this.mVideoArrayList = mVideoArrayList;
        // A single loader is created per adapter and shared by every cell it builds.
        mImageLoader = new ImageLoader(context);
    }

    @Override
    public int getCount() {
        return mVideoArrayList.size();
    }

    @Override
    public Object getItem(int i) {
        // getItem returns null for every index, so callers must read videos from the list
        // directly.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // convertView is ignored and a new cell is inflated per call; passing viewGroup with false
        // applies its layout params without attaching the cell.
        View view = LayoutInflater.from(context).inflate(R.layout.gallery_recycler_item_layout, viewGroup, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.galleryRecyclerItemImageView);
        ImageView videoPlayButton = (ImageView) view.findViewById(R.id.videoPlayButton);
        String photo = mVideoArrayList.get(i).getVideoPreviewUrl();
        mImageLoader.DisplayImage(photo, imageView);
        videoPlayButton.setVisibility(View.VISIBLE);
        return view;
    }
}
