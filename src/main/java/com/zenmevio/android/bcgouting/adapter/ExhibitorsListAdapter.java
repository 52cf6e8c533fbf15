/*
 * Fills an adapter view with one image per exhibitor. Each exhibitor's photo is loaded with
 * Picasso, or a bundled profile picture is used when the photo id is null or empty.
 */
package com.zenmevio.android.bcgouting.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zenmevio.android.bcgouting.R;
import com.zenmevio.android.bcgouting.model.ExhibitorListModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ExhibitorsListAdapter extends BaseAdapter {
	LayoutInflater inflater;
	ArrayList<ExhibitorListModel>exhibitorListModels=new ArrayList<ExhibitorListModel>();
	Context context;

	public ExhibitorsListAdapter(Context con,ArrayList<ExhibitorListModel> eList) {
		this.context=con;
		this.exhibitorListModels=eList;
		
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		// Writes the size to standard output on every call before returning it.
		System.out.println("size=="+exhibitorListModels.size());
		
		return exhibitorListModels.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the model, so callers of getItem receive an Integer
		// index.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on each call and convertView is never reused, so this Holder lives
		// only for the one call.
		final Holder holder = new Holder();

		View rowView;

		rowView = inflater.inflate(R.layout.exhibitors_list_items, null);
		holder.img =(ImageView) rowView.findViewById(R.id.grid_imageview);
		String photo=exhibitorListModels.get(position).getPhotoId();
		if (TextUtils.isEmpty(photo)){
			Picasso.with(context).load(R.drawable.profile_pic).placeholder(R.drawable.profile_pic).into(holder.img);
		}else
		{
			// A non-empty photo id is handed to Picasso as the image address, with the profile
			// picture shown until it loads.
			Picasso.with(context).load(photo).placeholder(R.drawable.profile_pic).into(holder.img);
		}
		return rowView;
	}

	public class Holder {
		ImageView img;

	}
}
