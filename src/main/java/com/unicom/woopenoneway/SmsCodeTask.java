/*
 * Runnable that calls the activity's authenticate method on whatever thread runs it.
 */
package com.unicom.woopenoneway;

/**
 * 1001 用户鉴权
 */
final class SmsCodeTask implements Runnable {
    private UnicomWoOpenPaymentMainActivity activity;

    SmsCodeTask(UnicomWoOpenPaymentMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.authenticate();
    }
}
