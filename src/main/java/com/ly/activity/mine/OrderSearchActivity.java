/*
 * Searches the signed-in user's orders by keyword and shows the results in a paged pull-to-load
 * list, with per-row actions: pay, remind shipment, confirm receipt, buy again, cancel, delete,
 * review and after-sales. The search button calls doRequest, which stores the keyword and calls
 * request(1). Every network call runs on DefaultThreadPool, and its callback posts one Message to
 * mHandler. The handler reads msg.what to tell which call finished and msg.arg1 for the server
 * Status, with 10000 as the success branch. The paging state (page, total, isReflash) and the two
 * order lists are shared between the callbacks and the UI. Parsed rows are buffered in dataList_h
 * and merged into dataList only by setValue on the main thread.
 */
package com.ly.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.pay.demo.PayDemoActivity;
import com.ly.activity.base.BaseActivity;
import com.ly.activity.home.MyMsgActivity;
import com.ly.activity.mine.tuihuan.ShouhouActivity;
import com.ly.activity.shoppingcart.ShoppingCartActivity;
import com.ly.model.Order;
import com.ly.net.AsyncHttpGet;
import com.ly.net.DefaultThreadPool;
import com.ly.net.RequestException;
import com.ly.net.RequestParameter;
import com.ly.net.RequestResultCallback;
import com.ly.utils.AppManager;
import com.ly.utils.GsonTools;
import com.ly.utils.Logger;
import com.ly.utils.MyShared;
import com.ly.utils.TextUtils;
import com.ly.utils.ToastUtils;
import com.ly.utils.URLUtils;
import com.ly.utils.Utils;
import com.ly.view.InputDialog;
import com.ly.view.MorePopupWindow;
import com.ly.view.ShowDialog;
import com.ly.view.XListView;
import com.ly.wolailewang.MainActivity;
import com.ly.wolailewang.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own XListView refresh and load-more listener. It is also the click listener that
 * MyAdapter attaches to the buttons in every row.
 */
