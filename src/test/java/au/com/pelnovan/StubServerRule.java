package au.com.pelnovan;

import au.com.pelnovan.session.SessionManager;
import au.com.pelnovan.webservice.ApplicationApi;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowLooper;

/**
 * Runs stubs/server/StubServer (seeded from stubs/data/sample.json) on the port of the system property
 * pelnovan.server, which the pom sets for the tests to a free port (ApplicationApi.BASE_URL reads it
 * once, so it must be set before the JVM starts). One server per JVM, stopped at exit; a server already
 * listening there is used as it is. Use as {@code @Rule public StubServerRule server = new StubServerRule();}
 * and call {@link #restart()} for fresh data. Output goes to target/stub-server.log. {@link #login} stores a
 * session as the login screen does; {@link #await} runs the main looper until a condition holds.
 */
public class StubServerRule extends ExternalResource {

    /** Kept in the JVM's properties: each Robolectric sandbox has its own copy of this class. */
    private static final String PROCESS = "pelnovan.stub.process";

    public static String baseUrl() {
        return System.getProperty("pelnovan.server");
    }

    @Override
    protected void before() throws Throwable {
        start();
    }

    /**
     * Waits (at most 10 s) until no other thread runs the app's code, so that a test's background work
     * does not write into the next test's database.
     */
    @Override
    protected void after() {
        try {
            for (long end = System.currentTimeMillis() + 10000; busy() && System.currentTimeMillis() < end; )
                Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static boolean busy() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet())
            if (thread.getKey() != Thread.currentThread())
                for (StackTraceElement frame : thread.getValue())
                    if (frame.getClassName().startsWith("au.com.pelnovan."))
                        return true;
        return false;
    }

    public static synchronized void start() throws Exception {
        int port = URI.create(baseUrl()).getPort();
        if (listening(port))
            return;
        Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/server/StubServer.java",
                "stubs/data/sample.json", String.valueOf(port))
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.appendTo(new File("target/stub-server.log")))
                .start();
        System.getProperties().put(PROCESS, process);
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        for (long end = System.currentTimeMillis() + 30000; !listening(port); Thread.sleep(100))
            if (!process.isAlive() || System.currentTimeMillis() > end)
                throw new IllegalStateException("stub server did not start, see target/stub-server.log");
    }

    /** Stops the server this JVM started and starts it again with the sample data. */
    public static synchronized void restart() throws Exception {
        Process process = (Process) System.getProperties().get(PROCESS);
        if (process != null) {
            process.destroy();
            process.waitFor();
            for (int port = URI.create(baseUrl()).getPort(); listening(port); )
                Thread.sleep(50);
        }
        start();
    }

    /** Logs in at the server (sample users: jane@pelnovan.example / travel123) and stores the session. */
    public static JSONObject login(String email, String password) throws Exception {
        JSONObject user = post(ApplicationApi.LOGIN, "email", email, "password", password).getJSONObject("result");
        SessionManager.setUserId(user.getString("userid"));
        SessionManager.setCompanyId(user.getString("companyid"));
        SessionManager.setAPIKey(user.getString("apikey"));
        SessionManager.setLoggedIn(true);
        return user;
    }

    /** A form POST with the session's headers, as the app sends it; answers the JSON body. */
    public static JSONObject post(String url, String... keyValues) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < keyValues.length; i += 2)
            form.append(i > 0 ? "&" : "").append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        if (SessionManager.getAPIKey() != null) {
            c.setRequestProperty("X-API-KEY", SessionManager.getAPIKey());
            c.setRequestProperty("X-USER-KEY", SessionManager.getUserId());
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** Runs start with io scheduler work done on this thread, so a screen's first load lands before the test goes on. */
    public static void loadInPlace(Runnable start) {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        try {
            start.run();
        } finally {
            RxJavaPlugins.setIoSchedulerHandler(null);
        }
    }

    /** Runs the main looper until done holds (background work and HTTP answers post to it), at most 30 s. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30000; !done.getAsBoolean(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            ShadowLooper.idleMainLooper();
        }
    }

    private static boolean listening(int port) {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress("127.0.0.1", port), 200);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** The visible texts under view, each followed by '|'. */
    public static String texts(android.view.View view) {
        if (view.getVisibility() != android.view.View.VISIBLE)
            return "";
        StringBuilder all = new StringBuilder(view instanceof android.widget.TextView ? ((android.widget.TextView) view).getText() + "|" : "");
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
                all.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
        return all.toString();
    }
}
