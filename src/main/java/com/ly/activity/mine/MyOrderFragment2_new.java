/*
 * Shows the user's orders in a paged list and lets a row be opened, paid, deleted, cancelled,
 * reviewed or sent to after-sales. Each network call runs on a thread pool and builds one Message:
 * what names the action and arg1 carries the server Status. The callback posts that message to
 * mHandler, which changes the list and views on its own thread. A list page is parsed into
 * dataList_h on the worker and moved into dataList by setValue. The fields page, total and
 * isReflash tie refresh and load-more together.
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

import com.alipay.sdk.pay.demo.PayDemoActivity;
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

public class MyOrderFragment2_new extends BaseFragment implements XListView.IXListViewListener,
		View.OnClickListener {
	/**
	 * Pulling down calls onRefresh and pulling up calls onLoadMore, through the listener set in
	 * onCreateView.
	 */
	private XListView mListView;
	/**
	 * Gets one Message per request and runs on the thread that built the fragment. The what codes
	 * are: 1 first load, 3 refresh, 4 next page, 6 delete, 8 cancel, 21 cart add, 2 or 22 for a
	 * reply that threw while parsing, 5 or 23 for a failed call. arg1 is the server Status, and
	 * 10000 means success. arg2 is the list request code and is set only by request(int).
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			switch (msg.what) {
			// The reply could not be parsed. When the call was a next-page load (arg2 is 4), page
			// steps back so the same page is asked for again.
			case 2:
				Logger.errord(TAG, Logger.MSG_FAIL);
				if (msg.arg2 == 4) {
					page--;
				}
				onLoad();
				break;
			// The call itself failed; page is rolled back as in case 2, and obj holds the
			// exception message.
			case 5:
				if (msg.arg2 == 4) {
					page--;
				}
				onLoad();
				Logger.errord(msg.obj.toString());
				break;
			case 1:
				switch (msg.arg1) {
				case 10000:
					// A first load replaces the list: it is cleared here, and then setValue
					// appends the new page from dataList_h.
					dataList.clear();
					setValue();
					break;

				default:
					onLoad();
					showDialog.show(msg.obj.toString());
					break;
				}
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
					// Next page: nothing is cleared, so setValue appends dataList_h after the rows
					// already shown.
					setValue();
					break;

				default:
					// The server rejected the page, so the increment from onLoadMore is undone;
					// for example, page 3 goes back to 2.
					page--;
					onLoad();
					showDialog.show(msg.obj.toString());
					break;
				}
				break;
			case 6:
			case 8:
				switch (msg.arg1) {
				case 10000:
					// The row was removed when the user confirmed; after a delete (6) the list is
					// reloaded from the first page, since the server pages have shifted.
					if (msg.what == 6) onRefresh();
					break;
				default:
					onLoad();
					showDialog.show(msg.obj.toString());
					break;
				}
				break;
			// Cart reply from the three-argument request. Success opens the cart; any other Status
			// shows the server text plus a fixed toast.
			case 21:
				switch (msg.arg1) {
				case 10000:
					startActivity(new Intent(context, ShoppingCartActivity.class));
					break;
				default:
					onLoad();
					showDialog.show(msg.obj.toString());
					ToastUtils.CenterToast("加入购物车失败", 1, 1); 
					break;
				}
				break;
			// 22 means the cart reply could not be parsed and 23 means the call failed; both show
			// the same toast.
			case 22:
				ToastUtils.CenterToast("加入购物车失败", 1, 1); 
				break;
			case 23:
				ToastUtils.CenterToast("加入购物车失败", 1, 1); 
				break;
			}
		}
	};
	private MyAdapter myAdapter = null;

	/**
	 * True while a refresh or next-page request is running. onRefresh and onLoadMore skip while it
	 * is set, and onLoad clears it when a reply is handled.
	 */
	private boolean isReflash = false;
	/**
	 * 1-based page number sent to the server; it steps back when a next-page load fails.
	 */
	private int page = 1;

	private int allpage = 1;
	/**
	 * Order count from the list reply's ProNumb; setValue keeps load-more on while this is larger
	 * than the rows held. Delete and cancel replies also write it, from Num.
	 */
	private int total = 0;

	private ArrayList<Order> dataList = new ArrayList<Order>();
	/**
	 * Staging list filled by the worker thread with the parsed page; setValue moves it into
	 * dataList and empties it.
	 */
	private ArrayList<Order> dataList_h = new ArrayList<Order>();

	@Override
	public void onAttach(Activity a) {
		super.onAttach(a);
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

		// Load-more stays off until setValue finds total larger than the rows held;
		// pull-to-refresh is turned off a few lines below.
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
		myAdapter = new MyAdapter();
		mListView.setAdapter(myAdapter);
		mListView.setPullRefreshEnable(false);
		// The list is emptied just above, so the first branch runs: page resets to 1 and the first
		// page is requested with code 1.
		dataList.clear();
		if (dataList.size() == 0) {
			page = 1;
			request(1);
		} else {
			SetLoadingLayoutVisibility(false);
			mListView.setAdapter(myAdapter);
		}
		return v;
	}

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
			// No orders: the empty image is shown and load-more is disabled.
			empty_img.setVisibility(View.VISIBLE);
			empty_img.setImageResource(R.drawable.loading_em);
			mListView.setPullLoadEnable(false);
		}
		myAdapter.notifyDataSetChanged();
		loadingLayout.setVisibility(View.GONE);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		// Listeners are attached before the base call; mListView already exists because
		// onCreateView has run.
		event();
		super.onActivityCreated(savedInstanceState);
	}

	public void event() {
		super.event();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// The order is read at position - 1, so list position 0 is not treated as an order
				// row. The order state picks the detail screen, which is started with request code
				// 1 so onActivityResult can reload. States 4 and 5 open nothing.
				switch (dataList.get(position - 1).getSate()) {
				case 0:
					Intent intent = new Intent(context,
							OrderDetailActivity_nopay.class);
					intent.putExtra("data", dataList.get(position - 1)
							.getOrderNum());
					intent.putExtra("id", dataList.get(position - 1).getId());
					startActivityForResult(intent, 1);
					break;
				case 1:
					intent = new Intent(context, OrderDetailActivity_payed.class);
					intent.putExtra("data", dataList.get(position - 1)
							.getOrderNum());
					intent.putExtra("id", dataList.get(position - 1).getId());
					startActivityForResult(intent, 1);
					break;
				case 2:
					intent = new Intent(context,
							OrderDetailActivity_daishouhuo.class);
					intent.putExtra("data", dataList.get(position - 1)
							.getOrderNum());
					intent.putExtra("id", dataList.get(position - 1).getId());
					startActivityForResult(intent, 1);
					break;
				case 3:
					intent = new Intent(context,
							OrderDetailActivity_success.class);
					intent.putExtra("data", dataList.get(position - 1)
							.getOrderNum());
					intent.putExtra("id", dataList.get(position - 1).getId());
					startActivityForResult(intent, 1);
					break;

				case 6: // 已退货
					// A returned order opens the completed-order screen with an extra type of 1.
					intent = new Intent(context,
							OrderDetailActivity_success.class);
					intent.putExtra("data", dataList.get(position - 1)
							.getOrderNum());
					intent.putExtra("type", 1);
					intent.putExtra("id", dataList.get(position - 1).getId());
					startActivityForResult(intent, 1);
					break;
				}
			}
		});

	}

	/**
	 * Ends any refresh or load-more in progress. It clears isReflash so the next pull is accepted,
	 * hides the loading layout and stops both list animations.
	 */
	private void onLoad() {
		isReflash = false;
		loadingLayout.setVisibility(View.GONE);
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	/**
	 * 页面刷新
	 */
	@Override
	public void onRefresh() {
		// Resets to page 1 and asks with code 3, whose success clears dataList before appending.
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
			// page moves forward before the call; each failure path moves it back.
			page++;
			request(4);
		}

	}

	/**
	 * Sends DeleteListByOrderNum with the quoted order number. The reply is posted as the caller's
	 * what with Status in arg1; it is 2 if the reply could not be parsed and 5 if the call failed.
	 * arg2 stays 0, so no page rollback happens.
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
		// Starts as 2 so that a reply which throws before msg.what is reassigned still reaches the
		// handler, through the finally block, as a parse failure.
		final Message msg = new Message();
		msg.what = 2;

		AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null,
				URLUtils.getURL(URLUtils.MY_ORDER), parameter,
				new RequestResultCallback() {

					@Override
					public void onSuccess(Object response) {
						try {
							Logger.log(TAG, response.toString());
							JSONObject jsonObject = new JSONObject(response
									.toString());
							msg.arg1 = jsonObject.has("Status") ? jsonObject
									.optInt("Status")
									: -1;
							total = jsonObject.has("Num") ? jsonObject
									.optInt("Num") : 0;
							msg.obj = jsonObject.has("desc") ? jsonObject
									.getString("desc") : "";

							int status = msg.arg1;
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
						Logger.logd(TAG, " request   onFail :"
								+ ((RequestException) e).getMessage());
					}

				});
		// Offline: nothing is sent and no message is posted, so the handler never runs for this
		// delete.
		if (Utils.isOpenNetwork()) {
			DefaultThreadPool.getInstance().execute(asyncHttpPost);
		} else {
			ToastUtils.CenterToast("网络未开启！", 1, 1);
			dismissProgressDialog();
		}
	}

	/**
	 * 订单列表
	 * 
	 * @param what
	 */
	private void request(final int what) {
		// Fetches one page of 15 orders, newest id first, for the current page. The worker turns
		// each Cpslist entry into an Order with Gson and stages it in dataList_h. Example:
		// onLoadMore from page 1 sends page 2 with code 4; if the server rejects it, page goes
		// back to 1.
		List<RequestParameter> parameter = new ArrayList<RequestParameter>();
		parameter.add(new RequestParameter("method", "GetListByPage"));
		JSONObject json = new JSONObject();
		try {
			json.put("status", "10000");
			json.put("Uid", MyShared.getString("USERID", ""));
			json.put("city", MyShared.getString("CITY_NOW", "1"));
			json.put("page", page + "");
			json.put("pageSize", "15");
			json.put("orderby", "id desc");
			json.put("strWhere", "");
			json.put("sate", "0");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		parameter.add(new RequestParameter("json", json.toString()));
		final Message msg = new Message();
		msg.what = 2;
		// arg2 keeps the request code even on a parse or call failure, which is how cases 2 and 5
		// of the handler spot a failed next page.
		msg.arg2 = what;

		AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null,
				URLUtils.getURL(URLUtils.MY_ORDER), parameter,
				new RequestResultCallback() {

					@Override
					public void onSuccess(Object response) {
						try {
							Logger.log(TAG, response.toString());
							JSONObject jsonObject = new JSONObject(response
									.toString());
							msg.arg1 = jsonObject.has("Status") ? jsonObject
									.optInt("Status")
									: -1;
							total = jsonObject.has("ProNumb") ? jsonObject
									.optInt("ProNumb") : 0;
							msg.obj = jsonObject.has("desc") ? jsonObject
									.getString("desc") : "";

							// Orders are staged only when Status is 10000. A missing Cpslist
							// leaves dataList_h empty, which setValue treats as an empty page.
							if (msg.arg1 == 10000) {
								JSONArray jss = null;
								if (jsonObject.has("Cpslist")) {
									jss = jsonObject.getJSONArray("Cpslist");
								}
								if (jss != null) {
									for (int i = 0; i < jss.length(); i++) {
										Order order = GsonTools.getGson(jss
												.getJSONObject(i).toString(),
												Order.class);
										// Added on the worker thread; the handler reads it only
										// after the message arrives.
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

					@Override
					public void onFail(Exception e) {
						msg.what = 5;
						msg.obj = e.getMessage();
						mHandler.sendMessage(msg);
						Logger.logd(TAG, " request   onFail :"
								+ ((RequestException) e).getMessage());
					}

				});
		if (Utils.isOpenNetwork()) {
			DefaultThreadPool.getInstance().execute(asyncHttpPost);
			requestList.add(asyncHttpPost);
		} else {
			ToastUtils.CenterToast("网络未开启！", 1, 1);
			dismissProgressDialog();
			// Offline: no reply will come, so the next-page increment is undone here and the pull
			// animation is ended.
			if (what == 4) {
				page--;
			}
			onLoad();
		}

	}

	/**
	 * 订单取消
	 * 
	 * @param what
	 * @param oid
	 */
	private void request_cancle(final int what, String oid) {
		// Sends closeps with the quoted order id and posts the reply the same way request_delete
		// does, with arg2 left at 0.
		List<RequestParameter> parameter = new ArrayList<RequestParameter>();
		parameter.add(new RequestParameter("method", "closeps"));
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
				URLUtils.getURL(URLUtils.MY_ORDER), parameter,
				new RequestResultCallback() {

					@Override
					public void onSuccess(Object response) {
						try {
							Logger.log(TAG, response.toString());
							JSONObject jsonObject = new JSONObject(response
									.toString());
							msg.arg1 = jsonObject.has("Status") ? jsonObject
									.optInt("Status")
									: -1;
							total = jsonObject.has("Num") ? jsonObject
									.optInt("Num") : 0;
							msg.obj = jsonObject.has("desc") ? jsonObject
									.getString("desc") : "";

							int status = msg.arg1;
							// what comes from the caller. The cancel caller passes 8, for which the
							// handler shows the server's message when the cancel is rejected.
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
						Logger.logd(TAG, " request   onFail :"
								+ ((RequestException) e).getMessage());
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
	 * 订单列表 适配器
	 */
	private class MyAdapter extends BaseAdapter {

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
			// Every row reports id 0; callers work with positions instead.
			return 0;
		}

		/**
		 * Reuses a recycled row when one is given; the ViewHolder kept in its tag avoids repeated
		 * lookups. Tags and listeners are set again on every bind because a recycled row may have
		 * held another order. rt_bt carries product id, state and position under keys one, two and
		 * three; the other buttons carry only the position under key one.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(parent
						.getContext());
				convertView = inflater.inflate(
						R.layout.myorderfragment_item, null);// 新的itemview
				ViewHolder viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			}

			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			try {

				Order order = dataList.get(position);
				viewHolder.rt_bt.setOnClickListener(MyOrderFragment2_new.this);
				viewHolder.rt_bt.setTag(R.id.one, order.getProductID());
				viewHolder.rt_bt.setTag(R.id.two, order.getSate());
				viewHolder.rt_bt.setTag(R.id.three, position);
				
				viewHolder.delele.setOnClickListener(MyOrderFragment2_new.this);
				viewHolder.delele.setTag(R.id.one, position);
				viewHolder.reply.setOnClickListener(MyOrderFragment2_new.this);
				viewHolder.reply.setTag(R.id.one, position);
				viewHolder.sqsh.setOnClickListener(MyOrderFragment2_new.this);
				viewHolder.sqsh.setTag(R.id.one, position);
				viewHolder.cancle.setOnClickListener(MyOrderFragment2_new.this);
				// The look button is found again on each bind and gets no tag; onClick opens the
				// delivery query without reading the row.
				convertView.findViewById(R.id.look).setOnClickListener(MyOrderFragment2_new.this);
				viewHolder.cancle.setTag(R.id.one, position);

				viewHolder.name.setText(order.getName());
				viewHolder.price.setText("￥" + order.getPrice());
				viewHolder.price_total.setText(order.getPriceTotal() + "");
				viewHolder.info.setText(order.getName2());
				viewHolder.number.setText("X" + order.getNum());
				viewHolder.number_total.setText(order.getNum() + ""); // 数量总计
				viewHolder.ordernumber.setText(order.getOrderNum() + ""); // 订单号

				imageLoader
						.displayImage(order.getImg(), viewHolder.img, options);

				// Each state sets every control's visibility, because a reused row keeps whatever
				// the last bound order left. A state outside 0 to 6 leaves the previous row's
				// controls as they were.
				switch (order.getSate()) {
				case 0: // 待付款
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
					viewHolder.cancle.setVisibility(View.VISIBLE);
					break;

				case 1: // 待发货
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

				case 2: // 待收货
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

				case 3: // 已完成
					viewHolder.typeimg.setVisibility(View.VISIBLE);
					viewHolder.typeimg
							.setImageResource(R.drawable.wdlm_wddd_wc);
					viewHolder.typetv.setVisibility(View.GONE);
					viewHolder.typetv.setText("");
					viewHolder.rt_bt.setVisibility(View.VISIBLE);
					viewHolder.rt_bt
							.setImageResource(R.drawable.wdlm_wddd_zcgm_n);
					// Completed orders show delete, after-sales and review; state 6 below matches
					// this except that review is hidden.
					viewHolder.sqsh_layout.setVisibility(View.VISIBLE);
					viewHolder.delele.setVisibility(View.VISIBLE);
					viewHolder.sqsh.setVisibility(View.VISIBLE);
					viewHolder.reply.setVisibility(View.VISIBLE);
					viewHolder.cancle.setVisibility(View.GONE);
					break;

				case 4: // 退货中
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

				case 5: // 退货审核中
					viewHolder.typeimg.setVisibility(View.VISIBLE);
					viewHolder.typeimg
							.setImageResource(R.drawable.wdlm_wddd_tksh_gb);
					viewHolder.typetv.setVisibility(View.GONE);
					viewHolder.typetv.setText("");
					viewHolder.rt_bt.setVisibility(View.GONE);
					viewHolder.rt_bt.setImageBitmap(null);
					viewHolder.sqsh_layout.setVisibility(View.GONE);
					viewHolder.delele.setVisibility(View.VISIBLE);
					viewHolder.sqsh.setVisibility(View.GONE);
					viewHolder.reply.setVisibility(View.GONE);
					viewHolder.cancle.setVisibility(View.GONE);
					break;

				case 6: // 已退货
					viewHolder.typeimg.setVisibility(View.VISIBLE);
					viewHolder.typeimg
							.setImageResource(R.drawable.wdlm_wddd_wc);
					viewHolder.typetv.setVisibility(View.GONE);
					viewHolder.typetv.setText("");
					viewHolder.rt_bt.setVisibility(View.VISIBLE);
					viewHolder.rt_bt.setImageResource(R.drawable.wdlm_wddd_zcgm_n);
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
	 * 订单列表 条目控件
	 */
	private class ViewHolder {
		private TextView name, price, number, info, number_total, typetv,
				price_total, ordernumber, sqsh, delele, reply, cancle;
		private ImageView img, rt_bt, typeimg;
		private View sqsh_layout;

		/**
		 * Looks up each control once from the row inflated in getView; the adapter keeps the
		 * holder in the row's tag.
		 */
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

	@Override
	public void onClick(View v) {
		// Dispatches on the view id. Row buttons read the position that getView stored in their
		// tags and index dataList with it directly, with no minus one as in item clicks.
		switch (v.getId()) {
		
		case R.id.sqsh: // 申请售后
			int position = (Integer) v.getTag(R.id.one);
			Intent intent = new Intent(context, ShouhouActivity.class);
			intent.putExtra("data", dataList.get(position).getId());
			intent.putExtra("data2", dataList.get(position).getOrderNum());
			startActivity(intent);
			break;
		case R.id.delele: // 删除订单
			final int posd = (Integer) v.getTag(R.id.one);
			showDialog.show("是否要删除订单?", new ShowDialog.OperOnClickListener() {
				
				@Override
				public void rightOnclick(String msg) {
					// The order number is wrapped in single quotes before it is sent. The row is
					// dropped from dataList at once, without waiting for the reply.
					request_delete(6, "'" + dataList.get(posd).getOrderNum() + "'");
					dataList.remove(posd);
					myAdapter.notifyDataSetChanged();
					
				}
				
				@Override
				public void leftOnclick(String msg) {
					
				}
			});
			break;
		case R.id.reply: // 评价晒单
			position = (Integer) v.getTag(R.id.one);
			intent = new Intent(context, ShopPingjiaListActivity.class);
			intent.putExtra("data", dataList.get(position).getOrderNum());
			startActivity(intent);
			break;
		case R.id.cancle: // 取消
			final int pos = (Integer) v.getTag(R.id.one);
			showDialog.show("是否要取消订单?", new ShowDialog.OperOnClickListener() {
				
				@Override
				public void rightOnclick(String msg) {
					// Cancel sends the order id, not the order number, quoted the same way, and
					// also drops the row at once.
					request_cancle(8,  "'" + dataList.get(pos).getId() + "'");
					dataList.remove(pos);
					myAdapter.notifyDataSetChanged();
					
				}
				
				@Override
				public void leftOnclick(String msg) {
					
				}
			});
			break;
		case R.id.look:
			intent = new Intent(context, OrderPeisongChaxunActivity.class);
			startActivity(intent);
			break;
		case R.id.rt_bt:
			// Reads the tags getView stored: product id, order state and position.
			String pid = (String) v.getTag(R.id.one);
			int typ = (Integer) v.getTag(R.id.two);
			int ps  = (Integer) v.getTag(R.id.three);
			switch (typ) {
			// Only unpaid orders act on this button; every other state reaches default and does
			// nothing.
			case 0: // 待付款
				try {
					Intent intent_pay = new Intent(context,
							PayDemoActivity.class);
					intent_pay.putExtra("name", dataList.get(ps)
							.getName()); // 给支付宝填写商品标题
					intent_pay.putExtra("notify_url",
							"http://shop.example/api/recommend/alipay/notify_url.aspx");
					intent_pay
							.putExtra("info", dataList.get(ps).getOrderNum());
					// The price is formatted to two decimals, so 12.5 becomes "12.50". An
					// unparsable price throws and is caught below, so the payment screen does not
					// open.
					intent_pay.putExtra("price", String.format("%.2f", Double.valueOf(dataList
							.get(ps).getOrderPrice())));
					intent_pay.putExtra("orderNumber", dataList
							.get(ps).getOrderNum());
					// Request code 1, so a result of 101 from payment reloads the list.
					startActivityForResult(intent_pay, 1);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}

			break;

		default:
			break;
		}
	}

	/**
	 * 向购物车中添加一种商品
	 */
	private void request(final int what, String city, String productID) {
		// Adds productID to the cart for the signed-in user; when islogin is not 1 it only shows a
		// toast. The reply is posted as the caller's what, which the handler handles as 21; it is
		// 22 if parsing threw and 23 if the call failed. The handler's first step dismisses the
		// progress dialog shown here.
		if (MyShared.getInt("islogin", 0) == 1) {

			showProgressDialog(context, "处理中...", true);

			List<RequestParameter> parameter = new ArrayList<RequestParameter>();
			parameter.add(new RequestParameter("method", "Add"));
			JSONObject json = new JSONObject();
			try {
				json.put("status", "10000");
				json.put("city", city);
				json.put("productID", productID); // 商品ID
				json.put("Uid", MyShared.getString("USERID", ""));
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			parameter.add(new RequestParameter("json", json.toString()));
			final Message msg = new Message();
			msg.what = 22;

			AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null,
					URLUtils.getURL(URLUtils.SHOPPING_CART), parameter,
					new RequestResultCallback() {

						@Override
						public void onSuccess(Object response) {
							try {
								Logger.log("AddShoppingCart",
										response.toString());
								JSONObject jsonObject = new JSONObject(response
										.toString());
								msg.arg1 = jsonObject.has("Status") ? jsonObject
										.optInt("Status") : -1;
								msg.obj = jsonObject.has("desc") ? jsonObject
										.getString("desc") : "";
								int status = msg.arg1;
								msg.what = what;

								Logger.logd("AddShoppingCart",
										"  request  onSuccess result ");

							} catch (Exception e) {
								Logger.errord("AddShoppingCart",
										" onSuccess Exception ," + e.getMessage());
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
							Logger.logd("AddShoppingCart", " request   onFail :"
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

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any child screen that returns 101 makes the list reload from page 1 with the loading
		// layout shown; on success the list is replaced.
		if (resultCode == 101) {
			SetLoadingLayoutVisibility(true);
			page = 1;
			request(1);
		}
	}

}
