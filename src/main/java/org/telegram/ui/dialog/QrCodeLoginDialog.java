package org.telegram.ui.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.tgzxing.EncodeHintType;
import com.google.tgzxing.qrcode.QRCodeWriter;
import com.google.tgzxing.qrcode.decoder.ErrorCorrectionLevel;
import com.vv51.base.stat.StatisticsUtil;
import com.draravio.kangaroo.logger.Logger;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.BuildVars;
import org.telegram.messenger.FileLog;
import org.telegram.messenger.LocaleController;
import org.telegram.messenger.R;
import org.telegram.tgnet.ConnectionsManager;
import org.telegram.tgnet.TLRPC;

/**
 * Remark: 二维码登录
 */
public class QrCodeLoginDialog extends BottomSheetDialog {

    private static final Logger LOGGER = Logger.createOnlineDebugLogger(QrCodeLoginDialog.class);

    private ImageView mQrCodeTv;
    private ProgressBar mQrCodeProgressPb;
    private Button mCloseBtn;
    private TextView mQrLoginTitleTv;
    private TextView mQrLoginDescTv;

    private int currentAccount;
    private AuthListener mAuthListener;
    private Handler mHandler;
    /**
     * Set by onStop and cleared by onStart. It stops the refresh loop from rescheduling and marks
     * that onStart must request a token again.
     */
    private boolean mStopped;

