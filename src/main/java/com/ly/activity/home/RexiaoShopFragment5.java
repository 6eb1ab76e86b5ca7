/*
 * Shows a paged list of products from the server, sorted with orderby 5, either two to a row or
 * one to a row depending on a checkbox in the host activity. request builds the query from the
 * current page, city and search key and runs it on a thread pool. Its callback packs the reply
 * into a Message, and mHandler handles that on the handler's thread: the first-load and refresh
 * codes replace dataList, the load-more code appends to it, and setValue then refreshes both
 * adapters. page, total, dataList and dataList_h are shared between these steps, and page is
 * stepped back when a load-more fails. Row cells and add-to-cart buttons carry indexes or product
 * IDs as view tags, which onClick reads to open the detail screen or call AddShoppingCart.
 */
package com.ly.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ly.activity.base.BaseFragment;
import com.ly.activity.shoppingcart.AddShoppingCart;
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

/**
 * Acts as its own pull-to-refresh listener and as the single click listener for every cell and
 * button that the two adapters bind.
 */
public class RexiaoShopFragment5 extends BaseFragment implements XListView.IXListViewListener, View.OnClickListener {
	private XListView mListView;
	private MyAdapter_list myAdapter_list;
	/**
	 * Checkbox owned by the host activity; its state when onCreateView runs picks the starting
	 * adapter.
	 */
	private CheckBox rightCk;

