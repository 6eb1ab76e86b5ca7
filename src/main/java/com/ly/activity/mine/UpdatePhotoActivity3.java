/*
 * Third step of changing the phone number: the user enters the new number and the code shown in
 * code_img, which comes from CodeStr. Submit checks, in order, that the number is non-empty,
 * passes Utils.checkCallNumber, and that the code passes CodeStr.testCode. It then starts
 * UpdatePhotoActivity4 with the number in the "data" extra and finishes this screen.
 */
package com.ly.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ly.activity.base.BaseActivity;
import com.ly.utils.CodeStr;
import com.ly.utils.TextUtils;
import com.ly.utils.ToastUtils;
import com.ly.utils.Utils;
import com.ly.wolailewang.R;

/**
 * 修改手机号码(新)
 * 
 *
 */
public class UpdatePhotoActivity3 extends BaseActivity {

	private TextView code_img;
	private EditText usernameEdt, codeEdt;
	/**
	 * Both fields start empty and are refilled from the trimmed inputs on each submit.
	 */
	private String username = "", code="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_updatephone3);
		initView();
		event();
	}

	@Override
	public void initView() {
		super.initView();
		titleName = (TextView) findViewById(R.id.title);
		titleName.setText("修改手机验证");
		
		code_img = (TextView) findViewById(R.id.code_img);
		code_img.setText(CodeStr.getInstance().get());
		usernameEdt = (EditText) findViewById(R.id.username);
		codeEdt = (EditText) findViewById(R.id.code);
	}

	@Override
	public void event() {
		super.event();
	}
	
	/***
	 *判断数据是否为空
	 */
	private void doRequest() {
		username = usernameEdt.getText().toString().trim();
		code = codeEdt.getText().toString().trim();
		if (!TextUtils.isEmpty(username)) {
			if(Utils.checkCallNumber(username)){
				if(CodeStr.getInstance().testCode(code)){
					Intent intent = new Intent(context, UpdatePhotoActivity4.class);
					intent.putExtra("data", username);
					startActivity(intent);
					doFinish();
				}else{
					ToastUtils.CenterToast("请输入正确的验证码", 1, 1);
				}
			} else{
				ToastUtils.CenterToast("请输入正确的手机号码", 1, 1);
			}
		} else {
			ToastUtils.CenterToast("账号不能为空", 1, 1);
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
			// Tapping code_img replaces the shown code with a fresh CodeStr value before the user
			// retries.
			code_img.setText(CodeStr.getInstance().get());
			break;
		default:
			break;
		}
	}

}
