/*
 * Checks that PhonePrivacyManager.onLogin turns the stored phone-privacy choice into a setPrivacy
 * request to the local backend, and that the choice is marked done only after the request
 * succeeds. Each test starts with choice 0.
 */
package org.telegram.v2ray;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.valviza.unblock.free.accelerator.top.mmkv.MmKvManagerXpn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.telegram.messenger.UserConfig;
import org.telegram.tgnet.ConnectionsManager;

import backend.BackendServer;
import backend.LocalBackend;

/** The phone-number privacy that the login sends, from the choice stored for it. */
@RunWith(RobolectricTestRunner.class)
public class PhonePrivacyManagerTest {

    private BackendServer server;
    /**
     * The backend stores privacy rules under the client user id as text.
     */
    private final String user = String.valueOf(UserConfig.getInstance(UserConfig.selectedAccount).getClientUserId());

    @Before
    public void setUp() throws Exception {
        server = LocalBackend.start();
        MmKvManagerXpn.USER.INSTANCE.savePhonePrivacyType(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void anyChoiceButOneLetsContactsSeeTheNumberAndIsClearedOnceSent() throws Exception {
        PhonePrivacyManager.INSTANCE.onLogin();

        // Once the request is answered, the stored choice becomes 1; choice 0 sends AllowContacts
        // for the number and leaves the added-by-phone key unset.
        assertTrue(LocalBackend.waitFor(() -> MmKvManagerXpn.USER.INSTANCE.getPhonePrivacyType() == 1));
        JsonObject privacy = server.load("tg").getAsJsonObject().getAsJsonObject("privacy").getAsJsonObject(user);
        assertEquals("TL_privacyValueAllowContacts", privacy.getAsJsonArray("TL_inputPrivacyKeyPhoneNumber").get(0).getAsJsonObject().get("_").getAsString());
        assertFalse(privacy.has("TL_inputPrivacyKeyAddedByPhone"));
    }

    @Test
    public void aChoiceThatDidNotReachTheServerStaysForTheNextLogin() throws Exception {
        System.setProperty("live.api.domain", "127.0.0.1:1");

        PhonePrivacyManager.INSTANCE.onLogin();

        ConnectionsManager connection = ConnectionsManager.getInstance(UserConfig.selectedAccount);
        assertTrue(LocalBackend.waitFor(() -> connection.getConnectionState() == ConnectionsManager.ConnectionStateConnecting));
        // After the client reports connecting, a short wait and a main-looper idle let any
        // callback run before the check that the choice is still 0.
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        assertEquals(0, MmKvManagerXpn.USER.INSTANCE.getPhonePrivacyType());
    }
}
