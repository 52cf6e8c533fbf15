/*
 * Shows a paged feed of posts, lets the user publish a new one, and keeps the feed fresh by
 * polling. getChatterData is the one fetch path: the first load, swipe refresh, end-of-scroll
 * paging and the periodic handler tick all call it, and they share the offset cursor and
 * chatterPostModalArrayList. A full reload (after posting, on swipe refresh, or on a broadcast
 * with a non-zero addRemoveComment) first resets offset to "0" and clears the list. The handler
 * tick is re-armed in onAttach and onResume and cancelled in onPause and onDetach. A local
 * broadcast receiver, registered in onCreate and unregistered in onDestroy, updates a post's
 * comment count or forces a reload.
 */
package com.zenmevio.android.bcgouting.fragments;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenmevio.android.bcgouting.R;
import com.zenmevio.android.bcgouting.adapter.ChatterRecyclerAdapter;
import com.zenmevio.android.bcgouting.app.AppController;
import com.zenmevio.android.bcgouting.callback.ChatterPollCallback;
import com.zenmevio.android.bcgouting.callback.CommentUpdatedCallback;
import com.zenmevio.android.bcgouting.model.ChatterPostModal;
import com.zenmevio.android.bcgouting.model.CommentModel;
import com.zenmevio.android.bcgouting.utility.Constants;
import com.zenmevio.android.bcgouting.utility.DecodeUtills;
import com.zenmevio.android.bcgouting.utility.EndlessRecyclerOnScrollListener;
import com.zenmevio.android.bcgouting.utility.OMPreference;
import com.zenmevio.android.bcgouting.utility.Utils;
import com.zenmevio.android.bcgouting.views.CircularImageView;
import com.zenmevio.android.bcgouting.volley.CustomRequest;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatterFragment extends Fragment implements Constants, SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private ChatterRecyclerAdapter recyclerAdapter;
    /**
     * Backing list for the adapter, passed to it in onCreateView; each change made here is
     * followed by notifyDataSetChanged so the list on screen matches.
     */
    private ArrayList<ChatterPostModal> chatterPostModalArrayList = new ArrayList<>();

    private ImageView postButtonImageView;
    private EditText postEditText;
    private CircularImageView postUserImageView;
    /**
     * Both are created in onCreate and are null before it, which is why every lifecycle method
     * checks handler before using it.
     */
    private Handler handler;
    private Runnable runnable;
    private CommentUpdatedCallback commentUpdatedCallback;
    private ChatterPollCallback chatterPollCallback;

    /**
     * Must be called before onCreateView, because the callback reaches the adapter only when the
     * adapter is built there.
     */
    public void setCommentUpdatedCallback(CommentUpdatedCallback commentUpdatedCallback) {
        this.commentUpdatedCallback = commentUpdatedCallback;
    }

    /**
     * Same timing rule as setCommentUpdatedCallback: a value set after onCreateView never reaches
     * the current adapter.
     */
    public void setChatterPollCallback(ChatterPollCallback chatterPollCallback) {
        this.chatterPollCallback = chatterPollCallback;
    }

    private int totalItemCount = 0, lastVisibleItem;
    private EndlessRecyclerOnScrollListener endlessScrollListener;
    private boolean loading = false;
    private int visibleThreshold = 20;
    /**
     * Paging cursor, sent base64-encoded; "0" asks for the first page, and a successful page fetch
     * replaces it with the offset the server returns.
     */
    private String offset = "0";

    /**
     * removeCallbacks before postDelayed keeps at most one pending tick. On the first attach
     * handler is still null, because onAttach runs before onCreate, so nothing is scheduled here.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (handler != null) {
            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable, 10 * 1000);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Stops the polling chain so no tick runs while the fragment has no host.
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Receives the comment add/remove broadcasts handled by mMessageReceiver; the matching
        // unregister is in onDestroy.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver,
                new IntentFilter("custom-event-name"));
        handler = new Handler();
        // Each tick fetches the first page and puts the posts not yet listed above the others,
        // leaving the paging offset as it is.
        runnable = new Runnable() {
            @Override
            public void run() {
                Log.e("DEBUG", "Thread");
                if (Utils.isNetworkAvailable(getContext().getApplicationContext()))
                    getChatterData(false, true);
                else if (getActivity() != null)
                    Utils.displayAlert(getActivity());

                // The tick re-arms itself every 10 seconds only while the fragment is visible.
                // Once it is not, the chain stops until onResume or onAttach posts a new tick.
                if (isVisible()) {
                    if (handler != null) {
                        handler.removeCallbacks(runnable);
                        handler.postDelayed(runnable, 10 * 1000);
                    }
                } else {
                    if (handler != null)
                        handler.removeCallbacks(runnable);
                }
            }
        };
        // The first tick is due 30 seconds after creation, but onResume, which follows onCreate,
        // cancels it and posts a 10-second tick instead.
        handler.postDelayed(runnable, 30 * 1000);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragmant_chatter, container, false);
        swipeRefreshLayout = (SwipeRefreshLayout) rootview.findViewById(R.id.swipe_rv);
        postEditText = (EditText) rootview.findViewById(R.id.chatterPostEditText);
        postButtonImageView = (ImageView) rootview.findViewById(R.id.chatterPostButtonImageView);
        postUserImageView = (CircularImageView) rootview.findViewById(R.id.chatterPostUserImageView);
        recyclerView = (RecyclerView) rootview.findViewById(R.id.chatterRecyclerView);
        swipeRefreshLayout.setOnRefreshListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerAdapter = new ChatterRecyclerAdapter(chatterPostModalArrayList, getContext());
        recyclerAdapter.setChatterPollCallback(chatterPollCallback);
        recyclerAdapter.setCommentUpdatedCallback(commentUpdatedCallback);
        recyclerView.setAdapter(recyclerAdapter);

        // current_page is ignored: which page comes next is decided by the offset field, not by
        // the listener's page count.
        endlessScrollListener = new EndlessRecyclerOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                getChatterData(false, false);
            }
        };

        recyclerView.addOnScrollListener(endlessScrollListener);

        String postPhoto = OMPreference.getStringPreference(getContext(), "user_pic");
        // TextUtils.isEmpty treats both a missing (null) and an empty preference as no picture, so
        // the no_user drawable is shown.
        if (TextUtils.isEmpty(postPhoto)) {
            Picasso.with(getContext()).load(R.drawable.no_user)
                    .placeholder(R.drawable.no_user)
                    .into(postUserImageView);
        } else {
            Picasso.with(getContext()).load(postPhoto)
                    .placeholder(R.drawable.no_user)
                    .into(postUserImageView);
        }

        postButtonImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only input is rejected, and postChatter sends the same trimmed text.
                if (!TextUtils.isEmpty(postEditText.getText().toString().trim())) {
                    postChatter();
                    Utils.hide_keyboard(getActivity());
                } else {
                    Toast.makeText(getContext(), "Please enter something in post", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The initial load passes true, so a progress dialog shows while the first page is
        // fetched.
        if (Utils.isNetworkAvailable(getContext()))
            getChatterData(true, false);
        else
            Utils.displayAlert(getContext());
        return rootview;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Restarts polling 10 seconds after the fragment returns to the foreground; onPause
        // cancels it.
        if (handler != null) {
            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable, 10 * 1000);
        }
        Utils.sendTrackingScreen("Chatter");
    }

    @Override
    public void onPause() {
        super.onPause();

        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
    }

    /**
     * Fetches one page from the current offset. User id and offset go base64-encoded, and rows are
     * appended only when the server returns a different offset. A poll (newPosts) fetches from "0"
     * instead and puts the rows above the first one already listed on top, offset unchanged.
     */
    private void getChatterData(boolean showRefreshIcon, final boolean newPosts) {
        // A dialog is shown only for explicit loads; polls, paging and swipe refresh run without
        // one.
        ProgressDialog pDialog = null;
        if (showRefreshIcon) {
            pDialog = new ProgressDialog(getContext());
            pDialog.setMessage("Loading...");
            pDialog.show();
        }

        Log.d("=getChatterData=", "" + offset);

        Map<String, String> params = new HashMap<>();
        params.put("user_id", DecodeUtills.getBase64(OMPreference.getStringPreference(getContext(), "id")));
        // A poll always sends "0". For example, after paging to offset "40", a poll still asks for
        // the first page, and offset stays "40" for the next scroll.
        params.put("offset", DecodeUtills.getBase64(newPosts ? "0" : offset));

        // The anonymous listeners can capture only effectively final locals, so pDialog, which may
        // be reassigned above, is copied here.
        final ProgressDialog finalPDialog = pDialog;
        CustomRequest jsonObjRequest = new CustomRequest(Request.Method.POST,
                "https://events-api.example/api/activities", params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Dialog and swipe spinner are cleared before parsing, so they stop even if
                // parsing later throws.
                loading = false;
                if (showRefreshIcon && finalPDialog != null)
                    finalPDialog.dismiss();

                if (swipeRefreshLayout != null)
                    swipeRefreshLayout.setRefreshing(false);
                try {
                    // Only the string "1" counts as success. Any other value, including the number
                    // 1, goes to the else branch and leaves the list as it is.
                    if (response.get("response_code").equals("1")) {
                        // The same offset back means no new page. This keeps repeated fetches
                        // from appending the same rows again. A poll on an empty list is a
                        // first-page load.
                        final boolean onTop = newPosts && !chatterPostModalArrayList.isEmpty();
                        if (onTop || !offset.equalsIgnoreCase(response.optString("offset"))) {
                            if (!onTop)
                                offset = response.optString("offset");

                            JSONArray jsonArray = response.getJSONArray("data");
                            // Each field is base64-decoded except body, which goes through the
                            // non-lossy ASCII decoding that matches the encoding postChatter
                            // applies.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                ChatterPostModal postModal = new ChatterPostModal();
                                postModal.setActivity_id(DecodeUtills.getStringFromBase64(object.getString("activity_id")));
                                postModal.setBody(Utils.decodeFromNonLossyAscii(object.getString("body")));
                                postModal.setComment_count(DecodeUtills.getStringFromBase64(object.getString("comment_count")));
                                postModal.setCreation_date(DecodeUtills.getStringFromBase64(object.getString("creation_date")));
                                postModal.setLike_count(DecodeUtills.getStringFromBase64(object.getString("like_count")));
                                postModal.setPhoto_id(DecodeUtills.getStringFromBase64(object.getString("photo_id")));
                                postModal.setUser_id(DecodeUtills.getStringFromBase64(object.getString("user_id")));
                                postModal.setUser_name(DecodeUtills.getStringFromBase64(object.getString("user_name")));
                                postModal.setUser_pic(DecodeUtills.getStringFromBase64(object.getString("user_pic")));
                                postModal.setIs_liked(DecodeUtills.getStringFromBase64(object.getString("is_liked")));
                                postModal.setType(DecodeUtills.getStringFromBase64(object.getString("type")));
                                postModal.setDescription(DecodeUtills.getStringFromBase64(object.getString("description")));
                                // "comments" must be present as an object or getJSONObject throws.
                                // Rows parsed before that point stay in the list, and the catch
                                // below notifies the adapter.
                                JSONObject commentJson = object.getJSONObject("comments");
                                // A comments object without comment_id leaves the post with no
                                // comment set.
                                if (commentJson.has("comment_id")) {
                                    CommentModel commentModel = new CommentModel();
                                    commentModel.setBody(Utils.decodeFromNonLossyAscii(commentJson.getString("body")));
                                    commentModel.setComment_id(DecodeUtills.getStringFromBase64(commentJson.getString("comment_id")));
                                    commentModel.setCreation_date(DecodeUtills.getStringFromBase64(commentJson.getString("creation_date")));
                                    commentModel.setEvent_id(DecodeUtills.getStringFromBase64(commentJson.getString("activity_id")));
                                    commentModel.setUser_id(DecodeUtills.getStringFromBase64(commentJson.getString("user_id")));
                                    commentModel.setUser_name(DecodeUtills.getStringFromBase64(commentJson.getString("user_name")));
                                    commentModel.setUser_pic(DecodeUtills.getStringFromBase64(commentJson.getString("user_pic")));
                                    postModal.setComment(commentModel);
                                }
                                // Only a poll looks for the post in the list, and stops at the first match.
                                boolean listed = false;
                                for (int j = 0; onTop && !listed && j < chatterPostModalArrayList.size(); j++)
                                    listed = chatterPostModalArrayList.get(j).getActivity_id().equals(postModal.getActivity_id());
                                // Example: the list holds A,B,C and a poll returns X,Y,A,B. X is
                                // inserted at index 0 and Y at index 1, then A is found and the
                                // loop stops, giving X,Y,A,B,C. Inserting at i keeps the server's
                                // order on top, and the break also skips any rows after the first
                                // match.
                                if (!onTop)
                                    chatterPostModalArrayList.add(postModal);
                                else if (listed)
                                    break;
                                else
                                    chatterPostModalArrayList.add(i, postModal);
                            }

                            // A single notify covers all rows added in the loop.
                            recyclerAdapter.notifyDataSetChanged();
                        }
                    } else {
                        if (swipeRefreshLayout != null)
                            swipeRefreshLayout.setRefreshing(false);
                    }
                } catch (JSONException e) {
                    loading = false;
                    recyclerAdapter.notifyDataSetChanged();
                    if (swipeRefreshLayout != null)
                        swipeRefreshLayout.setRefreshing(false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error the list is left unchanged; only the spinners are
                // stopped.
                loading = false;
                if (showRefreshIcon && finalPDialog != null)
                    finalPDialog.dismiss();
                if (swipeRefreshLayout != null)
                    swipeRefreshLayout.setRefreshing(false);
            }
        });

        // Volley's DefaultRetryPolicy here means a 50-second timeout and zero retries, so the
        // backoff multiplier of 1 has no effect.
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0,
                1));
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjRequest, "get_chatter_list");

    }

    /**
     * Publishes the post text, encoded to non-lossy ASCII, with the base64 user id. The dialog
     * cannot be cancelled, so the user cannot post again while the request is pending.
     */
    private void postChatter() {
        final ProgressDialog pDialog = new ProgressDialog(getContext());
        pDialog.setMessage("Loading");
        pDialog.setCancelable(false);
        pDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("user_id", DecodeUtills.getBase64(OMPreference.getStringPreference(getContext(), "id")));
        params.put("body", Utils.encodeToNonLossyAscii(postEditText.getText().toString().trim()));
        CustomRequest jsonObjRequest = new CustomRequest(Request.Method.POST,
                "https://events-api.example/api/addactivity", params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // After a successful post the feed is rebuilt from page one, so the new post
                    // appears from the server rather than being added locally.
                    if (Utils.isNetworkAvailable(getContext())) {
                        offset = "0";
                        chatterPostModalArrayList.clear();
                        recyclerAdapter.notifyDataSetChanged();
                        getChatterData(true, false);
                    } else {
                        Utils.displayAlert(getContext());
                    }
                    Toast.makeText(getContext(), "Post Successfully", Toast.LENGTH_SHORT).show();
                    postEditText.setText("");

                } catch (Exception e) {
                }
                // Dismissed after the try block, so the dialog closes even when a step inside it
                // throws.
                pDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (pDialog != null)
                    pDialog.dismiss();
            }
        });

        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0,
                1));
        AppController.getInstance().addToRequestQueue(jsonObjRequest,
                "post_chatter_list");
    }

    /**
     * Same reset as after posting, but with no dialog, because the swipe spinner already shows
     * progress and getChatterData stops it.
     */
    @Override
    public void onRefresh() {
        if (Utils.isNetworkAvailable(getContext())) {
            offset = "0";
            chatterPostModalArrayList.clear();
            recyclerAdapter.notifyDataSetChanged();
            getChatterData(false, false);
        } else {
            Utils.displayAlert(getContext());
        }

    }

    /**
     * Handles comment changes for one post. The position extra defaults to 0 and must be a valid
     * index into the list; addRemoveComment 0 means a comment was added, and any other value
     * forces a full reload.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            int position = intent.getIntExtra("position", 0);
            int addRemoveComment = intent.getIntExtra("addRemoveComment", 0);
            if (addRemoveComment == 0) {
                // The stored count must parse as an integer; for example, "3" becomes "4", and the
                // comment from the intent replaces the one shown under the post.
                int previousCount = Integer.parseInt(chatterPostModalArrayList.get(position).getComment_count());
                chatterPostModalArrayList.get(position).setComment_count(String.valueOf(previousCount + 1));
                chatterPostModalArrayList.get(position).setComment((CommentModel) intent.getSerializableExtra("comment_text"));
            } else {
                if (Utils.isNetworkAvailable(getContext())) {
                    offset = "0";
                    chatterPostModalArrayList.clear();
                    recyclerAdapter.notifyDataSetChanged();
                    getChatterData(true, false);
                } else {
                    Utils.displayAlert(getContext());
                }
            }
            // Runs after both branches, so an in-place count change also redraws the list.
            recyclerAdapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregister since the fragment is being destroyed.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
    }
}
