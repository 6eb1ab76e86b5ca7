/*
 * Shows the user's saved products in a pull-to-refresh list, two products per row, and lets the
 * user open a product, add it to the cart, or tick items and delete them. A list request is built
 * as a JSON parameter, run on a thread pool, parsed into a staging list, and reported to mHandler
 * as a Message whose what field names the request kind. mHandler then merges the staged items into
 * dataList through setValue, or undoes the page counter on failure. The tick set ckMap, keyed by
 * cid, is shared by the adapter, the click handler, seleteAll and delete. Refresh and load more
 * are ignored while isReflash is set, and onLoad clears it.
 */
package com.ly.activity.mine;

import android.annotation.SuppressLint;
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

public class MyShoucangFragment4 extends BaseFragment implements XListView.IXListViewListener, View.OnClickListener {

	private XListView mListView;
	private MyAdapter myAdapter = null;
	/**
	 * Set by onRefresh and onLoadMore before they request and cleared by onLoad, so a second pull
	 * while a page is pending does nothing.
	 */
	private boolean isReflash = false;
	/**
	 * One-based page index sent with each list request; load more increments it first, and each
	 * failure path of a load-more request decrements it again.
	 */
	private int page = 1;
	@SuppressWarnings("unused")
	private int allpage = 1;

	/**
	 * Count reported by the server, compared with dataList.size() in setValue to decide whether
	 * pull-to-load stays on; delete lowers it by the number of removed rows.
	 */
	private int total = 0;
	private ArrayList<ShouCang> dataList = new ArrayList<ShouCang>();
	/**
	 * Staging list filled by the request callback and moved into dataList by setValue, so the
	 * callback never adds to the adapter's list directly.
	 */
	private ArrayList<ShouCang> dataList_h = new ArrayList<ShouCang>();
	/**
	 * Used as a set of ticked cids, with each value repeating its key; getView reads the tick
	 * state from it, so ticks stay right when row views are recycled.
	 */
	private Map<String, String> ckMap = new HashMap<String, String>();

	public MyShoucangFragment4() {
		super();

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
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
		myAdapter = new MyAdapter();

		// A fragment whose view is recreated keeps dataList, so only an empty list triggers the
		// initial request, kind 1; otherwise the loading layout is just hidden.
		if (this.dataList.size() == 0) {
			request(1);
		} else {
			SetLoadingLayoutVisibility(false);
		}
		mListView.setAdapter(myAdapter);
		mListView.setPullRefreshEnable(false);
		// Applies a delete mode that setIsInDelete stored before the adapter existed.
		myAdapter.setCg(this.isInDelete);
		return v;
	}

	
	/**
	 * Shows or hides the tick overlays; if the adapter does not exist yet, the flag is only stored
	 * and onCreateView applies it.
	 */
	public void setIsInDelete(boolean isDe) {
		this.isInDelete = isDe;
		if (myAdapter != null) {
			myAdapter.setCg(isDe);
		}
	}
	private boolean isInDelete = false;
	
	private boolean isAll = false;
	/**
	 * Ticks every loaded item by putting each cid into ckMap, or empties the set; only items
	 * already in dataList are covered. Before the adapter exists it only stores the flag.
	 */
	public void seleteAll(boolean all) {
		this.isAll = all;
		if (this.myAdapter != null) {
			if (all) {
				for (int i = 0; i < dataList.size(); i++) {
					ckMap.put(dataList.get(i).getCid(), dataList.get(i).getCid());
				}
			} else {
				ckMap.clear();
			}
			myAdapter.notifyDataSetChanged();
		}
	}
	
