/*
 * Shows a privacy-consent dialog that the user must answer with one of its two buttons. The
 * content text has two clickable phrases that open the terms and privacy pages in a
 * SimpleWebViewDialog hosted by this dialog's child fragment manager. The agree and reject buttons
 * report to the listener and then dismiss. The back key and outside touches cannot close the
 * dialog. The caller must set the listener after newInstance, because a recreated instance has
 * none and closes itself at once.
 */
package com.valviza.unblock.free.accelerator.top.privacystate;

import android.app.Dialog;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalbemex.logger.Logger;
import com.valviza.unblock.free.accelerator.top.R;
import com.valviza.unblock.free.accelerator.top.customview.AutoSplitTextView;
import com.valviza.unblock.free.accelerator.top.dialog.BaseCenterDialogFragment;
import com.valviza.unblock.free.accelerator.top.util.Const;
import com.valviza.unblock.free.accelerator.top.util.NetUtil;
import com.valviza.unblock.free.accelerator.top.util.RsrcsUtils;

public class PrivacyStateDialog extends BaseCenterDialogFragment {
    public static PrivacyStateDialog newInstance() {
        return new PrivacyStateDialog();
    }

    /**
     * Stays null until setOnClickButtonListener is called; the buttons still dismiss the dialog
     * when it is null.
     */
    private IOnClickButtonListener mOnClickButtonListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log.i("savedInstanceState = " + savedInstanceState);
        // A restored instance has lost its listener, so it is closed right away
        if (null != savedInstanceState) {
            try {
                dismissAllowingStateLoss();
            } catch (Exception e) {
                log.e(Logger.getStackTraceString(e));
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_privacy_state, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initContentView(view);
        View vPrivacyState = view.findViewById(R.id.tv_privacy_state);
        vPrivacyState.setOnClickListener(mOnClickListener);
        View vPrivacyReject = view.findViewById(R.id.tv_privacy_reject);
        vPrivacyReject.setOnClickListener(mOnClickListener);
    }

    private void initContentView(@NonNull View view) {
        AutoSplitTextView contentTv = view.findViewById(R.id.ast_content);
        String strContent = RsrcsUtils.getString(R.string.privacy_state_page_content);
        String strAgreement = RsrcsUtils.getString(R.string.hint_agreement);
        String strPrivacy = RsrcsUtils.getString(R.string.hint_private);
        // indexOf finds only the first occurrence and returns -1 when the phrase is absent, in
        // which case no span is added. For example, with content "Read Terms and Privacy", "Terms"
        // starts at 5, so the span covers characters 5 to 10.
        int indexAgreement = strContent.indexOf(strAgreement);
        int indexPrivacy = strContent.indexOf(strPrivacy);
        SpannableString ss = new SpannableString(strContent);
        if (indexAgreement >= 0) {
            ss.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    gotoWebView(Const.URL.getUrlTermsOfService());
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    // Draws the link in the accent colour without an underline, replacing the
                    // default link styling.
                    ds.setColor(RsrcsUtils.getColor(R.color.color_02BC95));
                    ds.setUnderlineText(false);
                }
            }, indexAgreement, indexAgreement + strAgreement.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (indexPrivacy >= 0) {
            ss.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    gotoWebView(Const.URL.getUrlProtocolPrivacy());
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(RsrcsUtils.getColor(R.color.color_02BC95));
                    ds.setUnderlineText(false);
                }
            }, indexPrivacy, indexPrivacy + strPrivacy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Without LinkMovementMethod the ClickableSpans never receive taps; the transparent
        // highlight hides the press colour on the tapped phrase.
        contentTv.setMovementMethod(LinkMovementMethod.getInstance());
        contentTv.setHighlightColor(getResources().getColor(android.R.color.transparent));
        contentTv.setText(ss);
    }

    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            // Both branches dismiss after notifying, so the dialog closes whether or not a
            // listener is set.
            if (id == R.id.tv_privacy_state) {
                if (null != mOnClickButtonListener) {
                    mOnClickButtonListener.onClickAgree();
                }
                dismiss();
            } else if (id == R.id.tv_privacy_reject) {
                if (null != mOnClickButtonListener) {
                    mOnClickButtonListener.onClickReject();
                }
                dismiss();
            }
        }
    };

    private void gotoWebView(String url) {
        // The page opens only when the network check passes; otherwise the tap does nothing.
        if (NetUtil.isNetAvailable(true)) {
            // The child fragment manager makes the web dialog belong to this dialog, so it stacks
            // above it.
            SimpleWebViewDialog.showDialog(url, getChildFragmentManager());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = createCenterDialog();
        dialog.setCanceledOnTouchOutside(false);
        // Swallow the back key so the dialog can only be closed by a button
        dialog.setOnKeyListener((d, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        return dialog;
    }

    @Override
    public int getTheme() {
        return R.style.FullscreenNoTitleDialog;
    }

    public void setOnClickButtonListener(IOnClickButtonListener listener) {
        this.mOnClickButtonListener = listener;
    }

    public interface IOnClickButtonListener {
        void onClickAgree();

        void onClickReject();
    }
}
