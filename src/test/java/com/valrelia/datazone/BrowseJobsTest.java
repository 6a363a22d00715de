/*
 * Checks the seeker home's latest list and slider, the categories tab, sharing a job and search,
 * against jobs that a provider posts through the backend API. A test signs in a provider to post
 * and then signs in a seeker, so the saved session belongs to the seeker when MainActivity opens.
 * A list counts as loaded once its adapter is set. Rows are read by measuring and laying out the
 * RecyclerView at a fixed size, and the slider is measured so that its pager creates its pages.
 * Screens started from a click are taken from the activity's queue and opened with those same
 * intents.
 */
package com.valrelia.datazone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.valrelia.datazone.activity.CategoryItemActivity;
import com.valrelia.datazone.activity.JobDetailsActivity;
import com.valrelia.datazone.activity.MainActivity;
import com.valrelia.datazone.activity.ProviderSearchActivity;
import com.valrelia.datazone.fragment.CategoryFragmentActivity;
import com.valrelia.datazone.fragment.LatestFragmentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** Latest jobs and featured slider, categories, sharing a job, searching. */
public class BrowseJobsTest extends BackendTest {

    /**
     * Index i follows the order of the backend's seeded categories; the tests below expect index 0
     * to be titled Software Development.
     */
    private String category(int i) throws Exception {
        return backend.categories.get(i).getString("category_uniqueID");
    }

    /** A provider posts a featured job in the first category and a plain one in the fourth; a seeker signs in. */
    private void postJobsAsProviderThenSignInSeeker() throws Exception {
        // The later signIn replaces this session, so the id is kept here to post the jobs as this
        // provider.
        String provider = signIn("Pat Provider", "pat@example.com", "2");
        // job_featured 1 puts this job in the slider and 0 keeps the other one out of it.
        api("add/job/post", "user_uniqueID", provider, "category_uniqueID", category(0), "job_title", "Android Developer",
                "job_company_name", "Acme", "job_skill", "Java,Kotlin", "job_featured", "1");
        api("add/job/post", "user_uniqueID", provider, "category_uniqueID", category(3), "job_title", "Sales Lead",
                "job_company_name", "Shopco", "job_skill", "Retail", "job_featured", "0");
        signIn("Sam Seeker", "sam@example.com", "1");
    }

    /**
     * Returns the view of the first attached fragment of that type; a tab whose fragment has not
     * been created fails here.
     */
    private static View tab(MainActivity home, Class<? extends Fragment> type) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return f.getView();
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /**
     * RecyclerView makes view holders only during layout, so it is laid out at 1080 by 1920 first;
     * a position that does not fit on that screen still returns null.
     */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String title(View row) {
        return ((TextView) row.findViewById(R.id.txt_job_title)).getText().toString();
    }

