/*
 * Checks the typed verification code when the dialog's confirm button is pressed. After trimming
 * it must be exactly 6 characters, or a toast asks for a correct code. Otherwise the dialog's
 * progress indicator is shown and VerificationCodeSubmitTask runs on a new thread.
 */
package com.unicom.woopenoneway;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.unicom.woopenoneway.utiltools.ResourceTool;

final class VerificationCodeConfirmListener implements OnClickListener {
    private EnterVerificationCodeDialog dialog;

    VerificationCodeConfirmListener(EnterVerificationCodeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.verifyCode = dialog.codeInput.getText().toString().trim();
        // Length is the only rule applied here; "123456 " passes once trimmed.
        if (dialog.verifyCode.length() != 6) {
            Toast.makeText(dialog.activity, ResourceTool.GetResourceId(dialog.activity,
                            "unicom_enter_right_verificationcode", "string"), Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        dialog.progressDialog.show();
        new Thread(new VerificationCodeSubmitTask(dialog)).start();
    }

}
