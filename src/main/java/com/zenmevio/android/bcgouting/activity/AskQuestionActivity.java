/*
 * Lets the user post a question and see earlier questions in a single-column list. On create it
 * binds views, sets up the toolbar and, if the network is up, calls getQuestion to load the list;
 * the button validates the field and calls postQuestion. Both network callbacks write into the one
 * shared attendeesModels list and the adapter built over it. A newly posted question goes to index
 * 0, and the loaded entries are kept after any questions posted before the load finished. Each
 * request shows a progress dialog that its success or error callback dismisses.
 */
package com.zenmevio.android.bcgouting.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenmevio.android.bcgouting.R;
import com.zenmevio.android.bcgouting.adapter.AskQuestionListAdapter;
import com.zenmevio.android.bcgouting.app.AppController;
import com.zenmevio.android.bcgouting.model.AttendeesModel;
import com.zenmevio.android.bcgouting.utility.DecodeUtills;
import com.zenmevio.android.bcgouting.utility.DividerItemDecoration;
import com.zenmevio.android.bcgouting.utility.MyTextView;
import com.zenmevio.android.bcgouting.utility.OMPreference;
import com.zenmevio.android.bcgouting.utility.Utils;
import com.zenmevio.android.bcgouting.volley.CustomRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AskQuestionActivity extends BaseActivity {
    private AskQuestionListAdapter askQuestionListAdapter;
    private MyTextView askQuesButton;
    /**
     * Scratch holder: reassigned for every row that is created and added to the list.
     */
    private AttendeesModel attendeesModel;
    /**
     * Backing list for the adapter, newest question first; both network callbacks change it in
     * place.
     */
    private ArrayList<AttendeesModel> attendeesModels = new ArrayList<>();
    private Context context;
    private EditText editText;
    private RecyclerView recyclerView;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_ask_question);
        this.context = this;
        bind();
        toolbarSetup();
        // Order on click: validate, hide the keyboard, then post only if the network is up; an
        // invalid form stops before any of this.
        this.askQuesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!AskQuestionActivity.this.isFormValidated()) {
                    return;
                }
                Utils.hideSoftKeyboard(AskQuestionActivity.this.context);
                if (!Utils.isNetworkAvailable(AskQuestionActivity.this.context)) {
                    Utils.displayAlert(AskQuestionActivity.this.context);
                } else {
                    AskQuestionActivity.this.postQuestion();
                }
            }
        });
        // Without a network the list is not loaded at all and only an alert is shown.
        if (Utils.isNetworkAvailable(this.context)) {
            getQuestion();
        } else {
            Utils.displayAlert(this.context);
        }
    }

    private boolean isFormValidated() {
        // Only a completely empty field is rejected; the error text and focus point the user to
        // it.
        if (TextUtils.isEmpty(this.editText.getText().toString())) {
            this.editText.setError("Please Enter Your Question");
            this.editText.requestFocus();
            return false;
        }
        return true;
    }

    private void bind() {
        this.editText = (EditText) findViewById(R.id.askques_edittxt);
        this.askQuesButton = (MyTextView) findViewById(R.id.askquestion_button);
        this.recyclerView = (RecyclerView) findViewById(R.id.recycleraskqes);
        // One span in vertical orientation, so this is a plain single-column list.
        this.recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        this.recyclerView.addItemDecoration(new DividerItemDecoration(this.context, LinearLayoutManager.VERTICAL));
    }

    private void toolbarSetup() {
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setTitle(getToolbarTitle("Ask Question"));
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                Utils.hideSoftKeyboard(this);
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    public void postQuestion() {
        // Not cancelable, so the user cannot interact until the success or error callback
        // dismisses it.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        // The user id comes from stored preferences and is passed through DecodeUtills.getBase64
        // before sending.
        params.put("user_id", DecodeUtills.getBase64(OMPreference.getStringPreference(this.context, "id")));
        // The body is sent through encodeToNonLossyAscii; getQuestion reads server bodies back
        // through decodeFromNonLossyAscii.
        params.put("body", Utils.encodeToNonLossyAscii(this.editText.getText().toString().trim()));
        CustomRequest customRequest = new CustomRequest(Request.Method.POST, "https://api.example/api/askquestion", params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Only a response_code of "1" counts as success; otherwise the dialog just closes
                // and the text stays in the field for another try.
                if (response.optString("response_code").equals("1")) {
                    AskQuestionActivity.this.attendeesModel = new AttendeesModel();
                    // The text is read from the field again here, so this must happen before the
                    // field is cleared two lines below.
                    AskQuestionActivity.this.attendeesModel.setQuestion(AskQuestionActivity.this.editText.getText().toString().trim());
                    // Inserted at index 0 so the new question appears at the top of the list.
                    AskQuestionActivity.this.attendeesModels.add(0, AskQuestionActivity.this.attendeesModel);
                    AskQuestionActivity.this.editText.setText("");
                    Toast.makeText(AskQuestionActivity.this.context, "Your question has submit successfully", Toast.LENGTH_LONG).show();
                    // The list may never have loaded, so the adapter may not exist yet
                    if (AskQuestionActivity.this.askQuestionListAdapter == null) {
                        AskQuestionActivity.this.askQuestionListAdapter = new AskQuestionListAdapter(AskQuestionActivity.this.context, AskQuestionActivity.this.attendeesModels);
                        AskQuestionActivity.this.recyclerView.setAdapter(AskQuestionActivity.this.askQuestionListAdapter);
                    }
                    // Tells the adapter about the new first row before a full refresh and
                    // relayout.
                    AskQuestionActivity.this.askQuestionListAdapter.notifyItemInserted(0);
                    AskQuestionActivity.this.askQuestionListAdapter.notifyDataSetChanged();
                    AskQuestionActivity.this.recyclerView.forceLayout();
                    AskQuestionActivity.this.recyclerView.postInvalidate();
                }
                progressDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
        // 50000 ms timeout, zero retries and a backoff multiplier of 1, so a slow or failed
        // request is tried once only.
        customRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, 1.0f));
        // The tag names this request in the app's shared queue.
        AppController.getInstance().addToRequestQueue(customRequest, "ask_question");
    }

    public void getQuestion() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        // Unlike posting, this dialog can be dismissed by the user while the list loads.
        progressDialog.setCancelable(true);
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", DecodeUtills.getBase64(OMPreference.getStringPreference(this.context, "id")));
        CustomRequest customRequest = new CustomRequest(Request.Method.POST, "https://api.example/api/questions/list", params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Questions posted here while the list loaded are already at the top.
                int posted = AskQuestionActivity.this.attendeesModels.size();
                if (response.optString("response_code").equals("1")) {
                    try {
                        JSONArray data = response.getJSONArray("data");
                        // Each entry in "data" becomes a model with only its question text set,
                        // appended after anything already in the list.
                        for (int i = 0; i < data.length(); i++) {
                            AskQuestionActivity.this.attendeesModel = new AttendeesModel();
                            AskQuestionActivity.this.attendeesModel.setQuestion(Utils.decodeFromNonLossyAscii(data.getJSONObject(i).optString("body")));
                            AskQuestionActivity.this.attendeesModels.add(AskQuestionActivity.this.attendeesModel);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // This reverses server order so the last entry returned shows first. Only the
                // loaded entries are reversed, so questions already posted here stay on top.
                Collections.reverse(AskQuestionActivity.this.attendeesModels.subList(posted, AskQuestionActivity.this.attendeesModels.size()));
                // A fresh adapter is set even when response_code is not "1", so questions posted
                // meanwhile are still displayed.
                AskQuestionActivity.this.askQuestionListAdapter = new AskQuestionListAdapter(AskQuestionActivity.this.context, AskQuestionActivity.this.attendeesModels);
                AskQuestionActivity.this.recyclerView.setAdapter(AskQuestionActivity.this.askQuestionListAdapter);
                progressDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
        customRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, 1.0f));
        AppController.getInstance().addToRequestQueue(customRequest, "get_question");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports this screen name each time the activity comes to the foreground.
        Utils.sendTrackingScreen("Ask Question");
    }
}
