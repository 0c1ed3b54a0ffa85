/*
 * Passes web view page events to the page activity's handler as message codes: 4 when loading
 * starts, 3 when it finishes and 0 on a load error. What each code does is left to the activity's
 * handler.
 */
package com.unicom.woopenoneway;

import android.graphics.Bitmap;
import android.os.Message;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class WebPageViewClient extends WebViewClient {
    private WebPageActivity activity;

    WebPageViewClient(WebPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // A plain message with what 0 is equal to sendEmptyMessage(0); the error details are not
        // passed on.
        Message msg = new Message();
        msg.what = 0;
        activity.handler.sendMessage(msg);
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        activity.handler.sendEmptyMessage(3);
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        activity.handler.sendEmptyMessage(4);
    }
}
