/*
 * Shows a modal dialog, built in code, where the user types a phone number and then asks for an
 * SMS verification code to be sent to it. onCreate lays out a message line, an input capped at 11
 * characters and confirm and cancel buttons, then attaches same-package listeners to them. The
 * back key opens an exit confirmation instead of closing the dialog. requestVerificationCode wraps
 * the number in JSON, encrypts it with an embedded RSA public key, Base64-encodes it and posts it,
 * then reads a nested resultCode. Status text goes to messageHandler as Messages, and on success
 * the number also goes to the caller's callbackHandler.
 */
package com.unicom.woopenoneway;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.unicom.woopenoneway.utiltools.Base64;
import com.unicom.woopenoneway.utiltools.DataTool;
import com.unicom.woopenoneway.utiltools.DensityUtil;
import com.unicom.woopenoneway.utiltools.HttpUtil;
import com.unicom.woopenoneway.utiltools.RSACoder;
import com.unicom.woopenoneway.utiltools.ResourceTool;
import com.unicom.woopenoneway.utiltools.UiFunctions;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 输入用户手机号对话框
 */
public class EnterPhoneNumberDialog extends Dialog {
	/**
	 * Built during field initialisation with a reference to this dialog. Every status update from
	 * requestVerificationCode goes through it, and it is also handed to the exit confirmation
	 * dialog.
	 */
	Handler messageHandler = new MessageHandler(this);

	Activity activity;
	private LinearLayout rootLayout;
	private TextView messageView;
	EditText phoneEdit;
	private Button confirmButton;
	private Button cancelButton;
	ProgressDialog progressDialog;
	/**
	 * Put into the request unchanged, so it must be set before requestVerificationCode runs.
	 */
	String phoneNumber;

	/**
	 * Supplied by the caller. On success it receives a Message with what 10 and the phone number
	 * as obj.
	 */
	Handler callbackHandler;

