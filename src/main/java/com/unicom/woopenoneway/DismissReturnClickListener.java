package com.unicom.woopenoneway;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;

import com.unicom.woopenoneway.utiltools.ResourceTool;

/**
 * 关闭对话框并以未支付结果返回的处理函数
 */
final class DismissReturnClickListener implements OnClickListener{

		private UnicomWoOpenPaymentMainActivity MainMoon;
		DismissReturnClickListener(
				UnicomWoOpenPaymentMainActivity lol) {
			this.MainMoon = lol;
		}

		public final void onClick(DialogInterface arg0, int arg1) {
			// Dismiss before finishing so the dialog is not left attached to a closing window.
			arg0.dismiss();
			Intent data = new Intent();
			data.putExtra("result", 1);
			data.putExtra("errorstr", MainMoon.getResources().getString(ResourceTool.GetResourceId(this.MainMoon, "unicom_no_payment_return","string")));
			// Same 1000, result=1 and errorstr payload as the Cancel and Back button listeners.
			MainMoon.setResult(1000, data);
			MainMoon.finish();
		}

}
