/*
 * Drives the sign-in, forgot-password and change-password screens through their real views, then
 * checks the dialogs, field errors, toasts, started intents and saved preferences that result.
 * Each test builds its activity with Robolectric, fills the EditTexts and clicks a button. Where a
 * server reply decides the outcome, the test uses waitFor until a finishing activity, a toast or a
 * closed popup shows it. The private signIn(user, password) posts straight to the sign-in
 * endpoint, so a test can confirm what the server holds apart from the UI. progressShown treats
 * any shown ProgressDialog as the sign that a request was started.
 */
package com.zenmevio.android.bcgouting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.zenmevio.android.bcgouting.activity.ChangePasswordActivity;
import com.zenmevio.android.bcgouting.activity.HomeActivity;
import com.zenmevio.android.bcgouting.activity.LoginActivity;
import com.zenmevio.android.bcgouting.utility.OMPreference;
import com.zenmevio.android.bcgouting.utility.Utils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Uses the no-argument signIn(), post, waitFor and context from AppTestBase, since this class does
 * not declare them.
 */
public class LoginTest extends AppTestBase {

    @Test
    public void launcherShowsSignInAndSignsInSeededUser() throws Exception {
        // Finds the launcher through the package manager instead of naming LoginActivity. This
        // also checks that the manifest declares exactly one MAIN/LAUNCHER activity in this
        // package.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context().getPackageName());
        List<ResolveInfo> launchers = context().getPackageManager().queryIntentActivities(main, 0);
        assertEquals(1, launchers.size());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launchers.get(0).activityInfo.name);
        // setup() runs the activity through create, start and resume. Without that, isShown()
        // below would be false even for fields in the layout.
        Activity login = Robolectric.buildActivity(launcher).setup().get();
        EditText user = login.findViewById(R.id.edt_user_id);
        EditText password = login.findViewById(R.id.edt_password);
        assertTrue(user.isShown() && password.isShown() && login.findViewById(R.id.btn_login).isShown());

        // Another domain: refused on the spot, password cleared, nothing sent.
        user.setText("anita.sharma@gmail.com");
        password.setText("outing123");
        login.findViewById(R.id.btn_login).performClick();
        // A wrong domain gets an alert dialog rather than a field error, unlike the malformed
        // address in the next test.
        assertEquals("Enter Your valid Email ID", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("", password.getText().toString());
        // No ProgressDialog and a login screen that is not finishing together show that no request
        // went out.
        assertFalse(progressShown());
        assertFalse(login.isFinishing());

        user.setText("anita.sharma@bcg.com");
        password.setText("outing123");
        login.findViewById(R.id.btn_login).performClick();
        // A successful sign-in finishes the login screen, so waitFor polls isFinishing until the
        // server reply has been handled.
        waitFor("sign-in", login::isFinishing);

        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // The seeded user's server id "1", the entered email and the is_login flag are all stored
        // as preferences after success.
        assertEquals("1", OMPreference.getStringPreference(login, "id"));
        assertEquals("anita.sharma@bcg.com", OMPreference.getStringPreference(login, "userid"));
        assertTrue(OMPreference.getBooleanPreference(login, "is_login"));
    }

    /** The form checks stop at the first problem; a wrong password keeps the login screen with the server's message. */
    @Test
    public void signInRefusesEmptyOrMalformedFieldsAndWrongPassword() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText user = login.findViewById(R.id.edt_user_id);
        EditText password = login.findViewById(R.id.edt_password);
        View button = login.findViewById(R.id.btn_login);
        // Each click validates again from the top, so errors appear one at a time: empty email,
        // then malformed email, then empty password.
        button.performClick();
        assertEquals("Enter Your Email ID", String.valueOf(user.getError()));
        user.setText("anita.sharma");
        button.performClick();
        assertEquals("Enter Your valid Email ID", String.valueOf(user.getError()));
        user.setText("anita.sharma@bcg.com");
        button.performClick();
        assertEquals("Enter Your Password", String.valueOf(password.getError()));
        // Three refused clicks and still no ProgressDialog, so the form checks all run before any
        // network call.
        assertFalse(progressShown());

        password.setText("wrong-password");
        button.performClick();
        // Here the form is valid, so the request is sent and the server's refusal comes back as
        // toast text.
        waitFor("refusal", () -> "Invalid user id or password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        // A refusal starts no activity and leaves is_login false.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(OMPreference.getBooleanPreference(login, "is_login"));

        // isValidMail returns false for null and empty input, an address with a space, a domain
        // with no dot suffix and an empty local part.
        assertTrue(Utils.isValidMail("priya.nair@bcg.com"));
        assertFalse(Utils.isValidMail(null));
        assertFalse(Utils.isValidMail(""));
        assertFalse(Utils.isValidMail("priya nair@bcg.com"));
        assertFalse(Utils.isValidMail("priya.nair@bcg"));
        assertFalse(Utils.isValidMail("@bcg.com"));
    }

