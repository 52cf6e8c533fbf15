/*
 * Covers the people-related screens: asking a question, the attendees list with its call and chat
 * buttons, leaderboard order and bars, travel lines, and the explore grid. It also covers two name
 * helpers. Most tests sign in with the inherited signIn(), build the activity, wait for its
 * adapter or text and read bound rows through text(). barPercent measures a leaderboard bar by
 * drawing it onto a recording Canvas. The bar-scaling and name tests need no server: they feed
 * models or strings straight to the adapter and helpers.
 */
package com.zenmevio.android.bcgouting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.zenmevio.android.bcgouting.activity.AskQuestionActivity;
import com.zenmevio.android.bcgouting.activity.AttendeesListActivity;
import com.zenmevio.android.bcgouting.activity.ExhibitorsDetailActivity;
import com.zenmevio.android.bcgouting.activity.ExplorePlaceActivity;
import com.zenmevio.android.bcgouting.activity.LeaderBoardActivity;
import com.zenmevio.android.bcgouting.activity.TravelDetailsActivity;
import com.zenmevio.android.bcgouting.adapter.LeaderBoardRecyclerAdapter;
import com.zenmevio.android.bcgouting.model.AttendeesModel;
import com.zenmevio.android.bcgouting.utility.Utils;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

public class PeopleTest extends AppTestBase {

    @Test
    public void askedQuestionIsSentAndListedAsMine() throws Exception {
        signIn();
        Activity ask = Robolectric.buildActivity(AskQuestionActivity.class).setup().get();
        RecyclerView list = ask.findViewById(R.id.recycleraskqes);
        // The adapter is set even before any question exists, so waiting on it alone marks the
        // first load as done.
        waitFor("my questions", () -> list.getAdapter() != null);
        EditText box = ask.findViewById(R.id.askques_edittxt);
        ask.findViewById(R.id.askquestion_button).performClick();
        // An empty question sets a field error and sends nothing.
        assertEquals("Please Enter Your Question", box.getError().toString());

        // Surrounding spaces and a non-ASCII letter check both trimming and character handling on
        // the way to the server.
        box.setText("  Is the caf\u00e9 open late?  ");
        ask.findViewById(R.id.askquestion_button).performClick();
        waitFor("question sent", () -> "Your question has submit successfully".equals(ShadowToast.getTextOfLatestToast()));
        // After success the box is cleared, and the adapter already holds the new question.
        assertEquals("", box.getText().toString());
        assertEquals(1, list.getAdapter().getItemCount());
        // Lists the user's questions straight from the server, using the user_id value this
        // endpoint is called with in the test.
        JSONArray mine = post("questions/list", "user_id", "MQ==").getJSONArray("data");
        assertEquals(1, mine.length());
        assertEquals("Is the caf\\u00e9 open late?", mine.getJSONObject(0).getString("body"));

        Activity again = Robolectric.buildActivity(AskQuestionActivity.class).setup().get();
        RecyclerView listed = again.findViewById(R.id.recycleraskqes);
        waitFor("listed again", () -> listed.getAdapter() != null && listed.getChildCount() == 1);
        assertEquals("Is the caf\u00e9 open late?", text(listed.getChildAt(0), R.id.questextview));
    }

