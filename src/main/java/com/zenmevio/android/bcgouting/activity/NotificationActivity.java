/*
 * Loads the signed-in user's notifications from the "notifications" endpoint and lists them in a
 * RecyclerView. onCreate sets up the toolbar and the list's layout manager, then sends the request
 * only when a network is available; otherwise it shows an alert. The response callback rebuilds
 * the notificationModels field from the "data" array and sets a fresh NotificationListAdapter over
 * it. A progress dialog spans the request and is dismissed from both the success and error paths.
 */
package com.zenmevio.android.bcgouting.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenmevio.android.bcgouting.R;
import com.zenmevio.android.bcgouting.adapter.NotificationListAdapter;
import com.zenmevio.android.bcgouting.app.AppController;
import com.zenmevio.android.bcgouting.model.NotificationModel;
import com.zenmevio.android.bcgouting.utility.OMPreference;
import com.zenmevio.android.bcgouting.utility.Utils;
import com.zenmevio.android.bcgouting.volley.CustomRequest;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the user's notifications. The adapter gets this activity as its context, since it
 * finishes it after opening the poll or chatter screen.
 */
public class NotificationActivity extends BaseActivity {
    private RecyclerView recyclerView;
    /**
     * Shared between requests and cleared at the start of each successful parse.
     */
    private ArrayList<NotificationModel> notificationModels = new ArrayList<>();
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        toolbarSetup();
        recyclerView = (RecyclerView) findViewById(R.id.notification_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        if (Utils.isNetworkAvailable(this)) {
            getNotifications();
        } else {
            Utils.displayAlert(this);
        }
    }

    private void toolbarSetup() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getToolbarTitle("Notifications"));
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void getNotifications() {
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        // Cancelable: backing out closes the dialog, but the request stays queued and its callback
        // still runs.
        pDialog.setCancelable(true);
        pDialog.show();
        HashMap<String, String> params = new HashMap<>();
        // user_id is the stored "id" preference, the same value the attendees and travel screens
        // send.
        params.put("user_id", OMPreference.getStringPreference(this, "id"));
        CustomRequest customRequest = new CustomRequest(Request.Method.POST, BASE_URL + "notifications", params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A missing code reads as "" and fails this test, so the list stays as it was.
                    if (response.optString("response_code").equals("1")) {
                        notificationModels.clear();
                        JSONArray jsonArray = response.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            NotificationModel notificationModel = new NotificationModel();
                            // Every field is read with optString and stored as text, including id,
                            // type, resource_id and status; missing keys become "" rather than
                            // null.
                            notificationModel.setId(object.optString("id"));
                            notificationModel.setTitle(object.optString("title"));
                            notificationModel.setMessage(object.optString("message"));
                            notificationModel.setType(object.optString("type"));
                            notificationModel.setResource_id(object.optString("resource_id"));
                            notificationModel.setStatus(object.optString("status"));
                            notificationModels.add(notificationModel);
                        }
                        // Set only after the whole array has parsed; if an element fails, the
                        // catch skips this line.
                        recyclerView.setAdapter(new NotificationListAdapter(NotificationActivity.this, notificationModels));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached whether parsing succeeded, threw a JSONException or the code was not
                // "1".
                pDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
            }
        });
        // 50-second timeout and no retry.
        customRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(customRequest, "notifications");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            // The up arrow from toolbarSetup closes the screen.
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
