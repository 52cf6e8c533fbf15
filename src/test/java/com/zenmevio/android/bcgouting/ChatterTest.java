/*
 * Robolectric tests of the chatter feed and its comment screen, run against the stub server. They
 * cover paging, refresh, posting, likes, sharing, deleting, comment broadcasts, failed loads, text
 * escaping and elapsed-time labels. Screens opened through open are saved and torn down after each
 * test. JUnit runs this subclass @After before the base class stops the server. Server state is
 * read by posting to the stub's activities and comments endpoints with base64 field values; the
 * answers are decoded with unb64. row scrolls a row into view without turning the looper, so
 * waitFor conditions see the list exactly as it stands.
 */
package com.zenmevio.android.bcgouting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.zenmevio.android.bcgouting.activity.ChatterCommentActivity;
import com.zenmevio.android.bcgouting.activity.ContainerActivity;
import com.zenmevio.android.bcgouting.adapter.ChatterRecyclerAdapter;
import com.zenmevio.android.bcgouting.adapter.CommentRecyclerAdapter;
import com.zenmevio.android.bcgouting.app.AppController;
import com.zenmevio.android.bcgouting.fragments.ChatterFragment;
import com.zenmevio.android.bcgouting.model.ChatterPostModal;
import com.zenmevio.android.bcgouting.model.CommentModel;
import com.zenmevio.android.bcgouting.utility.Utils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;

public class ChatterTest extends AppTestBase {

