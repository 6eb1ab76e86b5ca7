/*
 * Shows a paged product list fetched from the server, either as a grid with two items per row or
 * as a list with one, chosen by the host activity's check box. request sends the current page; its
 * callback parses items into dataList_h and posts a message to mHandler. The handler clears
 * dataList or keeps it, depending on the caller, and setValue merges the staged items. Both
 * adapters read the same dataList, so ckModel only swaps adapters. Taps open ShopDetailActivity
 * with the product ID, and the cart buttons call AddShoppingCart with a quantity of one.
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

/** 热销商品*/
public class RexiaoShopFragment1 extends BaseFragment implements
		XListView.IXListViewListener, View.OnClickListener {
	private MyAdapter myAdapter = null;
	private MyAdapter_list myAdapter_list ;
	/**
	 * Set while a refresh or load-more is in flight, so a second pull cannot start another
	 * request; onLoad clears it.
	 */
	private boolean isReflash = false;
	/**
	 * One-based page sent with each request. onRefresh resets it to 1, onLoadMore advances it, and
	 * a load-more that does not succeed steps it back.
	 */
	private int page = 1;
	private int allpage = 1;
	/**
	 * Item count the server reports in "numb"; setValue compares it with dataList.size() to decide
	 * whether more pages remain.
	 */
	private int total = 0;
	private String key;
	private ArrayList<ShouCang> dataList = new ArrayList<ShouCang>();
	/**
	 * Staging list filled by the response callback. setValue moves its items into dataList and
	 * empties it, so the adapters see new items only after the merge.
	 */
	private ArrayList<ShouCang> dataList_h = new ArrayList<ShouCang>();
	private XListView mListView;

	/**网格/列表切换*/
	private CheckBox rightCk;
	
	public void onAttach(Activity context) {
		super.onAttach(context);
		// Same view id the activity wires to ckModel. onCreateView reads its state to pick the
		// first adapter.
		rightCk=(CheckBox) getActivity().findViewById(R.id.right_ckbox);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_rexiaoshop1, null);
		mListView = (XListView) v.findViewById(R.id.xlistview);
		publicPar(v);

		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
		mListView.setPullRefreshEnable(false);
		myAdapter = new MyAdapter();
		myAdapter_list=new MyAdapter_list();
		myAdapter.notifyDataSetChanged();
		// Later toggles arrive through ckModel; this check covers a view built after the box was
		// already checked.
		if (rightCk.isChecked()) {
			mListView.setAdapter(myAdapter_list);
		}else {
			mListView.setAdapter(myAdapter);
		}

		// A view rebuilt for an instance that already holds items reuses them instead of fetching
		// page 1 again.
		if (dataList.size() == 0) {
			request(1);
		} else {
			SetLoadingLayoutVisibility(false);
		}

		return v;
	}
	
	/**
	 * Swaps adapters without reloading, because both render dataList. If it runs before
	 * onCreateView has set mListView, the exception is swallowed, and onCreateView later picks the
	 * adapter from the check box.
	 */
	public void ckModel(boolean isck) {
		try {
			if (isck) {
				mListView.setAdapter(myAdapter_list);
			}else {
				mListView.setAdapter(myAdapter);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Example with total 40 and pageSize 15: after pages 1 and 2, dataList holds 30, which is
	 * below 40, so load-more stays on. Page 3 adds 10, and 40 is not above 40, so load-more turns
	 * off.
	 */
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
		// onDestroy nulls both adapters together, so checking one covers both.
		if (myAdapter != null) {
			myAdapter.notifyDataSetChanged();
			myAdapter_list.notifyDataSetChanged();
		}
		loadingLayout.setVisibility(View.GONE);

	}

	public void onActivityCreated(Bundle savedInstanceState) {
		
		// mListView exists here, because onCreateView runs before onActivityCreated.
		event();
		super.onActivityCreated(savedInstanceState);
	}

	public void event() {
		super.event();
	
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int whichposition,
					long arg3) {
				Intent intent=new Intent(context,ShopDetailActivity.class);
				// The tapped position is reduced by one before indexing dataList, so position 1
				// opens the first item. Only the one-column adapter reaches this, because the grid
				// adapter disables its rows.
				intent.putExtra("data", dataList.get(whichposition-1).getProductID());
				startActivity(intent);
				
			}

		});
	}

	/**
	 * Stops the refresh and load-more animations and releases the isReflash guard. The handler's
	 * error paths and the no-network path both pass through here, so the list is not left locked.
	 */
	private void onLoad() {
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
			page++;
			request(4);

		}

	}

	/**
	 * `what` names the caller: 1 for the first load, 3 for refresh, 4 for load-more. It becomes
	 * msg.what only after the response parses, so the handler can tell a result apart from a parse
	 * failure (2) or a transport failure (5).
	 */
	private void request(final int what) {
		List<RequestParameter> parameter = new ArrayList<RequestParameter>();
		parameter.add(new RequestParameter("method", "GetListByPage"));

		JSONObject json = new JSONObject();
		try {
			json.put("status", "10000");
			json.put("city", MyShared.getString("CITY_NOW","1"));
			json.put("page", page + "");
			json.put("key", key);
			json.put("pageSize", "15");
			json.put("orderby", "1");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		parameter.add(new RequestParameter("json", json.toString()));
		final Message msg = new Message();
		// If parsing throws, this stays 2, and the finally block still delivers the message, so
		// loading stops.
		msg.what = 2;
		// arg2 keeps the caller's code so a failed load-more can step the page back.
		msg.arg2 = what;
		AsyncHttpGet asyncHttpPost = new AsyncHttpGet(
				null, URLUtils.getURL(URLUtils.INDEXT_DATA), parameter,
				new RequestResultCallback() {
					public void onSuccess(Object response) {
						try {
							Logger.log(TAG, response.toString());
							JSONObject jsonObject = new JSONObject(response.toString());
							// A response without Status gives -1, which the handler treats as an
							// error and answers by showing desc.
							msg.arg1 = jsonObject.has("Status") ? jsonObject
									.optInt("Status") : -1;
							total = jsonObject.has("numb") ? jsonObject.optInt("numb")
									: 0;
							msg.obj = jsonObject.has("desc") ? jsonObject.getString("desc")
									: "";
							if (msg.arg1 == 10000) {
								JSONArray array = jsonObject.has("Cpslist") ? jsonObject
										.getJSONArray("Cpslist") : null;
								if (array != null) {
									for (int i = 0; i < array.length(); i++) {
										ShouCang order = (ShouCang) GsonTools
												.getGson(array.getJSONObject(i)
														.toString(), ShouCang.class);
										// Items only go to the staging list here; the handler
										// decides whether dataList is cleared before they are
										// merged.
										dataList_h.add(order);
									}
								}
							}
							msg.what = what;
							Logger.logd(TAG, "  request  onSuccess result ");
						} catch (Exception e) {
							Logger.errord(TAG, " onSuccess Exception ,"
									+ e.getMessage());
							e.printStackTrace();
						} finally {
							mHandler.sendMessage(msg);
						}
					}

					public void onFail(Exception e) {
						msg.what = 5;
						msg.obj = e.getMessage();
						mHandler.sendMessage(msg);
						Logger.logd(TAG, " request   onFail :"
								+ ((RequestException) e).getMessage());
					}
				});
		// With no network there is no callback, so the page advance is undone and the UI is reset
		// here instead of in the handler.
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

	/**
	 * Built with no Looper argument, so handleMessage runs on the thread that constructed the
	 * fragment.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			// A load-more that did not succeed gives its page back so the next attempt retries it.
			if (msg.arg2 == 4 && (msg.what != 4 || msg.arg1 != 10000)) {
				page--;
			}
			// Codes 1 and 3 replace the list with the new response, code 4 appends to it, and a
			// status other than 10000 shows desc.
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
			case 2: // onSuccess 解析异常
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
					onLoad();
					showDialog.show(msg.obj.toString());
					break;
				}
				break;
				
			case 5: // onFail
				onLoad();
				Logger.errord(msg.obj + "");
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

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
		case R.id.right:
			// Grid halves store their dataList index under R.id.one, while the cart buttons store
			// a product ID string under the same key, so each cast must match its view id.
			int ps = (Integer) v.getTag(R.id.one);
			Intent intent=new Intent(context,ShopDetailActivity.class);
			intent.putExtra("data", dataList.get(ps).getProductID());
			startActivity(intent);
			break;
		case R.id.rt_bt:
		case R.id.rt_bt2:
			String productID =(String) v.getTag(R.id.one);
			// Adds one unit for the current city, with "1" as the default city.
			AddShoppingCart.request(MyShared.getString("CITY_NOW","1"), productID, "1");
			break;
		default:
			break;
		}
	}
	
	public void onDestroy() {
		super.onDestroy();
		myAdapter=null;
		myAdapter_list=null;
	}

	private class MyAdapter extends BaseAdapter {
		public int getCount() {
			// Each row holds two items, rounded up, so 5 items give 2 + 1 = 3 rows.
			return dataList.size() % 2 == 0 ? dataList.size() / 2 : dataList
					.size() / 2 + 1;
		}

		public Object getItem(int arg0) {
			return dataList.get(arg0);
		}

		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			// Rows are disabled, so a whole-row tap does nothing; each half handles its own tap
			// through onClick.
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
			ShouCang shouCang_left, shouCang_right;
			try {

				// 左侧
				viewHolder.left.setOnClickListener(RexiaoShopFragment1.this);
				viewHolder.right.setOnClickListener(RexiaoShopFragment1.this);
				// Row r shows items 2r and 2r+1. For example, with 5 items, row 2 shows item 4 on
				// the left.
				int newPs = position * 2;
				viewHolder.left.setTag(R.id.one, newPs);

				// Both images are given a height of half of MainActivity.phoneWidth.
				viewHolder.img.setLayoutParams(new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT, MainActivity.phoneWidth / 2));

				viewHolder.img2.setLayoutParams(new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT, MainActivity.phoneWidth / 2));

				shouCang_left = dataList.get(newPs);
				viewHolder.rt_bt.setOnClickListener(RexiaoShopFragment1.this);
				viewHolder.rt_bt.setTag(R.id.one, shouCang_left.getProductID());
				viewHolder.price_old.setText(TextUtils.SetLineText("￥"+shouCang_left.getOriginalPrice()));
				viewHolder.name.setText(""
						+ shouCang_left.getName());
				viewHolder.zhekou.setText(shouCang_left.getDiscount() + "折");
				viewHolder.price.setText("￥"
						+ shouCang_left.getPreferentialPrice());
				viewHolder.number.setText("已售:" + shouCang_left.getSaleNum()
						+ "件");
				viewHolder.info.setText(shouCang_left.getLeadreputably()+"好评("+shouCang_left.getCommentNum()+"人)");
				imageLoader.displayImage(shouCang_left.getImg(), viewHolder.img, options);

				// 右侧
				if (newPs+1 < dataList.size()) {
					viewHolder.right.setVisibility(View.VISIBLE);
					viewHolder.right.setTag(R.id.one, newPs + 1);
					shouCang_right = dataList.get(newPs + 1);
					viewHolder.rt_bt2.setOnClickListener(RexiaoShopFragment1.this);
					viewHolder.rt_bt2.setTag(R.id.one, shouCang_right.getProductID());
					viewHolder.price_old2.setText(TextUtils.SetLineText("￥"+shouCang_right.getOriginalPrice()));
					viewHolder.name2.setText(""
							+ shouCang_right.getName());
					viewHolder.zhekou2.setText(shouCang_right.getDiscount() + "折");
					viewHolder.price2.setText("￥"
							+ shouCang_right.getPreferentialPrice());
					viewHolder.number2.setText("已售:"
							+ shouCang_right.getSaleNum() + "件");
					viewHolder.info2.setText(shouCang_right.getLeadreputably()+"好评("+shouCang_right.getCommentNum()+"人)");

					imageLoader.displayImage(shouCang_right.getImg(), viewHolder.img2, options);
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
	 * One item per row over the same dataList. Its rows stay enabled, so taps reach the item click
	 * listener set in event.
	 */
	private class MyAdapter_list extends BaseAdapter {
		public int getCount() {
			return dataList.size();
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
			ShouCang shouCang_left;
			try {
				shouCang_left = dataList.get(position);
				viewHolder.rt_bt.setOnClickListener(RexiaoShopFragment1.this);
				viewHolder.rt_bt.setTag(R.id.one, shouCang_left.getProductID());
				viewHolder.price_old.setText(TextUtils.SetLineText("￥"+shouCang_left.getOriginalPrice()));
				viewHolder.name.setText(""
						+ shouCang_left.getName());
				viewHolder.zhekou.setText(shouCang_left.getDiscount() + "折");
				viewHolder.price.setText("￥"
						+ shouCang_left.getPreferentialPrice());
				viewHolder.number.setText("已售:" + shouCang_left.getSaleNum()
						+ "件");
				viewHolder.info.setText(shouCang_left.getLeadreputably()+"好评("+shouCang_left.getCommentNum()+"人)");
				imageLoader.displayImage(shouCang_left.getImg(), viewHolder.img, options);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}

	}

	/**
	 * Holds the views for both row layouts. MyAdapter_list reads only the first set of fields,
	 * while MyAdapter also fills the fields ending in 2.
	 */
	private class ViewHolder {
		private TextView info;
		private TextView number;
		private TextView name;
		private TextView zhekou;
		private ImageView rt_bt, rt_bt2;
		private TextView price, price2;
		private TextView price_old, price_old2;
		private ImageView img, img2;
		private View left, right;

		private TextView info2;
		private TextView number2;
		private TextView name2;
		private TextView zhekou2;
		public ViewHolder(View v) {
			info=(TextView)v.findViewById(R.id.info);
			number = (TextView) v.findViewById(R.id.number);
			name = (TextView) v.findViewById(R.id.name);
			zhekou = (TextView) v.findViewById(R.id.zhekou);
			rt_bt = (ImageView) v.findViewById(R.id.rt_bt);
			price = (TextView) v.findViewById(R.id.price);
			price_old = (TextView) v.findViewById(R.id.price_old);
			img = (ImageView) v.findViewById(R.id.img);
			left = v.findViewById(R.id.left);
			right = v.findViewById(R.id.right);

			info2=(TextView)v.findViewById(R.id.info2);
			number2 = (TextView) v.findViewById(R.id.number2);
			name2 = (TextView) v.findViewById(R.id.name2);
			zhekou2 = (TextView) v.findViewById(R.id.zhekou2);
			rt_bt2 = (ImageView) v.findViewById(R.id.rt_bt2);
			price2 = (TextView) v.findViewById(R.id.price2);
			price_old2= (TextView) v.findViewById(R.id.price_old2);
			img2 = (ImageView) v.findViewById(R.id.img2);

		}
	}

}
