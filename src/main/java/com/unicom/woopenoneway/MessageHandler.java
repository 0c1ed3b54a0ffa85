/*
 * Applies messages to the phone-number dialog on its looper thread: dismissing it, closing the
 * wait dialog with a toast of msg.obj, or dismissing it and leaving payment.
 */
package com.unicom.woopenoneway;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.unicom.woopenoneway.utiltools.UiFunctions;

/**
 * 输入手机号对话框的消息处理：1关闭对话框，2关闭等待框并提示，3退出支付
 */
final class MessageHandler extends Handler {
    private EnterPhoneNumberDialog dialog;

    MessageHandler(EnterPhoneNumberDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                dialog.dismiss();
                break;
            case 2:
                UiFunctions.cancelWaitDialog(dialog.progressDialog);
                Toast.makeText(dialog.activity, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
                break;
            case 3:
                dialog.dismiss();
                // Leaving payment reuses CancelReturnClickListener directly, with a null view,
                // after the dialog is gone; the cast requires the main payment activity.
                new CancelReturnClickListener((UnicomWoOpenPaymentMainActivity) dialog.activity).onClick(null);
                break;
        }
    }
}
