/*
 * Covers the seeker's profile screen, its resume download, and the edit form that uploads name,
 * phone, address, a photo and a PDF resume. Before each test a seeker is signed in and given a
 * designation, website and address through the API. profile() then opens ProfileActivity from the
 * home menu and waits for the stored name, and edit() follows the edit icon's intent. Photo and
 * resume picks are simulated by replying to the activity the screen started with a file. Results
 * are checked in backend.user and backend.files after the success toast.
 */
package com.valrelia.datazone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valrelia.datazone.activity.MainActivity;
import com.valrelia.datazone.activity.ProfileActivity;
import com.valrelia.datazone.activity.UserEditProfileActivity;

import jobboard.backend.BackendServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

/** The seeker's profile, opening the resume, and editing the profile with a photo and a PDF resume. */
public class SeekerProfileTest extends BackendTest {
    /**
     * Prefix of every uploaded file's URL; removing it leaves the key used by backend.files.
     */
    private static final String UPLOADS = BackendServer.BASE + "/uploads/";

    @Before
    public void signInSeeker() throws Exception {
        String seeker = signIn("Sam Seeker", "sam@example.com", "1");
        // Role "1" marks the seeker; these stored values are what the profile and edit tests
        // expect to see.
        api("edit/user/profile", "userRole", "1", "userUID", seeker, "name", "Sam Seeker", "designation", "Tester",
                "website_url", "sam.example", "address", "1 Main St");
    }

    /** Opens the profile from the home menu and waits until it shows the stored name. */
    private ProfileActivity profile() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(home).clickMenuItem(R.id.profile);
        // Building from the intent the menu click started keeps whatever extras the home screen
        // passed.
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // The stored name appears only once the backend profile has been loaded and bound.
        idleUntil(() -> "Sam Seeker".equals(text(profile, R.id.txt_username)));
        return profile;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Taps the edit icon and starts the edit screen from the intent it sends. */
    private UserEditProfileActivity edit(ProfileActivity profile) {
        profile.findViewById(R.id.iv_edit).performClick();
        Intent next = shadowOf(profile).getNextStartedActivity();
        assertEquals(UserEditProfileActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(UserEditProfileActivity.class, next).setup().get();
    }

    private static File write(String name, byte[] content) throws Exception {
        // createTempFile takes name as the suffix, so ".pdf" or ".png" ends the file name.
        File file = File.createTempFile("upload", name);
        // The temp file is deleted when the JVM exits.
        file.deleteOnExit();
        Files.write(file.toPath(), content);
        return file;
    }

    private static void pickResume(UserEditProfileActivity edit, File pdf) {
        edit.findViewById(R.id.txt_ChooseResume).performClick();
        ShadowActivity shadow = shadowOf(edit);
        // The resume picker's reply carries the path in the "result_file_path" extra rather than
        // as data, so the simulated reply does the same.
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("result_file_path", pdf.getPath()));
    }

    @Test
    public void profileShowsTheUserAndOpensTheResume() throws Exception {
        // Stores a PDF in the backend and points the user's resume at it, so the profile offers
        // the download icon.
        backend.files.put("cv.pdf", "%PDF-1.4".getBytes());
        backend.user("sam@example.com").put("resume", UPLOADS + "cv.pdf");
        ProfileActivity profile = profile();
        assertEquals("0123456789", text(profile, R.id.txt_phone));
        assertEquals("sam@example.com", text(profile, R.id.txt_email));
        assertEquals("Tester", text(profile, R.id.txt_designation));
        assertEquals("sam.example", text(profile, R.id.txt_website));
        assertEquals("1 Main St", text(profile, R.id.txt_address));
        profile.findViewById(R.id.iv_download).performClick();
        Intent view = shadowOf(profile).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The download icon opens the resume URL in a viewer app.
        assertEquals(Uri.parse(UPLOADS + "cv.pdf"), view.getData());
        // a device with no app that views it
        shadowOf(profile.getApplication()).checkActivities(true);
        profile.findViewById(R.id.iv_download).performClick();
        // With no app able to view it, tapping starts nothing and the test goes on without an
        // error.
        assertNull(shadowOf(profile).getNextStartedActivity());
    }

