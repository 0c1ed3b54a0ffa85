package com.unicom.woopenoneway;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.unicom.woopenoneway.utiltools.DensityUtil;
import com.unicom.woopenoneway.utiltools.ResourceTool;

/**
 * 支付失败界面，显示失败原因（extra resultDescription），
 * 以 result 返回再次支付（PAY_AGAIN）或退出（EXIT），返回键即退出
 */
public class UnicomSMSFaildActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout rootLayout = new LinearLayout(this);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setBackgroundResource(ResourceTool.GetResourceId(this, "unicom_background_xml", "drawable"));

		LinearLayout headView = new LinearLayout(this);
		headView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dipToPx(this, 55)));
		headView.setGravity(Gravity.CENTER_VERTICAL);
		headView.setBackgroundResource(ResourceTool.GetResourceId(this, "unicom_header", "drawable"));
		ImageView logo = new ImageView(this);
		logo.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dipToPx(this, 200), DensityUtil.dipToPx(this, 40)));
		logo.setBackgroundResource(ResourceTool.GetResourceId(this, "unicom_chinaunicom_logo", "drawable"));
		headView.addView(logo);
		rootLayout.addView(headView);

		TextView resultView = new TextView(this);
		LinearLayout.LayoutParams resultParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		resultParams.setMargins(DensityUtil.dipToPx(this, 10), DensityUtil.dipToPx(this, 20), DensityUtil.dipToPx(this, 10), 0);
		resultView.setLayoutParams(resultParams);
		resultView.setBackgroundResource(ResourceTool.GetResourceId(this, "unicom_shape", "drawable"));
		resultView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		resultView.setTextColor(Color.parseColor("#666666"));
		resultView.setText(getResources().getString(ResourceTool.GetResourceId(this, "unicom_pay_faild", "string")) + "\n"
				+ getIntent().getStringExtra("resultDescription"));
		rootLayout.addView(resultView);

		rootLayout.addView(resultButton("unicom_again", UnicomWoOpenPaymentMainActivity.PAY_AGAIN));
		rootLayout.addView(resultButton("unicom_back", UnicomWoOpenPaymentMainActivity.EXIT));
		setContentView(rootLayout);
	}

	/**返回结果并关闭*/
	void finishWith(int result) {
		Intent data = new Intent();
		data.putExtra("result", result);
		setResult(result, data);
		finish();
	}

	private Button resultButton(String text, final int result) {
		Button button = new Button(this);
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dipToPx(this, 50));
		buttonParams.setMargins(DensityUtil.dipToPx(this, 10), DensityUtil.dipToPx(this, 10), DensityUtil.dipToPx(this, 10), 0);
		button.setLayoutParams(buttonParams);
		button.setBackgroundResource(ResourceTool.GetResourceId(this, "unicom_chinaunicom_paymentbutton_selector", "drawable"));
		button.setText(ResourceTool.GetResourceId(this, text, "string"));
		button.setTextColor(Color.WHITE);
		button.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finishWith(result);
			}
		});
		return button;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishWith(UnicomWoOpenPaymentMainActivity.EXIT);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