	public EnterPhoneNumberDialog(Activity activity, Handler callbackHandler) {
		super(activity);

		this.activity = activity;
		this.callbackHandler = callbackHandler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		rootLayout = new LinearLayout(activity);
		rootLayout.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setGravity(Gravity.CENTER);
		// Alpha 0x55 out of 0xFF gives a black background at about one third opacity behind the
		// white text.
		rootLayout.setBackgroundColor(Color.parseColor("#55000000"));

		messageView = new TextView(activity);
		messageView.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil
				.dipToPx(activity, 260), LayoutParams.WRAP_CONTENT));
		messageView.setPadding(DensityUtil.dipToPx(activity, 10), DensityUtil
				.dipToPx(activity, 10), DensityUtil.dipToPx(activity, 10), 0);
		messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.0F);
		messageView.setTextColor(Color.WHITE);
		rootLayout.addView(messageView);

		phoneEdit = new EditText(activity);
		LinearLayout.LayoutParams editParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		editParam.setMargins(DensityUtil.dipToPx(activity, 10), DensityUtil
				.dipToPx(activity, 10),
				DensityUtil.dipToPx(activity, 10), 0);
		phoneEdit.setLayoutParams(editParam);
		// Caps input at 11 characters: longer typed or pasted text is cut off, while shorter input
		// is not rejected here.
		InputFilter[] inputFilters = { new InputFilter.LengthFilter(11) };
		phoneEdit.setFilters(inputFilters);
		rootLayout.addView(phoneEdit);

		LinearLayout btnLayout = new LinearLayout(activity);
		btnLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		btnLayout.setPadding(DensityUtil.dipToPx(activity, 10), DensityUtil
				.dipToPx(activity, 10), DensityUtil.dipToPx(activity, 10), 0);

		confirmButton = new Button(activity);
		confirmButton.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				1.0F));
		confirmButton.setText(ResourceTool.GetResourceId(activity,
				"unicom_confirm", "string"));
		btnLayout.addView(confirmButton);

		cancelButton = new Button(activity);
		LinearLayout.LayoutParams btnParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, 1.0F);
		btnParam
				.setMargins(DensityUtil.dipToPx(activity, 10), 0, 0,
				0);
		cancelButton.setLayoutParams(btnParam);
		cancelButton.setText(ResourceTool.GetResourceId(activity,
				"unicom_cancel", "string"));
		btnLayout.addView(cancelButton);

		rootLayout.addView(btnLayout);

		setContentView(rootLayout);

		setTitle(ResourceTool
				.GetResourceId(activity, "unicom_prompt", "string"));

		// Stops the back key and outside touches from dismissing the dialog, so leaving always
		// goes through the cancel button or onKeyDown.
		setCancelable(false);

		// Only its title is set here; this class's code never shows it.
		progressDialog = new ProgressDialog(activity);
		progressDialog.setTitle(ResourceTool.GetResourceId(activity,
				"unicom_waiting_title", "string"));

		messageView.setText(ResourceTool.GetResourceId(activity,
				"unicom_enter_phonenum_msg", "string"));

		// Replaces the EditText's default key listener, so which keys are accepted is decided by
		// PhoneKeyListener.
		phoneEdit.setKeyListener(new PhoneKeyListener(this));

		confirmButton.setOnClickListener(new PhoneNumberConfirmListener(this));
		cancelButton.setOnClickListener(new ExitPaymentListener(this));
	}

	/**
	 * Returning true consumes the back key after the confirmation opens, so this dialog stays up
	 * until that prompt is answered. Any other key falls through to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			UiFunctions
					.startConfirmDialog(
							this.activity,
							this.activity.getResources().getString(
									ResourceTool
											.GetResourceId(this.activity,
													"unicom_exit_payment",
													"string")), this.messageHandler,
							3, -1);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 申请向输入的手机号发送短信验证码
	 */
	static void requestVerificationCode(EnterPhoneNumberDialog dialog) {
		DataTool.writeStartLog("1003 \u5f00\u59cb\u7533\u8bf7\u77ed\u4fe1\u9a8c\u8bc1\u7801");
		JSONObject requestJson = new JSONObject();
		byte[] encryptedData = null;
		try {
			// Payload is a single field, e.g. {"cellphone":"<number>"}. getBytes uses the platform
			// default charset.
			requestJson.put("cellphone", dialog.phoneNumber);
			encryptedData = RSACoder.encryptByPublicKey(requestJson.toString().getBytes(),
					"MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAi/B5xv8Fw6qKXgzKs2onO3hf19+Ytn7YbwYT6J3Wk05gH2ojmQcj9RgK96rtSMCvupdrE5vUz914FRcXPUQXjOaCITJTtHrdKtdjCPetSe/wryBtHlrw79yZ3QBW09aocdNQgspWV/IWdcp65EQtEtpdtosyGGH8ozm3pMY6TnuvPS8C/gfkhYLRpjgutp7o8sVv8YcFrZc8wW2o+MV0N+2LvwrHnIo+HfP8NYfE3tHEvyWE/4xzdCjMknDwkljeQP0zpzDMnniBkg7mZ86/Xj/6vrv+j3tsKHSQIkizYUXx5gCbM56Co4uCP3OW4xE5FCOrHp4gT+dxf7rzUuSY0wIDAQAB");
		} catch (JSONException e) {
			e.printStackTrace();
			DataTool.writeEndLog("1003 \u7533\u8bf7\u77ed\u4fe1\u9a8c\u8bc1\u7801\u5931\u8d25");
			String failMsg = dialog.activity.getResources()
					.getString(ResourceTool.GetResourceId(dialog.activity, "unicom_send_sms_faild", "string"));
			Message message = dialog.messageHandler.obtainMessage(2, failMsg);
			dialog.messageHandler.sendMessage(message);
			return;
		} catch (Exception e) {
			DataTool.writeEndLog("1003 \u7533\u8bf7\u77ed\u4fe1\u9a8c\u8bc1\u7801\u5931\u8d25");
			e.printStackTrace();
			String failMsg = dialog.activity.getResources()
					.getString(ResourceTool.GetResourceId(dialog.activity, "unicom_send_sms_faild", "string"));
			Message message = dialog.messageHandler.obtainMessage(2, failMsg);
			dialog.messageHandler.sendMessage(message);
			return;
		}
		// The reply is taken from the returned value's "responseStr" entry, so this method waits
		// for the post to return before parsing. It sends the url and access_token held as statics
		// on the main activity.
		String responseStr = (String) HttpUtil.SendHttpPost(UnicomWoOpenPaymentMainActivity.url, "1003",
				new String(Base64.encode(encryptedData)), null, "", UnicomWoOpenPaymentMainActivity.access_token).get("responseStr");
		JSONTokener responseTokener = new JSONTokener(responseStr);
		try {
			// The response has two layers: the outer object's "data" holds JSON text that is
			// parsed again. For example, {"data":"{\"resultCode\":\"0000\"}"} takes the success
			// branch, while any other code, such as "0001", falls to the failure text below.
			JSONObject responseJson = (JSONObject) responseTokener.nextValue();
			String data = responseJson.getString("data");
			JSONObject dataJson = (JSONObject) new JSONTokener(data).nextValue();
			String resultCode = dataJson.getString("resultCode");
			if (resultCode.equals("0000")) {
				DataTool.writeEndLog("1003 \u7533\u8bf7\u77ed\u4fe1\u9a8c\u8bc1\u7801\u6210\u529f");
				String waitMsg = dialog.activity.getResources()
						.getString(ResourceTool.GetResourceId(dialog.activity, "unicom_wait_verificationcode_sms", "string"));
				// Order on success: the waiting text goes to messageHandler, then the number goes
				// to callbackHandler, then an empty message with what 1 goes to messageHandler.
				Message message = dialog.messageHandler.obtainMessage(2, waitMsg);
				dialog.messageHandler.sendMessage(message);
				Message phoneMessage = new Message();
				phoneMessage.what = 10;
				phoneMessage.obj = dialog.phoneNumber;
				dialog.callbackHandler.sendMessage(phoneMessage);
				dialog.messageHandler.sendEmptyMessage(1);
				return;
			}
			// Reached for any resultCode other than "0000"; the user sees the same text as for an
			// exception.
			DataTool.writeEndLog("1003 \u7533\u8bf7\u77ed\u4fe1\u9a8c\u8bc1\u7801\u5931\u8d25");
			String failMsg = dialog.activity.getResources()
					.getString(ResourceTool.GetResourceId(dialog.activity, "unicom_send_sms_faild", "string"));
			Message message = dialog.messageHandler.obtainMessage(2, failMsg);
			dialog.messageHandler.sendMessage(message);
		} catch (JSONException e) {
			DataTool.writeEndLog("1003 \u7533\u8bf7\u77ed\u4fe1\u9a8c\u8bc1\u7801\u5931\u8d25");
			e.printStackTrace();
			String failMsg = dialog.activity.getResources()
					.getString(ResourceTool.GetResourceId(dialog.activity, "unicom_send_sms_faild", "string"));
			Message message = dialog.messageHandler.obtainMessage(2, failMsg);
			dialog.messageHandler.sendMessage(message);
		}
	}
}
