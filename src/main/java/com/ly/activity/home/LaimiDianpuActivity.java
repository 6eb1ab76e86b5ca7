/*
 * Shows a shop screen as a list whose first row is a header and whose other rows are product cards
 * filled with fixed sample values. The header holds an image carousel fragment, a collect icon and
 * five category tiles. initView loads four carousel entries and nine empty row entries, attaches
 * the adapter, hides the loading view and turns off both pull gestures. Refresh and load-more pass
 * through a busy flag into request, which ends the list's refresh state at once. Every click from
 * the header and the rows goes to onClick, which picks what to do by view id.
 */
package com.ly.activity.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ly.activity.base.BaseActivity;
import com.ly.activity.base.ImageFragment;
import com.ly.model.News;
import com.ly.utils.TextUtils;
import com.ly.utils.ToastUtils;
import com.ly.view.XListView;
import com.ly.wolailewang.R;

import java.util.ArrayList;

public class LaimiDianpuActivity extends BaseActivity  implements
		XListView.IXListViewListener, View.OnClickListener {

	private XListView mListView;
	private FragmentManager fragmentManager;
	private MyAdapter myAdapter = null;

	/**
	 * Busy flag that keeps refresh and load-more from overlapping; onLoad clears it.
	 */
	private boolean isReflash = false;

	/**
	 * Reset to 1 by onRefresh and increased by onLoadMore.
	 */
	private int page = 1;
	private int totalcount = 0;

	/**
	 * Only the size is used: one entry per product row below the header.
	 */
	private ArrayList<String> dataList = new ArrayList<String>();
	private ArrayList<String> dataList_h = new ArrayList<String>();
	/**
	 * Carousel entries handed to the header fragment each time row 0 is bound.
	 */
	private ArrayList<News> lunbo = new ArrayList<News>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_laimi_dianpu);
		initView();
		event();
	}
	@Override
	public void initView() {
		super.initView();
		titleName = (TextView) findViewById(R.id.title);
		titleName.setText("来米店铺");
		fragmentManager=getSupportFragmentManager();
		
		// Cleared first so the carousel holds exactly these four entries.
		lunbo.clear();
		lunbo.add(new News(1, "", "haha", "drawable://2130837584", "", ""));
		lunbo.add(new News(1, "", "haha", "drawable://2130837584", "", ""));
		lunbo.add(new News(1, "", "haha", "drawable://2130837584", "", ""));
		lunbo.add(new News(1, "", "haha", "drawable://2130837584", "", ""));
		
		
		mListView = (XListView)findViewById(R.id.xlistview);
		loadingLayout = findViewById(R.id.loading_layout);
		empty_view = ((TextView)findViewById(R.id.empty_view));
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
		myAdapter = new MyAdapter();
		// Filled only when empty, giving nine product rows.
		if (dataList.size()==0) {
			dataList.add("");
			dataList.add("");
			dataList.add("");
			dataList.add("");
			dataList.add("");
			dataList.add("");
			dataList.add("");
			dataList.add("");
			dataList.add("");
		}
		mListView.setAdapter(myAdapter);

		loadingLayout.setVisibility(View.GONE);
		mListView.setPullRefreshEnable(false);
	}

	@Override
	public void event() {
		super.event();

	}

	/**
	 * The single header view holder, created on first bind and reused for every later bind of
	 * position 0.
	 */
	public ViewHolder_first holder_first;
	
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// One extra row for the header, so nine entries give ten rows.
			return dataList.size()+1;
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}
		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The header ignores convertView and always returns the cached view, refreshing the
			// fragment's carousel data each time.
			if (position == 0) {
				if (holder_first == null) {
					holder_first = new ViewHolder_first(parent.getContext());
				}
				holder_first.fragment.setData(lunbo);
				return holder_first.first;
			}
			// A new row gets a holder stored as its tag so later binds can reuse the looked-up
			// views.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext())
						.inflate(R.layout.laimidp_item_layout, null);
				ViewHolder viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			}
			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			// A recycled view without a holder tag, such as the header view, which is never
			// tagged, is replaced with a freshly inflated row.
			if (viewHolder==null) {
				convertView = LayoutInflater.from(parent.getContext())
						.inflate(R.layout.laimidp_item_layout, null);
				ViewHolder viewHolder2 = new ViewHolder(convertView);
				convertView.setTag(viewHolder2);
			}
			ViewHolder viewHolder2 = (ViewHolder) convertView.getTag();
			try{
			// The old price gets fixed text run through TextUtils.SetLineText; other fields keep
			// their layout values.
			viewHolder2.price_old.setText(TextUtils.SetLineText("￥120.00"));
			// Both halves of a row send clicks to onClick, which opens ShopDetailActivity for
			// either.
			viewHolder2.left.setOnClickListener(LaimiDianpuActivity.this);
			viewHolder2.right.setOnClickListener(LaimiDianpuActivity.this);
			}catch(Exception e){
			e.printStackTrace();
			}
			return convertView;
		}
	}

	/**
	 * Clears the busy flag and ends both the refresh and load-more indicators, then updates the
	 * refresh time label.
	 */
	private void onLoad() {
		isReflash = false;
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	/**
	 * Starts over from page 1; ignored while a request is running.
	 */
	public void onRefresh() {
		if (!isReflash) {
			isReflash = true;
			page = 1;
			request(3);
		}
	}

	/**
	 * Moves to the next page; ignored while a request is running.
	 */
	public void onLoadMore() {
		if (!isReflash) {
			isReflash = true;
			page++;
			request(4);
		}
	}

	/**
	 * The what code (3 for refresh, 4 for load-more) is not used; the request ends straight away
	 * through onLoad.
	 */
	private void request(int what) {
		onLoad();
	}

	private class ViewHolder {
		private TextView name;
		private TextView price;
		private TextView price_old;
		private ImageView rt_bt;
		private ImageView img;
		private  View left;
		private  View right;

		public ViewHolder(View v){
			name=(TextView) v.findViewById(R.id.name);
			rt_bt=(ImageView) v.findViewById(R.id.rt_bt);
			price=(TextView) v.findViewById(R.id.price);
			price_old=(TextView) v.findViewById(R.id.price_old);
			img=(ImageView) v.findViewById(R.id.img);
			left=v.findViewById(R.id.left);
			right=v.findViewById(R.id.right);
		}

	}

	private class ViewHolder_first {
		View first;

		ImageFragment fragment;
		private ImageView sc_img;
		private  View plan_layout1;
		private  View plan_layout2;
		private  View plan_layout3;
		private  View plan_layout4;
		private  View plan_layout5;
		public ViewHolder_first(Context context){
			first = LayoutInflater.from(context).inflate(R.layout.laimidp_item_top,null);
			// The carousel fragment is found through the activity's fragment manager by the id of
			// the header's fragment view.
			fragment = (ImageFragment) fragmentManager
					.findFragmentById(first.findViewById(R.id.fragment).getId());
			sc_img=(ImageView) first.findViewById(R.id.sc_img);
			sc_img.setOnClickListener(LaimiDianpuActivity.this);
			
			plan_layout1=first.findViewById(R.id.plan_layout1);
			plan_layout1.setOnClickListener(LaimiDianpuActivity.this);
			plan_layout2=first.findViewById(R.id.plan_layout2);
			plan_layout2.setOnClickListener(LaimiDianpuActivity.this);
			plan_layout3=first.findViewById(R.id.plan_layout3);
			plan_layout3.setOnClickListener(LaimiDianpuActivity.this);
			plan_layout4=first.findViewById(R.id.plan_layout4);
			plan_layout4.setOnClickListener(LaimiDianpuActivity.this);
			plan_layout5=first.findViewById(R.id.plan_layout5);
			plan_layout5.setOnClickListener(LaimiDianpuActivity.this);
		}

	}
	@Override
    public void onClick(View v) {
		Intent intent;
        switch (v.getId()) {
        case R.id.sc_img:
			ToastUtils.CenterToast("已收藏", 1, 2);
			break;
		case R.id.plan_layout1:
			 intent=new Intent(context,AllShopActivity.class);
			 intent.putExtra("ck", 0);
			 startActivity(intent);
			break;
		case R.id.plan_layout2:
			 intent=new Intent(context,AllShopActivity.class);
			 intent.putExtra("ck", 1);
			 startActivity(intent);
			break;
		case R.id.plan_layout3:
			 intent=new Intent(context,AllShopActivity.class);
			 intent.putExtra("ck", 2);
			 startActivity(intent);
			break;
		case R.id.plan_layout4:
			 intent=new Intent(context,AllShopActivity.class);
			 intent.putExtra("ck", 3);
			 startActivity(intent);
			break;
		case R.id.plan_layout5:
			 intent=new Intent(context,AllShopActivity.class);
			 intent.putExtra("ck", 4);
			 startActivity(intent);
			break;
		case R.id.left:
			 intent=new Intent(context,ShopDetailActivity.class);
			 startActivity(intent);
			break;
		case R.id.right:
			 intent=new Intent(context,ShopDetailActivity.class);
			 startActivity(intent);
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

}
