/*
 * Maps the numeric screen codes defined here to the activity class that shows each screen, so
 * callers can pick a screen by number. Agenda, Gallery, Chatter, Awards and Polling all share one
 * container activity. Codes without a case give null.
 */
package com.zenmevio.android.bcgouting.utility;

import com.zenmevio.android.bcgouting.activity.AskQuestionActivity;
import com.zenmevio.android.bcgouting.activity.AttendeesListActivity;
import com.zenmevio.android.bcgouting.activity.ChangePasswordActivity;
import com.zenmevio.android.bcgouting.activity.ContainerActivity;
import com.zenmevio.android.bcgouting.activity.ExplorePlaceActivity;
import com.zenmevio.android.bcgouting.activity.LeaderBoardActivity;
import com.zenmevio.android.bcgouting.activity.TravelDetailsActivity;

public class MappingActivity {

    /**
     * Codes run from 0 to 13. getScreenName switches on these values, so they must stay distinct.
     */
    public static final int Agenda = 0x0000;
    public static final int Gallery = 0x0001;
    public static final int Chatter = 0x0002;
    public static final int AskQuestion = 0x0003;
    public static final int Awards = 0x0004;
    public static final int Leaderboard = 0x0005;
    public static final int Logistics = 0x0006;
    public static final int ChangePassword = 0x0007;
    public static final int Logout = 0x0008;
    public static final int Polling = 0x0009;
    public static final int Attendees = 0x000A;
    public static final int SharePhoto = 0x000B;
    public static final int ShareVideo = 0x000C;
    public static final int ExploreGoa = 0x000D;


    /**
     * Returns null for Logout, SharePhoto, ShareVideo and any value outside 0 to 13, so callers
     * must check the result before building an Intent. Example: Attendees, 0x000A or 10, gives
     * AttendeesListActivity.
     */
    public static Class getScreenName(int screen){
        Class mActivity=null;
        switch(screen) {
            // These five codes fall through to the same class. Since only the class is returned,
            // the caller has to pass along which of them was meant.
            case Agenda:
            case Gallery:
            case Chatter:
            case Awards:
            case Polling:
                mActivity = ContainerActivity.class;
                break;
            case AskQuestion:
                mActivity = AskQuestionActivity.class;
                break;
            case Leaderboard:
                mActivity = LeaderBoardActivity.class;
                break;
            case Logistics:
                mActivity = TravelDetailsActivity.class;
                break;
            case ChangePassword:
                mActivity = ChangePasswordActivity.class;
                break;
            case Attendees:
                mActivity = AttendeesListActivity.class;
                break;
            case ExploreGoa:
                mActivity = ExplorePlaceActivity.class;
                break;
        }

        return mActivity ;

    }
}
