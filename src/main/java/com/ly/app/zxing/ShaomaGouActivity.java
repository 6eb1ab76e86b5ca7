/*
 * Shows the products the server returns for the prompt string in the launching intent's "data"
 * extra. They appear either as a two-per-row grid or as a one-per-row list, and the title bar
 * check box chooses which. request sends a JSON query with city, prompt and page, parses the
 * response's "Cpslist" array into the staging list dataList_h, and posts a Message to mHandler.
 * The handler runs on the main thread and calls setValue, which appends the staged items to
 * dataList and refreshes both adapters. Both adapters read the shared dataList, so every change to
 * it is followed by notifyDataSetChanged on both.
 */
package com.ly.app.zxing;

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
import com.ly.activity.home.ShopDetailActivity;
import com.ly.activity.shoppingcart.AddShoppingCart;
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

public class ShaomaGouActivity extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener {

	/**
	 * Handles request outcomes on the main thread. what is 3 for a first load or refresh, 4 for a
	 * load-more, 5 for a transport failure, and 2 when parsing threw before what was reassigned.
	 * arg2 always holds the original kind, so failure paths can undo a load-more page step.
	 */
	private Handler mHandler = new Handler() {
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
			// Reached when onSuccess threw before msg.what was set. For a load-more the page
			// counter is rolled back, so the next attempt asks for the same page.
			case 2:
				Logger.errord(TAG, Logger.MSG_FAIL);
				if (msg.arg2 == 4) page--;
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
			// A successful load-more appends without clearing. Any other status rolls page back,
			// for example a failed page 3 returns to 2.
			case 4:
				switch (msg.arg1) {
				case 10000:
					setValue();
					break;
				default:
					page--;
					onLoad();
					showDialog.show(msg.obj.toString());
					break;
				}
				break;
			// Transport failure from onFail. Like kind 2, it undoes the page step only when the
			// failed request was a load-more.
			case 5:
				if (msg.arg2 == 4) page--;
				onLoad();
				Logger.errord(msg.obj.toString());
				break;
			}
		}
	};
	private String prompt;
	private MyAdapter myAdapter = null;
	/**
	 * Stops pull gestures from starting overlapping requests. onRefresh and onLoadMore set it, and
	 * onLoad clears it.
	 */
	private boolean isReflash = false;
	/**
	 * Page number sent to the server, starting at 1. It is incremented before a load-more and
	 * decremented when that load fails.
	 */
	private int page = 1;
	private int allpage = 1;
	/**
	 * Item count from the response's "numb" field. It is compared with dataList.size() to decide
	 * whether pulling for more is enabled.
	 */
	private int total = 0;
	/**
	 * Items shown by both adapters. The handler clears it and setValue appends to it.
	 */
	private ArrayList<ShouCang> dataList = new ArrayList<ShouCang>();
	private myAdapter_list myAdapter_list;
	private CheckBox rightCk;
	private XListView mListView;
	/**
	 * Staging list filled in the request callback and drained into dataList by setValue.
	 */
	private ArrayList<ShouCang> dataList_h = new ArrayList<ShouCang>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_saomagou);
		initView();
		event();
	}

	@Override
	public void initView() {
		super.initView();
		prompt = getIntent().getStringExtra("data");

		titleName = (TextView) this.findViewById(R.id.title);
		titleName.setText("扫码购");
		this.rightCk = (CheckBox) this.findViewById(R.id.right_ckbox);
		publicPar();

		mListView = (XListView) findViewById(R.id.xlistview);
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(false);
		mListView.setXListViewListener(this);
		myAdapter = new MyAdapter();
		myAdapter_list = new myAdapter_list();
		// Picks the adapter that matches the check box's initial state. Later toggles are handled
		// in event.
		if (rightCk.isChecked()) {
			mListView.setAdapter(myAdapter_list);
		} else {
			mListView.setAdapter(myAdapter);
		}
		myAdapter.notifyDataSetChanged();
		// The initial load uses kind 3, so a success clears dataList before the new page is added.
		request(3);
	}

	@Override
	public void setValue() {
		super.setValue();
		onLoad();
		// Moves the staged page into dataList. Clearing dataList_h stops the next response from
		// re-adding these items.
		dataList.addAll(dataList_h);
		dataList_h.clear();
		if (dataList.size() > 0) {
			SetEmpty_imgVisibility(false);
			// Example: with numb 25 and 20 items loaded, pull-to-load is enabled. At 25 of 25 it
			// is disabled.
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
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Row taps open details only in list mode, where each row is one item. Grid rows
				// rely on the left and right click handling in onClick. The list position is
				// reduced by one before indexing dataList.
				if (rightCk.isChecked()) {
					Intent intent = new Intent(context, ShopDetailActivity.class);
					intent.putExtra("data", dataList.get(position - 1).getProductID());
					startActivity(intent);
				}
			}
		});
		rightCk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			// Swapping adapters only re-binds the existing dataList, so switching layouts needs no
			// new request.
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if (arg1) {
					mListView.setAdapter(myAdapter_list);
				} else {
					mListView.setAdapter(myAdapter);
				}
			}
		});
	}

	/**
	 * Resets pull state and hides the loading overlay. Success (through setValue) and every
	 * failure path end here, so isReflash is always released.
	 */
	private void onLoad() {
		isReflash = false;
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
		loadingLayout.setVisibility(View.GONE);
	}

	/**
	 * Ignored while a request is in flight. Otherwise it restarts at page 1 with kind 3, so the
	 * list is replaced.
	 */
	public void onRefresh() {
		if (!isReflash) {
			isReflash = true;
			page = 1;
			request(3);
		}
	}

	/**
	 * Example: with page 2 shown, page becomes 3 and kind 4 requests it. Any failure path
	 * decrements it back to 2.
	 */
	public void onLoadMore() {
		if (!isReflash) {
			isReflash = true;
			page++;
			request(4);
		}
	}

	// Loads the products matching the scanned prompt
	private void request(final int what) {
		SetLoadingLayoutVisibility(true);
		List<RequestParameter> parameter = new ArrayList<RequestParameter>();
		parameter.add(new RequestParameter("method", "GetProBypromp"));
		JSONObject json = new JSONObject();
		try {
			json.put("status", "10000");
			json.put("city", MyShared.getString("CITY_NOW", "1"));
			json.put("prompt", prompt);
			json.put("page", page + "");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		parameter.add(new RequestParameter("json", json.toString()));
		// One Message is shared by both callbacks. what starts at 2 so that a parse exception is
		// reported as that case, and arg2 keeps the request kind for rollback.
		final Message msg = new Message();
		msg.what = 2;
		msg.arg2 = what;
		AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null, URLUtils.getURL(URLUtils.PRODUCT_CONTENT_INDEX), parameter,
				new RequestResultCallback() {

					@Override
					public void onSuccess(Object o) {
						try {
							Logger.log(TAG, o.toString());
							JSONObject jsonObject = new JSONObject(o.toString());
							// A missing Status yields -1, which the handler treats as an error and
							// shows desc.
							msg.arg1 = jsonObject.has("Status") ? jsonObject.optInt("Status") : -1;
							total = jsonObject.has("numb") ? jsonObject.optInt("numb") : 0;
							msg.obj = jsonObject.has("desc") ? jsonObject.getString("desc") : "";

							JSONArray array = null;
							if (msg.arg1 == 10000) {
								if (jsonObject.has("Cpslist")) {
									array = jsonObject.getJSONArray("Cpslist");
								}
								if (null != array) {
									int size = array.length();
									for (int i = 0; i < size; i++) {
										JSONObject environment = array.getJSONObject(i);
										ShouCang address = GsonTools.getGson(environment.toString(), ShouCang.class);
										// Parsed items go to the staging list rather than
										// dataList, so the adapters never see a partly filled
										// page.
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
							// Sent in finally so the handler always runs and ends in onLoad, even
							// when parsing fails.
							mHandler.sendMessage(msg);
						}
					}

					@Override
					public void onFail(Exception e) {
						// Kind 5 marks a transport failure, while arg2 still carries 3 or 4.
						msg.what = 5;
						msg.obj = e.getMessage();
						mHandler.sendMessage(msg);
						Logger.logd(TAG, " request   onFail :" + ((RequestException) e).getMessage());
					}
				});
		if (Utils.isOpenNetwork()) {
			// 若网络开启
			DefaultThreadPool.getInstance().execute(asyncHttpPost);
			requestList.add(asyncHttpPost);
		} else {
			// 若网络未开启
			ToastUtils.CenterToast("网络未开启！", 1, 1);
			dismissProgressDialog();
			// With no network the request never runs, so the page step from onLoadMore is undone
			// here directly.
			if (what == 4) page--;
			onLoad();
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		String productID;
		switch (v.getId()) {
		case R.id.left:
			// Grid halves carry their dataList index in tag R.id.one, set by MyAdapter.getView.
			int ps = (Integer) v.getTag(R.id.one);
			intent = new Intent(context, ShopDetailActivity.class);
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
			// Cart buttons carry the product ID string under the same tag key. The call passes the
			// current city (default "1"), that ID and "1".
			productID = (String) v.getTag(R.id.one);
			AddShoppingCart.request(MyShared.getString("CITY_NOW", "1"), productID, "1");
			break;

		case R.id.rt_bt2:
			productID = (String) v.getTag(R.id.one);
			AddShoppingCart.request(MyShared.getString("CITY_NOW", "1"), productID, "1");
			break;
		}
	}

	@Override
	public void myOnclick(View v) {
		super.myOnclick(v);
		switch (v.getId()) {
		}
	}

	/**
	 * One item per row, so the row position equals the dataList index.
	 */
	private class myAdapter_list extends BaseAdapter {

		@Override
		public int getCount() {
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
		public View getView(int position, View contentView, ViewGroup arg2) {

			if (contentView == null) {
				contentView = LayoutInflater.from(arg2.getContext()).inflate(R.layout.rexiaoshop_item_list_layout,
						null);
				ViewHolder viewHolder = new ViewHolder(contentView);
				contentView.setTag(viewHolder);
			}
			ViewHolder viewHolder = (ViewHolder) contentView.getTag();
			try {
				ShouCang shouCang_left = dataList.get(position);
				// The listener and tag are set again on every bind because a recycled row may
				// still hold another item's product ID.
				viewHolder.rt_bt.setOnClickListener(ShaomaGouActivity.this);
				viewHolder.rt_bt.setTag(R.id.one, shouCang_left.getProductID());
				viewHolder.price_old.setText(TextUtils.SetLineText("￥" + shouCang_left.getOriginalPrice()));
				viewHolder.name.setText("" + shouCang_left.getName());
				viewHolder.zhekou.setText(shouCang_left.getDiscount() + "折");
				viewHolder.price.setText("￥" + shouCang_left.getPreferentialPrice());
				viewHolder.number.setText("已售:" + shouCang_left.getSaleNum() + "件");
				viewHolder.info.setText(shouCang_left.getLeadreputably() + "好评(" + shouCang_left.getCommentNum() + "人)");
				imageLoader.displayImage(shouCang_left.getImg(), viewHolder.img, options);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return contentView;
		}
	}

	private class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Two items per row, rounding up. For example, 5 items give 5/2 + 1 = 3 rows and 4
			// items give 2.
			return dataList.size() % 2 == 0 ? dataList.size() / 2 : dataList.size() / 2 + 1;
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
		public View getView(int position, View contentView, ViewGroup arg2) {

			if (contentView == null) {
				contentView = LayoutInflater.from(arg2.getContext()).inflate(R.layout.tejiacuxiao_item_layout, null);
				ViewHolder viewHolder = new ViewHolder(contentView);
				contentView.setTag(viewHolder);
			}
			ViewHolder viewHolder = (ViewHolder) contentView.getTag();
			try {
				viewHolder.left.setOnClickListener(ShaomaGouActivity.this);
				viewHolder.right.setOnClickListener(ShaomaGouActivity.this);
				// Row r shows items 2r and 2r+1, so row 2 holds indices 4 and 5.
				int newPs = position * 2;
				viewHolder.left.setTag(R.id.one, newPs);
				// Both images get a height of half the screen width, taken from
				// MainActivity.phoneWidth / 2.
				viewHolder.img.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
						MainActivity.phoneWidth / 2));
				viewHolder.img2.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
						MainActivity.phoneWidth / 2));

				ShouCang shouCang_left = dataList.get(newPs);
				viewHolder.rt_bt.setOnClickListener(ShaomaGouActivity.this);
				viewHolder.rt_bt.setTag(R.id.one, shouCang_left.getProductID());
				viewHolder.price_old.setText(TextUtils.SetLineText("￥" + shouCang_left.getOriginalPrice()));
				viewHolder.name.setText("" + shouCang_left.getName());
				viewHolder.zhekou.setText(shouCang_left.getDiscount() + "折");
				viewHolder.price.setText("￥" + shouCang_left.getPreferentialPrice());
				viewHolder.number.setText("已售:" + shouCang_left.getSaleNum() + "件");
				viewHolder.info.setText(shouCang_left.getLeadreputably() + "好评(" + shouCang_left.getCommentNum() + "人)");
				imageLoader.displayImage(shouCang_left.getImg(), viewHolder.img, options);
				// Handles the last row when the count is odd. With 5 items, row 2 gives newPs + 1
				// = 5, which is not less than 5, so the right half is hidden with INVISIBLE and
				// keeps its space in the row.
				if (newPs + 1 < dataList.size()) {
					viewHolder.right.setVisibility(View.VISIBLE);
					viewHolder.right.setTag(R.id.one, newPs + 1);
					ShouCang shouCang_right = dataList.get(newPs + 1);
					viewHolder.rt_bt2.setOnClickListener(ShaomaGouActivity.this);
					viewHolder.rt_bt2.setTag(R.id.one, shouCang_right.getProductID());
					viewHolder.price_old2.setText(TextUtils.SetLineText("￥" + shouCang_right.getOriginalPrice()));
					viewHolder.name2.setText("" + shouCang_right.getName());
					viewHolder.zhekou2.setText(shouCang_right.getDiscount() + "折");
					viewHolder.price2.setText("￥" + shouCang_right.getPreferentialPrice());
					viewHolder.number2.setText("已售:" + shouCang_right.getSaleNum() + "件");
					viewHolder.info2.setText(shouCang_right.getLeadreputably() + "好评(" + shouCang_right.getCommentNum()
							+ "人)");
					imageLoader.displayImage(shouCang_right.getImg(), viewHolder.img2, options);
				} else {
					viewHolder.right.setVisibility(View.INVISIBLE);
				}
			} catch (Exception e) {

			}

			return contentView;
		}
	}

	/**
	 * One holder type serves both layouts. myAdapter_list uses only the first set of fields, while
	 * MyAdapter also uses left, right and the fields ending in 2.
	 */
	private class ViewHolder {
		private TextView info;
		private TextView number;
		private TextView name;
		private TextView zhekou;
		private ImageView rt_bt;
		private TextView price;
		private TextView price_old;
		private ImageView img;
		private View left;
		private View right;
		private TextView info2;
		private TextView number2;
		private TextView name2;
		private TextView zhekou2;
		private ImageView rt_bt2;
		private TextView price2;
		private TextView price_old2;
		private ImageView img2;

		public ViewHolder(View view) {
			info = (TextView) view.findViewById(R.id.info);
			number = (TextView) view.findViewById(R.id.number);
			name = (TextView) view.findViewById(R.id.name);
			zhekou = (TextView) view.findViewById(R.id.zhekou);
			rt_bt = (ImageView) view.findViewById(R.id.rt_bt);
			price = (TextView) view.findViewById(R.id.price);
			price_old = (TextView) view.findViewById(R.id.price_old);
			img = (ImageView) view.findViewById(R.id.img);
			left = view.findViewById(R.id.left);
			right = view.findViewById(R.id.right);
			info2 = (TextView) view.findViewById(R.id.info2);
			number2 = (TextView) view.findViewById(R.id.number2);
			name2 = (TextView) view.findViewById(R.id.name2);
			zhekou2 = (TextView) view.findViewById(R.id.zhekou2);
			rt_bt2 = (ImageView) view.findViewById(R.id.rt_bt2);
			price2 = (TextView) view.findViewById(R.id.price2);
			price_old2 = (TextView) view.findViewById(R.id.price_old2);
			img2 = (ImageView) view.findViewById(R.id.img2);
		}
	}
}
