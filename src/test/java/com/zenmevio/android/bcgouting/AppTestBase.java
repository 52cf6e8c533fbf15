package com.zenmevio.android.bcgouting;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.zenmevio.android.bcgouting.utility.OMPreference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.BackendServer;

/**
 * Each test gets a fresh replacement server, and the app's server setting points at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected BackendServer server;

    @Before
    public void startServer() {
        server = BackendServer.start(0);
        System.setProperty("server.url", "http://127.0.0.1:" + server.port());
        // the seed's outing: events 101-103 upcoming, 104-105 past
        System.setProperty("server.today", "2026-12-17");
        // Robolectric keeps statics between tests: forget receivers earlier tests left registered
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("server.url");
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Stores seeded user 1 (anita.sharma) as signed in, the preferences LoginActivity writes. */
    protected static void signIn() {
        Context c = context();
        OMPreference.setStringPreference(c, "id", "1");
        OMPreference.setStringPreference(c, "userid", "anita.sharma@bcg.com");
        OMPreference.setStringPreference(c, "user_name", "anita.sharma");
        OMPreference.setStringPreference(c, "user_pic", "");
        OMPreference.setBooleanPreference(c, "is_login", true);
    }

    /** Points the app at a closed port, so its next requests fail as with no network. */
    protected static void serverUnreachable() {
        System.setProperty("server.url", "http://127.0.0.1:1");
    }

    /** Drives the paused main looper (Volley and Picasso deliver there) until the condition holds. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    /** Asks the server directly (form POST to /api/<path>), to check what it now holds. */
    protected JSONObject post(String path, String... keysAndValues) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=')
                    .append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(
                "http://127.0.0.1:" + server.port() + "/api/" + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
