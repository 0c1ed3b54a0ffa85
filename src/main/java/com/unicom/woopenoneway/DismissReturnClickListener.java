/*
 * Dialog button handler that dismisses the dialog, then finishes the activity with result code
 * 1000 and an Intent carrying RESULT_FALSE and a resource-based error string, the same reply the
 * back and cancel listeners give.
 */
package com.unicom.woopenoneway;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;

import com.unicom.woopenoneway.utiltools.ResourceTool;

/**
 * 关闭对话框并以未支付结果返回的处理函数
 */
final class DismissReturnClickListener implements OnClickListener{

		private UnicomWoOpenPaymentMainActivity activity;
		DismissReturnClickListener(
				UnicomWoOpenPaymentMainActivity activity) {
			this.activity = activity;
		}

		public final void onClick(DialogInterface dialog, int which) {
			// The dialog is closed before the activity finishes so it is not left attached to a
			// window being torn down.
			dialog.dismiss();
			Intent data = new Intent();
			data.putExtra("result", UnicomWoOpenPaymentMainActivity.RESULT_FALSE);
			data.putExtra("errorstr", activity.getResources().getString(ResourceTool.GetResourceId(this.activity, "unicom_no_payment_return","string")));
			activity.setResult(1000, data);
			activity.finish();
		}

}
