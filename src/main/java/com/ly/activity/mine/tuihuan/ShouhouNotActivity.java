/*
 * Shows the after-sales screen with only its layout and the "售后申请" title, after the base class's
 * view setup and event wiring.
 */
package com.ly.activity.mine.tuihuan;

import android.os.Bundle;
import android.widget.TextView;

import com.ly.activity.base.BaseActivity;
import com.ly.wolailewang.R;

/**
 * 退换货售后申请
 */
public class ShouhouNotActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shouhou_not_activity);
		initView();
		event();
	}

	@Override
	public void initView() {
		super.initView();
		titleName = (TextView) findViewById(R.id.title);
        titleName.setText("售后申请");
	}
}
