/*
 * Final step: takes the phone number under "data", lets the user type a new password while an icon
 * shows a strength level based on its length, and submits it. doLogin checks both values, then
 * request(1) sends method "Update" with the number and the MD5 of the password on the thread pool.
 * The callback fills a Message that mHandler handles on the main thread. When the reply's Status
 * is 10000, setValue saves the number and the password hash through MyShared, shows a toast and
 * finishes.
 */
package com.ly.activity.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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

public class ForgetPassWordActivity3 extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_foegetpassword3);
		username = getIntent().getStringExtra("data");
		initView();
		event();
	}

	private EditText passwordEdt;
	/**
	 * Set by doLogin just before request, then read again by setValue when the success reply
	 * arrives, so the saved hash matches the one that was sent.
	 */
	private String password;
	private String username;
    @Override
    public void setValue() {
    	super.setValue();
    	MyShared.saveData("TEL_USERNAME", username);
    	// Only the MD5 hash of the password is saved, computed the same way as the value sent in
    	// the request.
    	MyShared.saveData("PASSWORD", MD5.md5(password));
    	ToastUtils.CenterToast("修改密码成功！",Toast.LENGTH_LONG,  2);
    	doFinish();
    }
	@Override
	public void initView() {
		super.initView();
		titleName = (TextView) findViewById(R.id.title);
		titleName.setText("忘记密码");
		passwordEdt = (EditText) findViewById(R.id.password);
		dengji = (ImageView) findViewById(R.id.dengji);
	}

	private ImageView dengji;

	@Override
	public void event() {
		super.event();
		passwordEdt.addTextChangedListener(new TextWatcher() {

			// 按长度显示密码强度
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// For example, "abc12" has length 5 and shows dl_mmjb_z, and a 10-character
				// password shows dl_mmjb_g.
				if (s.length() < 5) {
					dengji.setImageResource(R.drawable.dl_mmjb_d);
				} else if (s.length() > 9) {
					dengji.setImageResource(R.drawable.dl_mmjb_g);
				} else {
					dengji.setImageResource(R.drawable.dl_mmjb_z);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * 提交新密码
	 */

	private void doLogin() {
		password = passwordEdt.getText().toString().trim();
		if (TextUtils.isEmpty(username)) {
			ToastUtils.CenterToast("账号不能为空",
					Toast.LENGTH_LONG, 1);
		} else {
			if (TextUtils.isEmpty(password)) {
				ToastUtils.CenterToast("密码不能为空",
						Toast.LENGTH_LONG, 1);
			} else {
				// The argument 1 becomes msg.what on success, so the handler's case 1 decides
				// between setValue and an error dialog.
				request(1);
			}
		}

	}
	/**
	 * 修改密码
	 * 
	 * @param what 成功时发给 mHandler 的消息类型
	 */
	private void request(final int what) {
		// The progress dialog is closed by mHandler on every reply, or directly below when there
		// is no network.
		showProgressDialog(context, getString(R.string.load_tx_ing), false);
		List<RequestParameter> parameter = new ArrayList<RequestParameter>();
		parameter.add(new RequestParameter("method", "Update"));
		JSONObject json = new JSONObject();
		try {
			json.put("status","10000");
			// The phone number goes under "moblie" and only the MD5 hash goes under "pwd". The
			// plain password is never put in the request.
			json.put("moblie", username);
			json.put("pwd", MD5.md5(password));

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		parameter.add(new RequestParameter("json", json.toString()));

		final Message msg = new Message();
		// If parsing throws, msg keeps FAIL and the handler shows the generic "please try again
		// later" dialog instead of desc.
		msg.what = FAIL;
		AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null,URLUtils.getURL(URLUtils.UPDATA_PASSWORD),parameter,new RequestResultCallback() {
			@Override
			public void onSuccess(Object response) {
				try {
					Logger.log(TAG, response.toString());
					JSONObject jsonObject = new JSONObject(response.toString());
					// A reply without Status gives -1, so case 1 shows desc, which is empty when
					// the reply has none.
					msg.arg1 = jsonObject.has("Status") ? jsonObject.optInt("Status") : -1;
					msg.obj = jsonObject.has("desc") ? jsonObject
							.getString("desc") : "";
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
				msg.obj=e.getMessage();
                mHandler.sendMessage(msg);
				Logger.logd(TAG, " request   onFail :"+((RequestException)e).getMessage());
			}
		});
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
			dismissProgressDialog();
			switch (msg.what) {
			case 1:
				switch (msg.arg1) {
				case 10000:
					setValue();
					break;
				default:
					showDialog.show( msg.obj.toString());
					break;
				}
				break;
			case FAIL:
				showDialog.show("请求失败请稍后再试");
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
				// A network failure is only logged. The progress dialog closes, but no dialog
				// explains the failure to the user.
				Logger.errord(TAG,msg.obj.toString());
				break;
			default:
				break;
			}
		}

	};

	@Override
	public void myOnclick(View v) {
		super.myOnclick(v);
		switch (v.getId()) {
		case R.id.submit:
			// Despite its name, doLogin submits the new password and does not log the user in.
			doLogin();
			break;

		default:
			break;
		}
	}
}
