/*
 * Shows a favorites screen with five tabs, each backed by its own fragment, plus a bottom bar for
 * select-all and batch delete. initView fills the inherited title and fragment lists before
 * handing them to initData, and event wires the popup menu and the tab-change listener. The field
 * ck holds the current tab index: onChanged sets it, and myOnclick reads it to send select-all and
 * delete to the matching fragment. Delete mode is a single flag that is always pushed to all five
 * fragments together, so every tab stays in the same mode.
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

/**
 * 我的收藏
 */
public class MyShoucangActivity extends BaseViewPagerActivity {

	/**
	 * Popup anchored at the right_img view, showing the entries of popData.
	 */
	private MorePopupWindow morePopupWindow; // 弹窗
	/**
	 * Tracks whether delete mode is on; it mirrors whether delete_layout is visible.
	 */
	private boolean isDetele = false;
	private View delete_layout;
	private ImageView ckbox; // 勾选框
	private MyShoucangFragment1 fragment1;// 综合
	private MyShoucangFragment2 fragment2;// 销量
	private MyShoucangFragment3 fragment3;// 价格
	private MyShoucangFragment4 fragment4;// 好评率
	private MyShoucangFragment5 fragment5;// 上市时间

	/**
	 * Index of the visible tab, starting at 0 for the first page; any value outside 0 to 3 is
	 * treated as the fifth tab.
	 */
	private int ck = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before baseInit and initView so that findViewById can resolve the
		// views.
		setContentView(R.layout.activtiy_myshouchang);
		baseInit();

