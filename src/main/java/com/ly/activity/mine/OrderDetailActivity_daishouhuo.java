/*
 * Shows the details of one order that is awaiting receipt. onCreate takes the order number from
 * the intent extra "data", and initView binds the views and starts request(1). The request's
 * callback runs off the main thread: it fills the orders list, the address and the price strings,
 * then posts a Message to mHandler. On the main thread, mHandler calls setValue when the status is
 * 10000 and otherwise shows the returned description. setValue fills the text views and attaches
 * an adapter over the orders list. The confirm-receipt button only shows a toast.
 */
package com.ly.activity.mine;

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

public class OrderDetailActivity_daishouhuo extends BaseActivity {

	private TextView type, order_number, order_time, price_total, price_peisong, price_shiji, name_sh, tel, name_dz,
			price_order, price_yunfei;
	private DCListview dcListview;
	private MyAdapter myAdapter;
	private String orderNum;

	/**
	 * Runs on the main thread and dismisses the progress dialog before it handles any message.
	 * what 1 carries a parsed reply from request(1), what 2 means onSuccess threw before it set
	 * what, and what 5 comes from onFail.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			switch (msg.what) {
			case 1:
				switch (msg.arg1) {
				case 10000:
					setValue();
					break;
				default:
					// msg.obj is the reply's "desc" value, or "" when the reply has none.
					showDialog.show(msg.obj.toString());
					break;
				}
				break;
			// request sets what to 2 before sending, so this case is reached when parsing throws
			// before what is set to the caller's value.
			case 2:
				// 失败后的操作
				Logger.errord(TAG, Logger.MSG_FAIL);
				break;
			case 5:
				Logger.errord(msg.obj.toString());
				break;
			// Checks the status the same way as case 1, but does nothing on 10000; request(1)
			// never sends what 6.
			case 6:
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
	/**
	 * Filled from the reply's "Cpslist" array in the request callback and read by MyAdapter;
	 * entries are only appended.
	 */
	protected List<Order_Myoderdetail> orders = new ArrayList<Order_Myoderdetail>();
	/**
	 * Starts as a non-null empty Address; each "Uselist" entry replaces it, so the last entry
	 * wins.
	 */
	protected Address address = new Address();
	/**
	 * Each is set to "" when the reply lacks its key, and stays null if no status-10000 reply has
	 * arrived.
	 */
	protected String TotalPrice, AstranPrice, ProNumb, PayAmount, Dealtime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderdetail_daishouhuo);
		// May be null if the extra is missing; it is sent in the request and then overwritten by
		// the reply's "orderNum".
		orderNum = getIntent().getStringExtra("data");
		initView();
		event();
	}

	@Override
	public void initView() {
		super.initView();
		titleName = (TextView) findViewById(R.id.title);
		titleName.setText("订单详情");
		type = (TextView) findViewById(R.id.type);
		price_order = (TextView) findViewById(R.id.price_order);
		price_yunfei = (TextView) findViewById(R.id.price_yunfei); // 运费金额
		name_sh = (TextView) findViewById(R.id.name_sh);
		tel = (TextView) findViewById(R.id.tel);
		name_dz = (TextView) findViewById(R.id.name_dz);
		price_total = (TextView) findViewById(R.id.price_total); // 总计
		price_peisong = (TextView) findViewById(R.id.price_peisong); // 实际配送费用
		price_shiji = (TextView) findViewById(R.id.price_shiji);
		order_number = (TextView) findViewById(R.id.order_number);
		order_time = (TextView) findViewById(R.id.order_time);
		dcListview = (DCListview) findViewById(R.id.dcListview);
		dcListview.setFocusable(false);

		publicPar();
		// Passing 1 makes a successful reply arrive as what 1, the case that calls setValue.
		request(1);
	}

	@Override
	public void setValue() {
		super.setValue();
		// The adapter is built only after parsing, so getCount already sees every parsed order.
		myAdapter = new MyAdapter();
		dcListview.setAdapter(myAdapter);
		type.setText("待收货");
		// A missing PayAmount is "", so the text ends in "￥" with no amount; this line and
		// price_shiji read the same value.
		price_order.setText("订单金额(含运费):￥" + PayAmount);
		price_yunfei.setText("运费金额:￥" + AstranPrice);
		price_total.setText("￥" + TotalPrice);
		price_peisong.setText("￥"+AstranPrice);
		price_shiji.setText("实付款:" + PayAmount);
		order_number.setText("订单编号:" + orderNum);
		order_time.setText("成交时间:" + Dealtime);
		if (address!=null) {
			name_sh.setText("收货人:" + address.getName());
			tel.setText("手机:" + address.getPhone());
			name_dz.setText("收货地址:" + address.getProvince() + address.getCity() + address.getCounty()
					+ address.getStreet() + address.getDoor());
		}
		// Hides the loading layout only after every field has been filled.
		SetLoadingLayoutVisibility(false);
	}

	@Override
	public void event() {
		super.event();
	}

	/**
	 * Sends one order query. The JSON payload carries the fixed status "10000", the order number
	 * and the current city from shared preferences, which defaults to "1".
	 */
	private void request(final int what) {
		List<RequestParameter> parameter = new ArrayList<RequestParameter>();
		parameter.add(new RequestParameter("method", "GetModel2"));

		JSONObject json = new JSONObject();
		try {
			json.put("status", "10000");
			json.put("orderNum", orderNum);
			json.put("city", MyShared.getString("CITY_NOW", "1"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		parameter.add(new RequestParameter("json", json.toString()));
		// One Message is shared by both callbacks and is sent exactly once per reply or failure.
		final Message msg = new Message();
		msg.what = 2;
		AsyncHttpGet asyncHttpGet = new AsyncHttpGet(null, URLUtils.getURL(URLUtils.MY_ORDER), parameter,
				new RequestResultCallback() {
					@Override
					public void onSuccess(Object result) {
						try {
							Logger.log(TAG, result.toString());
							JSONObject jsonObject = new JSONObject(result.toString());
							// A reply without "Status" gets -1. For example,
							// {"Status":10001,"desc":"x"} gives arg1 10001, and the handler shows
							// "x".
							msg.arg1 = jsonObject.has("Status") ? jsonObject.optInt("Status") : -1;
							msg.obj = jsonObject.has("desc") ? jsonObject.getString("desc") : "";
							if (msg.arg1 == 10000) {
								JSONArray array = null;
								if (jsonObject.has("Cpslist")) {
									array = jsonObject.getJSONArray("Cpslist");
								}
								if (array != null) {
									for (int i = 0; i < array.length(); i++) {
										Order_Myoderdetail or = GsonTools.getGson(array.getJSONObject(i).toString(),
												Order_Myoderdetail.class);
										orders.add(or);
									}
								}
								JSONArray address_list = null;
								if (jsonObject.has("Uselist")) {
									address_list = jsonObject.getJSONArray("Uselist");
								}
								if (address_list != null) {
									for (int i = 0; i < address_list.length(); i++) {
										address = GsonTools.getGson(address_list.getJSONObject(i).toString(),
												Address.class);
									}
								}
								TotalPrice = jsonObject.has("TotalPrice") ? jsonObject.getString("TotalPrice") : "";
								ProNumb = jsonObject.has("ProNumb") ? jsonObject.getString("ProNumb") : "";
								AstranPrice = jsonObject.has("AstranPrice") ? jsonObject.getString("AstranPrice") : "";
								PayAmount = jsonObject.has("PayAmount") ? jsonObject.getString("PayAmount") : "";
								// A reply without "orderNum" sets the field to "", so the screen
								// shows "订单编号:" with no number.
								orderNum = jsonObject.has("orderNum") ? jsonObject.getString("orderNum") : "";
								Dealtime = jsonObject.has("Dealtime") ? jsonObject.getString("Dealtime") : "";
							}
							// Set only after parsing succeeds; an exception above leaves what at
							// 2.
							msg.what = what;
							Logger.logd(TAG, "  request  onSuccess result ");
						} catch (Exception e) {
							Logger.errord(TAG, " onSuccess Exception ," + e.getMessage());
							e.printStackTrace();
						} finally {
							// Sending in finally makes the handler run, and so dismiss the
							// progress dialog, even when parsing throws.
							mHandler.sendMessage(msg);
						}
					}

					@Override
					public void onFail(Exception e) {
						// what 5 makes the handler only log the error message; setValue is not
						// called.
						msg.what = 5;
						msg.obj = e.getMessage();
						mHandler.sendMessage(msg);
						Logger.logd(TAG, " request   onFail :" + ((RequestException) e).getMessage());
					}
				});
		// With no network the request is never run and no message is sent, so the dialog is
		// dismissed here instead.
		if (Utils.isOpenNetwork()) {
			DefaultThreadPool.getInstance().execute(asyncHttpGet);
			requestList.add(asyncHttpGet);
		} else {
			ToastUtils.CenterToast("网络未开启！", 1, 1);
			dismissProgressDialog();
		}

	}

	@Override
	public void myOnclick(View v) {
		super.myOnclick(v);
		switch (v.getId()) {
		// The confirm-receipt button makes no request; it only shows a toast.
		case R.id.submit: // 点击确认收货钮
			ToastUtils.CenterToast("无接口", 1, 1);
			break;
		default:
			break;
		}
	}

	/**
	 * Lists the parsed orders. getItem and getItemId return fixed placeholder values, so rows are
	 * bound by position straight from the orders list.
	 */
	private class MyAdapter extends BaseAdapter {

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
		public View getView(int position, View view, ViewGroup parent) {
			// A ViewHolder is made only for newly inflated rows; recycled rows reuse the holder
			// stored in the view's tag.
			if (view == null) {
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_detail_product_item, null);
				ViewHolder holder = new ViewHolder(view);
				view.setTag(holder);
			}
			ViewHolder holder = (ViewHolder) view.getTag();
			// If binding throws, the exception is swallowed and a recycled row keeps whatever it
			// showed before.
			try {
				Order_Myoderdetail order_Myoderdetail = orders.get(position);
				holder.name.setText(order_Myoderdetail.getName());
				holder.price.setText("￥" + order_Myoderdetail.getPrice());
				holder.info.setText(order_Myoderdetail.getName2());
				holder.number.setText("x" + order_Myoderdetail.getNum());
				imageLoader.displayImage(order_Myoderdetail.getImg(), holder.productImg, options);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return view;
		}
	}

	/**
	 * Caches one row's child views so they are looked up only once, when the row is inflated.
	 */
	private class ViewHolder {
		private TextView name, price, info, number;
		private ImageView productImg;

		public ViewHolder(View view) {
			name = (TextView) view.findViewById(R.id.name);
			price = (TextView) view.findViewById(R.id.price);
			info = (TextView) view.findViewById(R.id.info);
			number = (TextView) view.findViewById(R.id.number);
			productImg = (ImageView) view.findViewById(R.id.img);
		}
	}
}
