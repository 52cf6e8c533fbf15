/*
 * Renders the home menu as icon and title rows and opens a screen when a row is tapped. A tap maps
 * the row's adapter position to a MappingActivity screen type, then hands the row's title and that
 * type to Utils.navigateScreen in a bundle. The order of the menu list must match the order of the
 * switch, or a row's title and the screen it opens will disagree.
 */
package com.zenmevio.android.bcgouting.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmevio.android.bcgouting.R;
import com.zenmevio.android.bcgouting.model.HomeMenuModel;
import com.zenmevio.android.bcgouting.utility.MappingActivity;
import com.zenmevio.android.bcgouting.utility.Utils;

import java.util.ArrayList;

public class HomeRecyclerAdapter extends RecyclerView.Adapter<HomeRecyclerAdapter.HomeViewHolder> {
    private ArrayList<HomeMenuModel> homeMenuModelArrayList;
    /**
     * Captured from the parent when holders are created and used later to navigate from a click.
     */
    private Context mContext;

    public HomeRecyclerAdapter(ArrayList<HomeMenuModel> homeMenuModelArrayList) {
        this.homeMenuModelArrayList = homeMenuModelArrayList;
    }

    @Override
    public HomeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.row_rv_home_menu, parent, false);
        return new HomeViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(HomeViewHolder holder, int position) {
        HomeMenuModel homeMenuModel = homeMenuModelArrayList.get(position);
        // getIcon is passed to setImageResource, so it must hold a drawable resource id.
        holder.imgIcon.setImageResource(homeMenuModel.getIcon());
        holder.txtTitle.setText(homeMenuModel.getTitle());
    }

    @Override
    public int getItemCount() {
        return homeMenuModelArrayList.size();
    }

    class HomeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView imgIcon;
        private TextView txtTitle;

        public HomeViewHolder(View itemView) {
            super(itemView);
            imgIcon = (ImageView) itemView.findViewById(R.id.img_icon);
            txtTitle = (TextView) itemView.findViewById(R.id.txt_title);
            // The holder is its own click listener, attached once and resolving the current
            // position only when tapped.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            int screenType = MappingActivity.Agenda;

            // Map the menu position to the screen type to open
            switch (getAdapterPosition()) {
                case 0:
                    screenType = MappingActivity.Agenda;
                    break;
                case 1:
                    screenType = MappingActivity.Gallery;
                    break;
                case 2:
                    screenType = MappingActivity.Chatter;
                    break;
                case 3:
                    screenType = MappingActivity.Awards;
                    break;
                case 4:
                    screenType = MappingActivity.Attendees;
                    break;
                case 5:
                    screenType = MappingActivity.Leaderboard;
                    break;
                case 6:
                    screenType = MappingActivity.Polling;
                    break;
                case 7:
                    screenType = MappingActivity.Logistics;
                    break;
                case 8:
                    screenType = MappingActivity.ExploreGoa;
                    break;
                // Positions past 8 keep Agenda and open the same screen as row 0.
                default:
                    break;
            }

            // The title comes from the tapped row's model while the screen type comes from its
            // position; tapping row 2 sends that row's title with the Chatter type.
            bundle.putString("title", homeMenuModelArrayList.get(getAdapterPosition()).getTitle());
            bundle.putInt("screenType", screenType);
            // Navigation uses the context captured in onCreateViewHolder, not the clicked view's
            // context.
            Utils.navigateScreen(mContext, screenType, bundle);
        }
    }
}
