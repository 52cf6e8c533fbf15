/*
 * Lists awards with an image, a name colored by status and a text summary of voting rounds built
 * from the model's round and status strings. Tapping a row opens the nomination screen for an
 * award whose status is "0", unless its round is "3". The info icon opens the award info screen
 * for any row. Both screens get the tapped AwardModel under the extra key "award_model", read from
 * the shared list at tap time through getAdapterPosition.
 */
package com.zenmevio.android.bcgouting.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenmevio.android.bcgouting.R;
import com.zenmevio.android.bcgouting.activity.AwardInfoActivity;
import com.zenmevio.android.bcgouting.activity.AwardsNominationEmployeeActivity;
import com.zenmevio.android.bcgouting.model.AwardModel;
import com.zenmevio.android.bcgouting.utility.MyTextView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AwardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<AwardModel> awardArrayList;
    private Context context;

    public AwardAdapter(Context context, ArrayList<AwardModel> awardAL) {
        this.awardArrayList = awardAL;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.awards_item_layout, parent, false);
        return new AwardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // onCreateViewHolder only ever returns AwardViewHolder, so this check always passes; it
        // guards the casts below.
        if (holder instanceof AwardViewHolder) {

            // Status "0" shows the name in black and any other status in dark gray. The round text
            // is built by the same call in both branches.
            if (awardArrayList.get(position).getStatus().equals("0")) {
                ((AwardViewHolder) holder).tvAwardName.setTextColor(ContextCompat.getColor(context, R.color.black));

                ((AwardViewHolder) holder).tvRound1.setText(getRoundString(awardArrayList.get(position)));

            } else {

                ((AwardViewHolder) holder).tvAwardName.setTextColor(ContextCompat.getColor(context, R.color.darkGray));
                ((AwardViewHolder) holder).tvRound1.setText(getRoundString(awardArrayList.get(position)));

            }

            ((AwardViewHolder) holder).tvAwardName.setText(awardArrayList.get(position).getAwardName());

            // A null or empty URL sets non_select_award directly. Otherwise Picasso loads the URL
            // with that drawable as placeholder.
            if (!TextUtils.isEmpty(awardArrayList.get(position).getAwardImageUrl())) {

                Picasso.with(context).load(awardArrayList.get(position).getAwardImageUrl()).placeholder(R.drawable.non_select_award).into(((AwardViewHolder) holder).ivAward);
            } else {
                ((AwardViewHolder) holder).ivAward.setImageResource(R.drawable.non_select_award);
            }
        }
    }

    /**
     * Round "1" yields a single line. Any other round, "3" included, treats round 1 as completed
     * and adds a round 2 line. For example, round "2" with status "0" gives "Round 1
     * Completed\nRound 2 Pending", and round "1" with status "1" gives "Round 1 Completed".
     * getRound and getStatus must not be null.
     */
    private String getRoundString(AwardModel model) {

        String msg = "";

        if (model.getRound().equals("1")) {

            if (model.getStatus().equals("0")) {
                msg = "Round 1 Pending";
            } else {
                msg = "Round 1 Completed";
            }
        } else {

            msg = "Round 1 Completed";
            if (model.getStatus().equals("0")) {
                msg = msg + "\nRound 2 Pending";
            } else {
                msg = msg + "\nRound 2 Completed";
            }
        }

        return msg;
    }

    @Override
    public int getItemCount() {
        return awardArrayList.size();
    }


    public class AwardViewHolder extends RecyclerView.ViewHolder {

        private int position;
        private MyTextView tvAwardName;
        private MyTextView tvRound1;
        private ImageView ivAward, ivInfo;

        public AwardViewHolder(View itemView) {

            super(itemView);

            tvAwardName = (MyTextView) itemView.findViewById(R.id.tv_award_name);
            tvRound1 = (MyTextView) itemView.findViewById(R.id.tv_round1);
            ivAward = (ImageView) itemView.findViewById(R.id.img_award);
            ivInfo = (ImageView) itemView.findViewById(R.id.img_information);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rows in round "3" ignore taps. Other rows open nomination only while their
                    // status is "0".
                    if (awardArrayList.get(getAdapterPosition()).getRound().equals("3")) {

                    } else {
                        if (awardArrayList.get(getAdapterPosition()).getStatus().equals("0")) {

                            Intent intent;

                            AwardModel objAwardModel = awardArrayList.get(getAdapterPosition());

                            intent = new Intent(context, AwardsNominationEmployeeActivity.class);
                            // This putExtra overload needs AwardModel to be Parcelable or
                            // Serializable, and the receiving activity reads the model by this
                            // key.
                            intent.putExtra("award_model", objAwardModel);
                            context.startActivity(intent);

                        }
                    }
                }
            });

            ivInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    AwardModel objAwardModel = awardArrayList.get(getAdapterPosition());

                    // Unlike the row tap, the info screen opens whatever the award's round or
                    // status.
                    Intent intent = new Intent(context, AwardInfoActivity.class);
                    intent.putExtra("award_model", objAwardModel);
                    context.startActivity(intent);
                }
            });

        }
    }
}
