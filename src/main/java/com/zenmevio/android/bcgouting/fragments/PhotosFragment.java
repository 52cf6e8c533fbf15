/*
 * Loads the photos of one event and shows them in a three-column grid. onCreateView sets up the
 * grid and, if a network is available, getEventPhotos sends a POST to BASE_URL + "event/photos"
 * with the event id taken from the fragment's arguments. Each photo's name is wrapped in a map for
 * GalleryRecyclerAdapter, and a new adapter is set when the server answers with code "1". Nothing
 * here handles taps on the grid.
 */
package com.zenmevio.android.bcgouting.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenmevio.android.bcgouting.R;
import com.zenmevio.android.bcgouting.adapter.GalleryRecyclerAdapter;
import com.zenmevio.android.bcgouting.app.AppController;
import com.zenmevio.android.bcgouting.utility.Constants;
import com.zenmevio.android.bcgouting.utility.Utils;
import com.zenmevio.android.bcgouting.volley.CustomRequest;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A photo grid for the event whose id is passed in the "eventId" argument.
 */
public class PhotosFragment extends Fragment implements Constants {
    private RecyclerView recyclerView;
    /**
     * One map per photo, holding only "photo_name", in the order the server returned the photos.
     */
    private ArrayList<HashMap<String, String>> mPhotoArrayList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_photos, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.photos_recycler);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // Photos load once, when the view is created; without network an alert is shown and the
        // grid stays empty.
        if (Utils.isNetworkAvailable(getContext())) {
            getEventPhotos();
        } else {
            Utils.displayAlert(getContext());
        }
        return rootView;
    }

    private void getEventPhotos() {
        // Closed by both listeners, so it disappears on success, on a rejected response, on a
        // parse error and on a network error.
        final ProgressDialog pDialog = new ProgressDialog(getContext());
        pDialog.setMessage("Loading...");
        pDialog.show();
        HashMap<String, String> params = new HashMap<>();
        // The fragment must be created with an arguments Bundle; getArguments() is read without a
        // null check.
        params.put("event_id", getArguments().getString("eventId"));
        CustomRequest customRequest = new CustomRequest(Request.Method.POST, BASE_URL + "event/photos", params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A code other than "1", or none at all (optString gives ""), keeps whatever
                    // the grid already shows.
                    if (response.optString("response_code").equals("1")) {
                        // Cleared before refilling so a repeated load does not append the same
                        // photos twice.
                        mPhotoArrayList.clear();
                        JSONArray jsonArray = response.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            HashMap<String, String> photo = new HashMap<>();
                            photo.put("photo_name", jsonArray.getJSONObject(i).optString("photo_name"));
                            mPhotoArrayList.add(photo);
                        }
                        // A fresh adapter is set on each successful load rather than notifying the
                        // old one.
                        recyclerView.setAdapter(new GalleryRecyclerAdapter(mPhotoArrayList));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                pDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
            }
        });
        // A 50-second timeout and zero retries; a timeout reaches the error listener, which only
        // closes the dialog.
        customRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued on the shared request queue under the tag "event_photos".
        AppController.getInstance().addToRequestQueue(customRequest, "event_photos");
    }
}
