/*
 * Shows the comments on one chatter activity and lets the user add one. onCreate reads the feed
 * position and activity id from the launching intent, attaches an adapter over mCommentArrayList,
 * and loads the comments when online. Each fetched field except the body arrives Base64-encoded
 * and is decoded into a CommentModel, while the body goes through the non-lossy ASCII decoder.
 * Posting sends the matching encodings, appends a locally built model on success, scrolls to it
 * and announces it through a local broadcast carrying the position. Both requests share the list
 * and adapter fields and block with a non-cancelable progress dialog until a listener runs.
 */
package com.zenmevio.android.bcgouting.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenmevio.android.bcgouting.R;
import com.zenmevio.android.bcgouting.adapter.CommentRecyclerAdapter;
import com.zenmevio.android.bcgouting.app.AppController;
import com.zenmevio.android.bcgouting.model.CommentModel;
import com.zenmevio.android.bcgouting.utility.DecodeUtills;
import com.zenmevio.android.bcgouting.utility.DividerItemDecoration;
import com.zenmevio.android.bcgouting.utility.OMPreference;
import com.zenmevio.android.bcgouting.utility.Utils;
import com.zenmevio.android.bcgouting.volley.CustomRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatterCommentActivity extends BaseActivity {

    private Toolbar toolbar;
    private RecyclerView recyclerView;
    /**
     * Shared by both requests: the fetch clears and refills it and sending appends to it. Every
     * adapter built here is given this same list.
     */
    private ArrayList<CommentModel> mCommentArrayList = new ArrayList<>();
    private EditText mComment;
    private ImageView mSendComment;
    /**
     * Row index from the launching intent, sent back unchanged in the comment broadcast.
     */
    public int position;
    /**
     * Constructed with the activity on the main thread, so the delayed scroll in sendComment runs
     * there too.
     */
    private Handler mHandler = new Handler();
    private Context mContext;
    private CommentRecyclerAdapter mCommentRecyclerAdapter = new CommentRecyclerAdapter(mCommentArrayList);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chatter_comment);
        mContext=this;
        // Defaults to 0 when the extra is missing, and is also written to preferences under
        // "position".
        position=getIntent().getIntExtra("position", 0);
        OMPreference.setIntPreference(mContext, "position", position);
        bind();
        toolbarSetup();
        // A single-column vertical staggered grid, which lays the comments out as a plain vertical
        // list.
        StaggeredGridLayoutManager mStaggeredLayoutManager = new StaggeredGridLayoutManager(
                1, StaggeredGridLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(mStaggeredLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(mContext, LinearLayoutManager.VERTICAL));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mCommentRecyclerAdapter);

        // sendComment uses mCommentRecyclerAdapter, which is set here and built again in the
        // response to getChatterCommentData, so a comment can be posted after a failed load.
        mSendComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFormValidated()) {
                    if (Utils.isNetworkAvailable(mContext)) {
                        sendComment();
                    } else {
                        Utils.displayAlert(mContext);
                    }
                }
            }
        });

        // The first load happens only here, so when the device is offline the alert is shown and
        // no fetch is retried later.
        if (Utils.isNetworkAvailable(mContext)) {
            getChatterCommentData();
        } else {
            Utils.displayAlert(mContext);
        }
    }

    private void toolbarSetup() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getToolbarTitle("Comments"));
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void bind() {
        recyclerView = (RecyclerView) findViewById(R.id.chatterCommentRecyclerView);
        recyclerView.setHasFixedSize(true);
        mComment = (EditText) findViewById(R.id.edt_comment);
        mSendComment = (ImageView) findViewById(R.id.iv_send);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Rejects only an empty field; text made only of whitespace passes.
     */
    private boolean isFormValidated() {

        boolean valid = true;
        if (TextUtils.isEmpty(mComment.getText().toString())) {
            mComment.setError("please enter any comment");
            mComment.requestFocus();
            valid = false;
        }

        return valid;
    }

    private void getChatterCommentData() {
        final ProgressDialog pDialog;
        pDialog = new ProgressDialog(mContext);
        pDialog.setMessage("Loading");
        pDialog.setCancelable(false);
        pDialog.show();
        String appUrl = "https://events.example/api/comments/activity";
        Map<String, String> params = new HashMap<>();
        // The activity id from the intent is sent Base64-encoded, the same way sendComment sends
        // it.
        params.put("resource_id", DecodeUtills.getBase64(getIntent().getStringExtra("activity_id")));

        CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST,
                appUrl, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Success is only the String "1"; anything else skips the rebuild of
                            // the list.
                            if (response.get("response_code").equals("1")) {
                                // Cleared only on success, so a good reply replaces the list
                                // instead of adding to it.
                                mCommentArrayList.clear();
                                JSONArray jsonArray = response.getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    CommentModel commentModel = new CommentModel();
                                    commentModel.setComment_id(DecodeUtills.getStringFromBase64(object.getString("comment_id")));
                                    commentModel.setEvent_id(DecodeUtills.getStringFromBase64(object.getString("event_id")));
                                    commentModel.setBody(Utils.decodeFromNonLossyAscii(object.getString("body")));
                                    commentModel.setUser_id(DecodeUtills.getStringFromBase64(object.getString("user_id")));
                                    commentModel.setUser_pic(DecodeUtills.getStringFromBase64(object.getString("user_pic")));
                                    commentModel.setUser_name(DecodeUtills.getStringFromBase64(object.getString("user_name")));
                                    commentModel.setCreation_date(DecodeUtills.getStringFromBase64(object.getString("creation_date")));
                                    mCommentArrayList.add(commentModel);
                                }
                            }
                            // Runs whatever the response code is. After a successful load it
                            // reverses the server order, so data items A, B, C display as C, B, A.
                            // With any other code the list is not cleared and is reversed as it
                            // already stands.
                            Collections.reverse(mCommentArrayList);
                            // A new adapter over the same list replaces the field, so a later
                            // sendComment updates and scrolls this instance.
                            mCommentRecyclerAdapter = new CommentRecyclerAdapter(mCommentArrayList);
                            recyclerView.setAdapter(mCommentRecyclerAdapter);
                        } catch (JSONException e) {
                            // A JSON error can leave the list cleared and only partly refilled;
                            // the current adapter also wraps this list, so refreshing it shows
                            // that partial state.
                            mCommentRecyclerAdapter.notifyDataSetChanged();
                        }

                        if (pDialog != null) {
                            pDialog.dismiss();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (pDialog != null) {
                            pDialog.dismiss();
                        }
                    }
                });
        // 50-second timeout, zero retries and a backoff multiplier of 1, so a timed-out request
        // fails once instead of being sent again.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                0,
                1.0F));
