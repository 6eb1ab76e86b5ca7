/*
 * Shows a staggered grid of brand cells with a fixed count of 20 and no data bound to them;
 * tapping any cell opens LaimiDianpuActivity. Both pull gestures are disabled in initView. The
 * refresh and load-more callbacks go through request, which only stops the list's indicators.
 */
package com.ly.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ly.activity.base.BaseActivity;
import com.ly.wolailewang.MainActivity;
import com.ly.wolailewang.R;

import falls.huewu.pla.lib.internal.PLA_AbsListView;
import falls.huewu.pla.lib.internal.PLA_AdapterView;
import falls.maxwin.view.PbListView;

import java.util.ArrayList;

public class RemenPinpaiActivity extends BaseActivity implements
		PbListView.IXListViewListener, View.OnClickListener {
	private PbListView mListView;
	private ArrayList<String> dataList = new ArrayList<String>();
	private ArrayList<String> dataList_h = new ArrayList<String>();
	private MyAdapter myAdapter = null;
	private boolean isReflash = false;// 是否上啦加载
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
		titleName.setText("热门品牌");
		loadingLayout = findViewById(R.id.loading_layout);
		empty_view = (TextView) findViewById(R.id.empty_view);
		mListView = (PbListView) findViewById(R.id.pblistview);
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(false);
		mListView.setXListViewListener(this);
		myAdapter = new MyAdapter();
		mListView.setAdapter(myAdapter);
		myAdapter.notifyDataSetChanged();
		// The loading layout is hidden right away because no request is made.
		loadingLayout.setVisibility(View.GONE);

	}

	@Override
	public void event() {
		super.event();
		mListView.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(PLA_AdapterView<?> parent, View view,
					int position, long id) {
				int orderId = position - 1;
				// Every cell opens the same screen, and no extra identifies which cell was tapped.
				Intent intent = new Intent(context, LaimiDianpuActivity.class);
				startActivity(intent);
			}

		});
	}

	/**
	 * Clears isReflash and ends the pull animations so a new pull is accepted.
	 */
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
			page++;
			request(4);
		}

	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Makes no network call. It only ends the pull state started by onRefresh or onLoadMore.
	 */
	private void request(int what) {
		onLoad();

	}

	@Override
	public void myOnclick(View v) {
		super.myOnclick(v);
		switch (v.getId()) {

		default:
			break;
		}
	}

	private class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Fixed cell count, independent of dataList.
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.remen_item_layout, parent, false);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			try {
				// Each cell is half the screen width wide and half plus a third of the width tall.
				// For example, phoneWidth 1080 gives 540 by 900.
				holder.layout.setLayoutParams(new PLA_AbsListView.LayoutParams(
						MainActivity.phoneWidth / 2,
						MainActivity.phoneWidth / 2 + MainActivity.phoneWidth
								/ 3));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}
	}

	private class ViewHolder {
		private View layout;

		public ViewHolder(View v) {
			layout = v.findViewById(R.id.layout);
		}
	}

}
