/*
 * Confirms a phone-number change with an SMS code. On creation it takes the new number from the
 * intent extra "data", shows it, and at once asks the server to send a code while a 120-second
 * countdown locks the resend button. A background thread counts the shared time field down and
 * posts 55555 messages to mHandler, which repaints the button; both network callbacks also post
 * their results to the same handler. Submitting checks the typed code against yzmStr from the send
 * reply, and only then sends UpdateTel; status 10000 leads to setValue, which saves the number and
 * closes the screen.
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
 * 修改手机验证.
 */
public class UpdatePhotoActivity4 extends BaseActivity {
	private TextView code_bt;
	private EditText passwordEdt;//验证码
	private TextView info;//短信发送提示(手机号)

	/**
	 * Runs on the thread that built the activity, so network callbacks and the countdown thread
	 * reach the UI only through here; every message also closes the progress dialog.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			switch (msg.what) {
			// Send-code result: arg1 holds the server Status and obj its desc text.
			case 1:
				switch (msg.arg1) {
				case 10000:// 请求成功
					ToastUtils.CenterToast("请求验证码成功,请查收短信", 1, 2);
					break;
				default:
					showDialog.show(msg.obj.toString());
					// Ends the countdown loop after its current one-second sleep, and the tick it
					// then posts re-enables the button so the user can ask again.
					time = 0;
					break;

				}
				break;
			// what stays 2 only when parsing a reply threw, so nothing is shown to the user.
			case 2:
				Logger.errord(TAG, Logger.MSG_FAIL);
				break;
			// Set by onFail of either request.
			case 5:
				showDialog.show("请求失败");
				break;
			// Result of request_save, which is called with 6.
			case 6:
				switch (msg.arg1) {
				case 10000:// 操作成功
					setValue();
					break;
				default:
					showDialog.show(msg.obj.toString());
					break;
				}
				break;

			
			// At zero or below the button offers a resend in the main colour; otherwise, for
			// example, time 87 shows "87秒" on gray.
			case 55555:// 倒计时刷新
				if(time<=0){
					code_bt.setEnabled(true);
					code_bt.setText("重新获取密码");
					code_bt.setBackgroundColor(getResources().getColor(R.color.main_color));
				}else{
					code_bt.setText(time+"秒");
					code_bt.setBackgroundColor(getResources().getColor(R.color.gray));
				}
			  break;
			}
		};
	};
	/**
	 * Seconds left before another code may be requested; written by the countdown thread, the
	 * handler, setValue and onDestroy.
	 */
	private int time;//验证码等待
	private String password="";//验证码
	private String username="";
	/**
	 * Filled only from a send reply whose Status is 10000; doRequest needs the input to match it
	 * exactly.
	 */
	protected String yzmStr="";//验证码
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_updatephone4);
		// The new number, used for the info text, both request payloads and the saved TEL_USERNAME
		// value.
		username=getIntent().getStringExtra("data");
		initView();
		event();
	}

	public void initView() {
		super.initView();
		titleName = (TextView) findViewById(R.id.title);
		titleName.setText("修改手机验证");
		code_bt=(TextView) findViewById(R.id.code_bt);
		passwordEdt=(EditText) findViewById(R.id.code);
		info=(TextView) findViewById(R.id.info);
		info.setText("密码已经发至您的手机:"+username);
		
		// The first code is requested as soon as the screen opens, with no tap needed.
		timeOper();
		
	}

	/**
	 * Reached when the UpdateTel reply has Status 10000; zeroing time stops the countdown thread
	 * before the screen closes.
	 */
	public void setValue() {
		super.setValue();
		ToastUtils.CenterToast("修改成功", 1, 2);
		time=0;
		MyShared.saveData("TEL_USERNAME",username);
		doFinish();
	}

	@Override
	public void event() {
		super.event();
	}
	private void timeOper(){
		// The button stays disabled until the handler sees time reach 0.
		time=120;
		code_bt.setEnabled(false);
		request(1);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Each pass counts down, sleeps, then posts, so the first tick shows 119 about a
				// second after start and the last posts 0, which re-enables the button.
				while(time>0){
					try {
						time--;
						Message m=new Message();
						m.what=55555;
						Thread.sleep(1000);   //间隔1s
						mHandler.sendMessage(m);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				
			}
		}).start();
	}
	public void myOnclick(View v) {
		super.myOnclick(v);
		switch (v.getId()) {
		case R.id.submit:
			doRequest();
			break;
		case R.id.code_bt:
			timeOper();
			break;
		}
	}
	/**
	 * Checks run in order: number present, code entered, code equal to yzmStr; the first failure
	 * shows its toast and nothing is sent.
	 */
	private void doRequest(){
		password = passwordEdt.getText().toString().trim();
		if(!TextUtils.isEmpty(username)){
			if(!TextUtils.isEmpty(password)){
			   if(password.equals(yzmStr)){
				  request_save(6);
			   }else{
				 ToastUtils.CenterToast("短信密码错误,请输入收到的短息密码", 1, 1);
			   }
			}else{
				ToastUtils.CenterToast("短信密码不能为空", 1, 1);
			}
		}else{
			ToastUtils.CenterToast("账号不能为空", 1, 1);
		}
	}
	/**
	 * 发送短信验证码
	 */
	private void request(final int what) {

		List<RequestParameter> parameter = new ArrayList<RequestParameter>();
		parameter.add(new RequestParameter("method", "SendCode"));
		JSONObject json = new JSONObject();
		try {
			// The fields travel as one JSON string in the "json" parameter next to "method".
			json.put("status", "10000");
			json.put("tel", username);
			json.put("id", MyShared.getString("USERID", ""));

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		parameter.add(new RequestParameter("json", json.toString()));
		// 设置回调的解析数据
		final Message msg = new Message();
		msg.what = 2;

		final AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null,
				URLUtils.getURL(URLUtils.UPADATE_PSWD_CODE), parameter,
				new RequestResultCallback() {

					@Override
					public void onSuccess(Object result) {
						JSONObject ob;
						try {
							ob = new JSONObject(result.toString());

							// A reply without Status gives -1, which the handler treats as a
							// failure and shows desc.
							msg.arg1 = ob.has("Status") ? ob.optInt("Status")
									: -1;
							msg.obj = ob.has("desc") ? ob.getString("desc")
									: "";
							if(msg.arg1==10000){
								yzmStr=ob.has("yzmStr") ? ob.getString("yzmStr")
										: "";
							}
							msg.what = what;
							Logger.logd(TAG, "  request  onSuccess result ");
						} catch (Exception e) {
							Logger.errord(TAG, ""
									+ " onSuccess Exception ," + e.getMessage());
							e.printStackTrace();
						} finally {
							// A message is always posted; when parsing throws, what is still 2.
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
		// 执行请求
		if (Utils.isOpenNetwork()) {
			DefaultThreadPool.getInstance().execute(asyncHttpPost);
			requestList.add(asyncHttpPost);
		} else {
			ToastUtils.CenterToast("网络未开启！",1, 1);
			dismissProgressDialog();
		}
	}
	/**
	 * 提交修改手机号
	 */
	private void request_save(final int what) {
		// Closed by whichever message the handler receives next.
		showProgressDialog(context, getString(R.string.load_tx_ing), false);
		List<RequestParameter> parameter = new ArrayList<RequestParameter>();
		parameter.add(new RequestParameter("method", "UpdateTel"));
		JSONObject json = new JSONObject();
		try {
			json.put("status", "10000");
			json.put("tel", username);
			json.put("code", password);
			json.put("id", MyShared.getString("USERID", ""));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		parameter.add(new RequestParameter("json", json.toString()));
		// 设置回调的解析数据
		final Message msg = new Message();
		msg.what = 2;

		final AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null,
				URLUtils.getURL(URLUtils.UPADATE_PSWD_CODE), parameter,
				new RequestResultCallback() {

					@Override
					public void onSuccess(Object result) {
						JSONObject ob;
						try {
						    Logger.log(TAG, result.toString());
							ob = new JSONObject(result.toString());

							// Parsed the same way as the send-code reply; on 10000 the handler
							// runs setValue.
							msg.arg1 = ob.has("Status") ? ob.optInt("Status")
									: -1;
							msg.obj = ob.has("desc") ? ob.getString("desc")
									: "";
							if(msg.arg1==10000){
								yzmStr=ob.has("yzmStr") ? ob.getString("yzmStr")
										: "";
							}
							msg.what = what;
							Logger.logd(TAG, "  request  onSuccess result ");
						} catch (Exception e) {
							Logger.errord(TAG, ""
									+ " onSuccess Exception ," + e.getMessage());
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
						Logger.logd(TAG, " request   onFail :"
								+ ((RequestException) e).getMessage());

					}
				});
		// 执行请求
		if (Utils.isOpenNetwork()) {
			DefaultThreadPool.getInstance().execute(asyncHttpPost);
			requestList.add(asyncHttpPost);
		} else {
			ToastUtils.CenterToast("网络未开启！",1, 1);
			dismissProgressDialog();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Zeroing time lets the countdown thread leave its loop.
		time=0;
	}
}
