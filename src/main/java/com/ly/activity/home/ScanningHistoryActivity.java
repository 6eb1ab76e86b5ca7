/*
 * Shows a scan-history screen whose list always has 20 rows of a product row layout with no data
 * bound to them. Pull refresh and load-more are switched off in initView, and request only calls
 * onLoad to reset the pull state, so nothing is fetched. Tapping a row opens ShopDetailActivity
 * with no extras.
 */
package com.ly.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ly.activity.base.BaseActivity;
import com.ly.utils.ToastUtils;
import com.ly.view.XListView;
import com.ly.wolailewang.R;

import java.util.ArrayList;

public class ScanningHistoryActivity extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener {
	/** 列表 **/
	private XListView mListView;

	private myAdapter_list myAdapter_list;

	private ArrayList<String> dataList = new ArrayList<String>(); // 数据源
	private ArrayList<String> dataList_h = new ArrayList<String>(); // 数据源
	private boolean isReflash = false;
	private int page = 1;
	private int allpage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scanninghistory);
		initView();
		// initView must run before event, because event sets a listener on mListView.
		event();
	}

	@Override
	public void initView() {
		super.initView();
		titleName = (TextView) findViewById(R.id.title);
		titleName.setText("扫描历史");
		ImageView imageView = (ImageView) findViewById(R.id.right_img);
		imageView.setImageResource(R.drawable.wdsc_sc);
		imageView.setVisibility(View.VISIBLE);
		loadingLayout = findViewById(R.id.loading_layout);
		empty_view = (TextView) findViewById(R.id.empty_view);
		mListView = (XListView) findViewById(R.id.xlistview);

		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(false);
		mListView.setXListViewListener(this);

		myAdapter_list = new myAdapter_list();

		mListView.setAdapter(myAdapter_list);

		// No request is made, so the loading layout is hidden straight away.
		loadingLayout.setVisibility(View.GONE);
	}

	@Override
	public void event() {
		super.event();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The detail screen is started without a product ID extra.
				Intent intent = new Intent(context, ShopDetailActivity.class);
				startActivity(intent);
			}
		});

	}

	/** 停止刷新 */
	private void onLoad() {
		isReflash = false;
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	/** 刷新 */
	@Override
	public void onRefresh() {
		// request calls onLoad at once, so isReflash is cleared again before this method returns.
		if (!isReflash) {
			isReflash = true;
			page = 1;
			request(3);
		}
	}

	/** 加载更多 */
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
		switch (v.getId()) {
		case R.id.right_img:
			// Tapping the right image only shows a toast message.
			ToastUtils.CenterToast("待接口时第三方衔接", 1, 1);
			break;
		default:
			break;
		}
	}

	@Override
	public void myOnclick(View v) {
		super.myOnclick(v);
		switch (v.getId()) {
		default:
			break;
		}
	}

	private void request(final int what) {
		onLoad();
	}

	/** 列表适配器 */
	private class myAdapter_list extends BaseAdapter {

		@Override
		public int getCount() {
			// The row count is fixed at 20, whatever dataList holds.
			return 20;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;

			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rexiaoshop_item_list_layout,
						null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			}
			// The holder's views are looked up but nothing is set on them, so every row shows the
			// layout's defaults.
			viewHolder = (ViewHolder) convertView.getTag();
			return convertView;
		}

	}

	/**
	 * Keeps the row's layout and image views for the adapter.
	 */
	private class ViewHolder {
		private View layout;
		private ImageView img;

		public ViewHolder(View v) {
			layout = v.findViewById(R.id.layout);
			img = (ImageView) v.findViewById(R.id.img);
		}

	}


}
