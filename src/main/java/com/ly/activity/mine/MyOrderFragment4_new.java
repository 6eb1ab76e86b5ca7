/*
 * Shows the user's orders in a paged list and offers per-row actions: confirming receipt,
 * re-adding a product to the cart, deleting, cancelling, reviewing and opening after-sales. The
 * list is fetched from the order service page by page with "sate" set to 2. Every network call
 * builds a JSON body and runs an AsyncHttpGet on the shared thread pool. Its reply is posted to
 * mHandler as a Message whose what code names the action, and the handler updates the list. List
 * loads put parsed orders in dataList_h on the worker thread, and setValue later moves them into
 * dataList, which backs the adapter. The isReflash flag and the page counter keep one refresh or
 * load-more running at a time, and the page is rolled back when a load-more fails.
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
import com.ly.utils.TextUtils;
import com.ly.utils.ToastUtils;
import com.ly.utils.URLUtils;
import com.ly.utils.Utils;
import com.ly.view.InputDialog;
import com.ly.view.ShowDialog;
import com.ly.view.XListView;
import com.ly.wolailewang.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 待收货
 */
public class MyOrderFragment4_new extends BaseFragment implements XListView.IXListViewListener, View.OnClickListener {

	/**
	 * List with a header row; both pull modes start disabled, and setValue turns load-more on only
	 * while the server reports more orders than are shown.
	 */
	private XListView mListView;
	/**
	 * Bound to the looper of the thread that constructs the fragment, so replies from worker
	 * threads are handled there; arg1 carries the server Status, where 10000 is the success value
	 * checked in every branch, and each message first dismisses the progress dialog.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			switch (msg.what) {
			// Initial-load reply (code 1): on success the old rows are cleared before setValue
			// appends the staged page, so the list holds exactly the fetched page.
			case 1:
				switch (msg.arg1) {
				case 10000:
					dataList.clear();
					setValue();
					break;
				default:
					onLoad();
					ToastUtils.CenterToast(msg.obj.toString(), 1, 1);
					break;
				}
				break;
			// Default what set before parsing, so it arrives only when parsing an order reply
			// threw before what was overwritten.
			case 2:
				Logger.errord(TAG, Logger.MSG_FAIL);
				ToastUtils.CenterToast("操作失败", 1, 1);
				onLoad();
				break;
			// Pull-to-refresh reply (code 3); handled like the initial load, so the first page
			// replaces all rows.
			case 3:
				switch (msg.arg1) {
				case 10000:
					dataList.clear();
					setValue();
					break;
				default:
					onLoad();
					ToastUtils.CenterToast(msg.obj.toString(), 1, 1);
					break;
				}
				break;
			// Load-more reply (code 4): rows are kept and the staged page is appended; a rejected
			// page was already rolled back in request's finally block.
			case 4:
				switch (msg.arg1) {
				case 10000:
					setValue();
					break;
				default:
					onLoad();
					ToastUtils.CenterToast(msg.obj.toString(), 1, 1);
					break;
				}
				break;
			// Network failure from any of the order calls; only the list spinners are stopped and
			// the error text is logged, with no toast.
			case 5:
				onLoad();
				Logger.errord(msg.obj.toString());
				break;
			// Delete (6) and cancel (8) replies. The row was already removed locally when the user
			// confirmed; a rejected one is shown, and a deleted one reloads the list from the first
			// page, since the server pages have shifted.
			case 6:
			case 8:
				switch (msg.arg1) {
				case 10000:
					if (msg.what == 6) onRefresh();
					break;
				default:
					onLoad();
					ToastUtils.CenterToast(msg.obj.toString(), 1, 1);
					break;
				}
				break;
			// Cart-add reply (code 21); success opens the shopping cart screen.
			case 21:
				switch (msg.arg1) {
				case 10000:
					startActivity(new Intent(context, ShoppingCartActivity.class));
					break;
				default:
					onLoad();
					ToastUtils.CenterToast("加入购物车失败", 1, 1);
					break;
				}
				break;
			// what stayed at the cart request's default 22, meaning parsing the cart reply threw.
			case 22:
				ToastUtils.CenterToast("加入购物车失败", 1, 1);
				break;
			// The cart call itself failed (onFail sets 23).
			case 23:
				ToastUtils.CenterToast("加入购物车失败", 1, 1);
				break;
			// Confirm-receipt reply. On success the list is reloaded from page 1 with code 1, so
			// it is replaced rather than appended, and a dialog offers a review; the order number
			// comes from the Bundle request_sh attached, since msg.obj only holds the server text.
			case 123456:
				switch (msg.arg1) {
				case 10000:
					SetLoadingLayoutVisibility(true);
					page = 1;
					request(1);
					String ordernm = msg.getData().getString("data");
					showDialog.show("温馨提示", "去评论", "暂不评论", "是否去评论？", new ShowDialog.OperOnClickListener() {

						@Override
						public void rightOnclick(String msg) {
						}

						@Override
						public void leftOnclick(String msgstr) {
							// The left button opens the review list for the confirmed order; the
							// right button only closes the dialog.
							Intent intent = new Intent(context, ShopPingjiaListActivity.class);
							intent.putExtra("data", ordernm);
							startActivity(intent);
						}
					});
					break;
				default:
					onLoad();
					ToastUtils.CenterToast(msg.obj.toString(), 1, 1);
					break;
				}
				break;

			}
		}

	};

	/**
	 * Renders dataList; it must be notified after every change to dataList.
	 */
	private MyAdapter myAdapter = null;
	/**
	 * Set when onRefresh or onLoadMore starts a request and cleared in onLoad; while true, further
	 * pulls are ignored. The initial request(1) and the reload after confirming receipt do not set
	 * it.
	 */
	private boolean isReflash = false;
	/**
	 * 1-based page sent to the server; onLoadMore increments it before requesting, and every
	 * failed load-more path decrements it again.
	 */
	private int page = 1;
	private int allpage = 1;
	/**
	 * Order count from the last server reply: list replies read ProNumb, while delete, cancel and
	 * confirm replies overwrite it with Num; setValue compares it to dataList's size.
	 */
	private int total = 0;
	/**
	 * Rows shown by the adapter; onClick and onItemClick index into it by position, so it must
	 * stay in step with what the adapter last drew.
	 */
	private ArrayList<Order> dataList = new ArrayList<Order>();
	/**
	 * Staging buffer filled in request's worker callback and emptied by setValue, so dataList is
	 * only changed on the handler's thread.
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_rexiaoshop1, null);
		mListView = (XListView) v.findViewById(R.id.xlistview);

		publicPar(v);

		// Both pull modes start off; pull-to-refresh stays off here, so onRefresh is reached by
		// direct calls such as the delete reply.
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
		myAdapter = new MyAdapter();
		mListView.setAdapter(myAdapter);
		mListView.setPullRefreshEnable(false);
		// The list is emptied just before the check, so each new view takes the first branch and
		// requests page 1 with code 1.
		dataList.clear();
		if (dataList.size() == 0) {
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
			empty_img.setVisibility(View.VISIBLE);
			empty_img.setImageResource(R.drawable.loading_em);
			mListView.setPullLoadEnable(false);
		}

		myAdapter.notifyDataSetChanged();
		loadingLayout.setVisibility(View.GONE);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Attaches the row click listener; mListView already exists because onCreateView runs
		// before onActivityCreated.
		event();
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void event() {
		super.event();
		// Opens the detail screen that matches the order state, passing the order number as "data"
		// with request code 1; state 6 uses the state-3 screen plus "type" 1, and states 4 and 5
		// open nothing.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// the list has a header row, so item positions are shifted by one
				int i = position - 1;
				switch (dataList.get(i).getSate()) {
				case 0:
					Intent intent = new Intent(context, OrderDetailActivity_nopay.class);
					intent.putExtra("data", dataList.get(i).getOrderNum());
					startActivityForResult(intent, 1);
					break;
				case 1:
					intent = new Intent(context, OrderDetailActivity_payed.class);
					intent.putExtra("data", dataList.get(i).getOrderNum());
					startActivityForResult(intent, 1);
					break;
				case 2:
					intent = new Intent(context, OrderDetailActivity_daishouhuo.class);
					intent.putExtra("data", dataList.get(i).getOrderNum());
					startActivityForResult(intent, 1);
					break;
				case 3:
					intent = new Intent(context, OrderDetailActivity_success.class);
					intent.putExtra("data", dataList.get(i).getOrderNum());
					startActivityForResult(intent, 1);
					break;
				case 6:
					intent = new Intent(context, OrderDetailActivity_success.class);
					intent.putExtra("data", dataList.get(i).getOrderNum());
					intent.putExtra("type", 1);
					startActivityForResult(intent, 1);
					break;
				}
			}
		});
	}

	/**
	 * Ends a running refresh or load-more: clears isReflash so new pulls are accepted, hides the
	 * loading layout and stops both spinners. It runs on every failed reply and inside setValue.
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

	@SuppressWarnings("deprecation")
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
		// what starts at 2, so if parsing throws, the finally block still sends a message that the
		// handler reports as a failure.
		final Message msg = new Message();
		msg.what = 2;
		AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null, URLUtils.getURL(URLUtils.MY_ORDER), parameter,
				new RequestResultCallback() {

					@Override
					public void onSuccess(Object response) {
						try {
							Logger.log(TAG, response.toString());
							JSONObject jsonObject = new JSONObject(response.toString());
							msg.arg1 = jsonObject.has("Status") ? jsonObject.optInt("Status") : -1;
							total = jsonObject.has("Num") ? jsonObject.optInt("Num") : 0;
							msg.obj = jsonObject.has("desc") ? jsonObject.getString("desc") : "";

							msg.what = what;
							Logger.logd(TAG, "  request  onSuccess result ");
						} catch (Exception e) {
							Logger.errord(TAG, " onSuccess Exception ," + e.getMessage());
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
		// With the network off nothing is sent and no reply will come, so the progress dialog is
		// dismissed here.
		if (Utils.isOpenNetwork()) {
			DefaultThreadPool.getInstance().execute(asyncHttpPost);
		} else {
			ToastUtils.CenterToast("网络未开启！", 1, 1);
			dismissProgressDialog();
		}
	}

	@SuppressWarnings("deprecation")
	private void request(final int what) {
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
			json.put("sate", "2");

		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		parameter.add(new RequestParameter("json", json.toString()));
		final Message msg = new Message();
		msg.what = 2;
		AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null, URLUtils.getURL(URLUtils.MY_ORDER), parameter,
				new RequestResultCallback() {

					@Override
					public void onSuccess(Object response) {
						try {
							Logger.log(TAG, response.toString());
							JSONObject jsonObject = new JSONObject(response.toString());
							msg.arg1 = jsonObject.has("Status") ? jsonObject.optInt("Status") : -1;
							total = jsonObject.has("ProNumb") ? jsonObject.optInt("ProNumb") : 0;
							msg.obj = jsonObject.has("desc") ? jsonObject.getString("desc") : "";

							// Orders are parsed only for a success status; each array element is
							// turned into an Order with Gson and staged in dataList_h, because
							// this callback runs off the handler's thread.
							if (msg.arg1 == 10000) {
								JSONArray array = null;
								if (jsonObject.has("Cpslist")) {
									array = jsonObject.getJSONArray("Cpslist");
								}
								if (array != null) {
									for (int i = 0; i < array.length(); i++) {
										Order order = GsonTools.getGson(array.getJSONObject(i).toString(), Order.class);
										dataList_h.add(order);
									}
								}
							}
							msg.what = what;
							Logger.logd(TAG, "  request  onSuccess result ");
						} catch (Exception e) {
							Logger.errord(TAG, " onSuccess Exception ," + e.getMessage());
							e.printStackTrace();
						} finally {
							// Undoes onLoadMore's page advance when a load-more was not a clean
							// success: msg.what still 2 means parsing threw, and arg1 other than
							// 10000 means the server refused. Example: page 3 requested, reply
							// lacks Status so arg1 is -1, and page goes back to 2, so the next
							// pull asks for 3 again.
							if (what == 4 && (msg.what != 4 || msg.arg1 != 10000))
								page--;
							mHandler.sendMessage(msg);

						}

					}

					@Override
					public void onFail(Exception e) {
						msg.what = 5;
						msg.obj = e.getMessage();
						// Same rollback when the load-more call fails at network level.
						if (what == 4)
							page--;
						mHandler.sendMessage(msg);
						Logger.logd(TAG, " request   onFail :" + ((RequestException) e).getMessage());
					}
				});
		if (Utils.isOpenNetwork()) {
			DefaultThreadPool.getInstance().execute(asyncHttpPost);
			requestList.add(asyncHttpPost);
		} else {
			ToastUtils.CenterToast("网络未开启！", 1, 1);
			dismissProgressDialog();
			// No request was sent, so the rollback and onLoad happen here directly; without
			// onLoad, isReflash would stay true and block every later pull.
			if (what == 4)
				page--;
			onLoad();
		}
	}

	@SuppressWarnings("deprecation")
	private void request_cancle(final int what, final String oid) {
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
		AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null, URLUtils.getURL(URLUtils.MY_ORDER), parameter,
				new RequestResultCallback() {

					@Override
					public void onSuccess(Object response) {
						try {
							Logger.log(TAG, response.toString());
							JSONObject jsonObject = new JSONObject(response.toString());
							msg.arg1 = jsonObject.has("Status") ? jsonObject.optInt("Status") : -1;
							total = jsonObject.has("Num") ? jsonObject.optInt("Num") : 0;
							msg.obj = jsonObject.has("desc") ? jsonObject.getString("desc") : "";

							msg.what = what;
							Logger.logd(TAG, "  request  onSuccess result ");
						} catch (Exception e) {
							Logger.errord(TAG, " onSuccess Exception ," + e.getMessage());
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

	/**
	 * Draws one row per dataList entry; positions here are data positions, and only onItemClick
	 * applies the header shift. getItemId returns 0 for every row.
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
			return 0;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.myorderfragment_item, null);
				ViewHolder viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			}

			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			try {
				final Order order = dataList.get(position);

				viewHolder.rt_bt.setOnClickListener(MyOrderFragment4_new.this);
				viewHolder.rt_bt.setTag(R.id.one, order.getProductID());
				viewHolder.rt_bt.setTag(R.id.two, order.getSate());
				viewHolder.rt_bt.setTag(R.id.three, position);

				viewHolder.delele.setOnClickListener(MyOrderFragment4_new.this);
				viewHolder.delele.setTag(R.id.one, position);

				viewHolder.reply.setOnClickListener(MyOrderFragment4_new.this);
				viewHolder.reply.setTag(R.id.one, position);

				viewHolder.sqsh.setOnClickListener(MyOrderFragment4_new.this);
				viewHolder.sqsh.setTag(R.id.one, position);

				viewHolder.cancle.setOnClickListener(MyOrderFragment4_new.this);
				// The look button has no holder field and gets no tag; onClick opens the delivery
				// query screen without order data.
				convertView.findViewById(R.id.look).setOnClickListener(MyOrderFragment4_new.this);
				viewHolder.cancle.setTag(R.id.one, position);

				viewHolder.name.setText(order.getName());
				viewHolder.price.setText("￥" + order.getPrice());
				viewHolder.price_total.setText(order.getPriceTotal() + "");
				viewHolder.info.setText(order.getName2());
				viewHolder.number.setText("X" + order.getNum());
				viewHolder.number_total.setText(order.getNum() + "");
				viewHolder.ordernumber.setText(order.getOrderNum() + "");
				imageLoader.displayImage(order.getImg(), viewHolder.img, options);
				// Every state branch sets the visibility of each control, so a row recycled from
				// another state shows nothing left over. States 3 and 6 differ only in whether
				// reply is visible.
				switch (order.getSate()) {
				case 0:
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
				case 1:
					viewHolder.typeimg.setVisibility(View.GONE);
					viewHolder.typeimg.setImageBitmap(null);
					viewHolder.typetv.setVisibility(View.VISIBLE);
					viewHolder.typetv.setText("待发货");
					viewHolder.rt_bt.setVisibility(View.VISIBLE);
					viewHolder.rt_bt.setImageResource(R.drawable.wdlm_wddd_txfh_n);
					viewHolder.sqsh_layout.setVisibility(View.GONE);
					viewHolder.delele.setVisibility(View.GONE);
					viewHolder.sqsh.setVisibility(View.GONE);
					viewHolder.reply.setVisibility(View.GONE);
					viewHolder.cancle.setVisibility(View.GONE);
					break;
				case 2:
					viewHolder.typeimg.setVisibility(View.GONE);
					viewHolder.typeimg.setImageBitmap(null);
					viewHolder.typetv.setVisibility(View.VISIBLE);
					viewHolder.typetv.setText("待收货");
					viewHolder.rt_bt.setVisibility(View.VISIBLE);
					viewHolder.rt_bt.setImageResource(R.drawable.wdlm_wddd_qrsh_n);
					viewHolder.sqsh_layout.setVisibility(View.GONE);
					viewHolder.delele.setVisibility(View.GONE);
					viewHolder.sqsh.setVisibility(View.GONE);
					viewHolder.reply.setVisibility(View.GONE);
					viewHolder.cancle.setVisibility(View.GONE);
					break;
				case 3:
					viewHolder.typeimg.setVisibility(View.VISIBLE);
					viewHolder.typeimg.setImageResource(R.drawable.wdlm_wddd_wc);
					viewHolder.typetv.setVisibility(View.GONE);
					viewHolder.typetv.setText("");
					viewHolder.rt_bt.setVisibility(View.VISIBLE);
					viewHolder.rt_bt.setImageResource(R.drawable.wdlm_wddd_zcgm_n);
					viewHolder.sqsh_layout.setVisibility(View.VISIBLE);
					viewHolder.delele.setVisibility(View.VISIBLE);
					viewHolder.sqsh.setVisibility(View.VISIBLE);
					viewHolder.reply.setVisibility(View.VISIBLE);
					viewHolder.cancle.setVisibility(View.GONE);

					break;
				case 4:
					viewHolder.typeimg.setVisibility(View.GONE);
					viewHolder.typeimg.setImageBitmap(null);
					viewHolder.typetv.setVisibility(View.VISIBLE);
					viewHolder.typetv.setText("退货中");
					// With rt_bt hidden, states 4 and 5 have no state action from onClick.
					viewHolder.rt_bt.setVisibility(View.GONE);
					viewHolder.rt_bt.setImageBitmap(null);
					viewHolder.sqsh_layout.setVisibility(View.GONE);
					viewHolder.delele.setVisibility(View.GONE);
					viewHolder.sqsh.setVisibility(View.GONE);
					viewHolder.reply.setVisibility(View.GONE);
					viewHolder.cancle.setVisibility(View.GONE);
					break;
				case 5:
					viewHolder.typeimg.setVisibility(View.VISIBLE);
					viewHolder.typeimg.setImageResource(R.drawable.wdlm_wddd_tksh_gb);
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
				case 6:
					viewHolder.typeimg.setVisibility(View.VISIBLE);
					viewHolder.typeimg.setImageResource(R.drawable.wdlm_wddd_wc);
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
	 * Caches a row's child views once per inflated row so getView does not repeat findViewById.
	 */
	private class ViewHolder {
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
			sqsh_layout = v.findViewById(R.id.sqsh_layout);
		}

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
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rt_bt:
			String productID = (String) v.getTag(R.id.one);
			final int typ = (Integer) v.getTag(R.id.two);
			Logger.errord("productID:" + productID + "~~typ:" + typ);
			final int ps = (Integer) v.getTag(R.id.three);
			// The rt_bt action follows the state tag: 2 asks for the receipt code and confirms
			// receipt, and 3 and 6 put the product back in the cart; other states do nothing.
			switch (typ) {
			case 2:
				new InputDialog(context).show("请输入您支付时收货验证码", "确定", "取消", new InputDialog.OperOnClickListener() {

					@Override
					public void rightOnclick(String msg) {

					}

					@Override
					public void leftOnclick(String msg) {
						// Confirms only with a non-empty code, using reply code 123456, which
						// reloads the list and offers a review.
						if (!TextUtils.isEmpty(msg))
							request_sh(123456, dataList.get(ps).getOrderNum(), msg);
					}
				});
				break;
			case 3:
			case 6:

				// Shows a non-cancelable progress dialog that the handler dismisses on any reply.
				if (isLogin()) {
					showProgressDialog(context, "处理中...", false);
					request(21, MyShared.getString("CITY_NOW", "1"), productID);
				} else {
					ToastUtils.CenterToast("您还未登录！", 1, 1);
				}
				break;
			}
			break;
		case R.id.delele:
			final int posd = (Integer) v.getTag(R.id.one);
			// In this dialog the right button confirms the deletion.
			showDialog.show("是否要删除订单?", new ShowDialog.OperOnClickListener() {

				@Override
				public void rightOnclick(String msg) {
					// The row is removed at once without waiting for the reply; a successful reply
					// then reloads from page 1, and a refused one only shows the server text.
					request_delete(6, "'" + dataList.get(posd).getOrderNum() + "'");
					dataList.remove(posd);
					myAdapter.notifyDataSetChanged();
				}

				@Override
				public void leftOnclick(String msg) {

				}
			});

