/*
 * Tabbed screen built on BaseActivity: a ViewPager of fragments under a row of up to five title
 * tabs, with a cursor strip that slides under the selected tab. A subclass calls baseInit after
 * setting its content view, which wires the adapter and the click and page listeners. The pager
 * shows whatever the baseFragments field holds, so the subclass fills that list before calling
 * initData. initData sizes the cursor to one tab width, shows and labels the tabs and refreshes
 * the adapter. Each page change notifies the optional OnChangeListener, slides the cursor and
 * recolors the titles.
 */
package com.ly.activity.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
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

public class BaseViewPagerActivity extends BaseActivity {
	
	protected Context baseContext; 
	protected LinearLayout baseTitleLayout;
	protected RelativeLayout titleLayout1;
	protected RelativeLayout titleLayout2;
	protected RelativeLayout titleLayout3;
	protected RelativeLayout titleLayout4;
	protected RelativeLayout titleLayout5;
	protected ViewPager baseViewPager;
	protected FragmentManager baseFragmentManager;
	protected BasePagerAdapter basePagerAdapter;
	/**
	 * The adapter's data: page i shows baseFragments.get(i), and the page count is the list's
	 * size.
	 */
	protected List<Fragment> baseFragments = new ArrayList<Fragment>();//Fragment集
	protected List<String> baseTitles = new ArrayList<String>();// 页卡标题集 
	private ImageView cursor;// 动画图片 
	private TextView title1,title2,title3,title4,title5;
	/**
	 * Index of the selected page; the next cursor slide starts from it.
	 */
	int currIndex = 0;// 当前页卡编号 
	/**
	 * Width of one tab in pixels: the screen width divided by contentTotal.
	 */
	private int bmpW;// 动画图片宽度 
	/**
	 * Number of titles passed to initData; it sets the tab width.
	 */
	private int contentTotal;
	private OnChangeListener onChangeListener;
	
	/**
	 * Lets a subclass react to a page change; it is called with the new position before the cursor
	 * moves.
	 */
	public interface OnChangeListener{
		public void onChanged(int position);
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@SuppressWarnings("deprecation")
	private void InitImageView() {
		cursor = (ImageView) findViewById(R.id.cursor);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		bmpW = screenW/contentTotal;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(bmpW,Utils.dip2px(3.0F));
		cursor.setLayoutParams(lp);
	}

