/*
 * Loads the current user's award categories with a POST request keyed by the "id" preference and
 * lists them in a RecyclerView. A header shows the share of entries with status "1" as a
 * completion percentage. onCreateView binds the views before starting the load, because the
 * response callbacks show or hide the bound section layout. Each response clears and refills
 * awardArrayList, which setData hands to a freshly built adapter. onResume reloads only when the
 * IS_REFRESH_AWARD preference is true, and resets it first, so one set flag causes one reload.
 */
package com.zenmevio.android.bcgouting.fragments;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenmevio.android.bcgouting.R;
import com.zenmevio.android.bcgouting.adapter.AwardAdapter;
import com.zenmevio.android.bcgouting.app.AppController;
import com.zenmevio.android.bcgouting.model.AwardModel;
import com.zenmevio.android.bcgouting.utility.Constants;
import com.zenmevio.android.bcgouting.utility.MyTextView;
import com.zenmevio.android.bcgouting.utility.OMPreference;
import com.zenmevio.android.bcgouting.utility.Utils;
import com.zenmevio.android.bcgouting.volley.CustomRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AwardsFragment extends Fragment implements Constants {
    private MyTextView tvCompleted;
    private RecyclerView awardsRecyclerView;
    private RelativeLayout layout;

    /**
     * Refilled by the response handler and read by setData and getCompletdPercent; it starts empty
     * and is never reassigned in this class.
     */
    private ArrayList<AwardModel> awardArrayList = new ArrayList<AwardModel>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_awards, container, false);
        // findViews must run first: the callbacks started by getAwardsList use layout, and
        // findViews hides that layout until data arrives.
        findViews(view);
        getAwardsList();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
    }

    private void setData() {
        // An empty list keeps the section hidden, which also keeps getCompletdPercent from
        // dividing by a zero total.
        if (awardArrayList != null && awardArrayList.size() != 0) {
            layout.setVisibility(View.VISIBLE);
            tvCompleted.setText("(" + getCompletdPercent() + "% Completed)");
            AwardAdapter awardAdapter = new AwardAdapter(getActivity(), awardArrayList);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            awardsRecyclerView.setLayoutManager(linearLayoutManager);
            awardsRecyclerView.setAdapter(awardAdapter);

        } else {
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * Counts entries whose status is exactly the string "1" and scales the count to a whole
     * percentage; the caller guarantees a total above zero.
     */
    private int getCompletdPercent() {
        int total = awardArrayList.size();
        int completed = 0;
        for (int index = 0; index < total; index++) {
            String status = awardArrayList.get(index).getStatus();
            if (status.equals("1")) {
                completed = completed + 1;
            }
        }
        // The fraction is truncated, not rounded: 3 completed out of 7 gives 300/7 = 42.857,
        // returned as 42.
        float per = ((float) 100 * completed) / total;
        return ((int) per);
    }

    private void findViews(View view) {
        tvCompleted = (MyTextView) view.findViewById(R.id.tv_completed);
        awardsRecyclerView = (RecyclerView) view.findViewById(R.id.rv_awards);
        layout = (RelativeLayout) view.findViewById(R.id.layout_award);
        MyTextView tvImportant = (MyTextView) view.findViewById(R.id.tv_importasnt);
        // Stays hidden until a successful, non-empty response reaches setData.
        layout.setVisibility(View.GONE);
        Spannable span = new SpannableString("Important: Please describe specific contributions in detail. Personal anecdotes and examples help make your nomination more real for the jury, and increase your candidate's chances of winning.");
        // Characters 0 to 9 (end exclusive) cover the word "Important", which is drawn in red; the
        // colon and the rest keep the default colour.
        span.setSpan(new ForegroundColorSpan(Color.RED), 0, 9, android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvImportant.setText(span);
    }

    private void getAwardsList() {
        final ProgressDialog pDialog = new ProgressDialog(getContext());
        pDialog.setMessage("Loading");
        pDialog.setCancelable(true);
        pDialog.show();
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", OMPreference.getStringPreference(getContext(), "id"));
        CustomRequest req = new CustomRequest(Request.Method.POST, "https://events.example/api/categories/getCategory", params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        pDialog.dismiss();
                        if (awardArrayList != null) {
                            // Cleared before parsing so a reload replaces entries instead of
                            // appending them; it is cleared even when the response turns out to be
                            // a failure.
                            awardArrayList.clear();
                        }
                        try {
                            Object responseType = response.get("response_code");
                            // Success requires response_code to equal the String "1"; any other
                            // value hides the award section.
                            if (responseType.equals("1")) {
                                JSONArray data;
                                // getJSONArray throws JSONException when "data" is absent or not
                                // an array, which lands in the catch below and hides the section.
                                data = response.getJSONArray("data");
                                if (data != null) {
                                    for (int index = 0; index < data.length(); index++) {
                                        JSONObject objVenueObj = data.optJSONObject(index);
                                        String id = objVenueObj.optString("id");
                                        String name = objVenueObj.optString("name");
                                        String imageUrl = objVenueObj.optString("image");
                                        String round = objVenueObj.optString("round");
                                        String status = objVenueObj.optString("status");
                                        String description = objVenueObj.optString("description", "");
                                        String criteria = objVenueObj.optString("criteria", "");
                                        String htmlUrl = objVenueObj.optString("page");
                                        awardArrayList.add(new AwardModel(id, round, status, name, imageUrl, description, criteria, htmlUrl));
                                    }
                                }
                                // setData shows the section only if at least one award was parsed.
                                setData();
                            } else {
                                layout.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            layout.setVisibility(View.GONE);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                layout.setVisibility(View.GONE);
            }
        });
        // 50000 ms timeout, no retries and a backoff multiplier of 1.0, so a slow or failed
        // request reaches onErrorResponse after a single attempt.
        req.setRetryPolicy(new DefaultRetryPolicy(50000, 0, 1.0f));
        AppController.getInstance().addToRequestQueue(req, "get_polling_data");
    }

    @Override
    public void onResume() {
        super.onResume();
        Utils.sendTrackingScreen("Awards");
        boolean isRefreshAwards = OMPreference.getBooleanPreference(getActivity(), "IS_REFRESH_AWARD");
        if (isRefreshAwards) {
            // The flag is cleared before reloading so each time it is set causes one reload; when
            // it is false, the list loaded by onCreateView stays as it is.
            OMPreference.setBooleanPreference(getActivity(), "IS_REFRESH_AWARD", false);
            getAwardsList();
        }
    }
}
