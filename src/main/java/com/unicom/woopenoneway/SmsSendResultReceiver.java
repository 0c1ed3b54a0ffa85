/*
 * Receives the sent-status broadcast for the number-request SMS. Only the first report counts,
 * guarded by the activity's smsSendDone flag. Success posts 11 after one second to start
 * authentication. Failure dismisses the progress dialog and posts 19. Either way the receiver
 * unregisters itself once an ACTION_SMS_SEND broadcast arrives.
 */
package com.unicom.woopenoneway;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.unicom.woopenoneway.utiltools.DataTool;

final class SmsSendResultReceiver extends BroadcastReceiver {
    private UnicomWoOpenPaymentMainActivity activity;

    SmsSendResultReceiver(UnicomWoOpenPaymentMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // getResultCode is the code set for this broadcast; Activity.RESULT_OK (-1) means the
        // platform reported the SMS as sent.
        int resultCode = getResultCode();
        if (action.equals(UnicomWoOpenPaymentMainActivity.ACTION_SMS_SEND)) {
            if (resultCode == Activity.RESULT_OK) {
                if (!activity.smsSendDone) {
                    DataTool.writeEndLog("取号短信发送成功");
                    activity.setSmsSendDone(true);
                    activity.handler.sendEmptyMessageDelayed(11, 1000L);
                }
            } else {
                if (!activity.smsSendDone) {
                    DataTool.writeEndLog("取号短信发送失败");

                    activity.setSmsSendDone(true);

                    if (activity.progressDialog.isShowing()) {
                        activity.progressDialog.dismiss();
                    }
                    activity.handler.sendEmptyMessage(19);
                }
            }

            // This is wrapped in try because unregistering twice throws IllegalArgumentException;
            // handler case 15 also unregisters smsReceiver.
            try {
                activity.unregisterReceiver(activity.smsReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