    @Test
    public void withoutAResumeNeitherScreenOffersIt() throws Exception {
        ProfileActivity profile = profile();
        // Without a resume the download icon is hidden and iv_des is shown in its place.
        assertEquals(View.GONE, profile.findViewById(R.id.iv_download).getVisibility());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.iv_des).getVisibility());
        UserEditProfileActivity edit = edit(profile);
        // The edit screen likewise hides iv_resumeupload and shows txt_resume.
        assertEquals(View.GONE, edit.findViewById(R.id.iv_resumeupload).getVisibility());
        assertEquals(View.VISIBLE, edit.findViewById(R.id.txt_resume).getVisibility());
    }

    @Test
    public void editUploadsTheFormPhotoAndResume() throws Exception {
        UserEditProfileActivity edit = edit(profile());
        assertEquals("Tester", text(edit, R.id.edt_designation));
        type(edit, R.id.edt_username, "Sam Newname");
        type(edit, R.id.edt_phone, "0987654321");
        type(edit, R.id.edt_address, "2 High St");

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 40x40 PNG serves as the picked photo.
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        File photo = write(".png", png.toByteArray());
        edit.findViewById(R.id.txt_ChooseFeatured).performClick();
        ShadowActivity shadow = shadowOf(edit);
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        byte[] pdf = "%PDF-1.4\n%%EOF\n".getBytes();
        File resume = write(".pdf", pdf);
        pickResume(edit, resume);
        // After a pick, the resume label shows the chosen file's name.
        assertEquals(resume.getName(), text(edit, R.id.txt_resume));

        edit.findViewById(R.id.btn_Apply).performClick();
        idleUntil(() -> "Profile updated successfully".equals(ShadowToast.getTextOfLatestToast()));
        // A successful save sends the seeker back to MainActivity.
        assertEquals(MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        JSONObject user = backend.user("sam@example.com");
        assertEquals("Sam Newname", user.getString("name"));
        assertEquals("0987654321", user.getString("phone"));
        assertEquals("2 High St", user.getString("address"));
        // The designation was not edited, so it keeps its stored value.
        assertEquals("Tester", user.getString("designation"));
        // The stored resume is byte for byte the picked file.
        assertArrayEquals(pdf, backend.files.get(user.getString("resume").replace(UPLOADS, "")));
        byte[] jpeg = backend.files.get(user.getString("profile_image").replace(UPLOADS, ""));
        // 0xFF 0xD8 is the JPEG start-of-image marker, so the PNG was re-encoded as JPEG before
        // upload.
        assertTrue(jpeg[0] == (byte) 0xFF && jpeg[1] == (byte) 0xD8);
    }

    @Test
    public void aResumeOver1MbIsRefusedAndTheRestIsSent() throws Exception {
        UserEditProfileActivity edit = edit(profile());
        // 1048577 bytes is one byte over 1 MB (1048576), the smallest size that should be refused.
        pickResume(edit, write(".pdf", new byte[1048577]));
        assertEquals("You can upload maximum 1MB file.", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.edt_username, "Sam Newname");
        edit.findViewById(R.id.btn_Apply).performClick();
        idleUntil(() -> "Profile updated successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Sam Newname", backend.user("sam@example.com").getString("name"));
        // The refused resume was never uploaded, so the resume field is still JSON null, which
        // getString reports as "null".
        assertEquals("null", backend.user("sam@example.com").getString("resume"));
    }

    @Test
    public void anUploadThatCannotReachTheServerClosesTheWaitAndSaysSo() throws Exception {
        UserEditProfileActivity edit = edit(profile());
        // With the backend stopped, every request fails to connect.
        backend.stop();
        String failed = edit.getString(R.string.conne_msg1);
        // Submits once without and once with a picked resume, so both upload paths meet the
        // failure.
        for (boolean withResume : new boolean[]{false, true}) {
            // Clearing toasts makes the wait below match this round's toast, not the previous one.
            ShadowToast.reset();
            if (withResume) pickResume(edit, write(".pdf", "%PDF-1.4\n%%EOF\n".getBytes()));
            edit.findViewById(R.id.btn_Apply).performClick();
            idleUntil(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
            // After the failure the progress dialog must no longer be showing.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void editSendsNothingWhenARuleFailsOrOffline() throws Exception {
        UserEditProfileActivity edit = edit(profile());
        // Snapshot of the stored record, compared after all the failed attempts.
        String before = backend.user("sam@example.com").toString();
        // Five digits fails the phone rule.
        type(edit, R.id.edt_phone, "12345");
        edit.findViewById(R.id.btn_Apply).performClick();
        EditText phone = edit.findViewById(R.id.edt_phone);
        idleUntil(() -> phone.getError() != null);
        assertEquals("Enter valid Phone Number", phone.getError().toString());
        type(edit, R.id.edt_phone, "0987654321");
        // An empty name fails the required-field rule.
        type(edit, R.id.edt_username, "");
        edit.findViewById(R.id.btn_Apply).performClick();
        EditText name = edit.findViewById(R.id.edt_username);
        idleUntil(() -> name.getError() != null);
        type(edit, R.id.edt_username, "Sam Newname");
        // A null active network makes the app see no connection, so Apply must stop before
        // sending.
        shadowOf((ConnectivityManager) edit.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        edit.findViewById(R.id.btn_Apply).performClick();
        idleUntil(() -> edit.getString(R.string.conne_msg1).equals(ShadowToast.getTextOfLatestToast()));
        // The record is unchanged, so none of the three failed attempts reached the backend.
        assertEquals(before, backend.user("sam@example.com").toString());
    }
}
