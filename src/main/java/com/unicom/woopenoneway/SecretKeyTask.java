/*
 * Runnable that invokes the activity's getSecretKey, letting key-pair generation run off the UI
 * thread.
 */
package com.unicom.woopenoneway;

/**
 * 生成密钥对
 */
final class SecretKeyTask implements Runnable {
    private UnicomWoOpenPaymentMainActivity activity;

    SecretKeyTask(UnicomWoOpenPaymentMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.getSecretKey();
    }
}
