/*
 * Ends the payment screen as unpaid when the user cancels: it puts RESULT_FALSE and a localized
 * reason into a result Intent, sets it with code 1000 and finishes the activity.
 */
package com.unicom.woopenoneway;

import android.content.Intent;
import android.view.View;

import com.unicom.woopenoneway.utiltools.ResourceTool;

/**
 * 用户手动取消支付的处理函数
 */
final class CancelReturnClickListener implements
		android.view.View.OnClickListener {
	private UnicomWoOpenPaymentMainActivity activity;
	/**
	 * 支付点击取消的构造函数
	 * @param activity 主窗口类指针
	 */
	CancelReturnClickListener(UnicomWoOpenPaymentMainActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		Intent data = new Intent();
		data.putExtra("result", UnicomWoOpenPaymentMainActivity.RESULT_FALSE);
		data.putExtra("errorstr", activity.getResources().getString(ResourceTool.GetResourceId(this.activity, "unicom_no_payment_return","string")));
		// setResult has to come before finish so the caller receives this Intent.
		activity.setResult(1000, data);
		activity.finish();
	}
}