public class OrderSearchActivity extends BaseActivity implements XListView.IXListViewListener,View.OnClickListener{
	private XListView mListView;
	/**
	 * Single funnel for every request callback. msg.what is the code the caller passed in, or a
	 * fallback code (2, 5, 22, 23) when parsing or the network failed. arg1 is the server Status.
	 * For order-list requests, arg2 holds the original code so failure branches can tell whether a
	 * load-more was in flight.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs before the switch so the progress dialog opened for add-to-cart is closed
			// whatever the outcome.
			dismissProgressDialog();
			switch (msg.what) {
				// Pull-to-refresh result: the old rows are cleared first so that setValue's merge
				// replaces the list rather than appending to it.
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
				// Load-more result: dataList is kept and the new page is appended. On a
				// non-success Status, page is stepped back so the next attempt asks for the same
				// page again.
				case 4:
					switch (msg.arg1) {
						case 10000:
							setValue();
							break;
						default:
							page--;
							onLoad();
							ToastUtils.CenterToast(msg.obj.toString(), 1, 1);
							break;
					}
					break;
				// Fresh search or reload from page 1. It is handled like a refresh: clear, then
				// merge.
				case 1:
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
				// Delete finished. On success onRefresh reloads page 1, but onRefresh does nothing
				// while isReflash is still true from an earlier list request.
				case 6:
					switch (msg.arg1) {
						case 10000:
							onRefresh();
							break;
						default:
							onLoad();
							ToastUtils.CenterToast(msg.obj.toString(), 1, 1);
							break;
					}
					break;
				// Cancel finished. The row was already removed locally in onClick, so a failure
				// reloads page 1 to bring the list back in line with the server.
				case 8:
					switch (msg.arg1) {
						case 10000:
							
							break;
						default:
							onLoad();
							ToastUtils.CenterToast(msg.obj.toString(), 1, 1);
							page = 1;
							request(1);
							break;
					}
					break;
				// Reached when onSuccess threw before msg.what was overwritten. If the request was
				// a load-more (arg2 == 4), the page increment is undone.
				case 2:
					ToastUtils.CenterToast("操作失败", 1, 1);
					if (msg.arg2 == 4) {
						page--;
					}
					onLoad();
					break;
				
				// Network failure from an order request's onFail. It gets the same page rollback
				// as code 2 and only logs the error text, with no toast.
				case 5:
					if (msg.arg2 == 4) {
						page--;
					}
					onLoad();
					Logger.errord(msg.obj.toString());
					break;
				// Add-to-cart parsed. On success the shopping cart screen opens directly.
				case 21:// 添加购物车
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
				// Code 22 means the add-to-cart response could not be parsed. Code 23 below means
				// the request itself failed.
				case 22:// 添加购物车
					ToastUtils.CenterToast("加入购物车失败", 1, 1);
					break;
				case 23:// 添加购物车
					ToastUtils.CenterToast("加入购物车失败", 1, 1);
					break;
				// Confirm-receipt result, tagged by request_sh. On success the list is reloaded
				// from page 1 and the user is offered a review of the order whose number was put
				// in the message Bundle.
				case 123456:
					switch (msg.arg1) {
						case 10000:
							SetLoadingLayoutVisibility(true);
							page = 1;
							request(1);
							// Copied into a final local so the dialog listener, which runs later,
							// can still reach the order number.
							final String ordernm=msg.getData().getString("data");
							showDialog.show("温馨提示", "去评论","暂不评论", "是否去评论？",new ShowDialog.OperOnClickListener() {
								
								@Override
								public void rightOnclick(String msg) {
								}
								
								@Override
								public void leftOnclick(String msgstr) {
									Intent intent=new Intent(context,ShopPingjiaListActivity.class);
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

	MorePopupWindow morePopupWindow;
	private MyAdapter myAdapter = null;
	private boolean isReflash = false;
	/**
	 * 1-based page number sent to the server. It is incremented before a load-more and decremented
	 * again on any failure path.
	 */
	private int page = 1;
	private int allpage = 1;
	/**
	 * Server-reported result count, compared with dataList.size() in setValue to decide whether
	 * load-more stays enabled. The delete, cancel and receipt calls also overwrite it, from their
	 * "Num" field.
	 */
	private int total = 0;
	/**
	 * Rows the adapter shows. It is only changed on the main thread: in the handler, setValue and
	 * the dialog callbacks.
	 */
	private ArrayList<Order> dataList = new ArrayList<Order>();
	/**
	 * Staging buffer that worker-thread callbacks fill with parsed orders. setValue moves its
	 * contents into dataList and empties it.
	 */
	private ArrayList<Order> dataList_h = new ArrayList<Order>();

