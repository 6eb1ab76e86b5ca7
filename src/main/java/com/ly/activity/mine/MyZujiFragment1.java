/*
 * Loads the user's list of ShouCang records page by page from the MY_ZUJI endpoint, shows them two
 * per row in an XListView, and lets the user tick rows and delete them on the server. Network
 * calls run on DefaultThreadPool. Their callbacks parse the reply into the staging list dataList_h
 * and post one Message to mHandler. On the main thread, mHandler routes by msg.what and calls
 * setValue, which moves the staged rows into dataList. Ticked rows are tracked in ckMap by cid;
 * delete() reads that map, trims the list locally, and then calls request_delete.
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

public class MyZujiFragment1 extends BaseFragment implements XListView.IXListViewListener, View.OnClickListener
{
	private MyAdapter myAdapter = null;
	private XListView mListView;
	private boolean isReflash = false;
	/**
	 * Next server page to ask for; starts at 1. onLoadMore raises it before the request, and every
	 * failure path for a load-more (what 4) lowers it again so a retry asks for the same page.
	 */
	private int page = 1;
	private int allpage = 1;
	/**
	 * Server's total row count, taken from "numb" in each list reply. setValue compares it with
	 * dataList.size() to decide whether pulling up may load another page.
	 */
	private int total = 0;// 所有数据数量
	private ArrayList<ShouCang> dataList = new ArrayList<ShouCang>();
	/**
	 * Staging buffer filled by the network callback off the main thread. setValue drains it into
	 * dataList on the main thread, so the adapter only sees rows that have finished loading.
	 */
	private ArrayList<ShouCang> dataList_h = new ArrayList<ShouCang>();

	/**
	 * Keys and values are both the cid of a ticked row; only the keys are read. getView uses it to
	 * choose the ticked or unticked image, and delete() uses it to build the id list.
	 */
	private Map<String, String> ckMap = new HashMap<String, String>();// 选中的集合

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.fragment_rexiaoshop1, null);
		mListView = (XListView) v.findViewById(R.id.xlistview);
		publicPar(v);
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
		myAdapter = new MyAdapter();
		// A non-empty dataList means only the view was recreated and the rows are still held, so
		// no fetch is made and the loading layout is hidden directly.
		if (dataList.size() == 0)
			request(1);
		else
		{
			SetLoadingLayoutVisibility(false);
		}
		mListView.setAdapter(myAdapter);
		// With pull-to-refresh off, onRefresh is only reached from mHandler after a successful
		// delete.
		mListView.setPullRefreshEnable(false);
		// Applies a delete mode set through setIsInDelete before the adapter existed, when that
		// call could only store the flag.
		myAdapter.setCg(isInDelete);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		event();
		super.onActivityCreated(savedInstanceState);
	}

	private boolean isInDelete = false;
	private boolean isAll = false;

	public void setIsInDelete(boolean isD)
	{
		isInDelete = isD;
		if (myAdapter != null)
			myAdapter.setCg(isInDelete);
	}

	/**
	 * Ticking all keys every loaded row's cid into ckMap; unticking clears the whole map. Rows
	 * loaded later by onLoadMore are not ticked.
	 */
	public void seleteAll(boolean isa)
	{// 全选
		isAll = isa;
		if (myAdapter != null)
		{
			if (isAll)
			{
				for (int i = 0; i < dataList.size(); i++)
				{
					ckMap.put(dataList.get(i).getCid(), dataList.get(i).getCid());
				}
			} else
			{
				ckMap.clear();
			}
			myAdapter.notifyDataSetChanged();
		}
	}

	public boolean getIsAll()
	{
		return isAll;
	}

	@Override
	public void setValue()
	{
		super.setValue();
		onLoad();
		// For a first load or refresh, mHandler cleared dataList before this call, so the staged
		// page replaces the list; for a load-more, it is appended.
		dataList.addAll(dataList_h);
		dataList_h.clear();
		if (dataList.size() > 0)
		{
			empty_img.setVisibility(View.GONE);
			// Example: total 40 with 30 rows loaded enables pull-up loading; 30 of 30 disables it.
			if (total > dataList.size())
			{
				mListView.setPullLoadEnable(true);
			} else
			{
				mListView.setPullLoadEnable(false);
			}
		} else
		{
			SetEmpty_imgVisibility(true);
			mListView.setPullLoadEnable(false);
		}
		myAdapter.notifyDataSetChanged();
		loadingLayout.setVisibility(View.GONE);
	}

	public void ckModel(boolean isck)
	{

	}

	/**
	 * Does nothing when no row is ticked, so no request is sent.
	 */
	public void delete()
	{
		if (ckMap.size() != 0)
		{
			Set<Map.Entry<String, String>> entries = ckMap.entrySet();
			StringBuffer ids = new StringBuffer();
			for (Map.Entry<String, String> entry : entries)
			{
				String cid = entry.getKey();
				// Each cid gets a trailing comma, and the last one is trimmed afterwards. For
				// example, ticked "7" and "9" give "7,9".
				ids.append(cid).append(",");
				for (int i = 0; i < dataList.size(); i++)
				{
					ShouCang shouCang = dataList.get(i);
					if (cid.equals(shouCang.getCid()))
					{
						dataList.remove(i);
					}
				}
			}
			ids.deleteCharAt(ids.length() - 1);
			// Lowers the count by the number ticked so setValue-style checks stay consistent until
			// the server replies.
			total = total - ckMap.size();
			isAll = false;
			ckMap.clear();
			// The rows are removed locally before the server answers. A success reply (case 6,
			// Status 10000) reloads the list from the first page, since the server pages have
			// shifted.
			myAdapter.notifyDataSetChanged();
			request_delete(6, ids.toString());
		}
	}

	@Override
	public void event()
	{
		super.event();
	}

	/**
	 * Ends any refresh or load-more in progress and clears isReflash. This lets the next onRefresh
	 * or onLoadMore call go ahead, so every completion path must call it.
	 */
	private void onLoad()
	{
		isReflash = false;
		loadingLayout.setVisibility(View.GONE);
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh()
	{
		// isReflash keeps a second refresh or load-more from starting while one is still in
		// flight.
		if (!isReflash)
		{
			isReflash = true;
			page = 1;
			request(3);
		}
	}

	@Override
	public void onLoadMore()
	{
		if (!isReflash)
		{
			isReflash = true;
			// The page is raised before the request. A failed load-more lowers it again in
			// mHandler or in request's offline branch.
			page++;
			request(4);
		}
	}

	private class MyAdapter extends BaseAdapter
	{
		private boolean isde = false;

		@Override
		public int getCount()
		{
			// Two records share one row, so an odd count rounds up. Example: 5 records give 3
			// rows, and the last row shows only its left half.
			return dataList.size() % 2 == 0 ? (dataList.size() / 2) : (dataList.size() / 2 + 1);
		}

		/**
		 * 
		 * @Title: setCg
		 * @Description: 设置成编辑状态
		 * @return void
		 */
		public void setCg(boolean isck)
		{
			isde = isck;
			myAdapter.notifyDataSetChanged();
		}

		@Override
		public Object getItem(int arg0)
		{
			return dataList.get(arg0);
		}

		@Override
		public long getItemId(int arg0)
		{
			return 0;
		}

		@Override
		public boolean areAllItemsEnabled()
		{
			return false;
		}

		@Override
		public boolean isEnabled(int position)
		{
			return false;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// The holder is built once per inflated view and reused through the view's tag.
			// Because views are recycled, every visibility, tag and image below must be set again
			// on each call.
			if (convertView == null)
			{
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.shoucang_item_layout, null);
				ViewHolder viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			}
			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			try
			{
				viewHolder.left.setOnClickListener(MyZujiFragment1.this);
				viewHolder.right.setOnClickListener(MyZujiFragment1.this);
				// Row position maps to a pair of list indexes. Row 2 shows dataList[4] on the left
				// and dataList[5] on the right.
				int newPs = position * 2;
				// Sets each image's height to half of MainActivity.phoneWidth.
				viewHolder.img.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, MainActivity.phoneWidth / 2));
				viewHolder.img2.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, MainActivity.phoneWidth / 2));
				ShouCang shouCang_left = dataList.get(newPs);
				// The product ID stored under R.id.two is what onClick passes to
				// ShopDetailActivity; the ID on rt_bt under R.id.one goes to AddShoppingCart.
				viewHolder.left.setTag(R.id.two, shouCang_left.getProductID());
				viewHolder.rt_bt.setOnClickListener(MyZujiFragment1.this);
				viewHolder.rt_bt.setTag(R.id.one, shouCang_left.getProductID());
				viewHolder.price_old.setText(TextUtils.SetLineText("￥" + shouCang_left.getOriginalPrice()));
				viewHolder.name.setText("" + shouCang_left.getName());
				viewHolder.zhekou.setText(shouCang_left.getDiscount() + "折");
				viewHolder.price.setText("￥" + shouCang_left.getPreferentialPrice());
				viewHolder.number.setText("已售:" + shouCang_left.getSaleNum() + "件");
				viewHolder.info.setText(shouCang_left.getLeadreputably() + "好评(" + shouCang_left.getCommentNum() + "人)");
				imageLoader.displayImage(shouCang_left.getImg(), viewHolder.img, options);
				// ---------------left------------------------------
				if (isde)
				{
					viewHolder.leftck_layout.setVisibility(View.VISIBLE);
					viewHolder.leftck_layout.setOnClickListener(MyZujiFragment1.this);
					// The checkbox layout carries its record and its tick image as tags. This lets
					// onClick flip the image in place without looking up the row or redrawing the
					// list.
					viewHolder.leftck_layout.setTag(R.id.one, shouCang_left);
					viewHolder.leftck_layout.setTag(R.id.two, viewHolder.left_ck_img);
					if (ckMap.containsKey(shouCang_left.getCid()))
					{
						viewHolder.left_ck_img.setImageResource(R.drawable.wdlm_wdsc_sc01);
					} else
					{
						viewHolder.left_ck_img.setImageResource(R.drawable.wdlm_wdsc_sc02);
					}
				} else
				{
					viewHolder.leftck_layout.setVisibility(View.GONE);
					viewHolder.rightck_layout.setVisibility(View.GONE);

				}

				// --------------right-------------------------------------------------
				if ((newPs + 1) < dataList.size())
				{
					viewHolder.right.setVisibility(View.VISIBLE);
					ShouCang shouCang_right = dataList.get(newPs + 1);
					viewHolder.right.setTag(R.id.two, shouCang_right.getProductID());
					viewHolder.rt_bt2.setOnClickListener(MyZujiFragment1.this);
					viewHolder.rt_bt2.setTag(R.id.one, shouCang_right.getProductID());
					viewHolder.price_old2.setText(TextUtils.SetLineText("￥" + shouCang_right.getOriginalPrice()));
					viewHolder.name2.setText("" + shouCang_right.getName());
					viewHolder.zhekou2.setText(shouCang_right.getDiscount() + "折");
					viewHolder.price2.setText("￥" + shouCang_right.getPreferentialPrice());
					viewHolder.number2.setText("已售:" + shouCang_right.getSaleNum() + "件");
					viewHolder.info2.setText(shouCang_right.getLeadreputably() + "好评(" + shouCang_right.getCommentNum() + "人)");
					imageLoader.displayImage(shouCang_right.getImg(), viewHolder.img2, options);
					if (isde)
					{
						if (ckMap.containsKey(shouCang_right.getCid()))
						{
							viewHolder.right_ck_img.setImageResource(R.drawable.wdlm_wdsc_sc01);
						} else
						{
							viewHolder.right_ck_img.setImageResource(R.drawable.wdlm_wdsc_sc02);
						}
						viewHolder.rightck_layout.setVisibility(View.VISIBLE);
						viewHolder.rightck_layout.setOnClickListener(MyZujiFragment1.this);
						viewHolder.rightck_layout.setTag(R.id.one, shouCang_right);
						viewHolder.rightck_layout.setTag(R.id.two, viewHolder.right_ck_img);
					} else
					{
						viewHolder.leftck_layout.setVisibility(View.GONE);
						viewHolder.rightck_layout.setVisibility(View.GONE);
					}

				} else
				{
					// INVISIBLE rather than GONE keeps the right cell's space in the layout when
					// the list has an odd count.
					viewHolder.right.setVisibility(View.INVISIBLE);
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			return convertView;
		}
	}

	private class ViewHolder
	{
		private TextView info, number, name, zhekou, price, price_old;
		private ImageView img, rt_bt, left_ck_img;
		private View leftck_layout;
		private View left;
		private View right;
		private TextView info2, number2, name2, zhekou2, price2, price_old2;
		private ImageView img2, rt_bt2;
		private View rightck_layout;
		private ImageView right_ck_img;

		public ViewHolder(View v)
		{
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

	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			// Every reply closes the progress dialog before routing. msg.what is the caller's
			// request code on a parsed reply, 2 when parsing threw, and 5 when the request itself
			// failed.
			dismissProgressDialog();
			switch (msg.what)
			{
				case 1:
					switch (msg.arg1)
					{
						case 10000:
							// First load (what 1) and refresh (what 3) clear the list so setValue
							// replaces it with the staged page.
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
					// arg2 holds the request code, so a parse failure during load-more rolls back
					// the page it had advanced.
					if (msg.arg2 == 4)
					{
						page--;
					}
					onLoad();
					break;
				case 3:
					switch (msg.arg1)
					{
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
					switch (msg.arg1)
					{
						case 10000:
							setValue();
							break;
						default:
							// A load-more the server rejected rolls the page back so the next pull
							// asks for the same page.
							page--;
							onLoad();
							showDialog.show(msg.obj.toString());
							break;
					}
					break;
				case 5:
					if (msg.arg2 == 4)
					{
						page--;
					}
					onLoad();
					Logger.errord(msg.obj.toString());
					break;
				case 6:
					switch (msg.arg1)
					{
						case 10000:
							// A successful delete reloads from page 1. If a refresh or load-more
							// is already in flight, the isReflash guard makes this call do
							// nothing.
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
	 * 
	 * @Title: request
	 * @Description: 请求足迹列表数据
	 * @param what 请求成功后发给 mHandler 的消息类型
	 * @return void
	 */
	private void request(final int what)
	{
		List<RequestParameter> parameter = new ArrayList<RequestParameter>();
		parameter.add(new RequestParameter("method", "GetModel"));

		JSONObject json = new JSONObject();
		try
		{
			// Sends the query as a single "json" parameter alongside method GetModel, asking for
			// 15 rows of the current page in the stored city.
			json.put("status", "10000");
			json.put("id", MyShared.getString("USERID", ""));
			json.put("city", MyShared.getString("CITY_NOW", "1"));
			json.put("page", page + "");
			json.put("pageSize", "15");
			json.put("orderby", "1");
			json.put("strWhere", "1");
		} catch (JSONException e1)
		{
			e1.printStackTrace();
		}
		parameter.add(new RequestParameter("json", json.toString()));

		final Message msg = new Message();
		// The default what of 2 is kept if onSuccess throws before the line that sets msg.what, so
		// mHandler treats the reply as a failure. arg2 records the request code for the rollback
		// in cases 2 and 5.
		msg.what = 2;
		msg.arg2 = what;
		AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null, URLUtils.getURL(URLUtils.MY_ZUJI), parameter, new RequestResultCallback()
		{

			@Override
			public void onSuccess(Object t)
			{
				try
				{
					Logger.log(TAG, t.toString());
					JSONObject jsonObject = new JSONObject(t.toString());
					// A missing Status becomes -1, which mHandler treats as an error and shows the
					// "desc" text.
					msg.arg1 = jsonObject.has("Status") ? jsonObject.optInt("Status") : -1;
					total = jsonObject.has("numb") ? jsonObject.optInt("numb") : 0;
					msg.obj = jsonObject.has("desc") ? jsonObject.getString("desc") : "";

					if (msg.arg1 == 10000)
					{
						JSONArray array = null;
						if (jsonObject.has("Cpslist"))
						{
							array = jsonObject.getJSONArray("Cpslist");
						}
						if (array != null)
						{
							for (int i = 0; i < array.length(); i++)
							{
								ShouCang order = GsonTools.getGson(array.getJSONObject(i).toString(), ShouCang.class);
								dataList_h.add(order);
							}
						}

					}
					msg.what = what;
					Logger.logd(TAG, "  request  onSuccess result ");
				} catch (Exception e)
				{
					Logger.errord(TAG, " onSuccess Exception ," + e.getMessage());
					e.printStackTrace();
				} finally
				{
					// Sending in finally means mHandler always gets exactly one message per reply,
					// even after a parse error, so the loading state is always ended.
					mHandler.sendMessage(msg);
				}

			}

			@Override
			public void onFail(Exception t)
			{
				msg.what = 5;
				msg.obj = t.getMessage();
				mHandler.sendMessage(msg);
				Logger.logd(TAG, " request   onFail :" + ((RequestException) t).getMessage());
			}
		});
		if (Utils.isOpenNetwork())
		{
			DefaultThreadPool.getInstance().execute(asyncHttpPost);
			requestList.add(asyncHttpPost);
		} else
		{
			ToastUtils.CenterToast("网络未开启！", 1, 1);
			dismissProgressDialog();
			// When offline no message is ever sent, so the load-more rollback and onLoad that
			// mHandler would perform are done here.
			if (what == 4)
			{
				page--;
			}
			onLoad();
		}
	}

	/**
	 * 
	 * @Title: request_delete
	 * @Description: 删除
	 * @param what 请求成功后发给 mHandler 的消息类型
	 * @return void
	 */
	private void request_delete(final int what, String oid)
	{
		List<RequestParameter> parameter = new ArrayList<RequestParameter>();
		parameter.add(new RequestParameter("method", "DeleteList"));

		JSONObject json = new JSONObject();
		try
		{
			json.put("status", "10000");
			json.put("city", MyShared.getString("CITY_NOW", "1"));
			// idlist is the comma-separated cid string built by delete().
			json.put("idlist", oid);
		} catch (JSONException e1)
		{
			e1.printStackTrace();
		}
		parameter.add(new RequestParameter("json", json.toString()));

		final Message msg = new Message();
		// arg2 is left at 0 here, so a failed delete never rolls back the page in mHandler.
		msg.what = 2;
		AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null, URLUtils.getURL(URLUtils.MY_ZUJI), parameter, new RequestResultCallback()
		{

			@Override
			public void onSuccess(Object t)
			{
				try
				{
					Logger.log(TAG, t.toString());
					JSONObject jsonObject = new JSONObject(t.toString());
					msg.arg1 = jsonObject.has("Status") ? jsonObject.optInt("Status") : -1;
					// Overwrites the count that delete() lowered; a reply without "Num" sets it to
					// 0 until the refresh on success reads "numb" again.
					total = jsonObject.has("Num") ? jsonObject.optInt("Num") : 0;
					msg.obj = jsonObject.has("desc") ? jsonObject.getString("desc") : "";
					int status = msg.arg1;
					msg.what = what;
					Logger.logd(TAG, "  request  onSuccess result ");
				} catch (Exception e)
				{
					Logger.errord(TAG, " onSuccess Exception ," + e.getMessage());
					e.printStackTrace();
				} finally
				{
					mHandler.sendMessage(msg);
				}

			}

			@Override
			public void onFail(Exception t)
			{
				msg.what = 5;
				msg.obj = t.getMessage();
				mHandler.sendMessage(msg);
				Logger.logd(TAG, " request   onFail :" + ((RequestException) t).getMessage());
			}
		});
		if (Utils.isOpenNetwork())
		{
			DefaultThreadPool.getInstance().execute(asyncHttpPost);
		} else
		{
			ToastUtils.CenterToast("网络未开启！", 1, 1);
			dismissProgressDialog();
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			// Both product halves open ShopDetailActivity, passing the product ID stored in the
			// R.id.two tag as the "data" extra.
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
				// Sends the product to AddShoppingCart together with the stored city, defaulting
				// to "1".
				AddShoppingCart.request(MyShared.getString("CITY_NOW", "1"), productID, "1");
				break;
			case R.id.rt_bt2:
				String productID2 = (String) v.getTag(R.id.one);
				AddShoppingCart.request(MyShared.getString("CITY_NOW", "1"), productID2, "1");
				break;
			case R.id.leftck_layout:
				ShouCang pso;
				try
				{
					pso = (ShouCang) v.getTag(R.id.one);
					ImageView imageView = (ImageView) v.getTag(R.id.two);
					// Toggling a tick only changes ckMap and this one image; it does not update
					// isAll or redraw the list.
					if (ckMap.containsKey(pso.getCid()))
					{
						ckMap.remove(pso.getCid());
						imageView.setImageResource(R.drawable.wdlm_wdsc_sc02);
					} else
					{
						ckMap.put(pso.getCid(), pso.getCid());
						imageView.setImageResource(R.drawable.wdlm_wdsc_sc01);
					}
				} catch (Exception e)
				{
					e.printStackTrace();
				}
				break;
			case R.id.rightck_layout:
				ShouCang psor;
				try
				{
					psor = (ShouCang) v.getTag(R.id.one);
					ImageView imageView = (ImageView) v.getTag(R.id.two);
					if (ckMap.containsKey(psor.getCid()))
					{
						ckMap.remove(psor.getCid());
						imageView.setImageResource(R.drawable.wdlm_wdsc_sc02);
					} else
					{
						ckMap.put(psor.getCid(), psor.getCid());
						imageView.setImageResource(R.drawable.wdlm_wdsc_sc01);
					}
				} catch (Exception e)
				{
					e.printStackTrace();
				}
				break;
		}
	}

}
