/*
 * Fetches the event agenda with a POST request that carries no parameters and shows it in a
 * single-column RecyclerView. The reply's data array holds one group per date, each with its own
 * data array of events. The response handler turns each group into a CalenderWithDateModal holding
 * a list of CalenderModal entries, collects them in calenderModals and passes that list to a new
 * CalenderRecyclerAdapter. onCreateView starts the load only when Utils reports a network
 * connection; otherwise it shows an alert and leaves the list empty. onResume only reports the
 * screen for tracking and never reloads.
 */
package com.zenmevio.android.bcgouting.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenmevio.android.bcgouting.R;
import com.zenmevio.android.bcgouting.adapter.CalenderRecyclerAdapter;
import com.zenmevio.android.bcgouting.app.AppController;
import com.zenmevio.android.bcgouting.model.CalenderModal;
import com.zenmevio.android.bcgouting.model.CalenderWithDateModal;
import com.zenmevio.android.bcgouting.utility.Constants;
import com.zenmevio.android.bcgouting.utility.Utils;
import com.zenmevio.android.bcgouting.volley.CustomRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CalendarFragment extends Fragment implements Constants {

    private RecyclerView recyclerView;
    /**
     * Cleared only at the start of a successful parse and handed straight to the adapter, so the
     * adapter shows whatever the list holds at that moment.
     */
    private ArrayList<CalenderWithDateModal> calenderModals = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootview = inflater.inflate(R.layout.fragment_calender_layout, container, false);
        recyclerView = (RecyclerView) rootview.findViewById(R.id.calenderRecyclerView);
        // Span count 1 with VERTICAL orientation gives a single vertical column.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Without a connection no request is made and nothing in this class tries again later, so
        // the list stays empty until the view is created again.
        if (Utils.isNetworkAvailable(getContext())) {
            getCalenderData();
        } else {
            Utils.displayAlert(getContext());
        }
        return rootview;

    }

    private void getCalenderData() {
        final ProgressDialog pDialog = new ProgressDialog(getContext());
        pDialog.setMessage("Loading");
        pDialog.setCancelable(true);
        pDialog.show();
        // Sent empty: the agenda request carries no user or filter parameters.
        Map<String, String> params = new HashMap<String, String>();
        CustomRequest req = new CustomRequest(Request.Method.POST,
                "https://events.example/api/calender", params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A reply for a view already gone (screen left or rotated) is dropped.
                        if (!isAdded()) {
                            return;
                        }
                        JSONArray jsonArray = null;
                        try {
                            Object responseType = response.get("response_code");
                            // Only a response_code equal to the String "1" is parsed; any other
                            // value skips parsing but still reaches setAdapter below with the
                            // list's previous contents.
                            if (responseType.equals("1")) {
                                jsonArray = response.getJSONArray("data");
                                // Cleared before refilling so a repeated load does not duplicate groups.
                                calenderModals.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // getJSONObject and getString throw JSONException when a key
                                    // is missing or a value has the wrong type, so one incomplete
                                    // event aborts the whole parse. The catch then shows a toast
                                    // and skips setAdapter, and the groups added so far stay in
                                    // calenderModals.
                                    JSONObject calenderObj = jsonArray.getJSONObject(i);
                                    CalenderWithDateModal calenderWithDateModal = new CalenderWithDateModal();
                                    calenderWithDateModal.setDate(calenderObj.getString("date"));
                                    JSONArray jsonArray1 = calenderObj.getJSONArray("data");
                                    ArrayList<CalenderModal> calenderModalArrayList = new ArrayList<>();
                                    for (int j = 0; j < jsonArray1.length(); j++) {
                                        JSONObject calenderObject1 = jsonArray1.getJSONObject(j);
                                        CalenderModal calenderModal = new CalenderModal();
                                        calenderModal.setApproval(calenderObject1.getString("approval"));
                                        // Category id and name are not read from this response;
                                        // they are always set to empty strings.
                                        calenderModal.setCat_id("");
                                        calenderModal.setCat_name("");
                                        calenderModal.setComment_count(calenderObject1.getString("comment_count"));
                                        calenderModal.setCreation_date(calenderObject1.getString("creation_date"));
                                        calenderModal.setDescription(calenderObject1.getString("description"));
                                        calenderModal.setEndtime(calenderObject1.getString("endtime"));
                                        calenderModal.setEvent_date(calenderObject1.getString("event_date"));
                                        calenderModal.setEvent_id(calenderObject1.getString("event_id"));
                                        calenderModal.setLocation(calenderObject1.getString("location"));
                                        calenderModal.setTitle(calenderObject1.getString("title"));
                                        calenderModal.setStarttime(calenderObject1.getString("starttime"));
                                        calenderModal.setModification_date(calenderObject1.getString("modification_date"));
                                        calenderModal.setLike_count(calenderObject1.getString("like_count"));
                                        calenderModal.setPhoto_id(calenderObject1.getString("photo_id"));
                                        calenderModal.setHost(calenderObject1.getString("host"));
                                        // dress_code alone is optional: optString gives an empty
                                        // string when it is missing instead of throwing.
                                        calenderModal.setDressCode(calenderObject1.optString("dress_code"));

                                        calenderModalArrayList.add(calenderModal);
                                    }

                                    calenderWithDateModal.setCalenderModals(calenderModalArrayList);
                                    calenderModals.add(calenderWithDateModal);
                                }


                            }
                            // Builds a new adapter on each response instead of updating an
                            // existing one.
                            recyclerView.setAdapter(new CalenderRecyclerAdapter(getActivity(), calenderModals));
                        } catch (JSONException e) {
                            Toast.makeText(getContext(), "Could not load the agenda", Toast.LENGTH_SHORT).show();
                        }
                        // Placed after the try/catch so the dialog closes whether parsing
                        // succeeded or threw.
                        pDialog.dismiss();


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Uses the same guard as the success path, so no toast or dismissal is attempted
                // for a fragment that is no longer added.
                if (!isAdded()) {
                    return;
                }
                pDialog.dismiss();
                Toast.makeText(getContext(), "Could not load the agenda", Toast.LENGTH_SHORT).show();
            }
        });
        // 50000 ms timeout, no retries and a backoff multiplier of 1.0: one attempt, then the
        // error listener runs.
        req.setRetryPolicy(new DefaultRetryPolicy(50000, 0, 1.0f));
        // Handed to AppController's request queue under the tag "get_chatter_list".
        AppController.getInstance().addToRequestQueue(req, "get_chatter_list");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only records the screen view; returning to this screen does not reload the agenda.
        Utils.sendTrackingScreen("Agenda");
    }
}
