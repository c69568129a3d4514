// Stand-in for the maker's built-in browser (com.fennolor.browser): the WebView screen that
// ZLBrowser opens; back goes back in the page history, then closes the screen.
package com.fennolor.browser;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class ZLBrowserActivity extends Activity {

    private WebView mWebView;
    private String mUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUrl = getIntent().getStringExtra(ZLBrowser.EXTRA_URL);
        mWebView = new WebView(this);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (request.isForMainFrame()) {
                    ZLBrowser.onStatus(ZLBrowser.STATUS_FAILED, request.getUrl().toString());
                }
            }
        });
        setContentView(mWebView);
        mWebView.loadUrl(mUrl);
        ZLBrowser.onStatus(ZLBrowser.STATUS_OPENED, mUrl);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        mWebView.destroy();
        ZLBrowser.onStatus(ZLBrowser.STATUS_CLOSED, mUrl);
        super.onDestroy();
    }
}
