/*
 * Covers the in-app notification list and push handling. The first test opens the list of four
 * seeded notifications and taps rows. It checks card colours, the started screens and each row's
 * read status on the server, read back through status(i). The second test fakes GCM deliveries
 * with push(). push() broadcasts a receive intent, captures the GCMNotificationIntentService the
 * receiver starts and runs it at once, so the shadow NotificationManager then holds whatever the
 * service posted. Direct post calls to the attendance endpoint confirm what the taps and
 * notification actions sent.
 */
package com.zenmevio.android.bcgouting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zenmevio.android.bcgouting.activity.ContainerActivity;
import com.zenmevio.android.bcgouting.activity.NotificationActivity;
import com.zenmevio.android.bcgouting.pushnotification.GCMNotificationIntentService;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

public class NotificationTest extends AppTestBase {

    @Test
    public void notificationTapsMarkReadAttendAndOpenTheirScreens() throws Exception {
        signIn();
        Activity screen = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.notification_recycler);
        // Waits until the adapter is set and four rows are bound as child views, so
        // getChildAt(0..3) is safe below.
        waitFor("notifications", () -> list.getAdapter() != null && list.getChildCount() == 4);
        assertEquals("New poll", ((TextView) list.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("Which activity are you most excited about? Cast your vote.",
                ((TextView) list.getChildAt(0).findViewById(R.id.tvDesc)).getText().toString());
        // Card background colour marks read state: colorPrimaryDark for unread and white for read.
        // Row 1 starts unread and row 3 starts read.
        int unread = ContextCompat.getColor(screen, R.color.colorPrimaryDark);
        int read = ContextCompat.getColor(screen, R.color.white);
        assertEquals(unread, cardColor(list.getChildAt(1)));
        assertEquals(read, cardColor(list.getChildAt(3)));

        // Tapping the attendance row posts attendance and stays on the list, starting no activity.
        list.getChildAt(1).findViewById(R.id.card_view).performClick();
        waitFor("attendance", () -> "Attendance marked".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.isFinishing());
        // Tapping the poll row opens ContainerActivity with screenType 9 and finishes the list.
        list.getChildAt(0).findViewById(R.id.card_view).performClick();
        Intent polling = shadowOf(screen).getNextStartedActivity();
        assertEquals(ContainerActivity.class.getName(), polling.getComponent().getClassName());
        assertEquals(9, polling.getIntExtra("screenType", -1));
        assertTrue(screen.isFinishing());
        // Joins the two server statuses into one string. When row 0 and row 1 are both "1", the
        // result is "11", so one condition waits for both to be marked read.
        waitFor("read on the server", () -> "11".equals(status(0) + status(1)));
        // Posting the same attendance again is refused, which shows the tap marked resource 101
        // for user 1.
        assertEquals("Attendance already marked",
                post("events/attandance", "user_id", "1", "resource_id", "101").getString("message"));

        Activity again = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        RecyclerView relisted = again.findViewById(R.id.notification_recycler);
        waitFor("notifications again", () -> relisted.getAdapter() != null && relisted.getChildCount() == 4);
        // A fresh list shows the tapped poll row as read.
        assertEquals(read, cardColor(relisted.getChildAt(0)));
        // an attendance already marked is not sent again
        relisted.getChildAt(1).findViewById(R.id.card_view).performClick();
        // This comes from a toast only, with no request, because the row is already known as
        // attended.
        assertEquals("Your attendance has already marked", ShadowToast.getTextOfLatestToast());
        // The chatter row opens screenType 2 and is then marked read on the server.
        relisted.getChildAt(2).findViewById(R.id.card_view).performClick();
        Intent chatter = shadowOf(again).getNextStartedActivity();
        assertEquals(ContainerActivity.class.getName(), chatter.getComponent().getClassName());
        assertEquals(2, chatter.getIntExtra("screenType", -1));
        waitFor("chatter read", () -> "1".equals(status(2)));
    }

    @Test
    public void pushShowsNotificationAndAttendPostsAttendance() throws Exception {
        signIn();
        NotificationManager manager = context().getSystemService(NotificationManager.class);
        // the user's own post is not notified
        push("chatter", "Chatter", "Anita Sharma shared a post", "{\"poster_id\":\"1\",\"resource_id\":\"12\"}");
        assertEquals(0, shadowOf(manager).getAllNotifications().size());

        push("poll", "New poll", "<b>Lunch venue?</b> Cast your vote.", "{\"poster_id\":\"2\",\"resource_id\":\"1\"}");
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("New poll", shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // HTML in the message is rendered, so the text has the <b> tags removed: "Lunch venue?
        // Cast your vote.".
        assertEquals("Lunch venue? Cast your vote.", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(NotificationActivity.class.getName(),
                shadowOf(shown.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
        // each waiting notification opens the list with its own tap
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
        push("poll", "New poll", "Dress theme?", "{\"poster_id\":\"2\",\"resource_id\":\"2\"}");
        shown = shadowOf(manager).getAllNotifications();
        assertEquals(2, shown.size());
        shown.get(0).contentIntent.send();
        shown.get(1).contentIntent.send();
        // Clears both poll notifications so the counts below cover only the attendance pushes.
        manager.cancelAll();

        push("attendance", "Welcome dinner", "Will you attend the <b>Welcome dinner</b> tonight?",
                "{\"poster_id\":\"2\",\"resource_id\":\"101\"}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
        push("attendance", "Beach games", "Will you join the beach games?",
                "{\"poster_id\":\"2\",\"resource_id\":\"102\"}");
        shown = shadowOf(manager).getAllNotifications();
        assertEquals(2, shown.size());
        // The dinner notification is picked by title, so the test does not depend on the order
        // getAllNotifications returns.
        Notification dinner = title(shown.get(0)).equals("Welcome dinner") ? shown.get(0) : shown.get(1);
        Notification.Action[] actions = dinner.actions;
        // Attendance notifications carry two actions: Attend at index 0 and Cancel at index 1.
        assertEquals("Attend", actions[0].title.toString());
        assertEquals("Cancel", actions[1].title.toString());
        // Attend posts attendance, shows the toast and removes only the dinner notification,
        // leaving the beach games one.
        actions[0].actionIntent.send();
        waitFor("attendance", () -> "Attendance marked".equals(ShadowToast.getTextOfLatestToast()));
        shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Beach games", title(shown.get(0)));
        // Resource 101 is already marked. Resource 102 was not marked until this direct post, so
        // Attend marked only its own resource.
        assertEquals("Attendance already marked",
                post("events/attandance", "user_id", "1", "resource_id", "101").getString("message"));
        assertEquals("Attendance marked",
                post("events/attandance", "user_id", "1", "resource_id", "102").getString("message"));
        // Cancel on the remaining notification removes it once the main looper runs, leaving none.
        shown.get(0).actions[1].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
    }

    private static String title(Notification notification) {
        // Reads the title from the notification extras, where the builder stores it.
        return notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    /** A GCM message broadcast as Google delivers it; the service the receiver starts then handles it. */
    private static void push(String type, String title, String message, String data) {
        // The action and the package category match what the receiver filters on. The data extra
        // is a JSON string carrying poster_id and resource_id.
        Intent gcm = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(context().getPackageName())
                .putExtra("type", type).putExtra("title", title).putExtra("message", message).putExtra("data", data);
        context().sendBroadcast(gcm);
        // Broadcasts are delivered on the main looper, so it must be idled before the receiver has
        // run and started the service.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(GCMNotificationIntentService.class.getName(), started.getComponent().getClassName());
        // The service is not run by startService here. Building it and calling handleIntent
        // processes the intent on the test thread before push returns.
        Robolectric.buildIntentService(GCMNotificationIntentService.class, started).create().handleIntent();
    }

    private static int cardColor(View row) {
        // Expects the card background to be a ColorDrawable; any other drawable type would throw
        // ClassCastException.
        return ((ColorDrawable) row.findViewById(R.id.card_view).getBackground()).getColor();
    }

    /** The server's read status of the seeded notification at index i. */
    private String status(int i) {
        // Checked exceptions from the request or JSON parsing are wrapped as AssertionError. The
        // method then needs no throws clause, so the waitFor conditions can call it.
        try {
            JSONArray all = post("notifications", "user_id", "1").getJSONArray("data");
            return all.getJSONObject(i).getString("status");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
