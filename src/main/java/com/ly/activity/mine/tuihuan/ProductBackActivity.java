/*
 * Shows one exchange record named by the intent extra "data", lets the user pick a pick-up time
 * and a province, city and district, and then either pays the exchange fee or cancels the record.
 * Each of the four request methods builds a "json" parameter, runs an AsyncHttpGet on the shared
 * thread pool and reports back through one Message to mHandler. The Message's what field names the
 * request (1 details, 6 address lists, 8 payment order, 21 cancel) or the failure kind (2 parse, 5
 * network). initView starts the detail and address requests together, and the handler then fills
 * the views through setValue or hides the loading layout. Submitting needs a time, either from the
 * time dialog or by accepting the server default, and a successful submit opens the payment screen
 * with the returned order fields.
 */
package com.ly.activity.mine.tuihuan;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.pay.demo.PayDemoActivity;
import com.ly.activity.base.BaseActivity;
import com.ly.activity.home.MyMsgActivity;
import com.ly.activity.shoppingcart.DataPopupWindow;
import com.ly.model.PrCity;
import com.ly.net.AsyncHttpGet;
import com.ly.net.DefaultThreadPool;
import com.ly.net.RequestException;
import com.ly.net.RequestParameter;
import com.ly.net.RequestResultCallback;
import com.ly.utils.AppManager;
import com.ly.utils.GsonTools;
import com.ly.utils.Logger;
import com.ly.utils.MyShared;
import com.ly.utils.TextUtils;
import com.ly.utils.ToastUtils;
import com.ly.utils.URLUtils;
import com.ly.utils.Utils;
import com.ly.view.AdressSelector;
import com.ly.view.MorePopupWindow;
import com.ly.view.ShowDialog;
import com.ly.view.TimeSelectorDialog;
import com.ly.wolailewang.MainActivity;
import com.ly.wolailewang.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我要换货：显示退换货信息，发起支付或取消
 */
public class ProductBackActivity extends BaseActivity {

	private TextView type_textv;
	private TextView time_qj;//上门时间
	private TextView time_jz;
	private TextView name_edt;//姓名
	private TextView tel_edt;//联系方式
	private TextView address_sh;//退换货地址
	private TextView name_sh;//收货人
	private TextView tel_sh;//收货人电话
	private TextView price_sh;//金额
	TimeSelectorDialog timeSelectorDialog;
	/**
	 * Labels for the more menu; their positions 0 and 1 match the cases in the listener set up in
	 * event.
	 */
	String[] popData = { "首页", "消息" };
	private TextView address_tv;
	private MorePopupWindow morePopupWindow;
	/**
	 * Record id read from the intent extra "data"; it is sent as "id" in the detail, payment and
	 * cancel requests.
	 */
	private String id;
	/**
	 * These fields, down to addressid, are filled by request only when the reply Status is 10000,
	 * and a key missing from the reply becomes an empty string; setValue copies them into the
	 * views.
	 */
	protected String tranPrice;//金额
	protected String server;//收货人
	protected String address;
	protected String tel;//电话
	protected String phone;
	protected String name;
	protected String door;
	protected String county;
	protected String street;
	protected String province;
	protected String city;
	protected String addressid;
	AdressSelector adressSelector;

	private TextView cityTv;// 市
	private TextView districtTv;// 区

