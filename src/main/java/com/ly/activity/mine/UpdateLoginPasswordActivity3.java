/*
 * Final step of changing the login password: the screen takes the user name from the "data" extra,
 * checks that the two entered passwords match, and sends an UpdatePwd request on the shared thread
 * pool. The network callback fills a single Message and posts it to mHandler. mHandler runs on the
 * main thread, closes the progress dialog, and then either calls setValue on status 10000 or shows
 * the server's desc text. setValue stores the user name and an MD5 hash of the new password in
 * MyShared, so password must be set by doRequest before the request runs.
 */
package com.ly.activity.mine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ly.activity.base.BaseActivity;
import com.ly.net.AsyncHttpGet;
import com.ly.net.DefaultThreadPool;
import com.ly.net.RequestException;
import com.ly.net.RequestParameter;
import com.ly.net.RequestResultCallback;
import com.ly.utils.Logger;
import com.ly.utils.MD5;
import com.ly.utils.MyShared;
import com.ly.utils.TextUtils;
import com.ly.utils.ToastUtils;
import com.ly.utils.URLUtils;
import com.ly.utils.Utils;
import com.ly.wolailewang.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改登录密码
 * 
 *
 */
public class UpdateLoginPasswordActivity3 extends BaseActivity {

	private EditText password1Edt, password2Edt;
	/**
	 * username comes from the launching intent and is saved on success; password holds the trimmed
	 * first entry and is read later by both request and setValue.
	 */
	private String username, password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_updateloginpswd3);
		username = getIntent().getStringExtra("data");
		initView();
		event();
	}

	@Override
	public void initView() {
		super.initView();
		titleName = (TextView) findViewById(R.id.title);
		titleName.setText("修改登录密码");

		password1Edt = (EditText) findViewById(R.id.password1);
		password2Edt = (EditText) findViewById(R.id.password2);
	}

	@Override
	public void event() {
		super.event();
	}

	@Override
	public void setValue() {
		super.setValue();
		ToastUtils.CenterToast("修改成功", 1, 2);
		MyShared.saveData("TEL_USERNAME", username);
		// Stores the hash of the password captured at submit time, not the raw text.
		MyShared.saveData("PASSWORD", MD5.md5(password));
		doFinish();
	}

	@Override
	public void myOnclick(View v) {
		super.myOnclick(v);
		switch (v.getId()) {
		case R.id.submit:
			doRequest();
			break;

		default:
			break;
		}
	}

	/***
	 * 判断数据是否为空
	 * 
	 */
	private void doRequest() {
		// Both entries are trimmed, so leading or trailing spaces are neither compared nor sent;
		// an empty first entry stops before the match check.
		password = password1Edt.getText().toString().trim();
		String password2 = password2Edt.getText().toString().trim();
		if (!TextUtils.isEmpty(password)) {
			if (password.equals(password2)) {
				request(1);
			} else {
				ToastUtils.CenterToast("两次密码不一致", 1, 1);
			}
		} else {
			ToastUtils.CenterToast("请输入密码", 1, 1);
		}
	}

	/**
	 * 请求
	 * 
	 * @param what
	 */
	private void request(final int what) {
		showProgressDialog(context, getString(R.string.load_tx_ing), false);
		List<RequestParameter> parameter = new ArrayList<RequestParameter>();
		parameter.add(new RequestParameter("method", "UpdatePwd"));
		JSONObject json = new JSONObject();
		try {
			json.put("status", "10000");
			json.put("id", MyShared.getString("USERID",""));
			json.put("pwd",password);
			// The same value goes into both pwd and pwd2, because the match with the second field
			// was already checked in doRequest.
			json.put("pwd2", password);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		parameter.add(new RequestParameter("json", json.toString()));
		final Message msg = new Message();
		// what starts as 2, so a response that fails to parse reaches the handler's logging
		// branch; it becomes the caller's code only after parsing succeeds.
		msg.what = 2;
		// 开始请求
		AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null,
				URLUtils.getURL(URLUtils.UPADATE_PSWD_CODE), parameter,
				new RequestResultCallback() {

					@Override
					public void onSuccess(Object response) {
						try {
							Logger.log(TAG, response.toString());
							JSONObject  jsonObject = new JSONObject(response.toString());
					        // A missing Status gives -1, which falls to the handler's default
					        // branch and shows desc, or an empty text if desc is also missing.
					        msg.arg1 = jsonObject.has("Status")?jsonObject.optInt("Status"):-1;
					        msg.obj = jsonObject.has("desc")?jsonObject.getString("desc"):"";

							int arg1 = msg.arg1;
					        msg.what = what;
					        Logger.logd(TAG, "  request  onSuccess result ");
						} catch (Exception e) {
							Logger.errord(TAG, " onSuccess Exception ,"+ e.getMessage());
							e.printStackTrace();
						} finally {
			                 mHandler.sendMessage(msg);
						}

					}

					@Override
					public void onFail(Exception e) {
						  msg.what = 5;
			              msg.obj = e.getMessage();
			              mHandler.sendMessage(msg);
			              Logger.logd(TAG, " request   onFail :"+ ((RequestException) e).getMessage());
					}

				});
		// When the network is off the request never starts, so the dialog opened above is closed
		// here instead of by the handler.
		if (Utils.isOpenNetwork()) {
			DefaultThreadPool.getInstance().execute(asyncHttpPost);
			requestList.add(asyncHttpPost);
		} else {
			ToastUtils.CenterToast("网络未开启！", 1, 1);
			dismissProgressDialog();
		}
	}

	private Handler  mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message, whether success or failure, closes the progress dialog first.
			dismissProgressDialog();
			switch (msg.what) {
			case 1:
					switch (msg.arg1) {
					case 10000:// 成功
						setValue();
						break;
					default:
						showDialog.show(msg.obj.toString());
						break;
					}
				break;

				case 2:
					Logger.errord(TAG, Logger.MSG_FAIL);
					break;
				case 5:
					showDialog.show(msg.obj.toString());
					break;
			}
		}

	};

}
