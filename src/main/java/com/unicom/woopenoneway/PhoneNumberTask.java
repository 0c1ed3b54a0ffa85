/*
 * Calls the activity's static requestImsiPhone, then posts what 19 to the activity handler once
 * that call has returned, in that order.
 */
package com.unicom.woopenoneway;

/**
 * 1009 通过IMSI取号，完成后进入号码比对
 */
final class PhoneNumberTask implements Runnable {
    private UnicomWoOpenPaymentMainActivity activity;

    PhoneNumberTask(UnicomWoOpenPaymentMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        UnicomWoOpenPaymentMainActivity.requestImsiPhone(activity);
        activity.handler.sendEmptyMessage(19);
    }
}
