/*
 * Runnable that performs the activity's static requestPayment call, so the payment request can run
 * off the calling thread.
 */
package com.unicom.woopenoneway;

/**
 * 1007 获取全局唯一码并支付
 */
final class PayTask implements Runnable {
    private UnicomWoOpenPaymentMainActivity activity;

    PayTask(UnicomWoOpenPaymentMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        UnicomWoOpenPaymentMainActivity.requestPayment(activity);
    }
}
