/*
 * Lists past events in a single-column RecyclerView, loaded when the view is created. onCreateView
 * checks connectivity with ConnectionDetector and, if connected, calls getEventList. getEventList
 * posts type past and category_id 0, rebuilds listEventsArrayList from the data array and sets a
 * new adapter over it. Without a connection, only a toast appears and the list stays empty.
 */
package com.zenmevio.android.bcgouting.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.zenmevio.android.bcgouting.adapter.UpcomingEventsListAdapter;
import com.zenmevio.android.bcgouting.app.AppController;
import com.zenmevio.android.bcgouting.model.EventListModel;
import com.zenmevio.android.bcgouting.utility.ConnectionDetector;
import com.zenmevio.android.bcgouting.volley.CustomRequest;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PastEventsFragment extends Fragment {

    RecyclerView recyclerView;
    UpcomingEventsListAdapter eventsListAdapter;
    ArrayList<EventListModel> listEventsArrayList = new ArrayList<EventListModel>();
    EventListModel eventListModel;

    ConnectionDetector connectionDetector;
    /**
     * Read once in onCreateView. Nothing in this class updates it afterwards.
     */
    Boolean isInternetPresent = false;

    public PastEventsFragment() {


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.pastevents_list_fragment, container, false);

        connectionDetector = new ConnectionDetector(getContext());
        isInternetPresent = connectionDetector.isConnectingToInternet();

        recyclerView = (RecyclerView) rootView.findViewById(R.id.past_event_recycler);
        // A span count of 1 with vertical orientation gives a single column.
        StaggeredGridLayoutManager staggeredGridLayoutManager =
                new StaggeredGridLayoutManager(1,
                        StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);

        if (isInternetPresent) {
            getEventList();
        } else {
            Toast.makeText(getContext(), "Please Connect Your Internet", Toast.LENGTH_LONG).show();
        }

        return rootView;
    }

    /**
     * Each call shows a new loading dialog and, on a code of 1, replaces the adapter.
     */
    public void getEventList() {

        final ProgressDialog pDialog = new ProgressDialog(getContext());
        pDialog.setMessage("Loading...");
        pDialog.show();
        HashMap<String, String> params = new HashMap<String, String>();
        // Both values go as string POST parameters through CustomRequest.
        params.put("type", "past");
        params.put("category_id", "0");

        CustomRequest mCustomRequest = new CustomRequest(Request.Method.POST, "https://app-server.example/api/events", params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        System.out.println("respons" + response);
                        try {
                            // optString turns a numeric 1 into the string 1, so both a string and
                            // a number pass. A missing code gives an empty string and leaves the
                            // list as it was.
                            if (response.optString("response_code").equals("1")) {
                                JSONObject jsonObject;

                                // Cleared only once the code is 1, so a failed reply keeps the
                                // earlier events.
                                listEventsArrayList.clear();
                                // getJSONArray throws when data is missing or is not an array. The
                                // catch is then reached with the list already cleared and no new
                                // adapter set.
                                JSONArray jsonArray = response.getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    jsonObject = jsonArray.getJSONObject(i);
                                    // A new model is made on each pass. The field only ever holds
                                    // the latest one.
                                    eventListModel = new EventListModel();
                                    // optString returns an empty string for a missing field
                                    // instead of throwing, so an event with gaps is still listed.
                                    eventListModel.setEventId(jsonObject.optString("event_id"));
                                    eventListModel.setCatId(jsonObject.optString("cat_id"));
                                    eventListModel.setTitle(jsonObject.optString("title"));
                                    eventListModel.setDescription(jsonObject.optString("description"));
                                    eventListModel.setEventDate(jsonObject.optString("event_date"));
                                    eventListModel.setStartTime(jsonObject.optString("starttime"));
                                    eventListModel.setEndTime(jsonObject.optString("endtime"));
                                    eventListModel.setLocation(jsonObject.optString("location"));
                                    eventListModel.setPhotoId(jsonObject.optString("photo_id"));
                                    eventListModel.setApproval(jsonObject.optString("approval"));
                                    eventListModel.setCreationDate(jsonObject.optString("creation_date"));
                                    eventListModel.setModificationDate(jsonObject.optString("modification_date"));
                                    eventListModel.setCatName(jsonObject.optString("cat_name"));


                                    listEventsArrayList.add(eventListModel);
                                }

                                eventsListAdapter = new UpcomingEventsListAdapter(getActivity(), listEventsArrayList);
                                recyclerView.setAdapter(eventsListAdapter);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs after parsing, whether it succeeded or threw.
                        pDialog.dismiss();


                    }
                }, new Response.ErrorListener() {


            @Override
            public void onErrorResponse(VolleyError error) {
                if (pDialog != null)
                    pDialog.dismiss();
            }
        });

        // Sets a 50,000 ms timeout, zero retries and a multiplier of 1, so the request is tried
        // once.
        mCustomRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0,
                1.0f));
        // Queued under the tag register_user.
        AppController.getInstance().addToRequestQueue(mCustomRequest, "register_user");


    }

}