    @Test
    public void forgotPasswordPopupSendsResetMail() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Tapping the forgot link shows a PopupWindow, which the application shadow records as the
        // latest popup.
        login.findViewById(R.id.tv_forgot).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View ok = popup.getContentView().findViewById(R.id.btn_ok);
        ok.performClick();
        // An empty address is reported as a toast, not a field error, and the popup stays open
        // with no request made.
        assertEquals("Enter Your Email ID", ShadowToast.getTextOfLatestToast());
        assertTrue(popup.isShowing());
        assertFalse(progressShown());

        ((EditText) popup.getContentView().findViewById(R.id.edt_email)).setText("priya.nair@bcg.com");
        ok.performClick();
        // After a valid address the popup closes once the server replies, and the toast echoes the
        // address it was sent to.
        waitFor("reset mail", () -> !popup.isShowing());
        assertEquals("A password reset link has been sent to priya.nair@bcg.com", ShadowToast.getTextOfLatestToast());
    }

    /** User 3 has never reset: sign-in leads to Change Password, and the new password then signs in. */
    @Test
    public void firstSignInChangesPasswordThenOpensHome() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edt_user_id)).setText("priya.nair@bcg.com");
        ((EditText) login.findViewById(R.id.edt_password)).setText("welcome1");
        login.findViewById(R.id.btn_login).performClick();
        waitFor("sign-in", login::isFinishing);
        Intent next = shadowOf(login).getNextStartedActivity();
        // A user who has never reset is sent to ChangePasswordActivity instead of HomeActivity.
        assertEquals(ChangePasswordActivity.class.getName(), next.getComponent().getClassName());

        // The started intent is passed on, so the change screen sees the same extras the login
        // screen put in it.
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class, next).setup().get();
        ((EditText) change.findViewById(R.id.edt_current_password)).setText("welcome1");
        ((EditText) change.findViewById(R.id.edt_new_password)).setText("Sunrise9");
        EditText again = change.findViewById(R.id.edt_re_enter_new_password);
        // This value differs from the new password only in case, so the match check is
        // case-sensitive.
        again.setText("sunrise9");
        change.findViewById(R.id.btn_change_password).performClick();
        assertEquals("Re-enter password not matched with new password", ShadowToast.getTextOfLatestToast());
        assertFalse(change.isFinishing());
        // The old password still signs in, which shows the mismatch was caught before anything
        // reached the server.
        assertEquals("1", signIn("priya.nair@bcg.com", "welcome1").getString("response_code"));

        again.setText("Sunrise9");
        change.findViewById(R.id.btn_change_password).performClick();
        waitFor("change", change::isFinishing);
        assertEquals("Password changed successfully", ShadowToast.getTextOfLatestToast());
        Intent home = shadowOf(change).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // A successful change stores is_show_change_password as "1" and goes on to HomeActivity.
        assertEquals("1", OMPreference.getStringPreference(change, "is_show_change_password"));

        // On the server the new password now works and is_reset is "1", while the old password
        // gets response_code "0".
        JSONObject answer = signIn("priya.nair@bcg.com", "Sunrise9");
        assertEquals("1", answer.getString("response_code"));
        assertEquals("1", answer.getJSONObject("data").getString("is_reset"));
        assertEquals("0", signIn("priya.nair@bcg.com", "welcome1").getString("response_code"));

        HomeActivity homeActivity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        // The home screen reached this way lists 9 items in its recycler.
        assertEquals(9, ((RecyclerView) homeActivity.findViewById(R.id.home_recycler)).getAdapter().getItemCount());
    }

    /** Each of the three fields is required, checked in order, before anything is sent. */
    @Test
    public void changePasswordNeedsAllThreeFields() throws Exception {
        signIn();
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        EditText current = change.findViewById(R.id.edt_current_password);
        EditText fresh = change.findViewById(R.id.edt_new_password);
        EditText again = change.findViewById(R.id.edt_re_enter_new_password);
        View button = change.findViewById(R.id.btn_change_password);
        // The three fields are checked in order: current, then new, then re-entered.
        button.performClick();
        assertEquals("Enter Your Current Password", String.valueOf(current.getError()));
        current.setText("outing123");
        button.performClick();
        assertEquals("Enter Your New Password", String.valueOf(fresh.getError()));
        fresh.setText("Sunrise9");
        button.performClick();
        assertEquals("Re-Enter Your New Password", String.valueOf(again.getError()));
        assertFalse(progressShown());
        // The password on the server is unchanged, so nothing was sent.
        assertEquals("1", signIn("anita.sharma@bcg.com", "outing123").getString("response_code"));
    }

    /**
     * Sends userid and user_pass as form fields to the sign-in endpoint and returns the server's
     * JSON reply without touching the UI.
     */
    private JSONObject signIn(String user, String password) throws Exception {
        return post("user/signin", "userid", user, "user_pass", password);
    }

    /**
     * Returns true at the first ProgressDialog among the dialogs ShadowDialog recorded as shown,
     * and false if there are none.
     */
    private static boolean progressShown() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ProgressDialog) {
                return true;
            }
        }
        return false;
    }
}
