/*
 * A fragment that shows a server-paged list of product records two per row, and lets the user tick
 * records and delete them. Requests run on DefaultThreadPool. Their callbacks fill a staging list,
 * set a result code and post a Message to mHandler, which merges the staging list into the
 * displayed list through setValue. The selection lives in ckMap, keyed by cid, and is shared by
 * the adapter, onClick, seleteAll and delete. The page counter moves forward before a load-more
 * request and is moved back on every path where that request does not succeed.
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own XListView listener and the single click listener for every button and
 * tick box in each row cell.
 */
public class MyZujiFragment4 extends BaseFragment implements XListView.IXListViewListener, View.OnClickListener {

	private XListView mListView;
	private MyAdapter myAdapter = null;
	/**
	 * Guards against overlapping list requests: onRefresh and onLoadMore set it, and only onLoad
	 * clears it, so every end path of a request must reach onLoad.
	 */
	private boolean isReflash = false;
	/**
	 * 1-based page number sent with each list request; onRefresh resets it to 1.
	 */
	private int page = 1;
	private int allpage = 1;
	// total
	private int total = 0;
	// 商品list
	private ArrayList<ShouCang> dataList = new ArrayList<ShouCang>();
	/**
	 * Staging list filled by the request callback; only setValue moves its contents into dataList,
	 * so the displayed list changes only through mHandler.
	 */
	private ArrayList<ShouCang> dataList_h = new ArrayList<ShouCang>();
	/**
	 * Used as a set of selected cids (key and value are the same), so ticking the same record
	 * twice leaves one entry.
	 */
	private Map<String, String> ckMap = new HashMap<String, String>();
	/**
	 * what gives the request kind: 1 first load, 3 refresh, 4 load more, 6 delete. It stays 2 when
	 * parsing a response threw, and it is 5 when the transport failed. arg1 holds the server
	 * Status, and obj holds its desc text.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message ends a request, so any progress dialog is closed before dispatching.
			dismissProgressDialog();
			switch (msg.what) {
			case 1:
				switch (msg.arg1) {
				// First load and refresh return page 1, so the old list is cleared and the new
				// page replaces it.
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
				Logger.errord(TAG, Logger.MSG_FAIL);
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
				// Load more appends the next page to what is already shown, so nothing is cleared
				// here.
				case 10000:
					setValue();
					break;
				default:
					onLoad();
					showDialog.show(msg.obj.toString());
					break;
				}
				break;
			case 5:
				onLoad();
				Logger.errord(msg.obj.toString());
				break;
			 // On a successful delete the list is reloaded from the first page, since the server
			 // pages have shifted; delete() has already removed the items from the local list.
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
			}
		}
	};
	private boolean isInDelete = false;
	private boolean isAll = false;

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
		// 不允许上拉刷新
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
		myAdapter = new MyAdapter();
		// The fragment instance can outlive its view, so a rebuilt view reuses the records already
		// held and fetches only when there are none.
		if (dataList.size() == 0) {
			request(1);
		} else {
			SetLoadingLayoutVisibility(false);
		}
		mListView.setAdapter(myAdapter);
		// Pull-to-refresh stays off; after this point onRefresh runs only from the delete-success
		// branch of mHandler.
		mListView.setPullRefreshEnable(false);
		// Applies a delete mode that setIsInDelete may have stored before the adapter existed.
		myAdapter.setCg(isInDelete);
		return v;
	}

	/**
	 * 设置是否删除状态
	 * 
	 * @param isInDelete
	 *            the isInDelete to set
	 */
	public void setIsInDelete(boolean isInDelete) {
		this.isInDelete = isInDelete;
		// Before onCreateView the adapter is null; the flag is still stored and applied at view
		// creation.
		if (myAdapter != null) {
			myAdapter.setCg(isInDelete);
		}
	}

