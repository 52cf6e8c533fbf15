/*
 * Fetches the event categories from the server and shows their names in a ListView, passing the id
 * of a tapped row to the CallBack given through setCallBack. onCreateView inflates the list and
 * sends a POST to BASE_URL + "eventcategories" only if a network is available; otherwise it shows
 * an alert and the list stays empty. The response fills two parallel lists, ids and names, in one
 * loop, so a row position is also an index into the id list. A progress dialog covers the request
 * and closes on success, a rejected response, a parse error or a network error.
 */
package com.zenmevio.android.bcgouting.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenmevio.android.bcgouting.R;
import com.zenmevio.android.bcgouting.app.AppController;
import com.zenmevio.android.bcgouting.callback.CallBack;
import com.zenmevio.android.bcgouting.utility.Constants;
import com.zenmevio.android.bcgouting.utility.Utils;
import com.zenmevio.android.bcgouting.volley.CustomRequest;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the event categories; a tap reports the category id through the callback ("0" = all).
 */
public class FilterFragment extends Fragment implements Constants {
    /**
     * Receives the tapped category id; setCallBack must be called before the user can tap a row,
     * because onItemClick calls it without a check.
     */
    private CallBack callBack;
    private ListView listView;
    /**
     * Parallel to catNames: entry i of both comes from element i of the response "data" array.
     */
    private ArrayList<String> catIds = new ArrayList<>();
    private ArrayList<String> catNames = new ArrayList<>();

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_filter, container, false);
        listView = (ListView) rootView.findViewById(R.id.filter_listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter was built from catNames, which is filled in the same order as
                // catIds, so the row position picks the matching id.
                callBack.getCategory(catIds.get(position));
            }
        });
        // The categories load only once here, when the view is created; without network nothing
        // retries until the view is recreated.
        if (Utils.isNetworkAvailable(getContext())) {
            getCategories();
        } else {
            Utils.displayAlert(getContext());
        }
        return rootView;
    }

    private void getCategories() {
        final ProgressDialog pDialog = new ProgressDialog(getContext());
        pDialog.setMessage("Loading...");
        pDialog.show();
        HashMap<String, String> params = new HashMap<>();
        CustomRequest customRequest = new CustomRequest(Request.Method.POST, BASE_URL + "eventcategories", params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // optString gives "" for a missing key, so any code other than "1", including
                    // none, keeps the previous lists and adapter.
                    if (response.optString("response_code").equals("1")) {
                        // Both lists are emptied before refilling so a second load does not append
                        // duplicate rows or break their alignment.
                        catIds.clear();
                        catNames.clear();
                        JSONArray jsonArray = response.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            catIds.add(jsonArray.getJSONObject(i).optString("cat_id"));
                            catNames.add(jsonArray.getJSONObject(i).optString("cat_name"));
                        }
                        // A new adapter is set on each successful load; it shows catNames in
                        // simple one-line rows.
                        listView.setAdapter(new ArrayAdapter<>(listView.getContext(), android.R.layout.simple_list_item_1, catNames));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Dismissed after the try block so the dialog also closes when the JSON cannot be
                // parsed.
                pDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
            }
        });
        // A 50,000 ms timeout with zero retries: a slow request fails once, after about 50
        // seconds, and the error listener closes the dialog.
        customRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued on the app-wide request queue under the tag "event_categories".
        AppController.getInstance().addToRequestQueue(customRequest, "event_categories");
    }
}
