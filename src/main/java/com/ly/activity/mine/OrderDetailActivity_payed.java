/*
 * Shows the details of a paid order. onCreate reads the order number from the intent extra "data",
 * and initView binds the views and calls request(1) straight away. request(1) runs a GetModel2
 * query on the shared thread pool, and its callback parses the reply on the worker thread into the
 * orders list, the address and the price fields. The callback then sends one Message to mHandler,
 * which fills the views through setValue or shows the server's desc text. MyAdapter and ViewHolder
 * draw the orders list into the DCListview, so setValue must run only after the callback has
 * filled these fields.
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

@SuppressWarnings("static-access")
public class OrderDetailActivity_payed extends BaseActivity {

	private TextView type, price_order, price_yunfei, name_sh, tel, name_dz,price_total,order_number,order_time,price_peisong,price_shiji;
	private DCListview dcListview;
	private String orderNum;
	private MyAdapter myAdapter;
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Dismissed before the switch so the progress dialog closes whatever the outcome.
			dismissProgressDialog();
			switch (msg.what) {
			case 1:
				/***** 获取数据 ***********/
				switch (msg.arg1) {
				// arg1 holds the server Status: 10000 means success, and every other value,
				// including the -1 used when Status is absent, shows the desc text.
				case 10000:
					setValue();
					break;
				default:
					showDialog.show(msg.obj.toString());
					break;
				}
				break;

			// what keeps its preset 2 when onSuccess throws before reaching msg.what = what, so a
			// parse failure is only logged.
			case 2:
				Logger.errord(TAG, Logger.MSG_FAIL);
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

			// Set by onFail; the exception message is logged and nothing is shown to the user.
			case 5:
				Logger.errord(msg.obj.toString());
				break;
			}

		}
	};
	/**
	 * These fields are written by the request callback on the worker thread and read by setValue
	 * on the handler's thread once the message arrives.
	 */
	protected List<Order_Myoderdetail> orders = new ArrayList<Order_Myoderdetail>();
	/**
	 * Starts as an empty Address rather than null, so setValue still has an object when the reply
	 * carries no Uselist.
	 */
	protected Address address = new Address();
	protected String TotalPrice;
	protected String ProNumb;
	protected String AstranPrice;
	protected String PayAmount;
	protected String Dealtime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderdetail_payed);
		// Sent to the server as orderNum and later replaced by the orderNum the reply returns, or
		// by "" if the reply has none.
		orderNum = getIntent().getStringExtra("data");
		initView();
		event();
	}

	@Override
	public void initView() {
		super.initView();
		titleName = ((TextView) this.findViewById(R.id.title));
		titleName.setText("订单详情");
		type = (TextView) findViewById(R.id.type);
		price_order = (TextView) findViewById(R.id.price_order);
		price_yunfei = (TextView) findViewById(R.id.price_yunfei);
		name_sh = (TextView) findViewById(R.id.name_sh);
		tel = (TextView) findViewById(R.id.tel);
		name_dz = (TextView) findViewById(R.id.name_dz);
		price_total=(TextView)findViewById(R.id.price_total);
		price_peisong=(TextView)findViewById(R.id.price_peisong);
		price_shiji=(TextView)findViewById(R.id.price_shiji);
		
		order_number=(TextView)findViewById(R.id.order_number);
		order_time=(TextView)findViewById(R.id.order_time);
		dcListview = (DCListview) findViewById(R.id.dcListview);
		dcListview.setFocusable(false);
		
	

		publicPar();
		// Passes what = 1 so the reply is handled by the handler's case 1.
		request(1);
	}

	@Override
	public void event() {
		super.event();
	}

	@Override
	public void setValue() {
		super.setValue();
        type.setText("买家已经付款");
        
        SetLoadingLayoutVisibility(false);
        // A new adapter is created for each setValue call; getCount reads orders directly, so it
        // reflects everything the callback added.
        myAdapter=new MyAdapter();
        dcListview.setAdapter(myAdapter);
        // Amounts are raw server strings; a missing field becomes "", so the label shows only the
        // currency sign.
        price_order.setText("订单金额(含运费):￥"+PayAmount);
        price_yunfei.setText("运费金额:￥"+AstranPrice);
        price_total.setText("￥"+TotalPrice);
        price_peisong.setText("￥"+AstranPrice);
        price_shiji.setText("实付款:"+PayAmount);
        order_number.setText("订单编号:"+orderNum);
        order_time.setText("成交时间:"+Dealtime);
        if(address!=null){
        name_sh.setText("收货人:"+address.getName());
        tel.setText("手机:"+address.getPhone());
        name_dz.setText("收货地址:"+address.getProvince()+address.getCity()+address.getCounty()+address.getStreet()+address.getDoor());
        }
        SetLoadingLayoutVisibility(false);
	}

	/**
	 * 订单详情
	 * 
	 * @param what
	 */
	private void request(final int what) {
		List<RequestParameter> parameter = new ArrayList<RequestParameter>();
		// The query carries method GetModel2 and a json string holding status "10000", the order
		// number and the city stored under CITY_NOW, which defaults to "1".
		parameter.add(new RequestParameter("method", "GetModel2"));
		JSONObject json = new JSONObject();
		try {
			json.put("status", "10000");
			json.put("orderNum", orderNum);
			json.put("city", MyShared.getString("CITY_NOW", "1"));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		parameter.add(new RequestParameter("json", json.toString()));

		// One Message is shared by both callbacks. It is preset to what = 2 so that a failure
		// during parsing still sends a message.
		final Message msg = new Message();
		msg.what = 2;
		AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null, URLUtils.getURL(URLUtils.MY_ORDER), parameter,
				new RequestResultCallback() {
					@Override
					public void onSuccess(Object response) {
						try {
							Logger.log(TAG, response.toString());
							JSONObject jsonObject = new JSONObject(response.toString());
							// A missing Status becomes -1 and a missing desc becomes "", which
							// keeps the handler's default branch from reading a null obj.
							msg.arg1 = jsonObject.has("Status") ? jsonObject.optInt("Status") : -1;
							msg.obj = jsonObject.has("desc") ? jsonObject.getString("desc") : "";
							if (msg.arg1 == 10000) {
								/******* 成功 ***********************************************/
								JSONArray array = jsonObject.has("Cpslist") ? jsonObject.getJSONArray("Cpslist")
										: null;
								if (array != null) {
									for (int i = 0; i < array.length(); i++) {
										Order_Myoderdetail order = GsonTools.getGson(
												array.getJSONObject(i).toString(), Order_Myoderdetail.class);
										// Items are appended to the existing list, which is never
										// cleared; here request runs once, from initView.
										orders.add(order);
									}
								}

								array = jsonObject.has("Uselist") ? jsonObject.getJSONArray("Uselist") : null;
								if (null != array) {
									for (int i = 0; i < array.length(); i++) {
										// Each element overwrites address, so the last entry of
										// Uselist wins; an empty array leaves the previous address
										// in place.
										address = GsonTools.getGson(array.getJSONObject(i).toString(), Address.class);
									}
								}
								TotalPrice=jsonObject.has("TotalPrice")?jsonObject.getString("TotalPrice") : "";
								ProNumb=jsonObject.has("ProNumb")?jsonObject.getString("ProNumb") : "";
								AstranPrice=jsonObject.has("AstranPrice")?jsonObject.getString("AstranPrice") : "";
								PayAmount=jsonObject.has("PayAmount")?jsonObject.getString("PayAmount") : "";
								orderNum=jsonObject.has("orderNum")?jsonObject.getString("orderNum") : "";
								Dealtime=jsonObject.has("Dealtime")?jsonObject.getString("Dealtime") : "";
							}
							msg.what = what;
							Logger.logd(TAG, "  request  onSuccess result ");
						} catch (Exception e) {
							Logger.errord(TAG, " onSuccess Exception ," + e.getMessage());
							e.printStackTrace();
						} finally {
							// Sending from finally guarantees the handler runs, and so dismisses
							// the dialog, even when parsing throws.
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
		// Without a network connection no request or message is sent; the toast and dismissing the
		// dialog are the only effects.
		if (Utils.isOpenNetwork()) {
			DefaultThreadPool.getInstance().execute(asyncHttpPost);
			requestList.add(asyncHttpPost);
		} else {
			ToastUtils.CenterToast("网络未开启！", 1, 1);
			dismissProgressDialog();
		}

	}

	@Override
	public void myOnclick(View v) {
		super.myOnclick(v);
		switch (v.getId()) {
		// The tixing button only shows a toast; no request is made.
		case R.id.tixing:
			ToastUtils.CenterToast("已提醒", 1, 2);
			break;
		}
	}
	
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return orders.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			// A row is inflated only when no recycled view is offered, and its ViewHolder is
			// stored in the tag so recycled rows skip findViewById.
			if (convertView == null) {
				convertView = LayoutInflater.from(arg2.getContext()).inflate(R.layout.order_detail_product_item, null);
				ViewHolder viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			}
			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			
			// An exception for one row is swallowed and the view is still returned, possibly
			// showing the contents of a recycled row.
			try {
				Order_Myoderdetail order = orders.get(position);
				viewHolder.name.setText(order.getName());
				viewHolder.price.setText("￥"+order.getPrice());
				viewHolder.info.setText(order.getName2());
				viewHolder.number.setText("x"+order.getNum());
				imageLoader.displayImage(order.getImg(), viewHolder.productImg, options);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}

	}
	
	/**
	 * Holds the image and the four text views of one product row; they are looked up once, when
	 * the row is inflated.
	 */
	private class ViewHolder {
		private ImageView productImg;
		private TextView  name,price,info,number;

		public ViewHolder(View v) {
			name=(TextView)v.findViewById(R.id.name);
			price=(TextView)v.findViewById(R.id.price);
			info=(TextView)v.findViewById(R.id.info);
			number=(TextView)v.findViewById(R.id.number);
			productImg = (ImageView) v.findViewById(R.id.img);
		}
	}
}
