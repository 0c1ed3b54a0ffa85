package com.unicom.woopenoneway;

import android.view.View;

import com.unicom.woopenoneway.utiltools.ResourceTool;
import com.unicom.woopenoneway.utiltools.UiFunctions;

/**
 * 用户点击支付按钮的处理函数
 */
final class PayClickListener implements
		android.view.View.OnClickListener {
	private UnicomWoOpenPaymentMainActivity moon;	
	/**
	 * 支付点击函数的构造函数
	 * @param param 主窗口类指针
	 */
	PayClickListener(UnicomWoOpenPaymentMainActivity param) {
		this.moon = param;
	}

	public final void onClick(View arg0) {
		// flowIdle is set to false before starting the task, so repeated taps start only one
		// payTask until something resets it.
		if (this.moon.flowIdle) {
			
			//设置当前流程状态为非空闲状态
			this.moon.setFlowIdle(false);
			// Showing a dialog on a finishing activity can throw, and this check also stops a
			// second wait dialog.
			if(!this.moon.isFinishing() &&(!this.moon.progressDialog.isShowing()))
			{
				//显示等待对话框
				UiFunctions.startWaitDialog(moon.getResources().getString(ResourceTool.GetResourceId(this.moon, "unicom_waiting_pay","string")), this.moon.progressDialog,	this.moon);
			}
			// payTask runs off the UI thread.
			new Thread(this.moon.payTask).start();
		}
	}
}