	public boolean getIsAll() {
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
	public void onActivityCreated(Bundle savedInstanceState) {
		// event() attaches its listener to mListView, which onCreateView has already created by
		// this point.
		event();

		super.onActivityCreated(savedInstanceState);
	}

	public void ckModel(boolean isck) {

	}

	/**
	 * Each row holds two products: row n shows dataList items 2n and 2n+1. isde mirrors the
	 * fragment's delete mode and decides whether the tick overlays show.
	 */
	private class MyAdapter extends BaseAdapter {
		private boolean isde = false;

		/**
		 * Rounds the item count up to whole rows: 5 items give 5/2+1 = 3 rows, the last with only
		 * a left product, and 4 items give 2.
		 */
		@Override
		public int getCount() {
			// two items per row
			return dataList.size() % 2 == 0 ? dataList.size() / 2 : dataList.size() / 2 + 1;
		}

		/**
		 * Refreshes through the outer myAdapter field, so it works only once that field is
		 * assigned, as onCreateView does before calling it.
		 */
		public void setCg(boolean isck) {
			isde = isck;
			myAdapter.notifyDataSetChanged();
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

		/**
		 * Rows report themselves disabled, so taps are handled by the listeners that getView sets
		 * on each half and its buttons.
		 */
		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A ViewHolder is built only for a newly inflated view; recycled views reuse the
			// holder stored in their tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.shoucang_item_layout, null);
				ViewHolder viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			}
			ViewHolder viewHolder = (ViewHolder) convertView.getTag();

			try {
				viewHolder.left.setOnClickListener(MyShoucangFragment4.this);
				viewHolder.right.setOnClickListener(MyShoucangFragment4.this);
				// Index of this row's left product: row 2 starts at dataList item 4.
				int newPs = position * 2;

				// Both image heights are set to half the screen width on every bind.
				viewHolder.img.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, MainActivity.phoneWidth/2));
				viewHolder.img2.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, MainActivity.phoneWidth/2));

				ShouCang shouCang_left = dataList.get(newPs);
				// Data reaches onClick through view tags: key two on each half holds its product
				// id, key one on each cart button holds the product id, and on each tick layout
				// key one holds the ShouCang and key two the ImageView to repaint.
				viewHolder.left.setTag(R.id.two, shouCang_left.getProductID());
				viewHolder.rt_bt.setOnClickListener(MyShoucangFragment4.this);
				viewHolder.rt_bt.setTag(R.id.one, shouCang_left.getProductID());
				viewHolder.price_old.setText(TextUtils.SetLineText("￥" + shouCang_left.getOriginalPrice()));
				viewHolder.name.setText(shouCang_left.getName() + "");
				viewHolder.zhekou.setText(shouCang_left.getDiscount() + "折");
				viewHolder.price.setText("￥" + shouCang_left.getPreferentialPrice());
				viewHolder.number.setText("已售:" + shouCang_left.getSaleNum() + "件");
				viewHolder.info.setText(shouCang_left.getLeadreputably() + "好评" + "(" + shouCang_left.getCommentNum() + "人)");
				imageLoader.displayImage(shouCang_left.getImg(), viewHolder.img, options);

				// In delete mode the tick image is chosen by whether this cid is in ckMap.
				if (isde) {
					viewHolder.leftck_layout.setVisibility(View.VISIBLE);
					viewHolder.leftck_layout.setOnClickListener(MyShoucangFragment4.this);
					viewHolder.leftck_layout.setTag(R.id.one, shouCang_left);
					viewHolder.leftck_layout.setTag(R.id.two, viewHolder.left_ck_img);
					if (ckMap.containsKey(shouCang_left.getCid())) {
						viewHolder.left_ck_img.setImageResource(R.drawable.wdlm_wdsc_sc01);
					} else {
						viewHolder.left_ck_img.setImageResource(R.drawable.wdlm_wdsc_sc02);
					}
				} else {
					viewHolder.leftck_layout.setVisibility(View.GONE);
					viewHolder.rightck_layout.setVisibility(View.GONE);
				}

				// The right half is filled only when a second item exists; otherwise it is made
				// INVISIBLE, which keeps its space in the row.
				if ((newPs + 1) < dataList.size()) {
					viewHolder.right.setVisibility(View.VISIBLE);

					ShouCang shouCang_right = dataList.get(newPs + 1);
					viewHolder.right.setTag(R.id.two, shouCang_right.getProductID());
					viewHolder.rt_bt2.setOnClickListener(MyShoucangFragment4.this);
					viewHolder.rt_bt2.setTag(R.id.one, shouCang_right.getProductID());
					viewHolder.price_old2.setText(TextUtils.SetLineText("￥" + shouCang_right.getOriginalPrice()));
					viewHolder.name2.setText(shouCang_right.getName() + "");
					viewHolder.zhekou2.setText(shouCang_right.getDiscount() + "折");
					viewHolder.price2.setText("￥" + shouCang_right.getPreferentialPrice());
					viewHolder.number2.setText("已售:" + shouCang_right.getSaleNum() + "件");

					viewHolder.info2.setText(shouCang_right.getLeadreputably() + "好评" + "(" + shouCang_right.getCommentNum() + "人)");
					imageLoader.displayImage(shouCang_right.getImg(), viewHolder.img2, options);
					if (isde) {
						if (ckMap.containsKey(shouCang_right.getCid())) {
							viewHolder.right_ck_img.setImageResource(R.drawable.wdlm_wdsc_sc01);
						} else {
							viewHolder.right_ck_img.setImageResource(R.drawable.wdlm_wdsc_sc02);
						}
						viewHolder.rightck_layout.setVisibility(View.VISIBLE);
						viewHolder.rightck_layout.setOnClickListener(MyShoucangFragment4.this);
						viewHolder.rightck_layout.setTag(R.id.one, shouCang_right);
						viewHolder.rightck_layout.setTag(R.id.two, viewHolder.right_ck_img);
					} else {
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
	}

	/**
	 * Holds the views of one two-product row, looked up once per inflated view; fields ending in 2
	 * belong to the right half.
	 */
	private class ViewHolder {

		private View left;
		private TextView info;
		private TextView number;
		private TextView name;
		private TextView zhekou;
		private ImageView rt_bt;
		private TextView price;
		private TextView price_old;
		private ImageView img;
		private ImageView left_ck_img;
		private View leftck_layout;
		private View right;
		private TextView info2;
		private TextView number2;
		private TextView name2;
		private TextView zhekou2;
		private ImageView rt_bt2;
		private TextView price2;
		private TextView price_old2;
		private ImageView img2;
		private View rightck_layout;
		private ImageView right_ck_img;

		public ViewHolder(View v) {
			this.info = (TextView) v.findViewById(R.id.info);
			this.number = (TextView) v.findViewById(R.id.number);
			this.name = (TextView) v.findViewById(R.id.name);
			this.zhekou = (TextView) v.findViewById(R.id.zhekou);
			this.rt_bt = (ImageView) v.findViewById(R.id.rt_bt);
			this.price = (TextView) v.findViewById(R.id.price);
			this.price_old = (TextView) v.findViewById(R.id.price_old);
			this.img = (ImageView) v.findViewById(R.id.img);
			this.left_ck_img = (ImageView) v.findViewById(R.id.left_ck_img);
			this.leftck_layout = v.findViewById(R.id.leftck_layout);
			this.left = v.findViewById(R.id.left);
			this.right = v.findViewById(R.id.right);
			this.info2 = (TextView) v.findViewById(R.id.info2);
			this.number2 = (TextView) v.findViewById(R.id.number2);
			this.name2 = (TextView) v.findViewById(R.id.name2);
			this.zhekou2 = (TextView) v.findViewById(R.id.zhekou2);
			this.rt_bt2 = (ImageView) v.findViewById(R.id.rt_bt2);
			this.price2 = (TextView) v.findViewById(R.id.price2);
			this.price_old2 = (TextView) v.findViewById(R.id.price_old2);
			this.img2 = (ImageView) v.findViewById(R.id.img2);
			this.rightck_layout = v.findViewById(R.id.rightck_layout);
			this.right_ck_img = (ImageView) v.findViewById(R.id.right_ck_img);
		}
	}

	/**
	 * Removes every ticked item from dataList at once, before the server answers, then sends the
	 * ticked cids comma-separated as request kind 6. With nothing ticked it does nothing, which
	 * also keeps deleteCharAt from running on an empty buffer.
	 */
	public void delete() {
		if(ckMap.size()==0){
			
		}else{
			Set<Map.Entry<String, String>> entries = ckMap.entrySet();
			
			StringBuffer ids=new StringBuffer();
			for (Map.Entry<String, String> entry : entries) {
				
				String cid = entry.getKey();
				ids.append(cid);
				ids.append(",");
				for (int i = 0; i < dataList.size(); i++) {
					ShouCang shouCang =dataList.get(i);
					if(cid.equals(shouCang.getCid())){
						dataList.remove(i);
					}
				}
	
			}
			// Cuts the trailing comma: cids a and b become "a,b".
			ids.deleteCharAt(ids.length()-1);
			// Reads the tick count before clear() empties the set two lines below.
			total = total - ckMap.size();
			isAll = false;
			ckMap.clear();
			myAdapter.notifyDataSetChanged();
			// When the handler gets Status 10000 for kind 6, it calls onRefresh, which reloads
			// page 1 unless a page request is already pending.
			request_delete(6,ids.toString());
		}
	}

	@Override
	public void event() {
		super.event();

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				position = position - 1;
				Intent intent = new Intent(context, ShopDetailActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Stops the pull animations and clears isReflash; the handler reaches it on each outcome of a
	 * list request, so refresh and load more work again afterwards.
	 */
	private void onLoad() {
		this.isReflash = false;
		loadingLayout.setVisibility(View.GONE);
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		if (isReflash == false) {
			this.isReflash = true;
			this.page = 1;
			request(3);
		}
	}

	@Override
	public void onLoadMore() {
		if (isReflash == false) {
			this.isReflash = true;
			this.page++;
			request(4);
		}
	}
	/**
	 * 分页请求收藏列表
	 */
	private void request(final int what) {

		// what is the request kind, 1, 3 or 4, that the handler switches on; the body is a JSON
		// string holding the user id and city read from shared preferences plus the page.
		List<RequestParameter> parameter = new ArrayList<RequestParameter>();

		parameter.add(new RequestParameter("method", "GetListByPage"));

		JSONObject json = new JSONObject();
		try {
			json.put("status", "10000");
			json.put("id", MyShared.getString("USERID", ""));
			json.put("city", MyShared.getString("CITY_NOW", "1"));
			json.put("page", page + "");
			json.put("pageSize", "15");
			json.put("orderby", "4");
			json.put("strWhere", "");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		parameter.add(new RequestParameter("json", json.toString()));

		// The message starts as kind 2 with the request kind in arg2 and becomes that kind only
		// after the response is parsed. A parse exception therefore reaches the handler as kind 2
		// and a transport failure as kind 5, and both can still tell from arg2 whether to undo a
		// load-more page.
		final Message msg = new Message();
		msg.what = 2;
		msg.arg2 = what;

		AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null, URLUtils.getURL(URLUtils.MY_SHOUCANG), parameter, new RequestResultCallback() {
			@Override
			public void onSuccess(Object response) {
				try {
					Logger.log(TAG, response.toString());

					JSONObject jsonObject = new JSONObject(response.toString());
					// Status 10000 is the only status that stages items; a missing Status becomes
					// -1, and desc becomes the text the handler shows for other statuses.
					msg.arg1 = jsonObject.has("Status") ? jsonObject.optInt("Status") : -1;
					// total is overwritten from numb on each parsed response, and is 0 when numb
					// is absent.
					total = jsonObject.has("numb") ? jsonObject.optInt("numb") : 0;
					msg.obj = jsonObject.has("desc") ? jsonObject.getString("desc") : "";
					if (msg.arg1 == 10000) {
						JSONArray array = null;

						if (jsonObject.has("Cpslist"))
							array = jsonObject.getJSONArray("Cpslist");
					
						if (array != null) {
							for (int i = 0; i < array.length(); i++) {
								// Parsed items go to dataList_h; setValue adds them to dataList
								// once the handler receives the message.
								ShouCang order = GsonTools.getGson(array.getJSONObject(i).toString(), ShouCang.class);
								dataList_h.add(order);
							}
						}
					}

					msg.what = what;
					Logger.logd(TAG, "  request  onSuccess result ");

				} catch (Exception e) {
					Logger.errord(TAG, " onSuccess Exception ," + e.getMessage());
					e.printStackTrace();
				} finally {
					// Sent in finally so the handler gets a message even when parsing throws.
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
		// When offline, no message is ever sent, so this branch does the handler's cleanup itself:
		// it undoes a load-more page increment and calls onLoad.
		if (Utils.isOpenNetwork()) {
			DefaultThreadPool.getInstance().execute(asyncHttpPost);
			requestList.add(asyncHttpPost);
		} else {
			ToastUtils.CenterToast("网络未开启！", 1, 1);
			dismissProgressDialog();
			if (what == 4) page--;
			onLoad();
		}
	}

	/**
	 * 删除选中的收藏
	 */
	private void request_delete(final int what, String oid) {

		// Sends the comma-separated cids as idlist. arg2 is never set, so failure kinds 2 and 5
		// leave page alone.
		List<RequestParameter> parameter = new ArrayList<RequestParameter>();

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

		AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null, URLUtils.getURL(URLUtils.MY_SHOUCANG), parameter, new RequestResultCallback() {
			@Override
			public void onSuccess(Object response) {
				try {
					Logger.log(TAG, response.toString());

					JSONObject jsonObject = new JSONObject(response.toString());
					msg.arg1 = jsonObject.has("Status") ? jsonObject.optInt("Status") : -1;
					// total is read from Num here, 0 when absent; the refresh after a successful
					// delete overwrites it again from numb.
					total = jsonObject.has("Num") ? jsonObject.optInt("Num") : 0;
					msg.obj = jsonObject.has("desc") ? jsonObject.getString("desc") : "";

					switch (msg.arg1) {
					case 10000:

					default:

						break;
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
				msg.what = 5;
				msg.obj = e.getMessage();
				mHandler.sendMessage(msg);
				Logger.logd(TAG, " request   onFail :" + ((RequestException) e).getMessage());
			}
		});
		if (Utils.isOpenNetwork()) {
			DefaultThreadPool.getInstance().execute(asyncHttpPost);
		} else {
			ToastUtils.CenterToast("网络未开启！", 1, 1);
			dismissProgressDialog();
		}
	}

	/**
	 * what selects the request kind (1 initial, 3 refresh, 4 load more, 6 delete, 2 unparsed
	 * response, 5 transport failure), and arg1 carries the server Status.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			MyShoucangFragment4.this.dismissProgressDialog();
			switch (msg.what) {
			case 1:
				switch (msg.arg1) {
				case 10000:
					// Initial and refresh loads replace the list: clearing before setValue leaves
					// only the newly staged page.
					dataList.clear();
					setValue();
					break;
				default:
					onLoad();
					showDialog.show(msg.obj.toString());
					break;
				}
				break;
			case 2:// 返回结果解析失败
				Logger.errord(TAG, Logger.MSG_FAIL);
				if (msg.arg2 == 4) page--;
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
				// Load more keeps the existing rows and appends the staged page; with any other
				// status the page increment is undone.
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
				if (msg.arg2 == 4) page--;
				onLoad();
				Logger.errord(msg.obj.toString());
				break;
			case 6:
				switch (msg.arg1) {
				case 10000:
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
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both halves open the product detail screen with the product id as the data extra.
		case R.id.left:
			String pid = (String) v.getTag(R.id.two);
			Intent iLeft = new Intent(context, ShopDetailActivity.class);
			iLeft.putExtra("data", pid);
			startActivity(iLeft);

			break;
		case R.id.right:
			String pid1 = (String) v.getTag(R.id.two);
			Intent iRight = new Intent(context, ShopDetailActivity.class);
			iRight.putExtra("data", pid1);
			startActivity(iRight);
			break;
		case R.id.rt_bt:
			String productID = (String) v.getTag(R.id.one);
			// Adds the tagged product to the shopping cart for the current city, using city "1"
			// when none is stored.
			AddShoppingCart.request(MyShared.getString("CITY_NOW", "1"), productID, "1");

			break;
		case R.id.rt_bt2:
			String productID2 = (String) v.getTag(R.id.one);
			AddShoppingCart.request(MyShared.getString("CITY_NOW", "1"), productID2, "1");
			break;
		// Toggles the item's cid in ckMap and repaints only that tick image, with no adapter
		// refresh.
		case R.id.leftck_layout:
			try {
				ShouCang pso = (ShouCang) v.getTag(R.id.one);
				ImageView imageView = (ImageView) v.getTag(R.id.two);
				if (ckMap.containsKey(pso.getCid())) {
					ckMap.remove(pso.getCid());
					imageView.setImageResource(R.drawable.wdlm_wdsc_sc02);
				} else {
					ckMap.put(pso.getCid(), pso.getCid());
					imageView.setImageResource(R.drawable.wdlm_wdsc_sc01);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case R.id.rightck_layout:
			try {
				ShouCang psor = (ShouCang) v.getTag(R.id.one);
				ImageView imageViewr = (ImageView) v.getTag(R.id.two);
				if (ckMap.containsKey(psor.getCid())) {
					ckMap.remove(psor.getCid());
					imageViewr.setImageResource(R.drawable.wdlm_wdsc_sc02);
				} else {
					ckMap.put(psor.getCid(), psor.getCid());
					imageViewr.setImageResource(R.drawable.wdlm_wdsc_sc01);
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
