/*
 * Robolectric tests that drive the awards screens against the stub server from the base class.
 * They check the list's completion share and round labels, which rows open voting, the info page,
 * and the rules of the round 1 and round 2 nomination screens. Each test signs in, opens the list
 * through ContainerActivity, taps a row to capture the started intent, and builds the nomination
 * activity from that intent. It then clicks views and turns the paused main looper until server
 * answers arrive. Server state is read back through status, which posts to categories/getCategory,
 * so each assertion covers both what the app showed and what it sent.
 */
package com.zenmevio.android.bcgouting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.MeasureSpec;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zenmevio.android.bcgouting.activity.AwardInfoActivity;
import com.zenmevio.android.bcgouting.activity.AwardsNominationEmployeeActivity;
import com.zenmevio.android.bcgouting.activity.ContainerActivity;
import com.zenmevio.android.bcgouting.model.AwardModel;
import com.zenmevio.android.bcgouting.utility.OMPreference;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** Awards list, info page, round 1 and round 2 votes, and the rules they rest on. */
public class AwardsTest extends AppTestBase {

    @Test
    public void awardsListShowsCompletionAndOpensInfoPage() {
        signIn();
        Activity awards = openAwards();
        RecyclerView rv = awards.findViewById(R.id.rv_awards);
        // The seeded list holds four awards, and the completion share in the header is taken
        // against this total.
        assertEquals(4, rv.getAdapter().getItemCount());
        // user 1 has voted nowhere; only the closed round-3 award counts: 1 of 4
        assertEquals("(25% Completed)", text(awards, R.id.tv_completed));
        assertEquals("Rising Star", text(row(rv, 0), R.id.tv_award_name));
        assertEquals("Round 1 Pending", text(row(rv, 0), R.id.tv_round1));

        // Robolectric only records the started intent, so the test builds AwardInfoActivity from
        // it and reads the HTML that the page's WebView was last given.
        row(rv, 3).findViewById(R.id.img_information).performClick();
        Intent info = shadowOf(awards).getNextStartedActivity();
        assertEquals(AwardInfoActivity.class.getName(), info.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(AwardInfoActivity.class, info).setup().get();
        String html = shadowOf((WebView) page.findViewById(R.id.wv_award_info)).getLastLoadData().data;
        assertTrue(html, html.contains("<h3>Best Dressed</h3>"));

        // a reload that fails closes its loading dialog
        serverUnreachable();
        // The refresh flag is what makes the screen reload when it resumes; with the server
        // unreachable, that reload fails.
        OMPreference.setBooleanPreference(awards, "IS_REFRESH_AWARD", true);
        // awardsScreen is the controller saved by openAwards, so the same activity instance is
        // paused and resumed rather than a new one built.
        awardsScreen.pause().resume();
        // The latest dialog is the loading dialog shown by the reload; the wait passes once it is
        // dismissed, within the 15 s limit of waitFor.
        waitFor("failed reload", () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void roundOneSearchesPicksTwoWithReasonsAndVotes() throws Exception {
        signIn();
        // open asserts that the tapped row started the nomination screen before building it.
        AwardsNominationEmployeeActivity vote = open(openAwardRow(0));
        assertEquals("Rising Star", text(vote, R.id.award_name_tv));
        vote.findViewById(R.id.img_search).performClick();
        // An empty search box gives this toast, and the test expects no results list.
        assertEquals("Please enter the text to search", ShadowToast.getTextOfLatestToast());

        // "ra" matches three seeded employees, and Rahul Mehta comes first.
        RecyclerView found = search(vote, "ra");
        assertEquals(3, found.getAdapter().getItemCount());
        assertEquals("Rahul Mehta", text(row(found, 0), R.id.tv_name));
        // Picks go to the selected list in tap order, so picked row 1 is the second search result.
        row(found, 0).findViewById(R.id.add_remove).performClick();
        row(found, 1).findViewById(R.id.add_remove).performClick();
        // laidOut idles the looper first, so the adapter's pending updates are applied before the
        // new rows get view holders.
        RecyclerView picked = laidOut(vote.findViewById(R.id.rv_employee_selected));
        assertEquals(2, picked.getAdapter().getItemCount());
        assertEquals("Sara Khan", text(row(picked, 1), R.id.tv_name));
        ((EditText) row(picked, 0).findViewById(R.id.et_description)).setText("Ran the client workshop");
        ((EditText) row(picked, 1).findViewById(R.id.et_description)).setText("Helped every new joiner");

        vote.findViewById(R.id.btn_vote).performClick();
        waitFor("round 1 vote", vote::isFinishing);
        assertEquals("Voted Successfully!", ShadowToast.getTextOfLatestToast());
        // A successful vote sets this flag, which later makes the awards list reload on resume.
        assertTrue(OMPreference.getBooleanPreference(vote, "IS_REFRESH_AWARD"));
        // status reads index 0 of the server's list, which the test expects to be the same award
        // as list row 0.
        assertEquals("1", status("1", 0));
    }

    @Test
    public void roundTwoPicksOneShortlistedNomineeAndVotes() throws Exception {
        signIn();
        // The same intent is used twice below: once with the server down and once with it back up.
        Intent round2 = openAwardRow(2);
        // before the shortlist has loaded, a vote asks for a pick
        serverUnreachable();
        // With no server, the shortlist request fails, so no nominee rows exist when vote is
        // tapped.
        AwardsNominationEmployeeActivity offline = open(round2);
        waitFor("failed shortlist", () -> !ShadowDialog.getLatestDialog().isShowing());
        offline.findViewById(R.id.btn_vote).performClick();
        assertEquals("Please select the nominee", ShadowToast.getTextOfLatestToast());
        // Points the app back at the live stub server.
        System.setProperty("server.url", "http://127.0.0.1:" + server.port());

        AwardsNominationEmployeeActivity vote = open(round2);
        RecyclerView list = vote.findViewById(R.id.rv_employee);
        // The adapter is set only when the shortlist arrives, so its presence marks the load as
        // done.
        waitFor("shortlist", () -> list.getAdapter() != null);
        laidOut(list);
        // Round 2 hides the search card; the header counts the 3 shortlisted nominees.
        assertEquals(View.GONE, vote.findViewById(R.id.cv_search).getVisibility());
        assertEquals("Select from 3 people", text(vote, R.id.txt_nominate_desc));
        assertEquals("rahul.mehta", text(row(list, 1), R.id.tv_name));
        // Each shortlisted row shows the reason given in round 1.
        assertEquals("Led the largest case of the year", text(row(list, 1), R.id.txt_desc));

        vote.findViewById(R.id.btn_vote).performClick();
        // Without a checked row the vote is refused and the screen stays open.
        assertEquals("Please select the nominee", ShadowToast.getTextOfLatestToast());
        assertFalse(vote.isFinishing());

        // views recycled for other rows show only the picked row checked
        row(list, 0).findViewById(R.id.rb_select).performClick();
        // The height of one row is kept so the list can be shrunk to show just one row at a time.
        int height = row(list, 0).getHeight();
        // no spare views kept, as when the list is longer than the screen
        list.setItemViewCacheSize(0);
        // Positions 0, 2, 1, 0 each get a one-row-high layout, so one holder is reused across
        // rows; only position 0 may show as checked.
        for (int position : new int[] {0, 2, 1, 0}) {
            list.scrollToPosition(position);
            list.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, height);
            assertEquals(position == 0, ((RadioButton) row(list, position).findViewById(R.id.rb_select)).isChecked());
        }
        // Restores the full-size layout so rows 0 to 2 all have holders again.
        laidOut(list);

        // Checking row 1 replaces the earlier pick of row 0.
        row(list, 1).findViewById(R.id.rb_select).performClick();
        // a vote that fails and is sent again names the one pick once
        serverUnreachable();
        vote.findViewById(R.id.btn_vote).performClick();
        waitFor("failed vote", () -> "Something went wrong!".equals(ShadowToast.getTextOfLatestToast()));
        System.setProperty("server.url", "http://127.0.0.1:" + server.port());
        vote.findViewById(R.id.btn_vote).performClick();
        waitFor("round 2 vote", vote::isFinishing);
        // After one failed and one successful send, employeeVoteList holds a single entry, so the
        // retry did not add the pick again.
        assertEquals(1, ((List<?>) ReflectionHelpers.getField(vote, "employeeVoteList")).size());
        assertEquals("Voted Successfully!", ShadowToast.getTextOfLatestToast());
        assertEquals("1", status("1", 2));
    }

    /** Round text per round and status, name colour, completion share and which rows open voting. */
    @Test
    public void awardRowsShowRoundTextAndCompletionPerUser() {
        signIn();
        // user 2 has voted in round 1 of Team Player: statuses 0, 1, 0 and 1 (closed)
        OMPreference.setStringPreference(context(), "id", "2");
        Activity awards = openAwards();
        RecyclerView rv = awards.findViewById(R.id.rv_awards);
        // Two of the four awards have status 1 for user 2, so 2 / 4 gives 50%.
        assertEquals("(50% Completed)", text(awards, R.id.tv_completed));
        assertEquals("Round 1 Pending", text(row(rv, 0), R.id.tv_round1));
        assertEquals("Round 1 Completed", text(row(rv, 1), R.id.tv_round1));
        assertEquals("Round 1 Completed\nRound 2 Pending", text(row(rv, 2), R.id.tv_round1));
        assertEquals("Round 1 Completed\nRound 2 Completed", text(row(rv, 3), R.id.tv_round1));
        // A pending row's name is black; a completed row's name uses another colour.
        assertEquals(Color.BLACK, ((TextView) row(rv, 0).findViewById(R.id.tv_award_name)).getCurrentTextColor());
        assertTrue(Color.BLACK != ((TextView) row(rv, 1).findViewById(R.id.tv_award_name)).getCurrentTextColor());

        row(rv, 1).performClick();
        row(rv, 3).performClick();
        // Neither completed row started a screen; only the round 2 pending row opens voting.
        assertNull(shadowOf(awards).getNextStartedActivity());
        row(rv, 2).performClick();
        assertEquals(AwardsNominationEmployeeActivity.class.getName(),
                shadowOf(awards).getNextStartedActivity().getComponent().getClassName());
    }

    /** Round 1: no pick or a cleared reason refuses the vote; at most two picks, each once. */
    @Test
    public void roundOneVoteNeedsPicksWithReasonsAndCapsAtTwo() throws Exception {
        signIn();
        // The award is built in the test instead of being tapped from the list, so no awards list
        // is opened.
        AwardModel award = new AwardModel("1", "1", "0", "Rising Star", "", "", "", "");
        AwardsNominationEmployeeActivity vote = open(new Intent(context(), AwardsNominationEmployeeActivity.class)
                .putExtra("award_model", award));
        // A vote with no picks is refused with this toast.
        vote.findViewById(R.id.btn_vote).performClick();
        assertEquals("Please select employee to vote", ShadowToast.getTextOfLatestToast());

        RecyclerView found = search(vote, "a");
        // "a" matches more than three employees, so row 2 exists for the cap check.
        assertTrue(found.getAdapter().getItemCount() > 3);
        row(found, 0).findViewById(R.id.add_remove).performClick();
        // Tapping the same row twice gives "Already Added" and no second pick.
        row(found, 0).findViewById(R.id.add_remove).performClick();
        assertEquals("Already Added", ShadowToast.getTextOfLatestToast());
        row(found, 1).findViewById(R.id.add_remove).performClick();
        // A third pick is refused, and the selected list stays at two.
        row(found, 2).findViewById(R.id.add_remove).performClick();
        assertEquals("You can't add more than 2 employee", ShadowToast.getTextOfLatestToast());
        RecyclerView picked = laidOut(vote.findViewById(R.id.rv_employee_selected));
        assertEquals(2, picked.getAdapter().getItemCount());

        EditText reason = row(picked, 1).findViewById(R.id.et_description);
        ((EditText) row(picked, 0).findViewById(R.id.et_description)).setText("Great mentor");
        // Typing and then clearing makes the reason go from set to empty, rather than never having
        // been filled.
        reason.setText("x");
        reason.setText("");
        vote.findViewById(R.id.btn_vote).performClick();
        assertEquals("Please write nomination reason", ShadowToast.getTextOfLatestToast());
        assertFalse(vote.isFinishing());
        // The refused vote reaches no server: user 1's status for this award is still "0".
        assertEquals("0", status("1", 0));

        // removing a pick frees its slot and its search row: the same employee can be picked again
        row(picked, 1).findViewById(R.id.img_close).performClick();
        assertEquals(1, picked.getAdapter().getItemCount());
        // laidOut(found) rebinds the search rows so the freed row can be tapped again.
        row(laidOut(found), 1).findViewById(R.id.add_remove).performClick();
        assertEquals(2, picked.getAdapter().getItemCount());

        // a reason stays with its pick when the row above it goes
        ((EditText) row(laidOut(picked), 1).findViewById(R.id.et_description)).setText("Always helps");
        row(picked, 0).findViewById(R.id.img_close).performClick();
        // The reason moved up with its pick instead of staying at row 1.
        assertEquals("Always helps", text(row(laidOut(picked), 0), R.id.et_description));
    }

    /**
     * Controller of the list opened last by openAwards; a test pauses and resumes it to trigger a
     * reload.
     */
    private ActivityController<ContainerActivity> awardsScreen;

    private Activity openAwards() {
        // screenType 4 is the value these tests pass to open the awards screen.
        Intent intent = new Intent(context(), ContainerActivity.class).putExtra("title", "Awards").putExtra("screenType", 4);
        awardsScreen = Robolectric.buildActivity(ContainerActivity.class, intent).setup();
        Activity awards = awardsScreen.get();
        RecyclerView rv = awards.findViewById(R.id.rv_awards);
        // The adapter is set only once the award list has arrived from the server.
        waitFor("awards", () -> rv.getAdapter() != null);
        laidOut(rv);
        return awards;
    }

    /** Taps award row `position` in the list, as user 1, and returns the screen it starts. */
    private Intent openAwardRow(int position) {
        Activity awards = openAwards();
        row(awards.findViewById(R.id.rv_awards), position).performClick();
        return shadowOf(awards).getNextStartedActivity();
    }

    private static AwardsNominationEmployeeActivity open(Intent intent) {
        assertEquals(AwardsNominationEmployeeActivity.class.getName(), intent.getComponent().getClassName());
        // setup runs create, start and resume, so the screen's first request has been sent when
        // this returns.
        return Robolectric.buildActivity(AwardsNominationEmployeeActivity.class, intent).setup().get();
    }

    private static RecyclerView search(Activity vote, String name) {
        RecyclerView found = vote.findViewById(R.id.rv_employee);
        ((EditText) vote.findViewById(R.id.et_searchEmployee)).setText(name);
        vote.findViewById(R.id.img_search).performClick();
        // An empty result list never becomes visible with rows, so this wait would time out.
        waitFor("search results", () -> found.getVisibility() == View.VISIBLE && found.getAdapter().getItemCount() > 0);
        return laidOut(found);
    }

    /** The award's status for the user, as the server now lists it. */
    private String status(String userId, int index) throws Exception {
        JSONObject answer = post("categories/getCategory", "user_id", userId);
        // data is the server's award array; index picks an award in the order the server lists
        // them.
        return answer.getJSONArray("data").getJSONObject(index).getString("status");
    }

    private static RecyclerView laidOut(RecyclerView rv) {
        // Idling first applies posted adapter changes before measuring.
        shadowOf(Looper.getMainLooper()).idle();
        // The fixed 1080 x 1920 size lays out only the rows that fit; a row past it has no holder.
        rv.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1920, MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    private static View row(RecyclerView rv, int position) {
        // Unlike ChatterTest's row, this does not scroll, so a position that is off screen makes
        // itemView throw a NullPointerException.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
