/*
 * Turns an incoming Google Cloud Messaging intent into a system notification for a logged-in user.
 * onHandleIntent stores the intent's extras in a field that sendNotification then reads, so the
 * two must run in that order on the same intent. Only the send-error, deleted and regular message
 * types reach sendNotification, and only when the is_login preference is true and the extras are
 * not empty. sendNotification parses the data extra and skips pushes whose poster matches the
 * stored user id. It then picks the target by type: attendance notifications get Attend and Cancel
 * broadcast buttons, and the others open NotificationActivity.
 */
package com.zenmevio.android.bcgouting.pushnotification;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.Html;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.zenmevio.android.bcgouting.R;
import com.zenmevio.android.bcgouting.activity.NotificationActivity;
import com.zenmevio.android.bcgouting.receiver.NotificationActionReceiver;
import com.zenmevio.android.bcgouting.utility.Constants;
import com.zenmevio.android.bcgouting.utility.OMPreference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This {@code IntentService} does the actual handling of the GCM message.
 * When the service is finished, it calls {@code completeWakefulIntent()} to
 * release the wake lock.
 */
public class GCMNotificationIntentService extends IntentService implements Constants {

    /**
     * Set at the start of each onHandleIntent and read by sendNotification; IntentService handles
     * one intent at a time, so a later intent cannot overwrite it while it is in use.
     */
    Bundle extras;
    NotificationCompat.Builder builder;

    public GCMNotificationIntentService() {
        // The name passed to IntentService labels its worker thread.
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        // Both conditions must hold; when either fails, nothing is posted, but the wake lock is
        // still released below.
        if (OMPreference.getBooleanPreference(getApplicationContext(), "is_login") && !extras.isEmpty()) {  // has effect of unparcelling Bundle
            /**
             * Filter messages based on message type; any other message
             * types are ignored.
             */
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                sendNotification("Send error: " + extras.toString());
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                sendNotification("Deleted messages on server: " + extras.toString());
                // If it's a regular GCM message, do some work.
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                // Concatenating with an empty string turns a missing title into the text null
                // instead of throwing.
                sendNotification("" + extras.get("title"));
            }
        }

        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    // Builds a notification from the pushed extras and posts it,
    // unless the current user is the poster.
    private void sendNotification(String msg) {
        NotificationManager mNotificationManager;
        // Casting the millisecond clock to int gives a per-call value, used both as the
        // notification id and as the PendingIntent request code. The same value is put into the
        // extras so the receiver can address this notification.
        int notificationId = (int) System.currentTimeMillis();
        Intent cancelIntent = null;
        try {
            // The data extra holds a JSON object as text; if it is missing, toString throws, and
            // either failure lands in the catches below, so nothing is posted.
            JSONObject jObj = new JSONObject(extras.get("data").toString());
            // The stored user id is compared case-insensitively with poster_id, and the
            // notification is built only when they differ.
            if (!OMPreference.getStringPreference(getApplicationContext(), "id").equalsIgnoreCase(jObj.getString("poster_id"))) {

                Intent resultIntent;
                // Type decides the target: poll and any unrecognised type open
                // NotificationActivity, while attendance goes to the broadcast receiver.
                if (extras.getString("type").equalsIgnoreCase("poll")) {
                    resultIntent = new Intent(this, NotificationActivity.class);
                } else if (extras.getString("type").equalsIgnoreCase("attendance")) {
                    resultIntent = new Intent(this, NotificationActionReceiver.class);
                    resultIntent.putExtra("notificationId", notificationId);
                    // Only the Attend intent carries resource_id; the Cancel intent carries just
                    // the notification id.
                    resultIntent.putExtra("resource_id",jObj.getString("resource_id"));

                    // The differing actions let one receiver tell Attend from Cancel. They also
                    // keep the two PendingIntents below distinct, since PendingIntent matching
                    // compares the action; the notification id as request code keeps each
                    // notification's own.
                    resultIntent.setAction("Attend");

                    cancelIntent = new Intent(this,NotificationActionReceiver.class);
                    cancelIntent.putExtra("notificationId",notificationId);

                    cancelIntent.setAction("Cancel");
                    cancelIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP
                            | Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);



                } else {
                    resultIntent = new Intent(this, NotificationActivity.class);
                }

                resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                if(resultIntent != null){
                    Bitmap b = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                    PendingIntent resultPendingIntent;
                    PendingIntent cancelPendingIntent = null;

                    if (extras.getString("type").equalsIgnoreCase("attendance")) {
                        // FLAG_UPDATE_CURRENT replaces the extras of any matching PendingIntent,
                        // so an earlier one with the same request code and action takes on this
                        // notification's data.
                        resultPendingIntent = PendingIntent.getBroadcast(this, notificationId,
                                resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                        cancelPendingIntent = PendingIntent.getBroadcast(this, notificationId,
                                cancelIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    }else {
                        // FLAG_ONE_SHOT lets this PendingIntent fire only once.
                        resultPendingIntent = PendingIntent.getActivity(this, notificationId,
                                resultIntent, PendingIntent.FLAG_ONE_SHOT);
                    }
                    NotificationCompat.Builder mNotifyBuilder;
                    mNotificationManager = (NotificationManager)
                            this.getSystemService(Context.NOTIFICATION_SERVICE);
                    // Attendance notifications carry two action buttons and no content intent; the
                    // other types get only a content intent.
                    if (extras.getString("type").equalsIgnoreCase("attendance")) {
                        mNotifyBuilder = new NotificationCompat.Builder(this)
                                .setContentTitle(extras.get("title").toString())
                                .setContentText(Html.fromHtml(extras.get("message").toString()))
                                .setSmallIcon(R.mipmap.ic_launcher).setLargeIcon(b)
                                .setStyle(new NotificationCompat.BigTextStyle().bigText("" + Html.fromHtml(extras.get("message").toString())))
                                .addAction(R.drawable.ic_action_accept, "Attend",resultPendingIntent)
                                .addAction(R.drawable.ic_action_cancel,"Cancel",cancelPendingIntent);
                    } else {
                        mNotifyBuilder = new NotificationCompat.Builder(this)
                                .setContentTitle(extras.get("title").toString())
                                .setContentText(Html.fromHtml(extras.get("message").toString()))
                                .setSmallIcon(R.mipmap.ic_launcher).setLargeIcon(b)
                                .setStyle(new NotificationCompat.BigTextStyle().bigText("" + Html.fromHtml(extras.get("message").toString())))
                                .setContentIntent(resultPendingIntent);
                    }

                    // The lights, vibration and sound defaults are OR-ed into one bit mask.
                    int defaults = 0;
                    defaults = defaults | Notification.DEFAULT_LIGHTS;
                    defaults = defaults | Notification.DEFAULT_VIBRATE;
                    defaults = defaults | Notification.DEFAULT_SOUND;
                    mNotifyBuilder.setDefaults(defaults);
                    // Auto-cancel removes the notification when the user taps its content.
                    mNotifyBuilder.setAutoCancel(true);
                    // Posting again with the same id would replace this notification rather than
                    // add a new one.
                    mNotificationManager.notify(notificationId, mNotifyBuilder.build());
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
