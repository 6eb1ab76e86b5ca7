/*
 * Builds the home tab as one scrolling list: the first row is a header holding a banner, a fixed
 * category grid, promotion images, hot products and brands, and each later row shows two products
 * side by side. Four requests run on DefaultThreadPool, each callback parses JSON into a list
 * field and posts a Message to mHandler, where `what` picks the UI update and `arg1` carries the
 * server Status, 10000 meaning success. The product list is paged through `page`, with request(1)
 * for the first load, request(3) for refresh and request(4) for load more, and pages are staged in
 * dataList_h before setValue moves them into dataList. The header views are created lazily by
 * ViewHolder_first when the adapter first draws row 0, and handler cases 6 and 8 write into the
 * image fields it assigns.
 */
package com.ly.activity.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ly.activity.base.BaseFragment;
import com.ly.activity.base.ImageFragment;
import com.ly.activity.search.SearchResultActivity;
import com.ly.activity.shoppingcart.GuangGaoOper;
import com.ly.app.zxing.MipcaActivityCapture;
import com.ly.model.News;
import com.ly.model.Product;
import com.ly.model.Temiao;
import com.ly.net.AsyncHttpGet;
import com.ly.net.DefaultThreadPool;
import com.ly.net.RequestException;
import com.ly.net.RequestParameter;
import com.ly.net.RequestResultCallback;
import com.ly.utils.DialogUtil;
import com.ly.utils.GsonTools;
import com.ly.utils.Logger;
import com.ly.utils.MyShared;
import com.ly.utils.ToastUtils;
import com.ly.utils.URLUtils;
import com.ly.utils.Utils;
import com.ly.view.DCGridView;
import com.ly.view.XListView;
import com.ly.wolailewang.MainActivity;
import com.ly.wolailewang.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 首页
public class TabFragment1 extends BaseFragment implements View.OnClickListener,
		XListView.IXListViewListener {
	private XListView mListView;
	/**
	 * Worker-thread callbacks post here so every list and view update runs on the thread that
	 * created this handler; each case first dismisses the progress dialog.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			// Codes used: 1 first load, 3 refresh, 4 load more, 2 generic failure, 5 product-list
			// network failure, 6 promotions, 8 hot products and brands, 122 banner data ready.
			switch (msg.what) {
			case 1:
				// 首次列表加载
				switch (msg.arg1) {
				// 10000 is the server Status for success; any other value shows the server's
				// `desc` text as a toast.
				case 10000:
					// The list is cleared before merging so a first load or a refresh replaces the
					// products rather than appending to them.
					dataList.clear();
					setValue();
					break;
				default:
					onLoad();
					ToastUtils.CenterToast(msg.obj.toString(), 1,
							1);
					break;
				}
				break;
			case 2:
				Logger.errord(TAG, Logger.MSG_FAIL);
				onLoad();
				break;
			case 3:
				switch (msg.arg1) {
				case 10000:
					dataList.clear();
					setValue();
					break;
				default:
					onLoad();
					ToastUtils.CenterToast(msg.obj.toString(), 1,
							1);
					break;
				}
				break;
			// No clear here, so each page returned by load more is appended after the pages
			// already shown.
			case 4:
				// 加载更多
				switch (msg.arg1) {
				case 10000:
					setValue();
					break;
				default:
					onLoad();
					ToastUtils.CenterToast(msg.obj.toString(), 1,
							1);
					break;
				}
				break;
			case 5:
				onLoad();
				Logger.errord(msg.obj.toString());
				break;
			case 6:
				switch (msg.arg1) {
				case 10000:
					// The first promotion goes to temiao_img1 and the second to temiao_img2, and
					// every further item renders into temiao_left, so with four items indexes 2
					// and 3 both load there and the last one shown wins.
					for (int i = 0; i < dataList_temiao.size(); i++) {
						switch (i) {
						case 0:
							imageLoader.displayImage(dataList_temiao.get(i)
									.getPicSrc(), temiao_img1, options);
							temiao_img1.setOnClickListener(TabFragment1.this);
							break;
						case 1:
							imageLoader.displayImage(dataList_temiao.get(i)
									.getPicSrc(), temiao_img2, options);
							temiao_img2.setOnClickListener(TabFragment1.this);
							break;

						default:
							imageLoader.displayImage(dataList_temiao.get(i)
									.getPicSrc(), temiao_left, options);
							temiao_left.setOnClickListener(TabFragment1.this);
							// The countdown texts are reset to zero whenever an item reaches
							// temiao_left.
							time_shi.setText("00");
							time_fen.setText("00");
							time_miao.setText("00");
							break;
						}
					}

					break;
				default:
					onLoad();
					ToastUtils.CenterToast(msg.obj.toString(), 1,
							1);
					break;
				}
				break;

			case 8:
				switch (msg.arg1) {
				case 10000:
					// Up to six hot products fill fixed slots and any extra items are skipped;
					// each slot's R.id.one tag stores its list index.
					for (int i = 0; i < dataList_rexiao.size(); i++) {
						switch (i) {
						case 0:
							imageLoader.displayImage(dataList_rexiao.get(i)
									.getPicSrc(), rx_img1, options);
							rx_img1.setOnClickListener(TabFragment1.this);
							rx_img1.setTag(R.id.one, i);
							break;
						case 1:
							imageLoader.displayImage(dataList_rexiao.get(i)
									.getPicSrc(), rx_img2, options);
							rx_img2.setOnClickListener(TabFragment1.this);
							rx_img2.setTag(R.id.one, i);
							break;

						case 2:
							imageLoader.displayImage(dataList_rexiao.get(i)
									.getPicSrc(), rx_img3, options);
							rx_img3.setOnClickListener(TabFragment1.this);
							rx_img3.setTag(R.id.one, i);
							break;
						case 3:
							imageLoader.displayImage(dataList_rexiao.get(i)
									.getPicSrc(), rx_img4, options);
							rx_img4.setOnClickListener(TabFragment1.this);
							rx_img4.setTag(R.id.one, i);
							break;
						case 4:
							imageLoader.displayImage(dataList_rexiao.get(i)
									.getPicSrc(), rx_img5, options);
							rx_img5.setOnClickListener(TabFragment1.this);
							rx_img5.setTag(R.id.one, i);
							break;
						case 5:
							imageLoader.displayImage(dataList_rexiao.get(i)
									.getPicSrc(), rx_img6, options);
							rx_img6.setOnClickListener(TabFragment1.this);
							rx_img6.setTag(R.id.one, i);
							break;
						default:
							break;
						}
					}
					// Only the first two brands get fixed images; the rest are drawn by rmAdaper,
					// which skips those two, so it is notified after the list grows.
					for (int i = 0; i < dataList_remen.size(); i++) {
						switch (i) {
						case 0:
							imageLoader.displayImage(dataList_remen.get(i)
									.getPicSrc(), rm_img1, options);
							rm_img1.setOnClickListener(TabFragment1.this);
							rm_img1.setTag(R.id.one, i);
							break;
						case 1:
							imageLoader.displayImage(dataList_remen.get(i)
									.getPicSrc(), rm_img2, options);
							rm_img2.setOnClickListener(TabFragment1.this);
							rm_img2.setTag(R.id.one, i);
							break;
						default:
							break;
						}
					}
					rmAdaper.notifyDataSetChanged();
					break;
				default:
					onLoad();
					ToastUtils.CenterToast(msg.obj.toString(), 1,
							1);
					break;
				}
				break;
			// 122 is one of the two codes handed to GuangGaoOper.request in onCreateView.
			case 122:
				// The banner list is rebuilt from GuangGaoOper for "sy" with count 5 and passed to
				// the ImageFragment already placed in the header.
				lunbo = GuangGaoOper.getLunboFromGuanGao("sy", 5);
				mFragment.setData(lunbo);
				break;
			}
		}
	};
	private DCGridView plan_DcGridView;
	private DCGridView rm_DcGridView;
	private ViewHolder_first holder_first;
	private MyAdapter myAdapter = null;
	private FragmentManager fragmentManager;
	private FragmentTransaction transaction;
	private ImageFragment mFragment;
	/**
	 * Guard that stops a second refresh or load-more from starting while one is in flight; onLoad
	 * clears it.
	 */
	private boolean isReflash = false;
	private ImageView topImag;
	public RmAdaper rmAdaper;
	/**
	 * One-based page number sent with each product request; load more raises it before the request
	 * and the request lowers it again on failure.
	 */
	private int page = 1;
	private int allpage = 1;
	/**
	 * Total product count reported by the server as "numb"; setValue compares it with the loaded
	 * count to decide whether load more stays enabled.
	 */
	private int total = 0;
	private ArrayList<Temiao> dataList_temiao = new ArrayList<Temiao>();
	private ArrayList<Temiao> dataList_remen = new ArrayList<Temiao>();
	private ArrayList<Temiao> dataList_rexiao = new ArrayList<Temiao>();
	/**
	 * Products the adapter reads; it is only changed on the handler's thread, in the handler and
	 * setValue.
	 */
	private ArrayList<Product> dataList = new ArrayList<Product>();
	/**
	 * Staging list filled by the worker-thread callback and emptied by setValue once its items are
	 * moved into dataList.
	 */
	private ArrayList<Product> dataList_h = new ArrayList<Product>();
	/**
	 * Banner entries; the same list object is put into the ImageFragment's arguments before it has
	 * any data.
	 */
	private ArrayList<News> lunbo = new ArrayList<News>();
	public ImageView temiao_img1;
	public ImageView temiao_img2;
	public ImageView temiao_left;
	public ImageView rx_img1;
	public ImageView rx_img2;
	public ImageView rx_img3;
	public ImageView rx_img4;
	public ImageView rx_img5;
	public ImageView rx_img6;
	public ImageView rm_img1;
	public ImageView rm_img2;
	public TextView time_shi;
	public TextView time_fen;
	public TextView time_miao;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@SuppressLint({"InflateParams", "InflateParams", "InflateParams"})
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the root layout's own layout params are not applied.
		View v = inflater.inflate(R.layout.fragment_tab1_new, null);
		v.findViewById(R.id.top_rt_imgbt).setOnClickListener(this);
		v.findViewById(R.id.top_left_imgbt).setOnClickListener(this);
		// Kept for ViewHolder_first, which runs the transaction placing mFragment into the header
		// row.
		fragmentManager = getActivity().getSupportFragmentManager();
		mFragment = new ImageFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("data", lunbo);
		mFragment.setArguments(bundle);
		topImag = (ImageView) v.findViewById(R.id.top);
		topImag.setOnClickListener(this);
		mListView = (XListView) v.findViewById(R.id.xlistview);
		mListView.setDividerHeight(0);
		publicPar(v);
		// Pull-to-refresh and load more start disabled; setValue turns load more on once the
		// server reports more products than are loaded.
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
		mListView.setPullRefreshEnable(false);
		// Reset so the header row is built again for this new view tree instead of reusing one
		// tied to an earlier inflated layout.
		holder_first = null;
		myAdapter = new MyAdapter();
		mListView.setAdapter(myAdapter);
		// Each section is fetched only when its list is empty, so when the view is recreated while
		// the fields still hold data, the data is reused without new requests.
		if (dataList.size() == 0) {
			request(1);
		} else {
			mListView.setAdapter(myAdapter);
			SetLoadingLayoutVisibility(false);
		}
		if (dataList_temiao.size() == 0) {
			request_temiao(6);
		}
		if (dataList_rexiao.size() == 0) {
			request_remen(8);
		}
		if (lunbo.size() == 0) {
			// The request handle lists are shared through requestList so the base class can track
			// every running request.
			GuangGaoOper.request("sy", 5, mHandler, 121, 122, requestList);
		}

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		event();
	}

	public void event() {
		super.event();
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {		
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The back-to-top image appears once the first visible position passes 8 and hides
				// again when the list scrolls back above it.
				if (firstVisibleItem > 8) {
					topImag.setVisibility(View.VISIBLE);
				} else {
					topImag.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Left and right halves of a product row carry the product ID in their R.id.two tag, set
		// in MyAdapter.getView.
		case R.id.left:
			String id = (String) v.getTag(R.id.two);
			Intent intent = new Intent(context, ShopDetailActivity.class);
			intent.putExtra("data", id);
			startActivity(intent);
			break;
		case R.id.right:
			String id1 = (String) v.getTag(R.id.two);
			Intent intent1 = new Intent(context, ShopDetailActivity.class);
			intent1.putExtra("data", id1);
			startActivity(intent1);
			break;
		case R.id.zstm_left:
			Intent intent2 = new Intent(context, ZhangshangTemiaoActivity.class);
			startActivity(intent2);
			break;
		case R.id.tj_rt_img1:
			Intent intent3 = new Intent(context, ZhangshangTemiaoActivity.class);
			startActivity(intent3);
			break;
		case R.id.tj_rt_img2:
			Intent intent4 = new Intent(context, ZhangshangTemiaoActivity.class);
			startActivity(intent4);
			break;
		// These images only get this listener in handler case 8 after their item exists, so the
		// fixed index is present in dataList_rexiao when clicked.
		case R.id.rx_1:
			Intent intent5 = new Intent(context, ShopDetailActivity.class);
			intent5.putExtra("data", dataList_rexiao.get(0).getID());
			startActivity(intent5);
			break;
		case R.id.rx_2:
			Intent intent6 = new Intent(context, ShopDetailActivity.class);
			intent6.putExtra("data", dataList_rexiao.get(1).getID());
			startActivity(intent6);
			break;
		case R.id.rx_3:
			Intent intent7 = new Intent(context, ShopDetailActivity.class);
			intent7.putExtra("data", dataList_rexiao.get(2).getID());
			startActivity(intent7);
			break;
		case R.id.rx_4:
			Intent intent8 = new Intent(context, ShopDetailActivity.class);
			intent8.putExtra("data", dataList_rexiao.get(3).getID());
			startActivity(intent8);
			break;
		case R.id.rx_5:
			Intent intent9 = new Intent(context, ShopDetailActivity.class);
			intent9.putExtra("data", dataList_rexiao.get(4).getID());
			startActivity(intent9);
			break;
		case R.id.rx_6:
			Intent intent10 = new Intent(context, ShopDetailActivity.class);
			intent10.putExtra("data", dataList_rexiao.get(5).getID());
			startActivity(intent10);
			break;
		// The two fixed brand images open a search for the brand key rather than a product page.
		case R.id.rm_rt_img1:
			Intent intent11 = new Intent(context, SearchResultActivity.class);
			intent11.putExtra("data", dataList_remen.get(0).getKey());
			startActivity(intent11);
			break;
		case R.id.rm_rt_img2:
			Intent intent12 = new Intent(context, SearchResultActivity.class);
			intent12.putExtra("data", dataList_remen.get(1).getKey());
			startActivity(intent12);
			break;
		// Jumps to row 0, the header.
		case R.id.top:
			mListView.setSelection(0);
			break;
		case R.id.top_left_imgbt:
			Intent intent13 = new Intent(context, MipcaActivityCapture.class);
			startActivity(intent13);
			break;
		case R.id.top_rt_imgbt:
			// Messages need a logged-in user; otherwise the login dialog is shown instead.
			if (isLogin()) {
				Intent intent14 = new Intent(context, MyMsgActivity.class);
				startActivity(intent14);
			} else {
				DialogUtil.showLoginDialog(context);
			}
			break;
		case R.id.tm_more:
			startActivity(new Intent(context, ZhangshangTemiaoActivity.class));
			break;
		case R.id.rexiao_layout:
			startActivity(new Intent(context, RexiaoShopActivity.class));
			break;
		case R.id.rm_more:
			startActivity(new Intent(context, RemenPinpaiActivity.class));
			break;

		default:
			break;
		}

	}

	/**
	 * Moves the staged page into the shown list and decides load more: with total 40 and 32
	 * products loaded it stays on, and after a third page of 8 brings it to 40 it turns off.
	 */
	@Override
	public void setValue() {
		super.setValue();
		onLoad();
		dataList.addAll(dataList_h);
		dataList_h.clear();
		// An empty result shows the empty image and disables load more whatever total says.
		if (dataList.size() > 0) {
			SetEmpty_imgVisibility(false);
			if (total > dataList.size()) {
				mListView.setPullLoadEnable(true);
			} else {
				mListView.setPullLoadEnable(false);
			}
		} else {
			SetEmpty_imgVisibility(true);
			mListView.setPullLoadEnable(false);
		}
		myAdapter.notifyDataSetChanged();
		SetLoadingLayoutVisibility(false);

	}

	/**
	 * Ends any refresh or load-more state on the list and clears isReflash so the next pull is
	 * accepted.
	 */
	private void onLoad() {
		isReflash = false;
		SetLoadingLayoutVisibility(false);
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		if (!isReflash) {
			isReflash = true;
			// Refresh restarts from page 1; handler case 3 clears the old products only when the
			// server answers with success.
			page = 1;
			request(3);

		}
	}

	@Override
	public void onLoadMore() {
		if (!isReflash) {
			isReflash = true;
			// The page is raised before the request; request() lowers it back if that page fails,
			// keeping `page` equal to the last page actually loaded.
			page++;
			request(4);
		}
	}

	private void request_temiao(final int what) {
		List<RequestParameter> parameter = new ArrayList<RequestParameter>();
		parameter.add(new RequestParameter("action",
				"getpromotesales"));

		// `what` starts as 2, the failure code, and is replaced by the caller's code only after
		// parsing finishes, so any exception while parsing leaves the message as a failure.
		final Message msg = new Message();
		msg.what = 2;
		AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null,
				URLUtils.GUANG_GAO, parameter, new RequestResultCallback() {
					// 请求成功回调
					@Override
					public void onSuccess(Object response) {
						try {
							Logger.log(TAG, response.toString());
							JSONObject jsonObject = new JSONObject(response
									.toString());

							// A response without "Status" gets -1, which the handler treats like
							// any other non-success status.
							msg.arg1 = jsonObject.has("Status") ? jsonObject
									.optInt("Status") : -1;
							msg.obj = jsonObject.has("desc") ? jsonObject
									.getString("desc") : "";
							if (msg.arg1 == 10000) {
								JSONArray array = jsonObject
										.has("info") ? jsonObject
										.getJSONArray("info") : null;
								if (array != null) {
									for (int i = 0; i < array.length(); i++) {
										Temiao order = GsonTools
												.getGson(array
														.getJSONObject(i)
														.toString(),
														Temiao.class);
										dataList_temiao.add(order);
									}

								}
							}

							msg.what = what;
							Logger.logd("AddShoppingCart",
									"  request  onSuccess" + " result ");
						} catch (Exception e) {
							Logger.errord("AddShoppingCart",
									" onSuccess Exception ," + e.getMessage());
							e.printStackTrace();
						} finally {
							// Sent from finally so the handler always hears back exactly once from
							// a successful HTTP call, even when parsing throws.
							mHandler.sendMessage(msg);
						}
					};

					// 请求失败回调
					@Override
					public void onFail(Exception e) {
						// A network failure reuses the same Message with code 2 and the exception
						// text.
						msg.what = 2;
						msg.obj = e.getMessage();

						mHandler.sendMessage(msg);
						Logger.logd("AddShoppingCart",
								" request"
										+ "   onFail :"
										+ ((RequestException) e).getMessage());
					};
				});

		// Without a network the request is neither run nor tracked, and only a toast is shown.
		if (Utils.isOpenNetwork()) {
			DefaultThreadPool.getInstance().execute(asyncHttpPost);
			requestList.add(asyncHttpPost);
		} else {
			// 网络未开启
			ToastUtils.CenterToast("网络未开启！", 1, 1);
		}
	}

	private void request_remen(final int what) {
		List<RequestParameter> parameter = new ArrayList<RequestParameter>();
		parameter.add(new RequestParameter("action",
				"getindex"));

		// Same pattern as request_temiao: failure code 2 until parsing completes, then the
		// caller's code.
		final Message msg = new Message();
		msg.what = 2;
		AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null,
				URLUtils.GUANG_GAO, parameter, new RequestResultCallback() {
					// 请求成功回调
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
							// One response fills two lists: "hotProduct" into dataList_rexiao and
							// "brand" into dataList_remen, and both are drawn by handler case 8.
							if (msg.arg1 == 10000) {
								JSONArray array = jsonObject
										.has("hotProduct") ? jsonObject
										.getJSONArray("hotProduct") : null;
								if (array != null) {
									for (int i = 0; i < array.length(); i++) {
										Temiao order = GsonTools
												.getGson(array
														.getJSONObject(i)
														.toString(),
														Temiao.class);
										dataList_rexiao.add(order);
									}
								}
								JSONArray array2 = jsonObject
										.has("brand") ? jsonObject
										.getJSONArray("brand") : null;
								if (array2 != null) {
									for (int i = 0; i < array2.length(); i++) {
										Temiao order = GsonTools
												.getGson(array2
														.getJSONObject(i)
														.toString(),
														Temiao.class);
										dataList_remen.add(order);
									}
								}
							}

							msg.what = what;
							Logger.logd("AddShoppingCart",
									"  request  onSuccess" + " result ");
						} catch (Exception e) {
							Logger.errord("AddShoppingCart",
									" onSuccess Exception ," + e.getMessage());
							e.printStackTrace();
						} finally {
							mHandler.sendMessage(msg);
						}
					};

					// 请求失败回调
					@Override
					public void onFail(Exception e) {
						msg.what = 2;
						msg.obj = e.getMessage();

						mHandler.sendMessage(msg);
						Logger.logd("AddShoppingCart",
								" request"
										+ "   onFail :"
										+ ((RequestException) e).getMessage());
					};
				});

		if (Utils.isOpenNetwork()) {
			DefaultThreadPool.getInstance().execute(asyncHttpPost);
			requestList.add(asyncHttpPost);
		} else {
			// 网络未开启
			ToastUtils.CenterToast("网络未开启！", 1, 1);
		}
	}

	private void request(final int what) {
		List<RequestParameter> parameter = new ArrayList<RequestParameter>();
		parameter.add(new RequestParameter("method", "GetMoreColPro"));
		JSONObject json = new JSONObject();
		try {
			// The query parameters travel as one JSON string in the "json" parameter, with page
			// number and a fixed page size of 16 sent as strings.
			json.put("status", "10000");
			// USERID defaults to an empty string and CITY_NOW to "1" when nothing is stored.
			json.put("id", MyShared.getString("USERID", ""));
			json.put("city", MyShared.getString("CITY_NOW", "1"));
			json.put("page", page + "");
			json.put("pageSize", "16");
			json.put("orderby", "");
			json.put("strWhere", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		parameter.add(new RequestParameter("json", json.toString()));

		final Message msg = new Message();
		msg.what = 2;
		AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null,
				URLUtils.getURL(URLUtils.INDEXT_DATA), parameter,
				new RequestResultCallback() {
					// 请求成功回调
					@Override
					public void onSuccess(Object response) {
						try {
							Logger.log(TAG, response.toString());
							JSONObject jsonObject = new JSONObject(response
									.toString());

							msg.arg1 = jsonObject.has("Status") ? jsonObject
									.optInt("Status") : -1;
							// `total` is written on the worker thread before the message is
							// posted, so setValue sees the value from this response.
							total = jsonObject.has("numb") ? jsonObject
									.optInt("numb") : 0;
							msg.obj = jsonObject.has("desc") ? jsonObject
									.getString("desc") : "";
							if (msg.arg1 == 10000) {
								JSONArray array = jsonObject
										.has("Cpslist") ? jsonObject
										.getJSONArray("Cpslist") : null;
								if (array != null) {
									for (int i = 0; i < array.length(); i++) {
										Product order = GsonTools
												.getGson(array
														.getJSONObject(i)
														.toString(),
														Product.class);
										// Items go to the staging list, not dataList, so the
										// adapter's list only changes on the handler's thread.
										dataList_h.add(order);
									}

								}
							}

							msg.what = what;
							Logger.logd(TAG, "  request" + "  onSuccess"
									+ " result ");
						} catch (Exception e) {
							Logger.errord(TAG,
									" onSuccess Exception ," + e.getMessage());
							e.printStackTrace();
						} finally {
							// For load more, the page is rolled back if parsing failed (msg.what
							// is still 2) or the status was not 10000; for example page goes 2 to
							// 3 for the request and back to 2 on an error status.
							if (what == 4 && (msg.what != what || msg.arg1 != 10000)) {
								page--;
							}
							mHandler.sendMessage(msg);
						}
					};

					// 请求失败回调
					@Override
					public void onFail(Exception e) {
						// Network failures of the product list use code 5 so the handler only
						// stops the loading state and logs.
						msg.what = 5;
						msg.obj = e.getMessage();
						if (what == 4) {
							page--;
						}

						mHandler.sendMessage(msg);
						Logger.logd(TAG, " request"
								+ "   onFail :"
								+ ((RequestException) e).getMessage());
					};
				});

		if (Utils.isOpenNetwork()) {
			DefaultThreadPool.getInstance().execute(asyncHttpPost);
			requestList.add(asyncHttpPost);
		} else {
			ToastUtils.CenterToast("网络未开启！", 1, 1);
			// With no network there will be no callback, so the page rollback and the end of the
			// loading state happen here at once.
			if (what == 4) {
				page--;
			}
			dismissProgressDialog();
			SetLoadingLayoutVisibility(false);
			onLoad();
		}
	}

	/**
	 * Row 0 is the header; each later row shows products at indexes 2(position-1) and
	 * 2(position-1)+1.
	 */
	private class MyAdapter extends BaseAdapter {
		// 第一行是顶部区域，其余每行显示两个商品
		@Override
		public int getCount() {
			int i;
			// Row count is ceil(n/2) plus the header: 5 products give 3 product rows and 4 rows in
			// all, and 0 products give just the header row.
			if (dataList.size() % 2 == 0) {
				i = dataList.size() / 2;
			} else {
				i = dataList.size() / 2 + 1;
			}
			return i+1;
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		@SuppressLint({ "InflateParams", "InflateParams" })
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder_m viewHolder;
			// The header view is built once per holder_first and returned for row 0 regardless of
			// convertView.
			if(position==0){
				if (holder_first == null) {
					holder_first = new ViewHolder_first(parent.getContext());
				}
				return holder_first.v;
			}
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.tab1_zs_item_layout, null);
				viewHolder = new ViewHolder_m(convertView);
				convertView.setTag(viewHolder);
			}
			viewHolder = (ViewHolder_m) convertView.getTag();
			// With one view type, the header view can come back as convertView for a product row;
			// its tag is not a ViewHolder_m, so a fresh row is inflated.
			if (viewHolder == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.tab1_zs_item_layout, null);
				viewHolder = new ViewHolder_m(convertView);
				convertView.setTag(viewHolder);
			}
			viewHolder = (ViewHolder_m) convertView.getTag();
			try {
				viewHolder.left.setOnClickListener(TabFragment1.this);
				viewHolder.right.setOnClickListener(TabFragment1.this);
				// Both product images are sized to half the screen width in height.
				viewHolder.img1
						.setLayoutParams(new FrameLayout.LayoutParams(
								FrameLayout.LayoutParams.MATCH_PARENT, MainActivity.phoneWidth / 2));
				viewHolder.img2
						.setLayoutParams(new FrameLayout.LayoutParams(
								FrameLayout.LayoutParams.MATCH_PARENT, MainActivity.phoneWidth / 2));

				// Maps row to the left product: row 3 gives index 4, so it shows products 4 and 5.
				int newPs = (position-1)*2;
				Product product_left = dataList.get(newPs);
				viewHolder.left.setTag(R.id.two, product_left.getProductID());
				imageLoader.displayImage(product_left.getImg(), viewHolder.img1,
						options);
				viewHolder.price1.setText("￥"
						+ product_left.getPreferentialPrice());
				viewHolder.number1.setText("已售:" + product_left.getSaleNum());
				viewHolder.name1.setText(product_left.getName());
				viewHolder.info1.setText(product_left.getName2());

				// With an odd count the last row's right half is made INVISIBLE, which keeps its
				// space in the layout.
				if (newPs+1 < dataList.size()) {
					viewHolder.right.setVisibility(View.VISIBLE);
					Product product_rt = dataList.get(newPs+1);
					viewHolder.right.setTag(R.id.two, product_rt.getProductID());
					imageLoader.displayImage(product_rt.getImg(), viewHolder.img2,
							options);
					viewHolder.price2.setText("￥"
							+ product_rt.getPreferentialPrice());
					viewHolder.number2.setText("已售:" + product_rt.getSaleNum());
					viewHolder.name2.setText(product_rt.getName());
					viewHolder.info2.setText(product_rt.getName2());
				} else {
					viewHolder.right.setVisibility(View.INVISIBLE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}

		class ViewHolder_m {
			private ImageView img1, img2;
			private View left, right;
			private TextView price1, price2, number1, number2, info2, info1,
					name2, name1;

			public ViewHolder_m(View v) {
				img1 = (ImageView) v.findViewById(R.id.img1);
				img2 = (ImageView) v.findViewById(R.id.img2);
				left = v.findViewById(R.id.left);
				right = v.findViewById(R.id.right);
				price1 = (TextView) v.findViewById(R.id.price1);
				price2 = (TextView) v.findViewById(R.id.price2);
				number1 = (TextView) v.findViewById(R.id.number1);
				number2 = (TextView) v.findViewById(R.id.number2);
				info2 = (TextView) v.findViewById(R.id.info2);
				info1 = (TextView) v.findViewById(R.id.info1);
				name2 = (TextView) v.findViewById(R.id.name2);
				name1 = (TextView) v.findViewById(R.id.name1);
			}
		}

	}

	/**
	 * Fixed grid of eight category tiles with bundled images; the order here must match the
	 * positions handled in the header's plan_DcGridView click listener.
	 */
	private class PlanAdaper extends BaseAdapter {

		@Override
		public int getCount() {
			return 8;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint({ "InflateParams", "InflateParams" })
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.img_item_layout, null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			}
			viewHolder = (ViewHolder) convertView.getTag();
			try {
				// Each tile is a square a quarter of the screen width.
				viewHolder.layout
						.setLayoutParams(new LinearLayout.LayoutParams(
								MainActivity.phoneWidth / 4,
								MainActivity.phoneWidth / 4));
				switch (position) {
				case 0:
					viewHolder.img.setImageResource(R.drawable.tj_lcs_n);
					break;
				case 1:
					viewHolder.img.setImageResource(R.drawable.tj_lcc_n);
					break;
				case 2:
					viewHolder.img.setImageResource(R.drawable.tj_lgy_n);
					break;
				case 3:
					viewHolder.img.setImageResource(R.drawable.tj_lyx_n);
					break;
				case 4:
					viewHolder.img.setImageResource(R.drawable.tj_cxtj_n);
					break;
				case 5:
					viewHolder.img.setImageResource(R.drawable.tj_lmh_n);
					break;
				case 6:
					viewHolder.img.setImageResource(R.drawable.tj_lsq_n);
					break;
				case 7:
					viewHolder.img.setImageResource(R.drawable.tj_gd_n);
					break;
				}
			} catch (Exception e) {

			}
			return convertView;
		}

	}

	/**
	 * Shared by PlanAdaper and RmAdaper, so both item layouts must contain views with ids layout
	 * and img.
	 */
	private class ViewHolder {
		private View layout;
		private ImageView img;

		public ViewHolder(View v) {
			layout = v.findViewById(R.id.layout);
			img = (ImageView) v.findViewById(R.id.img);
		}

	}

	/**
	 * Built by MyAdapter for row 0; it places the banner fragment, wires the header's click
	 * targets and assigns the image and text fields that handler cases 6 and 8 fill.
	 */
	private class ViewHolder_first {
		View v;

		public ViewHolder_first(Context context) {
			v = LayoutInflater.from(context).inflate(R.layout.tab1_item_top,
					null);
			// The banner ImageFragment replaces whatever is in the header's fragment_layout
			// container, found by id through the fragment manager.
			transaction = fragmentManager.beginTransaction();
			transaction.replace(v.findViewById(R.id.fragment_layout).getId(),
					mFragment);
			transaction.commit();
			plan_DcGridView = (DCGridView) v.findViewById(R.id.dcgridview);
			rm_DcGridView = (DCGridView) v.findViewById(R.id.rm_dcgridview);
			v.findViewById(R.id.tm_more).setOnClickListener(TabFragment1.this);
			v.findViewById(R.id.rexiao_layout).setOnClickListener(
					TabFragment1.this);
			v.findViewById(R.id.rm_more).setOnClickListener(TabFragment1.this);
			temiao_img1 = (ImageView) v.findViewById(R.id.tj_rt_img1);
			temiao_img2 = (ImageView) v.findViewById(R.id.tj_rt_img2);
			temiao_left = (ImageView) v.findViewById(R.id.zstm_left);
			time_shi = (TextView) v.findViewById(R.id.time_shi);
			time_fen = (TextView) v.findViewById(R.id.time_fen);
			time_miao = (TextView) v.findViewById(R.id.time_miao);
			rx_img1 = (ImageView) v.findViewById(R.id.rx_1);
			rx_img2 = (ImageView) v.findViewById(R.id.rx_2);
			rx_img3 = (ImageView) v.findViewById(R.id.rx_3);
			rx_img4 = (ImageView) v.findViewById(R.id.rx_4);
			rx_img5 = (ImageView) v.findViewById(R.id.rx_5);
			rx_img6 = (ImageView) v.findViewById(R.id.rx_6);
			rm_img1 = (ImageView) v.findViewById(R.id.rm_rt_img1);
			rm_img2 = (ImageView) v.findViewById(R.id.rm_rt_img2);
			plan_DcGridView.setAdapter(new PlanAdaper());
			rmAdaper = new RmAdaper();
			rm_DcGridView.setAdapter(rmAdaper);
			plan_DcGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					switch (position) {
					case 0:
						Intent intent0 = new Intent(TabFragment1.this.context,
								LaiChaoshiActivity.class);
						startActivity(intent0);
						break;
					case 1:
						Intent intent1 = new Intent(TabFragment1.this.context,
								LaiCaiCangActivity.class);
						startActivity(intent1);
						break;
					case 2:
						Intent intent2 = new Intent(TabFragment1.this.context,
								LaiGuoyuanActivity.class);
						startActivity(intent2);
						break;
					case 3:
						Intent intent3 = new Intent(TabFragment1.this.context,
								LaiYouxuanActivity.class);
						startActivity(intent3);
						break;
					case 4:
						Intent intent4 = new Intent(TabFragment1.this.context,
								TejiacuxiaoActivity.class);
						startActivity(intent4);
						break;
					case 5:
						Intent intent5 = new Intent(TabFragment1.this.context,
								LaimihuiActivity.class);
						startActivity(intent5);
						break;
					case 6:
						Intent intent6 = new Intent(TabFragment1.this.context,
								LaichoujiangDeailActivity.class);
						// The lottery page is opened with a URL carrying the stored user id and
						// user name as query parameters.
						intent6.putExtra("data",
								URLUtils.getURL(URLUtils.LUCK) + "?userid="
										+ MyShared.getString("USERID", "") + "&name="
										+ MyShared.getString("TEL_USERNAME", ""));
						intent6.putExtra("title", "来抽奖");
						startActivity(intent6);
						break;
					case 7:
						Intent intent7 = new Intent(TabFragment1.this.context,
								MoreActivity.class);
						startActivity(intent7);
						break;
					}
				}
			});
			rm_DcGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					try {
						Intent intent11 = new Intent(TabFragment1.this.context,
								SearchResultActivity.class);
						// Grid position 0 is the third brand, matching the offset of 2 used by
						// RmAdaper.
						intent11.putExtra("data", dataList_remen.get(position+2).getKey());
						startActivity(intent11);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}

	}

	/**
	 * Adapter for the brand grid below the two fixed brand images; its cells are quarter-screen
	 * squares.
	 */
	private class RmAdaper extends BaseAdapter {

		// 前两个品牌单独显示在顶部，这里只显示其余的
		@Override
		public int getCount() {
			// max keeps the count at zero when fewer than two brands exist; with 5 brands it shows
			// 3 cells, indexes 2 to 4.
			return Math.max(0, dataList_remen.size()-2);
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint({ "InflateParams", "InflateParams" })
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.tab1_rm_item_laoyut, null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			}
			viewHolder = (ViewHolder) convertView.getTag();
			try {
				viewHolder.layout
						.setLayoutParams(new LinearLayout.LayoutParams(
								MainActivity.phoneWidth / 4,
								MainActivity.phoneWidth / 4));
				// The position is shifted by 2 to skip the brands already shown in rm_img1 and
				// rm_img2.
				Temiao temiao = dataList_remen.get(position+2);
				imageLoader.displayImage(temiao.getPicSrc(), viewHolder.img,
						options);
			} catch (Exception e) {

			}
			return convertView;
		}

	}
}
