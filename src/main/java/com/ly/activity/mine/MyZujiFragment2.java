/*
 * Shows the server's list of ShouCang product records as a paged two-column grid and lets the user
 * select records and delete several at once. request builds a GetModel JSON query and runs it on
 * the shared thread pool. Its callback stages parsed items in dataList_h and posts a Message to
 * mHandler, whose setValue moves them into dataList and redraws MyAdapter. Handler codes are 1
 * first load, 3 refresh, 4 load more, 5 network failure and 6 delete result; arg2 carries the
 * original code so a failed load-more can roll page back. ckMap holds the selected cids and is
 * shared by the adapter, onClick, seleteAll and delete.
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

public class MyZujiFragment2 extends BaseFragment implements XListView.IXListViewListener, View.OnClickListener {
	private XListView mListView;
	private MyAdapter myAdapter = null;
	/**
	 * Set by onRefresh and onLoadMore and cleared only by onLoad, so a second pull while a request
	 * is still running is ignored.
	 */
	private boolean isReflash = false;
	/**
	 * One-based page sent to the server; onLoadMore increments it before requesting and every
	 * failure path for code 4 decrements it, so a failed load-more leaves it naming the last page
	 * fetched.
	 */
	private int page = 1;
	private int allpage = 1;
	/**
	 * Item count reported by the server; setValue enables load-more only while it exceeds
	 * dataList.size(), and delete lowers it by the number removed.
	 */
	private int total = 0;
	private ArrayList<ShouCang> dataList = new ArrayList<ShouCang>();
	/**
	 * Staging buffer filled on the worker thread by the request callback and drained into dataList
	 * by setValue on the handler's thread.
	 */
	private ArrayList<ShouCang> dataList_h = new ArrayList<ShouCang>();
	/**
	 * Selected items keyed by cid, with the value equal to the key; selecting the same cid twice
	 * keeps a single entry.
	 */
	private Map<String, String> ckMap = new HashMap<String, String>();

	/**
	 * Every message first dismisses the progress dialog; within a code, arg1 10000 is the server's
	 * success status and any other value shows msg.obj, the server's desc text.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			switch (msg.what) {
			case 1:// 首次加载
				switch (msg.arg1) {
				case 10000:
					// First load and refresh clear dataList before setValue appends the staged
					// items, so the list is replaced; case 4 skips the clear and appends.
					dataList.clear();
					setValue();
					break;
				default:
					onLoad();
					showDialog.show(msg.obj.toString());
					break;
				}
				break;
			// Code 2 stays in msg.what only when onSuccess threw before replacing it; arg2 4 means
			// that request was a load-more whose page increment must be undone.
			case 2:

				Logger.errord(TAG, Logger.MSG_FAIL);
				if (msg.arg2 == 4) {
					page = page - 1;
				}
				onLoad();
				break;
			case 3:// 刷新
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
			case 4:// 加载更多
				switch (msg.arg1) {
				case 10000:
					setValue();
					break;
				default:
					// Example: page 2 goes to 3 in onLoadMore, the server answers with a non-10000
					// status, page returns to 2 and the next pull asks for page 3 again.
					page = page - 1;
					onLoad();
					showDialog.show(msg.obj.toString());
					break;
				}
				break;
			case 5:// 请求失败
				if (msg.arg2 == 4) {
					page = page - 1;
				}
				onLoad();
				Logger.errord(msg.obj.toString());
				break;
			// Delete result; on success onRefresh reloads from page 1, replacing both dataList and
			// total with what the server now holds.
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
		};
	};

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
		// dataList is a field and outlives the view, so a recreated view reuses loaded data and
		// only an empty list triggers the first request.
		if (dataList.size() == 0) {
			request(1);
		} else {
			SetLoadingLayoutVisibility(false);
		}
		mListView.setAdapter(myAdapter);
		// Pull-to-refresh stays off, so in this class onRefresh is reached only through a
		// successful delete (handler code 6).
		mListView.setPullRefreshEnable(false);
		// Applies a delete-mode flag that setIsInDelete may have stored before the view existed.
		myAdapter.setCg(isInDelete);
		return v;
	}

	private boolean isInDelete = false;

	/**
	 * Safe to call before onCreateView: the flag is stored and the adapter picks it up when it is
	 * created.
	 */
	public void setIsInDelete(boolean isInDelete){
		//编辑 不是编辑状态
		this.isInDelete = isInDelete;
		if(myAdapter != null){
			myAdapter.setCg(isInDelete);
		}
	}

	private boolean isAll = false;

	/**
	 * Selecting all puts every loaded cid into ckMap; deselecting clears it. Before the adapter
	 * exists only isAll is stored and ckMap is left unchanged.
	 */
	public void seleteAll(boolean isAll) {
		// 是否全选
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
		// event() uses mListView, which onCreateView has already assigned because it runs before
		// onActivityCreated.
		event();
		super.onActivityCreated(savedInstanceState);
	}

	public void ckModel(boolean isck) {

	}
	
	/**
	 * Returns early on an empty selection, which also keeps deleteCharAt from running on an empty
	 * buffer.
	 */
	public void delete(){
		//删除
		if(ckMap.size()==0)return;
		Set<Map.Entry<String,String>> entries = ckMap.entrySet();
		StringBuffer ids = new StringBuffer();
		// Builds a comma-separated cid list while removing matching items locally, so the grid
		// updates before the server replies.
		for (Map.Entry<String, String> entry : entries) {
			String cid = entry.getKey();
			ids.append(cid);
			ids.append(",");
			for (int i = 0; i < dataList.size(); i++) {
				ShouCang shouCang = dataList.get(i);
				if(cid.equals(shouCang.getCid())){
					dataList.remove(i);
				}
			}
		}
		// Drops the trailing comma: selections "a" and "b" give "a,b".
		ids.deleteCharAt(ids.length()-1);
		total = total - ckMap.size();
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
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
									long id) {
				position = position - 1;
				Intent intent = new Intent(context, ShopDetailActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Each row shows two items; getCount rounds up, so 5 items give 3 rows and the last row leaves
	 * its right half unused.
	 */
	private class MyAdapter extends BaseAdapter {
		private boolean isde = false;
		public int getCount() {
			// 每行显示两个商品
			return dataList.size() % 2 == 0 ? dataList.size() / 2 : dataList
					.size() / 2 + 1;
		}
		/**
		 * Switches check boxes on or off for every row by redrawing the list.
		 */
		public void setCg(boolean isck){
			isde = isck;
			myAdapter.notifyDataSetChanged();
		}
		public Object getItem(int position) {
			return dataList.get(position);
		}

		public long getItemId(int id) {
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
				viewHolder.left.setOnClickListener(MyZujiFragment2.this);
				viewHolder.right.setOnClickListener(MyZujiFragment2.this);
				// Row p shows items 2p and 2p+1; for example, row 1 shows items 2 and 3.
				int newPs = position*2;
				// Image height is half the screen width, matching the width of one column.
				viewHolder.img.setLayoutParams(new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, MainActivity.phoneWidth / 2));
				viewHolder.img2.setLayoutParams(new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, MainActivity.phoneWidth / 2));
				ShouCang shouCang_left = dataList.get(newPs);
				// Tags feed onClick: R.id.two on a card holds the product ID for the detail
				// screen, and R.id.one on a cart button holds the product ID to add.
				viewHolder.left.setTag(R.id.two, shouCang_left.getProductID());
				viewHolder.rt_bt.setOnClickListener(MyZujiFragment2.this);
				viewHolder.rt_bt.setTag(R.id.one,shouCang_left.getProductID());
				viewHolder.price_old.setText(TextUtils.SetLineText("￥" + shouCang_left.getOriginalPrice()));//原价
				viewHolder.name.setText(shouCang_left.getName() + "");//标题
				viewHolder.zhekou.setText(shouCang_left.getDiscount() + "折");
				viewHolder.price.setText("￥" + shouCang_left.getPreferentialPrice());//优惠价
				viewHolder.number.setText("已售:" + shouCang_left.getSaleNum()+ "件");//销售
				viewHolder.info.setText(shouCang_left.getLeadreputably() + "好评(" + shouCang_left.getCommentNum()+ "人)");
				imageLoader.displayImage(shouCang_left.getImg(),viewHolder.img, options);

				if (isde) {
					viewHolder.leftck_layout.setVisibility(View.VISIBLE);
					viewHolder.leftck_layout.setOnClickListener(MyZujiFragment2.this);
					// The check area carries its record and its icon view so onClick can toggle
					// the selection and icon without looking up the row.
					viewHolder.leftck_layout.setTag(R.id.one, shouCang_left);
					viewHolder.leftck_layout.setTag(R.id.two, viewHolder.left_ck_img);
					// The icon reflects ckMap membership: sc01 means selected and sc02 means not
					// selected, matching onClick's toggling.
					if (ckMap.containsKey(shouCang_left.getCid())) {
						viewHolder.left_ck_img.setImageResource(R.drawable.wdlm_wdsc_sc01);
					} else {
						viewHolder.left_ck_img.setImageResource(R.drawable.wdlm_wdsc_sc02);
					}
				} else {
					// Both check areas are hidden because a recycled convertView may come from a
					// row drawn in delete mode.
					viewHolder.leftck_layout.setVisibility(View.GONE);
					viewHolder.rightck_layout.setVisibility(View.GONE);
				}

				if (newPs + 1 < dataList.size()) {
					viewHolder.right.setVisibility(View.VISIBLE);
					ShouCang shouCang_right = dataList.get(newPs + 1);
					viewHolder.right.setTag(R.id.two, shouCang_right.getProductID());
					viewHolder.rt_bt2.setOnClickListener(MyZujiFragment2.this);
					viewHolder.rt_bt2.setTag(R.id.one,shouCang_right.getProductID());
					viewHolder.price_old2.setText(TextUtils.SetLineText("￥" + shouCang_right.getOriginalPrice()));//原价
					viewHolder.name2.setText(shouCang_right.getName() + "");//标题
					viewHolder.zhekou2.setText(shouCang_right.getDiscount() + "折");
					viewHolder.price2.setText("￥" + shouCang_right.getPreferentialPrice());//优惠价
					viewHolder.number2.setText("已售:" + shouCang_right.getSaleNum()+ "件");//销售
					viewHolder.info2.setText(shouCang_right.getLeadreputably() + "好评(" + shouCang_right.getCommentNum()+ "人)");
					imageLoader.displayImage(shouCang_right.getImg(),viewHolder.img2, options);
					if (isde) {
						if (ckMap.containsKey(shouCang_right.getCid())) {
							viewHolder.right_ck_img.setImageResource(R.drawable.wdlm_wdsc_sc01);
						} else {
							viewHolder.right_ck_img.setImageResource(R.drawable.wdlm_wdsc_sc02);
						}
						viewHolder.rightck_layout.setVisibility(View.VISIBLE);
						viewHolder.rightck_layout.setOnClickListener(MyZujiFragment2.this);
						viewHolder.rightck_layout.setTag(R.id.one, shouCang_right);
						viewHolder.rightck_layout.setTag(R.id.two,viewHolder.right_ck_img);
					} else {
						viewHolder.leftck_layout.setVisibility(View.GONE);
						viewHolder.rightck_layout.setVisibility(View.GONE);
					}
				} else {
					// INVISIBLE keeps the space the right card takes, so the lone left card stays
					// where it is.
					viewHolder.right.setVisibility(View.INVISIBLE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}

	}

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
	 * Runs on every completion path, including errors and no network, to stop both pull animations
	 * and release the isReflash guard.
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
			page = 1;
			request(3);
		}
	}

	@Override
	public void onLoadMore() {
		if (!isReflash) {
			isReflash = true;
			page = page + 1;
			request(4);
		}
	}

	/**
	 * Sends msg.what as the handler code on success. msg starts as code 2 with arg2 equal to that
	 * code, so a parse failure still tells the handler which request failed. The finally block
	 * sends exactly one message per response.
	 */
	private void request(final int what) {
		List<RequestParameter> parameter = new ArrayList<RequestParameter>();
		parameter.add(new RequestParameter("method", "GetModel"));
		JSONObject json = new JSONObject();
		try {
			json.put("status", "10000");
			json.put("id", MyShared.getString("USERID", ""));// 用户ID
			json.put("city", MyShared.getString("CITY_NOW", "1"));// 城市ID
			json.put("page", page + "");
			json.put("pageSize", "15");
			json.put("orderby", "2");
			json.put("strWhere", "1");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		parameter.add(new RequestParameter("json", json.toString()));
		final Message msg = new Message();
		msg.what = 2;
		msg.arg2 = what;
		AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null,
				URLUtils.getURL(URLUtils.MY_ZUJI), parameter,
				new RequestResultCallback() {
					@Override
					public void onSuccess(Object response) {
						// 成功
						try {
							Logger.log(TAG,
									response.toString());
							JSONObject jsonObject = new JSONObject(response
									.toString());
							msg.arg1 = jsonObject.has("Status") ? jsonObject
									.optInt("Status") : -1;
							// The server's total count, or 0 when "numb" is absent, which disables
							// load-more in setValue.
							total = jsonObject.has("numb") ? jsonObject
									.optInt("numb") : 0;
							msg.obj = jsonObject.has("desc") ? jsonObject
									.getString("desc") : "";

							JSONArray array = null;
							// Items are staged only on status 10000; other statuses leave
							// dataList_h untouched.
							if (msg.arg1 == 10000) {
								array = jsonObject.has("Cpslist") ? jsonObject
										.getJSONArray("Cpslist") : null;
								// list集合
								if (array != null) {
									for (int i = 0; i < array.length(); i++) {
										JSONObject json = array.getJSONObject(i);
										ShouCang order = GsonTools.getGson(json.toString(),
												ShouCang.class);
										dataList_h.add(order);
									}
								}
							}
							// Reached only after parsing succeeds; an exception before this line
							// leaves code 2.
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
						// 失败
						msg.what = 5;
						msg.obj = e.getMessage();
						mHandler.sendMessage(msg);
						Logger.logd(
								TAG,
								" request   onFail :"
										+ ((RequestException) e).getMessage());
					}
				});
		// With no network nothing is sent, so the page rollback and onLoad must happen here
		// instead of in the handler.
		if (Utils.isOpenNetwork()) {
			DefaultThreadPool.getInstance().execute(asyncHttpPost);
			requestList.add(asyncHttpPost);
		} else {
			ToastUtils.CenterToast("网络未开启！", 1, 1);
			dismissProgressDialog();
			if (what == 4) {
				page = page - 1;
			}
			onLoad();
		}
	}
	/**
	 * Uses the same callback pattern with handler code 6 and the comma-separated cids as idlist.
	 * arg2 stays 0, so its failures never change page.
	 */
	private void request_delete(final int what,String oid) {
		List<RequestParameter> parameter = new ArrayList<RequestParameter>();
		parameter.add(new RequestParameter("method", "DeleteList"));
		JSONObject json = new JSONObject();
		try {
			json.put("status", "10000");
			json.put("city", MyShared.getString("CITY_NOW", "1"));// 城市ID
			json.put("idlist", oid);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		parameter.add(new RequestParameter("json", json.toString()));
		final Message msg = new Message();
		msg.what = 2;
		AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null,
				URLUtils.getURL(URLUtils.MY_ZUJI), parameter,
				new RequestResultCallback() {
					@Override
					public void onSuccess(Object response) {
						// 成功
						try {
							Logger.log(TAG,
									response.toString());
							JSONObject jsonObject = new JSONObject(response
									.toString());
							msg.arg1 = jsonObject.has("Status") ? jsonObject
									.optInt("Status") : -1;
							// Overwrites total with "Num", or 0 if that field is absent; a
							// successful delete then refreshes, which replaces it again from
							// "numb".
							total = jsonObject.has("Num") ? jsonObject
									.optInt("Num") : 0;
							msg.obj = jsonObject.has("desc") ? jsonObject
									.getString("desc") : "";
							int arg1 = msg.arg1;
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
						// 失败
						msg.what = 5;
						msg.obj = e.getMessage();
						mHandler.sendMessage(msg);
						Logger.logd(
								TAG,
								" request   onFail :"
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
	/**
	 * Sends card clicks to the detail screen with the product ID and adds quantity "1" for the
	 * current city from either cart button.
	 */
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
				id = (String) v.getTag(R.id.two);
				intent = new Intent(context, ShopDetailActivity.class);
				intent.putExtra("data", id);
				startActivity(intent);
				break;
			case R.id.rt_bt://加入购物车
				String productID = (String) v.getTag(R.id.one);
				AddShoppingCart.request(MyShared.getString("CITY_NOW","1"),productID,"1");
				break;
			case R.id.rt_bt2:
				productID = (String) v.getTag(R.id.one);
				AddShoppingCart.request(MyShared.getString("CITY_NOW","1"),productID,"1");
				break;
			// Toggles membership and sets the icon directly on the tagged view without redrawing
			// the whole list.
			case R.id.leftck_layout:

				try {
					ShouCang pso = (ShouCang)v.getTag(R.id.one);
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
					ShouCang psor = (ShouCang)v.getTag(R.id.one);
					ImageView imageView2 = (ImageView) v.getTag(R.id.two);
					if (ckMap.containsKey(psor.getCid())) {
						ckMap.remove(psor.getCid());
						imageView2.setImageResource(R.drawable.wdlm_wdsc_sc02);
					} else {
						ckMap.put(psor.getCid(), psor.getCid());
						imageView2.setImageResource(R.drawable.wdlm_wdsc_sc01);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
		}
	}
}
