/*
 * Passes any download the web view starts to an ACTION_VIEW intent on its URL; user agent, content
 * type and size are ignored.
 */
package com.unicom.woopenoneway;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * 网页中的下载交给系统打开
 */
final class WebPageDownloadListener implements DownloadListener {
    private WebPageActivity activity;

    WebPageDownloadListener(WebPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition,
            String mimetype, long contentLength) {
        // startActivity throws ActivityNotFoundException if no installed app handles the URL.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
