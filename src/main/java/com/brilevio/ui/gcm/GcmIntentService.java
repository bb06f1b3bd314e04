/*
 * Handles push messages passed on by a wakeful broadcast receiver, on the IntentService worker
 * thread. Send-error and deletion notices become system notifications. A regular message with both
 * a title and a body is stored in the app's inbox first, then offered to in-process listeners by
 * local broadcast. It is shown as a notification only when no listener matched. The receiver's
 * wake lock is released once the message has been handled.
 */
package com.brilevio.ui.gcm;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.brilevio.ui.Login;
import com.brilevio.ui.R;
import com.brilevio.ui.app.Fcmb;
import com.google.android.gms.gcm.GoogleCloudMessaging;

public class GcmIntentService extends IntentService {
    public static final String TAG = "GCM";

    /**
     * Captured once when the class loads, so every notification from this process gets the same
     * id: the low 32 bits of that time, kept by the int cast.
     */
    public static final long when = System.currentTimeMillis();
    /**
     * Action and category of the local broadcast sent by sendLocalBC; a receiver's filter must
     * list both to get the title and message extras.
     */
    public static final String ACTION_CHAT_UPDATE = "com.brilevio.ui.ACTION_CHAT_UPDATE";
    public static final String CATEGORY_INTERNAL = "com.brilevio.category.CATEGORY_INTERNAL";
    Bitmap Images;
    String message;
    public GcmIntentService() {
        super("GcmIntentService");

    }


    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        if (!extras.isEmpty()) {  // has effect of unparcelling Bundle
            /**
             * Filter messages based on message type; any other message
             * types are ignored.
             * */
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                // Send-error and deletion notices pass the bundle's text as the title and an empty
                // body.
                sendNotification("Send error: " + extras.toString(), "");
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                sendNotification("Deleted messages on server: " + extras.toString(), "");
                // If it's a regular GCM message, do some work.
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {

                String title = extras.getString("title");
                String text = extras.getString("message");

                // The cast requires the application object to be Fcmb; the message is saved before
                // any broadcast, so it is kept whether or not a listener is present.
                Fcmb app = (Fcmb) getApplicationContext();

                // TextUtils.isEmpty treats null and "" alike, so a message missing either key is
                // dropped without being stored or shown.
                if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(text)) {
                    // We got the data we need here. Persist and notify.
                    app.insertGCMinboxData(getApplicationContext(), title, text);
                    // sendLocalBC returns false when no registered receiver matched, and only then
                    // is the system notification posted.
                    if (!sendLocalBC(title, text)) {
                        sendNotificationMsg(title, text);
                    }
                }
            }
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    // Send an notification with a string message
    private void sendNotificationMsg(String title, String text) {
        Log.v("Entered1", title);
        Log.v("Entered2", text);
        NotificationManager mNotificationManager = (NotificationManager)
                this.getSystemService(Context.NOTIFICATION_SERVICE);

        // Tapping starts Login in a fresh task and clears any existing one; Login receives the
        // title under the "name" key and the body under the "title" key.
        Intent intent = new Intent(this, Login.class);
        intent.putExtra("name", title);
        intent.putExtra("title", text);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // Request code 0 with the same target component makes this method and sendNotification
        // resolve to one PendingIntent, because extras take no part in PendingIntent matching;
        // each call replaces the one held by the previous notification.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                intent, PendingIntent.FLAG_CANCEL_CURRENT);
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setAutoCancel(true)
                        .setContentTitle(title)
                        .setContentText(text)
                        .setContentIntent(contentIntent)
                        .setSmallIcon(R.drawable.app_icon)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(text));
        // Notifying with the shared id replaces whatever notification is already shown, so at most
        // one from this service is visible at a time.
        mNotificationManager.notify((int) when, mBuilder.build());
    }

    private boolean sendLocalBC(String title, String text) {
        Intent intent = new Intent(ACTION_CHAT_UPDATE)
                .addCategory(CATEGORY_INTERNAL)
                .putExtra("title", title)
                .putExtra("message", text);

        // LocalBroadcastManager delivers only within this process and returns true only if at
        // least one registered receiver matched the intent.
        return LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    // Put the message into a notification and post it.
    private void sendNotification(String title, String text) {
        Log.v("Entered11", title);
        Log.v("Entered12", text);
        NotificationManager mNotificationManager = (NotificationManager)
                this.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent = new Intent(this, Login.class);
        intent.putExtra("name", title);
        intent.putExtra("title", text);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);


        // FLAG_CANCEL_CURRENT, as in sendNotificationMsg, so the extras carry the latest notice.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                intent, PendingIntent.FLAG_CANCEL_CURRENT);
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setAutoCancel(true)
                        .setContentTitle(title)
                        .setContentText(text)
                        .setContentIntent(contentIntent)
                        .setSmallIcon(R.drawable.app_icon)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(text));
        mNotificationManager.notify((int) when, mBuilder.build());
    }
}
