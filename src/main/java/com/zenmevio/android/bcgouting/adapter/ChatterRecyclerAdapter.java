/*
 * Shows a list of chatter posts as RecyclerView rows, all built from one layout, with the poster's
 * picture, the post or event image, the poster's name, the elapsed time, like and comment counts,
 * and any attached comment. Each view holder remembers the position it was last bound to, and its
 * click listeners read the shared list at that index. They like or unlike through POST requests,
 * open the comment screen, share the text, or ask before deleting. Like and unlike replies update
 * the row's icon and count text and write the new state back into the list, so a later rebind
 * shows the same values. A confirmed delete removes the entry from the list and notifies the
 * adapter.
 */
package com.zenmevio.android.bcgouting.adapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenmevio.android.bcgouting.R;
import com.zenmevio.android.bcgouting.activity.ChatterCommentActivity;
import com.zenmevio.android.bcgouting.app.AppController;
import com.zenmevio.android.bcgouting.callback.ChatterPollCallback;
import com.zenmevio.android.bcgouting.callback.CommentUpdatedCallback;
import com.zenmevio.android.bcgouting.model.ChatterPostModal;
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

public class ChatterRecyclerAdapter extends RecyclerView.Adapter<ChatterRecyclerAdapter.ChatterRecyclerViewHolder> implements Constants {

    /**
     * The constructor, which is the only one, always replaces this empty list with its argument.
     * Entries are read by position and changed in place by like, unlike and delete.
     */
    private ArrayList<ChatterPostModal> chatterPostModalArrayList = new ArrayList<ChatterPostModal>();
    /**
     * Used to build the progress dialogs in getLike and unLike.
     */
    private Context context;
    /**
     * Optional. It is checked for null before each use, so a row still works when no callback is
     * set.
     */
    private CommentUpdatedCallback commentUpdatedCallback;
    /**
     * Optional like the comment callback, and only called for poll posts.
     */
    private ChatterPollCallback chatterPollCallback;

    /**
     * Keeps the caller's list object itself, not a copy, so the caller and this adapter see each
     * other's changes to it.
     */
    public ChatterRecyclerAdapter(ArrayList<ChatterPostModal> chatterPostModalArrayList, Context context) {
        this.chatterPostModalArrayList = chatterPostModalArrayList;
        this.context = context;
    }

    public void setCommentUpdatedCallback(CommentUpdatedCallback commentUpdatedCallback) {
        this.commentUpdatedCallback = commentUpdatedCallback;
    }

    public void setChatterPollCallback(ChatterPollCallback chatterPollCallback) {
        this.chatterPollCallback = chatterPollCallback;
    }

