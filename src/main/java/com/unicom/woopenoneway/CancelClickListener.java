/*
 * Asks for confirmation before leaving payment from the verification-code dialog, using the
 * dialog's activity for the prompt text and its message handler for the outcome.
 */
package com.unicom.woopenoneway;

import android.view.View;
import android.view.View.OnClickListener;

import com.unicom.woopenoneway.utiltools.ResourceTool;
import com.unicom.woopenoneway.utiltools.UiFunctions;

/**
 * 取消输入验证码时询问是否退出支付
 */
final class CancelClickListener implements OnClickListener {
    private EnterVerificationCodeDialog dialog;

    CancelClickListener(EnterVerificationCodeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // Confirm posts what 6 to the dialog's handler, which CountdownMessageHandler treats as
        // close and exit; cancel passes -1, so nothing is posted and the dialog stays open.
        UiFunctions.startConfirmDialog(dialog.activity, dialog.activity.getResources().getString(
                ResourceTool.GetResourceId(dialog.activity, "unicom_exit_payment", "string")),
                dialog.messageHandler, 6, -1);
    }
}
