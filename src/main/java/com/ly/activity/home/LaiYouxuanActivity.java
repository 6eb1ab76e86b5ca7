/*
 * Displays a paged product list fetched from the server, with a banner image on top and a checkbox
 * that switches between a two-per-row grid and a one-per-row list. request builds the query and
 * runs it on the thread pool. Its callback parses items into the dataList_h buffer and posts a
 * Message to mHandler, whose what field selects refresh, load-more or failure handling. setValue
 * then moves the buffer into dataList and refreshes both adapters, which read dataList directly.
 * The isReflash flag and the page counter are shared by onRefresh, onLoadMore and the handler, and
 * the reply paths end in onLoad to clear the flag and stop the list's spinners.
 */
package com.ly.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ly.activity.base.BaseActivity;
import com.ly.activity.shoppingcart.AddShoppingCart;
import com.ly.activity.shoppingcart.GuangGaoOper;
import com.ly.model.News;
import com.ly.model.ShouCang;
import com.ly.net.AsyncHttpGet;
import com.ly.net.DefaultThreadPool;
import com.ly.net.RequestException;
import com.ly.net.RequestParameter;
import com.ly.net.RequestResultCallback;
import com.ly.utils.GsonTools;
import com.ly.utils.Logger;
import com.ly.utils.MyShared;
import com.ly.utils.TextUtils;
import com.ly.utils.ToastUtils;
import com.ly.utils.URLUtils;
import com.ly.utils.Utils;
import com.ly.view.XListView;
import com.ly.wolailewang.MainActivity;
import com.ly.wolailewang.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LaiYouxuanActivity extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener {
	private XListView mListView;
	private CheckBox rightCk;
	/**
	 * Message codes: what is the request kind (3 refresh or first load, 4 load more) after a
	 * parsed reply, 2 when parsing threw, 5 on network failure, and 122 once the banner request
	 * completes. arg1 carries the server Status, arg2 the original request kind, and obj the
	 * server desc or error text.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				switch (msg.arg1) {
				case 10000:
					dataList.clear();
					setValue();
					break;

				default:
					onLoad();
					showDialog.show(msg.obj.toString());
					break;
				}
				break;
			case 2:
				Logger.errord(TAG, Logger.MSG_FAIL);
				// A failed load-more has already advanced page, so it is stepped back; e.g. page 3
				// fails and page returns to 2, so the next pull asks for page 3 again.
				if (msg.arg2 == 4) page--;
				onLoad();
				break;
			case 3:// 刷新
				switch (msg.arg1) {
				case 10000:
					// A refresh replaces the list: old rows are dropped before setValue appends
					// the freshly parsed page from dataList_h.
					dataList.clear();
					setValue();
					break;
				default:
					onLoad();
					showDialog.show(msg.obj.toString());
					break;
				}
				break;
			case 4:// 加载更多
				switch (msg.arg1) {
				case 10000:
					// Load-more keeps the existing rows and only appends the new page.
					setValue();
					break;
				default:
					// Any status other than 10000 undoes the page advance and shows the server's
					// desc text.
					page--;
					onLoad();
					showDialog.show(msg.obj.toString());
					break;
				}
				break;
			case 5:
				if (msg.arg2 == 4) page--;
				onLoad();
				Logger.errord(msg.obj.toString());
				break;
			case 122:// 获取广告成功,开始设置背景图片
				try {
					// Uses the first image of the ads fetched under "lyx". An empty result throws
					// and is caught, leaving topimg unchanged.
					lunbo = GuangGaoOper.getLunboFromGuanGao("lyx", 1);
					imageLoader.displayImage(lunbo.get(0).getImgsrc(), topimg,options);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}

	};
	protected ArrayList<News> lunbo;
	private myAdapter_list myAdapter_list;
	private ImageView topimg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_laiyouxuan);
		initView();
		event();
	}

	public void initView() {
		super.initView();
		titleName = (TextView) findViewById(R.id.title);
		titleName.setText("来优选");
		rightCk = (CheckBox) findViewById(R.id.right_ckbox);
		topimg = (ImageView) findViewById(R.id.topimg);
		publicPar();
		mListView = (XListView) findViewById(R.id.xlistview);
		// Both pull gestures start off. setValue turns pull-load on once the server's total shows
		// more rows remain; pull refresh is not turned on again here.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(false);
		mListView.setXListViewListener(this);
		myAdapter = new MyAdapter();
		myAdapter_list = new myAdapter_list();
		// The adapter follows the checkbox's initial state; later toggles are handled by the
		// listener set in event.
		if (rightCk.isChecked()) {
			mListView.setAdapter(myAdapter_list);
		} else {
			mListView.setAdapter(myAdapter);
		}
		myAdapter.notifyDataSetChanged();
		// The first load uses kind 3, so its reply clears dataList like a refresh. The banner
		// request is tagged with codes 121 and 122, and only 122 is handled in mHandler.
		request(3);
		GuangGaoOper.request("lyx", 1, mHandler, 121, 122, requestList);
	}

	@Override
	public void setValue() {
		super.setValue();
		onLoad();
		// Moving the buffer and then clearing it keeps a parsed page from being appended twice.
		dataList.addAll(dataList_h);
		dataList_h.clear();
		if (dataList.size() > 0) {
			SetEmpty_imgVisibility(false);
			// Pull-load stays on only while fewer rows are shown than total. E.g. with total 40
			// and 32 rows shown, another page of 16 is allowed; at 40 rows it turns off.
			if (total > dataList.size()) {
				mListView.setPullLoadEnable(true);
			} else {
				mListView.setPullLoadEnable(false);
			}
		} else {
			SetEmpty_imgVisibility(true);
			mListView.setPullLoadEnable(false);
		}
		// Both adapters are notified because either may be attached, and the other must be current
		// when the checkbox swaps it in.
		myAdapter.notifyDataSetChanged();
		myAdapter_list.notifyDataSetChanged();
		loadingLayout.setVisibility(View.GONE);
	}
	

	public void event() {
		super.event();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Only list mode opens details here. In grid mode each row holds two products, so
				// taps go through the left and right views to onClick instead.
				if(rightCk.isChecked()){//list
					Intent intent = new Intent(context,ShopDetailActivity.class);
					// The position is shifted down by one before indexing, so list position 1
					// opens dataList index 0.
					intent.putExtra("data", dataList.get(arg2-1).getProductID());
					startActivity(intent);
				}
			}
		});
		rightCk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if (arg1) {// list
					// Both adapters read the same dataList, so switching shows the loaded rows
					// without a new request.
					mListView.setAdapter(myAdapter_list);
				} else {
					mListView.setAdapter(myAdapter);
				}
			}
		});
	}

	private ArrayList<ShouCang> dataList = new ArrayList<ShouCang>();
	private ArrayList<ShouCang> dataList_h = new ArrayList<ShouCang>();
	private MyAdapter myAdapter = null;
	/**
	 * True while a refresh or load-more request is pending. onRefresh and onLoadMore do nothing
	 * while it is set, and onLoad clears it.
	 */
	private boolean isReflash = false;
	/**
	 * The 1-based page sent to the server. onLoadMore advances it before requesting, and the
	 * failure paths step it back.
	 */
	private int page = 1;
	private int allpage = 1;
	/**
	 * Total item count reported in "numb", compared with dataList's size to decide whether more
	 * pages remain.
	 */
	private int total = 0;
	/**
	 * Ends any pull or loading state. It is called from each reply path, success or failure, so
	 * the guard flag does not stay set after a request completes.
	 */
	private void onLoad() {
		isReflash = false;
		loadingLayout.setVisibility(View.GONE);
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		if (!isReflash) {
			isReflash = true;
			// A refresh restarts from the first page.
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
		switch (v.getId()) {
		case R.id.left:// item 点击事件
		{
			// Grid cells store their dataList index under R.id.one in MyAdapter.getView: the left
			// cell holds the even index and the right cell the odd one.
			int ps = (Integer)v.getTag(R.id.one);
			Intent intent = new Intent(context,ShopDetailActivity.class);
			intent.putExtra("data", dataList.get(ps).getProductID());
			startActivity(intent);
		}
			break;
		case R.id.right:// item 点击事件
		{
			int ps = (Integer)v.getTag(R.id.one);
			Intent intent = new Intent(context,ShopDetailActivity.class);
			intent.putExtra("data", dataList.get(ps).getProductID());
			startActivity(intent);
		}
			break;
		case R.id.rt_bt:// 加入购物车
		{
			// Cart buttons carry the product ID string under the same tag key. The request passes
			// the current city from MyShared (default "1") and a fixed "1".
			String productID = (String) v.getTag(R.id.one);
			AddShoppingCart.request(MyShared.getString("CITY_NOW", "1"),
					productID, "1");
		}
			break;
		case R.id.rt_bt2:// 加入购物车
		{
			String productID = (String) v.getTag(R.id.one);
			AddShoppingCart.request(MyShared.getString("CITY_NOW", "1"),
					productID, "1");
		}
			break;
		
			
		}
	}

	// 私有方法--------------------------------------------------------------------------------------------------------------
	private void request(final int what) {
		// what is 3 for a refresh or the first load and 4 for load more. It travels in msg.arg2
		// and becomes msg.what after a successful parse. The loading layout shown here is hidden
		// again by onLoad or setValue.
		SetLoadingLayoutVisibility(true);
		List<RequestParameter> parameter = new ArrayList<RequestParameter>();
		parameter.add(new RequestParameter("method", "GetListByPage2"));
		JSONObject json = new JSONObject();
		try {
			json.put("status", "10000");
			json.put("city", MyShared.getString("CITY_NOW", "1"));
			json.put("partId", "12235");
			// Requests pages of 16 items, using the shared page counter.
			json.put("page",  page);
			json.put("orderby","");
			json.put("pageSize","16");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		parameter.add(new RequestParameter("json", json.toString()));
		// msg starts with what 2, so if parsing throws, the finally block still posts it and the
		// handler's case 2 ends the loading state.
		final Message msg = new Message();
		msg.what = 2;
		msg.arg2 = what;
		AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null, URLUtils.getURL(URLUtils.PRODUCT_CONTENT_INDEX), parameter, new RequestResultCallback() {

			@Override
			public void onSuccess(Object response) {
				try {
					Logger.log(TAG, response.toString());
					JSONObject jsonObject = new JSONObject(response.toString());
					// Missing fields fall back to Status -1, numb 0 and an empty desc, so a reply
					// without Status goes to the handler's error branch.
					msg.arg1 = jsonObject.has("Status") ? jsonObject.optInt("Status") : -1;
					total = jsonObject.has("numb") ? jsonObject.optInt("numb") : 0;
					msg.obj = jsonObject.has("desc") ? jsonObject.getString("desc") : "";
					if (msg.arg1 == 10000) {
						JSONArray array = null;
						if (jsonObject.has("Cpslist")) {
							array = jsonObject.getJSONArray("Cpslist");
						} else {
							array = null;
						}
						if (array != null) {
							for (int i = 0; i < array.length(); i++) {
								// Each Cpslist entry is converted with Gson into a ShouCang and
								// buffered. dataList is not touched here; setValue merges the
								// buffer.
								ShouCang address = GsonTools.getGson(array.getJSONObject(i).toString(), ShouCang.class);
								dataList_h.add(address);
							}
						}
					}
					msg.what = what;
					Logger.logd(TAG, "  request  onSuccess result ");
				} catch (Exception e) {
					Logger.errord(TAG, " onSuccess Exception ," + e.getMessage());
					e.printStackTrace();
				} finally {
					mHandler.sendMessage(msg);
				}
			}

			@Override
			public void onFail(Exception e) {
				// Failures arrive as what 5, with arg2 still holding the request kind so the
				// handler can roll back page.
				msg.what = 5;
				msg.obj = e.getMessage();
				mHandler.sendMessage(msg);
				Logger.logd(TAG, " request   onFail :" + ((RequestException) e).getMessage());
			}
		});
		// When offline, no request is made: a toast is shown, a load-more page advance is undone,
		// and onLoad resets the flags directly.
		if (Utils.isOpenNetwork()) {
			DefaultThreadPool.getInstance().execute(asyncHttpPost);
			requestList.add(asyncHttpPost);
		} else {
			ToastUtils.CenterToast("网络未开启！", Toast.LENGTH_LONG, 1);
			dismissProgressDialog();
			if (what == 4) page--;
			onLoad();
		}
	}

	@Override
	public void myOnclick(View v) {
		super.myOnclick(v);
		switch (v.getId()) {
		}
	}

	private class MyAdapter extends BaseAdapter {

		public MyAdapter() {
		}

		@Override
		public int getCount() {
			// Two products per row, rounding up: 5 items give 3 rows, and the last row has only a
			// left cell.
			return dataList.size() % 2 == 0 ? dataList.size() / 2 : dataList.size() / 2 + 1;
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.laiyouxuan_item_notlist_layout, null);
				ViewHolder viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			}
			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			try {
				viewHolder.left.setOnClickListener(LaiYouxuanActivity.this);
				viewHolder.right.setOnClickListener(LaiYouxuanActivity.this);
				// Row position maps to the left item's index: row 2 shows dataList[4] on the left
				// and dataList[5] on the right.
				int newPs = position*2 ;
				viewHolder.left.setTag(R.id.one, newPs);
				// Both image heights are set to half of MainActivity.phoneWidth.
				viewHolder.img.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, MainActivity.phoneWidth / 2));
				viewHolder.img2.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, MainActivity.phoneWidth / 2));
				ShouCang shouCang_left = dataList.get(newPs);
				viewHolder.rt_bt.setOnClickListener(LaiYouxuanActivity.this);
				viewHolder.rt_bt.setTag(R.id.one,shouCang_left.getProductID());
				viewHolder.price_old.setText(TextUtils.SetLineText("￥" + shouCang_left.getOriginalPrice()));
				viewHolder.name.setText(shouCang_left.getName() + "");
				viewHolder.zhekou.setText(shouCang_left.getDiscount() + "折");
				viewHolder.price.setText("￥" + shouCang_left.getPreferentialPrice());
				viewHolder.yigou.setText("已售:" +shouCang_left.getSaleNum()+ "件");
				viewHolder.info.setText(shouCang_left.getLeadreputably() + "好评(" + shouCang_left.getCommentNum() + "人)");
				imageLoader.displayImage(shouCang_left.getImg(), viewHolder.img,options);
				// The right cell is filled only when another item follows. With 5 items, row 2 has
				// newPs + 1 = 5, which is not below 5, so the cell is hidden. INVISIBLE keeps the
				// space the cell occupies.
				if (newPs + 1< dataList.size()) {
					viewHolder.right.setVisibility(View.VISIBLE);
					viewHolder.right.setTag(R.id.one, newPs + 1);
					ShouCang shouCang_right = dataList.get(newPs + 1);
					viewHolder.rt_bt2.setOnClickListener(LaiYouxuanActivity.this);
					viewHolder.rt_bt2.setTag(R.id.one,shouCang_right.getProductID());
					viewHolder.price_old2.setText(TextUtils.SetLineText("￥" + shouCang_right.getOriginalPrice()));
					viewHolder.name2.setText(shouCang_right.getName() + "");
					viewHolder.zhekou2.setText(shouCang_right.getDiscount() + "折");
					viewHolder.price2.setText("￥" + shouCang_right.getPreferentialPrice());
					viewHolder.yigou2.setText("已售:" +shouCang_right.getSaleNum()+ "件");
					viewHolder.info2.setText(shouCang_right.getLeadreputably() + "好评(" + shouCang_right.getCommentNum() + "人)");
					imageLoader.displayImage(shouCang_right.getImg(), viewHolder.img2,options);
				} else {
					viewHolder.right.setVisibility(View.INVISIBLE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}
	}

	/**
	 * Used by both adapters. findViewById returns null for ids missing from a layout, and
	 * myAdapter_list only touches the left-side fields.
	 */
	private class ViewHolder {
		private View left, right;
		private TextView info, yigou, name, zhekou,rt_bt, price, price_old;
		private ImageView img;
		private TextView info2, yigou2, name2, zhekou2,rt_bt2, price2, price_old2;
		private ImageView img2;

		public ViewHolder(View v) {
			//left
			info = (TextView) v.findViewById(R.id.info);
			yigou = (TextView) v.findViewById(R.id.yigou);
			name = (TextView) v.findViewById(R.id.name);
			zhekou = (TextView) v.findViewById(R.id.zhekou);
			rt_bt = (TextView) v.findViewById(R.id.rt_bt);
			price = (TextView) v.findViewById(R.id.price);
			price_old = (TextView) v.findViewById(R.id.price_old);
			img = (ImageView) v.findViewById(R.id.img);
			left = v.findViewById(R.id.left);
			right = v.findViewById(R.id.right);
			//right
			info2 = (TextView) v.findViewById(R.id.info2);
			yigou2 = (TextView) v.findViewById(R.id.yigou2);
			name2 = (TextView) v.findViewById(R.id.name2);
			zhekou2 = (TextView) v.findViewById(R.id.zhekou2);
			rt_bt2 = (TextView) v.findViewById(R.id.rt_bt2);
			price2 = (TextView) v.findViewById(R.id.price2);
			price_old2 = (TextView) v.findViewById(R.id.price_old2);
			img2 = (ImageView) v.findViewById(R.id.img2);
		}
	}

	// ---------------------------------------------------------------------普通加入购物车列表----------------------------------------------------------------------------------------------

	private class myAdapter_list extends BaseAdapter {

		public myAdapter_list() {
		}

		@Override
		public int getCount() {
			// One row per product, with no pairing.
			return dataList.size();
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
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.laiyouxuan_item_list_layout, null);
				ViewHolder viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);

			}
			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			try {
				// Only the left-side views are filled. No click listener is set on left here, so
				// row taps go through the list's item click listener in event.
				ShouCang shouCang_left = dataList.get(position);
				viewHolder.rt_bt.setOnClickListener(LaiYouxuanActivity.this);
				viewHolder.rt_bt.setTag(R.id.one,shouCang_left.getProductID());
				viewHolder.price_old.setText(TextUtils.SetLineText("￥" + shouCang_left.getOriginalPrice()));
				viewHolder.name.setText(shouCang_left.getName() + "");
				viewHolder.zhekou.setText(shouCang_left.getDiscount() + "折");
				viewHolder.price.setText("￥" + shouCang_left.getPreferentialPrice());
				viewHolder.yigou.setText("已售:" +shouCang_left.getSaleNum()+ "件");
				viewHolder.info.setText(shouCang_left.getLeadreputably() + "好评(" + shouCang_left.getCommentNum() + "人)");
				imageLoader.displayImage(shouCang_left.getImg(), viewHolder.img,options);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}
	}

}