	/**
	 * Must run after the layout holding these ids is set. Only title 1 starts in the selected
	 * color, matching page 0. Each tab click moves the pager to that tab's index, which fires
	 * onPageSelected when the page changes.
	 */
	protected void baseInit() {
		baseViewPager = (ViewPager) findViewById(R.id.base_viewpager);
		baseTitleLayout = (LinearLayout) findViewById(R.id.base_viewpager_title_layout);
		titleLayout1 = (RelativeLayout) findViewById(R.id.base_viewpager_title1_layout);
		titleLayout2 = (RelativeLayout) findViewById(R.id.base_viewpager_title2_layout);
		titleLayout3 = (RelativeLayout) findViewById(R.id.base_viewpager_title3_layout);
		titleLayout4 = (RelativeLayout) findViewById(R.id.base_viewpager_title4_layout);
		titleLayout5 = (RelativeLayout) findViewById(R.id.base_viewpager_title5_layout);
		title1 = (TextView) findViewById(R.id.base_viewpager_title1);
		title2 = (TextView) findViewById(R.id.base_viewpager_title2);
		title3 = (TextView) findViewById(R.id.base_viewpager_title3);
		title4 = (TextView) findViewById(R.id.base_viewpager_title4);
		title5 = (TextView) findViewById(R.id.base_viewpager_title5);
		baseFragmentManager = getSupportFragmentManager();
		basePagerAdapter = new BasePagerAdapter(baseFragmentManager);
		baseViewPager.setAdapter(basePagerAdapter);
		title1.setTextColor(getResources().getColor(R.color.main_color));
		titleLayout1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				baseViewPager.setCurrentItem(0);
			}
		});
		titleLayout2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				baseViewPager.setCurrentItem(1);
			}
		});
		titleLayout3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				baseViewPager.setCurrentItem(2);
			}
		});
		titleLayout4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				baseViewPager.setCurrentItem(3);
			}
		});
		titleLayout5.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				baseViewPager.setCurrentItem(4);
			}
		});
		baseViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				Logger.log(TAG, "onPageSelected:"+position);
				if(onChangeListener!=null){
					onChangeListener.onChanged(position);
				}
				// The cursor slides from the old tab's left edge to the new tab's left edge.
				// Example: with bmpW 360, moving from page 0 to page 2 slides from x 0 to x 720.
				// setFillAfter keeps the cursor there, because the view's own position does not
				// change.
				Animation animation = new TranslateAnimation(currIndex*bmpW, bmpW*position, 0, 0);
				// Updated only after the animation is built, because the start point needs the old
				// index.
				currIndex = position;
				animation.setFillAfter(true);	// True:图片停在动画结束位置
				animation.setDuration(200);//设置动画时间 
				cursor.startAnimation(animation); 
				// Positions above 4 match no case, so the title colors stay unchanged.
				switch (position) {
				case 0:
					try {
						choice(0);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 1:
					try {
						choice(1);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 2:
					try {
						choice(2);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 3:
					try {
						choice(3);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 4:
					try {
						choice(4);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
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
	 * Gives the title at index the main color and the other four titles black; an index outside 0
	 * to 4 changes nothing.
	 */
	private void choice(int index) {
		switch (index) {
		case 0:
			title1.setTextColor(getResources().getColor(R.color.main_color));
			title2.setTextColor(getResources().getColor(R.color.black));
			title3.setTextColor(getResources().getColor(R.color.black));
			title4.setTextColor(getResources().getColor(R.color.black));
			title5.setTextColor(getResources().getColor(R.color.black));
			break;
		case 1:
			title1.setTextColor(getResources().getColor(R.color.black));
			title2.setTextColor(getResources().getColor(R.color.main_color));
			title3.setTextColor(getResources().getColor(R.color.black));
			title4.setTextColor(getResources().getColor(R.color.black));
			title5.setTextColor(getResources().getColor(R.color.black));
			break;
		case 2:
			title1.setTextColor(getResources().getColor(R.color.black));
			title2.setTextColor(getResources().getColor(R.color.black));
			title3.setTextColor(getResources().getColor(R.color.main_color));
			title4.setTextColor(getResources().getColor(R.color.black));
			title5.setTextColor(getResources().getColor(R.color.black));
			break;
		case 3:
			title1.setTextColor(getResources().getColor(R.color.black));
			title2.setTextColor(getResources().getColor(R.color.black));
			title3.setTextColor(getResources().getColor(R.color.black));
			title4.setTextColor(getResources().getColor(R.color.main_color));
			title5.setTextColor(getResources().getColor(R.color.black));
			break;
		case 4:
			title1.setTextColor(getResources().getColor(R.color.black));
			title2.setTextColor(getResources().getColor(R.color.black));
			title3.setTextColor(getResources().getColor(R.color.black));
			title4.setTextColor(getResources().getColor(R.color.black));
			title5.setTextColor(getResources().getColor(R.color.main_color));
			break;
		default:
			break;
		}
	}

	public void setOnChangeListener(OnChangeListener onChangeListener){
		this.onChangeListener = onChangeListener;
	}
	
	/**
	 * contentTotal must be set before InitImageView, which divides by it. Sizes 2 to 5 make that
	 * many tab layouts visible and label them in order; any other size changes no tab, but the
	 * cursor is still sized. Any exception is printed, and the rest of the method is skipped.
	 */
	protected void initData(List<String> baseTitles,List<Fragment> baseFragments) {
		try {
			contentTotal = baseTitles.size();
			InitImageView();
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
			case 4:
				titleLayout1.setVisibility(View.VISIBLE);
				titleLayout2.setVisibility(View.VISIBLE);
				titleLayout3.setVisibility(View.VISIBLE);
				titleLayout4.setVisibility(View.VISIBLE);
				title1.setText(baseTitles.get(0));
				title2.setText(baseTitles.get(1));
				title3.setText(baseTitles.get(2));
				title4.setText(baseTitles.get(3));
				break;
			case 5:
				titleLayout1.setVisibility(View.VISIBLE);
				titleLayout2.setVisibility(View.VISIBLE);
				titleLayout3.setVisibility(View.VISIBLE);
				titleLayout4.setVisibility(View.VISIBLE);
				titleLayout5.setVisibility(View.VISIBLE);
				title1.setText(baseTitles.get(0));
				title2.setText(baseTitles.get(1));
				title3.setText(baseTitles.get(2));
				title4.setText(baseTitles.get(3));
				title5.setText(baseTitles.get(4));
				break;

			default:
				break;
			}
			
			// Refreshes the pager from baseFragments, then resets the title colors to page 0
			// without moving the cursor or changing currIndex.
			basePagerAdapter.notifyDataSetChanged();
			choice(0);
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	/**
	 * Reads pages straight from the outer baseFragments list, so changes to that list show only
	 * after notifyDataSetChanged.
	 */
	protected class BasePagerAdapter extends FragmentPagerAdapter {

		public BasePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return baseFragments.get(position);
		}

		@Override
		public int getCount() {
			return baseFragments.size();
		}
	}
}
