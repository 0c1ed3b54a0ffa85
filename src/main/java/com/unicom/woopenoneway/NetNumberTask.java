/*
 * Fetches the number over the network through the activity's static helper, then posts what 19 to
 * the activity handler only after that call returns.
 */
package com.unicom.woopenoneway;

/**
 * 非wifi时通过网络取号，完成后进入号码比对
 */
final class NetNumberTask implements Runnable {
    private UnicomWoOpenPaymentMainActivity activity;

    NetNumberTask(UnicomWoOpenPaymentMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        UnicomWoOpenPaymentMainActivity.requestNetNumber(activity);
        activity.handler.sendEmptyMessage(19);
    }
}
