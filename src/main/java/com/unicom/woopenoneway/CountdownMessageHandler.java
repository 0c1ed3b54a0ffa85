/*
 * Runs on its looper thread and applies messages from the verification-code flow to the dialog:
 * closing it, showing server text, updating the resend countdown, or handing control back to the
 * main activity. Countdown values come from CountdownTask, and the shared close step stops that
 * timer.
 */
package com.unicom.woopenoneway;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.unicom.woopenoneway.utiltools.ResourceTool;
import com.unicom.woopenoneway.utiltools.UiFunctions;

/**
 * 输入验证码对话框的消息处理：1关闭，2关闭等待框并提示，3倒计时，5重新输入手机号，6退出支付
 */
final class CountdownMessageHandler extends Handler {
    static final int COUNTDOWN = 3;
    private EnterVerificationCodeDialog dialog;

    CountdownMessageHandler(EnterVerificationCodeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void handleMessage(Message msg) {
        UnicomWoOpenPaymentMainActivity activity = (UnicomWoOpenPaymentMainActivity) dialog.activity;
        switch (msg.what) {
            case 1:
                close();
                break;
            case 2:
                UiFunctions.cancelWaitDialog(dialog.progressDialog);
                Toast.makeText(activity, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
                break;
            case COUNTDOWN:
                String resend = activity.getResources().getString(
                        ResourceTool.GetResourceId(activity, "unicom_sendagain", "string"));
                // arg1 is the seconds left; e.g. 5 shows the label with (5) appended, while 0
                // restores the plain label and re-enables the button that ResendClickListener
                // disabled.
                if (msg.arg1 > 0) {
                    dialog.resendButton.setText(resend + "(" + msg.arg1 + ")");
                } else {
                    dialog.resendButton.setText(resend);
                    dialog.resendButton.setEnabled(true);
                }
                break;
            case 5:
                close();
                Toast.makeText(activity, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
                activity.handler.sendEmptyMessage(9);
                break;
            case 6:
                close();
                new CancelReturnClickListener(activity).onClick(null);
                break;
        }
    }

    private void close() {
        UiFunctions.cancelWaitDialog(dialog.progressDialog);
        // Cancelling the timer keeps CountdownTask from posting further updates for a dismissed
        // dialog.
        dialog.countdownTimer.cancel();
        dialog.dismiss();
    }
}
