/*
 * Handles the exit control of the phone-number dialog. It does not close anything itself: it opens
 * a confirmation dialog with the exit-payment text, bound to the dialog's message handler and
 * given the codes 3 and -1.
 */
package com.unicom.woopenoneway;

import android.view.View;
import android.view.View.OnClickListener;

import com.unicom.woopenoneway.utiltools.ResourceTool;
import com.unicom.woopenoneway.utiltools.UiFunctions;

final class ExitPaymentListener implements OnClickListener {
    private EnterPhoneNumberDialog dialog;

    ExitPaymentListener(EnterPhoneNumberDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        UiFunctions.startConfirmDialog(dialog.activity, dialog.activity.getResources().getString(
                ResourceTool.GetResourceId(dialog.activity, "unicom_exit_payment", "string")),
                dialog.messageHandler, 3, -1);
    }
}
