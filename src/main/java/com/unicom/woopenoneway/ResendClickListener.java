/*
 * Handles the resend button: disables it, requests a new code on a background thread, and restarts
 * the countdown at once without waiting for the request.
 */
package com.unicom.woopenoneway;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * 重新申请验证码并重新倒计时
 */
final class ResendClickListener implements OnClickListener {
    private EnterVerificationCodeDialog dialog;

    ResendClickListener(EnterVerificationCodeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // The button stays disabled until CountdownMessageHandler sees the countdown reach zero.
        dialog.resendButton.setEnabled(false);
        new Thread(new Runnable() {
            public void run() {
                EnterVerificationCodeDialog.requestVerificationCode(dialog);
            }
        }).start();
        dialog.startCountdown();
    }
}
