/*
 * Shows product results for a keyword search or for a part ID in an XListView, as either a
 * two-per-row grid or a one-per-row list, chosen by a checkbox in the host activity. search or
 * searchBypartID sets the URL and resets paging, and request builds the JSON query and runs an
 * AsyncHttpGet on the thread pool. Its callback posts a Message to mHandler. The handler stages
 * results in dataList_h, and setValue moves them into dataList, which both adapters read. If a
 * search arrives before the view exists, isSearched makes onCreateView send the first request.
 */
package com.ly.activity.search;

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

public class SearchResultFragment4 extends BaseFragment implements XListView.IXListViewListener, View.OnClickListener {

	/**
	 * Pull-to-refresh and pull-to-load-more list. Refresh stays disabled, and load-more is enabled
	 * only by setValue while the server reports more items than are loaded.
	 */
	private XListView mListView;
	private MyAdapter myAdapter = null;
	private MyAdapter_list myAdapter_list;
	/**
	 * Set while a refresh or load-more request is in flight so that a second one is not started.
	 * onLoad clears it.
	 */
	private boolean isReflash = false;
	/**
	 * One-based page number sent to the server. onLoadMore increments it before requesting, and it
	 * is rolled back if that request does not succeed.
	 */
	private int page = 1;
	@SuppressWarnings("unused")
	private int allpage = 1;
	/**
	 * Item count reported by the server in "numb". setValue compares it with dataList.size() to
	 * decide whether more pages exist.
	 */
	private int total = 0;
	/**
	 * Items currently shown. Both adapters index into this list.
	 */
	private ArrayList<ShouCang> dataList = new ArrayList<ShouCang>();
	/**
	 * Staging list that receives a response's items in the handler until setValue appends them to
	 * dataList and empties it.
	 */
	private ArrayList<ShouCang> dataList_h = new ArrayList<ShouCang>();
	/**
	 * Runs on the thread that created the fragment. what is the request kind on success, 2 if
	 * parsing threw, and 5 on network failure; arg1 is the server Status, with -1 when it is
	 * absent; arg2 is always the kind passed to request.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			// Undoes the page increment from onLoadMore unless the load-more came back as kind 4
			// with Status 10000. For example, page 2 becomes 3, the server answers Status 500, and
			// page returns to 2 so the next pull asks for page 3 again.
			if (msg.arg2 == 4 && (msg.what != 4 || msg.arg1 != 10000)) {
				page--;
			}
			switch (msg.what) {
			// Kind 1 is a new search. Old results are dropped and the new page replaces them. On a
			// non-success Status, obj holds the server's "desc" text, which is shown in the
			// dialog.
			case 1:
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
			// The response arrived but could not be parsed, so only the loading UI is reset.
			case 2:
				Logger.errord(TAG, Logger.MSG_FAIL);
				onLoad();
				break;
			// Kind 3 is pull-to-refresh, which also replaces the list with page 1.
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
			// Kind 4 is load-more, which appends to dataList without clearing it.
			case 4:
				switch (msg.arg1) {
				case 10000:
					dataList_h.addAll((ArrayList<ShouCang>) msg.obj);
					setValue();
					break;
				default:
					onLoad();
					showDialog.show(msg.obj.toString());
					break;
				}
				break;
			// Network failure reported by onFail. obj holds the exception message.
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
	private String key;
	private boolean isSearched = false;
	/**
	 * Determines which query request sends. The search URL sends "Products" with key, and any
	 * other URL sends "GetListByPage2" with partId.
	 */
	private String url = URLUtils.getURL(URLUtils.SEARCH);
	/**
	 * Checkbox in the host activity's layout that selects list mode. It is read in onCreateView to
	 * pick the initial adapter.
	 */
	private CheckBox rightCk;
	private String partId;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Looked up in onAttach so that it exists before onCreateView reads isChecked.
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
		if (rightCk.isChecked()) {
			mListView.setAdapter(myAdapter_list);
		} else {
			
			mListView.setAdapter(myAdapter);
		}
		
		Logger.errord(url);
		// Handles a search or searchBypartID call made before the view existed. That call skipped
		// the request because myAdapter was still null.
		if (isSearched) {
			SetLoadingLayoutVisibility(true);
			request(1);
		}
		
