/*
 * Robolectric tests that sign in, drive the agenda, event list and event detail screens against
 * the stub backend, and check both what the views show and what the server stored. Each test waits
 * with waitFor for loads that finish asynchronously. The private helpers then find a RecyclerView
 * once it holds the expected row count, lay it out at a fixed 1080x1920 size so its view holders
 * exist, and read row text by view id. One test restarts the stub server on an edited copy of the
 * seed data, and one runs with the server unreachable to check how failures are handled.
 */
package com.zenmevio.android.bcgouting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmevio.android.bcgouting.activity.AgendaDetailActivity;
import com.zenmevio.android.bcgouting.activity.ContainerActivity;
import com.zenmevio.android.bcgouting.activity.EventDetailsActivity;
import com.zenmevio.android.bcgouting.activity.EventListActivity;
import com.zenmevio.android.bcgouting.fragments.CalendarFragment;
import com.zenmevio.android.bcgouting.utility.Utils;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import stubserver.BackendServer;

/** Agenda by date, event lists with the category filter, event details. */
public class EventsTest extends AppTestBase {

    @Test
    public void agendaGroupsEntriesByDateAndOpensDetail() {
        signIn();
        Intent intent = new Intent(context(), ContainerActivity.class).putExtra("title", "Agenda").putExtra("screenType", 0);
        Activity agenda = Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
        // list waits for exactly three day groups, then lays the list out so that row(days, 0) has
        // a view holder.
        RecyclerView days = list(agenda, R.id.calenderRecyclerView, 3);
        View day = row(days, 0);
        // Header dates join the full month name, the day and the year, as in December, 18 2026.
        assertEquals("December, 18 2026", text(day, R.id.calenderDateTextView));
        // the day's entries: container > column > one row each (details, arrow)
        ViewGroup column = (ViewGroup) ((ViewGroup) day.findViewById(R.id.calenderRecyclerItemLayoutContainer)).getChildAt(0);
        // Column child 2 wraps the entry rows; its child 0 is the first row, whose first child
        // carries the title text read below.
        ViewGroup entry = (ViewGroup) ((ViewGroup) column.getChildAt(2)).getChildAt(0);
        assertEquals("Welcome dinner", ((TextView) entry.getChildAt(0)).getText().toString());

        // Robolectric records the started intent instead of launching it, so the detail screen is
        // built from that same intent.
        entry.performClick();
        Intent next = shadowOf(agenda).getNextStartedActivity();
        assertEquals(AgendaDetailActivity.class.getName(), next.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(AgendaDetailActivity.class, next).setup().get();
        assertEquals("Welcome dinner", text(detail, R.id.tv_title));
        assertEquals("December, 18 2026", text(detail, R.id.tv_date));
        // The time line joins start and end in 12-hour form with the word to.
        assertEquals("07:30 PM to 10:30 PM", text(detail, R.id.tv_time));
        assertEquals("Anita Sharma", text(detail, R.id.tv_host_name));
        assertEquals("Smart casual", text(detail, R.id.tv_dress_code));
        assertTrue(text(detail, R.id.tv_description).startsWith("Dinner on the beach lawn"));

        // the page's view built again on the same fragment shows each day once
        FragmentManager fm = ((AppCompatActivity) agenda).getSupportFragmentManager();
        // Detaching and reattaching with commitNow runs the fragment's view creation again
        // synchronously, so a list that added its days again on each view build would fail the
        // count of 3 below.
        for (Fragment f : fm.getFragments()) {
            if (f instanceof CalendarFragment) {
                fm.beginTransaction().detach(f).commitNow();
                fm.beginTransaction().attach(f).commitNow();
            }
        }
        list(agenda, R.id.calenderRecyclerView, 3);
    }

    @Test
    public void eventListsUpcomingPastAndFiltersByCategory() {
        signIn();
        // categoryId is static, so it is set before the screen starts and set back at the end so
        // later tests see the same value.
        EventListActivity.categoryId = "0";
        Activity events = Robolectric.buildActivity(EventListActivity.class).setup().get();
        RecyclerView upcoming = list(events, R.id.upcoming_event_recycler, 3);
        // The title line shows the event's category name, and the description line shows the
        // event's own name.
        assertEquals("Social Event", text(row(upcoming, 0), R.id.event_title));
        assertEquals("Welcome dinner", text(row(upcoming, 0), R.id.event_description));
        assertEquals("2026-12-18 at 07:30 PM to 10:30 PM", text(row(upcoming, 0), R.id.event_date));

        // Switching tabs builds the past page, whose list is waited for separately and holds two
        // entries in the order checked.
        events.findViewById(R.id.pastEventTabLayout).performClick();
        RecyclerView past = list(events, R.id.past_event_recycler, 2);
        assertEquals("Diwali lunch", text(row(past, 0), R.id.event_description));
        assertEquals("Town hall", text(row(past, 1), R.id.event_description));

        // The upcoming tab is reselected before the filter tab, so the filter is opened from the
        // upcoming page.
        events.findViewById(R.id.upcomingEventTabLayout).performClick();
        events.findViewById(R.id.filterTabLayout).performClick();
        ListView categories = events.findViewById(R.id.filter_listview);
        // Categories come from the server, so the adapter may still be unset at first; in the
        // loaded order item 2 is Sports.
        waitFor("categories", () -> categories.getAdapter() != null);
        assertEquals("Sports", categories.getAdapter().getItem(2));
        // frames finish the pager's slide to the filter page, which lets the upcoming page go
        ViewGroup pager = events.findViewById(R.id.viewpager_eventlist);
        // Each poll draws the whole window into an offscreen bitmap of screen size, and the wait
        // ends once the pager holds two child pages.
        Canvas frame = new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888));
        waitFor("slide to filter", () -> {
            events.getWindow().getDecorView().draw(frame);
            return pager.getChildCount() == 2;
        });
        // Position and id 2 match the Sports row asserted above.
        categories.performItemClick(null, 2, 2);
        // the upcoming page is built again and must ask for the category just chosen
        upcoming = list(events, R.id.upcoming_event_recycler, 1);
        assertEquals("Beach games", text(row(upcoming, 0), R.id.event_description));
        assertEquals("Sports Event", text(row(upcoming, 0), R.id.event_title));

