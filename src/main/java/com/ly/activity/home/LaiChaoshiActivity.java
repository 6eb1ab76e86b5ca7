/*
 * Shows a paged product listing for one category under a banner header, as either a two-per-row
 * grid or a one-per-row list. request builds a JSON query for the current city, category and page,
 * runs it on the shared thread pool, and its callback parses the reply into a Message that
 * mHandler handles on the main thread. mHandler stages the parsed items in dataList_h, clearing
 * dataList first on a fresh load, and setValue then moves them into dataList, which both adapters
 * read. Pull-to-refresh, load-more and the category popup all go back through request with a
 * different what code, and isReflash stops a second refresh or load-more from starting while one
 * is pending.
 */
package com.ly.activity.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ly.activity.base.BaseActivity;
import com.ly.activity.base.ImageFragment;
import com.ly.activity.shoppingcart.AddShoppingCart;
import com.ly.activity.shoppingcart.GuangGaoOper;
import com.ly.model.News;
import com.ly.model.ShouCang;
import com.ly.net.AsyncHttpGet;
import com.ly.net.DefaultThreadPool;
import com.ly.net.RequestException;
import com.ly.net.RequestParameter;
import com.ly.net.RequestResultCallback;
import com.ly.utils.GsonTools;
import com.ly.utils.Logger;
import com.ly.utils.MyShared;
import com.ly.utils.TextUtils;
import com.ly.utils.ToastUtils;
import com.ly.utils.URLUtils;
import com.ly.utils.Utils;
import com.ly.view.XListView;
import com.ly.wolailewang.MainActivity;
import com.ly.wolailewang.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LaiChaoshiActivity extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener {
	private PartPopupWindow partPopupWindow;
	/**
	 * Dispatches on what: 1 (category change) and 3 (first load or refresh) replace the list, 4
	 * (load more) appends, 2 means the reply could not be parsed, 5 means the request failed, and
	 * 122 is the banner reply. Within 1, 3 and 4, an arg1 of 10000 carries an ArrayList of
	 * ShouCang in obj, and any other status carries the server's desc text, which is shown in a
	 * dialog.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				switch (msg.arg1) {
				case 10000:
					// Clearing dataList here, before setValue appends dataList_h, is what makes a
					// load with what 1 or 3 replace the list rather than add to it.
					dataList.clear();
					dataList_h.addAll((ArrayList<ShouCang>) msg.obj);
					setValue();
					break;
				default:
					onLoad();
					showDialog.show(msg.obj.toString());
					break;
				}
				break;
			case 122:
				// Rebuilds the banner items and pushes them into the header fragment, because row
				// 0 may already have been drawn with an empty lunbo.
				lunbo = GuangGaoOper.getLunboFromGuanGao("lcs", 5);
				holder_first.fragment.setData(lunbo);
				break;
			case 2:
				Logger.errord(TAG, Logger.MSG_FAIL);
				onLoad();
				break;
			case 3:
				switch (msg.arg1) {
				case 10000:
					dataList.clear();
					dataList_h.addAll((ArrayList<ShouCang>) msg.obj);
					setValue();
					break;
				default:// 失败
					onLoad();
					showDialog.show(msg.obj.toString());
					break;
				}
				break;
			case 4:
				switch (msg.arg1) {
				case 10000:
					dataList_h.addAll((ArrayList<ShouCang>) msg.obj);
					setValue();
					break;
				default:// 失败
					onLoad();
					showDialog.show(msg.obj.toString());
					break;
				}
				break;
			case 5:
				onLoad();
				Logger.errord(msg.obj.toString());
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_laichaoshi);
		initView();
		event();
	}

	@Override
	public void initView() {
		super.initView();
		titleName = (TextView) findViewById(R.id.title);
		titleName.setText("来超市");
		rightCk = (CheckBox) findViewById(R.id.right_ckbox);
		fragmentManager = getSupportFragmentManager();
		publicPar();
		mListView = (XListView) findViewById(R.id.xlistview);
		// Load-more stays off until setValue finds that total is larger than the number of rows
		// held.
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
		myAdapter = new MyAdapter();
		myAdapter_list = new MyAdapter_list();
		// Attaches the adapter that matches the checkbox's current state, and the listener set in
		// event keeps it in step afterwards.
		if (rightCk.isChecked()) {
			mListView.setAdapter(myAdapter_list);
		} else {
			mListView.setAdapter(myAdapter);
		}
		mListView.setPullRefreshEnable(false);
		partPopupWindow = new PartPopupWindow();
		// Default category until the popup picks one; request(3) takes the replace path in
		// mHandler.
		partId_itm = "2527";
		request(3);
		// Banner request, whose reply reaches mHandler as what 122.
		GuangGaoOper.request("lcs", 5, mHandler, 121, 122, requestList);
	}

	@Override
	public void setValue() {
		super.setValue();
		onLoad();
		dataList.addAll(dataList_h);
		dataList_h.clear();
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
		if (rightCk.isChecked()) {
			myAdapter_list.notifyDataSetChanged();
		} else {
			myAdapter.notifyDataSetChanged();
		}
		loadingLayout.setVisibility(View.GONE);
	}

	@Override
	public void event() {
		super.event();
		// Swapping adapters needs no refetch because both render the same dataList and share the
		// banner header holder_first.
		rightCk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if (arg1) {
					mListView.setAdapter(myAdapter_list);
				} else {
					mListView.setAdapter(myAdapter);
				}
			}
		});
		// Item clicks matter only in list mode. MyAdapter reports every row disabled, so grid
		// cells open through onClick on their left and right views instead. For example, position
		// 2 opens dataList[0].
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// the list header and the banner item come before the data rows
				if (rightCk.isChecked() && position >= 2 && position - 2 < dataList.size()) {
					Intent intent = new Intent(context, ShopDetailActivity.class);
					intent.putExtra("data", dataList.get(position - 2).getProductID());
					startActivity(intent);
				}
			}
		});
		// Choosing a category restarts at page 1 with what 1, which mHandler treats as replacing
		// the current list.
		partPopupWindow.setOperListener(new PartPopupWindow.OperListener() {
			@Override
			public void oper(int position, String msg, Object object) {
				partId_itm = msg;
				page = 1;
				request(1);
			}
		});
	}

	/**
	 * 刷新之后的一些配置 停止刷新 加载 以及初始化
	 */
	private void onLoad() {
		// Clearing isReflash here is what lets the next onRefresh or onLoadMore run; every reply
		// path of request, and its no-network branch, ends up calling this method.
		isReflash = false;
		loadingLayout.setVisibility(View.GONE);
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// Goes back to page 1 and uses what 3 so that mHandler clears the old rows.
		if (!isReflash) {
			isReflash = true;
			page = 1;
			request(3);
		}
	}

	/**
	 * 上拉加载更多
	 */
	@Override
	public void onLoadMore() {
		if (!isReflash) {
			isReflash = true;
			// page is advanced before the request is sent. request rolls it back if this load
			// fails, so a failed load-more retries the same page.
			page++;
			request(4);
		}
	}

	/**
	 * what decides how mHandler applies the reply: 1 and 3 replace the list, 4 appends to it. The
	 * query is sent as a JSON string in the json parameter next to method GetListByPage2. It is
	 * built from the city stored under CITY_NOW (default "1"), partId_itm and page, with 16 items
	 * per page.
	 */
	private void request(final int what) {
		SetLoadingLayoutVisibility(true);
		final List<RequestParameter> parameter = new ArrayList<RequestParameter>();
		parameter.add(new RequestParameter("method", "GetListByPage2"));
		JSONObject json = new JSONObject();
		try {
			json.put("status", "10000");
			json.put("city", MyShared.getString("CITY_NOW", "1"));
			json.put("partId", partId_itm);
			json.put("page", page);
			json.put("orderby", "");
			// 每页的数量 字符串
			json.put("pageSize", "16");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		parameter.add(new RequestParameter("json", (json.toString())));
		// One Message is filled by whichever callback runs and is sent once. what starts at 2, so
		// if parsing throws before what is set, mHandler only logs the failure and calls onLoad.
		final Message msg = new Message();
		msg.what = 2;
		AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null, URLUtils.getURL(URLUtils.PRODUCT_CONTENT_INDEX), parameter,
				new RequestResultCallback() {
					@Override
					public void onFail(Exception e) {
						// A failure goes out as what 5 with the exception text, and a failed
						// load-more gives back the page it took.
						msg.what = 5;
						msg.obj = e.getMessage();
						if (what == 4) {
							page--;
						}
						mHandler.sendMessage(msg);
						Logger.logd(TAG, " request   onFail :" + ((RequestException) e).getMessage());
					}

					@Override
					public void onSuccess(Object response) {
						try {
							Logger.log(TAG, response.toString());
							JSONObject jsonObject = new JSONObject(response.toString());
							// A missing Status becomes -1 and a missing numb becomes 0, so an
							// incomplete reply lands in the failure branch or in a zero total
							// instead of throwing.
							msg.arg1 = jsonObject.has("Status") ? jsonObject.optInt("Status") : -1;
							total = jsonObject.has("numb") ? jsonObject.optInt("numb") : 0;
							msg.obj = jsonObject.has("desc") ? jsonObject.getString("desc") : "";
							if (msg.arg1 == 10000) {
								ArrayList<ShouCang> list = new ArrayList<ShouCang>();
								// On success obj is replaced by the item list, so desc reaches
								// mHandler only for statuses other than 10000.
								msg.obj = list;
								JSONArray array = null;
								if (jsonObject.has("Cpslist")) {
									array = jsonObject.getJSONArray("Cpslist");
								}
								if (array != null) {
									for (int i = 0; i < array.length(); i++) {
										ShouCang shouCang = GsonTools.getGson(array.getJSONObject(i).toString(),
												ShouCang.class);
										list.add(shouCang);
									}
								}
							}
							msg.what = what;
							Logger.logd(TAG, "  request  onSuccess result ");
						} catch (Exception e) {
							Logger.errord(TAG, " onSuccess Exception ," + e.getMessage());
							e.printStackTrace();
						} finally {
							// Undoes the load-more page step when the reply was not a successful
							// page: either parsing threw (what is still 2) or Status was not
							// 10000. For example, a failed load of page 3 sets page back to 2, so
							// the next pull asks for page 3 again.
							if (what == 4 && (msg.what != 4 || msg.arg1 != 10000)) {
								page--;
							}
							mHandler.sendMessage(msg);
						}
					}
				});
		// Without a network the request is never queued. The page step is undone and onLoad clears
		// isReflash so the user can try again.
		if (Utils.isOpenNetwork()) {
			DefaultThreadPool.getInstance().execute(asyncHttpPost);
			// Records the request in requestList, the same list that is handed to GuangGaoOper and
			// to the popup.
			requestList.add(asyncHttpPost);
		} else {
			ToastUtils.CenterToast("网络未开启！", 1, 1);
			if (what == 4) {
				page--;
			}
			dismissProgressDialog();
			onLoad();
		}
	}

	private CheckBox rightCk;
	private XListView mListView;
	private FragmentManager fragmentManager;
	/**
	 * Single banner header shared by both adapters, created lazily by whichever adapter draws row
	 * 0 first.
	 */
	public ViewHolder_first holder_first;

	/** listView数据Adapter **/
	private class MyAdapter extends BaseAdapter {
		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			// Every row reports disabled, so the list's item click never fires in grid mode;
			// clicks go to onClick through each cell's own listener.
			return false;
		}

		@Override
		public int getCount() {
			// Row 0 is the banner, followed by one row per pair of items, rounded up: 5 items give
			// 3 pair rows plus the banner, 4 rows in all.
			int i = dataList.size() % 2 == 0 ? dataList.size() / 2 : dataList.size() / 2 + 1;
			return i + 1;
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
			View rl = null;
			if (position == 0) {
				if (holder_first == null) {
					holder_first = new ViewHolder_first(parent.getContext());
				}
				holder_first.fragment.setData(lunbo);
				rl = holder_first.first;
			}else{
				if (convertView == null) {
					convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.laimidp_item_layout, null);
					ViewHolder viewHolder = new ViewHolder(convertView);
					convertView.setTag(viewHolder);
				}
				ViewHolder vh = (ViewHolder) convertView.getTag();
				// The banner view has no ViewHolder tag, and with a single view type the list can
				// hand it back as convertView for a data row; a missing tag forces a fresh row to
				// be inflated.
				if (vh == null) {
					convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.laimidp_item_layout, null);
					ViewHolder viewHolder = new ViewHolder(convertView);
					convertView.setTag(viewHolder);
				}
				ViewHolder holder = (ViewHolder) convertView.getTag();
				try {
					holder.left.setOnClickListener(LaiChaoshiActivity.this);
					holder.right.setOnClickListener(LaiChaoshiActivity.this);
					// Row p shows items 2(p-1) and 2(p-1)+1. With 5 items, row 3 shows item 4 and
					// hides the right cell, because index 5 is past the end.
					int newPs = (position - 1) * 2;

					// left and right carry their dataList index for onClick, while rt_bt and
					// rt_bt2 carry the product ID for the cart.
					holder.left.setTag(R.id.one, newPs);
					// Both images fill their cell's width and are set to half of
					// MainActivity.phoneWidth in height.
					holder.img.setLayoutParams(new FrameLayout.LayoutParams(-1, MainActivity.phoneWidth / 2));
					holder.img2.setLayoutParams(new FrameLayout.LayoutParams(-1, MainActivity.phoneWidth / 2));
					ShouCang shouCang_left = dataList.get(newPs);
					holder.rt_bt.setOnClickListener(LaiChaoshiActivity.this);
					holder.rt_bt.setTag(R.id.one, shouCang_left.getProductID());
					holder.price_old.setText(TextUtils.SetLineText("￥" + shouCang_left.getOriginalPrice()));
					holder.name.setText(shouCang_left.getName() + "");
					holder.zhekou.setText(shouCang_left.getDiscount() + "折");
					holder.price.setText("￥" + shouCang_left.getPreferentialPrice());
					holder.number.setText("已售:" + shouCang_left.getSaleNum() + "件");
					holder.info.setText(shouCang_left.getLeadreputably() + "好评(" + shouCang_left.getCommentNum() + "人)");
					imageLoader.displayImage(shouCang_left.getImg(), holder.img, options);
					if (newPs + 1 < dataList.size()) {
						holder.right.setVisibility(View.VISIBLE);
						holder.right.setTag(R.id.one, newPs + 1);
						ShouCang shouCang_right = dataList.get(newPs + 1);
						holder.rt_bt2.setOnClickListener(LaiChaoshiActivity.this);
						holder.rt_bt2.setTag(R.id.one, shouCang_right.getProductID());
						holder.price_old2.setText(TextUtils.SetLineText("￥" + shouCang_right.getOriginalPrice()));
						holder.name2.setText(shouCang_right.getName() + "");
						holder.zhekou2.setText(shouCang_right.getDiscount() + "折");
						holder.price2.setText("￥" + shouCang_right.getPreferentialPrice());
						holder.number2.setText("已售:" + shouCang_right.getSaleNum() + "件");
						holder.info2.setText(shouCang_right.getLeadreputably() + "好评(" + shouCang_right.getCommentNum() + "人)");
						imageLoader.displayImage(shouCang_right.getImg(), holder.img2, options);
					} else {
						holder.right.setVisibility(View.INVISIBLE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				rl = convertView;
			}
			return rl;
		}
	}

	/** listView数据Adapter **/
	private class MyAdapter_list extends BaseAdapter {
		@Override
		public int getCount() {
			// One row per item, plus the banner at position 0.
			return dataList.size()+1;
		}

		@Override
		public Object getItem(int arg0) {
			return dataList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View rl = null;
			if (position == 0) {
				if (holder_first == null) {
					holder_first = new ViewHolder_first(parent.getContext());
				}
				holder_first.fragment.setData(lunbo);
				rl = holder_first.first;
			}else{
				if (convertView == null) {
					convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rexiaoshop_item_layout, null);
					ViewHolder viewHolder = new ViewHolder(convertView);
					convertView.setTag(viewHolder);
				}
				ViewHolder vh = (ViewHolder) convertView.getTag();
				if (vh == null) {
					convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rexiaoshop_item_layout, null);
					ViewHolder viewHolder = new ViewHolder(convertView);
					convertView.setTag(viewHolder);
				}
				ViewHolder holder = (ViewHolder) convertView.getTag();
				// Data rows start at position 1, so position 1 shows dataList[0].
				int pos = position-1;
				try {
					ShouCang shouCang_left = dataList.get(pos);
					holder.rt_bt.setOnClickListener(LaiChaoshiActivity.this);
					holder.rt_bt.setTag(R.id.one, shouCang_left.getProductID());
					holder.price_old.setText(TextUtils.SetLineText("￥" + shouCang_left.getOriginalPrice()));
					holder.name.setText(shouCang_left.getName() + "");
					holder.zhekou.setText(shouCang_left.getDiscount() + "折");
					holder.price.setText("￥" + shouCang_left.getPreferentialPrice());
					holder.number.setText("已售:" + shouCang_left.getSaleNum() + "件");
					holder.info.setText(shouCang_left.getLeadreputably() + "好评(" + shouCang_left.getCommentNum() + "人)");
					imageLoader.displayImage(shouCang_left.getImg(), holder.img, options);
				} catch (Exception e) {
					e.printStackTrace();
				}
				rl = convertView;
			}
			return rl;
		}
	}

	/**
	 * Holds the views of both cells of a grid row; the list adapter fills only the fields without
	 * the 2 suffix.
	 */
	private class ViewHolder {
		private TextView info, number, name, zhekou;
		private ImageView rt_bt;
		private TextView price, price_old;
		private ImageView img;
		private TextView info2, number2, name2, zhekou2;
		private ImageView rt_bt2;
		private TextView price2, price_old2;
		private View left,right;
		private ImageView img2;

		public ViewHolder(View v) {
			info = (TextView) v.findViewById(R.id.info);
			number = (TextView) v.findViewById(R.id.number);
			name = (TextView) v.findViewById(R.id.name);
			zhekou = (TextView) v.findViewById(R.id.zhekou);
			rt_bt = (ImageView) v.findViewById(R.id.rt_bt);
			price = (TextView) v.findViewById(R.id.price);
			price_old = (TextView) v.findViewById(R.id.price_old);
			img = (ImageView) v.findViewById(R.id.img);
			left = v.findViewById(R.id.left);
			right = v.findViewById(R.id.right);

			info2 = (TextView) v.findViewById(R.id.info2);
			number2 = (TextView) v.findViewById(R.id.number2);
			name2 = (TextView) v.findViewById(R.id.name2);
			zhekou2 = (TextView) v.findViewById(R.id.zhekou2);
			rt_bt2 = (ImageView) v.findViewById(R.id.rt_bt2);
			price2 = (TextView) v.findViewById(R.id.price2);
			price_old2 = (TextView) v.findViewById(R.id.price_old2);
			img2 = (ImageView) v.findViewById(R.id.img2);
		}
	}
	
	/**
	 * Inflates the banner header and finds its ImageFragment through the activity's
	 * fragmentManager, using the id of the R.id.fragment view inside the header. fragmentManager
	 * must therefore be set, as initView does, before the first getView.
	 */
	private class ViewHolder_first {
		public View first;
		public ImageFragment fragment;
		public RadioGroup guige_grp;

		public ViewHolder_first(Context context) {
			first = LayoutInflater.from(context).inflate(R.layout.laichaoshi_item_top, null);
			fragment = (ImageFragment) fragmentManager.findFragmentById(first.findViewById(R.id.fragment).getId());
			guige_grp = (RadioGroup) first.findViewById(R.id.guige_grp);
		}
	}

	/**
	 * page is the next page to request, counted from 1. total is the server's item count from
	 * numb, compared against dataList.size() to decide on load-more.
	 */
	private int page = 1, allpage = 1, total = 0;
	// 是否在刷新
	private boolean isReflash = false;
	private ArrayList<ShouCang> dataList = new ArrayList<ShouCang>();
	/**
	 * Staging buffer that mHandler fills and setValue drains into dataList, so it is empty between
	 * replies.
	 */
	private ArrayList<ShouCang> dataList_h = new ArrayList<ShouCang>();
	private MyAdapter myAdapter = null;
	private MyAdapter_list myAdapter_list = null;
	/**
	 * Banner items, empty until the what 122 reply arrives.
	 */
	private ArrayList<News> lunbo = new ArrayList<News>();

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			int ps = (Integer) v.getTag(R.id.one);
			Intent intent = new Intent(context, ShopDetailActivity.class);
			intent.putExtra("data", dataList.get(ps).getProductID());
			startActivity(intent);
			break;
		case R.id.right:
			int ps2 = (Integer) v.getTag(R.id.one);
			Intent intent2 = new Intent(context, ShopDetailActivity.class);
			intent2.putExtra("data", dataList.get(ps2).getProductID());
			startActivity(intent2);
			break;
		case R.id.rt_bt:
		case R.id.rt_bt2:
			String productID = (String) v.getTag(R.id.one);
			AddShoppingCart.request(MyShared.getString("CITY_NOW", "1"), productID, "1");
			break;
		default:
			break;
		}
	}
	
	@Override
	public void myOnclick(View arg0) {
		super.myOnclick(arg0);
		// Each category checkbox opens the popup with its own fixed string, and onDestroy passes
		// the same six strings to clearData.
		switch (arg0.getId()) {
		case R.id.ck1:
			partPopupWindow.showPop(arg0, "3425",requestList);
			break;
		case R.id.ck2:
			partPopupWindow.showPop(arg0, "3751",requestList);
			break;
		case R.id.ck3:
			partPopupWindow.showPop(arg0, "8878",requestList);
			break;
		case R.id.ck4:
			partPopupWindow.showPop(arg0, "4474",requestList);
			break;
		case R.id.ck5:
			partPopupWindow.showPop(arg0, "8918",requestList);
			break;
		case R.id.ck7:
			partPopupWindow.showPop(arg0, "4964",requestList);
			break;
		default:
			break;
		}
	}
	/**
	 * Category id sent as partId: set to a default in initView and replaced by the popup's choice.
	 */
	private String partId_itm = "";
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		Logger.errord("onDestroy");
		// Uses the same six strings as myOnclick, so each popup opened there has its data cleared.
		partPopupWindow.clearData("3425","3751","8878","4474","8918","4964");
	}
}
