/*
 * Wraps the activity's static requestSmsPhone call as a Runnable so it can run on a worker thread;
 * only the activity reference is kept.
 */
package com.unicom.woopenoneway;

/**
 * 1002 上行短信取号
 */
final class AuthTask implements Runnable {
    private UnicomWoOpenPaymentMainActivity activity;

    AuthTask(UnicomWoOpenPaymentMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        UnicomWoOpenPaymentMainActivity.requestSmsPhone(activity);
    }
}
