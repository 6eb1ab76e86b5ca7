/*
 * First step of phone registration: checks the phone number, a locally generated code and the
 * agreement checkbox, then hands the number to RegisterActivity2 and closes. The code text comes
 * from the CodeStr singleton, which both fills code_img and checks the input, so no network call
 * is made on this screen.
 */
package com.ly.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ly.activity.base.BaseActivity;
import com.ly.activity.home.WeblDeailActivity;
import com.ly.utils.CodeStr;
import com.ly.utils.TextUtils;
import com.ly.utils.ToastUtils;
import com.ly.utils.URLUtils;
import com.ly.utils.Utils;
import com.ly.wolailewang.R;

public class RegisterActivity extends BaseActivity {

	private TextView code_img;
	private EditText usernameEdt, codeEdt;
	private String username = "", code = "";
	CheckBox ckbox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initView();
		event();
	}

	public void initView() {
		super.initView();
		titleName = (TextView) findViewById(R.id.title);
		titleName.setText("手机注册");
		code_img = (TextView) findViewById(R.id.code_img);
		code_img.setText(CodeStr.getInstance().get());
		usernameEdt = (EditText) findViewById(R.id.username);
		codeEdt = (EditText) findViewById(R.id.code);
		ckbox = (CheckBox) findViewById(R.id.ckbox);
	}

	public void event() {
		super.event();
	}

	public void setValue() {
		super.setValue();

	}

	/**
	 * The checks run in the order empty, phone format, code, agreement, so only the first failing
	 * rule's toast is shown. On success, the trimmed number travels as the "data" extra and this
	 * screen finishes.
	 */
	private void doRequest() {
		username = usernameEdt.getText().toString().trim();
		code = codeEdt.getText().toString().trim();
		if (!TextUtils.isEmpty(username)) {
			if (Utils.checkCallNumber(username)) {
				if (CodeStr.getInstance().testCode(code)) {
					if (ckbox.isChecked()) {
						Intent intent = new Intent(context,
								RegisterActivity2.class);
						intent.putExtra("data", username);
						startActivity(intent);

						doFinish();
					} else {
						ToastUtils.CenterToast("请仔细阅读协议并同意", 1, 1);

					}

				} else {
					ToastUtils.CenterToast("请输入正确的验证码", 1, 1);

				}
			} else {
				ToastUtils.CenterToast("请输入正确的手机号码", 1, 1);
			}

		} else {
			ToastUtils.CenterToast("账号不能为空", 1, 1);

		}

	}

	public void myOnclick(View v) {
		super.myOnclick(v);
		switch (v.getId()) {
		case R.id.submit:
			doRequest();
			break;
		case R.id.code_img:
			// Tapping the code text replaces it with a fresh value from the same CodeStr instance
			// that doRequest checks against.
			code_img.setText(CodeStr.getInstance().get());
			break;
		case R.id.xieyi:
			Intent intent = new Intent(context, WeblDeailActivity.class);
			intent.putExtra("data", URLUtils.getURL(URLUtils.REG));
			intent.putExtra("title", "注册协议");
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
