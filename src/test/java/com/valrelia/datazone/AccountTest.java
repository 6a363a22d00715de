/*
 * Drives the login, sign-up and forgot-password screens under Robolectric against the local
 * backend that BackendTest starts. Each test then checks the screen that was started, the toasts
 * and field errors, the backend's stored users and the app's saved session. Sign-up and
 * forgot-password are opened with the intent that a click on the login screen started, so the
 * tests follow the app's own navigation. Replies come back on worker threads, so each check waits
 * in idleUntil for a started activity, a toast or a field error before it asserts.
 */
package com.valrelia.datazone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.valrelia.datazone.activity.ForgotPasswordActivity;
import com.valrelia.datazone.activity.JobProviderActivity;
import com.valrelia.datazone.activity.LoginActivity;
import com.valrelia.datazone.activity.MainActivity;
import com.valrelia.datazone.activity.MyApplication;
import com.valrelia.datazone.activity.SignUpActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Sign up, log in routed by role, forgot password; their form rules, server refusals and offline. */
public class AccountTest extends BackendTest {

    /**
     * setup runs create, start, postCreate, resume and visible, so the screen is fully shown
     * before the test touches its views.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * getNextStartedActivity also removes the intent from the login screen's queue, so a later
     * peek on that screen does not see it again.
     */
    private static Intent fromLogin(int buttonId) {
        LoginActivity login = open(LoginActivity.class, null);
        login.findViewById(buttonId).performClick();
        return shadowOf(login).getNextStartedActivity();
    }

    private static EditText type(Activity screen, int id, String text) {
        EditText field = screen.findViewById(id);
        field.setText(text);
        return field;
    }

    /**
     * The password is always secret1, so later assertions can compare it with the value the
     * backend stored.
     */
    private SignUpActivity signUpForm(String name, String email, String phone) {
        SignUpActivity screen = open(SignUpActivity.class, fromLogin(R.id.btn_signup));
        type(screen, R.id.edt_fullname, name);
        type(screen, R.id.edt_email_address, email);
        type(screen, R.id.edt_phonenumber, phone);
        type(screen, R.id.edt_password, "secret1");
        return screen;
    }

    private LoginActivity logIn(String email, String password) {
        LoginActivity login = open(LoginActivity.class, null);
        type(login, R.id.edt_email, email);
        type(login, R.id.edt_password, password);
        login.findViewById(R.id.btn_signIn).performClick();
        return login;
    }

    private ForgotPasswordActivity forgot(String email) {
        ForgotPasswordActivity screen = open(ForgotPasswordActivity.class, fromLogin(R.id.txt_forgotpassword));
        type(screen, R.id.edt_email, email);
        screen.findViewById(R.id.btn_submit).performClick();
        return screen;
    }

    /**
     * Registers through the API and skips the sign-up screen. Role 1 makes a seeker and role 2 a
     * provider, which the assertions below check.
     */
    private void register(String name, String email, String role) throws Exception {
        api("registration/user", "name", name, "email", email, "password", "secret1", "phone", "0123456789", "role", role);
    }

