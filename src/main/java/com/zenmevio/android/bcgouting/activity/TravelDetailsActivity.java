/*
 * Fetches the signed-in user's travel details from the "traveldetails" endpoint and prints them as
 * text in one TextView. Unlike the list screens, "data" is a single JSON object whose keys are the
 * labels, so no model class is involved. The text view is found in onCreate before the request,
 * and only a successful response changes its text.
 */
package com.zenmevio.android.bcgouting.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenmevio.android.bcgouting.R;
import com.zenmevio.android.bcgouting.app.AppController;
import com.zenmevio.android.bcgouting.utility.OMPreference;
import com.zenmevio.android.bcgouting.utility.Utils;
import com.zenmevio.android.bcgouting.volley.CustomRequest;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the signed-in user's travel details, one "label: value" line per entry, in the server's
 * order.
 */
public class TravelDetailsActivity extends BaseActivity {
    private TextView detailsTextView;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_travel_details);
        toolbarSetup();
        detailsTextView = (TextView) findViewById(R.id.travel_details_text);
        if (Utils.isNetworkAvailable(this)) {
            getTravelDetails();
        } else {
            Utils.displayAlert(this);
        }
    }

    private void toolbarSetup() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getToolbarTitle("Logistics"));
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void getTravelDetails() {
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(true);
        pDialog.show();
        // Sends the same stored "id" as user_id as the attendees and notifications screens.
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", OMPreference.getStringPreference(this, "id"));
        CustomRequest customRequest = new CustomRequest(Request.Method.POST, BASE_URL + "traveldetails", params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.optString("response_code").equals("1")) {
                        // getJSONObject throws if "data" is missing or is not an object; the catch
                        // then leaves the text untouched.
                        JSONObject data = response.getJSONObject("data");
                        StringBuilder details = new StringBuilder();
                        // Keys become labels as they are, so the server controls the wording; for
                        // example {"Hotel":"Sea View","Room":"12"} gives two lines.
                        Iterator<String> keys = data.keys();
                        while (keys.hasNext()) {
                            String label = keys.next();
                            // getString renders non-string values as text, so a number 12 prints
                            // as "12".
                            details.append(label).append(": ").append(data.getString(label)).append("\n");
                        }
                        // trim drops the newline after the last line; an empty data object gives
                        // an empty text.
                        detailsTextView.setText(details.toString().trim());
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
        // 50-second timeout and no retries.
        customRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(customRequest, "travel_details");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            // The up arrow closes the screen.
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
