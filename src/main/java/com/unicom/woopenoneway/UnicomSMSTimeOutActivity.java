package com.unicom.woopenoneway;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.unicom.woopenoneway.utiltools.DensityUtil;
import com.unicom.woopenoneway.utiltools.ResourceTool;

public class UnicomSMSTimeOutActivity extends Activity {
	/**
	 * Every view built in initLayout ends up under this container.
	 */
	private RelativeLayout rootLayout;
	/**
	 * 返回
	 */
	private Button backButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, otherwise the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置根容器属性
		rootLayout = new RelativeLayout(this);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		rootLayout.setLayoutParams(layoutParams);
		rootLayout.setBackgroundResource(ResourceTool.GetResourceId(
				UnicomSMSTimeOutActivity.this, "unicom_background_xml",
				"drawable"));
		initLayout();
		setContentView(rootLayout);
	}

	/**
	 * Siblings in rootLayout are positioned by rules pointing at the hard-coded ids 1012 to 1015,
	 * so changing an id means changing every addRule that refers to it.
	 */
	public void initLayout() {
		// 创建Textview 版权信息
		TextView copyright_textView = new TextView(this);
		LayoutParams copyright_para = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		copyright_para.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// These margins are raw pixels, unlike the sizes below that go through
		// DensityUtil.dipToPx.
		copyright_para.setMargins(0, 10, 0, 5);
		copyright_textView.setLayoutParams(copyright_para);
		// setText with an int takes a string resource id, so the text follows the device locale.
		copyright_textView.setText(ResourceTool.GetResourceId(
				UnicomSMSTimeOutActivity.this,
				"unicom_chinaunicon_copyright",
				"string"));
		copyright_textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		copyright_textView.setTextColor(Color.parseColor("#666666"));
		copyright_textView.setGravity(Gravity.CENTER);
		copyright_textView.setId(1012);
		rootLayout.addView(copyright_textView);

		// 创建header容器
		LinearLayout headView = new LinearLayout(this);
		LayoutParams headViewlp = new LayoutParams(LayoutParams.FILL_PARENT,
				DensityUtil.dipToPx(this, 55));
		// The header takes the top and gets id 1013, which the title bar's BELOW rule uses.
		headViewlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		headView.setLayoutParams(headViewlp);
		headView.setBackgroundResource(ResourceTool.GetResourceId(
				UnicomSMSTimeOutActivity.this, "unicom_header", "drawable"));
		headView.setGravity(Gravity.CENTER);
		headView.setId(1013);
		ImageView image = new ImageView(this);
		image.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dipToPx(
				this, 200), DensityUtil.dipToPx(this, 40)));
		image.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dipToPx(
				this, 200), DensityUtil.dipToPx(this, 40)));
		image.setBackgroundResource(ResourceTool.GetResourceId(
				UnicomSMSTimeOutActivity.this, "unicom_chinaunicom_logo",
				"drawable"));
		headView.addView(image);
		rootLayout.addView(headView);

		// 创建支付title
		RelativeLayout title_layout = new RelativeLayout(this);
		LayoutParams title_layout_src = new LayoutParams(
				LayoutParams.FILL_PARENT, DensityUtil.dipToPx(this, 40));
		title_layout_src.addRule(RelativeLayout.BELOW, 1013);

		title_layout.setLayoutParams(title_layout_src);
		title_layout.setBackgroundResource(ResourceTool.GetResourceId(
				UnicomSMSTimeOutActivity.this, "unicom_title", "drawable"));
		// Id 1014 is the anchor the shadow strip hangs from.
		title_layout.setId(1014);

		LinearLayout left_layout = new LinearLayout(this);
		// left_layout fills the title bar and centers its icon and text as one group.
		LayoutParams left_layout_src = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		left_layout.setLayoutParams(left_layout_src);
		left_layout.setGravity(Gravity.CENTER);

		// 创建支付ICON
		ImageView icon_imag = new ImageView(this);
		icon_imag.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil
				.dipToPx(this, 50), DensityUtil.dipToPx(this, 35)));
		icon_imag.setBackgroundResource(ResourceTool.GetResourceId(
				UnicomSMSTimeOutActivity.this, "unicom_icon", "drawable"));
		left_layout.addView(icon_imag);

		// Title文字
		TextView title_text = new TextView(this);
		LinearLayout.LayoutParams text_layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// A 5 dp left margin separates the title text from the icon.
		text_layoutParams.setMargins(DensityUtil.dipToPx(this, 5), 0, 0, 0);
		title_text.setLayoutParams(text_layoutParams);
		title_text
				.setText(ResourceTool.GetResourceId(
				UnicomSMSTimeOutActivity.this,
						"unicom_mobile_calls_pay", "string"));
		title_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		title_text.setTextColor(Color.parseColor("#666666"));
		left_layout.addView(title_text);

		title_layout.addView(left_layout);
		rootLayout.addView(title_layout);

		// 创建阴影容器
		ImageView imageView_shadow = new ImageView(this);
		LayoutParams shadow_lp = new LayoutParams(LayoutParams.FILL_PARENT,
				DensityUtil.dipToPx(this, 6));
		// The 6 dp shadow sits under the title bar, and its id 1015 becomes the scroll view's top
		// anchor.
		shadow_lp.addRule(RelativeLayout.BELOW, 1014);
		imageView_shadow.setLayoutParams(shadow_lp);
		imageView_shadow.setBackgroundResource(ResourceTool.GetResourceId(
				UnicomSMSTimeOutActivity.this, "unicom_shadow", "drawable"));
		imageView_shadow.setId(1015);
		rootLayout.addView(imageView_shadow);

		ScrollView scrollView = new ScrollView(this);
		LayoutParams scrollView_lf = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		scrollView_lf.addRule(RelativeLayout.ABOVE, 1012);
		scrollView_lf.addRule(RelativeLayout.BELOW, 1015);
		scrollView.setLayoutParams(scrollView_lf);

		LinearLayout contentLayout = new LinearLayout(this);
		// FrameLayout params because the parent is a ScrollView, a FrameLayout subclass; the
		// height wraps so the content can grow past the screen and scroll.
		FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		contentLayout.setLayoutParams(contentParams);
		contentLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		// 10 dp padding on the sides and top, 5 dp at the bottom.
		contentLayout.setPadding(DensityUtil.dipToPx(this, 10),
				DensityUtil.dipToPx(this, 10), DensityUtil.dipToPx(this, 10),
				DensityUtil.dipToPx(this, 5));

		// contentLayout1 is the card with the shape background, stacking the spinner row, a
		// divider and the prompt vertically.
		LinearLayout contentLayout1 = new LinearLayout(this);
		LinearLayout.LayoutParams contentParams1 = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		contentLayout1.setLayoutParams(contentParams1);
		contentLayout1.setBackgroundResource(ResourceTool.GetResourceId(
				UnicomSMSTimeOutActivity.this, "unicom_shape", "drawable"));
		contentLayout1.setGravity(Gravity.CENTER);
		contentLayout1.setOrientation(LinearLayout.VERTICAL);
		contentLayout1
				.setPadding(0, 0, 0, DensityUtil.dipToPx(this, 10));

		// contentLayout2 keeps LinearLayout's default horizontal orientation, so the spinner and
		// the waiting text sit side by side.
		LinearLayout contentLayout2 = new LinearLayout(this);
		LinearLayout.LayoutParams contentParams2 = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		contentLayout2.setLayoutParams(contentParams2);
		contentLayout2.setGravity(Gravity.CENTER);
		contentLayout2
				.setPadding(0, DensityUtil.dipToPx(this, 10), 0, DensityUtil.dipToPx(
						this, 10));

		// A default, indeterminate spinner sized to 30 by 30 dp; nothing in this class stops it.
		ProgressBar pw = new ProgressBar(this);
		pw.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dipToPx(
				this, 30), DensityUtil.dipToPx(this, 30)));
		contentLayout2.addView(pw);

		TextView wait_view = new TextView(this);
		wait_view.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		wait_view
				.setText(ResourceTool.GetResourceId(
				UnicomSMSTimeOutActivity.this,
						"unicom_waiting_SMS_pay", "string"));
		wait_view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
		wait_view.setTextColor(Color.parseColor("#57964a"));
		contentLayout2.addView(wait_view);
		contentLayout1.addView(contentLayout2);
		ImageView line_view = new ImageView(this);
		// The divider has a fixed 300 dp width and does not shrink with the card.
		line_view.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil
				.dipToPx(this, 300), DensityUtil.dipToPx(this, 2)));
		line_view.setBackgroundResource(ResourceTool.GetResourceId(
				UnicomSMSTimeOutActivity.this, "unicom_line", "drawable"));
		contentLayout1.addView(line_view);

		TextView unicom_sms_timeout_prompt_view = new TextView(this);
		unicom_sms_timeout_prompt_view.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		unicom_sms_timeout_prompt_view.setText(ResourceTool.GetResourceId(
				UnicomSMSTimeOutActivity.this, "unicom_sms_timeout_prompt", "string"));
		unicom_sms_timeout_prompt_view.setTextColor(Color
				.parseColor("#666666"));
		unicom_sms_timeout_prompt_view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		unicom_sms_timeout_prompt_view.setGravity(Gravity.CENTER);
		contentLayout1.addView(unicom_sms_timeout_prompt_view);

		contentLayout.addView(contentLayout1);
		backButton = new Button(this);
		LinearLayout.LayoutParams btlp = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, DensityUtil.dipToPx(this, 60));
		btlp.setMargins(0, DensityUtil.dipToPx(this, 10), 0, 0);
		backButton.setLayoutParams(btlp);
		backButton
				.setBackgroundResource(ResourceTool
				.GetResourceId(
						UnicomSMSTimeOutActivity.this,
								"unicom_chinaunicom_paymentbutton_selector",
								"drawable"));
		backButton.setText(ResourceTool.GetResourceId(
				UnicomSMSTimeOutActivity.this, "unicom_back", "string"));
		backButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
		backButton.setTextColor(Color.WHITE);
		// The button only finishes; no setResult is called, so a caller waiting for a result gets
		// the default canceled result.
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});
		// Added after the card, so the button sits below it inside the scrolling content.
		contentLayout.addView(backButton);
		// A ScrollView takes one direct child, which is why everything scrollable is wrapped in
		// contentLayout.
		scrollView.addView(contentLayout);
		rootLayout.addView(scrollView);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// 绑定Back键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
