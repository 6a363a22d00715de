/*
 * Tests the provider side: the home list of the provider's own jobs, the add and edit forms,
 * deleting behind a confirm dialog, and the list of applicants for a job. post() creates jobs
 * directly through the backend API. Each call to home() builds a fresh provider home and lays its
 * list out at 1080×1920, so that rows have view holders to read and click. Forms are filled by
 * turning each field key into the EditText id "edt_" + key. Results are checked in the backend's
 * stored job objects and in toasts.
 */
package com.valrelia.datazone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.valrelia.datazone.activity.AddJobActivity;
import com.valrelia.datazone.activity.ApplyUserTotalJob;
import com.valrelia.datazone.activity.JobProviderActivity;
import com.valrelia.datazone.activity.UserEditJobActivity;

import jobboard.backend.BackendServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

/** The provider's own jobs list, posting, editing, deleting a job, and who applied to it. */
public class ProviderJobsTest extends BackendTest {
    /**
     * Twelve key/value pairs, 24 entries, shared by post() and the form tests. Each even index is
     * a backend field name that also names the form's EditText after the "edt_" prefix, and the
     * odd index after it holds the value. The title and date are not included, so tests set those
     * separately.
     */
    private static final String[] FIELDS = {"job_description", "Build apps", "job_company_name", "Acme",
            "job_designation", "Developer", "job_skill", "Java,SQL", "job_salary", "50000", "job_website", "https://acme.example",
            "job_phone", "0123456789", "job_email", "jobs@acme.example", "job_location", "Pune", "job_address", "1 Main St",
            "job_qualification", "BSc", "job_experience", "2 years"};
    /**
     * Home activity built by the latest home() call; tests read its views and shadow only after
     * calling home().
     */
    private JobProviderActivity home;

    /**
     * Builds the request as 8 entries (user, category, title, date) followed by the 24 in FIELDS,
     * 32 in all. Every posted job goes to category(1), which the edit tests later expect to stay
     * unchanged.
     */
    private String post(String user, String title) throws Exception {
        String[] fields = new String[FIELDS.length + 8];
        System.arraycopy(new String[]{"user_uniqueID", user, "category_uniqueID", category(1), "job_title", title,
                "job_date", "01/07/2025"}, 0, fields, 0, 8);
        System.arraycopy(FIELDS, 0, fields, 8, FIELDS.length);
        api("add/job/post", fields);
        // Looks the job up by its title, so titles must differ within a test.
        return backend.job(title).getString("job_uniqueID");
    }

    /**
     * Id of the i-th seed category; an index past the seed list makes the get fail.
     */
    private String category(int i) throws Exception {
        return backend.categories.get(i).getString("category_uniqueID");
    }

