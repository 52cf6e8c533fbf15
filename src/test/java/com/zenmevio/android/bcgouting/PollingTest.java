/*
 * Drives the polling screen of ContainerActivity under Robolectric and checks both what each poll
 * row shows and what the backend reports afterwards. openPolls starts the screen as one user and
 * waits for its three polls, row brings one adapter position into view, and views and texts walk
 * that row's view tree. bars draws each CustomProgressView onto a 1000-pixel canvas to read its
 * filled share, and poll picks one poll out of a later "polls" reply by poll_id. Each test clicks
 * a radio button, waits for the rows to change, then compares rows, toasts and server data.
 */
package com.zenmevio.android.bcgouting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zenmevio.android.bcgouting.activity.ContainerActivity;
import com.zenmevio.android.bcgouting.utility.OMPreference;
import com.zenmevio.android.bcgouting.views.CustomProgressView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PollingTest extends AppTestBase {

    @Test
    public void pollsListVoteAndShowResults() throws Exception {
        // An unvoted row lists only option names after the response count, while a voted row has
        // no radio buttons at all.
        RecyclerView rv = openPolls("1");
        List<String> open = texts(row(rv, 0));
        assertEquals(Arrays.asList("Question:", "Which activity are you most excited about?", "2 People Responded",
                "Beach volleyball", "Kayaking", "Spice plantation tour"), open);
        assertTrue("a voted poll offers no second vote", views(row(rv, 1), RadioButton.class).isEmpty());
        assertEquals("Dress theme for the welcome dinner?", texts(row(rv, 1)).get(1));

        // Votes for option index 1, "Kayaking". The wait ends when the row has been rebuilt as
        // results, which is the first moment the new counts can be read.
        views(row(rv, 0), RadioButton.class).get(1).performClick();
        waitFor("results of the voted poll", () -> views(row(rv, 0), RadioButton.class).isEmpty());
        assertEquals(Arrays.asList("Question:", "Which activity are you most excited about?", "3 People Responded",
                "Beach volleyball", "1 people", "Kayaking", "2 people", "Spice plantation tour", "0 people"), texts(row(rv, 0)));
        // Counts 1, 2 and 0 of 3 give bars of 1/3 = 33.3, rounded to 33, then 66.7, rounded to 67,
        // then 0.
        assertEquals(Arrays.asList(33, 67, 0), bars(row(rv, 0)));
        // The vote must also be held by the server: already_voted turns "1" for user 1, and option
        // index 1 now has two votes.
        JSONObject held = poll(post("polls", "user_id", "1").getJSONArray("data"), "1");
        assertEquals("1", held.getString("already_voted"));
        assertEquals("2", held.getJSONArray("options").getJSONObject(1).getString("votes"));
    }

    @Test
    public void unvotedPollsComeFirstAndBarsShowEachOptionsShare() throws Exception {
        // For user 3 the two unvoted polls come before the already voted dress poll.
        RecyclerView rv = openPolls("3");
        assertEquals("Which activity are you most excited about?", texts(row(rv, 0)).get(1));
        assertEquals("Best time for the morning yoga?", texts(row(rv, 1)).get(1));
        assertEquals("Dress theme for the welcome dinner?", texts(row(rv, 2)).get(1));
        assertEquals(Arrays.asList("Question:", "Dress theme for the welcome dinner?", "4 People Responded",
                "Bollywood", "1 people", "Beach casual", "2 people", "All white", "1 people"), texts(row(rv, 2)));
        // Counts 1, 2 and 1 of 4 votes give 25, 50 and 25.
        assertEquals(Arrays.asList(25, 50, 25), bars(row(rv, 2)));

        // After this vote, the poll moves behind the still unvoted yoga poll. The wait therefore
        // requires row 1 both to show results and to hold this title.
        views(row(rv, 0), RadioButton.class).get(0).performClick();
        waitFor("reload after the vote", () -> views(row(rv, 1), RadioButton.class).isEmpty()
                && texts(row(rv, 1)).get(1).equals("Which activity are you most excited about?"));
        assertEquals("Best time for the morning yoga?", texts(row(rv, 0)).get(1));
        assertEquals("Dress theme for the welcome dinner?", texts(row(rv, 2)).get(1));
        // Before the vote the options stood at 1, 1 and 0. User 3's vote on option 0 makes that 2,
        // 1 and 0 of 3, which gives 67, 33 and 0.
        assertEquals(Arrays.asList(67, 33, 0), bars(row(rv, 1)));
        assertEquals("1", poll(post("polls", "user_id", "3").getJSONArray("data"), "1").getString("already_voted"));
    }

    @Test
    public void refusedOrFailedVotesAreToldAndUnchecked() throws Exception {
        RecyclerView rv = openPolls("3");
        assertEquals("Best time for the morning yoga?", texts(row(rv, 1)).get(1));
        // The yoga poll is refused as closed. The test then requires the clicked button to be
        // unchecked again rather than left selected.
        views(row(rv, 1), RadioButton.class).get(0).performClick();
        waitFor("closed poll refused", () -> "This poll is closed".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(views(row(rv, 1), RadioButton.class).stream().noneMatch(RadioButton::isChecked));

        serverUnreachable();
        views(row(rv, 0), RadioButton.class).get(1).performClick();
        waitFor("vote failed", () -> "Vote not recorded, please try again".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(views(row(rv, 0), RadioButton.class).stream().noneMatch(RadioButton::isChecked));
        // A vote that failed to reach the server must leave already_voted at "0".
        assertEquals("0", poll(post("polls", "user_id", "3").getJSONArray("data"), "1").getString("already_voted"));
    }

    private RecyclerView openPolls(String userId) {
        signIn();
        // The id preference is written after signIn, so it holds userId when the activity starts.
        OMPreference.setStringPreference(context(), "id", userId);
        Intent intent = new Intent(context(), ContainerActivity.class).putExtra("title", "Polling").putExtra("screenType", 9);
        ContainerActivity activity = Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
        RecyclerView rv = activity.findViewById(R.id.pollingRecyclerView);
        // Every test relies on exactly three poll rows being loaded before it reads any row.
        waitFor("polls", () -> rv.getAdapter().getItemCount() == 3);
        return rv;
    }

    /**
     * scrollToPosition only takes effect on the next layout, so the main looper is idled first. If
     * the holder is still missing, an explicit measure and layout at the current size binds it. A
     * position that is still unbound ends in a NullPointerException.
     */
    private static View row(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        if (rv.findViewHolderForAdapterPosition(position) == null) {
            rv.measure(MeasureSpec.makeMeasureSpec(rv.getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(rv.getHeight(), MeasureSpec.EXACTLY));
            rv.layout(rv.getLeft(), rv.getTop(), rv.getRight(), rv.getBottom());
        }
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Collects matches depth-first with the root first, so the results follow the tree order of
     * the row. texts and bars depend on that order.
     */
    private static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            found.addAll(views(((ViewGroup) root).getChildAt(i), type));
        }
        return found;
    }

    private static List<String> texts(View row) {
        List<String> texts = new ArrayList<>();
        for (TextView view : views(row, TextView.class)) {
            // isShown needs every ancestor to be visible too, so labels hidden on a row do not
            // appear in the list.
            if (view.isShown()) {
                texts.add(view.getText().toString());
            }
        }
        return texts;
    }

    /** Each bar's filled share of its width, in whole percent, as drawn. */
    private static List<Integer> bars(View row) {
        List<Integer> shares = new ArrayList<>();
        for (CustomProgressView bar : views(row, CustomProgressView.class)) {
            // A 1000-pixel width makes the first drawn rectangle's right edge divided by 10 a
            // percentage: an edge at 667 becomes 66.7, which rounds to 67.
            bar.layout(0, 0, 1000, 10);
            Canvas canvas = new Canvas(Bitmap.createBitmap(1000, 10, Bitmap.Config.ARGB_8888));
            bar.draw(canvas);
            shares.add(Math.round(shadowOf(canvas).getDrawnRect(0).right / 10));
        }
        return shares;
    }

    /**
     * Looks up a poll by its string poll_id. A missing poll fails the test with an AssertionError
     * instead of returning null.
     */
    private static JSONObject poll(JSONArray polls, String id) throws Exception {
        for (int i = 0; i < polls.length(); i++) {
            if (polls.getJSONObject(i).getString("poll_id").equals(id)) {
                return polls.getJSONObject(i);
            }
        }
        throw new AssertionError("no poll " + id);
    }
}