			break;
		case R.id.reply:
			int position = (Integer) v.getTag(R.id.one);
			Intent intent = new Intent(context, ShopPingjiaListActivity.class);
			intent.putExtra("data", dataList.get(position).getOrderNum());
			startActivity(intent);
			break;
		case R.id.sqsh:
			position = (Integer) v.getTag(R.id.one);
			intent = new Intent(context, ShouhouActivity.class);
			intent.putExtra("data", dataList.get(position).getId());
			intent.putExtra("data2", dataList.get(position).getOrderNum());
			startActivity(intent);
			break;
		case R.id.cancle:
			final int pos = (Integer) v.getTag(R.id.one);
			showDialog.show("是否要取消订单?", new ShowDialog.OperOnClickListener() {

				@Override
				public void rightOnclick(String msg) {
					// Cancel sends the order id, removes the row locally, and a successful reply
					// (code 8) changes nothing further.
					request_cancle(8, "'" + dataList.get(pos).getId() + "'");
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

		default:
			break;
		}

	}

	@SuppressWarnings("deprecation")
	private void request_sh(final int what, String oid, String vnum) {
		List<RequestParameter> parameter = new ArrayList<RequestParameter>();
		parameter.add(new RequestParameter("method", "ConfirmationReceipt"));

		JSONObject json = new JSONObject();

		try {
			json.put("status", "10000");
			json.put("city", MyShared.getString("CITY_NOW", "1"));
			json.put("orderNum", oid);
			json.put("vnum", vnum);
			json.put("Uid", MyShared.getString("USERID", ""));

		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		parameter.add(new RequestParameter("json", json.toString()));
		final Message msg = new Message();
		msg.what = 2;
		Bundle data = new Bundle();
		data.putString("data", oid);
		msg.setData(data);
		AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null, URLUtils.getURL(URLUtils.MY_ORDER), parameter,
				new RequestResultCallback() {

					@Override
					public void onSuccess(Object response) {
						try {
							Logger.log(TAG, response.toString());
							JSONObject jsonObject = new JSONObject(response.toString());
							msg.arg1 = jsonObject.has("Status") ? jsonObject.optInt("Status") : -1;
							total = jsonObject.has("Num") ? jsonObject.optInt("Num") : 0;
							msg.obj = jsonObject.has("desc") ? jsonObject.getString("desc") : "";

							msg.what = what;
							Logger.logd(TAG, "  request  onSuccess result ");
						} catch (Exception e) {
							Logger.errord(TAG, " onSuccess Exception ," + e.getMessage());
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
			requestList.add(asyncHttpPost);
		} else {
			ToastUtils.CenterToast("网络未开启！", 1, 1);
			dismissProgressDialog();
		}
	}

	/**
	 * 加入购物车
	 * 
	 * @param what
	 * @param city
	 *            城市
	 * @param productID
	 */
	@SuppressWarnings("deprecation")
	private void request(final int what, String city, String productID) {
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
		msg.what = 22;
		AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null, URLUtils.getURL(URLUtils.SHOPPING_CART), parameter,
				new RequestResultCallback() {

					@Override
					public void onSuccess(Object response) {
						try {
							Logger.log("AddShoppingCart", response.toString());
							JSONObject jsonObject = new JSONObject(response.toString());
							msg.arg1 = jsonObject.has("Status") ? jsonObject.optInt("Status") : -1;
							msg.obj = jsonObject.has("desc") ? jsonObject.getString("desc") : "";
							msg.what = what;
							Logger.logd("AddShoppingCart", "  request  onSuccess result ");
						} catch (Exception e) {
							Logger.errord("AddShoppingCart", " onSuccess Exception ," + e.getMessage());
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
						Logger.logd("AddShoppingCart", " request   onFail :" + ((RequestException) e).getMessage());
					}
				});
		if (Utils.isOpenNetwork()) {
			DefaultThreadPool.getInstance().execute(asyncHttpPost);
		} else {
			ToastUtils.CenterToast("网络未开启！", 1, 1);
			dismissProgressDialog();
		}
	}
}
