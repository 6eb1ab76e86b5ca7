/*
 * Shows a keyword search's product results as either a two-per-row grid or a one-per-row list,
 * fetched page by page from the search endpoint. search stores the key and starts a first-load
 * request at once if the view exists, or onCreateView starts it later. request posts the query on
 * a pool thread, parses the reply into ShouCang items and sends a Message to mHandler. On the main
 * thread, mHandler stages the items in dataList_h, and setValue moves them into dataList, which
 * both adapters read. Page rollbacks on failure keep page equal to the last page that arrived.
 */
package com.ly.activity.search;

import android.annotation.SuppressLint;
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

public class RemenResultFragment5 extends BaseFragment implements XListView.IXListViewListener, View.OnClickListener {

	private XListView mListView;
	private MyAdapter myAdapter = null;
	private MyAdapter_list myAdapter_list;
	/**
	 * Guards against overlapping pull requests: onRefresh and onLoadMore do nothing while it is
	 * true, and onLoad clears it once a reply or failure has been handled.
	 */
	private boolean isReflash = false;
	/**
	 * One-based page index sent with each request; load-more raises it before the call, and each
	 * failure path lowers it again.
	 */
	private int page = 1;
	private int allpage = 1;
	/**
	 * Total result count taken from the reply's "numb" field; setValue compares it with dataList's
	 * size to decide whether pull-to-load-more stays enabled.
	 */
	private int total = 0;
	/**
	 * Shared by both adapters: the grid reads it two items per row and the list one item per row.
	 */
	private ArrayList<ShouCang> dataList = new ArrayList<ShouCang>();
	/**
	 * Staging list filled by the handler from each reply's own list and moved into dataList by
	 * setValue on the main thread.
	 */
	private ArrayList<ShouCang> dataList_h = new ArrayList<ShouCang>();

	/**
	 * Runs on the main thread and branches on msg.what, which request sets to the caller's mode (1
	 * first load, 3 refresh, 4 load more), 2 for an unparsable reply or 5 for a failed call. For 1
	 * to 4, msg.arg2 carries the original mode, and msg.arg1 is the reply's Status, with 10000
	 * meaning success.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			switch (msg.what) {
			// First load and refresh both clear dataList before staging, so the new page replaces
			// the old results; any other status shows the reply's desc text.
			case 1:// getList info first load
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
			// Parsing threw before msg.what was changed, so the message kept its default of 2; a
			// failed load-more gives back the page it took.
			case 2:// getList info could not be parsed
				Logger.errord(TAG, Logger.MSG_FAIL);
				if (msg.arg2 == 4) {
					page--;
				}
				onLoad();
				break;

			case 3:// getList info reflash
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
			// Load-more keeps dataList and appends the new page; on a non-success status, page is
			// lowered so the same page is asked for next time.
			case 4:// getList info loadmore

				switch (msg.arg1) {
				case 10000:
					dataList_h.addAll((ArrayList<ShouCang>) msg.obj);
					setValue();
					break;
				default:
					page--;
					onLoad();
					showDialog.show(msg.obj.toString());
					break;
				}
				break;

			// Network-level failure from onFail; msg.obj holds the exception message, which is
			// only logged.
			case 5:// getList info fail
				if (msg.arg2 == 4) {
					page--;
				}
				onLoad();
				Logger.errord(msg.obj.toString());
				break;
			// Status 10000 changes nothing here; any other status stops the indicators and shows
			// desc.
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

			default:
				break;
			}
		}
	};
	private CheckBox rightCk;
	private String key;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Reads the layout toggle from the host activity's view tree; onCreateView uses its
		// checked state to pick the first adapter.
		rightCk = (CheckBox) getActivity().findViewById(R.id.right_ckbox);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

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
		mListView.setAdapter(myAdapter);

		SetLoadingLayoutVisibility(false);
		myAdapter.notifyDataSetChanged();
		// A checked toggle picks the single-column list adapter; otherwise the two-column grid
		// stays in place.
		if (rightCk.isChecked()) {
			mListView.setAdapter(myAdapter_list);
		} else {
			mListView.setAdapter(myAdapter);
		}
		// Picks up a search that came in before the view existed, when search skipped the request
		// because myAdapter was still null.
		if (isSearched) {
			SetLoadingLayoutVisibility(true);
			request(1);
		}
		return v;
	}

	private boolean isSearched = false;

	/**
	 * Each call resets to page 1. If the adapters already exist, it requests at once; otherwise it
	 * only records the key for onCreateView.
	 */
	public void search(String key) {
		this.key = key;
		page = 1;
		isSearched = true;
		SetLoadingLayoutVisibility(true);
		if (myAdapter != null) {
			request(1);
		}
	}

