/*
 * Adapts a list of dated groups into RecyclerView rows, each showing a formatted date header above
 * a column of event cards built in code. The holder only caches the container and header views,
 * while onBindViewHolder builds every card, spacer and click listener afresh on each bind. Tapping
 * a card's text area, its arrow column or the arrow image all open AgendaDetailActivity with the
 * chosen event and the same header string. The list given to the constructor is kept by reference
 * and read on every bind, click and count.
 */
package com.zenmevio.android.bcgouting.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmevio.android.bcgouting.R;
import com.zenmevio.android.bcgouting.activity.AgendaDetailActivity;
import com.zenmevio.android.bcgouting.model.CalenderModal;
import com.zenmevio.android.bcgouting.model.CalenderWithDateModal;
import com.zenmevio.android.bcgouting.utility.MyTextView;
import com.zenmevio.android.bcgouting.utility.NoScrollableTextView;
import com.zenmevio.android.bcgouting.utility.Utils;

import java.util.ArrayList;

public class CalenderRecyclerAdapter extends RecyclerView.Adapter<CalenderRecyclerAdapter.CalenderRecyclerViewHolder> {

    /**
     * The empty list set here is replaced by the constructor's argument, so getItemCount and
     * binding read whatever list the caller passed.
     */
    private ArrayList<CalenderWithDateModal> calenderModals = new ArrayList<>();
    /**
     * Used for color lookups and to start the detail activity from click listeners.
     */
    private Context mContext;

    public CalenderRecyclerAdapter(Context context, ArrayList<CalenderWithDateModal> calenderModals) {
        this.mContext = context;
        this.calenderModals = calenderModals;
    }

    /**
     * Looks up the two views once per inflated row so binding does not repeat findViewById.
     */
    class CalenderRecyclerViewHolder extends RecyclerView.ViewHolder {

        protected LinearLayout containerLayout;
        protected MyTextView dateText;

        public CalenderRecyclerViewHolder(View itemView) {
            super(itemView);
            containerLayout = (LinearLayout) itemView.findViewById(R.id.calenderRecyclerItemLayoutContainer);
            dateText = (MyTextView) itemView.findViewById(R.id.calenderDateTextView);

        }
    }

