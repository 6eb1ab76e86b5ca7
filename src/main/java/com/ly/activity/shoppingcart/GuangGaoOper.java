/*
 * Fetches advertisement lists from the server and keeps them in CacheData under a key of
 * CacheData.GUANGGAO_ plus the ad type. Both request overloads send the same three GET parameters
 * through an AsyncHttpGet run on the shared thread pool, parse the JSON reply and, when Status is
 * 10000, cache the parsed "info" array. getData and getLunboFromGuanGao only read that cache, so
 * they see ads only after a request has completed. The first request overload also reports the
 * outcome to a Handler.
 */
package com.ly.activity.shoppingcart;

import android.os.Handler;
import android.os.Message;

import com.ly.model.GuangGao;
import com.ly.model.News;
import com.ly.net.AsyncHttpGet;
import com.ly.net.BaseRequest;
import com.ly.net.DefaultThreadPool;
import com.ly.net.RequestException;
import com.ly.net.RequestParameter;
import com.ly.net.RequestResultCallback;
import com.ly.utils.CacheData;
import com.ly.utils.GsonTools;
import com.ly.utils.Logger;
import com.ly.utils.ToastUtils;
import com.ly.utils.URLUtils;
import com.ly.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告
 */
public class GuangGaoOper {

	/**
	 * Returns the cached list for the type, or a new empty list when nothing is cached, so callers
	 * never receive null.
	 */
	public static List<GuangGao> getData(String type, int size){
		@SuppressWarnings("unchecked")
		ArrayList<GuangGao> dataList = (ArrayList<GuangGao>) CacheData.getInstance()
				.getCacheData(CacheData.GUANGGAO_ + type,false);
		if (dataList == null) {
			dataList = new ArrayList<>();
		}
		return dataList;
	}
	
	/**
	 * 清除缓存中的数据
	 */
	public void removeCache(String type) {
		CacheData.getInstance().clear(CacheData.GUANGGAO_ + type,false);
	}
	
	/**
	 * Turns each cached ad into a News item, passing picLink, advName and picSrc and empty strings
	 * for the last two fields. With no cached ads the result is an empty list.
	 */
	public static ArrayList<News> getLunboFromGuanGao(String type, int size){
		List<GuangGao> data = getData(type, 5);
		ArrayList<News> lunbo = new ArrayList<News>();
		for(int i=0; i<data.size(); i++){
			lunbo.add(new News( 1 , data.get(i).getPicLink() , data.get(i).getAdvName() , data.get(i).getPicSrc() , "" , ""));
		}
		return lunbo;
	}
	
