/*
 * Starts a payment on tap: with flowIdle set, it clears the flag, shows the wait dialog if the
 * activity is live and none is up, then runs payTask on a new thread.
 */
package com.unicom.woopenoneway;

import android.view.View;

import com.unicom.woopenoneway.utiltools.ResourceTool;
import com.unicom.woopenoneway.utiltools.UiFunctions;

/**
 * 用户点击支付按钮的处理函数
 */
final class PayClickListener implements
		android.view.View.OnClickListener {
	private UnicomWoOpenPaymentMainActivity activity;	
	/**
	 * 支付点击函数的构造函数
	 * @param activity 主窗口类指针
	 */
	PayClickListener(UnicomWoOpenPaymentMainActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		// Taps while a flow is running do nothing, so repeated clicks cannot start a second
		// payment thread.
		if (this.activity.flowIdle) {
			
			//设置当前流程状态为非空闲状态
			this.activity.setFlowIdle(false);
			if(!this.activity.isFinishing() &&(!this.activity.progressDialog.isShowing()))
			{
				//显示等待对话框
				UiFunctions.startWaitDialog(activity.getResources().getString(ResourceTool.GetResourceId(this.activity, "unicom_waiting_pay","string")), this.activity.progressDialog,	this.activity);
			}
			new Thread(this.activity.payTask).start();
		}
	}
}
