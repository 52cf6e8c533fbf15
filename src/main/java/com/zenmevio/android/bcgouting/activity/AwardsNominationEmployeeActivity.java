/*
 * Lets the user cast a vote in one award category, in one of two modes chosen by the round of the
 * AwardModel passed in the intent. In round "2", the search box is hidden and a fixed list of
 * second-round nominees is loaded from the server into a single-choice adapter. In any other
 * round, the user searches employees by name and adds up to two of them to a selected list through
 * the search adapter's callback, and the vote adapter reports removals back. Both modes submit
 * through voteNewApiCall, which turns employeeVoteList into a JSON body. editIconType is shared by
 * the search icon, the text watcher and the search callbacks, so the icon, the field and the last
 * request stay in step.
 */
package com.zenmevio.android.bcgouting.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.zenmevio.android.bcgouting.R;
import com.zenmevio.android.bcgouting.adapter.AwardEmployeeSearchAdapter;
import com.zenmevio.android.bcgouting.adapter.AwardEmployeeVoteAdapter;
import com.zenmevio.android.bcgouting.adapter.SecondRoundVoteAdapter;
import com.zenmevio.android.bcgouting.app.AppController;
import com.zenmevio.android.bcgouting.model.AwardModel;
import com.zenmevio.android.bcgouting.model.EmployeeAwardModel;
import com.zenmevio.android.bcgouting.model.Nominee;
import com.zenmevio.android.bcgouting.model.Vote;
import com.zenmevio.android.bcgouting.utility.MyTextView;
import com.zenmevio.android.bcgouting.utility.OMPreference;
import com.zenmevio.android.bcgouting.utility.SimpleDividerItemDecoration;
import com.zenmevio.android.bcgouting.utility.Utils;
import com.zenmevio.android.bcgouting.volley.CustomRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the search adapter's vote callback and the vote adapter's removal callback, so both
 * adapters are given this activity as their listener.
 */
