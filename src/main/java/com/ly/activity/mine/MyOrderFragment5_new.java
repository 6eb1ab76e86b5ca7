/*
 * Shows one page-by-page list of the signed-in user's orders, fetched with the fixed "sate" filter
 * "3". Users can open order details, delete or cancel orders, leave reviews, and re-buy products
 * into the shopping cart. Every network call runs on DefaultThreadPool and reports back by sending
 * a Message to mHandler, which branches on msg.what. For list loads, msg.arg1 holds the server
 * Status and msg.arg2 holds the original request kind. Parsed rows are first staged in dataList_h,
 * and setValue merges them into dataList, which backs the adapter. The shared page, total and
 * isReflash fields control paging and block overlapping refresh and load-more requests.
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

public class MyOrderFragment5_new extends BaseFragment implements XListView.IXListViewListener, View.OnClickListener {
	private XListView mListView;
	
	/**
	 * Receives every request result. what 1, 3 and 4 are the initial load, reload and load-more
	 * results. 2 means a response came back but threw before msg.what was set. 5 is a request
	 * failure. 6 and 8 are delete and cancel. 21 to 23 are add-to-cart results. A server Status of
	 * 10000 is the only value treated as success.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs first for every message, so a progress dialog opened by onClick closes whatever
			// the outcome.
			dismissProgressDialog();

			switch (msg.what) {
				case 1 :
					switch (msg.arg1) {
						case 10000 :
							// A first load replaces the whole list: the old rows are dropped
							// before setValue appends the staged page.
							dataList.clear();
							setValue();
							break;
						default :
							onLoad();
							// On any other Status, the server's "desc" text, or an empty string if
							// it was missing, is shown in a dialog.
							showDialog.show(msg.obj.toString());
							break;
					}
					break;

				case 2 :
					Logger.errord(TAG, Logger.MSG_FAIL);
					// arg2 is set only by request(int), so this undoes the page increment of a
					// failed load-more whose response could not be parsed.
					if (msg.arg2 == 4) {
						page--;
					}
					onLoad();
					break;
				// 刷新
				case 3 :
					switch (msg.arg1) {
						case 10000 :
							// A reload always starts again from page 1, so it also clears before
							// merging, just like the first load.
							dataList.clear();
							setValue();
							break;
						default :
							onLoad();
							showDialog.show(msg.obj.toString());
							break;
					}
					break;

				// 加载
				case 4 :
					switch (msg.arg1) {
						case 10000 :
							// Load-more appends without clearing. On failure it sets page back, so
							// the next pull asks for the same page again: with page 2 shown,
							// onLoadMore sets 3, a failure returns it to 2.
							setValue();
							break;
						default :
							page--;
							onLoad();
							showDialog.show(msg.obj.toString());
							break;
					}
					break;

				// 错误
				case 5 :
					// Same rollback as case 2, here for failures reported through onFail.
					if (msg.arg2 == 4) {
						page--;
					}
					onLoad();
					Logger.errord(msg.obj.toString());
					break;

				// 删除, 取消
				case 6 :
				case 8 :
					switch (msg.arg1) {
						case 10000 :
							// The row was already removed locally when the user confirmed. Only a
							// successful delete (6) reloads from page 1; a successful cancel (8)
							// changes nothing further.
							if (msg.what == 6) {
								onRefresh();
							}
							break;
						default :
							onLoad();
							showDialog.show(msg.obj.toString());
							break;
					}
					break;

				case 21 :
					switch (msg.arg1) {
						case 10000 :
							// The product was added to the cart, so the cart screen opens.
							startActivity(new Intent(context, ShoppingCartActivity.class));
							break;
						default :
							onLoad();
							showDialog.show(msg.obj.toString());
							ToastUtils.CenterToast("加入购物车失败", 1, 1);
							break;
					}
					break;

				case 22 :
					// 22 is the default what left in place when the add-to-cart response could not
					// be parsed; 23 comes from onFail.
					ToastUtils.CenterToast("加入购物车失败", 1, 1);
					break;
				case 23 :
					ToastUtils.CenterToast("加入购物车失败", 1, 1);
					break;
			}
		}
	};

	private MyAdapter myAdapter = null;
	/**
	 * True while a reload or load-more is in flight. onRefresh and onLoadMore check it so they
	 * never start a second request, and onLoad clears it.
	 */
	private boolean isReflash = false;
	/**
	 * page is the 1-based page number sent to the server. total is the count the server reports,
	 * compared with dataList.size() to decide whether more pages exist. The delete and cancel
	 * callbacks also overwrite total.
	 */
	private int page = 1, allpage = 1, total = 0;
	/**
	 * Rows currently shown. Adapter positions and the position tags on row buttons index into it.
	 */
	private ArrayList<Order> dataList = new ArrayList<Order>();
	/**
	 * Staging buffer that the list callback fills. setValue empties it after merging.
	 */
	private ArrayList<Order> dataList_h = new ArrayList<Order>();
	/**
	 * Request code for the review screen. onActivityResult reloads the list only when this code
	 * comes back.
	 */
	private int replycode = 4756;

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

		// Load-more stays off until setValue finds that total exceeds the rows shown.
		// Pull-to-refresh is switched off here.
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
		myAdapter = new MyAdapter();
		mListView.setAdapter(myAdapter);
		mListView.setPullRefreshEnable(false);

		// The list has just been cleared, so the check below always takes the request branch and
		// the first page is fetched on every view creation.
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
			// No rows at all shows the empty-state image and disables load-more.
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
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// the list has a header row
				position = position - 1;
				Intent intent = null;
				// Opens the detail screen that matches the order's state, passing the order number
				// as "data" with request code 1. onActivityResult ignores code 1, so returning
				// from a detail screen does not reload.
				switch (dataList.get(position).getSate()) {
					case 0 : // 待付款
						intent = new Intent(context, OrderDetailActivity_nopay.class);
						intent.putExtra("data", dataList.get(position).getOrderNum());
						startActivityForResult(intent, 1);
						break;
					case 1 : // 待发货
						intent = new Intent(context, OrderDetailActivity_payed.class);
						intent.putExtra("data", dataList.get(position).getOrderNum());
						startActivityForResult(intent, 1);
						break;
					case 2 : // 待收货
						intent = new Intent(context, OrderDetailActivity_daishouhuo.class);
						intent.putExtra("data", dataList.get(position).getOrderNum());
						startActivityForResult(intent, 1);
						break;
					case 3 : // 成功
						intent = new Intent(context, OrderDetailActivity_success.class);
						intent.putExtra("data", dataList.get(position).getOrderNum());
						startActivityForResult(intent, 1);
						break;
					case 6 : // 成功
						intent = new Intent(context, OrderDetailActivity_success.class);
						intent.putExtra("data", dataList.get(position).getOrderNum());
						// State 6 opens the same screen as state 3 but adds the extra "type" = 1.
						intent.putExtra("type", 1);
						startActivityForResult(intent, 1);
						break;

					// Other states, such as 4 and 5, have no detail screen, so a tap does nothing.
					default :
						break;
				}

			}
		});
	}

	/**
	 * Ends any refresh or load-more: clears the in-flight flag, hides the loading layout and stops
	 * both XListView indicators.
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
			page += 1;
			request(4);
		}
	}

	/**
	 * Binds dataList to rows. The fragment itself handles every button click, reading the tags set
	 * here.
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

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.myorderfragment_item, null);
				ViewHolder viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			}

			ViewHolder viewHolder = (ViewHolder) convertView.getTag();

			try {
				Order order = dataList.get(position);
				// The re-buy button carries the product ID under R.id.one and the order state
				// under R.id.two. delele, reply, sqsh and cancle carry the row position, which
				// onClick uses to index dataList.
				viewHolder.rt_bt.setOnClickListener(MyOrderFragment5_new.this);
				viewHolder.rt_bt.setTag(R.id.one, order.getProductID());
				viewHolder.rt_bt.setTag(R.id.two, order.getSate());

				viewHolder.delele.setOnClickListener(MyOrderFragment5_new.this);
				viewHolder.delele.setTag(R.id.one, position);

				viewHolder.reply.setOnClickListener(MyOrderFragment5_new.this);
				viewHolder.reply.setTag(R.id.one, position);

				viewHolder.sqsh.setOnClickListener(MyOrderFragment5_new.this);
				viewHolder.sqsh.setTag(R.id.one, position);

				viewHolder.cancle.setOnClickListener(MyOrderFragment5_new.this);
				// The "look" button gets no tag, so its click opens the delivery query screen
				// without saying which order.
				convertView.findViewById(R.id.look).setOnClickListener(MyOrderFragment5_new.this);
				viewHolder.cancle.setTag(R.id.one, position);

				viewHolder.name.setText(order.getName());
				viewHolder.price.setText("￥" + order.getPrice());
				viewHolder.price_total.setText("" + order.getPriceTotal());
				viewHolder.info.setText(order.getName2());
				viewHolder.number.setText("X" + order.getNum());
				viewHolder.number_total.setText("" + order.getNum());
				viewHolder.ordernumber.setText("" + order.getOrderNum());
				imageLoader.displayImage(order.getImg(), viewHolder.img, options);

				// Chooses which controls the state shows. 0 shows pay and cancel. 1 and 2 show
				// only their action image. 3 shows re-buy, delete and review. 4 shows only a
				// label. 5 shows a closed image with delete. 6 matches 3 without review.
				switch (order.getSate()) {
					case 0 : // 待付款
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
					case 1 : // 待发货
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
					case 2 : // 待收货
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
					case 3 : // 完成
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
					case 4 : // 退货中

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

					case 5 :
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

					case 6 : // 成功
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

					default :
						break;
				}

			} catch (Exception e) {
				// An exception while binding is only logged, and the row is returned with whatever
				// was already set.
				e.printStackTrace();
			}

			// Whatever the state switch set, the after-sales button always ends up hidden here,
			// including for states 3 and 6.
			viewHolder.sqsh.setVisibility(View.GONE);

			return convertView;
		}
	}

	/**
	 * Finds the row's child views once per inflated row. getView then reuses them through the view
	 * tag.
	 */
	private class ViewHolder {
		private TextView number_total, info, number, name, price, delele, reply, typetv, ordernumber, price_total, sqsh,
				cancle;
		private ImageView rt_bt, img, typeimg;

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

	/**
	 * Asks the server to delete orders with method DeleteListByOrderNum. oid goes into
	 * "orderNumlist" as given; onClick passes one order number wrapped in single quotes. The
	 * result arrives as message what, with 2 if parsing fails or 5 on failure.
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

		// what defaults to 2 and is replaced only after the whole response parses. arg2 is never
		// set here, so the handler's page rollback never applies.
		final Message msg = new Message();
		msg.what = 2;

		AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null, URLUtils.getURL(URLUtils.MY_ORDER), parameter,
				new RequestResultCallback() {

					@Override
					public void onSuccess(Object response) {
						try {
							Logger.log(TAG, response.toString());
							JSONObject jsonObject = new JSONObject(response.toString());
							// A response with no "Status" gets -1, which the handler treats as
							// failure and answers with the desc dialog.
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

		// 执行请求
		if (Utils.isOpenNetwork()) {
			DefaultThreadPool.getInstance().execute(asyncHttpPost);
		} else {
			ToastUtils.CenterToast("网络未开启！", 1, 1);
			dismissProgressDialog();
		}
	}

	/*
	 * 请求数据
	 */
	private void request(int what) {
		// Loads one page of orders for the stored user ID and city. what is 1, 3 or 4 and selects
		// how the handler merges the page. Parsed orders go into dataList_h, not straight into the
		// shown list.
		List<RequestParameter> parameter = new ArrayList<RequestParameter>();
		parameter.add(new RequestParameter("method", "GetListByPage"));
		JSONObject json = new JSONObject();
		try {
			json.put("status", "10000");
			json.put("Uid", MyShared.getString("USERID", ""));
			json.put("city", MyShared.getString("CITY_NOW", "1"));
			// Page numbers are sent as strings. Each page holds 15 orders, sorted by descending
			// id.
			json.put("page", page + "");
			json.put("pageSize", "15");

			json.put("orderby", "id desc");
			json.put("strWhere", "");
			json.put("sate", "3");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		parameter.add(new RequestParameter("json", json.toString()));

		final Message msg = new Message();
		msg.what = 2;
		// arg2 keeps the request kind even when what ends up as 2 or 5, so the handler can still
		// undo a load-more's page increment.
		msg.arg2 = what;

		AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null, URLUtils.getURL(URLUtils.MY_ORDER), parameter,
				new RequestResultCallback() {

					@Override
					public void onSuccess(Object response) {
						try {
							Logger.log(TAG, response.toString());
							JSONObject jsonObject = new JSONObject(response.toString());
							msg.arg1 = jsonObject.has("Status") ? jsonObject.optInt("Status") : -1;
							// The server's "ProNumb" becomes total, which setValue uses to decide
							// whether load-more stays enabled.
							total = jsonObject.has("ProNumb") ? jsonObject.optInt("ProNumb") : 0;
							msg.obj = jsonObject.has("desc") ? jsonObject.getString("desc") : "";

							switch (msg.arg1) {
								case 10000 :
									// Each element of "Cpslist" becomes an Order through Gson. A
									// missing array stages nothing, so setValue keeps the current
									// rows or shows the empty image.
									JSONArray array = jsonObject.has("Cpslist") ? jsonObject.getJSONArray("Cpslist") : null;
									if (array != null) {
										for (int i = 0; i < array.length(); i++) {
											JSONObject obj = array.getJSONObject(i);
											Order order = GsonTools.getGson(obj.toString(), Order.class);
											dataList_h.add(order);
										}
									}
									break;
							}

							// what is set only after every order has parsed. An exception on any
							// element leaves it at 2, while rows staged before the failure stay in
							// dataList_h.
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

		// 执行请求
		if (Utils.isOpenNetwork()) {
			DefaultThreadPool.getInstance().execute(asyncHttpPost);
			// Only list loads are added to requestList; the delete, cancel and cart requests are
			// not.
			requestList.add(asyncHttpPost);
		} else {
			ToastUtils.CenterToast("网络未开启！", 1, 1);
			dismissProgressDialog();
			// With the network off, nothing is sent, so a load-more's page increment is undone
			// here and the list indicators are stopped at once.
			if (what == 4) {
				page--;
			}
			onLoad();
		}
	}

	/**
	 * Cancels orders with method closeps, sending oid as "idlist"; onClick passes the order's id
	 * wrapped in single quotes. Results reach the handler as what, 2 or 5, just like
	 * request_delete.
	 */
	private void request_cancle(final int what, String oid) {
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

		// 执行请求
		if (Utils.isOpenNetwork()) {
			DefaultThreadPool.getInstance().execute(asyncHttpPost);
		} else {
			ToastUtils.CenterToast("网络未开启！", 1, 1);
			dismissProgressDialog();
		}
	}

	@Override
	public void onClick(View v) {

		// Routes clicks from the row buttons bound in getView. Each case reads the tag that
		// getView stored for its view.
		switch (v.getId()) {
			case R.id.rt_bt :
				String productID = (String) v.getTag(R.id.one);
				// The state stored with the product ID decides whether re-buy is offered. Only
				// completed orders (3 and 6) act.
				int typ = (Integer) v.getTag(R.id.two);
				switch (typ) {
					case 3 : // 完成
						if (isLogin()) {
							showProgressDialog(context, "处理中...", false);
							// This calls the three-argument overload, which adds the product to
							// the cart; it does not reload the list.
							request(21, MyShared.getString("CITY_NOW", "1"), productID);
						} else {
							ToastUtils.CenterToast("您还未登录！", 1, 1);
						}

						break;

					case 6 : // 成功

						if (isLogin()) {
							showProgressDialog(context, "处理中...", false);
							request(21, MyShared.getString("CITY_NOW", "1"), productID);
						} else {
							ToastUtils.CenterToast("您还未登录！", 1, 1);
						}

						break;

					default :
						break;
				}

				break;
			case R.id.delele :
				// The position was captured when the row was bound. On confirm, the delete request
				// starts and the row is removed locally before the server answers, and the success
				// message then reloads page 1.
				final int posd = (Integer) v.getTag(R.id.one);
				showDialog.show("是否要删除订单?", new ShowDialog.OperOnClickListener() {
					@Override
					public void rightOnclick(String msg) {
						request_delete(6, "'" + dataList.get(posd).getOrderNum() + "'");
						dataList.remove(posd);
						myAdapter.notifyDataSetChanged();
					}

					@Override
					public void leftOnclick(String msg) {
					}
				});

				break;
			case R.id.reply :
				int position = (Integer) v.getTag(R.id.one);
				Intent intent = new Intent(context, ShopPingjiaListActivity.class);
				// Opens the review list with replycode, so coming back from it reloads the order
				// list from page 1.
				intent.putExtra("data", dataList.get(position).getOrderNum());
				startActivityForResult(intent, replycode);
				break;

			case R.id.sqsh :
				position = (Integer) v.getTag(R.id.one);
				intent = new Intent(context, ShouhouActivity.class);
				// Passes the order's id as "data" and its order number as "data2".
				intent.putExtra("data", dataList.get(position).getId());
				intent.putExtra("data2", dataList.get(position).getOrderNum());
				startActivity(intent);
				break;
			case R.id.look :
				intent = new Intent(context, OrderPeisongChaxunActivity.class);
				startActivity(intent);

				break;
			case R.id.cancle :
				final int pos = (Integer) v.getTag(R.id.one);
				showDialog.show("是否要取消订单?", new ShowDialog.OperOnClickListener() {
					@Override
					public void rightOnclick(String msg) {
						// Cancel sends the order's id rather than its order number. The row
						// disappears immediately and is not reloaded afterwards.
						request_cancle(8, "'" + dataList.get(pos).getId() + "'");
						dataList.remove(pos);
						myAdapter.notifyDataSetChanged();
					}

					@Override
					public void leftOnclick(String msg) {
					}
				});
				break;
			default :
				break;
		}
	}

	/**
	 * Adds one product to the cart for the stored user ID in the given city. Handler case 21
	 * reports the server Status, 22 a response that could not be parsed, and 23 a failed request.
	 */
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
		// Stays 22 unless the response parses completely. A successful parse sets it to what,
		// which onClick passes as 21.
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

		// 执行请求
		if (Utils.isOpenNetwork()) {
			DefaultThreadPool.getInstance().execute(asyncHttpPost);
		} else {
			ToastUtils.CenterToast("网络未开启！", 1, 1);
			dismissProgressDialog();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == replycode) {

			SetLoadingLayoutVisibility(true);
			page = 1;
			request(1);
		}
	}
}
