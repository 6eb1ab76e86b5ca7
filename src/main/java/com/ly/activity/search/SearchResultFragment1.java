/*
 * Shows product search results, found by keyword or by a part ID, in a pull-to-refresh list that
 * draws two products per row or one. search() and searchBypartID() reset paging and call
 * request(), and pull gestures call it again to reload page 1 or fetch the next page. request()
 * runs the HTTP call on a thread pool and posts one Message to mHandler, whose what code picks
 * replace, append or failure handling on the UI thread. Parsed pages pass through the staging list
 * into dataList in setValue(), which also decides from the server's total whether load-more stays
 * on. Both adapters read the same dataList, so switching view mode needs no reload.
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

/**
 * Acts as its own XListView listener for refresh and load-more, and as the click listener for
 * every grid cell and cart button the adapters bind.
 */
public class SearchResultFragment1 extends BaseFragment implements XListView.IXListViewListener, View.OnClickListener {
	/**
	 * Also serves as a "view exists" flag: search() only sends a request while it is non-null,
	 * which is from onCreateView() until onDestroy().
	 */
	private MyAdapter myAdapter = null;
	private XListView mListView;
	/**
	 * Set while a refresh or load-more is in flight, so repeated pull gestures cannot start
	 * overlapping requests; onLoad() clears it.
	 */
	private boolean isReflash = false;
	/**
	 * One-based page sent to the server; onLoadMore() raises it before requesting, and each failed
	 * load-more (arg2 4) lowers it back.
	 */
	private int page = 1;
	private ArrayList<ShouCang> dataList = new ArrayList<ShouCang>();
	/**
	 * Staging buffer filled by the handler from each reply's own list. setValue() moves it into
	 * dataList on the UI thread, so the adapters only ever read dataList there.
	 */
	private ArrayList<ShouCang> dataList_h = new ArrayList<ShouCang>();
	// what: 1 first load, 2 failure, 3 refresh, 4 load more, 5 request error; arg1 10000 means success
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
            switch (msg.what) {
                case 1:
                    switch (msg.arg1) {
						case 10000:
							// A first load replaces the list, so old rows are dropped before the
							// new page is staged.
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
                case 2:
                    Logger.errord(TAG, Logger.MSG_FAIL);
                    // Parse failures arrive here because request() presets what to 2; arg2 keeps
                    // the original request code, so only a failed load-more undoes its page
                    // increment.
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
						// Load-more keeps the existing rows and appends the next page.
						dataList_h.addAll((ArrayList<ShouCang>) msg.obj);
						setValue();
						break;
					default:
						// The server rejected the next page, so page returns to the last page that
						// loaded and the next pull asks for the same page again.
						page--;
						onLoad();
						showDialog.show(msg.obj.toString());
						break;
				}
				// Transport failure from onFail(); it uses the same page rollback rule as case 2
				// and logs the exception message.
				break; case 5:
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
        };
    };
    /**
     * Search text; it is sent only when url is the SEARCH endpoint.
     */
    private String key;
    /** 分页*/
    private int allpage = 1; // 最大页数 默认为1
    /**
     * Written on the network thread by each parsed reply (from "numb", 0 if absent) and read by
     * setValue() to decide whether more pages exist.
     */
    private int total = 0; // 条数
	/**
	 *搜索过了
	 */
	private boolean isSearched = false;
	/**
	 * Sent in place of key when url is not the SEARCH endpoint.
	 */
	private String partId;
	private boolean isByid=false;
	private MyAdapter_list myAdapter_list;
	/**
	 * Endpoint of the current query; request() compares it with the SEARCH URL to pick both the
	 * method name and whether key or partId is sent.
	 */
	private String url = URLUtils.getURL(URLUtils.SEARCH);

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The view-mode checkbox belongs to the host activity's layout, and its checked state
		// picks list mode in onCreateView().
		rightCk = (CheckBox) getActivity().findViewById(R.id.right_ckbox);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	private CheckBox rightCk;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v  = inflater.inflate(R.layout.fragment_rexiaoshop1, null);
		mListView = (XListView) v.findViewById(R.id.xlistview);
		publicPar(v);
		// Both pull gestures start disabled; setValue() turns load-more on only when the server
		// reports more items than are held.
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
		mListView.setPullRefreshEnable(false);
		myAdapter = new MyAdapter();
		myAdapter_list = new MyAdapter_list();
		mListView.setAdapter(myAdapter);
		SetLoadingLayoutVisibility(false);
		myAdapter.notifyDataSetChanged();
		// A checked box means one product per row; otherwise the two-column grid is used.
		if (rightCk.isChecked()){
			mListView.setAdapter(myAdapter_list);
		}else {
			mListView.setAdapter(myAdapter);
		}
		// A search issued before the view existed could not request because myAdapter was null, so
		// it is sent now; the query also repeats when the view is recreated.
		if(isSearched){
			SetLoadingLayoutVisibility(true);
			request(1);
		}
		return v;
	}

	/**
	 * Starts a keyword query from page 1. url must be reset because searchBypartID() may have
	 * switched it; before the view exists only the state is stored, and onCreateView() sends the
	 * request.
	 */
	public void search(String key) {
		this.key = key;
		url = URLUtils.getURL(URLUtils.SEARCH);
		isSearched=true;
		page=1;
		SetLoadingLayoutVisibility(true);
		if(myAdapter !=null){
			request(1);
		}
	}
	/**
	 * Like search(), but against the product-content endpoint with a part ID; key is left
	 * unchanged and is not sent to this endpoint.
	 */
	public void searchBypartID(String partId) {
		isSearched=true;
		this.partId=partId;
		page=1;
		url = URLUtils.getURL(URLUtils.PRODUCT_CONTENT_INDEX);
		Logger.errord(url);
		SetLoadingLayoutVisibility(true);
		if(myAdapter !=null){
			request(1);
		}
	}
	/**
	 * Swaps adapters over the same dataList, so the current results appear in the other layout
	 * without a network call.
	 */
	public void ckModel(boolean isck){
		try {
			if (isck){
				mListView.setAdapter(myAdapter_list);
			}else {
				mListView.setAdapter(myAdapter);
			}
		} catch (Exception e) {

		}

	}
	@Override
	public void setValue() {
		super.setValue();
		onLoad();
		dataList.addAll(dataList_h);
		dataList_h.clear();
		if(dataList.size()>0){
			empty_img.setVisibility(View.GONE);
			if(total>dataList.size()){
				mListView.setPullLoadEnable(true);
			}else{
				mListView.setPullLoadEnable(false);
			}
		}else{
			SetEmpty_imgVisibility(true);
			mListView.setPullLoadEnable(false);
		}
		// Both adapters are null after onDestroy(), so a reply that arrives late skips the notify.
		if (myAdapter != null) {
			myAdapter.notifyDataSetChanged();
			myAdapter_list.notifyDataSetChanged();
		}
		loadingLayout.setVisibility(View.GONE);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// event() needs mListView, which onCreateView() has already set by this point.
		event();
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void event() {
		super.event();
		// Only list-mode rows trigger this, because MyAdapter reports every row disabled; grid
		// taps go through onClick() instead.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, ShopDetailActivity.class);
				intent.putExtra("data", dataList.get(position - 1).getProductID());
				startActivity(intent);
			}
		});
	}

	/**
	 * Shared end of the request paths: it clears the in-flight flag so new pulls are accepted, and
	 * stops both XListView indicators.
	 */
	private void onLoad() {
		isReflash = false;
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
		loadingLayout.setVisibility(View.GONE);
	}

	/**
	 * Pull-down reload: resets to page 1 and sends code 3, so the handler replaces the rows rather
	 * than appending.
	 */
	public void onRefresh() {
		if (isReflash == false) {
			isReflash = true;
			this.page = 1;
			request(3);
		}

	}

	public void onLoadMore() {
		if (isReflash == false) {
			isReflash = true;
			this.page++;
			request(4);
		}
	}

	/**
	 * Builds the query and runs it asynchronously. index comes back as msg.what on a parsed reply
	 * and as msg.arg2 on every reply, which tells the handler whether to replace, append or roll
	 * page back.
	 */
	private void request(int index) {
		List<RequestParameter> parameter = new ArrayList<RequestParameter>();
		// The two endpoints take different method names and filter fields but share city, page, a
		// page size of 16 and orderby 1.
		if (url.equals(URLUtils.getURL(URLUtils.SEARCH))){
			parameter.add(new RequestParameter("method", "Products"));
		}else {
			parameter.add(new RequestParameter("method", "GetListByPage2"));
		}
		final int what = index;
		final Message msg = new Message();
		JSONObject json = new JSONObject();
		try {
			json.put("status", "10000");
			json.put("city", MyShared.getString("CITY_NOW", "1"));
			json.put("page", this.page+"");
			if (url.equals(URLUtils.getURL(URLUtils.SEARCH))){
				json.put("key",this.key);
			}else {
				json.put("partId",this.partId);
			}
			json.put("pageSize", "16");
			json.put("orderby", "1");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		parameter.add(new RequestParameter("json", json.toString()));
		// Default code 2: if parsing throws before what is set below, the finally block still
		// delivers the message and the handler treats it as a failure.
		msg.what = 2;
		msg.arg2 = what;
		final AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null, url, parameter, new RequestResultCallback() {
			@Override
			public void onSuccess(Object response) {
				try {
					Logger.log(TAG, response.toString());
					JSONObject jsonObject = new JSONObject(response.toString());
					// A missing Status becomes -1 and a missing desc an empty string, so the error
					// branches always have a string to show.
					msg.arg1 = jsonObject.has("Status") ? jsonObject.optInt("Status") : -1;
					total = jsonObject.has("numb") ? jsonObject.optInt("numb") : 0;
					msg.obj = jsonObject.has("desc") ? jsonObject.getString("desc") : "";
					if (msg.arg1 == 10000) {
						ArrayList<ShouCang> list = new ArrayList<ShouCang>();
						// On success obj is replaced by the parsed list, so the handler casts to a
						// list only under Status 10000; a missing Cpslist yields an empty page.
						msg.obj = list;
						JSONArray jsonArray = jsonObject.has("Cpslist") ? jsonObject.getJSONArray("Cpslist") : null;
						if (null != jsonArray) {
							for (int i = 0; i < jsonArray.length(); i++) {
								ShouCang order = GsonTools.getGson(jsonArray.getJSONObject(i).toString(), ShouCang.class);
								list.add(order);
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
				// Code 5 whatever was requested; arg2 still carries the request code for the
				// rollback.
				msg.what = 5;
				msg.obj = e.getMessage();
				mHandler.sendMessage(msg);
				Logger.logd(TAG, " request   onFail :" + ((RequestException) e).getMessage());
			}
		});
		// When the network is off, nothing is sent and no message reaches the handler, so the
		// load-more rollback and UI reset happen here.
		if (Utils.isOpenNetwork()) {
			DefaultThreadPool.getInstance().execute(asyncHttpPost);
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


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			int ps =  (Integer) v.getTag(R.id.one);
			Intent intent = new Intent(context, ShopDetailActivity.class);
			intent.putExtra("data",dataList.get(ps).getProductID());
			startActivity(intent);
			break;
		case R.id.right:
			ps =  (Integer) v.getTag(R.id.one);
			intent = new Intent(context, ShopDetailActivity.class);
			intent.putExtra("data",dataList.get(ps).getProductID());
			startActivity(intent);
			break;
		case R.id.rt_bt:
			String id = (String) v.getTag(R.id.one);
			AddShoppingCart.request(MyShared.getString("CITY_NOW", "1"), id, "1");
			break;
		case R.id.rt_bt2:
			id = (String) v.getTag(R.id.one);
			AddShoppingCart.request(MyShared.getString("CITY_NOW", "1"), id, "1");
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// With the adapters null, later search() calls and late setValue() notifications skip
		// their adapter work.
		myAdapter = null;
		myAdapter_list = null;
	}

	/**
	 * Grid mode: row r shows dataList items 2r and 2r+1 side by side.
	 */
	private class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// The row count is the item count divided by two, rounded up: 5 items give 3 rows, and
			// the last row has only a left cell.
			return dataList.size()%2==0?dataList.size()/2:(dataList.size()/2+1);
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
			// Disabled rows keep the list's item click from firing in grid mode; the left and
			// right cells handle taps themselves.
			return false;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (null == convertView) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.shoucang_item_layout, null);
				ViewHolder viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			}
			final ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			try {
				viewHolder.left.setOnClickListener(SearchResultFragment1.this);
				viewHolder.right.setOnClickListener(SearchResultFragment1.this);

				// each row shows two products side by side
				int newPs = position*2;
				viewHolder.left.setTag(R.id.one,newPs);

				// Width -1 is MATCH_PARENT; the height is half of MainActivity.phoneWidth.
				viewHolder.img.setLayoutParams(new FrameLayout.LayoutParams(-1, MainActivity.phoneWidth/2));
				viewHolder.img2.setLayoutParams(new FrameLayout.LayoutParams(-1, MainActivity.phoneWidth / 2));

					ShouCang shouCang_left = dataList.get(newPs);
					viewHolder.rt_bt.setOnClickListener(SearchResultFragment1.this);
					viewHolder.rt_bt.setTag(R.id.one, shouCang_left.getProductID());
					viewHolder.price_old.setText(TextUtils.SetLineText("￥" + shouCang_left.getOriginalPrice()));
					viewHolder.name.setText("" + shouCang_left.getName());
					viewHolder.zhekou.setText(shouCang_left.getDiscount() + "折");
					viewHolder.price.setText("￥" + shouCang_left.getPreferentialPrice());
					viewHolder.number.setText("已售:" + shouCang_left.getSaleNum() + "件");
					viewHolder.info.setText(shouCang_left.getLeadreputably() + "好评(" + shouCang_left.getCommentNum() + "人)");
					imageLoader.displayImage(shouCang_left.getImg(), viewHolder.img, options);

				// The right cell is filled only when another item follows: with 5 items, row 2 has
				// newPs 4, and 5 is not below 5, so the cell is hidden.
				if (newPs+1<dataList.size()){
					viewHolder.right.setVisibility(View.VISIBLE);
					viewHolder.right.setTag(R.id.one,newPs+1);
					ShouCang shouCang_right = dataList.get(newPs+1);
					viewHolder.rt_bt2.setOnClickListener(SearchResultFragment1.this);
					viewHolder.rt_bt2.setTag(R.id.one, shouCang_right.getProductID());
					viewHolder.price_old2.setText(TextUtils.SetLineText("￥" + shouCang_right.getOriginalPrice()));
					viewHolder.name2.setText("" + shouCang_right.getName());
					viewHolder.zhekou2.setText(shouCang_right.getDiscount() + "折");
					viewHolder.price2.setText("￥" + shouCang_right.getPreferentialPrice());
					viewHolder.number2.setText("已售:" + shouCang_right.getSaleNum() + "件");
					viewHolder.info2.setText(shouCang_right.getLeadreputably() + "好评(" + shouCang_right.getCommentNum() + "人)");
					imageLoader.displayImage(shouCang_right.getImg(), viewHolder.img2, options);
				}else {
					// INVISIBLE rather than GONE keeps the cell's space; a recycled row's old
					// right-side content stays bound but is not shown.
					viewHolder.right.setVisibility(View.INVISIBLE);
				}

			}catch (Exception e){
					e.printStackTrace();
			}
			return convertView;
		}
	}
	/**
	 * List mode: one product per row at the same index as dataList, using another item layout with
	 * the same ViewHolder.
	 */
	private class MyAdapter_list extends BaseAdapter{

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
			if (null == convertView) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rexiaoshop_item_layout, null);
				ViewHolder viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			}
			final ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			try {
						// Only the first-column holder fields are bound here; left and right get
						// no listeners or tags in this mode.
						ShouCang shouCang_left = dataList.get(position);
						viewHolder.rt_bt.setOnClickListener(SearchResultFragment1.this);
						viewHolder.rt_bt.setTag(R.id.one, shouCang_left.getProductID());
						viewHolder.price_old.setText(TextUtils.SetLineText("￥" + shouCang_left.getOriginalPrice()));
						viewHolder.name.setText("" + shouCang_left.getName());
						viewHolder.zhekou.setText(shouCang_left.getDiscount() + "折");
						viewHolder.price.setText("￥" + shouCang_left.getPreferentialPrice());
						viewHolder.number.setText("已售:" + shouCang_left.getSaleNum() + "件");
						viewHolder.info.setText(shouCang_left.getLeadreputably() + "好评(" + shouCang_left.getCommentNum() + "人)");
						imageLoader.displayImage(shouCang_left.getImg(), viewHolder.img, options);

			}catch (Exception e){
				e.printStackTrace();
			}
			return convertView;
		}
	}
	/**
	 * Finds both columns' views once per inflated row and is stored as that row's tag for reuse.
	 */
	private class ViewHolder {
		private TextView info, number, name, zhekou, price, price_old;
		private ImageView img, rt_bt;
		private View left,right;
		private TextView info2, number2, name2, zhekou2, price2, price_old2;
		private ImageView img2, rt_bt2;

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
}