public class AwardsNominationEmployeeActivity extends BaseActivity implements View.OnClickListener,
        AwardEmployeeSearchAdapter.FirstRoundVoting, AwardEmployeeVoteAdapter.ResetSearchListStatus {
    /**
     * Adapter for search results, backed by employeeSearchList; it is only created in first-round
     * mode.
     */
    private AwardEmployeeSearchAdapter adapter;
    private AwardEmployeeVoteAdapter awardEmployeeVoteAdapter;
    /**
     * Created only when the second-round list arrives, so it stays null until then; onClick checks
     * for that.
     */
    private SecondRoundVoteAdapter secondRoundVoteAdapter;
    private Toolbar toolbar;
    /**
     * Read from the "award_model" extra; bind, bindSecondRound and onClick use it without a null
     * check, so the extra must be present.
     */
    private AwardModel model;
    private MyTextView tv_award_name, txt_nominate_desc;
    private EditText etSearchEmployee;
    private ImageView img_search;
    private RecyclerView rv_employee, rv_employee_selected;
    private EditText etReason;
    private Button btnVote;
    private CardView cv_search;

    /**
     * Shared with the search adapter; each successful search clears it and refills it.
     */
    private ArrayList<EmployeeAwardModel> employeeSearchList = new ArrayList<>();
    /**
     * Source of the vote payload: holds at most two entries in round one and exactly one in round
     * two.
     */
    private ArrayList<EmployeeAwardModel> employeeVoteList = new ArrayList<>();
    /**
     * Filled by getSecondRoundAwardList and indexed by the second-round adapter's radio position.
     */
    private ArrayList<EmployeeAwardModel> secondRoundList = new ArrayList<>();
    /**
     * 0 means the icon shows search and the next tap runs a search; 1 means it shows a cross and
     * the next tap clears.
     */
    private int editIconType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // The same key is used to pass the model on to AwardInfoActivity.
            model = (AwardModel) intent.getSerializableExtra("award_model");
        }
        // The layout must be set first, because toolbarSetup and both bind methods look up views
        // in it.
        setContentView(R.layout.activity_awards_nomination_employee);
        toolbarSetup();
        // Round "2" is compared case-insensitively; every other round value gets the search-based
        // first-round screen.
        if (model != null && model.getRound().equalsIgnoreCase("2")) {
            bindSecondRound(model.getId());
        } else {
            bind();
        }
    }

    /**
     * Reuses the first-round layout but hides the search card and the reason field, sizes the list
     * and asks the server for the nominees; rv_employee_selected is looked up but given no adapter
     * in this mode.
     */
    public void bindSecondRound(String category_id) {
        tv_award_name = (MyTextView) findViewById(R.id.award_name_tv);
        cv_search = (CardView) findViewById(R.id.cv_search);
        etSearchEmployee = (EditText) findViewById(R.id.et_searchEmployee);
        btnVote = (Button) findViewById(R.id.btn_vote);
        rv_employee = (RecyclerView) findViewById(R.id.rv_employee);
        rv_employee_selected = (RecyclerView) findViewById(R.id.rv_employee_selected);
        etReason = (EditText) findViewById(R.id.et_reason);
        etReason.setVisibility(View.GONE);

        txt_nominate_desc = (MyTextView) findViewById(R.id.txt_nominate_desc);
        txt_nominate_desc.setVisibility(View.VISIBLE);

        img_search = (ImageView) findViewById(R.id.img_search);
        cv_search.setVisibility(View.GONE);
        txt_nominate_desc.setVisibility(View.VISIBLE);

        tv_award_name.setText(model.getAwardName());
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        int widthPixels = displaymetrics.widthPixels;

        ViewGroup.LayoutParams params = rv_employee.getLayoutParams();
        // The list is given a fixed height from the screen height; for example, 1920 px gives
        // (1920 + 100) / 2 = 1010 px.
        params.height = (height + 100) / 2;
        rv_employee.setLayoutParams(params);

        // A one-column vertical staggered grid behaves as a plain vertical list.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        rv_employee.setLayoutManager(layoutManager);
        rv_employee.addItemDecoration(new SimpleDividerItemDecoration(getResources()));

        btnVote.setOnClickListener(this);
        // No adapter is attached here; the response handler attaches one once the nominees arrive.
        getSecondRoundAwardList(category_id);

    }

    /**
     * Sets up first-round mode: a result list fed by search, a list of chosen employees, and the
     * search field, its icon and the keyboard search key.
     */
    public void bind() {
        tv_award_name = (MyTextView) findViewById(R.id.award_name_tv);
        etSearchEmployee = (EditText) findViewById(R.id.et_searchEmployee);
        btnVote = (Button) findViewById(R.id.btn_vote);
        rv_employee = (RecyclerView) findViewById(R.id.rv_employee);
        rv_employee_selected = (RecyclerView) findViewById(R.id.rv_employee_selected);
        txt_nominate_desc = (MyTextView) findViewById(R.id.txt_nominate_desc);
        txt_nominate_desc.setVisibility(View.VISIBLE);
        // The limit of two is enforced in onFirstRoundVoteClicked and performVoteValidation.
        txt_nominate_desc.setText("You can nominate up to 2 employees");

        tv_award_name.setText(model.getAwardName());
        img_search = (ImageView) findViewById(R.id.img_search);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        rv_employee.setLayoutManager(layoutManager);
        rv_employee.addItemDecoration(new SimpleDividerItemDecoration(getResources()));

        StaggeredGridLayoutManager layoutManager1 = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        rv_employee_selected.setLayoutManager(layoutManager1);
        rv_employee_selected.addItemDecoration(new SimpleDividerItemDecoration(getResources()));

        btnVote.setOnClickListener(this);
        img_search.setOnClickListener(this);

        // Both adapters are given the activity's own lists, so any change to those lists needs
        // notifyDataSetChanged to show.
        awardEmployeeVoteAdapter = new AwardEmployeeVoteAdapter(employeeVoteList, this);
        rv_employee_selected.setAdapter(awardEmployeeVoteAdapter);

        adapter = new AwardEmployeeSearchAdapter(employeeSearchList, this);
        rv_employee.setAdapter(adapter);

        etSearchEmployee.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // When the field empties, the icon and editIconType go back to searching.
                if (s.length() == 0) {
                    editIconType = 0;
                    img_search.setImageResource(R.drawable.search);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The keyboard's search key does the same as tapping the icon; returning true consumes
        // only that action.
        etSearchEmployee.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    onSearchClick();
                    handled = true;
                }
                return handled;
            }
        });
    }


    /**
     * The title is drawn in the asset font from getToolbarTitle; the up arrow is handled in
     * onOptionsItemSelected.
     */
    private void toolbarSetup() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getToolbarTitle("Awards"));
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_award, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // The up arrow goes through onBackPressed so the keyboard is hidden before the screen
            // closes.
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.menu_info:
                // Passes the same award model to the info screen.
                Intent intent = new Intent(this, AwardInfoActivity.class);
                intent.putExtra("award_model", model);
                startActivity(intent);
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    public void onBackPressed() {
        // The keyboard is hidden before finish so it does not stay open over the previous screen.
        hideKeyboard();
        finish();
    }

    /**
     * Posts the name to the search endpoint; on success it replaces employeeSearchList and shows
     * or hides the result list.
     */
    private void search(String employeeName) {
        hideKeyboard();
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading");
        // The dialog can be cancelled, but both callbacks still run and dismiss it.
        pDialog.setCancelable(true);
        pDialog.show();
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", "post");
        params.put("user_name", employeeName);
        CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, "https://awards.example/api/categories/search", params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The check uses equals on the raw value, so only the string "1"
                            // counts as success; a JSON number 1 goes to the else branch.
                            if (response.get("response_code").equals("1")) {
                                employeeSearchList.clear();

                                JSONArray jsonArray = response.getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject obj = jsonArray.getJSONObject(i);
                                    EmployeeAwardModel objEmployee = new EmployeeAwardModel();
                                    // A missing id becomes -1; onItemRemove later matches entries
                                    // by this id as a decimal string.
                                    objEmployee.setEmp_id(obj.optInt("id", -1));
                                    // The name passes through Utils.transformUserName here; the
                                    // second-round loader stores names unchanged.
                                    objEmployee.setEmp_name(Utils.transformUserName(obj.optString("user_name", "")));
                                    objEmployee.setImage_url(obj.optString("user_pic", ""));
                                    objEmployee.setTitle(obj.optString("title", ""));
                                    objEmployee.setAddress(obj.optString("address",""));
                                    employeeSearchList.add(objEmployee);
                                }
                                if (adapter != null)
                                    adapter.notifyDataSetChanged();
                                // An empty result hides the list instead of showing an empty one.
                                showHideSearchList();
                            } else {
                                // On a server-side failure the icon stays a cross (editIconType
                                // 1), so the next tap clears the search instead of retrying.
                                Toast.makeText(AwardsNominationEmployeeActivity.this, response.getString("message"), Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            Toast.makeText(AwardsNominationEmployeeActivity.this, "Error in Search", Toast.LENGTH_SHORT).show();
                        }
                        // This runs after both the success path and the catch, so the dialog
                        // closes either way.
                        pDialog.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                // The icon goes back to searching, so the next tap tries again.
                editIconType = 0;
                img_search.setImageResource(R.drawable.search);
                Toast.makeText(AwardsNominationEmployeeActivity.this, "Error in Search", Toast.LENGTH_SHORT).show();
            }
        });
        // Allows 50 s per attempt with zero retries, so the backoff multiplier has no effect.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, 1f));
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsObjRequest, "categories/search");

    }



    /**
     * Setting the text to empty also fires onTextChanged with length 0, which resets the icon and
     * editIconType.
     */
    private void clearSearch() {
        employeeSearchList.clear();
        adapter.notifyDataSetChanged();
        etSearchEmployee.setText("");
        showHideSearchList();
    }

    private void showHideSearchList() {
        if (employeeSearchList.size() > 0)
            rv_employee.setVisibility(View.VISIBLE);
        else
            rv_employee.setVisibility(View.GONE);
    }

    /**
     * Loads the second-round nominees for the category; the id comes from "user_id", and a
     * description is stored as well.
     */
    private void getSecondRoundAwardList(String category_id) {
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading");
        pDialog.setCancelable(true);
        pDialog.show();

        Map<String, String> params = new HashMap<String, String>();
        params.put("type", "post");
        params.put("category_id", category_id);
        CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, "https://awards.example/api/categories/getUsersForSecondRound", params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.get("response_code").equals("1")) {
                                JSONArray jsonArray = response.getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject obj = jsonArray.getJSONObject(i);
                                    EmployeeAwardModel objEmployee = new EmployeeAwardModel();
                                    objEmployee.setEmp_id(obj.optInt("user_id", -1));
                                    objEmployee.setEmp_name(obj.optString("user_name", ""));
                                    objEmployee.setImage_url(obj.optString("user_pic", ""));
                                    objEmployee.setAddress(obj.optString("address",""));
                                    objEmployee.setTitle(obj.optString("title", ""));
                                    objEmployee.setDescription(obj.optString("description", ""));
                                    // Entries are appended, not replaced, so the list grows with
                                    // each successful load.
                                    secondRoundList.add(objEmployee);
                                }
                                // With three nominees the text reads "Select from 3 people"; an
                                // empty list keeps the current text.
                                if (secondRoundList.size() > 0)
                                    txt_nominate_desc.setText("Select from " + secondRoundList.size() + " people");
                                // A new adapter is built for each response and replaces any
                                // earlier one on the list.
                                secondRoundVoteAdapter = new SecondRoundVoteAdapter(secondRoundList);
                                rv_employee.setAdapter(secondRoundVoteAdapter);
                            } else {
                                Toast.makeText(AwardsNominationEmployeeActivity.this, response.getString("message"), Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            Toast.makeText(AwardsNominationEmployeeActivity.this, "Error in Search", Toast.LENGTH_SHORT).show();
                        }
                        pDialog.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error only the dialog closes; with no adapter attached, a later
                // vote tap shows "Please select the nominee".
                pDialog.dismiss();
            }
        });
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, 1f));
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsObjRequest, "categories/search");

    }

    /**
     * Passes when one or two employees are chosen and none has an empty reason; a null reason is
     * not counted as blank. For example, two chosen with the second reason "" shows a toast and
     * returns false.
     */
    public boolean performVoteValidation() {
        if (employeeVoteList.size() > 0 && employeeVoteList.size() <= 2) {
            boolean isReasonBlank = false;
            for (int i=0;i<employeeVoteList.size();i++){
                if(employeeVoteList.get(i).getNomination_reason() != null && employeeVoteList.get(i).getNomination_reason().equalsIgnoreCase("")){
                    isReasonBlank = true;
                }
            }
            if (isReasonBlank) {
                Toast.makeText(this, "Please write nomination reason", Toast.LENGTH_SHORT).show();
                return false;
            }
        } else {
            Toast.makeText(this, "Please select employee to vote", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }


    // Toggles between running a search and clearing the current results
    private void onSearchClick() {
        // With an empty field only a toast is shown, and the icon state is left as it is.
        if (etSearchEmployee.getText().toString().length() > 0) {
            if (editIconType == 0) {
                editIconType = 1;
                search(etSearchEmployee.getText().toString());
                // The cross appears as soon as the request is sent; the error handler turns it
                // back into search.
                img_search.setImageResource(R.drawable.cross_golden);
            } else {
                editIconType = 0;
                clearSearch();
                img_search.setImageResource(R.drawable.search);
            }
        } else {
            Toast.makeText(this, "Please enter the text to search", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_search:
                onSearchClick();
                break;

            case R.id.btn_vote:
                // Round one is validated here, and the vote is sent to the first-round endpoint.
                if (model.getRound().equals("1")) {
                    if (performVoteValidation()) {
                        // The voter's id comes from the "id" preference.
                        String user_id = OMPreference.getStringPreference(this, "id");
                        voteNewApiCall(user_id, model.getId(), model.getRound(), "Categories/userVote");
                    }
                } else if (model.getRound().equals("2")) {
                    // No adapter (the list has not loaded) or -1 means no nominee is selected.
                    if (secondRoundVoteAdapter != null && secondRoundVoteAdapter.getRadioPosition() != -1) {
                        // The reason text is stored on the chosen nominee before that nominee is
                        // copied into the payload list.
                        secondRoundList.get(secondRoundVoteAdapter.getRadioPosition()).setNomination_reason(etReason.getText().toString());
                        String user_id = OMPreference.getStringPreference(this, "id");
                        // voteNewApiCall builds its payload from employeeVoteList, so the choice
                        // replaces whatever an earlier, failed vote left in there.
                        employeeVoteList.clear();
                        employeeVoteList.add(secondRoundList.get(secondRoundVoteAdapter.getRadioPosition()));
                        voteNewApiCall(user_id, model.getId(), model.getRound(), "Categories/voteForSecondRound");

                    } else {
                        Toast.makeText(this, "Please select the nominee", Toast.LENGTH_SHORT).show();
                    }
                }
            default:
                break;
        }
    }


    /**
     * Status 1 marks the employee as chosen; onItemRemove sets it back to 0. A third pick is
     * refused with a toast, and the list is left unchanged.
     */
    @Override
    public void onFirstRoundVoteClicked(EmployeeAwardModel employeeAwardModel) {
        if (employeeVoteList.size() < 2) {
            employeeAwardModel.setStatus(1);
            employeeVoteList.add(employeeAwardModel);
            awardEmployeeVoteAdapter.notifyDataSetChanged();
        } else {
            Toast.makeText(this, "You can't add more than 2 employee", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds one Nominee per employeeVoteList entry, with emp_id 42 sent as "42", then wraps them
     * in a Vote that Gson serialises as the JSON body posted to relativeUrl.
     */
    public void voteNewApiCall(String user_id, String category_id, String round, String relativeUrl) {
        Log.d("u,c,r", user_id + "=" + category_id + "=" + round);
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading");
        pDialog.setCancelable(true);
        pDialog.show();

        ArrayList<Nominee> nominees = new ArrayList<Nominee>();
        for (int i = 0; i < employeeVoteList.size(); i++) {
            Nominee nominee = new Nominee();
            nominee.setReason(employeeVoteList.get(i).getNomination_reason());
            nominee.setTo_user_id(Integer.toString(employeeVoteList.get(i).getEmp_id()));
            nominees.add(nominee);
        }

        Vote vote = new Vote();
        vote.setCategory_id(category_id);
        vote.setUser_id(user_id);
        vote.setRound(round);
        vote.setNominee(nominees);


        HashMap<String, String> params = new HashMap<String, String>();
        params.put("Content-Type", "application/json");

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                "https://awards.example/api/" + relativeUrl, new Gson().toJson(vote),
                new Response.Listener<JSONObject>() {

                    public void onResponse(JSONObject response) {
                        pDialog.dismiss();
                        try {
                            // optString turns a numeric code into text, so both 1 and "1" count as
                            // success here.
                            if (response.optString("response_code").equals("1")) {
                                Toast.makeText(AwardsNominationEmployeeActivity.this, "Voted Successfully!", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(AwardsNominationEmployeeActivity.this, response.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                            // The refresh flag is set and the screen closes for both accepted and
                            // rejected votes.
                            OMPreference.setBooleanPreference(AwardsNominationEmployeeActivity.this, "IS_REFRESH_AWARD", true);
                            finish();
                        } catch (JSONException e) {
                            // If the reply has no "message", the activity stays open and the
                            // refresh flag is not set.
                            Toast.makeText(AwardsNominationEmployeeActivity.this, "An error occured!", Toast.LENGTH_SHORT).show();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Toast.makeText(AwardsNominationEmployeeActivity.this, "Something went wrong!", Toast.LENGTH_SHORT).show();

            }
        });
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(50000, 0, 1f));
        AppController.getInstance().addToRequestQueue(jsonObjReq, "categories/userVote");
    }

    /**
     * Clears the chosen status on every search result whose id, as a decimal string, matches
     * userid; the adapter is not notified here.
     */
    @Override
    public void onItemRemove(String userid) {
        for (int i = 0; i < employeeSearchList.size(); i++) {
            if (userid.equalsIgnoreCase(Integer.toString(employeeSearchList.get(i).getEmp_id()))) {
                employeeSearchList.get(i).setStatus(0);
            }
        }
    }


    /**
     * Uses the focused view's window token; if nothing has focus, the keyboard is left as it is.
     */
    public void hideKeyboard() {
        View view = this.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
