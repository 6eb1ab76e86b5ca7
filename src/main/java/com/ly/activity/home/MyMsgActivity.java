/*
 * Hosts the user's message screen as three tabbed fragments. initView fills the inherited
 * baseTitles and baseFragments lists in matching order and hands both to initData; onCreate runs
 * baseInit before initView.
 */
package com.ly.activity.home;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ly.activity.base.BaseViewPagerActivity;
import com.ly.wolailewang.R;

/**
 * 我的消息
 */
public class MyMsgActivity extends BaseViewPagerActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mymsg);
		baseInit();
		initView();
		event();
	}

	@Override
	public void initView() {
		super.initView();
		titleName = (TextView) findViewById(R.id.title);
		titleName.setText("我的消息");
		
		// Each title is added at the same index as its fragment below.
		baseTitles.add("全部");
		baseTitles.add("买家");
		baseTitles.add("闪兔");
		baseFragments.add(new MyMsgFragment1());
		baseFragments.add(new MyMsgFragment2());
		baseFragments.add(new MyMsgFragment3());
		initData(baseTitles, baseFragments);
	}

	@Override
	public void event() {
		super.event();
	}

	@Override
	public void myOnclick(View v) {
		super.myOnclick(v);
		switch (v.getId()) {
		default:
			break;
		}
	}
}
