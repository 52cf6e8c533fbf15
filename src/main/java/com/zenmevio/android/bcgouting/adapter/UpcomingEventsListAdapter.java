/*
 * Shows upcoming events as cards with a category title, event title, date and time range, and a
 * photo. Tapping a card opens the event details screen for that event's id. Each bind stores the
 * row index in the card's tag, and the click listener, created once per holder, reads it back at
 * click time.
 */
package com.zenmevio.android.bcgouting.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenmevio.android.bcgouting.R;
import com.zenmevio.android.bcgouting.activity.EventDetailsActivity;
import com.zenmevio.android.bcgouting.model.EventListModel;
import com.zenmevio.android.bcgouting.utility.MyTextView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class UpcomingEventsListAdapter extends RecyclerView.Adapter<UpcomingEventsListAdapter.ViewHolder> {
    Context context;
    ArrayList<EventListModel> listEventsArrayList;
    private int mPosition;

    public UpcomingEventsListAdapter(Context context, ArrayList<EventListModel> listEventsArrayList) {
        this.context = context;
        this.listEventsArrayList = listEventsArrayList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.upcomingevent_list_cardview_layout, viewGroup, false);
        return new ViewHolder(v);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onBindViewHolder(ViewHolder holder, int i) {
        mPosition = i;
        holder.mCardView.setTag(i);//store position in tag to query position from view holder
        holder.mEventTitle.setText(listEventsArrayList.get(i).getCatName() +" Event");
        // Prefixing "" turns the title into a string, so a null title would show as the text
        // "null".
        holder.mEventDescription.setText(""+listEventsArrayList.get(i).getTitle());
        // The line reads as date, start and end joined by text, such as "12 Mar at 10:00 to
        // 12:00".
        holder.mEventDate.setText(listEventsArrayList.get(i).getEventDate()+" at "+listEventsArrayList.get(i).getStartTime()
        + " to "+listEventsArrayList.get(i).getEndTime());

        String photo=listEventsArrayList.get(i).getPhotoId();
        // A null or empty photo id loads the bundled drawable instead of a URL. The same drawable
        // serves as the placeholder in both cases.
        if(TextUtils.isEmpty(photo)){
            Picasso.with(context)
                    .load(R.drawable.example)
                    .placeholder(R.drawable.example)
                    .into(holder.mImageView);
        } else {
            Picasso.with(context)
                    .load(photo)
                    .placeholder(R.drawable.example)
                    .into(holder.mImageView);
        }

        }


    @Override
    public int getItemCount() {
        return listEventsArrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        protected final CardView mCardView;
        protected final MyTextView mEventTitle,mEventDescription,mEventDate;
        protected final ImageView mImageView;

        ViewHolder(View v) {
            super(v);
            mCardView = (CardView) v.findViewById(R.id.card_view);
            mEventTitle=(MyTextView)v.findViewById(R.id.event_title);
            mEventDescription=(MyTextView)v.findViewById(R.id.event_description);
            mEventDate=(MyTextView)v.findViewById(R.id.event_date);
            mImageView=(ImageView)v.findViewById(R.id.background_imageview);
            // The listener is attached once when the holder is created, so it reads the position
            // from the tag on each click rather than capturing it.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag holds the index from the last bind of this holder. It is used to
                    // look up the event id passed as the "event_id" extra.
                    int clickedPosition = (Integer) mCardView.getTag();
                    Intent intent=new Intent(context,EventDetailsActivity.class);
                    intent.putExtra("event_id",listEventsArrayList.get(clickedPosition).getEventId());
                    context.startActivity(intent);


                }
            });
        }
    }
}
