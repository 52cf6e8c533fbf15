package com.zenmevio.android.bcgouting.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zenmevio.android.bcgouting.R;
import com.zenmevio.android.bcgouting.model.AttendeesModel;
import com.zenmevio.android.bcgouting.utility.MyTextView;
import com.zenmevio.android.bcgouting.utility.Utils;
import com.zenmevio.android.bcgouting.views.CircularImageView;
import com.zenmevio.android.bcgouting.views.CustomProgressView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class LeaderBoardRecyclerAdapter extends RecyclerView.Adapter<LeaderBoardRecyclerAdapter.ViewHolder> {
    private Context context;
    private ArrayList<AttendeesModel> attendeesModels;
    private float maxValue;

    public LeaderBoardRecyclerAdapter(Context context, ArrayList<AttendeesModel> attendeesModels) {
        this.context = context;
        this.attendeesModels = attendeesModels;
        // the first entry holds the highest score; progress bars are scaled against it
        maxValue=Float.parseFloat(this.attendeesModels.get(0).getTotalScore());
    }

    // Create new views (invoked by the layout manager)
    @Override
    public LeaderBoardRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.leaderboard_list_item, parent, false);


        return new LeaderBoardRecyclerAdapter.ViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(LeaderBoardRecyclerAdapter.ViewHolder holder, final int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element

        LinearLayout ll = new LinearLayout(holder.mLinearLayout.getContext());
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        ll.setLayoutParams(llp);

        String username = attendeesModels.get(position).getUserName();

        // user names of the form "first.last" are shown as "Last First"
        if (username.contains(".")) {
            // split takes a regular expression, so the dot is escaped; an unescaped "." would
            // match every character and leave an empty array.
            String tempUsername[] = username.split("\\.");
            // Trailing empty parts are dropped, so "john." yields one part and falls to the else
            // branch, showing the whole name as "John.". "john.smith" yields two parts and shows
            // "Smith John".
            if (tempUsername.length > 1) {
                holder.mLeaderName.setText(capitalize(tempUsername[1]) + " " + capitalize(tempUsername[0]));
            } else {

                holder.mLeaderName.setText("" + capitalize(attendeesModels.get(position).getUserName()));
            }
        } else {

            holder.mLeaderName.setText("" + capitalize(attendeesModels.get(position).getUserName()));
        }


        holder.mPercentageTxt.setText(""+attendeesModels.get(position).getTotalScore());

        String photo = attendeesModels.get(position).getUserPic();

        // A missing or empty picture loads the bundled default image. For a URL, the same image
        // serves as the placeholder while loading.
        if (TextUtils.isEmpty(photo)) {
            Picasso.with(context).load(R.drawable.profile_pic)
                    .placeholder(R.drawable.profile_pic).into(holder.mLeaderImageView);
        } else {
            Picasso.with(context).load(photo)
                    .placeholder(R.drawable.profile_pic).into(holder.mLeaderImageView);
        }


        LinearLayout.LayoutParams textviewparams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        CustomProgressView progressView = new CustomProgressView(holder.mLinearLayout.getContext());
        progressView.setLayoutParams(textviewparams);

        // Bar position as a percentage of the top score: with a score of 45 and a top score of 90
        // the thumb sits at 50. Each score must parse as a float, otherwise NumberFormatException
        // is thrown during binding. A top score of 0 leaves every bar empty.
        Float progressPercent = maxValue == 0 ? 0f : Float.parseFloat(attendeesModels.get(position).getTotalScore()) * 100 / maxValue;

        progressView.setThumbPosition(progressPercent);


        View view = new View(holder.mLinearLayout.getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                (int) Utils.convertDpToPixel(10, holder.mLinearLayout.getContext()));
        view.setLayoutParams(params);

        ll.addView(progressView);
        ll.addView(view);


        // Holders are recycled, so the previous row's bar and spacer must be removed first.
        // Without this, rows would stack several bars.
        holder.mLinearLayout.removeAllViews();
        holder.mLinearLayout.addView(ll);
    }

    /**
     * Null and empty input give "". Only the first character is upper-cased and the rest stays
     * unchanged, so "mARY" becomes "MARY".
     */
    public static String capitalize(String str) {

        if (str == null) {
            return "";
        }
        if (str.length() == 1) {
            return str.toUpperCase();
        }

        if (str.length() > 1) {
            return str.substring(0, 1).toUpperCase() + str.substring(1);
        }

        return "";
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return attendeesModels.size();
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public class ViewHolder extends RecyclerView.ViewHolder {
        protected final LinearLayout mLinearLayout;
        protected final MyTextView mLeaderName;
        protected final CircularImageView mLeaderImageView;
        protected final MyTextView mPercentageTxt;

        ViewHolder(View v) {
            super(v);
            mLinearLayout = (LinearLayout) v.findViewById(R.id.containerprogress);
            mLeaderName = (MyTextView) v.findViewById(R.id.leader_board_profilename);

            mLeaderImageView = (CircularImageView) v.findViewById(R.id.leader_board_imageview);

            mPercentageTxt = (MyTextView) v.findViewById(R.id.percentage_leaderboard);

        }
    }
}
