package backend;

import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/**
 * The backend stand-in for a test: started on this machine with a fresh copy of its data, and
 * the social pages' HTTP layer pointed at it (live.api.domain).
 */
public final class LocalBackend {

    private LocalBackend() {
    }

    public static BackendServer start() throws Exception {
        BackendServer server = new BackendServer(Files.createTempDirectory("backend").toFile()).start(0, 0);
        System.setProperty("live.api.domain", server.httpsDomain());
        return server;
    }

    /** Runs the main looper until the condition holds (or 40 s have passed); whether it held. */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 40000; System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(25);
        }
        return false;
    }
}
