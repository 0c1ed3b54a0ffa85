/*
 * Runs the payment flow on the handler's thread. Worker tasks, receivers and dialogs post numbered
 * messages to the activity's handler, and each code here changes dialogs or views, resets or reads
 * fields on the activity, or starts the next worker thread. The codes chain together: 7 finds the
 * phone number and leads to 12 or to a prompt for 8, and 8 resets the per-attempt state and starts
 * the SMS and key tasks. 13 starts the product fetch, whose results come back as 18, 21 or 3,
 * while 14, 16 and 17 form the first-time prompt and the path for leaving it. All shared state
 * lives on the activity, so each case works only through its fields.
 */
package com.unicom.woopenoneway;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.unicom.woopenoneway.utiltools.DataTool;
import com.unicom.woopenoneway.utiltools.PhoneBaseUtil;
import com.unicom.woopenoneway.utiltools.ResourceTool;
import com.unicom.woopenoneway.utiltools.UiFunctions;

final class PaymentMessageHandler extends Handler {
    private UnicomWoOpenPaymentMainActivity activity;

    PaymentMessageHandler(UnicomWoOpenPaymentMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                activity.progressDialog.dismiss();
                break;
            // The product has expired, so an exit dialog shows the expiry text and hands
            // RESULT_FALSE to the activity's exit listener.
            case 1:
                UiFunctions.exitDialog(activity, activity.getResources().getString(ResourceTool.GetResourceId(activity, "unicom_product_expired", "string")), activity.exitListener, UnicomWoOpenPaymentMainActivity.RESULT_FALSE);
                break;
            case 2:
                // finishPayment(true) runs before the timeout screen opens with request code 4000,
                // and its result comes back to the activity under that code.
                activity.finishPayment(true);
                Intent timeoutIntent = new Intent(activity,
                        UnicomSMSTimeOutActivity.class);
                activity.startActivityForResult(timeoutIntent, 4000);
                break;
            case 3:
                if (activity.progressDialog != null
                        && activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                }
                // msg.obj carries the error text; String.valueOf turns a null obj into the text
                // "null" instead of throwing.
                String errorStr = String.valueOf(msg.obj);
                UiFunctions.exitDialog(activity, errorStr, activity.exitListener, UnicomWoOpenPaymentMainActivity.RESULT_FALSE);
                break;
            case 4:
                if (activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                }
                Intent successIntent = new Intent(activity,
                        UnicomSMSSuccessActivity.class);
                // The success screen receives goodAmount as costMoney and is started with request
                // code 2000.
                successIntent.putExtra("costMoney", activity.goodAmount);
                activity.startActivityForResult(successIntent, 2000);
                break;
            case 5:
                if (activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                }
                String errorResultDes = String.valueOf(msg.obj);
                Intent errorIntent = new Intent(activity, UnicomSMSFaildActivity.class);
                // The failure screen gets every extra the activity was started with, plus
                // resultDescription taken from msg.obj, under request code 3000.
                errorIntent.putExtras(activity.intentExtras);
                errorIntent.putExtra("resultDescription", errorResultDes);
                activity.startActivityForResult(errorIntent, 3000);
                break;
            case 6:
                break;
            case 7:
                // If a player id was saved earlier, the number is found again only when the saved
                // SIM id differs from the current subscriber id; when they match, this case does
                // nothing.
                String sharedPhoneId = DataTool.getShareData(activity, "payment_playerid");
                if (!"".equals(sharedPhoneId)) {
                    String sharedSimId = DataTool.getShareData(activity, "payment_playersi");
                    String simId = PhoneBaseUtil.getSubscriberId(activity);
                    if (!sharedSimId.equals(simId)) {
                        TelephonyManager telephonyManager = (TelephonyManager) activity
                                .getSystemService(Context.TELEPHONY_SERVICE);
                        String phoneNumber = telephonyManager.getLine1Number();
                        if (phoneNumber != null && !"".equals(phoneNumber)) {
                            // replace removes every "+86", not only a leading one, so
                            // "+8613812345678" becomes the 11-digit "13812345678" that code 12
                            // passes on as inputPhone.
                            phoneNumber = phoneNumber.replace("+86", "");
                            Message handlerMessage = new Message();
                            handlerMessage.what = 12;
                            handlerMessage.obj = phoneNumber;
                            activity.handler.sendMessage(handlerMessage);
                        } else {
                            // No line number is readable, so the user is asked to confirm sending
                            // the SMS, with 8 as the code handed to the confirm dialog.
                            UiFunctions.startConfirmDialog(activity,
                                    activity.getResources().getString(
                                            ResourceTool.GetResourceId(activity,
                                                    "unicom_send_sms_text_char", "string")),
                                    activity.handler, 8, -1);
                        }
                    }
                } else {
                    TelephonyManager telephonyManager = (TelephonyManager) activity
                            .getSystemService(Context.TELEPHONY_SERVICE);
                    String phoneNumber = telephonyManager.getLine1Number();
                    if (phoneNumber != null && !"".equals(phoneNumber)) {
                        phoneNumber = phoneNumber.replace("+86", "");
                        Message handlerMessage = new Message();
                        handlerMessage.what = 12;
                        handlerMessage.obj = phoneNumber;
                        activity.handler.sendMessage(handlerMessage);
                    } else {
                        UiFunctions.startConfirmDialog(activity,
                                activity.getResources().getString(
                                        ResourceTool.GetResourceId(activity,
                                                "unicom_send_sms_text_char", "string")),
                                activity.handler, 8, -1);
                    }
                }
                break;
            case 8:
                DataTool.writeStartLog("点击首次开通确定按钮");
                if (!activity.isFinishing()) {
                    // If a wait dialog is already showing, it is dismissed and shown again so that
                    // it carries the sending text.
                    if (!activity.progressDialog.isShowing()) {
                        UiFunctions.startWaitDialog(activity.getResources().getString(
                                        ResourceTool.GetResourceId(activity,
                                                "unicom_sms_sending", "string")),
                                activity.progressDialog,
                                activity);
                    } else {
                        activity.progressDialog.dismiss();
                        UiFunctions.startWaitDialog(activity.getResources().getString(
                                        ResourceTool.GetResourceId(activity,
                                                "unicom_sms_sending", "string")),
                                activity.progressDialog,
                                activity);
                    }
                }
                // netNumberTask starts before the reset below. phoneNumberTask and secretKeyTask
                // start only after every flag, counter and the resource code are cleared and the
                // verify SMS is sent.
                new Thread(activity.netNumberTask).start();
                DataTool.writeStartLog("开始发送短信");
                activity.netPhone = "";
                activity.imsiPhone = "";
                activity.smsPhone = "";
                activity.netNumberOk = false;
                activity.cellPhoneOk = false;
                activity.smsNumberOk = false;
                activity.resourceCode = "";
                activity.checkCount = 0;
                activity.retryCount = 0;
                activity.stepCount = 0;
                activity.stepsFinished = false;
                //创建资源标识
                activity.resourceCode = DataTool.getUUID();
                // The fresh UUID is stored on activity.resourceCode and also passed to
                // sendVerifySms, so the SMS and the field hold the same value.
                UnicomWoOpenPaymentMainActivity.sendVerifySms(activity, activity.resourceCode);
                new Thread(activity.phoneNumberTask).start();
                new Thread(activity.secretKeyTask).start();
                break;
            case 9:
                if (activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                }
                // The phone-entry dialog shares activity.handler, so its results come back into
                // this switch.
                EnterPhoneNumberDialog enterPhoneNumberDialog = new EnterPhoneNumberDialog(
                        activity, activity.handler);
                enterPhoneNumberDialog.show();
                break;
            case 10:
                String resultError = String.valueOf(msg.obj);
                // msg.obj is shown in the verification dialog as the error text.
                EnterVerificationCodeDialog verificationCodeDialog = new EnterVerificationCodeDialog(
                        activity, resultError, activity.handler);
                verificationCodeDialog.show();
                break;
            case 11:
                // SmsSendResultReceiver posts this code one second after the number-request SMS is
                // reported sent.
                Thread authThread = new Thread(activity.authTask);
                authThread.start();
                break;
            case 12:
                // A null obj keeps the previous inputPhone. The wait dialog needs a non-empty
                // inputPhone, but smsCodeTask starts in every case.
                if (msg.obj != null) {
                    activity.inputPhone = String.valueOf(msg.obj);
                }
                if (!activity.isFinishing() && !activity.progressDialog.isShowing() && !"".equals(activity.inputPhone)) {
                    UiFunctions.startWaitDialog(activity.getResources().getString(
                                    ResourceTool.GetResourceId(activity,
                                            "unicom_authentication", "string")),
                            activity.progressDialog, activity);
                }
                Thread smsCodeThread = new Thread(activity.smsCodeTask);
                smsCodeThread.start();
                break;
            case 13:
                // The dialog is dismissed first so that the success toast shows, then shown again
                // with the product-fetch text before productTask starts.
                if (activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                }
                Toast.makeText(
                        activity,
                        activity.getResources().getString(
                                ResourceTool.GetResourceId(activity,
                                        "unicom_verification_success", "string")),
                        Toast.LENGTH_SHORT).show();
                if (!activity.isFinishing() && !activity.progressDialog.isShowing()) {
                    UiFunctions.startWaitDialog(activity.getResources().getString(
                                    ResourceTool.GetResourceId(activity,
                                            "unicom_getproductmessage", "string")),
                            activity.progressDialog, activity);
                }
                Thread getProductInfoThread = new Thread(activity.productTask);
                getProductInfoThread.start();
                break;

            case 14:
                if(activity.progressDialog.isShowing()){
                    activity.progressDialog.dismiss();
                }
                // This is the first-time prompt, with 8 and 16 handed to the confirm dialog. Code
                // 16 in turn offers 17, which leaves, and 14, which returns here, so declining
                // loops until the user leaves or confirms.
                UiFunctions.startConfirmDialog(activity, activity.getResources().getString(
                                ResourceTool.GetResourceId(activity,
                                        "unicom_firsttime_prompt", "string")),
                        activity.handler, 8, 16);
                break;
            case 15:
                if (activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                }
                int rsID = ResourceTool.GetResourceId(activity, "unicom_verificationsms_faild", "string");
                Toast.makeText(activity, rsID, Toast.LENGTH_SHORT).show();
                try {
                    // Unregistering a receiver that is not registered throws
                    // IllegalArgumentException; SmsSendResultReceiver may already have
                    // unregistered itself.
                    activity.unregisterReceiver(activity.smsReceiver);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // After a failed verification SMS the flow returns to the first-time prompt.
                activity.handler.sendEmptyMessage(14);
                break;

            case 16:
                String message2 = activity.getResources().getString(
                        ResourceTool.GetResourceId(activity,
                                "unicom_nopersional_exit", "string"));
                UiFunctions.startConfirmDialog(activity, message2, activity.handler, 17, 14);
                break;
            case 17:
                // The activity ends with result code 1000, RESULT_FALSE and the no-payment text as
                // errorstr.
                Intent result = new Intent();
                result.putExtra("result", UnicomWoOpenPaymentMainActivity.RESULT_FALSE);
                result.putExtra("errorstr", activity.getResources().getString(
                        ResourceTool.GetResourceId(activity,
                                "unicom_no_payment_return", "string")));
                activity.setResult(1000, result);
                activity.finish();
                break;
            case 18:
                if (activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                }

                //显示计费界面
                activity.productView.setText(activity.productName);
                activity.gameNameView.setText(activity.appName);
                activity.companyView.setText(activity.corpName);
                activity.paidAmountView.setText(activity.goodAmount + activity.getResources().getString(ResourceTool.GetResourceId(activity, "unicom_yuan", "string")));

                activity.goodPriceView.setText(activity.goodPrice + activity.getResources().getString(ResourceTool.GetResourceId(activity, "unicom_yuan", "string")));
                activity.goodCountView.setText(activity.goodCount);

                activity.devServicePhoneView.setText(activity.serviceTel);
                activity.servicePhoneView.setText(activity.unicomServiceTel);
                activity.userPhoneView.setText(activity.cellphone);
                activity.setFlowIdle(true);

                break;

            case 19:
                activity.onStepDone();
                break;

            case 20:
                activity.progressDialog.dismiss();
                activity.showHttpAgainDialog();
                break;

            case 21:
                // ProductInfoTask posts 21 on response code 1012. The first three times, the phone
                // and the static key pair are cleared and the first-time prompt is shown again;
                // signatureRetries goes 0→1→2→3. A fourth 21 ends in the error exit of code 3.
                if (activity.signatureRetries < 3) {
                    activity.signatureRetries++;
                    activity.inputPhone = "";

                    UnicomWoOpenPaymentMainActivity.myprivatekey = "";
                    UnicomWoOpenPaymentMainActivity.mypublickey = "";
                    activity.secretKeyRetries = 0;

                    activity.handler.sendEmptyMessage(14);
                } else {
                    Message errorMessage = new Message();
                    errorMessage.what = 3;
                    // The text means "message signature verification error".
                    errorMessage.obj = "报文签名验证错误";
                    activity.handler.sendMessage(errorMessage);
                }
                break;
        }
    }
}
