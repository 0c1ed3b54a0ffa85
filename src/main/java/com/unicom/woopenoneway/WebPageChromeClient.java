/*
 * Chrome client for the web page screen whose progress callback does nothing, so page progress
 * changes are not reported.
 */
package com.unicom.woopenoneway;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class WebPageChromeClient extends WebChromeClient {
    WebPageChromeClient(WebPageActivity activity) {
    }

    @Override
    public final void onProgressChanged(WebView view, int progress) {
    }
}
