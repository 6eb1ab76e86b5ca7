/*
 * Shows the 来米会 product screen: a paged product list fetched with the shantuparty method, plus a
 * top banner image loaded through GuangGaoOper. request builds the query and runs it on
 * DefaultThreadPool. Its callback parses rows into dataList_h and posts one Message to mHandler,
 * whose branches either merge that buffer into dataList via setValue, or roll back page and stop
 * the list indicators via onLoad. Both adapters read the same dataList: MyAdapter packs two
 * products per row and myAdapter_list shows one, with the rightCk checkbox swapping between them.
 * Row and cart-button clicks reach onClick through tags set in getView.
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

/**
 * 来米会
 */
public class LaimihuiActivity extends BaseActivity
		implements View.OnClickListener, XListView.IXListViewListener {
	/**
	 * Dispatches on msg.what: 122 for the banner, 3 or 4 for a parsed refresh or load-more reply,
	 * 2 when parsing threw before msg.what was updated, and 5 when the request failed. For
	 * messages built by request, msg.arg2 holds the code request was called with, so cases 2 and 5
	 * can undo the page++ of a load-more.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 122:
				try {
					// 122 is one of the two codes handed to GuangGaoOper.request in initView; an
					// empty or null banner list makes get(0) fail, and the catch below absorbs it.
					lunbo = GuangGaoOper.getLunboFromGuanGao("lmh", 1);
					imageLoader.displayImage(lunbo.get(0).getImgsrc(), topimg,
							options);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Handled exactly like case 3.
			case 1:
				switch (msg.arg1) {
				case 10000:
					// 刷新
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
				// msg.what stayed 2 because the exception in onSuccess came before msg.what =
				// what, so nothing was merged into dataList.
				if (msg.arg2 == 4) page--;
				onLoad();
				break;
			case 5:
				if (msg.arg2 == 4) page--;
				onLoad();
				Logger.errord(msg.obj.toString());
				break;
			case 3:
				// arg1 is the server Status; 10000 means success, and any other value shows the
				// desc text from msg.obj.
				switch (msg.arg1) {
				case 10000:
					// 刷新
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
					// A load-more keeps dataList and appends the new page to its end.
					setValue(); // 刷新
					break;
				default:
					// Undo the page++ from onLoadMore so the next pull asks for the same page
					// again.
					page--;
					onLoad();
					showDialog.show(msg.obj.toString());
					break;
				}
				break;
			}
		};
	};
	private XListView mListView;
	private MyAdapter myAdapter = null;
	/**
	 * Set by onRefresh and onLoadMore and cleared by onLoad, so a second pull is ignored until the
	 * current request settles.
	 */
	private boolean isReflash = false;
	/**
	 * 1-based page number sent to the server; raised before a load-more and lowered back when that
	 * load fails.
	 */
	private int page = 1;
	private int allpage = 1;
	/**
	 * Server-reported total from the numb field, compared with dataList.size() in setValue to
	 * decide whether more pages exist.
	 */
	private int total = 0;
	protected ArrayList<News> lunbo;
	private ImageView topimg;
	/**
	 * Checked selects the one-per-row list, unchecked the two-per-row grid.
	 */
	private CheckBox rightCk;
	private myAdapter_list myAdapter_list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_laimihui);
		initView();
		event();
	}

	/**
	 * dataList holds what the adapters show; dataList_h is the buffer the request callback fills,
	 * moved into dataList only when mHandler calls setValue.
	 */
	private ArrayList<ShouCang> dataList = new ArrayList<ShouCang>();
	private ArrayList<ShouCang> dataList_h = new ArrayList<ShouCang>();

	public void initView() {
		super.initView();
		titleName = (TextView) findViewById(R.id.title);
		titleName.setText("来米会");
		rightCk = (CheckBox) findViewById(R.id.right_ckbox);
		topimg = (ImageView) findViewById(R.id.topimg);

		publicPar();

		mListView = (XListView) findViewById(R.id.xlistview);
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(false);
		mListView.setXListViewListener(this);
		myAdapter = new MyAdapter();
		myAdapter_list = new myAdapter_list();
		// The adapter starts in the mode matching the checkbox's initial state; later changes go
		// through the listener set in event.
		if (rightCk.isChecked()) {
			mListView.setAdapter(myAdapter_list);
		} else {
			mListView.setAdapter(myAdapter);
		}
		myAdapter.notifyDataSetChanged();
		// 请求数据
		request(3);
		GuangGaoOper.request("lmh", 1, mHandler, 121, 122, requestList);
	}

	public void setValue() {
		super.setValue();
		// Ends any refresh or load-more indicator and clears isReflash before the merge.
		onLoad();
		dataList.addAll(dataList_h);
		dataList_h.clear();
		if (dataList.size() > 0) {
			SetEmpty_imgVisibility(false);
			// 总数大于已加载数时允许加载更多
			if (total > dataList.size()) {
				mListView.setPullLoadEnable(true);
			} else {
				mListView.setPullLoadEnable(false);
			}
		} else {
			SetEmpty_imgVisibility(true);
			mListView.setPullLoadEnable(false);
		}
		// Both adapters are notified because either may be the one attached to the list.
		myAdapter.notifyDataSetChanged();
		myAdapter_list.notifyDataSetChanged();
		loadingLayout.setVisibility(View.GONE);
	}

	public void myOnclick(View v) {
		super.myOnclick(v);
		switch (v.getId()) {
		}
	}

	@Override
	public void event() {
		super.event();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only the one-per-row list handles whole-row clicks; in the grid each half-row
				// has its own listener, handled in onClick. The position is reduced by one before
				// indexing, so position 1 opens dataList[0].
				if (rightCk.isChecked()) {
					Intent intent = new Intent(context,
							ShopDetailActivity.class);
					intent.putExtra("data",
							LaimihuiActivity.this.dataList.get(position - 1)
									.getProductID());
					startActivity(intent);
				}
			}
		});

		rightCk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					mListView.setAdapter(myAdapter_list);
				} else {
					mListView.setAdapter(myAdapter);
				}
			}
		});
	}

	/**
	 * Common exit for the reply paths: clears the in-flight flag, hides the loading layout and
	 * stops both pull indicators.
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
		// Restarts from page 1 with code 3, so the reply replaces dataList instead of extending
		// it.
		if (!isReflash) {
			isReflash = true;
			page = 1;
			request(3);
		}
	}

	@Override
	public void onLoadMore() {
		// Advances page before requesting with code 4; the failure paths in mHandler and request
		// step it back.
		if (!isReflash) {
			isReflash = true;
			page++;
			request(4);
		}
	}

	/**
	 * Builds the shantuparty query for the current page with 16 items, taking city and user id
	 * from MyShared (defaults "1" and ""), and runs it off the UI thread. what is 3 for refresh or
	 * 4 for load-more and travels in msg.arg2.
	 */
	private void request(final int what) {
		SetLoadingLayoutVisibility(true);
		List<RequestParameter> parameter = new ArrayList<RequestParameter>();
		parameter.add(new RequestParameter("method", "shantuparty"));
		JSONObject json = new JSONObject();
		try {
			json.put("status", "10000");
			json.put("city", MyShared.getString("CITY_NOW", "1"));
			json.put("Uid", MyShared.getString("USERID", ""));
			json.put("page", page + "");
			json.put("orderby", "1");
			json.put("pageSize", "16");
			json.put("strWhere", "");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		parameter.add(new RequestParameter("json", json.toString()));

		// One Message is prepared here and completed in the callback; it starts as code 2, so a
		// parse failure reaches mHandler under that code.
		final Message msg = new Message();
		msg.what = 2;
		msg.arg2 = what;

		AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null,
				URLUtils.getURL(URLUtils.PRODUCT_CONTENT_INDEX), parameter,
				new RequestResultCallback() {
					@Override
					public void onSuccess(Object result) {
						try {
							Logger.log(TAG, result.toString());
							JSONObject jsonObject = new JSONObject(
									result.toString());
							// Missing fields fall back to Status -1, total 0 and an empty desc, so
							// a reply without Status takes the non-success branch.
							msg.arg1 = jsonObject.has("Status") ? jsonObject
									.optInt("Status") : -1;
							total = jsonObject.has("numb") ? jsonObject
									.optInt("numb") : 0;
							msg.obj = jsonObject.has("desc") ? jsonObject
									.getString("desc") : "";

							// Only a success reply fills dataList_h; each Cpslist entry is turned
							// into a ShouCang by Gson.
							if (msg.arg1 == 10000) {
								JSONArray array = null;
								if (jsonObject.has("Cpslist")) {
									array = jsonObject.getJSONArray("Cpslist");
								}
								if (array != null) {
									/** 商品list */
									for (int i = 0; i < array.length(); i++) {
										ShouCang address = GsonTools
												.getGson(array.getJSONObject(i)
														.toString(),
														ShouCang.class);
										dataList_h.add(address);
									}
								}
							}
							// Set last, so code 3 or 4 means parsing finished; the finally block
							// posts the message whether or not an exception occurred.
							msg.what = what;
							Logger.logd(TAG, "  request  onSuccess result ");
						} catch (Exception e) {
							Logger.errord(TAG,
									" onSuccess Exception ," + e.getMessage());
							e.printStackTrace();
						} finally {
							mHandler.sendMessage(msg);
						}
					}

					@Override
					public void onFail(Exception e) {
						// A failed request is reported as code 5 with the exception message as
						// text.
						msg.what = 5;
						msg.obj = e.getMessage();
						mHandler.sendMessage(msg);
						Logger.logd(TAG,
								" request   onFail :"
										+ ((RequestException) e).getMessage());
					}
				});

		// Without a network the task never runs, so the page change is undone and the indicators
		// stopped here instead of in mHandler.
		if (Utils.isOpenNetwork()) {
			DefaultThreadPool.getInstance().execute(asyncHttpPost);
			// The task is recorded in requestList, the same list handed to GuangGaoOper.request.
			requestList.add(asyncHttpPost);
		} else {
			ToastUtils.CenterToast("网络未开启！", 1, 1);
			dismissProgressDialog();
			if (what == 4) page--;
			onLoad();
		}
	}

	/**
	 * Grid adapter: row n shows dataList[2n] on the left and dataList[2n+1] on the right. getCount
	 * rounds up, e.g. 5 items give 3 rows, and the last row's right half is hidden.
	 */
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return dataList.size() % 2 == 0 ? dataList.size() / 2 : dataList
					.size() / 2 + 1;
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
				convertView = LayoutInflater.from(parent.getContext())
						.inflate(R.layout.tejiacuxiao_item_layout, null);
				ViewHolder viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			}
			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			try {
				viewHolder.left.setOnClickListener(LaimihuiActivity.this);
				viewHolder.right.setOnClickListener(LaimihuiActivity.this);
				// The left and right views carry their dataList index in tag R.id.one, which
				// onClick reads back.
				int newPs = position * 2;
				viewHolder.left.setTag(R.id.one, newPs);
				// 赋值
				viewHolder.img
						.setLayoutParams(new FrameLayout.LayoutParams(
								FrameLayout.LayoutParams.MATCH_PARENT,
								MainActivity.phoneWidth / 2));
				// Both images are sized to half the screen width held in MainActivity.phoneWidth.
				viewHolder.img2
						.setLayoutParams(new FrameLayout.LayoutParams(
								FrameLayout.LayoutParams.MATCH_PARENT,
								MainActivity.phoneWidth / 2));

				ShouCang shouCang_left = dataList.get(newPs);

				viewHolder.rt_bt.setOnClickListener(LaimihuiActivity.this);
				// Cart buttons carry the product ID rather than an index.
				viewHolder.rt_bt.setTag(R.id.one, shouCang_left.getProductID());

				viewHolder.price_old.setText(TextUtils.SetLineText("￥"
						+ shouCang_left.getOriginalPrice())); //原价
				viewHolder.name.setText("" + shouCang_left.getName());//属性名字
				viewHolder.zhekou.setText(shouCang_left.getDiscount() + "折");//折扣
				viewHolder.price.setText("￥" + shouCang_left.getPreferentialPrice());//优惠价
				viewHolder.number.setText("已售:" + shouCang_left.getSaleNum() + "件");
				viewHolder.info.setText(shouCang_left.getLeadreputably() + "好评("
						+ shouCang_left.getCommentNum() + "人)");
				imageLoader.displayImage(shouCang_left.getImg(), viewHolder.img, options);

				// The right half is filled only when a second item exists; otherwise it is made
				// INVISIBLE, which keeps its space in the row.
				if ((newPs + 1) < dataList.size()) {
					viewHolder.right.setVisibility(View.VISIBLE);
					viewHolder.right.setTag(R.id.one, newPs + 1);
					ShouCang shouCang_right = dataList.get(newPs + 1);

					viewHolder.rt_bt2.setOnClickListener(LaimihuiActivity.this);
					viewHolder.rt_bt2.setTag(R.id.one,
							shouCang_right.getProductID());

					viewHolder.price_old2.setText(TextUtils.SetLineText("￥"
							+ shouCang_right.getOriginalPrice())); //原价
					viewHolder.name2.setText("" + shouCang_right.getName());//属性名字
					viewHolder.zhekou2.setText(shouCang_right.getDiscount() + "折");//折扣
					viewHolder.price2.setText("￥" + shouCang_right.getPreferentialPrice());//优惠价
					viewHolder.number2.setText("已售:" + shouCang_right.getSaleNum() + "件");
					viewHolder.info2.setText(shouCang_right.getLeadreputably() + "好评("
							+ shouCang_right.getCommentNum() + "人)");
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
	 * One product per row, indexed directly by position.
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
				convertView = LayoutInflater
						.from(parent.getContext())
						.inflate(R.layout.rexiaoshop_item_list_layout, null);
				ViewHolder viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			}
			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			try {
				ShouCang shouCang_left = dataList.get(position);
				viewHolder.rt_bt.setOnClickListener(LaimihuiActivity.this);
				viewHolder.rt_bt.setTag(R.id.one, shouCang_left.getProductID());

				viewHolder.price_old.setText(TextUtils.SetLineText("￥"
						+ shouCang_left.getOriginalPrice())); //原价
				viewHolder.name.setText("" + shouCang_left.getName());//属性名字
				viewHolder.zhekou.setText(shouCang_left.getDiscount() + "折");//折扣
				viewHolder.price.setText("￥" + shouCang_left.getPreferentialPrice());//优惠价
				viewHolder.number.setText("已售:" + shouCang_left.getSaleNum() + "件");
				viewHolder.info.setText(shouCang_left.getLeadreputably() + "好评("
						+ shouCang_left.getCommentNum() + "人)");
				imageLoader.displayImage(shouCang_left.getImg(), viewHolder.img, options);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}
	}

	/**
	 * Shared by both adapters; the list adapter fills only the first set of views, the grid
	 * adapter fills both sets.
	 */
	private class ViewHolder {
		private View left, right;
		private TextView info;
		private TextView number;
		private TextView name;
		private TextView zhekou;
		private TextView price;
		private TextView price_old;
		private ImageView img, rt_bt;

		private TextView info2;
		private TextView number2;
		private TextView name2;
		private TextView zhekou2;
		private TextView price2;
		private TextView price_old2;
		private ImageView img2, rt_bt2;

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
	 * left and right open the detail screen for the product at their tagged index; rt_bt and
	 * rt_bt2 add their tagged product ID to the cart with the current city, defaulting to "1".
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			int ps = (Integer) v.getTag(R.id.one);
			Intent intent = new Intent(context, ShopDetailActivity.class);
			intent.putExtra("data", dataList.get(ps).getProductID());
			startActivity(intent);
			break;
		case R.id.right:
			ps = (Integer) v.getTag(R.id.one);
			intent = new Intent(context, ShopDetailActivity.class);
			intent.putExtra("data", dataList.get(ps).getProductID());
			startActivity(intent);
			break;
		case R.id.rt_bt:
			String productID = (String) v.getTag(R.id.one);
			AddShoppingCart.request(MyShared.getString("CITY_NOW", "1"), productID, "1");
			break;
		case R.id.rt_bt2:
			productID = (String) v.getTag(R.id.one);
			AddShoppingCart.request(MyShared.getString("CITY_NOW", "1"), productID, "1");
			break;
		}
	}
}
