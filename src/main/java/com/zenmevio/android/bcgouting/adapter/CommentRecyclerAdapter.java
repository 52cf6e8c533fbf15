/*
 * Binds comment models to recycler rows showing the author's photo, name, text and relative age,
 * and lets the signed-in author delete their own comments. A tap on a row's delete icon opens a
 * confirmation dialog, which posts the comment id through the app's shared Volley queue. On a
 * success code the comment is removed from the list, the view is notified and a local broadcast
 * announces the change. The context captured when a view holder is created is later used for
 * preferences and that broadcast, so deletion relies on rows having been inflated first.
 */
package com.zenmevio.android.bcgouting.adapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenmevio.android.bcgouting.R;
import com.zenmevio.android.bcgouting.app.AppController;
import com.zenmevio.android.bcgouting.model.CommentModel;
import com.zenmevio.android.bcgouting.utility.Constants;
import com.zenmevio.android.bcgouting.utility.MyTextView;
import com.zenmevio.android.bcgouting.utility.OMPreference;
import com.zenmevio.android.bcgouting.utility.Utils;
import com.zenmevio.android.bcgouting.views.CircularImageView;
import com.zenmevio.android.bcgouting.volley.CustomRequest;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentRecyclerAdapter extends RecyclerView.Adapter<CommentRecyclerAdapter.CommentRecyclerViewHolder> implements Constants {

    private ArrayList<CommentModel> mCommentArrayList = new ArrayList<CommentModel>();
    /**
     * Static, so the highlighted position is shared by every instance of this adapter; -1 selects
     * no row because no bound position equals it.
     */
    private static int selectedItem = -1;
    /**
     * Set from the parent in onCreateViewHolder and reused by deletePost and sendBroadcastCount,
     * which have no view of their own to take a context from.
     */
    private Context mContext;

    public CommentRecyclerAdapter(ArrayList<CommentModel> mCommentArrayList) {
        // The caller's list is kept by reference, so removals made in deletePost also change the
        // list the caller holds.
        this.mCommentArrayList = mCommentArrayList;
        chatterPosition = chatterPosition;
    }

    public void setSelectedItem(int position) {
        // Only records the position; a row picks it up the next time it is bound, since nothing
        // here notifies the view.
        selectedItem = position;
    }

    private int chatterPosition;

    @Override
    public CommentRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_list_item_layout, parent, false);
        return new CommentRecyclerViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(CommentRecyclerViewHolder holder, int position) {
        String userPhoto = mCommentArrayList.get(position).getUser_pic();

        // A null or empty photo URL loads the bundled profile picture; otherwise the URL is loaded
        // with that same picture as placeholder.
        if (TextUtils.isEmpty(userPhoto))
        {
            Picasso.with(holder.userImageView.getContext()).load(R.drawable.profile_pic)
                    .placeholder(R.drawable.profile_pic).into(holder.userImageView);
        }
        else
        {
            Picasso.with(holder.userImageView.getContext()).load(userPhoto).placeholder(R.drawable.profile_pic)
                    .into(holder.userImageView);
        }

        // Only the author of a comment may delete it
        if (mCommentArrayList.get(position).getUser_id().trim().equals(OMPreference.getStringPreference(holder
                .commentDeleteImageView.getContext(), "id").trim()))
        {
            // Both ids are trimmed before comparing, so whitespace around either the comment's
            // user id or the stored "id" preference does not hide the icon.
            holder.commentDeleteImageView.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.commentDeleteImageView.setVisibility(View.GONE);
        }
        // The highlight is refreshed only by rebinding; a row is selected when its position equals
        // the shared selectedItem.
        holder.itemView.setSelected(selectedItem == position);
        holder.userNameTextView.setText("" + mCommentArrayList.get(position).getUser_name());
        holder.postCommentTextView.setText("" + mCommentArrayList.get(position).getBody());
        // Stored so the delete listener set up in the holder's constructor knows which list index
        // the row currently shows; it is overwritten on every bind.
        holder.position = position;
        String date = mCommentArrayList.get(position).getCreation_date();
        // The returned value is treated as a duration in milliseconds and cut into whole seconds,
        // minutes, hours and days by integer division.
        long result = Utils.getDateTimeMillisFromString(date);
        long sec = result / 1000;
        long min = sec / 60;
        long hours = min / 60;
        long days = hours / 24;
        // Show the largest non-zero unit
        if (days == 0)
        {
            // With days at zero, hours is below 24, so the modulo leaves it unchanged, and when
            // hours is zero minutes are below 60. For 2,700,000 ms: sec 2700, min 45, hours 0,
            // giving "45 minutes ago"; for 5,400,000 ms hours is 1, giving "1 hours ago".
            if (hours % 24 == 0) {
                if (min % 60 == 0) {
                    holder.timeAgoTextView.setText(sec % 60+" seconds ago");
                } else {
                    holder.timeAgoTextView.setText(min % 60+" minutes ago");
                }
            } else {
                holder.timeAgoTextView.setText(hours % 24+" hours ago");
            }
        } else {
            // For 90,000,000 ms: hours 25, days 1, giving "1 days ago"; the unit word is never
            // made singular.
            holder.timeAgoTextView.setText(days+" days ago");
        }
    }

    @Override
    public int getItemCount() {
        return mCommentArrayList.size();
    }

    /**
     * Holds one row's views and the position it was last bound to; its delete listener is attached
     * once and reads that position at click time.
     */
    class CommentRecyclerViewHolder extends RecyclerView.ViewHolder {


        protected CircularImageView userImageView;
        protected ImageView commentDeleteImageView;
        protected MyTextView userNameTextView, timeAgoTextView, postCommentTextView;
        protected int position;

        public CommentRecyclerViewHolder(final View itemView) {
            super(itemView);
            userImageView = (CircularImageView) itemView.findViewById(R.id.commentUserPicImageView);
            commentDeleteImageView = (ImageView) itemView.findViewById(R.id.commentPostDeleteImageView);
            userNameTextView = (MyTextView) itemView.findViewById(R.id.commentUserNameTextView);
            timeAgoTextView = (MyTextView) itemView.findViewById(R.id.commentTimeAgoTextView);
            postCommentTextView = (MyTextView) itemView.findViewById(R.id.commentTextView);

            commentDeleteImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position field is read when the icon is tapped, so a recycled holder
                    // acts on the row it currently shows.
                    showDeleteConfirm(view.getContext(), position);

                }
            });

        }



    }

    /**
     * Shows a non-cancelable progress dialog, then posts the comment id; the response and error
     * listeners each dismiss the dialog first.
     */
    private void deletePost(final Context context, final int pos) {
        final ProgressDialog pDialog;
        pDialog = new ProgressDialog(context);
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);
        pDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("comment_id", mCommentArrayList.get(pos).getComment_id());

        CustomRequest request = new CustomRequest(Request.Method.POST, "https://outing.example/api/comments/drop",
                params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (pDialog != null) {
                    pDialog.dismiss();
                }
                try {
                    // Success requires response_code to equal the string "1". Any other value
                    // leaves the list untouched and shows no message. A missing key raises
                    // JSONException and shows the failure toast.
                    if (response.get("response_code").equals("1")) {
                        mCommentArrayList.remove(pos);
                        notifyItemRemoved(pos);
                        // The full rebind after the removal refreshes every holder's stored
                        // position, since indices after pos have shifted down by one.
                        notifyDataSetChanged();
                        Toast.makeText(context, "Comment deleted", Toast.LENGTH_SHORT).show();
                        // This local pos shadows the parameter: it holds the "position" int
                        // preference, not the removed row, and is the value the broadcast carries.
                        int pos = OMPreference.getIntPreference(mContext, "position");
                        sendBroadcastCount(null, pos);
                    }
                } catch (JSONException e) {
                    Toast.makeText(context, "Comment not deleted, please try again", Toast.LENGTH_SHORT).show();
                }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (pDialog != null) {
                    pDialog.dismiss();
                }
                Toast.makeText(context, "Comment not deleted, please try again", Toast.LENGTH_SHORT).show();
            }
        });
        // Volley policy with a 50,000 ms timeout, zero retries and backoff multiplier 1, so a slow
        // server gives one error callback rather than a repeated delete.
        request.setRetryPolicy(new DefaultRetryPolicy(50000, 0, 1));
        AppController.getInstance().addToRequestQueue(request, "remove_comment");
    }

    /**
     * Deletion runs only from the YES button; NO only dismisses, leaving the list unchanged.
     */
    private void showDeleteConfirm(final Context context, final int position) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

        alertDialog.setTitle("Delete Confirmation");

        alertDialog.setMessage("Sure to delete this post");

        alertDialog.setIcon(R.drawable.ic_action_discard);

        alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                deletePost(context, position);

                dialog.dismiss();
            }
        });
        alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        });
        alertDialog.create();
        alertDialog.create().show();
    }

    /**
     * Sent through LocalBroadcastManager, so only receivers inside this app that are registered
     * for "custom-event-name" get it. addRemoveComment is always 1 here, and comment_text carries
     * the given model, which is null when called from deletePost.
     */
    private void sendBroadcastCount(CommentModel commentModel, int pos) {
        Intent intent = new Intent("custom-event-name");
                intent.putExtra("addRemoveComment", 1);
            intent.putExtra("position", pos);
            intent.putExtra("comment_text", commentModel);

        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }
}
