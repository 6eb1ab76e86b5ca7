/*
 * Shows the user's saved items as a two-column grid that is fetched page by page from the server,
 * with a selection mode for deleting several items at once and buttons that open an item or add it
 * to the cart. request() and request_delete() build a JSON parameter, run the call on the shared
 * thread pool and fill a Message on the worker thread; mHandler then acts on it by msg.what (1
 * first load, 3 refresh, 4 load more, 6 delete, 2 parse failure, 5 network failure). On success,
 * setValue() moves the worker-filled dataList_h into dataList and redraws. ckMap holds the
 * selected item ids and is shared by the adapter, onClick(), seleteAll() and delete().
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

public class MyShoucangFragment3 extends BaseFragment implements
		XListView.IXListViewListener, View.OnClickListener {

	private XListView mListView;
	private MyAdapter myAdapter = null;
	/**
	 * Set while a refresh or load-more is in flight so a second gesture cannot start an
	 * overlapping request; onLoad() clears it on every outcome.
	 */
	private boolean isReflash = false;

	/**
	 * Page number sent to the server; load-more increments it first and the failure paths
	 * decrement it again, so a failed page is requested again next time.
	 */
	private int page = 1;// 页码
	private int allpage = 1;

	/**
	 * Item count reported by the server ("numb"); setValue() compares it with dataList size to
	 * decide whether load-more is offered.
	 */
	private int total = 0;

	private ArrayList<ShouCang> dataList = new ArrayList<ShouCang>();
	/**
	 * Buffer written on the worker thread while parsing, then merged into dataList on the main
	 * thread in setValue(), so the adapter's list only changes on the main thread.
	 */
	private ArrayList<ShouCang> dataList_h = new ArrayList<ShouCang>();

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
		View v = inflater.inflate(R.layout.fragment_rexiaoshop1, null);

		mListView = (XListView) v.findViewById(R.id.xlistview);

		publicPar(v);
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
		myAdapter = new MyAdapter();
		// Only a fresh fragment with no data loads page 1; when the view is rebuilt with data
		// still held, the loading layout is just hidden.
		if (dataList.size() == 0) {
			request(1);
		} else {
			SetLoadingLayoutVisibility(false);
		}

		mListView.setAdapter(myAdapter);
		mListView.setPullRefreshEnable(false);
		// Applies a delete mode that setIsInDelete() may have set before this view existed.
		myAdapter.setCg(isInDelete);
		return v;
	}

	private boolean isInDelete = false;

	/**
	 * Can be called before onCreateView; the flag is then picked up when the adapter is created.
	 */
	public void setIsInDelete(boolean isInDelete) {
		this.isInDelete = isInDelete;
		if (myAdapter != null) {
			myAdapter.setCg(isInDelete);
		}
	}

	private boolean isAll = false;

	/**
	 * Selects only the items loaded so far, not those on pages not yet fetched; with no adapter
	 * yet, only the flag is stored.
	 */
	public void seleteAll(boolean isAll) {
		this.isAll = isAll;
		if (myAdapter != null) {
			if (isAll) {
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

	/**
	 * Example: total 40 and 15 items after page 1 enables load-more; after page 3 there are 40
	 * items, so it is disabled.
	 */
	@Override
	public void setValue() {
		super.setValue();
		onLoad();
		// The handler clears dataList before calling this for codes 1 and 3, so a first load or
		// refresh replaces the list while a load-more (code 4) appends to it.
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

	public void ckModel(boolean isck) {

	}

	public void delete() {
		// Returning on an empty selection also keeps the deleteCharAt below from running on an
		// empty buffer.
		if (ckMap.size() == 0) {
			return;
		}
		// Selected items are taken off the local list before the server answers. A successful
		// reply (what 6) reloads the list from the first page, since the server pages have shifted.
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
		// Drops the trailing comma, so selected ids a and b are sent as "a,b".
		ids.deleteCharAt(ids.length() - 1);
		// Keeps the load-more threshold in setValue() consistent with the shortened local list.
		total -= ckMap.size();
		isAll = false;
		ckMap.clear();
		myAdapter.notifyDataSetChanged();
		request_delete(6, ids.toString());
	}

	@Override
	public void event() {
		super.event();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				int p = position - 1;
				Intent intent = new Intent(context, ShopDetailActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Called on success, failure and offline paths alike, so the list's refresh and load-more
	 * indicators always stop and isReflash is reset.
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
		if (!isReflash) {
			isReflash = true;
			// A refresh always restarts from page 1; the handler clears dataList before merging
			// the reply.
			page = 1;
			request(3);
		}
	}

	@Override
	public void onLoadMore() {
		if (!isReflash) {
			isReflash = true;
			page++;
			request(4);
		}
	}

	/**
	 * Worker callbacks post here, and each branch ends in onLoad() or setValue(), so the progress
	 * dialog and indicators are always cleared.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			switch (msg.what) {
			// First load: on Status 10000 the old list is replaced; any other status shows the
			// server's "desc" text.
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
			// Load-more success appends without clearing; on error the page counter is rolled back
			// so the same page is fetched next time.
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
			// msg.what is still 2 when parsing threw before it was overwritten; arg2 carries the
			// original request code, so a failed load-more also rolls back the page.
			case 2:
				if (msg.arg2 == 4) {
					page--;
				}
				Logger.errord(TAG, Logger.MSG_FAIL);
				onLoad();
				break;

			// Network failure from onFail; same page rollback as above.
			case 5:
				if (msg.arg2 == 4) {
					page--;
				}
				onLoad();
				Logger.errord(msg.obj.toString());
				break;
			case 6:
				switch (msg.arg1) {
				// A successful delete reloads from page 1; onRefresh does nothing if another
				// request still holds isReflash.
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
		};
	};

	/**
	 * The what code passed here becomes msg.what on success and is kept in arg2 for the failure
	 * branches; 15 items per page are requested, sorted by mode "3".
	 */
	private void request(final int what) {
		List<RequestParameter> parameter = new ArrayList<RequestParameter>();
		parameter.add(new RequestParameter("method", "GetListByPage"));

		JSONObject json = new JSONObject();
		try {
			json.put("status", "10000");
			json.put("id", MyShared.getString("USERID", ""));
			json.put("city", MyShared.getString("CITY_NOW", "1"));
			json.put("page", page + "");
			json.put("pageSize", "15");
			json.put("orderby", "3");
			json.put("strWhere", "");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		parameter.add(new RequestParameter("json", json.toString()));
		final Message msg = new Message();
		// Defaults to the parse-failure code and becomes the caller's code only after the whole
		// reply is parsed; the finally block sends the message on every path.
		msg.what = 2;
		msg.arg2 = what;
		AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null,
				URLUtils.getURL(URLUtils.MY_SHOUCANG), parameter,
				new RequestResultCallback() {
					@Override
					public void onSuccess(Object response) {
						try {
							Logger.log(TAG, response.toString());
							JSONObject jsonObject = new JSONObject(response
									.toString());
							// A missing Status becomes -1, so the handler takes its error branch.
							msg.arg1 = jsonObject.has("Status") ? jsonObject
									.optInt("Status") : -1;
							total = jsonObject.has("numb") ? jsonObject
									.optInt("numb") : 0;
							msg.obj = jsonObject.has("desc") ? jsonObject
									.getString("desc") : "";
							if (msg.arg1 == 10000) {
								JSONArray array = null;
								if (jsonObject.has("Cpslist")) {
									array = jsonObject.getJSONArray("Cpslist");
								}
								// Each array element is parsed through Gson into a ShouCang and
								// buffered in dataList_h until the handler runs setValue().
								if (array != null) {
									for (int i = 0; i < array.length(); i++) {
										ShouCang order = GsonTools.getGson(
												array.getJSONObject(i)
														.toString(),
												ShouCang.class);
										dataList_h.add(order);
									}
								}
							}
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
						msg.what = 5;
						msg.obj = e.getMessage();
						mHandler.sendMessage(msg);
						Logger.logd(TAG,
								" request   onFail :"
										+ ((RequestException) e).getMessage());
					}
				});
		if (Utils.isOpenNetwork()) {
			DefaultThreadPool.getInstance().execute(asyncHttpPost);
			requestList.add(asyncHttpPost);
		} else {
			// Offline: nothing is sent, so the load-more page increment is undone and onLoad()
			// releases isReflash.
			if (what == 4) {
				page--;
			}
			ToastUtils.CenterToast("网络未开启！", 1, 1);
			dismissProgressDialog();
			onLoad();
		}
	}

	/**
	 * arg2 is left at 0 here, so neither failure branch (2 or 5) changes the page counter.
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
		AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null,
				URLUtils.getURL(URLUtils.MY_SHOUCANG), parameter,
				new RequestResultCallback() {
					@Override
					public void onSuccess(Object response) {
						try {
							Logger.log(TAG, response.toString());
							JSONObject jsonObject = new JSONObject(response
									.toString());
							msg.arg1 = jsonObject.has("Status") ? jsonObject
									.optInt("Status") : -1;
							// Overwrites total with "Num" (0 if absent); the reload triggered by
							// code 6 then sets it again from the list reply.
							total = jsonObject.has("Num") ? jsonObject
									.optInt("Num") : 0;
							msg.obj = jsonObject.has("desc") ? jsonObject
									.getString("desc") : "";
							int length = msg.arg1;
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
						msg.what = 5;
						msg.obj = e.getMessage();
						mHandler.sendMessage(msg);
						Logger.logd(TAG,
								" request   onFail :"
										+ ((RequestException) e).getMessage());
					}
				});
		if (Utils.isOpenNetwork()) {
			DefaultThreadPool.getInstance().execute(asyncHttpPost);
		} else {
			// Offline: the items already removed from the local list stay removed and no reload
			// happens.
			ToastUtils.CenterToast("网络未开启！", 1, 1);
			dismissProgressDialog();
		}
	}

	/**
	 * Each row shows two items: dataList[2*position] on the left and dataList[2*position+1] on the
	 * right.
	 */
	private class MyAdapter extends BaseAdapter {
		private boolean isde = false;

		// two items are shown per row
		@Override
		public int getCount() {
			// Example: 5 items give 3 rows, and the last row has no right item.
			return dataList.size() % 2 == 0 ? dataList.size() / 2
					: dataList.size() / 2 + 1;
		}

		/**
		 * Redraws so every row shows or hides its check layouts to match the new mode.
		 */
		public void setCg(boolean isck) {
			this.isde = isck;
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

		@Override
		public boolean isEnabled(int position) {
			// Row clicks are disabled; taps reach onClick() through the listeners set on each cell
			// and button in getView.
			return false;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A new row view gets its holder once; recycled rows reuse the holder from their tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.shoucang_item_layout, null);
				ViewHolder viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			}
			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			try {
				viewHolder.left.setOnClickListener(MyShoucangFragment3.this);
				viewHolder.right.setOnClickListener(MyShoucangFragment3.this);
				// Example: row 2 shows items 4 and 5.
				final int newPs = position * 2;
				// Image height is half the screen width, so each cell's picture is square.
				viewHolder.img
						.setLayoutParams(new FrameLayout.LayoutParams(
								FrameLayout.LayoutParams.MATCH_PARENT,
								MainActivity.phoneWidth / 2));
				viewHolder.img2
						.setLayoutParams(new FrameLayout.LayoutParams(
								FrameLayout.LayoutParams.MATCH_PARENT,
								MainActivity.phoneWidth / 2));
				ShouCang shouCang_left = dataList.get(newPs);
				// Tags carry data to onClick(): R.id.two on a cell holds the product id for the
				// detail screen, and R.id.one on the cart button holds the product id for the
				// cart.
				viewHolder.left.setTag(R.id.two, shouCang_left.getProductID());
				viewHolder.rt_bt.setOnClickListener(MyShoucangFragment3.this);
				viewHolder.rt_bt.setTag(R.id.one,
						shouCang_left.getProductID());
				viewHolder.price_old.setText(TextUtils.SetLineText("￥"
						+ shouCang_left.getOriginalPrice()));
				viewHolder.name.setText(shouCang_left.getName() + "");
				viewHolder.zhekou.setText(shouCang_left.getDiscount() + "折");
				viewHolder.price.setText("￥"
						+ shouCang_left.getPreferentialPrice());
				viewHolder.number.setText("已售:" + shouCang_left.getSaleNum()
						+ "件");
				viewHolder.info.setText(shouCang_left.getLeadreputably()
						+ "好评(" + shouCang_left.getCommentNum() + "人)");
				imageLoader.displayImage(shouCang_left.getImg(),
						viewHolder.img, options);
				// In delete mode the check layout stores the item under R.id.one and its check
				// image under R.id.two, so onClick() can toggle both without a redraw.
				if (isde) {
					viewHolder.leftck_layout.setVisibility(View.VISIBLE);
					viewHolder.leftck_layout.setOnClickListener(MyShoucangFragment3.this);
					viewHolder.leftck_layout.setTag(R.id.one, shouCang_left);
					viewHolder.leftck_layout.setTag(R.id.two, viewHolder.left_ck_img);
					// The check image is set from ckMap each time, so a selection survives
					// scrolling and view reuse.
					if (ckMap.containsKey(shouCang_left.getCid())) {
						viewHolder.left_ck_img.setImageResource(R.drawable.wdlm_wdsc_sc01);
					} else {
						viewHolder.left_ck_img.setImageResource(R.drawable.wdlm_wdsc_sc02);
					}
				} else {
					viewHolder.leftck_layout.setVisibility(View.GONE);
					viewHolder.rightck_layout.setVisibility(View.GONE);
				}
				// The right cell is filled only when a second item exists for this row.
				if (newPs + 1 < dataList.size()) {
					viewHolder.right.setVisibility(View.VISIBLE);
					ShouCang shouCang_right = dataList.get(newPs + 1);
					viewHolder.right.setTag(R.id.two,
							shouCang_right.getProductID());
					viewHolder.rt_bt2.setOnClickListener(MyShoucangFragment3.this);
					viewHolder.rt_bt2.setTag(R.id.one,
							shouCang_right.getProductID());
					viewHolder.price_old2.setText(TextUtils.SetLineText("￥"
							+ shouCang_right.getOriginalPrice()));
					viewHolder.name2.setText(shouCang_right.getName() + "");
					viewHolder.zhekou2
							.setText(shouCang_right.getDiscount() + "折");
					viewHolder.price2.setText("￥"
							+ shouCang_right.getPreferentialPrice());
					viewHolder.number2.setText("已售:"
							+ shouCang_right.getSaleNum() + "件");
					viewHolder.info2.setText(shouCang_right.getLeadreputably()
							+ "好评(" + shouCang_right.getCommentNum() + "人)");
					imageLoader.displayImage(shouCang_right.getImg(),
							viewHolder.img2, options);
					if (isde) {
						if (ckMap.containsKey(shouCang_right.getCid())) {
							viewHolder.right_ck_img.setImageResource(R.drawable.wdlm_wdsc_sc01);
						} else {
							viewHolder.right_ck_img.setImageResource(R.drawable.wdlm_wdsc_sc02);
						}
						viewHolder.rightck_layout.setVisibility(View.VISIBLE);
						viewHolder.rightck_layout.setOnClickListener(MyShoucangFragment3.this);
						viewHolder.rightck_layout.setTag(R.id.one, shouCang_right);
						viewHolder.rightck_layout.setTag(R.id.two, viewHolder.right_ck_img);
					} else {
						viewHolder.leftck_layout.setVisibility(View.GONE);
						viewHolder.rightck_layout.setVisibility(View.GONE);
					}
				} else {
					// INVISIBLE rather than GONE keeps the empty space, so the left cell stays
					// half width.
					viewHolder.right.setVisibility(View.INVISIBLE);

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return convertView;
		}
	}

	/**
	 * Caches the lookups of both cells' views so recycled rows skip findViewById.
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
		private ImageView left_ck_img;
		private View left;
		private View right;
		private View leftck_layout;
		private View rightck_layout;
		private ImageView right_ck_img;

		private TextView info2;
		private TextView number2;
		private TextView name2;
		private TextView zhekou2;
		private ImageView rt_bt2;
		private TextView price2;
		private TextView price_old2;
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
			left_ck_img = (ImageView) v.findViewById(R.id.left_ck_img);
			leftck_layout = v.findViewById(R.id.leftck_layout);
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
			rightck_layout = v.findViewById(R.id.rightck_layout);
			right_ck_img = (ImageView) v.findViewById(R.id.right_ck_img);
		}
	}

	/**
	 * Keys and values are both the item id, so the map works as the set of selected ids; delete()
	 * sends its keys.
	 */
	private Map<String, String> ckMap = new HashMap<String, String>();

	/**
	 * Dispatches on the id of the tapped view and reads back the tags that getView stored.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftck_layout:
			try {
				ShouCang pso = (ShouCang) v.getTag(R.id.one);
				ImageView imageView = (ImageView) v.getTag(R.id.two);
				// Toggles membership and swaps the check image in place, without notifying the
				// adapter.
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
		// Both cells open the detail screen with the product id as the "data" extra.
		case R.id.left:
			String id = (String) v.getTag(R.id.two);
			Intent intent = new Intent(context, ShopDetailActivity.class);
			intent.putExtra("data", id);
			startActivity(intent);
			break;
		case R.id.right:
			String id_2 = (String) v.getTag(R.id.two);
			Intent intent2 = new Intent(context, ShopDetailActivity.class);
			intent2.putExtra("data", id_2);
			startActivity(intent2);
			break;
		// The cart buttons pass the current city (default "1") and the product id from the tag to
		// AddShoppingCart.request.
		case R.id.rt_bt:
			String productID = (String) v.getTag(R.id.one);
			AddShoppingCart.request(MyShared.getString("CITY_NOW", "1"),
					productID, "1");
			break;
		case R.id.rt_bt2:
			String productID2 = (String) v.getTag(R.id.one);
			AddShoppingCart.request(MyShared.getString("CITY_NOW", "1"),
					productID2, "1");
			break;
		default:
			break;
		}
	}
}
