package com.unicom.woopenoneway;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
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
 * 支付成功界面，显示支付金额（extra costMoney），按钮或返回键关闭
 */
public class UnicomSMSSuccessActivity extends Activity {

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
		resultView.setTextColor(Color.parseColor("#57964a"));
		resultView.setText(getResources().getString(ResourceTool.GetResourceId(this, "unicom_pay_success", "string")) + "\n"
				+ getResources().getString(ResourceTool.GetResourceId(this, "unicom_paidamount_title", "string"))
				+ getIntent().getStringExtra("costMoney")
				+ getResources().getString(ResourceTool.GetResourceId(this, "unicom_yuan", "string")));
		rootLayout.addView(resultView);

		Button confirmButton = new Button(this);
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dipToPx(this, 50));
		buttonParams.setMargins(DensityUtil.dipToPx(this, 10), DensityUtil.dipToPx(this, 10), DensityUtil.dipToPx(this, 10), 0);
		confirmButton.setLayoutParams(buttonParams);
		confirmButton.setBackgroundResource(ResourceTool.GetResourceId(this, "unicom_chinaunicom_paymentbutton_selector", "drawable"));
		confirmButton.setText(ResourceTool.GetResourceId(this, "unicom_confirm", "string"));
		confirmButton.setTextColor(Color.WHITE);
		confirmButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		rootLayout.addView(confirmButton);
		setContentView(rootLayout);
	}
}
