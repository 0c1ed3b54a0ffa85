/*
 * Shows the user's consumption records. onCreate builds the whole screen in code and reads the
 * phone number, private key and subscriber id saved in the private file sign.wo. If those match
 * the current SIM, it starts a worker thread that runs getHttpMsg. That method builds a JSON
 * query, encrypts it with a fixed public key, signs it with the stored private key, posts it and
 * parses the nested JSON reply into records. Results reach mHandler as message codes, so view and
 * dialog changes run on the handler's thread; code 0 leads to initAdapter, while codes 1 and 3
 * show a tip.
 */
package com.unicom.woopenoneway;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.unicom.woopenoneway.utiltools.Base64;
import com.unicom.woopenoneway.utiltools.DensityUtil;
import com.unicom.woopenoneway.utiltools.HttpUtil;
import com.unicom.woopenoneway.utiltools.JsonUtil;
import com.unicom.woopenoneway.utiltools.PhoneBaseUtil;
import com.unicom.woopenoneway.utiltools.RSACoder;
import com.unicom.woopenoneway.utiltools.ResourceTool;
import com.unicom.woopenoneway.utiltools.UiFunctions;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class RecordsConsumptionActivity extends Activity {
	
	/**
	 * Raw list filled by getHttpMsg on the worker thread from JsonUtil.getList; it stays null
	 * until a reply with result code "0000" arrives, and it is assigned before message 0 is sent,
	 * so it is set when initAdapter runs.
	 */
	List records;
	private LinearLayout rootLayout;
	
	/**
	 * Wraps getHttpMsg so the HTTP round trip runs off the thread that builds the UI; it is
	 * started only from onCreate, after the stored data passes every check.
	 */
	private Runnable recordFinder=new Runnable(){
		public void run() {
			getHttpMsg();
		}
	};
	
	/**
	 * Created while the activity is constructed, so it is bound to that thread's looper and
	 * handleMessage may touch views and dialogs even when the message comes from the worker
	 * thread.
	 */
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==0)
			{
				// For codes 0 and 1, each activity in the shared static list on
				// UnicomWoOpenPaymentMainActivity is finished, and then the list is cleared so a
				// later message does not finish them again.
				if(UnicomWoOpenPaymentMainActivity.activities!=null&&UnicomWoOpenPaymentMainActivity.activities.size()>0)
				{
					for(int i=0;i<UnicomWoOpenPaymentMainActivity.activities.size();i++)
					{
						UnicomWoOpenPaymentMainActivity.activities.get(i).finish();
					}	
				}
				UnicomWoOpenPaymentMainActivity.activities.clear();
				
				// Reached only after getHttpMsg has stored a non-empty records list.
				initAdapter();
			}
			else if(msg.what==1)
			{
				if(UnicomWoOpenPaymentMainActivity.activities!=null&&UnicomWoOpenPaymentMainActivity.activities.size()>0)
				{
					for(int i=0;i<UnicomWoOpenPaymentMainActivity.activities.size();i++)
					{
						UnicomWoOpenPaymentMainActivity.activities.get(i).finish();
					}	
				}
				UnicomWoOpenPaymentMainActivity.activities.clear();
				String tipText=(String)msg.obj;
				UiFunctions.dialogTip(RecordsConsumptionActivity.this, tipText);
			}
			else if(msg.what==2)
			{
				// Code 2 only dismisses the wait dialog; getHttpMsg sends it after a 0 or 1, so
				// the tip or list is handled before the spinner closes.
				UiFunctions.cancelWaitDialog(progressDialog);
			}
			else if(msg.what==3)
			{
				// Code 3 is used when signing fails: it dismisses the dialog and shows the tip
				// itself, but unlike code 1 it leaves the activities in the shared list open.
				UiFunctions.cancelWaitDialog(progressDialog);
				String tipText=(String)msg.obj;
				UiFunctions.dialogTip(RecordsConsumptionActivity.this, tipText);
			}
		}
		
	};
	
	private ListView recordsList;
	/**
	 * Created in onCreate before the worker starts and shown by UiFunctions.startWaitDialog; it is
	 * closed by message code 2 or 3.
	 */
	ProgressDialog progressDialog;
	
	/**
	 * Both strings are filled from sign.wo; they stay empty when any check in onCreate fails, and
	 * in that case the worker thread is never started.
	 */
	private String cellphone="";
	protected String myprivatekey="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		rootLayout=new LinearLayout(RecordsConsumptionActivity.this);
		// Root vertical column; its children are stacked in the order they are added: title bar,
		// logo strip, red line, header row, then the list.
		rootLayout.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setBackgroundColor(Color.parseColor("#ecedee"));
		
		// 构建标题标签
		RelativeLayout titleLayout = new RelativeLayout(
				RecordsConsumptionActivity.this);
		titleLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));
		titleLayout.setBackgroundColor(Color.parseColor("#1c222d"));
		titleLayout.setPadding(DensityUtil.dipToPx(RecordsConsumptionActivity.this,
				20), DensityUtil.dipToPx(RecordsConsumptionActivity.this, 5),
				DensityUtil.dipToPx(RecordsConsumptionActivity.this, 10),
				DensityUtil.dipToPx(RecordsConsumptionActivity.this, 5));

		// 构建返回按钮
		ImageView backButton = new ImageView(RecordsConsumptionActivity.this);
		RelativeLayout.LayoutParams buttonPar = new RelativeLayout.LayoutParams(
				DensityUtil.dipToPx(RecordsConsumptionActivity.this, 16),
				DensityUtil.dipToPx(RecordsConsumptionActivity.this, 30));
		buttonPar.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		buttonPar.addRule(RelativeLayout.CENTER_VERTICAL);
		backButton.setLayoutParams(buttonPar);
		backButton.setBackgroundResource(ResourceTool.GetResourceId(
				RecordsConsumptionActivity.this, "unicom_back_button", "drawable"));
		backButton.setOnClickListener(new BackClickListener(RecordsConsumptionActivity.this));
		titleLayout.addView(backButton);

		// 包含图标和标题的布局
		LinearLayout mTitleLayout = new LinearLayout(
				RecordsConsumptionActivity.this);
		RelativeLayout.LayoutParams mTitleLayoutPar = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// The inner layout spans the full bar width and centres its content, so the icon and title
		// sit centred across the bar, independent of the back button aligned at the left.
		mTitleLayoutPar.addRule(RelativeLayout.CENTER_IN_PARENT);
		mTitleLayout.setLayoutParams(mTitleLayoutPar);
		mTitleLayout.setGravity(Gravity.CENTER);

		// 图标
		ImageView titleIcon = new ImageView(RecordsConsumptionActivity.this);
		LinearLayout.LayoutParams iconPar = new LinearLayout.LayoutParams(
				DensityUtil.dipToPx(RecordsConsumptionActivity.this, 50),
				DensityUtil.dipToPx(RecordsConsumptionActivity.this, 20));
		titleIcon.setLayoutParams(iconPar);
		titleIcon.setBackgroundResource(ResourceTool.GetResourceId(
				RecordsConsumptionActivity.this, "unicom_icon", "drawable"));
		mTitleLayout.addView(titleIcon);

		// 构建标题
		TextView titleTextView = new TextView(RecordsConsumptionActivity.this);
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textParams.setMargins(
				DensityUtil.dipToPx(RecordsConsumptionActivity.this, 5), 0, 0, 0);
		titleTextView.setLayoutParams(textParams);
		titleTextView.setText(ResourceTool.GetResourceId(
				RecordsConsumptionActivity.this, "unicom_mobile_calls_pay", "string"));
		titleTextView.setTextColor(Color.WHITE);
		titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);

		mTitleLayout.addView(titleTextView);
		titleLayout.addView(mTitleLayout);
		rootLayout.addView(titleLayout);
		
		//标志位置
		LinearLayout reminderLayout=new LinearLayout(RecordsConsumptionActivity.this);
		reminderLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		reminderLayout.setBackgroundColor(Color.WHITE);
		reminderLayout.setGravity(Gravity.BOTTOM|Gravity.LEFT);
		reminderLayout.setPadding(DensityUtil.dipToPx(RecordsConsumptionActivity.this, 20), DensityUtil.dipToPx(RecordsConsumptionActivity.this, 10), 0, DensityUtil.dipToPx(RecordsConsumptionActivity.this, 10));

		ImageView logoIcon=new ImageView(RecordsConsumptionActivity.this);
		logoIcon.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dipToPx(RecordsConsumptionActivity.this, 190), DensityUtil.dipToPx(RecordsConsumptionActivity.this, 35)));
		logoIcon.setBackgroundResource(ResourceTool.GetResourceId(RecordsConsumptionActivity.this, "unicom_ltlogo_b", "drawable"));
		reminderLayout.addView(logoIcon);
		
		rootLayout.addView(reminderLayout);
		
		ImageView lineImage=new ImageView(RecordsConsumptionActivity.this);
		// The height 5 is raw pixels, not converted through DensityUtil.dipToPx, so the line's
		// thickness on screen depends on the device density.
		lineImage.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, 5));
		lineImage.setBackgroundColor(Color.RED);
		rootLayout.addView(lineImage);
		
		//表头标题
		//包含表头的布局
		LinearLayout tabTitleLayout=new LinearLayout(RecordsConsumptionActivity.this);
		// No orientation is set, so the LinearLayout default of horizontal puts the six header
		// cells side by side.
		tabTitleLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		
		//订单号
		TextView tab_ordernumTextView=new TextView(RecordsConsumptionActivity.this);
		// Every cell asks for FILL_PARENT width with weight 1, which ends up as equal columns: in
		// a 600px row each cell starts at 600, the leftover 600-3600 = -3000 is split six ways
		// (-500 each), and that leaves 100px per cell.
		tab_ordernumTextView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT,1.0f));
		tab_ordernumTextView.setGravity(Gravity.CENTER);
		tab_ordernumTextView.setText(ResourceTool.GetResourceId(RecordsConsumptionActivity.this, "unicom_ordernum", "string"));
		tab_ordernumTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
		tab_ordernumTextView.setTextColor(Color.parseColor("#666666"));
		tabTitleLayout.addView(tab_ordernumTextView);
		//购买产品
		TextView tab_appnameTextView=new TextView(RecordsConsumptionActivity.this);
		tab_appnameTextView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT,1.0f));
		tab_appnameTextView.setGravity(Gravity.CENTER);
		tab_appnameTextView.setText(ResourceTool.GetResourceId(RecordsConsumptionActivity.this, "unicom_product", "string"));
		tab_appnameTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
		tab_appnameTextView.setTextColor(Color.parseColor("#666666"));
		tabTitleLayout.addView(tab_appnameTextView);
		//价格
		TextView tab_priceTextView=new TextView(RecordsConsumptionActivity.this);
		tab_priceTextView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT,1.0f));
		tab_priceTextView.setGravity(Gravity.CENTER);
		tab_priceTextView.setText(ResourceTool.GetResourceId(RecordsConsumptionActivity.this, "unicom_price", "string"));
		tab_priceTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
		tab_priceTextView.setTextColor(Color.parseColor("#666666"));
		tabTitleLayout.addView(tab_priceTextView);
		//支付方式
		TextView tab_paywayTextView=new TextView(RecordsConsumptionActivity.this);
		tab_paywayTextView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT,1.0f));
		tab_paywayTextView.setGravity(Gravity.CENTER);
		tab_paywayTextView.setText(ResourceTool.GetResourceId(RecordsConsumptionActivity.this, "unicom_pay_way", "string"));
		tab_paywayTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
		tab_paywayTextView.setTextColor(Color.parseColor("#666666"));
		tabTitleLayout.addView(tab_paywayTextView);
		//支付结果
		TextView tab_payresultTextView=new TextView(RecordsConsumptionActivity.this);
		tab_payresultTextView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT,1.0f));
		tab_payresultTextView.setGravity(Gravity.CENTER);
		tab_payresultTextView.setText(ResourceTool.GetResourceId(RecordsConsumptionActivity.this, "unicom_pay_result", "string"));
		tab_payresultTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
		tab_payresultTextView.setTextColor(Color.parseColor("#666666"));
		tabTitleLayout.addView(tab_payresultTextView);
		//交易时间
		TextView tab_timeTextView=new TextView(RecordsConsumptionActivity.this);
		tab_timeTextView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT,1.0f));
		tab_timeTextView.setGravity(Gravity.CENTER);
		tab_timeTextView.setText(ResourceTool.GetResourceId(RecordsConsumptionActivity.this, "unicom_deal_time", "string"));
		tab_timeTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
		tab_timeTextView.setTextColor(Color.parseColor("#666666"));
		tabTitleLayout.addView(tab_timeTextView);
		
		rootLayout.addView(tabTitleLayout);
		
		// As the last child, the list fills the remaining height; it gets its adapter only later,
		// through initAdapter.
		recordsList=new ListView(RecordsConsumptionActivity.this);
		LinearLayout.LayoutParams reclistparas=new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		reclistparas.setMargins(DensityUtil.dipToPx(RecordsConsumptionActivity.this, 5), 0,
				DensityUtil.dipToPx(RecordsConsumptionActivity.this, 5), DensityUtil.dipToPx(RecordsConsumptionActivity.this, 5));
		recordsList.setLayoutParams(reclistparas);
		rootLayout.addView(recordsList);
				
		setContentView(rootLayout);

		// Kept in a field because getHttpMsg reads "appid" from it on the worker thread; it is
		// assigned here, before the thread is started below.
		extras=getIntent().getExtras();
		
		progressDialog=new ProgressDialog(RecordsConsumptionActivity.this);
		// try-with-resources closes both streams on every path, including the early error
		// messages.
		try(FileInputStream inStream=this.openFileInput("sign.wo");
			DataInputStream dIn=new DataInputStream(inStream))
		{
			// The leading boolean and double are read and discarded only to advance the stream;
			// the read order (boolean, double, then UTF string) must match how the file was
			// written.
			dIn.readBoolean();
			dIn.readDouble();
			// 手机号&私钥&用户标识
			String temp=dIn.readUTF();
			// An empty stored string is treated as "no records". Code 1 also finishes the
			// activities in the shared list, and no wait dialog is shown on this path.
			if(temp==null||"".equals(temp))
			{
				Message msg = new Message();
				msg.what=1;
				msg.obj=RecordsConsumptionActivity.this.getResources().getString(ResourceTool.GetResourceId(RecordsConsumptionActivity.this, "unicom_norecordsconsumption", "string"));
				
				mHandler.sendMessage(msg);
			}
			else
			{
				String[] temps=temp.split("&");
				// Exactly three parts are required. String.split drops trailing empty parts, so
				// "a&b&" yields two parts and takes this branch, and a value with an extra '&'
				// yields four.
				if(temps.length!=3)
				{
					Message msg = new Message();
					msg.what=1;
					msg.obj=RecordsConsumptionActivity.this.getResources().getString(ResourceTool.GetResourceId(RecordsConsumptionActivity.this, "unicom_norecordsconsumption", "string"));
					mHandler.sendMessage(msg);
				}
				else
				{
					// The third part must equal the current subscriber id from PhoneBaseUtil;
					// otherwise the stored number and key belong to a different SIM and are not
					// used.
					String subID=temps[2];
					//检测用户是否换卡
					if(!subID.equals(PhoneBaseUtil.getSubscriberId(RecordsConsumptionActivity.this)))
					{
						Message msg = new Message();
						msg.what=1;
						msg.obj=RecordsConsumptionActivity.this.getResources().getString(ResourceTool.GetResourceId(RecordsConsumptionActivity.this, "unicom_norecordsconsumption", "string"));
						mHandler.sendMessage(msg);
					}
					else
					{
						cellphone=temps[0];
						myprivatekey=temps[1];
						//交易记录查询
						UiFunctions.startWaitDialog(RecordsConsumptionActivity.this.getResources().getString(ResourceTool.GetResourceId(RecordsConsumptionActivity.this, "unicom_searching_record", "string")), progressDialog, RecordsConsumptionActivity.this);
						// This is the only place the worker thread starts, so getHttpMsg runs only
						// with a non-empty, SIM-matched cellphone and key.
						Thread thread = new Thread(recordFinder);
						thread.start();
					}	
				}
			}
		}
		catch(FileNotFoundException e)
		{
			// openFileInput throws FileNotFoundException when sign.wo was never written; this
			// shows the same no-records tip.
			e.printStackTrace();
			Message msg = new Message();
			msg.what=1;
			msg.obj=RecordsConsumptionActivity.this.getResources().getString(ResourceTool.GetResourceId(RecordsConsumptionActivity.this, "unicom_norecordsconsumption", "string"));
			mHandler.sendMessage(msg);
		}
		catch(IOException e)
		{
			// Covers read failures, including EOFException when the file is shorter than boolean +
			// double + UTF string.
			e.printStackTrace();
			Message msg = new Message();
			msg.what=1;
			msg.obj=RecordsConsumptionActivity.this.getResources().getString(ResourceTool.GetResourceId(RecordsConsumptionActivity.this, "unicom_norecordsconsumption", "string"));
			mHandler.sendMessage(msg);
		}
		
	}	
	
	/**
	 * Runs on the worker thread and reports only through mHandler. The steps are: build and
	 * encrypt the query, sign it, post it, parse the reply, then send code 2, unless an earlier
	 * step returned.
	 */
	protected void getHttpMsg()
	{
		JSONObject requestJson;
		byte[] encryptstr;
		String signStr="";
		try
		{
			 requestJson=new JSONObject();
			 requestJson.put("cellphone",cellphone);
			 requestJson.put("appId",extras.getString("appid"));
			 // These four fields carry the literal four-letter text "null", not JSON null, so the
			 // server receives them as strings.
			 requestJson.put("startTime","null");
			 requestJson.put("endTime","null");
			 requestJson.put("tradeId","null");
			 requestJson.put("maxSize","null");
			 requestJson.put("signType","RSA");
			 // Encrypts the JSON text's bytes in the platform default charset; the signature below
			 // is computed over the same bytes, so both must come from the same
			 // requestJson.toString().
			 encryptstr=RSACoder.encryptByPublicKey(requestJson.toString().getBytes(), "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAi/B5xv8Fw6qKXgzKs2onO3hf19+Ytn7YbwYT6J3Wk05gH2ojmQcj9RgK96rtSMCvupdrE5vUz914FRcXPUQXjOaCITJTtHrdKtdjCPetSe/wryBtHlrw79yZ3QBW09aocdNQgspWV/IWdcp65EQtEtpdtosyGGH8ozm3pMY6TnuvPS8C/gfkhYLRpjgutp7o8sVv8YcFrZc8wW2o+MV0N+2LvwrHnIo+HfP8NYfE3tHEvyWE/4xzdCjMknDwkljeQP0zpzDMnniBkg7mZ86/Xj/6vrv+j3tsKHSQIkizYUXx5gCbM56Co4uCP3OW4xE5FCOrHp4gT+dxf7rzUuSY0wIDAQAB");
		}
		catch(JSONException e)
		{
			e.printStackTrace();
			Message msg = new Message();
			msg.what=1;
			msg.obj=RecordsConsumptionActivity.this.getResources().getString(ResourceTool.GetResourceId(RecordsConsumptionActivity.this, "unicom_getrecordsconsumption_faild", "string"));
			mHandler.sendMessage(msg);
			// Code 1 shows the failure tip and code 2 closes the dialog; returning here means no
			// HTTP request is made.
			mHandler.sendEmptyMessage(2);
			return;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			Message msg = new Message();
			msg.what=1;
			msg.obj=RecordsConsumptionActivity.this.getResources().getString(ResourceTool.GetResourceId(RecordsConsumptionActivity.this, "unicom_getrecordsconsumption_faild", "string"));
			mHandler.sendMessage(msg);
			mHandler.sendEmptyMessage(2);
			return;
		}
		try
		{
			// The signature covers the plain JSON text, not the ciphertext, and uses the private
			// key taken from sign.wo.
			signStr=RSACoder.sign(requestJson.toString().getBytes(), myprivatekey);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			Message msg = new Message();
			msg.what=3;
			msg.obj=RecordsConsumptionActivity.this.getResources().getString(ResourceTool.GetResourceId(RecordsConsumptionActivity.this, "unicom_getrecordsconsumption_faild", "string"));
			mHandler.sendMessage(msg);
			// Code 3 closes the dialog itself, so no code 2 follows on this path.
			return;
		}
		
		// Posts to the shared static url with operation "1006", the Base64 ciphertext, the
		// signature, an empty string and the shared access_token from
		// UnicomWoOpenPaymentMainActivity.
		Map rs=HttpUtil.SendHttpPost(UnicomWoOpenPaymentMainActivity.url,
				"1006",new String(Base64.encode(encryptstr)),signStr,"",UnicomWoOpenPaymentMainActivity.access_token);
		String responstring=(String)rs.get("responseStr");
		JSONTokener responstringTokener=new JSONTokener(responstring);
		try
		{
			// The reply has two layers: the top-level object's "data" field is itself JSON text,
			// which is tokenized and parsed a second time.
			JSONObject datajObject=(JSONObject)responstringTokener.nextValue();
			String data=datajObject.getString("data");
			JSONTokener datastringTokener=new JSONTokener(data);
			JSONObject dataObject=(JSONObject)datastringTokener.nextValue();
			// Only result code "0000" counts as success; any other code shows the failure tip
			// through code 1.
			if("0000".equals(dataObject.getString("resultCode")))
			{
				String recordStrings=dataObject.getString("list");
				records=JsonUtil.getList(recordStrings);
				
				// An empty result shows the no-records tip instead of an empty list view.
				if(records.size()==0)
				{
					String error=RecordsConsumptionActivity.this.getResources().getString(ResourceTool.GetResourceId(RecordsConsumptionActivity.this, "unicom_norecordsconsumption", "string"));
					Message msg = new Message();
					msg.what=1;
					msg.obj=error;
					mHandler.sendMessage(msg);
				}
				else
				{
					// Sent only after records has been assigned, so the handler's call to
					// initAdapter sees the new list.
					mHandler.sendEmptyMessage(0);
				}
			}
			else
			{
				String error=RecordsConsumptionActivity.this.getResources().getString(ResourceTool.GetResourceId(RecordsConsumptionActivity.this, "unicom_getrecordsconsumption_faild", "string"));
				Message msg = new Message();
				msg.what=1;
				msg.obj=error;
				mHandler.sendMessage(msg);
			}
		}
		catch(JSONException e)
		{
			e.printStackTrace();
			Message msg = new Message();
			msg.what=1;
			msg.obj=RecordsConsumptionActivity.this.getResources().getString(ResourceTool.GetResourceId(RecordsConsumptionActivity.this, "unicom_getrecordsconsumption_faild", "string"));
			mHandler.sendMessage(msg);
		}
		// Reached after success or after a handled JSONException. Messages are processed in the
		// order sent, so the 0 or 1 above is handled before this dialog dismissal.
		mHandler.sendEmptyMessage(2);
	}
	
	protected void initAdapter()
	{
		// A transparent cache colour hint and a zero fading edge keep the list from drawing its
		// own shade over the page background while scrolling.
		recordsList.setCacheColorHint(Color.parseColor("#00000000"));
		recordsList.setFadingEdgeLength(0);
		recordsList.setAdapter(new RecordsAdapter(RecordsConsumptionActivity.this,RecordsConsumptionActivity.this));
	}
	
	/**
	 * Intent extras captured in onCreate and read by getHttpMsg on the worker thread.
	 */
	private Bundle extras;
	
}
