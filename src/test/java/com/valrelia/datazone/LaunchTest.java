/*
 * Starts the splash screen the way a launcher would and reads which activity it starts next. One
 * test checks that the launch copies the banner ad id from the backend's seed data into
 * BuildConfig. Another checks that the saved role picks the home screen. The last checks that a
 * splash finished early starts nothing more once its delay has passed.
 */
package com.valrelia.datazone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.valrelia.datazone.activity.BuildConfig;
import com.valrelia.datazone.activity.JobProviderActivity;
import com.valrelia.datazone.activity.LoginActivity;
import com.valrelia.datazone.activity.MainActivity;
import com.valrelia.datazone.activity.SplashScreenActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Arrays;

/** The app started from its launcher fetches the ad configuration and routes by the saved session. */
public class LaunchTest extends BackendTest {

    /**
     * Builds the splash from a launcher intent and waits until it has started something. It then
     * takes that intent off the queue and returns it, so a second launch in the same test reads
     * only its own.
     */
    private Intent launch() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.valrelia.datazone", SplashScreenActivity.class.getName());
        ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class, launcher).setup();
        ShadowActivity shadow = shadowOf(splash.get());
        idleUntil(() -> shadow.peekNextStartedActivity() != null);
        return shadow.getNextStartedActivity();
    }

    @Test
    public void launchFetchesAdsAndOpensLogin() throws Exception {
        // Resets the static field before the launch, which must overwrite it with the seed's
        // bannerID.
        BuildConfig.AD_BANNER = "";
        Intent next = launch();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(backend.seed.getJSONObject("ads").getString("bannerID"), BuildConfig.AD_BANNER);
    }

    @Test
    public void signedInUsersGoToTheirHome() throws Exception {
        // Each signIn is followed by a fresh launch, so the provider session replaces the seeker
        // session before the second route is read.
        signIn("Sam Seeker", "sam@example.com", "1");
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
        signIn("Pat Provider", "pat@example.com", "2");
        assertEquals(JobProviderActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void aSplashLeftBeforeItsDelayOpensNothingMore() throws Exception {
        // a tapped push notification routes straight to the login; the back key leaves the app
        Intent tapped = new Intent().putExtra("AnotherActivity", "True");
        // With the "AnotherActivity" extra, setup alone starts the login screen; no looper time
        // passes first.
        ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class, tapped).setup();
        assertEquals(LoginActivity.class.getName(), shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
        ActivityController<SplashScreenActivity> left = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        // The back key finishes the second splash before its delay has run.
        left.get().onBackPressed();
        for (ActivityController<SplashScreenActivity> finished : Arrays.asList(splash, left)) {
            assertTrue(finished.get().isFinishing());
            // Drives both screens to destroyed, so any delayed start still pending would fire
            // after the screens are gone.
            finished.pause().stop().destroy();
        }
        // Advances the main looper three seconds so that any delayed task runs; no further started
        // intent means neither splash routed again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }
}