    public QrCodeLoginDialog(Context context, int account) {
        super(context, R.style.BottomSheetDialog);
        // Bound to the main looper, so delayed refreshes run on the UI thread and onStop can
        // cancel them all at once.
        mHandler = new Handler(Looper.getMainLooper());
        setContentView(R.layout.dialog_qr_code_login);
        currentAccount = account;
        // initView must run before requestQrCodeInfo, which shows the progress bar at once.
        initView();
        initListener();
        requestQrCodeInfo();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatisticsUtil.reportClickQrLogin();
        // ColorDrawable(0) is fully transparent, so only the layout's own background is drawn.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

    private void initView() {
        mQrCodeTv = findViewById(R.id.qrCodeTv);
        mQrCodeProgressPb = findViewById(R.id.qrCodeProgressPb);
        mCloseBtn = findViewById(R.id.closeBtn);
        mQrLoginTitleTv = findViewById(R.id.qrLoginTitleTv);
        mQrLoginDescTv = findViewById(R.id.qrLoginDescTv);

        mQrLoginTitleTv.setText(LocaleController.getString("QrLoginTitle", R.string.QrLoginTitle));
        mQrLoginDescTv.setText(LocaleController.getString("QrLoginDesc", R.string.QrLoginDesc));
    }

    private void initListener() {
        mCloseBtn.setOnClickListener(v -> {
            int resId = v.getId();
            if (resId == R.id.closeBtn) {
                dismiss();
            }
        });
    }


    /**
     * Each call sends one auth.exportLoginToken. A fresh token schedules the next call 30 seconds
     * later, forming a refresh loop. Once the code has been scanned, a later call in that loop
     * returns a migrate or success response instead.
     */
    public void requestQrCodeInfo() {
        TLRPC.TL_auth_exportLoginToken exportLoginToken = new TLRPC.TL_auth_exportLoginToken();
        exportLoginToken.api_id = BuildVars.APP_ID;
        exportLoginToken.api_hash = BuildVars.APP_HASH;

        mQrCodeProgressPb.setVisibility(View.VISIBLE);

        // All view and listener work in this callback is posted with runOnUIThread.
        ConnectionsManager.getInstance(currentAccount).sendRequest(exportLoginToken, (response, error) -> {
            if (response instanceof TLRPC.TL_auth_loginToken) {
                TLRPC.TL_auth_loginToken loginToken = (TLRPC.TL_auth_loginToken) response;
                // URL-safe Base64 with no wrapping keeps '+', '/' and line breaks out of the URL
                // query.
                String token = Base64.encodeToString(loginToken.token, Base64.URL_SAFE | Base64.NO_WRAP);
                LOGGER.i("get auth_loginToken success");
                StatisticsUtil.reportQrLoginGetTokenSuccess(tokenDigest(loginToken.token));
                Bitmap bitmap = createQrBitmap(String.format("tg://login?token=%s", token), null);
                // If encoding fails the spinner stays visible, but the refresh below is still
                // scheduled, so a new attempt follows.
                if (bitmap != null) {
                    AndroidUtilities.runOnUIThread(() -> {
                        mQrCodeProgressPb.setVisibility(View.GONE);
                        mQrCodeTv.setImageBitmap(bitmap);
                    });
                }
                // The reschedule is posted to the UI thread. It reads mStopped on the thread where
                // onStop writes it, so a response that lands after onStop does not restart the
                // loop.
                AndroidUtilities.runOnUIThread(() -> {
                    if (!mStopped) {
                        mHandler.postDelayed(this::requestQrCodeInfo, 30 * 1000);
                    }
                });
            } else if (response instanceof TLRPC.TL_auth_loginTokenMigrateTo) {
                LOGGER.i("tokenMigrateTo");
                AndroidUtilities.runOnUIThread(() -> {
                    mQrCodeProgressPb.setVisibility(View.VISIBLE);
                });
                TLRPC.TL_auth_loginTokenMigrateTo to = (TLRPC.TL_auth_loginTokenMigrateTo) response;
                tokenMigrateTo(to.token, to.dc_id);
            } else if (response instanceof TLRPC.TL_auth_loginTokenSuccess) {
                LOGGER.i("loginTokenSuccess");
                StatisticsUtil.reportQrLoginSuccess();
                if (response != null) {
                    AndroidUtilities.runOnUIThread(() -> {
                        mQrCodeProgressPb.setVisibility(View.GONE);
                        TLRPC.TL_auth_authorization rsp = (TLRPC.TL_auth_authorization) ((TLRPC.TL_auth_loginTokenSuccess) response).authorization;
                        if (mAuthListener != null) {
                            mAuthListener.onAuthOk(rsp);
                        }
                    });
                }
            }

            // Errors are checked apart from the response. Here the listener is posted to the
            // UI thread, as in tokenMigrateTo.
            if (error != null) {
                // Errors are reported whether or not a response was recognised; the code is turned
                // into a string by concatenation.
                StatisticsUtil.reportQrLoginError("" + error.code, error.text);
                if (error.text.contains("SESSION_PASSWORD_NEEDED")) {
                    AndroidUtilities.runOnUIThread(() -> {
                        if (mAuthListener != null) {
                            mAuthListener.onTwoStepVerify();
                        }
                    });
                }
            }
        }, 10);
    }

    /**
     * Hashes the raw token bytes with SHA-256 and encodes them in standard Base64. If hashing
     * throws, the error is logged and an empty string is returned, so reporting still goes ahead.
     */
    private static String tokenDigest(byte[] token) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            return Base64.encodeToString(digest.digest(token), Base64.NO_WRAP);
        } catch (Exception e) {
            FileLog.e(e);
            return "";
        }
    }

    /**
     * Moves this account's connection to data center dc, then sends auth.importLoginToken there
     * with dc as the request target. A non-null response is handled as a login success.
     */
    private void tokenMigrateTo(byte[] bytes, int dc) {
        ConnectionsManager.native_moveToDatacenter(currentAccount, dc);

        TLRPC.TL_auth_importLoginToken migrate = new TLRPC.TL_auth_importLoginToken();
        migrate.token = bytes;

        ConnectionsManager.getInstance(currentAccount).sendRequest(migrate, (response1, error1, time) -> {
            // The whole callback runs on the UI thread, so listener calls come on the same thread
            // as in the export path.
            AndroidUtilities.runOnUIThread(() -> {
                if (response1 != null) {
                    StatisticsUtil.reportQrLoginSuccess();
                    LOGGER.i("loginTokenSuccess after tokenMigrateTo");
                    if (mAuthListener != null) {
                        mAuthListener.onAuthOk((TLRPC.TL_auth_authorization) ((TLRPC.TL_auth_loginTokenSuccess) response1).authorization);
                    }
                }
                if (error1 != null) {
                    StatisticsUtil.reportQrLoginError("" + error1.code, error1.text);
                    if (error1.text.contains("SESSION_PASSWORD_NEEDED")) {
                        if (mAuthListener != null) {
                            mAuthListener.onTwoStepVerify();
                        }
                    }
                }
            });
        }, 10, 1, dc);
    }

    /**
     * Encodes url as a 768 by 768 QR bitmap with error correction level M and no margin. logo is
     * passed through to the encoder; requestQrCodeInfo passes null. Any exception is logged and
     * gives null.
     */
    public Bitmap createQrBitmap(String url, Bitmap logo) {
        try {
            Map<EncodeHintType, Object> hst = new HashMap<>();
            hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
            hst.put(EncodeHintType.MARGIN, 0);

            QRCodeWriter writer = new QRCodeWriter();
            return writer.encode(url, 768, 768, hst, logo);
        } catch (Exception e) {
            FileLog.e(e);
        }

        return null;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // It only requests again after a stop, so the first start relies on the request already
        // made in the constructor and does not send a second one.
        if (mStopped) {
            mStopped = false;
            requestQrCodeInfo();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        mStopped = true;

        // Drops the pending 30-second refresh. A request already in flight can still finish, but
        // its reschedule is blocked by mStopped.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Both callbacks are delivered on the UI thread from every call site in this dialog.
     */
    public interface AuthListener {
        void onTwoStepVerify();

        void onAuthOk(TLRPC.TL_auth_authorization authorization);
    }

    public void setAuthListener(AuthListener authListener) {
        this.mAuthListener = authListener;
    }
}
