// Stand-in for the app's REST backend (http://jobs.example/api/...), which cannot be had here: a small in-memory server on loopback.
package jobboard.backend;

import fi.iki.elonen.NanoHTTPD;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Answers the 19 POST paths of {@code utils.Constant} with {@code {"status": 1|0, "message": "...", "data": ...}}
 * ({@code data} is "" when there is nothing to give; empty lists answer status 0), keeping users, jobs, likes,
 * applications and uploads in memory, and serves uploaded images/resumes and the seeded category images by GET at
 * {@code http://jobs.example/uploads/<name>}. Categories, the about/privacy HTML, the share link and the ad unit ids
 * come from {@code stubs/backend/seed.json} (path relative to the working directory, the project root).
 * <p>A test or run starts it and points the app's HTTP clients at it through the proxy setting (the app keeps its URLs):
 * <pre>
 * BackendServer s = new BackendServer(); s.start();
 * System.setProperty("http.proxyHost", "127.0.0.1");
 * System.setProperty("http.proxyPort", "" + s.getListeningPort());
 * ... s.stop();
 * </pre>
 * or from the command line {@code java -cp <test classpath> jobboard.backend.BackendServer [port]} (default 8080).
 * <p>State for tests: {@link #users}, {@link #jobs}, {@link #categories} are the records as JSON objects with the keys
 * the API answers with (users also "password"; a user's "profile_image" is "" and "resume" is "null" until uploaded),
 * {@link #likes} userUID to jobUIDs, {@link #applies} userUID to jobUID to applyDate (yyyy-MM-dd), {@link #files}
 * served name to bytes, {@link #seed} the seed data; {@link #user(String)} finds a user by email, {@link #job(String)} a job by id or title.
 */
public class BackendServer extends NanoHTTPD {
    public static final String BASE = "http://jobs.example";
    private static final String[] JOB_FIELDS = {"category_uniqueID", "job_title", "job_description", "job_company_name",
            "job_designation", "job_skill", "job_salary", "job_date", "job_website", "job_phone", "job_email",
            "job_location", "job_address", "job_qualification", "job_experience", "job_featured"};
    private static final String[] SEARCHED = {"job_title", "job_company_name", "job_designation", "job_skill",
            "job_location", "job_address", "job_description", "category_title"};
    private static final String[] PROFILE = {"name", "phone", "email", "designation", "website_url", "address",
            "profile_image", "resume"};

    public final List<JSONObject> users = new ArrayList<>(), jobs = new ArrayList<>(), categories = new ArrayList<>();
    public final Map<String, Set<String>> likes = new HashMap<>();
    public final Map<String, Map<String, String>> applies = new HashMap<>();
    public final Map<String, byte[]> files = new HashMap<>();
    public final JSONObject seed;
    private int seq;

    public BackendServer() throws IOException {
        this(0, "stubs/backend/seed.json");
    }

    public BackendServer(int port, String seedPath) throws IOException {
        super("127.0.0.1", port);
        Path path = Paths.get(seedPath);
        try {
            seed = new JSONObject(new String(Files.readAllBytes(path), StandardCharsets.UTF_8));
            JSONArray seeded = seed.getJSONArray("categories");
            for (int i = 0; i < seeded.length(); i++) {
                String image = seeded.getJSONObject(i).getString("image");
                files.put(image, Files.readAllBytes(path.resolveSibling(image)));
                categories.add(new JSONObject().put("category_uniqueID", id("C"))
                        .put("title", seeded.getJSONObject(i).getString("title"))
                        .put("category_image", BASE + "/uploads/" + image));
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080, "stubs/backend/seed.json");
        server.start(SOCKET_READ_TIMEOUT, false);
        System.out.println("backend stand-in listening on 127.0.0.1:" + server.getListeningPort());
    }

    public synchronized JSONObject user(String email) {
        for (JSONObject u : users) if (u.optString("email").equalsIgnoreCase(email)) return u;
        return null;
    }

    public synchronized JSONObject job(String idOrTitle) {
        for (JSONObject j : jobs) if (idOrTitle.equals(j.optString("job_uniqueID")) || idOrTitle.equals(j.optString("job_title"))) return j;
        return null;
    }

    @Override
    public Response serve(IHTTPSession session) {
        // through the proxy the request line carries the absolute URI
        String path = session.getUri().replaceFirst("^https?://[^/]*", "");
        try {
            if (session.getMethod() == Method.GET && path.startsWith("/uploads/")) {
                byte[] body = files.get(path.substring("/uploads/".length()));
                if (body != null) return newFixedLengthResponse(Response.Status.OK, getMimeTypeForFile(path), new ByteArrayInputStream(body), body.length);
            } else if (session.getMethod() == Method.POST && path.startsWith("/api/")) {
                String type = session.getHeaders().get("content-type");
                // NanoHTTPD reads the body as US-ASCII unless a charset is named; the clients send UTF-8
                if (type != null && !type.contains("charset")) session.getHeaders().put("content-type", type + "; charset=UTF-8");
                Map<String, String> parts = new HashMap<>();
                session.parseBody(parts);
                @SuppressWarnings("deprecation") Map<String, String> fields = session.getParms();
                JSONObject reply = api(path.substring("/api/".length()), fields, parts);
                if (reply != null) return newFixedLengthResponse(Response.Status.OK, "application/json; charset=utf-8", reply.toString());
            }
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "not found: " + path);
        } catch (Exception e) {
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, e.toString());
        }
    }

    private synchronized JSONObject api(String path, Map<String, String> p, Map<String, String> parts) throws Exception {
        String uid = get(p, "userUID"), jid = get(p, "jobUID");
        JSONObject user = find(users, "user_uniqueID", uid), job = find(jobs, "job_uniqueID", jid);
        switch (path) {
            case "registration/user": {
                if (user(get(p, "email")) != null) return reply(0, "This email is already registered", "");
                JSONObject u = new JSONObject().put("user_uniqueID", id("U"));
                for (String k : new String[]{"name", "email", "password", "phone", "role"}) u.put(k, get(p, k));
                users.add(u.put("address", "").put("website_url", "").put("designation", "").put("profile_image", "").put("resume", "null"));
                return reply(1, "Registration successful", "");
            }
            case "login/user": {
                JSONObject u = user(get(p, "email"));
                if (u == null || !u.getString("password").equals(get(p, "password"))) return reply(0, "Invalid email or password", "");
                return reply(1, "Login successful", pick(u, "user_uniqueID", "name", "email", "phone", "role"));
            }
            case "forgot/password/user": {
                JSONObject u = user(get(p, "email"));
                if (u == null) return reply(0, "No account uses this email", "");
                String password = UUID.randomUUID().toString().substring(0, 8);
                u.put("password", password);
                System.out.println("To: " + u.getString("email") + "\nSubject: Your new password\n\nHello "
                        + u.getString("name") + ",\nyour new password is " + password + "\n");
                return reply(1, "A new password has been sent to your email", "");
            }
            case "get/list/category":
                return list(new JSONArray(categories), "No categories found");
            case "get/list/job/post": {
                JSONArray found = new JSONArray();
                String search = get(p, "jobSearch").toLowerCase(Locale.ROOT);
                for (int i = jobs.size() - 1; i >= 0; i--) {
                    JSONObject j = view(jobs.get(i), uid);
                    StringBuilder text = new StringBuilder();
                    for (String k : SEARCHED) text.append(j.getString(k).toLowerCase(Locale.ROOT)).append('\n');
                    if ((jid.isEmpty() || jid.equals(j.getString("job_uniqueID")))
                            && (get(p, "categoryUID").isEmpty() || get(p, "categoryUID").equals(j.getString("category_uniqueID")))
                            && (!get(p, "isFeatured").equals("1") || j.getString("job_featured").equals("1"))
                            && (!get(p, "userRole").equals("2") || uid.equals(j.getString("user_uniqueID")))
                            && text.indexOf(search) >= 0) found.put(j);
                }
                return list(found, "No jobs found");
            }
            case "add/job/post": {
                if (find(users, "user_uniqueID", get(p, "user_uniqueID")) == null) return reply(0, "User not found", "");
                jobs.add(fill(new JSONObject().put("job_uniqueID", id("J")).put("user_uniqueID", get(p, "user_uniqueID")).put("job_featured", "0"), p));
                return reply(1, "Job posted successfully", "");
            }
            case "edit/job/post":
                if (job == null || !job.getString("user_uniqueID").equals(get(p, "user_uniqueID"))) return reply(0, "Job not found", "");
                fill(job, p);
                return reply(1, "Job updated successfully", "");
            case "delete/user/job/data":
                if (job == null || !job.getString("user_uniqueID").equals(uid)) return reply(0, "Job not found", "");
                jobs.remove(job);
                for (Set<String> liked : likes.values()) liked.remove(jid);
                for (Map<String, String> applied : applies.values()) applied.remove(jid);
                return reply(1, "Job deleted successfully", "");
            case "add/like/job":
                if (user == null || job == null) return reply(0, "Job not found", "");
                if (get(p, "status").equals("like")) likes.computeIfAbsent(uid, k -> new LinkedHashSet<>()).add(jid);
                else if (get(p, "status").equals("unlike")) likes.getOrDefault(uid, new LinkedHashSet<>()).remove(jid);
                else return reply(0, "Unknown status", "");
                return reply(1, get(p, "status").equals("like") ? "Job saved" : "Job removed from saved jobs", "");
            case "add/apply/job":
                if (user == null || job == null) return reply(0, "Job not found", "");
                if (get(p, "status").equals("apply")) applies.computeIfAbsent(uid, k -> new LinkedHashMap<>()).putIfAbsent(jid, LocalDate.now().toString());
                else if (get(p, "status").equals("unapply")) applies.getOrDefault(uid, new LinkedHashMap<>()).remove(jid);
                else return reply(0, "Unknown status", "");
                return reply(1, get(p, "status").equals("apply") ? "Applied successfully" : "Application withdrawn", "");
            case "get/user/job/list/like":
            case "get/user/job/list/apply": {
                boolean liked = path.endsWith("like");
                JSONArray found = new JSONArray();
                for (String id : liked ? likes.getOrDefault(uid, Collections.emptySet()) : applies.getOrDefault(uid, Collections.emptyMap()).keySet())
                    found.put(view(find(jobs, "job_uniqueID", id), uid));
                return list(found, liked ? "No saved jobs" : "No applied jobs");
            }
            case "get/apply/job/user/details": {
                JSONArray found = new JSONArray();
                for (JSONObject u : users) {
                    String date = applies.getOrDefault(u.getString("user_uniqueID"), Collections.emptyMap()).get(jid);
                    if (date != null) found.put(pick(u, "user_uniqueID", "name", "email", "phone", "role", "address",
                            "website_url", "designation", "profile_image", "resume").put("applyDate", date));
                }
                return list(found, "No one has applied to this job yet");
            }
            case "get/user/profile":
                return user == null ? reply(0, "User not found", "") : reply(1, "User profile", pick(user, PROFILE));
            case "edit/user/profile":
                if (user == null) return reply(0, "User not found", "");
                for (String k : new String[]{"name", "phone", "address", "website_url", "designation"}) if (p.containsKey(k)) user.put(k, p.get(k));
                if (!get(p, "view_password").isEmpty()) user.put("password", get(p, "view_password"));
                if (!get(p, "fileName").isEmpty()) user.put("profile_image", store(".jpg", Base64.getMimeDecoder().decode(get(p, "fileName"))));
                if (parts.containsKey("resumeFile")) user.put("resume", store(".pdf", Files.readAllBytes(Paths.get(parts.get("resumeFile")))));
                return reply(1, "Profile updated successfully", "");
            case "get/aboutus/contain":
                return reply(1, "About us", seed.getString("about"));
            case "get/privacy/contain":
                return reply(1, "Privacy policy", seed.getString("privacy"));
            case "get/google/android/rate/link":
                return reply(1, "Rate link", seed.getString("rateLink"));
            case "get/list/admob":
                return reply(1, "Ad units", seed.getJSONObject("ads"));
            default:
                return null;
        }
    }

    /** A stored job as the lists give it: its fields, its category's title and image, and the asking user's isLike/isApply. */
    private JSONObject view(JSONObject job, String uid) throws JSONException {
        String jid = job.getString("job_uniqueID");
        JSONObject category = find(categories, "category_uniqueID", job.getString("category_uniqueID"));
        int total = 0;
        for (Map<String, String> applied : applies.values()) if (applied.containsKey(jid)) total++;
        return new JSONObject(job.toString())
                .put("category_title", category == null ? "" : category.getString("title"))
                .put("category_image", category == null ? "" : category.getString("category_image"))
                .put("isLike", likes.getOrDefault(uid, Collections.emptySet()).contains(jid) ? "1" : "0")
                .put("isApply", applies.getOrDefault(uid, Collections.emptyMap()).containsKey(jid) ? 1 : 0)
                .put("totalApply", total);
    }

    private static JSONObject fill(JSONObject job, Map<String, String> p) throws JSONException {
        for (String k : JOB_FIELDS) job.put(k, p.containsKey(k) ? p.get(k) : job.optString(k));
        return job;
    }

    private String store(String extension, byte[] body) {
        String name = id("F") + extension;
        files.put(name, body);
        return BASE + "/uploads/" + name;
    }

    private String id(String prefix) {
        return prefix + (++seq);
    }

    private static String get(Map<String, String> p, String key) {
        return p.containsKey(key) && p.get(key) != null ? p.get(key) : "";
    }

    private static JSONObject find(List<JSONObject> records, String key, String value) {
        for (JSONObject r : records) if (r.optString(key).equals(value)) return r;
        return null;
    }

    private static JSONObject pick(JSONObject from, String... keys) throws JSONException {
        JSONObject to = new JSONObject();
        for (String k : keys) to.put(k, from.get(k));
        return to;
    }

    private static JSONObject list(JSONArray found, String emptyMessage) throws JSONException {
        return found.length() == 0 ? reply(0, emptyMessage, "") : reply(1, "Success", found);
    }

    private static JSONObject reply(int status, String message, Object data) throws JSONException {
        return new JSONObject().put("status", status).put("message", message).put("data", data);
    }
}