    @Test
    public void attendeesListCallsAndOpensWhatsApp() {
        signIn();
        Activity screen = Robolectric.buildActivity(AttendeesListActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.attendees_recycler);
        // Waits for more than one bound row, since position 1 is used below. The full list has 6
        // entries.
        waitFor("attendees", () -> list.getAdapter() != null && list.getChildCount() > 1);
        assertEquals(6, list.getAdapter().getItemCount());
        View rahul = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Rahul Mehta", text(rahul, R.id.attendecsprofilename));
        assertEquals("New Delhi", text(rahul, R.id.attendeesdetail));
        assertEquals("Project Leader 2022", text(rahul, R.id.attendeesgotono));
        assertEquals("+919820000002", text(rahul, R.id.attendes_number));

        // without the call permission yet, the dialer opens with the number
        rahul.findViewById(R.id.img_call).performClick();
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+919820000002", dial.getDataString());
        shadowOf(screen).clearNextStartedActivities(); // the permission request

        // Once CALL_PHONE is granted, the same tap places the call directly with ACTION_CALL and
        // the same tel: number.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        rahul.findViewById(R.id.img_call).performClick();
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+919820000002", call.getDataString());

        rahul.findViewById(R.id.img_whatsapp).performClick();
        // With no chat app package installed, an alert dialog explains why and no activity starts.
        assertEquals("You have not installed Whatsapp!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertNull(shadowOf(screen).getNextStartedActivity());
        // Registers a minimal, enabled package under the chat app's package name, which is enough
        // for the screen to treat it as installed.
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        whatsApp.applicationInfo = new ApplicationInfo();
        whatsApp.applicationInfo.packageName = "com.whatsapp";
        whatsApp.applicationInfo.enabled = true;
        shadowOf(screen.getPackageManager()).installPackage(whatsApp);
        rahul.findViewById(R.id.img_whatsapp).performClick();
        // The chat intent is an ACTION_SENDTO smsto: URI with the attendee's number, limited to
        // that package.
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, chat.getAction());
        assertEquals("smsto:+919820000002", chat.getDataString());
        assertEquals("com.whatsapp", chat.getPackage());
    }

