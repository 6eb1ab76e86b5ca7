/*
 * Shows search results as a product list that can switch between two-per-row tiles and one-per-row
 * entries, filled page by page from a remote service. A search call fixes the endpoint and query
 * and starts request(1), which runs an AsyncHttpGet on the shared thread pool. The callback parses
 * rows into a per-request list and posts a Message whose what says which request ran. mHandler
 * stages those rows in dataList_h, and setValue moves them into dataList, which both adapters
 * read. Pull-to-refresh and load-more reuse request with codes 3 and 4, and isReflash lets only
 * one of them run at a time.
 */
package com.ly.activity.search;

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
import com.ly.activity.home.ShopDetailActivity;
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

public class SearchResultFragment2 extends BaseFragment implements
		XListView.IXListViewListener, View.OnClickListener {
	/**
	 * Checkbox from the host activity's layout, looked up in onAttach; when checked, onCreateView
	 * starts in the one-per-row list mode.
	 */
	private CheckBox rightCk;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		rightCk = (CheckBox) getActivity().findViewById(R.id.right_ckbox);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Sent as "partId" in place of "key" whenever url is not the search endpoint.
	 */
	private String partId;

	private XListView mListView;
	
	private  MyAdapter myAdapter=null;
	private  MyAdapter_list myAdapter_list;
	/**
	 * Set while a refresh or load-more is in flight and cleared in onLoad, so further pull
	 * gestures are ignored until the current request ends.
	 */
	private boolean isReflash = false;

	/**
	 * The page sent with the next request: reset to 1 for a new query or a refresh, raised before
	 * load-more and lowered again when that request fails.
	 */
	private int page = 1;// 返回的数据页数
	private int allpage = 1;

	/**
	 * Total row count reported by the server ("numb"); setValue compares it with dataList.size()
	 * to decide whether load-more stays enabled.
	 */
	private int total = 0;

	/**
	 * Rows shown by both adapters, changed only in mHandler and setValue.
	 */
	private ArrayList<ShouCang> dataList = new ArrayList<ShouCang>(); // 返回的数据列表
	/**
	 * Staging list for rows just received; setValue appends them to dataList and then empties it.
	 */
	private ArrayList<ShouCang> dataList_h = new ArrayList<ShouCang>(); // 返回的数据列表
	/**
	 * Receives the Message each request posts: what is the request kind (1 first load, 3 refresh,
	 * 4 load more) on success, 2 if parsing threw, 5 on network failure; arg1 is the server Status
	 * and arg2 the original request kind.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Every outcome, success or failure, closes the progress dialog first.
			dismissProgressDialog();

			switch (msg.what) {
			// First load and refresh both clear dataList before staging, so the new page replaces
			// the old rows rather than adding to them.
			case 1:// 第一次请求数据，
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
			case 3:// 下拉刷新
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
			// Load-more keeps dataList and stages the new page to be appended after it.
			case 4://加载更多
				switch (msg.arg1) {
				case 10000:
					dataList_h.addAll((ArrayList<ShouCang>) msg.obj);
					setValue();
					break;
				default:
					// The page number was raised in onLoadMore, so it is rolled back to let the
					// next load-more ask for the same page again.
					page--;
					onLoad();
					showDialog.show(msg.obj.toString());
					break;
				}
				break;
			// what is still 2 only when the success callback threw before it set msg.what, so no
			// rows were staged; arg2 tells whether a load-more page has to be rolled back.
			case 2:
				Logger.errord(TAG, Logger.MSG_FAIL);
				if (msg.arg2 == 4) {
					page--;
				}
				onLoad();
				break;
			// Network failure from onFail; msg.obj holds the exception message.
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
			}
		}
	};
  /**
   * True once search or searchBypartID has run, so a view created later (for example after the
   * fragment is re-attached) issues the stored query itself.
   */
  private boolean isSearched=false;
	/**
	 * Sets up the list with both pull gestures off; setValue turns load-more on when more rows
	 * exist. The adapter is chosen from the checkbox state.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_rexiaoshop1, null);
		
		mListView = (XListView) v.findViewById(R.id.xlistview);

		publicPar(v);

		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
		mListView.setPullRefreshEnable(false);
		
		myAdapter=new MyAdapter();
		myAdapter_list=new MyAdapter_list();
		mListView.setAdapter(myAdapter);
		
		SetLoadingLayoutVisibility(false);
		myAdapter.notifyDataSetChanged();
		// rightCk was looked up in onAttach, which runs before this method, so the checkbox state
		// can be read here.
		if(rightCk.isChecked()){
			mListView.setAdapter(myAdapter_list);
		}else{
			mListView.setAdapter(myAdapter);
		}
		// Covers a query that arrived before the view existed: search only stores key and url
		// then, and the request is made here.
		if(isSearched){
			SetLoadingLayoutVisibility(true);
			request(1);
		}

		return v;
	}
	
	private String key;
	/**
	 * Endpoint of the next request; request compares it with the search URL to pick the method
	 * name and whether "key" or "partId" is sent.
	 */
	private String url=URLUtils.getURL(URLUtils.SEARCH);
	/**
	 * Starts a keyword search from page 1. If the adapters do not exist yet (no view, or after
	 * onDestroy), only the state is stored and onCreateView sends the request later.
	 */
	public void search(String key){
		this.key=key;
		url=URLUtils.getURL(URLUtils.SEARCH);
		isSearched=true;
		page=1;
		SetLoadingLayoutVisibility(true);
		if(myAdapter!=null)
		request(1);
	}
	
	/**
	 * Same as search, but lists products by partId through the product-content endpoint.
	 */
	public void searchBypartID(String partId){
		isSearched=true;
		this.partId=partId;
		page=1;
		url=URLUtils.getURL(URLUtils.PRODUCT_CONTENT_INDEX);
		Logger.errord(url);
		SetLoadingLayoutVisibility(true);
		if(myAdapter!=null)
		request(1);
	}
	
  /**
   * Switches between the tile adapter (false) and the row adapter (true) over the same dataList.
   * Any exception, such as one from a call made before the view exists, is ignored.
   */
  public void ckModel(boolean isck){
	  try {
		if (isck) {
			  mListView.setAdapter(myAdapter_list);
		  } else {
			  mListView.setAdapter(myAdapter);
		  }
	} catch (Exception e) {
		
	}
  }
	
	/**
	 * Appends the staged rows to dataList, then sets the empty image, load-more and the adapters
	 * from the result.
	 */
	@Override
	public void setValue() {
		super.setValue();
		onLoad();
		dataList.addAll(dataList_h);
		dataList_h.clear();
		if (dataList.size() > 0) {
			empty_img.setVisibility(View.GONE);

			// For example, with total 40 and pages of 16, load-more stays on at 16 and 32 rows and
			// turns off once the third page brings the count to 40.
			if (total > dataList.size()) {
				mListView.setPullLoadEnable(true);
			} else {
				mListView.setPullLoadEnable(false);
			}
		} else {
			SetEmpty_imgVisibility(true);
			mListView.setPullLoadEnable(false);
		}
		// After onDestroy the adapters are null, so a late response updates the data but no views.
		if (myAdapter != null) {
			myAdapter.notifyDataSetChanged();
			myAdapter_list.notifyDataSetChanged();
		}
		loadingLayout.setVisibility(View.GONE);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		event();
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void event() {
		super.event();
		// Only row-mode items can be clicked this way: MyAdapter reports every row as disabled, so
		// tile taps go through onClick instead.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Intent intent = new Intent(context, ShopDetailActivity.class);
				// Positions are shifted by one before indexing, so position 1 opens dataList[0].
				intent.putExtra("data",dataList.get(position - 1).getProductID());
				startActivity(intent);
			}
		});
	}

	/**
	 * Ends any refresh or load-more animation and clears isReflash, so this must run on every
	 * completion path or further pulls stay blocked.
	 */
	private void onLoad() {
		isReflash = false;
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
		loadingLayout.setVisibility(View.GONE);
	}

	/**
	 * Ignored while a request is running; otherwise reloads from page 1 as kind 3, which replaces
	 * the rows.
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
	 * Raises page before requesting kind 4; each failure path lowers it again.
	 */
	@Override
	public void onLoadMore() {
		if (!isReflash) {
			isReflash = true;
			page++;
			request(4);
		}
	}

	// 请求网络数据
	private void request(int what) {
		// The method name and the query field depend on which endpoint search or searchBypartID
		// last chose.
		List<RequestParameter> parameter = new ArrayList<RequestParameter>();
		if(url.equals(URLUtils.getURL(URLUtils.SEARCH)))
		parameter.add(new RequestParameter("method", "Products"));
		else
		parameter.add(new RequestParameter("method", "GetListByPage2")); 
		JSONObject json = new JSONObject();
		try {
			json.put("status", "10000");
			json.put("city", MyShared.getString("CITY_NOW", "1"));
			// Each page holds 16 rows and the sort code is fixed; the city comes from shared
			// preferences and defaults to "1".
			json.put("page", page + "");
			if(url.equals(URLUtils.getURL(URLUtils.SEARCH))){
			 json.put("key", key);
			}
			else
			 json.put("partId", partId);
			json.put("pageSize", "16");
			json.put("orderby", "2");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		parameter.add(new RequestParameter("json", json.toString()));
		// One Message per request: what starts as 2 (parse failure) and arg2 records the request
		// kind so the handler can roll back page after a failed load-more.
		final Message msg = new Message();
		msg.what = 2;
		msg.arg2 = what;
		AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null, url, parameter,
				new RequestResultCallback() {
					@Override
					public void onSuccess(Object result) {
						try {
							Logger.log(TAG, result.toString());
							JSONObject jsonObject = new JSONObject(result
									.toString());
							// A missing Status gives -1, which the handler treats like any
							// non-10000 status and shows desc.
							msg.arg1 = jsonObject.has("Status") ? jsonObject
									.optInt("Status") : -1;
							// total is written on the worker thread before the message is posted,
							// so setValue reads the value from this response.
							total = jsonObject.has("numb") ? jsonObject
									.optInt("numb") : 0;
							msg.obj = jsonObject.has("desc") ? jsonObject
									.getString("desc") : "";

							if (msg.arg1 == 10000) {
								// Rows are staged in this request's own list, which the handler
								// hands to dataList_h. dataList is only changed on the main thread.
								ArrayList<ShouCang> list = new ArrayList<ShouCang>();
								msg.obj = list;
								JSONArray array = jsonObject.has("Cpslist") ? jsonObject
										.getJSONArray("Cpslist") : null;
								if (array != null)
									for (int i = 0; i < array.length(); i++) {
										ShouCang order = GsonTools.getGson(
												array.getJSONObject(i)
														.toString(), ShouCang.class);
										list.add(order);
									}
							}

							// Set only after the whole response has parsed; an exception above
							// leaves what at 2.
							msg.what = what;
							Logger.logd(TAG, "  request  onSuccess result ");
						} catch (Exception e) {
							Logger.errord(TAG, " onSuccess Exception ,"
									+ e.getMessage());
							e.printStackTrace();
						} finally {
							// In finally, so the handler hears about every response, even one that
							// failed to parse.
							mHandler.sendMessage(msg);
						}
					}

					@Override
					public void onFail(Exception ex) {
						// onFail overrides what with 5; the handler then rolls back page if arg2
						// is 4.
						msg.what = 5;
						msg.obj = ex.getMessage();
						mHandler.sendMessage(msg);
						Logger.logd(
								TAG,
								" request   onFail :"
										+ ((RequestException) ex).getMessage());
					}
				});
		// The task is kept in requestList as well as run on the pool.
		if (Utils.isOpenNetwork()) {
			DefaultThreadPool.getInstance().execute(asyncHttpPost);
			requestList.add(asyncHttpPost);
		} else {
			ToastUtils.CenterToast("网络未开启！", 1, 1);
			// With no network nothing is sent, so a load-more page increase is undone at once and
			// the loading views are closed here.
			if (what == 4) {
				page--;
			}
			dismissProgressDialog();
			onLoad();
		}
	}

	/**
	 * Tile halves open the product detail page and cart icons add one unit to the cart for the
	 * current city; the product ID comes from the R.id.one tag set in getView.
	 */
	@Override
	public void onClick(View v) {
		Intent intent ;
		switch (v.getId()) {
		case R.id.left:
			intent = new Intent(context, ShopDetailActivity.class);
			intent.putExtra("data", (String) v.getTag(R.id.one));
			startActivity(intent);
			break;
		case R.id.right:
			intent = new Intent(context, ShopDetailActivity.class);
			intent.putExtra("data", (String) v.getTag(R.id.one));
			startActivity(intent);
			break;
		case R.id.rt_bt:
			String productID = (String) v.getTag(R.id.one);
			AddShoppingCart.request(MyShared.getString("CITY_NOW", "1"), productID, "1");
			break;
		case R.id.rt_bt2:
			
			String productID2 = (String) v.getTag(R.id.one);
			AddShoppingCart.request(MyShared.getString("CITY_NOW", "1"), productID2, "1");
			break;
		default:
			break;
		}
	}
	/**
	 * Nulling the adapters is how search, searchBypartID and setValue know the views are gone.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		myAdapter=null;
		myAdapter_list=null;
	}

	/**
	 * Tile mode: each row shows two consecutive products, so the row count is size / 2 rounded up,
	 * for example 5 products give 3 rows.
	 */
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return dataList.size() % 2 == 0 ? dataList.size() / 2 : dataList
					.size() / 2 + 1;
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
						R.layout.shoucang_item_layout, null);
				ViewHolder viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			}
			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			try {
              viewHolder.left.setOnClickListener(SearchResultFragment2.this);
              viewHolder.right.setOnClickListener(SearchResultFragment2.this);
				// Row p shows products 2p and 2p+1; row 2 of 5 products starts at index 4.
				int newPs = position * 2;
				// Both images get a height of half the screen width, MainActivity.phoneWidth / 2.
				viewHolder.img.setLayoutParams(new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT, MainActivity.phoneWidth / 2));

				viewHolder.img2.setLayoutParams(new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT, MainActivity.phoneWidth / 2));
				// 左边
				ShouCang shouCang_left = dataList.get(newPs);
				viewHolder.left.setTag(R.id.one, shouCang_left.getProductID());
				viewHolder.rt_bt.setOnClickListener(SearchResultFragment2.this);
				viewHolder.rt_bt.setTag(R.id.one, shouCang_left.getProductID());
				viewHolder.price_old.setText(TextUtils
						.SetLineText("￥"+shouCang_left.getOriginalPrice()));
				viewHolder.name.setText(""+shouCang_left.getName());
				viewHolder.zhekou.setText(shouCang_left.getDiscount()+"折");
				viewHolder.price.setText("￥"+shouCang_left.getPreferentialPrice());
				viewHolder.number.setText("已售:" + shouCang_left.getSaleNum()
						 + "件");
				viewHolder.info.setText(shouCang_left.getLeadreputably()
						+ "好评" + "(" + shouCang_left.getCommentNum() + "人)");
						
				imageLoader.displayImage(shouCang_left.getImg(),
						viewHolder.img, options);

				// With an odd count the last row has no right product; that half is made
				// INVISIBLE, not GONE, so the left half keeps its width.
				if (newPs + 1 < dataList.size()) {
					viewHolder.right.setVisibility(View.VISIBLE);
					// 右边
					ShouCang shouCang_right = dataList.get(newPs + 1);
					viewHolder.right.setTag(R.id.one, shouCang_right.getProductID());
					viewHolder.rt_bt2.setOnClickListener(SearchResultFragment2.this);
					viewHolder.rt_bt2.setTag(R.id.one, shouCang_right.getProductID());
					viewHolder.price_old2.setText(TextUtils
							.SetLineText("￥"+shouCang_right.getOriginalPrice()));
					viewHolder.name2.setText(""+shouCang_right.getName());
					viewHolder.zhekou2.setText(shouCang_right.getDiscount()+"折");
					viewHolder.price2.setText("￥"+shouCang_right.getPreferentialPrice());
					viewHolder.number2.setText("已售:"
							+ shouCang_right.getSaleNum()  + "件");
					viewHolder.info2.setText(shouCang_right
							.getLeadreputably()
							+ "好评"
							+ "("
							+ shouCang_right.getCommentNum()
							+ "人)");
					imageLoader.displayImage(shouCang_right.getImg(),
							viewHolder.img2, options);
				} else {
					// A recycled view may still show an earlier product here, so the half is
					// hidden rather than left as it was.
					viewHolder.right.setVisibility(View.INVISIBLE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}

	}
	
	/**
	 * Row mode: one product per row at the same index in dataList, drawn with the first set of
	 * ViewHolder fields only.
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
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.rexiaoshop_item_layout, null);
				ViewHolder viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			}
			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			try {
				// 左边
				ShouCang shouCang_left = dataList.get(position);
				viewHolder.rt_bt.setOnClickListener(SearchResultFragment2.this);
				viewHolder.rt_bt.setTag(R.id.one, shouCang_left.getProductID());
				viewHolder.price_old.setText(TextUtils
						.SetLineText("￥"+shouCang_left.getOriginalPrice()));
				viewHolder.name.setText(""+shouCang_left.getName());
				viewHolder.zhekou.setText(shouCang_left.getDiscount()+"折");
				viewHolder.price.setText("￥"+shouCang_left.getPreferentialPrice());
				viewHolder.number.setText("已售:" + shouCang_left.getSaleNum()
						+ "件");
				viewHolder.info.setText(shouCang_left.getLeadreputably()
						+ "好评" + "(" + shouCang_left.getCommentNum() + "人)");

				imageLoader.displayImage(shouCang_left.getImg(),
						viewHolder.img, options);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}

	}


	/**
	 * Shared by both layouts; it holds fields for a left and a right product, where the second set
	 * (suffix 2) is used only by the tile layout.
	 */
	private class ViewHolder {
		private TextView info;

		private TextView number;

		private TextView name;

		private TextView zhekou;

		private ImageView rt_bt;

		private TextView price;

		private TextView price_old;

		private ImageView img;

		private View left;
		private View right;	
		
		private TextView info2;

		private TextView number2;

		private TextView name2;

		private TextView zhekou2;

		private ImageView rt_bt2;

		private TextView price2;

		private TextView price_old2;

		private ImageView img2;
		/**
		 * Looks up every id in the given view; findViewById returns null for ids that layout does
		 * not contain.
		 */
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
			right =  v.findViewById(R.id.right);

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
}