    /**
     * Inflates with attachToRoot false because RecyclerView attaches the item view itself.
     */
    @Override
    public CalenderRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = (LayoutInflater.from(parent.getContext()))
                .inflate(R.layout.calender_recycler_item_layout, parent, false);
        return new CalenderRecyclerViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CalenderRecyclerViewHolder holder, final int position) {
        // Five dp converted to pixels for the current density, reused as card padding and as the
        // title's top and bottom padding.
        int padding = (int) Utils.convertDpToPixel(5, holder.containerLayout.getContext());

        // Appends a midnight time so the Utils helpers get a full date-time string, then joins
        // month, comma, day, space and year; helpers returning "March", "5" and "2017" would give
        // "March, 5 2017". It is final because the click listeners capture it.
        final String calenderTimeStamp = Utils.getMonthFromString(calenderModals.get(position).getDate() + " 00:00:00")
                + ", " + Utils.getDateFromString(calenderModals.get(position).getDate() + " 00:00:00")
                + " " + Utils.getYearFromString(calenderModals.get(position).getDate() + " 00:00:00");

        holder.dateText.setText(calenderTimeStamp);
        // Column that holds every card for this date; its params object is also set on each card
        // row below.
        final LinearLayout layout = new LinearLayout(holder.containerLayout.getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 16);
        layout.setLayoutParams(params);
        layout.setOrientation(LinearLayout.VERTICAL);
        // One card per event in this group; an empty event list leaves the column empty under the
        // header.
        for (int i = 0; i < calenderModals.get(position).getCalenderModals().size(); i++) {
            // Weight 1 lets the text area take the width the arrow column leaves over.
            LinearLayout.LayoutParams topLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            LinearLayout topLinearLayout = new LinearLayout(holder.containerLayout.getContext());
            topLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
            topLinearLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.grayBackground));
            topLinearLayout.setLayoutParams(params);

            final LinearLayout linearLayout = new LinearLayout(holder.containerLayout.getContext());
            linearLayout.setLayoutParams(topLayoutParams);
            linearLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.grayBackground));
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setPadding(padding, padding, padding, padding);
            TextView title = new MyTextView(holder.containerLayout.getContext());
            title.setText(calenderModals.get(position).getCalenderModals().get(i).getTitle());
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
            title.setTextColor(ContextCompat.getColor(mContext, R.color.black));
            title.setTypeface(null, Typeface.BOLD);
            title.setPadding(0, padding, 0, padding);
            TextView description = new MyTextView(holder.containerLayout.getContext());
            // Limits the description to three lines ending in an ellipsis, with the view scrolled
            // to its top.
            description.setMaxLines(3);
            description.scrollTo(0, 0);
            description.setOnTouchListener(new NoScrollableTextView());
            description.setLinkTextColor(ContextCompat.getColor(mContext, R.color.blue));
            description.setTextColor(ContextCompat.getColor(mContext, R.color.black));
            description.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
            description.setEllipsize(TextUtils.TruncateAt.END);
            // Renders the description's HTML markup first, then Linkify marks web, email, phone
            // and map text as links on the resulting text.
            description.setText(Html.fromHtml(calenderModals.get(position).getCalenderModals().get(i).getDescription()));
            Linkify.addLinks(description, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS | Linkify.MAP_ADDRESSES);

            // Shows the event's start and end time joined by " to ".
            TextView startTime = new MyTextView(holder.containerLayout.getContext());
            startTime.setText(calenderModals.get(position).getCalenderModals().get(i).getStarttime() + " to "
                    + calenderModals.get(position).getCalenderModals().get(i).getEndtime());
            startTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
            startTime.setTextColor(ContextCompat.getColor(mContext, R.color.black));

            TextView location = new MyTextView(holder.containerLayout.getContext());
            location.setText(calenderModals.get(position).getCalenderModals().get(i).getLocation());
            location.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
            location.setTextColor(ContextCompat.getColor(mContext, R.color.black));

            TextView dressCode = new MyTextView(holder.containerLayout.getContext());
            dressCode.setText(calenderModals.get(position).getCalenderModals().get(i).getDressCode());
            dressCode.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
            dressCode.setTextColor(ContextCompat.getColor(mContext, R.color.black));


            // The title is added only when it is non-blank after trimming; the other four fields
            // are always added, even when empty.
            if (!TextUtils.isEmpty(title.getText().toString().trim())) linearLayout.addView(title);
            linearLayout.addView(description);
            linearLayout.addView(startTime);
            linearLayout.addView(location);
            linearLayout.addView(dressCode);

            // Stores the event index on the view because the loop variable i is not effectively
            // final and cannot be captured by the anonymous listeners.
            linearLayout.setTag(i);


            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads back the Integer tag set above to find which event in this date group
                    // was tapped.
                    int subIndex = (int) v.getTag();
                    CalenderModal calenderModal = calenderModals.get(position).getCalenderModal(subIndex);
                    Intent intent = new Intent(mContext, AgendaDetailActivity.class);
                    intent.putExtra("calendar_model", calenderModal);
                    intent.putExtra("time_stamp", calenderTimeStamp);
                    mContext.startActivity(intent);
                }
            });


            // Arrow column wraps its width, fills the card height and centers the arrow vertically
            // and horizontally.
            LinearLayout imgLinearLayout = new LinearLayout(holder.containerLayout.getContext());
            imgLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
            imgLinearLayout.setGravity(Gravity.CENTER);
            imgLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Takes the index from the sibling text area's tag, so it opens the same event
                    // as tapping the text.
                    CalenderModal calenderModal = calenderModals.get(position).getCalenderModal((Integer) linearLayout.getTag());
                    Intent intent = new Intent(mContext, AgendaDetailActivity.class);
                    intent.putExtra("calendar_model", calenderModal);
                    intent.putExtra("time_stamp", calenderTimeStamp);
                    mContext.startActivity(intent);
                }
            });
            ImageView imageView = new ImageView(holder.containerLayout.getContext());
            // LinearLayout params take pixels, so the arrow is 60 by 60 pixels and its on-screen
            // size varies with density.
            LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(60, 60);
            imageView.setLayoutParams(imgParams);
            imageView.setImageResource(R.drawable.next);

            // The image has its own listener with the same action, so a tap on the arrow itself
            // also opens the detail screen.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CalenderModal calenderModal = calenderModals.get(position).getCalenderModal((Integer) linearLayout.getTag());
                    Intent intent = new Intent(mContext, AgendaDetailActivity.class);
                    intent.putExtra("calendar_model", calenderModal);
                    intent.putExtra("time_stamp", calenderTimeStamp);
                    mContext.startActivity(intent);
                }
            });
            imgLinearLayout.addView(imageView);

            topLinearLayout.addView(linearLayout);
            topLinearLayout.addView(imgLinearLayout);

            // Five dp spacer placed between consecutive cards.
            View view = new View(holder.containerLayout.getContext());
            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) Utils.convertDpToPixel(5, holder.containerLayout.getContext())));

            layout.addView(topLinearLayout);
            // Skips the spacer after the last card, so n cards get n minus 1 spacers.
            if (i != calenderModals.get(position).getCalenderModals().size() - 1) layout.addView(view);
        }
        // Clears views from the holder's previous binding before adding the new column, so a
        // recycled row does not keep another date's cards.
        holder.containerLayout.removeAllViews();
        holder.containerLayout.addView(layout);

    }


    @Override
    public int getItemCount() {
        // Counts date groups, not events, since each row holds all events for one date.
        return calenderModals.size();
    }
}
