/*
 * Builds an order-confirmation screen entirely in code, checks the launch extras, and runs a
 * phone-billing flow of numbered requests (1001, 1002, 1005, 1007, 1008, 1009) against a remote
 * payment endpoint. Most request bodies are JSON encrypted with a fixed server public key, and
 * several are also signed with a locally held RSA private key. At start it reads the private file
 * sign.wo. If the file holds a phone number, a private key and the current subscriber ID, it
 * starts the product task directly; otherwise it posts message 14 to begin first-time
 * verification. Background Runnables and static helpers store their results in this activity's
 * fields and report to the UI side through the handler, and the caller receives result code 1000
 * with "result" and "errorstr" extras.
 */
package com.unicom.woopenoneway;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.unicom.woopenoneway.utiltools.Base64;
import com.unicom.woopenoneway.utiltools.DataTool;
import com.unicom.woopenoneway.utiltools.DensityUtil;
import com.unicom.woopenoneway.utiltools.HttpUtil;
import com.unicom.woopenoneway.utiltools.MD5;
import com.unicom.woopenoneway.utiltools.PhoneBaseUtil;
import com.unicom.woopenoneway.utiltools.RSACoder;
import com.unicom.woopenoneway.utiltools.ResourceTool;
import com.unicom.woopenoneway.utiltools.UiFunctions;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class UnicomWoOpenPaymentMainActivity extends Activity  {
	 
	 public static final String SMS_RECEIVED_ACTION = "android.provider.Telephony.SMS_RECEIVED"; 
	 /**
	  * The receiver that sendVerifySms registers filters only on this action, so it is the
	  * sent-status broadcast that reports back into the flow; the delivery action is used only to
	  * build the delivery PendingIntent.
	  */
	 public static final String ACTION_SMS_SEND = "lab.example.sms.send";
	 public static final String ACTION_SMS_DELIVERY = "lab.example.sms.delivery";
	 
    /**sdk版本,当前为1*/
	public static final String SDKVer = "1";
	public static final String S_CONTEXT = "DC";
	/**指令前缀号码**/
	public static final String SMS_NUM = "10600000";

	
	/**请求的url**/
	protected static final String url = "http://203.0.113.10:11220/woPlatformPaySDKT/payment.do";
	/**
	 * Plain package-private state flags; the helpers and tasks read and write them directly rather
	 * than through accessors.
	 */
	boolean verifyDone = false;
	/**
	 * sendVerifySms sets this to false right after handing the SMS to SmsManager and before
	 * starting SmsSendWaitTask; setSmsSendDone is the way to raise it again.
	 */
	boolean smsSendDone = false;//指令发送结果标志
	/**
	 * Static, so within one process it outlives a single activity instance. It is filled either
	 * from the first field of sign.wo or from the 1001 response, and it is sent as the cellphone
	 * field of requests 1005, 1007 and 1008.
	 */
	protected static String  phonenumber = "";
	/**
	 * An RSACoder private-key string. It is restored from the second field of sign.wo or created
	 * by getSecretKey, and any non-empty value makes getSecretKey return at once without
	 * generating a new pair.
	 */
	protected static String myprivatekey = "";
	/**
	 * Set only when getSecretKey generates a new pair; authenticate returns without doing anything
	 * while this is still empty, because the value is sent to the server as userPublicKey.
	 */
	protected static String mypublickey = "";
	/**
	 * Taken from the "access_token" extra and turned into an empty string when absent, so every
	 * SendHttpPost call receives a non-null token argument.
	 */
	protected static String access_token;
	private LinearLayout rootLayout;
    private Button payButton;
    TextView userPhoneView,productView,gameNameView,companyView,paidAmountView,goodPriceView;
    TextView goodCountView;
    TextView devServicePhoneView,servicePhoneView;
   private Calendar calendar;
   private EditText verifyCodeInput;
    private TextView verifyTipView;
   private int year, month;
  /**
   * Registered in sendVerifySms and unregistered in finishPayment, in the pay-again branch of
   * onActivityResult and in onDestroy; each unregister is wrapped in try/catch because Android
   * throws IllegalArgumentException for a receiver that is not currently registered.
   */
  SmsSendResultReceiver smsReceiver;
    /**
     * Cleared and set through setFlowIdle and finishPayment, and set back to true when the user
     * chooses to pay again after a failed attempt.
     */
    boolean flowIdle = true;
	/**付费操作结果**/
	public static final  int RESULT_SUCCESS = 0;
	/**
	 * These are the values written to the "result" extra of the Intent returned to the caller: 0
	 * for a completed payment and 1 for any failure or cancellation.
	 */
	public static final  int RESULT_FALSE = 1;
	Bundle intentExtras;//初始化参数
	ProgressDialog progressDialog;
	/** 1:再次支付  2:退出**/
	public static final int PAY_AGAIN =1;
	/**
	 * Read back from the "result" extra in the requestCode 3000 branch of onActivityResult, where
	 * a missing extra defaults to EXIT and therefore ends the activity as a failed payment.
	 */
	public static final int EXIT = 2;
 
	/**应用id**/
	String appId;
	/**获取商品id**/
	 String goodId;
	 /**获取到的商品信息**/
	  String serviceTel,unicomServiceTel,cellphone,appName,productName,corpName;
	  /**开发者定义的本地订单号**/
	  String developerPayId;
	/**获取商品数量**/
	 String goodCount;
	/**获取总的支付金额**/
	 String goodAmount;
	/**获取计费通道**/
	  int channelId;
	/**商品单价**/
	  String goodPrice = "";
	
	 public static String ERROR_STR = "";
	 /**已获取到的号码个数**/
	 int checkCount =0;
	 /**流程完成次数**/
	 int stepCount=0;
	 /**流程当前请求失败次数**/
	 int retryCount=0;
	 /**验证流程完成标志**/
	 boolean stepsFinished = false;
	 /**平台服务对服务器请求的返回结果**/
	String serverSignature ="";
	/**
	 * Holds the decrypted 1008 response text. onActivityResult returns it under "returnJson",
	 * together with serverSignature, when requestCode 2000 comes back.
	 */
	String returnJson = "";
	/**手机操作号码相关**/
	String inputPhone = "";
	/**
	 * Received as randomNumber in the 1007 response and sent on as "rdn" in the 1008 body, so 1008
	 * depends on 1007 having succeeded first.
	 */
	String randomNumber = "";
	/**
	 * Three candidate phone numbers gathered from independent sources (network lookup, IMSI lookup
	 * by request 1009, SMS uplink by request 1002); onStepDone compares them before one is
	 * accepted.
	 */
	String netPhone = "";
	String imsiPhone = "";
	String smsPhone = "";
	/**
	 * Each flag turns true only when its source returned a value other than "" and "0", and
	 * checkCount is incremented at the same time, so checkCount equals the number of these flags
	 * that are true.
	 */
	boolean netNumberOk =false;
	boolean cellPhoneOk = false;
	boolean smsNumberOk = false;
	/**
	 * Set once by requestSmsPhone after its first successful SMS-number lookup and not cleared
	 * anywhere in this class.
	 */
	boolean smsNumberReady = false;
	/**
	 * Sent as the only field of the 1002 request body; it must be assigned before requestSmsPhone
	 * runs, since the empty default is sent unchanged otherwise.
	 */
	String resourceCode="";
	
	/**密钥生成次数**/
	int secretKeyRetries = 0;
	int signatureRetries=0;

	/**支付相关界面，消费记录界面打开时关闭并清空**/
	public static List<Activity> activities = new ArrayList<Activity>();
	/**错误对话框的退出处理**/
	DialogInterface.OnClickListener exitListener = new DismissReturnClickListener(this);

	/**设置当前流程是否空闲**/
	void setFlowIdle(boolean idle) {
		flowIdle = idle;
	}

	/**结束当前流程：关闭等待框和短信回执**/
	void finishPayment(boolean idle) {
		// Closes the wait dialog and drops the SMS status receiver before recording the idle
		// state, so a new attempt starts without a stale dialog or listener.
		UiFunctions.cancelWaitDialog(progressDialog);
		// The field keeps its reference after unregistering, so later calls here or in onDestroy
		// may unregister the same receiver again; the catch absorbs the exception this raises.
		if (smsReceiver != null) {
			try {
				unregisterReceiver(smsReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		flowIdle = idle;
	}

	/**取号短信的发送结果已收到**/
	void setSmsSendDone(boolean done) {
		smsSendDone = done;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The launch path runs in order: build the views, set the content view, read extras,
		// validate channel, SIM operator, network and amounts, attach listeners, then decide
		// between the saved-credential path and first-time verification. Each failed check posts a
		// message and returns early.
		super.onCreate(savedInstanceState);
		// Must come before setContentView further down, because Android rejects window feature
		// requests once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		/***1.视图初始化，首先区分横竖屏**/
		int mConfiguration = this.getResources().getConfiguration().orientation; //获取设置的配置信息
		// The vertical root holds, from top to bottom, the title bar, the logo strip (plus a red
		// divider in landscape) and a scroll area with the order rows and the pay button.
		rootLayout = new LinearLayout(this);
		rootLayout.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
		rootLayout.setBackgroundColor(Color.parseColor("#ecedee"));
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		if (mConfiguration == Configuration.ORIENTATION_LANDSCAPE) {

			//1.2标题栏
			RelativeLayout mTitle = new RelativeLayout(this);
			LinearLayout.LayoutParams mTitleLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			mTitle.setLayoutParams(mTitleLayoutParams);
			mTitle.setBackgroundColor(Color.parseColor("#1c222d"));
			// Padding values are given in dp and converted to pixels through DensityUtil, so the
			// title bar keeps the same physical size across screen densities.
			mTitle.setPadding(DensityUtil.dipToPx(this, 20), DensityUtil.dipToPx(this, 5), DensityUtil.dipToPx(this, 10), DensityUtil.dipToPx(this, 5));
			
			//1.2.1返回按钮
			ImageView backButton = new ImageView(this);
	       RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(DensityUtil.dipToPx(this,16), DensityUtil.dipToPx(this,30));
		   mParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		   mParams.addRule(RelativeLayout.CENTER_VERTICAL); 
		   backButton.setLayoutParams(mParams);
		   backButton.setBackgroundResource(ResourceTool.GetResourceId(this, "unicom_back_button", "drawable"));
		   // The landscape back arrow uses BackReturnClickListener, whereas the portrait layout
		   // gives the same arrow a CancelReturnClickListener.
		   backButton.setOnClickListener(new BackReturnClickListener(this));
		   mTitle.addView(backButton);
		   
		   //1.2.2标题
		   LinearLayout mLinearLayout = new LinearLayout(this);
		   RelativeLayout.LayoutParams mParams2 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		   mParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
		   mLinearLayout.setLayoutParams(mParams2);
		   mLinearLayout.setGravity(Gravity.CENTER);
		   
		   ImageView icon = new ImageView(this);
		   android.widget.LinearLayout.LayoutParams iconparams = new LinearLayout.LayoutParams(DensityUtil.dipToPx(this,50), DensityUtil.dipToPx(this,20));
		   icon.setLayoutParams(iconparams);
		   icon.setBackgroundResource(ResourceTool.GetResourceId(this, "unicom_icon", "drawable"));
		   mLinearLayout.addView(icon);
		   
		   TextView title = new TextView(this);
		   android.widget.LinearLayout.LayoutParams tileparams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		   tileparams.setMargins(DensityUtil.dipToPx(this,5), 0, 0, 0);
		   title.setLayoutParams(tileparams);
		   // Text and drawables are looked up by resource name through ResourceTool at run time,
		   // so each named string and drawable must exist in the host package's resources.
		   title.setText(ResourceTool.GetResourceId(this, "unicom_mobile_calls_pay", "string"));
		   title.setTextColor(Color.WHITE);
		   title.setTextSize(TypedValue.COMPLEX_UNIT_SP,17);
		   mLinearLayout.addView(title);
		   mTitle.addView(mLinearLayout);
		   rootLayout.addView(mTitle);

		 //1.3副标题
			LinearLayout mLinearLayout2 = new LinearLayout(this);
			LinearLayout.LayoutParams mTitleLayoutParams2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			mLinearLayout2.setLayoutParams(mTitleLayoutParams2);
			mLinearLayout2.setBackgroundColor(Color.WHITE);
			mLinearLayout2.setGravity(Gravity.LEFT | Gravity.BOTTOM);
			mLinearLayout2.setPadding(DensityUtil.dipToPx(this, 20),DensityUtil.dipToPx(this, 10),0, DensityUtil.dipToPx(this, 10));
			
			ImageView icon2 = new ImageView(this);
			   android.widget.LinearLayout.LayoutParams iconparams2 = new LinearLayout.LayoutParams(DensityUtil.dipToPx(this,190), DensityUtil.dipToPx(this,35));
			   icon2.setLayoutParams(iconparams2);
			   icon2.setBackgroundResource(ResourceTool.GetResourceId(this, "unicom_ltlogo_b", "drawable"));
			   mLinearLayout2.addView(icon2);
			   rootLayout.addView(mLinearLayout2);
			   
			ImageView line = new ImageView(this);
			// The height of 5 is not passed through dipToPx, so this divider is five raw pixels
			// tall and looks thinner on denser screens.
			LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,5);
			line.setLayoutParams(lineParams);
			line.setBackgroundColor(Color.RED);
			rootLayout.addView(line);
			
			//2.订单信息
			 ScrollView mScrollView = new ScrollView(this);
			 LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
			 mScrollView.setLayoutParams(layoutParams);
			 LinearLayout mLinearLayout3 = new LinearLayout(this);
			 FrameLayout.LayoutParams mLinearLayoutParams3 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			 mLinearLayout3.setLayoutParams(mLinearLayoutParams3);
			 mLinearLayout3.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
			 mLinearLayout3.setOrientation(LinearLayout.VERTICAL);
			 mLinearLayout3.setPadding(DensityUtil.dipToPx(this, 10), DensityUtil.dipToPx(this, 10), DensityUtil.dipToPx(this, 10), DensityUtil.dipToPx(this, 5));
			 
			 //2.1用户手机号（接收确认短信）
			 LinearLayout mLayout = new LinearLayout(this);
			 LinearLayout.LayoutParams mParams3 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			 mLayout.setLayoutParams(mParams3);
			 mLayout.setBackgroundResource(ResourceTool.GetResourceId(this, "unicom_shape", "drawable"));
			 mLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			 ImageView userIcon = new ImageView(this);
			 LinearLayout.LayoutParams mParams4 = new LinearLayout.LayoutParams(DensityUtil.dipToPx(this, 15), DensityUtil.dipToPx(this, 15));
			 userIcon.setLayoutParams(mParams4);
			
			 userIcon.setBackgroundResource(ResourceTool.GetResourceId(this, "unicom_profile", "drawable"));
			 mLayout.addView(userIcon);
			 TextView phoneLabel = new TextView(this);
			 LinearLayout.LayoutParams mPhoneParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			 mPhoneParams.setMargins(DensityUtil.dipToPx(this, 5), 0, 0, 0);
			 phoneLabel.setLayoutParams(mPhoneParams);
			 phoneLabel.setText(ResourceTool.GetResourceId(this, "unicom_userphone_title", "string"));
			 phoneLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
			 phoneLabel.setTextColor(Color.parseColor("#666666"));
			 mLayout.addView(phoneLabel);
			   // This and the other value views are stored in fields so that code running after
			   // the product request can fill in the phone number, game, company, product, price,
			   // count, amount and service numbers.
			   userPhoneView = new TextView(this);
			 LinearLayout.LayoutParams mParams5 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			 userPhoneView.setLayoutParams(mParams5);
			 userPhoneView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
			 userPhoneView.setTextColor(Color.BLACK);
			 userPhoneView.setGravity(Gravity.RIGHT);
			 mLayout.addView(userPhoneView);
			 mLinearLayout3.addView(mLayout);
				
				
			 //游戏名称
			 LinearLayout mLayout2 = new LinearLayout(this);
			 LinearLayout.LayoutParams mParams6 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			 mParams6.setMargins(0, DensityUtil.dipToPx(this, 10), 0, 0);
			 mLayout2.setLayoutParams(mParams6);
			 // The first row of the grouped block uses the top-rounded shape, and each following
			 // row uses the centre shape.
			 mLayout2.setBackgroundResource(ResourceTool.GetResourceId(this, "unicom_shape_top", "drawable"));

				TextView gameNameLabel = new TextView(this);
				LinearLayout.LayoutParams mGameNameLabelParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				gameNameLabel.setLayoutParams(mGameNameLabelParams);
				gameNameLabel.setText(ResourceTool.GetResourceId(this,"unicom_gamename_title", "string"));
				gameNameLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
				gameNameLabel.setTextColor(Color.parseColor("#666666"));
				mLayout2.addView(gameNameLabel);
			   
					gameNameView = new TextView(this);
					LinearLayout.LayoutParams mGameNameParams = new LinearLayout.LayoutParams(
							LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					gameNameView.setLayoutParams(mGameNameParams);
					gameNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
					gameNameView.setTextColor(Color.BLACK);
					gameNameView.setGravity(Gravity.RIGHT);
					mLayout2.addView(gameNameView);
					 mLinearLayout3.addView(mLayout2);
					 
					 LinearLayout mLayout3 = new LinearLayout(this);
					 LinearLayout.LayoutParams mParams7 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
					 // A top margin of -2 pixels pulls each centre row up by two pixels over the
					 // row above, so adjacent borders overlap instead of doubling.
					 mParams7.setMargins(0, -2, 0, 0);
					 mLayout3.setLayoutParams(mParams7);
					 mLayout3.setBackgroundResource(ResourceTool.GetResourceId(this, "unicom_shape_center", "drawable"));
						TextView companLabel = new TextView(this);
						LinearLayout.LayoutParams mComParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				     	companLabel.setLayoutParams(mComParams);
				     	companLabel.setText(ResourceTool.GetResourceId(this, "unicom_company_title", "string"));
				     	companLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
				     	companLabel.setTextColor(Color.parseColor("#666666"));
				     	mLayout3.addView(companLabel);
				     	
						companyView = new TextView(this);
						LinearLayout.LayoutParams mCompanyViewParams = new LinearLayout.LayoutParams(
								LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
						companyView.setLayoutParams(mCompanyViewParams);
						companyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
						companyView.setTextColor(Color.BLACK);
						companyView.setGravity(Gravity.RIGHT);
						mLayout3.addView(companyView);
						 mLinearLayout3.addView(mLayout3);
				     	
						//游戏订单描述
						LinearLayout mLayout4 = new LinearLayout(this);
						 LinearLayout.LayoutParams mParams8 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
						 mParams8.setMargins(0, -2, 0, 0);
						 mLayout4.setLayoutParams(mParams8);
						 mLayout4.setBackgroundResource(ResourceTool.GetResourceId(this, "unicom_shape_center", "drawable"));
						 TextView productLabel = new TextView(this);
						 LinearLayout.LayoutParams mPrudParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
						 productLabel.setLayoutParams(mPrudParams);
						 productLabel.setText(ResourceTool.GetResourceId(this, "unicom_product_title", "string"));
						 productLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
						 productLabel.setTextColor(Color.parseColor("#666666"));
						 mLayout4.addView(productLabel);
						
							productView = new TextView(this);
							LinearLayout.LayoutParams mProductParams = new LinearLayout.LayoutParams(
									LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
							productView.setLayoutParams(mProductParams);
							productView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
							productView.setTextColor(Color.BLACK);
							productView.setGravity(Gravity.RIGHT);
							mLayout4.addView(productView);
							mLinearLayout3.addView(mLayout4);
					 	
							LinearLayout mLayout5 = new LinearLayout(this);
						 LinearLayout.LayoutParams mParams9 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
						 mParams9.setMargins(0, -2, 0, 0);
							mLayout5.setLayoutParams(mParams9);
							mLayout5.setBackgroundResource(ResourceTool.GetResourceId(this, "unicom_shape_center", "drawable"));
							TextView goodPriceLabel = new TextView(this);
							LinearLayout.LayoutParams mGoodPriceParams2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
							goodPriceLabel.setLayoutParams(mGoodPriceParams2);
							goodPriceLabel.setText(ResourceTool.GetResourceId(this, "unicom_goodprice_title", "string"));
							goodPriceLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
							goodPriceLabel.setTextColor(Color.parseColor("#666666"));
							mLayout5.addView(goodPriceLabel);
							
							goodPriceView = new TextView(this);
							LinearLayout.LayoutParams goodPriceParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
							goodPriceView.setLayoutParams(goodPriceParams);
							goodPriceView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
							goodPriceView.setTextColor(Color.BLACK);
							goodPriceView.setGravity(Gravity.RIGHT);
							mLayout5.addView(goodPriceView);
							mLinearLayout3.addView(mLayout5);
							
							//商品个数
							LinearLayout mLayout6 = new LinearLayout(this);
							LinearLayout.LayoutParams mParams10 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
							mParams10.setMargins(0, -2, 0, 0);
							mLayout6.setLayoutParams(mParams10);
							mLayout6.setBackgroundResource(ResourceTool.GetResourceId(this, "unicom_shape_center", "drawable"));
							TextView goodCountLabel = new TextView(this);
							LinearLayout.LayoutParams mGoodCountParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
							goodCountLabel.setLayoutParams(mGoodCountParams);
							goodCountLabel.setText(ResourceTool.GetResourceId(this, "unicom_goodcount_title", "string"));
							goodCountLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
							goodCountLabel.setTextColor(Color.parseColor("#666666"));
							mLayout6.addView(goodCountLabel);
							
							goodCountView = new TextView(this);
							LinearLayout.LayoutParams goodCountParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
							goodCountView.setLayoutParams(goodCountParams);
							goodCountView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
							goodCountView.setTextColor(Color.BLACK);
							goodCountView.setGravity(Gravity.RIGHT);
							mLayout6.addView(goodCountView);
							mLinearLayout3.addView(mLayout6);
							
							//所需金额
							LinearLayout mLayout7 = new LinearLayout(this);
							 LinearLayout.LayoutParams mParams11 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
							 mParams11.setMargins(0, DensityUtil.dipToPx(this, 10), 0, 0);
							 mLayout7.setLayoutParams(mParams11);
							 mLayout7.setBackgroundResource(ResourceTool.GetResourceId(this, "unicom_shape", "drawable"));
							 mLayout7.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
								ImageView paidIcon = new ImageView(this);
								 LinearLayout.LayoutParams mPaidParams = new LinearLayout.LayoutParams(DensityUtil.dipToPx(this, 15), DensityUtil.dipToPx(this, 15));
								 paidIcon.setLayoutParams(mPaidParams);
								 paidIcon.setBackgroundResource(ResourceTool.GetResourceId(this, "unicom_money_icon", "drawable"));
								 mLayout7.addView(paidIcon);
			 						TextView moneyLabel = new TextView(this);
									LinearLayout.LayoutParams mMoneyParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
									mMoneyParams.setMargins(DensityUtil.dipToPx(this, 5), 0, 0, 0);
									moneyLabel.setLayoutParams(mMoneyParams);
									moneyLabel.setText(ResourceTool.GetResourceId(this, "unicom_paidamount_title", "string"));
									moneyLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
									moneyLabel.setTextColor(Color.parseColor("#666666"));
									mLayout7.addView(moneyLabel);
									
									paidAmountView = new TextView(this);
									LinearLayout.LayoutParams paidAmountParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
									paidAmountView.setLayoutParams(paidAmountParams);
									paidAmountView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
									paidAmountView.setTextColor(Color.parseColor("#ff6600"));
									paidAmountView.setGravity(Gravity.RIGHT);
									mLayout7.addView(paidAmountView);
									mLinearLayout3.addView(mLayout7);
								
									//开发者客服电话
									LinearLayout mLayout8 = new LinearLayout(this);
									 LinearLayout.LayoutParams mParams12 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
									 mParams12.setMargins(0, DensityUtil.dipToPx(this, 10), 0, 0);
									 mLayout8.setLayoutParams(mParams12);
									 mLayout8.setBackgroundResource(ResourceTool.GetResourceId(this, "unicom_shape", "drawable"));
									 mLayout8.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
									 ImageView servicePhoneIcon = new ImageView(this);
									 LinearLayout.LayoutParams mDevicePhoneParams = new LinearLayout.LayoutParams(DensityUtil.dipToPx(this, 15), DensityUtil.dipToPx(this, 15));
									 servicePhoneIcon.setLayoutParams(mDevicePhoneParams);
									 servicePhoneIcon.setBackgroundResource(ResourceTool.GetResourceId(this, "unicom_phone_icon", "drawable"));
									 mLayout8.addView(servicePhoneIcon);
									 
									TextView devServicePhoneLabel = new TextView(this);
									LinearLayout.LayoutParams mdevPhoneParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
									mdevPhoneParams.setMargins(DensityUtil.dipToPx(this, 5), 0, 0, 0);
									devServicePhoneLabel.setLayoutParams(mdevPhoneParams);
									devServicePhoneLabel.setText(ResourceTool.GetResourceId(this, "unicom_developers_service_phonenum", "string"));
									devServicePhoneLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
									devServicePhoneLabel.setTextColor(Color.parseColor("#666666"));
									mLayout8.addView(devServicePhoneLabel);
									
									devServicePhoneView = new TextView(this);
									LinearLayout.LayoutParams mDevPhoneViewParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
									devServicePhoneView.setLayoutParams(mDevPhoneViewParams);
									devServicePhoneView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
									devServicePhoneView.setTextColor(Color.BLACK);
									devServicePhoneView.setGravity(Gravity.RIGHT);
									mLayout8.addView(devServicePhoneView);
									mLinearLayout3.addView(mLayout8);
									
									//服务热线
									LinearLayout mLayout9 = new LinearLayout(this);
									// mLayout9 reuses mParams12 from the developer-phone row, so
									// both rows share one LayoutParams object and any change to it
									// affects both.
									mLayout9.setLayoutParams(mParams12);
									mLayout9.setBackgroundResource(ResourceTool.GetResourceId(this, "unicom_shape", "drawable"));
									mLayout9.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
									ImageView servicePhoneIcon2 = new ImageView(this);
									servicePhoneIcon2.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dipToPx(this, 15), DensityUtil.dipToPx(this, 15)));
									servicePhoneIcon2.setBackgroundResource(ResourceTool.GetResourceId(this, "unicom_phone_icon", "drawable"));
									mLayout9.addView(servicePhoneIcon2);
									 
									TextView servicePhoneLabel = new TextView(this);
									// The service-phone label likewise shares mdevPhoneParams,
									// including its 5 dp left margin, with the developer-phone
									// label.
									servicePhoneLabel.setLayoutParams(mdevPhoneParams);
									servicePhoneLabel.setText(ResourceTool.GetResourceId(this, "unicom_service_phonenum", "string"));
									servicePhoneLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
									servicePhoneLabel.setTextColor(Color.parseColor("#666666"));
									mLayout9.addView(servicePhoneLabel);
									
									servicePhoneView = new TextView(this);
									servicePhoneView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
									servicePhoneView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
									servicePhoneView.setTextColor(Color.BLACK);
									servicePhoneView.setGravity(Gravity.RIGHT);
									mLayout9.addView(servicePhoneView);
									mLinearLayout3.addView(mLayout9);
									
									//验证码输入
									
									LinearLayout mLayout10 = new LinearLayout(this);
									 LinearLayout.LayoutParams mParams13 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
									 mParams13.setMargins(0, DensityUtil.dipToPx(this, 10), 0, 0);
									 mLayout10.setLayoutParams(mParams13);
									 mLayout10.setBackgroundResource(ResourceTool.GetResourceId(this, "unicom_shape", "drawable"));
									 mLayout10.setOrientation(LinearLayout.VERTICAL);
									 // The whole verification-code block starts hidden, as do the
									 // inner row, its prompt and the input field; all four stay
									 // hidden until code running later in the flow changes their
									 // visibility.
									 mLayout10.setVisibility(View.GONE);
									verifyTipView = new TextView(this);
									 LinearLayout.LayoutParams mVerifyParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
									verifyTipView.setLayoutParams(mVerifyParams);
									verifyTipView.setTextColor(Color.parseColor("#666666"));
									verifyTipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
									mLayout10.addView(verifyTipView);
									
									LinearLayout mLayout11 = new LinearLayout(this);
									mLayout11.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
									mLayout11.setVisibility(View.GONE);
									
									TextView tip = new TextView(this);
									LinearLayout.LayoutParams mTipParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
									tip.setLayoutParams(mTipParams);
									tip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
									tip.setTextColor(Color.parseColor("#666666"));
									tip.setText(ResourceTool.GetResourceId(this, "unicom_please_enter_verificationcode", "string"));
									tip.setVisibility(View.GONE);
									mLayout11.addView(tip);
									verifyCodeInput = new EditText(this);
									 LinearLayout.LayoutParams mInputParams = new LinearLayout.LayoutParams(DensityUtil.dipToPx(this, 100),LayoutParams.WRAP_CONTENT);
									verifyCodeInput.setLayoutParams(mInputParams);
									verifyCodeInput.setBackgroundResource(ResourceTool.GetResourceId(this, "unicom_shape", "drawable"));
									verifyCodeInput.setVisibility(View.GONE);
									mLayout11.addView(verifyCodeInput);
									mLayout10.addView(mLayout11);
									mLinearLayout3.addView(mLayout10);
									
									// The pay button is created without a listener; onCreate
									// attaches PayClickListener only after every validation
									// passes, so an early return leaves the button inert.
									payButton = new Button(this);
									LinearLayout.LayoutParams mPayParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,DensityUtil.dipToPx(this, 50));
									mPayParams.setMargins(0, DensityUtil.dipToPx(this, 10), 0, 0);
									payButton.setLayoutParams(mPayParams);
									payButton.setBackgroundResource(ResourceTool.GetResourceId(this, "unicom_payment_button", "drawable"));
									payButton.setText(ResourceTool.GetResourceId(this, "unicom_confirm_purchase", "string"));
									payButton.setTextColor(Color.WHITE);
									payButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
									
									mLinearLayout3.addView(payButton);
									mScrollView.addView(mLinearLayout3);
									rootLayout.addView(mScrollView);
			
			
		} else {
			//竖屏
			buildPortraitLayout();
		}
		// Both layout branches assign every view field before this point, which later steps of
		// onCreate rely on, such as the key listener on verifyCodeInput.
		setContentView(rootLayout);
		//软启动
	      DataTool.softStartTime = 0;
			// The launching Intent must carry an extras Bundle, because every order parameter
			// below is read from it by key.
			intentExtras = getIntent().getExtras();
			/**获取应用id**/
			appId  = intentExtras.getString("appid");
			/**获取商品id*/
			goodId = intentExtras.getString("goodid");
			/**获取商品单价*/
			goodPrice = intentExtras.getString("goodprice");	
			/**获取商品数量**/
			goodCount = intentExtras.getString("goodcount");
			
			/**获取总的支付金额**/
	        goodAmount = intentExtras.getString("goodamount");
	     
	        // The key is read as "devloperpayid", spelled exactly so; a caller using any other
	        // spelling gets null, and pay_1008 then sends the literal "null".
	        developerPayId  = intentExtras.getString("devloperpayid");
			access_token = intentExtras.getString("access_token");
			// A null token becomes "", so later requests never pass null as the token argument.
			if(access_token==null){
				access_token="";
			}
			
			// readChannelId yields 0 both when the meta-data entry is missing and when the lookup
			// fails, so 0 is treated as an invalid channel: an exit dialog with PAY_AGAIN is shown
			// and setup stops.
			channelId = readChannelId();
			if (channelId == 0) {
				UiFunctions.exitDialog(this, getResources().getString(ResourceTool.GetResourceId(this, "unicom_wrong_channelid", "string")), null,PAY_AGAIN);
				return;
			}
			/*********3.初步筛选用户可用数据*******/
			  TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			  // Only a null operator or one of the two listed operator codes passes; any other
			  // value, including the empty string a device without a ready SIM can return, posts
			  // message 3 with the wrong-number text and stops.
			  String operator = tm.getSimOperator(); 
				if(operator==null||"46001".equals(operator)||"46006".equals(operator)){
					
				}else{
					//非卡用户
					 Message msg3 = new Message(); 
					msg3.what=3;
					String errorStr = getResources().getString(ResourceTool.GetResourceId(this, "unicom_wrong_payment_number", "string"));
					msg3.obj = errorStr;
					handler.sendMessage(msg3);return;
				}
				
			DataTool.writeStartLog("网络状态是否可用");
			// Without a connection the flow stops before any request is made and posts message 3
			// with the no-network text.
			if(!PhoneBaseUtil.isConnectingToInternet(this)){
				Message msg = new Message(); 
				msg.what=3;
				String errorStr = getResources().getString(ResourceTool.GetResourceId(this, "unicom_nonet", "string"));
				msg.obj = errorStr;
				handler.sendMessage(msg);
				DataTool.writeEndLog("判断网络状态不可用");
				return;
			}
			DataTool.writeEndLog("判断网络状态可用");
		
			try {
				float amount = Float.valueOf(goodAmount);
				int count = Integer.valueOf(goodCount);
				float price = Float.valueOf(goodPrice);
				// The total must equal count times unit price once both are rounded to whole
				// hundredths, which absorbs float error. Price "0.10", count "3", amount "0.30"
				// gives 30 and 30 and passes; price "1.00", count "2", amount "2.50" gives 200
				// against 250 and posts message 3.
				if(Math.round(count*price*100)!=Math.round(amount*100)){
					Message msg2 = new Message(); 
					msg2.what=3;
					String errorStr = getResources().getString(ResourceTool.GetResourceId(this, "unicom_paymoney_wrong", "string"));
					msg2.obj = errorStr;
					handler.sendMessage(msg2);
					return;
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
				Message msg = new Message();
				msg.what = 3;
				String errorStr = getResources().getString(ResourceTool.GetResourceId(this, "unicom_parameter_wrong", "string"));
				msg.obj = errorStr;
				handler.sendMessage(msg);
				return;
			}
		
			// Attached only after validation, like the pay button listener, so input handling on
			// the hidden code field is wired only for a usable order.
			verifyCodeInput.setKeyListener(new VerifyCodeKeyListener(this));
            // 当前年月
            calendar = Calendar.getInstance();
              year = calendar.get(Calendar.YEAR);
              // Calendar.MONTH is zero-based, so January is stored as 0.
              month = calendar.get(Calendar.MONTH);
             
		
              // The dialog is created here, so any path before this point has no progress dialog
              // to show or cancel.
              progressDialog = new ProgressDialog(UnicomWoOpenPaymentMainActivity.this);
              payButton.setOnClickListener(new PayClickListener(this));
        	 
     			   	DataTool.writeStartLog("判断是否需要首次开通"); 
					// sign.wo is written by authAgain_1005 as a boolean, a double and a UTF
					// string, in that order. The two reads below must stay in place to advance to
					// the string, and try-with-resources closes both streams on every exit.
					try (FileInputStream fis = openFileInput("sign.wo");
						DataInputStream dis=new DataInputStream(fis)) {
						boolean b = dis.readBoolean();
			            double d = dis.readDouble();
			   
			            String s = dis.readUTF();
			            // readUTF does not return null, so in practice this branch catches an
			            // empty stored string; either way the device needs first-time
			            // verification, signalled by message 14.
			            if(s == null||"".equals(s)){
			            	DataTool.writeEndLog("需要首次验证"); 
			    			   handler.sendEmptyMessage(14);
			    			   return;
			            }
				        // The stored string is "phone&privatekey&subscriberId". String.split drops
				        // trailing empty parts, so "a&b&" yields only two parts and also forces
				        // re-verification.
				        String sp [] =	s.split("&");
				        if(sp.length!=3){//文件被污染
				        	DataTool.writeEndLog("需要首次验证");
				        	handler.sendEmptyMessage(14);
					        return;
				        }
				        String sid = sp[2];
				        // The saved subscriber ID must be exactly 15 characters and match the
				        // current SIM's, so swapping the SIM invalidates the saved credentials and
				        // leads to message 14.
				        if(sid!=null&&sid.length()==15&&sid.equals(PhoneBaseUtil.getSubscriberId(this))){}else{
				        	DataTool.writeEndLog("需要首次验证");
				        	handler.sendEmptyMessage(14);
					        return;
				        }
				        DataTool.writeEndLog("不需要首次验证"); 
				        
				        // Only the phone number and private key are restored; mypublickey stays as
				        // it is, because this path goes straight to the product request without
				        // the 1001 step that needs it.
				        phonenumber = sp[0];
				        myprivatekey = sp[1];
				        // The wait dialog is shown only if the activity is still alive and the
				        // dialog is not already visible, which avoids showing a window for a
				        // finishing activity or stacking two dialogs.
				        if(!isFinishing()&&!progressDialog.isShowing()){
		            		   UiFunctions.startWaitDialog(getResources().getString(ResourceTool.GetResourceId(this, "unicom_getproductmessage", "string")), progressDialog, this);
		            	   }	 
				        // Product information is fetched on a background thread, and onCreate
				        // returns while the request runs.
				        new Thread(productTask).start();
				        return;
			            
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						DataTool.writeEndLog("需要首次验证");
						handler.sendEmptyMessage(14);
				        return;
					} catch (IOException e) {
						e.printStackTrace();
						DataTool.writeEndLog("需要首次验证");
						handler.sendEmptyMessage(14);
				        return;
					}
    	
		
	}

	/**
	 * Generates a 2048-bit RSA pair only when no private key is loaded and then posts message 12
	 * without an obj. On failure it retries once by calling itself: the counter goes 0 to 1 and
	 * retries, and a second failure takes it to 2 and posts message 3 with a fixed local-error
	 * text.
	 */
	public void getSecretKey(){
		try {
			// A key restored from sign.wo or made earlier is reused, so a loaded private key is
			// never replaced here, and mypublickey is not filled in on that path.
			if(!"".equals(myprivatekey)){return;}//私钥已生成则使用不必重复生成
			 //生成公钥和私钥 
			DataTool.writeStartLog("开始生成密钥对"); 
			Map<String ,Object> key = RSACoder.initKey(2048);
			myprivatekey = RSACoder.getPrivateKey(key);
            mypublickey = RSACoder.getPublicKey(key);
            DataTool.writeEndLog("生成密钥对完成");
	         handler.sendEmptyMessage(12);
		} catch (Exception e) {
			e.printStackTrace();
			secretKeyRetries ++;
			
			// After the second failure secretKeyRetries exceeds 1, which also makes authenticate
			// return at once for the rest of this activity's life.
			if(secretKeyRetries<=1){
				getSecretKey();
			}else{
				 Message msg2 = new Message(); 
				 msg2.what=3;
				String errorStr = "本地异常：临时数据生成失败";
				msg2.obj = errorStr;
				handler.sendMessage(msg2);
				return;
			}
			
		}
	
	}
	
	
	 //用户鉴权
	final synchronized void authenticate(){
		if(secretKeyRetries>1){return;}
		// The method returns without posting anything when either value is empty, so the caller
		// must set inputPhone and generate the key pair first.
		if("".equals(inputPhone)||"".equals(mypublickey)){
			return;
		}
		   DataTool.writeStartLog("1001 开始用户鉴权");
		 JSONObject json = new JSONObject();
		   try {
			json.put("cellphone", inputPhone);
			json.put("imsi", PhoneBaseUtil.getSubscriberId(this));
			json.put("appId",appId);
			json.put("userPublicKey", mypublickey);
		} catch (JSONException e) {
			e.printStackTrace();
			 DataTool.writeEndLog("1001 用户鉴权失败");
			 Message msg = new Message(); 
			 msg.what=3;
			String errorStr = getResources().getString(ResourceTool.GetResourceId(this, "unicom_verification_faild", "string"));
			msg.obj = errorStr;
			handler.sendMessage(msg);
			return;
		} catch (Exception e) {
			  DataTool.writeEndLog("1001 用户鉴权失败");
			e.printStackTrace();
			Message msg = new Message(); 
			msg.what=3;
			String errorStr = getResources().getString(ResourceTool.GetResourceId(this, "unicom_verification_faild", "string"));
			msg.obj = errorStr;
			handler.sendMessage(msg);
			return;
			}
		   // SendHttpPost takes the endpoint, the request number, the body, an optional signature
		   // (null here), a fifth string ("" here, the encoded order ID in 1008) and the access
		   // token.
		   Map<String, Object>  map 
		   = HttpUtil.SendHttpPost(url,"1001", 
					json.toString(),null,
			"",
			access_token);
			//获取请求返回的json串
		   String returnJson = (String) map.get("responseStr");
		   JSONTokener jsonTokener = new JSONTokener(returnJson);
		   JSONObject jsonObject;
		try {
			// The 1001 reply nests its result: the outer object's "data" field is itself a JSON
			// string that is parsed a second time to reach resultCode and cellphone.
			jsonObject = (JSONObject) jsonTokener.nextValue();
			String data  = jsonObject.getString("data");
			JSONTokener jsonTokener2 = new JSONTokener(data);
			JSONObject jsonObject2 = (JSONObject) jsonTokener2.nextValue();
			//错误码
			String resultCode2 = jsonObject2.getString("resultCode");
			if(resultCode2.equals("0000")){
				DataTool.writeEndLog("1001 用户鉴权成功");
				//用户的手机号
				phonenumber = jsonObject2.getString("cellphone");
				authAgain_1005();
				}else if(resultCode2.equals("1010")){
					handler.sendEmptyMessage(21);
				} else{
					DataTool.writeEndLog("1001 用户鉴权失败");
					//错误
					Message msg = new Message(); 
					msg.what=3;
					String errorStr = getResources().getString(ResourceTool.GetResourceId(this, "unicom_verification_faild", "string")) + "\n"+"错误代码：" + resultCode2+"\n"+"错误信息："+ResourceTool.getErrorStr(resultCode2);
					msg.obj = errorStr;
					handler.sendMessage(msg);
					return;
				}
			
		} catch (JSONException e1) {
			e1.printStackTrace();
			//返回json错误
			handler.sendEmptyMessage(20);
			return;
				}
		}
	

	 //首次开通流程
	private void authAgain_1005(){
		   DataTool.writeStartLog("1005 开始首次开通");
		 JSONObject json = new JSONObject();
		   byte [] request;//1005请求请求体
		   try {

			 	// The current time in milliseconds, as text, becomes the randomNum field, so two
			 	// activations sent in different milliseconds carry different values.
			 	String startTime = String.valueOf(System.currentTimeMillis());
			 	//从包中获取包的版本号
			 	PackageManager pm  = getPackageManager(); 
			 	PackageInfo info = null;
				try {
					info = pm.getPackageInfo(getPackageName(), 0);
				} catch (NameNotFoundException e) {
					  DataTool.writeEndLog("1005 首次开通失败");
					e.printStackTrace();
					   Message msg = new Message(); 
					     msg.what=3;
					     String errorStr =  getResources().getString(ResourceTool.GetResourceId(this, "unicom_verification_faild", "string"));
					     	msg.obj = errorStr;
						handler.sendMessage(msg);return;
				}  
				// 当前版本的版本号  
				int versionCode = info.versionCode;  
				
			 		// buildAppFingerprint ties the request to the running package, its launcher
			 		// activity and this class.
			 		json.put("appFingerprint", buildAppFingerprint()); 
			 		json.put("appId", appId);
			 		json.put("appVersion", versionCode+"");   
					json.put("channelServiceId", channelId);
		 			json.put("randomNum", startTime);
		 			json.put("cellphone",phonenumber);//用户手机号
		 			json.put("signType","RSA");
		 			  // The request body is encrypted with the server's fixed public key, so only
		 			  // the server can read it; the signature below is computed over the same
		 			  // unencrypted JSON text.
		 			  request = RSACoder.encryptByPublicKey(json.toString().getBytes(), "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAi/B5xv8Fw6qKXgzKs2onO3hf19+Ytn7YbwYT6J3Wk05gH2ojmQcj9RgK96rtSMCvupdrE5vUz914FRcXPUQXjOaCITJTtHrdKtdjCPetSe/wryBtHlrw79yZ3QBW09aocdNQgspWV/IWdcp65EQtEtpdtosyGGH8ozm3pMY6TnuvPS8C/gfkhYLRpjgutp7o8sVv8YcFrZc8wW2o+MV0N+2LvwrHnIo+HfP8NYfE3tHEvyWE/4xzdCjMknDwkljeQP0zpzDMnniBkg7mZ86/Xj/6vrv+j3tsKHSQIkizYUXx5gCbM56Co4uCP3OW4xE5FCOrHp4gT+dxf7rzUuSY0wIDAQAB");  	
		   } catch (JSONException e) {
			   DataTool.writeEndLog("1005 首次开通失败");
			   e.printStackTrace();
			   Message msg = new Message(); 
			     msg.what=3;
			     String errorStr =  getResources().getString(ResourceTool.GetResourceId(this, "unicom_verification_faild", "string"));
			     	msg.obj = errorStr;
				handler.sendMessage(msg);return;
		   } catch (Exception e) {
			   DataTool.writeEndLog("1005 首次开通失败");
			   e.printStackTrace();
			   Message msg = new Message(); 
			     msg.what=3;
			     String errorStr =  getResources().getString(ResourceTool.GetResourceId(this, "unicom_verification_faild", "string"));
			     	msg.obj = errorStr;
				handler.sendMessage(msg);return;
		   }
		   String signature2;
		   try {
			   // Signing uses the private key that goes with the mypublickey sent in 1001, which
			   // is why 1001 must succeed before this runs.
			   signature2 = RSACoder.sign(json.toString().getBytes(), myprivatekey);
		   } catch (Exception e) {
			   DataTool.writeEndLog("1005 首次开通失败");
			   e.printStackTrace();
			   Message msg = new Message(); 
			     msg.what=3;
			     String errorStr =  getResources().getString(ResourceTool.GetResourceId(this, "unicom_verification_faild", "string"));
			     	msg.obj = errorStr;
				handler.sendMessage(msg);return;
		   }
		 		     
		 	 Map<String, Object>  map2 
			   = HttpUtil.SendHttpPost(url,"1005", new String(Base64.encode(request))
		 			 ,	signature2, "", access_token);
			//获取场景二请求返回的 String 
			String returnJson = (String) map2.get("responseStr");
			   JSONTokener jsonTokener = new JSONTokener(returnJson);
		   try {
		 			  JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
		 			  //数字签名
		 			  String signature= jsonObject.getString("signature");
		 			  //密文
		 			 String data = jsonObject.getString("data");
		 			  String code = jsonObject.getString("code");
		 			   if(code.equals("0000")){
			 			// The server encrypted data with the public key sent in 1001, so only
			 			// myprivatekey can decrypt it; the decrypted bytes are then checked
			 			// against the server's signature using the fixed server key.
			 			byte [] bb= RSACoder.decryptByPrivateKey(Base64.decode(data), myprivatekey);
			 			boolean b = RSACoder.verify(bb,"MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAi/B5xv8Fw6qKXgzKs2onO3hf19+Ytn7YbwYT6J3Wk05gH2ojmQcj9RgK96rtSMCvupdrE5vUz914FRcXPUQXjOaCITJTtHrdKtdjCPetSe/wryBtHlrw79yZ3QBW09aocdNQgspWV/IWdcp65EQtEtpdtosyGGH8ozm3pMY6TnuvPS8C/gfkhYLRpjgutp7o8sVv8YcFrZc8wW2o+MV0N+2LvwrHnIo+HfP8NYfE3tHEvyWE/4xzdCjMknDwkljeQP0zpzDMnniBkg7mZ86/Xj/6vrv+j3tsKHSQIkizYUXx5gCbM56Co4uCP3OW4xE5FCOrHp4gT+dxf7rzUuSY0wIDAQAB", signature);
			 			// Only a verified plaintext is parsed; a failed check posts message 3 with
			 			// the signature-failure suffix.
			 			if(b){
			 				   JSONTokener jsonTokener2 = new JSONTokener(new String(bb));
			 				  JSONObject jsonObject2 = (JSONObject) jsonTokener2.nextValue();
			 			String verifyResult = jsonObject2.getString("verifyResult");
			 				// Any verifyResult other than "1", including a missing-but-parsable
			 				// value, falls to the generic verification-failed message.
			 				if("1".equals(verifyResult)){
			 					//首次开通完成,修改状态
			 					String s = PhoneBaseUtil.getSubscriberId(this);
			 					   try {
			 						  DataTool.writeEndLog("1005 首次开通完成");
			 						// MODE_PRIVATE keeps the file readable only by this app. The
			 						// write order (boolean, double, UTF) must match the reads in
			 						// onCreate, or the stored string cannot be found on the next
			 						// launch.
			 						FileOutputStream fos = openFileOutput("sign.wo", Context.MODE_PRIVATE);
									DataOutputStream dos=new DataOutputStream(fos); 
									dos.writeBoolean(true);//第一条是布尔类型
									dos.writeDouble(12.567);//第二条是double类型
									dos.writeUTF(phonenumber+"&"+myprivatekey+"&"+s);//第三条是String类型
									fos.flush();fos.close();
									dos.flush();dos.close();
							 		handler.sendEmptyMessage(13);
								} catch (FileNotFoundException e) {
									e.printStackTrace();
								} catch (IOException e) {
									  DataTool.writeEndLog("1005 首次开通失败");
									e.printStackTrace();
									  Message msg = new Message(); 
									     msg.what=3;
									     String errorStr =  getResources().getString(ResourceTool.GetResourceId(this, "unicom_verification_faild", "string"));
									     	msg.obj = errorStr;
										handler.sendMessage(msg);return;
								}
					 			
			 			}
			 				else{
			 					 DataTool.writeEndLog("1005 首次开通失败");
									  Message msg = new Message(); 
									     msg.what=3;
									     String errorStr =  getResources().getString(ResourceTool.GetResourceId(this, "unicom_verification_faild", "string"))+"\n"+"验签失败";
									     	msg.obj = errorStr;
										handler.sendMessage(msg);return;
			 				}
			 		}else{
			 				 DataTool.writeEndLog("1005 首次开通失败");
							  Message msg = new Message(); 
							     msg.what=3;
							     String errorStr =  getResources().getString(ResourceTool.GetResourceId(this, "unicom_verification_faild", "string"));
							     	msg.obj = errorStr;
								handler.sendMessage(msg);return;
			 		}
		 			   }
		 			  else{
		 				// Code "1010" posts message 21 here, as it does in 1001 and 1007.
		 				if(code.equals("1010")){
		 					handler.sendEmptyMessage(21);
		 				}else{
		 					 DataTool.writeEndLog("1005 首次开通失败");
		 					  String error2 = "错误代码："+code+"\n"+"错误信息："+ResourceTool.getErrorStr(code);
							  Message msg = new Message(); 
							     msg.what=3;
							     String errorStr =  getResources().getString(ResourceTool.GetResourceId(this, "unicom_verification_faild", "string"))+"\n"+error2;
							     	msg.obj = errorStr;
								handler.sendMessage(msg);
								return;
		 				}
		 			}
			 	
				} catch (JSONException e) {
					//获取返回密文异常
					handler.sendEmptyMessage(20);
				}catch (Exception e) {
					 DataTool.writeEndLog("1005 首次开通失败");
					e.printStackTrace();
					  Message msg = new Message(); 
					     msg.what=3;
					     String errorStr =  getResources().getString(ResourceTool.GetResourceId(this, "unicom_verification_faild", "string"));
					     	msg.obj = errorStr;
						handler.sendMessage(msg);return;
				}
	
}
	/*** 生成app指纹 * @return */
	final String buildAppFingerprint() {
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// getRunningTasks(1) asks only for the most recent task; on Android 5.0 and later the
		// platform limits the result to the caller's own tasks.
		ComponentName componentName = am.getRunningTasks(1).get(0).topActivity;
		String packageName = componentName.getPackageName();// 包名
		// 获取包名和类名
		PackageManager pm = getPackageManager();
		Intent intent = pm.getLaunchIntentForPackage(packageName);
		ComponentName component = intent.getComponent();
		String className = component.getClassName();// 类名
		StringBuilder builder = new StringBuilder();
		builder.append(packageName).append(className).append( UnicomWoOpenPaymentMainActivity.class.getName());
		String result = MD5.MD5Encode(builder.toString());
		return result;
	}
	
	 /**
	  * Reads the integer meta-data entry CHINA_UNICOM_MOBILE_CHANNEL from the host application's
	  * manifest. A missing meta-data block makes metaData null, and the resulting exception is
	  * caught, so the method returns 0; Bundle.getInt also returns 0 when the key is absent or
	  * holds a non-integer, such as a string value.
	  */
	 private int readChannelId(){
		int id =0;
		try {
			ApplicationInfo	appInfo = getPackageManager()
					.getApplicationInfo(getPackageName(),
							PackageManager.GET_META_DATA);
			id = appInfo.metaData.getInt("CHINA_UNICOM_MOBILE_CHANNEL");
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	 }
	
	
	/**
	 * Builds the portrait version of the same screen into rootLayout and assigns the same view
	 * fields as the landscape branch. The differences are a CancelReturnClickListener on the back
	 * arrow, a 35 dp icon and 20 sp title, and a 105 dp banner with the white logo in place of the
	 * white strip and red divider. It must run before setContentView and before any code touches
	 * the view fields.
	 */
	private void buildPortraitLayout(){
		
		//1.2标题栏
		RelativeLayout mTitle = new RelativeLayout(this);
		LinearLayout.LayoutParams mTitleLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		mTitle.setLayoutParams(mTitleLayoutParams);
		mTitle.setBackgroundColor(Color.parseColor("#1c222d"));
		mTitle.setPadding(DensityUtil.dipToPx(this, 20), DensityUtil.dipToPx(this, 5), DensityUtil.dipToPx(this, 10), DensityUtil.dipToPx(this, 5));
		//1.2.1返回按钮
		ImageView backButton = new ImageView(this);
       RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(DensityUtil.dipToPx(this,16), DensityUtil.dipToPx(this,30));
	   mParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
	   mParams.addRule(RelativeLayout.CENTER_VERTICAL); 
	   backButton.setLayoutParams(mParams);
	   backButton.setBackgroundResource(ResourceTool.GetResourceId(this, "unicom_back_button", "drawable"));
	   // The portrait back arrow gets a different listener type from the landscape one, so the two
	   // orientations can respond differently to the same tap.
	   backButton.setOnClickListener(new CancelReturnClickListener(this));
	   mTitle.addView(backButton);
	   
	   //1.2.2标题
	   LinearLayout mLinearLayout = new LinearLayout(this);
	   RelativeLayout.LayoutParams mParams2 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	   mParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
	   mLinearLayout.setLayoutParams(mParams2);
	   mLinearLayout.setGravity(Gravity.CENTER);
	   
	   ImageView icon = new ImageView(this);
	   android.widget.LinearLayout.LayoutParams iconparams = new LinearLayout.LayoutParams(DensityUtil.dipToPx(this,50), DensityUtil.dipToPx(this,35));
	   icon.setLayoutParams(iconparams);
	   icon.setBackgroundResource(ResourceTool.GetResourceId(this, "unicom_icon", "drawable"));
	   mLinearLayout.addView(icon);
	   
	   TextView title = new TextView(this);
	   android.widget.LinearLayout.LayoutParams tileparams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	   tileparams.setMargins(DensityUtil.dipToPx(this,5), 0, 0, 0);
	   title.setLayoutParams(tileparams);
	   title.setText(ResourceTool.GetResourceId(this, "unicom_mobile_calls_pay", "string"));
	   title.setTextColor(Color.WHITE);
	   title.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);
	   mLinearLayout.addView(title);
	   mTitle.addView(mLinearLayout);
	   rootLayout.addView(mTitle);
	   
		//1.3副标题
		LinearLayout mLinearLayout2 = new LinearLayout(this);
		// The banner has a fixed 105 dp height and bottom-left gravity, so the logo sits 20 dp
		// above its bottom edge and 20 dp in from the left.
		LinearLayout.LayoutParams mTitleLayoutParams2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,DensityUtil.dipToPx(this,105));
		mLinearLayout2.setLayoutParams(mTitleLayoutParams2);
		mLinearLayout2.setBackgroundResource(ResourceTool.GetResourceId(this, "unicom_banner", "drawable"));
		mLinearLayout2.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		mLinearLayout2.setPadding(DensityUtil.dipToPx(this, 20),0,0,DensityUtil.dipToPx(this, 20));
		ImageView icon2 = new ImageView(this);
		   android.widget.LinearLayout.LayoutParams iconparams2 = new LinearLayout.LayoutParams(DensityUtil.dipToPx(this,190), DensityUtil.dipToPx(this,35));
		   icon2.setLayoutParams(iconparams2);
		   icon2.setBackgroundResource(ResourceTool.GetResourceId(this, "unicom_ltlogo_w", "drawable"));
		   mLinearLayout2.addView(icon2);
		   rootLayout.addView(mLinearLayout2);
		//2.订单信息
		 ScrollView mScrollView = new ScrollView(this);
		 LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		 mScrollView.setLayoutParams(layoutParams);
		 LinearLayout mLinearLayout3 = new LinearLayout(this);
		 FrameLayout.LayoutParams mLinearLayoutParams3 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		 mLinearLayout3.setLayoutParams(mLinearLayoutParams3);
		 mLinearLayout3.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		 mLinearLayout3.setOrientation(LinearLayout.VERTICAL);
		 mLinearLayout3.setPadding(DensityUtil.dipToPx(this, 10), DensityUtil.dipToPx(this, 10), DensityUtil.dipToPx(this, 10), DensityUtil.dipToPx(this, 5));
		 
		 //2.1用户手机号（接收确认短信）
		 LinearLayout mLayout = new LinearLayout(this);
		 LinearLayout.LayoutParams mParams3 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		 mLayout.setLayoutParams(mParams3);
		 mLayout.setBackgroundResource(ResourceTool.GetResourceId(this, "unicom_shape", "drawable"));
		 mLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		 ImageView userIcon = new ImageView(this);
		 LinearLayout.LayoutParams mParams4 = new LinearLayout.LayoutParams(DensityUtil.dipToPx(this, 15), DensityUtil.dipToPx(this, 15));
		 userIcon.setLayoutParams(mParams4);
		
		 userIcon.setBackgroundResource(ResourceTool.GetResourceId(this, "unicom_profile", "drawable"));
		 mLayout.addView(userIcon);
		 TextView phoneLabel = new TextView(this);
		 LinearLayout.LayoutParams mPhoneParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		 mPhoneParams.setMargins(DensityUtil.dipToPx(this, 5), 0, 0, 0);
		 phoneLabel.setLayoutParams(mPhoneParams);
		 phoneLabel.setText(ResourceTool.GetResourceId(this, "unicom_userphone_title", "string"));
		 phoneLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		 phoneLabel.setTextColor(Color.parseColor("#666666"));
		 mLayout.addView(phoneLabel);
		 userPhoneView = new TextView(this);
		 LinearLayout.LayoutParams mParams5 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		 userPhoneView.setLayoutParams(mParams5);
		 userPhoneView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		 userPhoneView.setTextColor(Color.BLACK);
		 userPhoneView.setGravity(Gravity.RIGHT);
		 mLayout.addView(userPhoneView);
		 mLinearLayout3.addView(mLayout);
			
			
		 //游戏名称
		 LinearLayout mLayout2 = new LinearLayout(this);
		 LinearLayout.LayoutParams mParams6 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		 mParams6.setMargins(0, DensityUtil.dipToPx(this, 10), 0, 0);
		 mLayout2.setLayoutParams(mParams6);
		 mLayout2.setBackgroundResource(ResourceTool.GetResourceId(this, "unicom_shape_top", "drawable"));

			TextView gameNameLabel = new TextView(this);
			LinearLayout.LayoutParams mGameNameLabelParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			gameNameLabel.setLayoutParams(mGameNameLabelParams);
			gameNameLabel.setText(ResourceTool.GetResourceId(this,"unicom_gamename_title", "string"));
			gameNameLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
			gameNameLabel.setTextColor(Color.parseColor("#666666"));
			mLayout2.addView(gameNameLabel);
		   
				gameNameView = new TextView(this);
				LinearLayout.LayoutParams mGameNameParams = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				gameNameView.setLayoutParams(mGameNameParams);
				gameNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
				gameNameView.setTextColor(Color.BLACK);
				gameNameView.setGravity(Gravity.RIGHT);
				mLayout2.addView(gameNameView);
				 mLinearLayout3.addView(mLayout2);
				 
				 LinearLayout mLayout3 = new LinearLayout(this);
				 LinearLayout.LayoutParams mParams7 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
				 mParams7.setMargins(0, -2, 0, 0);
				 mLayout3.setLayoutParams(mParams7);
				 mLayout3.setBackgroundResource(ResourceTool.GetResourceId(this, "unicom_shape_center", "drawable"));
					TextView companLabel = new TextView(this);
					LinearLayout.LayoutParams mComParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			     	companLabel.setLayoutParams(mComParams);
			     	companLabel.setText(ResourceTool.GetResourceId(this, "unicom_company_title", "string"));
			     	companLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
			     	companLabel.setTextColor(Color.parseColor("#666666"));
			     	mLayout3.addView(companLabel);
			     	
					companyView = new TextView(this);
					LinearLayout.LayoutParams mCompanyViewParams = new LinearLayout.LayoutParams(
							LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					companyView.setLayoutParams(mCompanyViewParams);
					companyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
					companyView.setTextColor(Color.BLACK);
					companyView.setGravity(Gravity.RIGHT);
					mLayout3.addView(companyView);
					 mLinearLayout3.addView(mLayout3);
			     	
					//游戏订单描述
					LinearLayout mLayout4 = new LinearLayout(this);
					 LinearLayout.LayoutParams mParams8 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
					 mParams8.setMargins(0, -2, 0, 0);
					 mLayout4.setLayoutParams(mParams8);
					 mLayout4.setBackgroundResource(ResourceTool.GetResourceId(this, "unicom_shape_center", "drawable"));
					 TextView productLabel = new TextView(this);
					 LinearLayout.LayoutParams mPrudParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					 productLabel.setLayoutParams(mPrudParams);
					 productLabel.setText(ResourceTool.GetResourceId(this, "unicom_product_title", "string"));
					 productLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
					 productLabel.setTextColor(Color.parseColor("#666666"));
					 mLayout4.addView(productLabel);
					
						productView = new TextView(this);
						LinearLayout.LayoutParams mProductParams = new LinearLayout.LayoutParams(
								LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
						productView.setLayoutParams(mProductParams);
						productView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
						productView.setTextColor(Color.BLACK);
						productView.setGravity(Gravity.RIGHT);
						mLayout4.addView(productView);
						mLinearLayout3.addView(mLayout4);
				 	
						LinearLayout mLayout5 = new LinearLayout(this);
					 LinearLayout.LayoutParams mParams9 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
					 mParams9.setMargins(0, -2, 0, 0);
						mLayout5.setLayoutParams(mParams9);
						mLayout5.setBackgroundResource(ResourceTool.GetResourceId(this, "unicom_shape_center", "drawable"));
						TextView goodPriceLabel = new TextView(this);
						LinearLayout.LayoutParams mGoodPriceParams2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
						goodPriceLabel.setLayoutParams(mGoodPriceParams2);
						goodPriceLabel.setText(ResourceTool.GetResourceId(this, "unicom_goodprice_title", "string"));
						goodPriceLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
						goodPriceLabel.setTextColor(Color.parseColor("#666666"));
						mLayout5.addView(goodPriceLabel);
						
						goodPriceView = new TextView(this);
						LinearLayout.LayoutParams goodPriceParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
						goodPriceView.setLayoutParams(goodPriceParams);
						goodPriceView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
						goodPriceView.setTextColor(Color.BLACK);
						goodPriceView.setGravity(Gravity.RIGHT);
						mLayout5.addView(goodPriceView);
						mLinearLayout3.addView(mLayout5);
						
						//商品个数
						LinearLayout mLayout6 = new LinearLayout(this);
						LinearLayout.LayoutParams mParams10 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
						mParams10.setMargins(0, -2, 0, 0);
						mLayout6.setLayoutParams(mParams10);
						mLayout6.setBackgroundResource(ResourceTool.GetResourceId(this, "unicom_shape_center", "drawable"));
						TextView goodCountLabel = new TextView(this);
						LinearLayout.LayoutParams mGoodCountParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
						goodCountLabel.setLayoutParams(mGoodCountParams);
						goodCountLabel.setText(ResourceTool.GetResourceId(this, "unicom_goodcount_title", "string"));
						goodCountLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
						goodCountLabel.setTextColor(Color.parseColor("#666666"));
						mLayout6.addView(goodCountLabel);
						
						goodCountView = new TextView(this);
						LinearLayout.LayoutParams goodCountParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
						goodCountView.setLayoutParams(goodCountParams);
						goodCountView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
						goodCountView.setTextColor(Color.BLACK);
						goodCountView.setGravity(Gravity.RIGHT);
						mLayout6.addView(goodCountView);
						mLinearLayout3.addView(mLayout6);
						
						//所需金额
						LinearLayout mLayout7 = new LinearLayout(this);
						 LinearLayout.LayoutParams mParams11 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
						 mParams11.setMargins(0, DensityUtil.dipToPx(this, 10), 0, 0);
						 mLayout7.setLayoutParams(mParams11);
						 mLayout7.setBackgroundResource(ResourceTool.GetResourceId(this, "unicom_shape", "drawable"));
						 mLayout7.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
							ImageView paidIcon = new ImageView(this);
							 LinearLayout.LayoutParams mPaidParams = new LinearLayout.LayoutParams(DensityUtil.dipToPx(this, 15), DensityUtil.dipToPx(this, 15));
							 paidIcon.setLayoutParams(mPaidParams);
							 paidIcon.setBackgroundResource(ResourceTool.GetResourceId(this, "unicom_money_icon", "drawable"));
							 mLayout7.addView(paidIcon);
		 						TextView moneyLabel = new TextView(this);
								LinearLayout.LayoutParams mMoneyParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
								mMoneyParams.setMargins(DensityUtil.dipToPx(this, 5), 0, 0, 0);
								moneyLabel.setLayoutParams(mMoneyParams);
								moneyLabel.setText(ResourceTool.GetResourceId(this, "unicom_paidamount_title", "string"));
								moneyLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
								moneyLabel.setTextColor(Color.parseColor("#666666"));
								mLayout7.addView(moneyLabel);
								
								paidAmountView = new TextView(this);
								LinearLayout.LayoutParams paidAmountParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
								paidAmountView.setLayoutParams(paidAmountParams);
								paidAmountView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
								paidAmountView.setTextColor(Color.parseColor("#ff6600"));
								paidAmountView.setGravity(Gravity.RIGHT);
								mLayout7.addView(paidAmountView);
								mLinearLayout3.addView(mLayout7);
							
								//开发者客服电话
								LinearLayout mLayout8 = new LinearLayout(this);
								 LinearLayout.LayoutParams mParams12 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
								 mParams12.setMargins(0, DensityUtil.dipToPx(this, 10), 0, 0);
								 mLayout8.setLayoutParams(mParams12);
								 mLayout8.setBackgroundResource(ResourceTool.GetResourceId(this, "unicom_shape", "drawable"));
								 mLayout8.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
								 ImageView servicePhoneIcon = new ImageView(this);
								 LinearLayout.LayoutParams mDevicePhoneParams = new LinearLayout.LayoutParams(DensityUtil.dipToPx(this, 15), DensityUtil.dipToPx(this, 15));
								 servicePhoneIcon.setLayoutParams(mDevicePhoneParams);
								 servicePhoneIcon.setBackgroundResource(ResourceTool.GetResourceId(this, "unicom_phone_icon", "drawable"));
								 mLayout8.addView(servicePhoneIcon);
								 
								TextView devServicePhoneLabel = new TextView(this);
								LinearLayout.LayoutParams mdevPhoneParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
								mdevPhoneParams.setMargins(DensityUtil.dipToPx(this, 5), 0, 0, 0);
								devServicePhoneLabel.setLayoutParams(mdevPhoneParams);
								devServicePhoneLabel.setText(ResourceTool.GetResourceId(this, "unicom_developers_service_phonenum", "string"));
								devServicePhoneLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
								devServicePhoneLabel.setTextColor(Color.parseColor("#666666"));
								mLayout8.addView(devServicePhoneLabel);
								
								devServicePhoneView = new TextView(this);
								LinearLayout.LayoutParams mDevPhoneViewParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
								devServicePhoneView.setLayoutParams(mDevPhoneViewParams);
								devServicePhoneView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
								devServicePhoneView.setTextColor(Color.BLACK);
								devServicePhoneView.setGravity(Gravity.RIGHT);
								mLayout8.addView(devServicePhoneView);
								mLinearLayout3.addView(mLayout8);
								
								//服务热线
								LinearLayout mLayout9 = new LinearLayout(this);
								// As in landscape, the hotline row reuses mParams12 and its label
								// reuses mdevPhoneParams, so each pair shares one LayoutParams
								// object.
								mLayout9.setLayoutParams(mParams12);
								mLayout9.setBackgroundResource(ResourceTool.GetResourceId(this, "unicom_shape", "drawable"));
								mLayout9.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
								ImageView servicePhoneIcon2 = new ImageView(this);
								servicePhoneIcon2.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dipToPx(this, 15), DensityUtil.dipToPx(this, 15)));
								servicePhoneIcon2.setBackgroundResource(ResourceTool.GetResourceId(this, "unicom_phone_icon", "drawable"));
								mLayout9.addView(servicePhoneIcon2);
								 
								TextView servicePhoneLabel = new TextView(this);
								servicePhoneLabel.setLayoutParams(mdevPhoneParams);
								servicePhoneLabel.setText(ResourceTool.GetResourceId(this, "unicom_service_phonenum", "string"));
								servicePhoneLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
								servicePhoneLabel.setTextColor(Color.parseColor("#666666"));
								mLayout9.addView(servicePhoneLabel);
								
								servicePhoneView = new TextView(this);
								servicePhoneView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
								servicePhoneView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
								servicePhoneView.setTextColor(Color.BLACK);
								servicePhoneView.setGravity(Gravity.RIGHT);
								mLayout9.addView(servicePhoneView);
								mLinearLayout3.addView(mLayout9);
								
								//验证码输入
								
								LinearLayout mLayout10 = new LinearLayout(this);
								 LinearLayout.LayoutParams mParams13 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
								 mParams13.setMargins(0, DensityUtil.dipToPx(this, 10), 0, 0);
								 mLayout10.setLayoutParams(mParams13);
								 mLayout10.setBackgroundResource(ResourceTool.GetResourceId(this, "unicom_shape", "drawable"));
								 mLayout10.setOrientation(LinearLayout.VERTICAL);
								 mLayout10.setVisibility(View.GONE);
					
								verifyTipView = new TextView(this);
								 LinearLayout.LayoutParams mVerifyParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
								verifyTipView.setLayoutParams(mVerifyParams);
								verifyTipView.setTextColor(Color.parseColor("#666666"));
								verifyTipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
								mLayout10.addView(verifyTipView);
								
								LinearLayout mLayout11 = new LinearLayout(this);
								mLayout11.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
								mLayout11.setVisibility(View.GONE);
								
								TextView tip = new TextView(this);
								LinearLayout.LayoutParams mTipParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
								tip.setLayoutParams(mTipParams);
								tip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
								tip.setTextColor(Color.parseColor("#666666"));
								tip.setText(ResourceTool.GetResourceId(this, "unicom_please_enter_verificationcode", "string"));
								tip.setVisibility(View.GONE);
								mLayout11.addView(tip);
								verifyCodeInput = new EditText(this);
								 LinearLayout.LayoutParams mInputParams = new LinearLayout.LayoutParams(DensityUtil.dipToPx(this, 100),LayoutParams.WRAP_CONTENT);
								verifyCodeInput.setLayoutParams(mInputParams);
								verifyCodeInput.setBackgroundResource(ResourceTool.GetResourceId(this, "unicom_shape", "drawable"));
								verifyCodeInput.setVisibility(View.GONE);
								mLayout11.addView(verifyCodeInput);
								mLayout10.addView(mLayout11);
								mLinearLayout3.addView(mLayout10);
								
								payButton = new Button(this);
								LinearLayout.LayoutParams mPayParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,DensityUtil.dipToPx(this, 50));
								mPayParams.setMargins(0, DensityUtil.dipToPx(this, 10), 0, 0);
								payButton.setLayoutParams(mPayParams);
								payButton.setBackgroundResource(ResourceTool.GetResourceId(this, "unicom_payment_button", "drawable"));
								payButton.setText(ResourceTool.GetResourceId(this, "unicom_confirm_purchase", "string"));
								payButton.setTextColor(Color.WHITE);
								payButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
								
								mLinearLayout3.addView(payButton);
								mScrollView.addView(mLinearLayout3);
								rootLayout.addView(mScrollView);
		 
	}
	/**流程结束处理**/
	final synchronized void onStepDone() {
		
		// Each call counts one finished lookup. Only the second and third calls act; stepCount is
		// not reset in this class, so later calls do nothing.
		stepCount ++; 
		// On the second completion with two numbers already found, the pair is compared at once
		// and stepsFinished is set so that the third completion does nothing. The pairs are tried
		// in order: network with IMSI, then network with SMS, then IMSI with SMS. A match posts
		// message 12 with the number; a mismatch posts 9.
		if(stepCount==2){
			
			// With fewer than two numbers at the second completion, nothing is decided yet and the
			// third completion makes the choice.
			if(checkCount==2){
				
			stepsFinished=true;
			if(netNumberOk&&cellPhoneOk){//验证网络号和鉴权号
				
				if(netPhone.equals(imsiPhone)){
					Message msg2 = new Message();
					msg2.what = 12;
					msg2.obj = netPhone;
					handler.sendMessage(msg2);
				}
				else{
					//提示回退重试//手机不一致
					 handler.sendEmptyMessage(9);
				}
				
			}else{
				
				
				// For example, network and SMS both return the same number while the IMSI lookup
				// fails: the first pair is skipped because cellPhoneOk is false, the second pair
				// matches, and message 12 carries netPhone.
				if(netNumberOk&&smsNumberOk){//验证网络号和短信号
					
					if(netPhone.equals(smsPhone)){
						Message msg2 = new Message();
						msg2.what = 12;
						msg2.obj = netPhone;
						handler.sendMessage(msg2);
					}
					else{
					//提示回退重试
						 handler.sendEmptyMessage(9);
					}
					
				}else{
					
					if(cellPhoneOk&&smsNumberOk){
						
						if(imsiPhone.equals(smsPhone)){
							Message msg2 = new Message();
							msg2.what = 12;
							msg2.obj = imsiPhone;
							handler.sendMessage(msg2);
						}else{//提示回退重试
							 handler.sendEmptyMessage(9);
						}
						
					}
					else{
						
						//提示回退重试
						handler.sendEmptyMessage(9);
					}
					
					
				}
				
			}
			
					}
		}else if(stepCount==3){//所有流程结束
			
			// After an early decision the third completion is a no-op, so message 12 or 9 is
			// posted at most once per pass.
			if(stepsFinished){
				
			}
			else{
				// No number from any source posts message 9, which asks the user to go back and
				// retry.
				if(checkCount==0){
					//提示回退重试
					 handler.sendEmptyMessage(9);
					
				}else if(checkCount==1){
					
					// With exactly one number, it is accepted without comparison, preferring
					// network, then IMSI, then SMS, which is the same order in which the flags are
					// checked.
					if(netNumberOk){
						
							Message msg2 = new Message();
							msg2.what = 12;
							msg2.obj = netPhone;
							handler.sendMessage(msg2);
						
					}else{
						
						if(cellPhoneOk){
						
							Message msg2 = new Message();
							msg2.what = 12;
							msg2.obj = imsiPhone;
							handler.sendMessage(msg2);
							
						}
						else{
							
							if(smsNumberOk){
								
								Message msg2 = new Message();
								msg2.what = 12;
								msg2.obj = smsPhone;
								handler.sendMessage(msg2);
								
							}else{
								 handler.sendEmptyMessage(9);
							}

							
						}
						
					}
				}else  if(checkCount==2){//获取到两个号码
					
					// Two numbers found only by the third completion go through the same pairwise
					// comparison as the early check.
					if(netNumberOk&&cellPhoneOk){
						if(netPhone.equals(imsiPhone)){
							Message msg2 = new Message();
							msg2.what = 12;
							msg2.obj = netPhone;
							handler.sendMessage(msg2);
						}
						else{
							//提示回退重试
							handler.sendEmptyMessage(9);
						}
						
					}else{
						
						if(netNumberOk&&smsNumberOk){
							if(netPhone.equals(smsPhone)){
								Message msg2 = new Message();
								msg2.what = 12;
								// This branch sends smsPhone while the matching early branch sends
								// netPhone, but the equals check just above makes both strings
								// identical.
								msg2.obj = smsPhone;
								handler.sendMessage(msg2);
							}
							else{
								//提示回退重试
								handler.sendEmptyMessage(9);
							}
							
						}else{
							if(cellPhoneOk&&smsNumberOk){
								if(imsiPhone.equals(smsPhone)){
									Message msg2 = new Message();
									msg2.what = 12;
									msg2.obj = imsiPhone;
									handler.sendMessage(msg2);
								}else{
									//提示回退重试
									handler.sendEmptyMessage(9);
								}
								
							}
							else{
								//提示回退重试
								handler.sendEmptyMessage(9);
							}
						}
						
					}
					
				}
				
			}
			
		}
		}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On success the caller receives RESULT_SUCCESS together with the decrypted 1008 reply and
		// its server signature, so it can check the payment itself.
		if(requestCode==2000){
			Intent intent = new Intent();
			intent.putExtra("result", RESULT_SUCCESS);
			intent.putExtra("errorstr", 
					getResources().getString(ResourceTool.GetResourceId(this, "unicom_pay_success", "string")));
			Bundle bundle = new Bundle();
			bundle.putString("returnJson", this.returnJson);
			bundle.putString("serverSignature", this.serverSignature);
			intent.putExtras(bundle);
			setResult(1000, intent);
			finish();
		}else if(requestCode==3000){
			// A failure screen that returns no "result" extra is read as EXIT and ends as
			// RESULT_FALSE.
			int i = data.getIntExtra("result", EXIT);
			if(i==EXIT){
				Intent intent = new Intent();
				intent.putExtra("result", RESULT_FALSE);
				intent.putExtra("errorstr", 
						getResources().getString(ResourceTool.GetResourceId(this, "unicom_pay_faild", "string")));
				setResult(1000, intent);
				finish();
			}else{	
	    	      	  // Choosing PAY_AGAIN keeps the activity open: it removes the SMS receiver
	    	      	  // from the previous attempt and marks the flow idle so the pay button can
	    	      	  // start a fresh attempt.
	    	      	  if(smsReceiver!=null){
	    	      		  try {
								unregisterReceiver(smsReceiver);
	    					} catch (Exception e) {
	    						e.printStackTrace();
	    					}
	    	      	  }
					 flowIdle = true;
			}
		}else if(requestCode==4000){
			// The progress dialog may still be showing from the request that failed, so it is
			// dismissed before the activity finishes.
			progressDialog.dismiss();
			Intent intent = new Intent();
			intent.putExtra("result", RESULT_FALSE);
			intent.putExtra("errorstr", 
					getResources().getString(ResourceTool.GetResourceId(this, "unicom_pay_faild", "string")));
			setResult(1000, intent);
			finish();
	}
		}

	/**弹出再次尝试发送请求提示对话框*/
	public void showHttpAgainDialog(){
		// The retry dialog cannot be dismissed by tapping outside it or by the back key, so the
		// user must pick the retry button or the return button.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(ResourceTool.GetResourceId(this,"unicom_prompt","string"));
		builder.setMessage(ResourceTool.GetResourceId(this,"unicom_netagain","string"));
		builder.setPositiveButton(ResourceTool.GetResourceId(this,"unicom_again","string"), new ConfirmDialogClickListener(this));
		builder.setNegativeButton(ResourceTool.GetResourceId(this,"unicom_back","string"), new DismissReturnClickListener(this));
		AlertDialog alertDialog = builder.create();
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.setCancelable(false);
		// Showing a dialog on a finishing activity raises a window token error, so the dialog is
		// shown only while the activity is live.
		if(!isFinishing()){
			alertDialog.show();
		}
	}
	
	/* 监听退键 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back at any point ends the activity as RESULT_FALSE with the not-paid message, and
		// returns true so the key is consumed and the default back handling does not run as well.
		if ( event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("result", RESULT_FALSE);
			intent.putExtra("errorstr", 
					getResources().getString(ResourceTool.GetResourceId(this, "unicom_no_payment_return", "string")));
			setResult(1000, intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Removes any receiver still registered so that it does not outlive the activity.
		super.onDestroy();
		if(smsReceiver!=null){
			try {
				unregisterReceiver(smsReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**非wifi时通过网络获取号码**/
	static void requestNetNumber(UnicomWoOpenPaymentMainActivity activity){
		// The network lookup runs only on a non-Wi-Fi connection; on Wi-Fi it is skipped, leaving
		// netNumberOk false and checkCount unchanged.
		if(!PhoneBaseUtil.isWifiConnected(activity)){
			activity.netPhone = HttpUtil.getUnicomNum(activity, "http://203.0.113.10:11220/woPlatformPaySDKT/netNumber.jsp");
			// An empty reply or "0" counts as no number, so only a real value raises checkCount
			// and sets netNumberOk.
			if(!"".equals(activity.netPhone)&&!"0".equals(activity.netPhone)){
				activity.checkCount++;
				activity.netNumberOk = true;
			}
		}
	}

	/**1009 通过imsi获取号码**/
	static void requestImsiPhone(UnicomWoOpenPaymentMainActivity activity){
		JSONObject json = new JSONObject();
		byte [] request;
		try {
			json.put("imsi", PhoneBaseUtil.getSubscriberId(activity));
			request = RSACoder.encryptByPublicKey(json.toString().getBytes(), "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAi/B5xv8Fw6qKXgzKs2onO3hf19+Ytn7YbwYT6J3Wk05gH2ojmQcj9RgK96rtSMCvupdrE5vUz914FRcXPUQXjOaCITJTtHrdKtdjCPetSe/wryBtHlrw79yZ3QBW09aocdNQgspWV/IWdcp65EQtEtpdtosyGGH8ozm3pMY6TnuvPS8C/gfkhYLRpjgutp7o8sVv8YcFrZc8wW2o+MV0N+2LvwrHnIo+HfP8NYfE3tHEvyWE/4xzdCjMknDwkljeQP0zpzDMnniBkg7mZ86/Xj/6vrv+j3tsKHSQIkizYUXx5gCbM56Co4uCP3OW4xE5FCOrHp4gT+dxf7rzUuSY0wIDAQAB");
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		Map<String, Object> map = HttpUtil.SendHttpPost(url, "1009", new String(Base64.encode(request)), null, "", access_token);
		String returnJson = (String) map.get("responseStr");
		JSONTokener jsonTokener = new JSONTokener(returnJson);
		try {
			JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
			String data = jsonObject.getString("data");
			JSONTokener jsonTokener2 = new JSONTokener(data);
			JSONObject jsonObject2 = (JSONObject) jsonTokener2.nextValue();
			String resultCode = jsonObject2.getString("resultCode");
			if(!resultCode.equals("0000")){
				return;
			}
			// The country prefix is removed and the result trimmed, so "+86 12345" becomes "12345"
			// and can be compared with the numbers from the other sources.
			activity.imsiPhone = jsonObject2.getString("cellphone").replace("+86", "").trim();
			if("".equals(activity.imsiPhone)||"0".equals(activity.imsiPhone)){
				return;
			}
			activity.checkCount++;
			activity.cellPhoneOk = true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**1002 上行短信取号**/
	static void requestSmsPhone(UnicomWoOpenPaymentMainActivity activity){
		DataTool.writeStartLog("1002 开始上行短信取号");
		JSONObject json = new JSONObject();
		byte [] request;
		try {
			json.put("resourceCode", activity.resourceCode);
			request = RSACoder.encryptByPublicKey(json.toString().getBytes(), "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAi/B5xv8Fw6qKXgzKs2onO3hf19+Ytn7YbwYT6J3Wk05gH2ojmQcj9RgK96rtSMCvupdrE5vUz914FRcXPUQXjOaCITJTtHrdKtdjCPetSe/wryBtHlrw79yZ3QBW09aocdNQgspWV/IWdcp65EQtEtpdtosyGGH8ozm3pMY6TnuvPS8C/gfkhYLRpjgutp7o8sVv8YcFrZc8wW2o+MV0N+2LvwrHnIo+HfP8NYfE3tHEvyWE/4xzdCjMknDwkljeQP0zpzDMnniBkg7mZ86/Xj/6vrv+j3tsKHSQIkizYUXx5gCbM56Co4uCP3OW4xE5FCOrHp4gT+dxf7rzUuSY0wIDAQAB");
		} catch (JSONException e) {
			e.printStackTrace();
			DataTool.writeEndLog("1002 上行短信取号失败");
			activity.retryCount++;
			if(activity.retryCount<5){
				activity.handler.sendEmptyMessageDelayed(11, 1000L);
				return;
			}
			activity.retryCount = 0;
			activity.handler.sendEmptyMessage(19);
			return;
		} catch (Exception e) {
			e.printStackTrace();
			DataTool.writeEndLog("1002 上行短信取号失败");
			activity.retryCount++;
			if(activity.retryCount<5){
				activity.handler.sendEmptyMessageDelayed(11, 1000L);
				return;
			}
			activity.retryCount = 0;
			activity.handler.sendEmptyMessage(19);
			return;
		}
		Map<String, Object> map = HttpUtil.SendHttpPost(url, "1002", new String(Base64.encode(request)), null, "", access_token);
		String returnJson = (String) map.get("responseStr");
		JSONTokener jsonTokener = new JSONTokener(returnJson);
		try {
			JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
			String data = jsonObject.getString("data");
			JSONTokener jsonTokener2 = new JSONTokener(data);
			JSONObject jsonObject2 = (JSONObject) jsonTokener2.nextValue();
			String resultCode = jsonObject2.getString("resultCode");
			if(resultCode.equals("0000")){
				activity.smsPhone = jsonObject2.getString("cellphone").replace("+86", "").trim();
				if(!"".equals(activity.smsPhone)&&!"0".equals(activity.smsPhone)){
					DataTool.writeEndLog("1002 上行短信取号成功");
					activity.checkCount++;
					activity.smsNumberOk = true;
					// smsNumberReady is raised only the first time, so later successes leave it
					// set without changing anything.
					if(!activity.smsNumberReady){
						activity.smsNumberReady = true;
					}
					activity.handler.sendEmptyMessage(19);
					return;
				}
				DataTool.writeEndLog("1002 上行短信取号失败");
				activity.retryCount++;
				if(activity.retryCount<5){
					activity.handler.sendEmptyMessageDelayed(11, 1000L);
					return;
				}
				activity.retryCount = 0;
				activity.handler.sendEmptyMessage(19);
				return;
			}
			DataTool.writeEndLog("1002 上行短信取号失败");
			activity.retryCount++;
			if(activity.retryCount<5){
				activity.handler.sendEmptyMessageDelayed(11, 1000L);
				return;
			}
			activity.retryCount = 0;
			activity.handler.sendEmptyMessage(19);
		} catch (JSONException e) {
			DataTool.writeEndLog("1002 上行短信取号失败");
			e.printStackTrace();
			activity.retryCount++;
			if(activity.retryCount<5){
				activity.handler.sendEmptyMessageDelayed(11, 1000L);
				return;
			}
			activity.retryCount = 0;
			activity.handler.sendEmptyMessage(19);
		}
	}

	/**1007 获取全局唯一码，成功后发起支付**/
	static void requestPayment(UnicomWoOpenPaymentMainActivity activity){
		DataTool.writeStartLog("1007 获取全局唯一码");
		JSONObject json = new JSONObject();
		byte [] request;
		try {
			json.put("cellphone", phonenumber);
			json.put("appId", activity.appId);
			json.put("signType", "RSA");
			request = RSACoder.encryptByPublicKey(json.toString().getBytes(), "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAi/B5xv8Fw6qKXgzKs2onO3hf19+Ytn7YbwYT6J3Wk05gH2ojmQcj9RgK96rtSMCvupdrE5vUz914FRcXPUQXjOaCITJTtHrdKtdjCPetSe/wryBtHlrw79yZ3QBW09aocdNQgspWV/IWdcp65EQtEtpdtosyGGH8ozm3pMY6TnuvPS8C/gfkhYLRpjgutp7o8sVv8YcFrZc8wW2o+MV0N+2LvwrHnIo+HfP8NYfE3tHEvyWE/4xzdCjMknDwkljeQP0zpzDMnniBkg7mZ86/Xj/6vrv+j3tsKHSQIkizYUXx5gCbM56Co4uCP3OW4xE5FCOrHp4gT+dxf7rzUuSY0wIDAQAB");
		} catch (JSONException e) {
			e.printStackTrace();
			DataTool.writeEndLog("1007 获取全局唯一码失败");
			Message msg = new Message();
			msg.what = 5;
			msg.obj = activity.getResources().getString(ResourceTool.GetResourceId(activity, "unicom_pay_faild", "string"));
			activity.handler.sendMessage(msg);
			return;
		} catch (Exception e) {
			DataTool.writeEndLog("1007 获取全局唯一码失败");
			e.printStackTrace();
			Message msg = new Message();
			msg.what = 5;
			msg.obj = activity.getResources().getString(ResourceTool.GetResourceId(activity, "unicom_pay_faild", "string"));
			activity.handler.sendMessage(msg);
			return;
		}
		String signature;
		try {
			signature = RSACoder.sign(json.toString().getBytes(), myprivatekey);
		} catch (Exception e) {
			DataTool.writeEndLog("1007 获取全局唯一码失败");
			e.printStackTrace();
			Message msg = new Message();
			msg.what = 5;
			msg.obj = activity.getResources().getString(ResourceTool.GetResourceId(activity, "unicom_pay_faild", "string"));
			activity.handler.sendMessage(msg);
			return;
		}
		Map<String, Object> map = HttpUtil.SendHttpPost(url, "1007", new String(Base64.encode(request)), signature, "", access_token);
		String returnJson = (String) map.get("responseStr");
		JSONTokener jsonTokener = new JSONTokener(returnJson);
		try {
			JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
			// Stored on the activity before verification, so serverSignature holds the 1007
			// signature until pay_1008 overwrites it with its own.
			activity.serverSignature = jsonObject.getString("signature");
			String data = jsonObject.getString("data");
			byte [] plain = RSACoder.decryptByPrivateKey(Base64.decode(data), myprivatekey);
			if(RSACoder.verify(plain, "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAi/B5xv8Fw6qKXgzKs2onO3hf19+Ytn7YbwYT6J3Wk05gH2ojmQcj9RgK96rtSMCvupdrE5vUz914FRcXPUQXjOaCITJTtHrdKtdjCPetSe/wryBtHlrw79yZ3QBW09aocdNQgspWV/IWdcp65EQtEtpdtosyGGH8ozm3pMY6TnuvPS8C/gfkhYLRpjgutp7o8sVv8YcFrZc8wW2o+MV0N+2LvwrHnIo+HfP8NYfE3tHEvyWE/4xzdCjMknDwkljeQP0zpzDMnniBkg7mZ86/Xj/6vrv+j3tsKHSQIkizYUXx5gCbM56Co4uCP3OW4xE5FCOrHp4gT+dxf7rzUuSY0wIDAQAB", activity.serverSignature)){
				JSONTokener jsonTokener2 = new JSONTokener(new String(plain));
				JSONObject jsonObject2 = (JSONObject) jsonTokener2.nextValue();
				String resultCode = jsonObject2.getString("resultCode");
				if(resultCode.equals("0000")){
					DataTool.writeEndLog("1007 获取全局唯一码成功");
					activity.randomNumber = jsonObject2.getString("randomNumber");
					// pay_1008 runs inside this try block, so any exception that escapes it lands
					// in the catch clauses below and posts message 5.
					activity.pay_1008();
					return;
				}
				if(resultCode.equals("1010")){
					activity.handler.sendEmptyMessage(21);
					return;
				}
				DataTool.writeEndLog("1007 获取全局唯一码失败");
				Message msg = new Message();
				msg.what = 5;
				msg.obj = "错误代码："+resultCode+"\n"+"错误信息："+ResourceTool.getErrorStr(resultCode);
				activity.handler.sendMessage(msg);
				return;
			}
			DataTool.writeEndLog("1007 获取全局唯一码失败");
			Message msg = new Message();
			msg.what = 5;
			msg.obj = "支付失败，验签失败";
			activity.handler.sendMessage(msg);
		} catch (JSONException e) {
			DataTool.writeEndLog("1007 获取全局唯一码失败");
			e.printStackTrace();
			Message msg = new Message();
			msg.what = 5;
			msg.obj = "支付失败，" + activity.getResources().getString(ResourceTool.GetResourceId(activity, "unicom_check_device_net", "string"));
			activity.handler.sendMessage(msg);
		} catch (UnsupportedEncodingException e) {
			DataTool.writeEndLog("1007 获取全局唯一码失败");
			e.printStackTrace();
			Message msg = new Message();
			msg.what = 5;
			msg.obj = activity.getResources().getString(ResourceTool.GetResourceId(activity, "unicom_pay_faild", "string"));
			activity.handler.sendMessage(msg);
		} catch (Exception e) {
			DataTool.writeEndLog("1007 获取全局唯一码失败");
			e.printStackTrace();
			Message msg = new Message();
			msg.what = 5;
			msg.obj = activity.getResources().getString(ResourceTool.GetResourceId(activity, "unicom_pay_faild", "string"));
			activity.handler.sendMessage(msg);
		}
	}

	//支付请求
	private void pay_1008() throws JSONException, UnsupportedEncodingException, Exception {
		DataTool.writeStartLog("1008 开始支付请求");
		JSONObject json = new JSONObject();
		byte [] request;
		try {
			PackageManager pm = getPackageManager();
			PackageInfo info = pm.getPackageInfo(getPackageName(), 0);
			int versionCode = info.versionCode;
			json.put("sid", "2");
			json.put("cph", phonenumber);
			json.put("pid", goodId);
			json.put("pri", goodPrice);
			json.put("amt", goodCount);
			json.put("mon", goodAmount);
			json.put("cid", channelId);
			json.put("aid", appId);
			json.put("avs", versionCode+"");
			json.put("rdn", randomNumber);
			json.put("afp", buildAppFingerprint());
			request = RSACoder.encryptByPublicKey(json.toString().getBytes(), "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAi/B5xv8Fw6qKXgzKs2onO3hf19+Ytn7YbwYT6J3Wk05gH2ojmQcj9RgK96rtSMCvupdrE5vUz914FRcXPUQXjOaCITJTtHrdKtdjCPetSe/wryBtHlrw79yZ3QBW09aocdNQgspWV/IWdcp65EQtEtpdtosyGGH8ozm3pMY6TnuvPS8C/gfkhYLRpjgutp7o8sVv8YcFrZc8wW2o+MV0N+2LvwrHnIo+HfP8NYfE3tHEvyWE/4xzdCjMknDwkljeQP0zpzDMnniBkg7mZ86/Xj/6vrv+j3tsKHSQIkizYUXx5gCbM56Co4uCP3OW4xE5FCOrHp4gT+dxf7rzUuSY0wIDAQAB");
		} catch (JSONException e) {
			e.printStackTrace();
			DataTool.writeEndLog("1008 支付请求失败");
			handler.sendEmptyMessage(5);
			return;
		} catch (Exception e) {
			DataTool.writeEndLog("1008 支付请求失败");
			e.printStackTrace();
			handler.sendEmptyMessage(5);
			return;
		}
		String signature;
		try {
			signature = RSACoder.sign(json.toString().getBytes(), myprivatekey);
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(5);
			return;
		}
		Map<String, Object> map;
		//开发者订单号为空时传"null"
		if(developerPayId!=null&&!"".equals(developerPayId)){
			map = HttpUtil.SendHttpPost(url, "1008", new String(Base64.encode(request)), signature, new String(Base64.encode(developerPayId.getBytes())), access_token);
		}else{
			map = HttpUtil.SendHttpPost(url, "1008", new String(Base64.encode(request)), signature, new String(Base64.encode("null".getBytes())), access_token);
		}
		// A responseCode of "0001" is checked before any parsing and posts message 5 with the
		// network-busy text instead of trying to read the body.
		if("0001".equals(map.get("responseCode"))){
			Message msg = new Message();
			msg.what = 5;
			msg.obj = "网络异常，请稍候。";
			handler.sendMessage(msg);
			return;
		}
		String returnJson = (String) map.get("responseStr");
		JSONTokener jsonTokener = new JSONTokener(returnJson);
		try {
			JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
			serverSignature = jsonObject.getString("signature");
			String data = jsonObject.getString("data");
			byte [] plain = RSACoder.decryptByPrivateKey(Base64.decode(data), myprivatekey);
			if(RSACoder.verify(plain, "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAi/B5xv8Fw6qKXgzKs2onO3hf19+Ytn7YbwYT6J3Wk05gH2ojmQcj9RgK96rtSMCvupdrE5vUz914FRcXPUQXjOaCITJTtHrdKtdjCPetSe/wryBtHlrw79yZ3QBW09aocdNQgspWV/IWdcp65EQtEtpdtosyGGH8ozm3pMY6TnuvPS8C/gfkhYLRpjgutp7o8sVv8YcFrZc8wW2o+MV0N+2LvwrHnIo+HfP8NYfE3tHEvyWE/4xzdCjMknDwkljeQP0zpzDMnniBkg7mZ86/Xj/6vrv+j3tsKHSQIkizYUXx5gCbM56Co4uCP3OW4xE5FCOrHp4gT+dxf7rzUuSY0wIDAQAB", serverSignature)){
				// The decrypted reply is saved before resultCode is checked, so returnJson holds
				// the server's answer even when it reports a failure code.
				this.returnJson = new String(plain);
				JSONTokener jsonTokener2 = new JSONTokener(this.returnJson);
				JSONObject jsonObject2 = (JSONObject) jsonTokener2.nextValue();
				String resultCode = jsonObject2.getString("resultCode");
				if(resultCode.equals("0000")){
					DataTool.writeEndLog("1008 支付请求成功");
					DataTool.writeAllEndLog();
					handler.sendEmptyMessage(4);
					return;
				}
				if(resultCode.equals("1101")){
					handler.sendEmptyMessage(21);
					return;
				}
				DataTool.writeEndLog("1008 支付请求失败");
				Message msg = new Message();
				msg.what = 5;
				msg.obj = "错误代码："+resultCode+","+jsonObject2.getString("resultDescription");
				handler.sendMessage(msg);
				return;
			}
			DataTool.writeEndLog("1008 支付请求失败");
			Message msg = new Message();
			msg.what = 5;
			msg.obj = "支付失败，验签失败";
			handler.sendMessage(msg);
		} catch (JSONException e) {
			DataTool.writeEndLog("1008 支付请求失败");
			e.printStackTrace();
			Message msg = new Message();
			msg.what = 5;
			msg.obj = "支付失败，" + getResources().getString(ResourceTool.GetResourceId(this, "unicom_check_device_net", "string"));
			handler.sendMessage(msg);
		} catch (UnsupportedEncodingException e) {
			DataTool.writeEndLog("1008 支付请求失败");
			e.printStackTrace();
			handler.sendEmptyMessage(5);
		} catch (Exception e) {
			DataTool.writeEndLog("1008 支付请求失败");
			e.printStackTrace();
			handler.sendEmptyMessage(5);
		}
	}

	/**发送上行短信并注册发送结果回执**/
	static void sendVerifySms(UnicomWoOpenPaymentMainActivity activity, String code){
		activity.smsReceiver = new SmsSendResultReceiver(activity);
		IntentFilter filter = new IntentFilter(ACTION_SMS_SEND);
		// A filter priority of 1000 places this receiver as early as Android allows for an ordered
		// broadcast of this action.
		filter.setPriority(1000);
		activity.registerReceiver(activity.smsReceiver, filter);
		// Both PendingIntents use request code 0 and no flags, so repeated sends reuse matching
		// broadcast intents rather than creating distinct ones.
		PendingIntent sentIntent = PendingIntent.getBroadcast(activity, 0, new Intent(ACTION_SMS_SEND), 0);
		PendingIntent deliveryIntent = PendingIntent.getBroadcast(activity, 0, new Intent(ACTION_SMS_DELIVERY), 0);
		SmsManager smsManager = SmsManager.getDefault();
		smsManager.sendTextMessage("1060000000000", null, "12" + code, sentIntent, deliveryIntent);
		activity.smsSendDone = false;
		new Thread(new SmsSendWaitTask(activity)).start();
	}

	/**密钥对生成线程*/
	Runnable secretKeyTask = new SecretKeyTask(this);
	/**网络获取号*/
	Runnable netNumberTask = new NetNumberTask(this);
	/** 鉴权号码获取线程*/
	Runnable phoneNumberTask = new PhoneNumberTask(this);
	/**随机码验证线程*/
	Runnable authTask = new AuthTask(this);
	/**验证码下发线程*/
	Runnable smsCodeTask = new SmsCodeTask(this);
	/**产品信息获取线程*/
	Runnable productTask = new ProductInfoTask(this);
	/**计费线程*/
	Runnable payTask = new PayTask(this);
	
	/**
	 * Each request path in this class reports through this handler by what code (3, 4, 5, 9, 11,
	 * 12, 13, 14, 19, 20 and 21), and some messages carry a text or a phone number in obj. It is
	 * created during field initialization, so the code in onCreate can already post to it.
	 */
	Handler handler = new PaymentMessageHandler(this);

}
