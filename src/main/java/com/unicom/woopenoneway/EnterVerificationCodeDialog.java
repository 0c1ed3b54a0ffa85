/*
 * A modal dialog collects an SMS code for a phone number, asks the server to send that code,
 * checks it, and reports outcomes through two handlers. onCreate builds the whole view tree in
 * code, wires the input and buttons to listener objects that receive this dialog, and starts a
 * 60-second countdown on a java.util.Timer. requestVerificationCode (service 1003) and
 * verifySmsCode (service 1004) follow one pattern: a JSON body, RSA encryption with an embedded
 * public key, Base64, a POST, then a two-level JSON parse of the reply. Both post to
 * messageHandler and share errorCount, so failures of either kind add up; only a passed check
 * reaches resultHandler.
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

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 该类用于输入验证码
 * 
 */
public class EnterVerificationCodeDialog extends Dialog{

	/**
	 * 上下文
	 */
	Activity activity;

	/**
	 * 手机号码
	 */
	String phoneNumber;

	/**
	 * 验证码
	 */
	String verifyCode;

	/**
	 * 获取验证码的定时器
	 */
	Timer countdownTimer;

	/**
	 * 获取验证码的定时器任务
	 */
	TimerTask countdownTask;

	/**
	 * 获取验证码倒计时时间s
	 */
	int countdownSeconds = 0;
	
	/**
	 * Supplied by the caller; in this class only verifySmsCode posts to it, sending what=12 with
	 * the phone number when the server confirms the code.
	 */
	private Handler resultHandler;
	
	/**
	 * Failure counter shared by both requests and never reset in this class. The failure whose
	 * increment makes it exactly 2 posts what=5 with the twice-error text; every other failure
	 * posts what=2. Example: failures one, two and three post 2, 5 and 2.
	 */
	int errorCount = 0;
	
	private LinearLayout rootLayout;
	
	private TextView promptText;
	
	Button confirmButton;
	
	private Button cancelButton;
	
	Button resendButton;
	
	EditText codeInput;
	
	ProgressDialog progressDialog;
	
