package host;

import android.content.pm.PackageManager;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import com.android.internal.net.VpnConfig;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;

/**
 * Stand-in for the system's side of VpnService.Builder (Robolectric, this host, has no VPN
 * interfaces and shadows no builder). The builder keeps what it is given as on Android; the
 * numeric addresses are read by the JVM (the builder's reader is Android's own), the apps are
 * looked up among the installed ones, and establish() records what the builder was given (session,
 * addresses, routes, DNS servers, allowed and disallowed apps), prints it and returns the descriptor
 * of a new temporary file in place of the interface's. Registered for the tests and the start in
 * src/test/resources/robolectric.properties.
 */
@Implements(VpnService.Builder.class)
public class ShadowVpnServiceBuilder {
    /** What the last interface was established with. */
    public static volatile VpnConfig established;

    @RealObject
    private VpnService.Builder builder;

    @Implementation
    protected VpnService.Builder addAddress(String address, int prefixLength) throws IOException {
        return builder.addAddress(InetAddress.getByName(address), prefixLength);
    }

    @Implementation
    protected VpnService.Builder addRoute(String address, int prefixLength) throws IOException {
        return builder.addRoute(InetAddress.getByName(address), prefixLength);
    }

    @Implementation
    protected VpnService.Builder addDnsServer(String address) throws IOException {
        return builder.addDnsServer(InetAddress.getByName(address));
    }

    @Implementation
    protected void verifyApp(String packageName) throws PackageManager.NameNotFoundException {
        RuntimeEnvironment.getApplication().getPackageManager().getApplicationInfo(packageName, 0);
    }

    @Implementation
    protected ParcelFileDescriptor establish() throws IOException {
        VpnConfig config = new VpnConfig(ReflectionHelpers.getField(builder, "mConfig"));
        config.addresses = ReflectionHelpers.getField(builder, "mAddresses");
        config.routes = ReflectionHelpers.getField(builder, "mRoutes");
        established = config;
        System.out.println("VPN interface established: session " + config.session + ", addresses " + config.addresses
                + ", routes " + config.routes + ", DNS " + config.dnsServers + ", allowed apps "
                + config.allowedApplications + ", disallowed apps " + config.disallowedApplications);
        File tun = File.createTempFile("tun", null);
        tun.deleteOnExit();
        return ParcelFileDescriptor.open(tun, ParcelFileDescriptor.MODE_READ_WRITE);
    }
}
