/*
 * Shows the user's saved favorites as a two-column paged grid, with a selection mode for deleting
 * several items at once. Each request runs on a thread pool and ends by posting one Message to
 * mHandler, which runs on the UI thread. The message's what field picks the branch: 1 for the
 * first load, 3 for refresh, 4 for load-more, 6 for delete, 2 for a parse failure and 5 for a
 * transport failure. Parsed items wait in dataList_h until setValue merges them into dataList. The
 * selection map ckMap is shared by row rendering, click toggles, seleteAll and delete.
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
import android.widget.Toast;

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

/**
 * Serves as its own list listener for refresh and load-more, and as the click listener for every
 * clickable view in a grid row; onClick tells them apart by view id.
 */
public class MyShoucangFragment2 extends BaseFragment implements XListView.IXListViewListener,
		View.OnClickListener {

	private XListView mListView;
	private MyAdapter myAdapter = null;
	
	/**
	 * True while a list request is in flight, so onRefresh and onLoadMore ignore repeat triggers;
	 * onLoad sets it back to false.
	 */
	private boolean isReflash = false;
	/**
	 * Page number sent with the next list request, starting at 1; load-more raises it before
	 * requesting, and the code-4 failure paths lower it again so the same page is retried.
	 */
	private int page =1;
	private int allpage = 1;
	/**
	 * Item count reported by the server in the numb field; setValue compares it with the loaded
	 * count to decide whether load-more stays enabled.
	 */
	private int total=0;//总的个数

	/**
	 * Items currently shown, in server order; the adapter renders two of them per row.
	 */
	private ArrayList<ShouCang> dataList = new ArrayList<ShouCang>();
	/**
	 * Buffer filled by the response callback; setValue moves its contents into dataList on the UI
	 * thread and empties it.
	 */
	private ArrayList<ShouCang> dataList_h = new ArrayList<ShouCang>();

	/**
	 * Selected favorites, keyed and valued by cid; as a map it holds each cid at most once,
	 * however often an item is toggled or select-all is pressed.
	 */
	private Map<String, String> ckMap = new HashMap<String, String>();

	/**
	 * arg1 carries the server Status, where 10000 means success. Every message first dismisses the
	 * progress dialog.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			switch (msg.what) {
			// Codes 1 and 3 both replace the list: clearing dataList before setValue leaves only
			// the newly buffered page.
			case 1:
				switch (msg.arg1) {
				case 10000:// 返回码为成功
					dataList.clear();
					setValue();
					break;
				default: // 返回错误信息
					onLoad();
					showDialog.show(msg.obj.toString());
					break;
				}
				break;
			// A message still has what 2 here when parsing threw before what was reassigned to the
			// request code.
			case 2: // 解析返回数据失败
				Logger.errord(TAG, Logger.MSG_FAIL);
				onLoad();
				// arg2 is the code of the original request; only a load-more raised page, so only
				// that case lowers it.
				if (msg.arg2 == 4) {
					page--;
				}
				break;
			case 3:
				switch (msg.arg1) {
				case 10000:// 返回码为成功
					dataList.clear();
					setValue();
					break;
				default: // 返回错误信息
					onLoad();
					showDialog.show(msg.obj.toString());
					break;
				}
				break;
			// Load-more appends: dataList is not cleared, so the new page follows the items
			// already shown. An error status lowers page so the next pull asks for the same page
			// again.
			case 4:
				switch (msg.arg1) {
				case 10000:// 返回码为成功
					setValue();
					break;
				default: // 返回错误信息
					onLoad();
					page--;
					showDialog.show(msg.obj.toString());
					break;
				}
				break;

			// Transport failure reported by onFail; load-more is rolled back by the same rule as
			// code 2.
			case 5:
				onLoad();
				if (msg.arg2 == 4) {
					page--;
				}
				Logger.errord(msg.obj.toString());
				break;
			case 6:
				switch (msg.arg1) {
				// Code 6 is the delete result. The list was already updated locally in delete();
				// success reloads it from the first page, since the server pages have shifted.
				case 10000:// 返回码为成功
					onRefresh();
					break;
				default: // 返回错误信息
					onLoad();
					showDialog.show(msg.obj.toString());
					break;
				}
				break;
			}
		};

	};

	/**
	 * Whether rows show selection boxes; kept here so that a view created later can pass it to its
	 * new adapter.
	 */
	private boolean isInDelete = false;
	private boolean isAll = false;

	public void onAttach(Activity activity) {
		super.onAttach(activity);

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater
				.inflate(R.layout.fragment_rexiaoshop1, null);

		mListView = (XListView) v.findViewById(R.id.xlistview);

		publicPar(v);

		// Load-more stays off until setValue finds that total is larger than the loaded count.
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);

		myAdapter = new MyAdapter();
		// On first creation dataList is empty, so page 1 is fetched with code 1. When the view is
		// rebuilt while the fragment still holds items, those items are shown and the loading
		// layout is hidden.
		if (dataList.size() == 0) {
			request(1);
		} else
			SetLoadingLayoutVisibility(false);
		mListView.setAdapter(myAdapter);
		// With pull-to-refresh off, onRefresh is reached in this class through the handler's
		// delete-success branch.
		mListView.setPullRefreshEnable(false);
		myAdapter.setCg(isInDelete);
		return v;
	}

	/**
	 * Toggles selection mode from outside. Before the view exists the adapter is null; the stored
	 * flag is then applied in onCreateView.
	 */
	public void setIsInDelete(boolean isInDelete) {
		this.isInDelete = isInDelete;
		if (myAdapter != null) {
			myAdapter.setCg(isInDelete);
		}
	}

	/**
	 * True puts the cid of every item loaded so far into ckMap; false empties the selection. The
	 * flag is stored even before the adapter exists, but the map changes only once it does.
	 */
	public void seleteAll(boolean isAll) {
		this.isAll = isAll;
		if (myAdapter != null) {
			if (isAll) {
				for (int i = 0; i < dataList.size(); i++) {
					ckMap.put(dataList.get(i).getCid(), dataList.get(i)
							.getCid());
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
			if(total>dataList.size()){
				mListView.setPullLoadEnable(true);
			}else{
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
		// List listeners are attached before the base class's own onActivityCreated runs.
		event();
		super.onActivityCreated(savedInstanceState);
	}

	public void ckModel(boolean isck) {

	}

	/**
	 * Joins the selected cids with commas and removes matching items from dataList right away, so
	 * the grid updates before the server replies; total drops by the number of selected cids.
	 * Example: cids a and b build "a,b," and then "a,b", and total falls by 2.
	 */
	public void delete() {
		// With no selection, nothing is changed and no request is sent.
		if (ckMap.size() != 0) {
			Set<Map.Entry<String, String>> entries = ckMap.entrySet();
			StringBuffer ids = new StringBuffer();
			for (Map.Entry<String, String> entry : entries) {
				String cid = entry.getKey();
				ids.append(cid);
				ids.append(",");
				for (int i = 0; i < dataList.size(); i++) {
					ShouCang shouCang = dataList.get(i);
					if (cid.equals(shouCang.getCid())) {
						dataList.remove(i);
					}
				}
			}
			// The map is non-empty here, so at least one trailing comma exists to remove.
			ids.deleteCharAt(ids.length() - 1);
			total -= ckMap.size();
			isAll = false;
			// The selection is emptied before the request is sent, and select-all is turned off
			// with it.
			ckMap.clear();
			myAdapter.notifyDataSetChanged();
			request_delete(6, ids.toString());
		}
	}

	public void event() {
		super.event();
		// A row-level click opens the detail screen with no extras; the per-product clicks in
		// onClick pass the product id instead.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				int i = position - 1;
				Intent intent = new Intent(context, ShopDetailActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Ends any pull animation and frees the isReflash guard. Every handler branch reaches it,
	 * directly or through setValue, except delete success, which starts a new refresh instead.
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
		// Resets to page 1 and requests with code 3, so the handler replaces the whole list.
		if (!isReflash) {
			isReflash = true;
			page = 1;
			request(3);
		}
	}

	@Override
	public void onLoadMore() {
		// page is raised before the request so the parameters carry the next page; the failure
		// paths lower it again.
		if (!isReflash) {
			isReflash = true;
			page++;
			request(4);
		}

	}

	/**
	 * Builds the GetListByPage query for the current page with a page size of 15. The Message
	 * starts with what 2 and with arg2 set to the caller's code. what becomes that code only after
	 * the response parses, so a parse exception reaches the handler as code 2.
	 */
	private void request(final int what) {
		List<RequestParameter> parameter = new ArrayList<RequestParameter>();
		parameter.add(new RequestParameter("method", "GetListByPage"));
		JSONObject json = new JSONObject();
		try {
			json.put("status", "10000");
			// The user id comes from the value stored under USERID, and the city defaults to "1".
			json.put("id", MyShared.getString("USERID", ""));
			json.put("city", MyShared.getString("CITY_NOW", "1"));
			json.put("page",page + "");
			json.put("pageSize", "15");
			json.put("orderby", "2");
			json.put("strWhere", "");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		parameter.add(new RequestParameter("json", json.toString()));

		final Message msg = new Message();
		msg.what = 2;
		msg.arg2 = what;
		AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null, URLUtils
				.getURL(URLUtils.MY_SHOUCANG), parameter,
				new RequestResultCallback() {
					@Override
					public void onSuccess(Object response) {
						try {
							Logger.log(TAG, response.toString());
							JSONObject jsonObject = new JSONObject(response
									.toString());
							// A missing Status becomes -1, which the handler treats as an error; a
							// missing numb sets total to 0, which turns load-more off.
							msg.arg1 = jsonObject.has("Status") ? jsonObject
									.optInt("Status") : -1;
							total = jsonObject.has("numb") ? jsonObject
									.optInt("numb") : 0;
							msg.obj = jsonObject.has("desc") ? jsonObject
									.getString("desc") : "";
									
							if (msg.arg1 == 10000) {
								JSONArray array = null;
								// A success reply without Cpslist leaves the buffer empty, so
								// setValue shows only what is already loaded, or the empty image.
								if (jsonObject.has("Cpslist")) {
									array = jsonObject.getJSONArray("Cpslist");
								}
								if (array != null) {
									for (int i = 0; i < array.length(); i++) {
										ShouCang order = (ShouCang) GsonTools
												.getGson(array.getJSONObject(i)
														.toString(), ShouCang.class);
										dataList_h.add(order);
									}
								}

							}
							msg.what = what;
							Logger.logd(TAG, "  request  onSuccess result ");
						} catch (Exception e) {
							Logger.errord(TAG,
									" onSuccess Exception ," + e.getMessage());
							e.printStackTrace();
						} finally {
							// Sending from finally means exactly one message reaches the handler,
							// whether or not parsing succeeded.
							mHandler.sendMessage(msg);
						}

					}

					@Override
					public void onFail(Exception e) {
						// arg2 still holds the request code, so the code-5 branch can roll back a
						// load-more.
						msg.what = 5;
						msg.obj = e.getMessage();
						mHandler.sendMessage(msg);
						Logger.logd(
								TAG,
								" request   onFail :"
										+ ((RequestException) e).getMessage());
					}
				});
		// 异步线程请求
		if (Utils.isOpenNetwork()) {
			DefaultThreadPool.getInstance().execute(asyncHttpPost);
			// Only requests that were started are recorded in the base class's requestList.
			requestList.add(asyncHttpPost);
		} else {
			// Offline, no message will arrive, so this branch does the handler's cleanup itself:
			// the loading state ends and a load-more's page increase is undone.
			ToastUtils.CenterToast("网络未开启！", Toast.LENGTH_LONG,1);
			this.dismissProgressDialog();
			onLoad();
			if (what == 4) {
				page--;
			}
		}
	}

	/**
	 * Sends DeleteList for the comma-joined cids. arg2 stays 0, so a code 2 or 5 result never
	 * changes page; code 6 goes to the handler's delete branch.
	 */
	private void request_delete(final int what, String oid) {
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
		AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null, URLUtils
				.getURL(URLUtils.MY_SHOUCANG), parameter,
				new RequestResultCallback() {
					@Override
					public void onSuccess(Object response) {
						try {
							Logger.log(TAG, response.toString());
							JSONObject jsonObject = new JSONObject(response
									.toString());
							msg.arg1 = jsonObject.has("Status") ? jsonObject
									.optInt("Status") : -1;
							// The delete reply's Num replaces total; the refresh that follows a
							// success replaces it again with the list's numb.
							total = jsonObject.has("Num") ? jsonObject
									.optInt("Num") : 0;
							msg.obj = jsonObject.has("desc") ? jsonObject
									.getString("desc") : "";

							switch (msg.arg1) {
								case 10000:// 返回码为成功
									break;
							}
							msg.what = what;
							Logger.logd(TAG, "  request  onSuccess result ");
						} catch (Exception e) {
							Logger.errord(TAG,
									" onSuccess Exception ," + e.getMessage());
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
						Logger.logd(
								TAG,
								" request   onFail :"
										+ ((RequestException) e).getMessage());
					}
				});
		// 异步线程请求
		if (Utils.isOpenNetwork()) {
			DefaultThreadPool.getInstance().execute(asyncHttpPost);
		} else {
			// Offline, the items already removed from the grid stay removed, but no request is
			// sent.
			ToastUtils.CenterToast("网络未开启！", Toast.LENGTH_LONG,1);
			this.dismissProgressDialog();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			String id = (String) v.getTag(R.id.two);
			Intent intent = new Intent(context, ShopDetailActivity.class);
            intent.putExtra("data", id);
            startActivity(intent);
			break;
		case R.id.right:
			String id2 = (String) v.getTag(R.id.two);
			Intent intent2 = new Intent(context, ShopDetailActivity.class);
			intent2.putExtra("data", id2);
			startActivity(intent2);
			break;
		case R.id.rt_bt:
			String productID = (String) v.getTag(R.id.one);
			// Adds one unit of the product for the current city.
			AddShoppingCart.request(MyShared.getString("CITY_NOW", "1"), productID, "1");
			break;
		case R.id.rt_bt2:
			String productID2 = (String) v.getTag(R.id.one);
			AddShoppingCart.request(MyShared.getString("CITY_NOW", "1"), productID2, "1");
			break;
		// Toggles the item's cid in ckMap and swaps the check icon in place, without rebuilding
		// the row.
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
				ImageView imageView = (ImageView) v.getTag(R.id.two);
				if (ckMap.containsKey(psor.getCid())) {
					ckMap.remove(psor.getCid());
					imageView.setImageResource(R.drawable.wdlm_wdsc_sc02);
				} else {
					ckMap.put(psor.getCid(), psor.getCid());
					imageView.setImageResource(R.drawable.wdlm_wdsc_sc01);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}
	/**
	 * Each adapter row shows two consecutive items; isde mirrors the fragment's selection mode.
	 */
	private class MyAdapter extends BaseAdapter {
		private boolean isde = false;

		public int getCount() {
			// Example: 5 items give 3 rows, the last holding only a left product; 0 items give 0
			// rows.
			return dataList.size() % 2 == 0 ? dataList.size() / 2 : dataList
					.size() / 2 + 1;
		}

		public void setCg(boolean isck) {
			this.isde = isck;
			// Called from onCreateView after myAdapter has been assigned, so the field refers to
			// this instance.
			myAdapter.notifyDataSetChanged();
		}

		public Object getItem(int arg0) {
			return dataList.get(arg0);
		}

		public long getItemId(int arg0) {
			return 0;
		}

		public boolean areAllItemsEnabled() {
			return false;
		}

		public boolean isEnabled(int position) {
			return false;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.shoucang_item_layout,null);

				ViewHolder viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			}

			ViewHolder viewHolder = (ViewHolder) convertView.getTag();

			try {
				viewHolder.left.setOnClickListener(MyShoucangFragment2.this);
				viewHolder.right.setOnClickListener(MyShoucangFragment2.this);

				// 左边商品
				int newPs = position * 2;
				
				// Each image is made square-ish: half the screen width tall, matching one column's
				// width.
				viewHolder.img.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, MainActivity.phoneWidth/2));		
				viewHolder.img2.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, MainActivity.phoneWidth/2));	
						
				ShouCang shouCang_left = dataList.get(newPs);
				viewHolder.left.setTag(R.id.two, shouCang_left.getProductID());
				viewHolder.rt_bt.setOnClickListener(MyShoucangFragment2.this);
				viewHolder.rt_bt.setTag(R.id.one, shouCang_left.getProductID());
				
				
				viewHolder.price_old.setText(TextUtils.SetLineText("￥" + shouCang_left.getOriginalPrice()));
				viewHolder.name.setText(""+shouCang_left.getName());
				viewHolder.zhekou.setText(shouCang_left.getDiscount() + "折");
				viewHolder.price.setText("￥" + shouCang_left.getPreferentialPrice());
				viewHolder.number.setText("已售:" + shouCang_left.getSaleNum() + "件");
				viewHolder.info.setText(shouCang_left.getLeadreputably() + "好评("+ shouCang_left.getCommentNum()+"人)");
				
				imageLoader.displayImage(shouCang_left.getImg(), viewHolder.img, options);
				
				// Selection boxes show only in selection mode, and each box's icon follows ckMap
				// so recycled rows show the right state.
				if (isde) {
					viewHolder.leftck_layout.setVisibility(View.VISIBLE);
					viewHolder.leftck_layout.setOnClickListener(MyShoucangFragment2.this);
					viewHolder.leftck_layout.setTag(R.id.one, shouCang_left);
					viewHolder.leftck_layout.setTag(R.id.two,viewHolder.left_ck_img);

					if (ckMap.containsKey(shouCang_left.getCid())) {
						viewHolder.left_ck_img.setImageResource(R.drawable.wdlm_wdsc_sc01);
					} else {
						viewHolder.left_ck_img.setImageResource(R.drawable.wdlm_wdsc_sc02);
					}
				}else {				
					viewHolder.leftck_layout.setVisibility(View.GONE);
					viewHolder.rightck_layout.setVisibility(View.GONE);
				}

				// With an odd item count, the last row's right half is made INVISIBLE rather than
				// GONE, so it keeps its space and the left item stays half width.
				if (newPs + 1 < dataList.size()) {
					viewHolder.right.setVisibility(View.VISIBLE);
					ShouCang shouCang_right = dataList.get(newPs + 1);
					viewHolder.right.setTag(R.id.two, shouCang_right.getProductID());
					viewHolder.rt_bt2.setOnClickListener(MyShoucangFragment2.this);
					viewHolder.rt_bt2.setTag(R.id.one, shouCang_right.getProductID());

					
					viewHolder.price_old2.setText(TextUtils.SetLineText("￥" + shouCang_right.getOriginalPrice()));
					viewHolder.name2.setText(""+shouCang_right.getName());
					viewHolder.zhekou2.setText(shouCang_right.getDiscount() + "折");
					viewHolder.price2.setText("￥" + shouCang_right.getPreferentialPrice());
					viewHolder.number2.setText("已售:" + shouCang_right.getSaleNum() + "件");
					viewHolder.info2.setText(shouCang_right.getLeadreputably() + "好评("+ shouCang_right.getCommentNum()+"人)");
					imageLoader.displayImage(shouCang_right.getImg(), viewHolder.img2,options);
					
					// The right box is refreshed the same way as the left one, using the right
					// item's cid.
					if (isde) {
						if (ckMap.containsKey(shouCang_right.getCid())) {
							viewHolder.right_ck_img.setImageResource(R.drawable.wdlm_wdsc_sc01);
						} else {
							viewHolder.right_ck_img.setImageResource(R.drawable.wdlm_wdsc_sc02);
						}
						viewHolder.rightck_layout.setVisibility(View.VISIBLE);
						viewHolder.rightck_layout.setOnClickListener(MyShoucangFragment2.this);
						viewHolder.rightck_layout.setTag(R.id.one, shouCang_right);
						viewHolder.rightck_layout.setTag(R.id.two,viewHolder.right_ck_img);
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
	 * Caches the view lookups for one inflated row; fields ending in 2 belong to the right-hand
	 * product.
	 */
	private class ViewHolder {
		private TextView info;//好评
		private TextView number;//销量
		private TextView name;
		private TextView zhekou;
		private ImageView rt_bt;
		private TextView price;
		private TextView price_old;
		private ImageView img;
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
		private View rightck_layout;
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
			leftck_layout = (View) v.findViewById(R.id.leftck_layout);
			left = (View) v.findViewById(R.id.left);
			right = (View) v.findViewById(R.id.right);

			info2 = (TextView) v.findViewById(R.id.info2);
			number2 = (TextView) v.findViewById(R.id.number2);
			name2 = (TextView) v.findViewById(R.id.name2);
			zhekou2 = (TextView) v.findViewById(R.id.zhekou2);
			rt_bt2 = (ImageView) v.findViewById(R.id.rt_bt2);
			price2 = (TextView) v.findViewById(R.id.price2);
			price_old2 = (TextView) v.findViewById(R.id.price_old2);
			img2 = (ImageView) v.findViewById(R.id.img2);
			rightck_layout = (View) v.findViewById(R.id.rightck_layout);
			right_ck_img = (ImageView) v.findViewById(R.id.right_ck_img);

		}

	}

}
