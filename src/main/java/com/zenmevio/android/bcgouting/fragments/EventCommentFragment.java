/*
 * Lists the comments of one event, identified by the "eventId" argument, and lets the user add
 * one. onCreateView loads the list through getChatterCommentData, which refills mCommentArrayList
 * and builds a new adapter. sendComment posts the text and, on success, appends a local comment
 * built from stored preferences instead of reloading. Both requests show a dialog the user cannot
 * cancel, and their callbacks return early once the fragment is no longer added.
 */
package com.zenmevio.android.bcgouting.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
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
import com.zenmevio.android.bcgouting.adapter.CommentRecyclerAdapter;
import com.zenmevio.android.bcgouting.app.AppController;
import com.zenmevio.android.bcgouting.model.CommentModel;
import com.zenmevio.android.bcgouting.utility.Constants;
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

public class EventCommentFragment extends Fragment implements Constants{
    private RecyclerView recyclerView;
    private EditText mComment;
    private ImageView mSendComment;
    /**
     * Filled from the server in reversed order; a comment the user sends is appended at the end.
     */
    private ArrayList<CommentModel> mCommentArrayList = new ArrayList<>();
    private CommentRecyclerAdapter mCommentRecyclerAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_comment, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.chatterCommentRecyclerView);
        mComment = (EditText) rootView.findViewById(R.id.edt_comment);
        mSendComment = (ImageView) rootView.findViewById(R.id.iv_send);

        // A one-column vertical staggered grid, so it lays items out as a plain vertical list.
        final StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        mSendComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation runs first, so an empty field is flagged even when there is no
                // network.
                if (isFormValidated()) {
                    if (Utils.isNetworkAvailable(getContext())) {
                        sendComment();
                    } else {
                        Utils.displayAlert(getContext());
                    }
                }
            }
        });
        if (Utils.isNetworkAvailable(getContext())) {
            getChatterCommentData();
        } else {
            Utils.displayAlert(getContext());
        }
        return rootView;
    }

    /**
     * The text is not trimmed, so only a truly empty field fails; whitespace-only input passes. On
     * failure the field shows an error and takes focus.
     */
    private boolean isFormValidated() {
        boolean isValid = true;

        if (TextUtils.isEmpty(mComment.getText().toString())) {
            isValid = false;
            mComment.setError("please enter any comment");
            mComment.requestFocus();
        }

        return isValid;
    }

    /**
     * Needs arguments holding "eventId"; the id is sent as is, without the base64 encoding
     * ChatterFragment applies.
     */
    private void getChatterCommentData() {
        final ProgressDialog pDialog = new ProgressDialog(getContext());
        pDialog.setMessage("Loading");
        pDialog.setCancelable(false);
        pDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("resource_id", getArguments().getString("eventId"));
        CustomRequest jsonObjRequest = new CustomRequest(Request.Method.POST,
                "https://events-api.example/api/comments/events", params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A reply for a view already gone (screen left or rotated) is dropped.
                if (!isAdded()) {
                    return;
                }
                try {
                    if (response.get("response_code").equals("1")) {
                        // Cleared before refilling, so a second load does not duplicate rows.
                        mCommentArrayList.clear();
                        JSONArray jsonArray = response.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            CommentModel commentModel = new CommentModel();
                            commentModel.setComment_id(object.getString("comment_id"));
                            commentModel.setEvent_id(object.getString("event_id"));
                            commentModel.setBody(object.getString("body"));
                            commentModel.setUser_id(object.getString("user_id"));
                            commentModel.setUser_pic(object.getString("user_pic"));
                            commentModel.setUser_name(object.getString("user_name"));
                            commentModel.setCreation_date(object.getString("creation_date"));
                            mCommentArrayList.add(commentModel);
                        }
                        // Example: the server returns c1,c2,c3 and the list shows c3,c2,c1.
                        Collections.reverse(mCommentArrayList);
                        // A new adapter is built on each load rather than notifying an existing
                        // one.
                        mCommentRecyclerAdapter = new CommentRecyclerAdapter(mCommentArrayList);
                        recyclerView.setAdapter(mCommentRecyclerAdapter);
                    }
                } catch (JSONException e) {
                    // The dialog is still dismissed below, because dismiss comes after the try
                    // block.
                    Toast.makeText(getContext(), "Could not load the comments", Toast.LENGTH_SHORT).show();
                }
                if (pDialog != null) {
                    pDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded()) {
                    return;
                }
                if (pDialog != null) {
                    pDialog.dismiss();
                }
            }
        });

        // One attempt with a 50-second timeout and no retries, as in ChatterFragment.
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0,
                1));
        AppController.getInstance().addToRequestQueue(jsonObjRequest,
                "get_chatter_comment");
    }

    /**
     * Sends the poster id and body without encoding, with type "event" and the event id as
     * resource_id.
     */
    private void sendComment() {
        final ProgressDialog pDialog = new ProgressDialog(getContext());
        pDialog.setMessage("Loading");
        pDialog.setCancelable(false);
        pDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("poster_id", OMPreference.getStringPreference(getContext(), "id"));
        params.put("resource_id", getArguments().getString("eventId"));
        params.put("type", "event");
        params.put("body", mComment.getText().toString());
        CustomRequest jsonObjRequest = new CustomRequest(Request.Method.POST,
                "https://events-api.example/api/comments/add", params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A reply for a view already gone (screen left or rotated) is dropped.
                if (!isAdded()) {
                    return;
                }
                try {
                    if (response.get("response_code").equals("1")) {
                        Utils.hideSoftKeyboard(getContext());
                        CommentModel commentModel = new CommentModel();
                        // The ids are left empty because the reply is only checked for its
                        // response code; the rest of the comment is filled from stored preferences
                        // and the current date.
                        commentModel.setComment_id("");
                        commentModel.setEvent_id("");
                        // The body is read from the field when the reply arrives, and the field is
                        // cleared only after that, at the end of this block.
                        commentModel.setBody(mComment.getText().toString());
                        commentModel.setUser_id(OMPreference.getStringPreference(getContext(), "id"));
                        commentModel.setUser_pic(OMPreference.getStringPreference(getContext(), "user_pic"));
                        commentModel.setUser_name(OMPreference.getStringPreference(getContext(), "user_name"));
                        commentModel.setCreation_date(Utils.getCurrentDate());
                        mCommentArrayList.add(commentModel);
                        mCommentRecyclerAdapter = new CommentRecyclerAdapter(mCommentArrayList);
                        recyclerView.setAdapter(mCommentRecyclerAdapter);
                        // Selects and scrolls to the last index, which is the comment just
                        // appended; for example, with 5 comments that is index 4.
                        mCommentRecyclerAdapter.setSelectedItem(mCommentRecyclerAdapter.getItemCount()-1);
                        recyclerView.scrollToPosition(mCommentRecyclerAdapter.getItemCount()-1);
                        mComment.setText("");
                    }
                } catch (JSONException e) {
                    Toast.makeText(getContext(), "Could not post the comment", Toast.LENGTH_SHORT).show();
                }
                if (pDialog != null) {
                    pDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded()) {
                    return;
                }
                if (pDialog != null) {
                    pDialog.dismiss();
                }
                // Unlike the load path, a failed send tells the user with a toast.
                Toast.makeText(getContext(), "Could not post the comment", Toast.LENGTH_SHORT).show();
            }
        });

        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0,
                1));
        AppController.getInstance().addToRequestQueue(jsonObjRequest,
                "get_chatter_comment");
    }
}
