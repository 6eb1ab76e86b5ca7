/*
 * Shows up to three title tabs above a ViewPager of fragments, with a cursor image sliding under
 * the selected tab. A subclass must call baseInit with its inflated view first, which looks up the
 * views, attaches the adapter and wires the tab clicks and page listener. It then fills the
 * baseFragments and baseTitles fields and calls initData, which sizes the cursor and sets the tab
 * texts. On each page change the cursor animates to the new slot, the titles are recoloured and
 * any OnChangeListener is told the new index.
 */
package com.ly.activity.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ly.utils.Logger;
import com.ly.utils.Utils;
import com.ly.wolailewang.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 带标题栏和 ViewPager 的 Fragment 基类,包含 ViewPager
 * 、Adapter.
 * 
 */
public class BaseViewPagerFragment extends BaseFragment {
	protected FragmentManager baseFragmentManager;
	/**
	 * Pages shown by the pager, in tab order; the adapter reads this field directly, so it must be
	 * filled before initData calls notifyDataSetChanged.
	 */
	protected List<Fragment> baseFragments = new ArrayList<Fragment>();
	protected List<String> baseTitles = new ArrayList<String>();
	protected BasePagerAdapter basePagerAdapter;
	protected ViewPager baseViewPager;
	protected Context baseContext;
	
	/**
	 * Optional; when set, it gets the new page index on every page selection, before the cursor
	 * moves.
	 */
	private OnChangeListener onChangeListener;
	public void setOnChangeListener( OnChangeListener onChangeListener){
		this.onChangeListener = onChangeListener;
	}
	protected LinearLayout baseTitleLayout;
	protected RelativeLayout titleLayout1,titleLayout2,titleLayout3;
	private TextView title1,title2,title3;
	private ImageView cursor;// 动画图层
	/**
	 * Slot the cursor was last moved to, used as the start point of the next slide.
	 */
	int currIndex = 0;// 当前页卡编号
	/**
	 * Width of one tab slot in pixels; it is both the cursor width and the distance the cursor
	 * moves per page.
	 */
	private int bmpW;// 动画图片宽度

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

	}

	public interface OnChangeListener{
		public void onChanged(int ck);
	}
	/**
	 * 初始化动画
	 */
	private void InitImageView(View v) {
		cursor = (ImageView) v.findViewById(R.id.cursor);
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		// Splits the screen width evenly over the tabs, e.g. 1080 px over 3 titles gives 360 px;
		// with no titles the division by zero throws, and the catch in initData swallows it.
		bmpW = screenW / contentTotal;
		 // The cursor is one slot wide and 3 dp high.
		 cursor.setLayoutParams(new LinearLayout.LayoutParams(bmpW, Utils.dip2px(3)));

	}
	


	/**
	 * 初始化
	 * 
	 * @param v
	 */
	protected void baseInit(View v) {
		// Must run before initData, which uses the title views and the adapter created here.
		baseViewPager = (ViewPager) v.findViewById(R.id.base_viewpager);
		baseTitleLayout = (LinearLayout) v
				.findViewById(R.id.base_viewpager_title_layout);
		titleLayout1 = (RelativeLayout) v.findViewById(R.id.base_viewpager_title1_layout);
		titleLayout2 = (RelativeLayout) v.findViewById(R.id.base_viewpager_title2_layout);
		titleLayout3 = (RelativeLayout) v.findViewById(R.id.base_viewpager_title3_layout);
		title1 = (TextView) v.findViewById(R.id.base_viewpager_title1);
		title2 = (TextView) v.findViewById(R.id.base_viewpager_title2);
		title3 = (TextView) v.findViewById(R.id.base_viewpager_title3);
		
		// Pages are added through the activity's fragment manager, the same manager onDestroy
		// removes them from.
		baseFragmentManager = getActivity().getSupportFragmentManager();
		basePagerAdapter = new BasePagerAdapter(baseFragmentManager);
		baseViewPager.setAdapter(basePagerAdapter);
		// The first tab starts highlighted to match page 0.
		title1.setTextColor(getResources().getColor(R.color.main_color));
		  // Each tab jumps to a fixed page: the first to 0, the second to 1, the third to 2.
		  titleLayout1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				baseViewPager.setCurrentItem(0);
			}
		} );
		titleLayout2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				baseViewPager.setCurrentItem(1);
			}
		} );
		titleLayout3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				baseViewPager.setCurrentItem(2);
			}
		} );

		 baseViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

	            @Override
	            public void onPageSelected(int arg0) {
	            	Logger.log(TAG , "onPageSelected:" + arg0);
	            	if(onChangeListener != null)
	            		onChangeListener.onChanged(arg0);
	                // Slides from the old slot to the new one, e.g. with 360 px slots, going from
	                // page 0 to page 2 moves from x 0 to x 720; currIndex must be updated only
	                // after this line, or the start point is lost.
	                Animation animation = new TranslateAnimation(currIndex * bmpW, bmpW * arg0, 0, 0);
	                currIndex = arg0;
	                animation.setFillAfter(true);// True:图片停在动画结束位置
	                animation.setDuration(200);
	                cursor.startAnimation(animation);
	                try {
		                // Recolours the titles; a page index above 2 leaves the colours unchanged.
		                switch (arg0) {
						case 0:
							choice(0);
							break;
						case 1:
							choice(1);
							break;
						case 2:
							choice(2);
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
	            }

	            @Override
	            public void onPageScrolled(int arg0, float arg1, int arg2) {

	            }

	            @Override
	            public void onPageScrollStateChanged(int arg0) {

	            }

	        });
		
	}