    @Test
    public void leaderboardRanksHighestScoreFirst() {
        signIn();
        Activity board = Robolectric.buildActivity(LeaderBoardActivity.class).setup().get();
        RecyclerView list = board.findViewById(R.id.attendees_recycler);
        waitFor("leaderboard", () -> list.getAdapter() != null);
        // Lays the list out tall enough for all six rows, since findViewHolderForAdapterPosition
        // returns null for rows that are not laid out.
        list.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(4000, MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        // Names show surname first, and rows run from the highest score down: 120 to 58.
        String[] names = {"Mehta Rahul", "Fischer David", "Sharma Anita", "Khan Sara", "Nair Priya", "Wei Li"};
        String[] scores = {"120", "97", "86", "75", "64", "58"};
        assertEquals(6, list.getAdapter().getItemCount());
        for (int i = 0; i < 6; i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(names[i], text(row, R.id.leader_board_profilename));
            assertEquals(scores[i], text(row, R.id.percentage_leaderboard));
        }
        // The top row's bar is full, since its own score is the reference.
        assertEquals(100f, barPercent(list.findViewHolderForAdapterPosition(0).itemView), 0.01f);
    }

    @Test
    public void logisticsShowsMyTravelLines() {
        signIn();
        Activity travel = Robolectric.buildActivity(TravelDetailsActivity.class).setup().get();
        TextView details = travel.findViewById(R.id.travel_details_text);
        waitFor("travel details", () -> details.getText().length() > 0);
        String[] lines = details.getText().toString().split("\n");
        assertEquals(5, lines.length);
        assertEquals("Onward flight: AI 865, Mumbai 07:10 - Goa 08:20, 18 Dec", lines[0]);
        assertEquals("Room: Sea view 214, shared with Priya Nair", lines[3]);
        assertEquals("Pickup: Goa airport arrivals, 08:45, coach 1", lines[4]);
    }

    @Test
    public void explorePlacesGridOpensPlaceDetail() {
        signIn();
        Activity explore = Robolectric.buildActivity(ExplorePlaceActivity.class).setup().get();
        GridView grid = explore.findViewById(R.id.explore_gridView);
        // Waits for all three grid cells to exist before clicking the second.
        waitFor("places", () -> grid.getAdapter() != null && grid.getChildCount() == 3);
        // Clicks the cell at position 1 with id 1, as a user tap would. The resulting intent is
        // then used to build the detail screen.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent open = shadowOf(explore).getNextStartedActivity();
        assertEquals(ExhibitorsDetailActivity.class.getName(), open.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(ExhibitorsDetailActivity.class, open).setup().get();
        // The detail text is trimmed before comparing, so surrounding whitespace in the layout or
        // data does not matter.
        assertEquals("Candolim beach: quiet, wide and right below the hotel.",
                text(detail.getWindow().getDecorView(), R.id.tv_detail).trim());
    }

    /** Rule: each bar is the row's score as a percent of the top (first) score, decimals kept. */
    @Test
    public void leaderboardBarsScaleAgainstTopScore() {
        // Each percent is the score divided by the first score, 50, times 100. So 25 gives 50,
        // 12.5 gives 25 (decimals kept) and 0 gives 0.
        String[] scores = {"50", "25", "12.5", "0"};
        float[] percents = {100f, 50f, 25f, 0f};
        ArrayList<AttendeesModel> rows = new ArrayList<>();
        for (String score : scores) {
            AttendeesModel m = new AttendeesModel();
            m.setUserName("li.wei");
            m.setUserPic("");
            m.setTotalScore(score);
            rows.add(m);
        }
        // The adapter is built straight from a context and model list, with no activity or server.
        LeaderBoardRecyclerAdapter adapter = new LeaderBoardRecyclerAdapter(context(), rows);
        RecyclerView parent = new RecyclerView(context());
        parent.setLayoutManager(new LinearLayoutManager(context()));
        for (int i = 0; i < scores.length; i++) {
            // Each position gets its own holder, bound directly. Measuring at an exact width of
            // 1000 gives the bar a real width for barPercent.
            LeaderBoardRecyclerAdapter.ViewHolder holder = adapter.createViewHolder(parent, 0);
            adapter.bindViewHolder(holder, i);
            holder.itemView.measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            holder.itemView.layout(0, 0, 1000, holder.itemView.getMeasuredHeight());
            assertEquals("score " + scores[i], percents[i], barPercent(holder.itemView), 0.01f);
        }
    }

    /** Rule: "first.last" names show capitalised, attendees "First Last", the leaderboard per part. */
    @Test
    public void userNamesShowCapitalised() {
        // transformUserName splits on dots, capitalises each part and joins with spaces. "o..neil"
        // gives "O Neil", so the empty part between the dots is dropped.
        assertEquals("Anita Sharma", Utils.transformUserName("anita.sharma"));
        assertEquals("Madonna", Utils.transformUserName("madonna"));
        assertEquals("Mary Ann Lee", Utils.transformUserName("mary.ann.lee"));
        assertEquals("O Neil", Utils.transformUserName("o..neil"));
        assertEquals("", Utils.transformUserName(""));
        assertEquals("Wei", LeaderBoardRecyclerAdapter.capitalize("wei"));
        assertEquals("A", LeaderBoardRecyclerAdapter.capitalize("a"));
        // capitalize returns "" for both empty and null input instead of throwing.
        assertEquals("", LeaderBoardRecyclerAdapter.capitalize(""));
        assertEquals("", LeaderBoardRecyclerAdapter.capitalize(null));
    }

    private static String text(View parent, int id) {
        // Assumes the view with the given id is a TextView and returns its current text.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** How far a leaderboard row's bar is filled, in percent of its width, as it draws itself. */
    private static float barPercent(View row) {
        // The drawn bar is the first child of the first child of the progress container.
        View bar = ((ViewGroup) ((ViewGroup) row.findViewById(R.id.containerprogress)).getChildAt(0)).getChildAt(0);
        // -1 marks that nothing has been drawn yet. Only the first drawRect is recorded, and any
        // later rectangles are ignored.
        float[] fill = {-1};
        // The anonymous Canvas has no bitmap, and only drawRect is overridden to capture the
        // fill's right edge.
        bar.draw(new Canvas() {
            @Override
            public void drawRect(float left, float top, float right, float bottom, Paint paint) {
                if (fill[0] < 0) {
                    fill[0] = right;
                }
            }
        });
        // Converts the right edge to a percent of the bar's width. For example, an edge of 500 on
        // a bar 1000 wide gives 50. If nothing was drawn, the result is negative.
        return fill[0] * 100 / bar.getWidth();
    }
}
