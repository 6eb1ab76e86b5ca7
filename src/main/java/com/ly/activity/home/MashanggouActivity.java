/*
 * Shows the 码上购 screen: an XListView with a placeholder adapter that always reports 20 rows, each
 * inflated from the product list layout with nothing bound to it. Pull-to-refresh and load-more
 * are both switched off in initView. If either is triggered, onRefresh and onLoadMore still follow
 * the isReflash guard and page counter, but request only calls onLoad, so no data is fetched.
 * Tapping a row opens ShopDetailActivity, and the right_img case of onClick only shows a toast.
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

/**
 * 码上购
 */
public class MashanggouActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener
{
	private XListView mListView;
	private myAdapter_list myAdapter_list;

	private ArrayList<String> dataList = new ArrayList<String>();
	private ArrayList<String> dataList_h = new ArrayList<String>();
	/**
	 * Set when a refresh or load-more starts and cleared by onLoad, which request calls right
	 * away.
	 */
	private boolean isReflash = false;
	private int page = 1;
	private int allpage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scanninghistory);
		initView();
		event();
	}

	public void initView()
	{
		super.initView();
		titleName = (TextView) findViewById(R.id.title);
		titleName.setText("码上购");
		
		// The title's right image is shown with the wdsc_sc drawable; its click case in onClick
		// only shows a toast.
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
		loadingLayout.setVisibility(View.GONE);
	}

	public void event()
	{
		super.event();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				int ps = position - 1;
				// No extras are put on the intent, so the detail screen receives no product ID.
				Intent intent = new Intent(context, ShopDetailActivity.class);
				startActivity(intent);
			}
		});
	}

	private void onLoad()
	{
		isReflash = false;
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh()
	{
		if (!isReflash)
		{
			isReflash = true;
			page = 1;
			request(3);
		}
	}

	@Override
	public void onLoadMore()
	{
		if (!isReflash)
		{
			isReflash = true;
			page++;
			request(4);
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.right_img:
				ToastUtils.CenterToast("待接口时第三方衔接", 1, 1);
				break;
		}

	}

	/**
	 * Ignores what and only resets the list state, so page changes have no effect on the content.
	 */
	private void request(final int what)
	{
		onLoad();
	}

	public void myOnclick(View v)
	{
		super.myOnclick(v);
		switch (v.getId())
		{
		}
	}

	private class myAdapter_list extends BaseAdapter
	{

		@Override
		public int getCount()
		{
			// Fixed count, independent of dataList, which nothing in this class fills.
			return 20;
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			if (convertView == null)
			{
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rexiaoshop_item_list_layout, null);
				ViewHolder viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			}
			// The holder is fetched but none of its views are set, so each row shows the layout's
			// default content.
			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			return convertView;
		}

	}

	private class ViewHolder
	{
		private ImageView img;
		private View layout;

		public ViewHolder(View v)
		{
			layout = v.findViewById(R.id.layout);
			img = (ImageView) v.findViewById(R.id.img);
		}
	}
}
