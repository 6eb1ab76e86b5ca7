/*
 * Shows one product's detail screen, keyed by the product id passed in the "data" intent extra. A
 * single GetModel request fills the price, shipping, sales and review fields, a list of related
 * products, the first buyer comment and five carousel image URLs. The callback hands the result to
 * mHandler as a Message whose what and arg1 select the handler branch, and setValue then copies
 * everything into the views and the image fragment. Clicks are routed through myOnclick, where
 * every action except opening more comments first requires login. Other clicks favourite the
 * product, add it to the cart, buy it now, change the quantity or pick a delivery address.
 */
package com.ly.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ly.activity.base.BaseActivity;
import com.ly.activity.base.ImageFragment;
import com.ly.activity.login.LoginActivity;
import com.ly.activity.shoppingcart.AddShoppingCart;
import com.ly.activity.shoppingcart.GuangGaoOper;
import com.ly.activity.shoppingcart.OrderOkActivity;
import com.ly.activity.shoppingcart.ShoppingCartActivity;
import com.ly.model.News;
import com.ly.model.Product;
import com.ly.model.ProductComment;
import com.ly.net.AsyncHttpGet;
import com.ly.net.DefaultThreadPool;
import com.ly.net.RequestException;
import com.ly.net.RequestParameter;
import com.ly.net.RequestResultCallback;
import com.ly.utils.AppManager;
import com.ly.utils.DialogUtil;
import com.ly.utils.GsonTools;
import com.ly.utils.Logger;
import com.ly.utils.MyShared;
import com.ly.utils.TextUtils;
import com.ly.utils.ToastUtils;
import com.ly.utils.URLUtils;
import com.ly.utils.Utils;
import com.ly.view.AdressSelector;
import com.ly.view.DCGridView;
import com.ly.view.MorePopupWindow;
import com.ly.view.ShowDialog;
import com.ly.wolailewang.MainActivity;
import com.ly.wolailewang.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情
 * 
 */
public class ShopDetailActivity extends BaseActivity {

	private TextView name_layout;
	private TextView price_old;// 市场价
	private TextView songzhi_textv;// 配送归属
	private TextView zhekouTv;
	private TextView priceTv;
	private TextView infoTv;
	private TextView yisouTv;
	/**
	 * Views for the single comment preview; only the first entry of dataList_pl is ever shown in
	 * them.
	 */
	private TextView cm_name, cm_total, cm_hp, cm_time, cm_content;
	private ImageView cm_img, cm_pf, rightImag, rightImag2;
	/**
	 * Holds the purchase quantity as text; the plus/minus buttons parse it and the cart and
	 * buy-now actions send it as entered.
	 */
	private EditText edt;
	private MorePopupWindow morePopupWindow;
	private AdressSelector adressSelector;
	private DCGridView zs_DcGridView;
	/**
	 * Carousel fragment; it is given the still-empty lunbo list at creation and receives the real
	 * images later through setData.
	 */
	private ImageFragment mFragment;
	private FragmentTransaction transaction;
	private FragmentManager fragmentManager;

	/**
	 * Product fields filled from the GetModel response; any key missing from the response leaves
	 * the field as an empty string rather than null.
	 */
	protected String name, name2;
	protected String discount;
	protected String img;
	protected String img2;
	protected String img3;
	protected String img4;
	protected String img5;
	protected String Leadreputably;
	protected String originalPrice;
	protected String preferentialPrice;
	protected String SaleNum;
	protected String CommentNum;
	/**
	 * Shipping flag as returned by the server; setValue treats "0" as not free shipping and any
	 * other integer as free shipping.
	 */
	protected String transPortY;

