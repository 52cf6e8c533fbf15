/*
 * Displays a list of polls, one row each, and lets the user vote on any poll they have not voted
 * on yet. Each bind builds a fresh view tree for its row. Unvoted polls get a radio group, and
 * voted polls get per-option vote counts with bars. Picking an option calls givePoll, which posts
 * the vote. On success, getPollingData fetches every poll again, clears and refills the shared
 * list in place, moves unvoted polls to the front and notifies the adapter. Both requests go
 * through the app-wide Volley queue, and their responses update the list and views from their
 * listeners.
 */
package com.zenmevio.android.bcgouting.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenmevio.android.bcgouting.R;
import com.zenmevio.android.bcgouting.app.AppController;
import com.zenmevio.android.bcgouting.callback.FragmentRefreshCallback;
import com.zenmevio.android.bcgouting.model.PollingModal;
import com.zenmevio.android.bcgouting.model.PollingOptionModal;
import com.zenmevio.android.bcgouting.utility.Constants;
import com.zenmevio.android.bcgouting.utility.MyTextView;
import com.zenmevio.android.bcgouting.utility.OMPreference;
import com.zenmevio.android.bcgouting.utility.Utils;
import com.zenmevio.android.bcgouting.views.CustomProgressView;
import com.zenmevio.android.bcgouting.volley.CustomRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PollingRecyclerAdapter extends RecyclerView.Adapter<PollingRecyclerAdapter.PollingRecyclerViewHolder>implements Constants{
    /**
     * Holds the same list object the caller passes in, not a copy, so refills in getPollingData
     * also change the caller's list.
     */
    private ArrayList<PollingModal> pollingModalArrayList=new ArrayList<>();
    private Context mContext;
    private FragmentRefreshCallback refreshCallback;

    public PollingRecyclerAdapter(Context context, ArrayList<PollingModal> pollingModalArrayList) {
        mContext = context;
        this.pollingModalArrayList = pollingModalArrayList;
    }

    /**
     * Sets the refresh callback.
     * @param refreshCallbackInterface
     */
    public void setRefreshCallback(FragmentRefreshCallback refreshCallbackInterface){
        this.refreshCallback = refreshCallbackInterface;
    }

    @Override
    public PollingRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.calender_recycler_item_layout, parent, false);
        return new PollingRecyclerViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(PollingRecyclerViewHolder holder, int position) {

        // Paddings are converted from dp to pixels once per bind so spacing stays the same across
        // screen densities.
        final int padding10 = (int) Utils.convertDpToPixel(10,holder.containerLayout.getContext());
        final int padding5 = (int) Utils.convertDpToPixel(5,holder.containerLayout.getContext());

        // A new column is built on every bind and swapped into the holder at the end, so a
        // recycled row never keeps views from the poll it showed before.
        LinearLayout linearLayout = new LinearLayout(holder.containerLayout.getContext());
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(layoutParams);

        MyTextView title = new MyTextView(holder.containerLayout.getContext());
        title.setText(pollingModalArrayList.get(position).getTitle());
        title.setLayoutParams(layoutParams);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
        title.setTextColor(ContextCompat.getColor(mContext,
                R.color.black));

        MyTextView question = new MyTextView(holder.containerLayout.getContext());
        question.setText("Question:");
        question.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
        question.setTextColor(ContextCompat.getColor(mContext,
                R.color.black));

        MyTextView totalResponds = new MyTextView(holder.containerLayout.getContext());
        totalResponds.setText(pollingModalArrayList.get(position).getVote_count()+" People Responded");
        totalResponds.setPadding(0,0,0,padding5);
        totalResponds.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
        totalResponds.setTextColor(ContextCompat.getColor(mContext,
                R.color.black));

        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setBackgroundResource(R.drawable.calender_list_item_background);
        linearLayout.setPadding(padding10,padding10,padding10,padding10);


        // The "Question:" label is added before the title, so it sits above the poll text, with
        // the response count under both.
        linearLayout.addView(question);
        linearLayout.addView(title);
        linearLayout.addView(totalResponds);

        // Only the exact string "0" counts as not yet voted, so any other value, including an
        // empty one, shows the results layout.
        if(pollingModalArrayList.get(position).getAlready_voted().equals("0")) {
            RadioGroup radioGroup=new RadioGroup(holder.containerLayout.getContext());
            LinearLayout.LayoutParams layoutParams3=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            radioGroup.setLayoutParams(layoutParams3);
            radioGroup.setOrientation(LinearLayout.VERTICAL);
            // The adapter position is kept on the group so the change listener can tell givePoll
            // which poll was answered.
            radioGroup.setTag(position);

            final ArrayList<PollingOptionModal> options = pollingModalArrayList.get(position).getOptions();
            for (int i = 0; i < options.size(); i++) {
                RadioButton radioButton=new RadioButton(holder.containerLayout.getContext());
                radioButton.setText(pollingModalArrayList.get(position).getOptions().get(i).getPoll_option());
                // Each button stores its option index as a tag, because the group also holds
                // spacer views and child positions would not match the options list.
                radioButton.setTag(i);
                radioButton.setBackgroundColor(ContextCompat.getColor(mContext,
                        R.color.white));
                radioButton.setLayoutParams(layoutParams3);
                radioGroup.addView(radioButton);

                // Spacers go only between buttons. With three options, two 5dp gaps are added,
                // after option 0 and after option 1.
                if (i<(options.size()-1)) {
                    View view1=new View(holder.containerLayout.getContext());
                    view1.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) Utils.convertDpToPixel(5, holder.containerLayout.getContext())));
                    radioGroup.addView(view1);
                }
            }
            linearLayout.addView(radioGroup);

            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // The buttons get no explicit id, so the lookup depends on the ids RadioGroup
                    // generates for child RadioButtons added without one.
                    RadioButton checkedRadioButton = (RadioButton) radioGroup.findViewById(checkedId);
                    checkedRadioButton.setChecked(true);
                    // The poll index and option index come from the tags, not from the captured
                    // position, and the vote is sent as soon as the check changes.
                    givePoll(radioGroup,(Integer) radioGroup.getTag(), (Integer) checkedRadioButton.getTag());
                }
            });

        } else {


            // The results layout shows each option as its text, a "N people" line and a bar filled
            // to that option's share of all votes.
            final ArrayList<PollingOptionModal> options = pollingModalArrayList.get(position).getOptions();
            for (int i = 0; i < options.size(); i++) {
                MyTextView textView=new MyTextView(holder.containerLayout.getContext());
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                textView.setText(options.get(i).getPoll_option());
                textView.setTextColor(ContextCompat.getColor(mContext,
                        R.color.black));
                LinearLayout.LayoutParams layoutParams3=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                textView.setLayoutParams(layoutParams3);
                textView.setBackgroundColor(ContextCompat.getColor(mContext,
                        R.color.white));
                textView.setPadding(padding5,0,padding5,0);

                linearLayout.addView(textView);

                MyTextView textView1=new MyTextView(holder.containerLayout.getContext());
                textView1.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                textView1.setText(options.get(i).getVotes()+" people");
                textView1.setPadding(padding5,0,padding5,padding5);
                textView1.setLayoutParams(layoutParams3);
                textView1.setBackgroundColor(Color.WHITE);
                textView1.setTextColor(ContextCompat.getColor(mContext,
                        R.color.black));

                linearLayout.addView(textView1);

                CustomProgressView pb = new CustomProgressView(holder.containerLayout.getContext());
                pb.setUnfillColor(ContextCompat.getColor(mContext,
                        R.color.unfill));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, (int) Utils.convertDpToPixel(10, holder.containerLayout.getContext()));
                pb.setLayoutParams(params);
                // The share is votes over the poll's total, times 100. With 3 votes out of "12",
                // this gives 3 / 12.0 * 100 = 25.0. The float divisor keeps the result from being
                // cut down by integer division.
                float per = (Integer.parseInt(options.get(i).getVotes())/(Float.parseFloat(pollingModalArrayList.get(position).getVote_count())))*100;
                pb.setThumbPosition(per);
                linearLayout.addView(pb);


                // The 10dp gap is added only between option blocks, never after the last one.
                if(i<(options.size()-1)) {
                    View view=new View(holder.containerLayout.getContext());
                    view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,(int) Utils.convertDpToPixel(10,holder.containerLayout.getContext())));

                    linearLayout.addView(view);
                }

            }

        }

        // Old children are removed before the new column is added, so each container holds exactly
        // one column.
        holder.containerLayout.removeAllViews();
        holder.containerLayout.addView(linearLayout);
    }

    @Override
    public int getItemCount() {
        return pollingModalArrayList.size();
    }

    /**
     * The holder reuses the inflated item layout and keeps only its container, where
     * onBindViewHolder places the generated column.
     */
    class PollingRecyclerViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout containerLayout, dateTextViewLayout;

        public PollingRecyclerViewHolder(View itemView) {
            super(itemView);
            containerLayout=(LinearLayout)itemView.findViewById(R.id.calenderRecyclerItemLayoutContainer);
            dateTextViewLayout=(LinearLayout)itemView.findViewById(R.id.calenderDateTextViewLayout);
            // The date column of the inflated layout is hidden on every poll row.
            dateTextViewLayout.setVisibility(View.GONE);
        }


    }

    /**
     * Posts the chosen option for one poll. The indexes come from view tags, so they must still
     * match the list. On a "1" response code the whole list is reloaded. A refusal or a network
     * error is shown and the rows are bound again, unchecked. JSON failures are dropped silently.
     */
    private void givePoll(RadioGroup radioGroup,int indexPositionPoll,int indexPositionOption){
        // Every value sent is a string taken from the models as they were parsed, including the
        // current vote counts for the poll and the chosen option.
        Map<String, String> params = new HashMap<>();
        params.put("poll_option_id",pollingModalArrayList.get(indexPositionPoll).getOptions().get(indexPositionOption).getPoll_option_id());
        params.put("poll_vote_count",pollingModalArrayList.get(indexPositionPoll).getVote_count());
        params.put("option_vote_count",pollingModalArrayList.get(indexPositionPoll).getOptions().get(indexPositionOption).getVotes());
        params.put("poll_id",pollingModalArrayList.get(indexPositionPoll).getOptions().get(indexPositionOption).getPoll_id());
        // The user id is read from the stored preference under "id" at request time.
        params.put("user_id",OMPreference.getStringPreference(radioGroup.getContext(),"id"));

        CustomRequest customRequest = new CustomRequest(Request.Method.POST,
                "https://polls.example/api/addpoll", params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // response.get returns an Object, so this matches only when the server sends
                    // the string "1", not the number 1.
                    if (response.get("response_code").equals("1")) {
                        // The list is reloaded rather than patched, so the poll just voted on
                        // comes back from the server with its new counts and falls into the voted
                        // group.
                        getPollingData(radioGroup.getContext());
                    } else {
                        notifyDataSetChanged();
                        Toast.makeText(mContext, response.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                notifyDataSetChanged();
                Toast.makeText(mContext, "Vote not recorded, please try again", Toast.LENGTH_SHORT).show();
            }
        });
        // Zero retries and a 50000 ms timeout mean each request is sent once and waits up to 50
        // seconds for a reply.
        customRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // The request is queued with a tag through the shared application controller, and the
        // listeners above run when the reply arrives.
        AppController.getInstance().addToRequestQueue(customRequest, "add_poll");
    }

    /**
     * Fetches all polls for the stored user id and rebuilds the list in place. A non-cancelable
     * progress dialog blocks the screen until a reply or an error arrives.
     */
    private void getPollingData(Context context){
        // The dialog uses the given context, which is the radio group's context from givePoll.
        ProgressDialog pDialog = new ProgressDialog(context);
        pDialog.setMessage("Loading");
        pDialog.setCancelable(false);
        pDialog.show();

        Map<String, String> params = new HashMap<>();
        params.put("user_id",OMPreference.getStringPreference(context,"id"));

        CustomRequest customRequest = new CustomRequest(Request.Method.POST,
                "https://polls.example/api/polls", params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The list is cleared before parsing. If the response code is not "1", or parsing
                // fails part way, the list is left empty or partial, and the adapter is notified.
                pollingModalArrayList.clear();
                try {
                    if (response.get("response_code").equals("1")) {
                        JSONArray array = response.getJSONArray("data");

                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            PollingModal pollingModal=new PollingModal();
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
                            // total_users is read from the top level of the response, so every
                            // poll gets the same value. If it is missing, parsing stops there.
                            pollingModal.setTotal_users(response.getInt("total_users"));

                            JSONArray optionsArray=object.getJSONArray("options");
                            ArrayList<PollingOptionModal> pollingOptionModals=new ArrayList<PollingOptionModal>();
                            for (int j = 0; j < optionsArray.length(); j++) {
                                JSONObject jsonObject=optionsArray.getJSONObject(j);
                                PollingOptionModal pollingOptionModal=new PollingOptionModal();
                                pollingOptionModal.setPoll_id(jsonObject.getString("poll_id"));
                                pollingOptionModal.setPoll_option(jsonObject.getString("poll_option"));
                                pollingOptionModal.setPoll_option_id(jsonObject.getString("poll_option_id"));
                                pollingOptionModal.setVotes(jsonObject.getString("votes"));
                                pollingOptionModals.add(pollingOptionModal);
                            }

                            pollingModal.setOptions(pollingOptionModals);

                            // A poll is added only after all its options parse, so a failure
                            // inside the options drops that poll but keeps the ones already added.
                            pollingModalArrayList.add(pollingModal);
                        }
                    }

                    // Polls not yet voted on come first, already voted ones after them
                    ArrayList<PollingModal> tempArrayAlreadyPolled = new ArrayList<>();
                    ArrayList<PollingModal> tempArrayToPolled = new ArrayList<>();
                    // The split keeps server order within each group. Flags "1","0","1","0" for
                    // polls A, B, C, D come out as B, D, A, C.
                    for (int i = 0; i < pollingModalArrayList.size(); i++) {
                        if (pollingModalArrayList.get(i).getAlready_voted().equals("0")) {
                            tempArrayToPolled.add(pollingModalArrayList.get(i));
                        } else {
                            tempArrayAlreadyPolled.add(pollingModalArrayList.get(i));
                        }
                    }

                    // The same list object is refilled instead of replaced, so the adapter and the
                    // caller keep sharing one list.
                    pollingModalArrayList.clear();
                    pollingModalArrayList.addAll(tempArrayToPolled);
                    pollingModalArrayList.addAll(tempArrayAlreadyPolled);

                    notifyDataSetChanged();
                } catch (JSONException e) {
                    // Even after a parse failure the adapter is notified, so the rows match
                    // whatever part of the list was filled.
                    notifyDataSetChanged();
                }

                // The dialog is dismissed after both the success path and the parse failure path,
                // because it comes after the try/catch.
                pDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the list is left untouched and only the dialog is closed.
                pDialog.dismiss();
            }
        });
        customRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        AppController.getInstance().addToRequestQueue(customRequest, "get_polling_data");
    }
}
