/*
 * Shows the user's orders as a paged list that the server fills, with pull-to-refresh and
 * load-more. Each request builds a JSON body and runs on DefaultThreadPool. Its callback fills a
 * Message and posts it to mHandler, which updates the UI on the handler's thread. Parsed orders go
 * into dataList_h and are merged into dataList by setValue. Row buttons carry their row position
 * or product data as view tags and route through onClick, which can delete or cancel an order, add
 * an item to the cart, or open another screen.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.ly.activity.base.BaseFragment;
import com.ly.activity.mine.tuihuan.ShouhouActivity;
import com.ly.activity.shoppingcart.ShoppingCartActivity;
import com.ly.model.Order;
import com.ly.net.AsyncHttpGet;
import com.ly.net.DefaultThreadPool;
import com.ly.net.RequestException;
import com.ly.net.RequestParameter;
import com.ly.net.RequestResultCallback;
import com.ly.utils.GsonTools;
import com.ly.utils.Logger;
import com.ly.utils.MyShared;
import com.ly.utils.ToastUtils;
import com.ly.utils.URLUtils;
import com.ly.utils.Utils;
import com.ly.view.ShowDialog;
import com.ly.view.XListView;
import com.ly.wolailewang.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderFragment3_new extends BaseFragment implements
		XListView.IXListViewListener, View.OnClickListener {
	private XListView mListView;
	/**
	 * Every request reports here by msg.what: 1 first load, 3 refresh, 4 load more, 6 delete, 8
	 * cancel, 21 add to cart. Code 2 and code 22 mean the response could not be parsed, 5 and 23
	 * mean the request failed, and arg1 holds the server Status, where 10000 means success. The
	 * progress dialog is dismissed first, so any reply closes it.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			switch (msg.what) {
			case 1:
				switch (msg.arg1) {
				case 10000:
					// A first-load success replaces the list: it clears the old rows, then
					// setValue appends the freshly parsed page from dataList_h.
					dataList.clear();
					setValue();
					break;
				default:
					onLoad();
					showDialog.show(msg.obj.toString());
					break;
				}
				break;
			case 2:// 解析失败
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
				// A load-more success keeps the rows already shown and appends the new page, so
				// dataList grows by one page.
				case 10000:
					setValue();
					break;
				default:
					onLoad();
					showDialog.show(msg.obj.toString());
					break;
				}
				break;
			case 5:// exception
				// Failures still call onLoad so the isReflash guard is released and another
				// refresh or load-more can start.
				onLoad();
				Logger.errord(msg.obj.toString());
				break;
			case 6:
			case 8:
				switch (msg.arg1) {
				case 10000:
					// A delete shifts the server pages, so the list is reloaded from page 1.
					if (msg.what == 6) onRefresh();
					break;
				default:
					onLoad();
					showDialog.show(msg.obj.toString());
					break;
				}
				break;
			case 21:
				switch (msg.arg1) {
				case 10000:
					// Status 10000 for an add-to-cart request opens the cart screen; other
					// statuses show the server's desc text and a failure toast.
					startActivity(new Intent(context,
							ShoppingCartActivity.class));
					break;
				default:
					onLoad();
					showDialog.show(msg.obj.toString());
					ToastUtils.CenterToast("加入购物车失败", 1, 1);
					break;
				}
				break;
			case 22:
				ToastUtils.CenterToast("加入购物车失败", 1, 1);
				break;
			case 23:// 联网失败
				ToastUtils.CenterToast("加入购物车失败", 1, 1);
				break;
			}
		}
	};
	private MyAdapter myAdapter = null;
	/**
	 * Guard set by onRefresh and onLoadMore and cleared only in onLoad, so only one page fetch
	 * runs at a time.
	 */
	private boolean isReflash = false;
	/**
	 * One-based page number that request sends; onLoadMore raises it before the call and request
	 * lowers it again when that page fails.
	 */
	private int page = 1;
	@SuppressWarnings("unused")
	private int allpage = 1;
	/**
	 * Item count reported by the last server reply; setValue compares it with dataList.size() to
	 * decide whether more pages exist.
	 */
	private int total = 0;

	private ArrayList<Order> dataList = new ArrayList<Order>();
	/**
	 * Staging list filled on the worker thread while a page is parsed; it is merged into dataList
	 * on the handler's thread and then emptied.
	 */
	private ArrayList<Order> dataList_h = new ArrayList<Order>();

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
		// Pull-refresh and pull-load start disabled; setValue enables load-more once the server
		// reports more items than are shown.
		View v = inflater.inflate(R.layout.fragment_rexiaoshop1, null);
		mListView = (XListView) v.findViewById(R.id.xlistview);
		publicPar(v);
		mListView.setPullLoadEnable(false);// 设置是否上拉 false就是不能上拉
		mListView.setXListViewListener(this);
		myAdapter = new MyAdapter();
		mListView.setAdapter(myAdapter);
		mListView.setPullRefreshEnable(false);
		// Since the list is cleared just before, the first page is requested every time the view
		// is created.
		dataList.clear();
		if (dataList.size() == 0) {
			request(1);
		} else {
			SetLoadingLayoutVisibility(false);
			mListView.setAdapter(myAdapter);
		}
		return v;
	}

	/***************************** @取得数据后设置进listview ******************/
	@Override
	public void setValue() {
		super.setValue();
		// onLoad runs first so the refresh spinners stop and isReflash clears on every successful
		// fetch.
		onLoad();
		dataList.addAll(dataList_h);
		dataList_h.clear();
		if (dataList.size() > 0) {
			empty_img.setVisibility(View.GONE);
			// Example: total 40 with 30 rows loaded keeps load-more on; after the third page
			// brings 40 rows it is turned off.
			if (total > dataList.size()) {
				mListView.setPullLoadEnable(true);
			} else {
				mListView.setPullLoadEnable(false);
			}
		} else {
			// With no orders the empty image is shown and load-more stays off.
			empty_img.setVisibility(View.VISIBLE);
			empty_img.setImageResource(R.drawable.loading_em);
			mListView.setPullLoadEnable(false);
		}
		myAdapter.notifyDataSetChanged();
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
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Item positions run one ahead of dataList, so position 1 maps to index 0.
				int i = position - 1;
				// The order state picks the detail screen; each screen gets the order number as
				// "data". States 4 and 5 open nothing.
				switch (dataList.get(i).getSate()) {
				case 0:
					// 待付款
					Intent intent_nopay = new Intent(context,
							OrderDetailActivity_nopay.class);
					intent_nopay.putExtra("data",
							dataList.get(i).getOrderNum());
					startActivityForResult(intent_nopay, 1);
					break;
				case 1:
					// 待发货
					Intent intent = new Intent(context,
							OrderDetailActivity_payed.class);
					intent.putExtra("data", dataList.get(i).getOrderNum());
					startActivityForResult(intent, 1);
					break;
				case 2:
					// 待收货
					Intent intent_shouhuo = new Intent(context,
							OrderDetailActivity_daishouhuo.class);
					intent_shouhuo.putExtra("data",
							dataList.get(i).getOrderNum());
					startActivityForResult(intent_shouhuo, 1);
					break;
				case 3:
					// 交易成功中
					Intent intent_success = new Intent(context,
							OrderDetailActivity_success.class);
					intent_success.putExtra("data",
							dataList.get(i).getOrderNum());
					startActivityForResult(intent_success, 1);
					break;
				case 4:
					// 退货中
					break;
				case 5:
					// 交易失败
					break;
				case 6:
					// 已完成
					Intent intent_success1 = new Intent(context,
							OrderDetailActivity_success.class);
					intent_success1.putExtra("data",
							dataList.get(i).getOrderNum());
					// A finished order reuses the success screen and adds type 1 so it can be told
					// apart from state 3.
					intent_success1.putExtra("type", 1);
					startActivityForResult(intent_success1, 1);
					break;
				}
			}
		});
	}

	/**
	 * Ends any fetch in the UI: it clears the guard, hides the loading layout and stops both list
	 * spinners.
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
			// page is reset before request reads it, so the refresh asks for page 1; a success
			// then clears and replaces the list.
			page = 1;
			request(3);
		}
	}

	@Override
	public void onLoadMore() {
		if (!isReflash) {
			isReflash = true;
			// The page is increased before the call; request lowers it again if the page does not
			// arrive, so a failed load-more can be retried for the same page.
			page++;
			request(4);
		}
	}

	/**
	 * Sends a delete for the given order number list; callers wrap a single number in single
	 * quotes.
	 */
	private void request_delete(final int what, String oid) {
		List<RequestParameter> parameter = new ArrayList<RequestParameter>();
		parameter.add(new RequestParameter("method", "DeleteListByOrderNum"));
		JSONObject json = new JSONObject();
		try {
			json.put("status", "10000");
			json.put("city", MyShared.getString("CITY_NOW", "1"));
			json.put("orderNumlist", oid);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		parameter.add(new RequestParameter("json", json.toString()));
		final Message msg = new Message();
		// msg.what stays 2 unless parsing gets as far as assigning the caller's code, so a
		// malformed reply is reported as a parse failure.
		msg.what = 2;
		AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null, URLUtils
				.getURL(URLUtils.MY_ORDER), parameter, new RequestResultCallback() {
			@Override
			public void onSuccess(Object response) {
				try {
					Logger.log(TAG, response.toString());
					JSONObject jsonObject = new JSONObject(response.toString());
					msg.arg1 = jsonObject.has("Status") ? jsonObject
							.optInt("Status") : -1;
					// The reply's Num field, or 0 if it is absent, overwrites total.
					total = jsonObject.has("Num") ? jsonObject.optInt("Num")
							: 0;
					msg.obj = jsonObject.has("desc") ? jsonObject
							.getString("desc") : "";
					msg.what = what;
					Logger.logd(TAG, "  request  onSuccess result ");
				} catch (Exception e) {
					Logger.errord(TAG, " onSuccess Exception ,"
							+ e.getMessage());
					e.printStackTrace();
				} finally {
					// Sent from finally, so the handler hears about every reply, whether or not it
					// parsed.
					mHandler.sendMessage(msg);
				}
			}

			@Override
			public void onFail(Exception e) {
				msg.what = 5;
				msg.obj = e.getMessage();
				mHandler.sendMessage(msg);
				Logger.logd(TAG, " request   onFail :" + ((RequestException) e).getMessage());
			}

		});
		if (Utils.isOpenNetwork()) {
			DefaultThreadPool.getInstance().execute(asyncHttpPost);
		} else {
			ToastUtils.CenterToast("网络未开启！", 1, 1);
			dismissProgressDialog();
		}
	}

	/**
	 * Fetches one page of orders for the stored user and city. The caller's code (1, 3 or 4)
	 * decides how the handler merges the page.
	 */
	private void request(final int what) {
		List<RequestParameter> parameter = new ArrayList<RequestParameter>();
		parameter.add(new RequestParameter("method", "GetListByPage"));
		JSONObject json = new JSONObject();
		try {
			json.put("status", "10000");
			json.put("Uid", MyShared.getString("USERID", ""));
			json.put("city", MyShared.getString("CITY_NOW", "1"));
			// The page is read when the call is made, so onRefresh and onLoadMore must set it
			// first; pages hold 15 orders, newest id first.
			json.put("page", page + "");
			json.put("pageSize", "15");
			json.put("orderby", "id desc");
			json.put("strWhere", "");
			json.put("sate", "1");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		parameter.add(new RequestParameter("json", json.toString()));
		final Message msg = new Message();
		msg.what = 2;
		AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null, URLUtils
				.getURL(URLUtils.MY_ORDER), parameter, new RequestResultCallback() {
			@Override
			public void onSuccess(Object response) {
				try {
					Logger.log(TAG, response.toString());
					JSONObject jsonObject = new JSONObject(response.toString());
					msg.arg1 = jsonObject.has("Status") ? jsonObject
							.optInt("Status") : -1;
					// Total order count comes from ProNumb here, unlike delete and cancel, which
					// read Num.
					total = jsonObject.has("ProNumb") ? jsonObject
							.optInt("ProNumb") : 0;
					msg.obj = jsonObject.has("desc") ? jsonObject
							.getString("desc") : "";
					if (msg.arg1 == 10000) {
						JSONArray array = null;
						// Orders are parsed only for Status 10000; each Cpslist entry is turned
						// into an Order with Gson and staged in dataList_h.
						if (jsonObject.has("Cpslist")) {
							array = jsonObject.getJSONArray("Cpslist");
						}
						if (array != null) {
							for (int i = 0; i < array.length(); i++) {
								Order order = GsonTools.getGson(array
										.getJSONObject(i).toString(),
										Order.class);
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
					// The page is rolled back for a load-more that did not fully succeed. Example:
					// page 3 was requested and the reply had Status other than 10000, or failed to
					// parse so msg.what is still 2; page drops back to 2.
					if (what == 4 && (msg.what != 4 || msg.arg1 != 10000)) page--;
					mHandler.sendMessage(msg);
				}
			}

			@Override
			public void onFail(Exception e) {
				msg.what = 5;
				msg.obj = e.getMessage();
				if (what == 4) page--;
				mHandler.sendMessage(msg);
				Logger.logd(TAG, " request   onFail :" + ((RequestException) e).getMessage());
			}

		});
		if (Utils.isOpenNetwork()) {
			DefaultThreadPool.getInstance().execute(asyncHttpPost);
			// The running request is kept in requestList, which comes from the base class.
			requestList.add(asyncHttpPost);
		} else {
			ToastUtils.CenterToast("网络未开启！", 1, 1);
			dismissProgressDialog();
			// Offline, the load-more page is rolled back and onLoad is called directly, because no
			// handler message will follow to release the guard.
			if (what == 4) page--;
			onLoad();
		}
	}

	/**
	 * Cancels orders by their id list, not their order numbers, and posts code 8; success only
	 * leaves the row already removed locally.
	 */
	private void request_cancle(final int what, String idlist) {
		List<RequestParameter> parameter = new ArrayList<RequestParameter>();
		parameter.add(new RequestParameter("method", "closeps"));
		JSONObject json = new JSONObject();
		try {
			json.put("status", "10000");
			json.put("city", MyShared.getString("CITY_NOW", "1"));
			json.put("idlist", idlist);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		parameter.add(new RequestParameter("json", json.toString()));
		final Message msg = new Message();
		msg.what = 2;
		AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null, URLUtils
				.getURL(URLUtils.MY_ORDER), parameter, new RequestResultCallback() {
			@Override
			public void onSuccess(Object response) {
				try {
					Logger.log(TAG, response.toString());
					JSONObject jsonObject = new JSONObject(response.toString());
					msg.arg1 = jsonObject.has("Status") ? jsonObject
							.optInt("Status") : -1;
					// As in delete, the reply's Num, or 0, overwrites total, which setValue will
					// use on its next run.
					total = jsonObject.has("Num") ? jsonObject.optInt("Num")
							: 0;
					msg.obj = jsonObject.has("desc") ? jsonObject
							.getString("desc") : "";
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

			@Override
			public void onFail(Exception e) {
				msg.what = 5;
				msg.obj = e.getMessage();
				mHandler.sendMessage(msg);
				Logger.logd(TAG, " request   onFail :" + ((RequestException) e).getMessage());
			}

		});
		if (Utils.isOpenNetwork()) {
			DefaultThreadPool.getInstance().execute(asyncHttpPost);
		} else {
			ToastUtils.CenterToast("网络未开启！", 1, 1);
			dismissProgressDialog();
		}
	}

	@Override
	public void onClick(View v) {
		// Every row button tags R.id.one with its row position, except rt_bt, which carries the
		// product id there and the order state under R.id.two.
		switch (v.getId()) {
		case R.id.reply:
			// 评价所有商品
			int position = (Integer) v.getTag(R.id.one);
			Intent intent = new Intent(context, ShopPingjiaListActivity.class);
			intent.putExtra("data", dataList.get(position).getOrderNum());
			startActivity(intent);
			break;
		case R.id.delele:
			// 删除
			final int posd = (Integer) v.getTag(R.id.one);
			showDialog.show("是否要删除订单?", new ShowDialog.OperOnClickListener() {

				@Override
				public void rightOnclick(String msg) {
					// The delete request is queued, then the row is removed from dataList at once,
					// without waiting for the server; a success reloads from page 1.
					request_delete(6,
							"'" + dataList.get(posd).getOrderNum() + "'");
					dataList.remove(posd);
					myAdapter.notifyDataSetChanged();
				}

				@Override
				public void leftOnclick(String msg) {

				}
			});

			break;
		case R.id.cancle:
			// 取消
			final int pos = (Integer) v.getTag(R.id.one);
			showDialog.show("是否要取消订单?", new ShowDialog.OperOnClickListener() {
				@Override
				public void rightOnclick(String msg) {
					// Like delete, the row is removed locally as soon as the request is queued.
					request_cancle(8, "'" + dataList.get(pos).getId() + "'");
					dataList.remove(pos);
					myAdapter.notifyDataSetChanged();
				}

				@Override
				public void leftOnclick(String msg) {
				}
			});

			break;
		case R.id.sqsh:
			// 申请售后
			int position1 = (Integer) v.getTag(R.id.one);
			Intent intent1 = new Intent(context, ShouhouActivity.class);
			intent1.putExtra("data", dataList.get(position1).getId());
			intent1.putExtra("data2", dataList.get(position1).getOrderNum());
			startActivity(intent1);
			break;
		case R.id.rt_bt:
			String productID = (String) v.getTag(R.id.one);
			int typ = (Integer) v.getTag(R.id.two);
			// The right-hand button only acts for states 3 and 6, where it adds the product to the
			// cart again; in other states a tap does nothing.
			switch (typ) {
			case 3:
			case 6:
				request(21, MyShared.getString("CITY_NOW", "1"), productID);
				break;
			}
			break;
		case R.id.look:
			// The logistics query screen opens with no order data attached.
			Intent intent2 = new Intent(context, OrderPeisongChaxunActivity.class);
			startActivity(intent2);
			break;
		}
	}

	/**
	 * 加入购物车
	 * 
	 * @param city
	 *            城市
	 * @param productID
	 *            商品id
	 */
	private void request(final int what, String city, String productID) {
		// Only a stored islogin of 1 lets the cart request go out; otherwise the user gets a
		// not-logged-in toast and nothing is sent.
		if (MyShared.getInt("islogin", 0) == 1) {
			// The progress dialog opened here is closed by mHandler when any cart message arrives,
			// or right away when offline.
			showProgressDialog(context, "处理中...", true);
			List<RequestParameter> parameter = new ArrayList<RequestParameter>();
			parameter.add(new RequestParameter("method", "Add"));
			JSONObject json = new JSONObject();
			try {
				json.put("status", "10000");
				json.put("city", city);
				json.put("productID", productID);
				json.put("Uid", MyShared.getString("USERID", ""));
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			parameter.add(new RequestParameter("json", json.toString()));
			final Message msg = new Message();
			// 22 remains as the code if the reply cannot be parsed, and onFail sets 23; both only
			// show a failure toast.
			msg.what = 22;
			AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null, URLUtils
					.getURL(URLUtils.SHOPPING_CART), parameter,
					new RequestResultCallback() {
						@Override
						public void onSuccess(Object response) {
							try {
								Logger.log(
										"AddShoppingCart",
										response.toString());
								JSONObject jsonObject = new JSONObject(
										response.toString());
								msg.arg1 = jsonObject.has("Status") ? jsonObject
										.optInt("Status") : -1;
								msg.obj = jsonObject.has("desc") ? jsonObject
										.getString("desc") : "";
								msg.what = what;
								Logger.logd(
										"AddShoppingCart", "  request  onSuccess result ");
							} catch (Exception e) {
								Logger.errord(
										"AddShoppingCart",
										" onSuccess Exception ,"
												+ e.getMessage());
								e.printStackTrace();
							} finally {
								mHandler.sendMessage(msg);
							}
						}

						@Override
						public void onFail(Exception e) {
							msg.what = 23;
							msg.obj = e.getMessage();
							mHandler.sendMessage(msg);
							Logger.logd(
									"AddShoppingCart", " request   onFail :"
											+ ((RequestException) e).getMessage());
						}

					});
			if (Utils.isOpenNetwork()) {
				DefaultThreadPool.getInstance().execute(asyncHttpPost);
			} else {
				ToastUtils.CenterToast("网络未开启！", 1, 1);
				dismissProgressDialog();
			}
		} else {
			ToastUtils.CenterToast("您还未登录！", 1, 1);
		}
	}

	/**
	 * Reads dataList directly, so any change to it must be followed by notifyDataSetChanged on the
	 * UI thread.
	 */
	private class MyAdapter extends BaseAdapter {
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
			// Every row reports id 0; row identity is carried by position tags instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// New rows are inflated once with a ViewHolder in the tag; recycled rows reuse the
			// holder, so lookups run once per row.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.myorderfragment_item, null);
				ViewHolder viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			}
			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			try {
				Order order = dataList.get(position);
				// Listeners and tags are set on every bind because recycled rows would otherwise
				// keep the previous row's position or product.
				viewHolder.rt_bt.setOnClickListener(MyOrderFragment3_new.this);
				viewHolder.rt_bt.setTag(R.id.one, order.getProductID());
				viewHolder.rt_bt.setTag(R.id.two, order.getSate());
				viewHolder.delele.setOnClickListener(MyOrderFragment3_new.this);
				viewHolder.delele.setTag(R.id.one, position);
				viewHolder.reply.setOnClickListener(MyOrderFragment3_new.this);
				viewHolder.reply.setTag(R.id.one, position);
				viewHolder.sqsh.setOnClickListener(MyOrderFragment3_new.this);
				viewHolder.sqsh.setTag(R.id.one, position);
				viewHolder.cancle.setOnClickListener(MyOrderFragment3_new.this);
				// The look button is found on each bind instead of being cached in the ViewHolder.
				convertView.findViewById(R.id.look).setOnClickListener(MyOrderFragment3_new.this);
				viewHolder.cancle.setTag(R.id.one, position);
				viewHolder.name.setText(order.getName());
				viewHolder.price.setText("￥" + order.getPrice());
				viewHolder.price_total.setText(order.getPriceTotal() + "");
				viewHolder.info.setText(order.getName2());
				viewHolder.number.setText("X" + order.getNum());
				viewHolder.number_total.setText(order.getNum() + "");
				viewHolder.ordernumber.setText(order.getOrderNum() + "");
				imageLoader.displayImage(order.getImg(), viewHolder.img,
						options);
				// 0：待付款 1：待发货 2：待收货 3交易成功待评价 4：退货中 5：交易失败 6：交易成功
				switch (order.getSate()) {
				case 0:// 待付款
					viewHolder.typeimg.setVisibility(View.GONE);
					viewHolder.typeimg.setImageBitmap(null);
					viewHolder.typetv.setVisibility(View.VISIBLE);
					viewHolder.typetv.setText("待付款");
					viewHolder.rt_bt.setVisibility(View.VISIBLE);
					viewHolder.rt_bt.setImageResource(R.drawable.wdlm_wddd_fk_n);
					viewHolder.sqsh_layout.setVisibility(View.GONE);
					viewHolder.delele.setVisibility(View.GONE);
					viewHolder.sqsh.setVisibility(View.GONE);
					viewHolder.reply.setVisibility(View.GONE);
					// Only unpaid orders show the cancel button.
					viewHolder.cancle.setVisibility(View.VISIBLE);
					break;
				case 1:// 待发货
					viewHolder.typeimg.setVisibility(View.GONE);
					viewHolder.typeimg.setImageBitmap(null);
					viewHolder.typetv.setVisibility(View.VISIBLE);
					viewHolder.typetv.setText("待发货");
					viewHolder.rt_bt.setVisibility(View.VISIBLE);
					viewHolder.rt_bt
							.setImageResource(R.drawable.wdlm_wddd_txfh_n);
					viewHolder.sqsh_layout.setVisibility(View.GONE);
					viewHolder.delele.setVisibility(View.GONE);
					viewHolder.sqsh.setVisibility(View.GONE);
					viewHolder.reply.setVisibility(View.GONE);
					viewHolder.cancle.setVisibility(View.GONE);
					break;
				case 2:// 待收货
					viewHolder.typeimg.setVisibility(View.GONE);
					viewHolder.typeimg.setImageBitmap(null);
					viewHolder.typetv.setVisibility(View.VISIBLE);
					viewHolder.typetv.setText("待收货");
					viewHolder.rt_bt.setVisibility(View.VISIBLE);
					viewHolder.rt_bt
							.setImageResource(R.drawable.wdlm_wddd_qrsh_n);
					viewHolder.sqsh_layout.setVisibility(View.GONE);
					viewHolder.delele.setVisibility(View.GONE);
					viewHolder.sqsh.setVisibility(View.GONE);
					viewHolder.reply.setVisibility(View.GONE);
					viewHolder.cancle.setVisibility(View.GONE);
					break;
				case 3:// 交易成功中
					viewHolder.typeimg.setVisibility(View.VISIBLE);
					viewHolder.typeimg.setImageResource(R.drawable.wdlm_wddd_wc);
					viewHolder.typetv.setVisibility(View.GONE);
					viewHolder.typetv.setText("");
					viewHolder.rt_bt.setVisibility(View.VISIBLE);
					viewHolder.rt_bt
							.setImageResource(R.drawable.wdlm_wddd_zcgm_n);
					// State 3 is the only one that shows the review button; state 6 shows the same
					// widgets but keeps review hidden.
					viewHolder.sqsh_layout.setVisibility(View.VISIBLE);
					viewHolder.delele.setVisibility(View.VISIBLE);
					viewHolder.sqsh.setVisibility(View.VISIBLE);
					viewHolder.reply.setVisibility(View.VISIBLE);
					viewHolder.cancle.setVisibility(View.GONE);
					break;
				case 4:// 退货中
					viewHolder.typeimg.setVisibility(View.GONE);
					viewHolder.typeimg.setImageBitmap(null);
					viewHolder.typetv.setVisibility(View.VISIBLE);
					viewHolder.typetv.setText("退货中");
					viewHolder.rt_bt.setVisibility(View.GONE);
					viewHolder.rt_bt.setImageBitmap(null);
					viewHolder.sqsh_layout.setVisibility(View.GONE);
					viewHolder.delele.setVisibility(View.GONE);
					viewHolder.sqsh.setVisibility(View.GONE);
					viewHolder.reply.setVisibility(View.GONE);
					viewHolder.cancle.setVisibility(View.GONE);
					break;
				case 5:// 交易失败
					viewHolder.typeimg.setVisibility(View.VISIBLE);
					viewHolder.typeimg.setImageResource(R.drawable.wdlm_wddd_tksh_gb);
					viewHolder.typetv.setVisibility(View.GONE);
					viewHolder.typetv.setText("");
					viewHolder.rt_bt.setVisibility(View.GONE);
					viewHolder.rt_bt.setImageBitmap(null);
					// Failed orders can only be deleted; no re-buy or after-sales buttons appear.
					viewHolder.sqsh_layout.setVisibility(View.GONE);
					viewHolder.delele.setVisibility(View.VISIBLE);
					viewHolder.sqsh.setVisibility(View.GONE);
					viewHolder.reply.setVisibility(View.GONE);
					viewHolder.cancle.setVisibility(View.GONE);
					break;
				case 6:// 已完成
					viewHolder.typeimg.setVisibility(View.VISIBLE);
					viewHolder.typeimg.setImageResource(R.drawable.wdlm_wddd_wc);
					viewHolder.typetv.setVisibility(View.GONE);
					viewHolder.typetv.setText("");
					viewHolder.rt_bt.setVisibility(View.VISIBLE);
					viewHolder.rt_bt
							.setImageResource(R.drawable.wdlm_wddd_zcgm_n);
					viewHolder.sqsh_layout.setVisibility(View.VISIBLE);
					viewHolder.delele.setVisibility(View.VISIBLE);
					viewHolder.sqsh.setVisibility(View.VISIBLE);
					viewHolder.reply.setVisibility(View.GONE);
					viewHolder.cancle.setVisibility(View.GONE);
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}
	}

	/**
	 * Caches the row's child views, found once per inflated row in the constructor.
	 */
	private class ViewHolder {
		private TextView number_total;
		private TextView info;
		private TextView number;
		private TextView name;
		private ImageView rt_bt;
		private TextView price;
		private ImageView img;
		private ImageView typeimg;
		private TextView delele;
		private TextView reply;
		private TextView typetv;
		private TextView ordernumber;
		private TextView price_total;
		private TextView sqsh;
		private TextView cancle;
		private View sqsh_layout;

		public ViewHolder(View v) {
			number_total = (TextView) v.findViewById(R.id.number_total);
			info = (TextView) v.findViewById(R.id.info);
			number = (TextView) v.findViewById(R.id.number);
			name = (TextView) v.findViewById(R.id.name);
			rt_bt = (ImageView) v.findViewById(R.id.rt_bt);
			price = (TextView) v.findViewById(R.id.price);
			img = (ImageView) v.findViewById(R.id.img);
			typeimg = (ImageView) v.findViewById(R.id.typeimg);
			delele = (TextView) v.findViewById(R.id.delele);
			reply = (TextView) v.findViewById(R.id.reply);
			typetv = (TextView) v.findViewById(R.id.typetv);
			ordernumber = (TextView) v.findViewById(R.id.ordernumber);
			price_total = (TextView) v.findViewById(R.id.price_total);
			sqsh = (TextView) v.findViewById(R.id.sqsh);
			cancle = (TextView) v.findViewById(R.id.cancle);
			sqsh_layout = (View) v.findViewById(R.id.sqsh_layout);
		}
	}
}