	/**
	 * Product id sent to every request and to the screens opened from here.
	 */
	private String productId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopdetail);
		// Must be read before initView, because initView ends by calling request(1), which puts
		// productId into the request JSON.
		productId = getIntent().getStringExtra("data");
		Logger.LOG(TAG, productId);
		initView();
		event();
	}

	@Override
	public void initView() {

		super.initView();

		titleName = (TextView) findViewById(R.id.title);
		titleName.setText("商品详情");

		rightImag = (ImageView) findViewById(R.id.right_img);
		rightImag2 = (ImageView) findViewById(R.id.right_img2);

		// The address picker is built once here and reused each time the delivery row is tapped.
		adressSelector = new AdressSelector(context);
		edt = (EditText) findViewById(R.id.edt);

		price_old = (TextView) findViewById(R.id.price_old);// 市场价格

		songzhi_textv = (TextView) findViewById(R.id.songzhi_textv);
		name_layout = (TextView) findViewById(R.id.name_layout);// 名称
		zhekouTv = (TextView) findViewById(R.id.zhekou);
		priceTv = (TextView) findViewById(R.id.price);
		infoTv = (TextView) findViewById(R.id.hd_info);
		yisouTv = (TextView) findViewById(R.id.yisou);
		// 自定义pop
		morePopupWindow = new MorePopupWindow();

		zs_DcGridView = (DCGridView) findViewById(R.id.zs_dcgridview);

		fragmentManager = getSupportFragmentManager();
		// The fragment is created and committed before any data arrives, so setValue can push
		// images into it later without waiting on a transaction.
		mFragment = new ImageFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("data", lunbo);
		mFragment.setArguments(bundle);

		transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.frament_layout, mFragment);
		transaction.commit();
		publicPar();
		// 商品评论
		cm_img = (ImageView) findViewById(R.id.img);
		cm_name = (TextView) findViewById(R.id.name);
		cm_total = (TextView) findViewById(R.id.cm_total);
		cm_hp = (TextView) findViewById(R.id.cm_hp);
		cm_pf = (ImageView) findViewById(R.id.pf);

		cm_time = (TextView) findViewById(R.id.time);
		cm_content = (TextView) findViewById(R.id.content);

		// Starts the detail request only after all views are bound, since the handler writes into
		// them when the response comes back.
		request(1);

	}

	@Override
	public void setValue() {
		super.setValue();
		SetLoadingLayoutVisibility(false);
		// Moves the freshly parsed related products from the staging list into the adapter list,
		// then clears the staging list so a later response does not add them twice.
		dataList.addAll(dataList_h);
		dataList_h.clear();
		zs_DcGridView.setAdapter(new ZsAdaper());

		// Always adds five carousel entries, one per image field, even when a field is empty
		// because the response lacked that key.
		lunbo.add(new News(0, "", "", img, "", ""));
		lunbo.add(new News(0, "", "", img2, "", ""));
		lunbo.add(new News(0, "", "", img3, "", ""));
		lunbo.add(new News(0, "", "", img4, "", ""));
		lunbo.add(new News(0, "", "", img5, "", ""));
		mFragment.setData(lunbo);

		name_layout.setText(name);
		price_old.setText(TextUtils.SetLineText("￥" + originalPrice));// 原价
		zhekouTv.setText(discount + "折");
		priceTv.setText("现价:￥" + preferentialPrice);
		// A shipping value that is not an integer (for example the empty string used when the key
		// is missing) throws and leaves the shipping text unchanged.
		int i;
		try {
			i = Integer.parseInt(transPortY);
			switch (i) {
			case 0:
				infoTv.setText("不包邮");
				break;
			default:
				infoTv.setText("包邮");
				break;
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		yisouTv.setText("已售:" + SaleNum);// 已售
		cm_hp.setText(Leadreputably + "好评");// 好评率
		cm_total.setText("商品评价(" + CommentNum + "人评论)");// 评论数
		// With no comments the whole comment block is hidden; otherwise only the first comment is
		// filled in.
		if (dataList_pl.size() == 0) {
			findViewById(R.id.comment_layout).setVisibility(View.GONE);
		} else {
			try {
				cm_name.setText(dataList_pl.get(0).getRealName());
				cm_time.setText(dataList_pl.get(0).getAddtime());
				cm_content.setText(dataList_pl.get(0).getCont());
				imageLoader.displayImage(dataList_pl.get(0).getShopLogo(),
						cm_img, options);
				// Quality scores map in reverse to the star drawables: 5 shows xx1 and 0 shows
				// xx6; any score outside 0 to 5 leaves the star image unchanged.
				switch (dataList_pl.get(0).getZhiliangfen()) {
				case 0:
					cm_pf.setImageResource(R.drawable.wddp_spxq_xx6);
					break;
				case 1:
					cm_pf.setImageResource(R.drawable.wddp_spxq_xx5);
					break;
				case 2:
					cm_pf.setImageResource(R.drawable.wddp_spxq_xx4);
					break;
				case 3:
					cm_pf.setImageResource(R.drawable.wddp_spxq_xx3);
					break;
				case 4:
					cm_pf.setImageResource(R.drawable.wddp_spxq_xx2);
					break;
				case 5:
					cm_pf.setImageResource(R.drawable.wddp_spxq_xx1);
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Fetches the product detail; the what argument becomes msg.what only once parsing finishes,
	 * so the caller picks the handler branch for a parsed response.
	 */
	private void request(final int what) {
		List<RequestParameter> parameter = new ArrayList<RequestParameter>();
		parameter.add(new RequestParameter("method", "GetModel"));
		JSONObject json = new JSONObject();
		try {
			json.put("status", "10000");
			json.put("id", productId);
			// User id and current city come from shared preferences; a logged-out user sends an
			// empty id and a missing city defaults to "1".
			json.put("Uid", MyShared.getString("USERID", ""));
			json.put("city", MyShared.getString("CITY_NOW", "1"));
			// Page is always 1 and pageSize is fixed at 4, which limits how many related products
			// or comments come back per request.
			json.put("page", page + "");
			json.put("strWhere", "1");
			json.put("pageSize", 4+"");
			json.put("orderby", "1");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		parameter.add(new RequestParameter("json", json.toString()));
		// The message starts with what = 2 so that if parsing throws before msg.what is
		// reassigned, the finally block still sends it and the handler logs a generic failure.
		final Message msg = new Message();
		msg.what = 2;
		AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null,
				URLUtils.getURL(URLUtils.INDEXT_DATA), parameter,
				new RequestResultCallback() {

					@Override
					public void onSuccess(Object response) {
						try {
							Logger.log(TAG, response.toString());
							JSONObject jsonObject = new JSONObject(response
									.toString());
							// A response with no Status key gets arg1 = -1, which falls into the
							// handler's error branch and shows desc.
							msg.arg1 = jsonObject.has("Status") ? jsonObject
									.optInt("Status") : -1;
							// total is written by both the detail and favourite requests from the
							// numb key, defaulting to 0.
							total = jsonObject.has("numb") ? jsonObject
									.optInt("numb") : 0;
							msg.obj = jsonObject.has("desc") ? jsonObject
									.getString("desc") : "";

							// Only a 10000 status fills the product fields and lists; any other
							// status leaves them untouched but still reports msg.what = what, so
							// the handler shows the server's desc.
							if (msg.arg1 == 10000) {
								name = jsonObject.has("name") ? jsonObject
										.getString("name") : "";
								name2 = jsonObject.has("name2") ? jsonObject
										.getString("name2") : "";
								transPortY = jsonObject.has("transPortY") ? jsonObject
										.getString("transPortY") : "";
								originalPrice = jsonObject
										.has("originalPrice") ? jsonObject
										.getString("originalPrice") : "";
								preferentialPrice = jsonObject
										.has("preferentialPrice") ? jsonObject
										.getString("preferentialPrice") : "";
								SaleNum = jsonObject.has("SaleNum") ? jsonObject
										.getString("SaleNum") : "";
								CommentNum = jsonObject.has("CommentNum") ? jsonObject
										.getString("CommentNum") : "";
								discount = jsonObject.has("discount") ? jsonObject
										.getString("discount") : "";
								Leadreputably = jsonObject
										.has("Leadreputably") ? jsonObject
										.getString("Leadreputably") : "";
								img = jsonObject.has("img") ? jsonObject
										.getString("img") : "";
								img2 = jsonObject.has("img2") ? jsonObject
										.getString("img2") : "";
								img3 = jsonObject.has("img3") ? jsonObject
										.getString("img3") : "";
								img4 = jsonObject.has("img4") ? jsonObject
										.getString("img4") : "";
								img5 = jsonObject.has("img5") ? jsonObject
										.getString("img5") : "";
								// Related products are parsed one by one with Gson into the
								// staging list dataList_h, not straight into the adapter list.
								JSONArray jsonArray = jsonObject
										.has("Cpslist") ? jsonObject
										.getJSONArray("Cpslist") : null;
								if (jsonArray != null) {
									for (int i = 0; i < jsonArray.length(); i++) {
										Product order = GsonTools.getGson(
												jsonArray.getJSONObject(i)
														.toString(),
												Product.class);
										dataList_h.add(order);
									}
								}
								// Comments from Aprlist are appended to dataList_pl; nothing
								// clears this list, so the preview always shows the first comment
								// received.
								JSONArray jsonArrays = jsonObject
										.has("Aprlist") ? jsonObject
										.getJSONArray("Aprlist") : null;
								if (jsonArrays != null) {
									for (int i = 0; i < jsonArrays.length(); i++) {
										ProductComment order = GsonTools
												.getGson(
														jsonArrays
																.getJSONObject(
																		i)
																.toString(),
														ProductComment.class);
										dataList_pl.add(order);
									}
								}
							}
							// Set after parsing on purpose: an exception anywhere above skips this
							// and the message keeps what = 2.
							msg.what = what;
							Logger.logd(TAG, "  request  onSuccess result ");
						} catch (Exception e) {
							Logger.errord(TAG, " onSuccess Exception ,"
									+ e.getMessage());
							e.printStackTrace();
						} finally {
							// Sending in finally guarantees exactly one message per successful
							// HTTP call, whether or not the body parsed.
							mHandler.sendMessage(msg);
						}

					}

					@Override
					public void onFail(Exception e) {
						// Network failures use what = 5, whose branch only hides the loading
						// layout and logs the exception message.
						msg.what = 5;
						msg.obj = e.getMessage();
						mHandler.sendMessage(msg);
						Logger.logd(TAG, " request   onFail :"
								+ ((RequestException) e).getMessage());
					}

				});
		// With the network off, no request is made; the toast and loading cleanup stand in for the
		// handler call that would otherwise end loading.
		if (Utils.isOpenNetwork()) {
			DefaultThreadPool.getInstance().execute(asyncHttpPost);
			requestList.add(asyncHttpPost);
		} else {
			ToastUtils.CenterToast("网络未开启！", 1, 1);
			dismissProgressDialog();
			SetLoadingLayoutVisibility(false);
			onLoad();
		}
	}

	/**
	 * 收藏
	 * 
	 * @param what
	 */
	private void requestsc(final int what) {
		// Favourites the product for the current user; same message pattern as the detail request,
		// with what = 8 from the click handler giving a success toast or the server's desc.
		List<RequestParameter> parameter = new ArrayList<RequestParameter>();
		parameter.add(new RequestParameter("method", "ColectPro"));
		JSONObject json = new JSONObject();
		try {
			json.put("status", "10000");
			json.put("Pid", productId);
			json.put("city", MyShared.getString("CITY_NOW", "1"));
			json.put("Uid", MyShared.getString("USERID", ""));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		parameter.add(new RequestParameter("json", json.toString()));
		final Message msg = new Message();
		// As in the detail request, what = 2 survives only when parsing throws, so a bad body is
		// logged instead of toasting.
		msg.what = 2;
		AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null,
				URLUtils.getURL(URLUtils.SHOUCANG), parameter,
				new RequestResultCallback() {

					@Override
					public void onSuccess(Object response) {
						try {
							Logger.log(TAG, response.toString());
							JSONObject jsonObject = new JSONObject(response
									.toString());
							msg.arg1 = jsonObject.has("Status") ? jsonObject
									.optInt("Status") : -1;
							total = jsonObject.has("numb") ? jsonObject
									.optInt("numb") : 0;
							msg.obj = jsonObject.has("desc") ? jsonObject
									.getString("desc") : "";

							// The favourite response carries only Status, numb and desc; no
							// product data is read from it.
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
						msg.what = 5;
						msg.obj = e.getMessage();
						mHandler.sendMessage(msg);
						Logger.logd(TAG, " request   onFail :"
								+ ((RequestException) e).getMessage());
					}

				});
		// Unlike the other two requests, this one is not added to requestList.
		if (Utils.isOpenNetwork()) {
			DefaultThreadPool.getInstance().execute(asyncHttpPost);

		} else {
			ToastUtils.CenterToast("网络未开启！", 1, 1);
			dismissProgressDialog();
			SetLoadingLayoutVisibility(false);
			onLoad();
		}
	}

	@Override
	public void event() {
		super.event();

		// Favouriting checks login itself because it is wired directly here rather than through
		// myOnclick.
		findViewById(R.id.sc_ck).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (isLogin()) {
					requestsc(8);
				} else {
					DialogUtil.showLoginDialog(context);
				}
			}
		});
		// Tag 0 stores IS_GOHOME = 1 and jumps back to MainActivity; tag 1 opens the message list;
		// other tags do nothing.
		morePopupWindow.setOperListener(new MorePopupWindow.OperListener() {

			@Override
			public void oper(int tag, String msg, Object object) {
				switch (tag) {
				case 0:
					MyShared.saveData("IS_GOHOME", 1);
					AppManager.getAppManager().goActivity(MainActivity.class);
					break;
				case 1:
					Intent intent=new  Intent(context,MyMsgActivity.class);
					startActivity(intent);
					break;
				default:
					break;
				}
			}
		});

		// A related product opens a fresh instance of this same screen with that product's id, so
		// the user can chain through related items.
		zs_DcGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Intent intent = new Intent(context, ShopDetailActivity.class);
				// position indexes dataList, the same list the grid adapter reads, so the tapped
				// cell and the id stay in step.
				intent.putExtra("data", dataList.get(position).getProductID());
				startActivity(intent);
			}
		});
	}

	/**
	 * Ends the loading state; used for both failures and the no-network path.
	 */
	private void onLoad() {
		SetLoadingLayoutVisibility(false);
	}

	@Override
	public void myOnclick(View v) {
		super.myOnclick(v);
		// Opening more comments is the only action allowed without login; every other id goes
		// through the login check below.
		if (v.getId()==R.id.more_comment) {
			switch (v.getId()) {
			case R.id.more_comment:
				try {
					Intent intent=new Intent(context, MoreCommentActivity.class);
					intent.putExtra("data", productId);
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				break;
			default:
				break;
			}
		}else {
			// Logged-out users get the login dialog and none of the actions below run, so the
			// login prompts nested inside the cases are reached only if isLogin changes between
			// the two checks.
			if (!isLogin()) {
				DialogUtil.showLoginDialog(context);
			}else {
				
				switch (v.getId()) {
				case R.id.right_img:
					morePopupWindow.showPop(v, popData);
					break;
				case R.id.jiarugouwuche:
					if (isLogin()) {
						// The quantity is sent as trimmed raw text; no range or number check
						// happens here.
						String num = edt.getText().toString().trim();
						AddShoppingCart.request(
								MyShared.getString("CITY_NOW", "1"),productId,num);
					} else {
						showDialog.show("登录提醒", "去登陆", "取消", "您需要先登录..", new ShowDialog.OperOnClickListener() {
							public void rightOnclick(String msg) {
								doFinish();
							}

							public void leftOnclick(String msg) {
								context.startActivity(new Intent(context,LoginActivity.class));
								doFinish();
							}
						});
					}
					break;

				case R.id.lijigoumai:
					if (isLogin()) {
						String num = edt.getText().toString().trim();
						// Buy-now passes the product id as data, the quantity text as data2 and
						// type 0 to the order screen.
						Intent intent=new Intent(context, OrderOkActivity.class);
						intent.putExtra("data", productId);
						intent.putExtra("data2", num);
						intent.putExtra("type", 0);
						startActivity(intent);
					} else {
						showDialog.show("登录提醒", "去登陆", "取消", "您需要先登录..", new ShowDialog.OperOnClickListener() {
							public void rightOnclick(String msg) {
								doFinish();
							}

							public void leftOnclick(String msg) {
								context.startActivity(new Intent(context,LoginActivity.class));
								doFinish();
							}
						});
					}
					break;
				case R.id.gwc:
					if (isLogin()) {

						Intent intent = new Intent(context,
								ShoppingCartActivity.class);
						startActivity(intent);
					} else {
						showDialog.show("登录提醒", "去登陆", "取消", "您需要先登录..", new ShowDialog.OperOnClickListener() {
							public void rightOnclick(String msg) {
								doFinish();
							}

							public void leftOnclick(String msg) {
								context.startActivity(new Intent(context,LoginActivity.class));
								doFinish();
							}
						});
					}
					break;
					
				case R.id.shop_layout:
					// Opens the product's web detail page, built by appending productId to the
					// SHOP_INFO base URL; more_xh below opens the same page.
					Intent intent = new Intent(context, WeblDeailActivity.class);
					intent.putExtra(
							"data",
							URLUtils.getURL(URLUtils.SHOP_INFO)
									+ productId);
					intent.putExtra("title", "商品详情");
					startActivity(intent);
					break;
				case R.id.songzhi_layout:
					// The chosen address only updates the label, e.g. provinces "A", city "B",
					// districts "C" gives "送至:A>B>C>"; it is not sent with any request.
					adressSelector.show(new AdressSelector.OkOnclickListener() {

						@Override
						public void onClick(View v, String provinces,
								String city, String districts) {
							songzhi_textv.setText("送至:" + provinces + ">" + city
									+ ">" + districts + ">");

						}
					});

					break;

				case R.id.jian:
					try {
						// Decrements the quantity but stops at 0: "1" becomes "0", and "0" stays
						// "0"; non-numeric text is ignored.
						int a = Integer.parseInt(edt.getText().toString().trim());
						if (a != 0) {
							edt.setText(a - 1 + "");
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					break;
				case R.id.jia:
					try {
						// Increments the quantity with no upper bound; text that does not parse as
						// an int is ignored.
						int b = Integer.parseInt(edt.getText().toString().trim());
						edt.setText(b + 1 + "");
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					break;
				case R.id.more_xh:
					Intent intent3 = new Intent(context, WeblDeailActivity.class);
					intent3.putExtra(
							"data",
							URLUtils.getURL(URLUtils.SHOP_INFO)
									+ productId);
					intent3.putExtra("title", "商品详情");
					startActivity(intent3);
					break;
				case R.id.right_img2:
					if (isLogin()) {
						Intent intent4 = new Intent(context,
								ShoppingCartActivity.class);
						startActivity(intent4);
					} else {
						showDialog.show("登录提醒", "去登陆", "取消", "您需要先登录..", new ShowDialog.OperOnClickListener() {
							public void rightOnclick(String msg) {
								doFinish();
							}

							public void leftOnclick(String msg) {
								context.startActivity(new Intent(context,LoginActivity.class));
								doFinish();
							}
						});
					}
					break;
				default:
					break;
				}
				
			}
			
		}
	}

	/**
	 * 加入购物车
	 * 
	 * @param what
	 */
	private void request(final int what, String city, String productID) {
		// Adds a product to the cart for a given city; the quantity is not part of this request.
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
		// Starts as 22 so a parse failure reaches the handler's add-to-cart failure toast.
		msg.what = 22;
		AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null,
				URLUtils.getURL(URLUtils.SHOPPING_CART), parameter,
				new RequestResultCallback() {

					@Override
					public void onSuccess(Object response) {
						try {
							Logger.log("AddShoppingCart", response.toString());
							JSONObject jsonObject = new JSONObject(response
									.toString());
							msg.arg1 = jsonObject.has("Status") ? jsonObject
									.optInt("Status") : -1;
							msg.obj = jsonObject.has("desc") ? jsonObject
									.getString("desc") : "";

							// On a parsed response the caller's what picks the branch; 21 is the
							// branch that opens the cart on status 10000.
							msg.what = what;
							Logger.logd("AddShoppingCart",
									"  request  onSuccess result ");
						} catch (Exception e) {
							Logger.errord("AddShoppingCart",
									" onSuccess Exception ," + e.getMessage());
							e.printStackTrace();
						} finally {
							mHandler.sendMessage(msg);
						}

					}

					@Override
					public void onFail(Exception e) {
						// Network failure uses 23, which only toasts the add-to-cart failure.
						msg.what = 23;
						msg.obj = e.getMessage();
						mHandler.sendMessage(msg);
						Logger.logd("AddShoppingCart", " request   onFail :"
								+ ((RequestException) e).getMessage());
					}

				});
		// Without network it only toasts; no loading state is touched here, unlike the detail
		// request.
		if (Utils.isOpenNetwork()) {
			DefaultThreadPool.getInstance().execute(asyncHttpPost);
			requestList.add(asyncHttpPost);
		} else {
			ToastUtils.CenterToast("网络未开启！", 1, 1);
		}
	}

	/**
	 * Created during field initialisation on the activity's thread, so messages sent from request
	 * callbacks are handled there and can touch views.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message first dismisses the progress dialog, whatever its branch.
			dismissProgressDialog();
			switch (msg.what) {

			// Detail result: on 10000 the adapter list is cleared before setValue refills it from
			// the staging list; otherwise the server's desc is shown.
			case 1:
				switch (msg.arg1) {
				case 10000:
					dataList.clear();
					setValue();
					break;
				default:
					onLoad();
					showDialog.show(msg.obj.toString());
					break;
				}
				break;
			// Add-to-cart result: success opens the cart screen; failure shows desc plus a failure
			// toast.
			case 21:
				switch (msg.arg1) {
				case 10000:
					startActivity(new Intent(context,ShoppingCartActivity.class));
					break;
				default:
					onLoad();
					showDialog.show(msg.obj.toString());
					ToastUtils.CenterToast("加入购物车失败", 1, 1);
					break;
				}
				break;
				
			// Parse failure of the add-to-cart response.
			case 22:
				
					ToastUtils.CenterToast("加入购物车失败", 1, 1);
				
				break;
			case 23:
				
					ToastUtils.CenterToast("加入购物车失败", 1, 1);
				
				break;
			// Replaces the carousel with entries from GuangGaoOper for key "sy" and count 5,
			// discarding the product images.
			case 122:
				lunbo = GuangGaoOper.getLunboFromGuanGao("sy", 5);
				mFragment.setData(lunbo);
				break;
			// Parse failure of the detail or favourite response, from the default what = 2.
			case 2:
				Logger.errord(TAG, Logger.MSG_FAIL);
				onLoad();
				break;
			// Network failure from the detail or favourite request; obj holds the exception
			// message.
			case 5:
				onLoad();
				Logger.errord(msg.obj.toString());
				break;
			// Favourite result: 10000 toasts success, anything else toasts the server's desc.
			case 8:
				switch (msg.arg1) {
				case 10000:
					ToastUtils.CenterToast("收藏成功", 1, 2);
					break;
				default:
					ToastUtils.CenterToast(msg.obj.toString(), 1, 1);
					break;
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Grid adapter over dataList; it reads the list live, so the list must be filled before the
	 * grid draws.
	 */
	private class ZsAdaper extends BaseAdapter {

		@Override
		public int getCount() {
			return dataList.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {

			// Inflates a row only when there is no recycled view and stores its ViewHolder in the
			// tag; recycled rows reuse the cached child views.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.shopdetail_item_layout, null);

				ViewHolder viewHolder = new ViewHolder(convertView);

				convertView.setTag(viewHolder);
			}

			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			try {
				// Makes each product image square at half the screen width, e.g. a phoneWidth of
				// 1080 gives 540 by 540.
				viewHolder.img.setLayoutParams(new FrameLayout.LayoutParams(MainActivity.phoneWidth/2, MainActivity.phoneWidth/2));
				
			Product product_left=dataList.get(position);
			imageLoader.displayImage(product_left.getImg(),
					viewHolder.img, options);
			viewHolder.price1.setText("￥"+product_left.getPreferentialPrice());
			viewHolder.number1.setText("已售:"+product_left.getSaleNum());
			viewHolder.name1.setText(product_left.getName());
			viewHolder.info1.setText(product_left.getName2());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}

	}

	/**
	 * Caches the image, price, sold count, subtitle and name views of one grid row so getView
	 * avoids repeated lookups.
	 */
	private class ViewHolder {
		private ImageView img;
		private TextView price1, number1, info1, name1;

		public ViewHolder(View v) {
			img = (ImageView) v.findViewById(R.id.img1);
			price1 = (TextView) v.findViewById(R.id.price1);
			number1 = (TextView) v.findViewById(R.id.number1);
			info1 = (TextView) v.findViewById(R.id.info1);
			name1 = (TextView) v.findViewById(R.id.name1);

		}
	}


	/**
	 * Carousel entries; empty until setValue adds the five product images.
	 */
	private ArrayList<News> lunbo = new ArrayList<News>();

	/**
	 * page is sent with every detail request and total is overwritten from each response's numb.
	 */
	private int page = 1, allpage = 1, total = 0;
	/**
	 * Labels shown in the top-right popup menu.
	 */
	String[] popData = { "首页", "消息" };
	/**
	 * Products the grid displays; filled only by setValue from dataList_h.
	 */
	private List<Product> dataList = new ArrayList<Product>();
	/**
	 * Staging list written by the detail callback and emptied by setValue after the handoff.
	 */
	private List<Product> dataList_h = new ArrayList<Product>();
	/**
	 * Comments parsed from Aprlist; its size decides whether the comment block is shown.
	 */
	private List<ProductComment> dataList_pl = new ArrayList<ProductComment>();

}
