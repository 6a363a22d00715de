/*
 * Drives the two home screens and the two text pages through Robolectric against the backend set
 * up by BackendTest. Each home test signs in with a role ("1" opens the seeker home, "2" the
 * provider home) and builds the activity. It lets the main looper run posted work, then clicks
 * menu items and reads the intent each click started. The about and privacy tests wait until text
 * from the backend reaches the views.
 */
package com.valrelia.datazone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.valrelia.datazone.activity.AboutActivity;
import com.valrelia.datazone.activity.AddJobActivity;
import com.valrelia.datazone.activity.JobProviderActivity;
import com.valrelia.datazone.activity.LoginActivity;
import com.valrelia.datazone.activity.MainActivity;
import com.valrelia.datazone.activity.MyApplication;
import com.valrelia.datazone.activity.PrivacyPolicyActivity;
import com.valrelia.datazone.activity.ProfileActivity;
import com.valrelia.datazone.activity.ProviderProfileActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** The two home screens' tabs and menus, and the about and privacy-policy pages. */
public class HomeTest extends BackendTest {

    /**
     * Clicks one menu item and returns the class name of the activity it started.
     * getNextStartedActivity takes the intent off the queue, so each call sees only its own click.
     * A click that starts nothing gives null there, and getComponent then throws.
     */
    private static String opened(ShadowActivity home, int item) {
        home.clickMenuItem(item);
        return home.getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void seekerHomeHasFourTabsAndItsMenuOpensEachScreen() throws Exception {
        signIn("Sam Seeker", "sam@example.com", "1");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = home.findViewById(R.id.pager);
        // The pager's adapter must hold four pages, with the page at index 2 titled "Saved".
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("Saved", pager.getAdapter().getPageTitle(2).toString());
        // Runs pending main-looper tasks before the toolbar menu is read and clicked.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity shadow = shadowOf(home);
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        // The seeker toolbar keeps the add-job item hidden; only the provider home is expected to
        // open the add form.
        assertFalse(toolbar.getMenu().findItem(R.id.add_job).isVisible());
        assertEquals(ProfileActivity.class.getName(), opened(shadow, R.id.profile));
        assertEquals(AboutActivity.class.getName(), opened(shadow, R.id.about));
        assertEquals(PrivacyPolicyActivity.class.getName(), opened(shadow, R.id.privacy_policy));
        // Logout comes last because it finishes this screen and clears the saved login flag, as
        // the two assertions after it check.
        assertEquals(LoginActivity.class.getName(), opened(shadow, R.id.logout));
        assertTrue(home.isFinishing());
        assertFalse(MyApplication.getInstance().getIsLogin());
    }

    @Test
    public void providerHomeMenuOpensProviderProfileAndAddJob() throws Exception {
        signIn("Pat Provider", "pat@example.com", "2");
        ShadowActivity shadow = shadowOf(Robolectric.buildActivity(JobProviderActivity.class).setup().get());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ProviderProfileActivity.class.getName(), opened(shadow, R.id.profile));
        assertEquals(AddJobActivity.class.getName(), opened(shadow, R.id.add_job));
    }

    @Test
    public void aboutAndPrivacyPagesShowTheBackendsTexts() throws Exception {
        Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        TextView aboutText = about.findViewById(R.id.txt_aboutDescription);
        // Waits for the fetched text rather than asserting at once, since the reply reaches the
        // view only after the looper has run.
        idleUntil(() -> aboutText.getText().toString().startsWith("About us"));
        Activity privacy = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        TextView privacyText = privacy.findViewById(R.id.txt_privacyDescription);
        idleUntil(() -> privacyText.getText().toString().startsWith("Privacy policy"));
    }
}
