/*
 * Closes the dialog on confirm and posts the activity's inputPhone to the activity's handler as a
 * message with what 12, leaving the follow-up to that handler.
 */
package com.unicom.woopenoneway;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.os.Message;

/**
 * 用户选择对话框中的“确认”时的处理函数
 */
final class ConfirmDialogClickListener implements OnClickListener {
	private UnicomWoOpenPaymentMainActivity activity;
	/**
	 * 构造函数
	 * @param activity 主窗口类指针
	 */
	ConfirmDialogClickListener(UnicomWoOpenPaymentMainActivity activity) {
		this.activity = activity;
	}
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		Message msg = new Message();
		msg.what = 12;
		msg.obj = this.activity.inputPhone;
		this.activity.handler.sendMessage(msg);
	}
}
