/*
 * Shows a delivery-details screen made only of fixed layouts: initView adds one top item and then
 * seven regular items to the container, with no data bound to any of them.
 */
package com.ly.activity.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ly.activity.base.BaseActivity;
import com.ly.wolailewang.R;

/**
 * 配送查询
 */
public class OrderPeisongChaxunActivity extends BaseActivity {

	private LinearLayout layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_peisong_chaxun);
		initView();
		event();
	}

	@Override
	public void initView() {
		super.initView();
		titleName = (TextView) findViewById(R.id.title);
		titleName.setText("配送详情");
		layout = (LinearLayout) findViewById(R.id.layout);
		layout.addView(getView(1));
		layout.addView(getView(2));
		layout.addView(getView(2));
		layout.addView(getView(2));
		layout.addView(getView(2));
		layout.addView(getView(2));
		layout.addView(getView(2));
		layout.addView(getView(2));
	}

	// 1:第一个 2:之后的
	private View getView(int tag) {
		View v;
		// Tag 1 picks the top layout and any other value picks the regular item. The item is
		// inflated without a parent, so its root layout attributes are dropped and addView applies
		// the container's default parameters.
		switch (tag) {
		case 1:
			v = LayoutInflater.from(context).inflate(R.layout.wuliu_item_top,
					null);
			break;
		default:
			v = LayoutInflater.from(context)
					.inflate(R.layout.wuliu_item_1, null);
			break;
		}
		return v;
	}
}
