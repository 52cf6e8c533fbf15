/*
 * Loads one event by its id, shows its details and up to three of its comments, and lets the user
 * like it once. onCreateView binds every view, starts getEventDetail, then wires the tap
 * listeners. The POST reply is parsed into listEventsArrayList and commentsList, and only the
 * first event and the first three comments reach the screen. likeEvent reuses the first parsed
 * event's id and the likeCount field set by the load, so a like can only be sent after a load has
 * parsed at least one event. The fragment needs an "eventId" string argument before its view is
 * created, and a PagerPositionCallBack before the comment row is tapped.
 */
package com.zenmevio.android.bcgouting.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenmevio.android.bcgouting.R;
import com.zenmevio.android.bcgouting.app.AppController;
import com.zenmevio.android.bcgouting.callback.PagerPositionCallBack;
import com.zenmevio.android.bcgouting.model.CommentModel;
import com.zenmevio.android.bcgouting.model.EventListModel;
import com.zenmevio.android.bcgouting.utility.MyTextView;
import com.zenmevio.android.bcgouting.utility.OMPreference;
import com.zenmevio.android.bcgouting.volley.CustomRequest;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventDetailFragment extends Fragment{

    /**
     * View references looked up once in onCreateView and written by the reply handlers; they point
     * into the current root view only.
     */
    ImageView imageView,likeImageView,profileImage1,profileImage2,profileImage3;
    MyTextView discriptionTxt,eventTypeTxt,eventTitleTxt,eventDateTxt,eventPlaceTxt,likeTxt,commentTxt,
            profileName1,profileName2,profileName3,timeComment1,timeComment2,timeComment3,
           commentEventDetail1,commentEventDetail2,commentEventDetail3;

    RelativeLayout relativeLayoutComment1,relativeLayoutComment2,relativeLayoutComment3;
    /**
     * Events parsed from the latest detail reply; index 0 feeds every view and the like request.
     */
    ArrayList<EventListModel> listEventsArrayList = new ArrayList<>();
    /**
     * Comments of every event in the reply, flattened in reply order; only indexes 0 to 2 are
     * shown.
     */
    ArrayList<CommentModel> commentsList = new ArrayList<>();

    /**
     * Scratch objects, replaced with a new instance for each parsed item before being added to a
     * list.
     */
    EventListModel eventListModel;
    CommentModel commentModel;
    /**
     * Set from outside through setPagerPositionCallBack; the comment row reports a page position
     * through it.
     */
    PagerPositionCallBack pagerPositionCallBack;

    /**
     * Like count on screen: set from the server by getEventDetail and raised by one after each
     * successful like.
     */
    int likeCount;

    LinearLayout likeLinearLayout,commentLinearLayout,shareLinearLayout;

    /**
     * Must be called before the comment row is tapped, because that listener calls the callback
     * directly.
     */
    public void setPagerPositionCallBack(PagerPositionCallBack pagerPositionCallBack) {
        this.pagerPositionCallBack = pagerPositionCallBack;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is not attached here; the framework adds the returned root to the container.
        View rootView = inflater.inflate(R.layout.fragment_event_detail, container, false);

        imageView = (ImageView)rootView.findViewById(R.id.eventdetail_imageview);
        likeImageView = (ImageView)rootView.findViewById(R.id.like_imageview);

        discriptionTxt = (MyTextView)rootView.findViewById(R.id.description_eventdetail);
        eventTypeTxt = (MyTextView)rootView.findViewById(R.id.eventtype_eventdetail);
        eventTitleTxt = (MyTextView)rootView.findViewById(R.id.title_eventdetail);
        eventDateTxt = (MyTextView)rootView.findViewById(R.id.date_eventdetail);
        eventPlaceTxt = (MyTextView)rootView.findViewById(R.id.place_eventdetail);
        likeTxt = (MyTextView)rootView.findViewById(R.id.like_eventdetail);
        commentTxt = (MyTextView)rootView.findViewById(R.id.comment_eventdetail);

        likeLinearLayout = (LinearLayout)rootView.findViewById(R.id.like_ll);
        commentLinearLayout = (LinearLayout)rootView.findViewById(R.id.comment_ll);
        shareLinearLayout = (LinearLayout)rootView.findViewById(R.id.share_ll);

        profileImage1 = (ImageView)rootView.findViewById(R.id.profile_image1);
        profileImage2 = (ImageView)rootView.findViewById(R.id.profile_image2);
        profileImage3 = (ImageView)rootView.findViewById(R.id.profile_image3);

        profileName1 = (MyTextView)rootView.findViewById(R.id.profile_name);
        profileName2 = (MyTextView)rootView.findViewById(R.id.profile_name2);
        profileName3 = (MyTextView)rootView.findViewById(R.id.profile_name3);

        timeComment1 = (MyTextView)rootView.findViewById(R.id.time_comment1);
        timeComment2 = (MyTextView)rootView.findViewById(R.id.time_comment2);
        timeComment3 = (MyTextView)rootView.findViewById(R.id.time_comment3);

        commentEventDetail1 = (MyTextView)rootView.findViewById(R.id.comment_eventdetail1);
        commentEventDetail2 = (MyTextView)rootView.findViewById(R.id.comment_eventdetail2);
        commentEventDetail3 = (MyTextView)rootView.findViewById(R.id.comment_eventdetail3);

        relativeLayoutComment1 = (RelativeLayout)rootView.findViewById(R.id.relativelayout_comment1);
        relativeLayoutComment2 = (RelativeLayout)rootView.findViewById(R.id.relativelayout_comment2);
        relativeLayoutComment3 = (RelativeLayout)rootView.findViewById(R.id.relativelayout_comment3);

        // getEventDetail only queues the request, so the listeners below are attached before any
        // reply arrives.
        getEventDetail();
        clickEvents();

        return rootView;
    }



    /**
     * Attaches the three row listeners; like and comment act at once, while the share row's
     * listener has an empty body.
     */
    public void clickEvents()
    {

        likeLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                likeEvent();
            }
        });

        commentLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Asks the host, through the callback, to move to pager position 2.
                pagerPositionCallBack.position(2);
            }
        });

        shareLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Sends the event id from the arguments, then fills the views from the reply; a modal dialog
     * is shown until either listener closes it.
     */
    public void getEventDetail() {

        // Shown before the request is queued and closed in the success listener after parsing or
        // in the error listener.
        final ProgressDialog pDialog = new ProgressDialog(getContext());
        pDialog.setMessage("Loading...");
        pDialog.show();

        String url ="https://api.example/api/event";

        HashMap<String, String> jsonParams = new HashMap<String, String>();
        // getArguments() must be non-null here, since the key is read without a check.
        jsonParams.put("event_id",getArguments().getString("eventId"));

        CustomRequest jsonObjReq = new CustomRequest(Request.Method.POST,
                url,jsonParams,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        // A reply for a view already gone (screen left or rotated) is dropped.
                        if (!isAdded()) {
                            return;
                        }
                        // The whole reply is printed to standard output before parsing.
                        System.out.println("respons"+response);

                        try {

                            // optString turns a missing code into "" and a numeric 1 into "1". Any
                            // code other than "1", or an empty data array, leaves every view
                            // untouched, though the dialog is still dismissed below.
                            if(response.optString("response_code").equals("1")) {
                                // A missing "data" key makes getJSONArray throw; the catch below
                                // then skips the views and the dialog is still closed.
                                if (response.getJSONArray("data").length() > 0) {
                                    JSONArray jsonArray = response.getJSONArray("data");

                                    // Both lists are cleared first, so a repeated load on the same
                                    // instance replaces them and index 0 is this reply's event.
                                    listEventsArrayList.clear();
                                    commentsList.clear();
                                    // Each event is parsed, then its nested comments; the views
                                    // are filled only after the whole array is read.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                                        eventListModel = new EventListModel();
                                        eventListModel.setEventId(jsonObject.optString("event_id"));
                                        eventListModel.setCatId(jsonObject.optString("cat_id"));
                                        eventListModel.setTitle(jsonObject.optString("title"));
                                        eventListModel.setDescription(jsonObject.optString("description"));
                                        eventListModel.setEventDate(jsonObject.optString("event_date"));
                                        eventListModel.setStartTime(jsonObject.optString("starttime"));
                                        eventListModel.setEndTime(jsonObject.optString("endtime"));
                                        eventListModel.setHost(jsonObject.optString("host"));
                                        eventListModel.setLocation(jsonObject.optString("location"));
                                        eventListModel.setPhotoId(jsonObject.optString("photo_id"));
                                        eventListModel.setStatus(jsonObject.optString("status"));
                                        eventListModel.setApproval(jsonObject.optString("approval"));
                                        eventListModel.setCreationDate(jsonObject.optString("creation_date"));
                                        eventListModel.setModificationDate(jsonObject.optString("modification_date"));
                                        eventListModel.setLikeCount(String.valueOf(jsonObject.optInt("like_count")));
                                        eventListModel.setCommentCount(jsonObject.optString("comment_count"));
                                        eventListModel.setCatName(jsonObject.optString("cat_name"));

                                        listEventsArrayList.add(eventListModel);

                                        // getJSONArray throws when an event has no "comments"
                                        // array, so parsing stops there with the lists only partly
                                        // filled and no view updated.
                                        JSONArray commentsArray = jsonObject.getJSONArray("comments");

                                        // Comments from every event go into one list; with event A
                                        // holding one comment and event B two, the slots show A's
                                        // comment, then B's two.
                                        for (int j = 0; j < commentsArray.length(); j++) {
                                            JSONObject commentsObjects = commentsArray.getJSONObject(j);

                                            commentModel = new  CommentModel();
                                            commentModel.setComment_id(commentsObjects.optString("comment_id"));
                                            commentModel.setBody(commentsObjects.optString("body"));
                                            commentModel.setEvent_id(commentsObjects.optString("event_id"));
                                            commentModel.setUser_id(commentsObjects.optString("user_id"));
                                            commentModel.setUser_name(commentsObjects.optString("user_name"));
                                            commentModel.setUser_pic(commentsObjects.optString("user_pic"));

                                            commentsList.add(commentModel);
                                           }
                                    }

                                    // An empty photo_id loads the placeholder drawable itself, so
                                    // the header image always gets a picture.
                                    String eventPhoto = listEventsArrayList.get(0).getPhotoId();
                                    if (TextUtils.isEmpty(eventPhoto)) {
                                        Picasso.with(getContext()).load(R.drawable.example).placeholder(R.drawable.example).into(imageView);
                                    } else {
                                        Picasso.with(getContext()).load(eventPhoto).placeholder(R.drawable.example).into(imageView);
                                    }
                                    // The category name is joined to "Event" with no space, so a
                                    // cat_name "Hike" shows as "HikeEvent".
                                    eventTypeTxt.setText(listEventsArrayList.get(0).getCatName() + "Event");
                                    eventTitleTxt.setText("" + listEventsArrayList.get(0).getTitle());
                                    // Date and start time are joined as given by the server, e.g.
                                    // "Sat" and "10:00" show as "Sat at 10:00".
                                    eventDateTxt.setText(listEventsArrayList.get(0).getEventDate() + " at " + listEventsArrayList.get(0).getStartTime());
                                    eventPlaceTxt.setText("" +listEventsArrayList.get(0).getLocation());


                                    // like_count is read with optInt above, so a missing, null or
                                    // empty count is 0, and it is parsed once here.
                                    // likeEvent increments this field, so it must hold the server
                                    // value before any like succeeds.
                                    likeCount = Integer.valueOf(listEventsArrayList.get(0).getLikeCount());
                                    likeTxt.setText("Like(" + likeCount + ")");
                                    // comment_count is shown as the raw string, so a missing count
                                    // shows "Comment()".
                                    commentTxt.setText("Comment(" + listEventsArrayList.get(0).getCommentCount() + ")");
                                    discriptionTxt.setText("" + listEventsArrayList.get(0).getDescription());

                                    // Slot n is filled only when at least n comments exist: two
                                    // comments fill slots 1 and 2 and leave slot 3 as it was.
                                    if (commentsList.size() > 0) {

                                        relativeLayoutComment1.setVisibility(View.VISIBLE);
                                        commentEventDetail1.setVisibility(View.VISIBLE);

                                        String photo = commentsList.get(0).getUser_pic();

                                        // An empty user_pic loads the placeholder drawable itself,
                                        // so each slot always gets an image.
                                        if (TextUtils.isEmpty(photo)) {
                                            Picasso.with(getContext()).load(R.drawable.example).placeholder(R.drawable.example).into(profileImage1);
                                        } else {

                                            Picasso.with(getContext()).load(photo).placeholder(R.drawable.example).into(profileImage1);
                                        }

                                        profileName1.setText("" + commentsList.get(0).getUser_name());
                                        commentEventDetail1.setText("" + commentsList.get(0).getBody());
                                    }

                                    // Same steps as slot 1, for the second comment.
                                    if (commentsList.size()> 1)
                                    {
                                        relativeLayoutComment2.setVisibility(View.VISIBLE);
                                        commentEventDetail2.setVisibility(View.VISIBLE);

                                        String photo = commentsList.get(1).getUser_pic();
                                        if (TextUtils.isEmpty(photo)) {
                                            Picasso.with(getContext()).load(R.drawable.example).placeholder(R.drawable.example).into(profileImage2);
                                        } else {
                                            Picasso.with(getContext()).load(photo).placeholder(R.drawable.example).into(profileImage2);
                                        }
                                        profileName2.setText(""+commentsList.get(1).getUser_name());
                                        commentEventDetail2.setText(""+commentsList.get(1).getBody());

                                    }

                                    // Same steps as slot 1, for the third comment; comments past
                                    // the third are kept in the list but not shown.
                                    if (commentsList.size()>2) {

                                        relativeLayoutComment3.setVisibility(View.VISIBLE);
                                        commentEventDetail3.setVisibility(View.VISIBLE);

                                        String photo = commentsList.get(2).getUser_pic();
                                        if (TextUtils.isEmpty(photo)) {
                                            Picasso.with(getContext()).load(R.drawable.example).placeholder(R.drawable.example).into(profileImage3);
                                        } else {
                                            Picasso.with(getContext()).load(photo).placeholder(R.drawable.example).into(profileImage3);
                                        }
                                        profileName3.setText("" + commentsList.get(2).getUser_name());
                                        commentEventDetail3.setText("" + commentsList.get(2).getBody());
                                    }
                                }
                            }

                        } catch (JSONException e) {
                            // A parse failure is only printed; the views keep whatever they held
                            // before.
                            e.printStackTrace();
                        }
                        // Placed after the try so that both a full parse and a JSON failure close
                        // the dialog.
                        pDialog.dismiss();

                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Same detach check as the success listener; a reply for a detached
                        // fragment touches nothing.
                        if (!isAdded()) {
                            return;
                        }
                        if (pDialog != null) {

                            pDialog.dismiss();
                        }
                    }
                });

        // One attempt with a 50000 ms timeout: zero retries, and a backoff multiplier of 1.0 that
        // would leave the timeout unchanged.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(50000,
                0, 1.0f));

        // Queued under the tag "register_user", the same tag that likeEvent uses.
        AppController.getInstance().addToRequestQueue(jsonObjReq,"register_user");
    }

    /**
     * Posts a like for the first parsed event on behalf of the stored user and, on success,
     * updates the like row locally without reloading.
     */
    public void likeEvent () {

        // The event id comes from the first parsed event, so a tap before getEventDetail has
        // succeeded likes nothing.
        if (listEventsArrayList.isEmpty()) {
            return;
        }
        // Shown before the request and closed by either listener, as in getEventDetail.
        final ProgressDialog pDialog = new ProgressDialog(getContext());
        pDialog.setMessage("Loading...");
        pDialog.show();

        String url ="https://api.example/api/likes/";

        HashMap<String, String> jsonParams = new HashMap<String, String>();
        // The request names the liked resource by type "event" and the id of the first parsed
        // event.
        jsonParams.put("type", "event");
        jsonParams.put("resource_id", listEventsArrayList.get(0).getEventId());
        // The poster id is read from the stored preference "userid" when the tap happens.
        jsonParams.put("poster_id",OMPreference.getStringPreference(getContext(),"userid"));

        CustomRequest jsonObjReq = new CustomRequest(Request.Method.POST,
                url,jsonParams,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        if (!isAdded()) {
                            return;
                        }
                        try {

                            // get returns the raw value, so only a string "1" matches; a numeric 1
                            // does not, unlike the optString check in getEventDetail. A missing
                            // key throws and is caught below.
                            if(response.get("response_code").equals("1"))
                            {
                                // On success the icon changes and the like listener is removed, so
                                // the row accepts one like per view.
                                likeImageView.setImageResource(R.drawable.like);
                                likeLinearLayout.setOnClickListener(null);
                                // The count is raised locally, not read back from the server: a
                                // loaded count of 4 shows "Like(5)".
                                likeCount++;
                                likeTxt.setText("Like(" + likeCount + ")");
                            }

                        } catch (JSONException e) {
                        }
                        // Also runs after a caught JSON failure, so the dialog closes whenever the
                        // fragment is still added.
                        pDialog.dismiss();

                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        if (!isAdded()) {
                            return;
                        }
                        if (pDialog != null) {

                            pDialog.dismiss();
                        }
                    }
                });

        // Same single-attempt policy as the detail request: a 50000 ms timeout and no retries.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(50000,
                0, 1.0f));

        AppController.getInstance().addToRequestQueue(jsonObjReq, "register_user");
    }
}
