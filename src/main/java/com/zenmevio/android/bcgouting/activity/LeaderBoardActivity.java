package com.zenmevio.android.bcgouting.activity;

import com.zenmevio.android.bcgouting.adapter.LeaderBoardRecyclerAdapter;
import com.zenmevio.android.bcgouting.model.AttendeesModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Ranks the attendees by total score, highest first, with a bar scaled to the top score.
 */
public class LeaderBoardActivity extends AttendeesListActivity {

    @Override
    protected String getScreenTitle() {
        return "Leaderboard";
    }

    /**
     * The adapter scales every bar to the first entry, so it needs the list sorted and non-empty.
     */
    @Override
    protected void showAttendees(ArrayList<AttendeesModel> attendeesModels) {
        Collections.sort(attendeesModels, new Comparator<AttendeesModel>() {
            @Override
            public int compare(AttendeesModel a, AttendeesModel b) {
                return Float.compare(Float.parseFloat(b.getTotalScore()), Float.parseFloat(a.getTotalScore()));
            }
        });
        if (!attendeesModels.isEmpty()) {
            recyclerView.setAdapter(new LeaderBoardRecyclerAdapter(this, attendeesModels));
        }
    }
}
