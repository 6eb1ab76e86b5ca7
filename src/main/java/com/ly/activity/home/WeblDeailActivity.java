/*
 * Shows a web page in an in-app WebView, taking the address and the title from the launching
 * intent's "data" and "title" extras. onCreate sets the layout, then initView sets up the views
 * and starts loading, and then event attaches the popup menu's listener, which needs the popup
 * that initView creates. MyWebChromeClient feeds the progress bar, while MyWebViewClient keeps
 * every link inside this view and hides the bar once a page finishes or fails. Back navigation
 * through goHome walks the web history before it leaves the screen.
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
import com.ly.utils.AppManager;
import com.ly.utils.Logger;
import com.ly.utils.MyShared;
import com.ly.view.MorePopupWindow;
import com.ly.wolailewang.MainActivity;
import com.ly.wolailewang.R;

public class WeblDeailActivity extends BaseActivity implements View.OnClickListener {

    private WebView webView;
    private ProgressBar progressBar;
    private TextView urlTv;
    private String news_url;//要加载的网页地址
    private String title;
    /**
     * Options menu for the title bar's right image; event() registers its listener on it, so it
     * must exist before event() runs.
     */
    private MorePopupWindow morePopupWindow;
    String[] popData = new String[]{"首页","消息"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_htmldetail);
        news_url = getIntent().getStringExtra("data");
        title = getIntent().getStringExtra("title");
        initView();
        event();
    }

    @Override
    public void initView() {
        super.initView();
        Logger.LOG(TAG, news_url);
        progressBar = (ProgressBar) this.findViewById(R.id.progressBar);
        urlTv = (TextView) this.findViewById(R.id.title);
        urlTv.setText(title);

        // Only a page titled as the help center shows the right image that opens the popup menu;
        // the title extra is dereferenced here, so it has to be set.
        if(title.equals("帮助中心")){
            ImageView rightImag = (ImageView) findViewById(R.id.right_img);
            rightImag.setImageResource(R.drawable.shop_detail_top_more_selector);
            rightImag.setVisibility(View.VISIBLE);
            morePopupWindow = new MorePopupWindow();
        }

        webView = (WebView) this.findViewById(R.id.wb_details);
        WebSettings settings = webView.getSettings();

        // 下面是有关于webview缩放的设置
        // (1)设置支持缩放
        settings.setSupportZoom(true);
        // (2)设置内置的放大缩小控件隐藏
        settings.setBuiltInZoomControls(false);
        // (3)暂不支持JavaScrip
        settings.setJavaScriptEnabled(false);
        // Created for every title, replacing any popup made in the branch above, so event() always
        // has a popup to attach its listener to.
        morePopupWindow = new MorePopupWindow();

        // 下面是和WebView有关系的事件的处理
        // (1)焦点放在当前页面
        webView.requestFocus();
        // (2)滚动条覆盖在内容区域外侧
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        // (3)加载Web控件的事件
        webView.setWebChromeClient(new MyWebChromeClient());
        // (4)当前网站重定向事件
        // 此处要注意，如果访问的页面没有响应，则系统会自动调用浏览器，显示界面
        // 如果想webview在应用内部加载任何网页需要使用覆写WebViewClient对象的shouldOverrideUrlLoading()方法，且让其返回true。
        webView.setWebViewClient(new MyWebViewClient());
        // JavaScript is off at this point, but MyWebViewClient switches it on at each page start,
        // so the loaded page runs with scripts enabled.
        webView.loadUrl(news_url);
    }


    @Override
    public void event() {
        super.event();
        morePopupWindow.setOperListener(new  MorePopupWindow.OperListener() {
            @Override
            public void oper(int tag, String msg, Object object) {
                switch(tag){
                    case 0:
                        // The flag is persisted first, so it is already stored when MainActivity
                        // is brought to the front.
                        MyShared.saveData("IS_GOHOME", 1);
                        AppManager.getAppManager().goActivity(MainActivity.class);
                        break;
                    case 1:
                        Intent intent = new Intent(context,MyMsgActivity.class);
                        startActivity(intent);
                        break;
                }
            }
        });
    }

    @Override
    public void goHome(View v) {
        // Back steps through the WebView's own history first; only when there is no earlier page
        // does the base class's home behavior run.
        if (!webView.canGoBack()) {
            super.goHome(v);
        } else {
            webView.goBack();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        Logger.errord("onDestroy");
        // Loading is halted before the view is destroyed, and the base class's teardown runs only
        // after the WebView is released.
        webView.stopLoading();
        webView.destroy();
        webView.destroyDrawingCache();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
    }
 @Override
    public void myOnclick(View v) {
       super.myOnclick(v);
        switch (v.getId()) {

            case R.id.right_img:
                morePopupWindow.showPop(v,popData);
                break;
        }
    }

    private class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            //WebChromeClient 可以获取到进度更改情况
            //可以设置ProgressBar更新进度情况
            if (newProgress != 100) {
                progressBar.setProgress(newProgress);
            }
            Logger.errord("MyWebChromeClient");
            super.onProgressChanged(view, newProgress);
        }
    }


    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            //如果想用自己新建的WebView在应用内部加载任何网页需要使用覆写WebViewClient对象的shouldOverrideUrlLoading()方法，且让其返回true。
            view.loadUrl(url); //加载url
            // Loading the URL here and returning true keeps every link and redirect in this
            // WebView instead of handing it to an external browser.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            view.getSettings().setJavaScriptEnabled(true);  //支持js
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);//加载完网页进度条消失
            webView.setVisibility(View.VISIBLE);
            Logger.errord("onPageFinished");

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            view.getSettings().setJavaScriptEnabled(true);  //支持js
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // On a failed load the bar is hidden, but unlike in onPageFinished the WebView's
            // visibility is left as it is.
            progressBar.setVisibility(View.GONE);//加载网页错误时进度条消失
            Logger.errord("onReceivedError");
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

}
