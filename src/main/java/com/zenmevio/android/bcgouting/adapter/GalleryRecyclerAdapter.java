/*
 * Shows photos in a RecyclerView where each item is a string map. Only the map's "photo_name"
 * entry is read, and it is loaded with Picasso into the row's image view.
 */
package com.zenmevio.android.bcgouting.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenmevio.android.bcgouting.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class GalleryRecyclerAdapter extends RecyclerView.Adapter<GalleryRecyclerAdapter.GalleryRecyclerViewHolder> {

    private ArrayList<HashMap<String, String>> mGalleryArrayList;

    public GalleryRecyclerAdapter(ArrayList<HashMap<String, String>> mGalleryArrayList) {
        // Kept by reference, so any change to the list must be followed by a notify call from its
        // owner before rows reflect it.
        this.mGalleryArrayList = mGalleryArrayList;
    }

    @Override
    public GalleryRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_recycler_item_layout, parent, false);
        return new GalleryRecyclerViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(GalleryRecyclerViewHolder holder, int position) {
        // A map without "photo_name" returns null, which TextUtils.isEmpty treats as empty, so
        // that row shows the bundled profile picture instead of failing.
        String photo=mGalleryArrayList.get(position).get("photo_name");
        if (TextUtils.isEmpty(photo)){
            Picasso.with(holder.photo.getContext()).load(R.drawable.profile_pic).placeholder(R.drawable.profile_pic).into(holder.photo);
        }else
        {
            Picasso.with(holder.photo.getContext()).load(photo).placeholder(R.drawable.profile_pic).into(holder.photo);
        }
    }

    @Override
    public int getItemCount() {
        return mGalleryArrayList.size();
    }

    /**
     * Looks up the image view once per holder, so each bind only starts a load into it.
     */
    class GalleryRecyclerViewHolder extends RecyclerView.ViewHolder {
        private ImageView photo;

        public GalleryRecyclerViewHolder(View itemView) {
            super(itemView);
            photo =(ImageView) itemView.findViewById(R.id.galleryRecyclerItemImageView);
        }
    }
}
