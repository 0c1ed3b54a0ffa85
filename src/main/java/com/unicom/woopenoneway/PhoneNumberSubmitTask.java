/*
 * Runs the phone dialog's static requestVerificationCode with the dialog it was given, so the
 * request can leave the UI thread.
 */
package com.unicom.woopenoneway;

/**
 * 1003 申请向输入的手机号发送验证码
 */
final class PhoneNumberSubmitTask implements Runnable {
    private EnterPhoneNumberDialog dialog;

    PhoneNumberSubmitTask(EnterPhoneNumberDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        EnterPhoneNumberDialog.requestVerificationCode(dialog);
    }
}
