/*
 * Shows the signed-in user's product list as a paged two-column grid, and lets them select and
 * delete entries. request builds a GetModel query for the current page and runs it on
 * DefaultThreadPool. The callback parses the reply into dataList_h off the UI thread and posts a
 * Message to mHandler. On the main thread, mHandler replaces or appends that batch into dataList
 * through setValue. Selection lives in ckMap, keyed by cid, which the adapter, onClick, seleteAll
 * and delete all read or write. delete trims dataList locally, sends DeleteList through
 * request_delete, and refreshes from page 1 when the server reports success.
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

public class MyZujiFragment5 extends BaseFragment implements
		XListView.IXListViewListener ,View.OnClickListener{
	private XListView mListView;
	private MyAdapter myAdapter = null;
	/**
	 * Guards onRefresh and onLoadMore so only one list request runs at a time; onLoad clears it
	 * when a reply, failure or offline check finishes.
	 */
	private boolean isReflash = false;// 是否刷新
	/**
	 * 1-based page number sent to the server. onLoadMore raises it before requesting, and every
	 * failure path for request code 4 lowers it again.
	 */
	private int page = 1;
	private int allpage = 1;
	/**
	 * Server-side item count, taken from "numb" on list replies and from "Num" on delete replies.
	 * delete also lowers it locally, and setValue compares it with dataList.size() to decide
	 * whether more pages exist.
	 */
	private int total = 0;
	/**
	 * Rows currently shown; each adapter row displays two consecutive entries of this list.
	 */
	private ArrayList<ShouCang> dataList = new ArrayList<ShouCang>();// list_ShouCang 收藏框
	/**
	 * Staging buffer filled by the worker-thread callback; setValue moves its contents into
	 * dataList on the main thread and empties it.
	 */
	private ArrayList<ShouCang> dataList_h = new ArrayList<ShouCang>();// list_ShouCang 收藏框

	/**
	 * Selected items, keyed by cid with the cid also stored as the value, so a cid appears at most
	 * once however often it is toggled.
	 */
	private Map<String, String> ckMap = new HashMap<String, String>();

	@Override
	public void onAttach(Activity arg0) {
		super.onAttach(arg0);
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
		publicPar(v);
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
		myAdapter = new MyAdapter();
		// A recreated view keeps the data already loaded, so the first request is sent only when
		// the list is empty.
		if (dataList.size() == 0) {
			request(1);
		} else {
			SetLoadingLayoutVisibility(false);
		}
		mListView.setAdapter(myAdapter);
		// 关闭下拉刷新
		mListView.setPullRefreshEnable(false);
		// Applies any delete-mode flag that was set before the adapter existed.
		myAdapter.setCg(isInDelete);
		return v;
	}

	// 是否显示复选框
	private boolean isInDelete = false;

	/**
	 * Stores the delete-mode flag so onCreateView can apply it later, and pushes it to the adapter
	 * at once if the view is already built.
	 */
	public void setIsInDelete(boolean ck) {
		isInDelete = ck;
		if (myAdapter != null) {
			myAdapter.setCg(ck);
		}
	}
    private boolean isAll = false;
	/**
	 * Selecting all puts the cid of every loaded row into ckMap, and clearing empties it; the map
	 * is touched only once the adapter exists, though isAll is recorded either way.
	 */
	public void seleteAll(boolean ck) {
        isAll=ck;
		if (myAdapter != null) {
            if (ck) {
                for (int i = 0; i < dataList.size(); i++) {
                    ckMap.put(dataList.get(i).getCid(), dataList.get(i).getCid());
                }
            }else{
				ckMap.clear();
			}
				myAdapter.notifyDataSetChanged();
		}
	}

	public  boolean getIsAll(){
		return isAll;
	}



	@Override
	public void setValue() {
		super.setValue();
		onLoad();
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
	public void onActivityCreated(Bundle arg0) {
		event();
		super.onActivityCreated(arg0);
	}

	public void ckModel(boolean b) {
	}
	/**
	 * Does nothing when nothing is selected, which also guarantees at least one trailing comma for
	 * deleteCharAt to remove. Selected cids "a" and "b" become "a,b" in HashMap iteration order.
	 * Matching rows are removed from dataList before the server call, so the grid updates
	 * immediately.
	 */
	public void delete(){
		if(ckMap.size()!=0){
			Set<Map.Entry<String, String>> entries = ckMap.entrySet();
			StringBuffer ids = new StringBuffer();
			for(Map.Entry<String, String> entry : entries){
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
			// Adjusts the known count locally so load-more stays consistent until the refresh
			// triggered by the delete reply arrives.
			total=total-ckMap.size();
			isAll=false;
			ckMap.clear();
			myAdapter.notifyDataSetChanged();
			request_delete(6,ids.toString());
		}
	}
	@Override
	public void event() {
		super.event();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
									int position, long arg3) {
				// XListView puts a header row at position 0, so list positions are one ahead of
				// adapter rows.
				int p = position - 1;
				Intent intent = new Intent(context, ShopDetailActivity.class);
				startActivity(intent);
			}
		});
	}
	/**
	 * Ends whatever refresh or load-more animation is running and releases the isReflash guard;
	 * every handler branch and the offline path reach it.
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
		// Reloads from page 1 with request code 3, whose success branch clears dataList before
		// merging the new batch.
		if (!isReflash) {
			isReflash = true;
			page = 1;
			request(3);
		}
	}
	@Override
	public void onLoadMore() {
		// Requests the next page with request code 4, whose success branch appends the batch to
		// dataList.
		if (!isReflash) {
			isReflash = true;
			page++;
			request(4);
		}
	}
	/**
	 * msg.what carries the request code on a parsed reply (1 first load, 3 refresh, 4 load-more, 6
	 * delete). It stays 2 when parsing threw, and it is 5 on a transport failure. arg1 holds the
	 * server Status, where 10000 means success, and arg2 holds the list request code so failures
	 * of code 4 can roll page back.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			switch (msg.what) {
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
				case 2:
					Logger.errord(TAG,Logger.MSG_FAIL);
					if (msg.arg2 == 4) {
						page--;
					}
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
							// A successful delete reloads the list from page 1; it is skipped if
							// another request already holds isReflash.
							onRefresh();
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
	 * The code passed in as what is stored in arg2 right away, but it becomes msg.what only after
	 * the reply parses. An exception therefore leaves what at 2 and routes the message to the
	 * failure branch, and the finally block always delivers it.
	 */
	private void request(final int what) {
		List<RequestParameter> parameter = new ArrayList<>();
		parameter.add(new RequestParameter("method", "GetModel"));
		JSONObject json = new JSONObject();
		try {
			json.put("status", "10000");
			json.put("id", MyShared.getString("USERID", ""));
			json.put("city", MyShared.getString("CITY_NOW", "1"));

			// page and pageSize are sent as strings; 15 items per page is what setValue's
			// load-more check is measured against.
			json.put("page", page + "");
			json.put("pageSize", "15");
			json.put("orderby", "5");
			json.put("strWhere", "1");

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		parameter.add(new RequestParameter("json", json.toString()));

		final Message msg = new Message();
		msg.what = 2;
		msg.arg2 = what;
		final AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null,
				URLUtils.getURL(URLUtils.MY_ZUJI), parameter,
				new RequestResultCallback() {
					@Override
					public void onSuccess(Object result) {
						try {
							Logger.log(TAG,result.toString());
							JSONObject jsonObject = new JSONObject(result
									.toString());
							msg.arg1 = jsonObject.has("Status") ? jsonObject
									.optInt("Status") : -1;
							// Written from the worker thread and read later by setValue on the
							// main thread after the message is delivered.
							total = jsonObject.has("numb") ? jsonObject
									.optInt("numb") : 0;
							msg.obj = jsonObject.has("desc") ? jsonObject
									.getString("desc") : "";
							if (msg.arg1 == 10000) {
								JSONArray array = null;
								if (jsonObject.has("Cpslist")) {
									array = jsonObject.getJSONArray("Cpslist");
								}

								if (array != null) {
									for (int i = 0; i < array.length(); i++) {
										// Each Cpslist entry is converted to a ShouCang with Gson
										// and staged in dataList_h. One bad entry throws out of
										// the loop, so the message goes out with what still 2.
										ShouCang order = GsonTools.getGson(array.getJSONObject(i).toString(),ShouCang.class);
										dataList_h.add(order);
									}
								}
							}
							msg.what = what;
							Logger.logd(TAG,"  request  onSuccess result ");
						} catch (Exception e) {
							Logger.errord(TAG," onSuccess Exception ,"
									+ e.getMessage());
							e.printStackTrace();
						} finally {
							mHandler.sendMessage(msg);
						}
					}

					@Override
					public void onFail(Exception ex) {
						msg.what = 5;
						msg.obj = ex.getMessage();
						mHandler.sendMessage(msg);
						Logger.logd(TAG," request   onFail :"
								+ ((RequestException) ex).getMessage());
					}
				});
		// When offline no request starts, so the page increment from onLoadMore is undone here and
		// the refresh state is ended directly.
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
	/**
	 * oid is the comma-joined cid list built by delete. arg2 is never set here, so the failure
	 * branches in mHandler do not change page for a delete.
	 */
	private void request_delete(final int what,String oid) {
		List<RequestParameter> parameter = new ArrayList<>();
		parameter.add(new RequestParameter("method", "DeleteList"));
		JSONObject json = new JSONObject();
		try {
			json.put("status", "10000");
			json.put("city", MyShared.getString("CITY_NOW", "1"));

			json.put("idlist", oid);

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		parameter.add(new RequestParameter("json", json.toString()));

		final Message msg = new Message();
		msg.what = 2;
		final AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null,
				URLUtils.getURL(URLUtils.MY_ZUJI), parameter,
				new RequestResultCallback() {
					@Override
					public void onSuccess(Object result) {
						try {
							Logger.log(TAG,result.toString());
							JSONObject jsonObject = new JSONObject(result
									.toString());
							msg.arg1 = jsonObject.has("Status") ? jsonObject
									.optInt("Status") : -1;
							// Overwrites total with the delete reply's "Num", or 0 if absent; the
							// page-1 refresh that follows sets it again from "numb".
							total = jsonObject.has("Num") ? jsonObject
									.optInt("Num") : 0;
							msg.obj = jsonObject.has("desc") ? jsonObject
									.getString("desc") : "";
							switch (msg.arg1) {
								case 10000:
									break;
							}

							msg.what = what;
							Logger.logd(TAG,"  request  onSuccess result ");
						} catch (Exception e) {
							Logger.errord(TAG," onSuccess Exception ,"
									+ e.getMessage());
							e.printStackTrace();
						} finally {
							mHandler.sendMessage(msg);
						}
					}

					@Override
					public void onFail(Exception ex) {
						msg.what = 5;
						msg.obj = ex.getMessage();
						mHandler.sendMessage(msg);
						Logger.logd(TAG," request   onFail :"
								+ ((RequestException) ex).getMessage());
					}
				});
		if (Utils.isOpenNetwork()) {
			DefaultThreadPool.getInstance().execute(asyncHttpPost);
		} else {
			ToastUtils.CenterToast("网络未开启！", 1, 1);
			dismissProgressDialog();
		}
	}
	@Override
	public void onClick(View v) {
		// Cell and button views carry their data in tags set by getView. R.id.two on left and
		// right holds the product ID. R.id.one on rt_bt and rt_bt2 holds the product ID. On the
		// checkbox layouts, R.id.one holds the ShouCang and R.id.two holds the icon to update.
		switch (v.getId()) {
			case R.id.left:
			{
				String id = (String) v.getTag(R.id.two);
				Intent intent = new Intent(context,ShopDetailActivity.class);
				intent.putExtra("data", id);
				startActivity(intent);
			}
			break;
			case R.id.right:
			{
				String id = (String) v.getTag(R.id.two);
				Intent intent = new Intent(context,ShopDetailActivity.class);
				intent.putExtra("data", id);
				startActivity(intent);
			}
			break;
			case R.id.rt_bt:
			{
				String productID =  (String)v.getTag(R.id.one);
				// Passes the saved city (default "1"), the product ID and a quantity string of
				// "1".
				AddShoppingCart.request(MyShared.getString("CITY_NOW","1"),productID,"1");
			}
			break;
			case R.id.rt_bt2:{
				String productID =  (String)v.getTag(R.id.one);
				AddShoppingCart.request(MyShared.getString("CITY_NOW","1"),productID,"1");
			}
			break;
			case R.id.leftck_layout:
				try {
					ShouCang pso =  (ShouCang)v.getTag(R.id.one);
					ImageView tag = (ImageView) v.getTag(R.id.two);
					// Toggles the selection and swaps only this cell's icon, avoiding a full
					// notifyDataSetChanged; sc01 is the selected image, matching getView.
					if(ckMap.containsKey(pso.getCid())){
						ckMap.remove(pso.getCid());
						tag.setImageResource(R.drawable.wdlm_wdsc_sc02);
					}else{
						ckMap.put(pso.getCid(), pso.getCid());
						tag.setImageResource(R.drawable.wdlm_wdsc_sc01);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.rightck_layout:
				try {
					ShouCang psor =  (ShouCang)v.getTag(R.id.one);
					ImageView tag = (ImageView) v.getTag(R.id.two);
					if(ckMap.containsKey(psor.getCid())){
						ckMap.remove(psor.getCid());
						tag.setImageResource(R.drawable.wdlm_wdsc_sc02);
					}else{
						ckMap.put(psor.getCid(), psor.getCid());
						tag.setImageResource(R.drawable.wdlm_wdsc_sc01);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
		}
	}


	/**
	 * Packs two items per row. getItem indexes dataList with the row position as given, while
	 * getView reads entries 2*position and 2*position+1.
	 */
	private class MyAdapter extends BaseAdapter {
		// 每行显示两件商品
		@Override
		public int getCount() {
			// Rounds up so an odd count gets a final half-filled row; 5 items give 3 rows.
			return dataList.size() % 2 == 0 ? dataList.size() / 2
					: dataList.size() / 2 + 1;
		}

		private boolean isde = false;
		/**
		 * Toggles whether getView shows the per-cell checkbox layouts and redraws every row.
		 */
		public void setCg(boolean ck) {
			isde = ck;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {

				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.shoucang_item_layout, null);
				ViewHolder viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			}
			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			try {
				viewHolder.left.setOnClickListener(MyZujiFragment5.this);
				viewHolder.right.setOnClickListener(MyZujiFragment5.this);
				// Row 2 shows entries 4 and 5; with 5 items, index 5 fails the size check below
				// and the right cell is hidden.
				int newPs = (position) * 2;
				// Image height is half the screen width, which keeps each picture's height matched
				// to its half-width column.
				viewHolder.img.setLayoutParams(new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT,MainActivity.phoneWidth / 2));
				viewHolder.img2.setLayoutParams(new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT,MainActivity.phoneWidth / 2));

				ShouCang shouCang_left = dataList.get(newPs);
				viewHolder.left.setTag(R.id.two, shouCang_left.getProductID());
				viewHolder.rt_bt.setOnClickListener(MyZujiFragment5.this);
				viewHolder.rt_bt.setTag(R.id.one, shouCang_left.getProductID());
				viewHolder.price_old.setText(TextUtils.SetLineText("￥"+shouCang_left.getOriginalPrice()));
				viewHolder.name.setText(shouCang_left.getName() + "");
				viewHolder.zhekou.setText(shouCang_left.getDiscount() + "折");
				viewHolder.price.setText("￥"+shouCang_left.getPreferentialPrice());
				viewHolder.number.setText("已售:"+ shouCang_left.getSaleNum()+"件");
				viewHolder.info.setText(shouCang_left.getLeadreputably() + "好评"
						+ "(" + shouCang_left.getCommentNum() + "人)");
				imageLoader.displayImage(shouCang_left.getImg(), viewHolder.img,options);
				// In delete mode the checkbox layout gets the item and its icon as tags for
				// onClick, and the icon is drawn from ckMap so recycled rows show the right state.
				if(isde){
					viewHolder.leftck_layout.setVisibility(View.VISIBLE);
					viewHolder.leftck_layout.setOnClickListener(MyZujiFragment5.this);
					viewHolder.leftck_layout.setTag(R.id.one, shouCang_left);
					viewHolder.leftck_layout.setTag(R.id.two, viewHolder.left_ck_img);
					if (ckMap.containsKey(shouCang_left.getCid())) {
						viewHolder.left_ck_img.setImageResource(R.drawable.wdlm_wdsc_sc01);
					}else{
						viewHolder.left_ck_img.setImageResource(R.drawable.wdlm_wdsc_sc02);
					}
				}else{
					viewHolder.leftck_layout.setVisibility(View.GONE);
					viewHolder.rightck_layout.setVisibility(View.GONE);
				}

				// The right cell is filled only when a second item exists for this row; otherwise
				// it is made INVISIBLE rather than GONE, so it keeps its space.
				if (newPs + 1 < dataList.size()) {
					viewHolder.right.setVisibility(View.VISIBLE);
					ShouCang shouCang_right = dataList.get(newPs + 1);
					viewHolder.right.setTag(R.id.two,shouCang_right.getProductID());
					viewHolder.rt_bt2.setOnClickListener(MyZujiFragment5.this);
					viewHolder.rt_bt2.setTag(R.id.one,shouCang_right.getProductID());
					viewHolder.price_old2.setText(TextUtils.SetLineText("￥"+shouCang_right.getOriginalPrice()));
					viewHolder.name2.setText(shouCang_right.getName() + "");
					viewHolder.zhekou2.setText(shouCang_right.getDiscount()+ "折");
					viewHolder.price2.setText("￥"+shouCang_right.getPreferentialPrice());
					viewHolder.number2.setText("已售:"+ shouCang_right.getSaleNum()+"件");
					viewHolder.info2.setText(shouCang_right.getLeadreputably()+ "好评" + "("
							+ shouCang_right.getCommentNum() + "人)");
					imageLoader.displayImage(shouCang_right.getImg(), viewHolder.img2,options);
					if(isde){
						if (ckMap.containsKey(shouCang_right.getCid())) {
							viewHolder.right_ck_img.setImageResource(R.drawable.wdlm_wdsc_sc01);
						}else{
							viewHolder.right_ck_img.setImageResource(R.drawable.wdlm_wdsc_sc02);
						}
						viewHolder.rightck_layout.setVisibility(View.VISIBLE);
						viewHolder.rightck_layout.setOnClickListener(MyZujiFragment5.this);
						viewHolder.rightck_layout.setTag(R.id.one, shouCang_right);
						viewHolder.rightck_layout.setTag(R.id.two, viewHolder.right_ck_img);
					}else{
						viewHolder.leftck_layout.setVisibility(View.GONE);
						viewHolder.rightck_layout.setVisibility(View.GONE);
					}
				} else {
					viewHolder.right.setVisibility(View.INVISIBLE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return false;
		}

	}

	/**
	 * Caches the views of one shoucang_item_layout row so a recycled convertView skips repeated
	 * findViewById lookups. Unsuffixed fields belong to the left cell and fields ending in 2 to
	 * the right cell.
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
		private View rightck_layout;
		private ImageView left_ck_img;
		private View leftck_layout;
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
		private ImageView right_ck_img;
		public ViewHolder(View v) {
			info = (TextView) v.findViewById(R.id.info);
			number = (TextView) v.findViewById(R.id.number);
			name = (TextView) v.findViewById(R.id.name);
			zhekou = (TextView) v.findViewById(R.id.zhekou);
			rt_bt = (ImageView) v.findViewById(R.id.rt_bt);
			price = (TextView) v.findViewById(R.id.price);
			price_old = (TextView) v.findViewById(R.id.price_old);
			img = (ImageView) v.findViewById(R.id.img);
			left_ck_img = (ImageView) v.findViewById(R.id.left_ck_img);
			leftck_layout = v.findViewById(R.id.leftck_layout);
			left= v.findViewById(R.id.left);
			right= v.findViewById(R.id.right);

			info2 = (TextView) v.findViewById(R.id.info2);
			number2 = (TextView) v.findViewById(R.id.number2);
			name2 = (TextView) v.findViewById(R.id.name2);
			zhekou2 = (TextView) v.findViewById(R.id.zhekou2);
			rt_bt2 = (ImageView) v.findViewById(R.id.rt_bt2);
			price2 = (TextView) v.findViewById(R.id.price2);
			price_old2 = (TextView) v.findViewById(R.id.price_old2);
			img2 = (ImageView) v.findViewById(R.id.img2);
			rightck_layout = v.findViewById(R.id.rightck_layout);
			right_ck_img = (ImageView) v.findViewById(R.id.right_ck_img);
		}
	}
}
