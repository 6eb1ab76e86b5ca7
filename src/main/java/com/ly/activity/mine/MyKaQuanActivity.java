/*
 * Shows the user's coupon summary and links to the coupon and balance screens. initView starts a
 * "DeadlineCoupons" request at once with the current city and user id. The worker callback stores
 * the response "content" in guoqiStr and posts the parsed status to mHandler. On the UI thread,
 * status 10000 puts that text into info1 and hides the loading layout. Any other status shows desc
 * in a dialog. The title-bar "more" popup leads home or to messages.
 */
package com.ly.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ly.activity.base.BaseActivity;
import com.ly.activity.home.MyMsgActivity;
import com.ly.net.AsyncHttpGet;
import com.ly.net.DefaultThreadPool;
import com.ly.net.RequestException;
import com.ly.net.RequestParameter;
import com.ly.net.RequestResultCallback;
import com.ly.utils.AppManager;
import com.ly.utils.Logger;
import com.ly.utils.MyShared;
import com.ly.utils.ToastUtils;
import com.ly.utils.URLUtils;
import com.ly.utils.Utils;
import com.ly.view.MorePopupWindow;
import com.ly.wolailewang.MainActivity;
import com.ly.wolailewang.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 会员卡券
 */
public class MyKaQuanActivity extends BaseActivity {
	/**
	 * Shows guoqiStr, the response's content text.
	 */
	private TextView info1;
	private MorePopupWindow morePopupWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mykaquan);
		initView();
		event();
	}

	// 加载布局
	public void initView() {
		super.initView();
		titleName = (TextView) findViewById(R.id.title);
		titleName.setText("卡券包");

		publicPar();
		info1 = (TextView) findViewById(R.id.info1);

		ImageView right = (ImageView) findViewById(R.id.right_img);
		right.setImageResource(R.drawable.shop_detail_top_more_selector);
		right.setVisibility(View.VISIBLE);


		morePopupWindow = new MorePopupWindow();

		// Loading starts when the screen opens. info1 fills only after the handler sees status
		// 10000.
		request(1);
	}

	/***
	 * setValue 设置显示
	 */
	public void setValue() {
		// Runs only after a status-10000 response, so guoqiStr has already been set by the
		// callback.
		super.setValue();
		info1.setText(guoqiStr);
		SetLoadingLayoutVisibility(false);
	}

	// 加载事件
	public void event() {
		super.event();

		morePopupWindow.setOperListener(new MorePopupWindow.OperListener() {

			@Override
			public void oper(int position, String msg, Object object) {
				switch (position) {
				case 0:
					// IS_GOHOME is saved as 1 before going to the main screen.
					MyShared.saveData("IS_GOHOME", 1);
					AppManager.getAppManager().goActivity(MainActivity.class);
					break;
				case 1:
					Intent intent=new Intent(context,MyMsgActivity.class);
					startActivity(intent);
					break;
				default:
					break;
				}
			}
		});
	}
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			// Same codes as the request: 1 or 3 hold a status in arg1, 2 means a parse error and 5
			// means a network failure.
			switch (msg.what) {
			case 1:// 请求上次处理
				switch (msg.arg1) {
				case 10000:
					setValue();
					break;
				default:
					showDialog.show(msg.obj.toString());
				}
				break;
			case 2:
				Logger.errord(TAG, Logger.MSG_FAIL);
				break;
			case 3:
				switch (msg.arg1) {
				case 10000:
					setValue();
					break;
				default:
					showDialog.show(msg.obj.toString());
				}
				break;

			case 5:
				Logger.errord(msg.obj.toString());
				break;

			}
		}

	};
	/**
	 * Written on the request's worker thread and read in setValue after the handler message. A
	 * missing "content" key gives "".
	 */
	protected String guoqiStr;

	private void request(int what) {
		final List<RequestParameter> parameter = new ArrayList<RequestParameter>();
		parameter.add(new RequestParameter("method", "DeadlineCoupons"));

		JSONObject json = new JSONObject();
		try {
			json.put("status", "10000");
			// With no saved city, "1" is sent.
			json.put("city", MyShared.getString("CITY_NOW", "1"));
			json.put("uid", MyShared.getString("USERID", ""));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		parameter.add(new RequestParameter("json", json.toString()));
		final Message msg = new Message();
		// Stays 2 if parsing throws before msg.what = what. The handler then only logs.
		msg.what = 2;
		AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null,
				URLUtils.getURL(URLUtils.MY_KAQUAN), parameter,
				new RequestResultCallback() {
					public void onSuccess(Object result) {
						try {
							Logger.log(TAG, result.toString());
							JSONObject jsonObject = new JSONObject(result.toString());
							msg.arg1 = jsonObject.has("Status") ? jsonObject
									.optInt("Status") : -1;
							msg.obj = jsonObject.has("desc") ? jsonObject.getString("desc")	: "";
							guoqiStr = jsonObject.has("content") ? jsonObject.getString("content"): "";

							switch (msg.arg1) {
							case 10000:
								break;

							}
							msg.what = what;
							Logger.logd(TAG, "  request  onSuccess result ");
						} catch (Exception e) {
							Logger.errord(TAG, " onSuccess Exception ," + e.getMessage());
							e.printStackTrace();
						} finally {
							// Always sent, so the progress dialog is dismissed whatever the
							// result.
							mHandler.sendMessage(msg);
						}
					}

					@Override
					public void onFail(Exception e) {
						msg.what = 5;
						msg.obj = e.getMessage();
						mHandler.sendMessage(msg);
						Logger.logd(TAG, " request   onFail :"
								+ ((RequestException) e).getMessage());
					}
				});

		if (Utils.isOpenNetwork()) {
			DefaultThreadPool.getInstance().execute(asyncHttpPost);
			// Kept in requestList, which BaseActivity owns.
			requestList.add(asyncHttpPost);
		} else {
			ToastUtils.CenterToast("网络未开启！", 1, 1);
			dismissProgressDialog();
		}
	}
	/**
	 * Order matches the popup listener: position 0 goes home and position 1 opens messages.
	 */
	String[] popData = {"首页","消息"};
	@Override
	public void myOnclick(View v) {
		super.myOnclick(v);
		switch (v.getId()) {
		case R.id.right_img:
			morePopupWindow.showPop(v,popData);
			break;
		case R.id.listbt1:
			Intent	intent=new Intent(context,YouhuiQuanActivity.class);
			startActivity(intent);
			break;
		case R.id.listbt2:
			Intent itn=new Intent(context,BalanceActivity.class);
			startActivity(itn);
			break;
		}
	}
}