	private MyAdapter myAdapter = null;
	/**
	 * Set while a refresh or load-more request is running so that repeated pulls don't start
	 * another; onLoad clears it.
	 */
	private boolean isReflash = false;
	/**
	 * 1-based page sent to the server; raised before a load-more and lowered again when that
	 * load-more fails.
	 */
	private int page = 1;
	private int allpage = 1;
	/**
	 * Item count the server reports in numb, written on the request thread; setValue allows
	 * load-more only while it exceeds the loaded count.
	 */
	private int total = 0;
	private ArrayList<ShouCang> dataList = new ArrayList<ShouCang>(); // 数据源
	/**
	 * Holds freshly parsed items between the handler and setValue, and is emptied again in
	 * setValue.
	 */
	private ArrayList<ShouCang> dataList_h = new ArrayList<ShouCang>(); // 数据源
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Looked up in the activity's view tree, so the host layout must contain right_ckbox or
		// onCreateView fails on a null rightCk.
		rightCk= (CheckBox) getActivity().findViewById(R.id.right_ckbox);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_rexiaoshop1, null);
		mListView = (XListView) v.findViewById(R.id.xlistview);
		publicPar(v);
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
		mListView.setPullRefreshEnable(false);
		myAdapter = new MyAdapter();
		myAdapter_list = new MyAdapter_list();
		myAdapter.notifyDataSetChanged();
		// Picks the adapter to match the checkbox; ckModel switches it later.
		if (rightCk.isChecked()) {
			mListView.setAdapter(myAdapter_list);
		}else {
			mListView.setAdapter(myAdapter);
		}
		// A view rebuilt while the fragment still holds its data reuses dataList instead of
		// fetching page 1 again.
		if (dataList.size() == 0) {
			request(1);
		} else {
			SetLoadingLayoutVisibility(false);
		}

		return v;
	}

	/**
	 * 搜索功能
	 */
	public void search(String key) {
		// The key goes into every later request, so refresh and load-more keep searching the same
		// term.
		this.key = key;
		isSearched = true;
		page = 1;
		SetLoadingLayoutVisibility(true);
		// myAdapter is null before onCreateView and after onDestroy, so no request is sent when
		// there is no list to fill.
		if (myAdapter != null) {
			request(1);
		}
	}
	
	public void ckModel(boolean isck){
		// Any exception, such as mListView not yet being set, is swallowed and the current adapter
		// stays.
		try {
			if (isck) {
				mListView.setAdapter(myAdapter_list);
			} else {
				mListView.setAdapter(myAdapter);
			}
		} catch (Exception e) {
		}
		
	}

	@Override
	/** 赋值 */
	public void setValue() {
		super.setValue();
		onLoad();
		// Items parsed on the request thread arrive with the message, wait in dataList_h and are
		// moved into dataList here, on the handler's thread. Whether dataList was cleared first
		// depends on the message code.
		dataList.addAll(dataList_h);
		dataList_h.clear();
		if (dataList.size() > 0) {
			empty_img.setVisibility(View.GONE);
			// Example: total 40 with 30 loaded keeps load-more on; with 40 loaded it is turned
			// off.
			if (total >dataList.size() ) {
				mListView.setPullLoadEnable(true);
			} else {
				mListView.setPullLoadEnable(false);
			}
		} else {
			SetEmpty_imgVisibility(true);
			mListView.setPullLoadEnable(false);
		}
		if (myAdapter != null) {
			myAdapter.notifyDataSetChanged();
			myAdapter_list.notifyDataSetChanged();
		}
		loadingLayout.setVisibility(View.GONE);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// event() needs mListView, which onCreateView has already set by this point.
		event();
		super.onActivityCreated(savedInstanceState);
	}

	/** 监听 */
	@Override
	public void event() {
		super.event();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, ShopDetailActivity.class);
				// Shifts position down by one before indexing dataList; only list mode reaches
				// here, since MyAdapter reports every row disabled.
				intent.putExtra("data", dataList.get(position - 1).getProductID());
				startActivity(intent);
			}
		});

	}

	/** 停止刷新 */
	private void onLoad() {
		isReflash = false;
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
		loadingLayout.setVisibility(View.GONE);
	}

	/** 刷新 */
	@Override
	public void onRefresh() {
		if (!isReflash) {
			isReflash = true;
			// Page 1 with code 3 makes the handler replace dataList rather than append to it.
			page = 1;
			request(3);
		}
	}

	/** 加载更多 */
	@Override
	public void onLoadMore() {
		if (!isReflash) {
			isReflash = true;
			// The page is raised before sending; the handler or the offline branch lowers it again
			// if this request fails.
			page++;
			request(4);
		}
	}

	/**
	 * what is the code the handler switches on: 1 for first load or search, 3 for refresh, 4 for
	 * load more.
	 */
	private void request(final int what) {
		List<RequestParameter> parameter = new ArrayList<RequestParameter>();
		parameter.add(new RequestParameter("method", "GetListByPage"));
		JSONObject json= new JSONObject();
		try {
			json.put("status", "10000");
			json.put("city", MyShared.getString( "CITY_NOW", "1"));
			json.put("page", page+"");
			// key is null until search is called, and JSONObject.put with a null value leaves the
			// field out.
			json.put("key", key);
			json.put("pageSize", "15");
			json.put("orderby", "5");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		parameter.add(new RequestParameter("json", json.toString()));
		// msg starts as code 2 and is switched to what only at the end of parsing, so an exception
		// while parsing lands in the handler's failure branch; arg2 keeps what for that branch.
		final Message msg = new Message();
		msg.what = 2;
		msg.arg2 = what;
		AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null, URLUtils.getURL(URLUtils.INDEXT_DATA), parameter,new RequestResultCallback() {
					@Override
					public void onSuccess(Object response) {
						try {
							Logger.log(TAG, response.toString());
							JSONObject jsonObject = new JSONObject(response.toString());
							msg.arg1 = jsonObject.has("Status") ? jsonObject.optInt("Status") : 
								-1;
							 // total is updated even when Status isn't 10000.
							 total =jsonObject.has("numb") ? jsonObject.optInt("numb"):0;
							// obj holds the server's desc text for the error dialog, and is
							// replaced by the parsed list when Status is 10000.
							msg.obj = jsonObject.has("desc") ? jsonObject.getString("desc") : "";
							if (msg.arg1 == 10000) {
								ArrayList<ShouCang> list = new ArrayList<ShouCang>();
								msg.obj = list;
								
								JSONArray array = null;
								// A reply without Cpslist gives an empty list; on a first load
								// setValue then shows the empty image.
								if (jsonObject.has("Cpslist")) {
									array=jsonObject.getJSONArray("Cpslist");
								} else {
									array=null;
								}
								if (array != null) {
									for (int i = 0; i < array.length(); i++) { 
										ShouCang order=	GsonTools.getGson(array.getJSONObject(i).toString(), ShouCang.class);
										list.add(order);
									}
								}
							
							}
							msg.what = what ;
							Logger.logd(TAG, "  request  onSuccess result ");
						} catch (Exception e) {
							Logger.errord(TAG, " onSuccess Exception ," + e.getMessage());
							e.printStackTrace();
						} finally {
							// Sending in finally means the handler gets a message even when
							// parsing throws, so onLoad still stops the spinner.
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
		// Offline, nothing is sent: the load-more page step is undone and the pull state is reset
		// right here.
		if (Utils.isOpenNetwork()) {
			DefaultThreadPool.getInstance().execute(asyncHttpPost);
			requestList.add(asyncHttpPost);
		} else {
			ToastUtils.CenterToast("网络未开启！", 1, 1);
			dismissProgressDialog();
			if (what == 4) {
				page--;
			}
			onLoad();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			Intent intent = new Intent(context, ShopDetailActivity.class);
			// The left and right cells carry their dataList index under the R.id.one tag, set in
			// MyAdapter.getView.
			intent.putExtra("data", dataList.get((Integer) v.getTag(R.id.one)).getProductID());
			startActivity(intent);
			break;
		case R.id.right:
			Intent intent2 = new Intent(context, ShopDetailActivity.class);
			intent2.putExtra("data", dataList.get((Integer) v.getTag(R.id.one)).getProductID());
			startActivity(intent2);
			break;
		case R.id.rt_bt:
			// Cart buttons carry the product ID string instead, and add one unit in the current
			// city.
			String productID = (String) v.getTag(R.id.one);
			AddShoppingCart.request(MyShared.getString("CITY_NOW", "1"),productID,
					"1");
			break;
		case R.id.rt_bt2:
			String productID2 = (String) v.getTag(R.id.one);
			AddShoppingCart.request(MyShared.getString("CITY_NOW", "1"),productID2,
					"1");	
			break;

		default:
			break;
		}
	}
	
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Two products per row, rounding up: 5 items give 3 rows, and the last row has only a
			// left cell.
			return dataList.size()% 2 == 0 ? dataList.size() / 2 : dataList.size() / 2 + 1;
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
			// Rows report disabled, so the list's item click doesn't fire; taps reach the cell
			// views through onClick instead.
			return false;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.shoucang_item_layout, null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			}
			viewHolder = (ViewHolder) convertView.getTag();
			try {
				// Listeners and tags are set on every bind because convertView may be a recycled
				// row from another position.
				viewHolder.left.setOnClickListener(RexiaoShopFragment5.this);
				viewHolder.right.setOnClickListener(RexiaoShopFragment5.this);
				// Row r shows items 2r and 2r+1; for row 2 that is indexes 4 and 5.
				int newPs = position * 2;
				viewHolder.left.setTag(R.id.one, newPs);
				// Image heights are set to half of MainActivity.phoneWidth.
				viewHolder.img.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, MainActivity.phoneWidth / 2));
				viewHolder.img2.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, MainActivity.phoneWidth / 2));
					ShouCang shouCang_left = dataList.get(newPs);
					viewHolder.rt_bt.setOnClickListener(RexiaoShopFragment5.this);
					viewHolder.rt_bt.setTag(R.id.one, shouCang_left.getProductID());
					viewHolder.price_old.setText(TextUtils.SetLineText("￥"+shouCang_left.getOriginalPrice()));
					viewHolder.name.setText(shouCang_left.getName()+"");
					viewHolder.zhekou.setText(shouCang_left.getDiscount()+"折");
					viewHolder.price.setText("￥"+shouCang_left.getPreferentialPrice());
					viewHolder.number.setText("已售:"+shouCang_left.getSaleNum()+"件");
					viewHolder.info.setText(shouCang_left.getLeadreputably()+"好评("
							+shouCang_left.getCommentNum()+"人)");
					imageLoader.displayImage(shouCang_left.getImg(), viewHolder.img, options);
					// With 5 items, row 2 has newPs 4 and 5 is not below 5, so the right cell is
					// hidden; INVISIBLE rather than GONE keeps its space in the row.
					if (newPs + 1 < dataList.size()) {
						viewHolder.right.setVisibility(View.VISIBLE);
						viewHolder.right.setTag(R.id.one, newPs + 1);
							ShouCang shouCang_right = dataList.get(newPs+1);
							viewHolder.rt_bt2.setOnClickListener(RexiaoShopFragment5.this);
							viewHolder.rt_bt2.setTag(R.id.one, shouCang_right.getProductID());
							viewHolder.price_old2.setText(TextUtils.SetLineText("￥"+shouCang_right.getOriginalPrice()));
							viewHolder.name2.setText(shouCang_right.getName()+"");
							viewHolder.zhekou2.setText(shouCang_right.getDiscount()+"折");
							viewHolder.price2.setText("￥"+shouCang_right.getPreferentialPrice());
							viewHolder.number2.setText("已售:"+shouCang_right.getSaleNum()+"件");
							viewHolder.info2.setText(shouCang_right.getLeadreputably()+"好评("
									+shouCang_right.getCommentNum()+"人)");
							imageLoader.displayImage(shouCang_right.getImg(), viewHolder.img2, options);
					} else {
						viewHolder.right.setVisibility(View.INVISIBLE);
					} 
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}
	}
	
	/**
	 * Shared by both adapters; fields whose ids the inflated layout lacks stay null, and
	 * MyAdapter_list touches only the first-cell fields.
	 */
	private class ViewHolder {
		private View left, right;
		private ImageView img, rt_bt,img2, rt_bt2;
		private TextView number, name, price, price_old,info;
		private TextView number2, name2, price2, price_old2,info2;
		private TextView zhekou, zhekou2;
		public ViewHolder(View v) {
			info =(TextView) v.findViewById(R.id.info);
			number =(TextView) v.findViewById(R.id.number);
			name =(TextView) v.findViewById(R.id.name);
			zhekou =(TextView) v.findViewById(R.id.zhekou);
			rt_bt =(ImageView) v.findViewById(R.id.rt_bt);
			price =(TextView) v.findViewById(R.id.price);
			price_old =(TextView) v.findViewById(R.id.price_old);
			img =(ImageView) v.findViewById(R.id.img);
			left = v.findViewById(R.id.left);
			right = v.findViewById(R.id.right);
			info2 =(TextView) v.findViewById(R.id.info2);
			number2 =(TextView) v.findViewById(R.id.number2);
			name2 =(TextView) v.findViewById(R.id.name2);
			zhekou2 =(TextView) v.findViewById(R.id.zhekou2);
			rt_bt2 =(ImageView) v.findViewById(R.id.rt_bt2);
			price2 =(TextView) v.findViewById(R.id.price2);
			price_old2 =(TextView) v.findViewById(R.id.price_old2);
			img2 =(ImageView) v.findViewById(R.id.img2);
		}
		
		
	}
	/**
	 * Created on the fragment's thread, so dataList is changed only there; msg.what is the request
	 * code, 2 for a parse error or 5 for a network failure, and msg.arg1 is the server Status.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			switch (msg.what) {
			case 1:
				switch (msg.arg1) {
				case 10000:
					// First load or search: the old items are dropped before the new page is moved
					// in.
					dataList.clear();
					dataList_h.addAll((ArrayList<ShouCang>) msg.obj);
					setValue();
					break;
				default:
					onLoad();
					// For a non-10000 status, obj is the desc string, or empty when the reply had
					// none.
					showDialog.show(msg.obj.toString());
					break;
				}
				break;
			case 2:
				Logger.errord(TAG, Logger.MSG_FAIL);
				// A failed load-more undoes the page step taken in onLoadMore.
				if (msg.arg2 == 4) {
					page--;
				}
				onLoad();
				break;
			case 3:
				switch (msg.arg1) {
				case 10000:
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
			case 4:
				switch (msg.arg1) {
				case 10000:
					// Load more keeps the existing items and appends the next page.
					dataList_h.addAll((ArrayList<ShouCang>) msg.obj);
					setValue();
					break;
				default:
					page--;
					onLoad();
					showDialog.show(msg.obj.toString());
					break;
				}
				break;
			case 5:
				if (msg.arg2 == 4) {
					page--;
				}
				onLoad();
				Logger.errord(msg.obj.toString());
				break;
			case 6:
				switch (msg.arg1) {
				case 10000:
					break;
				default:
					onLoad();
					showDialog.show(msg.obj.toString());
					break;
				}
				break;
			default:
				break;
			}
		};
	};
	private String key;
	private boolean isSearched = false;
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Nulling the adapters stops search from sending requests after the fragment is gone.
		myAdapter=null;
		myAdapter_list=null;
	}
	
	
	/**
	 * One product per row, bound from the first-cell views of the shared ViewHolder.
	 */
	private class MyAdapter_list extends BaseAdapter {

		@Override
		public int getCount() {
			return dataList.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rexiaoshop_item_layout, null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			}
			viewHolder = (ViewHolder) convertView.getTag();
			try {
					ShouCang shouCang_left = dataList.get(position);
					viewHolder.rt_bt.setOnClickListener(RexiaoShopFragment5.this);
					viewHolder.rt_bt.setTag(R.id.one, shouCang_left.getProductID());
					viewHolder.price_old.setText(TextUtils.SetLineText("￥"+shouCang_left.getOriginalPrice()));
					viewHolder.name.setText(shouCang_left.getName()+"");
					viewHolder.zhekou.setText(shouCang_left.getDiscount()+"折");
					viewHolder.price.setText("￥"+shouCang_left.getPreferentialPrice());
					viewHolder.number.setText("已售:"+shouCang_left.getSaleNum()+"件");
					viewHolder.info.setText(shouCang_left.getLeadreputably()+"好评("
							+shouCang_left.getCommentNum()+"人)");
					imageLoader.displayImage(shouCang_left.getImg(), viewHolder.img, options);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}
	}
}
