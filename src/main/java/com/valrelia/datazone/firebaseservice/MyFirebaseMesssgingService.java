/*
 * Turns each incoming Firebase data message into a status-bar notification. onMessageReceived logs
 * the message and reads the image, title, message and AnotherActivity keys from the data map. It
 * downloads the image through getBitmapFromURL unless the image key says "no", then posts the
 * notification. On API 26 and later, a NotificationHelper-built notification is posted first. On
 * every version, a NotificationCompat notification is posted whose tap opens SplashScreenActivity
 * carrying the AnotherActivity value. The static NOTIFICATION_ID counter gives each compat
 * notification its own id.
 */
package com.valrelia.datazone.firebaseservice;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.valrelia.datazone.R;
import com.valrelia.datazone.activity.MyApplication;
import com.valrelia.datazone.activity.SplashScreenActivity;
import com.valrelia.datazone.helper.NotificationHelper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MyFirebaseMesssgingService extends FirebaseMessagingService {

    private static final String TAG = "FirebaseMessageService";
    Bitmap bitmap;
    /**
     * Because this is static, the counter survives across messages and service instances for the
     * life of the process.
     */
    public static int NOTIFICATION_ID = 1;
    MyApplication myApplication = MyApplication.getInstance();

    public MyFirebaseMesssgingService() {
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
        }
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

        //get data via the key

        final String notificationImage = remoteMessage.getData().get("image");
        // Map.get returns null for an absent key, so a missing title, message or AnotherActivity
        // value reaches the builders and the intent extra as null.
        final String notificationTitles = remoteMessage.getData().get("title");
        final String notificationMessage = remoteMessage.getData().get("message");
        final String notiCat = remoteMessage.getData().get("AnotherActivity");
        // The payload must always include "image", or this call throws. The value "no" means there
        // is no picture. Any other value is treated as a URL and first fetched into the bitmap
        // field. Either way the notification is then posted with that bitmap.
        if (!notificationImage.equals("no")) {
            bitmap = getBitmapFromURL(notificationImage);
        }
        // Only devices reporting API 26 or later take this branch. The generateNotification call
        // after it runs on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            showNotificationWithImageLevel26(notificationTitles, notificationMessage, bitmap, notiCat);
        }
        generateNotification(bitmap, notificationMessage, notificationTitles, notiCat);
    }
    /**
     * Building is delegated to NotificationHelper.getChannel, and the result is posted under the
     * fixed id 0. A new notification from this path therefore replaces the earlier one still shown
     * under that id.
     */
    private void showNotificationWithImageLevel26(String notificationTitle, String notificationContent, Bitmap bitmap, String notiCat){
        Notification.Builder builder;
        NotificationHelper helper = new NotificationHelper(getBaseContext());
        builder = helper.getChannel(bitmap,notificationTitle,notificationContent,notiCat);
        helper.getManager().notify(0,builder.build());
    }



    private void generateNotification(Bitmap bitmap, String notificationMessage, String notificationTitle, String notiCat) {
        Intent intent = new Intent(getApplicationContext(), SplashScreenActivity.class);
        //Add intent action to open activity when user clicks on notification
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("AnotherActivity", notiCat);
        // ONE_SHOT lets this PendingIntent fire only once. The request code is the notification's
        // id, so each notification keeps its own PendingIntent and extra.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), NOTIFICATION_ID, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The default notification sound is played directly through a Ringtone, in addition to the
        // same URI being set on the builder below.
        Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), defaultSoundUri);
        r.play();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext())
                .setSmallIcon(R.drawable.ic_stat_onesignal_default)
                .setContentTitle(notificationTitle)
                .setContentText(notificationMessage)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary))
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The counter wraps before it can grow without bound: once it passes 1073741824 (2^30), it
        // restarts at 0. The post-increment then posts under the current value and advances it.
        // For example, at 1073741825 the counter is reset, this notification uses id 0, and the
        // counter becomes 1.
        if (NOTIFICATION_ID > 1073741824) {
            NOTIFICATION_ID = 0;
        }
        //This is to create notification manager. to trigger our notification
        notificationManager.notify(NOTIFICATION_ID++, builder.build());
    }

    private int getNotificationIcon() {
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.ic_stat_onesignal_default : R.drawable.ic_stat_onesignal_default;
    }

    /**
     * Downloads and decodes the image at strURL on the calling thread. A malformed URL raises
     * MalformedURLException, which is an IOException, so it also ends in null.
     * BitmapFactory.decodeStream returns null for bytes it cannot decode, so callers may receive
     * null either way.
     */
    public Bitmap getBitmapFromURL(String strURL) {
        try {
            URL url = new URL(strURL);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap myBitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
            return myBitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

}
