/*
 * Shows the share settings screen under its own title and answers a tap on any of the three list
 * buttons with the same centered toast; any other view id falls through with no action.
 */
package com.ly.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ly.activity.base.BaseActivity;
import com.ly.utils.ToastUtils;
import com.ly.wolailewang.R;

/**
 * 分享设置
 */
public class ShareSetActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shareset);
		initView();
		event();
	}

	@Override
	public void initView() {
		super.initView();
		// The title view is found here because onCreate calls initView only after setContentView
		// has set the layout.
		titleName = (TextView) findViewById(R.id.title);
		titleName.setText("分享设置");
	}

	@Override
	public void event() {
		super.event();
	}

	@Override
	public void myOnclick(View v) {
		super.myOnclick(v);
		switch (v.getId()) {
		case R.id.listbt1:
			ToastUtils.CenterToast("待第三方SDK", 1, 1);
			break;
		case R.id.listbt2:
			ToastUtils.CenterToast("待第三方SDK", 1, 1);
			break;
		case R.id.listbt3:
			ToastUtils.CenterToast("待第三方SDK", 1, 1);
			break;

		default:
			break;
		}
	}


	
}
