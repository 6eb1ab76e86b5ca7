/*
 * Confirms an order before payment: it loads the items and prices to buy, shows them with the
 * delivery address, submits the order and opens the Alipay payment screen. Items come either from
 * a cart list passed in the intent (type 1, the default) or from one product id and quantity, and
 * both loaders fill dataList and the price fields before posting to mHandler. mHandler runs on the
 * UI thread and turns each reply into setValue, an error dialog, a log line or the payment launch.
 * Row comments and delivery times live on the Order objects in dataList, so they must be set
 * before doRequest copies them into submitItems.
 */
package com.ly.activity.shoppingcart;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.pay.demo.PayDemoActivity;
import com.google.gson.Gson;
import com.ly.activity.base.BaseActivity;
import com.ly.bean.OrderOk;
import com.ly.bean.OrderOkSubmit;
import com.ly.bean.OrderOkSubmitItem;
import com.ly.model.Address;
import com.ly.model.Order;
import com.ly.model.OrderCk;
import com.ly.net.AsyncHttpGet;
import com.ly.net.DefaultThreadPool;
import com.ly.net.RequestException;
import com.ly.net.RequestParameter;
import com.ly.net.RequestResultCallback;
import com.ly.utils.CacheData;
import com.ly.utils.GsonTools;
import com.ly.utils.Logger;
import com.ly.utils.MyShared;
import com.ly.utils.TextUtils;
import com.ly.utils.ToastUtils;
import com.ly.utils.URLUtils;
import com.ly.utils.Utils;
import com.ly.wolailewang.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 
 * 入口有二：
 * 购物车-结算
 * 直接购买后-点击订单
 */
public class OrderOkActivity extends BaseActivity implements TextWatcher,View.OnClickListener{

	private TextView name_sh,tel,name_dz;
	/**
	 * Delivery address, re-read from CacheData on every onResume; null means none is set, and
	 * doRequest then refuses to submit.
	 */
	Address address;
	private ListView mListView;
	private TextView price_peising,price_result;
	private MyAdapter myAdapter;
	
