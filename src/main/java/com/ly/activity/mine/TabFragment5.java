/*
 * Shows the user's account page: a profile header, a set of buttons that open other account
 * screens, and a row of recommended products. onCreateView first draws the cached user, then calls
 * request to refresh the profile. If no product list is held yet, it also calls request_lick to
 * fetch recommendations. Both requests run on DefaultThreadPool and post their outcome to
 * mHandler, which runs on the thread that created the fragment; there a Status of 10000 leads to
 * setValue or setLick. The profile and the product list are kept in CacheData under MY_USER and
 * YOU_LICK, so they survive a rebuilt view.
 */
package com.ly.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ly.activity.base.BaseFragment;
import com.ly.activity.home.MyMsgActivity;
import com.ly.activity.home.ShopDetailActivity;
import com.ly.activity.shoppingcart.ShouhuoAddressActivity;
import com.ly.model.Product;
import com.ly.model.User;
import com.ly.net.AsyncHttpGet;
import com.ly.net.DefaultThreadPool;
import com.ly.net.RequestException;
import com.ly.net.RequestParameter;
import com.ly.net.RequestResultCallback;
import com.ly.utils.CacheData;
import com.ly.utils.GsonTools;
import com.ly.utils.Logger;
import com.ly.utils.MyShared;
import com.ly.utils.ToastUtils;
import com.ly.utils.URLUtils;
import com.ly.utils.Utils;
import com.ly.wolailewang.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 我的来米
 */
public class TabFragment5 extends BaseFragment implements View.OnClickListener{
	/**
	 * Recommended products shown by setLick; request_lick never assigns it directly, so it is
	 * filled from the YOU_LICK cache the first time setLick runs.
	 */
	List<Product> dataList;
	/**
	 * Receives the Message built by request or request_lick; msg.what is the requested code (1, 3
	 * or 6) when the response was parsed, 2 when parsing threw, and 5 when the network call
	 * failed.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every reply hides the progress dialog, whether it succeeded or not.
			dismissProgressDialog();
			switch (msg.what) {
				case 1:
					switch (msg.arg1) {
						// 10000 is the server's success Status; any other value shows the server's
						// desc text, which is an empty string when the reply has no desc.
						case 10000:
							setValue();
							break;
						default:
							showDialog.show(msg.obj.toString());
							break;
					}
					break;
				case 2:
					// Reached when onSuccess threw before msg.what was reassigned, so msg.what
					// kept its initial value 2.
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
				case 5:
					// msg.obj holds the exception message set in onFail.
					Logger.errord(msg.obj.toString());
					break;
				case 6:
					switch (msg.arg1) {
						case 10000:
							// Only a successful reply renders the list; a failed one leaves the
							// product area empty.
							setLick();
							break;
						default:
							break;
					}
					break;

				default:
					break;
			}
		}
	};


	/**
	 * Profile header views filled by setValue; msg_number is looked up but not written in this
	 * class.
	 */
	private TextView nameTv,jifenTv,msg_number;
	private ImageView head;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	private LinearLayout content_layout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated again each time this runs, so content_layout points to a new, empty
		// container and setLick must add the rows again.
		View v = inflater.inflate(R.layout.fragment_tab5, null);
		TextView title = (TextView) v.findViewById(R.id.title);
		title.setText("我的来米");
		ImageView set = (ImageView) v.findViewById(R.id.left_img);
		set.setImageResource(R.drawable.set_selector);
		set.setOnClickListener(this);
		nameTv=(TextView) v.findViewById(R.id.name);
		jifenTv=(TextView) v.findViewById(R.id.jifen);
		msg_number=(TextView) v.findViewById(R.id.msg_number);
		head=(ImageView) v.findViewById(R.id.head);
		head.setOnClickListener(this);
		ImageView xx = (ImageView) v.findViewById(R.id.right_img);
		xx.setImageResource(R.drawable.tb5_xx_selector);
		xx.setVisibility(View.VISIBLE);
		xx.setOnClickListener(this);
		content_layout = (LinearLayout) v.findViewById(R.id.xihuan);
		v.findViewById(R.id.listbt_1).setOnClickListener(this);
		v.findViewById(R.id.listbt_2).setOnClickListener(this);
		v.findViewById(R.id.listbt_3).setOnClickListener(this);
		v.findViewById(R.id.listbt_4).setOnClickListener(this);
		v.findViewById(R.id.listbt_5).setOnClickListener(this);
		v.findViewById(R.id.listbt_6).setOnClickListener(this);
		v.findViewById(R.id.listbt_7).setOnClickListener(this);
		v.findViewById(R.id.listbt_8).setOnClickListener(this);
		v.findViewById(R.id.listbt_9).setOnClickListener(this);
		v.findViewById(R.id.listbt_10).setOnClickListener(this);
		v.findViewById(R.id.listbt_11).setOnClickListener(this);