	/**
	 * Only stores its arguments. Field initializers, including messageHandler declared further
	 * down, run before this body, so messageHandler exists before onCreate. The view fields stay
	 * null until the framework calls onCreate on the first show().
	 */
	public EnterVerificationCodeDialog(Activity activity,String phoneNumber, Handler resultHandler) {
		super(activity);
		this.activity = activity;
		this.phoneNumber = phoneNumber;
		this.resultHandler = resultHandler;
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every view is built in code, and texts are resolved by resource name through
		// ResourceTool rather than from generated resource ids.
		rootLayout = new LinearLayout(activity);
		FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rootLayout.setLayoutParams(rootParams);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setGravity(Gravity.CENTER);
		// #55000000 is an ARGB colour: black with partial transparency behind the content.
		rootLayout.setBackgroundColor(Color.parseColor("#55000000"));
		
		promptText = new TextView(activity);
		LinearLayout.LayoutParams promptParams = new LinearLayout.LayoutParams(DensityUtil.dipToPx(activity, 260), LayoutParams.WRAP_CONTENT);
		promptText.setLayoutParams(promptParams);
		promptText.setPadding(DensityUtil.dipToPx(activity, 10), DensityUtil.dipToPx(activity, 10), 
				DensityUtil.dipToPx(activity, 10), 0);
		promptText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		promptText.setTextColor(Color.WHITE);
		rootLayout.addView(promptText);
		
		codeInput = new EditText(activity);
		LinearLayout.LayoutParams codeParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		codeParams.setMargins(DensityUtil.dipToPx(activity, 10), DensityUtil.dipToPx(activity, 10), 
				DensityUtil.dipToPx(activity, 10), 0);
		codeInput.setLayoutParams(codeParams);
		// Limits typed input to at most 11 characters.
		codeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
		rootLayout.addView(codeInput);
		
		resendButton = new Button(activity);
		LinearLayout.LayoutParams resendParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		resendParams.setMargins(DensityUtil.dipToPx(activity, 10), DensityUtil.dipToPx(activity, 10), 
				DensityUtil.dipToPx(activity, 10), 0);
		resendButton.setLayoutParams(resendParams);
		resendButton.setText(ResourceTool.GetResourceId(activity, "unicom_sendagain", "string"));
		rootLayout.addView(resendButton);
		
		LinearLayout downLayout = new LinearLayout(activity);
		downLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
		downLayout.setPadding(DensityUtil.dipToPx(activity, 10), DensityUtil.dipToPx(activity, 10), 
				DensityUtil.dipToPx(activity, 10), 0);
		confirmButton = new Button(activity);
		// Confirm and cancel both have weight 1.0 with wrap-content width, so the row's spare
		// width is split equally between them.
		confirmButton.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,1.0f));
		confirmButton.setText(ResourceTool.GetResourceId(activity, "unicom_confirm", "string"));
		downLayout.addView(confirmButton);
		
		cancelButton = new Button(activity);
		LinearLayout.LayoutParams cancelLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,1.0f);
		cancelLayoutParams.setMargins(DensityUtil.dipToPx(activity, 10), 0, 0, 0);
		cancelButton.setLayoutParams(cancelLayoutParams);
		cancelButton.setText(ResourceTool.GetResourceId(activity, "unicom_cancel", "string"));
		downLayout.addView(cancelButton);
		
		rootLayout.addView(downLayout);
		setContentView(rootLayout);
		
		setTitle(ResourceTool.GetResourceId(activity, "unicom_prompt", "string"));
		// Back presses and outside touches cannot dismiss the dialog; the back key is routed
		// through onKeyDown to an exit confirmation instead.
		setCancelable(false);
		
		progressDialog = new ProgressDialog(activity);
		progressDialog.setTitle(ResourceTool.GetResourceId(activity, "unicom_waiting_title", "string"));
		
		promptText.setText(activity.getResources().getString(
				ResourceTool.GetResourceId(activity, "unicom_enter_verificationcode_msg", "string")));
		//验证码输入的按键监听
    	codeInput.setKeyListener(new CodeKeyListener(this));
		//确认输入验证码按钮
    	confirmButton.setOnClickListener(new VerificationCodeConfirmListener(this));
		//重传验证码
    	resendButton.setOnClickListener(new ResendClickListener(this));
    	//设置重传暂时不可用
    	resendButton.setEnabled(false);
		//取消输入验证码
    	cancelButton.setOnClickListener(new CancelClickListener(this));
		//启动定时器
		startCountdown();
	}
	
	/**
	 * 启动重发验证码的倒计时定时器
	 */
	final void startCountdown() {
		// Each call resets the count to 60 and builds a fresh Timer and task, replacing the
		// references held in the fields.
		countdownSeconds = 60;
		countdownTimer = new Timer();
		countdownTask = new CountdownTask(this);
		// A delay of 0 runs the task at once, then every 1000 ms, on the Timer's own background
		// thread rather than the UI thread.
		countdownTimer.schedule(countdownTask, 0, 1000);
	}
	
	/**
	 * 验证输入的验证码
	 */
	final void verifySmsCode() {
		// Sends whatever verifyCode holds at call time. The call blocks until SendHttpPost
		// returns, because its result map is read right away.
		DataTool.writeStartLog("1004 校验短信验证码");
		// 请求报文
		JSONObject jsonObj = new JSONObject();
		byte[] encryptedBytes = null;
		try {
			// 手机号
			jsonObj.put("cellphone", phoneNumber);
			// 验证码
			jsonObj.put("verifyCode", verifyCode);
			// The JSON text is encrypted with the embedded public key, then Base64-encoded below
			// into the string that forms the request body.
			encryptedBytes = RSACoder.encryptByPublicKey(jsonObj.toString().getBytes(), "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAi/B5xv8Fw6qKXgzKs2onO3hf19+Ytn7YbwYT6J3Wk05gH2ojmQcj9RgK96rtSMCvupdrE5vUz914FRcXPUQXjOaCITJTtHrdKtdjCPetSe/wryBtHlrw79yZ3QBW09aocdNQgspWV/IWdcp65EQtEtpdtosyGGH8ozm3pMY6TnuvPS8C/gfkhYLRpjgutp7o8sVv8YcFrZc8wW2o+MV0N+2LvwrHnIo+HfP8NYfE3tHEvyWE/4xzdCjMknDwkljeQP0zpzDMnniBkg7mZ86/Xj/6vrv+j3tsKHSQIkizYUXx5gCbM56Co4uCP3OW4xE5FCOrHp4gT+dxf7rzUuSY0wIDAQAB");
		} catch (JSONException e) {
			// A failure while building or encrypting the request counts as a failed check: it is
			// logged, added to errorCount and reported with the verification-failed text, and no
			// request is sent.
			e.printStackTrace();
			DataTool.writeEndLog("1004 短信验证码校验失败");
			errorCount++;
			if(errorCount == 2){
				String modifyPhoneMsg = activity.getResources().getString(
						ResourceTool.GetResourceId(activity, "unicom_enterverificationcodeerror_twice", "string"));
				Message message1 = messageHandler.obtainMessage(5, modifyPhoneMsg);
				messageHandler.sendMessage(message1);
			}else{
				String desc = activity.getResources().getString(
						ResourceTool.GetResourceId(activity, "unicom_verification_faild", "string"));
				Message message = messageHandler.obtainMessage(2, desc);
				messageHandler.sendMessage(message);
			}
			return;
		} catch (Exception e) {
			// Any other exception from encryption is handled the same way as the JSON failure
			// above.
			e.printStackTrace();
			DataTool.writeEndLog("1004 短信验证码校验失败");
			errorCount++;
			if(errorCount == 2){
				String modifyPhoneMsg = activity.getResources().getString(
						ResourceTool.GetResourceId(activity, "unicom_enterverificationcodeerror_twice", "string"));
				Message message1 = messageHandler.obtainMessage(5, modifyPhoneMsg);
				messageHandler.sendMessage(message1);
			}else{
				String desc = activity.getResources().getString(
						ResourceTool.GetResourceId(activity, "unicom_verification_faild", "string"));
				Message message = messageHandler.obtainMessage(2, desc);
				messageHandler.sendMessage(message);
			}
			return;
		}
		
		// Base64 turns the ciphertext bytes into text for the POST; 1004 is the service code
		// passed with it.
		String reqStr = new String(Base64.encode(encryptedBytes));
		Map<String, Object> returnMap = HttpUtil.SendHttpPost("http://203.0.113.10:11220/paySDK/payment.do", "1004", reqStr, null, "", UnicomWoOpenPaymentMainActivity.access_token);
		// The reply is parsed twice: the outer object's data field holds a JSON string, which is
		// parsed again to get resultCode and verifyResult.
		String returnData = (String)returnMap.get("responseStr");
		JSONTokener jsonParser = new JSONTokener(returnData);
		try {
			JSONObject returnObj = (JSONObject) jsonParser.nextValue();
			jsonParser = new JSONTokener(returnObj.getString("data"));
			JSONObject dataObj = (JSONObject) jsonParser.nextValue();
			String resultCode = dataObj.getString("resultCode");
			// 如果返回码为0000,说明交易请求成功
			if ("0000".equals(resultCode)) {
				// A resultCode of 0000 only means the request was processed; the check itself
				// passed only when verifyResult is 1.
				String verifyResult = dataObj.getString("verifyResult");
				// 如果认证结果为1,说明短信认证成功
				if ("1".equals(verifyResult)) {
					DataTool.writeEndLog("1004 短信验证码校验成功");
					// On success the caller's handler gets what=12 with the phone number, and
					// messageHandler gets what=1.
					Message message = new Message();
					message.what = 12;
					message.obj = phoneNumber;
					resultHandler.sendMessage(message);
					messageHandler.sendEmptyMessage(1);
				} else {
					DataTool.writeEndLog("1004 短信验证码校验失败");
					errorCount++;
					if(errorCount == 2){
						String desc = activity.getResources().getString(
								ResourceTool.GetResourceId(activity, "unicom_enterverificationcodeerror_twice", "string"));
						Message message1 = messageHandler.obtainMessage(5, desc);
						messageHandler.sendMessage(message1);
					}else{
						// Here the displayed text comes from the outer object's desc field, while
						// the other failure paths use the local verification-failed string.
						String desc = returnObj.getString("desc");
						Message message = messageHandler.obtainMessage(2, desc);
						messageHandler.sendMessage(message);
					}
				}
			} else {
				// A resultCode other than 0000 counts as a failed check.
				DataTool.writeEndLog("1004 短信验证码校验失败");
				errorCount++;
				if(errorCount == 2){
					String desc = activity.getResources().getString(
							ResourceTool.GetResourceId(activity, "unicom_enterverificationcodeerror_twice", "string"));
					Message message1 = messageHandler.obtainMessage(5, desc);
					messageHandler.sendMessage(message1);
				}else{
					String desc = activity.getResources().getString(
							ResourceTool.GetResourceId(activity, "unicom_verification_faild", "string"));
					Message message = messageHandler.obtainMessage(2, desc);
					messageHandler.sendMessage(message);
				}
			}
		} catch (JSONException e) {
			// A malformed reply, or one lacking data, resultCode, verifyResult or desc, counts as
			// another failure.
			DataTool.writeEndLog("1004 短信验证码校验失败");
			e.printStackTrace();
			errorCount++;
			if(errorCount == 2){
				String desc = activity.getResources().getString(
						ResourceTool.GetResourceId(activity, "unicom_enterverificationcodeerror_twice", "string"));
				Message message1 = messageHandler.obtainMessage(5, desc);
				messageHandler.sendMessage(message1);
			}else{
				String desc = activity.getResources().getString(
						ResourceTool.GetResourceId(activity, "unicom_verification_faild", "string"));
				Message message = messageHandler.obtainMessage(2, desc);
				messageHandler.sendMessage(message);
			}
		}
	}
	
	/**
	 * 消息处理器
	 */
	Handler messageHandler = new CountdownMessageHandler(this);
	
  /*
   * 重写onKeyDown方法，响应返回键
   */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and opens an exit confirmation that reports to messageHandler
		// with 6 and -1; returning true keeps this dialog open. Other keys get the default
		// handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK ){
			UiFunctions.startConfirmDialog(
					activity,
					activity.getResources().getString(
							ResourceTool.GetResourceId(activity, "unicom_exit_payment", "string")),
					messageHandler, 6, -1);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 申请短信验证码
	 */
	static void requestVerificationCode(EnterVerificationCodeDialog dialog) {
		// Static and given the dialog explicitly: it reads the dialog's phoneNumber, activity and
		// messageHandler and changes its errorCount. Like verifySmsCode, it blocks until
		// SendHttpPost returns.
		DataTool.writeStartLog("1003 开始申请短信验证码");
		// 请求报文
		JSONObject jsonObj = new JSONObject();
		byte[] encryptedBytes = null;
		try {
			// 手机号
			jsonObj.put("cellphone", dialog.phoneNumber);
			// Only the phone number is encrypted for service 1003, with the same key string that
			// verifySmsCode uses.
			encryptedBytes = RSACoder.encryptByPublicKey(jsonObj.toString().getBytes(), "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAi/B5xv8Fw6qKXgzKs2onO3hf19+Ytn7YbwYT6J3Wk05gH2ojmQcj9RgK96rtSMCvupdrE5vUz914FRcXPUQXjOaCITJTtHrdKtdjCPetSe/wryBtHlrw79yZ3QBW09aocdNQgspWV/IWdcp65EQtEtpdtosyGGH8ozm3pMY6TnuvPS8C/gfkhYLRpjgutp7o8sVv8YcFrZc8wW2o+MV0N+2LvwrHnIo+HfP8NYfE3tHEvyWE/4xzdCjMknDwkljeQP0zpzDMnniBkg7mZ86/Xj/6vrv+j3tsKHSQIkizYUXx5gCbM56Co4uCP3OW4xE5FCOrHp4gT+dxf7rzUuSY0wIDAQAB");
		} catch (JSONException e) {
			// A failure while building the request is counted and reported with the send-failed
			// text, and no request is sent.
			DataTool.writeEndLog("1003 申请短信验证码失败");
			e.printStackTrace();
			dialog.errorCount++;
			if(dialog.errorCount == 2){
				String desc = dialog.activity.getResources().getString(
						ResourceTool.GetResourceId(dialog.activity, "unicom_enterverificationcodeerror_twice", "string"));
				Message message1 = dialog.messageHandler.obtainMessage(5, desc);
				dialog.messageHandler.sendMessage(message1);
			}else{
				String desc = dialog.activity.getResources().getString(
						ResourceTool.GetResourceId(dialog.activity, "unicom_send_sms_faild", "string"));
				Message message = dialog.messageHandler.obtainMessage(2, desc);
				dialog.messageHandler.sendMessage(message);
			}
			return;
		} catch (Exception e) {
			DataTool.writeEndLog("1003 申请短信验证码失败");
			e.printStackTrace();
			dialog.errorCount++;
			if(dialog.errorCount == 2){
				String desc = dialog.activity.getResources().getString(
						ResourceTool.GetResourceId(dialog.activity, "unicom_enterverificationcodeerror_twice", "string"));
				Message message1 = dialog.messageHandler.obtainMessage(5, desc);
				dialog.messageHandler.sendMessage(message1);
			}else{
				String desc = dialog.activity.getResources().getString(
						ResourceTool.GetResourceId(dialog.activity, "unicom_send_sms_faild", "string"));
				Message message = dialog.messageHandler.obtainMessage(2, desc);
				dialog.messageHandler.sendMessage(message);
			}
			return;
		}
		
		String reqStr = new String(Base64.encode(encryptedBytes));
		// Service code 1003 selects the code-request operation on the same endpoint that
		// verification uses.
		Map<String, Object> returnMap = HttpUtil.SendHttpPost("http://203.0.113.10:11220/paySDK/payment.do", "1003", reqStr, null, "", UnicomWoOpenPaymentMainActivity.access_token);
		String returnData = (String)returnMap.get("responseStr");
		JSONTokener jsonParser = new JSONTokener(returnData);
		try {
			// Same two-level parse as in verifySmsCode, but only resultCode is read.
			JSONObject returnObj = (JSONObject) jsonParser.nextValue();
			jsonParser = new JSONTokener(returnObj.getString("data"));
			JSONObject dataObj = (JSONObject) jsonParser.nextValue();
			String resultCode = dataObj.getString("resultCode");
			// 如果返回码为0000,说明短信验证码申请成功
			if ("0000".equals(resultCode)) {
				// Success is posted with what=2, the same code the failure texts use, so only the
				// wait-for-SMS text tells them apart. errorCount is left unchanged.
				DataTool.writeEndLog("1003 申请短信验证码成功");
				String desc = dialog.activity.getResources().getString(
						ResourceTool.GetResourceId(dialog.activity, "unicom_wait_verificationcode_sms", "string"));
				Message message = dialog.messageHandler.obtainMessage(2, desc);
				dialog.messageHandler.sendMessage(message);
			} else {
				DataTool.writeEndLog("1003 申请短信验证码失败");
				// Any other resultCode counts toward errorCount. The second counted failure
				// overall, whether from sending or verifying, posts what=5.
				dialog.errorCount++;
				if(dialog.errorCount == 2){
					String desc = dialog.activity.getResources().getString(
							ResourceTool.GetResourceId(dialog.activity, "unicom_enterverificationcodeerror_twice", "string"));
					Message message1 = dialog.messageHandler.obtainMessage(5, desc);
					dialog.messageHandler.sendMessage(message1);
				}else{
					String desc = dialog.activity.getResources().getString(
							ResourceTool.GetResourceId(dialog.activity, "unicom_send_sms_faild", "string"));
					Message message = dialog.messageHandler.obtainMessage(2, desc);
					dialog.messageHandler.sendMessage(message);
				}
			}
		} catch (JSONException e) {
			// An unparsable reply is counted as a send failure.
			DataTool.writeEndLog("1003 申请短信验证码失败");
			e.printStackTrace();
			dialog.errorCount++;
			if(dialog.errorCount == 2){
				String desc = dialog.activity.getResources().getString(
						ResourceTool.GetResourceId(dialog.activity, "unicom_enterverificationcodeerror_twice", "string"));
				Message message1 = dialog.messageHandler.obtainMessage(5, desc);
				dialog.messageHandler.sendMessage(message1);
			}else{
				String desc = dialog.activity.getResources().getString(
						ResourceTool.GetResourceId(dialog.activity, "unicom_send_sms_faild", "string"));
				Message message = dialog.messageHandler.obtainMessage(2, desc);
				dialog.messageHandler.sendMessage(message);
			}
		}
	}
	
}
