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
import com.zenmevio.android.bcgouting.adapter.LeaderBoardRecyclerAdapter;
import com.zenmevio.android.bcgouting.app.AppController;
import com.zenmevio.android.bcgouting.model.AttendeesModel;
import com.zenmevio.android.bcgouting.utility.OMPreference;
import com.zenmevio.android.bcgouting.utility.Utils;
import com.zenmevio.android.bcgouting.volley.CustomRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ranks the attendees by total score, highest first, with a bar scaled to the top score.
 */
public class LeaderBoardActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private ArrayList<AttendeesModel> attendeesModels = new ArrayList<>();
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leader_board);
        toolbarSetup();
        recyclerView = (RecyclerView) findViewById(R.id.leader_board_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        if (Utils.isNetworkAvailable(this)) {
            getLeaderBoard();
        } else {
            Utils.displayAlert(this);
        }
    }

    private void toolbarSetup() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getToolbarTitle("Leaderboard"));
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void getLeaderBoard() {
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(true);
        pDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", OMPreference.getStringPreference(this, "id"));
        CustomRequest customRequest = new CustomRequest(Request.Method.POST, BASE_URL + "attendees", params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.optString("response_code").equals("1")) {
                        attendeesModels.clear();
                        JSONArray jsonArray = response.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            AttendeesModel attendeesModel = new AttendeesModel();
                            attendeesModel.setUserName(object.optString("user_name"));
                            attendeesModel.setUserPic(object.optString("user_pic"));
                            attendeesModel.setAddress(object.optString("address"));
                            attendeesModel.setCohort(object.optString("cohort"));
                            attendeesModel.setNumber(object.optString("number"));
                            attendeesModel.setTotalScore(object.optString("total_score"));
                            attendeesModels.add(attendeesModel);
                        }
                        // The adapter scales every bar to the first entry, so it needs the list
                        // sorted and non-empty.
                        Collections.sort(attendeesModels, new Comparator<AttendeesModel>() {
                            @Override
                            public int compare(AttendeesModel a, AttendeesModel b) {
                                return Float.compare(Float.parseFloat(b.getTotalScore()), Float.parseFloat(a.getTotalScore()));
                            }
                        });
                        if (!attendeesModels.isEmpty()) {
                            recyclerView.setAdapter(new LeaderBoardRecyclerAdapter(LeaderBoardActivity.this, attendeesModels));
                        }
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
        customRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(customRequest, "leader_board");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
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