		v.findViewById(R.id.dfk).setOnClickListener(this);
		v.findViewById(R.id.dsh).setOnClickListener(this);
		v.findViewById(R.id.dpj).setOnClickListener(this);
		v.findViewById(R.id.tksh).setOnClickListener(this);
		// The xihuan container is also content_layout; it is given the shared click listener, but
		// onClick has no case for its id.
		v.findViewById(R.id.xihuan).setOnClickListener(this);


		// 头像的图片显示选项
		options = new DisplayImageOptions.Builder().cacheOnDisk(true)
				.showImageOnLoading(R.drawable.wdlm_mrtx)
				.showImageForEmptyUri(R.drawable.wdlm_mrtx)
				.showImageOnFail(R.drawable.wdlm_mrtx).imageScaleType(ImageScaleType.EXACTLY)// 设置图片以如何的编码方式显示
				.displayer(new RoundedBitmapDisplayer(Utils.dip2px(40f), 0))// 是否设置为圆角，弧度为多少
				.bitmapConfig(Bitmap.Config.RGB_565).build();// 设置图片的解码类型
		// Reads the user saved by an earlier request so the header is filled before the network
		// reply arrives; null on a first launch, in which case setValue draws nothing.
		user=(User) CacheData.getInstance().getCacheData(CacheData.MY_USER, false);
		setValue();
		// Refreshes the profile; code 1 makes the handler call setValue again with the new user.
		request(1);
		// On the first creation no list is held, so it is fetched; when the view is recreated, the
		// list already held is drawn again without a request.
		if (dataList == null) {
			request_lick(6);

		}else{
			setLick();
		}


		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}
	/**
	 * Adds one row per product to content_layout. If both dataList and the YOU_LICK cache are
	 * null, nothing is added.
	 */
	private void setLick(){
		if(dataList==null){
			dataList=(List<Product>) CacheData.getInstance().getCacheData(CacheData.YOU_LICK, false);
		}

		if(dataList!=null){
			for(int i=0;i<dataList.size();i++){
				Product text=dataList.get(i);
				View view = LayoutInflater.from(context).inflate(R.layout.quan_detail_item, null);
				view.setId(i);
				ImageView product_imag=(ImageView) view.findViewById(R.id.product_imag);
				TextView product_name=(TextView) view.findViewById(R.id.product_name);
				TextView product_price=(TextView) view.findViewById(R.id.product_price);
				product_name.setText(text.getName());
				// Price is the preferential price prefixed with the currency sign, e.g. 12.5 shows
				// as ￥12.5.
				product_price.setText("￥"+text.getPreferentialPrice());
				// Uses the same rounded display options built for the avatar.
				imageLoader.displayImage(text.getImg(), product_imag, options);
				view.setOnClickListener(this);
				// The tag stores the row's index into dataList and the id 123 sends the click to
				// the first case of onClick; the earlier setId(i) is overwritten.
				view.setTag(i);
				view.setId(123);
				content_layout.addView(view);

			}

		}

	}
	/**
	 * Current profile; set from CacheData in onCreateView and replaced by request when the server
	 * returns a user.
	 */
	User user=null;
	@Override
	public void setValue() {
		super.setValue();
		// With no user yet, the header keeps whatever the layout shows.
		if(user!=null){
			imageLoader.displayImage(user.getShopLogo(), head, options);
			nameTv.setText(user.getRealName());
			jifenTv.setText("积分:"+user.getIntegral());
		}


	}

	@Override
	public void event() {
		super.event();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case 123:
				try {
					// The tag is the index set in setLick, e.g. the third row gives 2 and opens
					// dataList.get(2)'s product id under the "data" extra; any exception is only
					// printed.
					int p = (Integer)v.getTag();
					Intent intent = new Intent(context, ShopDetailActivity.class);
					intent.putExtra("data", dataList.get(p).getProductID());
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.left_img:
				Intent mIntent = new Intent(context, SettingActivity.class);
				startActivity(mIntent);
				break;
			case R.id.right_img:
				Intent msg = new Intent(context, MyMsgActivity.class);
				startActivity(msg);
				break;
			case R.id.head:
				Intent info = new Intent(context, MyInfoActivity.class);
				// Started for a result; onActivityResult reloads the profile when this screen
				// returns result code 1.
				startActivityForResult(info, 0);
				break;
			case R.id.listbt_1:
				Intent intent = new Intent(context, MyOrderActivity.class);
				startActivity(intent);
				break;
			case R.id.listbt_2:
				Intent m = new Intent(context, ShouhuoAddressActivity.class);
				startActivity(m);
				break;
			case R.id.listbt_3:
				Intent sc = new Intent(context, MyShoucangActivity.class);
				startActivity(sc);
				break;
			case R.id.listbt_4:
				Intent zj = new Intent(context, MyZujiActivity.class);
				startActivity(zj);
				break;
			case R.id.listbt_5:
				Intent mycomment = new Intent(context, MyCommentActivity.class);
				startActivity(mycomment);
				break;
			case R.id.listbt_6:
				Intent kaquan = new Intent(context, MyKaQuanActivity.class);
				startActivity(kaquan);
				break;
			case R.id.listbt_7:
				Intent jifen = new Intent(context, JifenChaxunActivity.class);
				startActivity(jifen);
				break;
			case R.id.listbt_8:
				Intent viprecharge = new Intent(context, VipRechargeActivity.class);
				startActivity(viprecharge);
				break;
			case R.id.listbt_9:
				Intent zhanghu = new Intent(context, ZhangHuYuAnquanActivity.class);
				startActivity(zhanghu);
				break;
			case R.id.dfk:
				Intent all1 = new Intent(context, MyOrderActivity.class);
				// The three order buttons open the same order screen, each with a different "ck"
				// value: 1, 3 or 4.
				all1.putExtra("ck", 1);
				startActivity(all1);
				break;
			case R.id.dsh:
				Intent all2 = new Intent(context, MyOrderActivity.class);
				all2.putExtra("ck", 3);
				startActivity(all2);
				break;
			case R.id.dpj:
				Intent all3 = new Intent(context, MyOrderActivity.class);
				all3.putExtra("ck", 4);
				startActivity(all3);
				break;
			case R.id.tksh:
				Intent tuikuansh = new Intent(context, TuiKuanShActivity.class);
				startActivity(tuikuansh);
				break;
			case R.id.listbt_10:
				Intent kefu = new Intent(context, KefuzhongxinActivity.class);
				startActivity(kefu);
				break;
			case R.id.listbt_11:
				Intent fks = new Intent(context, FeedbackActivity.class);
				startActivity(fks);
				break;
		}

	}
	/**
	 * Asks the server for the logged-in user's profile with method GetModel and the USERID stored
	 * in MyShared. The reply's Status goes to arg1 (-1 when missing) and desc to obj. On 10000 the
	 * first Cpslist entry becomes the user field and is cached under MY_USER.
	 */
	private void request(final int what) {
		// ---------------------------------------------------------上传数据
		List<RequestParameter> parameter = new ArrayList<RequestParameter>();
		parameter.add(new RequestParameter("method", "GetModel"));
		JSONObject json = new JSONObject();
		try {
			json.put("status", "10000");
			json.put("id", MyShared.getString("USERID", ""));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		parameter.add(new RequestParameter("json", json.toString()));
		// 啟動子線程，去取遠程服務器上面的數據
		final Message msg = new Message();
		msg.what = 2;
		AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null, URLUtils.getURL(URLUtils.MY_INFO),
				parameter, new RequestResultCallback() {
					@Override
					public void onSuccess(final Object response) {
						try {
							Logger.log(TAG, response.toString());
							JSONObject jsonObject = new JSONObject(response.toString());
							msg.arg1 = jsonObject.has("Status") ? jsonObject
									.optInt("Status") : -1;
							msg.obj = jsonObject.has("desc") ? jsonObject
									.getString("desc") : "";
							if (msg.arg1 == 10000) {
								JSONArray jsonArray = null;
								if (jsonObject.has("Cpslist")) {
									jsonArray = jsonObject.getJSONArray("Cpslist");
								}
								// An empty or missing Cpslist leaves the current user unchanged
								// even though Status is 10000.
								if (jsonArray != null && jsonArray.length() != 0) {
									user = GsonTools.getGson(
											jsonArray.getJSONObject(0).toString(),
											User.class);
									CacheData.getInstance().cacheData(user, CacheData.MY_USER,
											false);
								}
							}

							// Set only after parsing succeeds; if anything above throws, the
							// message keeps what = 2.
							msg.what = what;
							Logger.logd(TAG, "  request  onSuccess result ");
						} catch (Exception e) {
							Logger.errord(TAG, " onSuccess Exception ,"
									+ e.getMessage());
							e.printStackTrace();
						} finally {
							// Sent from finally so the handler always runs and always hides the
							// progress dialog after a reply.
							mHandler.sendMessage(msg);
						}
					}

					@Override
					public void onFail(Exception e) {
						// obj 为网络请求失败的错误信息
						msg.what = 5;
						msg.obj = e.getMessage();
						mHandler.sendMessage(msg);
						Logger.logd(TAG, " request   onFail :"
								+ ((RequestException) e).getMessage());
					}
				});
		if (Utils.isOpenNetwork()) {
			DefaultThreadPool.getInstance().execute(asyncHttpPost);
			// Kept in requestList alongside being executed.
			requestList.add(asyncHttpPost);
		} else {
			// With the network off no message is sent, so the dialog is hidden here.
			ToastUtils.CenterToast("网络未开启！", 1, 1);
			dismissProgressDialog();
		}
	}
	/**
	 * Fetches the first page of up to 9 recommended products with method maybeLike, for the stored
	 * user and city (city defaults to "1"). On Status 10000 every Cpslist entry is parsed into a
	 * Product and the list is cached under YOU_LICK, where setLick picks it up.
	 */
	private void request_lick(final int what) {
		// ---------------------------------------------------------上传数据
		List<RequestParameter> parameter = new ArrayList<RequestParameter>();
		parameter.add(new RequestParameter("method", "maybeLike"));
		JSONObject json = new JSONObject();
		try {
			json.put("status", "10000");
			json.put("Uid", MyShared.getString("USERID", ""));
			json.put("id", "");
			json.put("city", MyShared.getString("CITY_NOW", "1"));
			json.put("page", "1");
			json.put("pageSize", "9");
			json.put("orderby", "");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		parameter.add(new RequestParameter("json", json.toString()));
		// 啟動子線程，去取遠程服務器上面的數據
		final Message msg = new Message();
		msg.what = 2;
		AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null, URLUtils.getURL(URLUtils.INDEXT_DATA),
				parameter, new RequestResultCallback() {
					@Override
					public void onSuccess(final Object response) {
						try {
							Logger.log(TAG, response.toString());
							JSONObject jsonObject = new JSONObject(response.toString());
							msg.arg1 = jsonObject.has("Status") ? jsonObject
									.optInt("Status") : -1;
							msg.obj = jsonObject.has("desc") ? jsonObject
									.getString("desc") : "";
							if (msg.arg1 == 10000) {
								JSONArray jsonArray = null;
								if (jsonObject.has("Cpslist")) {
									jsonArray = jsonObject.getJSONArray("Cpslist");
								}
								// Unlike request, an empty Cpslist still caches an empty list, so
								// setLick then adds no rows.
								if (jsonArray != null) {
									List<Product> dataList_h=new ArrayList<Product>();

									for (int i = 0; i < jsonArray.length(); i++) {
										Product order = GsonTools.getGson(
												jsonArray.getJSONObject(i).toString(),
												Product.class);
										dataList_h.add(order);
									}
									CacheData.getInstance().cacheData(dataList_h,
											CacheData.YOU_LICK, false);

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
						// obj 为网络请求失败的错误信息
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
			// The offline path also hides the loading layout.
			SetLoadingLayoutVisibility(false);
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on resultCode rather than requestCode, so any screen started for a result that
		// returns code 1 triggers a profile reload.
		switch (resultCode) {
		case 1:
			request(1);
			break;

		default:
			break;
		}

	}
}
