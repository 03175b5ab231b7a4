package backend;

import com.vv51.vpn.config.ApiDomainHelper;
import com.vv51.vpn.config.entities.http.ApiDomain;
import com.vv51.vpn.config.mmkv.MmKvManager;

import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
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

    /**
     * Makes the app's API domain list (MMKV "CONFIG") hold only these domains (type 1, or type 2
     * where given as "2:host"; at least one of type 1), the first in use, in place of the setting
     * vv51.api.domain. The built-in seeds are kept in it as failed and before them, so that the app
     * neither adds them back nor turns to them (when all have failed it starts again from the last
     * of type 1).
     */
    public static void useApiDomains(String... domains) {
        System.clearProperty("vv51.api.domain");
        List<ApiDomain> list = new ArrayList<>();
        for (String seed : new String[]{"cdn.beta-host.example", "203.0.113.7"}) {
            ApiDomain failed = new ApiDomain(seed, 1);
            failed.setStateType(3);
            list.add(failed);
        }
        for (String domain : domains) {
            boolean function = domain.startsWith("2:");
            list.add(new ApiDomain(function ? domain.substring(2) : domain, function ? 2 : 1));
        }
        MmKvManager.CONFIG.updateDomainList(list);
        ApiDomainHelper.getInstance().findApiDomainCanUse();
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
