/*
 * Shows a paged list of discounted products from the server, with an ad carousel fragment on top
 * and a checkbox that switches between a two-per-row grid and a one-per-row list. request builds
 * the JSON query and runs an AsyncHttpGet on the thread pool. Its callback parses products into
 * the dataList_h buffer and posts a Message to mHandler. On the main thread the handler clears
 * dataList for a first load or refresh, then setValue moves the buffer into dataList and refreshes
 * both adapters. The fields page, total and isReflash are shared across these steps and keep loads
 * from overlapping.
 */
package com.ly.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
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

import com.ly.activity.base.BaseActivity;
import com.ly.activity.base.ImageFragment;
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

public class TejiacuxiaoActivity extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener {
	private FragmentManager fragmentManager;
	private ImageFragment mFragment;
	private FragmentTransaction transaction;
	private XListView mListView;
	private CheckBox rightCk;
	private myAdapter_list myAdapter_list;
	/**
	 * Runs on the main thread. what 3 is a first load or refresh and 4 is load-more; both come
	 * from request. 2 means parsing threw before the callback set msg.what, 5 means the network
	 * call failed, and 122 is the carousel ad result. arg1 10000 is the server's success status.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				switch (msg.arg1) {
				case 10000:
					// Clearing before setValue makes a refresh replace the list instead of
					// appending page 1 to the old rows.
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
				onLoad();
				break;
			case 3:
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
			case 4:
				switch (msg.arg1) {
				case 10000:
					setValue();
					break;
				default:
					// Undoes the page++ from onLoadMore, so the next pull asks for the same page
					// again.
					page--;
					onLoad();
					showDialog.show(msg.obj.toString());
					break;
				}
				break;
			case 5:
				onLoad();
				Logger.errord(msg.obj.toString());
				break;
			case 122:
				// The ads were fetched by GuangGaoOper.request under code 122; the carousel list
				// is rebuilt from them and pushed into the fragment.
				lunbo = GuangGaoOper.getLunboFromGuanGao("tjcx", 5);
				mFragment.setData(lunbo);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tejiacuxiao);
		initView();
		event();

	}

	private MyAdapter myAdapter = null;
	private boolean isReflash = false;
	private int page = 1;
	private int allpage = 1;
	/**
	 * Server-side row count ("numb"); setValue compares it with dataList.size() to decide if more
	 * pages exist.
	 */
	private int total = 0;// 后台查询条数
	/**
	 * dataList is what both adapters read. dataList_h is filled on the request worker thread and
	 * only merged into dataList on the main thread in setValue.
	 */
	private ArrayList<ShouCang> dataList = new ArrayList<ShouCang>(), dataList_h = new ArrayList<ShouCang>();
	
	/**
	 * 轮播图list
	 */
	private ArrayList<News> lunbo = new ArrayList<News>();