	/**
	 * 全选
	 * 
	 * @param isAll
	 */
	public void seleteAll(boolean isAll) {
		this.isAll = isAll;
		if (myAdapter != null) {
			// Selects only the records loaded so far; records on pages not yet fetched are not
			// added to ckMap.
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

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ly.activity.base.BaseFragment#setValue()
	 */
	@Override
	public void setValue() {
		// Merges the staged page, then turns on load more only while the server total exceeds the
		// loaded count. For example, a total of 40 with 30 loaded enables it, while 30 of 30
		// disables it.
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
		event();
		super.onActivityCreated(savedInstanceState);
	}

	public void ckModel(boolean isck) {
	}

	/**
	 * 删除
	 */
	public void delete() {
		// With nothing selected, no request is sent and the list is left as it is.
		if (ckMap.size() == 0) {
			return;
		} else {
			Set<Map.Entry<String, String>> entries = ckMap.entrySet();
			Iterator<Map.Entry<String, String>> iterator = entries.iterator();
			StringBuffer ids = new StringBuffer();
			while (iterator.hasNext()) {
				Map.Entry<String, String> next = iterator.next();
				String key = next.getKey();
				ids.append(key);
				ids.append(",");
				// Removes the matching records from the local list so the grid updates at once,
				// before the server confirms.
				for (int i = 0; i < dataList.size(); i++) {
					ShouCang shouCang = dataList.get(i);
					if (key.equals(shouCang.getCid())) {
						dataList.remove(i);
					}
				}
			}
			// Drops the trailing comma. For example, "12,15," becomes "12,15". The loop ran at
			// least once because ckMap is not empty, so a comma is always present.
			ids.deleteCharAt(ids.length() - 1);
			// ckMap.size() must be read before the clear below; it lowers total by the number of
			// selected ids.
			total = total - ckMap.size();
			isAll = false;
			ckMap.clear();
			myAdapter.notifyDataSetChanged();
			// On success, mHandler case 6 reloads from page 1, which also overwrites total again.
			request_delete(6, ids.toString());
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ly.activity.base.BaseFragment#event()
	 */
	@Override
	public void event() {
		super.event();
		// Unlike the cell clicks in onClick, this intent carries no product id extra.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				int nPosition = position - 1;
				Intent intent = new Intent(context, ShopDetailActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Resets the request guard and stops both pull animations, whichever of them was running.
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
		// Ignored while another list request is in flight. Otherwise it restarts at page 1 with
		// kind 3, whose result replaces the list.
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
			// The page is raised before the request is sent; request lowers it again if the load
			// fails.
			page++;
			request(4);
		}
	}

	/**
     * 加载数据请求
     */
    private void request(final int what) {
        List<RequestParameter> parameter = new ArrayList<RequestParameter>();
        parameter.add(new RequestParameter("method", "GetModel"));
        JSONObject json = new JSONObject();
        try {
            json.put("status", "10000");
            // The user id comes from shared preferences and is empty when none is stored; the city
            // defaults to "1".
            json.put("id",MyShared.getString("USERID", ""));
            json.put("city",MyShared.getString("CITY_NOW", "1"));
            json.put("page", page + "");
            // Page size is fixed at 15 records.
            json.put("pageSize", 15 + "");
            json.put("orderby", "4");
            json.put("strWhere", "1");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        parameter.add(new RequestParameter("json", json.toString()));
        // what starts at 2, so if parsing throws before it is reassigned, the handler takes the
        // generic failure branch.
        final Message msg = new Message();
        msg.what = 2;
        AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null, URLUtils.getURL(URLUtils.MY_ZUJI), parameter, new RequestResultCallback() {
            @Override
            public void onSuccess(Object response) {
                try {
                    Logger.log(TAG, response.toString());
                    JSONObject jsonObject = new JSONObject(response.toString());
                    // A missing Status becomes -1, which the handler treats as an error and shows
                    // desc for.
                    msg.arg1 = jsonObject.has("Status")?jsonObject.optInt("Status"):-1;
                    // The server's count replaces total on every list response and becomes 0 when
                    // "numb" is absent.
                    total = jsonObject.has("numb")?jsonObject.optInt("numb"):0;
                    msg.obj = jsonObject.has("desc")?jsonObject.getString("desc"):"";
                    JSONArray array = null;
                    if(msg.arg1==10000){
                         if(jsonObject.has("Cpslist")){
                             array =    jsonObject.getJSONArray("Cpslist");
                         }
                         if (array!=null) {
                             for (int i = 0; i < array.length(); i++) {
                                 ShouCang order = GsonTools.getGson(array.getJSONObject(i).toString(),ShouCang.class);
                                 // Records go to the staging list, not dataList; setValue merges
                                 // them after the handler runs.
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
                    // Moves a failed load-more back one page. msg.what differs from what when an
                    // exception skipped the assignment, and arg1 differs from 10000 on a server
                    // error. For example, onLoadMore raises page from 2 to 3; a failure brings it
                    // back to 2, so the next pull asks for page 3 again.
                    if (what == 4 && (msg.what != what || msg.arg1 != 10000)) {
                        page--;
                    }
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(Exception e) {
                // A transport failure moves load-more back one page in the same way, then reports
                // the failure as kind 5.
                if (what == 4) {
                    page--;
                }
                msg.what = 5;
                msg.obj = e.getMessage();
                mHandler.sendMessage(msg);
                Logger.logd(TAG, " request   onFail :" + ((RequestException)e).getMessage());
            }
        });
        // Offline, nothing is sent. The page is moved back, and onLoad releases the guard so a
        // later pull can retry.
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
	 * Sends the comma-joined cids as idlist to the same endpoint, using method DeleteList.
	 */
	private void request_delete(final int what, String oid) {
		List<RequestParameter> parameter = new ArrayList<RequestParameter>();
		parameter.add(new RequestParameter("method", "DeleteList"));
		JSONObject json = new JSONObject();
		try {
			json.put("status", "10000");
			json.put("city",MyShared.getString("CITY_NOW", "1"));
			json.put("idlist", oid);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		parameter.add(new RequestParameter("json", json.toString()));
		final Message msg = new Message();
		// As in request, what stays 2 unless parsing reaches the assignment below.
		msg.what = 2;
		AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null, URLUtils.getURL(URLUtils.MY_ZUJI), parameter, new RequestResultCallback() {
			@Override
			public void onSuccess(Object response) {
				try {
					Logger.log(TAG, response.toString());
					JSONObject jsonObject = new JSONObject(response.toString());
					 msg.arg1 = jsonObject.has("Status")?jsonObject.optInt("Status"):-1;
					 // This response reads its count from "Num" rather than "numb" and overwrites
					 // total, becoming 0 when absent.
					 total = jsonObject.has("Num")?jsonObject.optInt("Num"):0;
					 msg.obj = jsonObject.has("desc")?jsonObject.getString("desc"):"";
				     if(msg.arg1==10000){
				   
				     }
					msg.what = what;
					Logger.logd(TAG, "  request  onSuccess result ");
				} catch (Exception e) {
					Logger.errord(TAG, " onSuccess Exception ," + e.getMessage());
					e.printStackTrace();
				} finally {
					// A message is always posted, so the handler closes the dialog even when
					// parsing fails.
					mHandler.sendMessage(msg);
				}
			}

			@Override
			public void onFail(Exception e) {
				msg.what = 5;
				msg.obj = e.getMessage();
				mHandler.sendMessage(msg);
				Logger.logd(TAG, " request   onFail :" + ((RequestException)e).getMessage());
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
		Intent intent = null;
		// getView tags each cell: the product id under R.id.two on the cell views, the product id
		// under R.id.one on the cart buttons, and the record plus its tick image on the tick
		// layouts.
		switch (v.getId()) {
		case R.id.left:
			String spid = (String) v.getTag(R.id.two);
			intent = new Intent(context, ShopDetailActivity.class);
			intent.putExtra("data", spid);
			startActivity(intent);
			break;
		case R.id.right:
			String spid2 = (String) v.getTag(R.id.two);
			intent = new Intent(context, ShopDetailActivity.class);
			intent.putExtra("data", spid2);
			startActivity(intent);
			break;
		case R.id.rt_bt:
			String spid3 = (String) v.getTag(R.id.one);
			// The city again defaults to "1" when none is stored.
			AddShoppingCart.request(MyShared.getString("CITY_NOW", "1"), spid3, "1");
			break;
		case R.id.rt_bt2:
			String spid4 = (String) v.getTag(R.id.one);
			AddShoppingCart.request(MyShared.getString("CITY_NOW", "1"), spid4, "1");
			break;
		// Toggles this record's cid in ckMap and swaps the tick image directly, without redrawing
		// the list.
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
		default:
			break;
		}
	}

	/**
	 * Each list row holds two records: a left cell that is always filled and a right cell that is
	 * filled when a record exists for it.
	 */
	private class MyAdapter extends BaseAdapter {
		private boolean isde = false;

		@Override
		public int getCount() {
			// Rows equal the record count divided by two, rounded up. For example, 5 records give
			// 3 rows, and the last row has only a left cell.
			return dataList.size() % 2 == 0 ? dataList.size() / 2 : dataList.size() / 2 + 1;
		}

		/**
		 * Redraws through the outer myAdapter field, which refers to this instance once
		 * onCreateView has run.
		 */
		public void setCg(boolean isck) {
			isde = isck;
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

		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder = null;
			if (convertView == null) {
				// 获得视图
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.shoucang_item_layout, null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			}
			viewHolder = (ViewHolder) convertView.getTag();
			try {
				viewHolder.left.setOnClickListener(MyZujiFragment4.this);
				viewHolder.right.setOnClickListener(MyZujiFragment4.this);
				// Maps the row to its left record index. For example, row 2 shows records 4 and 5.
				int newPs = position * 2;
				// Each image is as tall as half the screen width, the width of one cell.
				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, MainActivity.phoneWidth / 2);
				viewHolder.img.setLayoutParams(layoutParams);
				viewHolder.img2.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, MainActivity.phoneWidth / 2));
					// 每行两个商品，左边总是存在
				// 左
					ShouCang shouCang_left = dataList.get(newPs);
						viewHolder.left.setTag(R.id.two, shouCang_left.getProductID());
						viewHolder.rt_bt.setOnClickListener(MyZujiFragment4.this);
						viewHolder.rt_bt.setTag(R.id.one, shouCang_left.getProductID());
						viewHolder.price_old.setText(TextUtils.SetLineText("￥" + shouCang_left.getOriginalPrice()));
						viewHolder.name.setText(shouCang_left.getName() +"");
						viewHolder.zhekou.setText(shouCang_left.getDiscount()+"折");
						viewHolder.price.setText("￥" + shouCang_left.getPreferentialPrice());
						viewHolder.number.setText("已售:"+shouCang_left.getSaleNum()+"件");
						viewHolder.info.setText(shouCang_left.getLeadreputably()+"好评("+shouCang_left.getCommentNum()+"人)");
						imageLoader.displayImage(shouCang_left.getImg(), viewHolder.img, options);
						// Outside delete mode, both tick layouts are hidden here because the
						// right-cell branch below is skipped on a row without a right record.
						if (isde) {
							viewHolder.leftck_layout.setVisibility(View.VISIBLE);
							viewHolder.leftck_layout.setOnClickListener(MyZujiFragment4.this);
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

					// 右
					if (newPs + 1 < dataList.size()) {
						viewHolder.right.setVisibility(View.VISIBLE);
						ShouCang shouCang_right = dataList.get(newPs + 1);
						viewHolder.right.setTag(R.id.two, shouCang_right.getProductID());
						viewHolder.rt_bt2.setOnClickListener(MyZujiFragment4.this);
						viewHolder.rt_bt2.setTag(R.id.one, shouCang_right.getProductID());
						viewHolder.price_old2.setText(TextUtils.SetLineText("￥" + shouCang_right.getOriginalPrice()));
						viewHolder.name2.setText(shouCang_right.getName() +"");
						viewHolder.zhekou2.setText(shouCang_right.getDiscount()+"折");
						viewHolder.price2.setText("￥" + shouCang_right.getPreferentialPrice());
						viewHolder.number2.setText("已售:"+shouCang_right.getSaleNum()+"件");
						viewHolder.info2.setText(shouCang_right.getLeadreputably()+"好评("+shouCang_right.getCommentNum()+"人)");
						imageLoader.displayImage(shouCang_right.getImg(), viewHolder.img2, options);
						if (isde) {
							if (ckMap.containsKey(shouCang_right.getCid())) {
								viewHolder.right_ck_img.setImageResource(R.drawable.wdlm_wdsc_sc01);
							} else {
								viewHolder.right_ck_img.setImageResource(R.drawable.wdlm_wdsc_sc02);
							}
							viewHolder.rightck_layout.setVisibility(View.VISIBLE);
							viewHolder.rightck_layout.setOnClickListener(MyZujiFragment4.this);
							viewHolder.rightck_layout.setTag(R.id.one, shouCang_right);
							viewHolder.rightck_layout.setTag(R.id.two, viewHolder.right_ck_img);
						} else {
							viewHolder.leftck_layout.setVisibility(View.GONE);
							viewHolder.rightck_layout.setVisibility(View.GONE);
						}
					} else {
						// INVISIBLE rather than GONE keeps the empty cell's space, so the lone
						// left cell keeps half the row width.
						viewHolder.right.setVisibility(View.INVISIBLE);
					}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}
	}

	/**
	 * Caches the child views of one two-cell row; the fields ending in 2, together with
	 * rightck_layout and right_ck_img, belong to the right cell.
	 */
	private class ViewHolder {
		private TextView info,number,name,zhekou;
		private ImageView rt_bt;
		private TextView price,price_old;
		private ImageView img;
		private ImageView left_ck_img;
		private View leftck_layout;
		private View left, right;
		private TextView info2,number2,name2,zhekou2;
		private ImageView rt_bt2;
		private TextView  price2,price_old2;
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
			// right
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
