/*
 * Builds the flow's wait, confirm, exit and tip dialogs. All alert dialogs pass through show, so
 * none can be closed by back or an outside touch and none appears once the activity is finishing;
 * answers travel back either as handler messages or as an activity result.
 */
package com.unicom.woopenoneway.utiltools;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.os.Handler;

/**
 * 等待框与提示对话框
 */
public class UiFunctions {

	/**显示等待对话框*/
	public static void startWaitDialog(String text, ProgressDialog progressDialog, Activity activity) {
		progressDialog.setMessage(text);
		// Not cancelable, so only cancelWaitDialog closes it.
		progressDialog.setCancelable(false);
		if (!activity.isFinishing()) {
			progressDialog.show();
		}
	}

	/**关闭等待对话框*/
	public static void cancelWaitDialog(ProgressDialog progressDialog) {
		// Accepts null and dialogs already closed, so handlers can call it more than once.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * 确认对话框，按钮向handler发送对应的消息，-1不发送
	 */
	public static void startConfirmDialog(Activity activity, String text, final Handler handler,
			final int okWhat, final int cancelWhat) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(ResourceTool.GetResourceId(activity, "unicom_prompt", "string"));
		builder.setMessage(text);
		builder.setPositiveButton(ResourceTool.GetResourceId(activity, "unicom_confirm", "string"), new OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// -1 means no message; e.g. okWhat 6 posts what 6 after the dialog is dismissed.
				if (okWhat != -1) {
					handler.sendEmptyMessage(okWhat);
				}
			}
		});
		builder.setNegativeButton(ResourceTool.GetResourceId(activity, "unicom_cancel", "string"), new OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (cancelWhat != -1) {
					handler.sendEmptyMessage(cancelWhat);
				}
			}
		});
		show(activity, builder);
	}

	/**
	 * 错误提示对话框，按钮以未支付结果退出界面
	 * @param listener 按钮的处理，为空时以result和text作为结果返回并关闭界面
	 */
	public static void exitDialog(final Activity activity, final String text, final OnClickListener listener, final int result) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(ResourceTool.GetResourceId(activity, "unicom_prompt", "string"));
		builder.setMessage(text);
		builder.setPositiveButton(ResourceTool.GetResourceId(activity, "unicom_back", "string"), new OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// A non-null listener takes over the button, and the result code and extras below
				// are not set.
				if (listener != null) {
					listener.onClick(dialog, which);
					return;
				}
				dialog.dismiss();
				Intent data = new Intent();
				data.putExtra("result", result);
				data.putExtra("errorstr", text);
				// Result code is always 1000; the result argument and the message travel as the
				// result and errorstr extras.
				activity.setResult(1000, data);
				activity.finish();
			}
		});
		show(activity, builder);
	}

	/**提示对话框*/
	public static void dialogTip(Activity activity, String text) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(ResourceTool.GetResourceId(activity, "unicom_prompt", "string"));
		builder.setMessage(text);
		// A null listener just closes the dialog when pressed.
		builder.setPositiveButton(ResourceTool.GetResourceId(activity, "unicom_confirm", "string"), null);
		show(activity, builder);
	}

	private static void show(Activity activity, AlertDialog.Builder builder) {
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		// Showing a dialog for a finishing activity can fail with a bad window token, so it is
		// skipped.
		if (!activity.isFinishing()) {
			dialog.show();
		}
	}
}
