/*
 * Polls the activity's smsSendDone flag every 500 ms up to 30 times; if it never turns true, it
 * logs a timeout, sets the flag itself and posts what 2 to the activity handler.
 */
package com.unicom.woopenoneway;

import com.unicom.woopenoneway.utiltools.DataTool;

/**
 * 等待取号短信的发送结果，超时未收到则按超时处理
 */
final class SmsSendWaitTask implements Runnable {
    /**等待次数与间隔，共15秒*/
    private static final int WAIT_TIMES = 30;
    private static final long WAIT_INTERVAL = 500L;
    private UnicomWoOpenPaymentMainActivity activity;

    SmsSendWaitTask(UnicomWoOpenPaymentMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        for (int i = 0; i < WAIT_TIMES; i++) {
            if (activity.smsSendDone) {
                return;
            }
            try {
                Thread.sleep(WAIT_INTERVAL);
            } catch (InterruptedException e) {
                // An interrupt ends the wait quietly, with no timeout message.
                return;
            }
        }
        DataTool.writeEndLog("取号短信发送超时");
        activity.setSmsSendDone(true);
        activity.handler.sendEmptyMessage(2);
    }
}
