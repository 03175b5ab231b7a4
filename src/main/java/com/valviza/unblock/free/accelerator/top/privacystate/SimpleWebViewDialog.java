/*
 * Shows a full-screen dialog with a WebView that loads the URL passed in its arguments, plus a
 * back button and a title bar. showDialog dismisses any instance already shown under the same tag
 * before showing a new one, so at most one is open per fragment manager. newInstance stores the
 * URL, and onViewCreated configures the WebView before reading that URL and loading it. The page
 * title replaces the title text as it arrives. onDestroy detaches and destroys the WebView.
 */
package com.valviza.unblock.free.accelerator.top.privacystate;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.session.VestBagSession;
import com.valviza.unblock.free.accelerator.top.AcceleratorApplication;
import com.valviza.unblock.free.accelerator.top.R;
import com.valviza.unblock.free.accelerator.top.dialog.BaseDialog;
import com.valviza.unblock.free.accelerator.top.dialog.BaseMatchFullDialogFragment;
import com.valviza.unblock.free.accelerator.top.util.StringUtil;
import com.valviza.unblock.free.accelerator.top.util.SystemUtil;

public class SimpleWebViewDialog extends BaseMatchFullDialogFragment {
    private WebView mWebView;
    private TextView mTvTitle;

    public static void showDialog(String url, FragmentManager fragmentManager) {
        String tag = "SimpleWebViewDialog";
        // A previous instance under this tag is dismissed and its transaction run at once, so it
        // is removed before the new one is added under the same tag.
        SimpleWebViewDialog dialog = (SimpleWebViewDialog) fragmentManager.findFragmentByTag(tag);
        if (dialog != null) {
            dialog.dismiss();
            fragmentManager.executePendingTransactions();
        }
        dialog = SimpleWebViewDialog.newInstance(url);
        dialog.show(fragmentManager, tag);
    }

    public static SimpleWebViewDialog newInstance(String url) {
        SimpleWebViewDialog dialog = new SimpleWebViewDialog();
        Bundle bundle = new Bundle();
        // The "url" key is read back in onViewCreated; instances not created here have no such
        // argument.
        bundle.putString("url", url);
        dialog.setArguments(bundle);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new BaseDialog(getActivity(), getTheme());
        dialog.setOwnerActivity(getActivity());
        dialog.setCanceledOnTouchOutside(false);

        final Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Bottom gravity with both dimensions set to match parent makes the dialog fill the
        // screen.
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        return dialog;
    }

    @Override
    public int getTheme() {
        return R.style.dialog_simple_webview;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_simple_web_view, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mWebView = view.findViewById(R.id.webview_simple);
        ImageView ivBack = view.findViewById(R.id.iv_back);
        mTvTitle = view.findViewById(R.id.tv_title);
        // The WebView is configured before loadUrl so that the first page load already uses these
        // settings and clients.
        initWebView();
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(v -> dismiss());
        // getArguments is assumed non-null, which holds when the dialog comes from newInstance.
        String url = getArguments().getString("url");
        mWebView.loadUrl(url);
    }

    @Override
    public void onDestroy() {
        // The field is set to null after destroy, so this block runs at most once and is skipped
        // if the view was never created.
        if (null != mWebView) {
            // The WebView is detached from its parent before it is destroyed.
            if (null != mWebView.getParent()) {
                ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            }
            mWebView.stopLoading();
            mWebView.getSettings().setJavaScriptEnabled(false);
            mWebView.setDownloadListener(null);
            mWebView.setWebChromeClient(null);
            mWebView.setWebViewClient(null);
            mWebView.clearHistory();
            mWebView.clearView();
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        // Appends the app name, "_android/" and the version name to the default user agent with no
        // separator, for example "<default UA>Name_android/1.2".
        mWebView.getSettings().setUserAgentString(mWebView.getSettings().getUserAgentString() + VestBagSession.get().getAppNameEnglish() + "_android" + "/" + SystemUtil.getVersionName(getContext()));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Lets media start without a user tap; the call is guarded because it exists only from
            // API 17.
            mWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }

        // 可以使用Javascript
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.requestFocusFromTouch();

        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadsImagesAutomatically(true);
        mWebView.getSettings().setDatabaseEnabled(true);
        String dir = AcceleratorApplication.getApplicationLike().getDir("database", Context.MODE_PRIVATE).getPath();
        mWebView.getSettings().setDatabasePath(dir);

        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);

        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // 设置缓存
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setAppCacheEnabled(true);
        // 设置缓存大小
        mWebView.getSettings().setAppCacheMaxSize(8388608);
        mWebView.getSettings().setAllowFileAccess(false);
        // Enable W3C Geolocation HTML5 API
        mWebView.getSettings().setGeolocationEnabled(true);
        // Enables API Dom storage backend for JavaScript storage APIs
        mWebView.getSettings().setDomStorageEnabled(true);
        //调整文本大小
        mWebView.getSettings().setTextZoom(100);

        if (Build.VERSION.SDK_INT >= 21) {
            // Blocks plain HTTP subresources on HTTPS pages; this setting exists only from API 21.
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Empty titles are ignored, so the last non-empty title stays shown.
                if (!StringUtil.isEmpty(title)) {
                    mTvTitle.setText(title);
                }
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each navigated link is loaded again in this same WebView, and returning true
                // tells the WebView that the app has handled the request, so it is not passed to
                // another app.
                mWebView.loadUrl(url);
                return true;
            }

        });

    }
}