		return v;

	}

	/**
	 * Starts a keyword search from page 1. The request is sent only while the adapters exist;
	 * otherwise onCreateView sends it later.
	 */
	public void search(String key) {
		this.key = key;
		url = URLUtils.getURL(URLUtils.SEARCH);
		isSearched = true;
		page = 1;
		SetLoadingLayoutVisibility(true);
		if (myAdapter != null) {
			request(1);
		}
	}
	/**
	 * Lists products for a part ID from page 1, using the part-listing URL instead of the search
	 * URL.
	 */
	public void searchBypartID(String partId) {
		isSearched = true;
		this.partId = partId;
		page = 1;
		url = URLUtils.getURL(URLUtils.PRODUCT_CONTENT_INDEX);
		Logger.errord(url);
		SetLoadingLayoutVisibility(true);
		if (myAdapter != null) {
			request(1);
		}
	}

	/**
	 * Switches between list mode (true) and grid mode (false). Both adapters read the same
	 * dataList, so no reload is needed. Any exception, such as when mListView is not yet set, is
	 * ignored.
	 */
	public void ckModel(boolean isck) {
		try {
			if (isck)
				mListView.setAdapter(myAdapter_list);
			else
				mListView.setAdapter(myAdapter);
		} catch (Exception e) {
		}
	}

	/**
	 * Appends staged items to dataList and updates the list. Load-more is enabled only while total
	 * exceeds the loaded count. For example, with total 40 and pageSize 16, it stays enabled after
	 * 16 and 32 items and is disabled at 40. An empty result shows the empty image.
	 */
	@Override
	public void setValue() {
		super.setValue();
		onLoad();

		dataList.addAll(dataList_h);
		dataList_h.clear();

		if (dataList.size() > 0) {
			empty_img.setVisibility(View.GONE);
			if (total > dataList.size()) {
				mListView.setPullLoadEnable(true);
			} else {
				mListView.setPullLoadEnable(false);
			}
		} else {
			SetEmpty_imgVisibility(true);
			mListView.setPullLoadEnable(false);
		}
		if (myAdapter != null) {
			myAdapter.notifyDataSetChanged();
			// Both adapters are notified, so the mode that is not showing is current when ckModel
			// switches to it.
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
		// Only the list-mode adapter leaves rows enabled; grid rows are disabled and use the
		// left/right click handlers instead. The click position is one higher than the dataList
		// index, so position 1 opens the first product.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {

				Intent intent;
				intent = new Intent(context, ShopDetailActivity.class);
				intent.putExtra("data",
						dataList.get(position - 1).getProductID());
				startActivity(intent);
			}
		});
	}

	/**
	 * Ends any refresh or load-more animation and hides the loading layout. It also clears
	 * isReflash so a new pull can start.
	 */
	private void onLoad() {
		isReflash = false;
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
		loadingLayout.setVisibility(View.GONE);
	}

	/**
	 * Requests page 1 as kind 3, which replaces the current list when it returns.
	 */
	@Override
	public void onRefresh() {
		// refresh
		if (!isReflash) {
			isReflash = true;
			page = 1;
			request(3);
		}
	}

	/**
	 * Requests the next page as kind 4, which appends. A failure rolls page back in the handler
	 * or, when offline, in request.
	 */
	@Override
	public void onLoadMore() {
		if (!isReflash) {
			isReflash = true;
			page++;
			request(4);
		}
	}

	/**
	 * Sends one page query. what is passed back to the handler in arg2, and in what on a
	 * successful parse. Values in the JSON body are strings: page, a page size of 16, and the city
	 * stored under CITY_NOW, defaulting to "1".
	 */
	private void request(final int what) {
		List<RequestParameter> parameter = new ArrayList<RequestParameter>();
		if (url.equals(URLUtils.getURL(URLUtils.SEARCH))) {
			parameter.add(new RequestParameter("method", "Products"));
		}else{
			parameter.add(new RequestParameter("method", "GetListByPage2"));
		}
		JSONObject json = new JSONObject();
		try {
			json.put("status", "10000");
			json.put("city", MyShared.getString("CITY_NOW", "1"));
			json.put("page", page + "");
			if (url.equals(URLUtils.getURL(URLUtils.SEARCH))) {
				json.put("key", key);
			}else{
				json.put("partId", partId);
			}
			json.put("pageSize", "16");
			json.put("orderby", "4");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		parameter.add(new RequestParameter("json", json.toString()));
		// what starts as 2 so that if parsing throws before the line that sets what, the handler
		// treats the response as unparseable.
		final Message msg = new Message();
		msg.what = 2;
		msg.arg2 = what;

		AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null, url, parameter,
				new RequestResultCallback() {

					@Override
					public void onSuccess(Object response) {

						try {
							Logger.log(TAG, response.toString());
							JSONObject jsonObject = new JSONObject(response.toString());
							// A missing Status becomes -1, so the handler takes its error branch.
							// total is updated from numb on every response, not only on success.
							msg.arg1 = jsonObject.has("Status") ? jsonObject.optInt("Status") : -1;
							total = jsonObject.has("numb") ? jsonObject.optInt("numb") : 0;
							msg.obj = jsonObject.has("desc") ? jsonObject.getString("desc") : "";
							if (msg.arg1 == 10000) {
								ArrayList<ShouCang> list = new ArrayList<ShouCang>();
								// On success, obj is replaced by the parsed list, so the handler
								// receives the items instead of the desc text.
								msg.obj = list;
								JSONArray array;
								if (jsonObject.has("Cpslist")) {
									array = jsonObject.getJSONArray("Cpslist");
								} else {
									array = null;
								}
								if (array != null) {
									for (int i = 0; i < array.length(); i++) {
										ShouCang order = GsonTools.getGson(array.getJSONObject(i).toString(), ShouCang.class);
										// Results are staged in this request's own list. The handler
										// hands it to dataList_h and setValue moves them into dataList.
										list.add(order);
									}
								}
							}
							msg.what = what;
							Logger.logd(TAG, "  request  onSuccess result ");
						} catch (Exception e) {
							Logger.errord(TAG, " onSuccess Exception ,"+ e.getMessage());
							e.printStackTrace();
						}finally {
							// Runs whether parsing succeeded or threw, so the handler always gets
							// a message and resets the loading state.
							mHandler.sendMessage(msg);
						}
					}

					@Override
					public void onFail(Exception e) {
						msg.what = 5;
						msg.obj = e.getMessage();
						mHandler.sendMessage(msg);
						Logger.logd(TAG, " request   onFail :"+ ((RequestException) e).getMessage());
					}
				});

		if (Utils.isOpenNetwork()) {
			DefaultThreadPool.getInstance().execute(asyncHttpPost);
			requestList.add(asyncHttpPost);
		} else {
			ToastUtils.CenterToast("网络未开启！", 1, 1);
			// No request runs and no handler message will arrive, so the load-more page increment
			// is undone here.
			if (what == 4) {
				page--;
			}
			dismissProgressDialog();
			onLoad();
		}
	}

	/**
	 * Grid-mode adapter. Each row holds two consecutive products: row n shows dataList[2n] on the
	 * left and dataList[2n+1] on the right.
	 */
	private class MyAdapter extends BaseAdapter {

		/**
		 * Rounds up. For example, 5 items give 3 rows, and the last row has only a left product.
		 */
		@Override
		public int getCount() {
			// two products per row
			return dataList.size() % 2 == 0 ? dataList.size() / 2 : (dataList
					.size() / 2 + 1);
		}

		@Override
		public Object getItem(int arg0) {

			return dataList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		/**
		 * Rows are disabled so that item clicks do not fire in grid mode. Clicks are handled per
		 * half in onClick.
		 */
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
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.shoucang_item_layout, null);
				ViewHolder viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			}

			ViewHolder viewHolder = (ViewHolder) convertView.getTag();

			try {
				viewHolder.left.setOnClickListener(SearchResultFragment4.this);
				viewHolder.right.setOnClickListener(SearchResultFragment4.this);
				// Index of this row's left product. Row 2 starts at index 4.
				int newPs = position * 2;
				// Image height is set to half the screen width, so each image is square in its
				// half of the row.
				viewHolder.img.setLayoutParams(new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT, MainActivity.phoneWidth / 2));
				viewHolder.img2.setLayoutParams(new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT, MainActivity.phoneWidth / 2));
				ShouCang shouCang_left = dataList.get(newPs);
				// The product ID is tagged under R.id.one on the tile and on the add-to-cart
				// button. onClick reads it from there.
				viewHolder.left.setTag(R.id.one, shouCang_left.getProductID());
				viewHolder.rt_bt.setOnClickListener(SearchResultFragment4.this);
				viewHolder.rt_bt.setTag(R.id.one,
						shouCang_left.getProductID());// 放入产品id
				viewHolder.price_old.setText(TextUtils.SetLineText("￥"
						+ shouCang_left.getOriginalPrice()));
				viewHolder.name.setText("" + shouCang_left.getName());
				viewHolder.zhekou.setText(shouCang_left.getDiscount() + "折");
				viewHolder.price.setText("￥"
						+ shouCang_left.getPreferentialPrice());

				viewHolder.number.setText("已售:" + shouCang_left.getSaleNum() + "件");
				viewHolder.info.setText(shouCang_left.getLeadreputably() + "好评(" + shouCang_left.getCommentNum() + "人)");

				imageLoader.displayImage(shouCang_left.getImg(),
						viewHolder.img, options);
				// When the item count is odd, the last row has no right product. Its half is made
				// INVISIBLE rather than GONE, so the left half keeps its width.
				if (newPs + 1 < dataList.size()) {
					viewHolder.right.setVisibility(View.VISIBLE);
					ShouCang shouCang_right = dataList.get(newPs + 1);
					viewHolder.right.setTag(R.id.one, shouCang_right.getProductID());
					viewHolder.rt_bt2
							.setOnClickListener(SearchResultFragment4.this);
					viewHolder.rt_bt2.setTag(R.id.one,
							shouCang_right.getProductID());// 放入产品id
					viewHolder.price_old2.setText(TextUtils.SetLineText("￥"
							+ shouCang_right.getOriginalPrice()));
					viewHolder.name2
							.setText("" + shouCang_right.getName());
					viewHolder.zhekou2.setText(shouCang_right
							.getDiscount() + "折");
					viewHolder.price2.setText("￥"
							+ shouCang_right.getPreferentialPrice());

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
	 * List-mode adapter with one product per row. Rows stay enabled, so clicks go to the item
	 * click listener set in event.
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
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.rexiaoshop_item_layout, null);
				ViewHolder viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			}

			ViewHolder viewHolder = (ViewHolder) convertView.getTag();

			try {
				ShouCang shouCang_left = dataList.get(position);
				viewHolder.rt_bt.setOnClickListener(SearchResultFragment4.this);
				viewHolder.rt_bt.setTag(R.id.one,
						shouCang_left.getProductID());
				viewHolder.price_old.setText(TextUtils.SetLineText("￥"
						+ shouCang_left.getOriginalPrice()));
				viewHolder.name.setText("" + shouCang_left.getName());
				viewHolder.zhekou.setText(shouCang_left.getDiscount() + "折");
				viewHolder.price.setText("￥"
						+ shouCang_left.getPreferentialPrice());

				viewHolder.number.setText("已售:" + shouCang_left.getSaleNum()+"件");
				viewHolder.info.setText(shouCang_left.getLeadreputably() + "好评("+ shouCang_left.getCommentNum() + "人)");

				imageLoader.displayImage(shouCang_left.getImg(),
						viewHolder.img, options);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}

	}

	/**
	 * Shared by both layouts. The left fields are used for the single list item, and any ID
	 * missing from a layout leaves its field null.
	 */
	private class ViewHolder {
		private View left;
		private ImageView rt_bt;
		private ImageView img;
		private TextView name;
		private TextView number;
		private TextView zhekou;
		private TextView price_old;
		private TextView price;
		private TextView info;

		private View right;
		private ImageView rt_bt2;
		private ImageView img2;
		private TextView name2;
		private TextView number2;
		private TextView zhekou2;
		private TextView price_old2;
		private TextView price2;
		private TextView info2;

		public ViewHolder(View v) {
			this.info = (TextView) v.findViewById(R.id.info);
			this.number = (TextView) v.findViewById(R.id.number);
			this.name = (TextView) v.findViewById(R.id.name);
			this.zhekou = (TextView) v.findViewById(R.id.zhekou);
			this.rt_bt = (ImageView) v.findViewById(R.id.rt_bt);
			this.price = (TextView) v.findViewById(R.id.price);
			this.price_old = (TextView) v.findViewById(R.id.price_old);
			this.img = (ImageView) v.findViewById(R.id.img);

			this.left = v.findViewById(R.id.left);
			this.right = v.findViewById(R.id.right);
			this.info2 = (TextView) v.findViewById(R.id.info2);
			this.number2 = (TextView) v.findViewById(R.id.number2);
			this.name2 = (TextView) v.findViewById(R.id.name2);
			this.zhekou2 = (TextView) v.findViewById(R.id.zhekou2);
			this.rt_bt2 = (ImageView) v.findViewById(R.id.rt_bt2);
			this.price2 = (TextView) v.findViewById(R.id.price2);
			this.price_old2 = (TextView) v.findViewById(R.id.price_old2);
			this.img2 = (ImageView) v.findViewById(R.id.img2);

		}

	}

	/**
	 * Opens product detail for either grid half, or adds one unit of the tagged product to the
	 * cart for the current city when an add-to-cart button is tapped.
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.left:
			intent = new Intent(context, ShopDetailActivity.class);
			intent.putExtra("data", (String) v.getTag(R.id.one));
			startActivity(intent);
			break;
		case R.id.right:
			intent = new Intent(context, ShopDetailActivity.class);
			intent.putExtra("data", (String) v.getTag(R.id.one));
			startActivity(intent);
			break;
		case R.id.rt_bt:
			String productID = (String) v.getTag(R.id.one);
			AddShoppingCart.request(MyShared.getString("CITY_NOW", "1"), productID, "1");
			break;
		case R.id.rt_bt2:
			String productID2 = (String) v.getTag(R.id.one);
			AddShoppingCart.request(MyShared.getString("CITY_NOW", "1"), productID2, "1");
			break;

		}
	}


	/**
	 * The adapters are cleared, so later calls to search or searchBypartID find myAdapter null and
	 * send no request.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		myAdapter = null;
		myAdapter_list = null;
	}

}
