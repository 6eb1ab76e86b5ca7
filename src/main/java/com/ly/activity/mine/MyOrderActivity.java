/*
 * Shows the user's orders in five pager tabs (all, awaiting payment, awaiting shipment, awaiting
 * receipt, awaiting review). Each tab has its own fragment, added in the same order as its title.
 * The "ck" intent extra picks the tab shown first. The title opens a popup of order kinds whose
 * choices do nothing yet. The right image opens a home/messages popup, and the second right image
 * opens order search.
 */
package com.ly.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ly.activity.base.BaseViewPagerActivity;
import com.ly.activity.home.MyMsgActivity;
import com.ly.utils.AppManager;
import com.ly.utils.MyShared;
import com.ly.view.MorePopupWindow;
import com.ly.wolailewang.MainActivity;
import com.ly.wolailewang.R;

/***
 * 我的订单
 */
public class MyOrderActivity extends BaseViewPagerActivity implements
		View.OnClickListener {
	private ImageView rightImag;
	private View search_layout;
	private ImageView rightImag2;
	private MorePopupWindow morePopupWindow_more;
	private MyOrderFragment1 fragment1;
	private MyOrderFragment2_new fragment2;
	private MyOrderFragment3_new fragment3;
	private MyOrderFragment4_new fragment4;
	private MyOrderFragment5_new fragment5;
	/**
	 * Labels for the title popup, whose listener ignores every position.
	 */
	private String[] data = { "实物订单", "其他订单" };
	/**
	 * Index of the first tab to show, from the "ck" extra, default 0. For example, ck=2 opens 待发货.
	 */
	private int ck = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activtiy_myorder);
		ck = getIntent().getIntExtra("ck", 0);
		baseInit();
		initView();
		event();
	}

	// 加载布局
	public void initView() {
		super.initView();
		titleName = (TextView) findViewById(R.id.title);
		titleName.setText("我的订单");

		rightImag = (ImageView) findViewById(R.id.right_img);
		rightImag2 = (ImageView) findViewById(R.id.right_img2);

		morePopupWindow_more=new MorePopupWindow();
		search_layout = findViewById(R.id.search_layout);

		morePopupWindow = new MorePopupWindow();
		// Titles pair with baseFragments by index, so these two lists must stay in the same order.
		baseTitles.add("全部");
		baseTitles.add("待付款");
		baseTitles.add("待发货");
		baseTitles.add("待收货");
		baseTitles.add("待评价");

		fragment1 = new MyOrderFragment1();
		fragment2 = new MyOrderFragment2_new();
		fragment3 = new MyOrderFragment3_new();
		fragment4 = new MyOrderFragment4_new();
		fragment5 = new MyOrderFragment5_new();

		baseFragments.add(fragment1);
		baseFragments.add(fragment2);
		baseFragments.add(fragment3);
		baseFragments.add(fragment4);
		baseFragments.add(fragment5);
		initData(baseTitles, baseFragments);
		// Any exception from selecting tab ck is printed instead of stopping the screen.
		try {
			baseViewPager.setCurrentItem(ck);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 加载事件
	public void event() {
		super.event();
		// Every position falls into an empty case, so picking an order kind has no effect.
		morePopupWindow.setOperListener(new MorePopupWindow.OperListener() {

			@Override
			public void oper(int position, String msg, Object object) {
				switch (position) {
				case 0:
					break;
				case 1:
					break;
				default:
					break;
				}
			}
		});

		// Position 0 saves IS_GOHOME as 1 and goes home, and 1 opens messages. Position 2 (晒单)
		// reaches default and does nothing.
		morePopupWindow_more.setOperListener(new MorePopupWindow.OperListener() {

			@Override
			public void oper(int position, String msg, Object object) {
				switch (position) {
				case 0:
					MyShared.saveData("IS_GOHOME", 1);
					AppManager.getAppManager().goActivity(MainActivity.class);
					break;
				case 1:
					Intent intent=new Intent(context,MyMsgActivity.class);
					startActivity(intent);
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	public void myOnclick(View v) {
		super.myOnclick(v);
		switch (v.getId()) {
		case R.id.title:
			morePopupWindow.showPop(v, data);
			break;
		case R.id.right_img:
			morePopupWindow_more.showPop(v, popData);
			break;
		case R.id.right_img2:
			Intent intent = new Intent(context,OrderSearchActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	/**
	 * Items for the right-image popup, whose positions match the cases in morePopupWindow_more's
	 * listener.
	 */
	String[] popData ={"首页","消息","晒单"};
	MorePopupWindow morePopupWindow;
}
