/*
 * Loads a server-side paged product list and shows it either two products per row or one per row,
 * depending on a checkbox in the host activity. request(what) builds a GetListByPage JSON query,
 * runs an AsyncHttpGet on the shared thread pool, and parses the reply into a Message whose what
 * is the request kind. mHandler handles that Message on the main thread: it stages the items in
 * dataList_h, and setValue moves them into dataList, which both adapters read. The isReflash flag
 * stops a pull refresh and a load-more from overlapping, and page is stepped back when a load-more
 * fails. onAttach must find rightCk before onCreateView reads it.
 */
package com.ly.activity.home;

import android.app.Activity;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ly.activity.base.BaseFragment;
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

public class RexiaoShopFragment4 extends BaseFragment implements
		XListView.IXListViewListener, View.OnClickListener {
	/**
	 * Starts with pull-refresh and load-more disabled; setValue turns load-more on while the
	 * server total is larger than the number of loaded items.
	 */
	private XListView mListView;
	private MyAdapter myAdapter = null;
	private MyAdapter_list myAdapter_list;
	private CheckBox rightCk;

	private boolean isReflash = false;
	private int page = 1;
	private int allpage = 1;
	/**
	 * Server's total item count from the reply's "numb" field, or 0 when it is absent; set on the
	 * worker thread before the message is sent.
	 */
	private int total = 0;

	/**
	 * Items the adapters display; only changed on the main thread by the handler and setValue.
	 */
	private ArrayList<ShouCang> dataList = new ArrayList<ShouCang>();

	/**
	 * Staging list the handler fills from a successful reply; setValue drains it into dataList, so
	 * it is empty between replies.
	 */
	private ArrayList<ShouCang> dataList_h = new ArrayList<ShouCang>();

	/**
	 * msg.what tells which request kind produced the reply: 1 first load or search, 3 refresh, 4
	 * load-more, 5 network failure, 2 parsing threw. arg1 carries the server Status, and 10000
	 * means success.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			switch (msg.what) {
			// On a first load or search, success replaces the list: dataList is cleared before
			// setValue appends the new page.
			case 1:
				switch (msg.arg1) {
				case 10000:
					dataList.clear();
					dataList_h.addAll((ArrayList<ShouCang>) msg.obj);
					setValue();
					break;
				default:
					// On a non-success status, obj holds the server's "desc" text, which is shown
					// to the user.
					onLoad();
					showDialog.show(msg.obj.toString());
					break;
				}
				break;
			case 2:
				// what stays 2 only when onSuccess threw before setting it, so loading is simply
				// stopped.
				Logger.errord(TAG, Logger.MSG_FAIL);
				onLoad();
				break;
			case 3:
				switch (msg.arg1) {
				case 10000:
					dataList.clear();
					dataList_h.addAll((ArrayList<ShouCang>) msg.obj);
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
				// Load-more appends without clearing.
				case 10000:
					dataList_h.addAll((ArrayList<ShouCang>) msg.obj);
					setValue();
					break;
				default:
					// The page counter was raised in onLoadMore, so it is rolled back and the same
					// page can be asked for again.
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
			case 6:
				switch (msg.arg1) {
				case 10000:
					break;
				default:
					onLoad();
					showDialog.show(msg.obj.toString());
					break;
				}
				break;
			}
		}
	};
	/**
	 * Set by search but not read in the code shown.
	 */
	private boolean isSearched = false;

	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Reads the display-mode checkbox from the activity's layout; onCreateView depends on it
		// being non-null.
		rightCk = (CheckBox) getActivity().findViewById(R.id.right_ckbox);
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_rexiaoshop1, null);

		mListView = (XListView) v.findViewById(R.id.xlistview);

		publicPar(v);

		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
		mListView.setPullRefreshEnable(false);
		myAdapter = new MyAdapter();
		myAdapter_list = new MyAdapter_list();

		myAdapter.notifyDataSetChanged();
		// Picks the adapter that matches the current checkbox state, with the list layout when
		// checked and the two-column grid otherwise.
		if (rightCk.isChecked()) {
			mListView.setAdapter(myAdapter_list);
		} else {
			mListView.setAdapter(myAdapter);
		}
		// A recreated view keeps the already loaded dataList and only hides the loading layout;
		// the first load happens only while the list is empty.
		if (dataList.size() == 0) {
			request(1);
		} else {
			SetLoadingLayoutVisibility(false);
		}
		return v;
	}

	private String key;

	/**
	 * Restarts from page 1 with the new key. The request is skipped while myAdapter is null, that
	 * is before the view exists or after onDestroy; an empty list then gets loaded with the stored
	 * key in onCreateView.
	 */
	public void search(String key) {
		this.key = key;
		isSearched = true;
		page = 1;
		SetLoadingLayoutVisibility(true);
		if (myAdapter != null)
			request(1);
	}

	/**
	 * Swaps between the grid and list adapters over the same dataList. Any exception, such as a
	 * call before mListView is set, is swallowed.
	 */
	public void ckModel(boolean isck) {
		try {
			if (isck)

			{
				mListView.setAdapter(myAdapter_list);
			} else {
				mListView.setAdapter(myAdapter);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void setValue() {
		super.setValue();
		onLoad();
		// Moves the staged page into dataList; for kinds 1 and 3 the handler cleared dataList
		// first.
		dataList.addAll(dataList_h);
		dataList_h.clear();
		if (dataList.size() > 0) {
			empty_img.setVisibility(View.GONE);
			// Example: total 40 and 15 items loaded leaves load-more enabled; once 40 are loaded
			// it is disabled.
			if (total > dataList.size()) {
				mListView.setPullLoadEnable(true);
			} else {
				mListView.setPullLoadEnable(false);
			}
		} else {
			SetEmpty_imgVisibility(true);

			mListView.setPullLoadEnable(false);
		}
		// Both adapters are notified because either one may be the one attached.
		if (myAdapter != null) {
			myAdapter.notifyDataSetChanged();
			myAdapter_list.notifyDataSetChanged();
		}
		loadingLayout.setVisibility(View.GONE);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		event();
		super.onActivityCreated(savedInstanceState);
	}

	public void event() {
		super.event();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Intent intent = new Intent(context, ShopDetailActivity.class);
				// The clicked position is shifted down by one to index dataList, so position 1
				// opens item 0. Grid rows report isEnabled false, so in that mode clicks arrive
				// through onClick instead.
				intent.putExtra("data", dataList.get(position - 1)
						.getProductID());
				startActivity(intent);
			}
		});

	}

	// 取消更新状态
	private void onLoad() {
		// Clears the guard so the next refresh or load-more is accepted; each request path,
		// success, failure or offline, reaches this.
		isReflash = false;
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
		loadingLayout.setVisibility(View.GONE);
	}

	@Override
	public void onRefresh() {
		// Ignored while another refresh or load-more is still running.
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
			// Advanced before the request so that request sends the next page number.
			page++;
			request(4);
		}
	}

	/**
	 * Takes what, the request kind the handler will receive: 1, 3 or 4.
	 */
	private void request(final int what) {
		List<RequestParameter> parameter = new ArrayList<RequestParameter>();
		parameter.add(new RequestParameter("method", "GetListByPage"));
		JSONObject json = new JSONObject();
		try {
			json.put("status", "10000");
			json.put("city", MyShared.getString("CITY_NOW", "1"));
			json.put("page", page+"");
			// While key is null, org.json's put removes the mapping, so no "key" field is sent.
			json.put("key", key);
			// The page size of 15 is also the number of items one successful reply adds.
			json.put("pageSize", "15");
			json.put("orderby", "4");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		parameter.add(new RequestParameter("json", json.toString()));
		final Message msg = new Message();
		// Preset to 2 so that if parsing throws, the finally block still sends a message and the
		// handler stops the loading state.
		msg.what = 2;
		AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null,
				URLUtils.getURL(URLUtils.INDEXT_DATA), parameter,
				new RequestResultCallback() {
					@Override
					public void onSuccess(Object response) {
						JSONObject jsonObject;
						try {
							Logger.log(TAG, response.toString());
							jsonObject = new JSONObject(response.toString());
							// Missing "Status" becomes -1, which the handler treats as a failure
							// and shows the desc text.
							msg.arg1 = jsonObject.has("Status") ? jsonObject
									.optInt("Status") : -1;
							total = jsonObject.has("numb") ? jsonObject
									.optInt("numb") : 0;
							msg.obj = jsonObject.has("desc") ? jsonObject
									.getString("desc") : "";
							if (msg.arg1 == 10000) {
								ArrayList<ShouCang> list = new ArrayList<ShouCang>();
								// On success obj is replaced by the parsed item list, which the
								// handler casts back to ArrayList<ShouCang>.
								msg.obj = list;
								JSONArray array = null;
								if (jsonObject.has("Cpslist")) {
									array = jsonObject.getJSONArray("Cpslist");
								}
								if (array != null) {
									for (int i = 0; i < array.length(); i++) {
										ShouCang order = GsonTools.getGson(array
												.getJSONObject(i).toString(),
												ShouCang.class);
										// Parsed items are staged in this request's own list.
										// The handler hands it to dataList_h and setValue moves
										// them into dataList on the handler's thread.
										list.add(order);
									}
								}
							}
							msg.what = what;
							Logger.logd(TAG, "  request  onSuccess result ");
						} catch (Exception e) {
							Logger.errord(TAG, " onSuccess Exception ,"
									+ e.getMessage());
							// A parsing failure during load-more also rolls back the page counter.
							if (what == 4)
								page--;
							e.printStackTrace();
						} finally {
							mHandler.sendMessage(msg);
						}
					}

					@Override
					public void onFail(Exception e) {
						if (what == 4)
							page--;
						// what 5 tells the handler the request itself failed; obj carries the
						// exception message for logging.
						msg.what = 5;
						msg.obj = e.getMessage();
						mHandler.sendMessage(msg);
						Logger.logd(TAG, " request   onFail :"
								+ ((RequestException) e).getMessage());
					}
				});
		if (Utils.isOpenNetwork()) {
			DefaultThreadPool.getInstance().execute(asyncHttpPost);
			// Records the running task in the base class's requestList.
			requestList.add(asyncHttpPost);
		} else {
			// With no network, nothing is sent: the page rollback and onLoad are done here
			// directly, because no message will reach the handler.
			ToastUtils.CenterToast("网络未开启！", 1, 1);
			if (what == 4)
				page--;
			dismissProgressDialog();
			onLoad();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The left and right halves of a grid row carry an Integer index into dataList under
		// R.id.one.
		case R.id.left:
			Intent intent = new Intent(context, ShopDetailActivity.class);
			intent.putExtra("data", dataList.get((Integer) v.getTag(R.id.one)).getProductID());
			startActivity(intent);
			break;
		case R.id.right:
			Intent intent2 = new Intent(context, ShopDetailActivity.class);
			intent2.putExtra("data", dataList.get((Integer) v.getTag(R.id.one)).getProductID());
			startActivity(intent2);
			break;

		case R.id.rt_bt:
			// The cart buttons carry the product ID String under R.id.one, not an index.
			String productID = (String) v.getTag(R.id.one);
			AddShoppingCart.request(MyShared.getString("CITY_NOW", "1"),
					productID, "1");
			break;
		case R.id.rt_bt2:
			String productID2 = (String) v.getTag(R.id.one);
			AddShoppingCart.request(MyShared.getString("CITY_NOW", "1"),
					productID2, "1");
			break;
		default:
			break;
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// With the adapters null, a later search sends no request and setValue skips the notify
		// calls.
		myAdapter = null;
		myAdapter_list = null;
	}

	private class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// One row per pair of items, rounded up. For example, 15 items give 8 rows, and the
			// last row has only a left half.
			return dataList.size() % 2 == 0 ? dataList.size() / 2 : dataList
					.size() / 2 + 1;
		}

		@Override
		public Object getItem(int arg0) {
			return dataList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			// Rows are disabled as list items, so taps are handled by the click listeners set on
			// each half and button.
			return false;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.shoucang_item_layout, null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			}
			viewHolder = (ViewHolder) convertView.getTag();
			try {
				viewHolder.left.setOnClickListener(RexiaoShopFragment4.this);
				viewHolder.right.setOnClickListener(RexiaoShopFragment4.this);
				// Row position maps to the left item at index 2*position, so row 7 shows items 14
				// and 15.
				int newPs = position * 2;
				viewHolder.left.setTag(R.id.one, newPs);
				// Each image's height is set to half of MainActivity.phoneWidth, for example 540
				// for a width of 1080.
				viewHolder.img.setLayoutParams(new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, MainActivity.phoneWidth / 2));
				viewHolder.img2.setLayoutParams(new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, MainActivity.phoneWidth / 2));
				ShouCang shouCang_left = dataList.get(newPs);
				viewHolder.rt_bt.setOnClickListener(RexiaoShopFragment4.this);
				viewHolder.rt_bt.setTag(R.id.one, shouCang_left.getProductID());
				viewHolder.price_old.setText(TextUtils
						.SetLineText("￥" + shouCang_left.getOriginalPrice()));
				viewHolder.name.setText((shouCang_left.getName() + ""));
				viewHolder.zhekou
						.setText((shouCang_left.getDiscount() + "折"));
				viewHolder.price.setText("￥"
						+ shouCang_left.getPreferentialPrice());
				viewHolder.number.setText("已售:" + shouCang_left.getSaleNum()
						+ "件");
				viewHolder.info.setText(shouCang_left.getLeadreputably() + "好评("
						+ shouCang_left.getCommentNum() + "人)");
				imageLoader.displayImage(shouCang_left.getImg(), viewHolder.img,
						options);

				// When no item follows, the right half is hidden but still takes up space, since
				// INVISIBLE keeps the layout.
				if ((newPs + 1) < dataList.size()) {
					viewHolder.right.setVisibility(View.VISIBLE);
					viewHolder.right.setTag(R.id.one, newPs + 1);
					ShouCang shouCang_right = dataList.get(newPs + 1);
					viewHolder.rt_bt2
							.setOnClickListener(RexiaoShopFragment4.this);
					viewHolder.rt_bt2.setTag(R.id.one,
							shouCang_right.getProductID());
					viewHolder.price_old2.setText(TextUtils
							.SetLineText("￥" + shouCang_right.getOriginalPrice()));
					viewHolder.name2.setText((shouCang_right.getName() + ""));
					viewHolder.zhekou2.setText((shouCang_right.getDiscount()
							+ "折"));
					viewHolder.price2.setText("￥"
							+ shouCang_right.getPreferentialPrice());
					viewHolder.number2.setText("已售:"
							+ shouCang_right.getSaleNum() + "件");
					viewHolder.info2.setText(shouCang_right.getLeadreputably()
							+ "好评(" + shouCang_right.getCommentNum() + "人)");
					imageLoader.displayImage(shouCang_right.getImg(),
							viewHolder.img2, options);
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
	 * One row per item in dataList, bound from the first set of holder fields only.
	 */
	private class MyAdapter_list extends BaseAdapter {
		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return dataList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.rexiaoshop_item_layout, null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			}
			viewHolder = (ViewHolder) convertView.getTag();
			try {
				int newPs = position;
				ShouCang shouCang_left = dataList.get(newPs);
				viewHolder.rt_bt.setOnClickListener(RexiaoShopFragment4.this);
				viewHolder.rt_bt.setTag(R.id.one, shouCang_left.getProductID());
				viewHolder.price_old.setText(TextUtils
						.SetLineText("￥" + shouCang_left.getOriginalPrice()));
				viewHolder.name.setText((shouCang_left.getName() + ""));
				viewHolder.zhekou
						.setText((shouCang_left.getDiscount() + "折"));
				viewHolder.price.setText("￥"
						+ shouCang_left.getPreferentialPrice());
				viewHolder.number.setText("已售:" + shouCang_left.getSaleNum()
						+ "件");
				viewHolder.info.setText(shouCang_left.getLeadreputably() + "好评("
						+ shouCang_left.getCommentNum() + "人)");
				imageLoader.displayImage(shouCang_left.getImg(), viewHolder.img,
						options);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}

	}

	/**
	 * Shared by both adapters. Views that a layout does not contain stay null, which
	 * MyAdapter_list never touches.
	 */
	private class ViewHolder {
		private TextView info, number, name, zhekou, price, price_old;
		private ImageView rt_bt, img;
		private View right, left;

		/**
		 * Second set of views for the right half of a grid row.
		 */
		TextView info2, number2, name2, zhekou2, price2, price_old2;
		ImageView rt_bt2, img2;

		public ViewHolder(View v) {
			info = (TextView) v.findViewById(R.id.info);
			number = (TextView) v.findViewById(R.id.number);
			name = (TextView) v.findViewById(R.id.name);
			zhekou = (TextView) v.findViewById(R.id.zhekou);
			rt_bt = (ImageView) v.findViewById(R.id.rt_bt);
			price = (TextView) v.findViewById(R.id.price);
			price_old = (TextView) v.findViewById(R.id.price_old);
			img = (ImageView) v.findViewById(R.id.img);

			left = (View) v.findViewById(R.id.left);
			right = (View) v.findViewById(R.id.right);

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

}
