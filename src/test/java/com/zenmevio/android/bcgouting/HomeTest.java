/*
 * Robolectric tests of the home screen: each of the nine home rows and several menu items must
 * start the right activity with the right extras. home signs in and builds HomeActivity. menu
 * clicks an options item through the shadow and returns the started intent. galleryTab builds the
 * gallery from an intent to read which tab it opened on. The static HomeActivity.imageOrVideo is
 * shared across tests, so it is cleared after each one; other tests check the stored preferences
 * for the notepad and for logout.
 */
package com.zenmevio.android.bcgouting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.EditText;
import android.widget.TextView;

import com.zenmevio.android.bcgouting.activity.AttendeesListActivity;
import com.zenmevio.android.bcgouting.activity.ChangePasswordActivity;
import com.zenmevio.android.bcgouting.activity.ContainerActivity;
import com.zenmevio.android.bcgouting.activity.ExplorePlaceActivity;
import com.zenmevio.android.bcgouting.activity.HomeActivity;
import com.zenmevio.android.bcgouting.activity.LeaderBoardActivity;
import com.zenmevio.android.bcgouting.activity.LoginActivity;
import com.zenmevio.android.bcgouting.activity.MyConnectActivity;
import com.zenmevio.android.bcgouting.activity.TravelDetailsActivity;
import com.zenmevio.android.bcgouting.utility.MappingActivity;
import com.zenmevio.android.bcgouting.utility.OMPreference;
import com.zenmevio.android.bcgouting.utility.Utils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class HomeTest extends AppTestBase {

    @After
    public void resetGalleryChoice() {
        HomeActivity.imageOrVideo = "";
    }

    @Test
    public void homeRowsOpenTheirScreens() {
        HomeActivity home = home();
        RecyclerView rv = home.findViewById(R.id.home_recycler);
        // The three arrays are parallel by row position; a page of 0 is never checked, because
        // only ContainerActivity rows are tested for screenType.
        String[] titles = {"Agenda", "Gallery", "Chatter", "Awards", "Attendees", "Leaderboard", "Polling",
                "Logistics", "Explore Goa"};
        Class<?>[] screens = {ContainerActivity.class, ContainerActivity.class, ContainerActivity.class,
                ContainerActivity.class, AttendeesListActivity.class, LeaderBoardActivity.class,
                ContainerActivity.class, TravelDetailsActivity.class, ExplorePlaceActivity.class};
        int[] pages = {MappingActivity.Agenda, MappingActivity.Gallery, MappingActivity.Chatter,
                MappingActivity.Awards, 0, 0, MappingActivity.Polling, 0, 0};
        assertEquals(9, rv.getAdapter().getItemCount());
        for (int i = 0; i < 9; i++) {
            // Scrolling, measuring and laying out at 1080x1920 on each pass binds row i even when
            // it lies beyond the first screen.
            rv.scrollToPosition(i);
            rv.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(1920, MeasureSpec.EXACTLY));
            rv.layout(0, 0, 1080, 1920);
            View row = rv.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(titles[i], ((TextView) row.findViewById(R.id.txt_title)).getText().toString());
            row.performClick();
            Intent next = shadowOf(home).getNextStartedActivity();
            // The row title is used as the message, so a failure names the row that failed.
            assertEquals(titles[i], screens[i].getName(), next.getComponent().getClassName());
            assertEquals(titles[i], next.getStringExtra("title"));
            if (screens[i] == ContainerActivity.class) {
                // A default of -1 makes a missing screenType fail instead of matching a page of 0.
                assertEquals(titles[i], pages[i], next.getIntExtra("screenType", -1));
            }
        }
    }

    @Test
    public void myConnectNoteIsKeptAcrossVisits() {
        Intent open = menu(home(), R.id.menu_my_connect);
        assertEquals(MyConnectActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<MyConnectActivity> first = Robolectric.buildActivity(MyConnectActivity.class, open).setup();
        EditText note = first.get().findViewById(R.id.edittext_myconnect);
        assertEquals("", note.getText().toString());
        // Spaces around the text check that the note is saved trimmed.
        note.setText("  Bring sunscreen\nCall Rahul  ");
        // Leaving the screen saves the note; the second visit and the notepad preference both show
        // the trimmed text.
        first.pause().stop().destroy();

        MyConnectActivity second = Robolectric.buildActivity(MyConnectActivity.class, open).setup().get();
        assertEquals("Bring sunscreen\nCall Rahul",
                ((EditText) second.findViewById(R.id.edittext_myconnect)).getText().toString());
        assertEquals("Bring sunscreen\nCall Rahul", OMPreference.getStringPreference(context(), "notepad"));
    }

    @Test
    public void logoutClearsSignInAndReturnsToLogin() {
        // reg_id is set before logout to check that it survives while the sign-in values are
        // cleared.
        OMPreference.setStringPreference(context(), "reg_id", "reg-42");
        Intent login = menu(home(), R.id.menu_logout);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        int newTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Masking checks that both flags are set, whatever other flags are present.
        assertEquals(newTask, login.getFlags() & newTask);
        assertFalse(OMPreference.getBooleanPreference(context(), "is_login"));
        assertEquals("", OMPreference.getStringPreference(context(), "id"));
        assertEquals("", OMPreference.getStringPreference(context(), "userid"));
        assertEquals("reg-42", OMPreference.getStringPreference(context(), "reg_id"));
        LoginActivity shown = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        assertTrue(shown.findViewById(R.id.edt_user_id).isShown());
    }

    /** The codes MappingActivity has no class for: Share Photo / Share Video pick the gallery page and tab. */
    @Test
    public void sharePhotoAndVideoOpenTheGalleryPage() {
        HomeActivity home = home();
        String[] choices = {"image", "video"};
        int[] items = {R.id.menu_share_photo, R.id.menu_share_video};
        Intent gallery = null;
        // Each menu item sets the static choice before starting the gallery page; the loop keeps
        // the last intent, the one from Share Video.
        for (int i = 0; i < 2; i++) {
            gallery = menu(home, items[i]);
            assertEquals(choices[i], HomeActivity.imageOrVideo);
            assertEquals(ContainerActivity.class.getName(), gallery.getComponent().getClassName());
            assertEquals(MappingActivity.Gallery, gallery.getIntExtra("screenType", -1));
            assertEquals("Gallery", gallery.getStringExtra("title"));
        }
        // Share Video opens the Videos tab once; the same page opened again starts on Photos
        assertEquals(1, galleryTab(gallery));
        assertEquals(0, galleryTab(gallery));
        assertEquals(ChangePasswordActivity.class.getName(),
                menu(home, R.id.menu_change_password).getComponent().getClassName());
        // 0x7F is passed as a screen code; the call must start nothing and leave the user signed
        // in.
        Utils.navigateScreen(home, 0x7F, new Bundle());
        assertNull(shadowOf(home).getNextStartedActivity());
        assertTrue(OMPreference.getBooleanPreference(context(), "is_login"));
    }

    private static HomeActivity home() {
        signIn();
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    private static int galleryTab(Intent gallery) {
        // Builds a fresh gallery from the intent and reports the pager's current page.
        ContainerActivity screen = Robolectric.buildActivity(ContainerActivity.class, gallery).setup().get();
        return ((ViewPager) screen.findViewById(R.id.gallery_pager)).getCurrentItem();
    }

    private static Intent menu(HomeActivity home, int item) {
        // clickMenuItem returns whether the activity handled the item; the started intent is then
        // read from the shadow.
        assertTrue(shadowOf(home).clickMenuItem(item));
        return shadowOf(home).getNextStartedActivity();
    }
}
