package com.zenmevio.android.bcgouting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.EditText;

import com.zenmevio.android.bcgouting.activity.HomeActivity;
import com.zenmevio.android.bcgouting.activity.LoginActivity;
import com.zenmevio.android.bcgouting.utility.OMPreference;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class LoginTest extends AppTestBase {

    @Test
    public void launcherShowsSignInAndSignsInSeededUser() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context().getPackageName());
        List<ResolveInfo> launchers = context().getPackageManager().queryIntentActivities(main, 0);
        assertEquals(1, launchers.size());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launchers.get(0).activityInfo.name);
        Activity login = Robolectric.buildActivity(launcher).setup().get();
        EditText user = login.findViewById(R.id.edt_user_id);
        EditText password = login.findViewById(R.id.edt_password);
        assertTrue(user.isShown() && password.isShown() && login.findViewById(R.id.btn_login).isShown());

        user.setText("anita.sharma@bcg.com");
        password.setText("outing123");
        login.findViewById(R.id.btn_login).performClick();
        waitFor("sign-in", login::isFinishing);

        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", OMPreference.getStringPreference(login, "id"));
        assertEquals("anita.sharma@bcg.com", OMPreference.getStringPreference(login, "userid"));
        assertTrue(OMPreference.getBooleanPreference(login, "is_login"));
    }
}
