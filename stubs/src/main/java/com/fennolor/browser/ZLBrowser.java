// Stand-in for the maker's built-in browser (com.fennolor.browser.ZLBrowser): opens the "url" param
// in a WebView screen (ZLBrowserActivity) and reports its status to the callback:
// 0 opened, 1 failed (no url, or the page could not load), 2 closed.
package com.fennolor.browser;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class ZLBrowser {

    public static final int STATUS_OPENED = 0;
    public static final int STATUS_FAILED = 1;
    public static final int STATUS_CLOSED = 2;

    static final String EXTRA_URL = "url";

    public interface ZLBrowserCallback {
        void onListener(int status, Map<String, String> params);
    }

    private static ZLBrowser instance;

    private Activity mActivity;
    // The callback of the page on screen; a new page takes it over.
    private ZLBrowserCallback mCallback;

    public static synchronized ZLBrowser getInstance(Activity activity) {
        if (instance == null) {
            instance = new ZLBrowser();
        }
        instance.mActivity = activity;
        return instance;
    }

    private ZLBrowser() {
    }

    public void pushBuiltInBrowserWebview(Map<String, String> params, ZLBrowserCallback callback) {
        String url = params == null ? null : params.get(EXTRA_URL);
        if (TextUtils.isEmpty(url)) {
            report(callback, STATUS_FAILED, url);
            return;
        }
        mCallback = callback;
        Intent intent = new Intent(mActivity, ZLBrowserActivity.class);
        intent.putExtra(EXTRA_URL, url);
        mActivity.startActivity(intent);
    }

    /** Called by the screen; a closed page lets go of its callback. */
    static synchronized void onStatus(int status, String url) {
        if (instance == null) {
            return;
        }
        ZLBrowserCallback callback = instance.mCallback;
        if (status == STATUS_CLOSED) {
            instance.mCallback = null;
        }
        report(callback, status, url);
    }

    private static void report(ZLBrowserCallback callback, int status, String url) {
        if (callback == null) {
            return;
        }
        Map<String, String> result = new HashMap<>();
        result.put(EXTRA_URL, url == null ? "" : url);
        callback.onListener(status, result);
    }
}
