/*
 * Drives the job provider's profile screens under Robolectric against the backend that BackendTest
 * provides. signIn and api seed a user record. Each test then builds an activity, waits with
 * idleUntil for the asynchronous load, and checks either the screen or what the backend stored.
 * editScreen is the shared route into the edit form: it opens the profile, waits for the username
 * to appear, taps the edit icon and starts the edit activity from the exact intent that tap sent.
 */
package com.valrelia.datazone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.valrelia.datazone.activity.JobProviderActivity;
import com.valrelia.datazone.activity.ProviderProfileActivity;
import com.valrelia.datazone.activity.ProviderUserEditProfileActivity;

import jobboard.backend.BackendServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/** The provider's profile from the home menu, and the provider editing the profile and photo. */
public class ProviderProfileTest extends BackendTest {

    /**
     * Reads a view's current text as a String; EditText extends TextView, so the same helper also
     * reads form fields.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private ProviderUserEditProfileActivity editScreen() throws Exception {
        ProviderProfileActivity profile = Robolectric.buildActivity(ProviderProfileActivity.class).setup().get();
        // A non-empty username means the backend response has been bound to the screen before the
        // edit icon is tapped.
        idleUntil(() -> !text(profile, R.id.txt_username).isEmpty());
        profile.findViewById(R.id.iv_edit).performClick();
        Intent next = shadowOf(profile).getNextStartedActivity();
        assertEquals(ProviderUserEditProfileActivity.class.getName(), next.getComponent().getClassName());
        // Building the edit activity from the captured intent, rather than a fresh one, keeps
        // whatever extras the profile screen put on it.
        return Robolectric.buildActivity(ProviderUserEditProfileActivity.class, next).setup().get();
    }

    @Test
    public void profileFromTheHomeMenuShowsTheBackendsRecord() throws Exception {
        // Role "2" is the provider role in these tests, while the seeker tests use "1"; signIn
        // returns the user's unique ID.
        String me = signIn("Pat Provider", "pat@example.com", "2");
        // Address and website are stored through the API so the profile has values for those
        // fields to display.
        api("edit/user/profile", "userRole", "2", "userUID", me, "address", "1 Main St", "website_url", "https://pat.example");
        JobProviderActivity home = Robolectric.buildActivity(JobProviderActivity.class).setup().get();
        shadowOf(home).clickMenuItem(R.id.profile);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ProviderProfileActivity.class.getName(), next.getComponent().getClassName());
        ProviderProfileActivity profile = Robolectric.buildActivity(ProviderProfileActivity.class, next).setup().get();
        idleUntil(() -> !text(profile, R.id.txt_username).isEmpty());
        assertEquals("Pat Provider", text(profile, R.id.txt_username));
        // No phone is set in this test, so this is the number signIn registered the user with.
        assertEquals("0123456789", text(profile, R.id.txt_phone));
        assertEquals("pat@example.com", text(profile, R.id.txt_email));
        assertEquals("https://pat.example", text(profile, R.id.txt_website));
        assertEquals("1 Main St", text(profile, R.id.txt_address));
    }

    @Test
    public void providerEditsProfileAndPhoto() throws Exception {
        signIn("Pat Provider", "pat@example.com", "2");
        ProviderUserEditProfileActivity edit = editScreen();
        // Confirms the form is prefilled from the stored profile before the fields are
        // overwritten.
        assertEquals("Pat Provider", text(edit, R.id.edt_username));
        ((EditText) edit.findViewById(R.id.edt_username)).setText("Pat Prime");
        ((EditText) edit.findViewById(R.id.edt_phone)).setText("0987654321");
        ((EditText) edit.findViewById(R.id.edt_website)).setText("https://pat.example");
        ((EditText) edit.findViewById(R.id.edt_address)).setText("1 Main St");
        // Writes a 2x2 PNG into the activity's cache directory, so the picker result can carry a
        // real file URI.
        File photo = new File(edit.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(new int[]{Color.RED, Color.BLUE, Color.GREEN, Color.WHITE}, 2, 2, Bitmap.Config.ARGB_8888)
                    .compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        edit.findViewById(R.id.txt_ChooseFeatured).performClick();
        // Tapping the featured-image control must launch a chooser for a result; the test then
        // returns the photo URI as if the user had picked it.
        Intent chooser = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(edit).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        edit.findViewById(R.id.btn_Apply).performClick();
        // Waiting on isFinishing lets the asynchronous save complete before the toast and the
        // backend record are checked.
        idleUntil(edit::isFinishing);
        assertEquals("Profile updated successfully", ShadowToast.getTextOfLatestToast());
        JSONObject me = backend.user("pat@example.com");
        assertEquals("Pat Prime", me.getString("name"));
        assertEquals("0987654321", me.getString("phone"));
        // The stored profile_image is a full URL under BASE/uploads/; stripping that prefix gives
        // the key into backend.files.
        byte[] image = backend.files.get(me.getString("profile_image").replace(BackendServer.BASE + "/uploads/", ""));
        // 0xFF 0xD8 is the JPEG start-of-image marker, so the picked PNG was re-encoded as JPEG
        // before upload.
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8}, Arrays.copyOf(image, 2));
        // After a successful save the edit screen sends the provider back to the provider home.
        assertEquals(JobProviderActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void editSendsNothingWhileNameOrPhoneIsInvalid() throws Exception {
        signIn("Pat Provider", "pat@example.com", "2");
        // Storing address and website first means the form opens with them filled, which leaves
        // phone and name as the fields under test.
        api("edit/user/profile", "userRole", "2", "userUID", backend.user("pat@example.com").getString("user_uniqueID"),
                "address", "1 Main St", "website_url", "https://pat.example");
        ProviderUserEditProfileActivity edit = editScreen();
        EditText name = edit.findViewById(R.id.edt_username), phone = edit.findViewById(R.id.edt_phone);
        // Nine digits, one short of the ten-digit numbers these tests accept.
        phone.setText("012345678");
        edit.findViewById(R.id.btn_Apply).performClick();
        idleUntil(() -> phone.getError() != null);
        assertEquals("Enter valid Phone Number", phone.getError().toString());
        phone.setText("0987654321");
        // The phone is made valid again, so only the empty name can raise the next error.
        name.setText("");
        edit.findViewById(R.id.btn_Apply).performClick();
        idleUntil(() -> name.getError() != null);
        assertEquals("This field is required.", name.getError().toString());
        // Neither failed Apply closed the screen, and the next line shows the stored phone is
        // still the registered one, so nothing was saved.
        assertFalse(edit.isFinishing());
        assertEquals("0123456789", backend.user("pat@example.com").getString("phone"));
    }
}
