/*
 * Loads one page at a time of the search results for a key and shows them either as a two-per-row
 * grid or as a one-per-row list. request builds the query and runs it on a thread pool, and the
 * callback parses the reply into a Message. mHandler receives that Message, moves the new items
 * through the dataList_h staging list into dataList, and setValue refreshes both adapters. The
 * code that started the request (1 for the first search, 3 for pull-to-refresh, 4 for load-more)
 * travels in msg.what. It tells the handler whether to replace or append, and it tells request
 * when to roll back page.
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

public class RemenResultFragment1 extends BaseFragment implements XListView.IXListViewListener, View.OnClickListener{
	private XListView mListView;
	private MyAdapter myAdapter = null;
	private MyAdapter_list myAdapter_list;
	/**
	 * Set while a refresh or load-more request is running, so that a second pull is ignored until
	 * onLoad clears the flag.
	 */
	private boolean isReflash = false;
	private int page = 1;
	private int allpage = 1;
	/**
	 * The server's total hit count ("numb"). setValue compares it with dataList.size() to decide
	 * whether load-more stays enabled.
	 */
	private int total = 0;
	private ArrayList<ShouCang> dataList = new ArrayList<ShouCang>();
	/**
	 * Staging buffer that the handler fills with a page of results. setValue moves its items into
	 * dataList and empties it.
	 */
	private ArrayList<ShouCang> dataList_h = new ArrayList<ShouCang>();
	private String key;
	private CheckBox rightCk;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Uses the hosting activity's view-mode check box, so the adapter chosen here follows the
		// box's state even if the box was toggled before this view existed.
		rightCk = (CheckBox)getActivity().findViewById(R.id.right_ckbox);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_rexiaoshop1, null);
		mListView = (XListView) v.findViewById(R.id.xlistview);
		// 初始化变量
		publicPar(v);
		// 设置上拉加载、下拉刷新（默认关闭）
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
		mListView.setPullRefreshEnable(false);
		myAdapter= new MyAdapter();
		myAdapter_list = new MyAdapter_list();
		mListView.setAdapter(myAdapter);

		SetLoadingLayoutVisibility(false);
		myAdapter.notifyDataSetChanged();

		if(rightCk.isChecked()){
			mListView.setAdapter(myAdapter_list);
		}else{
			mListView.setAdapter(myAdapter);
		}

		// A search(key) call that arrived before the view existed only set isSearched, so the
		// first request is sent here.
		if(isSearched){
			SetLoadingLayoutVisibility(true);
			request(1);
		}
		return v;
	}

	public void search(String key){
		this.key = key;
		isSearched = true;
		page = 1;

		SetLoadingLayoutVisibility(true);

		// myAdapter is null before onCreateView and after onDestroy, so the request is only sent
		// while the view exists.
		if(myAdapter != null){
			request(1);
		}
	}


	public void ckModel(boolean isck){
		// mListView is null until onCreateView runs. The exception thrown in that case is
		// swallowed, and onCreateView applies the check box state later.
		try {
			if(isck){
				mListView.setAdapter(myAdapter_list);
			}else{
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
		// 数据为空提示
		if (dataList.size() > 0) {
			empty_img.setVisibility(View.GONE);
			if (total > dataList.size()) {
				mListView.setPullLoadEnable(true);
			} else {
				mListView.setPullLoadEnable(false);
			}
		} else {
			SetEmpty_imgVisibility(true);
			mListView.setPullLoadEnable(false);
		}

		// Both adapters read dataList, so both are refreshed, whichever one is currently attached.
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
	public  void event(){
		super.event();

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(context, ShopDetailActivity.class);
				// position counts the list's header row, so position-1 indexes dataList. Grid rows
				// report isEnabled false, so this listener only fires in list mode.
				intent.putExtra("data", dataList.get(position-1).getProductID());
				startActivity(intent);

			}
		});
	}

	/**
	 * Network callbacks post here, so all list and view updates run on the thread that created the
	 * fragment.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			switch (msg.what) {
			case 1:
				switch (msg.arg1) {
				case 10000:
					// Codes 1 (first search) and 3 (refresh) replace the shown results, so
					// dataList is cleared before the new page is staged. Code 4 below appends
					// instead.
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
			// Code 2 is what request presets. It arrives unchanged when parsing the reply threw
			// before msg.what was set.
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
				default:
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
				default:
					onLoad();
					showDialog.show(msg.obj.toString());
					break;
				}
				break;

			// Code 5 is sent by onFail when the request itself failed.
			case 5:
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
		}
	};

	/**
	 * Ends any pull animation, releases the isReflash guard and hides the loading layout. Every
	 * result path calls it, so the guard never stays set.
	 */
	private void onLoad() {
		isReflash = false;
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
		loadingLayout.setVisibility(View.GONE);
	}

	@Override
	public void onRefresh() {
		if (isReflash == false) {
			isReflash = true;
			page = 1;
			request(3);
		}
	}

	@Override
	public void onLoadMore() {
		if (isReflash == false) {
			isReflash = true;
			page++;
			request(4);
		}
	}

	private boolean isSearched = false;
	/**
	 * what is the code the handler will receive on success (1, 3 or 4). The query always asks for
	 * 15 items, sorted with orderby "1", for the stored key, the current page and the saved city
	 * (default "1").
	 */
	private void request(final int what) {

		List<RequestParameter> parameter = new ArrayList<RequestParameter>();
		parameter.add(new RequestParameter("method", "HotSellProducts"));
		JSONObject json = new JSONObject();
		try {
			json.put("status", "10000");
			json.put("city",  MyShared.getString("CITY_NOW","1"));
			json.put("page", page+"");

			json.put("key", key);

			json.put("pageSize", "15");
			json.put("orderby", "1");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		parameter.add(new RequestParameter("json",
				json.toString()));

		final Message msg = new Message();
		// Preset to the failure code, so a parse exception still reaches the handler with a
		// defined branch.
		msg.what = 2;

		AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null,URLUtils.getURL(URLUtils.SEARCH), parameter,
				new RequestResultCallback() {

					@Override
					public void onSuccess(Object response) {
						try {
							Logger.log(TAG, response.toString());
							JSONObject jsonObject = new JSONObject(response.toString());
							// A missing Status becomes -1, so any reply without it takes the error
							// branch.
							msg.arg1 = jsonObject.has("Status") ? jsonObject.optInt("Status"): -1;
							total = jsonObject.has("numb") ? jsonObject.optInt("numb") : 0;
							msg.obj = jsonObject.has("desc") ? jsonObject.getString("desc"): "";
							if (msg.arg1 == 10000) {
								ArrayList<ShouCang> list = new ArrayList<ShouCang>();
								// On status 10000, msg.obj is replaced by the parsed list, which
								// may be empty. Otherwise it keeps the server's desc text, which
								// the handler shows in a dialog.
								msg.obj = list;
								JSONArray array = jsonObject.has("Cpslist") ? jsonObject.getJSONArray("Cpslist"): null;
								if (array != null) {
									for (int i = 0; i < array.length(); i++) {
										ShouCang order = GsonTools.getGson(array.getJSONObject(i).toString(),ShouCang.class);
										list.add(order);
									}
								}
							}
							msg.what = what;
							Logger.logd(TAG, "  request  onSuccess result ");
						} catch (Exception e) {
							Logger.errord(TAG, " onSuccess Exception ,"+ e.getMessage());
							e.printStackTrace();
						} finally {
							// A load-more that did not yield a successful page undoes its page++,
							// so the next pull asks for the same page again. For example, page
							// goes from 2 to 3 and back to 2.
							if (what == 4 && (msg.what != what || msg.arg1 != 10000)) {
								page--;
							}
							mHandler.sendMessage(msg);
						}
					}

					@Override
					public void onFail(Exception e) {
						if (what == 4) {
							page--;
						}
						msg.what = 5;
						msg.obj = e.getMessage();
						mHandler.sendMessage(msg);
						Logger.logd(TAG, " request   onFail :"+ ((RequestException) e).getMessage());
					}
				});
		if (Utils.isOpenNetwork()) {
			DefaultThreadPool.getInstance().execute(asyncHttpPost);
			requestList.add(asyncHttpPost);
		} else {
			// With no network nothing is sent. The page is rolled back and the loading state is
			// ended here, because no callback will do it.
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
			// Cart buttons carry the product ID as their tag and add that product with the current
			// city. The left and right cells carry an integer index into dataList and open its
			// detail page.
			case R.id.rt_bt:
				String productID = (String)v.getTag(R.id.one);
				AddShoppingCart.request( MyShared.getString("CITY_NOW","1"),productID,"1");
				break;
			case R.id.rt_bt2:
				String productID2 = (String)v.getTag(R.id.one);
				AddShoppingCart.request( MyShared.getString("CITY_NOW","1"),productID2,"1");
				break;
			case R.id.left:
				int ps = (Integer)v.getTag(R.id.one);
				Intent intent = new Intent(context, ShopDetailActivity.class);
				intent.putExtra("data",  dataList.get(ps).getProductID());
				startActivity(intent);
				break;
			case R.id.right:
				int ps2 = (Integer)v.getTag(R.id.one);
				Intent intent2 = new Intent(context, ShopDetailActivity.class);
				intent2.putExtra("data",  dataList.get(ps2).getProductID());
				startActivity(intent2);
				break;
			default:
				break;
		}
	}
	private class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Two items per row, rounded up. For example, 5 items give 3 rows, and the last row
			// has only a left cell.
			return dataList.size()%2==0?dataList.size()/2 : dataList.size()/2 + 1;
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
			// Rows are not clickable as a whole. Taps go to the left and right cells and the cart
			// buttons, which getView wires to onClick.
			return false;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (null == convertView) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.shoucang_item_layout, null);
				ViewHolder viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			}
			ViewHolder viewHolder = (ViewHolder) convertView.getTag();

			try {
				viewHolder.left.setOnClickListener(RemenResultFragment1.this);
				viewHolder.right.setOnClickListener(RemenResultFragment1.this);
				// 每行显示两件商品
				int newPs = position*2;
				viewHolder.left.setTag(R.id.one,newPs);
				// Both images are given a height of half the screen width, with their width
				// filling the cell.
				viewHolder.img.setLayoutParams(new FrameLayout.LayoutParams(-1, MainActivity.phoneWidth/2));
				viewHolder.img2.setLayoutParams(new FrameLayout.LayoutParams(-1, MainActivity.phoneWidth/2));

				final ShouCang shouCang_left = dataList.get(newPs);

				viewHolder.rt_bt.setOnClickListener(RemenResultFragment1.this);
				viewHolder.rt_bt.setTag(R.id.one,shouCang_left.getProductID());

				viewHolder.price_old.setText(TextUtils.SetLineText("￥"+shouCang_left.getOriginalPrice()));
				viewHolder.name.setText(""+shouCang_left.getName());
				viewHolder.zhekou.setText(shouCang_left.getDiscount()+"折");
				viewHolder.price.setText("￥"+shouCang_left.getPreferentialPrice());
				viewHolder.number.setText("已售:"+shouCang_left.getSaleNum()+"件"); viewHolder.info.setText(shouCang_left.getLeadreputably()+"好评("+shouCang_left.getCommentNum()+"人)");

				imageLoader.displayImage(shouCang_left.getImg(), viewHolder.img,options);
				// An odd-sized list leaves the right cell of the last row invisible, so it keeps
				// its space but shows nothing.
				if(newPs+1< dataList.size()){
					viewHolder.right.setVisibility(View.VISIBLE);
					viewHolder.right.setTag(R.id.one,newPs+1);

					final ShouCang shouCang_right = dataList.get(newPs+1);

					viewHolder.rt_bt2.setOnClickListener(RemenResultFragment1.this);
					viewHolder.rt_bt2.setTag(R.id.one,shouCang_right.getProductID());

					viewHolder.price_old2.setText(TextUtils.SetLineText("￥"+shouCang_right.getOriginalPrice()));
					viewHolder.name2.setText(""+shouCang_right.getName());
					viewHolder.zhekou2.setText(shouCang_right.getDiscount()+"折");
					viewHolder.price2.setText("￥"+shouCang_right.getPreferentialPrice());
					viewHolder.number2.setText("已售:"+shouCang_right.getSaleNum()+"件");
					viewHolder.info2.setText(shouCang_right.getLeadreputably()+"好评("+shouCang_right.getCommentNum()+"人)");

					imageLoader.displayImage(shouCang_right.getImg(), viewHolder.img2,options);
				}else{
					viewHolder.right.setVisibility(View.INVISIBLE);
				}
			
			} catch (Exception e) {
				e.printStackTrace();

			}
			return convertView ;
		}
}
/**
 * List mode shows one item per row, using a separate layout and the same ViewHolder. Only the
 * left-cell fields are filled here.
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

		if (null == convertView) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rexiaoshop_item_layout, null);
			ViewHolder viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		}
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();

		try {
			final ShouCang shouCang_left = dataList.get(position);

			viewHolder.rt_bt.setOnClickListener(RemenResultFragment1.this);
			viewHolder.rt_bt.setTag(R.id.one,shouCang_left.getProductID());

			viewHolder.price_old.setText(TextUtils.SetLineText("￥"+shouCang_left.getOriginalPrice()));
			viewHolder.name.setText(""+shouCang_left.getName());
			viewHolder.zhekou.setText(shouCang_left.getDiscount()+"折");
			viewHolder.price.setText("￥"+shouCang_left.getPreferentialPrice());
			viewHolder.number.setText("已售:"+shouCang_left.getSaleNum()+"件");
			viewHolder.info.setText(shouCang_left.getLeadreputably()+"好评("+shouCang_left.getCommentNum()+"人)");

			imageLoader.displayImage(shouCang_left.getImg(), viewHolder.img,options);
		} catch (Exception e) {
			e.printStackTrace();

		}
		return convertView ;
	}
}
/**
 * Holds the views of a row. The unsuffixed fields belong to the left cell and the fields ending in
 * 2 belong to the right cell.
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
	public ViewHolder(View v) {
		info = (TextView)v.findViewById(R.id.info);
		number = (TextView)v.findViewById(R.id.number);
		name = (TextView)v.findViewById(R.id.name);
		zhekou = (TextView)v.findViewById(R.id.zhekou);
		rt_bt = (ImageView)v.findViewById(R.id.rt_bt);
		price = (TextView)v.findViewById(R.id.price);
		price_old = (TextView)v.findViewById(R.id.price_old);
		img = (ImageView)v.findViewById(R.id.img);

		left = (View) v.findViewById(R.id.left);

		right = (View)v.findViewById(R.id.right);
		info2 = (TextView)v.findViewById(R.id.info2);
		number2 = (TextView)v.findViewById(R.id.number2);
		name2 = (TextView)v.findViewById(R.id.name2);
		zhekou2 = (TextView)v.findViewById(R.id.zhekou2);
		rt_bt2 = (ImageView)v.findViewById(R.id.rt_bt2);
		price2 = (TextView)v.findViewById(R.id.price2);
		price_old2 = (TextView)v.findViewById(R.id.price_old2);
		img2 = (ImageView)v.findViewById(R.id.img2);

	}

}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// With the adapters cleared, a later search call sends no request and setValue skips its
		// adapter refresh.
		myAdapter = null;
		myAdapter_list = null;
	}
}
