/*
 * Shows the hot-selling product results for a search key in an XListView, as a two-column grid or
 * a one-per-row list depending on the activity's right checkbox. search or onCreateView calls
 * request, which stamps the current searchId on a Message and sends it to mHandler on success or
 * failure. The handler drops messages stamped with an older searchId. Otherwise it fills dataList,
 * replacing it for a new search or refresh and appending for load-more, then calls setValue to
 * refresh both adapters and the pull-to-load state.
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

public class RemenResultFragment2 extends BaseFragment implements
		XListView.IXListViewListener ,View.OnClickListener{
	private XListView mListView;
	private CheckBox rightCk;

	private MyAdapter myAdapter = null;
	
	private MyAdapter_list myAdapter_list ;
	private boolean isReflash = false;
	private int page = 1;
	private int allpage = 1;

	private int total = 0;
	private String key;

	private ArrayList<ShouCang> dataList = new ArrayList<ShouCang>();
	private ArrayList<ShouCang> dataList_h = new ArrayList<ShouCang>();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// The checkbox belongs to the host activity, so that activity's layout must contain
		// right_ckbox, or onCreateView fails when it dereferences rightCk.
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

		// The grid adapter is attached first, then swapped for the row adapter if the checkbox is
		// already ticked, so the view reopens in the mode the user last chose.
		mListView.setAdapter(myAdapter);
		SetLoadingLayoutVisibility(false);
		myAdapter.notifyDataSetChanged();
		if (rightCk.isChecked()) {
			mListView.setAdapter(myAdapter_list);
		} else {
			mListView.setAdapter(myAdapter);
		}
		// A search issued before the view existed only stored the key, because search skips
		// request while myAdapter is null; the query is sent here instead.
		if (isSearched) {
			SetLoadingLayoutVisibility(true);
			request(1);
		}
		return v;
	}

	private boolean isSearched = false;
	// Bumped by every new search; requests and messages from an older search are dropped.
	private volatile int searchId = 0;

	public void search(String key) {
		this.key = key;
		isSearched = true;
		searchId++;
		// 新的搜索从第一页开始
		page = 1;
		SetLoadingLayoutVisibility(true);
		// myAdapter is null before onCreateView and after onDestroy, so no request is made then;
		// in the first case onCreateView picks the key up later through isSearched.
		if (myAdapter != null)
			request(1);
	}

	/**
	 * Called when the checkbox changes. Before onCreateView mListView is null; the resulting
	 * NullPointerException is caught and ignored, and onCreateView reads the checkbox itself
	 * later.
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

	@Override
	public void setValue() {
		super.setValue();
		onLoad();
		// dataList_h holds only the newest page; the handler clears dataList beforehand for a new
		// search or refresh, so the same code serves both replace and append.
		dataList.addAll(dataList_h);
		dataList_h.clear();

		if (dataList.size() > 0) {
			empty_img.setVisibility(View.GONE);
			// More pages exist while the server's count exceeds what is held: with total 40 and
			// pageSize 15, load-more stays on after 15 and 30 items and turns off at 40.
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
			myAdapter_list.notifyDataSetChanged();
		}
		loadingLayout.setVisibility(View.GONE);
	}

	public void onActivityCreated(Bundle savedInstanceState) {

		event();
		super.onActivityCreated(savedInstanceState);
	}

	public void event() {
		super.event();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Intent intent = new Intent(context, ShopDetailActivity.class);
				// Minus one because the listener treats list position 1 as the first item of
				// dataList. In grid mode every row is disabled, so clicks come through onClick
				// instead.
				intent.putExtra("data", dataList.get(position - 1)
						.getProductID());
				startActivity(intent);
			}
		});
	}

	private void onLoad() {
		// Clearing isReflash here is what lets onRefresh and onLoadMore run again, so every reply
		// path, success or failure, must end up calling onLoad.
		isReflash = false;
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
		loadingLayout.setVisibility(View.GONE);
	}

	public void onRefresh() {
		if (!isReflash) {
			isReflash = true;
			page = 1;
			request(3);
		}
	}

	public void onLoadMore() {
		if (!isReflash) {
			isReflash = true;
			// page is advanced before the reply arrives; each failure path for a what of 4 steps
			// it back so the same page is asked for again.
			page = page + 1;
			request(4);
		}
	}

	/**
	 * what tells the handler how to apply the reply: 1 for a new search, 3 for a refresh (both
	 * replace the list) and 4 for load-more (appends).
	 */
	private void request(final int what) {
		List<RequestParameter> parameter = new ArrayList<RequestParameter>();
		parameter.add(new RequestParameter("method", "HotSellProducts"));
		JSONObject json = new JSONObject();
		try {
			json.put("status", "10000");
			json.put("city", MyShared.getString("CITY_NOW", "1"));
			json.put("page", page + "");
			json.put("key", key);
			json.put("pageSize", "15");
			json.put("orderby", "2");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		parameter.add(new RequestParameter("json", json.toString()));
		final Message msg = new Message();
		// Default of 2 marks a reply that could not be parsed. It stays 2 if the try block throws
		// before msg.what is set to the request kind, and then arg1 carries that kind so the
		// handler can roll back page.
		msg.what = 2;
		final int id = searchId;
		// arg2 carries the search this request belongs to, so the handler can compare it with the
		// current searchId.
		msg.arg2 = id;
		AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null,
				URLUtils.getURL(URLUtils.SEARCH), parameter,
				new RequestResultCallback() {

					public void onSuccess(Object response) {
						try {
							// Returning here still runs the finally block, so a message goes out
							// with what 2; the handler then drops it on the arg2 check and only
							// calls onLoad.
							if (id != searchId)
								return;
							Logger.log(TAG, response.toString());
							JSONObject jsonObject = new JSONObject(response
									.toString());
							// A missing Status gives -1 and a missing numb gives 0, so a malformed
							// reply takes the handler's error branch, and pull-to-load is switched
							// off.
							msg.arg1 = jsonObject.has("Status") ? jsonObject
									.optInt("Status") : -1;
							total = jsonObject.has("numb") ? jsonObject
									.optInt("numb") : 0;
							// For a non-10000 status, obj stays this desc string and the handler
							// shows it in a dialog; for 10000 it is replaced by the parsed list
							// below.
							msg.obj = jsonObject.has("desc") ? jsonObject
									.getString("desc") : "";
							if (msg.arg1 == 10000) {
								ArrayList<ShouCang> list = new ArrayList<ShouCang>();
								msg.obj = list;
								// Without Cpslist the list stays empty, so a successful but empty
								// reply clears the results and shows the empty image.
								JSONArray array = jsonObject.has("Cpslist") ? jsonObject
										.getJSONArray("Cpslist") : null;
								if (array != null) {
									for (int i = 0; i < array.length(); i++) {
										ShouCang order = GsonTools.getGson(
												array.getJSONObject(i)
														.toString(),
												ShouCang.class);
										// Parsed items are staged in this request's own list. The
										// handler hands it to dataList_h and setValue moves them
										// into dataList.
										list.add(order);
									}
								}
							}
							msg.what = what;
							Logger.logd(TAG, "  request  onSuccess result ");
						} catch (Exception e) {
							msg.arg1 = what;
							Logger.errord(TAG,
									" onSuccess Exception ," + e.getMessage());
							e.printStackTrace();
						} finally {
							mHandler.sendMessage(msg);
						}
					}

					public void onFail(Exception e) {
						// Network failure gets its own message type, with the request kind in arg1
						// so a failed load-more can undo its page increment.
						msg.what = 5;
						msg.arg1 = what;
						msg.obj = e.getMessage();
						mHandler.sendMessage(msg);
						Logger.logd(TAG,
								" request   onFail :"
										+ ((RequestException) e).getMessage());
					}
				});
		if (Utils.isOpenNetwork()) {
			DefaultThreadPool.getInstance().execute(asyncHttpPost);
			requestList.add(asyncHttpPost);
		} else {
			ToastUtils.CenterToast("网络未开启！", 1, 1);
			// No request was sent, so the load-more page increment is undone at once and the
			// list's loading state is reset.
			if (what == 4)
				page = page - 1;
			dismissProgressDialog();
			onLoad();
		}
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			// A reply from an earlier search would mix stale products into the new results, so it
			// is discarded; onLoad still runs to end any spinner it started.
			if (msg.arg2 != searchId) {
				onLoad();
				return;
			}
			switch (msg.what) {
			case 1:
				switch (msg.arg1) {
				case 10000:
					// A new search replaces the list, so old items are cleared before the new page
					// is staged.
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
			case 2:
				Logger.errord(TAG, Logger.MSG_FAIL);
				// Parse failure: only a load-more had advanced page, so only then is it restored.
				if (msg.arg1 == 4)
					page = page - 1;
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
				case 10000:
					// Load-more keeps existing items and appends the new page after them.
					dataList_h.addAll((ArrayList<ShouCang>) msg.obj);
					setValue();
					break;
				default:
					// A rejected load-more leaves the list as it was, so the page counter is
					// stepped back to match.
					page = page - 1;
					onLoad();
					showDialog.show(msg.obj.toString());
					break;
				}
				break;
			case 5:
				if (msg.arg1 == 4)
					page = page - 1;
				onLoad();
				Logger.errord(String.valueOf(msg.obj));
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
	 * 两列展示，每行显示两个商品
	 */
	private class MyAdapter extends BaseAdapter {

		public int getCount() {
			return dataList.size() % 2 == 0 ? dataList.size() / 2
					: dataList.size() / 2 + 1;
		}

		public Object getItem(int arg0) {
			return dataList.get(arg0);
		}

		public long getItemId(int arg0) {
			return 0;
		}

		public boolean areAllItemsEnabled() {
			return false;
		}

		/**
		 * Rows are disabled so the whole row never reacts as one item; each half gets its own
		 * click listener through onClick instead.
		 */
		public boolean isEnabled(int position) {
			return false;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.shoucang_item_layout, null);
				ViewHolder viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			}
			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			try {
				viewHolder.left.setOnClickListener(RemenResultFragment2.this);
				viewHolder.right.setOnClickListener(RemenResultFragment2.this);

				// Row position maps to the left item's index in dataList; the right item is the
				// next one.
				int newPs = position * 2;

				// Each image is made half the screen width tall, about the width of one column.
				viewHolder.img
						.setLayoutParams(new FrameLayout.LayoutParams(
								FrameLayout.LayoutParams.MATCH_PARENT,
								MainActivity.phoneWidth / 2));// 设置图片大小
				viewHolder.img2
						.setLayoutParams(new FrameLayout.LayoutParams(
								FrameLayout.LayoutParams.MATCH_PARENT,
								MainActivity.phoneWidth / 2));// 设置图片大小

				ShouCang shouCang_left = dataList.get(newPs);
				// The product ID is stored under R.id.one on each clickable view; onClick reads it
				// back from there.
				viewHolder.left.setTag(R.id.one, shouCang_left.getProductID());

				viewHolder.rt_bt.setOnClickListener(RemenResultFragment2.this);

				viewHolder.rt_bt.setTag(R.id.one, shouCang_left.getProductID());

				viewHolder.price_old.setText(TextUtils.SetLineText("￥"
						+ shouCang_left.getOriginalPrice()));
				viewHolder.name.setText("" + shouCang_left.getName());
				viewHolder.zhekou.setText(shouCang_left.getDiscount() + "折");
				viewHolder.price.setText("￥" + shouCang_left.getPreferentialPrice());
				viewHolder.number.setText("已售:" + shouCang_left.getSaleNum()
						+ "件");
				viewHolder.info.setText(shouCang_left.getLeadreputably()
						+ "好评(" + shouCang_left.getCommentNum() + "人)");

				imageLoader.displayImage(shouCang_left.getImg(),
						viewHolder.img, options);

				// An odd item count leaves the last row with no right-hand item, so that half is
				// hidden rather than showing recycled data from an earlier row.
				if (newPs + 1 >= dataList.size()) {
					viewHolder.right.setVisibility(View.INVISIBLE);
				} else {
					viewHolder.right.setVisibility(View.VISIBLE);

					ShouCang shouCang_right = dataList.get(newPs + 1);
					viewHolder.right.setTag(R.id.one, shouCang_right.getProductID());

					viewHolder.rt_bt2
							.setOnClickListener(RemenResultFragment2.this);

					viewHolder.rt_bt2.setTag(R.id.one,
							shouCang_right.getProductID());

					viewHolder.price_old2.setText(TextUtils.SetLineText("￥"
							+ shouCang_right.getOriginalPrice()));
					viewHolder.name2.setText("" + shouCang_right.getName());
					viewHolder.zhekou2.setText(shouCang_right.getDiscount()
							+ "折");
					viewHolder.price2.setText("￥"
							+ shouCang_right.getPreferentialPrice());
					viewHolder.number2.setText("已售:"
							+ shouCang_right.getSaleNum() + "件");
					viewHolder.info2.setText(shouCang_right.getLeadreputably()
							+ "好评(" + shouCang_right.getCommentNum() + "人)");

					imageLoader.displayImage(shouCang_right.getImg(),
							viewHolder.img2, options);

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}
	}
	
	/**
	 * One product per row using rexiaoshop_item_layout. Only the first set of ViewHolder fields is
	 * used; the second set finds nothing in this layout.
	 */
	private class MyAdapter_list extends BaseAdapter {
		public int getCount() {
			return  dataList.size() ;
		}

		public Object getItem(int arg0) {
			return dataList.get(arg0);
		}

		public long getItemId(int arg0) {
			return 0;
		}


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

				viewHolder.rt_bt.setOnClickListener(RemenResultFragment2.this);

				viewHolder.rt_bt.setTag(R.id.one, shouCang_left.getProductID());

				viewHolder.price_old.setText(TextUtils.SetLineText("￥"
						+ shouCang_left.getOriginalPrice()));
				viewHolder.name.setText("" + shouCang_left.getName());
				viewHolder.zhekou.setText(shouCang_left.getDiscount() + "折");
				viewHolder.price.setText("￥" + shouCang_left.getPreferentialPrice());
				viewHolder.number.setText("已售:" + shouCang_left.getSaleNum()
						+ "件");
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
	 * Shared by both adapters. Views that a layout lacks come back null from findViewById and are
	 * left untouched by the adapter using that layout.
	 */
	private class ViewHolder {
		private View left, right;
		private TextView info, number, name, zhekou, price, price_old;
		private ImageView img, rt_bt,rt_bt2;

		private TextView info2, number2, name2, zhekou2, price2, price_old2;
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:

			Intent intent = new Intent(context, ShopDetailActivity.class);
			// The tag was set in getView to the product ID of the item drawn in that half.
			intent.putExtra("data", (String) v.getTag(R.id.one));
			startActivity(intent);
			break;
		case R.id.right:

			Intent intent_right = new Intent(context, ShopDetailActivity.class);
			intent_right.putExtra("data", (String) v.getTag(R.id.one));
			startActivity(intent_right);
			break;
		case R.id.rt_bt:// 加入购物车
			String productID = (String) v.getTag(R.id.one);
			// Adds one unit of the product for the current city, falling back to "1" when no city
			// is stored.
			AddShoppingCart.request(MyShared.getString("CITY_NOW", "1"),
					productID, "1");
			break;
		case R.id.rt_bt2:// 加入购物车
			 productID = (String) v.getTag(R.id.one);
			AddShoppingCart.request(MyShared.getString("CITY_NOW", "1"),
					productID, "1");
			break;

		default:
			break;
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Nulling the adapters makes search and setValue skip work once the fragment is destroyed,
		// since both check myAdapter first.
		myAdapter = null;
		myAdapter_list = null;
	}
}