    /**
     * There is only one row type, so viewType is ignored. attachToRoot is false because the
     * RecyclerView adds the row itself.
     */
    @Override
    public ChatterRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //Inflating the layout
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.event_post_layout, parent, false);
        //Creating ViewHolder and passing the object of type view
        return new ChatterRecyclerViewHolder(view);
    }

    /**
     * Sets every view on each bind, because a recycled holder still shows the previous post's
     * images, visibility and text.
     */
    @Override
    public void onBindViewHolder(ChatterRecyclerViewHolder holder, int position) {

        String userImagePath = chatterPostModalArrayList.get(position).getUser_pic();
        if (TextUtils.isEmpty(userImagePath)) {
            // An empty picture path loads the bundled profile drawable. Otherwise the URL loads
            // with that drawable as a placeholder until it arrives.
            Picasso.with(holder.userImageView.getContext())
                    .load(R.drawable.profile_pic)
                    .placeholder(R.drawable.profile_pic)
                    .into(holder.userImageView);
        } else {
            Picasso.with(holder.userImageView.getContext())
                    .load(userImagePath)
                    .placeholder(R.drawable.profile_pic)
                    .into(holder.userImageView);
        }
        // The photo id is loaded as the post image path, with the same empty-path fallback as the
        // user picture.
        String eventImagePath = chatterPostModalArrayList.get(position).getPhoto_id();
        if (TextUtils.isEmpty(eventImagePath)) {
            Picasso.with(holder.postImageView.getContext())
                    .load(R.drawable.profile_pic)
                    .placeholder(R.drawable.profile_pic)
                    .into(holder.postImageView);
        } else {
            Picasso.with(holder.postImageView.getContext())
                    .load(eventImagePath)
                    .placeholder(R.drawable.profile_pic)
                    .into(holder.postImageView);
        }
        holder.userNameTextView.setText(Utils.transformUserName(chatterPostModalArrayList.get(position).getUser_name()) + " shared a post ");
        // The listeners are attached once in the holder's constructor and read this field when
        // clicked, so they act on whichever post the recycled row shows now.
        holder.position = position;

        // The delete icon appears only when the post's user id equals the stored "id" preference,
        // with both sides trimmed.
        if (chatterPostModalArrayList.get(position).getUser_id().trim().equals(
                OMPreference.getStringPreference(holder.postDeleteImageView.getContext(), "id").trim())) {
            holder.postDeleteImageView.setVisibility(View.VISIBLE);
        } else {
            holder.postDeleteImageView.setVisibility(View.GONE);
        }

        // The parsed value is treated as a span in milliseconds and split into seconds, minutes,
        // hours and days. The largest nonzero unit is shown.
        String date = chatterPostModalArrayList.get(position).getCreation_date();
        long time = Utils.getDateTimeMillisFromString(date);
        time = time / 1000;
        long minute = time / 60;
        long hour = minute / 60;
        long day = hour / 24;
        // Worked example: 5,400,000 gives 5400 s, 90 min, 1 h and 0 days, so hour % 24 is 1 and
        // the row reads "1 hours ago". 45,000 gives 0 minutes, so it reads "45 seconds ago".
        // 90,000,000 gives 25 h, which is 1 day, so it reads "1 days ago".
        if (day == 0) {
            if (hour % 24 == 0) {
                if (minute % 60 == 0) {
                    holder.timeAgoTextView.setText(time % 60 + " seconds ago");
                } else {
                    holder.timeAgoTextView.setText(minute % 60 + " minutes ago");
                }
            } else {
                holder.timeAgoTextView.setText(hour % 24 + " hours ago");
            }
        } else {
            holder.timeAgoTextView.setText(day + " days ago");
        }

        // The "(n)" format matters: getLike and unLike read the count back from the text between
        // "(" and ")".
        holder.likeCountTextView.setText("(" + chatterPostModalArrayList.get(position).getLike_count() + ")");
        holder.commentCountTextView.setText("(" + chatterPostModalArrayList.get(position).getComment_count() + ")");

        // is_liked must hold an integer string, because Integer.parseInt throws on anything else.
        // Any value above 0 shows the filled like icon.
        if (Integer.parseInt(chatterPostModalArrayList.get(position).getIs_liked()) > 0) {
            holder.likeImageView.setImageResource(R.drawable.like);
        } else {
            holder.likeImageView.setImageResource(R.drawable.like_small);
        }

        //Setting text over the layout
        if (chatterPostModalArrayList.get(position).getPhoto_id().equals("null")) {
            // A photo id equal to the literal text "null" marks a text-only post. The image area
            // is hidden and the text area is shown.
            holder.eventPostLayout.setVisibility(View.GONE);
            holder.userPostLayout.setVisibility(View.VISIBLE);
            // A poll always gets the bold vote header before its body. Otherwise the body is shown
            // when there is no description, and the description in every other case.
            if(chatterPostModalArrayList.get(position).getType().equals("poll")) {
                // TextUtils.concat keeps the bold span from the HTML header while it appends the
                // plain body.
                holder.userPostTextView.setText(TextUtils.concat(Html.fromHtml("<b>Vote for this poll</b><br>"), chatterPostModalArrayList.get(position).getBody()));
            } else if (TextUtils.isEmpty(chatterPostModalArrayList.get(position).getDescription())) {
                holder.userPostTextView.setText(chatterPostModalArrayList.get(position).getBody());
            } else {
                holder.userPostTextView.setText(chatterPostModalArrayList.get(position).getDescription());
            }
        } else {
            // A post with a photo always shows the image area. Its text area appears only when
            // there is a description, which is trimmed.
            holder.eventPostLayout.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(chatterPostModalArrayList.get(position).getDescription())) {
                holder.userPostLayout.setVisibility(View.GONE);
            } else {
                holder.userPostLayout.setVisibility(View.VISIBLE);
                holder.userPostTextView.setText(chatterPostModalArrayList.get(position).getDescription().trim());
            }
        }
        // A null comment hides the comment block. Otherwise the block is filled with the
        // commenter's picture, name and body.
        if (chatterPostModalArrayList.get(position).getComment() == null) {
            holder.userCommentLayout.setVisibility(View.GONE);
        } else {
            holder.userCommentLayout.setVisibility(View.VISIBLE);
            String userImagePathComment = chatterPostModalArrayList.get(position).getComment().getUser_pic();
            if (TextUtils.isEmpty(userImagePathComment)) {
                Picasso.with(holder.postImageView.getContext())
                        .load(R.drawable.profile_pic)
                        .placeholder(R.drawable.profile_pic)
                        .into(holder.chatterUserCommentPic);
            } else {
                Picasso.with(holder.postImageView.getContext())
                        .load(userImagePathComment)
                        .placeholder(R.drawable.profile_pic)
                        .into(holder.chatterUserCommentPic);
            }
            holder.commentUserName.setText(chatterPostModalArrayList.get(position).getComment().getUser_name() + " commented");
            holder.commentBody.setText(chatterPostModalArrayList.get(position).getComment().getBody());
        }

    }

    /**
     * Follows the shared list's size, so a removal in deletePost shortens the list right away.
     */
    @Override
    public int getItemCount() {
        return chatterPostModalArrayList.size();
    }

    /**
     * An inner, non-static class, so its listeners can reach the adapter's list, callbacks and
     * private request methods.
     */
    class ChatterRecyclerViewHolder extends RecyclerView.ViewHolder {

        protected CircularImageView userImageView;
        protected ImageView postImageView;
        protected MyTextView userNameTextView;
        protected MyTextView timeAgoTextView;
        protected MyTextView likeCountTextView;
        protected MyTextView commentCountTextView;
        protected MyTextView userPostTextView;
        protected ImageView likeImageView;
        protected LinearLayout likeLayout;
        protected LinearLayout commentLayout;
        protected LinearLayout shareLayout;
        protected LinearLayout userCommentLayout;
        protected LinearLayout userPostLayout;
        protected RelativeLayout eventPostLayout;
        protected CircularImageView chatterUserCommentPic;
        protected MyTextView commentUserName;
        protected MyTextView commentBody;
        protected ImageView postDeleteImageView;
        /**
         * Written by onBindViewHolder on each bind, and read by every click listener below.
         */
        protected int position;

        /**
         * Looks up the views and attaches the listeners once for each inflated row, not on every
         * bind.
         */
        public ChatterRecyclerViewHolder(View itemView) {
            super(itemView);
            userImageView = (CircularImageView) itemView.findViewById(R.id.eventPostUserPicImageView);
            postImageView = (ImageView) itemView.findViewById(R.id.eventPostImageView);
            likeImageView = (ImageView) itemView.findViewById(R.id.eventPostLikeImageView);
            chatterUserCommentPic = (CircularImageView) itemView.findViewById(R.id.commentUserPicImageView);
            postDeleteImageView = (ImageView) itemView.findViewById(R.id.chatterPostDeleteImageView);

            userPostTextView = (MyTextView) itemView.findViewById(R.id.eventUserPostTextView);
            likeCountTextView = (MyTextView) itemView.findViewById(R.id.eventPostLikeCountTextView);
            commentCountTextView = (MyTextView) itemView.findViewById(R.id.eventPostCommentCountTextView);
            userNameTextView = (MyTextView) itemView.findViewById(R.id.eventPostUserNameTextView);
            timeAgoTextView = (MyTextView) itemView.findViewById(R.id.eventPostTimeAgoTextView);
            commentUserName = (MyTextView) itemView.findViewById(R.id.commentUserNameTextView);
            commentBody = (MyTextView) itemView.findViewById(R.id.commentTextView);

            likeLayout = (LinearLayout) itemView.findViewById(R.id.eventPostLikeLinearLayout);
            commentLayout = (LinearLayout) itemView.findViewById(R.id.eventPostCommentLinearLayout);
            shareLayout = (LinearLayout) itemView.findViewById(R.id.eventPostShareLinearLayout);
            userCommentLayout = (LinearLayout) itemView.findViewById(R.id.chatterCommentLinearLayout);
            userPostLayout = (LinearLayout) itemView.findViewById(R.id.chatterUserPostContentLinearLayout);
            eventPostLayout = (RelativeLayout) itemView.findViewById(R.id.chatterEventPostRelativeLayout);

            // Taps on the text only do something for poll posts. The callback gets no argument
            // identifying the poll.
            userPostTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(chatterPostModalArrayList.get(position).getType().equals("poll")) {
                        if (chatterPollCallback != null) {
                            chatterPollCallback.onPollChatterClick();
                        }
                    }
                }
            });

            // Unliking is sent without a network check. Liking is sent only when a network is
            // available, and shows an alert otherwise.
            likeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (Integer.parseInt(chatterPostModalArrayList.get(position).getIs_liked()) > 0) {
                        unLike(likeImageView, position, likeCountTextView);
                    } else {
                        if (Utils.isNetworkAvailable(likeLayout.getContext())) {
                            getLike(likeImageView, position, likeCountTextView);
                        } else {
                            Utils.displayAlert(likeLayout.getContext());
                        }
                    }
                }
            });

            commentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the post's activity id and the adapter position to the comment
                    // screen. The callback below runs as soon as the launch is requested, not when
                    // that screen closes.
                    Intent i = new Intent(commentLayout.getContext(), ChatterCommentActivity.class);
                    i.putExtra("activity_id", chatterPostModalArrayList.get(position).getActivity_id());
                    i.putExtra("position", getAdapterPosition());
                    commentLayout.getContext().startActivity(i);
                    if (commentUpdatedCallback != null) {
                        commentUpdatedCallback.onCommentUpdated();
                    }
                }
            });
            // A post with a photo shares the photo id, a newline and the body. A text-only post
            // shares just the body, never the description.
            shareLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!chatterPostModalArrayList.get(position).getPhoto_id().equals("null")) {
                        String msg =
                                chatterPostModalArrayList.get(position).getPhoto_id() + "\n" + chatterPostModalArrayList.get(position).getBody();
                        Utils.shareText(shareLayout.getContext(), msg);
                    } else {
                        String msg =
                                chatterPostModalArrayList.get(position).getBody();
                        Utils.shareText(shareLayout.getContext(), msg);
                    }
                }
            });
            // Deletion goes through a confirmation dialog using the position bound at click time.
            postDeleteImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDeleteConfirm(view.getContext(),position);
                }
            });

        }
    }

    /**
     * Shows a cancelable progress dialog, then posts the like with the post's activity id and the
     * stored user id. The row is updated only after the server confirms.
     */
    private void getLike(final ImageView imageView, final int pos, final TextView likeCount) {
        final ProgressDialog pDialog = new ProgressDialog(context);
        pDialog.setMessage("Loading");
        pDialog.setCancelable(true);
        pDialog.show();
        // Creating volley request obj
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", "post");
        params.put("resource_id", chatterPostModalArrayList.get(pos).getActivity_id());
        // The stored "id" preference identifies the current user, the same value used to decide
        // whether the delete icon shows.
        params.put("poster_id", OMPreference.getStringPreference(imageView.getContext(), "id"));
        params.put("device_type", "android");

        CustomRequest jsonObjReq = new CustomRequest(Request.Method.POST,
                "https://events.example/api/likes", params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The dialog is dismissed before the response is read, so it closes
                            // whatever the reply contains.
                            pDialog.dismiss();
                            // response.get returns an Object, so this matches only the string "1",
                            // not the number 1. Any other value leaves the row and the model
                            // unchanged.
                            if (response.get("response_code").equals("1")) {
                                imageView.setImageResource(R.drawable.like);
                                // Worked example: the text "(12)" gives substring(1, 3) = "12".
                                // That is incremented to 13 and shown as "(13)".
                                int likeCountCurrent = Integer.parseInt(likeCount.getText().toString().substring(1, likeCount.getText().toString().indexOf(")")));
                                likeCountCurrent++;
                                likeCount.setText("(" + likeCountCurrent + ")");
                                // Writing the result back to the model keeps a later rebind
                                // consistent with what is shown now.
                                chatterPostModalArrayList.get(pos).setIs_liked("1");
                                chatterPostModalArrayList.get(pos).setLike_count("" + likeCountCurrent);
                            }
                        } catch (JSONException e) {
                            pDialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or server errors only close the dialog. The icon and count stay as they
                // were.
                pDialog.dismiss();
            }
        });
        // Adding request to volley request queue
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Set just above: a 50,000 ms timeout with zero retries, so a failed like is not resent.
        // The tag is the same one unLike uses.
        AppController.getInstance().addToRequestQueue(jsonObjReq, "get_chatter_like");
    }

    /**
     * Mirrors getLike against the unlike endpoint, with the same parameters, dialog and request
     * settings.
     */
    private void unLike(final ImageView imageView, final int pos, final TextView likeCount) {
        final ProgressDialog pDialog = new ProgressDialog(context);
        pDialog.setMessage("Loading");
        pDialog.setCancelable(true);
        pDialog.show();
        // Creating volley request obj
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", "post");
        params.put("resource_id", chatterPostModalArrayList.get(pos).getActivity_id());
        params.put("poster_id", OMPreference.getStringPreference(imageView.getContext(), "id"));
        params.put("device_type", "android");

        CustomRequest jsonObjReq = new CustomRequest(Request.Method.POST,
                "https://events.example/api/unlikes", params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            pDialog.dismiss();
                            if (response.get("response_code").equals("1")) {
                                // Worked example: "(1)" gives "1", which is decremented to 0 and
                                // shown as "(0)". The model is set to not liked.
                                imageView.setImageResource(R.drawable.like_small);
                                int likeCountCurrent = Integer.parseInt(likeCount.getText().toString().substring(1, likeCount.getText().toString().indexOf(")")));
                                likeCountCurrent--;
                                likeCount.setText("(" + likeCountCurrent + ")");
                                chatterPostModalArrayList.get(pos).setIs_liked("0");
                                chatterPostModalArrayList.get(pos).setLike_count("" + likeCountCurrent);
                            }
                        } catch (JSONException e) {
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // As in getLike, an error leaves the icon, the count and the model unchanged.
                pDialog.dismiss();
            }
        });
        // Adding request to volley request queue
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued with the same tag as getLike and the same no-retry policy.
        AppController.getInstance().addToRequestQueue(jsonObjReq, "get_chatter_like");
    }

    /**
     * Sends only the activity id and shows no progress dialog. The outcome is reported by a toast.
     */
    private void deletePost(final Context context, final int pos) {
        // Creating volley request obj
        Map<String, String> params = new HashMap<String, String>();
        params.put("activity_id", chatterPostModalArrayList.get(pos).getActivity_id());
        CustomRequest jsonObjReq = new CustomRequest(Request.Method.POST,
                "https://events.example/api/activity/drop", params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Any response code other than "1" removes nothing and shows no
                            // message.
                            if (response.get("response_code").equals("1")) {
                                // The size check keeps remove() from being called on an empty
                                // list. notifyItemRemoved then lets the RecyclerView animate the
                                // removed row away, and the rows below are bound again so their
                                // click handlers use their new positions.
                                if (chatterPostModalArrayList.size() > 0) {
                                    chatterPostModalArrayList.remove(pos);
                                    notifyItemRemoved(pos);
                                    notifyItemRangeChanged(pos, chatterPostModalArrayList.size() - pos);
                                }
                                // Shown whenever the server reports success, even if the list was
                                // already empty and nothing was removed.
                                Toast.makeText(context, "Post deleted", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // Reached when the reply has no "response_code" key.
                            Toast.makeText(context, "Post not deleted, please try again", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context, "Post not deleted, please try again", Toast.LENGTH_SHORT).show();
            }
        });
        // Adding request to volley request queue
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Same 50-second, no-retry policy as the like requests, queued under its own tag.
        AppController.getInstance().addToRequestQueue(jsonObjReq, "remove_chatter");
    }

    /**
     * YES queues the delete request and then closes the dialog. The request finishes later on its
     * own. NO only closes the dialog.
     */
    private void showDeleteConfirm(final Context context, final int position) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle("Delete Confirmation");
        alertDialog.setMessage("Are you sure you want to delete this post?");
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
        // Built from the builder and shown at once. Nothing keeps a reference to it after this
        // method returns.
        final AlertDialog dialog = alertDialog.create();
        dialog.show();
    }
}
