/*
 * One RadioGroup decides which of five tab fragments fills frame_layout. The checked button id is
 * looked up in TAB_IDS, and showTab adds that tab's fragment the first time, reattaches it later
 * and detaches the rest in one transaction. Fragments are found again by their "tab" + index tags
 * when the activity is recreated, so restored ones are reused rather than added twice.
 */
package com.ly.wolailewang;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ly.activity.base.BaseActivity;
import com.ly.activity.category.TabFragment2;
import com.ly.activity.home.TabFragment1;
import com.ly.activity.mine.TabFragment5;
import com.ly.activity.search.TabFragment3;
import com.ly.activity.shoppingcart.TabFragment4;
import com.ly.utils.MyShared;

/**
 * 主界面: five tabs. A tab's fragment is kept (attached and detached), so its fields stay while
 * its view is made again, and reloads, each time the tab is shown.
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
	/** 屏幕宽度 */
	public static int phoneWidth;
	private static final int[] TAB_IDS = { R.id.tab_one, R.id.tab_second, R.id.tab_three, R.id.tab_four, R.id.tab_five };
	private final Fragment[] fragments = new Fragment[TAB_IDS.length];
	private RadioGroup tabGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stored statically before the layout is set, so other screens can read it once this
		// activity has been created.
		phoneWidth = getResources().getDisplayMetrics().widthPixels;
		setContentView(R.layout.activity_main);
		isClose = true;
		initView();
		event();
	}

	@Override
	public void initView() {
		super.initView();
		tabGroup = (RadioGroup) findViewById(R.id.main_tab_group);
		FragmentManager fm = getSupportFragmentManager();
		for (int i = 0; i < TAB_IDS.length; i++) {
			fragments[i] = fm.findFragmentByTag("tab" + i);
		}
		// Shows whichever tab the layout or restored state has checked; with nothing checked, no
		// tab matches and all are detached.
		showTab(tabGroup.getCheckedRadioButtonId());
	}

	@Override
	public void event() {
		super.event();
		tabGroup.setOnCheckedChangeListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// "首页" in a screen's more menu asks to come back to the home tab
		if (MyShared.getInt("IS_GOHOME", 0) == 1) {
			// The flag is cleared first so it acts once; checking tab_one fires onCheckedChanged,
			// which shows the home tab.
			MyShared.saveData("IS_GOHOME", 0);
			((RadioButton) findViewById(R.id.tab_one)).setChecked(true);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		showTab(checkedId);
	}

	private void showTab(int checkedId) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		for (int i = 0; i < TAB_IDS.length; i++) {
			if (TAB_IDS[i] == checkedId) {
				if (fragments[i] == null) {
					fragments[i] = newTab(i);
					ft.add(R.id.frame_layout, fragments[i], "tab" + i);
				} else {
					ft.attach(fragments[i]);
				}
			} else if (fragments[i] != null && !fragments[i].isDetached()) {
				ft.detach(fragments[i]);
			}
		}
		// Allowing state loss keeps a tab switch made after the state is saved from throwing.
		ft.commitAllowingStateLoss();
	}

	private Fragment newTab(int index) {
		switch (index) {
		case 1:
			return new TabFragment2();
		case 2:
			return new TabFragment3();
		case 3:
			return new TabFragment4();
		case 4:
			return new TabFragment5();
		default:
			// Index 0 and any other value give the home tab.
			return new TabFragment1();
		}
	}
}
