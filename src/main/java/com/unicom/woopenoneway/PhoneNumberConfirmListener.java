/*
 * Checks the typed phone number when the dialog's confirm button is pressed. After trimming it
 * must be exactly 11 characters, or a toast asks for a correct number and the dialog stays as it
 * is. Otherwise the dialog's progress indicator is shown and PhoneNumberSubmitTask runs on a new
 * thread.
 */
package com.unicom.woopenoneway;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.unicom.woopenoneway.utiltools.ResourceTool;

final class PhoneNumberConfirmListener implements OnClickListener {
    private EnterPhoneNumberDialog dialog;

    PhoneNumberConfirmListener(EnterPhoneNumberDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.phoneNumber = dialog.phoneEdit.getText().toString().trim();
        // Length is the only rule applied here; " 13812345678 " passes once trimmed.
        if (dialog.phoneNumber.length() != 11) {
            Toast.makeText(dialog.activity,
                    ResourceTool.GetResourceId(dialog.activity,
                            "unicom_enter_right_phonenumber", "string"),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        dialog.progressDialog.show();
        new Thread(new PhoneNumberSubmitTask(dialog)).start();
    }
}
