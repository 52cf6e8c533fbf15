/*
 * Handles taps on a notification action. For an intent whose action is "Attend", it posts an
 * attendance record for the intent's resource_id to the events attendance endpoint. It then
 * cancels the notification whose id came in the intent. The POST pairs the value stored under the
 * ID preference key with the resource id. It is sent through the app's shared request queue, and
 * its outcome is shown as a short toast.
 */
package com.zenmevio.android.bcgouting.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenmevio.android.bcgouting.app.AppController;
import com.zenmevio.android.bcgouting.utility.Constants;
import com.zenmevio.android.bcgouting.utility.OMPreference;
import com.zenmevio.android.bcgouting.volley.CustomRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationActionReceiver extends BroadcastReceiver
        implements Constants {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Only the Attend action makes the server call. The comparison ignores case, so "attend"
        // also matches.
        if (intent != null && intent.getAction().equalsIgnoreCase("Attend")) {
            String resource_id = intent.getStringExtra("resource_id");
            //update server..
            updateAttendance(context,resource_id);
        }

        // This runs for every received action, not just Attend. A missing notificationId extra
        // falls back to 0.
        final NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        // To dismiss the notification, pass the id you used to create it
        notificationManager.cancel(intent.getIntExtra("notificationId", 0));

    }

    private void updateAttendance(final Context mContext, String resource_id) {

        Map<String, String> params = new HashMap<>();
        params.put("user_id", OMPreference.getStringPreference(mContext, ID));
        params.put("resource_id", resource_id);

        CustomRequest getObjRequest = new CustomRequest(Request.Method.POST, BASE_URL + "events/attandance", params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // get returns an Object, so only the string "1" takes the first branch; a
                    // numeric 1 goes to the else branch. Both branches show the server's message
                    // text.
                    if (response.get("response_code").equals("1")) {
                        Toast.makeText(mContext, response.getString(MSG_DESC), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, response.getString(MSG_DESC), Toast.LENGTH_SHORT).show();

                    }
                } catch (JSONException e) {
                    // A response without response_code or message ends here.
                    Toast.makeText(mContext, "Try again..", Toast.LENGTH_SHORT).show();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(mContext, "Try again..", Toast.LENGTH_SHORT).show();
            }
        });

        // This sets a 50000 ms timeout, zero retries and a backoff multiplier of 1, so the
        // attendance POST is sent once and not repeated after a timeout.
        getObjRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, 1f));
        AppController.getInstance().addToRequestQueue(getObjRequest, "getAttendance");

    }

}