/**
 * 判断
 * @param ck
 */
	private void choice(int ck){
    	// The selected title takes main_color and the other two turn black; any other value
    	// changes nothing.
    	switch(ck){
    	case 0:
    		title1.setTextColor(getResources().getColor(R.color.main_color));
    		title2.setTextColor(getResources().getColor(R.color.black));
    		title3.setTextColor(getResources().getColor(R.color.black));
    		break;
    	case 1:
    		title1.setTextColor(getResources().getColor(R.color.black));
    		title2.setTextColor(getResources().getColor(R.color.main_color));
    		title3.setTextColor(getResources().getColor(R.color.black));
    		break;
    	case 2:
    		title1.setTextColor(getResources().getColor(R.color.black));
    		title2.setTextColor(getResources().getColor(R.color.black));
    		title3.setTextColor(getResources().getColor(R.color.main_color));
    		break;
    	}
    }
	/**
	 * Maps each pager position to the same index in baseFragments, so the page count is the list
	 * size.
	 */
	protected class BasePagerAdapter extends FragmentPagerAdapter {

		public BasePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int the) {
			return baseFragments.get(the);
		}

		@Override
		public int getCount() {
			return baseFragments.size();
		}

	}

	/**
	 * Number of titles, set by initData; it divides the screen width into cursor slots.
	 */
	private int contentTotal;
	protected void initData(List<String> baseTitles,
			List<Fragment> baseFragments, View v) {

		try {
			// Set first because InitImageView divides by it.
			contentTotal = baseTitles.size();
			InitImageView(v);
		// Only two or three titles set layout visibility and text; any other count leaves the
		// title layouts as the layout file defines them.
		switch (baseTitles.size()) {
		case 2:
			titleLayout1.setVisibility(View.VISIBLE);
			titleLayout2.setVisibility(View.VISIBLE);
			title1.setText(baseTitles.get(0));
			title2.setText(baseTitles.get(1));
			break;
		case 3:
			titleLayout1.setVisibility(View.VISIBLE);
			titleLayout2.setVisibility(View.VISIBLE);
			titleLayout3.setVisibility(View.VISIBLE);
			title1.setText(baseTitles.get(0));
			title2.setText(baseTitles.get(1));
			title3.setText(baseTitles.get(2));
			break;
		}
		// Makes the pager pick up what the baseFragments field now holds; the fragment list passed
		// to this method is not read here.
		basePagerAdapter.notifyDataSetChanged();
		// Resets the highlight to the first title.
		choice(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// Each fragment is removed in its own transaction, committed with state loss allowed
			// so the removal still goes through after state has been saved.
			for (int i = 0; i < baseFragments.size(); i++) {
				FragmentTransaction fragmentTransaction = baseFragmentManager
						.beginTransaction();
				fragmentTransaction.remove(baseFragments.get(i));
				fragmentTransaction.commitAllowingStateLoss();
			}
		} catch (IllegalStateException e) {
			// The activity is already destroyed, and its fragment manager drops the pages with it.
			e.printStackTrace();
		}
	}
}
