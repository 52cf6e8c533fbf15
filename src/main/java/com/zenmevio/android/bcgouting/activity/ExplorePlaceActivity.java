/*
 * Loads the list of places from the "places" endpoint and shows them in a grid, reusing the
 * exhibitor model and list adapter for each place. The click listener is attached in onCreate
 * before any data arrives, but the grid has no adapter and so no cells until a successful response
 * sets one. The listener and the adapter share the exhibitorListModels field, so a tapped position
 * indexes the same list the adapter was built from. Without a network only an alert is shown.
 */
package com.zenmevio.android.bcgouting.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenmevio.android.bcgouting.R;
import com.zenmevio.android.bcgouting.adapter.ExhibitorsListAdapter;
import com.zenmevio.android.bcgouting.app.AppController;
import com.zenmevio.android.bcgouting.model.ExhibitorListModel;
import com.zenmevio.android.bcgouting.utility.Utils;
import com.zenmevio.android.bcgouting.volley.CustomRequest;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A grid of places to explore; a tap opens the place in ExhibitorsDetailActivity.
 */
public class ExplorePlaceActivity extends BaseActivity {
    private GridView gridView;
    /**
     * Cleared and refilled on each successful response; the click handler reads it by grid
     * position.
     */
    private ArrayList<ExhibitorListModel> exhibitorListModels = new ArrayList<>();
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_explore_place);
        toolbarSetup();
        gridView = (GridView) findViewById(R.id.explore_gridView);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ExplorePlaceActivity.this, ExhibitorsDetailActivity.class);
                // putExtra needs ExhibitorListModel to be Serializable or Parcelable; the detail
                // screen gets the whole place rather than an id to look up.
                intent.putExtra("exhibitor_detail", exhibitorListModels.get(position));
                startActivity(intent);
            }
        });
        if (Utils.isNetworkAvailable(this)) {
            getPlaces();
        } else {
            Utils.displayAlert(this);
        }
    }

    private void toolbarSetup() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getToolbarTitle("Explore Goa"));
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void getPlaces() {
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(true);
        pDialog.show();
        // Places are not per user: unlike the other list screens, this POST carries no parameters.
        HashMap<String, String> params = new HashMap<>();
        CustomRequest customRequest = new CustomRequest(Request.Method.POST, BASE_URL + "places", params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Any other code, or a missing one (optString gives ""), leaves the grid as it
                    // was and just closes the dialog.
                    if (response.optString("response_code").equals("1")) {
                        exhibitorListModels.clear();
                        JSONArray jsonArray = response.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            ExhibitorListModel exhibitorListModel = new ExhibitorListModel();
                            // The place's JSON keys map onto exhibitor fields, so "name" fills the
                            // exhibitor name and "description" the exhibitor description; missing
                            // keys become "".
                            exhibitorListModel.setExhibitorId(object.optString("id"));
                            exhibitorListModel.setEventId(object.optString("event_id"));
                            exhibitorListModel.setExhibitorName(object.optString("name"));
                            exhibitorListModel.setShortDescription(object.optString("short_description"));
                            exhibitorListModel.setExhibitorDescription(object.optString("description"));
                            exhibitorListModel.setPhotoId(object.optString("photo_id"));
                            exhibitorListModels.add(exhibitorListModel);
                        }
                        // A new adapter is set on each successful response, replacing any earlier
                        // one.
                        gridView.setAdapter(new ExhibitorsListAdapter(ExplorePlaceActivity.this, exhibitorListModels));
                    }
                } catch (JSONException e) {
                    // Reached when "data" is missing or an element is not an object; the grid is
                    // not updated.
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
        // 50-second timeout and no retries, so a slow request fails once into the error listener.
        customRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(customRequest, "places");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            // The up arrow from toolbarSetup closes this screen.
            case android.R.id.home:
                finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }
}
