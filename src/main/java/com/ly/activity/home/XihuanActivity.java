/*
 * Shows a fixed list of 20 square placeholder product tiles under the "guess you like" title and
 * opens ShopDetailActivity when one is tapped. Pull-to-refresh and load-more are switched off in
 * initView. Their handlers only pass through request, which at once calls onLoad to clear the busy
 * flag and stop the list's animations.
 */
package com.ly.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ly.activity.base.BaseActivity;
import com.ly.wolailewang.MainActivity;
import com.ly.wolailewang.R;

import falls.huewu.pla.lib.internal.PLA_AdapterView;
import falls.maxwin.view.PbListView;

import java.util.ArrayList;

public class XihuanActivity extends BaseActivity implements PbListView.IXListViewListener,View.OnClickListener{

	private PbListView mListView;
	private ArrayList<String> dataList = new ArrayList<String>();
	private ArrayList<String> dataList_h = new ArrayList<String>();
	private MyAdapter myAdapter = null;
	/**
	 * Busy flag: onRefresh and onLoadMore start work only while it is false, and onLoad resets it.
	 */
	private boolean isReflash = false;
	/**
	 * Current page, reset to 1 on refresh and raised by one on each load-more.
	 */
	private int page = 1;
	private int allpage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remenpinpai);
		initView();
		event();

	}

	@Override
	public void initView() {
		super.initView();
		titleName = (TextView) findViewById(R.id.title);
		titleName.setText("猜你喜欢");
		loadingLayout = findViewById(R.id.loading_layout);
		empty_view = (TextView) findViewById(R.id.empty_view);

		mListView = (PbListView) findViewById(R.id.pblistview);
		// With both gestures off, the listener set below receives no pull events from the user.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(false);
		mListView.setXListViewListener(this);

		myAdapter = new MyAdapter();
		mListView.setAdapter(myAdapter);
		myAdapter.notifyDataSetChanged();

		loadingLayout.setVisibility(View.GONE);
	}

	@Override
	public void event() {
		super.event();
		mListView.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
				int realPos = position - 1;
				Intent intent = new Intent(context, ShopDetailActivity.class);
				startActivity(intent);
			}
		});
	}

	private void onLoad() {
		isReflash = false;
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		if (!isReflash) {
			isReflash = true;
			page = 1;
			request(3);
		}
	}

	@Override
	public void onLoadMore() {
		if (!isReflash) {
			isReflash = true;
			page = page + 1;
			request(4);
		}
	}

	@Override
	public void onClick(View view) {
	}

	/**
	 * Does no fetching: it ends straight away through onLoad, so the busy flag set by the caller
	 * is cleared within the same call.
	 */
	private void request(int what) {

		onLoad();
	}
	@Override
	public void myOnclick(View v) {
		super.myOnclick(v);
		switch (v.getId()) {
		}
	}
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Fixed row count; no data list is consulted, so the list always shows 20 identical
			// tiles.
			return 20;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, final ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.shopdetail_item_layout, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			}
			// The holder is read back from the tag on every call, so a recycled row reuses the
			// views that were found when it was first inflated.
			holder = (ViewHolder) convertView.getTag();

			try {

				// Each tile is a square of half the screen width; for example, a phoneWidth of
				// 1080 gives 540 by 540.
				holder.layout.setLayoutParams(new LinearLayout.LayoutParams(MainActivity.phoneWidth / 2, MainActivity.phoneWidth / 2));
				resourcesImageLoader.loaderImage(R.drawable.home_sp, holder.img, configuration.setCacheInMemory(true));
			} catch (Exception e) {
			}

			// If sizing or image loading throws, the exception is dropped and the row is still
			// returned.
			return convertView;
		}
	}

	private class ViewHolder {
		private View layout;
		private ImageView img;

		public ViewHolder(View v) {

			this.layout = v.findViewById(R.id.layout);
			this.img = (ImageView) v.findViewById(R.id.img);
		}
	}
}
