package au.com.pelnovan;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;

import org.junit.rules.ExternalResource;

/**
 * Runs stubs/server/StubServer (seeded from stubs/data/sample.json) on the port of the system property
 * pelnovan.server, which the pom sets for the tests to a free port (ApplicationApi.BASE_URL reads it
 * once, so it must be set before the JVM starts). One server per JVM, stopped at exit; a server already
 * listening there is used as it is. Use as {@code @Rule public StubServerRule server = new StubServerRule();}
 * and call {@link #restart()} for fresh data. Output goes to target/stub-server.log.
 */
public class StubServerRule extends ExternalResource {

    private static Process process;

    public static String baseUrl() {
        return System.getProperty("pelnovan.server");
    }

    @Override
    protected void before() throws Throwable {
        start();
    }

    public static synchronized void start() throws Exception {
        int port = URI.create(baseUrl()).getPort();
        if (listening(port))
            return;
        process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/server/StubServer.java",
                "stubs/data/sample.json", String.valueOf(port))
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.appendTo(new File("target/stub-server.log")))
                .start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        for (long end = System.currentTimeMillis() + 30000; !listening(port); Thread.sleep(100))
            if (!process.isAlive() || System.currentTimeMillis() > end)
                throw new IllegalStateException("stub server did not start, see target/stub-server.log");
    }

    /** Stops the server this JVM started and starts it again with the sample data. */
    public static synchronized void restart() throws Exception {
        if (process != null) {
            process.destroy();
            process.waitFor();
            for (int port = URI.create(baseUrl()).getPort(); listening(port); )
                Thread.sleep(50);
        }
        start();
    }

    private static boolean listening(int port) {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress("127.0.0.1", port), 200);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
