/*
 * Success screen assembled in code, plus the two static builders the failure screen also uses.
 * onCreate joins the success text, the paid-amount label, the costMoney extra and the unit text on
 * two lines, shows them in green, and adds one confirm button that finishes without setting a
 * result.
 */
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
		// Requested before setContentView, as Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout rootLayout = resultLayout(this,
				getResources().getString(ResourceTool.GetResourceId(this, "unicom_pay_success", "string")) + "\n"
				+ getResources().getString(ResourceTool.GetResourceId(this, "unicom_paidamount_title", "string"))
				+ getIntent().getStringExtra("costMoney")
				+ getResources().getString(ResourceTool.GetResourceId(this, "unicom_yuan", "string")), "#57964a");
		rootLayout.addView(resultButton(this, "unicom_confirm", new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		}));
		setContentView(rootLayout);
	}

	/**
	 * 支付结果界面：标题栏和结果说明
	 */
	static LinearLayout resultLayout(Activity activity, String text, String textColor) {
		// Builds a vertical column: a header bar with the logo, then the result text; callers
		// append buttons below it before setContentView.
		LinearLayout rootLayout = new LinearLayout(activity);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setBackgroundResource(ResourceTool.GetResourceId(activity, "unicom_background_xml", "drawable"));

		LinearLayout headView = new LinearLayout(activity);
		// dp sizes go through DensityUtil so the 55 dp header and the 200 by 40 dp logo keep their
		// size across screen densities.
		headView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dipToPx(activity, 55)));
		headView.setGravity(Gravity.CENTER_VERTICAL);
		headView.setBackgroundResource(ResourceTool.GetResourceId(activity, "unicom_header", "drawable"));
		ImageView logo = new ImageView(activity);
		logo.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dipToPx(activity, 200), DensityUtil.dipToPx(activity, 40)));
		logo.setBackgroundResource(ResourceTool.GetResourceId(activity, "unicom_chinaunicom_logo", "drawable"));
		headView.addView(logo);
		rootLayout.addView(headView);

		TextView resultView = new TextView(activity);
		LinearLayout.LayoutParams resultParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Margins are 10 dp on the sides and 20 dp above, none below.
		resultParams.setMargins(DensityUtil.dipToPx(activity, 10), DensityUtil.dipToPx(activity, 20), DensityUtil.dipToPx(activity, 10), 0);
		resultView.setLayoutParams(resultParams);
		resultView.setBackgroundResource(ResourceTool.GetResourceId(activity, "unicom_shape", "drawable"));
		resultView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		// textColor must be a color string Color.parseColor accepts, such as #666666; anything
		// else throws IllegalArgumentException.
		resultView.setTextColor(Color.parseColor(textColor));
		resultView.setText(text);
		rootLayout.addView(resultView);
		return rootLayout;
	}

	/**
	 * 支付结果界面的按钮
	 */
	static Button resultButton(Activity activity, String text, OnClickListener listener) {
		// text names a string resource, not the label itself; it is resolved here, e.g.
		// unicom_back becomes that resource's text.
		Button button = new Button(activity);
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dipToPx(activity, 50));
		buttonParams.setMargins(DensityUtil.dipToPx(activity, 10), DensityUtil.dipToPx(activity, 10), DensityUtil.dipToPx(activity, 10), 0);
		button.setLayoutParams(buttonParams);
		button.setBackgroundResource(ResourceTool.GetResourceId(activity, "unicom_chinaunicom_paymentbutton_selector", "drawable"));
		// If the name is not found the id is 0 and setText throws Resources.NotFoundException.
		button.setText(ResourceTool.GetResourceId(activity, text, "string"));
		button.setTextColor(Color.WHITE);
		button.setOnClickListener(listener);
		return button;
	}
}
