/*
 * Handles a tap on the back view by reporting a not-paid outcome to the caller and closing the
 * payment activity.
 */
package com.unicom.woopenoneway;

import android.content.Intent;
import android.view.View;

import com.unicom.woopenoneway.utiltools.ResourceTool;

/**
 * 用户手动按下返回按钮的处理函数
 */
final class BackReturnClickListener implements
		android.view.View.OnClickListener {
	private UnicomWoOpenPaymentMainActivity activity;
	/**
	 * 构造函数
	 * @param activity 主窗口类指针
	 */
	BackReturnClickListener(UnicomWoOpenPaymentMainActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		Intent data = new Intent();
		data.putExtra("result", UnicomWoOpenPaymentMainActivity.RESULT_FALSE);
		// The message string comes from a resource looked up by name and type, not from a compiled
		// R id.
		data.putExtra("errorstr", activity.getResources().getString(ResourceTool.GetResourceId(this.activity, "unicom_no_payment_return","string")));
		activity.setResult(1000, data);
		activity.finish();
	}
}
