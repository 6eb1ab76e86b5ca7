/*
 * Runs an image banner whose pages come from a list of News items, with a row of dots marking the
 * current page. Data arrives through the "data" argument in onActivityCreated or through setData,
 * which rebuilds one ImageView per item, refreshes the adapter and redraws the dots. The adapter
 * attaches those views on demand and loads each image, storing the item's url in the view's tag. A
 * page change moves the selected dot, and a tap on an image opens ShopDetailActivity with that
 * url.
 */
package com.ly.activity.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ly.activity.home.ShopDetailActivity;
import com.ly.model.News;
import com.ly.utils.Logger;
import com.ly.utils.TextUtils;
import com.ly.wolailewang.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片轮播，底部圆点指示当前页
 * 
 */
public class ImageFragment extends BaseFragment implements View.OnClickListener{
	private final String TAG = "ImageFragment";
	private ViewPager mViewPager;
	private LinearLayout ckLayout;
	/**
	 * Banner items; index i backs both page i and dot i.
	 */
	private ArrayList<News> dataList = new ArrayList<News>();
	/**
	 * One view per item, rebuilt by setData; its size is the adapter's page count.
	 */
	private List<ImageView> imageViews = new ArrayList<ImageView>();
	/**
	 * Dot views, indexed by page position.
	 */
	private ArrayList<ImageView> ckImageViews = new ArrayList<ImageView>();
	private myAdapter myAdapter;

	public ImageFragment() {
		super();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_image, null);
		mViewPager = (ViewPager) v.findViewById(R.id.fragment_image_viewpager);
		ckLayout = (LinearLayout) v.findViewById(R.id.fragment_image_ck_layout);
		
			return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The page listener is set before any data arrives, so swipes update the dots from the
		// first data set onward.
		event();
		ArrayList<News> list = null;
		myAdapter = new myAdapter();
		mViewPager.setAdapter(myAdapter);
		// With no arguments, getArguments() is null; the exception is caught and list stays null,
		// so setData hides the banner.
		try {
			list = getArguments().getParcelableArrayList(
					"data");
		} catch (Exception e) {
			// 没有数据
		}
		setData(list);
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * 设置显示数据，没有数据时隐藏
	 * 
	 * @param list
	 *            要显示的图片数据
	 */
	public void setData(List<News> list) {
		Logger.errord("setData-----------------------------------");
		try {
			// Cleared first so old items never mix with new ones; a null or empty list hides the
			// whole fragment view, which needs onCreateView to have run.
			dataList.clear();
			if (list != null && list.size() != 0) {
				getView().setVisibility(View.VISIBLE);
				dataList.addAll(list);
			} else {
				getView().setVisibility(View.GONE);
			}
			imageViews.clear();
			// Views are only created here; instantiateItem attaches them and loads their images
			// when the pager needs a page.
			for (int i = 0; i < dataList.size(); i++) {
				ImageView imageView = new ImageView(context);
				imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
				imageViews.add(imageView);

			}
			// Because getItemPosition returns POSITION_NONE, this drops every existing page and
			// rebuilds the pages from the new views.
			myAdapter.notifyDataSetChanged();
			initCkLayout(dataList.size());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void initCkLayout(int size) {
		// Dot 0 starts with home_lb_p to match the pager's first page; the others use home_lb_n.
		ckLayout.removeAllViews();
		for (int i = 0; i < size; i++) {
			ImageView imageViewck = new ImageView(context);
			imageViewck.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			ckImageViews.add(imageViewck);
			if (i == 0)
				ckImageViews.get(i).setImageResource(R.drawable.home_lb_p);
			else
				ckImageViews.get(i).setImageResource(R.drawable.home_lb_n);
			ckLayout.addView(ckImageViews.get(i));
		}
	}

	/**
	 * viewpager改变时改变点的状态
	 * 
	 * @param ck
	 *            当前位置
	 * @param size
	 *            viewpager长度
	 */
	private void reflashCkLayout(int ck, int size) {
		// E.g. ck 2 with size 4: dot 2 gets home_lb_p, and dots 0, 1 and 3 get home_lb_n.
		for (int i = 0; i < size; i++) {
			if (i == ck)
				ckImageViews.get(i).setImageResource(R.drawable.home_lb_p);
			else
				ckImageViews.get(i).setImageResource(R.drawable.home_lb_n);
		}

	}

	@Override
	public void event() {
		super.event();
		// 选择
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				try {
					// An index past the dot list throws; the catch keeps a swipe from crashing the
					// fragment.
					reflashCkLayout(position, dataList.size());
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		// Drops the references to views and data before the base class is torn down.
		ckImageViews.clear();
		imageViews.clear();
		dataList.clear();
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * Each page's key object is its ImageView itself, which is why isViewFromObject compares by
	 * identity.
	 */
	private class myAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// A view can have only one parent, so the view added for this page is removed here and
			// added again when its page comes back.
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// Pages are rebuilt from imageViews whenever the data changes.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// The tag under R.id.one holds the item's url for onClick, while the picture itself
			// loads from getImgsrc with options_l.
			ImageView imageView = imageViews.get(position);
			imageView.setOnClickListener(ImageFragment.this);
			imageView.setTag(R.id.one,dataList.get(position).getUrl());
			imageLoader.displayImage(dataList.get(position).getImgsrc(), imageView, options_l);
			container.addView(imageView);
			return imageView;
		}
	}

	@Override
	public void onClick(View v) {
		try {
			// tag中保存的是详情页的地址
			String s = (String) v.getTag(R.id.one);	
			// Taps on items with no url do nothing; otherwise the url goes to ShopDetailActivity
			// as the "data" extra.
			if (!TextUtils.isEmpty(s)) {
				Intent intent = new Intent(context, ShopDetailActivity.class);
				intent.putExtra("data", s);
				startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
