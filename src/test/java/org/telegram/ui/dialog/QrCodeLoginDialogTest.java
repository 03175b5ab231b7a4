/*
 * Tests QR-code login on the launcher against a local backend. With no account signed in, the
 * dialog shows a QR code; a simulated device accepts its token over HTTP, and the account signs
 * in. A fake analytics sink records the key of every reported StatisticsBean so the tests can
 * count events, and the user signed in when the test instance is created is restored after each
 * test. Other tests decode the QR image and read the privacy rules the backend stored for the new
 * user.
 */
package org.telegram.ui.dialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import com.vv51.base.stat.module.StatisticsBean;
import com.vv51.base.stat.StatisticsUtil;
import com.vv51.base.stat.module.IFirebaseAnalytics;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.telegram.messenger.R;
import org.telegram.messenger.UserConfig;
import org.telegram.stat.ReportUserInfoUtil;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.LaunchActivity;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;
import backend.LocalBackend;

@RunWith(RobolectricTestRunner.class)
public class QrCodeLoginDialogTest {

    private BackendServer server;
    /**
     * A concurrent list, so report callbacks can add keys while the test thread streams over it.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final UserConfig account = UserConfig.getInstance(UserConfig.selectedAccount);
    /**
     * The user signed in before the test; tearDown puts it back after signInByQr has cleared and
     * replaced it.
     */
    private final TLRPC.User signedIn = account.getCurrentUser();

    @Before
    public void setUp() throws Exception {
        server = LocalBackend.start();
        StatisticsUtil.setIFirebaseAnalytics(new IFirebaseAnalytics() {
            @Override public void logEvent(String k, Bundle v) { }
            @Override public void setUserProperty(String k, String v) { }
            @Override public void reportStatistics(StatisticsBean bean, long statId) {
                try {
                    // The bean's key is private, so it is read by reflection; any failure there is
                    // rethrown as AssertionError so the test fails.
                    Field key = StatisticsBean.class.getDeclaredField("key");
                    key.setAccessible(true);
                    events.add((String) key.get(bean));
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
            }
        });
    }

    @After
    public void tearDown() {
        server.stop();
        StatisticsUtil.setIFirebaseAnalytics(null);
        account.setCurrentUser(signedIn);
    }

    /** With no account signed in, the launcher shows the QR; a device that accepts it signs the account in. */
    @Test
    public void scannedCodeSignsTheAccountInAndReportsItOnce() throws Exception {
        signInByQr();

        assertEquals("Ann", account.firstName);
        assertTrue(events.contains("qr_login_success"));
        // Login reports user_info exactly once, and a second reportUserInfo with unchanged data
        // adds nothing; changing the phone from 12025550123 (set at login) to 12025550124 makes it
        // report again, for a count of 2.
        assertEquals(1, events.stream().filter("user_info"::equals).count());
        ReportUserInfoUtil.reportUserInfo();
        assertEquals(1, events.stream().filter("user_info"::equals).count());
        account.phone = "12025550124";
        ReportUserInfoUtil.reportUserInfo();
        assertEquals(2, events.stream().filter("user_info"::equals).count());
    }

    /** The login sheet on the launcher, with no account signed in: a device accepts its code for Ann (4242). */
    private void signInByQr() throws Exception {
        // With no current user, the launcher opens the QR login dialog.
        account.setCurrentUser(null);
        Robolectric.buildActivity(LaunchActivity.class).setup();
        QrCodeLoginDialog dialog = (QrCodeLoginDialog) ShadowDialog.getLatestDialog();
        ImageView qr = dialog.findViewById(R.id.qrCodeTv);
        assertTrue(LocalBackend.waitFor(() -> qr.getDrawable() != null));

        // The backend keeps login tokens under tg.sessions; the value of the first entry is taken
        // as the token shown in the QR.
        String token = server.load("tg").getAsJsonObject().getAsJsonObject("sessions").entrySet().iterator().next().getValue().getAsString();
        assertEquals(200, accept(token, "{\"id\":4242,\"first_name\":\"Ann\",\"phone\":\"12025550123\",\"username\":\"ann\"}"));
        // Runs main-looper tasks scheduled up to 30 s ahead, so the client's follow-up to the
        // acceptance can finish before clientUserId is polled.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertTrue(LocalBackend.waitFor(() -> account.clientUserId == 4242));
    }

    /** The QR holds the tg://login link with the backend's token in base64url, on one line. */
    @Test
    public void qrHoldsTheTokenAsABase64UrlLoginLink() throws Exception {
        account.setCurrentUser(null);
        Robolectric.buildActivity(LaunchActivity.class).setup();
        ImageView qr = ShadowDialog.getLatestDialog().findViewById(R.id.qrCodeTv);
        assertTrue(LocalBackend.waitFor(() -> qr.getDrawable() != null));

        Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // PURE_BARCODE tells ZXing the image holds only the code, with no surrounding content to
        // search.
        String link = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))),
                Map.of(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
        assertTrue(link, link.matches("tg://login\\?token=[A-Za-z0-9_-]+=*"));
        String token = server.load("tg").getAsJsonObject().getAsJsonObject("sessions").entrySet().iterator().next().getValue().getAsString();
        // The backend stores standard base64, while the link uses the URL-safe alphabet, so the
        // decoded bytes are compared, not the text: the bytes FB FF read +/8= in one alphabet and
        // -_8= in the other.
        assertArrayEquals(Base64.getDecoder().decode(token),
                Base64.getUrlDecoder().decode(link.substring("tg://login?token=".length())));
    }

    /** Phone privacy at login: the number is hidden from everyone, and only contacts may add the user by it. */
    @Test
    public void loginSendsThePhonePrivacyChoice() throws Exception {
        signInByQr();

        // Polls until both privacy keys are stored, since the rules can reach the backend after
        // signInByQr returns.
        assertTrue(LocalBackend.waitFor(() -> privacy().size() == 2));
        assertEquals("TL_privacyValueDisallowAll", privacy().getAsJsonArray("TL_inputPrivacyKeyPhoneNumber").get(0).getAsJsonObject().get("_").getAsString());
        assertEquals("TL_privacyValueAllowContacts", privacy().getAsJsonArray("TL_inputPrivacyKeyAddedByPhone").get(0).getAsJsonObject().get("_").getAsString());
    }

    /** The privacy rules the backend holds for Ann, by key. */
    private JsonObject privacy() {
        try {
            JsonObject all = server.load("tg").getAsJsonObject().getAsJsonObject("privacy");
            // Returns an empty object until the backend holds rules for 4242, so the polled size
            // check sees 0 instead of failing on null.
            return all == null || !all.has("4242") ? new JsonObject() : all.getAsJsonObject("4242");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Acts as the scanning device: it posts the token and user JSON to the backend's accept
     * endpoint and returns the HTTP status, or 400 when the body carries a TL_error even under a
     * 200.
     */
    private int accept(String token, String user) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("https://" + server.httpsDomain() + "/tg/TL_auth_acceptLoginToken").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("{\"token\":\"" + token + "\",\"user\":" + user + "}").getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws IOException for an error status, so only a successful response
        // reaches the TL_error check.
        String body = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return body.contains("TL_error") ? 400 : connection.getResponseCode();
    }
}
