/*
 * Shows one coupon's details and the products it applies to. onCreate reads the coupon id from the
 * "data" extra, which YouhuiQuanActivity fills with the tapped coupon's id, and request sends
 * "GetCoupons" with that id and the city. The network callback fills quan, contStr and dataList
 * from the top-level response, then posts a message; mHandler calls setValue on status 10000,
 * which writes the coupon fields and inflates one clickable row per product. A row's tag holds its
 * product index, which onClick uses to open ShopDetailActivity with that product's id.
 */
package com.ly.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ly.activity.base.BaseActivity;
import com.ly.activity.home.LaiGuoyuanActivity;
import com.ly.activity.home.MyMsgActivity;
import com.ly.activity.home.ShopDetailActivity;
import com.ly.model.Product;
import com.ly.model.YouhuiQuan;
import com.ly.net.AsyncHttpGet;
import com.ly.net.DefaultThreadPool;
import com.ly.net.RequestException;
import com.ly.net.RequestParameter;
import com.ly.net.RequestResultCallback;
import com.ly.utils.AppManager;
import com.ly.utils.GsonTools;
import com.ly.utils.Logger;
import com.ly.utils.MyShared;
import com.ly.utils.ToastUtils;
import com.ly.utils.URLUtils;
import com.ly.utils.Utils;
import com.ly.view.MorePopupWindow;
import com.ly.wolailewang.MainActivity;
import com.ly.wolailewang.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YouhuiQuanDetaiActivity extends BaseActivity implements
		View.OnClickListener {
	private MorePopupWindow morePopupWindow;
	String[] popData = { "首页", "消息" };

	private TextView name;
	private TextView time;
	private TextView info;

	private TextView price;
	private ImageView rightImag;
	private LinearLayout content_layout;
	private TextView cont;
	private String id;
	/**
	 * Written by the network callback and read in setValue after the handler message arrives.
	 */
	protected String contStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quandetail);
		// If the extra is absent, id is null, and org.json drops a key put with a null value, so
		// the request then goes out without "id".
		id = getIntent().getStringExtra("data");
		initView();
		event();
	}

	@Override
	public void initView() {
		super.initView();
		titleName = (TextView) findViewById(R.id.title);
		titleName.setText("券详情");
		rightImag = (ImageView) findViewById(R.id.right_img);
		rightImag.setImageResource(R.drawable.shop_detail_top_more_selector);
		rightImag.setVisibility(View.VISIBLE);
		morePopupWindow = new MorePopupWindow();
		name = (TextView) findViewById(R.id.name);
		time = (TextView) findViewById(R.id.time);
		price = (TextView) findViewById(R.id.price);
		info = (TextView) findViewById(R.id.info);
		content_layout = (LinearLayout) findViewById(R.id.content_layout);
		cont = (TextView) findViewById(R.id.cont);
		publicPar();
		// what 1 makes mHandler's case 1 call setValue on success.
		request(1);
	}

	@Override
	public void setValue() {
		super.setValue();

		if (quan != null) {
			name.setText(quan.getName());
			time.setText("使用有效期:" + quan.getTime());
			info.setText("满" + quan.getNeedpay() + "使用");
			price.setText("￥" + quan.getPrice());
		}
		// contStr is "" when the response had no "cont".
		cont.setText(contStr);
		// Each product becomes a quan_detail_item row appended to content_layout; rows already
		// present stay, so each call adds to them.
		for (int i = 0; i < dataList.size(); i++) {
			Product product = dataList.get(i);
			View view = LayoutInflater.from(context).inflate(
					R.layout.quan_detail_item, null);
			view.setId(i);
			ImageView product_imag=(ImageView)view.findViewById(R.id.product_imag);
			TextView product_name = (TextView) view
					.findViewById(R.id.product_name);
			TextView product_price = (TextView) view
					.findViewById(R.id.product_price);
			product_name.setText(product.getTitle());
			product_price.setText("￥" + product.getPreferentialPrice());
			imageLoader.displayImage(product.getImg(), product_imag,options);
			view.setOnClickListener(this);
			// The tag carries the product's index into dataList, and the fixed id 123 is what
			// onClick switches on; the id set a few lines above is replaced here.
			view.setTag(i);
			view.setId(123);
			content_layout.addView(view);
		}
		SetLoadingLayoutVisibility(false);
	}

	@Override
	public void event() {
		super.event();
		morePopupWindow.setOperListener(new MorePopupWindow.OperListener() {
			@Override
			public void oper(int tag, String msg, Object object) {
				// Same tag meaning as in the list screen: 0 returns home, 1 opens messages.
				switch (tag) {
				case 0:
					MyShared.saveData("IS_GOHOME", 1);
					AppManager.getAppManager().goActivity(MainActivity.class);
					break;
				case 1:
					Intent intent = new Intent(context, MyMsgActivity.class);
					startActivity(intent);
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * Products from the response's "products" array, in order; row tags index into it.
	 */
	private List<Product> dataList = new ArrayList<Product>();
	/**
	 * Filled from top-level keys of the response rather than from a nested object.
	 */
	private YouhuiQuan quan = new YouhuiQuan();

	/**
	 * Same request pattern as the list screen: msg.what starts at 2 so a parsing exception still
	 * reaches the handler as a logged failure, and what replaces it only after parsing completes.
	 */
	private void request(final int what) {
		List<RequestParameter> parameter = new ArrayList<RequestParameter>();
		parameter.add(new RequestParameter("method", "GetCoupons"));
		JSONObject json = new JSONObject();
		try {
			json.put("status", "10000");
			json.put("id", id);
			json.put("city", MyShared.getString("CITY_NOW", "1"));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		parameter.add(new RequestParameter("json", json.toString()));
		final Message msg = new Message();
		msg.what = 2;
		AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null, URLUtils
				.getURL(URLUtils.MY_KAQUAN), parameter,
				new RequestResultCallback() {
					@Override
					public void onSuccess(Object response) {
						try {

							Logger.log(TAG, response.toString());
							JSONObject jsonObject = new JSONObject(response
									.toString());
							msg.arg1 = jsonObject.has("Status") ? jsonObject
									.optInt("Status") : -1;
							msg.obj = jsonObject.has("desc") ? jsonObject
									.getString("desc") : "";
							if (msg.arg1 == 10000) {
								JSONArray array = jsonObject
										.has("products") ? jsonObject
										.getJSONArray("products") : null;
								// Absent fields become "" so setValue shows empty text after its
								// prefixes.
								quan.setName(jsonObject.has("name") ? jsonObject
										.getString("name")
										: "");
								quan.setTime(jsonObject.has("time") ? jsonObject
										.getString("time")
										: "");
								quan.setPrice(jsonObject.has("price") ? jsonObject
										.getString("price")
										: "");
								quan.setImg(jsonObject.has("img") ? jsonObject
										.getString("img")
										: "");
								quan.setNeedpay(jsonObject.has("needpay") ? jsonObject
										.getString("needpay")
										: "");
								contStr = jsonObject.has("cont") ? jsonObject
										.getString("cont")
										: "";
								if (array != null)
									for (int i = 0; i < array.length(); i++) {
										Product product = (Product) GsonTools
												.getGson(array.getJSONObject(i)
														.toString(),
														Product.class);
										dataList.add(product);
									}

							}
							msg.what = what;
							Logger.logd(TAG, "  request  onSuccess result ");
						} catch (Exception e) {
							Logger.errord(TAG, " onSuccess Exception ,"
									+ e.getMessage());
							e.printStackTrace();
						} finally {
							// Sent in finally, so each onSuccess posts one message.
							mHandler.sendMessage(msg);
						}
					}

					@Override
					public void onFail(Exception error) {
						msg.what = 5;
						msg.obj = (error).getMessage();
						mHandler.sendMessage(msg);
						Logger.logd(TAG, " request   onFail :"
								+ ((RequestException) error).getMessage());
					}

				});
		// Offline, only the toast and dialog dismissal happen; mHandler is not called.
		if (Utils.isOpenNetwork()) {
			DefaultThreadPool.getInstance().execute(asyncHttpPost);
			requestList.add(asyncHttpPost);
		} else {
			ToastUtils.CenterToast("网络未开启！", 1, 1);
			dismissProgressDialog();
		}

	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Dismissed first so every outcome closes the progress dialog.
			dismissProgressDialog();
			switch (msg.what) {
			case 1:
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
				// Reached when onSuccess threw before what was set.
				Logger.errord(TAG, Logger.MSG_FAIL);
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
			case 5:
				// Network failure from onFail; obj is the exception message.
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
			default:
				break;
			}

		}
	};

	@Override
	public void myOnclick(View v) {
		super.myOnclick(v);
		switch (v.getId()) {
		// AppManager.goActivity to MainActivity runs first, then ShopDetailActivity starts without
		// a "data" extra.
		case R.id.submit:
			AppManager.getAppManager().goActivity(MainActivity.class);
			Intent intent = new Intent(context, ShopDetailActivity.class);
			startActivity(intent);
			break;

		case R.id.right_img:
			morePopupWindow.showPop(v, popData);
			break;
		case R.id.quguoyuan:
			Intent intent2 = new Intent(context, LaiGuoyuanActivity.class);
			startActivity(intent2);
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Product rows built in setValue carry id 123.
		switch (v.getId()) {
		case 123:
			try {
				// The tag is the dataList index set in setValue; a missing tag or stale index is
				// caught and printed.
				final int p = (Integer) v.getTag();

				Intent intent = new Intent(context, ShopDetailActivity.class);
				intent.putExtra("data", dataList.get(p).getId());
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();

			}

			break;

		default:
			break;
		}
	}

}