    /**
     * Every controller built through open; closeScreens tears each one down.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @After
    public void closeScreens() {
        for (ActivityController<?> screen : screens) {
            // Runs the lifecycle down in order so each screen leaves through its pause, stop and
            // destroy callbacks before the next test.
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void feedLoadsPagesRefreshesAndPosts() throws Exception {
        ContainerActivity chatter = openChatter();
        RecyclerView rv = chatter.findViewById(R.id.chatterRecyclerView);
        // Row 0 is the newest seeded post, with 2 likes.
        assertEquals("Coaches leave the airport at 08:45 sharp, see you there!", text(row(rv, 0), R.id.eventUserPostTextView));
        assertEquals("Rahul Mehta shared a post ", text(row(rv, 0), R.id.eventPostUserNameTextView));
        assertEquals("(2)", text(row(rv, 0), R.id.eventPostLikeCountTextView));

        // Scrolling far past the end asks for the next page; the seed's 12 posts fill one page of
        // 10 and a second of 2.
        rv.scrollBy(0, 100_000);
        waitFor("second page", () -> rv.getAdapter().getItemCount() == 12);
        assertEquals("Welcome to the outing chatter!", text(row(rv, 11), R.id.eventUserPostTextView));

        // onRefresh is called directly on each ChatterFragment; the refresh reloads only the first
        // page, so the count drops back to 10.
        for (Fragment page : chatter.getSupportFragmentManager().getFragments()) {
            if (page instanceof ChatterFragment) {
                ((ChatterFragment) page).onRefresh();
            }
        }
        waitFor("refreshed first page", () -> rv.getAdapter().getItemCount() == 10);

        EditText box = chatter.findViewById(R.id.chatterPostEditText);
        // Whitespace-only text is refused; the server's newest post is still activity 12, so
        // nothing was sent.
        box.setText("   ");
        chatter.findViewById(R.id.chatterPostButtonImageView).performClick();
        assertEquals("Please enter something in post", ShadowToast.getTextOfLatestToast());
        assertEquals("12", unb64(feed().getJSONObject(0).getString("activity_id")));

        // Text with non-ASCII characters, to check how it is sent.
        box.setText("Caf\u00e9 \u2615 at noon?");
        chatter.findViewById(R.id.chatterPostButtonImageView).performClick();
        // The count stays 10, since the own post goes on top of a refreshed first page.
        waitFor("own post on top", () -> rv.getAdapter().getItemCount() == 10
                && text(row(rv, 0), R.id.eventUserPostTextView).equals("Caf\u00e9 \u2615 at noon?"));
        assertEquals("", box.getText().toString());
        assertEquals("Anita Sharma shared a post ", text(row(rv, 0), R.id.eventPostUserNameTextView));
        JSONObject top = feed().getJSONObject(0);
        assertEquals("Caf\\u00e9 \\u2615 at noon?", top.getString("body"));
        // user_id comes back base64 encoded; it decodes to the signed-in user 1.
        assertEquals("1", unb64(top.getString("user_id")));
    }

    @Test
    public void likeUnlikeShareAndDeleteOwnPost() throws Exception {
        ContainerActivity chatter = openChatter();
        RecyclerView rv = chatter.findViewById(R.id.chatterRecyclerView);
        // Row 1 is the signed-in user's own post, which is why its delete icon shows below.
        View poll = row(rv, 1);
        assertEquals("(0)", text(poll, R.id.eventPostLikeCountTextView));
        poll.findViewById(R.id.eventPostLikeLinearLayout).performClick();
        waitFor("like", () -> text(poll, R.id.eventPostLikeCountTextView).equals("(1)"));
        // Both the like count and is_liked are stored on the server, base64 encoded.
        assertEquals("1", unb64(feed().getJSONObject(1).getString("like_count")));
        assertEquals("1", unb64(feed().getJSONObject(1).getString("is_liked")));
        poll.findViewById(R.id.eventPostLikeLinearLayout).performClick();
        waitFor("unlike", () -> text(poll, R.id.eventPostLikeCountTextView).equals("(0)"));
        assertEquals("0", unb64(feed().getJSONObject(1).getString("like_count")));
        assertEquals("0", unb64(feed().getJSONObject(1).getString("is_liked")));

        row(rv, 0).findViewById(R.id.eventPostShareLinearLayout).performClick();
        Intent chooser = shadowOf(chatter).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the ACTION_SEND intent, whose text is the post body.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Coaches leave the airport at 08:45 sharp, see you there!", send.getStringExtra(Intent.EXTRA_TEXT));

        // Row 0 belongs to another user, so its delete icon is hidden.
        assertEquals(View.GONE, row(rv, 0).findViewById(R.id.chatterPostDeleteImageView).getVisibility());
        // the row below the deleted one is bound too, and must act on its own post afterwards
        row(rv, 2);
        View delete = poll.findViewById(R.id.chatterPostDeleteImageView);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        // Negative cancels and keeps the post; the second tap confirms.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        delete.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Removing activity 11 leaves 9 rows, and activity 10 moves up to index 1.
        waitFor("post removed", () -> rv.getAdapter().getItemCount() == 9);
        assertEquals("Post deleted", ShadowToast.getTextOfLatestToast());
        assertEquals("Sunset from last year's outing", text(row(rv, 1), R.id.eventUserPostTextView));
        assertEquals("10", unb64(feed().getJSONObject(1).getString("activity_id")));
        // a frame later, the row that moved up likes its own post
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        row(rv, 1).findViewById(R.id.eventPostLikeLinearLayout).performClick();
        // The moved-up post had 3 likes on the server, so a like on its row gives 4.
        waitFor("like moved row", () -> text(row(rv, 1), R.id.eventPostLikeCountTextView).equals("(4)"));
        assertEquals("4", unb64(feed().getJSONObject(1).getString("like_count")));
    }

    @Test
    public void commentsListAddDeleteOwnAndFeedCountFollows() throws Exception {
        // Seeds one comment from user 3 on activity 11 before the feed opens, so that row starts
        // at (1); only the body goes as plain text.
        post("comments/add", "poster_id", b64("3"), "resource_id", b64("11"), "type", b64("post"), "body", "Count me in");
        ContainerActivity chatter = openChatter();
        RecyclerView feed = chatter.findViewById(R.id.chatterRecyclerView);
        View poll = row(feed, 1);
        assertEquals("(1)", text(poll, R.id.eventPostCommentCountTextView));
        poll.findViewById(R.id.eventPostCommentLinearLayout).performClick();
        Intent open = shadowOf(chatter).getNextStartedActivity();
        assertEquals(ChatterCommentActivity.class.getName(), open.getComponent().getClassName());
        // The comment screen gets the post's id and its row position, which the feed later uses to
        // patch that row.
        assertEquals("11", open.getStringExtra("activity_id"));
        assertEquals(1, open.getIntExtra("position", -1));

        ChatterCommentActivity comments = open(ChatterCommentActivity.class, open);
        RecyclerView list = comments.findViewById(R.id.chatterCommentRecyclerView);
        waitFor("comments", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertEquals("Count me in", text(row(list, 0), R.id.commentTextView));
        // Another user's comment has no delete icon.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.commentPostDeleteImageView).getVisibility());

        EditText box = comments.findViewById(R.id.edt_comment);
        comments.findViewById(R.id.iv_send).performClick();
        // An empty send sets an error on the box instead of posting.
        assertEquals("please enter any comment", String.valueOf(box.getError()));
        box.setText("Tr\u00e8s bien \ud83d\udc4d");
        comments.findViewById(R.id.iv_send).performClick();
        waitFor("own comment", () -> list.getAdapter().getItemCount() == 2);
        View mine = row(list, 1);
        assertEquals("Tr\u00e8s bien \ud83d\udc4d", text(mine, R.id.commentTextView));
        JSONArray held = post("comments/activity", "resource_id", b64("11")).getJSONArray("data");
        assertEquals(2, held.length());
        assertEquals("Tr\\u00e8s bien \\ud83d\\udc4d", held.getJSONObject(0).getString("body"));
        // The feed row updates its count and latest comment without a reload.
        waitFor("feed count +1", () -> text(row(feed, 1), R.id.eventPostCommentCountTextView).equals("(2)"));
        assertEquals("Tr\u00e8s bien \ud83d\udc4d", text(row(feed, 1), R.id.commentTextView));
        // Row 0 keeps its own count, so only row 1 was patched.
        assertEquals("(2)", text(row(feed, 0), R.id.eventPostCommentCountTextView));

        mine.findViewById(R.id.commentPostDeleteImageView).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("comment removed", () -> list.getAdapter().getItemCount() == 1);
        assertEquals("Comment deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(1, post("comments/activity", "resource_id", b64("11")).getJSONArray("data").length());
        // Deleting a comment makes the feed reload, so the count comes from the server again.
        waitFor("feed reloaded", () -> feed.getAdapter().getItemCount() == 10
                && text(row(feed, 1), R.id.eventPostCommentCountTextView).equals("(1)"));
        assertEquals("Count me in", text(row(feed, 1), R.id.commentTextView));
    }

    @Test
    public void feedAppendsEachOffsetOnceAndCommentBroadcastsPatchTheirRow() throws Exception {
        ContainerActivity chatter = openChatter();
        RecyclerView rv = chatter.findViewById(R.id.chatterRecyclerView);
        // A one-element array lets the listener lambda update the count of finished /activities
        // requests.
        int[] answers = {0};
        // The app's Volley queue is read by reflection so each finished feed request can be
        // counted.
        RequestQueue queue = ReflectionHelpers.getField(AppController.getInstance(), "mRequestQueue");
        queue.addRequestFinishedListener((RequestQueue.RequestFinishedListener<Object>) r -> {
            answers[0] += r.getUrl().endsWith("/activities") ? 1 : 0;
        });
        synchronized (server) {
            rv.scrollBy(0, 100_000);
            // Advancing the paused clock 10 s sends both the next-page request and the timed
            // refresh before either answer is handled.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        }
        waitFor("paging from offset 10 and the 10 s refresh from the top", () -> answers[0] >= 2);
        // 12 rows after both answers means the offset-10 page was appended once, not twice.
        assertEquals(12, rv.getAdapter().getItemCount());

        assertEquals("(0)", text(row(rv, 9), R.id.eventPostCommentCountTextView));
        CommentModel comment = new CommentModel();
        comment.setUser_name("anita.sharma");
        comment.setUser_pic("");
        comment.setBody("See you all there");
        // addRemoveComment 0 adds the carried comment to the row at position 9.
        Intent added = new Intent("custom-event-name").putExtra("addRemoveComment", 0)
                .putExtra("position", 9).putExtra("comment_text", comment);
        LocalBroadcastManager.getInstance(chatter).sendBroadcast(added);
        // The broadcast is sent twice, and each adds one: the count goes from 0 to 2.
        LocalBroadcastManager.getInstance(chatter).sendBroadcast(added);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("(2)", text(row(rv, 9), R.id.eventPostCommentCountTextView));
        assertEquals("anita.sharma commented", text(row(rv, 9), R.id.commentUserNameTextView));
        assertEquals("See you all there", text(row(rv, 9), R.id.commentTextView));
        // Row 8 is unchanged, so only the named position is patched.
        assertEquals("(0)", text(row(rv, 8), R.id.eventPostCommentCountTextView));

        // addRemoveComment 1 triggers a reload rather than a patch; the server has no comments on
        // that post, so its comment area is hidden.
        LocalBroadcastManager.getInstance(chatter).sendBroadcast(new Intent("custom-event-name")
                .putExtra("addRemoveComment", 1).putExtra("position", 9));
        waitFor("reload with the server's counts", () -> rv.getAdapter().getItemCount() >= 10
                && text(row(rv, 9), R.id.eventPostCommentCountTextView).equals("(0)"));
        assertEquals(View.GONE, row(rv, 9).findViewById(R.id.chatterCommentLinearLayout).getVisibility());
        assertEquals("Room sharing lists are out, check Logistics.", text(row(rv, 9), R.id.eventUserPostTextView));

        // the 10 s refresh puts a new post on top of the rows already listed
        post("addactivity", "user_id", b64("2"), "body", "Boarding passes are at the desk");
        waitFor("new post on top", () -> text(row(rv, 0), R.id.eventUserPostTextView).equals("Boarding passes are at the desk"));
        assertEquals("Coaches leave the airport at 08:45 sharp, see you there!", text(row(rv, 1), R.id.eventUserPostTextView));
    }

    @Test
    public void failedLoadsCloseTheirDialogAndACommentStillPosts() throws Exception {
        signIn();
        serverUnreachable();
        // The comment screen opens with the server down, so its first load fails.
        ChatterCommentActivity comments = open(ChatterCommentActivity.class, new Intent(context(), ChatterCommentActivity.class)
                .putExtra("activity_id", "11").putExtra("position", 1));
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor("comments load failed", () -> !loading.isShowing());
        System.setProperty("server.url", "http://127.0.0.1:" + server.port());
        EditText box = comments.findViewById(R.id.edt_comment);
        box.setText("Count me in");
        comments.findViewById(R.id.iv_send).performClick();
        RecyclerView list = comments.findViewById(R.id.chatterCommentRecyclerView);
        // The adapter stays unset after the failed load; a successful send still lists the new
        // comment.
        waitFor("comment listed", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertEquals("Count me in", text(row(list, 0), R.id.commentTextView));
        assertEquals("", box.getText().toString());

        serverUnreachable();
        open(ContainerActivity.class, new Intent(context(), ContainerActivity.class).putExtra("title", "Chatter").putExtra("screenType", 2));
        // Passes once no ProgressDialog showing "Loading..." remains, so the feed's failed load
        // closed it.
        waitFor("feed dialog closed", () -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog
                && d.isShowing() && "Loading...".contentEquals(shadowOf((ProgressDialog) d).getMessage())));
    }

    @Test
    public void recycledTextRowShowsItsOwnPost() {
        signIn();
        ArrayList<ChatterPostModal> posts = new ArrayList<>();
        // The first post has only a body; the second has both a body and a description.
        for (String[] texts : new String[][] {{"Body only", ""}, {"Body too", "Both texts"}}) {
            ChatterPostModal post = new ChatterPostModal();
            post.setUser_id("2");
            post.setUser_name("rahul.mehta");
            post.setUser_pic("");
            post.setPhoto_id("null");
            post.setCreation_date(Utils.getCurrentDate());
            post.setLike_count("0");
            post.setComment_count("0");
            post.setIs_liked("0");
            post.setType("post");
            post.setBody(texts[0]);
            post.setDescription(texts[1]);
            posts.add(post);
        }
        RecyclerView.Adapter adapter = new ChatterRecyclerAdapter(posts, context());
        // A FrameLayout serves as the parent for inflating the holder, with view type 0.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(context()), 0);
        adapter.bindViewHolder(holder, 0);
        assertEquals("Body only", text(holder.itemView, R.id.eventUserPostTextView));
        // Rebinding the same holder to another post acts as recycling; the description is shown
        // when present, the body otherwise.
        adapter.bindViewHolder(holder, 1);
        assertEquals("Both texts", text(holder.itemView, R.id.eventUserPostTextView));
    }

    @Test
    public void nonAsciiTextRoundTripsAndRowsTellElapsedTime() {
        // Mixes characters from the basic plane, a surrogate pair and a literal backslash followed
        // by "new".
        String typed = "Caf\u00e9 \u2615 \ud83d\ude00 C:\\new";
        String sent = Utils.encodeToNonLossyAscii(typed);
        assertEquals("Caf\\u00e9 \\u2615 \\ud83d\\ude00 C:\\new", sent);
        assertEquals(typed, Utils.decodeFromNonLossyAscii(sent));
        assertEquals("Plain ASCII stays", Utils.encodeToNonLossyAscii("Plain ASCII stays"));
        // Upper-case hex digits decode as well.
        assertEquals("\u00c9t\u00e9", Utils.decodeFromNonLossyAscii("\\u00C9t\\u00E9"));

        long now = Utils.getDateTimeMillisFromString(Utils.getCurrentDate());
        // Parsing the current date gives the time elapsed since it, which is near zero.
        assertTrue(now >= 0 && now < 2000);
        // 20 s, 5.5 min, 130 min and 74 h; expected to read as 20-59 s, 5 minutes, 2 hours and 3
        // days, each rounded down.
        long[] agoMillis = {20_000, 330_000, 7_800_000, 266_400_000};
        ArrayList<CommentModel> comments = new ArrayList<>();
        // Dates are written in this pattern, in local time, to match what the adapter parses.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (long ago : agoMillis) {
            CommentModel c = new CommentModel();
            c.setUser_id("2");
            c.setUser_name("rahul.mehta");
            c.setUser_pic("");
            c.setBody("hi");
            c.setCreation_date(format.format(new Date(System.currentTimeMillis() - ago)));
            comments.add(c);
        }
        RecyclerView rv = new RecyclerView(context());
        rv.setLayoutManager(new LinearLayoutManager(context()));
        rv.setAdapter(new CommentRecyclerAdapter(comments));
        // 4000 px is tall enough for all four rows to get holders.
        rv.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(4000, MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        // The pattern leaves room for time that passes before the row is bound.
        assertTrue(text(row(rv, 0), R.id.commentTimeAgoTextView).matches("[2-5][0-9] seconds ago"));
        assertEquals("5 minutes ago", text(row(rv, 1), R.id.commentTimeAgoTextView));
        assertEquals("2 hours ago", text(row(rv, 2), R.id.commentTimeAgoTextView));
        assertEquals("3 days ago", text(row(rv, 3), R.id.commentTimeAgoTextView));
    }

    private ContainerActivity openChatter() {
        signIn();
        Intent intent = new Intent(context(), ContainerActivity.class).putExtra("title", "Chatter").putExtra("screenType", 2);
        ContainerActivity activity = open(ContainerActivity.class, intent);
        RecyclerView rv = activity.findViewById(R.id.chatterRecyclerView);
        // 10 rows is one full first page.
        waitFor("first page", () -> rv.getAdapter().getItemCount() == 10);
        return activity;
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup runs create, start and resume; the controller is saved so closeScreens can destroy
        // it.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    /** The row, scrolled into view; no looper turn, so the list can't change under a condition. */
    private static View row(RecyclerView rv, int position) {
        // Scrolls and lays out again at the list's current size only when the row has no holder.
        if (rv.findViewHolderForAdapterPosition(position) == null) {
            rv.scrollToPosition(position);
            rv.measure(MeasureSpec.makeMeasureSpec(rv.getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(rv.getHeight(), MeasureSpec.EXACTLY));
            rv.layout(rv.getLeft(), rv.getTop(), rv.getRight(), rv.getBottom());
        }
        // A position past the adapter's end still has no holder, and this throws.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private JSONArray feed() throws Exception {
        // The first page of user 1's feed as the server now holds it, with base64 fields.
        return post("activities", "user_id", b64("1"), "offset", b64("0")).getJSONArray("data");
    }

    private static String b64(String s) {
        // Base64 of the UTF-8 bytes, the form the stub server's fields take.
        return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    private static String unb64(String s) {
        // Reverses b64 for fields the server returns encoded.
        return new String(Base64.getDecoder().decode(s), StandardCharsets.UTF_8);
    }
}
