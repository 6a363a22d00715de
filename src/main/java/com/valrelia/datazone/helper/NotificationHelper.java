/*
 * Builds system notifications that open SplashScreenActivity when tapped. The constructor
 * registers one notification channel on Android O and later. getManager lazily fetches and caches
 * the NotificationManager that both the channel setup and callers use. getChannel assembles a
 * Notification.Builder bound to that channel, and plays the default notification sound itself as
 * soon as it is called. Building and posting the notification through getManager is left to the
 * caller.
 */
package com.valrelia.datazone.helper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.valrelia.datazone.R;
import com.valrelia.datazone.activity.SplashScreenActivity;

public class NotificationHelper extends ContextWrapper {
    /**
     * The same ID registers the channel and is passed to every builder, so notifications land in
     * the channel created here.
     */
    private static final String TRETANZ_CHENNEL_ID = "com.jobboard.jobapp.ANDROID";
    private static final String TRETANZ_CHENNEL_NAME = "Sample Studio";
    private NotificationManager manager;

    public NotificationHelper(Context base) {
        super(base);

        // Notification channels exist only from API 26, so older versions skip registration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            createChannel();
        }
    }

    private void createChannel() {
        NotificationChannel tretanzChannel = new NotificationChannel(TRETANZ_CHENNEL_ID, TRETANZ_CHENNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
        tretanzChannel.enableVibration(true);
        tretanzChannel.enableLights(true);
        tretanzChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

        // Runs on every construction, and the system keeps one channel per ID rather than adding
        // duplicates.
        getManager().createNotificationChannel(tretanzChannel);
    }

    public NotificationManager getManager() {
        if (manager == null) {
            manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return manager;
    }

    public Notification.Builder getChannel(Bitmap itemIcon, String itemHeading, String itemDescription, String
            anotherActivity) {

        Intent satSutIntent = new Intent(getApplicationContext(), SplashScreenActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing splash screen at the top of the task
        // instead of stacking a new one.
        satSutIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        satSutIntent.putExtra("AnotherActivity", anotherActivity);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every call share one PendingIntent and
        // overwrite its extra, so every shown notification opens with the latest anotherActivity
        // value.
        PendingIntent contentIntent = PendingIntent.getActivity
                (getApplicationContext(), 0, satSutIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), uri);
        // The sound plays right away, whether or not the returned builder is ever posted.
        r.play();
        return new Notification.Builder(getApplicationContext(), TRETANZ_CHENNEL_ID)
                .setSmallIcon(R.drawable.ic_stat_onesignal_default)
                .setContentTitle(itemHeading)
                .setContentText(itemDescription)
                .setAutoCancel(true)
                .setSound(uri)
                .setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary))
                .setContentIntent(contentIntent);
    }



}
