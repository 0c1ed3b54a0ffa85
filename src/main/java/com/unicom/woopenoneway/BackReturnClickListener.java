package com.unicom.woopenoneway;

import android.content.Intent;
import android.view.View;

import com.unicom.woopenoneway.utiltools.ResourceTool;

/**
 * 用户手动按下返回按钮的处理函数
 */
final class BackReturnClickListener implements
		android.view.View.OnClickListener {
	private UnicomWoOpenPaymentMainActivity cancelMoon;
	/**
	 * 构造函数
	 * @param lol 主窗口类指针
	 */
	BackReturnClickListener(UnicomWoOpenPaymentMainActivity lol) {
		this.cancelMoon = lol;
	}

	public final void onClick(View v) {
		Intent data = new Intent();
		data.putExtra("result", 1);
		data.putExtra("errorstr", cancelMoon.getResources().getString(ResourceTool.GetResourceId(this.cancelMoon, "unicom_no_payment_return","string")));
		// Same 1000, result=1 and errorstr payload as the cancel and dismiss paths.
		cancelMoon.setResult(1000, data);
		cancelMoon.finish();
	}
}