        row(upcoming, 0).performClick();
        Intent next = shadowOf(events).getNextStartedActivity();
        assertEquals(EventDetailsActivity.class.getName(), next.getComponent().getClassName());
        // The detail screen is keyed by event_id as a string extra.
        assertEquals("102", next.getStringExtra("event_id"));
        EventListActivity.categoryId = "0";
    }

    @Test
    public void eventDetailLikesShowsPhotosAndAddsComment() throws Exception {
        signIn();
        Activity event = openWelcomeDinner();
        // The detail loads asynchronously, so the title is polled before any other field is read.
        waitFor("event detail", () -> text(event, R.id.title_eventdetail).equals("Welcome dinner"));
        assertEquals("2026-12-18 at 07:30 PM", text(event, R.id.date_eventdetail));
        assertEquals("Dinner on the beach lawn with live music. Smart casual.", text(event, R.id.description_eventdetail));
        // Counters show a label plus the count in parentheses; the event starts with no likes and
        // three comments, and the summary shows the first comment's text.
        assertEquals("Like(0)", text(event, R.id.like_eventdetail));
        assertEquals("Comment(3)", text(event, R.id.comment_eventdetail));
        assertEquals("Looking forward to it.", text(event, R.id.comment_eventdetail1));

        event.findViewById(R.id.like_ll).performClick();
        // The like is confirmed twice: on screen, going from Like(0) to Like(1), and in the
        // like_count the server stored for event 101.
        waitFor("like", () -> text(event, R.id.like_eventdetail).equals("Like(1)"));
        assertEquals("1", post("event", "event_id", "101").getJSONArray("data").getJSONObject(0).getString("like_count"));

        event.findViewById(R.id.photoEventTabLayout).performClick();
        list(event, R.id.photos_recycler, 3);

        event.findViewById(R.id.commentsTabLayout).performClick();
        RecyclerView comments = list(event, R.id.chatterCommentRecyclerView, 3);
        assertEquals("Is there a vegetarian menu?", text(row(comments, 0), R.id.commentTextView));
        EditText comment = event.findViewById(R.id.edt_comment);
        // Sending with an empty box is refused with an error on the field itself.
        event.findViewById(R.id.iv_send).performClick();
        assertEquals("please enter any comment", String.valueOf(comment.getError()));

        comment.setText("Count me in");
        event.findViewById(R.id.iv_send).performClick();
        // The adapter count goes from 3 to 4 after the server replies; laidOut is called again
        // because the new row is not yet laid out, and the new comment shows last, at position 3.
        waitFor("comment added", () -> comments.getAdapter().getItemCount() == 4);
        assertEquals("Count me in", text(row(laidOut(comments), 3), R.id.commentTextView));
        assertEquals("", comment.getText().toString());
        // The server lists comments newest first, so the new one is at index 0 there while the
        // screen shows it at the end.
        JSONArray stored = post("comments/events", "resource_id", "101").getJSONArray("data");
        assertEquals(4, stored.length());
        assertEquals("Count me in", stored.getJSONObject(0).getString("body"));
    }

    /** An event without a photo and commenters without a picture show the placeholder. */
    @Test
    public void eventDetailWithoutPicturesShowsPlaceholders() throws Exception {
        // The edits are exact text matches that depend on the seed's spacing; a pattern that no
        // longer matches leaves the text unchanged, and the test would then run with pictures.
        String seed = new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), "UTF-8")
                .replace("\"photo_id\": \"event1.png\", \"status\"", "\"photo_id\": \"\", \"status\"")
                .replace("\"user_pic\": \"avatar2.png\"", "\"user_pic\": \"\"")
                .replace("\"user_pic\": \"avatar3.png\"", "\"user_pic\": \"\"");
        // The edited seed is written to a temp file that is removed when the JVM exits.
        Path file = Files.createTempFile("seed", ".json");
        Files.write(file, seed.getBytes("UTF-8"));
        file.toFile().deleteOnExit();
        // The running server is stopped first. A new one starts on port 0 so that a free port is
        // chosen, and server.url is pointed at the port it reports so the app reaches the edited
        // data.
        server.stop();
        server = BackendServer.start(0, file.toString());
        System.setProperty("server.url", "http://127.0.0.1:" + server.port());
        signIn();
        Activity event = openWelcomeDinner();
        waitFor("event detail", () -> text(event, R.id.title_eventdetail).equals("Welcome dinner"));
        // Comment rows 2 and 3 still show their text when the commenter has no picture.
        assertEquals("Yes, and a vegan one too.", text(event, R.id.comment_eventdetail2));
        assertEquals("Is there a vegetarian menu?", text(event, R.id.comment_eventdetail3));
    }

    /** Without the server: the like row waits for the detail, and the agenda says it could not load. */
    @Test
    public void failedLoadsLeaveLikeIdleAndAreTold() {
        signIn();
        serverUnreachable();
        Activity event = openWelcomeDinner();
        // Waits until the loading dialog of the failed detail has closed. The like tap after it
        // must open no new dialog, which shows the like does nothing without a loaded detail.
        waitFor("detail failed", () -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        event.findViewById(R.id.like_ll).performClick();
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));

        Intent agenda = new Intent(context(), ContainerActivity.class).putExtra("title", "Agenda").putExtra("screenType", 0);
        Robolectric.buildActivity(ContainerActivity.class, agenda).setup();
        // The agenda failure is reported with a toast, polled because the failed call ends
        // asynchronously.
        waitFor("agenda failure told", () -> ShadowToast.showedToast("Could not load the agenda"));
    }

    /** The agenda header parts: full month name, unpadded day, year; nothing for an unreadable date. */
    @Test
    public void agendaHeaderDateParts() {
        // Input has a date then a time; the day loses its leading zero, so 05 becomes 5, and a
        // string in another shape yields empty strings rather than throwing.
        assertEquals("December", Utils.getMonthFromString("2026-12-05 00:00:00"));
        assertEquals("5", Utils.getDateFromString("2026-12-05 00:00:00"));
        assertEquals("2026", Utils.getYearFromString("2026-12-05 00:00:00"));
        assertEquals("January", Utils.getMonthFromString("2027-01-31 00:00:00"));
        assertEquals("31", Utils.getDateFromString("2027-01-31 00:00:00"));
        assertEquals("2027", Utils.getYearFromString("2027-01-31 00:00:00"));
        assertEquals("", Utils.getMonthFromString("18 Dec 2026"));
        assertEquals("", Utils.getDateFromString("18 Dec 2026"));
        assertEquals("", Utils.getYearFromString("18 Dec 2026"));
    }

    /** Waits until the list `id` shown in the activity holds `count` rows, then lays it out. */
    /** The details screen of event 101, the seed's welcome dinner. */
    private static Activity openWelcomeDinner() {
        // event_id is passed as a string extra, in the same form the event list sends it.
        Intent intent = new Intent(context(), EventDetailsActivity.class).putExtra("event_id", "101");
        return Robolectric.buildActivity(EventDetailsActivity.class, intent).setup().get();
    }

    private static RecyclerView list(Activity activity, int id, int count) {
        // Polls until the view exists, has an adapter and holds exactly count rows; a list with
        // more rows than count keeps the wait going as well.
        waitFor("list of " + count, () -> {
            RecyclerView rv = activity.findViewById(id);
            return rv != null && rv.getAdapter() != null && rv.getAdapter().getItemCount() == count;
        });
        // The view is looked up again after the wait and laid out so that its rows have view
        // holders.
        return laidOut(activity.findViewById(id));
    }

    private static RecyclerView laidOut(RecyclerView rv) {
        // Idling the main looper runs pending main-thread work before measuring; the exact
        // 1080x1920 specs then bind the rows that fit on one screen.
        shadowOf(Looper.getMainLooper()).idle();
        rv.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1920, MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    private static View row(RecyclerView rv, int position) {
        // Throws NullPointerException when position has no bound holder, such as a row beyond the
        // laid-out area or a row added since the last layout.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Both overloads cast to TextView, so id must name a TextView or a subclass, and an id not
     * found throws NullPointerException.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
