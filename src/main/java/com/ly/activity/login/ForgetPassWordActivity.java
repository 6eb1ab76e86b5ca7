/*
 * Checks a phone number and an on-screen code, then opens the next password-reset step. initView
 * puts a code from the CodeStr singleton into a TextView, and tapping that view replaces it. On
 * submit, doRequest reads both fields and checks them. If they pass, it starts
 * ForgetPassWordActivity2 with the number under "data" and finishes this screen.
 */
package com.ly.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ly.activity.base.BaseActivity;
import com.ly.utils.CodeStr;
import com.ly.utils.TextUtils;
import com.ly.utils.ToastUtils;
import com.ly.utils.Utils;
import com.ly.wolailewang.R;

/**
 * 忘记密码 第一步
 *
 */
public class ForgetPassWordActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fogetpasswd);
		initView();
		event();
	}

	/**
	 * Set only by doRequest from the trimmed inputs; both start empty.
	 */
	private String username = "", code = "";
	private EditText usernameEdt, codeEdt;
	private TextView code_img;

	@Override
	public void initView() {
		super.initView();
		titleName = (TextView) findViewById(R.id.title);
		titleName.setText("忘记密码");
		code_img = (TextView) findViewById(R.id.code_img);
		code_img.setText(CodeStr.getInstance().get());
		usernameEdt = (EditText) findViewById(R.id.username);
		codeEdt = (EditText) findViewById(R.id.code);
	}

	@Override
	public void event() {
		super.event();
	}

	@Override
	public void setValue() {
		super.setValue();
	}

	/**
	 *
	 * 校验手机号和图形验证码，进入下一步
	 *
	 */
	private void doRequest() {
		username = usernameEdt.getText().toString().trim();
		code = codeEdt.getText().toString().trim();
		// The checks run in order: empty account, then phone format, then the code. Only the first
		// check that fails shows a toast, and the others are skipped.
		if (TextUtils.isEmpty(username)) {
			ToastUtils.CenterToast("账号不能为空",
					Toast.LENGTH_LONG, 1);
		} else {
			if (Utils.checkCallNumber(username)) {
				if (CodeStr.getInstance().testCode(code)) {
					Intent intent = new Intent(context,
							ForgetPassWordActivity2.class);
					// ForgetPassWordActivity2.onCreate reads the "data" key to get the number.
					intent.putExtra("data", username);
					startActivity(intent);
					doFinish();
				} else {
					ToastUtils.CenterToast("请输入正确的验证码", Toast.LENGTH_LONG, 1);
				}
			} else {
				ToastUtils.CenterToast("请输入正确的手机号码",
						Toast.LENGTH_LONG, 1);
			}
		}
	}

	@Override
	public void myOnclick(View v) {
		super.myOnclick(v);
		switch (v.getId()) {
		case R.id.submit:
			doRequest();
			break;
		case R.id.code_img:
			// A tap on the code view draws a new code, so the user can get a fresh one without
			// leaving the screen.
			code_img.setText(CodeStr.getInstance().get());
			break;
		default:
			break;
		}
	}

}
