/*
 * Checks the seeker home's saved tab (pager position 2) and applied tab (position 3) against the
 * backend's state. prepare registers a provider, signs in a seeker, posts one job per slot in
 * jobs, and likes or applies to each. tab then opens MainActivity on a page, finds that page's
 * fragment by its ViewPager tag, waits for the list to fill, and lays it out at a fixed 1080x1920
 * so that row holders exist. The removal helpers tap a row's delete icon, confirm the dialog and
 * wait for the backend to drop the job. Tests that need more rows replace jobs before calling
 * prepare, because its length sets how many jobs are posted.
 */
package com.valrelia.datazone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.valrelia.datazone.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Set;

/** The saved and applied tabs list the seeker's jobs and remove one after confirming. */
public class SavedAndAppliedTest extends BackendTest {
    /**
     * Unique ID returned by signIn for the seeker; it keys backend.likes and backend.applies.
     */
    private String seeker;
    /**
     * Job IDs in posting order, with titles "Job 0", "Job 1" and so on.
     */
    private String[] jobs = new String[2];
    /**
     * Comma-separated skill string given to every posted job; one test sets 21 entries before
     * calling prepare.
     */
    private String skill = "Java";

    private void prepare(String action, String status) throws Exception {
        // The provider is registered through the API without signing in, so the seeker signed in
        // below is the user the screens load for.
        api("registration/user", "name", "Pat", "email", "pat@example.com", "password", "secret1", "phone", "0123456789", "role", "2");
        String provider = backend.user("pat@example.com").getString("user_uniqueID");
        String category = backend.categories.get(0).getString("category_uniqueID");
        seeker = signIn("Sam Seeker", "sam@example.com", "1");
        for (int i = 0; i < jobs.length; i++) {
            api("add/job/post", "user_uniqueID", provider, "category_uniqueID", category, "job_title", "Job " + i, "job_skill", skill);
            // Looks up the ID the backend assigned to the job by its title.
            jobs[i] = backend.job("Job " + i).getString("job_uniqueID");
            // action is the like or apply endpoint and status its matching value, for example
            // "add/like/job" with "like".
            api(action, "userUID", seeker, "jobUID", jobs[i], "status", status);
        }
    }