	private TextView provincesTv;// 省
	private String cityStr;
	private String districtStr;
	private DataPopupWindow dataPopupWindow;// 数据弹出窗口
	private String provincesStr;
	private String provincesId;
	/**
	 * Full address lists filled by request_city; each successful reply appends to whatever the
	 * lists already hold.
	 */
	private List<PrCity> dataList_s = new ArrayList<PrCity>();
	private List<PrCity> dataList_c = new ArrayList<PrCity>();
	private List<PrCity> dataList_q = new ArrayList<PrCity>();
	private List<PrCity> dataList_j = new ArrayList<PrCity>();
	/**
	 * Filtered copies shown in the popups; dataList_c_h and dataList_q_h are rebuilt on demand in
	 * myOnclick when the chosen province or city no longer matches.
	 */
	private List<PrCity> dataList_s_h = new ArrayList<PrCity>();
	private List<PrCity> dataList_c_h = new ArrayList<PrCity>();
	private List<PrCity> dataList_q_h = new ArrayList<PrCity>();
	private List<PrCity> dataList_j_h = new ArrayList<PrCity>();
	private String mcity;
	private String mprovinces;
	private String mdistricts;
	/**
	 * Set only by the city popup and used with provincesId to filter districts.
	 */
	private String cityId;
	protected String districtId;
	/**
	 * Default pick-up time from the server; setValue shows it in time_qj, and the submit prompt
	 * can adopt it as time.
	 */
	protected String mrtime="";
	/**
	 * Time sent with the payment request; it stays empty until the time dialog or the submit
	 * prompt sets it, which is why submit asks first.
	 */
	protected String time="";
	/**
	 * orderid and order come from a successful payment-order reply and are passed on to the
	 * payment screen.
	 */
	protected String orderid;
	protected String order;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_back_activity);
		// id is read before initView because initView fires request(1), which already sends it.
		id = getIntent().getStringExtra("data");
		initView();
		// event attaches the menu listener, so it must run after initView has created
		// morePopupWindow.
		event();
	}

	@Override
	public void initView() {
		super.initView();
		titleName = (TextView) findViewById(R.id.title);
		titleName.setText("我要换货");
		ImageView rightImag = (ImageView) findViewById(R.id.right_img);
		rightImag.setImageResource(R.drawable.shop_detail_top_more_selector);
		rightImag.setVisibility(View.VISIBLE);

		morePopupWindow = new MorePopupWindow();
		publicPar();
		time_qj = (TextView) findViewById(R.id.time_qj);
		time_jz = (TextView) findViewById(R.id.time_jz);
		type_textv = (TextView) findViewById(R.id.type_textv);
		address_tv = (TextView) findViewById(R.id.address_tv);
		name_edt = (TextView) findViewById(R.id.name_edt);
		tel_edt = (TextView) findViewById(R.id.tel_edt);
		address_sh = (TextView) findViewById(R.id.address_sh);
		name_sh = (TextView) findViewById(R.id.name_sh);
		tel_sh = (TextView) findViewById(R.id.tel_sh);
		price_sh = (TextView) findViewById(R.id.price_sh);
		timeSelectorDialog=new TimeSelectorDialog(context);
		provincesTv = (TextView) findViewById(R.id.provinces_title);
		cityTv = (TextView) findViewById(R.id.city_title);
		districtTv = (TextView) findViewById(R.id.districts_title);

		dataPopupWindow = new DataPopupWindow();
		// Both requests run at once and their replies can arrive in either order; each reaches
		// mHandler with its own what code.
		request(1);
		request_city(6);
	}

	@Override
	public void setValue() {
		super.setValue();
		// Runs when the detail reply carries Status 10000. Only the labels are set here:
		// provincesId and cityId, which drive the city and district filters, change only through
		// the popups.
		SetLoadingLayoutVisibility(false);
		cityTv.setText(city);
		districtTv.setText(county);
		provincesTv.setText(province);
		// Street and door are joined with no separator.
		address_tv.setText(street+door);
		name_edt.setText(name);
		tel_edt.setText(phone);
		address_sh.setText(address);
		name_sh.setText(server);
		tel_sh.setText(tel);
		time_qj.setText(mrtime);
		// The server's amount string is shown after a yuan sign, so "12.00" becomes "¥12.00".
		price_sh.setText("¥"+tranPrice);
	}

	@Override
	public void event() {
		super.event();
		morePopupWindow.setOperListener(new MorePopupWindow.OperListener() {
			
			@Override
			public void oper(int position, String msg, Object object) {
				switch (position) {
				case 0:
					// Saves IS_GOHOME as 1 before going to MainActivity.
					MyShared.saveData("IS_GOHOME", 1);
					AppManager.getAppManager().goActivity(MainActivity.class);
					break;
				case 1:
					Intent intent=new Intent(context, MyMsgActivity.class);
					startActivity(intent);
					break;
				default:
					break;
				}
				
			}
		});
	}

	@Override
	public void myOnclick(View v) {
		super.myOnclick(v);
		switch (v.getId()) {
		case R.id.submit:
			// An empty time means no choice has been made. The right button adopts mrtime and
			// submits; the left button closes the dialog without sending anything.
			if(TextUtils.isEmpty(time)){
			showDialog.show("是否使用默认收货时间？", new ShowDialog.OperOnClickListener() {
				
				@Override
				public void rightOnclick(String msg) {
					time=mrtime;
					request_or(8);
				}
				
				@Override
				public void leftOnclick(String msg) {
					
				}
			});
			}else{
				request_or(8);
			}
			break;
		case R.id.right_img:
			// Opens the menu whose choices are handled by the listener from event.
			morePopupWindow.showPop(v, popData);
			break;
		case R.id.time_img:
			// The dialog opens at the time currently shown. The choice is shown and kept as the
			// pick-up time.
			timeSelectorDialog.show(time_qj.getText().toString().trim(), new TimeSelectorDialog.OperOnClickListener() {
				
				@Override
				public void okOnclick(String msg,String date,String t) {
					time_qj.setText(msg);
					time = date + " " + t;
				}
			});
			break;
		case R.id.provinces:// 省
			dataPopupWindow.showPop(v, new DataPopupWindow.OperListener() {

				@Override
				public void oper(int position, String msg, String cityid) {
					// A new province resets the city and district labels and names, because
					// earlier picks may belong to another province; cityId and districtId keep
					// their old values.
					provincesTv.setText(msg);
					cityTv.setText("市(未选择)");
					districtTv.setText("区(未选择)");
					provincesId = cityid;
					provincesStr = msg;
					cityStr = "";
					districtStr = "";
				}
			}, dataList_s);
			break;
		case R.id.city:// 市
			// The cache is rebuilt when it is empty or when its first entry belongs to another
			// province. For example, if it holds entries of province "3" and provincesId is now
			// "5", it is refilled from dataList_c. With no province picked, provincesId is null,
			// equals(null) is false, and the rebuilt list stays empty.
			boolean flag = false;
			if (dataList_c_h.size() == 0) {
				flag = true;
			} else {
				if(!dataList_c_h.get(0).getProvinceId().equals(provincesId)){
					flag=true;
				}
			}
			if (flag) {
				dataList_c_h.clear();
				Logger.errord(provincesId+"~~~"+dataList_c.size());
				for (int i = 0; i < dataList_c.size(); i++) {
					PrCity prCity = dataList_c.get(i);
					if (prCity.getProvinceId().equals(provincesId)) {
						dataList_c_h.add(prCity);
					}
				}
			}
			// The chosen city clears the district label and name, and its id becomes cityId for
			// the district filter.
			dataPopupWindow.showPop(v, new DataPopupWindow.OperListener() {

				@Override
				public void oper(int position, String msg, String id) {
					cityTv.setText(msg);
					districtTv.setText("区(未选择)");
					cityId = id;
					cityStr = msg;
					districtStr = "";
				}
			}, dataList_c_h);
			break;
		case R.id.districts:// 区
			// Same cache rule as for cities, keyed on both provincesId and cityId; a cached list
			// is kept only if its first entry matches both.
			boolean flag1 = false;
			if (dataList_q_h.size() == 0) {
				flag1 = true;
			} else {
				if(!dataList_q_h.get(0).getProvinceId().equals(provincesId)
					||!dataList_q_h.get(0).getCityId().equals(cityId)){
					flag1=true;
				}
			}
			if (flag1) {
				dataList_q_h.clear();
				for (int i = 0; i < dataList_q.size(); i++) {
					PrCity prCity = dataList_q.get(i);
					if (prCity.getProvinceId().equals(provincesId)&&prCity.getCityId().equals(cityId)) {
						dataList_q_h.add(prCity);
					}
				}
			}
			// The district pick stores its name and id but leaves the other labels untouched.
			dataPopupWindow.showPop(v, new DataPopupWindow.OperListener() {

				@Override
				public void oper(int position, String msg, String cityid) {
					districtTv.setText(msg);
					districtStr = msg;
					districtId = cityid;
				}
			}, dataList_q_h);
			break;
		case R.id.submit2:
			  // 取消
			request_cancel(21);

			break;
		default:
			break;
		}
	}

	/**
	 * Loads the record details. The Message starts with what 2 and takes the given what only after
	 * parsing finishes, so an exception while parsing leaves it at 2 and the handler logs a parse
	 * failure; the finally block sends it in either case.
	 */
	private void request(final int what) {
		List<RequestParameter> parameter = new ArrayList<RequestParameter>();
		parameter.add(new RequestParameter("method", "PrductBackchoose"));
		JSONObject json = new JSONObject();
		try {
			json.put("status", "10000");
			json.put("id", id);
			// The current city comes from shared preferences under "CITY_NOW", defaulting to "1".
			json.put("city",MyShared.getString("CITY_NOW", "1"));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		parameter.add(new RequestParameter("json", json.toString()));
		// One Message per request: the callback fills arg1 with Status (or -1) and obj with desc
		// (or "") before sending it.
		final Message msg = new Message();
		msg.what = 2;
		AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null, URLUtils.getURL(URLUtils.return_Product), parameter,
				new RequestResultCallback() {

					@Override
					public void onSuccess(Object object) {
						try {

							Logger.log(TAG, object.toString());
							JSONObject jsonObject = new JSONObject(object.toString());

							msg.arg1 = jsonObject.has("Status") ? jsonObject
									.optInt("Status") : -1;
							msg.obj = jsonObject.has("desc") ? jsonObject
									.getString("desc") : "";
							if (msg.arg1 == 10000) {
								addressid=jsonObject.has("id") ? jsonObject
										.getString("id") : "";
								city=jsonObject.has("city") ? jsonObject
										.getString("city") : "";
								province=jsonObject.has("province") ? jsonObject
										.getString("province") : "";
								street=jsonObject.has("street") ? jsonObject
										.getString("street") : "";
								county=jsonObject.has("county") ? jsonObject
										.getString("county") : "";
								door=jsonObject.has("door") ? jsonObject
										.getString("door") : "";
								name=jsonObject.has("name") ? jsonObject
										.getString("name") : "";
								mrtime=jsonObject.has("mrtime") ? jsonObject
										.getString("mrtime") : "";
								phone=jsonObject.has("phone") ? jsonObject
										.getString("phone") : "";
								tel=jsonObject.has("tel") ? jsonObject
										.getString("tel") : "";
								address=jsonObject.has("address") ? jsonObject
										.getString("address") : "";
								server=jsonObject.has("server") ? jsonObject
										.getString("server") : "";
								tranPrice=jsonObject.has("tranPrice") ? jsonObject
										.getString("tranPrice") : "";
									
							}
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
						// A failed request overwrites what with 5 and obj with the exception
						// message.
						msg.what = 5;// 通知请求失败
						msg.obj = e.getMessage();
						mHandler.sendMessage(msg);// 失败
						Logger.logd(TAG, " request   onFail :" + ((RequestException) e).getMessage());
					}
				});
		// When offline, the request is neither run nor recorded; the user gets a toast and the
		// progress dialog and loading layout are hidden.
		if (Utils.isOpenNetwork()) {
			DefaultThreadPool.getInstance().execute(asyncHttpPost);
			// requestList is inherited from BaseActivity.
			requestList.add(asyncHttpPost);
		} else {
			ToastUtils.CenterToast("网络未开启！", 1, 1);
			dismissProgressDialog();
			SetLoadingLayoutVisibility(false);
		}
	}
	
	/**
	 * Asks for a payment order for this record. The progress dialog shown here is closed by
	 * mHandler whatever the result.
	 */
	private void request_or(final int what) {
		showProgressDialog(context, "正在获取订单号...", false);
		List<RequestParameter> parameter = new ArrayList<RequestParameter>();
		parameter.add(new RequestParameter("method", "paytranMoney"));
		JSONObject json = new JSONObject();
		try {
			json.put("status", "10000");
			json.put("id", id);
			// time here is either the one picked in the dialog or mrtime accepted at the submit
			// prompt.
			json.put("time",time);
			json.put("city",MyShared.getString("CITY_NOW", "1"));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		parameter.add(new RequestParameter("json", json.toString()));
		final Message msg = new Message();
		msg.what = 2;
		AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null, URLUtils.getURL(URLUtils.return_Product), parameter,
				new RequestResultCallback() {

					@Override
					public void onSuccess(Object object) {
						try {

							Logger.log(TAG, object.toString());
							JSONObject jsonObject = new JSONObject(object.toString());

							msg.arg1 = jsonObject.has("Status") ? jsonObject
									.optInt("Status") : -1;
							msg.obj = jsonObject.has("desc") ? jsonObject
									.getString("desc") : "";
									// Only a 10000 reply sets order and orderid; case 8 in the
									// handler reads them to start payment.
									if (msg.arg1 == 10000) {
										order = jsonObject.has("order") ? jsonObject
												.getString("order") : "";
										orderid = jsonObject.has("id") ? jsonObject
												.getString("id") : "";
									}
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
						msg.what = 5;// 通知请求失败
						msg.obj = e.getMessage();
						mHandler.sendMessage(msg);// 失败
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
	 * Loads every province, city, district and street in one reply from GET_CITY; no record id or
	 * city is sent.
	 */
	private void request_city(final int what) {
		List<RequestParameter> parameter = new ArrayList<RequestParameter>();
		parameter.add(new RequestParameter("method", "GetAllAddress"));
		JSONObject json = new JSONObject();
		try {
			json.put("status", "10000");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		parameter.add(new RequestParameter("json", json.toString()));
		final Message msg = new Message();
		msg.what = 2;
		AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null, URLUtils.getURL(URLUtils.GET_CITY), parameter,
				new RequestResultCallback() {

					@Override
					public void onSuccess(Object object) {
						try {

							Logger.log(TAG, object.toString());
							JSONObject jsonObject = new JSONObject(object.toString());
							
							msg.arg1 = jsonObject.has("Status") ? jsonObject
									.optInt("Status") : -1;
									msg.obj = jsonObject.has("desc") ? jsonObject
											.getString("desc") : "";
									// Each of the four arrays is optional. Every entry is turned
									// into a PrCity through Gson and appended to the matching
									// list.
									if (msg.arg1 == 10000) {
										JSONArray jsonArray = null;
										if (jsonObject.has("Province")) {
											jsonArray = jsonObject.getJSONArray("Province");
										}
										if (jsonArray != null) {
											for (int i = 0; i < jsonArray.length(); i++) {
												PrCity prCity=GsonTools.getGson(jsonArray
														.getJSONObject(i).toString(), PrCity.class);
												dataList_s.add(prCity);
											}
										}
										JSONArray jsonArray_c = null;
										if (jsonObject.has("City")) {
											jsonArray_c = jsonObject.getJSONArray("City");
										}
										if (jsonArray_c != null) {
											for (int i = 0; i < jsonArray_c.length(); i++) {
												PrCity prCity2=GsonTools.getGson(jsonArray_c
														.getJSONObject(i).toString(), PrCity.class);
												dataList_c.add(prCity2);
											}
											
										}
										JSONArray jsonArray_q = null;
										if (jsonObject.has("District")) {
											jsonArray_q = jsonObject.getJSONArray("District");
										}
										if (jsonArray_q != null) {
											for (int i = 0; i < jsonArray_q.length(); i++) {
												PrCity prCity3=GsonTools.getGson(jsonArray_q
														.getJSONObject(i).toString(), PrCity.class);
												dataList_q.add(prCity3);
											}
										}
										JSONArray jsonArray_j = null;
										if (jsonObject.has("Street")) {
											jsonArray_j = jsonObject.getJSONArray("Street");
										}
										if (jsonArray_j != null) {
											for (int i = 0; i < jsonArray_j.length(); i++) {
												PrCity prCity4=GsonTools.getGson(jsonArray_j
														.getJSONObject(i).toString(), PrCity.class);
												dataList_j.add(prCity4);
											}
										}
									}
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
						msg.what = 5;// 通知请求失败
						msg.obj = e.getMessage();
						mHandler.sendMessage(msg);// 失败
						Logger.logd(TAG, " request   onFail :" + ((RequestException) e).getMessage());
					}
				});
		// Unlike the other request methods, this offline branch leaves the loading layout as it
		// is.
		if (Utils.isOpenNetwork()) {
			DefaultThreadPool.getInstance().execute(asyncHttpPost);
			requestList.add(asyncHttpPost);
		} else {
			ToastUtils.CenterToast("网络未开启！", 1, 1);
			dismissProgressDialog();
		}
	}

	/**
	 * Cancels the record with method "Delete"; the reply is read only for Status and desc.
	 */
	private void request_cancel(final int what) {
		showProgressDialog(context, "操作中...", false);
		List<RequestParameter> parameter = new ArrayList<RequestParameter>();
		parameter.add(new RequestParameter("method", "Delete"));
		JSONObject json = new JSONObject();
		try {
			json.put("status", "10000");
			json.put("id", id);
			json.put("city",MyShared.getString("CITY_NOW", "1"));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		parameter.add(new RequestParameter("json", json.toString()));
		final Message msg = new Message();
		msg.what = 2;
		AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null, URLUtils.getURL(URLUtils.return_Product), parameter,
				new RequestResultCallback() {

					@Override
					public void onSuccess(Object object) {
						try {

							Logger.log(TAG, object.toString());
							JSONObject jsonObject = new JSONObject(object.toString());

							msg.arg1 = jsonObject.has("Status") ? jsonObject
									.optInt("Status") : -1;
							msg.obj = jsonObject.has("desc") ? jsonObject
									.getString("desc") : "";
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
						msg.what = 5;// 通知请求失败
						msg.obj = e.getMessage();
						mHandler.sendMessage(msg);// 失败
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
	 * Created with the activity, so handleMessage runs on the thread that built it, where views
	 * can be touched. Every message first closes the progress dialog, which covers both success
	 * and failure of request_or and request_cancel.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			dismissProgressDialog();
			switch (msg.what) {
			
			case 2:// 返回数据解析异常
				Logger.errord(TAG, Logger.MSG_FAIL);
				break;
			case 5:// 网络请求失败
				// obj holds the exception message set in onFail.
				Logger.errord(msg.obj.toString());
				break;
			case 1:// 得到数据
				// A 10000 status fills the views; any other status shows the server's desc in a
				// dialog. Cases 3 and 4 follow the same rule.
				switch (msg.arg1) {
				case 10000:// 请求成功
					setValue();
					break;
				default:
					showDialog.show(msg.obj.toString());
					break;
				}
				break;
			case 3:
				switch (msg.arg1) {
				case 10000:// 请求成功
					setValue();
					break;
				default:
					showDialog.show(msg.obj.toString());
					break;
				}
				break;
			case 4:
				switch (msg.arg1) {
				case 10000:// 请求成功
					setValue();
					break;
				default:
					showDialog.show(msg.obj.toString());
					break;
				}
				break;
			// On success the payment screen receives orderid as info, the detail reply's tranPrice
			// as price and order as orderNumber, and it is started with request code 199.
			case 8:// 退换货支付
				switch (msg.arg1) {
				case 10000:// 请求成功
					Intent intent = new Intent(context, PayDemoActivity.class);
					intent.putExtra("name", "退换货支付");
					intent.putExtra("info", orderid);// 订单id
					intent.putExtra("price", tranPrice);// 金额
					intent.putExtra("orderNumber", order);// 订单号
					intent.putExtra("notify_url", "http://t.shop.example/api/recommend/alipay/return_notify_url.aspx");
					startActivityForResult(intent, 199);
					break;
				default:
					showDialog.show(msg.obj.toString());
					break;
				}
				break;
			case 21:// 取消退换货
				switch (msg.arg1) {
				case 10000:// 请求成功
					// After a successful cancel, a toast is shown and the app returns to
					// MainActivity.
					ToastUtils.CenterToast("取消成功", 1, 2);
					AppManager.getAppManager().goActivity(MainActivity.class);
					break;
				default:
					showDialog.show(msg.obj.toString());
					break;
				}
				break;
			case 6:
				switch (msg.arg1) {
				// The address lists were already filled in the callback, so success only hides the
				// loading layout.
				case 10000:
					SetLoadingLayoutVisibility(false);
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result code of 101 from any activity started here moves to WoyaoHuanhuoActivity; the
		// request code is not checked.
		if(resultCode==101){
			AppManager.getAppManager().goActivity(WoyaoHuanhuoActivity.class);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// All eight address lists are cleared when the activity is destroyed.
		dataList_c.clear();
		dataList_j.clear();
		dataList_q.clear();
		dataList_s.clear();
		dataList_c_h.clear();
		dataList_j_h.clear();
		dataList_q_h.clear();
		dataList_s_h.clear();
	}
}
