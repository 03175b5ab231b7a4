package backend;

import com.obleria.base.manage.LoginManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.telegram.ui.LaunchActivity;

/**
 * A test of the app from its launcher against the backend stand-in: before each test the stand-in
 * starts and the launcher opens with no account signed in; after it both are closed.
 */
public abstract class LauncherTest {

    protected BackendServer server;
    protected ActivityController<LaunchActivity> launch;
    protected LaunchActivity activity;

    @Before
    public void openLauncher() throws Exception {
        server = LocalBackend.start();
        launch = Robolectric.buildActivity(LaunchActivity.class).setup();
        activity = launch.get();
        LoginManager.INSTANCE.logout();
    }

    @After
    public void closeLauncher() {
        LoginManager.INSTANCE.logout();
        if (!launch.get().isDestroyed()) {
            launch.destroy();
        }
        System.clearProperty("live.api.domain");
        server.stop();
    }
}
