/*
 * Shows upcoming events for the category chosen in EventListActivity as a single-column list.
 * onCreateView inflates the layout, checks connectivity once, and then either calls getEventList
 * or shows a toast. getEventList posts the type and category through the app-wide Volley queue
 * while a progress dialog is shown. The response listener turns each element of data into an
 * EventListModel, refills listEventsArrayList and sets a new adapter on the RecyclerView. The
 * recycler is shared between onCreateView and the listener, so it must be set up before the
 * request is sent.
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
import com.zenmevio.android.bcgouting.activity.EventListActivity;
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

public class UpcomingEventsFragment extends Fragment {
    /**
     * Reused as the cursor for the model being filled inside the parse loop; each iteration
     * assigns a fresh instance, so the list entries are distinct objects.
     */
    EventListModel eventListModel;
    /**
     * Backing list for the adapter; it is cleared and refilled on each successful response, so a
     * repeated load replaces the entries rather than appending to them.
     */
    ArrayList<EventListModel> listEventsArrayList = new ArrayList<EventListModel>();
    RecyclerView recyclerView;
    UpcomingEventsListAdapter eventsListAdapter;
    ConnectionDetector connectionDetector;

    /**
     * Connectivity is sampled once per onCreateView and is not checked again before the request.
     */
    Boolean isInternetPresent = false;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.upcomingevents_list_fragment, container, false);
        connectionDetector = new ConnectionDetector(getContext());
        isInternetPresent = connectionDetector.isConnectingToInternet();
        recyclerView = (RecyclerView) rootView.findViewById(R.id.upcoming_event_recycler);
        // One span in the vertical direction makes the staggered grid act as a plain one-column
        // list.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        // Without a connection no request is made, and the list stays empty until the view is
        // created again.
        if (isInternetPresent) {
            getEventList();
        } else {
            Toast.makeText(getContext(), "Please Connect Your Internet", Toast.LENGTH_LONG).show();
        }

        return rootView;
    }

    /**
     * Must run after recyclerView is assigned, since the response listener sets the adapter on it.
     */
    public void getEventList() {
        final ProgressDialog pDialog = new ProgressDialog(getContext());
        pDialog.setMessage("Loading...");
        pDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("type","upcoming");
        // categoryId is read as a static field at call time, so it must hold the wanted category
        // before this fragment loads.
        params.put("category_id", EventListActivity.categoryId);
        CustomRequest jsonObjectRequest = new CustomRequest(Request.Method.POST, "https://events.example/api/events", params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A reply for a view already gone (screen left or rotated) is dropped.
                if (!isAdded()) {
                    return;
                }
                System.out.println("respons" + response);
                try {
                    // optString turns the value into text, so a numeric 1 and the string "1" both
                    // pass. A missing or different code skips parsing and leaves the current list
                    // and adapter as they were.
                    if (response.optString("response_code").equals("1")) {
                        listEventsArrayList.clear();
                        // getJSONArray throws JSONException when data is absent or is not an
                        // array; the catch below then skips setting a new adapter.
                        JSONArray jsonArray = response.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            eventListModel = new EventListModel();
                            // Every field uses optString, so a missing key becomes an empty string
                            // rather than failing the item.
                            eventListModel.setEventId(jsonObject.optString("event_id"));
                            eventListModel.setCatId(jsonObject.optString("cat_id"));
                            eventListModel.setTitle(jsonObject.optString("title"));
                            eventListModel.setDescription(jsonObject.optString("description"));
                            eventListModel.setEventDate(jsonObject.optString("event_date"));
                            eventListModel.setStartTime(jsonObject.optString("starttime"));
                            eventListModel.setEndTime(jsonObject.optString("endtime"));
                            eventListModel.setHost(jsonObject.optString("host"));
                            eventListModel.setLocation(jsonObject.optString("location"));
                            eventListModel.setPhotoId(jsonObject.optString("photo_id"));
                            eventListModel.setStatus(jsonObject.optString("status"));
                            eventListModel.setApproval(jsonObject.optString("approval"));
                            eventListModel.setCreationDate(jsonObject.optString("creation_date"));
                            eventListModel.setModificationDate(jsonObject.optString("modification_date"));
                            eventListModel.setCatName(jsonObject.optString("cat_name"));

                            listEventsArrayList.add(eventListModel);
                        }
                        // A new adapter per response rebinds the whole list; an empty data array
                        // yields an empty list.
                        eventsListAdapter = new UpcomingEventsListAdapter(getActivity(), listEventsArrayList);
                        recyclerView.setAdapter(eventsListAdapter);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached after success, after a non-success code and after a parse failure, so
                // the dialog is always closed on a response that is not dropped above.
                pDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded()) {
                    return;
                }
                // hide the progress dialog
                if (pDialog != null) {
                    pDialog.dismiss();
                }
                // Shown only for transport or server errors; a response whose code is not 1 closes
                // the dialog without any message.
                Toast.makeText(getContext(), "Could not load the events", Toast.LENGTH_SHORT).show();
            }
        });

        // A 50000 ms timeout with zero retries means a slow server gives one long wait and then
        // the error listener, with no repeated POST.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        //Adding request to the queue
        AppController.getInstance().addToRequestQueue(jsonObjectRequest, "register_user");
    }
}