	/**
	 * Each completed request sends one message to mHandler. what_sc means the reply was read, and
	 * what_f means a parse error or a network failure. arg1 holds Status, or -1 when it is absent,
	 * and obj holds desc or the exception message. With the network off, only a toast is shown and
	 * no message is sent.
	 */
	public static void request(final String type, int size,final Handler mHandler,final int what_f ,final int what_sc,ArrayList<BaseRequest> requestList) {
		final List<RequestParameter> parameter = new ArrayList<RequestParameter>();
		parameter.add(new RequestParameter("adstype", type));
		parameter.add(new RequestParameter("adssize", size+""));
		parameter.add(new RequestParameter("action", "getads"));

		// The message starts as what_f, so a parse exception in onSuccess still delivers the
		// failure code through the finally block.
		final Message msg = new Message();
		msg.what = what_f;
		AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null, URLUtils.GUANG_GAO,
				parameter, new RequestResultCallback() {
					@Override
						public void onSuccess(Object result) {
						try {
							Logger.log("GUANGGAO", result.toString());
							JSONObject jsonObject = new JSONObject(result.toString());
							msg.arg1 = jsonObject.has("Status") ? jsonObject.optInt("Status") : -1;
							msg.obj = jsonObject.has("desc") ? jsonObject.getString("desc") : "";
							// Only status 10000 replaces the cache. Any other status leaves
							// earlier ads cached but still reports what_sc.
							if(msg.arg1 == 10000){
								JSONArray array = null;
								if (jsonObject.has("info")) {
									array = jsonObject.getJSONArray("info");
								}
								if (array != null) {
									ArrayList<GuangGao> dataList = new ArrayList<GuangGao>();
									for (int i = 0; i < array.length(); i++) {
										GuangGao order = GsonTools.getGson(array.getJSONObject(i).toString(),GuangGao.class);
										dataList.add(order);
									}
									// Example: an info array of three objects becomes a three-item
									// list under GUANGGAO_ plus type, which getData then returns.
									CacheData.getInstance().cacheData(dataList,CacheData.GUANGGAO_ + type,false);
								}
							}
							msg.what = what_sc;
							Logger.logd("AddShoppingCart","  request  onSuccess result ");
						} catch (Exception e) {
							Logger.errord("AddShoppingCart"," onSuccess Exception ,"+ e.getMessage());
							e.printStackTrace();
						}finally{
							// Sending in finally means onSuccess always delivers its message,
							// whether or not parsing threw.
							mHandler.sendMessage(msg);
						}
						
					}
					@Override
					public void onFail(Exception exception) {
						msg.what = what_f;
						msg.obj = exception.getMessage();
						mHandler.sendMessage(msg);
						Logger.logd("AddShoppingCart"," request   onFail :"+ ((RequestException) exception).getMessage());
					}
				});
		if (Utils.isOpenNetwork()) {
			DefaultThreadPool.getInstance().execute(asyncHttpPost);
			// The request is recorded only after it has been submitted, so requestList holds only
			// requests that actually started.
			requestList.add(asyncHttpPost);
		}else{
			ToastUtils.CenterToast("网络未开启！", 1, 1);
		}
	}
	
	
	/**
	 * Performs the same fetch without a handler. It only refreshes the cache, and failures are
	 * only logged, so callers see new ads only by calling getData later.
	 */
	public static void request(final String type, int size) {
		final List<RequestParameter> parameter = new ArrayList<RequestParameter>();
		parameter.add(new RequestParameter("adstype", type));
		parameter.add(new RequestParameter("adssize", size+""));
		parameter.add(new RequestParameter("action", "getads"));

		final Message msg = new Message();
		AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null, URLUtils.GUANG_GAO,
				parameter, new RequestResultCallback() {
					@Override
						public void onSuccess(Object result) {
						try {
							Logger.log("GUANGGAO", result.toString());
							JSONObject jsonObject = new JSONObject(result.toString());
							msg.arg1 = jsonObject.has("Status") ? jsonObject.optInt("Status") : -1;
							msg.obj = jsonObject.has("desc") ? jsonObject.getString("desc") : "";
							if(msg.arg1 == 10000){
								JSONArray array = null;
								if (jsonObject.has("info")) {
									array = jsonObject.getJSONArray("info");
								}
								if (array != null) {
									ArrayList<GuangGao> dataList = new ArrayList<GuangGao>();
									for (int i = 0; i < array.length(); i++) {
										GuangGao order = GsonTools.getGson(array.getJSONObject(i).toString(),GuangGao.class);
										dataList.add(order);
									}
									CacheData.getInstance().cacheData(dataList,CacheData.GUANGGAO_ + type,false);
								}
							}
							Logger.logd("AddShoppingCart","  request  onSuccess result ");
						} catch (Exception e) {
							Logger.errord("AddShoppingCart"," onSuccess Exception ,"+ e.getMessage());
							e.printStackTrace();
						}
						
					}
					@Override
					public void onFail(Exception exception) {
						msg.obj = exception.getMessage();
						Logger.logd("AddShoppingCart"," request   onFail :"+ ((RequestException) exception).getMessage());
					}
				});
		if (Utils.isOpenNetwork()) {
			DefaultThreadPool.getInstance().execute(asyncHttpPost);
		}else{
			ToastUtils.CenterToast("网络未开启！", 1, 1);
		}
	}
	
	
	
}