    /**
     * Each call replaces the home field with a new activity, so a call made after posting shows
     * the new job. The measure and layout pass creates view holders for the rows that fit. Without
     * it, findViewHolderForAdapterPosition returns null.
     */
    private RecyclerView home() throws Exception {
        home = Robolectric.buildActivity(JobProviderActivity.class).setup().get();
        RecyclerView rv = home.findViewById(R.id.recycleView);
        idleUntil(() -> rv.getAdapter() != null);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    /**
     * Only positions bound in the latest layout pass have a holder. Any other position gives null
     * here, and the itemView access throws.
     */
    private static View row(RecyclerView rv, int position, int id) {
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /**
     * Takes key/value pairs, so the argument count must be even. A key with no matching "edt_" id
     * resolves to 0, and the cast view is then null. For example, "job_salary" reaches
     * R.id.edt_job_salary.
     */
    private static void fill(Activity screen, String... fields) {
        for (int i = 0; i < fields.length; i += 2) {
            int id = screen.getResources().getIdentifier("edt_" + fields[i], "id", screen.getPackageName());
            ((EditText) screen.findViewById(id)).setText(fields[i + 1]);
        }
    }

    @Test
    public void homeListsOnlyTheProvidersOwnJobs() throws Exception {
        // Another provider's job exists before the home is first shown. The empty-state view being
        // visible therefore proves the list filters by owner.
        post(signIn("Olga Other", "olga@example.com", "2"), "Olga's job");
        String me = signIn("Pat Provider", "pat@example.com", "2");
        home();
        assertEquals(View.VISIBLE, home.findViewById(R.id.lyt_not_found).getVisibility());
        post(me, "Pat's job");
        // A new home() is built after posting; the earlier activity would still show the empty
        // list.
        RecyclerView rv = home();
        assertEquals(View.GONE, home.findViewById(R.id.lyt_not_found).getVisibility());
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("Pat's job", ((TextView) row(rv, 0, R.id.txt_job_title)).getText().toString());
    }

    @Test
    public void postAJobFromTheHomeMenu() throws Exception {
        String me = signIn("Pat Provider", "pat@example.com", "2");
        home();
        shadowOf(home).clickMenuItem(R.id.add_job);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(AddJobActivity.class.getName(), next.getComponent().getClassName());
        AddJobActivity add = Robolectric.buildActivity(AddJobActivity.class, next).setup().get();
        Spinner spinner = add.findViewById(R.id.spCategory_title);
        // Waits for the category spinner to load; its count must match the seed categories.
        // Position 1 is chosen so the stored category equals category(1).
        idleUntil(() -> spinner.getAdapter() != null);
        assertEquals(backend.categories.size(), spinner.getCount());
        spinner.setSelection(1);
        add.findViewById(R.id.edt_job_date).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at zero, so updateDate(2025, 6, 15) must be stored as
        // "15/07/2025", as asserted below.
        picker.updateDate(2025, 6, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        fill(add, FIELDS);
        // The title is filled separately because FIELDS has no title pair.
        fill(add, "job_title", "Android Developer");
        add.findViewById(R.id.btn_Apply).performClick();
        // Saving ends by finishing the form, so the wait ends only after the submit has been
        // handled.
        idleUntil(add::isFinishing);
        JSONObject job = backend.job("Android Developer");
        assertEquals(me, job.getString("user_uniqueID"));
        assertEquals(category(1), job.getString("category_uniqueID"));
        assertEquals("15/07/2025", job.getString("job_date"));
        // Every FIELDS value must be stored unchanged under its own key.
        for (int i = 0; i < FIELDS.length; i += 2) assertEquals(FIELDS[i + 1], job.getString(FIELDS[i]));
        assertEquals(JobProviderActivity.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void addJobSendsNothingWhileAFieldIsInvalidOrOffline() throws Exception {
        signIn("Pat Provider", "pat@example.com", "2");
        AddJobActivity add = Robolectric.buildActivity(AddJobActivity.class).setup().get();
        Spinner spinner = add.findViewById(R.id.spCategory_title);
        idleUntil(() -> spinner.getAdapter() != null);
        fill(add, FIELDS);
        fill(add, "job_title", "Android Developer", "job_date", "15/07/2025");
        // Each row holds a field key, a bad value, the expected error text and a valid value to
        // put back. Putting the value back before the next row makes each click fail on exactly
        // one field. For example, phone "12345" must show "Enter valid Phone Number", and the
        // phone then goes back to "0123456789".
        String[][] failures = {{"job_phone", "12345", "Enter valid Phone Number", "0123456789"},
                {"job_email", "not-an-email", "Please Check and Enter a valid Email Address", "jobs@acme.example"},
                {"job_title", "", "This field is required.", "Android Developer"}};
        for (String[] failure : failures) {
            fill(add, failure[0], failure[1]);
            EditText field = add.findViewById(add.getResources().getIdentifier("edt_" + failure[0], "id", add.getPackageName()));
            add.findViewById(R.id.btn_Apply).performClick();
            idleUntil(() -> field.getError() != null);
            assertEquals(failure[2], field.getError().toString());
            fill(add, failure[0], failure[3]);
        }
        // With every field valid again, only the missing network stops the submit. The connection
        // toast must show and no job may be stored.
        shadowOf((ConnectivityManager) add.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        add.findViewById(R.id.btn_Apply).performClick();
        idleUntil(() -> add.getString(R.string.conne_msg1).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(backend.jobs.isEmpty());
    }

    @Test
    public void withoutTheCategoryListAddPostsNothingAndEditKeepsTheJobsCategory() throws Exception {
        String id = post(signIn("Pat Provider", "pat@example.com", "2"), "Android Developer");
        RecyclerView rv = home();
        row(rv, 0, R.id.iv_edit).performClick();
        // Takes the edit intent while still online, from the row's edit icon.
        Intent editIntent = shadowOf(home).getNextStartedActivity();
        // opened offline, neither screen loads the categories; the network is back for the tap
        ConnectivityManager network = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the current network info so it can be put back after both screens have started
        // offline.
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        AddJobActivity add = Robolectric.buildActivity(AddJobActivity.class).setup().get();
        UserEditJobActivity edit = Robolectric.buildActivity(UserEditJobActivity.class, editIntent).setup().get();
        // Network is back before any tap, so whatever fails below comes from the categories that
        // were never loaded.
        shadowOf(network).setActiveNetworkInfo(online);

        fill(add, FIELDS);
        fill(add, "job_title", "iOS Developer", "job_date", "15/07/2025");
        add.findViewById(R.id.btn_Apply).performClick();
        // The toast is checked straight after the click. One second of looper time then gives any
        // request the chance to reach the backend, and the null lookup shows none did.
        assertEquals("Record Not Saved", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(backend.job("iOS Developer"));

        // Edit must still save without a loaded category list, keeping the job's own category(1).
        fill(edit, "job_salary", "65000");
        edit.findViewById(R.id.btn_Apply).performClick();
        idleUntil(edit::isFinishing);
        assertEquals("65000", backend.job(id).getString("job_salary"));
        assertEquals(category(1), backend.job(id).getString("category_uniqueID"));
    }

    @Test
    public void editAJobFromItsRow() throws Exception {
        String id = post(signIn("Pat Provider", "pat@example.com", "2"), "Android Developer");
        RecyclerView rv = home();
        row(rv, 0, R.id.iv_edit).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(UserEditJobActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(id, next.getStringExtra("jobUID"));
        UserEditJobActivity edit = Robolectric.buildActivity(UserEditJobActivity.class, next).setup().get();
        Spinner spinner = edit.findViewById(R.id.spCategory_title);
        idleUntil(() -> spinner.getAdapter() != null);
        // Once the spinner has loaded, the form must already hold the stored title.
        assertEquals("Android Developer", ((EditText) edit.findViewById(R.id.edt_job_title)).getText().toString());
        fill(edit, "job_salary", "65000");
        edit.findViewById(R.id.btn_Apply).performClick();
        idleUntil(edit::isFinishing);
        JSONObject job = backend.job(id);
        assertEquals("65000", job.getString("job_salary"));
        assertEquals("Acme", job.getString("job_company_name"));
        assertEquals(category(1), job.getString("category_uniqueID"));
        assertEquals("Job updated successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteAJobAfterConfirming() throws Exception {
        String me = signIn("Pat Provider", "pat@example.com", "2");
        post(me, "Keep");
        post(me, "Drop");
        RecyclerView rv = home();
        // As the assertions show, row 0 holds "Drop", the job posted later.
        row(rv, 0, R.id.iv_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> "Job deleted successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(backend.job("Drop"));
        assertNotNull(backend.job("Keep"));
        // The count is read from the same adapter without rebuilding home, so the row must leave
        // the live list.
        assertEquals(1, rv.getAdapter().getItemCount());
    }

    @Test
    public void deleteAfterRowsRebindRemovesTheTappedJob() throws Exception {
        String me = signIn("Pat Provider", "pat@example.com", "2");
        // Twelve jobs make the list scroll, so the second delete acts on a row reached by
        // scrolling.
        for (int i = 0; i < 12; i++) post(me, "Job " + i);
        RecyclerView rv = home();
        // the first row, then the last of the eleven rows left, scrolled to
        int[] positions = {0, 10};
        for (int i = 0; i < positions.length; i++) {
            rv.scrollToPosition(positions[i]);
            // Lays out again after scrolling so the target position has a view holder.
            rv.layout(0, 0, 1080, 1920);
            // Reads the title from the tapped row itself, so the check below targets exactly the
            // job that row showed.
            String title = ((TextView) row(rv, positions[i], R.id.txt_job_title)).getText().toString();
            row(rv, positions[i], R.id.iv_delete).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Jobs expected after this delete: 11 after the first, 10 after the second.
            int left = 11 - i;
            idleUntil(() -> backend.jobs.size() == left);
            assertNull(backend.job(title));
        }
    }

    @Test
    public void aJobWithMoreThanTwentySkillsShowsThemAll() throws Exception {
        String id = post(signIn("Pat Provider", "pat@example.com", "2"), "Android Developer");
        // Stores 21 skills, one more than twenty; the row must then show 21 children in its skill
        // layout.
        backend.job(id).put("job_skill", String.join(",", Collections.nCopies(21, "Java")));
        RecyclerView rv = home();
        assertEquals(21, ((ViewGroup) row(rv, 0, R.id.layoutjob_skill)).getChildCount());
    }

    @Test
    public void deleteSendsNothingWhenCancelledOrOffline() throws Exception {
        post(signIn("Pat Provider", "pat@example.com", "2"), "Keep");
        RecyclerView rv = home();
        row(rv, 0, R.id.iv_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Clears the recorded dialogs so the null check below sees only a dialog opened after this
        // point.
        ShadowDialog.reset();
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        row(rv, 0, R.id.iv_delete).performClick();
        // Offline, the tap shows the connection toast at once and opens no dialog.
        assertEquals(home.getString(R.string.conne_msg1), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(1, rv.getAdapter().getItemCount());
        assertNotNull(backend.job("Keep"));
    }

    @Test
    public void seeWhoAppliedAndOpenAResume() throws Exception {
        String job = post(signIn("Pat Provider", "pat@example.com", "2"), "Android Developer");
        // Two seekers register and each apply to the job.
        for (String name : new String[]{"Ann", "Ben"}) {
            api("registration/user", "name", name, "email", name + "@example.com", "password", "secret1", "phone", "0123456789", "role", "1");
            api("add/apply/job", "userUID", backend.user(name + "@example.com").getString("user_uniqueID"), "jobUID", job, "status", "apply");
        }
        // Only the first applicant gets a resume link; the second applicant's resume icon must
        // stay hidden.
        String resume = BackendServer.BASE + "/uploads/ann.pdf";
        backend.user("Ann@example.com").put("resume", resume);
        RecyclerView rv = home();
        TextView total = (TextView) row(rv, 0, R.id.txt_totalapply);
        // The row's label counts both applicants.
        assertEquals("Applied Users (2)", total.getText().toString());
        total.performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(job, next.getStringExtra("jobUID"));
        ApplyUserTotalJob applied = Robolectric.buildActivity(ApplyUserTotalJob.class, next).setup().get();
        RecyclerView list = applied.findViewById(R.id.recycleView);
        idleUntil(() -> list.getAdapter() != null);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // As asserted, rows follow the order of applying: the first applicant, then the second.
        assertEquals("Name : Ann", ((TextView) row(list, 0, R.id.txt_name)).getText().toString());
        assertEquals("Email : Ben@example.com", ((TextView) row(list, 1, R.id.txt_email)).getText().toString());
        assertEquals(View.GONE, row(list, 1, R.id.iv_resume).getVisibility());
        row(list, 0, R.id.iv_resume).performClick();
        // The resume tap must start an ACTION_VIEW intent with the link as its data, and the
        // applicants screen stays open.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(resume, open.getDataString());
        assertFalse(applied.isFinishing());
    }

    @Test
    public void aResumeNoAppCanOpenLeavesTheApplicantsScreenOpen() throws Exception {
        String job = post(signIn("Pat Provider", "pat@example.com", "2"), "Android Developer");
        api("registration/user", "name", "Ann", "email", "ann@example.com", "password", "secret1", "phone", "0123456789", "role", "1");
        api("add/apply/job", "userUID", backend.user("ann@example.com").getString("user_uniqueID"), "jobUID", job, "status", "apply");
        // A bare file name, not a full link.
        backend.user("ann@example.com").put("resume", "ann.pdf");
        // With checkActivities(true), Robolectric throws ActivityNotFoundException when no
        // activity resolves an intent, as on a device with no app for it. The screen must still be
        // open after the tap.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ApplyUserTotalJob applied = Robolectric.buildActivity(ApplyUserTotalJob.class,
                new Intent(RuntimeEnvironment.getApplication(), ApplyUserTotalJob.class).putExtra("jobUID", job)).setup().get();
        RecyclerView list = applied.findViewById(R.id.recycleView);
        idleUntil(() -> list.getAdapter() != null);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        row(list, 0, R.id.iv_resume).performClick();
        assertFalse(applied.isFinishing());
    }
}