	/**
	 * Labels for the overflow menu. Their positions match the 0 and 1 cases in the OperListener
	 * set in event().
	 */
	private String[] data = { "首页", "消息" };
	/**
	 * Request codes that onActivityResult uses to recognise a return from the after-sales and
	 * review screens, so the list can be reloaded.
	 */
	private int sqshcode=4755;
	private int replycode=4756;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activtiy_order_search);
		// initView must run first, because event() registers listeners on morePopupWindow and
		// mListView, which initView creates.
		initView();
		event();
	}

	@Override
	public void initView() {
		super.initView();

		titleName = (TextView) findViewById(R.id.title);
		titleName.setText("订单搜索");
		morePopupWindow = new MorePopupWindow();
		searchEdt = (EditText) findViewById(R.id.searchedt);
		mListView = (XListView) findViewById(R.id.xlistview);
		publicPar();
		// Pull-to-load and pull-to-refresh start disabled. setValue turns load-more on once a
		// search returns more results than are shown.
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
		mListView.setPullRefreshEnable(false);
		myAdapter = new MyAdapter();
		mListView.setAdapter(myAdapter);
		// No search has run yet, so the loading overlay stays hidden until the user searches.
		SetLoadingLayoutVisibility(false);
	}

	@Override
	public void setValue() {
		super.setValue();
		onLoad();
		dataList.addAll(dataList_h);
		dataList_h.clear();
		if (dataList.size() > 0) {
			empty_img.setVisibility(View.GONE);
			// For example, with total 40 and 15 rows shown, load-more is enabled. After the third
			// page (45 rows, or 40 if the last page is short), 40 > size is false and load-more is
			// disabled.
			if (total > dataList.size()) {
				mListView.setPullLoadEnable(true);
			} else {
				mListView.setPullLoadEnable(false);
			}
		} else {
			// An empty result shows the placeholder image and also blocks load-more.
			empty_img.setVisibility(View.VISIBLE);
			empty_img.setImageResource(R.drawable.loading_em);
			mListView.setPullLoadEnable(false);// 禁止加载更多
		}

		myAdapter.notifyDataSetChanged();
		loadingLayout.setVisibility(View.GONE);
	}

	@Override
	public void event() {
		super.event();

		morePopupWindow.setOperListener(new MorePopupWindow.OperListener() {
			@Override
			public void oper(int position, String msg, Object object) {
				switch (position) {
					case 0:// 首页
						// Stores IS_GOHOME as 1 before jumping back to MainActivity, for code
						// elsewhere to read.
						MyShared.saveData("IS_GOHOME", 1);
						AppManager.getAppManager().goActivity(MainActivity.class);
						break;
					case 1:// 消息
					{
						Intent intent = new Intent(context, MyMsgActivity.class);
						startActivity(intent);
					}
					break;
					default:
						break;
				}
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// The tapped position is shifted down by one before indexing dataList. For
				// example, the row at list position 3 opens dataList entry 2.
				position = position - 1;
				// Each order state opens its own detail screen, passing the order number as
				// "data". States 4, 5 and any other value do nothing on tap.
				switch (dataList.get(position).getSate()) {
					case 0:
						Intent intent = new Intent(context, OrderDetailActivity_nopay.class);
						intent.putExtra("data",dataList.get(position).getOrderNum());
						intent.putExtra("id",dataList.get(position).getId());
						startActivityForResult(intent, 1);
						break;
					case 1:
						Intent intent2 = new Intent(context, OrderDetailActivity_payed.class);
						intent2.putExtra("data",dataList.get(position).getOrderNum());
						startActivityForResult(intent2, 1);
						break;
					case 2:
						Intent intent3 = new Intent(context, OrderDetailActivity_daishouhuo.class);
						intent3.putExtra("data",dataList.get(position).getOrderNum());
						startActivityForResult(intent3, 1);
						break;
					case 3:
						Intent intent4 = new Intent(context, OrderDetailActivity_success.class);
						intent4.putExtra("data",dataList.get(position).getOrderNum());
						startActivityForResult(intent4, 1);
						break;
					// State 6 reuses the completed-order detail screen and adds type 1 to tell it
					// apart from state 3.
					case 6:
						Intent intentdel = new Intent(context, OrderDetailActivity_success.class);
						intentdel.putExtra("data",dataList.get(position).getOrderNum());
						intentdel.putExtra("type",1);
						startActivityForResult(intentdel, 1);
						break;
					default:
						break;
				}
			}

		});
	}

	/**
	 * Ends any in-flight refresh or load-more. Clearing isReflash here is what allows the next
	 * onRefresh or onLoadMore to start a request.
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
		// The isReflash guard drops repeated pulls while a list request is still pending, so page
		// is not changed twice.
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
			// page is advanced before the request so the server returns the next slice. Every
			// failure path steps it back.
			page++;
			request(4);
		}
	}

	/**
	 * 请求获得订单列表
	 * 
	 * @param what
	 */
	private void request(int what) {
		// The msg sent to mHandler gets msg.what = what only after a clean parse. arg2 always
		// keeps what, so failure branches know whether to undo a page increment.
		SetLoadingLayoutVisibility(true);
		List<RequestParameter> parameter = new ArrayList<RequestParameter>();// 参数
		parameter.add(new RequestParameter("method", "GetListByPage"));
		JSONObject json = new JSONObject();
		try {
			json.put("status", "10000");
			json.put("Uid", MyShared.getString("USERID", ""));
			json.put("city", MyShared.getString("CITY_NOW", "1"));
			// Page and page size are sent as strings. Fifteen rows per page means page 3 covers
			// result rows 31 to 45.
			json.put("page", page+"");
			json.put("pageSize", "15");
			json.put("orderby", "id desc");
			// The keyword captured by doRequest. Refresh, load-more and reloads all reuse the last
			// searched keyword.
			json.put("strWhere",strWhere);
			json.put("sate","0");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		parameter.add(new RequestParameter("json", json.toString()));
		final Message msg = new Message();
		// Default code: if parsing throws, the handler sees 2 and shows the generic failure toast.
		msg.what = 2;
		msg.arg2 = what;
		AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null, URLUtils.getURL(URLUtils.MY_ORDER), parameter,
				new RequestResultCallback() {
			@Override
			public void onSuccess(Object response) {

				try {
					Logger.log(TAG, response.toString());
					JSONObject jsonObject = new JSONObject(response.toString());
					// A response with no Status gives -1, which falls into the handler's
					// non-success branch.
					msg.arg1 = jsonObject.has("Status") ? jsonObject.optInt("Status") : -1;
					total=jsonObject.has("ProNumb") ? jsonObject.optInt("ProNumb") : 0;
					msg.obj = jsonObject.has("desc") ? jsonObject.getString("desc") : "";
					if (msg.arg1 == 10000) {
						JSONArray array = null;
						if (jsonObject.has("Cpslist")) {
							array = jsonObject.getJSONArray("Cpslist");
						}
						if (array != null) {
							// Parsed orders go into dataList_h rather than dataList. This
							// worker-thread callback therefore never touches the list the adapter
							// is reading.
							for (int i = 0; i < array.length(); i++) {
								Order order=GsonTools.getGson(array.getJSONObject(i).toString(), Order.class);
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
					// The finally block makes sure exactly one message reaches the handler on
					// every success path, so the loading state is always cleared.
					mHandler.sendMessage(msg);
				}

			}

			@Override
			public void onFail(Exception e) {
				// Network errors use code 5 and keep arg2, so the handler can still undo a
				// load-more increment.
				msg.what = 5;
				msg.obj = e.getMessage();
				mHandler.sendMessage(msg);
				Logger.logd(TAG, " request   onFail :" + ((RequestException) e).getMessage());
			}

		});
		// Without a network, no request is queued. The same cleanup the handler would do is run
		// here: toast, dismiss, undo the load-more page step, and stop the list indicators.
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
	 * 
	 *删除订单
	 * 
	 * @param what
	 */

	private void request_delete(int what,String oid) {
		List<RequestParameter> parameter = new ArrayList<RequestParameter>();// 参数
		parameter.add(new RequestParameter("method", "DeleteListByOrderNum"));
		JSONObject json = new JSONObject();
		try {
			json.put("status", "10000");
			json.put("city", MyShared.getString("CITY_NOW", "1"));
			json.put("orderNumlist",oid);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		parameter.add(new RequestParameter("json", json.toString()));
		final Message msg = new Message();
		msg.what = 2;
		AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null, URLUtils.getURL(URLUtils.MY_ORDER), parameter,
				new RequestResultCallback() {
			@Override
			public void onSuccess(Object response) {

				try {
					Logger.log(TAG, response.toString());
					JSONObject jsonObject = new JSONObject(response.toString());
					msg.arg1 = jsonObject.has("Status") ? jsonObject.optInt("Status") : -1;
					// Overwrites the shared total with this response's Num value, which setValue
					// compares against the row count next time it runs.
					total = jsonObject.has("Num") ? jsonObject.optInt("Num") : 0;
					msg.obj = jsonObject.has("desc") ? jsonObject.getString("desc") : "";
					if (msg.arg1 == 10000) {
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
	 * 
	 * 确认收货
	 * 
	 * @param what
	 */
	
	private void request_sh(int what,String oid,String vnum) {
		List<RequestParameter> parameter = new ArrayList<RequestParameter>();// 参数
		parameter.add(new RequestParameter("method", "ConfirmationReceipt"));
		JSONObject json = new JSONObject();
		try {
			json.put("status", "10000");
			json.put("city", MyShared.getString("CITY_NOW", "1"));
			json.put("orderNum",oid);
			json.put("vnum", vnum);
			json.put("Uid", MyShared.getString("USERID", ""));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		parameter.add(new RequestParameter("json", json.toString()));
		final Message msg = new Message();
		msg.what = 2;
		// The Bundle is attached up front, so the order number also travels with the code-2 and
		// code-5 failure messages.
		final Bundle es=new Bundle();
		es.putString("data", oid);
		msg.setData(es);
		AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null, URLUtils.getURL(URLUtils.MY_ORDER), parameter,
				new RequestResultCallback() {
			@Override
			public void onSuccess(Object response) {
				
				try {
					Logger.log(TAG, response.toString());
					JSONObject jsonObject = new JSONObject(response.toString());
					msg.arg1 = jsonObject.has("Status") ? jsonObject.optInt("Status") : -1;
					total = jsonObject.has("Num") ? jsonObject.optInt("Num") : 0;
					msg.obj = jsonObject.has("desc") ? jsonObject.getString("desc") : "";
					if (msg.arg1 == 10000) {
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
			requestList.add(asyncHttpPost);
		} else {
			ToastUtils.CenterToast("网络未开启！", 1, 1);
			dismissProgressDialog();
		}
	}
	/**
	 * 
	 *取消订单
	 * 
	 * @param what
	 */
	
	private void request_cancle(int what,String oid) {
		List<RequestParameter> parameter = new ArrayList<RequestParameter>();// 参数
		parameter.add(new RequestParameter("method", "closeps"));
		JSONObject json = new JSONObject();
		try {
			json.put("status", "10000");
			json.put("city", MyShared.getString("CITY_NOW", "1"));
			json.put("idlist",oid);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		parameter.add(new RequestParameter("json", json.toString()));
		final Message msg = new Message();
		msg.what = 2;
		AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null, URLUtils.getURL(URLUtils.MY_ORDER), parameter,
				new RequestResultCallback() {
			@Override
			public void onSuccess(Object response) {
				
				try {
					Logger.log(TAG, response.toString());
					JSONObject jsonObject = new JSONObject(response.toString());
					msg.arg1 = jsonObject.has("Status") ? jsonObject.optInt("Status") : -1;
					total = jsonObject.has("Num") ? jsonObject.optInt("Num") : 0;
					msg.obj = jsonObject.has("desc") ? jsonObject.getString("desc") : "";
					if (msg.arg1 == 10000) {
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

	private EditText searchEdt;
	
	@Override
	public void onClick(View v) {
		// Each clickable view in a row carries its dataList position, and for rt_bt also its
		// product id and state, as tags set in MyAdapter.getView.
		switch(v.getId())
		{
			// 取消
			case R.id.cancle:
				final int pos=(Integer)v.getTag(R.id.one);
				// The right button confirms the cancel.
				showDialog.show("是否要取消订单?", new ShowDialog.OperOnClickListener() {
					
					@Override
					public void rightOnclick(String msg) {
						// The id is read before remove() because removing the row shifts later
						// indexes. The row is removed at once, and the code-8 failure branch
						// reloads the list if the server refuses.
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
			{
				int position=(Integer)v.getTag(R.id.one);
				Intent intent=new Intent(context,ShopPingjiaListActivity.class);
				intent.putExtra("data", dataList.get(position).getOrderNum());
				startActivityForResult(intent, replycode);
			}
			
			break;
			case R.id.delele:// 删除
				final int posd=(Integer)v.getTag(R.id.one);
				showDialog.show("是否要删除订单?", new ShowDialog.OperOnClickListener() {
					
					@Override
					public void rightOnclick(String msg) {
						// Same order as cancel: build the request from the row, then remove it
						// locally. A successful code-6 reply then refreshes from the server.
						request_delete(6,"'"+dataList.get(posd).getOrderNum()+"'");
						dataList.remove(posd);
						myAdapter.notifyDataSetChanged();
					}
					
					@Override
					public void leftOnclick(String msg) {
						
					}
				});
				

				break;
				
			case R.id.look:
				Intent intent = new Intent(context, OrderPeisongChaxunActivity.class);
				startActivity(intent);
				break;
			case R.id.rt_bt:
				// The action button's tags: one is the product id, two the order state, three the
				// row position. The state decides what the button does.
				final String productID=(String)v.getTag(R.id.one);
				int typ=((Integer)v.getTag(R.id.two)).intValue();
				Logger.errord("productID:"+productID+"~~typ:"+typ);
				final int ps=((Integer)v.getTag(R.id.three)).intValue();
				switch(typ)
				{
						// State 0 pays through the Alipay activity. The price is formatted to two
						// decimals, so an order price of "12.5" is sent as "12.50". A price that
						// fails to parse is caught, and nothing is opened.
						case 0:
							try {
								Intent intent1 = new Intent(context, PayDemoActivity.class);// 支付宝
								intent1.putExtra("name", dataList.get(ps).getName());
								intent1.putExtra("info", dataList.get(ps).getOrderNum());
								intent1.putExtra("notify_url", "http://pay.example/api/recommend/alipay/notify_url.aspx");
								intent1.putExtra("price", String.format("%.2f", Double.valueOf(dataList.get(ps).getOrderPrice())));
								intent1.putExtra("orderNumber", dataList.get(ps).getOrderNum());
								startActivityForResult(intent1, 1);
							} catch (Exception e) {
								e.printStackTrace();
							}
							break;
						case 1:
							// State 1 only shows a "reminded" toast. No request is sent.
							ToastUtils.CenterToast("已提醒", 1, 2);
							break;
						case 2:
							// State 2 asks for the receipt verification code. Here the left button
							// confirms, and an empty entry sends nothing.
							new InputDialog(context).show("请输入您支付时收货验证码", "确定", "取消", new InputDialog.OperOnClickListener() {
								
								@Override
								public void rightOnclick(String msg) {
									
								}
								
								@Override
								public void leftOnclick(String msg) {
									if(!TextUtils.isEmpty(msg))
									{
										request_sh(123456, dataList.get(ps).getOrderNum(),msg);
									}
								}
							});
							
							break;
						// States 3 and 6 add the product to the cart again. This needs a logged-in
						// user, and the progress dialog opened here is closed by mHandler.
						case 3://再次购买
						case 6:
							if(isLogin())
							{
								showProgressDialog(context, "处理中...", false);
								request(21, MyShared.getString("CITY_NOW", "1"), productID);
							}else
							{
								ToastUtils.CenterToast("您还未登录！", 1, 1);
							}
							break;
						default:
						break;
				}
				break;
				// 售后详情
			case R.id.sqsh:
				try {
					int position=(Integer)v.getTag(R.id.one);
					Intent intent2 = new Intent(context, ShouhouActivity.class);
					// The after-sales screen gets both the order id and the order number. Its
					// return is caught by sqshcode in onActivityResult.
					intent2.putExtra("data", dataList.get(position).getId());
					intent2.putExtra("data2", dataList.get(position).getOrderNum());
					startActivityForResult(intent2, sqshcode);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
		}
	}
	/**
	 * 
	 * 请求添加购物车
	 * 
	 * @param what
	 */
	
	private void request(int what, String city, String productID) {
		List<RequestParameter> parameter = new ArrayList<RequestParameter>();// 参数
		parameter.add(new RequestParameter("method", "Add"));
		JSONObject json = new JSONObject();
		try {
			json.put("status", "10000");
			json.put("city", city);
			json.put("productID", productID);
			json.put("Uid", MyShared.getString("USERID", ""));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		parameter.add(new RequestParameter("json", json.toString()));
		final Message msg = new Message();
		msg.what = 22;
		AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null, URLUtils.getURL(URLUtils.SHOPPING_CART), parameter,
				new RequestResultCallback() {
			@Override
			public void onSuccess(Object response) {
				
				try {
					Logger.log("AddShoppingCart", response.toString());
					JSONObject jsonObject = new JSONObject(response.toString());
					msg.arg1 = jsonObject.has("Status") ? jsonObject.optInt("Status") : -1;
					msg.obj = jsonObject.has("desc") ? jsonObject.getString("desc") : "";
					msg.what = what;
					Logger.logd("AddShoppingCart", "  request  onSuccess result ");
				} catch (Exception e) {
					Logger.errord("AddShoppingCart", " onSuccess Exception ," + e.getMessage());
					e.printStackTrace();
				} finally {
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
			ToastUtils.CenterToast("网络未开启！", 1, 1);
			dismissProgressDialog();
		}
	}
	
	/**
	 * Binds dataList rows to the order item layout and points every row button back to the
	 * activity's onClick.
	 */
	private class MyAdapter extends BaseAdapter {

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
			// Every row reports id 0. Clicks index dataList by position, never by id.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so a view is inflated and its ViewHolder cached only the first
			// time. Later binds reuse both.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.myorderfragment_item, null);
				ViewHolder viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			}

			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			try {
				Order order = dataList.get(position);
				// 点击事件
				viewHolder.rt_bt.setOnClickListener(OrderSearchActivity.this);
				// 订单购买
				viewHolder.rt_bt.setTag(R.id.one,order.getProductID());
				viewHolder.rt_bt.setTag(R.id.two,order.getSate());
				viewHolder.rt_bt.setTag(R.id.three,position);
			
				viewHolder.delele.setOnClickListener(OrderSearchActivity.this);
				viewHolder.delele.setTag(R.id.one,position);
				viewHolder.reply.setOnClickListener(OrderSearchActivity.this);
				viewHolder.reply.setTag(R.id.one,position);
				viewHolder.sqsh.setOnClickListener(OrderSearchActivity.this);
				viewHolder.sqsh.setTag(R.id.one, position);
				viewHolder.cancle.setOnClickListener(OrderSearchActivity.this);
				convertView.findViewById(R.id.look).setOnClickListener(OrderSearchActivity.this);
				viewHolder.cancle.setTag(R.id.one, position);

				viewHolder.name.setText(order.getName());
				viewHolder.price.setText("￥" + order.getPrice());
				viewHolder.price_total.setText(order.getPriceTotal()+"");
				viewHolder.info.setText(order.getName2());
				viewHolder.number.setText("X"+order.getNum());
				viewHolder.number_total.setText(order.getNum()+"");
				viewHolder.ordernumber.setText(order.getOrderNum()+"");
				imageLoader.displayImage(order.getImg(), viewHolder.img, options);

				// Each state sets every toggled view explicitly, so a recycled row never keeps
				// another state's buttons. An unknown state leaves whatever the recycled view last
				// showed.
				switch (order.getSate()) {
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
					// State 4 is labelled as a return in progress and hides all actions. State 5
					// below offers only delete.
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
					default:
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}

	}

	/**
	 * Caches the child views of one order row so getView avoids repeated findViewById lookups.
	 */
	private class ViewHolder {
		private TextView number_total;
		private TextView info;
		private TextView number;
		private TextView name;
		private ImageView rt_bt;
		private TextView price;
		private ImageView img;
		private ImageView typeimg;//订单完成的图标
		private TextView delele;
		private TextView reply;
		private TextView typetv;
		private TextView ordernumber;
		private TextView price_total;
		private TextView sqsh;//申请售后按钮
		private TextView cancle;//取消
		private View sqsh_layout;//申请售后整个界面
		public ViewHolder(View v) {
			number_total=(TextView)v.findViewById(R.id.number_total);
			info=(TextView)v.findViewById(R.id.info);
			number=(TextView)v.findViewById(R.id.number);
			name = (TextView) v.findViewById(R.id.name);
			rt_bt = (ImageView) v.findViewById(R.id.rt_bt);
			price = (TextView) v.findViewById(R.id.price);
			img = (ImageView) v.findViewById(R.id.img);
			typeimg = (ImageView) v.findViewById(R.id.typeimg);
			delele=(TextView)v.findViewById(R.id.delele);
			reply=(TextView)v.findViewById(R.id.reply);
			typetv=(TextView)v.findViewById(R.id.typetv);
			ordernumber=(TextView)v.findViewById(R.id.ordernumber);
			price_total=(TextView)v.findViewById(R.id.price_total);
			sqsh=(TextView)v.findViewById(R.id.sqsh);
			cancle=(TextView)v.findViewById(R.id.cancle);
			sqsh_layout=(View)v.findViewById(R.id.sqsh_layout);
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any child screen that returns result code 101 triggers a reload from page 1, whatever
		// the request code.
		if (resultCode == 101) {
			SetLoadingLayoutVisibility(true);
			page = 1;
			request(1);
		}
		// 申请售后后刷新
		if (requestCode == sqshcode) {
			SetLoadingLayoutVisibility(true);
			page = 1;
			request(1);
		}
		// 评论后刷新
		if (requestCode == replycode) {
			SetLoadingLayoutVisibility(true);
			page = 1;
			request(1);
		}

	}

	@Override
	public void myOnclick(View v) {
		super.myOnclick(v);
		switch (v.getId()) {
			case R.id.right_img:
				morePopupWindow.showPop(v, data);
				break;
			case R.id.search:
				doRequest();
				HideInputMethodManager();
				break;
		}
	}
	private String strWhere;
	/**
	 * Reads and trims the keyword. A blank keyword only shows a toast, and both strWhere and the
	 * current list stay as they were.
	 */
	private void doRequest() {
		strWhere = searchEdt.getText().toString().trim();
		if(!TextUtils.isEmpty(strWhere))
		{
			// 新的搜索从第一页开始
			page = 1;
			request(1);
		}else
		{
			ToastUtils.CenterToast("请输入搜索关键字", 1, 1);
		}
	}
}