	/**
	 * Cart items passed in the intent for type 1; they are sent unchanged to the server inside the
	 * OrderOk request.
	 */
	private List<OrderCk> ckList;
	/**
	 * Filled only by a successful order submission and forwarded to the payment screen: orderlist
	 * as the info text, totalPrice as the amount, order as the order number.
	 */
	protected String totalPrice,orderlist,order;
	
	
	/**
	 * Gets one Message per request: what is the code the caller passed (1 for loading, 21 for
	 * submission), 2 when the reply could not be parsed, 5 when the call failed; arg1 carries the
	 * server Status.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every reply, good or bad, closes the progress dialog and the loading layout, so
			// neither stays on screen once a request answers.
			dismissProgressDialog();
			SetLoadingLayoutVisibility(false);
			switch (msg.what) {
			case 1:
				switch (msg.arg1) {
				case 10000:
					setValue();
					break;
				default:
					// A Status other than 10000, including -1 when the field was missing, shows
					// the server's desc text, which is empty if desc was absent.
					showDialog.show(msg.obj.toString());
					break;
				}
				break;
			// Reached when parsing threw, because what is only overwritten after a parse that
			// completes.
			case 2:
				Logger.errord(TAG, Logger.MSG_FAIL);
				break;
			case 3:
				switch (msg.arg1) {
				case 10000:
					setValue();
					break;
				default:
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
					showDialog.show(msg.obj.toString());
					break;
				}
				break;
			case 5:// 接口访问失败异常
				Logger.errord(msg.obj.toString());
				break;
			case 21:
				switch (msg.arg1) {
				case 10000:
					// Order created: open the payment screen with the values stored by
					// request_order; request code 199 lets onActivityResult close this screen when
					// payment returns.
					Intent intent = new Intent(context,PayDemoActivity.class);
					intent.putExtra("name", "购物车订单");
					intent.putExtra("info", orderlist);
					intent.putExtra("price", totalPrice);
					intent.putExtra("notify_url", "http://t.shop.example/api/recommend/alipay/notify_url.aspx");
					intent.putExtra("orderNumber", order);
					startActivityForResult(intent, 199);
					break;
				default:
					showDialog.show(msg.obj.toString());
					break;
				}
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_ok);
		// 1 selects the cart path; any other value selects direct purchase of one product.
		type = getIntent().getIntExtra("type", 1);
		initView();
		event();
	}
	
	@Override
	public void initView() {
		super.initView();
		titleName = (TextView) findViewById(R.id.title);
		titleName.setText("订单确认");
		publicPar();
		price_result = (TextView) findViewById(R.id.price_result);
		price_peising = (TextView) findViewById(R.id.price_peising);
		name_sh = (TextView) findViewById(R.id.name_sh);
		tel = (TextView) findViewById(R.id.tel);
		name_dz = (TextView) findViewById(R.id.name_dz);
		mListView = (ListView) findViewById(R.id.listview);
		
		// Stays visible until the first reply reaches mHandler or the network check fails.
		SetLoadingLayoutVisibility(true);
		
		if(type == 1){
			ckList = getIntent().getParcelableArrayListExtra("data");
			request(1);
		}else{
			// Product id and quantity arrive as strings and go unchanged into the buyproduct JSON.
			String prd = getIntent().getStringExtra("data");
			String num = getIntent().getStringExtra("data2");
			request_lijigoum(1,prd,num);
		}
	}
	@Override
	public void setValue() {
		super.setValue();
		SetLoadingLayoutVisibility(false);
		myAdapter = new MyAdapter();
		mListView.setAdapter(myAdapter);
		myAdapter.notifyDataSetChanged();
		price_result.setText(stprice);
		price_peising.setText(stranPrice);
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Read here rather than in onCreate so an address picked in ShouhuoAddressActivity, which
		// is started without a result, appears when the user comes back.
		address = (Address) CacheData.getInstance().getCacheData(CacheData.MY_ADDRESS, false);
		if(address != null){
			name_sh.setText("收货人:" + address.getName());
			tel.setText("手机:" + address.getPhone());
			name_dz.setText("收货地址:" + address.getProvince()+address.getCity()+address.getCounty()+ address.getStreet() + address.getDoor());
		}
	}
	
	@Override
	public void event() {
		super.event();
	}

	protected String arriveTime,Integral,max;
	private String IsTranY;
	Gson gson = new Gson();
	/**
	 * Cart loader: posts the cart items with method GetListByPage4 and, on Status 10000, stores
	 * the price fields and appends each Cpslist entry to dataList as an Order.
	 */
	private void request(final int what){
		List<RequestParameter> parameter = new ArrayList<RequestParameter>();
		parameter.add(new RequestParameter("method", "GetListByPage4"));
		parameter.add(new RequestParameter("json", gson.toJson(new OrderOk("10000", MyShared.getString("USERID", ""), "", "1", "1", ckList))));
		// what starts at 2 so a parse exception leaves the message marked as a failure; the
		// finally block sends it either way.
		final Message msg = new Message();
		msg.what = 2;
		AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null, URLUtils.getURL(URLUtils.SHOPPING_CART), parameter, new RequestResultCallback() {

			@Override
			public void onSuccess(Object response) {
				try {
					Logger.log(TAG, response.toString());
					JSONObject jsonObject = new JSONObject(response.toString());
					// A missing Status becomes -1, which mHandler treats as an error.
					msg.arg1 = jsonObject.has("Status") ? jsonObject.optInt("Status") : -1;
					msg.obj = jsonObject.has("desc") ? jsonObject.getString("desc") : "";
					if(msg.arg1 == 10000){
						stprice =  jsonObject.has("stprice") ? jsonObject.getString("stprice") : "";
						stranPrice =  jsonObject.has("stranPrice") ? jsonObject.getString("stranPrice") : "";
						payAmount = jsonObject.has("payAmount") ? jsonObject.getString("payAmount") : "";
						Integral = jsonObject.has("Integral") ? jsonObject.getString("Integral") : "";
						max = jsonObject.has("max") ? jsonObject.getString("max") : "";
						arriveTime = jsonObject.has("arriveTime") ? jsonObject.getString("arriveTime") : "";
						
						JSONArray array = null;
						// Without Cpslist the screen still loads, just with an empty list.
						if (jsonObject.has("Cpslist")) {
							array = jsonObject.getJSONArray("Cpslist");
						}
						
						if (array != null) {
							for (int i = 0; i < array.length(); i++) {
								Order order= GsonTools
										.getGson(array.getJSONObject(i)
												.toString(), Order.class);
								dataList.add(order);
							}
						}
					}
					
					// Only reached if nothing above threw.
					msg.what = what;
					Logger.logd(TAG, "  request  onSuccess result ");
				} catch (Exception e) {
					Logger.errord(TAG, " onSuccess Exception ,"+e.getMessage());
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
		// When offline nothing is queued and no message is ever posted, so the loading layout set in
		// initView is hidden here.
		if (Utils.isOpenNetwork()) {
			DefaultThreadPool.getInstance().execute(asyncHttpPost);
			requestList.add(asyncHttpPost);
		} else {
			ToastUtils.CenterToast("网络未开启！", 1, 1);
			dismissProgressDialog();
			SetLoadingLayoutVisibility(false);
		}
	}
	
	/**
	 * Direct-purchase loader: same reply handling as request, but posts one product id and
	 * quantity with method buyproduct to the order endpoint, together with the user id and the
	 * current city (default "1").
	 */
	private void request_lijigoum(final int what,String productID,String num){
		List<RequestParameter> parameter = new ArrayList<RequestParameter>();
		parameter.add(new RequestParameter("method", "buyproduct"));
		JSONObject json = new JSONObject();
		try {
			json.put("status", "10000");
			json.put("productID", productID+"");
			json.put("num", num+"");
			json.put("Uid", MyShared.getString("USERID", ""));
			json.put("city", MyShared.getString("CITY_NOW", "1"));
			parameter.add(new RequestParameter("json", json.toString()));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		final Message msg = new Message();
		msg.what = 2;
		AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null, URLUtils.getURL(URLUtils.MY_ORDER), parameter, new RequestResultCallback() {

			@Override
			public void onSuccess(Object response) {
				try {
					Logger.log(TAG, response.toString());
					JSONObject jsonObject = new JSONObject(response.toString());
					msg.arg1 = jsonObject.has("Status") ? jsonObject.optInt("Status") : -1;
					msg.obj = jsonObject.has("desc") ? jsonObject.getString("desc") : "";
					if(msg.arg1 == 10000){
						stprice =  jsonObject.has("stprice") ? jsonObject.getString("stprice") : "";
						stranPrice =  jsonObject.has("stranPrice") ? jsonObject.getString("stranPrice") : "";
						payAmount = jsonObject.has("payAmount") ? jsonObject.getString("payAmount") : "";
						Integral = jsonObject.has("Integral") ? jsonObject.getString("Integral") : "";
						max = jsonObject.has("max") ? jsonObject.getString("max") : "";
						arriveTime = jsonObject.has("arriveTime") ? jsonObject.getString("arriveTime") : "";
						
						JSONArray array = null;
						if (jsonObject.has("Cpslist")) {
							array = jsonObject.getJSONArray("Cpslist");
						}
						
						if (array != null) {
							for (int i = 0; i < array.length(); i++) {
								Order order= GsonTools.getGson(array.getJSONObject(i).toString(), Order.class);
								dataList.add(order);
							}
						}
					}
					
					msg.what = what;
					Logger.logd(TAG, "  request  onSuccess result ");
				} catch (Exception e) {
					Logger.errord(TAG, " onSuccess Exception ,"+e.getMessage());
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
			SetLoadingLayoutVisibility(false);
		}
	}
	
	/**
	 * Price values from the load reply; payAmount and stranPrice are sent back unchanged when the
	 * order is submitted.
	 */
	protected String payAmount,stprice="",stranPrice="";
	/**
	 * Sent in every submission; nothing in this class changes it from "0".
	 */
	private String Cpid="0";
	private int type = 1;
	
	/**
	 * Submits the order: posts method Add with the delivery fee, pay amount, address id and
	 * submitItems, and on Status 10000 keeps orderlist, order and totalPrice for the payment
	 * launch in mHandler case 21. Needs a non-null address and a filled submitItems, which
	 * doRequest ensures.
	 */
	private void request_order(final int what){
		// Closed by mHandler when the reply arrives, or below when offline.
		showProgressDialog(context, "获取订单号...", false);
		List<RequestParameter> parameter = new ArrayList<RequestParameter>();
		parameter.add(new RequestParameter("method", "Add"));
		parameter.add(new RequestParameter("json", gson.toJson(new OrderOkSubmit("10000",
				MyShared.getString("CITY_NOW", "1"),stranPrice, payAmount, address.getId(), Cpid, integral, IsTranY, submitItems))));
		final Message msg = new Message();
		msg.what = 2;
		AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null, URLUtils.getURL(URLUtils.MY_ORDER), parameter, new RequestResultCallback() {

			@Override
			public void onSuccess(Object response) {
				try {
					Logger.log(TAG, response.toString());
					JSONObject jsonObject = new JSONObject(response.toString());
					msg.arg1 = jsonObject.has("Status") ? jsonObject.optInt("Status") : -1;
					msg.obj = jsonObject.has("desc") ? jsonObject.getString("desc") : "";
					if(msg.arg1 == 10000){
						orderlist = jsonObject.has("orderlist") ? jsonObject.getString("orderlist") : "";
						order =  jsonObject.has("order") ? jsonObject.getString("order") : "";
						totalPrice =  jsonObject.has("totalPrice") ? jsonObject.getString("totalPrice") : "";
					}
					msg.what = what;
					Logger.logd(TAG, "  request  onSuccess result ");
				} catch (Exception e) {
					Logger.errord(TAG, " onSuccess Exception ,"+e.getMessage());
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
			// Offline: only the dialog is dismissed, since this path does not show the loading
			// layout.
			ToastUtils.CenterToast("网络未开启！", 1, 1);
			dismissProgressDialog();
		}
	}
	
	/**
	 * Rows shown and submitted; both loaders append to it, and row positions are the keys used for
	 * delivery time updates.
	 */
	private List<Order> dataList = new ArrayList<Order>();
	
	/**
	 * Joins row ids with commas, e.g. ids 12 and 35 give "12,35": a comma follows each id and the
	 * last one is removed. With no rows it shows a toast and returns an empty string.
	 */
	private String getIds(){
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < dataList.size(); i++) {
			buffer.append(dataList.get(i).getId());
			buffer.append(",");
		}
		if(buffer.length() != 0 ){
			buffer.deleteCharAt(buffer.length()-1);
		}else{
			ToastUtils.CenterToast("没有可支付商品", 1, 1);
		}
		return buffer.toString();
	}
	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}
	
	/**
	 * getItem and getItemId return placeholders, so rows are addressed only by position into
	 * dataList.
	 */
	private class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return dataList.size();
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
		public View getView(final int position, View v, ViewGroup arg2) {
			ViewHolder holder ;
			if(v == null){
				v = LayoutInflater.from(arg2.getContext()).inflate(R.layout.order_ok_item, arg2,false);
				holder = new ViewHolder(v);
				v.setTag(holder);
			}else{
				holder = (ViewHolder) v.getTag();
			}
			try
			{
			final Order order = dataList.get(position);
			// A recycled row still carries the watcher for the Order it showed before; removing it
			// before setText stops this text from being written into that old Order's comment.
			if(holder.watcher != null){
				holder.edt.removeTextChangedListener(holder.watcher);
			}
			holder.edt.setText(order.getComment());
			holder.watcher = new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}
				
				@Override
				public void afterTextChanged(Editable s) {
					// Each edit stores the comment on this row's Order, which doRequest reads
					// later.
					order.setComment(s.toString());
				}
			};
			holder.edt.addTextChangedListener(holder.watcher);
			holder.name.setText(order.getProductName());
			holder.price.setText("￥"+order.getPrice());
			holder.info.setText(order.getName2());
			holder.number.setText("x"+order.getNum());
			holder.peisong_typy.setText("在线支付,我来送");
			// Falls back to the arriveTime from the load reply when the item has none.
			holder.peisong_time.setText("预计到达"+(TextUtils.isEmpty(order.getArriveTime())?arriveTime:order.getArriveTime()));
			// The row position rides in the tag so onClick knows which item's delivery option to
			// edit.
			holder.layout_peisong.setTag(R.id.one, position);
			holder.layout_peisong.setOnClickListener(OrderOkActivity.this);
			holder.number_total.setText("共"+order.getNum()+"件商品");
			// Row total is computed here as quantity times unit price rather than read from the
			// reply.
			holder.price_total.setText("合计:￥"+order.getNum()*order.getPrice());
			imageLoader.displayImage(order.getImg(), holder.img, options);

			}catch (Exception e) {
				e.printStackTrace();
			}
			return v;
		}
		
	}
	/**
	 * Holds row views; watcher is the listener currently attached to edt, kept so getView can
	 * detach it on reuse.
	 */
	private class ViewHolder{
		private TextView name;// 产品名
		private TextView price;// 价格
		private TextView info;// 名称
		private TextView number;// 数量
		private TextView peisong_typy;// 配送方式
		private TextView peisong_time;// 预计到达时间
		private TextView number_total;// 共几件商品
		private TextView price_total;// 合计价格
		private EditText edt;
		private TextWatcher watcher;
		private ImageView img;
		private View layout_peisong;
		public ViewHolder(View v) {
			name = (TextView) v.findViewById(R.id.name);
			price = (TextView) v.findViewById(R.id.price);
			info = (TextView) v.findViewById(R.id.info);
			number = (TextView) v.findViewById(R.id.number);
			peisong_typy = (TextView) v.findViewById(R.id.peisong_typy);
			peisong_time = (TextView) v.findViewById(R.id.peisong_time);
			number_total = (TextView) v.findViewById(R.id.number_total);
			price_total = (TextView) v.findViewById(R.id.price_total);
			edt = (EditText) v.findViewById(R.id.edt);
			img = (ImageView) v.findViewById(R.id.img);
			layout_peisong =  v.findViewById(R.id.layout_peisong);
		}
	}
	private List<OrderOkSubmitItem> submitItems = new ArrayList<OrderOkSubmitItem>();
	/**
	 * Sent in every submission; nothing in this class changes it from "0".
	 */
	private String integral = "0";
	@Override
	public void myOnclick(View v) {
		super.myOnclick(v);
		switch (v.getId()) {
		case R.id.submit:
			doRequest();
			break;
		case R.id.layout_shouhuo:
			// 选择收货地址
			Intent intent = new Intent(context,ShouhuoAddressActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	/**
	 * Builds one submit item per row, first filling a missing delivery time with the reply's
	 * arriveTime, labels payment as 支付宝, then submits with code 21. Without an address only a
	 * toast is shown.
	 */
	private void doRequest(){
		if(address!=null){
			// Cleared first so pressing submit again does not send the items twice.
			submitItems.clear();
			for(int i =0;i<dataList.size();i++){
				Order order = dataList.get(i);
				if(TextUtils.isEmpty(order.getArriveTime())){
					order.setArriveTime(arriveTime);
				}
				submitItems.add(new OrderOkSubmitItem(order.getId(), order.getTranSport()+"", order.getArriveTime(), "支付宝", order.getComment()));
			}
			request_order(21);
		}else{
			ToastUtils.CenterToast("当前未设置默认收货地址,请手动选择收货地址", 1, 1);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On result code 1234, delivery times are read from CacheData as a map from row position
		// to time and copied onto those rows.
		if(resultCode == 1234){
			Map<Integer, String> map = (Map<Integer, String>) CacheData.getInstance().getCacheData(CacheData.PEISONG_TIME_, false);
			Set<Map.Entry<Integer,String>> entries = map.entrySet();
			
			for(Map.Entry<Integer,String> entry : entries){
				try
				{
					// A key outside dataList throws here and is skipped, so the remaining entries
					// still apply.
					dataList.get(entry.getKey()).setArriveTime(entry.getValue());
					
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			myAdapter.notifyDataSetChanged();
		}
		
		// Any return from the payment screen, whatever its result, closes this screen.
		if(requestCode == 199){
			// 支付宝
			doFinish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_peisong:
			// Position stored by getView; it is passed to ZhifuPeisongActivity, and
			// onActivityResult treats map keys as the same positions.
			int position = (Integer) v.getTag(R.id.one);
			Intent intent = new Intent(context,ZhifuPeisongActivity.class);
			intent.putExtra("data", position);
			startActivityForResult(intent, 1);
			break;
		default:
			break;
		}
	}
}
