/*
 * Shows the refund-destination screen with a "more" icon in the title bar. A tap on the icon
 * reaches myOnclick, which shows a MorePopupWindow listing popData. The listener registered in
 * event() then acts on the chosen index: 0 stores IS_GOHOME as 1 and goes to MainActivity through
 * AppManager, and 1 opens the message screen. initView must run before event, because event uses
 * the popup window that initView creates.
 */
package com.ly.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ly.activity.base.BaseActivity;
import com.ly.activity.home.MyMsgActivity;
import com.ly.utils.AppManager;
import com.ly.utils.MyShared;
import com.ly.view.MorePopupWindow;
import com.ly.wolailewang.MainActivity;
import com.ly.wolailewang.R;

/**
 * 退款去向
 */
public class QiankuanQuxiangActivity extends BaseActivity {
	private MorePopupWindow morePopupWindow;
	/**
	 * The array order fixes the tags the listener receives: "首页" arrives as 0 and "消息" as 1, so
	 * reordering it changes which branch runs.
	 */
	String[] popData = new String[] { "首页", "消息" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tuikuanquxiang);
		initView();
		event();
	}

	@Override
	public void initView() {
		super.initView();
		titleName = (TextView) findViewById(R.id.title);
		titleName.setText("退款去向");
		ImageView right = (ImageView) findViewById(R.id.right_img);
		right.setImageResource(R.drawable.shop_detail_top_more_selector);
		right.setVisibility(View.VISIBLE);
		morePopupWindow = new MorePopupWindow();
	}

	@Override
	public void event() {
		super.event();
		morePopupWindow.setOperListener(new MorePopupWindow.OperListener() {
			@Override
			public void oper(int tag, String msg, Object object) {
				switch (tag) {
				case 0:
					MyShared.saveData("IS_GOHOME", 1);
					AppManager.getAppManager().goActivity(MainActivity.class);
					break;
				case 1:
					Intent intent = new Intent(context, MyMsgActivity.class);
					startActivity(intent);
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	public void myOnclick(View v) {
		super.myOnclick(v);
		switch (v.getId()) {
		case R.id.right_img:
			morePopupWindow.showPop(v, popData);
			break;

		default:
			break;
		}
	}
}
