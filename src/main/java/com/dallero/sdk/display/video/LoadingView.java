/*
 * Shows an HTML page in a full-size WebView on a black background; everything is built and loaded
 * in the constructor from the given URL. JavaScript, DOM storage, and file and content access are
 * enabled so a cached local copy can run. The view looks for that copy through FileCache and loads
 * the URL directly when there is none. The installed client keeps navigation inside the WebView
 * and cancels pages that hit a certificate error.
 */
package com.dallero.sdk.display.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.dallero.sdk.common.SdkLogger;
import com.dallero.sdk.data.FileCache;

import java.io.File;

public class LoadingView extends RelativeLayout {
    /**
     * Set once in the constructor; it is both the cache lookup key and the remote fallback.
     */
    private String url;
    private WebView webView;
    private Context context;

    public LoadingView(Context context, String url) {
        this(context, null, url);
    }

    public LoadingView(Context context, AttributeSet attributeSet, String url) {
        this(context, attributeSet, 0, url);
    }

    /**
     * The WebView has to exist before addWebView and loadContent touch it, which fixes the call
     * order here.
     */
    public LoadingView(Context context, AttributeSet attributeSet, int defStyleAttrs, String url) {
        super(context, attributeSet, defStyleAttrs);
        this.context = context;
        this.url = url;
        createWebView();
        createProgressBar();
        addWebView();
        loadContent();
    }

    private void createProgressBar() {
    }

    private void createWebView() {
        webView = new WebView(context);
        configureWebView();
        this.setBackgroundColor(Color.parseColor("#000000"));
    }

    @SuppressLint("SetJavaScriptEnabled")
    void configureWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        // File access lets the WebView open the cached copy through a file URL.
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
    }

    private void addWebView() {
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(webView, params);
    }

    // Prefers a cached local copy of the page and falls back to the remote URL.
    private void loadContent() {
        File htmlFile = FileCache.findFile(context, url);
        // A null result means no cached copy, so the remote URL is loaded instead.
        if (htmlFile == null) {
            webView.loadUrl(url);
        } else {
            webView.loadUrl("file:///" + htmlFile.getAbsolutePath());
            SdkLogger.debug("file:///" + htmlFile.getAbsolutePath());
        }
        attachClient();
    }

    private void attachClient() {
        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView follow links itself rather than passing them to
                // another app.
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling aborts the load for any certificate error instead of continuing.
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }
        };
        webView.setWebViewClient(webViewClient);
    }
}