    /** Opens the seeker home on the tab and waits until its list shows the given number of rows. */
    private RecyclerView tab(int position, int rows) throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) home.findViewById(R.id.pager)).setCurrentItem(position);
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", which is
        // how this finds the page's fragment.
        RecyclerView list = home.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position)
                .requireView().findViewById(R.id.recycleView);
        // Waits for the asynchronous load to produce exactly the expected number of rows.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        // RecyclerView creates row holders only during layout, so the list is measured and laid
        // out at a fixed size before any row is read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private String title(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so callers
        // lay the list out first.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.txt_job_title)).getText().toString();
    }

    private void tapDelete(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_delete).performClick();
    }

    private void removeFirstRow(RecyclerView list, String message) throws Exception {
        assertEquals("Job 0", title(list, 0));
        tapDelete(list, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The toast confirms the server removal finished before the adapter is checked.
        idleUntil(() -> message.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, list.getAdapter().getItemCount());
        // A fresh layout binds the remaining row at position 0 now that the first one is gone.
        list.layout(0, 0, 1080, 1920);
        // "Job 1" now heads the list, showing that the tapped row was removed and not another one.
        assertEquals("Job 1", title(list, 0));
    }

    @Test
    public void removingASavedJobUnlikesIt() throws Exception {
        prepare("add/like/job", "like");
        removeFirstRow(tab(2, 2), "Job removed from saved jobs");
        assertFalse(backend.likes.get(seeker).contains(jobs[0]));
        assertTrue(backend.likes.get(seeker).contains(jobs[1]));
    }

    @Test
    public void withdrawingAnApplicationRemovesIt() throws Exception {
        prepare("add/apply/job", "apply");
        removeFirstRow(tab(3, 2), "Application withdrawn");
        assertFalse(backend.applies.get(seeker).containsKey(jobs[0]));
        assertTrue(backend.applies.get(seeker).containsKey(jobs[1]));
    }

    /** Removes the first row, then scrolls to the last row and removes it, checking that the server dropped each one's job. */
    private void removeFirstThenLastRow(RecyclerView list, Set<String> kept) throws Exception {
        // The first row, then jobs.length - 2, which is the last row once the first is removed;
        // with 12 jobs that is 0, then 10.
        int[] positions = {0, jobs.length - 2};
        for (int i = 0; i < positions.length; i++) {
            // Scrolling and laying out bind the target row, reusing holders already bound to
            // earlier rows.
            list.scrollToPosition(positions[i]);
            list.layout(0, 0, 1080, 1920);
            // The job is identified by the title on screen, so the check follows the row the user
            // tapped.
            String job = backend.job(title(list, positions[i])).getString("job_uniqueID");
            tapDelete(list, positions[i]);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Expected rows left after this removal: with 12 jobs, 11 after the first pass and 10
            // after the second.
            int left = jobs.length - 1 - i;
            // kept is the backend's live collection, so waiting on its size observes the removal
            // on the server.
            idleUntil(() -> kept.size() == left);
            assertFalse(kept.contains(job));
        }
    }

    @Test
    public void removingSavedJobsAfterRowsRebindUnlikesTheTappedOnes() throws Exception {
        // Must be set before prepare, which posts one job per slot.
        jobs = new String[12];
        prepare("add/like/job", "like");
        removeFirstThenLastRow(tab(2, 12), backend.likes.get(seeker));
    }

    @Test
    public void withdrawingAfterRowsRebindWithdrawsTheTappedApplications() throws Exception {
        jobs = new String[12];
        prepare("add/apply/job", "apply");
        // For applications the backend keeps a map per seeker, so its key set is the set of job
        // IDs still applied to.
        removeFirstThenLastRow(tab(3, 12), backend.applies.get(seeker).keySet());
    }

    @Test
    public void savedAndAppliedJobsWithMoreThanTwentySkillsShowThemAll() throws Exception {
        // 21 copies of "Java", one more than the twenty named in the test.
        skill = String.join(",", Collections.nCopies(21, "Java"));
        prepare("add/like/job", "like");
        // Applies to the same liked jobs, so both tabs list two rows carrying the long skill list.
        for (String job : jobs) api("add/apply/job", "userUID", seeker, "jobUID", job, "status", "apply");
        for (int tab : new int[]{2, 3}) {
            RecyclerView list = tab(tab, 2);
            // Each skill gets its own child view in the row's skill layout, so all 21 must appear.
            assertEquals(21, ((ViewGroup) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layoutjob_skill)).getChildCount());
        }
    }

    @Test
    public void emptyTabsShowTheServersMessage() throws Exception {
        signIn("Sam Seeker", "sam@example.com", "1");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) home.findViewById(R.id.pager)).setCurrentItem(3);
        idleUntil(() -> ShadowToast.showedToast("No saved jobs") && ShadowToast.showedToast("No applied jobs"));
    }

    @Test
    public void savedJobStaysWhenCancelledOrOffline() throws Exception {
        prepare("add/like/job", "like");
        RecyclerView list = tab(2, 2);
        tapDelete(list, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Cancelling the dialog must leave the saved job in place.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Context app = list.getContext().getApplicationContext();
        // A null active network makes the app see no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tapDelete(list, 0);
        // Offline, tapping delete opens no new dialog; the latest one is still the cancelled
        // dialog, and the connection toast appears instead.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertEquals(app.getString(R.string.conne_msg1), ShadowToast.getTextOfLatestToast());
        // Neither the list nor the backend lost a like after the cancel and the offline tap.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(2, backend.likes.get(seeker).size());
    }
}
