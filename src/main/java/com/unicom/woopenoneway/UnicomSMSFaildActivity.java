/*
 * Failure screen built in code from the shared result layout: it shows the failure text plus the
 * resultDescription extra and offers retry or exit buttons. Each choice and the back key end in
 * finishWith, so the caller gets the same value as result code and as the result extra.
 */
package com.unicom.woopenoneway;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;

import com.unicom.woopenoneway.utiltools.ResourceTool;

/**
 * 支付失败界面，显示失败原因（extra resultDescription），
 * 以 result 返回再次支付（PAY_AGAIN）或退出（EXIT），返回键即退出
 */
public class UnicomSMSFaildActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; Android rejects window features requested after content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout rootLayout = UnicomSMSSuccessActivity.resultLayout(this,
				getResources().getString(ResourceTool.GetResourceId(this, "unicom_pay_faild", "string")) + "\n"
				+ getIntent().getStringExtra("resultDescription"), "#666666");
		rootLayout.addView(UnicomSMSSuccessActivity.resultButton(this, "unicom_again", new OnClickListener() {
			public void onClick(View v) {
				finishWith(UnicomWoOpenPaymentMainActivity.PAY_AGAIN);
			}
		}));
		rootLayout.addView(UnicomSMSSuccessActivity.resultButton(this, "unicom_back", new OnClickListener() {
			public void onClick(View v) {
				finishWith(UnicomWoOpenPaymentMainActivity.EXIT);
			}
		}));
		setContentView(rootLayout);
	}

	/**返回结果并关闭*/
	void finishWith(int result) {
		Intent data = new Intent();
		data.putExtra("result", result);
		setResult(result, data);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here, so it reports EXIT instead of the default cancelled result.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishWith(UnicomWoOpenPaymentMainActivity.EXIT);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