    /**
     * Compares only the latest toast, so the wait ends as soon as the newest toast has this text.
     */
    private static void idleUntilToast(String text) throws InterruptedException {
        idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Reads the text through the app's resources, so the test follows whatever the app's string
     * resource holds.
     */
    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void signUpAsSeekerOrProviderReturnsToLogin() throws Exception {
        // Each pass uses its own email, because a second registration with the same email is
        // refused, as signUpWithATakenEmailShowsTheServerMessage shows.
        for (boolean provider : new boolean[]{false, true}) {
            String email = provider ? "pat@example.com" : "sam@example.com";
            SignUpActivity screen = signUpForm("Sam Pat", email, "0123456789");
            // Without this click the form keeps its default choice, which the backend stores as
            // role 1.
            if (provider) screen.findViewById(R.id.rdb_jobprovider).performClick();
            screen.findViewById(R.id.btn_register).performClick();
            // peek leaves the intent in the queue, so getNextStartedActivity on the next line
            // still reads it.
            idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
            assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
            assertTrue(screen.isFinishing());
            assertEquals("Registration successful", ShadowToast.getTextOfLatestToast());
            JSONObject user = backend.user(email);
            // The role is stored as text: the provider pass gives 2 and the seeker pass gives 1.
            assertEquals(provider ? "2" : "1", user.getString("role"));
            assertEquals("0123456789", user.getString("phone"));
            assertEquals("secret1", user.getString("password"));
        }
    }

    @Test
    public void logInSavesTheSessionAndOpensTheRoleHome() throws Exception {
        // Both users are registered up front, and each pass of the loop opens a fresh login screen
        // for one of them.
        register("Sam Seeker", "sam@example.com", "1");
        register("Pat Provider", "pat@example.com", "2");
        MyApplication app = MyApplication.getInstance();
        for (String email : new String[]{"sam@example.com", "pat@example.com"}) {
            // Only the pat address was registered with role 2, so that pass expects the provider
            // home.
            boolean provider = email.startsWith("pat");
            LoginActivity login = logIn(email, "secret1");
            idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
            assertEquals((provider ? JobProviderActivity.class : MainActivity.class).getName(),
                    shadowOf(login).getNextStartedActivity().getComponent().getClassName());
            assertTrue(app.getIsLogin());
            assertEquals(provider, app.getIsJobProvider());
            // The session must hold the id that the backend assigned, not a value the app made up.
            assertEquals(backend.user(email).getString("user_uniqueID"), app.getUserUniqueID());
            // the session keeps no copy of the password
            assertFalse(app.getSharedPreferences(app.PrefName, Context.MODE_PRIVATE).getAll().containsValue("secret1"));
        }
    }

    @Test
    public void forgotPasswordSetsANewPasswordAndReturnsToLogin() throws Exception {
        register("Sam Seeker", "sam@example.com", "1");
        ForgotPasswordActivity screen = forgot("sam@example.com");
        idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("A new password has been sent to your email", ShadowToast.getTextOfLatestToast());
        // The backend has replaced the stored password, so it no longer matches the registered
        // secret1.
        assertNotEquals("secret1", backend.user("sam@example.com").getString("password"));
    }

    /**
     * Fills the form with one bad field and waits for that field's error. String.valueOf turns a
     * missing error into the text null, so the wait continues until the error is set. It then
     * checks that no user was stored and no screen was started.
     */
    private void assertSignUpRule(String email, String phone, int fieldId, String message) throws Exception {
        SignUpActivity screen = signUpForm("Sam Seeker", email, phone);
        EditText field = screen.findViewById(fieldId);
        screen.findViewById(R.id.btn_register).performClick();
        idleUntil(() -> message.equals(String.valueOf(field.getError())));
        // These tests register nobody beforehand, so any stored user could only come from the
        // form.
        assertTrue(backend.users.isEmpty());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void signUpFormRulesShowOnTheFieldAndSendNothing() throws Exception {
        // The three cases are an empty email, an email with nothing after the @, and a phone
        // number one digit shorter than the accepted one.
        assertSignUpRule("", "0123456789", R.id.edt_email_address, "This field is required.");
        assertSignUpRule("sam@", "0123456789", R.id.edt_email_address, "Please Check and Enter a valid Email Address");
        assertSignUpRule("sam@example.com", "012345678", R.id.edt_phonenumber, "Enter valid Phone Number");
    }

    @Test
    public void loginAndForgotPasswordRejectAMalformedEmail() throws Exception {
        register("Sam Seeker", "sam@example.com", "1");
        // The address has no dot after the @; the login and forgot screens word their error
        // differently, as the two waits show.
        LoginActivity login = logIn("sam@example", "secret1");
        EditText loginEmail = login.findViewById(R.id.edt_email);
        idleUntil(() -> "Please Check and Enter a valid Email Address".equals(String.valueOf(loginEmail.getError())));
        assertFalse(MyApplication.getInstance().getIsLogin());
        ForgotPasswordActivity screen = forgot("sam@example");
        EditText forgotEmail = screen.findViewById(R.id.edt_email);
        idleUntil(() -> "Please Check and Enter a valid Email".equals(String.valueOf(forgotEmail.getError())));
        // The password is unchanged, so the malformed forgot request never reached the backend.
        assertEquals("secret1", backend.user("sam@example.com").getString("password"));
    }

    @Test
    public void signUpWithATakenEmailShowsTheServerMessage() throws Exception {
        register("Sam Seeker", "sam@example.com", "1");
        SignUpActivity screen = signUpForm("Other Sam", "sam@example.com", "0123456789");
        screen.findViewById(R.id.btn_register).performClick();
        idleUntilToast("This email is already registered");
        // Still one user, keeping the first name, so the refused form changed nothing on the
        // backend.
        assertEquals(1, backend.users.size());
        assertEquals("Sam Seeker", backend.user("sam@example.com").getString("name"));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void logInWithAWrongPasswordShowsTheServerMessage() throws Exception {
        register("Sam Seeker", "sam@example.com", "1");
        LoginActivity login = logIn("sam@example.com", "wrong-one");
        idleUntilToast("Invalid email or password");
        assertFalse(MyApplication.getInstance().getIsLogin());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void forgotPasswordForAnUnknownEmailShowsTheServerMessage() throws Exception {
        ForgotPasswordActivity screen = forgot("nobody@example.com");
        idleUntilToast("No account uses this email");
        // After the refusal the screen has cleared the email field.
        assertEquals("", ((EditText) screen.findViewById(R.id.edt_email)).getText().toString());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void offlineTheFormsShowTheConnectionMessageAndSendNothing() throws Exception {
        register("Sam Seeker", "sam@example.com", "1");
        // Both intents are taken while still online; setting the active network to null afterwards
        // makes the app see no connection.
        Intent signUpIntent = fromLogin(R.id.btn_signup), forgotIntent = fromLogin(R.id.txt_forgotpassword);
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        String offline = text(R.string.conne_msg1);

        SignUpActivity signUp = open(SignUpActivity.class, signUpIntent);
        // The sign-up screen warns as soon as it opens; reset clears that toast so the next wait
        // sees only the warning from the submit.
        assertEquals(offline, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        type(signUp, R.id.edt_fullname, "Pat Provider");
        type(signUp, R.id.edt_email_address, "pat@example.com");
        type(signUp, R.id.edt_phonenumber, "0123456789");
        type(signUp, R.id.edt_password, "secret1");
        signUp.findViewById(R.id.btn_register).performClick();
        idleUntilToast(offline);
        // Only the user registered before going offline exists.
        assertEquals(1, backend.users.size());

        ShadowToast.reset();
        logIn("sam@example.com", "secret1");
        // Two toasts are expected: one when the login screen opens and one when the button is
        // clicked.
        idleUntil(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(offline, ShadowToast.getTextOfLatestToast());
        assertFalse(MyApplication.getInstance().getIsLogin());

        ShadowToast.reset();
        ForgotPasswordActivity forgot = open(ForgotPasswordActivity.class, forgotIntent);
        type(forgot, R.id.edt_email, "sam@example.com");
        forgot.findViewById(R.id.btn_submit).performClick();
        // Forgot-password warns the same way, once when it opens and once on submit.
        idleUntil(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(offline, ShadowToast.getTextOfLatestToast());
        assertEquals("secret1", backend.user("sam@example.com").getString("password"));
    }
}
