/*
 * Second step: receives the phone number under "data", asks the server to send an SMS code, and
 * checks what the user types against the code the reply returned. initView calls timeOper, which
 * disables the resend button, sends the regYzm request through the shared thread pool, and starts
 * a thread that posts a tick every second. The network callback stores yzmStr and posts a Message
 * to mHandler, which updates the views on the main thread. doRequest compares the trimmed input
 * with yzmStr and passes the number on to ForgetPassWordActivity3.
 */
package com.ly.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ly.activity.base.BaseActivity;
import com.ly.net.AsyncHttpGet;
import com.ly.net.DefaultThreadPool;
import com.ly.net.RequestException;
import com.ly.net.RequestParameter;
import com.ly.net.RequestResultCallback;
import com.ly.utils.Logger;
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
 * 忘记密码 第二步
 *
 */
public class ForgetPassWordActivity2 extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_foegetpassword2);
		// The number must be read before initView, because initView shows it and timeOper sends it
		// in the request.
		username = getIntent().getStringExtra("data");
		initView();
		event();
	}

	private EditText passwordEdt;
	private TextView code_bt;
	/**
	 * Seconds left on the countdown. The background thread decrements it, and the handler sets it
	 * to 0 when the server rejects the request, which ends the loop after its current sleep.
	 */
	private int time;
	private String password = "";
	private String username = "";

	@Override
	public void initView() {
		super.initView();
		titleName = (TextView) findViewById(R.id.title);
		titleName.setText("忘记密码");
		code_bt = (TextView) findViewById(R.id.code_bt);
		passwordEdt = (EditText) findViewById(R.id.password);
		info = (TextView) findViewById(R.id.info);
		info.setText("验证码已经发至您的手机:" + username);
		timeOper();
	}

	private TextView info;

	@Override
	public void event() {
		super.event();
	}

	/**
	 * 请求短信验证码并开始 120 秒倒计时
	 */
	private void timeOper() {
		// Starting from 120, the loop decrements before sleeping, so the first tick shows "119秒"
		// after one second. The tick that finds 0 enables the button again.
		time = 120;
		code_bt.setEnabled(false);
		request(REGYZM);
		new Thread(new Runnable() {

			@Override
			public void run() {
				while (time > 0) {
					try {
						time--;
						Message message = new Message();
						message.what = 55555;
						Thread.sleep(1000);
						mHandler.sendMessage(message);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

			}
		}).start();
	}

	@Override
	public void myOnclick(View v) {
		super.myOnclick(v);
		switch (v.getId()) {
		case R.id.submit:
			doRequest();
			break;
		case R.id.code_bt:
			// The button is disabled while counting, so this only runs once the countdown has
			// reached zero. It sends a new SMS request and starts a new countdown.
			timeOper();
			break;

		default:
			break;
		}
	}

	/**
	 *
	 * 校验短信验证码，进入下一步
	 *
	 */
	private void doRequest() {
		password = passwordEdt.getText().toString().trim();
		if (TextUtils.isEmpty(username)) {
			ToastUtils.CenterToast("账号不能为空",
					Toast.LENGTH_LONG, 1);
		} else {
			if (TextUtils.isEmpty(password)) {
				ToastUtils.CenterToast("短信验证码不能为空", Toast.LENGTH_LONG, 1);
			} else {
				// yzmStr stays empty until a successful reply arrives, and empty input is rejected
				// above, so no input can match before a code is received.
				if (password.equals(yzmStr)) {
					Intent intent = new Intent(context,
							ForgetPassWordActivity3.class);
					intent.putExtra("data", username);
					startActivity(intent);
					doFinish();
				} else {
					ToastUtils.CenterToast("短信验证码错误,请输入收到的短息验证码",
							Toast.LENGTH_LONG, 1);
				}
			}
		}
	}

	/**
	 * Written only by the success callback, and only when Status is 10000.
	 */
	protected String yzmStr = "";
	private final int REGYZM = 1;

	private void request(final int what) {
		List<RequestParameter> parameter = new ArrayList<RequestParameter>();
		parameter.add(new RequestParameter("method", "regYzm"));
		JSONObject json = new JSONObject();
		try {
			json.put("status", "10000");
			json.put("tel", username);
			json.put("strWhere", "2");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		parameter.add(new RequestParameter("json", json.toString()));
		// msg starts as FAIL. If the reply cannot be parsed, the catch leaves that value, the
		// finally block still sends it, and the handler only logs.
		final Message msg = new Message();
		msg.what = FAIL;
		AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null, URLUtils.getURL(URLUtils.REGISTER_CODE), parameter,
				new RequestResultCallback() {
					@Override
					public void onSuccess(Object response) {
						try {
							JSONObject jsonObject = new JSONObject(response.toString());
							// A reply without Status gives -1, which the handler treats as a
							// rejection. It then shows desc and stops the countdown.
							msg.arg1 = jsonObject.has("Status") ? jsonObject.optInt("Status") : -1;
							msg.obj = jsonObject.has("desc") ? jsonObject.getString("desc") : "";
							if (msg.arg1 == 10000) {
								yzmStr = jsonObject.has("yzmStr") ? jsonObject.getString("yzmStr") : "";
							}
							msg.what = what;
							Logger.logd(TAG, "  request  onSuccess result " );
						} catch (Exception e) {
							Logger.errord(TAG, " onSuccess Exception ," + e.getMessage());
							e.printStackTrace();
						} finally {
							mHandler.sendMessage(msg);
						}

					}

					@Override
					public void onFail(Exception e) {
						msg.what = REQUEST_EXCEPTION;
						msg.obj = e.getMessage();
						mHandler.sendMessage(msg);
						Logger.logd(TAG, " request   onFail :" + ((RequestException) e).getMessage());
					}
				});
		// With no network the request is never queued. Only a toast appears, and the countdown
		// thread keeps running.
		if (Utils.isOpenNetwork()) {
			DefaultThreadPool.getInstance().execute(asyncHttpPost);
			requestList.add(asyncHttpPost);
		} else {
			ToastUtils.CenterToast("网络未开启！", Toast.LENGTH_LONG, 1);
			dismissProgressDialog();
		}
	}

	private final int FAIL = 2;
	private final int REQUEST_EXCEPTION = 5;
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message dismisses the progress dialog, including each countdown tick.
			dismissProgressDialog();
			switch (msg.what) {
			case REGYZM:
				switch (msg.arg1) {
				case 10000:
					ToastUtils.CenterToast("请求验证码成功,请查收短信", Toast.LENGTH_LONG, 2);
					break;
				default:
					showDialog.show(msg.obj.toString());
					// Setting time to 0 ends the countdown thread's loop, and its last tick
					// re-enables the resend button.
					time = 0;
					break;
				}
				break;
			case FAIL:
				Logger.errord(TAG, Logger.MSG_FAIL);
				break;
			case 3:
				switch (msg.arg1) {
				case 10000:
					setValue();
					break;
				default:
					break;
				}
				break;
			case REQUEST_EXCEPTION:
				showDialog.show(msg.obj.toString());
				break;
			case 6:
				switch (msg.arg1) {
				case 10000:
					setValue();
					break;
				default:
					showDialog.show(msg.obj.toString());
					break;
				}
				break;
			case 55555:
				// For example, when time is 42 the button reads "42秒" on a gray background. At 0
				// it is enabled with the main color.
				if (time > 0) {
					code_bt.setText(time + "秒");
					code_bt.setBackgroundColor(getResources().getColor(R.color.gray));
				} else {
					code_bt.setEnabled(true);
					code_bt.setText("重新获取密码");
					code_bt.setBackgroundColor(getResources().getColor(R.color.main_color));
				}
				break;
			default:
				break;
			}
		}

	};
}
