/*
 * Shows the details of a finished order. onCreate reads the order number from the "data" extra,
 * and initView binds the views and calls request(1), which sends a GetModel2 query on a pool
 * thread. The callback parses the reply into the shared fields (orders, address, price strings,
 * deal time) and posts a Message to mHandler. On the UI thread, mHandler calls setValue when
 * Status is 10000 and otherwise shows the desc text. MyAdapter draws the orders list, and each
 * row's oper button leads back through onClick to the after-sale screen. The delete button starts
 * request_delete and calls doFinish right away, without waiting for the reply.
 */
package com.ly.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ly.activity.base.BaseActivity;
import com.ly.activity.mine.tuihuan.ShouhouActivity;
import com.ly.model.Address;
import com.ly.model.Order_Myoderdetail;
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
import com.ly.view.DCListview;
import com.ly.wolailewang.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情成功
 */
public class OrderDetailActivity_success extends BaseActivity implements
		View.OnClickListener {

	private TextView type;
	private TextView price_order;
	private TextView price_yunfei;
	private TextView name_sh;
	private TextView tel;
	private TextView name_dz;
	private TextView price_total;
	private TextView price_peisong;
	private TextView price_shiji;
	private TextView order_number;
	private TextView order_time;
	private DCListview dcListview;
	private MyAdapter myAdapter;
	/**
	 * These price strings are null until a successful reply arrives; after that, each holds the
	 * reply's value, or an empty string when its key was missing.
	 */
	protected String TotalPrice;
	protected String ProNumb;
	protected String PayAmount;
	protected String AstranPrice;
	/**
	 * This starts as the "data" intent extra and is sent as the request key. A successful reply
	 * then overwrites it with its own orderNum, or with an empty string if that key is absent.
	 */
	private String orderNum;
	/**
	 * 收货地址
	 */
	protected Address address = new Address();
	/**
	 * 产品列表
	 */
	protected List<Order_Myoderdetail> orders = new ArrayList<Order_Myoderdetail>();
	/**
	 * The deal time string from the reply, with the same empty-string default as the price fields.
	 */
	protected String Dealtime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderdetail_success);
		orderNum = getIntent().getStringExtra("data");
		initView();
		event();
	}

	@Override
	public void initView() {
		super.initView();
		titleName = (TextView) findViewById(R.id.title);
		titleName.setText("订单详情");
		// A "type" extra of 1 hides the review button. A missing extra reads as 0, so the button
		// stays visible.
		if (getIntent().getIntExtra("type", 0) == 1) {
			findViewById(R.id.reply).setVisibility(View.GONE);
		}
		type = (TextView) findViewById(R.id.type);

		price_order = (TextView) findViewById(R.id.price_order);
		price_yunfei = (TextView) findViewById(R.id.price_yunfei);
		name_sh = (TextView) findViewById(R.id.name_sh);
		tel = (TextView) findViewById(R.id.tel);
		name_dz = (TextView) findViewById(R.id.name_dz);
		price_total = (TextView) findViewById(R.id.price_total);
		price_peisong = (TextView) findViewById(R.id.price_peisong);
		price_shiji = (TextView) findViewById(R.id.price_shiji);
		order_number = (TextView) findViewById(R.id.order_number);
		order_time = (TextView) findViewById(R.id.order_time);

		dcListview = (DCListview) findViewById(R.id.dcListview);
		dcListview.setFocusable(false);
		publicPar();
		// The request is started only after every view is bound, because the reply leads to
		// setValue, which writes into these views.
		request(1);
	}

	@Override
	public void setValue() {
		super.setValue();
		type.setText("交易成功");
		// The adapter is attached only here, so product rows appear only after orders has been
		// filled on the worker thread. The handler message is sent after that fill, so the list is
		// complete by then.
		myAdapter = new MyAdapter();
		dcListview.setAdapter(myAdapter);
		// A missing key gives an empty string, so the label ends in a bare "￥" rather than "null".
		price_order.setText("订单金额(含运费):￥" + PayAmount);
		price_yunfei.setText("运费金额:￥" + AstranPrice);
		price_total.setText("￥" + TotalPrice);
		price_peisong.setText("￥" + AstranPrice);
		price_shiji.setText("实付款:" + PayAmount);
		order_number.setText("订单编号:" + orderNum);
		order_time.setText("成交时间:" + Dealtime);
		// address starts as an empty Address and is replaced by the last Uselist entry of a
		// successful reply, so the labels always concatenate whatever fields it holds.
		if (address != null) {
			name_sh.setText("收货人:" + address.getName());
			tel.setText("手机:" + address.getPhone());
			name_dz.setText("收货地址:" + address.getProvince() + address.getCity()
					+ address.getCounty() + address.getStreet()
					+ address.getDoor());
		}
		SetLoadingLayoutVisibility(false);
	}

	@Override
	public void event() {
		super.event();

	}

	/**
	 * The Handler is created with the activity on the main thread, so handleMessage runs on the UI
	 * thread. The what codes are: 1 = detail result with status in arg1; 2 = the callback threw
	 * before what was set; 5 = network failure; 6 = delete result. Every message first dismisses
	 * the progress dialog.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			switch (msg.what) {
			case 1:
				// arg1 is the reply's Status, or -1 when it is absent. Any value but 10000 shows
				// desc, which is an empty string when the reply has none.
				switch (msg.arg1) {
				case 10000:
					setValue();
					break;
				default:
					showDialog.show(msg.obj.toString());
					break;
				}
				break;
			case 2:
				Logger.errord(TAG, Logger.MSG_FAIL);
				break;
			case 5:
				Logger.errord(msg.obj.toString());
				break;
			// A successful delete needs no UI work here, because myOnclick has already finished
			// the screen.
			case 6:// 删除 商品
				switch (msg.arg1) {
				case 10000:
					break;
				default:
					showDialog.show(msg.obj.toString());
					break;
				}
				break;
			default:
				break;
			}
		}
	};

	private void request(final int what) {
		List<RequestParameter> parameter = new ArrayList<RequestParameter>();
		parameter.add(new RequestParameter("method", "GetModel2"));
		JSONObject json = new JSONObject();
		try {
			json.put("status", "10000");
			json.put("orderNum", orderNum);
			// The city comes from shared preferences under CITY_NOW and falls back to "1".
			json.put("city", MyShared.getString("CITY_NOW", "1"));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		parameter.add(new RequestParameter("json", json.toString()));

		// what starts at 2, so if parsing throws, the finally block still sends a message, and it
		// only logs. Only a callback that parses without error replaces it with the caller's what.
		final Message msg = new Message();
		msg.what = 2;
		AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null,
				URLUtils.getURL(URLUtils.MY_ORDER), parameter,
				new RequestResultCallback() {
					@Override
					public void onSuccess(Object o) {
						try {
							Logger.log(TAG, o.toString());
							JSONObject jsonObject = new JSONObject(
									o.toString());

							msg.arg1 = jsonObject.has("Status") ? jsonObject
									.optInt("Status") : -1;
							msg.obj = jsonObject.has("desc") ? jsonObject
									.getString("desc") : "";
							JSONArray array = null, array2 = null;
							// The shared fields change only on status 10000. On any other status
							// they keep their earlier values.
							if (msg.arg1 == 10000) {
								if (jsonObject.has("Cpslist")) {
									array = jsonObject.getJSONArray("Cpslist");
								}
								Order_Myoderdetail order;
								if (array != null) {
									for (int i = 0; i < array.length(); i++) {
										order = GsonTools.getGson(array
												.getJSONObject(i).toString(),
												Order_Myoderdetail.class);
										// Entries are appended to orders without clearing it
										// first, so a second successful request adds its rows
										// after the first set.
										orders.add(order);
									}
								}
								if (jsonObject.has("Uselist")) {
									array2 = jsonObject.getJSONArray("Uselist");
								}
								if (array2 != null) {
									for (int i = 0; i < array2.length(); i++) {
										// Each iteration overwrites address, so only the last
										// Uselist entry survives. With two entries, the second one
										// is displayed.
										address = GsonTools.getGson(array2
												.getJSONObject(i).toString(),
												Address.class);
									}
								}
								TotalPrice = jsonObject.has("TotalPrice") ? jsonObject
										.getString("TotalPrice") : "";
								ProNumb = jsonObject.has("ProNumb") ? jsonObject
										.getString("ProNumb") : "";
								AstranPrice = jsonObject.has("AstranPrice") ? jsonObject
										.getString("AstranPrice") : "";
								PayAmount = jsonObject.has("PayAmount") ? jsonObject
										.getString("PayAmount") : "";
								orderNum = jsonObject.has("orderNum") ? jsonObject
										.getString("orderNum") : "";
								Dealtime = jsonObject.has("Dealtime") ? jsonObject
										.getString("Dealtime") : "";
							}

							msg.what = what;// 请求成功
							Logger.logd(TAG, "  request  onSuccess result ");
						} catch (Exception e) {
							Logger.errord(TAG, " onSuccess Exception ,"
									+ e.getMessage());
							e.printStackTrace();
						} finally {
							// The finally block means the handler gets a message on both the
							// normal path and the exception path, so the progress dialog is
							// dismissed either way.
							mHandler.sendMessage(msg);
						}
					}

					@Override
					public void onFail(Exception e) {
						// A network failure uses what 5, and the handler only logs the exception
						// message.
						msg.what = 5;
						msg.obj = e.getMessage();
						mHandler.sendMessage(msg);
						Logger.logd(TAG,
								" request   onFail :" + ((RequestException) e)
										.getMessage());
					}
				});
		// When the network is off, nothing is executed and no message is ever posted, so setValue
		// never runs and the loading layout stays visible.
		if (Utils.isOpenNetwork()) {
			DefaultThreadPool.getInstance().execute(asyncHttpPost);
			requestList.add(asyncHttpPost);
		} else {
			ToastUtils.CenterToast("网络未开启！", 1, 1);
			dismissProgressDialog();
		}

	}

	/**
	 * Sends DeleteListByOrderNum with the given string as orderNumlist. The reply goes through the
	 * same message pattern as request, under the caller's what code.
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
		msg.what = 2;
		AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null,
				URLUtils.getURL(URLUtils.MY_ORDER), parameter,
				new RequestResultCallback() {
					@Override
					public void onSuccess(Object o) {
						try {
							Logger.log(TAG, o.toString());
							JSONObject jsonObject = new JSONObject(o
									.toString());

							msg.arg1 = jsonObject.has("Status") ? jsonObject
									.optInt("Status") : -1;

							msg.obj = jsonObject.has("desc") ? jsonObject
									.getString("desc") : "";

							if (msg.arg1 == 10000) {

							}

							msg.what = what;// 请求成功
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
						Logger.logd(TAG,
								" request   onFail :" + ((RequestException) e)
										.getMessage());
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
	public void myOnclick(View v) {
		super.myOnclick(v);
		switch (v.getId()) {
		case R.id.delete:
			// The number is wrapped in single quotes, so 123 becomes '123'. Result code 101 is set
			// and the screen finishes immediately, before the delete reply comes back.
			request_delete(6, "'" + orderNum + "'");
			setResult(101);
			doFinish();
			break;
		case R.id.reply:
			// Opens the review list for this order, passing orderNum under the same "data" key
			// this screen itself reads.
			Intent intent = new Intent(context, ShopPingjiaListActivity.class);
			intent.putExtra("data", orderNum);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Only getCount and getView carry data. getItem returns null and getItemId returns 0 for every
	 * row, so callers must index orders directly.
	 */
	private class MyAdapter extends android.widget.BaseAdapter {

		@Override
		public int getCount() {
			return orders.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A row view is inflated and given a ViewHolder only once. Recycled views reuse the
			// holder stored in their tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.order_detail_success_item, null);
				ViewHolder viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			}
			ViewHolder viewHolder = (ViewHolder) convertView.getTag();

			try {
				Order_Myoderdetail order = orders.get(position);
				viewHolder.name.setText(order.getName());
				viewHolder.price.setText("￥" + order.getPrice());
				viewHolder.info.setText(order.getName2());
				viewHolder.number.setText("x" + order.getNum());
				imageLoader.displayImage(order.getImg(),
						viewHolder.productImg, options);
				// The activity is the click listener, and the row position is stored under the
				// R.id.one key so onClick can find which order was tapped.
				viewHolder.oper.setOnClickListener(OrderDetailActivity_success.this);
				viewHolder.oper.setTag(R.id.one, position);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}

	}

	/**
	 * Caches the child view lookups for one row, so getView does not search the row again on each
	 * rebind.
	 */
	private class ViewHolder {
		private TextView name;
		private TextView price;
		private TextView info;
		private TextView number;
		private ImageView productImg;
		private View oper;

		public ViewHolder(View v) {
			name = (TextView) v.findViewById(R.id.name);
			price = (TextView) v.findViewById(R.id.price);
			info = (TextView) v.findViewById(R.id.info);
			number = (TextView) v.findViewById(R.id.number);
			productImg = (ImageView) v.findViewById(R.id.img);
			oper = v.findViewById(R.id.oper);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 列表项的操作按钮
		case R.id.oper:
			try {
				// Reads the position stored by getView, opens the after-sale screen with that
				// order's id and order number, and then finishes this screen.
				int position = (Integer) v.getTag(R.id.one);
				Intent intent = new Intent(context, ShouhouActivity.class);
				intent.putExtra("data", orders.get(position).getId());
				intent.putExtra("data2", orders.get(position).getOrderNum());
				startActivity(intent);
				doFinish();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}
}
