/*
 * Shows a fixed three-cell grid of extra features on a screen titled "更多" and opens the matching
 * screen when a cell is tapped. onCreate sets the layout, initView binds the grid to MyAdapter,
 * and event attaches the click listener. The adapter's cell order and the click switch's index
 * order must stay aligned, or labels and destinations will no longer match.
 */
package com.ly.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ly.activity.base.BaseActivity;
import com.ly.utils.DialogUtil;
import com.ly.wifi.WifiActivity;
import com.ly.wolailewang.R;

public class MoreActivity extends BaseActivity{
	/**
	 * gridview
	 */
	GridView gridView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);
		// initView must run before event, because event attaches the listener to the gridView that
		// initView looks up.
		initView();
		event();
	}
	@Override
	public void initView() {
		super.initView();
		titleName=(TextView)findViewById(R.id.title);
		titleName.setText("更多");
		
		gridView=(GridView) findViewById(R.id.gridview);
		gridView.setAdapter(new MyAdapter());
	}
	
	@Override
	public void event() {
		super.event();
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int index,
					long arg3) {
				Intent intent=null;
				// The index is the grid position, so 0, 1 and 2 mean the same cells that
				// MyAdapter.getView draws for those positions.
				switch (index) {
				case 0:
					// The first two cells require a logged-in user; otherwise only the login
					// dialog appears and nothing is started.
					if (isLogin()) {
						intent=new Intent(context,PeisongQiangdanActivity.class);
						startActivity(intent);
					} else {
						DialogUtil.showLoginDialog(context);
					}
					break;
				case 1:
					if (isLogin()) {
						intent=new Intent(context,PaotuifeiActivity.class);
						startActivity(intent);
					} else {
						DialogUtil.showLoginDialog(context);
					}
					
					break;
				case 2:
					// The third cell opens without any login check.
					intent=new Intent(context,WifiActivity.class);
					startActivity(intent);
					
					break;
				default:
					break;
				}
			}
		});
	}
	
	@Override
	public void myOnclick(View v) {
		super.myOnclick(v);
		switch (v.getId()) {
		}
	}
	
	private class ViewHolder{
		private ImageView img;
		private TextView name;
		private View layout;
		public ViewHolder(View v) {
			layout=v.findViewById(R.id.layout);
			img=(ImageView) v.findViewById(R.id.img);
			name=(TextView) v.findViewById(R.id.name);
		}
	}
	
	private class MyAdapter extends BaseAdapter{
		
		@Override
		public int getCount() {
			// The grid always has exactly three cells, fixed here rather than taken from data.
			return 3;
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
		public View getView(final int index, View convertView, ViewGroup arg2) {
			// Recycled cells already carry their ViewHolder as a tag, so inflating and binding the
			// views happens only for new cells.
			if (convertView==null) {
				convertView=LayoutInflater.from(arg2.getContext()).inflate(R.layout.more_item_laoyut, null);
				ViewHolder vh=new ViewHolder(convertView);
				convertView.setTag(vh);
			}
			ViewHolder vh=(ViewHolder) convertView.getTag();
			try {
				switch (index) {
				case 0:
					vh.img.setImageResource(R.drawable.gd_psqd_n);
					vh.name.setText("配送抢单");
					break;
				case 1:
					vh.img.setImageResource(R.drawable.gd_ptf_n);
					vh.name.setText("跑腿费");
					break;
				case 2:
					vh.img.setImageResource(R.drawable.gd_lwifi_n);
					vh.name.setText("来WiFi");
					break;
				default:
					break;
				}
			} catch (Exception e) {
			}
			
			return convertView;
		}
		
		
	}
}
