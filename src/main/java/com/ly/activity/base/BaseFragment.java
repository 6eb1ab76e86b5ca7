/*
 * Base fragment with the same helpers as BaseActivity. onCreate takes context and activity from
 * the host activity and creates a ShowDialog and a new request list; onDestroy aborts the tracked
 * requests. publicPar finds the loading layout and empty image in the fragment's own view, and the
 * two visibility helpers then toggle them. Login state is read from MyShared the same way as in
 * the activity, and goHome closes the host activity through AppManager.
 */
package com.ly.activity.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ly.net.BaseRequest;
import com.ly.utils.AppManager;
import com.ly.utils.Logger;
import com.ly.utils.MyShared;
import com.ly.utils.reasoureloadimage.ResourcesImageLoader;
import com.ly.utils.reasoureloadimage.ResourcesImageLoaderConfiguration;
import com.ly.view.ShowDialog;
import com.ly.wolailewang.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class BaseFragment extends Fragment implements Init {
	
	protected String TAG="";
	protected Context context;
	protected Activity activity;
	protected View loadingLayout=null;
	protected TextView empty_view=null;
	protected ImageView empty_img = null;
	protected Dialog dlgProgress;
	protected ShowDialog showDialog;

	protected ArrayList<BaseRequest> requestList=null;
	protected ImageLoader imageLoader=ImageLoader.getInstance();
	/**
	 * Same as the activity's options, except that failed loads show failpic.
	 */
	protected DisplayImageOptions options = new DisplayImageOptions.Builder()    
	.cacheOnDisk(true)    
	.showImageOnLoading(R.drawable.ic_default)    
	.showImageForEmptyUri(R.drawable.nopic)    
	.showImageOnFail(R.drawable.failpic)    
	.imageScaleType(ImageScaleType.EXACTLY)   
	.bitmapConfig(Bitmap.Config.RGB_565)    
	.build();   
	//大图
	protected DisplayImageOptions options_l = new DisplayImageOptions.Builder()   
	.showImageOnFail(R.drawable.nopic)    
	.showImageOnLoading(R.drawable.ic_default_baike)    
	.showImageForEmptyUri(R.drawable.ic_default_baike)    
	.cacheOnDisk(true)    
	.imageScaleType(ImageScaleType.EXACTLY)   
	.bitmapConfig(Bitmap.Config.RGB_565)    
	.build();
	//资源文件的ImageLoader
	protected ResourcesImageLoader resourcesImageLoader = ResourcesImageLoader.getInstance();
	protected ResourcesImageLoaderConfiguration configuration = new ResourcesImageLoaderConfiguration();
	protected void showProgressDialog(Context context,String info) {
		if (dlgProgress != null) {
			try {
				dlgProgress.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	protected void showProgressDialog(Context context,String info,boolean isClose) {
		if (dlgProgress != null) {
			try {
				dlgProgress.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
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
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// context and activity come from getActivity() here, so they stay null until onCreate runs
		// and point at the host activity after that.
		context=getActivity();
		activity=getActivity();
		showDialog = new ShowDialog(context);
		requestList = new ArrayList<BaseRequest>();
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	@Override
	public void onStart() {
		super.onStart();
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	public void onStop() {
		super.onStop();
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	@Override
	public void onDestroy() {
		// Tracked requests are aborted after the framework's onDestroy; this is the fragment's
		// counterpart to BaseActivity.finish.
		super.onDestroy();
		cancelRequest();
	}
	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * Aborts the underlying request of each tracked BaseRequest, skipping null ones. An
	 * UnsupportedOperationException from abort is ignored, so the remaining entries are still
	 * processed.
	 */
	private void cancelRequest(){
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
	public void initView() {
		TAG=this.getClass().getName();//返回此 Object 运行时的类名称
	}

	public void setValue() {
		
	}

	public void event() {
		
	}
	public void goHome(View view) {
		// Passes the activity field to AppManager, so it closes the host activity and not just
		// this fragment.
		AppManager.getAppManager().finishActivity(this.activity);
	}
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		Logger.errord(true, "~~~~~~~~~~~~~~low");
	}
	/**
	 * 判断是否一句登陆，true用户已登陆，false用户未登陆
	 */
	protected boolean isLogin() {
		// The user counts as logged in only when islogin is 1 and USERID is non-empty; absent keys
		// count as logged out.
		if(MyShared.getInt("islogin", 0) == 1 && !MyShared.getString("USERID","").equals("")) {//登录成功
			return true;
		}else{
			return false;
		}
	}
	
	protected void publicPar(View v){
		// v should be the fragment's inflated root. loading_layout is used without a null check,
		// so v must contain it, while a missing empty_img only makes SetEmpty_imgVisibility do
		// nothing.
		loadingLayout= v.findViewById(R.id.loading_layout);
		loadingLayout.setVisibility(View.VISIBLE);
		empty_img = (ImageView)v.findViewById(R.id.empty_img);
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
			// Showing sets the loading_em drawable; hiding clears the image so the view no longer
			// holds it.
			if(isVisibility){
				empty_img.setVisibility(View.VISIBLE);
				empty_img.setImageResource(R.drawable.loading_em);
			}else {
				empty_img.setVisibility(View.GONE);
				empty_img.setImageBitmap(null);
			}
		}
	}
}
