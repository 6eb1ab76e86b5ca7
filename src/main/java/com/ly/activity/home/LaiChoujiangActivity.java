/*
 * Shows a prize-draw screen: a list of three identical banner images, where tapping any row opens
 * a detail screen with a user-specific URL and the title-bar icon opens a second screen. onCreate
 * must call initView before event, because event attaches its click handler to the list that
 * initView creates. The refresh and load-more callbacks share the isReflash flag and the page
 * counter, and pass request codes 3 and 4 to request.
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
import com.ly.utils.MyShared;
import com.ly.utils.URLUtils;
import com.ly.view.XListView;
import com.ly.wolailewang.R;

import java.util.ArrayList;

public class LaiChoujiangActivity extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener{
	private XListView mListView;
	private ArrayList<String> dataList = new ArrayList<String>();
	private ArrayList<String> dataList_h = new ArrayList<String>();
	private  MyAdapter myAdapter=null;
	
	/**
	 * Stops a second refresh or load-more from starting while one is running; onRefresh and
	 * onLoadMore set it, and only onLoad clears it.
	 */
	private boolean isReflash=false;
	private int page=1;
	private int allpage=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_laichoujiang);
		initView();
		event();
	}
	@Override
	public void initView() {
		super.initView();
		titleName=(TextView)findViewById(R.id.title);
		titleName.setText("来抽奖");
		
		ImageView right=(ImageView)findViewById(R.id.right_img);
		right.setImageResource(R.drawable.lcj_n);
		right.setVisibility(View.VISIBLE);
		
		loadingLayout=findViewById(R.id.loading_layout);		
		empty_view=(TextView)findViewById(R.id.empty_view);
		mListView=(XListView)findViewById(R.id.xlistview);		
		
		// Both pull gestures are disabled here, so swiping the list does not trigger onRefresh or
		// onLoadMore.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(false);		
		mListView.setXListViewListener(this);
		
		myAdapter=new MyAdapter();
		mListView.setAdapter(myAdapter);
		myAdapter.notifyDataSetChanged();
		loadingLayout.setVisibility(View.GONE);
	}
	@Override
	public void event() {
		super.event();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// list position offset by the header row
				int pos=position-1;
				Intent intent=new Intent(LaiChoujiangActivity.this.context,LaichoujiangDeailActivity.class);
				// Every row gets the same URL whatever its position: the LUCK endpoint plus userid
				// and name query values read from MyShared, which default to empty strings when
				// nothing is stored.
				intent.putExtra("data", URLUtils.getURL(URLUtils.LUCK)+"?userid="+MyShared.getString("USERID", "")+"&name="+MyShared.getString("TEL_USERNAME", ""));
				intent.putExtra("title", "来抽奖");
				startActivity(intent);
			}
		});
	}
	
	private void onLoad() {
		isReflash=false;
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}
	
	@Override
	public void onRefresh() {	
		if(!isReflash){
			isReflash=true;
			page=1;
			request(3);
		}
		
	}
	@Override
	public void onLoadMore() {	
		if(!isReflash){
			isReflash=true;
			// The page is advanced before the request, so the first load-more asks for page 2.
			this.page++;
			request(4);
		}
		
	}
	
	private class ViewHolder{
		private ImageView img;
		public ViewHolder(View view){		
			img=(ImageView)view.findViewById(R.id.img);
		}
	}
	private class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// The row count is fixed at three and does not depend on dataList or dataList_h.
			return 3;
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
			// A new row is inflated and given its holder only when there is no recycled view;
			// recycled rows reuse the holder stored in their tag.
			if(convertView == null){
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.img_item_layout, null);
				ViewHolder viewHolder=new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			}
			ViewHolder viewHolder=(ViewHolder)convertView.getTag();
			try {
				viewHolder.img.setImageResource(R.drawable.lgd_lcj);
			} catch (Exception e) {
				
			}
			return convertView;
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}
	private void request(int what){
		switch (what) {
		default:
			break;
		}
		
	}	
	@Override
	public void myOnclick(View v) {
		super.myOnclick(v);
		switch (v.getId()) {
		// The title-bar icon made visible in initView opens MyChoujiangActivity.
		case R.id.right_img:
			Intent intent=new Intent(context,MyChoujiangActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
}
