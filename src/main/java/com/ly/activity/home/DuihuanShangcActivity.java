/*
 * Shows a paged catalogue of points-priced products, fetched with the GetIntegralList method
 * sixteen per page and filtered by category, points range and sort order. Each fetch runs on a
 * thread pool, and its callback posts a Message to mHandler whose what is the caller's mode: 1
 * fresh load, 3 refresh, 4 load more, 2 parse failure, 5 network failure. The handler stages
 * results in dataList_h and calls setValue to merge them into dataList. Both adapters read
 * dataList, one with two products per row and one with one per row, and the title checkbox swaps
 * between them without refetching.
 */
package com.ly.activity.home;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ly.activity.base.BaseActivity;
import com.ly.model.JifenProduct;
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
import com.ly.view.JifenPopupWindow;
import com.ly.view.MorePopupWindow;
import com.ly.view.XListView;
import com.ly.wolailewang.MainActivity;
import com.ly.wolailewang.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DuihuanShangcActivity extends BaseActivity implements XListView.IXListViewListener,View.OnClickListener{

	private CheckBox rightCk;
	private JifenPopupWindow jifenPopupWindow;
	
	private XListView mListView;
	
	MorePopupWindow morePopupWindow;
	private RadioGroup radio_grp;
	private MyAdapter_list myAdapter_list;
	/**
	 * Bound to the thread that constructs the activity. arg1 carries the server Status: 10000
	 * means success with the list in obj, otherwise obj holds the desc text. arg2 carries the mode
	 * request was called with.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			switch (msg.what) {
			case 1:
				switch (msg.arg1) {
				case 10000:
					// Modes 1 and 3 replace the list, so old rows are cleared before the new page
					// is staged; mode 4 below appends instead.
					dataList.clear();
					dataList_h.addAll((ArrayList<JifenProduct>) msg.obj);
					DuihuanShangcActivity.this.setValue();
					break;
				default:
					onLoad();
					showDialog.show(msg.obj.toString());
					break;
				}
				break;
			case 2:
				// what 2 means onSuccess threw before it set what; a failed load-more undoes the
				// page increment from onLoadMore so the same page is asked for next time.
				Logger.errord(TAG, Logger.MSG_FAIL);
				if (msg.arg2 == 4) page--;
				onLoad();
				break;
			case 3:
				switch (msg.arg1) {
				case 10000:
					dataList.clear();
					dataList_h.addAll((ArrayList<JifenProduct>) msg.obj);
					setValue();
					break;
				default:
					onLoad();
					showDialog.show(msg.obj.toString());
					break;
				}
				break;
			case 4:
				switch (msg.arg1) {
				case 10000:
					dataList_h.addAll((ArrayList<JifenProduct>) msg.obj);
					setValue();
					break;
				default:
					// Rolls back the increment made in onLoadMore, e.g. page 3 fails and page
					// returns to 2.
					page--;
					onLoad();
					showDialog.show(msg.obj.toString());
					break;
				}
				break;
			case 5:
				// Network failure, with the same rollback for a load-more.
				if (msg.arg2 == 4) page--;
				onLoad();
				Logger.errord(msg.obj.toString());
				break;
			default:
				break;
			}

		};
	};


	private ArrayList<JifenProduct> dataList = new ArrayList<JifenProduct>();
	/**
	 * Staging buffer the handler fills with each request's own list; setValue moves it into
	 * dataList.
	 */
	private ArrayList<JifenProduct> dataList_h = new ArrayList<JifenProduct>();

	private MyAdapter myAdapter = null;// listview数据适配器

	/**
	 * Set by onRefresh and onLoadMore and cleared in onLoad, so a second pull is ignored while one
	 * is in flight; the request(1) calls from the filters don't set it.
	 */
	private boolean isReflash = false;// 是否正在刷新或加载
	private int page = 1;// 页码
	private int allpage = 1;// 总页码
	/**
	 * Server-reported item count (numb), compared with dataList's size to decide whether load-more
	 * stays on.
	 */
	private int total = 0;

	/**
	 * Labels for the category popup; index 0 maps to partId "1", index 1 to "2" and any other to
	 * "" (no category).
	 */
	private String[] data = { "类别一", "类别二", "默认" };
	private String partId = "";// 类别id
	private String min = "0";// 最小积分
	private String max = "100000";// 最大积分
	/**
	 * "1" by default; the plan2 and plan4 tabs set "2" and "3".
	 */
	private String orderby = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activtiy_duihuanshangc);
		initView();
		event();
	}

	@Override
	public void initView() {
		super.initView();
		titleName = (TextView) findViewById(R.id.title);
		titleName.setText("兑换商城");

		rightCk = (CheckBox) findViewById(R.id.right_ckbox);

		jifenPopupWindow = new JifenPopupWindow();
		morePopupWindow = new MorePopupWindow();
		radio_grp = (RadioGroup) findViewById(R.id.radio_grp);
		publicPar();

		mListView = (XListView) findViewById(R.id.xlistview);
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(false);
		mListView.setXListViewListener(this);
		myAdapter = new MyAdapter();
		myAdapter_list=new MyAdapter_list();
		// The adapter follows the checkbox's initial state, with checked meaning one product per
		// row.
		if (rightCk.isChecked()) {
			mListView.setAdapter(myAdapter_list);
		} else {
			mListView.setAdapter(myAdapter);
		}
		myAdapter.notifyDataSetChanged();

		request(1);
	}

	@Override
	public void setValue() {
		super.setValue();
		// onLoad first ends any refresh or load-more animation and clears isReflash.
		onLoad();
		dataList.addAll(dataList_h);
		dataList_h.clear();
		if (dataList.size() > 0) {
			SetEmpty_imgVisibility(false);

			// Load-more is offered only while the server total exceeds what is loaded: with total
			// 40 and pages of 16, it stays on after 16 and 32 items and turns off at 40.
			if (total > dataList.size()) {
				mListView.setPullLoadEnable(true);
			} else {
				mListView.setPullLoadEnable(false);
			}
			
		} else {
			SetEmpty_imgVisibility(true);

			mListView.setPullLoadEnable(false);
		}
		// Both adapters are notified because either may be attached and both read dataList.
		myAdapter.notifyDataSetChanged();
		myAdapter_list.notifyDataSetChanged();
		SetLoadingLayoutVisibility(false);
	}

	@Override
	public void event() {
		super.event();
		morePopupWindow.setOperListener(new MorePopupWindow.OperListener() {

			@Override
			public void oper(int position, String msg, Object object) {
				switch (position) {
				case 0:
					partId = "1";
					cancelRequest();
					// A category choice leaves the other filters as they are and marks tab 3 as
					// active.
					radio_grp.check(R.id.ck3);
					break;
				case 1:
					partId = "2";
					cancelRequest();
					radio_grp.check(R.id.ck3);
					break;

				default:
					partId = "";
					cancelRequest();
					radio_grp.check(R.id.ck3);
					break;
				}
				// Every category change restarts from the first page.
				page = 1;
				request(1);
			}
		});
		rightCk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				// Swapping adapters reuses the loaded dataList, so no request is made.
				if (arg1) 
				{
					mListView.setAdapter(myAdapter_list);
				} 
				else {
					mListView.setAdapter(myAdapter);
					
				}
			}
		});
		jifenPopupWindow.setOperListener(new JifenPopupWindow.OperListener() {
			
			@Override
			public void oper(int position, String msg, Object object) {
				switch (position) {
				case 0:
					min = "1000";
					max = "3999";
					break;
				case 1:
					min = "4000";
					max = "9999";
					break;
				case 2:
					min = "10000";
					max = "59999";
					break;
				case 3:
					min = "60000";
					max = "100000";
					break;
				// Any other position keeps the current range but still reloads and marks tab 5.
				default:
					break;
				}
				cancelRequest();
				radio_grp.check(R.id.ck5);
				page = 1;
				request(1);
			}
		});
	}

	/**
	 * Called on every handled response path, so the list's pull state and the loading layout are
	 * reset whether the fetch succeeded or not.
	 */
	private void onLoad() {
		isReflash = false;
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
		SetLoadingLayoutVisibility(false);
	}

	/**
	 * Reloads page 1 in mode 3, which replaces the list.
	 */
	@Override
	public void onRefresh() {
		if (!isReflash) {
			isReflash = true;
			page = 1;
			request(3);
		}
	}

	/**
	 * Moves to the next page before requesting; each failure path decrements it again.
	 */
	@Override
	public void onLoadMore() {
		if (!isReflash) {
			isReflash = true;
			page++;
			request(4);
		}
	}

	/**
	 * 请求积分商品列表
	 */
	private void request(final int what) {
		SetLoadingLayoutVisibility(true);
		List<RequestParameter> parameter = new ArrayList<RequestParameter>();
		parameter.add(new RequestParameter("method", "GetIntegralList"));
		JSONObject json = new JSONObject();
		try {
			json.put("status", "10000");
			// City falls back to "1" when nothing is stored under CITY_NOW.
			json.put("city", MyShared.getString("CITY_NOW", "1"));
			json.put("partId", partId + "");
			json.put("page", page + "");
			// This page size drives the load-more arithmetic in setValue.
			json.put("pageSize", "16");
			json.put("min", min + "");
			json.put("max", max + "");
			json.put("orderby", orderby + "");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		parameter.add(new RequestParameter("json", json.toString()));

		// One Message per call, sent from onSuccess or onFail. what starts at 2, so a parse
		// exception reaches the handler as mode 2 with arg2 still naming the original mode.
		final Message msg = new Message();
		msg.what = 2;
		msg.arg2 = what;
		AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null,
				URLUtils.getURL(URLUtils.PRODUCT_CONTENT_INDEX), parameter,
				new RequestResultCallback() {

					@Override
					public void onSuccess(Object response) {
						try {
							Logger.log(TAG, response.toString());
							JSONObject jsonObject = new JSONObject(response.toString());

							msg.arg1 = jsonObject.has("Status") ? jsonObject
									.optInt("Status") : -1;
							// total is written even when Status is not 10000, and is 0 when numb
							// is missing.
							total = jsonObject.has("numb") ? jsonObject
									.optInt("numb") : 0;

							msg.obj = jsonObject.has("desc") ? jsonObject
									.getString("desc") : "";
							// Only on success does obj become the product list; otherwise it keeps
							// the desc string the handler shows in its dialog.
							if (msg.arg1 == 10000) {
								ArrayList<JifenProduct> list = new ArrayList<JifenProduct>();
								msg.obj = list;
								JSONArray array = null;
								if (jsonObject.has("Cpslist")) 
								{
									array = jsonObject.getJSONArray("Cpslist");
								}
								if (array != null) 
								{
									for (int i = 0; i < array.length(); i++) 
									{
										JifenProduct order = GsonTools
												.getGson(array.getJSONObject(i)
														.toString(),
														JifenProduct.class);
										list.add(order);

									}
								}

							}
							// Set last, so any exception above leaves what at 2.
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
						// Mode 5 with arg2 kept lets the handler roll back a failed load-more.
						msg.what = 5;
						msg.obj = e.getMessage();
						mHandler.sendMessage(msg);
						Logger.logd(
								TAG,
								" request   onFail :"
										+ ((RequestException) e).getMessage());
					}
				});

		// 线程池调用
		if (Utils.isOpenNetwork()) {
			DefaultThreadPool.getInstance().execute(asyncHttpPost);
			requestList.add(asyncHttpPost);
		} else {
			ToastUtils.CenterToast("网络未开启！", 1, 1);

			dismissProgressDialog();
			// Offline, nothing was sent, so a load-more's page increment is undone here instead of
			// in the handler.
			if (what == 4) page--;
			onLoad();
		}
	}

	@Override
	public void myOnclick(View v) {
		super.myOnclick(v);
		switch (v.getId()) {
		case R.id.plan1:
			// The default tab resets every filter, with the points range the screen opens with.
			cancelRequest();
			min="0";
			max="100000";
			orderby = "1";
			partId = "";
			radio_grp.check(R.id.ck1);
			page = 1;
			request(1);
			break;
		case R.id.plan2:
			cancelRequest();
			// Changing the sort keeps the category and points filters.
			orderby = "2";
			radio_grp.check(R.id.ck2);
			page = 1;
			request(1);
			break;
		case R.id.plan3:
			// The category popup reports back through the listener set in event.
			morePopupWindow.showPop(v,data);
			break;
		case R.id.plan4:
			cancelRequest();
			orderby = "3";
			radio_grp.check(R.id.ck4);
			page = 1;
			request(1);
			break;
		case R.id.plan5:
			// The points-range popup reports back through its listener, which sets min and max.
			jifenPopupWindow.showPop(v);
			break;
		default:
			break;
		}
	}
	@Override
	public void onClick(View v) 
	{
		// Both buy buttons show the same toast and don't read the product id in their tag.
		switch (v.getId()) {
		case R.id.rt_bt:
			ToastUtils.CenterToast("待接口逻辑", 1, 1);
			break;
		case R.id.rt_bt2:
			ToastUtils.CenterToast("待接口逻辑", 1, 1);
			break;
		default:
			break;
		}
	}

	/**
	 * Grid-style adapter in which each row shows two consecutive products from dataList.
	 */
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Rows are size/2 rounded up: 5 products give 3 rows.
			return dataList.size() % 2 == 0 ? dataList.size() / 2 : dataList.size() / 2 + 1;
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
		public boolean areAllItemsEnabled() {
			// Rows aren't selectable as list items; taps go to the click listeners on the child
			// views.
			return false;
		}
		
		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.dhsc_item_notlist_layout, null);
				ViewHolder viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			}
			final ViewHolder viewHolder = (ViewHolder) convertView.getTag();

			try {
				viewHolder.left.setOnClickListener(DuihuanShangcActivity.this);
				viewHolder.right.setOnClickListener(DuihuanShangcActivity.this);
				
				// 每行显示两个商品
				position=position*2;
										
				// Each image's height is half the screen width held in MainActivity.phoneWidth.
				viewHolder.img.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, MainActivity.phoneWidth / 2));
				viewHolder.img2.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, MainActivity.phoneWidth / 2));
				
				final JifenProduct shouCang_left = dataList.get(position);
				viewHolder.rt_bt.setOnClickListener(DuihuanShangcActivity.this);
				// The product id is stored on the button under R.id.one.
				viewHolder.rt_bt.setTag(R.id.one, shouCang_left.getProductID());
				viewHolder.price_old.setText(TextUtils.SetLineText("￥"+shouCang_left.getOriginalPrice()));
				viewHolder.name.setText(""+shouCang_left.getName());
				viewHolder.price.setText(shouCang_left.getIntegral()+"积分");
				imageLoader.displayImage(
						shouCang_left.getImg(),
						viewHolder.img, options);
				
				// The right half is filled only when a second product exists. With 5 products, row
				// 2 uses index 4 and hides the right half; INVISIBLE rather than GONE keeps its
				// space in the row.
				if (position+1<dataList.size()) 
				{
					viewHolder.right.setVisibility(View.VISIBLE);
					final JifenProduct shouCang_right = dataList.get(position+1);
					viewHolder.rt_bt2.setOnClickListener(DuihuanShangcActivity.this);
					viewHolder.rt_bt2.setTag(R.id.one, shouCang_right.getProductID());
					viewHolder.price_old2.setText(TextUtils.SetLineText("￥"+shouCang_right.getOriginalPrice()));
					viewHolder.name2.setText(""+shouCang_right.getName());
					viewHolder.price2.setText(shouCang_right.getIntegral()+"积分");
					imageLoader.displayImage(
							shouCang_right.getImg(),
							viewHolder.img2, options);
				} 
				else 
				{
					viewHolder.right.setVisibility(View.INVISIBLE);
				}
			} catch (Exception e) {
				// A binding error is printed and the row is returned showing whatever it held
				// before.
				e.printStackTrace();
			}
			return convertView;
		}
	}
	
	/**
	 * One product per row, used while the checkbox is checked.
	 */
	private class MyAdapter_list extends BaseAdapter {
		
		@Override
		public int getCount() {
			return dataList.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) 
			{
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.dhsc_item_list_layout, null);
				ViewHolder viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			}
			final ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			
			try {
				final JifenProduct shouCang_left = dataList.get(position);
				viewHolder.rt_bt.setOnClickListener(DuihuanShangcActivity.this);
				viewHolder.rt_bt.setTag(R.id.one, shouCang_left.getProductID());
				viewHolder.price_old.setText(TextUtils.SetLineText("￥"+shouCang_left.getOriginalPrice()));
				viewHolder.name.setText(""+shouCang_left.getName());
				viewHolder.price.setText(shouCang_left.getIntegral()+"积分");
				imageLoader.displayImage(
						shouCang_left.getImg(),
						viewHolder.img, options);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}
	}

	/**
	 * Holds both halves' views; the one-per-row layout uses only the first set (name, price,
	 * price_old, rt_bt, img).
	 */
	private class ViewHolder {
		private TextView name, price,price_old, rt_bt;
		private ImageView img;
		
		private View left,right;
		private TextView name2, price2,price_old2, rt_bt2;
		private ImageView img2;
		public ViewHolder(View v) {
			name = (TextView) v.findViewById(R.id.name);
			rt_bt = (TextView) v.findViewById(R.id.rt_bt);
			price = (TextView) v.findViewById(R.id.price);
			price_old = (TextView) v.findViewById(R.id.price_old);
			img = (ImageView) v.findViewById(R.id.img);
			
			left =v.findViewById(R.id.left);
			right=v.findViewById(R.id.right);
			name2 = (TextView) v.findViewById(R.id.name2);
			rt_bt2 = (TextView) v.findViewById(R.id.rt_bt2);
			price2 = (TextView) v.findViewById(R.id.price2);
			price_old2 = (TextView) v.findViewById(R.id.price_old2);
			img2 = (ImageView) v.findViewById(R.id.img2);
		}
	}
	

}
