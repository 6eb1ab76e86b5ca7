/*
 * Shows the signed-in user's orders as a paged list and lets the user act on each order by its
 * state: pay, confirm receipt, buy again, review, request after-sales, cancel or delete. Each
 * request builds a JSON body and runs an AsyncHttpGet on DefaultThreadPool. Its callback only
 * fills a Message, which mHandler then handles on the UI thread, keyed by msg.what (which request,
 * or which failure) and msg.arg1 (the server's Status). Fetched rows are first staged in
 * dataList_h, and setValue merges them into dataList, the list that the adapter reads. The
 * isReflash flag allows one refresh or load-more at a time, and onLoad clears it again.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.pay.demo.PayDemoActivity;
import com.ly.activity.base.BaseFragment;
import com.ly.activity.mine.tuihuan.ShouhouActivity;
import com.ly.activity.mine.tuihuan.WoyaoHuanhuoActivity;
import com.ly.activity.shoppingcart.ShoppingCartActivity;
import com.ly.model.Order;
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
import com.ly.view.InputDialog;
import com.ly.view.ShowDialog;
import com.ly.view.XListView;
import com.ly.wolailewang.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderFragment1 extends BaseFragment implements  XListView.IXListViewListener,View.OnClickListener {
	private XListView mListView;
	/**
	 * Created with the no-argument constructor while the fragment is built, so messages run on the
	 * UI thread. This is the only place where reply data reaches dataList and the views. msg.what
	 * names the request, with 2 for an unparsable reply and 5 for a transport failure. A Status of
	 * 10000 in arg1 is the only value treated as success.
	 */
	private Handler mHandler=new Handler(){

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// The progress dialog is dismissed for every reply, including codes with no case
			// below.
			dismissProgressDialog();
			switch (msg.what) {
			// First page (initial load or reload). On success the old rows are dropped before the
			// staged rows are merged, so the list holds exactly page 1.
			case 1:
				switch (msg.arg1) {
				case 10000:
					dataList.clear();
					setValue();
					break;
				// Any other Status shows the server's desc text. An empty string is shown when the
				// reply had no desc.
				default:
					onLoad();
					ToastUtils.CenterToast(msg.obj.toString(), 1, 1);
					break;
				}
				break;
				// Reached when onSuccess threw before msg.what was overwritten, leaving the
				// default 2 set when the message was built.
				case 2:
					ToastUtils.CenterToast("操作失败", 1, 1);
					onLoad();
					break;
				// Pull-to-refresh reply, handled the same way as a first-page load.
				case 3:
					switch (msg.arg1) {
					case 10000:
						dataList.clear();
						setValue();
						break;
					default:
						onLoad();
						ToastUtils.CenterToast(msg.obj.toString(), 1, 1);
						break;
					}
					break;

				// Load-more reply. On success the list is not cleared, so setValue appends the new
				// page after the existing rows.
				case 4:
					switch (msg.arg1) {
					case 10000:
						setValue();
						break;
					default:
						// The page number was already advanced in onLoadMore. Rolling it back
						// means the next pull asks for the same page again, for example 3 back to
						// 2.
						page--;
						onLoad();
						ToastUtils.CenterToast(msg.obj.toString(), 1, 1);
						break;
					}
					break;
				// Transport failure from any order-list request. Load-more requests have already
				// rolled back their page number in onFail.
				case 5:
					onLoad();
					Logger.errord(msg.obj.toString());
					break;
				case 6:
				case 8:
					switch (msg.arg1) {
					case 10000:
						// The row was already removed when the delete (6) or cancel (8) was
						// confirmed; after a delete the list is reloaded from the first page,
						// since the server pages have shifted.
						if (msg.what == 6) onRefresh();
						break;
					default:
						onLoad();
						ToastUtils.CenterToast(msg.obj.toString(), 1, 1);
						break;
					}
					break;
					// Add-to-cart reply. Success opens the cart screen, and any other Status shows
					// a fixed failure text instead of the server's desc.
					case 21:

						switch (msg.arg1) {
						case 10000:
							startActivity(new Intent(context, ShoppingCartActivity.class));
							break;

						default:
							onLoad();
							ToastUtils.CenterToast("加入购物车失败", 1, 1);
							break;
						}
						break;

					// Add-to-cart reply that could not be parsed. The cart request starts its
					// message at 22 rather than 2.
					case 22:
						ToastUtils.CenterToast("加入购物车失败", 1, 1);
						break;
					// Add-to-cart transport failure.
					case 23:
						ToastUtils.CenterToast("加入购物车失败", 1, 1);
						break;
					// Confirm-receipt reply. On success the list reloads from page 1 so that the
					// order shows its new state, and the user is offered a review.
					case 123456:
						switch (msg.arg1) {
						case 10000:
							SetLoadingLayoutVisibility(true);
							page=1;
							request(1);
							// The order number travels in the message's Bundle, which request_sh
							// attached before sending.
							final String ordernm =msg.getData().getString("data");
							showDialog.show("温馨提示", "去评论", "暂不评论", "是否去评论？", new ShowDialog.OperOnClickListener() {
								
								@Override
								public void rightOnclick(String msg) {
									
								}
								
								// The left button ("去评论") opens the review list for that order,
								// and the right button does nothing.
								@Override
								public void leftOnclick(String msgstr) {
									Intent intent=new Intent(context, ShopPingjiaListActivity.class);
										intent.putExtra("data", ordernm);
										startActivity(intent);
								}
							});
							break;
						default:
							onLoad();
							ToastUtils.CenterToast(msg.obj.toString(), 1, 1);
							break;
						}
						break;
			}
		}

	};
	private MyAdapter myAdapter=null;

	/**
	 * True while a refresh or load-more is in flight. onLoad clears it, so each reply path that
	 * reaches onLoad unlocks further pulls.
	 */
	private boolean isReflash=false;
	/**
	 * One-based page index sent to the server. onRefresh resets it to 1, and onLoadMore advances
	 * it and rolls it back on failure.
	 */
	private int page=1;
	private int allpage=1;
	/**
	 * Item count reported by the server. setValue compares it with the loaded row count to decide
	 * whether load-more stays on. The delete, cancel and confirm-receipt replies also overwrite
	 * it, from their Num field.
	 */
	private int total=0;
	/**
	 * Rows shown by the adapter. It is changed only on the UI thread: by setValue, and by removing
	 * a row when a cancel or delete is confirmed.
	 */
	private ArrayList<Order> dataList=new ArrayList<Order>();
	/**
	 * Filled on the network thread while a page reply is parsed, then emptied by setValue once its
	 * rows are moved into dataList.
	 */
	private ArrayList<Order> dataList_h=new ArrayList<Order>();
	/**
	 * Request codes for the after-sales and review screens. onActivityResult reloads page 1 when
	 * either returns.
	 */
	private int sqshcode=4755;
	private int replycode=4756;
	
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
		// The layout must contain the XListView, and publicPar sets up the shared views this class
		// uses, such as loadingLayout and empty_img.
		View v=inflater.inflate(R.layout.fragment_rexiaoshop1, null);
		mListView=(XListView) v.findViewById(R.id.xlistview);
		publicPar(v);

		// Load-more stays off until setValue learns from total that more pages exist.
		mListView.setPullLoadEnable(false);
		// 设置上下拉监听器
		mListView.setXListViewListener(MyOrderFragment1.this);
		myAdapter=new MyAdapter();
		mListView.setAdapter(myAdapter);
		mListView.setPullRefreshEnable(false);
		// The list is emptied first, so building the view always starts a first-page request.
		dataList.clear();
		if (dataList.size()==0){
			request(1);
		}else{
			SetLoadingLayoutVisibility(false);
			mListView.setAdapter(myAdapter);
		}
		return v;

	}
	
	@Override
	public void setValue() {
		super.setValue();
		onLoad();
		dataList.addAll(dataList_h);
		dataList_h.clear();
		if (dataList.size()>0){
			empty_img.setVisibility(View.GONE);
			// For example, with total 40 and 15 rows per page, load-more stays on after 15 and 30
			// rows and turns off once all 40 are loaded.
			if (total>dataList.size()){
				mListView.setPullLoadEnable(true);
			}else{
				mListView.setPullLoadEnable(false);
			}
		}else{
			// With no rows at all, an empty-state image is shown in place of the list content.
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

	
	@Override
	public void event() {
		super.event();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
			// 列表带有头部，位置需减一
			int i=position-1;
			// The order state decides which detail screen opens. Detail screens are started with
			// request code 1, so a result code of 101 from any of them triggers a reload in
			// onActivityResult.
			switch (dataList.get(i).getSate()) {
				case 0:
					Intent intent=new Intent(context, OrderDetailActivity_nopay.class);
					intent.putExtra("data", dataList.get(i).getOrderNum());
					intent.putExtra("id", dataList.get(i).getId());
				    startActivityForResult(intent, 1);
					break;
					
				case 1:
					Intent intent2=new Intent(context, OrderDetailActivity_payed.class);
					intent2.putExtra("data", dataList.get(i).getOrderNum());
					intent2.putExtra("id", dataList.get(i).getId());
				    startActivityForResult(intent2, 1);
					break;
				case 2:
					Intent intent3=new Intent(context, OrderDetailActivity_daishouhuo.class);
					intent3.putExtra("data", dataList.get(i).getOrderNum());
					intent3.putExtra("id", dataList.get(i).getId());
				    startActivityForResult(intent3, 1);
					break;
				case 3:
					Intent intent4=new Intent(context, OrderDetailActivity_success.class);
					intent4.putExtra("data", dataList.get(i).getOrderNum());
					intent4.putExtra("id", dataList.get(i).getId());
	                startActivityForResult(intent4, 1);
					break;
				case 4:
					Intent intent_2=new Intent(context, WoyaoHuanhuoActivity.class);
					// For state 4 the order id, not the order number, is sent under both extras.
					intent_2.putExtra("data", dataList.get(i).getId());
					intent_2.putExtra("id", dataList.get(i).getId());
	                startActivity(intent_2);
					break;
				case 6:
					Intent intent6=new Intent(context, OrderDetailActivity_success.class);
					intent6.putExtra("data", dataList.get(i).getOrderNum());
					// State 6 shares the detail screen with state 3 and is told apart only by the
					// extra type 1.
					intent6.putExtra("type", 1);
					intent6.putExtra("id", dataList.get(i).getId());
	                startActivityForResult(intent6, 1);
					break;
				default:
					break;
				}
			}
		});
	}
	

	/**
	 * Ends a pull or load on the list and unlocks further pulls. It must run on the UI thread
	 * because it touches views.
	 */
	private void onLoad() {
		isReflash=false;
		loadingLayout.setVisibility(View.GONE);
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}
	
	@Override
	public void onRefresh() {
		if (!isReflash){
			isReflash=true;
			page=1;
			request(3);
		}

	}

	@Override
	public void onLoadMore() {
		if (!isReflash){
			isReflash=true;
			page++;
			request(4);
		}

	}
	//删除
	private void request_delete(final int what,String oid) {			

		// Deletes by order number. The caller passes the number already wrapped in single quotes
		// under the key orderNumlist. The reply comes back to the handler as what 6, or as 2 or 5
		// on failure.
		List<RequestParameter> parameter = new ArrayList<RequestParameter>();
		parameter.add(new RequestParameter("method", "DeleteListByOrderNum"));		
		JSONObject json=new JSONObject();
		try {
			json.put("status", "10000");
			json.put("city", MyShared.getString("CITY_NOW", "1"));
			json.put("orderNumlist", oid);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		parameter.add(new RequestParameter("json", json.toString()));
		// The message starts as what 2, so a reply that fails to parse reaches the handler as a
		// generic failure.
		final Message msg = new Message();
		msg.what = 2;


		AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null,
				URLUtils.getURL(URLUtils.MY_ORDER), parameter, new RequestResultCallback() {
					@Override
					public void onSuccess(Object response) {
						try {
							Logger.log(TAG, response.toString());
							JSONObject jsonObject = new JSONObject(response.toString());
							// A missing Status becomes -1, which every handler branch treats as
							// failure.
							msg.arg1 = jsonObject.has("Status") ? jsonObject.optInt("Status")  :-1;
							total = jsonObject.has("Num")?jsonObject.optInt("Num"):0;
							msg.obj = jsonObject.has("desc")?jsonObject.getString("desc"):"";
							if (msg.arg1==10000){

							}
							// Set only after parsing succeeds, so that an exception above leaves
							// what at 2.
							msg.what = what;
							Logger.logd(TAG, "  request  onSuccess result ");
						} catch (Exception e) {
							Logger.errord(TAG, " onSuccess Exception ," + e.getMessage());
							e.printStackTrace();
							return;
						}finally{
							// finally sends the message even after the catch returns, so the
							// handler always receives exactly one message per reply.
							mHandler.sendMessage(msg);
						}

					}

					@Override
					public void onFail(Exception e) {
						// Any transport failure is reported as what 5, whatever request it came
						// from.
						msg.what = 5;
						msg.obj = e.getMessage();
						mHandler.sendMessage(msg);
						Logger.logd(TAG, " request   onFail :" + ((RequestException) e).getMessage());
					}
				});
		// With no network the request is never queued, so only the progress dialog is dismissed
		// here and no message reaches the handler.
		if (Utils.isOpenNetwork()) {
			DefaultThreadPool.getInstance().execute(asyncHttpPost);
		} else {
			ToastUtils.CenterToast("网络未开启！",1, 1);
			dismissProgressDialog(); 

		}
	}

	//确认收货
	private void request_sh(final int what,String oid,String vnum) {			

		// Confirms receipt of an order using the code the user typed in (vnum). The reply comes
		// back as the what given by the caller, which is 123456 from the input dialog.
		List<RequestParameter> parameter = new ArrayList<RequestParameter>();
		parameter.add(new RequestParameter("method", "ConfirmationReceipt"));		
		JSONObject json=new JSONObject();
		try {
			json.put("status", "10000");
			json.put("city", MyShared.getString("CITY_NOW", "1"));
			json.put("orderNum", oid);
			json.put("vnum", vnum);
			json.put("Uid", MyShared.getString("USERID", ""));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		parameter.add(new RequestParameter("json", json.toString()));
		final Message msg = new Message();
		msg.what = 2;
		// The order number is attached in advance so that the handler can open the review screen
		// for this order.
		Bundle data=new Bundle();
		data.putString("data", oid);
		msg.setData(data);

		AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null,
				URLUtils.getURL(URLUtils.MY_ORDER), parameter, new RequestResultCallback() {
					@Override
					public void onSuccess(Object response) {
						try {
							Logger.log(TAG, response.toString());
							JSONObject jsonObject = new JSONObject(response.toString());
							msg.arg1 = jsonObject.has("Status") ? jsonObject.optInt("Status")  :-1;
							total = jsonObject.has("Num")?jsonObject.optInt("Num"):0;
							msg.obj = jsonObject.has("desc")?jsonObject.getString("desc"):"";
							if (msg.arg1==10000){

							}
							msg.what = what;
							Logger.logd(TAG, "  request  onSuccess result ");
						} catch (Exception e) {
							Logger.errord(TAG, " onSuccess Exception ," + e.getMessage());
							e.printStackTrace();
							return;
						}finally{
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
			requestList.add(asyncHttpPost);
		} else {
			ToastUtils.CenterToast("网络未开启！",1, 1);
			dismissProgressDialog(); 

		}
	}

	//取消

		private void request_cancle(final int what,String oid) {			

			// Cancels an order by its id, quoted by the caller under idlist. The row has already
			// been removed locally when this runs.
			List<RequestParameter> parameter = new ArrayList<RequestParameter>();
			parameter.add(new RequestParameter("method", "closeps"));		
			JSONObject json=new JSONObject();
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
					URLUtils.getURL(URLUtils.MY_ORDER), parameter, new RequestResultCallback() {
						@Override
						public void onSuccess(Object response) {
							try {
								Logger.log(TAG, response.toString());
								JSONObject jsonObject = new JSONObject(response.toString());
								msg.arg1 = jsonObject.has("Status") ? jsonObject.optInt("Status")  :-1;
								total = jsonObject.has("Num")?jsonObject.optInt("Num"):0;
								msg.obj = jsonObject.has("desc")?jsonObject.getString("desc"):"";
								if (msg.arg1==10000){

								}
								msg.what = what;
								Logger.logd(TAG, "  request  onSuccess result ");
							} catch (Exception e) {
								Logger.errord(TAG, " onSuccess Exception ," + e.getMessage());
								e.printStackTrace();
								return;
							}finally{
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
				ToastUtils.CenterToast("网络未开启！",1, 1);
				dismissProgressDialog(); 

			}
		}
	
	private void request(final int what) {			

		// Fetches one page of the user's orders, 15 per page and newest id first, into dataList_h.
		// what picks the handler branch: 1 for a first load, 3 for a refresh, 4 for load-more.
		List<RequestParameter> parameter = new ArrayList<RequestParameter>();
		parameter.add(new RequestParameter("method", "GetListByPage"));		
		JSONObject json=new JSONObject();
		try {
			json.put("status", "10000");
			json.put("Uid", MyShared.getString("USERID", ""));
			json.put("city", MyShared.getString("CITY_NOW", "1"));
			json.put("page", page+"");
			json.put("pageSize", "15");
			json.put("orderby", "id desc");
			json.put("strWhere", "");
			json.put("sate", "");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		parameter.add(new RequestParameter("json", json.toString()));
		final Message msg = new Message();
		msg.what = 2;


		AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null,
				URLUtils.getURL(URLUtils.MY_ORDER), parameter, new RequestResultCallback() {
					@Override
					public void onSuccess(Object response) {
						try {
							Logger.log(TAG, response.toString());
							JSONObject jsonObject = new JSONObject(response.toString());
							msg.arg1 = jsonObject.has("Status") ? jsonObject.optInt("Status")  :-1;
							// Unlike the action replies, the page reply reports its total under
							// ProNumb, and a missing value makes total 0.
							total = jsonObject.has("ProNumb")?jsonObject.optInt("ProNumb"):0;
							msg.obj = jsonObject.has("desc")?jsonObject.getString("desc"):"";
							JSONArray array=null;
							if (msg.arg1==10000){
								if (jsonObject.has("Cpslist")){
									array=jsonObject.getJSONArray("Cpslist");
								}
								if (array!=null){
									// Rows are only staged here on the network thread. dataList is
									// touched later, on the UI thread, by setValue.
									for (int i=0;i<array.length();i++){
										Order bean=GsonTools.getGson(array.getJSONObject(i).toString(), Order.class);
										dataList_h.add(bean);
									}
								}
							}
							msg.what = what;
							Logger.logd(TAG, "  request  onSuccess result ");
						} catch (Exception e) {
							Logger.errord(TAG, " onSuccess Exception ," + e.getMessage());
							e.printStackTrace();
							// Load-more rolls back its page here because the handler's what 2
							// branch does not.
							if (what==4) page--;
							return;
						}finally{
							mHandler.sendMessage(msg);
						}

					}

					@Override
					public void onFail(Exception e) {
						if (what==4) page--;
						msg.what = 5;
						msg.obj = e.getMessage();
						mHandler.sendMessage(msg);
						Logger.logd(TAG, " request   onFail :" + ((RequestException) e).getMessage());
					}
				});
		if (Utils.isOpenNetwork()) {
			DefaultThreadPool.getInstance().execute(asyncHttpPost);
			requestList.add(asyncHttpPost);
		} else {
			ToastUtils.CenterToast("网络未开启！",1, 1);
			dismissProgressDialog(); 
			// No message is sent when offline, so this branch itself rolls back the page and
			// unlocks the list.
			if (what==4) page--;
			onLoad();
		}
	}

	/**
	 * Renders one row per entry in dataList. Every action view of the row shares the fragment as
	 * its click listener, and each carries its row position in a tag so that onClick can find the
	 * order.
	 */
	private class MyAdapter extends BaseAdapter{
		
		@Override
		public int getCount() {
			return dataList.size();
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
			// Rows are recycled: the holder is made once per inflated view and reused through the
			// view's tag.
			if (convertView == null) {		
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.myorderfragment_item, null);
				ViewHolder viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			}
			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			try{
				Order bean=dataList.get(position);
				// rt_bt carries three tags, read back in onClick: the product id under one, the
				// order state under two and the row position under three.
				viewHolder.rt_bt.setOnClickListener(MyOrderFragment1.this);
				viewHolder.rt_bt.setTag(R.id.one,bean.getProductID());
				viewHolder.rt_bt.setTag(R.id.two,bean.getSate());
				viewHolder.rt_bt.setTag(R.id.three,position);
				viewHolder.delele.setOnClickListener(MyOrderFragment1.this);
				viewHolder.delele.setTag(R.id.one,position);
				viewHolder.reply.setOnClickListener(MyOrderFragment1.this);
				viewHolder.reply.setTag(R.id.one,position);
				viewHolder.sqsh.setOnClickListener(MyOrderFragment1.this);
				viewHolder.sqsh.setTag(R.id.one,position);
				viewHolder.cancle.setOnClickListener(MyOrderFragment1.this);
				// The look view is found on every bind and gets no tag, so its click opens the
				// query screen without any order data.
				convertView.findViewById(R.id.look).setOnClickListener(MyOrderFragment1.this);
				viewHolder.cancle.setTag(R.id.one,position);
				viewHolder.name.setText(bean.getName());
				viewHolder.price.setText("￥"+bean.getPrice());
				viewHolder.price_total.setText(bean.getPriceTotal()+"");
				viewHolder.info.setText(bean.getName2());
				viewHolder.number.setText("X"+bean.getNum());
				viewHolder.number_total.setText(bean.getNum()+"");
				viewHolder.ordernumber.setText(bean.getOrderNum()+"");
				imageLoader.displayImage(bean.getImg(), viewHolder.img, options);
				// Each known state sets the visibility of every state-dependent view. A recycled
				// row can come from any other state, so a view left unset would keep its old
				// state's look.
				switch (bean.getSate()) {
				case 0:
					viewHolder.typeimg.setVisibility(View.GONE);
					viewHolder.typeimg.setImageBitmap(null);
					viewHolder.typetv.setVisibility(View.VISIBLE);
					viewHolder.typetv.setText("待付款");
					viewHolder.rt_bt.setVisibility(View.VISIBLE);
					viewHolder.rt_bt.setImageResource(R.drawable.wdlm_wddd_fk_n);
					viewHolder.sqsh_layout.setVisibility(View.GONE);
					viewHolder.delele.setVisibility(View.GONE);
					viewHolder.reply.setVisibility(View.GONE);
					viewHolder.cancle.setVisibility(View.VISIBLE);
					break;
				case 1:
					viewHolder.typeimg.setVisibility(View.GONE);
					viewHolder.typeimg.setImageBitmap(null);
					viewHolder.typetv.setVisibility(View.VISIBLE);
					viewHolder.typetv.setText("待发货");
					viewHolder.rt_bt.setVisibility(View.VISIBLE);
					viewHolder.rt_bt.setImageResource(R.drawable.wdlm_wddd_txfh_n);
					viewHolder.sqsh_layout.setVisibility(View.GONE);
					viewHolder.delele.setVisibility(View.GONE);
					viewHolder.reply.setVisibility(View.GONE);
					viewHolder.cancle.setVisibility(View.GONE);
					break;
				case 2:
					viewHolder.typeimg.setVisibility(View.GONE);
					viewHolder.typeimg.setImageBitmap(null);
					viewHolder.typetv.setVisibility(View.VISIBLE);
					viewHolder.typetv.setText("待收货");
					viewHolder.rt_bt.setVisibility(View.VISIBLE);
					viewHolder.rt_bt.setImageResource(R.drawable.wdlm_wddd_qrsh_n);
					viewHolder.sqsh_layout.setVisibility(View.GONE);
					viewHolder.delele.setVisibility(View.GONE);
					viewHolder.reply.setVisibility(View.GONE);
					viewHolder.cancle.setVisibility(View.GONE);
					break;
				case 3:
					viewHolder.typeimg.setVisibility(View.VISIBLE);
					viewHolder.typeimg.setImageResource(R.drawable.wdlm_wddd_wc);
					viewHolder.typetv.setVisibility(View.GONE);
					viewHolder.typetv.setText("");
					viewHolder.rt_bt.setVisibility(View.VISIBLE);
					viewHolder.rt_bt.setImageResource(R.drawable.wdlm_wddd_zcgm_n);
					viewHolder.sqsh_layout.setVisibility(View.VISIBLE);
					viewHolder.delele.setVisibility(View.VISIBLE);
					viewHolder.reply.setVisibility(View.VISIBLE);
					viewHolder.cancle.setVisibility(View.GONE);
					break;
				case 4:
					viewHolder.typeimg.setVisibility(View.GONE);
					viewHolder.typeimg.setImageBitmap(null);
					viewHolder.typetv.setVisibility(View.VISIBLE);
					viewHolder.typetv.setText("退货中");
					viewHolder.rt_bt.setVisibility(View.GONE);
					viewHolder.rt_bt.setImageBitmap(null);
					viewHolder.sqsh_layout.setVisibility(View.GONE);
					viewHolder.delele.setVisibility(View.GONE);
					viewHolder.reply.setVisibility(View.GONE);
					viewHolder.cancle.setVisibility(View.GONE);
					break;
				case 5:
					viewHolder.typeimg.setVisibility(View.VISIBLE);
					viewHolder.typeimg.setImageResource(R.drawable.wdlm_wddd_tksh_gb);
					viewHolder.typetv.setVisibility(View.GONE);
					viewHolder.typetv.setText("");
					viewHolder.rt_bt.setVisibility(View.GONE);
					viewHolder.rt_bt.setImageBitmap(null);
					viewHolder.sqsh_layout.setVisibility(View.GONE);
					viewHolder.delele.setVisibility(View.VISIBLE);
					viewHolder.reply.setVisibility(View.GONE);
					viewHolder.cancle.setVisibility(View.GONE);
					break;
				case 6:
					viewHolder.typeimg.setVisibility(View.VISIBLE);
					viewHolder.typeimg.setImageResource(R.drawable.wdlm_wddd_wc);
					viewHolder.typetv.setVisibility(View.GONE);
					viewHolder.typetv.setText("");
					viewHolder.rt_bt.setVisibility(View.VISIBLE);
					viewHolder.rt_bt.setImageResource(R.drawable.wdlm_wddd_zcgm_n);
					viewHolder.sqsh_layout.setVisibility(View.VISIBLE);
					viewHolder.delele.setVisibility(View.VISIBLE);
					viewHolder.reply.setVisibility(View.GONE);
					viewHolder.cancle.setVisibility(View.GONE);
					break;

				// For an unknown state nothing is reset, so the row keeps whatever a recycled view
				// last showed.
				default:
					break;
				}
			}catch (Exception e) {e.printStackTrace();}
			return convertView;
		}
		
	}
	
	/**
	 * Caches the row's child views, looked up once per inflated row. The layout must contain every
	 * id used below, or the casts and bindings fail.
	 */
	private class ViewHolder {
		private TextView number_total;
		private TextView ordernumber;
		private TextView price_total;
		private TextView reply;
		private ImageView typeimg;
		private TextView typetv;
		private View sqsh_layout;
		private TextView name;
		private TextView cancle;
		private TextView info;
		private TextView number;
		private TextView price;
		private ImageView img;
		private TextView delele;
		private ImageView rt_bt;
		private TextView sqsh;

        public ViewHolder(View v) {
        	number_total= (TextView) v.findViewById(R.id.number_total);
        	info= (TextView) v.findViewById(R.id.info);
        	number= (TextView) v.findViewById(R.id.number);
        	name = (TextView) v.findViewById(R.id.name);
        	rt_bt=(ImageView) v.findViewById(R.id.rt_bt);
        	price = (TextView) v.findViewById(R.id.price);
        	img = (ImageView) v.findViewById(R.id.img);
        	typeimg = (ImageView) v.findViewById(R.id.typeimg);
        	delele = (TextView) v.findViewById(R.id.delele);
        	reply = (TextView) v.findViewById(R.id.reply);
        	typetv = (TextView) v.findViewById(R.id.typetv);
        	ordernumber = (TextView) v.findViewById(R.id.ordernumber);
        	price_total = (TextView) v.findViewById(R.id.price_total);
        	sqsh = (TextView) v.findViewById(R.id.sqsh);
        	cancle = (TextView) v.findViewById(R.id.cancle);
        	sqsh_layout = v.findViewById(R.id.sqsh_layout);
        }
	}

	@Override
	public void onClick(View v) {
		// Handles every per-row action button. Apart from look, each reads its row position from
		// the tag set in getView, so positions refer to dataList as it was when the row was last
		// bound.
		switch (v.getId()) {
		case R.id.cancle:
			final int pos=(Integer) v.getTag(R.id.one);
			showDialog.show("是否要取消订单?", new ShowDialog.OperOnClickListener() {
				@Override
				public void rightOnclick(String msg) {
					// The id is wrapped in single quotes before it is sent. The row is removed at
					// once, without waiting for the reply, and a rejected cancel (what 8) is shown
					// by the handler.
					request_cancle(8, "'"+dataList.get(pos).getId()+"'");
					dataList.remove(pos);
					myAdapter.notifyDataSetChanged();
			}
				@Override
				public void leftOnclick(String msg) {
				}
			});
				break;
			case R.id.reply:
				int position=(Integer) v.getTag(R.id.one);
				Intent intent=new Intent(context, ShopPingjiaListActivity.class);
				intent.putExtra("data", dataList.get(position).getOrderNum());
				startActivityForResult(intent, replycode);
				break;
			case R.id.rt_bt:
				// The state tag selects the action. It is the same state that chose the button
				// image in getView.
				String productID = (String)v.getTag(R.id.one);
				int typ = (Integer)v.getTag(R.id.two);
				Logger.errord("productID:"+productID+"~~typ:"+typ);
				final int ps = (Integer) v.getTag(R.id.three);
				switch (typ) {
				case 0:
					try {
						Intent intent2=new Intent(context, PayDemoActivity.class);
						intent2.putExtra("name", dataList.get(ps).getName());
						intent2.putExtra("info", dataList.get(ps).getOrderNum());
						intent2.putExtra("notify_url", "http://pay.shop.example/api/recommend/alipay/notify_url.aspx");
						// The order price is parsed and fixed to two decimals, for example "12.5"
						// becomes "12.50". A non-numeric price throws, and the catch below
						// swallows it, so no payment screen opens.
						intent2.putExtra("price", String.format("%.2f", Double.valueOf(dataList.get(ps).getOrderPrice())));
						intent2.putExtra("orderNumber", dataList.get(ps).getOrderNum());
						startActivityForResult(intent2,1);
					} catch (Exception e) {e.printStackTrace();}
					break;
				case 1:
					// Shows a confirmation toast only; no request is sent for state 1.
					ToastUtils.CenterToast("已提醒", 1, 2);
					break;
				case 2:
					// The left button ("确定") confirms. An empty code is ignored, and any other
					// code is sent as vnum with what 123456.
					new InputDialog(context).show("请输入您支付时收货验证码", "确定", "取消",new InputDialog. OperOnClickListener() {
						
						@Override
						public void rightOnclick(String msg) {							
						}
						
						@Override
						public void leftOnclick(String msg) {
							if(!TextUtils.isEmpty(msg)){
								request_sh(123456, dataList.get(ps).getOrderNum(), msg);
							}
						}
					});
					break;
				case 3:
				case 6:
					// Buying again needs a signed-in user. The progress dialog shown here is
					// dismissed by the handler when the cart reply arrives.
					if(isLogin()){
						showProgressDialog(context, "处理中...", false);
						request(21, MyShared.getString("CITY_NOW", "1"), productID);
					}else{
						ToastUtils.CenterToast("您还未登录！", 1,1);
					}
					break;
				default:
					break;
				}
				break;
				
			case R.id.delele:
				final int posd=(Integer) v.getTag(R.id.one);
				showDialog.show("是否要删除订单?", new ShowDialog.OperOnClickListener() {
					@Override
					public void rightOnclick(String msg) {
						// Delete sends the order number, while cancel sends the id. Both are
						// quoted, and the row is removed before the reply, as with cancel. A
						// successful delete then reloads from page 1 in the handler.
						request_delete(6, "'"+dataList.get(posd).getOrderNum()+"'");
						dataList.remove(posd);
						myAdapter.notifyDataSetChanged();
					}
					@Override
					public void leftOnclick(String msg) {
					}
				});
				break;
			case R.id.look:
				Intent intent2=new Intent(context, OrderPeisongChaxunActivity.class);
				startActivity(intent2);
				break;
			case R.id.sqsh:
				try{
					// The after-sales screen is given both the id and the order number, and its
					// return triggers a reload through sqshcode.
					int position2=(Integer) v.getTag(R.id.one);
					Intent intent3=new Intent(context, ShouhouActivity.class);
					intent3.putExtra("data", dataList.get(position2).getId());
					intent3.putExtra("data2", dataList.get(position2).getOrderNum());
				    startActivityForResult(intent3,sqshcode);
				}catch (Exception e) {e.printStackTrace();}
			break;
		}
	}
	
	 /*加入购物车*/
	private void request(final int what,String cp,String productID) {			

		// Adds one product to the shopping cart for the current user in city cp. The reply goes to
		// the handler as what (21 from the buy-again button), as 22 when unparsable, or as 23 on
		// transport failure.
		List<RequestParameter> parameter = new ArrayList<RequestParameter>();
		parameter.add(new RequestParameter("method", "Add"));		
		JSONObject json=new JSONObject();
		try {
			json.put("status", "10000");
			json.put("city", cp);
			json.put("productID", productID);
			json.put("Uid", MyShared.getString("USERID", ""));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		parameter.add(new RequestParameter("json", json.toString()));
		final Message msg = new Message();
		// Starts at 22 rather than 2 so that a failed parse gets the cart-specific failure text.
		msg.what = 22;


		AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null,
				URLUtils.getURL(URLUtils.SHOPPING_CART), parameter, new RequestResultCallback() {
					@Override
					public void onSuccess(Object response) {
						try {
							Logger.log("AddShoppingCart", response.toString());
							JSONObject jsonObject = new JSONObject(response.toString());
							msg.arg1 = jsonObject.has("Status") ? jsonObject.optInt("Status")  :-1;
							msg.obj = jsonObject.has("desc")?jsonObject.getString("desc"):"";
							if (msg.arg1==10000){
								
							}
							msg.what = what;
							Logger.logd("AddShoppingCart", "  request  onSuccess result ");
						} catch (Exception e) {
							Logger.errord("AddShoppingCart", " onSuccess Exception ," + e.getMessage());
							e.printStackTrace();
							return;
						}finally{
							mHandler.sendMessage(msg);
						}

					}

					@Override
					public void onFail(Exception e) {
						msg.what = 23;
						msg.obj = e.getMessage();
						mHandler.sendMessage(msg);
						Logger.logd("AddShoppingCart", " request   onFail :" + ((RequestException) e).getMessage());
					}
				});
		if (Utils.isOpenNetwork()) {
			DefaultThreadPool.getInstance().execute(asyncHttpPost);
			requestList.add(asyncHttpPost);
		} else {
			ToastUtils.CenterToast("网络未开启！",1, 1);
			dismissProgressDialog();
		}
	}


	
	 @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 101 reloads from page 1 whatever request started the screen, for example
		// after paying or changing an order in a detail screen.
		if(resultCode==101){
			SetLoadingLayoutVisibility(true);
			page=1;
			request(1);
		}
		 // The after-sales and review screens always cause a reload when they return, even when
		 // cancelled.
		 if(requestCode==sqshcode||requestCode==replycode){
			 SetLoadingLayoutVisibility(true);
			page=1;
			request(1);
		 }
	}


}
