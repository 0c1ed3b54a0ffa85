/*
 * Timer task that lowers the dialog's resend countdown by one on each run and posts the new value
 * as a COUNTDOWN message.
 */
package com.unicom.woopenoneway;

import java.util.TimerTask;

/**
 * 重发验证码倒计时，每秒减一并通知界面，到0时停止
 */
final class CountdownTask extends TimerTask {
    private EnterVerificationCodeDialog dialog;

    CountdownTask(EnterVerificationCodeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        dialog.countdownSeconds--;
        // Clamped at zero and the timer is cancelled, so the final message carries 0 and no later
        // run happens.
        if (dialog.countdownSeconds <= 0) {
            dialog.countdownSeconds = 0;
            dialog.countdownTimer.cancel();
        }
        dialog.messageHandler.obtainMessage(CountdownMessageHandler.COUNTDOWN, dialog.countdownSeconds, 0).sendToTarget();
    }
}
