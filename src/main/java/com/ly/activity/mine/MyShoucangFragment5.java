/*
 * Shows the user's favorited products two per row in a pull-to-refresh list, and lets them open a
 * product, add one to the cart, or select and delete favorites. request() queries one page on a
 * shared thread pool, and its worker-thread callback stages the parsed items in dataList_h. The
 * Handler then runs on the main thread, clears or keeps dataList according to the request kind,
 * and setValue merges the staged items and redraws. setIsInDelete and seleteAll drive selection
 * mode, chosen cids collect in ckMap, and delete() drops them locally before asking the server to
 * delete them.
 */
package com.ly.activity.mine;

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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyShoucangFragment5 extends BaseFragment implements
		XListView.IXListViewListener, View.OnClickListener {
	/**
	 * Pull-to-refresh list; refresh is turned off in onCreateView, so only load-more and
	 * programmatic refreshes reach the listener.
	 */
	private XListView mListView;
	private MyAdapter myAdapter = null;
	/**
	 * Set by onRefresh and onLoadMore so a second pull is ignored while one request is in flight;
	 * onLoad clears it.
	 */
	private boolean isReflash = false;
	/**
	 * 1-based page sent to the server; onLoadMore increments it and the failure paths decrement it
	 * again so a failed load-more can be retried.
	 */
	private int page = 1;
	private int allpage = 1;
	/**
	 * Item count reported by the server; setValue compares it with the loaded size to decide
	 * whether load-more stays enabled.
	 */
	private int total = 0;
	/**
	 * Items currently shown, read by the adapter two at a time.
	 */
	private ArrayList<ShouCang> dataList = new ArrayList<ShouCang>();
	/**
	 * Staging buffer filled on the worker thread and merged into dataList only on the main thread
	 * in setValue.
	 */
	private ArrayList<ShouCang> dataList_h = new ArrayList<ShouCang>();
	/**
	 * Selected favorites, keyed and valued by cid, so a cid is either selected or not and
	 * duplicates collapse.
	 */
	private Map<String, String> ckMap = new HashMap<String, String>();
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the layout's root layout params are not applied.
		View v = inflater.inflate(R.layout.fragment_rexiaoshop1, null);
		mListView = (XListView)v.findViewById(R.id.xlistview);
		publicPar(v);
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
		myAdapter = new MyAdapter();
		// When the fragment keeps its data but its view is rebuilt, the list is shown again
		// without a new request.
		if (dataList.size() == 0) {
			request(1);
		} else {
           SetLoadingLayoutVisibility(false);
		}
		mListView.setAdapter(myAdapter);
		mListView.setPullRefreshEnable(false);
		// isInDelete may have been set before the view existed; applying it here makes the new
		// adapter start in the right mode.
		myAdapter.setCg(isInDelete);
		
		return v;
	}
	
	private boolean isInDelete = false;
	private boolean isAll = false;

	/**
	 * Switches the rows between normal and selection mode; before onCreateView the value is only
	 * stored and applied later.
	 */
	public void setIsInDelete(boolean isInDelete2){
		this.isInDelete = isInDelete2;
		if(myAdapter!=null){
			myAdapter.setCg(isInDelete2);
		}
	}
	/**
	 * Selects or clears only the items loaded so far; pages not yet fetched are not added. isAll
	 * is recorded even when no adapter exists, but ckMap is then left untouched.
	 */
	public void seleteAll(boolean isAll){
		this.isAll = isAll;
		if(myAdapter!=null){
			if (isAll) {
				for(int i =0;i<dataList.size();i++){
					ckMap.put(dataList.get(i).getCid(),dataList.get(i).getCid());
				}
			} else {
				ckMap.clear();
			}
			myAdapter.notifyDataSetChanged();
		}
	}
	public boolean getIsAll(){
		return isAll;
	}
	
	@Override
	public void setValue() {
		super.setValue();
		onLoad();
		// Callers that replace the list clear dataList first, so this either appends a page or
		// rebuilds from page one.
		dataList.addAll(dataList_h);
		dataList_h.clear();
		if (dataList.size() > 0) {
			empty_img.setVisibility(View.GONE);
			if (total > dataList.size()) {
				mListView.setPullLoadEnable(true);
			} else {
				mListView.setPullLoadEnable(false);
			}
		} else {
			empty_img.setVisibility(View.VISIBLE);
			empty_img.setImageResource(R.drawable.loading_em);
			mListView.setPullLoadEnable(false);
		}
		 myAdapter.notifyDataSetChanged();
		loadingLayout.setVisibility(View.GONE);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		event();
		super.onActivityCreated(savedInstanceState);
	}
	public void ckModel(boolean isck){
		
	}
	/**
	 * Example: selected cids a and b build "a,b," and the trailing comma is dropped to send "a,b".
	 * Matching items leave dataList right away, and total shrinks by the number selected, so
	 * load-more stays consistent before the server answers.
	 */
	public void delete(){
		if(ckMap.size()==0){
			return;
		}
		Set<Map.Entry<String, String>> entries = ckMap.entrySet();
		StringBuffer ids = new StringBuffer();
		for (Map.Entry<String, String> entry : entries) {
			String cid = entry.getKey();
			ids.append(cid);
			ids.append(",");
			for(int i=0;i<dataList.size();i++){
				ShouCang shouCang = dataList.get(i);
				if(cid.equals(shouCang.getCid())){
					dataList.remove(i);
				}
			}
		}
		ids.deleteCharAt(ids.length()-1);
		total = total-ckMap.size();
		isAll = false;
		ckMap.clear();
		myAdapter.notifyDataSetChanged();
		// what 6 routes the answer to the Handler's delete case. On 10000 the list is reloaded
		// from the first page, since the server pages have shifted.
		request_delete(6, ids.toString());
	}
	
	/**
	 * Each adapter row holds two favorites, left and right.
	 */
	private class MyAdapter extends BaseAdapter {
		private boolean isde = false;
		@Override
		public int getCount() {
			// Number of rows is the item count divided by two, rounded up: 5 items give 3 rows, 4
			// items give 2.
			return dataList.size()%2==0?dataList.size()/2:dataList.size()/2+1;
		}
		/**
		 * Uses the outer myAdapter field, which onCreateView assigns before any call reaches here.
		 */
		public void setCg(boolean isck){
			this.isde = isck;
			myAdapter.notifyDataSetChanged();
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

		/**
		 * No row reports itself enabled; clicks are handled by the left and right halves and their
		 * buttons through onClick.
		 */
		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = (View) LayoutInflater.from(
						parent.getContext()).inflate(
								R.layout.shoucang_item_layout, null);
				ViewHolder viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			}
			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			
			try {
				// The halves and buttons carry their product in view tags, so one fragment-wide
				// listener serves every row.
				viewHolder.left.setOnClickListener(MyShoucangFragment5.this);
				viewHolder.right.setOnClickListener(MyShoucangFragment5.this);
				
				// each row shows two items side by side
				int newPs = position*2;
				// Image height is half the screen width, e.g. 1080 px wide gives 540 px, roughly
				// square for a half-width column.
				viewHolder.img.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,MainActivity.phoneWidth/2));
				viewHolder.img2.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,MainActivity.phoneWidth/2));
				//左边
				ShouCang shouCang_left = dataList.get(newPs);
				viewHolder.left.setTag(R.id.two,shouCang_left.getProductID());
				viewHolder.rt_bt.setOnClickListener(MyShoucangFragment5.this);
				viewHolder.rt_bt.setTag(R.id.one,shouCang_left.getProductID());
				viewHolder.price_old.setText(TextUtils.SetLineText("￥"+shouCang_left.getOriginalPrice()));
				viewHolder.name.setText(""+shouCang_left.getName());
				viewHolder.zhekou.setText(shouCang_left.getDiscount()+"折");
				viewHolder.price.setText("￥"+shouCang_left.getPreferentialPrice());
				viewHolder.number.setText("已售:"+shouCang_left.getSaleNum()+"件");
				viewHolder.info.setText(shouCang_left.getLeadreputably()+"好评("+shouCang_left.getCommentNum()+"人)");
				imageLoader.displayImage(shouCang_left.getImg(), viewHolder.img,
						options);
				// In selection mode the check area carries the item and its check image in tags,
				// so onClick can toggle ckMap and swap the image without rebinding the row.
				if(isde){
					viewHolder.leftck_layout.setVisibility(View.VISIBLE);
					viewHolder.leftck_layout.setOnClickListener(MyShoucangFragment5.this);
					viewHolder.leftck_layout.setTag(R.id.one, shouCang_left);
					viewHolder.leftck_layout.setTag(R.id.two, viewHolder.left_ck_img);
					if(ckMap.containsKey(shouCang_left.getCid())){
						viewHolder.left_ck_img.setImageResource(R.drawable.wdlm_wdsc_sc01);
					}else{
						viewHolder.left_ck_img.setImageResource(R.drawable.wdlm_wdsc_sc02);
					}
				}else{
					viewHolder.leftck_layout.setVisibility(View.GONE);
					viewHolder.rightck_layout.setVisibility(View.GONE);
				}
				//右边
				if(newPs+1<dataList.size()){
					viewHolder.right.setVisibility(View.VISIBLE);
					ShouCang shouCang_right = dataList.get(newPs+1);
					viewHolder.right.setTag(R.id.two,shouCang_right.getProductID());
					viewHolder.rt_bt2.setOnClickListener(MyShoucangFragment5.this);
					viewHolder.rt_bt2.setTag(R.id.one,shouCang_right.getProductID());
					viewHolder.price_old2.setText(TextUtils.SetLineText("￥"+shouCang_right.getOriginalPrice()));
					viewHolder.name2.setText(""+shouCang_right.getName());
					viewHolder.zhekou2.setText(shouCang_right.getDiscount()+"折");
					viewHolder.price2.setText("￥"+shouCang_right.getPreferentialPrice());
					viewHolder.number2.setText("已售:"+shouCang_right.getSaleNum()+"件");
					viewHolder.info2.setText(shouCang_right.getLeadreputably()+"好评("+shouCang_right.getCommentNum()+"人)");
					imageLoader.displayImage(shouCang_right.getImg(), viewHolder.img2,
							options);
					if(isde){
						if(ckMap.containsKey(shouCang_right.getCid())){
							viewHolder.right_ck_img.setImageResource(R.drawable.wdlm_wdsc_sc01);
						}else{
							viewHolder.right_ck_img.setImageResource(R.drawable.wdlm_wdsc_sc02);
						}
						viewHolder.rightck_layout.setVisibility(View.VISIBLE);
						viewHolder.rightck_layout.setOnClickListener(MyShoucangFragment5.this);
						viewHolder.rightck_layout.setTag(R.id.one, shouCang_right);
						viewHolder.rightck_layout.setTag(R.id.two, viewHolder.right_ck_img);
					}else{
						viewHolder.leftck_layout.setVisibility(View.GONE);
						viewHolder.rightck_layout.setVisibility(View.GONE);
					}
				}else{
					// INVISIBLE rather than GONE keeps the empty half's space, so the lone left
					// item keeps half width.
					viewHolder.right.setVisibility(View.INVISIBLE);
					
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}

	}
	/**
	 * Caches one row's views for both halves so recycled rows skip the view lookups.
	 */
	private class ViewHolder{
		private TextView info,number,name,zhekou,price,price_old;
		private ImageView rt_bt,img;
		private TextView info2,number2,name2,zhekou2,price2,price_old2;
		private ImageView rt_bt2,img2;
		private ImageView left_ck_img,right_ck_img;
		
		private View leftck_layout,left;
		private View rightck_layout,right;
		public ViewHolder(View v) {
			info = (TextView)v.findViewById(R.id.info);
			number = (TextView)v.findViewById(R.id.number);
			name = (TextView)v.findViewById(R.id.name);
			zhekou = (TextView)v.findViewById(R.id.zhekou);
			rt_bt = (ImageView)v.findViewById(R.id.rt_bt);
			price = (TextView)v.findViewById(R.id.price);
			price_old = (TextView)v.findViewById(R.id.price_old);
			img = (ImageView)v.findViewById(R.id.img);
			left_ck_img  = (ImageView)v.findViewById(R.id.left_ck_img);
			leftck_layout = v.findViewById(R.id.leftck_layout);
			left = v.findViewById(R.id.left);//tag
			right= v.findViewById(R.id.right);//tag
			
			info2 = (TextView)v.findViewById(R.id.info2);
			number2 = (TextView)v.findViewById(R.id.number2);
			name2= (TextView)v.findViewById(R.id.name2);
			zhekou2 = (TextView)v.findViewById(R.id.zhekou2);
			rt_bt2= (ImageView)v.findViewById(R.id.rt_bt2);
			price2 = (TextView)v.findViewById(R.id.price2);
			price_old2= (TextView)v.findViewById(R.id.price_old2);
			img2 = (ImageView)v.findViewById(R.id.img2);
			rightck_layout = v.findViewById(R.id.rightck_layout);
			right_ck_img = (ImageView)v.findViewById(R.id.right_ck_img);
			
		}
		
	}
	
	@Override
	public void event() {
		super.event();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				int ps = position - 1;
				Intent intent = new Intent(context, ShopDetailActivity.class);
				
				startActivity(intent);
			}
		});
		
	}
	/**
	 * Ends any refresh or load-more animation, clears the overlap guard and labels the last
	 * refresh as just now.
	 */
	private void onLoad() {
		isReflash = false;
		loadingLayout.setVisibility(View.GONE);
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}
	@Override
	public void onRefresh() {
		// A refresh always restarts from page 1 and uses code 3, so the Handler replaces the list
		// instead of appending.
		if (!isReflash) {
			isReflash = true;
			page = 1;
			request(3);
		}
	}

	@Override
	public void onLoadMore() {

		// Load-more uses code 4, which tells the Handler to append and, on failure, to step page
		// back.
		if (!isReflash) {
			isReflash = true;
			page += 1;
			request(4);
		}
	}
	/**
	 * what is the Handler code to use on a parsed reply; it also goes in arg2 so the failure cases
	 * know whether page must be stepped back. Requests ask for 15 items per page of the user's
	 * favorites in the saved city, defaulting to "1".
	 */
	private void request(final int what) {
		List<RequestParameter> parameter = new ArrayList<RequestParameter>();
		parameter.add(new RequestParameter("method", "GetListByPage"));
		JSONObject json = new JSONObject();
		try {
			json.put("status", "10000");
			json.put("id", MyShared.getString("USERID",""));
			json.put("city", MyShared.getString("CITY_NOW","1"));
			json.put("page",page+"");
			json.put("pageSize","15");
			json.put("orderby","5");
			json.put("strWhere","");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		parameter.add(new RequestParameter("json", json.toString()));
		final Message msg = new Message();
		// Stays 2 unless parsing finishes, so a malformed reply reaches the Handler as a failure.
		msg.what = 2;
		msg.arg2 = what;
		AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null,
				URLUtils.getURL(URLUtils.MY_SHOUCANG), parameter, new RequestResultCallback() {
					@Override
					public void onSuccess(Object response) {
						try {
							Logger.log(TAG, "" + response.toString());

							JSONObject jsonObject = new JSONObject(
									response.toString());
							// A missing Status becomes -1, which the Handler treats as an error
							// and shows desc.
							msg.arg1 = jsonObject.has("Status") ? jsonObject.optInt("Status") : -1;
							// A missing count becomes 0, which turns load-more off in setValue.
							total = jsonObject.has("numb") ? jsonObject.optInt("numb") : 0;
							msg.obj = jsonObject.has("desc") ? jsonObject.getString("desc") : "";
							if(msg.arg1==10000){
								JSONArray array = null;
							    if(jsonObject.has("Cpslist")){
								   array = jsonObject.getJSONArray("Cpslist");
							    }
								    
							    if (null != array) {
								    for (int i = 0; i < array.length(); i++) {
									    JSONObject json = array.getJSONObject(i);
									    ShouCang order = GsonTools.getGson(json.toString(),ShouCang.class);
									    dataList_h.add(order);
								    }
							    }
							}
							// Set only after every item parsed; an exception skips it, and the
							// finally block still sends the message so the screen never waits
							// forever.
							msg.what = what;
							Logger.logd(TAG, "  request  onSuccess result ");
						} catch (Exception e) {
							Logger.errord(TAG, " onSuccess Exception ,"
									+ e.getMessage());
							e.printStackTrace();
						}
						finally {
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
		if (Utils.isOpenNetwork()) {
			DefaultThreadPool.getInstance().execute(asyncHttpPost);
			requestList.add(asyncHttpPost);
		} else {
			ToastUtils.CenterToast("网络未开启！", 1, 1);
			dismissProgressDialog();
			// No request was sent, so the page increment from onLoadMore is undone here.
			if (what == 4) {
				page--;
			}
			onLoad();
		}
	}
	
	/**
	 * Sends the comma-joined cid list to the same endpoint with the delete method. arg2 is left at
	 * 0, so no page rollback happens for a delete failure.
	 */
	private void request_delete(final int what,String oid) {
		List<RequestParameter> parameter = new ArrayList<RequestParameter>();
		parameter.add(new RequestParameter("method", "DeleteList"));
		JSONObject json = new JSONObject();
		try {
			json.put("status", "10000");
			json.put("city", MyShared.getString("CITY_NOW","1"));
			json.put("idlist", oid);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		parameter.add(new RequestParameter("json", json.toString()));
		final Message msg = new Message();
		msg.what = 2;
		AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null,
				URLUtils.getURL(URLUtils.MY_SHOUCANG), parameter, new RequestResultCallback() {
					@Override
					public void onSuccess(Object response) {
						try {
							Logger.log(TAG, "" + response.toString());

							JSONObject jsonObject = new JSONObject(
									response.toString());
							msg.arg1 = jsonObject.has("Status") ? jsonObject.optInt("Status") : -1;
							// total is replaced by the count in the delete reply, or 0 if it is
							// absent.
							total = jsonObject.has("Num") ? jsonObject.optInt("Num") : 0;
							msg.obj = jsonObject.has("desc") ? jsonObject.getString("desc") : "";
							final int status = msg.arg1;
							msg.what = what;
							Logger.logd(TAG, "  request  onSuccess result ");
						} catch (Exception e) {
							Logger.errord(TAG, " onSuccess Exception ,"
									+ e.getMessage());
							e.printStackTrace();
						}
						finally {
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
		if (Utils.isOpenNetwork()) {
			DefaultThreadPool.getInstance().execute(asyncHttpPost);
		} else {
			ToastUtils.CenterToast("网络未开启！", 1, 1);
			dismissProgressDialog();
		}
	}
	
	// what: 1 init, 2 fail, 3 refresh, 4 load more, 5 request error, 6 delete
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every reply, success or error, closes the progress dialog first.
			super.handleMessage(msg);
			dismissProgressDialog();
			
			switch (msg.what) {
			// Reached when parsing a page reply threw.
			case 2:
				Logger.errord(TAG, Logger.MSG_FAIL);
				if (msg.arg2 == 4) {
					page--;
				}
				onLoad();
				break;
			case 5:
				if (msg.arg2 == 4) {
					page--;
				}
				onLoad();
				Logger.errord(msg.obj.toString());
				break;
			case 1:
				switch (msg.arg1) {
				case 10000:
					// The first page replaces whatever was shown, so dataList is cleared before
					// setValue merges the staged items.
					dataList.clear();
					setValue();
					break;
				default:
					onLoad();
					showDialog.show(msg.obj.toString());
					break;
				}
				break;
			case 3:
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
			case 4:
				switch (msg.arg1) {
				case 10000:
					setValue();
					break;
				default:
					// A rejected load-more steps page back so the next pull asks for the same page
					// again.
					page--;
					onLoad();
					showDialog.show(msg.obj.toString());
					break;
				}
				break;
			case 6:
				switch (msg.arg1) {
				case 10000:
					// The successful delete reloads through onRefresh, which is skipped if a
					// refresh or load-more is already running.
					onRefresh();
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			// The left half's tag holds the product ID, passed to the detail screen under "data".
			final String id = (String) v.getTag(R.id.two);
			final Intent intent = new Intent(context, ShopDetailActivity.class);
			intent.putExtra("data", id);
			startActivity(intent);
			break;
		case R.id.right:
			final String id2 = (String) v.getTag(R.id.two);
			final Intent intent1 = new Intent(context, ShopDetailActivity.class);
			intent1.putExtra("data", id2);
			startActivity(intent1);
			break;
		case R.id.rt_bt:
			final String productID = (String) v.getTag(R.id.one);
			// Adds one unit of the tagged product to the cart for the saved city.
			AddShoppingCart.request(MyShared.getString("CITY_NOW","1"),productID, "1");
			break;
		case R.id.rt_bt2:
			final String productID2 = (String) v.getTag(R.id.one);
			AddShoppingCart.request(MyShared.getString("CITY_NOW","1"),productID2, "1");
			break;
		case R.id.leftck_layout:
			try {
				ShouCang pso = (ShouCang)v.getTag(R.id.one);
				ImageView imageView = (ImageView)v.getTag(R.id.two);
				// Toggles the item's cid in ckMap and swaps only this check image; the adapter is
				// not notified.
				if(ckMap.containsKey(pso.getCid())){
					ckMap.remove(pso.getCid());
					imageView.setImageResource(R.drawable.wdlm_wdsc_sc02);
				}else{
					ckMap.put(pso.getCid(), pso.getCid());
					imageView.setImageResource(R.drawable.wdlm_wdsc_sc01);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.rightck_layout:
			try {
				ShouCang psor = (ShouCang)v.getTag(R.id.one);
				ImageView imageView = (ImageView)v.getTag(R.id.two);
				if(ckMap.containsKey(psor.getCid())){
					ckMap.remove(psor.getCid());
					imageView.setImageResource(R.drawable.wdlm_wdsc_sc02);
				}else{
					ckMap.put(psor.getCid(), psor.getCid());
					imageView.setImageResource(R.drawable.wdlm_wdsc_sc01);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

}
