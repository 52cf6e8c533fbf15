/*
 * Shows notification records as cards in a RecyclerView and turns a tap on a card into a
 * read-status POST plus an action chosen by notification type. Each ViewHolder's click listener is
 * set once, in its constructor, and reads the holder's position field, which onBindViewHolder
 * updates on every bind. When a tapped item is unread (status "0"), readNotifications queues a
 * network request without waiting for it, and setClickOnNotification then runs at once. The item's
 * local status is not changed here, so the same tap still sees it as unread.
 */
package com.zenmevio.android.bcgouting.adapter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenmevio.android.bcgouting.R;
import com.zenmevio.android.bcgouting.app.AppController;
import com.zenmevio.android.bcgouting.model.NotificationModel;
import com.zenmevio.android.bcgouting.receiver.NotificationActionReceiver;
import com.zenmevio.android.bcgouting.utility.MappingActivity;
import com.zenmevio.android.bcgouting.utility.MyTextView;
import com.zenmevio.android.bcgouting.utility.Utils;
import com.zenmevio.android.bcgouting.volley.CustomRequest;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class NotificationListAdapter extends RecyclerView.Adapter<NotificationListAdapter.ViewHolder> {
    private Context mContext;
    private ArrayList<NotificationModel> mNotificationArrayList;

    /**
     * Keeps the caller's list by reference, so items are read from it at bind time and at click
     * time; getItemCount calls size on it, so it must not be null.
     */
    public NotificationListAdapter(Context context, ArrayList<NotificationModel> notificationArrayList) {
        this.mContext = context;
        this.mNotificationArrayList = notificationArrayList;

    }


    // Create new views (invoked by the layout manager)
    @Override
    public NotificationListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_list_item, parent, false);


        return new NotificationListAdapter.ViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        holder.position = position;


        holder.mCardView.setTag(position);
        holder.title.setText(mNotificationArrayList.get(position).getTitle());
        // The message is parsed as HTML; prefixing "" turns a null message into the literal text
        // "null" rather than passing null to fromHtml.
        holder.desc.setText(Html.fromHtml("" + mNotificationArrayList.get(position).getMessage()));
        // Every title is bold, read or unread; only the card background below depends on status.
        holder.title.setTypeface(null, Typeface.BOLD);

        // unread notifications ("0") get a highlighted background
        if (mNotificationArrayList.get(position).getStatus().equals("0")) {
            // Text is black in both branches; the status only picks the card colour,
            // colorPrimaryDark for unread and white otherwise.
            holder.title.setTextColor(ContextCompat.getColor(mContext, R.color.black));
            holder.desc.setTextColor(ContextCompat.getColor(mContext, R.color.black));
            holder.mCardView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorPrimaryDark));
        } else {
            holder.title.setTextColor(ContextCompat.getColor(mContext, R.color.black));
            holder.desc.setTextColor(ContextCompat.getColor(mContext, R.color.black));
            holder.mCardView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
        }


    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mNotificationArrayList.size();
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public class ViewHolder extends RecyclerView.ViewHolder {
        protected final CardView mCardView;
        protected final MyTextView title, desc;
        /**
         * Defaults to 0 until the first bind; because the click listener reads this field when
         * tapped, a recycled holder acts on the item it currently shows rather than the one it was
         * created for.
         */
        protected int position = 0;


        ViewHolder(View v) {
            super(v);

            mCardView = (CardView) v.findViewById(R.id.card_view);
            title = (MyTextView) v.findViewById(R.id.tvTitle);
            desc = (MyTextView) v.findViewById(R.id.tvDesc);

            mCardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The read request is only sent for unread items, and it is sent before the
                    // tap is handled, but its reply arrives later and does not affect what happens
                    // next.
                    if (mNotificationArrayList.get(position).getStatus().equals("0")) {
                        readNotifications(position);
                    }
                    setClickOnNotification(position);
                }
            });
        }
    }

    /**
     * Dispatches on the notification type, ignoring case. "poll" opens Polling, "attendance" is
     * handled by broadcast, and every other type opens Chatter. For the screen-opening types,
     * mContext must be an Activity, because it is cast in order to finish it.
     */
    private void setClickOnNotification(int position) {

        // Type names are matched ignoring case, so "Poll" and "POLL" also open the Polling screen.
        if (mNotificationArrayList.get(position).getType().equalsIgnoreCase("poll")) {
            Bundle extras = new Bundle();
            extras.putString("title", "Polling");
            extras.putInt("screenType", MappingActivity.Polling);
            Utils.navigateScreen(mContext, MappingActivity.Polling, extras);
            ((Activity) mContext).finish();
        } else if (mNotificationArrayList.get(position).getType().equalsIgnoreCase("attendance")) {
            // Because the status is still "0" right after a first tap, an unread attendance
            // notification is broadcast with its id and resource id under the action "Attend";
            // tapping the same item again repeats the broadcast, since nothing here marks it as
            // read.
            if (mNotificationArrayList.get(position).getStatus().equals("0")) {
                Intent resultIntent = new Intent(mContext, NotificationActionReceiver.class);
                resultIntent.putExtra("notificationId", mNotificationArrayList.get(position).getId());
                resultIntent.putExtra("resource_id", mNotificationArrayList.get(position).getResource_id());

                resultIntent.setAction("Attend");
                mContext.sendBroadcast(resultIntent);

            } else {
                // Shown for attendance items whose status is anything other than "0".
                Toast.makeText(mContext, "Your attendance has already marked", Toast.LENGTH_SHORT).show();
            }
        } else {
            Bundle extras = new Bundle();
            extras.putString("title", "Chatter");
            extras.putInt("screenType", MappingActivity.Chatter);
            Utils.navigateScreen(mContext, MappingActivity.Chatter, extras);
            ((Activity) mContext).finish();
        }
    }

    /**
     * Posts the item's id to mark it read; both the success and error handlers leave the list and
     * views as they are, whatever the server returns.
     */
    public void readNotifications(int position) {

        HashMap<String, String> params = new HashMap<>();
        params.put("notification_id", mNotificationArrayList.get(position).getId());

        CustomRequest jsonObjReq = new CustomRequest(Request.Method.POST,
                "https://events.example/api/readnotifications", params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.optString("response_code").equals("1")) {


                            } else {


                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        // 50000 ms timeout with 0 retries, so a request that times out or fails is not sent again,
        // and the backoff multiplier has no effect.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq, "getNotifications");

    }

}
