/*
 * Shows or hides the web page activity's progress bar from load-state messages posted to it; what
 * values other than 4, 3 and 0 are ignored.
 */
package com.unicom.woopenoneway;

import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;

/**
 * 网页加载状态：4开始加载显示进度，3加载完成和0加载出错隐藏进度
 */
final class WebPageMessageHandler extends Handler {
    private WebPageActivity activity;

    WebPageMessageHandler(WebPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 4:
                activity.progressBar.setVisibility(ProgressBar.VISIBLE);
                break;
            case 3:
            case 0:
                // GONE rather than INVISIBLE frees the bar's space in the layout.
                activity.progressBar.setVisibility(ProgressBar.GONE);
                break;
        }
    }
}
