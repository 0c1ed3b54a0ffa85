/*
 * Shows a full-screen WebView that loads a fixed order page, with a large progress bar centered
 * over it and hidden at start. onCreate builds the view tree in code and configures the
 * WebSettings. It then attaches chrome, view and download listeners that each receive this
 * activity, and only after that starts the load. The back key walks the WebView history before
 * closing the activity.
 */
package com.unicom.woopenoneway;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebSettings.RenderPriority;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

//创建web显示activitiy类
public class WebPageActivity extends Activity {
	
	private RelativeLayout rootLayout ; 
	WebView webView;		
	ProgressBar progressBar ; 
	private String url = "https://shop.example/order";	 

	Handler handler = new WebPageMessageHandler(this);
	
	public 	void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		rootLayout = new RelativeLayout(this);		
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		rootLayout.setLayoutParams(params);
	
		webView = new WebView(this);
		webView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
		rootLayout.addView(webView);
		
		// The progress bar draws above the WebView because it is added to the RelativeLayout after
		// it.
		progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleLarge);
		LayoutParams progressBarLP = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		progressBarLP.addRule(RelativeLayout.CENTER_IN_PARENT);
		progressBar.setLayoutParams(progressBarLP);
		rootLayout.addView(progressBar);		
		setContentView(rootLayout);
		progressBar.setVisibility(ProgressBar.GONE);
	    WebSettings ws = webView.getSettings();
		ws.setJavaScriptEnabled(true);
		ws.setAllowFileAccess(false);
		ws.setBuiltInZoomControls(false);
		ws.setSupportZoom(false);
		ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		
		ws.setDefaultTextEncodingName("utf-8");
		ws.setAppCacheEnabled(true); // 设置缓冲
		// LOAD_DEFAULT uses cached content while it is valid and the network otherwise.
		ws.setCacheMode(WebSettings.LOAD_DEFAULT); // 设置 缓存模式
		ws.setJavaScriptCanOpenWindowsAutomatically(true);
		// A wide viewport together with overview mode lets pages that declare a width render
		// zoomed out to fit the screen.
		ws.setUseWideViewPort(true);
		ws.setLoadWithOverviewMode(true);
		ws.setGeolocationEnabled(true);
		ws.setDomStorageEnabled(true);
		ws.setDatabaseEnabled(true);
		ws.setRenderPriority(RenderPriority.HIGH);

		
		// 开启硬件加速
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);		
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		webView.setNetworkAvailable(true);
		webView.setWebChromeClient(new WebPageChromeClient(this)); 
		webView.setWebViewClient(new WebPageViewClient(this));
		// The listeners are set before loadUrl so callbacks for the first page are not missed.
		webView.setDownloadListener(new WebPageDownloadListener(this));		
		
		webView.loadUrl(url);
		webView.getSettings().setJavaScriptEnabled(true);
	}
	
	/**
	 * 捕获Back键,如果能够返回上一页,就返回上一页,否则退出
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {		
		// Back first pops WebView history and finishes only when none is left; either way the key
		// is consumed.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack()) {
				webView.goBack();
				return true;
			} else {
				this.finish();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}	

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