    /**
     * setQuery with submit set to true reaches the listener's onQueryTextSubmit, just as pressing
     * the search key would.
     */
    private static void search(Activity screen, String query) {
        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.search).getActionView()).setQuery(query, true);
    }

    private RecyclerView latestRows(MainActivity home) throws Exception {
        RecyclerView rows = tab(home, LatestFragmentActivity.class).findViewById(R.id.recycleView);
        // The adapter is set only after the reply is parsed, so a non-null adapter means the rows
        // are there.
        idleUntil(() -> rows.getAdapter() != null);
        return rows;
    }

    @Test
    public void latestTabListsAllJobsAndSliderOnlyFeaturedOnes() throws Exception {
        postJobsAsProviderThenSignInSeeker();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager slider = tab(home, LatestFragmentActivity.class).findViewById(R.id.viewpage);
        RecyclerView rows = latestRows(home);
        idleUntil(() -> slider.getAdapter() != null);
        assertEquals(2, rows.getAdapter().getItemCount());
        // The job posted last comes first: Sales Lead was posted second and sits at position 0.
        assertEquals("Sales Lead", title(row(rows, 0)));
        assertEquals("Android Developer", title(row(rows, 1)));
        // Only the featured Android Developer job reaches the slider.
        assertEquals(1, slider.getAdapter().getCount());
        // ViewPager adds its page views while it measures, so child 0 exists only after this call.
        slider.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        assertEquals("Android Developer", title(slider.getChildAt(0)));

        // The click target is the row's inner layout, and the details intent carries the job's id
        // as jobUID.
        row(rows, 0).findViewById(R.id.relayoutLayout).performClick();
        Intent details = shadowOf(home).getNextStartedActivity();
        assertEquals(JobDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(backend.job("Sales Lead").getString("job_uniqueID"), details.getStringExtra("jobUID"));
    }

    @Test
    public void aJobWithMoreThanTwentySkillsShowsThemAllInTheListAndSlider() throws Exception {
        String provider = signIn("Pat Provider", "pat@example.com", "2");
        // Twenty-one copies of Java joined by commas make 21 skills, and each one must become its
        // own child view, both in the list and in the slider.
        api("add/job/post", "user_uniqueID", provider, "category_uniqueID", category(0), "job_title", "Android Developer",
                "job_skill", String.join(",", Collections.nCopies(21, "Java")), "job_featured", "1");
        signIn("Sam Seeker", "sam@example.com", "1");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager slider = tab(home, LatestFragmentActivity.class).findViewById(R.id.viewpage);
        RecyclerView rows = latestRows(home);
        idleUntil(() -> slider.getAdapter() != null);
        assertEquals(21, ((ViewGroup) row(rows, 0).findViewById(R.id.layoutjob_skill)).getChildCount());
        slider.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        assertEquals(21, ((ViewGroup) slider.getChildAt(0).findViewById(R.id.layoutjob_skill)).getChildCount());
    }

    @Test
    public void sliderKeepsOnlyThePagesBesideTheCurrentOne() throws Exception {
        // Five featured jobs give the slider five pages.
        String provider = signIn("Pat Provider", "pat@example.com", "2");
        for (int i = 0; i < 5; i++) {
            api("add/job/post", "user_uniqueID", provider, "category_uniqueID", category(0), "job_title", "Featured " + i,
                    "job_skill", "Java", "job_featured", "1");
        }
        signIn("Sam Seeker", "sam@example.com", "1");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager slider = tab(home, LatestFragmentActivity.class).findViewById(R.id.viewpage);
        idleUntil(() -> slider.getAdapter() != null);
        int width = View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY);
        int height = View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY);
        slider.measure(width, height);
        // Moving page by page to the last one with the pager's default offscreen limit of 1 leaves
        // only pages 3 and 4, which gives the 2 children checked below.
        for (int page = 1; page < 5; page++) {
            slider.setCurrentItem(page, false);
            slider.measure(width, height);
        }
        assertEquals(2, slider.getChildCount());
    }

    @Test
    public void closingTheHomeStopsTheSliderTimer() throws Exception {
        signIn("Sam Seeker", "sam@example.com", "1");
        // Timer threads are named Timer- followed by a number, so the threads present before and
        // after opening the home show which one the home started.
        Set<Thread> before = timers();
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        Set<Thread> started = timers();
        started.removeAll(before);
        assertEquals(1, started.size());
        // After destroy, the timer thread must end; the test waits until it is no longer alive.
        home.pause().stop().destroy();
        idleUntil(() -> !started.iterator().next().isAlive());
    }

    private static Set<Thread> timers() {
        Set<Thread> timers = new HashSet<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) if (thread.getName().startsWith("Timer-")) timers.add(thread);
        return timers;
    }

    @Test
    public void categoriesTabOpensACategoryThatListsOnlyItsJobs() throws Exception {
        postJobsAsProviderThenSignInSeeker();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) home.findViewById(R.id.pager)).setCurrentItem(1);
        RecyclerView grid = tab(home, CategoryFragmentActivity.class).findViewById(R.id.recycleView);
        idleUntil(() -> grid.getAdapter() != null);
        // The grid shows every seeded category, whether or not it has jobs.
        assertEquals(backend.categories.size(), grid.getAdapter().getItemCount());

        // The whole cell is clickable, and it passes the category's id and title to
        // CategoryItemActivity.
        row(grid, 0).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(CategoryItemActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(category(0), open.getStringExtra("categoryUID"));
        assertEquals("Software Development", open.getStringExtra("title"));

        CategoryItemActivity list = Robolectric.buildActivity(CategoryItemActivity.class, open).setup().get();
        assertEquals("Software Development", ((TextView) list.findViewById(R.id.txt_title)).getText().toString());
        RecyclerView rows = list.findViewById(R.id.recycleView);
        idleUntil(() -> rows.getAdapter() != null);
        // Only the job posted in the first category is listed; the fourth category's job is left
        // out.
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("Android Developer", title(row(rows, 0)));
    }

    @Test
    public void shareIconSharesTheRateLinkThroughAChooser() throws Exception {
        postJobsAsProviderThenSignInSeeker();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Row 0 is the Sales Lead job, the one posted last.
        row(latestRows(home), 0).findViewById(R.id.iv_share).performClick();
        idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text ends with the rateLink from the backend's seed data.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(backend.seed.getString("rateLink")));
    }

    @Test
    public void searchFromHomeListsMatchingJobsAndResultsSearchAgain() throws Exception {
        postJobsAsProviderThenSignInSeeker();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The lower-case query still finds the job whose skills list Kotlin, and the results below
        // hold only that job.
        search(home, "kotlin");
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(ProviderSearchActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("kotlin", open.getStringExtra("search"));

        ProviderSearchActivity results = Robolectric.buildActivity(ProviderSearchActivity.class, open).setup().get();
        RecyclerView rows = results.findViewById(R.id.recycleView);
        idleUntil(() -> rows.getAdapter() != null);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("Android Developer", title(row(rows, 0)));

        // Searching from the results screen starts a new results screen rather than refreshing
        // this one.
        search(results, "retail");
        Intent again = shadowOf(results).getNextStartedActivity();
        assertEquals(ProviderSearchActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("retail", again.getStringExtra("search"));
    }

    @Test
    public void emptyListsTellTheUser() throws Exception {
        // No jobs are posted, so the latest list, a category and a search each get an empty reply
        // and show their own toast.
        signIn("Sam Seeker", "sam@example.com", "1");
        Robolectric.buildActivity(MainActivity.class).setup();
        idleUntil(() -> "No jobs found".equals(ShadowToast.getTextOfLatestToast()));
        // The category screen is opened directly with the two extras that the categories tab would
        // pass.
        Intent category = new Intent(RuntimeEnvironment.getApplication(), CategoryItemActivity.class)
                .putExtra("categoryUID", category(0)).putExtra("title", "Software Development");
        Robolectric.buildActivity(CategoryItemActivity.class, category).setup();
        idleUntil(() -> "No records found".equals(ShadowToast.getTextOfLatestToast()));
        Intent search = new Intent(RuntimeEnvironment.getApplication(), ProviderSearchActivity.class).putExtra("search", "nurse");
        Robolectric.buildActivity(ProviderSearchActivity.class, search).setup();
        idleUntil(() -> "No search data found".equals(ShadowToast.getTextOfLatestToast()));
    }
}
