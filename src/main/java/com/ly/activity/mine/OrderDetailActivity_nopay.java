/*
 * Shows an unpaid order and lets the user pay for it or cancel it. onCreate reads the order number
 * and id from the intent, and initView binds the views and calls request(1). That request fetches
 * the order on a thread-pool worker, parses products, address and amounts into fields, and posts a
 * Message to mHandler. On the main thread, the handler calls setValue for status 10000, which
 * fills the views and the product list. Pay and cancel clicks either start the payment screen or
 * send request_cancle(8, ...), and both routes end with result 101 and finishing this screen.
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

import com.alipay.sdk.pay.demo.PayDemoActivity;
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
import com.ly.view.ShowDialog;
import com.ly.wolailewang.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity_nopay extends BaseActivity {
	/**
	 * Lists the order's products through MyAdapter, which reads the orders field.
	 */
	private DCListview dcListview;

	private MyAdapter myAdapter;
	/**
	 * Summary and address views, filled only by setValue after a successful response.
	 */
	private TextView  price_order,price_yunfei,name_sh,tel,price_total,name_dz,price_peisong,price_shiji,order_number,order_time,type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderdetail_nopay);
		// The "data" extra seeds orderNum for the request; a successful response later overwrites
		// it.
		orderNum = getIntent().getStringExtra("data");
		// The id is used only by the cancel request, which wraps it in single quotes.
		id = getIntent().getStringExtra("id");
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
		// The argument becomes msg.what on success, so the handler's case 1 renders the result.
		request(1);
	}



	@Override
	public void setValue() {
		super.setValue();
		// A new adapter is built on every call, after orders has been filled by the response.
		myAdapter = new MyAdapter();
		dcListview.setAdapter(myAdapter);
		
		type.setText("待付款");
		// On the status-10000 path each amount is set, using "" for a missing key, so the text
		// never shows "null".
		price_order.setText("订单金额(含运费):￥"+PayAmount);
		price_yunfei.setText("运费金额:￥"+AstranPrice);
		price_total.setText("￥"+TotalPrice);
		price_peisong.setText("￥"+AstranPrice);
		price_shiji.setText("实付款:"+PayAmount);
		
		order_number.setText("订单编号:"+orderNum);
		order_time.setText("成交时间:"+Dealtime);

		// address starts as a new Address and is replaced by the last Uselist entry; the check
		// skips the fields if that parse left it null.
		if(address!=null){
			name_sh.setText("收货人:" + address.getName());
			tel.setText("手机:" + address.getPhone());
			name_dz.setText("收货地址:" + address.getProvince() + address.getCity() + address.getCounty() + address.getStreet() + address.getDoor());
		}
				
		// The loading layout is hidden only here, so it stays visible after a failed or non-10000
		// response.
		SetLoadingLayoutVisibility(false);
	}

	@Override
	public void event() {
		super.event();
	}

	private String orderNum,id;
	protected String Dealtime, TotalPrice,AstranPrice,PayAmount,ProNumb;
	/**
	 * Each successful response appends to this list; nothing in this class clears it.
	 */
	protected List<Order_Myoderdetail> orders = new ArrayList<Order_Myoderdetail>();
	protected Address address = new Address();

	/**
	 * 网络请求
	 */
	private void request(final int what) {

		List<RequestParameter> parameter = new ArrayList<RequestParameter>();
		parameter.add(new RequestParameter("method", "GetModel2"));
		JSONObject json = new JSONObject();
		try {

			// The body carries a fixed status, the order number and the current city from shared
			// preferences, defaulting to "1".
			json.put("status", "10000");
			json.put("orderNum", orderNum);
			json.put("city", MyShared.getString("CITY_NOW", "1"));

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		parameter.add(new RequestParameter("json", json.toString()));

		final Message msg = new Message();
		// Preset to 2 so that if parsing throws before msg.what is reassigned, the finally block
		// still sends a message, which the handler logs as a failure.
		msg.what = 2;

		AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null, URLUtils.getURL(URLUtils.MY_ORDER), parameter, new RequestResultCallback() {
			@Override
			public void onSuccess(Object response) {
				try {

					Logger.log(TAG, response.toString());
					JSONObject jsonObject = new JSONObject(response.toString());

					// A missing Status gives -1, so the handler falls to its default branch and
					// shows desc in a dialog.
					msg.arg1 = jsonObject.has("Status") ? jsonObject.optInt("Status") : -1;
					msg.obj = jsonObject.has("desc") ? jsonObject.getString("desc") : "";
					// Only status 10000 reads the payload; any other status still gets msg.what
					// assigned, so its desc is shown.
					if (msg.arg1 == 10000) {

						JSONArray array = null;
						if (jsonObject.has("Cpslist")) {
							array = jsonObject.getJSONArray("Cpslist");
						}
						if (array != null) {
							for (int i = 0; i < array.length(); i++) {
								Order_Myoderdetail order = GsonTools.getGson(array.getJSONObject(i).toString(), Order_Myoderdetail.class);
								orders.add(order);
							}
						}
						
						JSONArray array2 = null;
						if (jsonObject.has("Uselist")) {
							array2 = jsonObject.getJSONArray("Uselist");
						}
						if (array2 != null) {
							for (int i = 0; i < array2.length(); i++) {
								// Each pass replaces address, so only the last entry is kept: with
								// two entries, the second one wins.
								address = GsonTools.getGson(array2.getJSONObject(i).toString(), Address.class);
							}
						}
						
						TotalPrice = jsonObject.has("TotalPrice") ? jsonObject.getString("TotalPrice") : "";
						ProNumb = jsonObject.has("ProNumb") ? jsonObject.getString("ProNumb") : "";
						AstranPrice = jsonObject.has("AstranPrice") ? jsonObject.getString("AstranPrice") : "";
						PayAmount = jsonObject.has("PayAmount") ? jsonObject.getString("PayAmount") : "";
						// The server's orderNum replaces the intent value; a missing key makes it
						// "", which is then shown and sent to payment.
						orderNum = jsonObject.has("orderNum") ? jsonObject.getString("orderNum") : "";
						Dealtime = jsonObject.has("Dealtime") ? jsonObject.getString("Dealtime") : "";
					}
					msg.what = what;

					Logger.logd(TAG, "  request  onSuccess result ");
				} catch (Exception e) {
					Logger.errord(TAG, " onSuccess Exception ," + e.getMessage());
					e.printStackTrace();
				} finally {
					// The finally block ensures every onSuccess call posts exactly one message,
					// whether or not parsing succeeded.
					mHandler.sendMessage(msg);
				}
			}

			@Override
			public void onFail(final Exception e) {

				// Failures use what 5, which the handler only logs, so the screen keeps showing
				// its loading state.
				msg.what = 5;
				msg.obj = e.getMessage();
				mHandler.sendMessage(msg);

				Logger.logd(TAG, " request   onFail :" + ((RequestException) e).getMessage());
			}
		});
		// With the network off, no request runs and no message is posted; only the toast and the
		// dialog dismissal happen.
		if (Utils.isOpenNetwork()) {
			DefaultThreadPool.getInstance().execute(asyncHttpPost);
			requestList.add(asyncHttpPost);
		} else {
			ToastUtils.CenterToast("网络未开启！", 1, 1);
			dismissProgressDialog();
		}
	}
	
	/**
	 * Created with no looper argument while the activity is constructed, so it binds to the main
	 * thread's looper, and handleMessage may touch views.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			// Every message, including failures, dismisses any progress dialog.
			dismissProgressDialog();

			switch (msg.what) {
			case 1:

				switch (msg.arg1) {
				case 10000:

					setValue();

					break;
				default:
					// msg.obj holds desc or "", so the dialog may show an empty message.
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

			case 6:

				switch (msg.arg1) {
				case 10000:
					
					break;
				default:
					showDialog.show(msg.obj.toString());
					break;
				}

				break;
			// The result of the cancel request: on status 10000 it returns result 101 to the
			// caller and closes this screen.
			case 8:

				switch (msg.arg1) {
				case 10000:
					ToastUtils.CenterToast("取消订单成功", 1, 2);
					setResult(101);
					doFinish();
					break;
				default:
					ToastUtils.CenterToast("取消订单失败", 1, 1);
					break;
				}

				break;
			default:
				break;
			}
		}
	};

	/**
	 * 网络请求
	 */
	private void request_cancle(final int what,String oid) {
		
		// This progress dialog is dismissed by the handler, or directly below when the network is
		// off.
		showProgressDialog(context, getString(R.string.load_tx_ing), false);		
		List<RequestParameter> parameter = new ArrayList<RequestParameter>();
		parameter.add(new RequestParameter("method", "closeps"));
		JSONObject json = new JSONObject();
		try {

			json.put("status", "10000");
			json.put("city", MyShared.getString("CITY_NOW", "1"));
			// oid arrives already quoted, for example id 57 is sent as '57'.
			json.put("idlist", oid);

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		parameter.add(new RequestParameter("json", json.toString()));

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
					// msg.what is set only after parsing succeeds, so a bad response leaves it at
					// 2 and the handler only logs it.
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
			public void onFail(final Exception e) {

				msg.what = 5;
				msg.obj = e.getMessage();
				mHandler.sendMessage(msg);

				Logger.logd(TAG, " request   onFail :" + ((RequestException) e).getMessage());
			}
		});
		if (Utils.isOpenNetwork()) {
			// Unlike request, this task is not added to requestList.
			DefaultThreadPool.getInstance().execute(asyncHttpPost);
		} else {
			ToastUtils.CenterToast("网络未开启！", 1, 1);
			dismissProgressDialog();
		}
	}
	
	private class MyAdapter extends BaseAdapter {
		
		      public int getCount(){
		         return orders.size();
		      }      
		      /**
		       * getItem and getItemId are placeholders; getView reads orders directly by position.
		       */
		      public Object getItem(int position) {
		         return null;
		      }
		      public long getItemId(int position) {
		         return 0;
		      }
		      public View getView(int position, View convertView, ViewGroup parent) {
		    	  
		    	  ViewHolder viewHolder;
		         // Rows are recycled: a fresh view gets a ViewHolder stored as its tag, and a
		         // reused view takes its holder from that tag.
		         if(convertView==null){
		             convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_detail_product_item, null);
		             viewHolder = new ViewHolder(convertView);
		             //设置合并后根布局的tag,等于viewholder
		             convertView.setTag(viewHolder);
		         }else {
		        	 viewHolder = (ViewHolder) convertView.getTag();
		         }

		         // A failing row is logged and returned with whatever content it already had,
		         // rather than breaking the list.
		         try {
		        	 
		        	 Order_Myoderdetail order = orders.get(position);
		        	 	viewHolder.name.setText(order.getName());
		        	 	viewHolder.price.setText("￥"+order.getPrice());
		        	 	viewHolder.info.setText(order.getName2());
		        	 	viewHolder.number.setText("x"+order.getNum());
		        	 	// imageLoader and options are inherited from the base activity.
		        	 	imageLoader.displayImage(order.getImg(), viewHolder.productImg, options);
		        	 	
		         }catch (Exception e){
		        	 e.printStackTrace();
		         }
		      	
		         return convertView;	   
		
		}
	}
	
	/**
	 * Caches the row's child views so getView avoids repeated findViewById calls.
	 */
	private class ViewHolder {
		private TextView   name,     price,   info,   number;
        private ImageView  productImg;
        public ViewHolder(View v) {
        	name = (TextView) v.findViewById(R.id.name);
        	price = (TextView) v.findViewById(R.id.price);
        	info = (TextView) v.findViewById(R.id.info);
        	number = (TextView) v.findViewById(R.id.number);
        	productImg = (ImageView) v.findViewById(R.id.img);
        }
	}

	@Override
	public void myOnclick(View convertView) {
		super.myOnclick(convertView);
		switch (convertView.getId()) {
		case R.id.submit:
			Intent intent_pay = new Intent(context, PayDemoActivity.class);
			intent_pay.putExtra("name", "商品订单");
			intent_pay.putExtra("info", orderNum);
			// PayAmount is null if the details request has not yet succeeded.
			intent_pay.putExtra("price", PayAmount);
			intent_pay.putExtra("notify_url", "http://pay.example/api/recommend/alipay/notify_url.aspx");
			intent_pay.putExtra("orderNumber", orderNum);
			// Request code 1; onActivityResult checks only the result code.
			startActivityForResult(intent_pay, 1);
			break;
		case R.id.cancle:
			showDialog.show("是否要取消订单?", new ShowDialog.OperOnClickListener() {

				@Override
				public void rightOnclick(String msg) {
					// Cancellation is sent only when the right button of the confirmation dialog
					// is pressed.
					request_cancle(8, "'" + id + "'");
				}

				@Override
				public void leftOnclick(String msg) {
				}
			});

			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A 101 result from the payment screen is passed on to this screen's caller, and this
		// screen then closes.
		if(resultCode==101){
			setResult(101);
			doFinish();
		}
	}
}