	@Override
	public void initView() {
		super.initView();
		titleName = (TextView) findViewById(R.id.title);
		titleName.setText("特价促销");
		rightCk = (CheckBox) findViewById(R.id.right_ckbox);
		publicPar();
		/*
		 * 轮播图
		 */
		fragmentManager = getSupportFragmentManager();
		mFragment = new ImageFragment();
		Bundle bundle = new Bundle();
		// At this point lunbo is still empty. The fragment gets its real images later through
		// setData in the 122 handler branch.
		bundle.putParcelableArrayList("data", lunbo);
		mFragment.setArguments(bundle);
		transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.frament_layout, mFragment);
		transaction.commit();
		/**
		 * 轮播图end;
		 */
		mListView = (XListView) findViewById(R.id.xlistview);
		// Pull gestures stay off until setValue learns from total whether more pages exist.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(false);
		mListView.setXListViewListener(this);
		myAdapter = new MyAdapter();
		myAdapter_list = new myAdapter_list();
		// Picks the adapter from the checkbox's current state; the listener in event keeps it in
		// step afterwards.
		if (rightCk.isChecked()) {
			mListView.setAdapter(myAdapter_list);

		} else {
			mListView.setAdapter(myAdapter);
		}
		myAdapter.notifyDataSetChanged();
		// Loads page 1 with code 3, so the handler clears dataList first.
		request(3);
		/*** 添加轮播图片 **/
		GuangGaoOper.request("tjcx", 5, mHandler, 121, 122, requestList);
		/**
		 * 轮播图end;
		 */
	}

	@Override
	public void setValue() {
		super.setValue();
		onLoad();
		// Example: total 40 with pageSize 16. After page 1 dataList holds 16 < 40, so load-more is
		// enabled. After page 3 it holds 40, so load-more is disabled.
		dataList.addAll(dataList_h);
		// The buffer must be emptied, or the next load would add these rows a second time.
		dataList_h.clear();
		if (dataList.size() > 0) {
			SetEmpty_imgVisibility(false);
			if (total > dataList.size()) {
				mListView.setPullLoadEnable(true);
			} else {
				mListView.setPullLoadEnable(false);
			}
		} else {
			SetEmpty_imgVisibility(true);
			mListView.setPullLoadEnable(false);
		}
		myAdapter.notifyDataSetChanged();
		myAdapter_list.notifyDataSetChanged();
		loadingLayout.setVisibility(View.GONE);
	}

	@Override
	public void event() {
		super.event();
		// Item clicks only open details in list mode. In grid mode each row holds two products, so
		// the left/right cells handle clicks through onClick. The click position is shifted by one
		// before indexing dataList.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (rightCk.isChecked()) {
					Intent intent = new Intent(context, ShopDetailActivity.class);
					intent.putExtra("data", dataList.get(position - 1).getProductID());
					startActivity(intent);
				}
			}
		});
		rightCk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					mListView.setAdapter(myAdapter_list);
				} else {
					mListView.setAdapter(myAdapter);

				}
			}
		});
	}

	/**
	 * mlistView 上啦下啦状态复位
	 */
	private void onLoad() {
		// Clearing isReflash lets onRefresh and onLoadMore start a new request again.
		isReflash = false;
		loadingLayout.setVisibility(View.GONE);
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		// The isReflash guard stops a second pull from changing page while a request is still
		// running.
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
			// page is raised before the request. Every failure path rolls it back: the handler's 4
			// branch, the parse exception, onFail, and the no-network branch.
			page++;
			request(4);
		}
	}

	/**
	 * what is the message code sent after a good parse. 3 makes the handler replace the list; 4
	 * makes it append.
	 */
	private void request(final int what) {
		SetLoadingLayoutVisibility(true);
		List<RequestParameter> parameter = new ArrayList<RequestParameter>();
		parameter.add(new RequestParameter("method", "SpecialPro"));
		JSONObject json = new JSONObject();
		try {
			json.put("status", "10000");
			// The city comes from shared preferences, with "1" when none is stored.
			json.put("city", MyShared.getString("CITY_NOW", "1"));
			json.put("page", page);
			json.put("orderby", "");
			json.put("strWhere", "");
			json.put("pageSize", "16");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		parameter.add(new RequestParameter("json", json.toString()));

		// msg starts with what 2, so if parsing throws before msg.what is set, the handler takes
		// the failure branch. The finally block posts exactly one message either way.
		final Message msg = new Message();
		msg.what = 2;
		AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null, URLUtils.getURL(URLUtils.PRODUCT_CONTENT_INDEX), parameter,
				new RequestResultCallback() {
					@Override
					public void onSuccess(Object result) {
						JSONArray datas = null;
						try {
							Logger.log(TAG, result.toString());
							JSONObject jsonObject = (new JSONObject(result.toString()));
							// A reply without Status gives -1, which falls into the handler's
							// default branch and shows desc.
							msg.arg1 = jsonObject.has("Status") ? jsonObject.optInt("Status") : -1;// 调用结果
							total = jsonObject.has("numb") ? jsonObject.optInt("numb") : 0;
							msg.obj = jsonObject.has("desc") ? jsonObject.getString("desc") : "";// 调用描述
							if (msg.arg1 == 10000) {

								datas = jsonObject.has("Cpslist") ? jsonObject.getJSONArray("Cpslist") : null;
								if (datas != null) {
									for (int i = 0; i < datas.length(); i++) {
										ShouCang address = GsonTools.getGson(datas.getJSONObject(i).toString(),
												ShouCang.class);
										// Rows go into the buffer, not dataList. The adapters read
										// dataList on the main thread while this runs on a worker.
										dataList_h.add(address);
									}
								}
							}
							msg.what = what;
							Logger.logd(TAG, "  request  onSuccess result ");
						} catch (Exception e) {
							Logger.errord(TAG, " onSuccess Exception ," + e.getMessage());
							e.printStackTrace();
							if (what == 4) {
								page--;
							}
						} finally {
							mHandler.sendMessage(msg);
						}

					}

					@Override
					public void onFail(Exception e) {
						msg.what = 5;
						msg.obj = e.getMessage();
						if (what == 4) {
							page--;
						}
						mHandler.sendMessage(msg);
						Logger.logd(TAG, " request   onFail :" + ((RequestException) e).getMessage());
					}

				});
		// With no network, nothing is posted to the handler. The page rollback and onLoad reset
		// happen right here.
		if (Utils.isOpenNetwork()) {
			DefaultThreadPool.getInstance().execute(asyncHttpPost);
			requestList.add(asyncHttpPost);
		} else {
			ToastUtils.CenterToast("网络未开启！", 1, 1);
			dismissProgressDialog();
			if (what == 4) {
				page--;
			}
			onLoad();
		}
	}

	@Override
	public void onClick(View v) {
		// left/right tags hold an Integer index into dataList, while rt_bt/rt_bt2 tags hold a
		// String product ID under the same key. Each cast must match what getView stored.
		switch (v.getId()) {
		case R.id.left:
			int ps = (Integer) v.getTag(R.id.one);
			Intent intent = new Intent(context, ShopDetailActivity.class);
			intent.putExtra("data", dataList.get(ps).getProductID());
			startActivity(intent);
			break;
		case R.id.right:
			int ps2 = (Integer) v.getTag(R.id.one);
			Intent intent2 = new Intent(context, ShopDetailActivity.class);
			intent2.putExtra("data", dataList.get(ps2).getProductID());
			startActivity(intent2);
			break;
		case R.id.rt_bt: // 加入购物车
			String productID = (String) v.getTag(R.id.one);
			// Adds one unit of the product for the current city.
			AddShoppingCart.request(MyShared.getString("CITY_NOW", "1"), productID, "1");
			break;
		case R.id.rt_bt2: // 加入购物车
			String productID2 = (String) v.getTag(R.id.one);
			AddShoppingCart.request(MyShared.getString("CITY_NOW", "1"), productID2, "1");
			break;
		default:
			break;
		}
	}

	/**
	 * Grid adapter with two products per row.
	 */
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Rounds up, so 5 products give 3 rows and the last row has only a left cell.
			return dataList.size() % 2 == 0 ? dataList.size() / 2 : (dataList.size() / 2 + 1);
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
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.tejiacuxiao_item_layout, null);
				ViewHolder viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			}
			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			try {
				viewHolder.left.setOnClickListener(TejiacuxiaoActivity.this);
				viewHolder.right.setOnClickListener(TejiacuxiaoActivity.this);
				// Row r shows items 2r and 2r+1; for example, row 2 shows dataList[4] and
				// dataList[5].
				int newPs = position * 2;
				viewHolder.left.setTag(R.id.one, newPs);

				// Each image is as tall as half the screen width, matching a cell that spans half
				// the row.
				viewHolder.img.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
						MainActivity.phoneWidth / 2));
				viewHolder.img2.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
						MainActivity.phoneWidth / 2));
				ShouCang shouCang_left = dataList.get(newPs);
				viewHolder.rt_bt.setOnClickListener(TejiacuxiaoActivity.this);
				viewHolder.rt_bt.setTag(R.id.one, shouCang_left.getProductID());
				viewHolder.price_old.setText(TextUtils.SetLineText("￥" + shouCang_left.getOriginalPrice()));// 原价
				viewHolder.name.setText("" + shouCang_left.getName());
				viewHolder.zhekou.setText(shouCang_left.getDiscount() + "折");// 折扣
				viewHolder.price.setText("￥" + shouCang_left.getPreferentialPrice());// 现价
				viewHolder.number.setText("已售:" + shouCang_left.getSaleNum() + "件");// 销量
				viewHolder.info.setText(shouCang_left.getLeadreputably() + "好评(" + shouCang_left.getCommentNum() + "人)");// 好评

				imageLoader.displayImage(shouCang_left.getImg(), viewHolder.img, options);

				// With an odd count the last row has no right item. INVISIBLE rather than GONE
				// keeps the left cell at half width.
				if (newPs + 1 < dataList.size()) {
					viewHolder.right.setVisibility(View.VISIBLE);
					viewHolder.right.setTag(R.id.one, newPs + 1);
					ShouCang shouCang_right = dataList.get(newPs + 1);
					viewHolder.rt_bt2.setOnClickListener(TejiacuxiaoActivity.this);
					viewHolder.rt_bt2.setTag(R.id.one, shouCang_right.getProductID());
					viewHolder.price_old2.setText(TextUtils.SetLineText("￥" + shouCang_right.getOriginalPrice()));// 原价
					viewHolder.name2.setText("" + shouCang_right.getName());
					viewHolder.zhekou2.setText(shouCang_right.getDiscount() + "折");// 折扣
					viewHolder.price2.setText("￥" + shouCang_right.getPreferentialPrice());// 现价
					viewHolder.number2.setText("已售:" + shouCang_right.getSaleNum() + "件");// 销量
					viewHolder.info2.setText(shouCang_right.getLeadreputably() + "好评(" + shouCang_right.getCommentNum()
							+ "人)");// 好评

					imageLoader.displayImage(shouCang_right.getImg(), viewHolder.img2, options);

				} else {
					viewHolder.right.setVisibility(View.INVISIBLE);
				}
			} catch (Exception e) {
			}
			return convertView;
		}

	}

	/**
	 * Shared by both adapters. The second set of fields is only read by the grid adapter;
	 * myAdapter_list uses the first set alone.
	 */
	private class ViewHolder {
		private TextView info, number, name, zhekou, price, price_old;
		private ImageView rt_bt, img;
		private View left, right;
		private TextView info2, number2, name2, zhekou2, price2, price_old2;
		private ImageView rt_bt2, img2;

		public ViewHolder(View v) {
			info = (TextView) v.findViewById(R.id.info);
			number = (TextView) v.findViewById(R.id.number);
			name = (TextView) v.findViewById(R.id.name);
			zhekou = (TextView) v.findViewById(R.id.zhekou);
			rt_bt = (ImageView) v.findViewById(R.id.rt_bt);
			price = (TextView) v.findViewById(R.id.price);
			price_old = (TextView) v.findViewById(R.id.price_old);
			img = (ImageView) v.findViewById(R.id.img);
			left = v.findViewById(R.id.left);
			right = v.findViewById(R.id.right);
			info2 = (TextView) v.findViewById(R.id.info2);
			number2 = (TextView) v.findViewById(R.id.number2);
			name2 = (TextView) v.findViewById(R.id.name2);
			zhekou2 = (TextView) v.findViewById(R.id.zhekou2);
			rt_bt2 = (ImageView) v.findViewById(R.id.rt_bt2);
			price2 = (TextView) v.findViewById(R.id.price2);
			price_old2 = (TextView) v.findViewById(R.id.price_old2);
			img2 = (ImageView) v.findViewById(R.id.img2);
		}

	}

	/**
	 * List adapter with one product per row. Row clicks go through the item click listener in
	 * event, since no left/right listener is set here.
	 */
	private class myAdapter_list extends BaseAdapter {

		@Override
		public int getCount() {
			return dataList.size();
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
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rexiaoshop_item_list_layout,
						null);
				ViewHolder viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			}
			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			try {
				ShouCang shouCang_left = dataList.get(position);
				viewHolder.rt_bt.setOnClickListener(TejiacuxiaoActivity.this);
				viewHolder.rt_bt.setTag(R.id.one, shouCang_left.getProductID());
				viewHolder.price_old.setText(TextUtils.SetLineText("￥" + shouCang_left.getOriginalPrice()));// 原价
				viewHolder.name.setText("" + shouCang_left.getName());
				viewHolder.zhekou.setText(shouCang_left.getDiscount() + "折");// 折扣
				viewHolder.price.setText("￥" + shouCang_left.getPreferentialPrice());// 现价
				viewHolder.number.setText("已售:" + shouCang_left.getSaleNum() + "件");// 销量
				viewHolder.info.setText(shouCang_left.getLeadreputably() + "好评(" + shouCang_left.getCommentNum() + "人)");// 好评

				imageLoader.displayImage(shouCang_left.getImg(), viewHolder.img, options);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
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
