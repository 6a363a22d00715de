package com.valrelia.datazone;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.squareup.picasso.PicassoProvider;
import com.valrelia.datazone.activity.MyApplication;

import fi.iki.elonen.NanoHTTPD;
import jobboard.backend.BackendServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Starts the backend stand-in for each test and points the app's HTTP clients at it through the JVM's proxy
 * setting, so the app keeps its own URLs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {
    protected BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = new BackendServer();
        backend.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.getListeningPort()));
        // Android creates the manifest's content providers at start; Robolectric leaves Picasso's to the test
        Robolectric.setupContentProvider(PicassoProvider.class);
        // the permissions a user accepts: screens ask for them otherwise, and the request joins the app's one queue
        // of started activities, where a test could take it for the screen or chooser that it waits for
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.VIBRATE, Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void stopBackend() {
        backend.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** Posts the fields (name, value, name, value...) to the backend path, as the app does, and returns the reply. */
    protected JSONObject api(String path, String... fields) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(BackendServer.BASE + "/api/" + path).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) reply.write(buffer, 0, n);
        }
        return new JSONObject(reply.toString("UTF-8"));
    }

    /** Registers a user with the backend and saves the app's session for it, as a login does; returns its id. */
    protected String signIn(String name, String email, String role) throws Exception {
        api("registration/user", "name", name, "email", email, "password", "secret1", "phone", "0123456789", "role", role);
        String id = backend.user(email).getString("user_uniqueID");
        MyApplication app = MyApplication.getInstance();
        app.saveIsLogin(true);
        app.saveIsJobProvider(role.equals("2"));
        app.saveLogin(id, name, email, role, "0123456789", "secret1");
        return id;
    }

    /** Idles the paused main looper until the condition holds: requests run on real threads and post back to it. */
    protected static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("condition not met within 10 s");
            Thread.sleep(10);
        }
    }
}
