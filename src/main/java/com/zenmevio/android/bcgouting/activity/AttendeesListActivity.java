/*
 * Fetches the signed-in user's attendee list from the "attendees" endpoint and hands it to
 * showAttendees, which this class binds to a plain list and LeaderBoardActivity overrides.
 * onCreate builds the toolbar, whose title comes from the overridable getScreenTitle, and the
 * RecyclerView before any request, so the response callback finds recyclerView already set.
 * Without a network it shows an alert and sends nothing. The parsed models live in one field that
 * is cleared and refilled on each successful response and passed by reference, so a subclass that
 * reorders its argument reorders the field too.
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
import com.zenmevio.android.bcgouting.adapter.AttendeesRecyclerAdapter;
import com.zenmevio.android.bcgouting.app.AppController;
import com.zenmevio.android.bcgouting.model.AttendeesModel;
import com.zenmevio.android.bcgouting.utility.OMPreference;
import com.zenmevio.android.bcgouting.utility.Utils;
import com.zenmevio.android.bcgouting.volley.CustomRequest;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the attendees with call and WhatsApp buttons. The adapter gets this activity as its
 * context, since it asks for the call permission through it.
 */
public class AttendeesListActivity extends BaseActivity {
    /**
     * Protected so LeaderBoardActivity's showAttendees can set its own adapter on it.
     */
    protected RecyclerView recyclerView;
    private ArrayList<AttendeesModel> attendeesModels = new ArrayList<>();
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendees_list);
        toolbarSetup();
        recyclerView = (RecyclerView) findViewById(R.id.attendees_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        if (Utils.isNetworkAvailable(this)) {
            getAttendees();
        } else {
            Utils.displayAlert(this);
        }
    }

    private void toolbarSetup() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getScreenTitle is dispatched virtually, so this same setup gives the subclass its own
        // title.
        getSupportActionBar().setTitle(getToolbarTitle(getScreenTitle()));
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void getAttendees() {
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        // Backing out closes the dialog, but the request is not cancelled with it and its callback
        // still runs.
        pDialog.setCancelable(true);
        pDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", OMPreference.getStringPreference(this, "id"));
        CustomRequest customRequest = new CustomRequest(Request.Method.POST, BASE_URL + "attendees", params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // optString gives "" for a missing code, so any reply without response_code
                    // "1" leaves the list and screen unchanged and only closes the dialog.
                    if (response.optString("response_code").equals("1")) {
                        attendeesModels.clear();
                        // getJSONArray throws if "data" is absent or not an array; the catch then
                        // skips showAttendees, and entries added before a failing element stay in
                        // the field without being shown.
                        JSONArray jsonArray = response.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            AttendeesModel attendeesModel = new AttendeesModel();
                            // optString turns a missing field into "", so every model holds
                            // non-null strings; total_score stays text, and any number parsing is
                            // left to whoever shows it.
                            attendeesModel.setUserName(object.optString("user_name"));
                            attendeesModel.setUserPic(object.optString("user_pic"));
                            attendeesModel.setAddress(object.optString("address"));
                            attendeesModel.setCohort(object.optString("cohort"));
                            attendeesModel.setNumber(object.optString("number"));
                            attendeesModel.setTotalScore(object.optString("total_score"));
                            attendeesModels.add(attendeesModel);
                        }
                        showAttendees(attendeesModels);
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
        // 50-second timeout and zero retries: a slow POST fails once into the error listener
        // instead of being sent again.
        customRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // AppController sets this tag on the request before queueing it.
        AppController.getInstance().addToRequestQueue(customRequest, "attendees");
    }

    protected String getScreenTitle() {
        return "Attendees";
    }

    /**
     * Shows the loaded list; LeaderBoardActivity ranks the same list instead.
     */
    protected void showAttendees(ArrayList<AttendeesModel> attendeesModels) {
        recyclerView.setAdapter(new AttendeesRecyclerAdapter(this, attendeesModels));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            // The up arrow enabled in toolbarSetup; finishing returns to the previous screen.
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
