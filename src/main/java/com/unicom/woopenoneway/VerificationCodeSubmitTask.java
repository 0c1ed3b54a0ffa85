/*
 * Runnable that calls the dialog's verifySmsCode, so the code check can be handed to a thread.
 */
package com.unicom.woopenoneway;

/**
 * 1004 校验输入的验证码
 */
final class VerificationCodeSubmitTask implements Runnable {
    private EnterVerificationCodeDialog dialog;

    VerificationCodeSubmitTask(EnterVerificationCodeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        dialog.verifySmsCode();
    }
}
