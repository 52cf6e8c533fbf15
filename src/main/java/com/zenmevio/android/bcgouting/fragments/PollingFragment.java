/*
 * Shows the user's polls in a single-column RecyclerView and reloads them on request. onCreateView
 * builds the adapter once over pollingModalArrayList, registers this fragment as the adapter's
 * refresh callback and, if online, calls getPollingData. getPollingData posts the stored user id
 * and refills the same list in place. It then moves polls not yet voted on ahead of voted ones and
 * notifies the adapter. onRefresh, reached through the callback, repeats the network check and the
 * fetch.
 */
package com.zenmevio.android.bcgouting.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenmevio.android.bcgouting.R;
import com.zenmevio.android.bcgouting.adapter.PollingRecyclerAdapter;
import com.zenmevio.android.bcgouting.app.AppController;
import com.zenmevio.android.bcgouting.callback.FragmentRefreshCallback;
import com.zenmevio.android.bcgouting.model.PollingModal;
import com.zenmevio.android.bcgouting.model.PollingOptionModal;
import com.zenmevio.android.bcgouting.utility.Constants;
import com.zenmevio.android.bcgouting.utility.OMPreference;
import com.zenmevio.android.bcgouting.utility.Utils;
import com.zenmevio.android.bcgouting.volley.CustomRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PollingFragment extends Fragment implements Constants, FragmentRefreshCallback {

    private RecyclerView recyclerView;
    PollingRecyclerAdapter adapter;
    /**
     * Handed to the adapter once. Every reload clears and refills this same instance and calls
     * notifyDataSetChanged rather than setting a new adapter.
     */
    private ArrayList<PollingModal> pollingModalArrayList = new ArrayList<>();
    private FragmentRefreshCallback refreshCallback;

    public void setRefreshCallback(FragmentRefreshCallback callback) {
        refreshCallback = callback;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_polling_layout, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.pollingRecyclerView);
        StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new PollingRecyclerAdapter(getActivity(), pollingModalArrayList);
        // Lets the adapter call onRefresh on this fragment, which reloads every poll.
        adapter.setRefreshCallback(this);
        recyclerView.setAdapter(adapter);
        if (Utils.isNetworkAvailable(getContext())) {
            getPollingData();
        } else {
            Utils.displayAlert(getContext());
        }
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Each call shows its own loading dialog. Requests are queued under the tag get_polling_data.
     */
    private void getPollingData() {
        final ProgressDialog pDialog = new ProgressDialog(getContext());

        pDialog.setMessage("Loading");
        pDialog.setCancelable(true);
        pDialog.show();

        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", OMPreference.getStringPreference(getContext(), "id"));

        CustomRequest mCustomRequest = new CustomRequest(Request.Method.POST, "https://app-server.example/api/polls", params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Cleared before the code is checked. A reply whose code is not the string 1
                // therefore empties the list, and the notify below shows no polls. get returns the
                // raw value, so a numeric 1 also ends here, and a missing code throws into the
                // catch.
                pollingModalArrayList.clear();
                // Dismissed before parsing, so the dialog closes even if parsing throws.
                pDialog.dismiss();
                try {
                    if (response.get("response_code").equals("1")) {
                        JSONArray array = response.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            PollingModal pollingModal = new PollingModal();
                            // getString throws on any missing key, which stops the whole parse.
                            // Polls already added stay in the list, and the adapter is notified.
                            pollingModal.setUser_id(object.getString("user_id"));
                            pollingModal.setAlready_voted(object.getString("already_voted"));
                            pollingModal.setClosed(object.getString("closed"));
                            pollingModal.setComment_count(object.getString("comment_count"));
                            pollingModal.setCreation_date(object.getString("creation_date"));
                            pollingModal.setDescription(object.getString("description"));
                            pollingModal.setIs_closed(object.getString("is_closed"));
                            pollingModal.setPoll_id(object.getString("poll_id"));
                            pollingModal.setSearch(object.getString("search"));
                            pollingModal.setTitle(object.getString("title"));
                            pollingModal.setView_count(object.getString("view_count"));
                            pollingModal.setVote_count(object.getString("vote_count"));
                            // total_users is read from the top of the reply, not from the poll, so
                            // every poll gets the same value. getInt throws if the value is
                            // missing or cannot be read as a number.
                            pollingModal.setTotal_users(response.getInt("total_users"));
                            JSONArray optionsArray = object.getJSONArray("options");
                            ArrayList<PollingOptionModal> pollingOptionModals = new ArrayList<>();
                            // An empty options array gives a poll with an empty option list.
                            for (int j = 0; j < optionsArray.length(); j++) {
                                JSONObject jsonObject = optionsArray.getJSONObject(j);
                                PollingOptionModal optionModal = new PollingOptionModal();
                                optionModal.setPoll_id(jsonObject.getString("poll_id"));
                                optionModal.setPoll_option(jsonObject.getString("poll_option"));
                                optionModal.setPoll_option_id(jsonObject.getString("poll_option_id"));
                                optionModal.setVotes(jsonObject.getString("votes"));
                                pollingOptionModals.add(optionModal);
                            }
                            pollingModal.setOptions(pollingOptionModals);
                            pollingModalArrayList.add(pollingModal);
                        }
                        // Polls not yet voted on come first, already voted ones after them
                        ArrayList<PollingModal> tempArrayAlreadyPolled = new ArrayList<>();
                        // The split is stable. An already_voted value of 0 goes first and any
                        // other value after, each group in server order. Polls A(1), B(0), C(0)
                        // end up as B, C, A.
                        ArrayList<PollingModal> tempArrayToPolled = new ArrayList<>();

                        for (int i = 0; i < pollingModalArrayList.size(); i++) {

                            if (pollingModalArrayList.get(i).getAlready_voted().equals("0")) {
                                tempArrayToPolled.add(pollingModalArrayList.get(i));
                            } else {
                                tempArrayAlreadyPolled.add(pollingModalArrayList.get(i));
                            }
                        }
                        // Skipped when parsing throws, so a partial list then keeps the server's
                        // order.
                        pollingModalArrayList.clear();
                        pollingModalArrayList.addAll(tempArrayToPolled);
                        pollingModalArrayList.addAll(tempArrayAlreadyPolled);
                    }


                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    // Shows whatever was parsed before the exception.
                    adapter.notifyDataSetChanged();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error, the list is left unchanged and the adapter is not notified.
                pDialog.dismiss();
            }
        });

        mCustomRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0,
                1.0f));
        AppController.getInstance().addToRequestQueue(mCustomRequest, "get_polling_data");
    }

    @Override
    public void onRefresh() {
        // Follows the same offline path as onCreateView: an alert and no request.
        if (Utils.isNetworkAvailable(getContext())) {
            getPollingData();
        } else {
            Utils.displayAlert(getContext());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the screen name Polling every time the fragment resumes.
        Utils.sendTrackingScreen("Polling");
    }


}