	/**
	 * Swaps adapters over the same dataList, so no reload is needed. Exceptions are swallowed, so
	 * a call made before onCreateView has no effect.
	 */
	public void ckModel(boolean isck) {
		try {
			if (isck) {
				mListView.setAdapter(myAdapter_list);
			} else {
				mListView.setAdapter(myAdapter);
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Called by mHandler after a successful reply. Ends the loading state, moves staged items into
	 * dataList, and updates the empty image, the load-more switch and both adapters.
	 */
	@Override
	public void setValue() {
		super.setValue();
		onLoad();
		// dataList_h is cleared right after the copy, so the items of one reply are added only
		// once.
		dataList.addAll(dataList_h);
		dataList_h.clear();
		if (dataList.size() > 0) {
			empty_img.setVisibility(View.GONE);
			// For example, with total 40: after page 1 the size is 15, so load-more is on; after
			// page 3 the size is 40, so it is turned off.
			if (total > dataList.size()) {
				mListView.setPullLoadEnable(true);
			} else {
				mListView.setPullLoadEnable(false);
			}
		} else {
			SetEmpty_imgVisibility(true);
			mListView.setPullLoadEnable(false);
		}

		// myAdapter is null after onDestroy, so a reply that arrives late skips the adapter
		// refresh.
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

	@Override
	public void event() {
		super.event();
		// Android only reports clicks on enabled rows. The grid adapter disables every row, so
		// this fires in list mode, and grid taps go through onClick instead.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(context, ShopDetailActivity.class);
				intent.putExtra("data", dataList.get(position - 1)
						.getProductID());
				startActivity(intent);

			}
		});
	}

	/**
	 * Shared end of every request path: clears isReflash, stops both XListView indicators and
	 * hides the loading layout.
	 */
	private void onLoad() {
		isReflash = false;
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
		loadingLayout.setVisibility(View.GONE);
	}

	/**
	 * Reloads from page 1 in refresh mode (3), so the reply replaces dataList instead of adding to
	 * it.
	 */
	@Override
	public void onRefresh() {
		if (!isReflash) {
			isReflash = true;
			page = 1;
			request(3);
		}
	}

	/**
	 * Raises page before the request. For example, if page 2 was showing, page 3 is requested, and
	 * any failure brings page back to 2.
	 */
	@Override
	public void onLoadMore() {
		if (!isReflash) {
			isReflash = true;
			page++;
			request(4);
		}
	}

	/***
	 * what = 1// getList info first load what = 3// getList info reflash
	 * what = 4// getList info loadmore
	 * 
	 * @param what
	 */
	private void request(final int what) {

		List<RequestParameter> parameter = new ArrayList<RequestParameter>();
		parameter.add(new RequestParameter("method", "HotSellProducts"));
		JSONObject json = new JSONObject();
		try {

			json.put("status", "10000");
			
			// City comes from shared preferences, falling back to "1" when none is stored; page
			// and page size are sent as strings.
			json.put("city", MyShared.getString("CITY_NOW", "1"));
			json.put("page",page+"");
			json.put("key",key);
			json.put("pageSize","15");
			json.put("orderby","5");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		parameter.add(new RequestParameter("json", json.toString()));

		// Default what is 2, so if parsing in onSuccess throws before it is replaced, mHandler
		// treats the reply as unparsable. arg2 keeps the caller's mode for the rollbacks.
		final Message msg = new Message();
		msg.what = 2;
		msg.arg2 = what;

		final AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null,
				URLUtils.getURL(URLUtils.SEARCH), parameter,
				new RequestResultCallback() {
					@Override
					public void onSuccess(Object response) {
						try {
							Logger.log(TAG, response.toString());
							JSONObject jsonObject = new JSONObject(response
									.toString());

							// A missing Status becomes -1, which takes the error branch; desc is
							// stored first as the message to show if the call did not succeed.
							msg.arg1 = jsonObject.has("Status") ? jsonObject
									.optInt("Status") : -1;
							total = jsonObject.has("numb") ? jsonObject
									.optInt("numb") : 0;

							msg.obj = jsonObject.has("desc") ? jsonObject
									.getString("desc") : "";
							// On success, msg.obj is replaced by the parsed list. A reply with no
							// Cpslist array gives an empty list, and setValue then shows the empty
							// image.
							if (msg.arg1 == 10000) {
								ArrayList<ShouCang> list = new ArrayList<ShouCang>();
								msg.obj = list;
								JSONArray array = null;
								if (jsonObject.has("Cpslist")) {
									array = jsonObject.getJSONArray("Cpslist");
								}else{
									array=null;
								}
								if (array != null){

									for (int i = 0; i < array.length(); i++) {
										JSONObject json = array.getJSONObject(i);
										ShouCang order = GsonTools.getGson(
												json.toString(), ShouCang.class);
										list.add(order);
									}
								}

							}
							// Reached only when every parse step above succeeded; the mode
							// switches the handler from case 2 to the caller's branch.
							msg.what = what;
							Logger.logd(TAG,
									"  request  onSuccess result ");

						} catch (Exception e) {
							Logger.errord(TAG, " onSuccess Exception ,"
									+ e.getMessage());
							e.printStackTrace();
						} finally {
							// Sent in finally, so the handler hears back whether parsing succeeded
							// or failed.
							mHandler.sendMessage(msg);
						}
					}

					@Override
					public void onFail(Exception e) {
						msg.what = 5;
						msg.obj = e.getMessage();
						mHandler.sendMessage(msg);
						Logger.logd(TAG,
								" request   onFail :" + ((RequestException) e)
										.getMessage());
					}
				});
		// With no network, no message is sent, so this branch itself rolls back page for load-more
		// and ends the loading state.
		if (Utils.isOpenNetwork()) {
			DefaultThreadPool.getInstance().execute(asyncHttpPost);
			requestList.add(asyncHttpPost);
		} else {
			ToastUtils.CenterToast("网络未开启！", 1, 1);
			if (what == 4) {
				page--;
			}
			dismissProgressDialog();
			onLoad();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			Intent intent = new Intent(context, ShopDetailActivity.class);
			intent.putExtra("data", (String) v.getTag(R.id.one));
			startActivity(intent);
			break;
		case R.id.right:
			Intent intent2 = new Intent(context, ShopDetailActivity.class);
			intent2.putExtra("data", (String) v.getTag(R.id.one));
			startActivity(intent2);
			break;
		case R.id.rt_bt:
			String productID = (String) v.getTag(R.id.one);
			AddShoppingCart.request(MyShared.getString("CITY_NOW", "1"), productID,"1");
			break;
		case R.id.rt_bt2:
			String productID2 = (String) v.getTag(R.id.one);
			AddShoppingCart.request(MyShared.getString("CITY_NOW", "1"), productID2,"1");
			break;
		}
	}

	/**
	 * Nulling the adapters lets setValue and search detect that the view is gone.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		myAdapter = null;
		myAdapter_list = null;
	}

	/**
	 * Grid layout: each row shows dataList items 2r and 2r+1 in left and right cells, whose taps
	 * open details through onClick.
	 */
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Row count rounds up: for example, 5 items give 5/2 + 1 = 3 rows, and 4 items give 2
			// rows.
			return dataList.size() % 2 == 0 ? dataList.size() / 2
					: (dataList.size() / 2 + 1);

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

		/**
		 * Every row is disabled, so the list's item-click listener never fires in grid mode.
		 */
		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {

				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.shoucang_item_layout, null);
				ViewHolder viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			}
			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			try {
				viewHolder.left.setOnClickListener(RemenResultFragment5.this);
				viewHolder.right.setOnClickListener(RemenResultFragment5.this);
				// Index of the left item for this row; for example, row 2 shows items 4 and 5.
				int newPs = position * 2;

				// Both images are given a height of half the screen width, taken from
				// MainActivity.phoneWidth.
				viewHolder.img.setLayoutParams(new FrameLayout.LayoutParams(
						android.widget.FrameLayout.LayoutParams.MATCH_PARENT,
						MainActivity.phoneWidth / 2));
				viewHolder.img2.setLayoutParams(new FrameLayout.LayoutParams(
						android.widget.FrameLayout.LayoutParams.MATCH_PARENT,
						MainActivity.phoneWidth / 2));

				ShouCang shouCang_left = dataList.get(newPs);
				viewHolder.left.setTag(R.id.one, shouCang_left.getProductID());
				viewHolder.rt_bt.setOnClickListener(RemenResultFragment5.this);
				viewHolder.rt_bt.setTag(R.id.one,
						shouCang_left.getProductID());
			
				viewHolder.price_old.setText(TextUtils
						.SetLineText("￥" + shouCang_left.getOriginalPrice()));
				viewHolder.name.setText("" + shouCang_left.getName());
				viewHolder.zhekou.setText(shouCang_left.getDiscount() + "折");
				viewHolder.price.setText("￥" + shouCang_left.getPreferentialPrice());
				viewHolder.number.setText("已售:" + shouCang_left.getSaleNum() + "件");
				viewHolder.info.setText(shouCang_left.getLeadreputably()
						+ "好评(" + shouCang_left.getCommentNum() + "人)");
				imageLoader.displayImage(shouCang_left.getImg(),
						viewHolder.img, options);
				// With an odd count the last row has no right item; for example, with 5 items row
				// 2 has newPs+1 = 5, which is not below 5, so the right cell is hidden but keeps
				// its space.
				if (newPs + 1 < dataList.size()) {
					viewHolder.right.setVisibility(View.VISIBLE);
					ShouCang shouCang_right = dataList.get(newPs + 1);
					viewHolder.right.setTag(R.id.one, shouCang_right.getProductID());
					viewHolder.rt_bt2
							.setOnClickListener(RemenResultFragment5.this);
					viewHolder.rt_bt2.setTag(R.id.one, shouCang_right.getProductID());
				
					viewHolder.price_old2.setText(TextUtils
							.SetLineText("￥" + shouCang_right.getOriginalPrice()));
					viewHolder.name2.setText("" + shouCang_right.getName());
					viewHolder.zhekou2.setText(shouCang_right.getDiscount() + "折");
					viewHolder.price2.setText("￥" + shouCang_right.getPreferentialPrice());
					viewHolder.number2.setText("已售:" + shouCang_right.getSaleNum() + "件");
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
	 * Single-column layout with one dataList item per row. Rows stay enabled, so taps go through
	 * the item-click listener set in event.
	 */
	private class MyAdapter_list extends BaseAdapter {

		@Override
		public int getCount() {
			return dataList.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {

				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.rexiaoshop_item_layout, null);
				ViewHolder viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			}
			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			try {
				ShouCang   shouCang_left = dataList.get(position);
				viewHolder.rt_bt.setOnClickListener(RemenResultFragment5.this);
				viewHolder.rt_bt.setTag(R.id.one,
						shouCang_left.getProductID());
				
				viewHolder.price_old.setText(TextUtils
						.SetLineText("￥" + shouCang_left.getOriginalPrice()));
				viewHolder.name.setText("" + shouCang_left.getName());
				viewHolder.zhekou.setText(shouCang_left.getDiscount() + "折");
				viewHolder.price.setText("￥" + shouCang_left.getPreferentialPrice());
				viewHolder.number.setText("已售:" + shouCang_left.getSaleNum() + "件");
				viewHolder.info.setText(shouCang_left.getLeadreputably()
						+ "好评(" + shouCang_left.getCommentNum() + "人)");
				imageLoader.displayImage(shouCang_left.getImg(),
						viewHolder.img, options);
		
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}

	}

	/**
	 * Used by both adapters. The list item layout may lack the second-column ids, which then leave
	 * those fields null; only the grid adapter reads them.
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

}
