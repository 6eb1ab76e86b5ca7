/*
 * Shows a web page whose URL and title arrive as the "data" and "title" intent extras, with a
 * header image button that opens MyChoujiangActivity. initView configures the WebView and starts
 * loading. The two client classes drive the progress bar and turn JavaScript on once a page starts
 * or finishes. goHome walks back through the page history before leaving the screen.
 */
package com.ly.activity.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ly.activity.base.BaseActivity;
import com.ly.utils.Logger;
import com.ly.wolailewang.R;

/**
 * 来抽奖
 */
public class LaichoujiangDeailActivity extends BaseActivity implements View.OnClickListener{

	private ProgressBar progressBar;
	private TextView urlTv;
	private WebView webView;
	private String news_url;
	private String title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_htmldetail);
		news_url = getIntent().getStringExtra("data");
		title =  getIntent().getStringExtra("title");
		initView();
		event();
	}
	
	public void initView(){
		super.initView();
		ImageView right = (ImageView)findViewById(R.id.right_img);
		right.setImageResource(R.drawable.lcj_n);
		right.setVisibility(View.VISIBLE);
		right.setOnClickListener(this);
		Logger.LOG(TAG, news_url);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		urlTv = (TextView) findViewById(R.id.title);
		urlTv.setText(title);
		webView = (WebView) findViewById(R.id.wb_details);
		WebSettings settings = webView.getSettings();
		settings.setSupportZoom(true); // 支持缩放
		settings.setBuiltInZoomControls(false); // 不显示放大缩小控件
		// JavaScript starts off and is enabled by MyWebViewClient when the first page starts
		// loading.
		settings.setJavaScriptEnabled(false); // 先关闭js，页面加载时再开启
		settings.setUseWideViewPort(true); // 将图片调整到适合webview的大小
		settings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
		webView.requestFocus();
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.setWebChromeClient(new MyWebChromeClient());
		webView.setWebViewClient(new MyWebViewClient());
		webView.loadUrl(news_url);
	}
	
	public void event(){
		super.event();
	}

	
	@Override
	public void goHome(View v) {
		// Back navigation steps through the WebView history first; the base goHome runs only when
		// there is no earlier page.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.goHome(v);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		Logger.errord("onDestroy");
		// Loading is stopped and the view destroyed before super.onDestroy runs.
		webView.stopLoading();
		webView.destroy();
		webView.destroyDrawingCache();
		super.onDestroy();
	}

	private class MyWebChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// 网页加载进度
			if (newProgress != 100) {
				// The bar is never set to 100; onPageFinished hides it instead.
				progressBar.setProgress(newProgress);
			}
			Logger.errord("MyWebChromeClient");
			super.onProgressChanged(view, newProgress);
		}

	}

	private class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) { // 所有点击链接，都走这个方法
			// Every link loads in this same WebView, and returning true reports the URL as handled
			// here.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// 页面加载完成
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageFinished(view, url);
			progressBar.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
			Logger.errord("onPageFinished");
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// On a load error the progress bar is hidden; the page content is left to the WebView.
			progressBar.setVisibility(View.GONE);
			Logger.errord("onReceivedError");
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

	private boolean isNull(String str){
		return str ==null||str.equals("");
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.right_img:
		{
			Intent intent = new Intent(context,MyChoujiangActivity.class);
			startActivity(intent);
		}
			break;
		}
	}
}
