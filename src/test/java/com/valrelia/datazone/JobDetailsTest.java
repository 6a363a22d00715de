/*
 * Tests the job details screen. A provider posts one job, then a seeker signs in, and the screen
 * is opened with that job's id in the "jobUID" extra. Each heart or apply tap is checked twice: by
 * the toast it shows, and by the backend's likes and applies, both keyed by seeker id and then job
 * id. Some tests first set backend state through api() calls, so the screen opens on a job that is
 * already liked or already applied to.
 */
package com.valrelia.datazone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valrelia.datazone.activity.CategoryItemActivity;
import com.valrelia.datazone.activity.JobDetailsActivity;
import com.valrelia.datazone.activity.MyApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** A job's details, liking and unliking it, applying to it. */
public class JobDetailsTest extends BackendTest {
    /**
     * Ids set by postJobAndSignInSeeker, which every test calls first; liked() and the backend
     * checks read both.
     */
    private String seeker, job;

    /**
     * Signs the provider in first so the posting has a user id, then signs the seeker in last, so
     * the seeker is the user the details screen acts for.
     */
    private void postJobAndSignInSeeker() throws Exception {
        String provider = signIn("Pat Provider", "pat@example.com", "2");
        // Posts to the first seed category. The job is then looked up by its title; the first test
        // looks it up by id instead.
        api("add/job/post", "user_uniqueID", provider, "category_uniqueID", backend.categories.get(0).getString("category_uniqueID"),
                "job_title", "Android Developer", "job_company_name", "Acme", "job_location", "Berlin");
        job = backend.job("Android Developer").getString("job_uniqueID");
        seeker = signIn("Sam Seeker", "sam@example.com", "1");
    }

    /**
     * Builds the screen from the given intent and waits until the title view shows the posted
     * title. Callers can therefore read or tap the other views only once the details have loaded.
     */
    private JobDetailsActivity details(Intent intent) throws Exception {
        JobDetailsActivity details = Robolectric.buildActivity(JobDetailsActivity.class, intent).setup().get();
        TextView title = details.findViewById(R.id.txt_job_title);
        idleUntil(() -> "Android Developer".equals(title.getText().toString()));
        return details;
    }

    /**
     * Opens the posted job directly, without going through the category list.
     */
    private JobDetailsActivity details() throws Exception {
        return details(new Intent(RuntimeEnvironment.getApplication(), JobDetailsActivity.class).putExtra("jobUID", job));
    }

    /**
     * Clears the toast record before the click, so a toast left by an earlier tap cannot end the
     * wait. The wait ends only once the toast text equals the expected one. For example, a like
     * then an unlike must show "Job saved" and then "Job removed from saved jobs".
     */
    private static void tap(JobDetailsActivity details, int id, String toast) throws Exception {
        ShadowToast.reset();
        details.findViewById(id).performClick();
        idleUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * A seeker with no likes at all gets an empty set, so the result is false rather than a failed
     * lookup.
     */
    private boolean liked() {
        return backend.likes.getOrDefault(seeker, Collections.emptySet()).contains(job);
    }

    @Test
    public void tappedJobShowsItsDetailsAndStoresLikeAndApplication() throws Exception {
        postJobAndSignInSeeker();
        // Opens the list for the job's own category, so the only posted job is row 0.
        Intent category = new Intent(RuntimeEnvironment.getApplication(), CategoryItemActivity.class)
                .putExtra("categoryUID", backend.job(job).getString("category_uniqueID"));
        RecyclerView rows = Robolectric.buildActivity(CategoryItemActivity.class, category).setup().get().findViewById(R.id.recycleView);
        idleUntil(() -> rows.getAdapter() != null);
        BrowseJobsTest.row(rows, 0).findViewById(R.id.txt_job_title).performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Tapping the row's title must start the details screen with the tapped job's id.
        assertEquals(job, open.getStringExtra("jobUID"));

        // Reuses the intent the list started, so the screen is checked with exactly what the list
        // sent.
        JobDetailsActivity details = details(open);
        assertEquals("Acme", ((TextView) details.findViewById(R.id.txt_job_company_name)).getText().toString());
        assertEquals("Berlin", ((TextView) details.findViewById(R.id.txt_job_location)).getText().toString());
        tap(details, R.id.heart_button, "Job saved");
        assertTrue(liked());
        tap(details, R.id.btn_apply, "Applied successfully");
        assertTrue(backend.applies.get(seeker).containsKey(job));
    }

    @Test
    public void notSignedInApplyAsksToSignInAndStoresNothing() throws Exception {
        postJobAndSignInSeeker();
        // Clearing the login flag after signing in makes the tap count as signed out. The
        // need_login toast is checked straight after the click, with no idling, and the empty
        // applies map shows that nothing was sent.
        MyApplication.getInstance().saveIsLogin(false);
        details().findViewById(R.id.btn_apply).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.need_login), ShadowToast.getTextOfLatestToast());
        assertTrue(backend.applies.isEmpty());
    }

    @Test
    public void heartUnlikesAfterALikeAndWhenTheJobIsAlreadySaved() throws Exception {
        postJobAndSignInSeeker();
        JobDetailsActivity details = details();
        tap(details, R.id.heart_button, "Job saved");
        tap(details, R.id.heart_button, "Job removed from saved jobs");
        assertFalse(liked());

        // Likes the job on the backend alone, then opens a new details screen. That screen must
        // read the saved state when it loads, so its very first heart tap unlikes.
        api("add/like/job", "userUID", seeker, "jobUID", job, "status", "like");
        tap(details(), R.id.heart_button, "Job removed from saved jobs");
        assertFalse(liked());
    }

    @Test
    public void applyWhenAlreadyAppliedKeepsTheApplicationAndOfflineSendsNothing() throws Exception {
        postJobAndSignInSeeker();
        // Starting from an existing application, a tap must still report success and keep the
        // application, not withdraw it.
        api("add/apply/job", "userUID", seeker, "jobUID", job, "status", "apply");
        JobDetailsActivity details = details();
        tap(details, R.id.btn_apply, "Applied successfully");
        assertTrue(backend.applies.get(seeker).containsKey(job));

        // Resets the backend to not applied and then takes the network away. The tap must show
        // only the connection message, and the seeker's empty applies map proves no request went
        // out.
        api("add/apply/job", "userUID", seeker, "jobUID", job, "status", "unapply");
        shadowOf((ConnectivityManager) details.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tap(details, R.id.btn_apply, details.getString(R.string.conne_msg1));
        assertTrue(backend.applies.get(seeker).isEmpty());
    }
}