// Adding request to volley request queue
        AppController.getInstance().addToRequestQueue(jsObjRequest, "get_chatter_comment");
    }

    private void sendComment() {
        final ProgressDialog pDialog;
        pDialog = new ProgressDialog(mContext);
        pDialog.setMessage("Loading");
        pDialog.setCancelable(false);
        pDialog.show();
        String appUrl = "https://events.example/api/comments/add";
        Map<String, String> params = new HashMap<>();
        // All ids and the type are sent Base64-encoded, and the body goes through
        // encodeToNonLossyAscii, the counterpart of the decode applied to fetched bodies.
        params.put("poster_id", DecodeUtills.getBase64(OMPreference.getStringPreference(mContext, "id")));
        params.put("resource_id", DecodeUtills.getBase64(getIntent().getStringExtra("activity_id")));
        params.put("type", DecodeUtills.getBase64("post"));
        params.put("body", Utils.encodeToNonLossyAscii(mComment.getText().toString()));

        CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST,
                appUrl, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.get("response_code").equals("1")) {
                                Utils.hideSoftKeyboard(mContext);
                                // The new entry is built from local data rather than echoed from
                                // the server: only the comment id comes from the reply, the author
                                // fields come from preferences and the date from the device clock.
                                CommentModel commentModel = new CommentModel();
                                commentModel.setComment_id(DecodeUtills.getStringFromBase64(response.getString("comment_id")));
                                commentModel.setEvent_id("");
                                // The body is read before the input is cleared below; swapping
                                // those two steps would store an empty body. It is kept as plain
                                // text, like the decoded bodies from a fetch.
                                commentModel.setBody(mComment.getText().toString());
                                commentModel.setUser_id(OMPreference.getStringPreference(mContext, "id"));
                                commentModel.setUser_pic(OMPreference.getStringPreference(mContext, "user_pic"));
                                commentModel.setUser_name(OMPreference.getStringPreference(mContext, "user_name"));
                                commentModel.setCreation_date(Utils.getCurrentDate());
                                // Appended at the end of the list, after the comments whose order
                                // was reversed on load.
                                mCommentArrayList.add(commentModel);
                                mCommentRecyclerAdapter.setSelectedItem((mCommentRecyclerAdapter.getItemCount() - 1));
                                mComment.setText("");
                                mCommentRecyclerAdapter.notifyItemInserted((mCommentArrayList.size() - 1));
                                mCommentRecyclerAdapter.notifyDataSetChanged();
                                recyclerView.forceLayout();
                                recyclerView.postInvalidate();
                                // Scroll to the new comment once the list has been laid out
                                mHandler.postDelayed(new Runnable() {
                                    public void run() {
                                        recyclerView.scrollToPosition(mCommentRecyclerAdapter.getItemCount() - 1);
                                    }
                                }, 200);

                                // Sent only after a successful post, never on a server rejection
                                // or a network error.
                                sendBroadcastCount(commentModel);

                            }
                        } catch (Exception e) {
                        }

                        // Placed outside the try, so the dialog closes even when building the
                        // entry throws, because the empty catch above absorbs any exception.
                        if (pDialog != null) {
                            pDialog.dismiss();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (pDialog != null) {
                            pDialog.dismiss();
                        }
                    }
                });
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                0,
                1.0F));
// Adding request to volley request queue
        AppController.getInstance().addToRequestQueue(jsObjRequest, "send_chatter_comment");
    }

    /**
     * Local broadcast with action "custom-event-name", carrying addRemoveComment 0, the activity's
     * position and the model itself; putExtra accepts the model only because it is Serializable or
     * Parcelable.
     */
    private void sendBroadcastCount(CommentModel commentModel) {
        Intent intent = new Intent("custom-event-name");
        intent.putExtra("addRemoveComment", 0);
        intent.putExtra("position", position);
        intent.putExtra("comment_text",commentModel);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Utils.hideSoftKeyboard(this);
    }
}
