package com.zenmevio.android.bcgouting.app;

import android.app.Application;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.zenmevio.android.bcgouting.utility.Constants;
import com.zenmevio.android.bcgouting.utility.OMPreference;

import java.io.IOException;

/**
 * The app's Application: holds the one Volley queue and registers for pushes once.
 */
public class AppController extends Application {

    public static final String TAG = AppController.class.getSimpleName();

    private static AppController mInstance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        // LoginActivity sends the stored registration id, so one is fetched on the first start.
        if (OMPreference.getStringPreference(this, Constants.GCM_REG_ID).isEmpty()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        OMPreference.setStringPreference(mInstance, Constants.GCM_REG_ID,
                                GoogleCloudMessaging.getInstance(mInstance).register(Constants.GOOGLE_PROJ_ID));
                    } catch (IOException e) {
                        Log.e(TAG, "GCM registration failed", e);
                    }
                }
            }).start();
        }
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    /**
     * The queue is built on first use. When the system property "server.url" is set (e.g.
     * http://127.0.0.1:8765), every URL's scheme and host are replaced by it; path and query stay.
     */
    public <T> void addToRequestQueue(Request<T> req, String tag) {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(this, new HurlStack(new HurlStack.UrlRewriter() {
                @Override
                public String rewriteUrl(String url) {
                    String server = System.getProperty("server.url");
                    return server == null ? url : server + url.replaceFirst("^\\w+://[^/?#]+", "");
                }
            }));
        }
        req.setTag(tag);
        mRequestQueue.add(req);
    }
}
