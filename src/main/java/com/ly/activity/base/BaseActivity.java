/*
 * Base screen for the app's activities. onCreate sets context and activity to this activity,
 * registers it with AppManager, and creates a new request list and ShowDialog. The back key,
 * goHome and doFinish all close the screen through AppManager, and finish aborts tracked requests
 * before the framework finish runs. Subclasses share the loading layout, empty image and progress
 * dialog fields; publicPar must run after the content view is set so its lookups can find those
 * views. isClose turns the back key into a two-press exit, and isEdit blocks the plain back-key
 * close.
 */
package com.ly.activity.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ly.net.BaseRequest;
import com.ly.utils.AppManager;
import com.ly.utils.DialogUtil;
import com.ly.utils.Logger;
import com.ly.utils.MyShared;
import com.ly.utils.SoftCache;
import com.ly.utils.reasoureloadimage.ResourcesImageLoader;
import com.ly.utils.reasoureloadimage.ResourcesImageLoaderConfiguration;
import com.ly.view.ShowDialog;
import com.ly.wolailewang.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends FragmentActivity implements Init {
	protected String TAG = "";
	protected Context context;
	protected Activity activity;
	protected ImageView empty_img = null;
	protected TextView titleName = null;
	protected boolean isClose = false;//为true时，连按两次返回键退出程序
	/**
	 * Created in onCreate; cancelRequest walks this list to abort the underlying request of each
	 * BaseRequest, which exposes abort() and getURI().
	 */
	protected ArrayList<BaseRequest> requestList=null;
	/**
	 * When this is true and isClose is false, onBackPressed does nothing, so the back key leaves
	 * the screen open.
	 */
	protected boolean isEdit=false;
	/**
	 * Set true at the start of onDestroy, so code holding this activity can tell that it is being
	 * torn down.
	 */
	protected boolean isDestroy=false;
	/**
	 * Holds the last dialog from DialogUtil.createLoadingDialog; each showProgressDialog dismisses
	 * it before creating a new one, so earlier dialogs do not stay on screen.
	 */
	protected Dialog dlgProgress;
	protected View loadingLayout=null;
	protected TextView empty_view=null;
	protected ShowDialog showDialog;
	
	protected ImageLoader imageLoader=ImageLoader.getInstance();
	/**
	 * Default image options: loading, empty-URI and failure placeholders, disk caching, exact
	 * scaling and RGB_565 bitmaps, which use 2 bytes per pixel instead of 4.
	 */
	protected DisplayImageOptions options = new DisplayImageOptions.Builder()   
	.showImageOnFail(R.drawable.no_data)    
	.showImageOnLoading(R.drawable.ic_default)    
	.showImageForEmptyUri(R.drawable.nopic)    
	.cacheOnDisk(true)   
	.imageScaleType(ImageScaleType.EXACTLY)   
	.bitmapConfig(Bitmap.Config.RGB_565)    
	.build(); 
	//大图
		protected DisplayImageOptions options_l = new DisplayImageOptions.Builder()   
	   .showImageOnFail(R.drawable.nopic)    
	   .showImageOnLoading(R.drawable.ic_default_baike)    
	   .showImageForEmptyUri(R.drawable.nopic)    
	   .cacheOnDisk(true)    
	   .imageScaleType(ImageScaleType.EXACTLY)   
	   .bitmapConfig(Bitmap.Config.RGB_565)    
	   .build(); 
	//资源文件的ImageLoader
	protected ResourcesImageLoader resourcesImageLoader = ResourcesImageLoader.getInstance();
	protected ResourcesImageLoaderConfiguration configuration = new ResourcesImageLoaderConfiguration();
	
	AlertDialog ald = null;
	/**
	 * Finishes this activity through AppManager, then cancels ald, so ald must already hold the
	 * dialog this listener is attached to.
	 */
	private View.OnClickListener okOnClickListener2 = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			AppManager.getAppManager().finishActivity(activity);
			ald.cancel();
		}
	};
	
	/**
	 * Builds the dialog on this activity, not on the context argument; it behaves like the
	 * three-argument form with isHide false. A failure while dismissing or creating is printed and
	 * swallowed, and dlgProgress keeps its old value if creation throws.
	 */
	protected void showProgressDialog(Context context,String info) {
		if (dlgProgress != null) {
			try {
				dlgProgress.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		try {
			dlgProgress = DialogUtil.createLoadingDialog(this, info,false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * isHide is passed to DialogUtil.createLoadingDialog unchanged.
	 */
	protected void showProgressDialog(Context context,String info,boolean isHide) {
		if (dlgProgress != null) {
			try {
				dlgProgress.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		try {
			dlgProgress = DialogUtil.createLoadingDialog(this, info,isHide);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void dismissProgressDialog() {
		if (dlgProgress != null) {
			try {
				dlgProgress.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	public List<BaseRequest> getRequestList(){
		return requestList;
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// These fields are set before super.onCreate, so they are ready for code that runs during
		// or after it; each creation gets a new, empty request list.
		requestList = new ArrayList<BaseRequest>();
		context = this;
		activity=this;
		AppManager.getAppManager().addActivity(this);
		showDialog = new ShowDialog(context);
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void onPause() {
		super.onPause();
		Logger.LOG(false, "onPause");
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	protected void onDestroy() {	
		isDestroy=true;
		Logger.LOG(false, "onDestroy");
		super.onDestroy();
	}

	/**
	 * Aborts the underlying request of each tracked BaseRequest and skips entries whose
	 * getRequest() is null. An UnsupportedOperationException from abort is ignored, which skips
	 * the log line for that entry and lets the loop go on.
	 */
	protected void cancelRequest(){
		if(requestList!=null&&requestList.size()>0){
			for(BaseRequest baseReq:requestList){
				if(baseReq.getRequest()==null){
				}else{
					try{
						baseReq.getRequest().abort();
						requestList.remove(baseReq.getRequest());
						Logger.d("netlib", "netlib ,onDestroy request to  "+baseReq.getRequest().getURI()+"  is removed");
					}catch(UnsupportedOperationException e){
					}
				}
	
			}
		}
	}
	@Override
	public void initView() {
		// TAG is filled only here, so subclasses must call super.initView() before they use it in
		// logs.
		TAG=this.getClass().getName();//返回此 Object 运行时的类
	}

	@Override
	public void setValue() {	
		
	}

	@Override
	public void event() {
	}
	@Override
	public void goHome(View v) {
		AppManager.getAppManager().finishActivity(this);
	}
	
	protected long exitTime = 0;
	
	/**
	 * With isClose set, a press more than 2000 ms after exitTime shows a toast and records the
	 * time. A press within 2000 ms clears the image and soft caches and exits the app. Example:
	 * exitTime starts at 0, so the first press always shows the toast; a press at time t stores t,
	 * and a second press at t+1500 gives 1500, which is not over 2000, so the app exits.
	 */
	@Override
	public void onBackPressed() {
		Logger.LOG("BaseAactivity", "onBackPressed");
				if(isClose){
					if (System.currentTimeMillis() - exitTime > 2000) {
						Toast.makeText(getApplicationContext(), "再按一次退出程序",
								Toast.LENGTH_SHORT).show();
						exitTime = System.currentTimeMillis();
					} else {
						imageLoader.clearMemoryCache();
						SoftCache.getInstance().clearCache();
						AppManager.getAppManager().AppExit(context);
					}
				}else if(!isEdit) {
					AppManager.getAppManager().finishActivity(activity);
				}
	}

	@Override
	public void finish() {
		Logger.LOG(true, "-----------------------------------------finish");
		// Tracked requests are aborted before the framework finish runs.
		cancelRequest();
		super.finish();
	}
	
	public void doFinish(){
		AppManager.getAppManager().finishActivity(this);
	}
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		Logger.errord(true, "~~~~~~~~~~~~~~low");
		ImageLoader.getInstance().clearMemoryCache();
		SoftCache.getInstance().clearCache();
		resourcesImageLoader.clearCache();
		
	}
	public void myOnclick( View v ){
		
	}
	/**
	 * 判断是否一句登陆，true用户已登陆，false用户未登陆
	 */
	protected boolean isLogin() {
		// The user counts as logged in only when the stored islogin flag is 1 and a non-empty
		// USERID is stored; missing keys default to 0 and "", which read as logged out.
		if(MyShared.getInt("islogin", 0) == 1 && !MyShared.getString("USERID","").equals("")) {//登录成功
			return true;
		}else{
			return false;
		}
	
	}
	protected void publicPar(){
		// Must run after setContentView. If the layout lacks loading_layout, the field stays null
		// and SetLoadingLayoutVisibility does nothing.
		loadingLayout=findViewById(R.id.loading_layout);
		if(loadingLayout != null)
		{
			loadingLayout.setVisibility(View.VISIBLE);
		}
		empty_img = (ImageView)findViewById(R.id.empty_img);
	}
	
	protected void SetLoadingLayoutVisibility(boolean isVisibility){
		if(loadingLayout != null)
		{
			if(isVisibility){
				loadingLayout.setVisibility(View.VISIBLE);
			}else {
				loadingLayout.setVisibility(View.GONE);
			}
		}
	}
	
	protected void SetEmpty_imgVisibility(boolean isVisibility){
		if(empty_img != null)
		{
			if(isVisibility){
				empty_img.setVisibility(View.VISIBLE);
				// Shows the empty placeholder with the loading_em drawable; hiding also clears the
				// image so the view no longer holds it.
				empty_img.setImageResource(R.drawable.loading_em);
			}else {
				empty_img.setVisibility(View.GONE);
				empty_img.setImageBitmap(null);
			}
		}
	}
	
	protected void HideInputMethodManager() {
		//隐藏键盘
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		if( imm != null){
			// Uses the decor view's window token, so the keyboard hides whichever view has focus.
			imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
		}
		
	}
}
