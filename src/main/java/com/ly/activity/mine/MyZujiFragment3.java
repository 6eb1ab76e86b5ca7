/*
 * Shows the user's browsing-history products as a paged list with two products per row. Rows can
 * be put into a delete mode with a check mark on each product, and taps open product details or
 * add a product to the cart. request fetches a page on a pool thread, parses the items into
 * dataList_h and posts a Message to mHandler. mHandler merges the items into dataList through
 * setValue and redraws MyAdapter. ckMap holds the selection by cid and is shared by the adapter,
 * onClick, seleteAll and delete. page and isReflash are shared between the request paths and the
 * handler, which rolls page back when a load-more fails.
 */
package com.ly.activity.mine;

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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyZujiFragment3 extends BaseFragment implements XListView.IXListViewListener,
		View.OnClickListener {

	/** 列表 */
	private XListView mListView;
	/** 列表数据 适配器 */
	private MyAdapter myAdapter = null;
	/** 是否正在刷新 */
	private boolean isReflash = false;
	/** 页码 */
	private int page = 1;
	private int allpage = 1;// 总页数
	/**
	 * Item count reported by the server: "numb" in list responses and "Num" in delete responses.
	 * setValue compares it with dataList.size() to decide whether another page exists, and delete
	 * lowers it by the number of removed selections.
	 */
	private int total = 0;
	/** 列表数据 */
	private ArrayList<ShouCang> dataList = new ArrayList<ShouCang>();
	/** 临时变量 */
	private ArrayList<ShouCang> dataList_h = new ArrayList<ShouCang>();
	/**
	 * Used as a set of selected items in delete mode, with the cid as both key and value. Because
	 * the key is the cid, a selection stays with its item when rows are recycled or redrawn.
	 */
	private Map<String, String> ckMap = new HashMap<String, String>();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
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
		// Load-more stays off until setValue learns from total that another page exists.
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);

		myAdapter = new MyAdapter();
		// dataList lives longer than the view. If the view is rebuilt with data already loaded, no
		// request is sent and only the loading overlay is hidden. Request kind 1 is a first load,
		// whose success clears dataList before merging.
		if (dataList.size() == 0) {
			request(1);
		} else {
			SetLoadingLayoutVisibility(false);
		}
		mListView.setAdapter(myAdapter);
		mListView.setPullRefreshEnable(false);
		// Applies a delete mode that setIsInDelete stored before the adapter existed.
		myAdapter.setCg(isInDelete);
		return v;
	}

	/**
	 * Safe to call before onCreateView: the flag is kept and handed to the adapter once the
	 * adapter is created.
	 */
	public void setIsInDelete(boolean is) {
		isInDelete = is;
		if (myAdapter != null) {
			myAdapter.setCg(isInDelete);
		}
	}

	/**
	 * Selecting all puts every loaded cid into ckMap, and deselecting clears it. isAll is recorded
	 * even when there is no adapter yet, but ckMap changes only when there is one.
	 */
	public void seleteAll(boolean is) {
		isAll = is;
		if (myAdapter != null) {
			if (isAll) {
				for (int i = 0; i < dataList.size(); i++) {
					ckMap.put(dataList.get(i).getCid(), dataList.get(i)
							.getCid());
				}
			} else {
				ckMap.clear();
			}

			myAdapter.notifyDataSetChanged();
		}
	}

	public boolean getIsAll() {
		return isAll;
	}

	/**
	 * The handler calls this after a successful list response. It stops the refresh and load
	 * indicators, then moves the new page from dataList_h into dataList. Clearing dataList_h keeps
	 * the next response from appending the same items twice.
	 */
	public void setValue() {
		super.setValue();
		onLoad();
		dataList.addAll(dataList_h);
		dataList_h.clear();
		if (dataList.size() > 0) {
			empty_img.setVisibility(View.GONE);
			// Load-more stays possible while the server reports more items than are loaded. For
			// example, total 40 with 30 loaded enables it, and 40 of 40 disables it.
			if (total > dataList.size()) {
				mListView.setPullLoadEnable(true);
			} else {
				mListView.setPullLoadEnable(false);
			}
		} else {
			empty_img.setVisibility(View.VISIBLE);
			empty_img.setImageResource(R.drawable.loading_em);
			mListView.setPullLoadEnable(false);
		}

		myAdapter.notifyDataSetChanged();
		loadingLayout.setVisibility(View.GONE);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// event runs before super.onActivityCreated, while mListView from onCreateView is
		// available to receive the click listener.
		event();
		super.onActivityCreated(savedInstanceState);
	}

	public void ckModel(boolean is) {

	}

	private boolean isInDelete = false;

	/**
	 * Returns at once when nothing is selected. Otherwise it collects the selected cids into a
	 * comma-separated list, removes matching items from dataList, lowers total, and clears both
	 * select-all and the selection.
	 */
	public void delete() {
		if (ckMap.size() == 0) {
			return;
		}
		Set<Map.Entry<String, String>> entries = ckMap.entrySet();
		StringBuffer ids = new StringBuffer();
		for (Map.Entry<String, String> entry : entries) {
			String cid = entry.getKey();
			ids.append(cid).append(",");
			for (int i = 0; i < dataList.size(); i++) {
				ShouCang shouCang = dataList.get(i);
				if (cid.equals(shouCang.getCid())) {
					dataList.remove(i);
				}
			}
		}
		// The early return guarantees at least one id, so there is always a trailing comma to
		// drop. For example, cids a and b give "a,b,", which becomes "a,b".
		ids.deleteCharAt(ids.length() - 1);
		total -= ckMap.size();
		isAll = false;
		ckMap.clear();
		myAdapter.notifyDataSetChanged();
		// Items are removed from the list before the server is asked; on success the handler
		// reloads the list from the first page, since the server pages have shifted.
		request_delete(6, ids.toString());

	}

	/**
	 * Besides the base class's listeners, sets a whole-row click handler that opens the product
	 * detail screen without passing a product. Product taps carrying an id are handled in onClick
	 * through listeners on each half of the row.
	 */
	public void event() {
		super.event();
		// 列表点击监听
		mListView
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						position--;

						Intent intent = new Intent(context,
								ShopDetailActivity.class);
						startActivity(intent);
					}
				});
	}

	/**
	 * 停止刷新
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

	/**
	 * 请求网络，整体数据
	 */
	private void request(final int what) {
		List<RequestParameter> parameter = new ArrayList<RequestParameter>();
		parameter.add(new RequestParameter("method", "GetModel"));
		JSONObject json = new JSONObject();
		try {
			json.put("status", "10000");
			json.put("id", MyShared.getString("USERID", ""));
			json.put("city", MyShared.getString("CITY_NOW", "1"));
			json.put("page", page + "");
			json.put("pageSize", "15");
			json.put("orderby", "3");
			json.put("strWhere", "1");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		parameter.add(new RequestParameter("json", json.toString()));

		// msg.what starts at 2. If parsing throws before msg.what is reassigned, the finally block
		// still sends the message, and the handler's case 2 rolls back page for a load-more.
		final Message msg = new Message();
		msg.what = 2;
		msg.arg2 = what;
		AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null,
				URLUtils.getURL(URLUtils.MY_ZUJI), parameter,
				new RequestResultCallback() {

					@Override
					public void onSuccess(Object t) {
						try {
							Logger.log(TAG, t.toString());
							JSONObject jsonObject = new JSONObject(
									t.toString());
							// A missing Status gives -1, which the handler treats as an error and
							// answers by showing desc.
							msg.arg1 = jsonObject.has("Status") ? jsonObject
									.optInt("Status") : -1;
							total = jsonObject.has("numb") ? jsonObject
									.optInt("numb") : 0;
							msg.obj = jsonObject.has("desc") ? jsonObject
									.getString("desc") : "";

							JSONArray array;
							// Only a 10000 status adds items. They go to dataList_h rather than
							// dataList because this callback is not on the handler's thread, and
							// setValue merges them there.
							if (msg.arg1 == 10000) {
								if (jsonObject.has("Cpslist")) {
									array = jsonObject.getJSONArray("Cpslist");
								} else {
									array = null;
								}
								if (array != null) {
									for (int i = 0; i < array.length(); i++) {
										ShouCang order = GsonTools.getGson(
												array.getJSONObject(i)
														.toString(),
												ShouCang.class);
										dataList_h.add(order);

									}
								}

							}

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
					public void onFail(Exception ex) {
						// A failed request becomes kind 5. arg2 still carries the request kind, so
						// the handler can undo a load-more page increment.
						msg.what = 5;
						msg.obj = ex.getMessage();
						mHandler.sendMessage(msg);
						Logger.logd(TAG, " request   onFail :"
								+ ((RequestException) ex).getMessage());
					}
				});

		// Without a network nothing is queued. The indicators are stopped here, and page is rolled
		// back for a load-more, as the handler does on failure.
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

	/**
	 * 请求网络，删除选中的足迹
	 */
	private void request_delete(final int what, String oid) {
		List<RequestParameter> parameter = new ArrayList<RequestParameter>();
		parameter.add(new RequestParameter("method", "DeleteList"));
		JSONObject json = new JSONObject();
		try {
			json.put("status", "10000");
			json.put("city", MyShared.getString("CITY_NOW", "1"));
			json.put("idlist", oid);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		parameter.add(new RequestParameter("json", json.toString()));
		final Message msg = new Message();
		msg.what = 2;
		AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null,
				URLUtils.getURL(URLUtils.MY_ZUJI), parameter,
				new RequestResultCallback() {

					@Override
					public void onSuccess(Object t) {
						try {
							Logger.log(TAG, t.toString());
							JSONObject jsonObject = new JSONObject(
									t.toString());
							msg.arg1 = jsonObject.has("Status") ? jsonObject
									.optInt("Status") : -1;
							// total is replaced by the response's Num, or 0 if it is absent. A
							// successful delete is followed by a refresh that sets total again
							// from numb.
							total = jsonObject.has("Num") ? jsonObject
									.optInt("Num") : 0;
							msg.obj = jsonObject.has("desc") ? jsonObject
									.getString("desc") : "";

							switch (msg.arg1) {// status
							case 10000:

								break;

							default:

								break;
							}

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
					public void onFail(Exception ex) {
						msg.what = 5;
						msg.obj = ex.getMessage();
						mHandler.sendMessage(msg);
						Logger.logd(TAG, " request   onFail :"
								+ ((RequestException) ex).getMessage());
					}
				});

		// Without a network no request is sent, and the items already taken out of dataList stay
		// removed only locally.
		if (Utils.isOpenNetwork()) {
			DefaultThreadPool.getInstance().execute(asyncHttpPost);
		} else {
			ToastUtils.CenterToast("网络未开启！", 1, 1);
			dismissProgressDialog();
		}
	}

	/**
	 * 足迹列表的数据适配器，每行显示两个商品
	 */
	private class MyAdapter extends BaseAdapter {
		/**
		 * Delete mode. When set, each half of a row shows a check mark that reflects ckMap.
		 */
		private boolean isde = false;

		@Override
		public int getCount() {
			// Rows needed at two items per row, i.e. the item count rounded up by half: 5 items
			// give 3 rows, 4 items give 2.
			return dataList.size() % 2 == 0 ? dataList.size() / 2
					: dataList.size() / 2 + 1;
		}

		/**
		 * Redraws through the outer myAdapter field, which refers to this adapter once
		 * onCreateView has assigned it.
		 */
		public void setCg(boolean is) {
			isde = is;
			myAdapter.notifyDataSetChanged();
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

		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A ViewHolder is built only when a row view is inflated, then reused through the
			// view's tag when the row is recycled.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.shoucang_item_layout, null);
				ViewHolder viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);

			}

			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			try {
				// Listeners and tags are set on every bind, not only on inflation, because a
				// recycled row must carry the products of its new position.
				viewHolder.left.setOnClickListener(MyZujiFragment3.this);
				viewHolder.right.setOnClickListener(MyZujiFragment3.this);
				// Index of the row's left item: row 2 shows items 4 and 5.
				int ps = position * 2;
				// Both images are as tall as half of MainActivity.phoneWidth; a width of 1080
				// gives 540.
				viewHolder.img.setLayoutParams(new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT,
						MainActivity.phoneWidth / 2));
				viewHolder.img2.setLayoutParams(new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT,
						MainActivity.phoneWidth / 2));

				/* 左边 */
				final ShouCang shouCang_left = dataList.get(ps);
				// The left half carries the product id under R.id.two, and its cart button carries
				// it under R.id.one. onClick reads the ids back by these keys.
				viewHolder.left.setTag(R.id.two, shouCang_left.getProductID());
				viewHolder.rt_bt.setOnClickListener(MyZujiFragment3.this);
				viewHolder.rt_bt.setTag(R.id.one, shouCang_left.getProductID());
				viewHolder.price_old.setText(TextUtils.SetLineText("￥"
						+ shouCang_left.getOriginalPrice()));
				viewHolder.name.setText(shouCang_left.getName() + "");
				viewHolder.zhekou.setText(shouCang_left.getDiscount() + "折");
				viewHolder.price.setText("￥"
						+ shouCang_left.getPreferentialPrice());
				viewHolder.number.setText("已售:"
						+ shouCang_left.getSaleNum() + "件");
				viewHolder.info.setText(shouCang_left.getLeadreputably()
						+ "好评(" + shouCang_left.getCommentNum() + "人)");
				imageLoader.displayImage(shouCang_left.getImg(),
						viewHolder.img, options);
				// In delete mode the check layout carries the item under R.id.one and its check
				// image under R.id.two. This lets onClick toggle ckMap and swap the image without
				// rebinding the row.
				if (isde) {
					viewHolder.leftck_layout.setVisibility(View.VISIBLE);
					viewHolder.leftck_layout.setOnClickListener(MyZujiFragment3.this);
					viewHolder.leftck_layout
							.setTag(R.id.one, shouCang_left);
					viewHolder.leftck_layout.setTag(R.id.two,
							viewHolder.left_ck_img);
					if (ckMap.containsKey(shouCang_left.getCid())) {
						viewHolder.left_ck_img
								.setImageResource(R.drawable.wdlm_wdsc_sc01);
					} else {
						viewHolder.left_ck_img
								.setImageResource(R.drawable.wdlm_wdsc_sc02);
					} 
				} else {
					viewHolder.leftck_layout.setVisibility(View.GONE);
					viewHolder.rightck_layout.setVisibility(View.GONE);
				}

				/* 右边 */
				if ((ps + 1) < dataList.size()) {
					viewHolder.right.setVisibility(View.VISIBLE);
					final ShouCang shouCang_right = dataList.get(ps + 1);
					viewHolder.right.setTag(R.id.two,
							shouCang_right.getProductID());
					viewHolder.rt_bt2.setOnClickListener(MyZujiFragment3.this);
					viewHolder.rt_bt2.setTag(R.id.one,
							shouCang_right.getProductID());
					viewHolder.price_old2.setText(TextUtils.SetLineText("￥"
							+ shouCang_right.getOriginalPrice()));
					viewHolder.name2.setText(shouCang_right.getName() + "");
					viewHolder.zhekou2.setText(shouCang_right.getDiscount()
							+ "折");
					viewHolder.price2.setText("￥"
							+ shouCang_right.getPreferentialPrice());
					viewHolder.number2.setText("已售:"
							+ shouCang_right.getSaleNum() + "件");
					viewHolder.info2
							.setText(shouCang_right.getLeadreputably()
									+ "好评("
									+ shouCang_right.getCommentNum() + "人)");
					imageLoader.displayImage(shouCang_right.getImg(),
							viewHolder.img2, options);

					if (isde) {
						if (ckMap.containsKey(shouCang_right.getCid())) {
							viewHolder.right_ck_img
									.setImageResource(R.drawable.wdlm_wdsc_sc01);

						} else {
							viewHolder.right_ck_img
									.setImageResource(R.drawable.wdlm_wdsc_sc02);
						}
						viewHolder.rightck_layout
								.setVisibility(View.VISIBLE);
						viewHolder.rightck_layout
								.setOnClickListener(MyZujiFragment3.this);
						viewHolder.rightck_layout.setTag(R.id.one,
								shouCang_right);
						viewHolder.rightck_layout.setTag(R.id.two,
								viewHolder.right_ck_img);
					} else {
						viewHolder.leftck_layout.setVisibility(View.GONE);
						viewHolder.rightck_layout.setVisibility(View.GONE);
					}
				} else {
					viewHolder.right.setVisibility(View.INVISIBLE);
				}

			} catch (Exception e) {
				// Any exception while binding is printed, and the view is returned with whatever
				// was bound before it.
				e.printStackTrace();
			}
			return convertView;
		}
	}

	private boolean isAll = false;

	/**
	 * Holds the views of both halves of one row, looked up once per inflated layout. Fields ending
	 * in 2, plus rightck_layout and right_ck_img, belong to the right half.
	 */
	private class ViewHolder {
		private TextView info, number, name, zhekou,
		// 价格
				price, price_old;

		private ImageView img, rt_bt,left_ck_img;
		private View leftck_layout,left, right;

		private TextView info2, number2, name2, zhekou2,
		// 价格
				price2, price_old2;
		private View rightck_layout;
		private ImageView img2, rt_bt2,right_ck_img;

		public ViewHolder(View v) {

			info = (TextView) v.findViewById(R.id.info);
			number = (TextView) v.findViewById(R.id.number);
			name = (TextView) v.findViewById(R.id.name);
			zhekou = (TextView) v.findViewById(R.id.zhekou);
			rt_bt = (ImageView) v.findViewById(R.id.rt_bt);
			price = (TextView) v.findViewById(R.id.price);
			price_old = (TextView) v.findViewById(R.id.price_old);
			img = (ImageView) v.findViewById(R.id.img);
			left_ck_img = (ImageView) v.findViewById(R.id.left_ck_img);
			leftck_layout = v.findViewById(R.id.leftck_layout);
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
			rightck_layout = v.findViewById(R.id.rightck_layout);
			right_ck_img = (ImageView) v.findViewById(R.id.right_ck_img);

		}
	}

	/**
	 * 处理线程返回结果
	 */
	private Handler mHandler = new Handler() {
		// Dispatches on msg.what: 1, 3 and 4 are parsed list responses for first load, refresh and
		// load-more. 2 is a response that could not be parsed, 5 a failed request and 6 a delete
		// response. arg1 holds the server status, and the progress dialog is dismissed first in
		// every case.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			switch (msg.what) {
			case 1:// 首次加载
				switch (msg.arg1) {// status
				case 10000:
					// A first load replaces the whole list, exactly as a refresh does below.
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
				// arg2 4 means the failed request was a load-more, whose page increment is undone.
				if (msg.arg2 == 4) {
					page--;
				}
				onLoad();
				break;
			case 3:// 刷新
				switch (msg.arg1) {// status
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
			case 4:// 加载更多
				switch (msg.arg1) {// status
				case 10000:

					// Load-more keeps the existing items, and setValue appends the new page after
					// them.
					setValue();
					break;

				default:
					// An error status on load-more undoes the page increment made in onLoadMore.
					page--;
					onLoad();
					showDialog.show(msg.obj.toString());
					break;
				}
				break;
			case 5:// 请求失败
				if (msg.arg2 == 4) {
					page--;
				}
				onLoad();
				Logger.errord(msg.obj.toString());
				break;
			case 6:// 删除
				switch (msg.arg1) {// status
				case 10000:
					// onRefresh does nothing if another request has already set isReflash.
					onRefresh();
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
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			String id = (String) v.getTag(R.id.two);
			Intent intent = new Intent(context, ShopDetailActivity.class);
			intent.putExtra("data", id);
			startActivity(intent);
			break;
		case R.id.right:
			id = (String) v.getTag(R.id.two);
			intent = new Intent(context, ShopDetailActivity.class);
			intent.putExtra("data", id);
			startActivity(intent);
			break;

		case R.id.rt_bt:
			String productID = (String) v.getTag(R.id.one);
			AddShoppingCart.request(MyShared.getString("CITY_NOW", "1"),
					productID, "1");

			break;
		case R.id.rt_bt2:
			productID = (String) v.getTag(R.id.one);
			AddShoppingCart.request(MyShared.getString("CITY_NOW", "1"),
					productID, "1");

			break;

		// Toggles the item's cid in ckMap and swaps the check image directly, without redrawing
		// the list. The selection is what delete later reads.
		case R.id.leftck_layout:
			try {
				ShouCang pso = (ShouCang) v.getTag(R.id.one);
				ImageView imageView = (ImageView) v.getTag(R.id.two);
				if (ckMap.containsKey(pso.getCid())) {
					ckMap.remove(pso.getCid());
					imageView.setImageResource(R.drawable.wdlm_wdsc_sc02);
				} else {
					ckMap.put(pso.getCid(), pso.getCid());
					imageView.setImageResource(R.drawable.wdlm_wdsc_sc01);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		// Same toggle for the right half of the row.
		case R.id.rightck_layout:
			try {
				ShouCang psor = (ShouCang) v.getTag(R.id.one);
				ImageView imageView = (ImageView) v.getTag(R.id.two);
				if (ckMap.containsKey(psor.getCid())) {
					ckMap.remove(psor.getCid());
					imageView.setImageResource(R.drawable.wdlm_wdsc_sc02);
				} else {
					ckMap.put(psor.getCid(), psor.getCid());
					imageView.setImageResource(R.drawable.wdlm_wdsc_sc01);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		default:
			break;
		}

	}

}
