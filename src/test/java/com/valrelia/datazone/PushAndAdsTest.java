/*
 * Exercises push handling and banner ads without a device. push() feeds a RemoteMessage straight
 * into the Firebase messaging service and reads back what the shadow NotificationManager holds.
 * OneSignal's open handler is called directly with a JSON payload and the started intent is
 * inspected. Each checked screen is built to confirm that its MoPub banner is bound to the
 * configured unit. Notifications accumulate in the manager across push() calls within one test,
 * and the target-per-notification test relies on that.
 */
package com.valrelia.datazone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.mopub.mobileads.MoPubView;
import com.onesignal.OneSignal;
import com.valrelia.datazone.activity.AboutActivity;
import com.valrelia.datazone.activity.LoginActivity;
import com.valrelia.datazone.activity.SignUpActivity;
import com.valrelia.datazone.activity.SplashScreenActivity;
import com.valrelia.datazone.firebaseservice.MyFirebaseMesssgingService;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Push messages and opened notifications; banner ads. */
public class PushAndAdsTest extends BackendTest {

    /**
     * Uses the target and message shared by the simpler push tests.
     */
    private List<Notification> push(String image) {
        return push(image, "True", "A job for you");
    }

    private List<Notification> push(String image, String target, String message) {
        // Robolectric's ShadowMediaPlayer needs media info for each data source it is given; this
        // provider supplies an empty one for any source the service may play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        Map<String, String> data = new HashMap<>();
        data.put("title", "New job");
        data.put("message", message);
        data.put("image", image);
        // The AnotherActivity value is the extra that the tapped notification's intent is expected
        // to carry back.
        data.put("AnotherActivity", target);
        MyFirebaseMesssgingService service = Robolectric.buildService(MyFirebaseMesssgingService.class).create().get();
        service.onMessageReceived(new RemoteMessage(data, "news"));
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // getAllNotifications returns every notification posted so far in the test, not only the
        // ones for this message.
        return shadowOf(manager).getAllNotifications();
    }

    @Test
    public void pushShowsANotificationThatOpensTheApp() throws Exception {
        Notification notification = push("no").get(0);
        assertEquals("New job", shadowOf(notification).getContentTitle().toString());
        // contentIntent is a PendingIntent; its saved intent shows which activity a tap would
        // open.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashScreenActivity.class.getName(), tap.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class, tap).setup().get();
        // No one is signed in here, so the splash screen forwards to the login screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachNotificationOpensWithItsOwnTarget() throws Exception {
        push("no", "first", "first");
        List<Notification> shown = push("no", "second", "second");
        // Two messages yield three posted notifications. Because each message's text equals its
        // target, the loop detects any notification whose intent carries another message's extra.
        assertEquals(3, shown.size());
        for (Notification notification : shown) {
            assertEquals(shadowOf(notification).getContentText().toString(),
                    shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("AnotherActivity"));
        }
    }

    @Test
    public void pushWithAnImageUrlIsPostedToo() throws Exception {
        // Uses a category image URL that the backend serves, so the image-loading path runs and
        // the notification must still be posted.
        assertEquals("New job", shadowOf(push(backend.categories.get(0).getString("category_image")).get(0)).getContentTitle().toString());
    }

    @Test
    public void openedNotificationOpensItsLinkElseTheApp() throws Exception {
        // A real external_link is opened as an ACTION_VIEW intent started from the application
        // context.
        OneSignal.handleNotificationOpened(new JSONObject().put("external_link", "http://jobs.example/news"));
        Intent link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://jobs.example/news", link.getDataString());
        // The string "false" counts as no link, so the app's splash screen opens instead.
        OneSignal.handleNotificationOpened(new JSONObject().put("external_link", "false"));
        Intent app = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SplashScreenActivity.class.getName(), app.getComponent().getClassName());
    }

    @Test
    public void openedNotificationWithALinkNoAppCanViewOpensNothing() throws Exception {
        // With checkActivities(true), starting an intent that no activity resolves fails; the
        // handler must absorb that for the empty link and start nothing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        OneSignal.handleNotificationOpened(new JSONObject().put("external_link", ""));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void screensShowTheBannerAd() throws Exception {
        // The expected unit ID comes from the app's resources, the same value each screen should
        // configure.
        String unit = RuntimeEnvironment.getApplication().getString(R.string.mopub_banner);
        for (Class<? extends Activity> screen : new Class[]{AboutActivity.class, LoginActivity.class, SignUpActivity.class}) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            MoPubView banner = activity.findViewById(R.id.adView);
            // Waiting rather than asserting at once allows the unit ID to be set after setup
            // returns.
            idleUntil(() -> unit.equals(banner.getAdUnitId()));
        }
    }
}