		initView();
		event();
	}

	@Override
	public void initView() {
		super.initView();
		titleName = (TextView) findViewById(R.id.title);
		titleName.setText("我的收藏");
		morePopupWindow = new MorePopupWindow();
		delete_layout = findViewById(R.id.delete_layout);
		ckbox = (ImageView) findViewById(R.id.ckbox);
		// Titles are added in the same order as the fragments below, so both lists line up
		// position by position when passed to initData.
		baseTitles.add("综合");
		baseTitles.add("销量");
		baseTitles.add("价格");
		baseTitles.add("好评率");
		baseTitles.add("上市时间");

		fragment1 = new MyShoucangFragment1();
		fragment2 = new MyShoucangFragment2();
		fragment3 = new MyShoucangFragment3();
		fragment4 = new MyShoucangFragment4();
		fragment5 = new MyShoucangFragment5();

		baseFragments.add(fragment1);
		baseFragments.add(fragment2);
		baseFragments.add(fragment3);
		baseFragments.add(fragment4);
		baseFragments.add(fragment5);
		initData(baseTitles, baseFragments);
	}

	@Override
	public void event() {
		super.event();
		morePopupWindow.setOperListener(new MorePopupWindow.OperListener() {

			@Override
			public void oper(int tag, String msg, Object object) {
				// Tag 0 stores IS_GOHOME as 1 and then goes to MainActivity, tag 1 opens the
				// message screen, and any other tag does nothing.
				switch (tag) {
				case 0: // 首页
					MyShared.saveData("IS_GOHOME", 1);
					AppManager.getAppManager().goActivity(MainActivity.class);
					break;
				case 1: // 消息
					Intent intent = new Intent(context, MyMsgActivity.class);
					startActivity(intent);
					break;

				}

			}
		});
		
		setOnChangeListener(new OnChangeListener() {
			@Override
			public void onChanged(int changeId) {
				// Storing the index here lets the later clicks act on the visible tab rather than
				// on the first one.
				ck = changeId;
				switch (changeId) {
				// The checkbox icon is refreshed from the new tab's own state. For example, moving
				// from a fully selected tab 0 to tab 2 with nothing selected switches the icon to
				// the empty one.
				case 0:
					if (fragment1.getIsAll()) {
						ckbox.setImageResource(R.drawable.gwc_xz_zq);
					} else {

						ckbox.setImageResource(R.drawable.gwc_xz_mxz);
					}
					break;
				case 1:
					if (fragment2.getIsAll()) {
						ckbox.setImageResource(R.drawable.gwc_xz_zq);
					} else {

						ckbox.setImageResource(R.drawable.gwc_xz_mxz);
					}
					break;
				case 2:
					if (fragment3.getIsAll()) {
						ckbox.setImageResource(R.drawable.gwc_xz_zq);
					} else {

						ckbox.setImageResource(R.drawable.gwc_xz_mxz);
					}
					break;
				case 3:
					if (fragment4.getIsAll()) {
						ckbox.setImageResource(R.drawable.gwc_xz_zq);
					} else {

						ckbox.setImageResource(R.drawable.gwc_xz_mxz);
					}
					break;
				default:
					if (fragment5.getIsAll()) {
						ckbox.setImageResource(R.drawable.gwc_xz_zq);
					} else {

						ckbox.setImageResource(R.drawable.gwc_xz_mxz);
					}
					break;
				}
			}
		});
	}

	@Override
	public void myOnclick(View v) {
		super.myOnclick(v);
		switch (v.getId()) {
		case R.id.all:// 全选

			// Works as a toggle: if the current fragment reports that all items are selected, it
			// clears them and shows the empty icon; otherwise it selects all and shows the checked
			// icon.
			switch (ck) {
			case 0:
				if (fragment1.getIsAll()) {
					fragment1.seleteAll(false);
					ckbox.setImageResource(R.drawable.gwc_xz_mxz);
				} else {
					fragment1.seleteAll(true);
					ckbox.setImageResource(R.drawable.gwc_xz_zq);
				}
				break;
			case 1:
				if (fragment2.getIsAll()) {
					fragment2.seleteAll(false);
					ckbox.setImageResource(R.drawable.gwc_xz_mxz);
				} else {
					fragment2.seleteAll(true);
					ckbox.setImageResource(R.drawable.gwc_xz_zq);
				}
				break;
			case 2:
				if (fragment3.getIsAll()) {
					fragment3.seleteAll(false);
					ckbox.setImageResource(R.drawable.gwc_xz_mxz);
				} else {
					fragment3.seleteAll(true);
					ckbox.setImageResource(R.drawable.gwc_xz_zq);
				}
				break;
			case 3:
				if (fragment4.getIsAll()) {
					fragment4.seleteAll(false);
					ckbox.setImageResource(R.drawable.gwc_xz_mxz);
				} else {
					fragment4.seleteAll(true);
					ckbox.setImageResource(R.drawable.gwc_xz_zq);
				}
				break;
			default:
				if (fragment5.getIsAll()) {
					fragment5.seleteAll(false);
					ckbox.setImageResource(R.drawable.gwc_xz_mxz);
				} else {
					fragment5.seleteAll(true);
					ckbox.setImageResource(R.drawable.gwc_xz_zq);
				}
				break;
			}
			break;
		case R.id.submit_cancle:// 取消

			// Cancel hides the bar and turns delete mode off in every fragment, not only in the
			// visible one.
			delete_layout.setVisibility(View.GONE);
			isDetele = false;
			fragment1.setIsInDelete(isDetele);
			fragment2.setIsInDelete(isDetele);
			fragment3.setIsInDelete(isDetele);
			fragment4.setIsInDelete(isDetele);
			fragment5.setIsInDelete(isDetele);
			break;
		case R.id.submit_delete:// 删除
			// Only the visible tab's fragment deletes its items, and the checkbox is reset to the
			// empty icon afterwards.
			switch (ck) {
			case 0:
				ckbox.setImageResource(R.drawable.gwc_xz_mxz);
				fragment1.delete();
				break;
			case 1:
				ckbox.setImageResource(R.drawable.gwc_xz_mxz);
				fragment2.delete();
				break;
			case 2:
				ckbox.setImageResource(R.drawable.gwc_xz_mxz);
				fragment3.delete();
				break;
			case 3:
				ckbox.setImageResource(R.drawable.gwc_xz_mxz);
				fragment4.delete();
				break;
			default:
				ckbox.setImageResource(R.drawable.gwc_xz_mxz);
				fragment5.delete();
				break;
			}
			break;
		case R.id.right_img:// 弹窗

			morePopupWindow.showPop(v, popData);
			break;
		case R.id.right_img2:// 底层控制删除全选 布局

			// Toggles the bar's visibility, sets the flag to match, and then gives every fragment
			// the same flag.
			if (delete_layout.getVisibility() == View.VISIBLE) {
				delete_layout.setVisibility(View.GONE);
				isDetele = false;
			} else {

				isDetele = true;
				delete_layout.setVisibility(View.VISIBLE);
			}
			fragment1.setIsInDelete(isDetele);
			fragment2.setIsInDelete(isDetele);
			fragment3.setIsInDelete(isDetele);
			fragment4.setIsInDelete(isDetele);
			fragment5.setIsInDelete(isDetele);

			break;
		default:
			break;
		}
	}

	/**
	 * This field initializer runs when the activity is constructed, so the entries are already set
	 * before any click can open the popup.
	 */
	String[] popData = { "首页", "消息" };

}
