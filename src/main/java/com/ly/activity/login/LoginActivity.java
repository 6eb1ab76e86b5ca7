/*
 * Signs a user in with an account and password, and shows a banner image at the top. Submit runs
 * doLogin, which checks the fields, stores them in MyShared and calls request. request sends a
 * Login call on DefaultThreadPool, and its callback records the account and posts a Message to
 * mHandler on the main thread. On Status 10000, mHandler calls setValue to leave the screen.
 * isFocus and isChange decide whether the password is hashed before sending; the listeners in
 * event set them and onResume clears isChange.
 */
package com.ly.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ly.activity.base.BaseActivity;
import com.ly.activity.shoppingcart.GuangGaoOper;
import com.ly.model.News;
import com.ly.model.User;
import com.ly.net.AsyncHttpGet;
import com.ly.net.DefaultThreadPool;
import com.ly.net.RequestException;
import com.ly.net.RequestParameter;
import com.ly.net.RequestResultCallback;
import com.ly.utils.CacheData;
import com.ly.utils.Logger;
import com.ly.utils.MD5;
import com.ly.utils.MyShared;
import com.ly.utils.TextUtils;
import com.ly.utils.ToastUtils;
import com.ly.utils.URLUtils;
import com.ly.utils.Utils;
import com.ly.view.ShowDialog;
import com.ly.wolailewang.MainActivity;
import com.ly.wolailewang.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

	protected ArrayList<News> lunbo;
	private EditText usernameEdt, passwordEdt;
	private String password, username;
	private ShowDialog showDialog;
	private ImageView topimg;
	/**
	 * Every reply for this screen ends here, and each one first dismisses the progress dialog. For
	 * what 1, arg1 10000 means a successful login and any other value shows the server's desc
	 * text. What 2 remains when the reply could not be parsed, and what 5 comes from onFail.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			switch (msg.what) {
			case 1:
				switch (msg.arg1) {
				case 10000:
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
			case 3:
				switch (msg.arg1) {
				case 10000:
					setValue();
					break;
				default:
					break;
				}

				break;
			case 5:
				Logger.errord(TAG, msg.obj.toString());
				break;
			// 122 is one of the two codes handed to GuangGaoOper.request in initView. A null or
			// empty banner list makes get(0) throw, which is caught, so topimg is simply left
			// unset.
			case 122:
				try {
					lunbo = GuangGaoOper.getLunboFromGuanGao("dl", 1);
					imageLoader.displayImage(lunbo.get(0).getImgsrc(), topimg,
							options);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}

		};

	};
	/**
	 * Read from the launching Intent's "tag" extra, default 1; only 0 makes setValue open
	 * MainActivity before finishing.
	 */
	private int tag = 1;
	// the stored password is already hashed; only a newly typed one gets hashed
	boolean isFocus = false;
	boolean isChange = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		tag = getIntent().getIntExtra("tag", 1);
		initView();
		event();
	}

	public void initView() {
		super.initView();
		titleName = (TextView) findViewById(R.id.title);
		titleName.setText("登陆");
		showDialog = new ShowDialog(context);
		usernameEdt = (EditText) findViewById(R.id.username);
		passwordEdt = (EditText) findViewById(R.id.password);
		topimg = (ImageView) findViewById(R.id.topimg);
		GuangGaoOper.request("dl", 1, mHandler, 121, 122, requestList);
	}

	public void event() {
		super.event();
		passwordEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					isFocus = true;
				}
			}
		});

		passwordEdt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (isFocus) {
					isChange = true;
				}
			}
		});

	}

	public void setValue() {
		super.setValue();
		if (tag == 0) {
			startActivity(new Intent(context, MainActivity.class));
			doFinish();
		} else {
			doFinish();
		}
	}

	public void myOnclick(View v) {
		super.myOnclick(v);
		switch (v.getId()) {
		case R.id.submit:
			doLogin();
			break;
		case R.id.tel_register:
			Intent intent = new Intent(context, RegisterActivity.class);
			startActivity(intent);
			break;
		case R.id.forget:
			intent = new Intent(context, ForgetPassWordActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		usernameEdt.setText(MyShared.getString("TEL_USERNAME", ""));
		passwordEdt.setText(MyShared.getString("PASSWORD", ""));
		// The password listeners fire on the setText calls above, and isFocus is never cleared
		// once set, so isChange must be reset after them. Otherwise, on a return to this screen,
		// the stored hash would count as typed and be hashed again.
		isChange = false;
	}

	/**
	 * Checks the account before the password, so with both empty only the account toast appears.
	 * Both values are saved before the request, whether or not the login then succeeds.
	 */
	private void doLogin() {
		username = usernameEdt.getText().toString().trim();
		password = passwordEdt.getText().toString().trim();
		if (!TextUtils.isEmpty(username)) {
			if (!TextUtils.isEmpty(password)) {

				// Hashes only a newly typed password; an untouched field already holds the MD5
				// value saved by an earlier login.
				if (isChange) {
					password = MD5.md5(password);
				}
				MyShared.saveData("TEL_USERNAME", username);
				MyShared.saveData("PASSWORD", password);
				request(1);
			} else {
				ToastUtils.CenterToast("密码不能为空", 1, 1);

			}
		} else {
			ToastUtils.CenterToast("账号不能为空", 1, 1);
		}

	}

	@SuppressWarnings("deprecation")
	private void request(int what) {
		showProgressDialog(context, getString(R.string.login_ing), false);
		List<RequestParameter> parameter = new ArrayList<RequestParameter>();
		parameter.add(new RequestParameter("method", "Login"));

		JSONObject json = new JSONObject();
		try {
			json.put("status", "10000");
			json.put("name", username);
			json.put("pwd", password);

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		parameter.add(new RequestParameter("json", json.toString()));

		final Message msg = new Message();
		// Preset to 2 so that if parsing throws before msg.what is set from the argument, the
		// finally block still delivers a message and the dialog closes. A missing Status becomes
		// -1 and is handled like any rejection.
		msg.what = 2;
		AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null,
				URLUtils.getURL(URLUtils.LOGIN), parameter,
				new RequestResultCallback() {
					@Override
					public void onSuccess(Object response) {
						try {
							Logger.log(TAG, response.toString());
							JSONObject jsonObject = new JSONObject(response
									.toString());
							msg.arg1 = jsonObject.has("Status") ? jsonObject
									.optInt("Status") : -1;
							msg.obj = jsonObject.has("desc") ? jsonObject
									.getString("desc") : "";
							if (msg.arg1 == 10000) {
								User user = new User();

								user.setRealName(jsonObject
										.has("realName") ? jsonObject
										.getString("realName") : "");
								user.setId(jsonObject.has("id") ? jsonObject
										.getString("id") : "");
								MyShared.saveData("NICK_NAME", user
										.getRealName() + "");
								MyShared.saveData("USERID", user.getId() + "");
								MyShared.saveData("islogin", 1);
								MyShared.saveData("token", jsonObject
										.has("SessionID") ? jsonObject
										.getString("SessionID") : "");

								CacheData.getInstance().cacheData(user,
										CacheData.MY_USER, false);
							}

							msg.what = what;
							Logger.logd(TAG, "  request  onSuccess result ");
						} catch (Exception e) {
							Logger.errord(TAG,
									" onSuccess Exception ," + e.getMessage());
							e.printStackTrace();
						} finally {

							mHandler.sendMessage(msg);
						}
					}

					@Override
					public void onFail(Exception e) {
						// Network errors use what 5, which the handler only logs, so the user sees
						// the progress dialog close and nothing more.
						msg.what = 5;
						msg.obj = e.getMessage();
						mHandler.sendMessage(msg);
						Logger.logd(TAG, " request   onFail :"
								+ ((RequestException) e).getMessage());
					}
				});
		// The task is built first but runs only when a network is available. Otherwise no handler
		// message will arrive, so the dialog opened at the top is closed here.
		if (Utils.isOpenNetwork()) {
			DefaultThreadPool.getInstance().execute(asyncHttpPost);
			requestList.add(asyncHttpPost);
		} else {
			ToastUtils.CenterToast("网络未开启！", 1, 1);
			dismissProgressDialog();
		}
	}

}
