/*
 * Shows a paged list of delivery orders the current user can grab, with a banner image at the top.
 * Each list fetch and each grab runs as an AsyncHttpGet on DefaultThreadPool. Its callback posts a
 * Message to mHandler whose what is the caller's request code, so the handler decides whether to
 * replace, append or reload the list. Parsed orders first go to the staging list dataList_h, and
 * setValue merges them into dataList, the list the adapter reads. Row icons carry their row
 * position and order state as view tags, and onClick reads these to start a grab or open a detail
 * screen.
 */
package com.ly.activity.home;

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

import com.ly.activity.base.BaseActivity;
import com.ly.activity.shoppingcart.GuangGaoOper;
import com.ly.laction.MarkerActivity;
import com.ly.model.News;
import com.ly.model.PeisonQDItem;
import com.ly.model.PeisongQD;
import com.ly.net.AsyncHttpGet;
import com.ly.net.DefaultThreadPool;
import com.ly.net.RequestException;
import com.ly.net.RequestParameter;
import com.ly.net.RequestResultCallback;
import com.ly.utils.AppManager;
import com.ly.utils.DialogUtil;
import com.ly.utils.GsonTools;
import com.ly.utils.Logger;
import com.ly.utils.MyShared;
import com.ly.utils.ToastUtils;
import com.ly.utils.URLUtils;
import com.ly.utils.Utils;
import com.ly.view.MorePopupWindow;
import com.ly.view.XListView;
import com.ly.wolailewang.MainActivity;
import com.ly.wolailewang.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PeisongQiangdanActivity extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener {
	private XListView mListView;
	/**
	 * Every message first dismisses the progress dialog. The what codes are: 1 first load, 3 pull
	 * refresh, 4 load more, 6 grab result, 2 a list response whose parsing threw, 5 a network
	 * failure, and 122 the code passed to GuangGaoOper.request alongside 121. arg1 holds the
	 * server Status, where 10000 means success, and obj holds its desc text.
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
					// Clearing before setValue makes a first load replace the old rows with the
					// staged page instead of adding to them.
					dataList.clear();
					setValue();
					break;
				default:
					onLoad();
					SetLoadingLayoutVisibility(false);
					showDialog.show(msg.obj.toString());
					break;
				}

				break;
			// Reached when onSuccess threw before msg.what was reassigned. arg2 still holds the
			// caller's code, so a failed load more (4) steps page back and the next pull asks for
			// the same page again.
			case 2:
				Logger.errord(TAG, Logger.MSG_FAIL);
				if (msg.arg2 == 4) page--;
				onLoad();
				SetLoadingLayoutVisibility(false);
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
				// Load more keeps dataList and only appends the staged page. On an error status,
				// page is rolled back so it matches the rows actually shown.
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
			// Network failure from onFail, with the same page rollback rule as case 2. Grab
			// requests never set arg2, so it stays 0 and page is left alone.
			case 5:
				if (msg.arg2 == 4) page--;
				onLoad();
				SetLoadingLayoutVisibility(false);
				Logger.errord(msg.obj.toString());
				break;
			case 6:
				switch (msg.arg1) {
				case 10000:
					ToastUtils.CenterToast("抢单成功", 1, 2);
					SetLoadingLayoutVisibility(true);
					// After a successful grab the list is fetched again from page 1 with what 1, so
					// it is cleared and rebuilt with the new order states.
					page = 1;
					request(1);
					break;
				default:
					onLoad();
					showDialog.show(msg.obj.toString());
					break;
				}
				break;
			// Shows the first banner entry in topimg. An empty banner list throws inside the try,
			// and the image is then left as it was.
			case 122:
				try {
					lunbo = GuangGaoOper.getLunboFromGuanGao("psqd", 1);
					imageLoader.displayImage(lunbo.get(0).getImgsrc(), topimg,
							options);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};
	protected ArrayList<News> lunbo;
	/**
	 * Rows shown by MyAdapter. They are changed only by the handler's clear calls and by setValue.
	 */
	private ArrayList<PeisongQD> dataList = new ArrayList<PeisongQD>();
	/**
	 * Staging list filled by request's onSuccess and drained into dataList by setValue.
	 */
	private ArrayList<PeisongQD> dataList_h = new ArrayList<PeisongQD>();
	private MyAdapter myAdapter = null;
	/**
	 * Set while a refresh or load more is in flight, so a second pull is ignored. onLoad clears
	 * it.
	 */
	private boolean isReflash = false;// 是否上啦加载
	/**
	 * 1-based page number sent to the server. onLoadMore moves it ahead before the request, and it
	 * is stepped back when that request fails.
	 */
	private int page = 1;
	private int allpage = 1;
	/**
	 * Total order count reported by the server as numb. It is compared with dataList's size to
	 * decide whether load more stays enabled.
	 */
	private int total = 0;
	private MorePopupWindow morePopupWindow;
	/**
	 * Labels passed to morePopupWindow when the right title icon is clicked.
	 */
	String[] popData = { "首页", "消息" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_peisongqiangdan);
		initView();
		event();
	}

	@Override
	public void initView() {
		super.initView();
		titleName = (TextView) findViewById(R.id.title);
		titleName.setText("配送抢单");
		topimg = (ImageView) findViewById(R.id.topimg);
		morePopupWindow = new MorePopupWindow();
		ImageView right = (ImageView) findViewById(R.id.right_img);
		right.setImageResource(R.drawable.shop_detail_top_more_selector);
		right.setVisibility(View.VISIBLE);
		publicPar();
		mListView = (XListView) findViewById(R.id.xlistview);
		mListView.setDivider(getResources().getDrawable(R.color.light_gray));
		mListView.setDividerHeight(Utils.dip2px(10f));
		// Both pull gestures start off. setValue turns load more on once the server reports more
		// orders than are shown.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(false);
		mListView.setXListViewListener(this);
		myAdapter = new MyAdapter();
		mListView.setAdapter(myAdapter);
		myAdapter.notifyDataSetChanged();
		// Opening the screen starts two requests here, the banner and the first list page. The
		// banner result arrives as what 122.
		GuangGaoOper
				.request("psqd", 1, mHandler, 121, 122, requestList);
		request(1);
	}

	@Override
	public void setValue() {
		super.setValue();
		onLoad();

		dataList.addAll(dataList_h);
		dataList_h.clear();
		// Example: with total 40 and 15 rows per page, dataList holds 15 after page 1, so load
		// more is enabled. After page 3 it holds 40, and load more is turned off.
		if (dataList.size() > 0) {
			SetEmpty_imgVisibility(false);
			if (total > dataList.size()) {
				mListView.setPullLoadEnable(true);
			} else {
				mListView.setPullLoadEnable(false);
			}
		} else {

			SetEmpty_imgVisibility(true);
			mListView.setPullLoadEnable(false);
		}
		myAdapter.notifyDataSetChanged();
		SetLoadingLayoutVisibility(false);
	}

	@Override
	public void event() {
		super.event();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {

				int orderId = position - 1;
			}
		});
		morePopupWindow.setOperListener(new MorePopupWindow.OperListener() {
			@Override
			public void oper(int tag, String msg, Object object) {
				switch (tag) {
				case 0:
					// Tag 0 stores IS_GOHOME = 1 before returning to MainActivity. Tag 1 opens the
					// message list.
					MyShared.saveData("IS_GOHOME", 1);
					AppManager.getAppManager().goActivity(MainActivity.class);

					break;
				case 1:
					Intent intent = new Intent(context, MyMsgActivity.class);
					startActivity(intent);
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * Ends any refresh or load-more animation and clears isReflash so a new pull is accepted. It
	 * runs for every finished list response, success or error.
	 */
	private void onLoad() {
		isReflash = false;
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
			page++;
			request(4);
		}

	}

	/**
	 * Fetches one page (pageSize 15) of grabbable orders for the saved city and user. what is the
	 * handler code used on success. It is also copied into arg2 before the call, so the failure
	 * cases can still tell a load more apart.
	 */
	private void request(final int what) {
		List<RequestParameter> parameter = new ArrayList<RequestParameter>();
		parameter.add(new RequestParameter("method", "GrabPS"));
		JSONObject json = new JSONObject();
		try {
			json.put("status", "10000");
			json.put("city", MyShared.getString("CITY_NOW", "1"));
			json.put("Uid", MyShared.getString("USERID", ""));
			json.put("page", page + "");
			json.put("pageSize", "15");
			json.put("orderby", "1");
			json.put("strWhere", "1");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		parameter.add(new RequestParameter("json", json.toString()));
		final Message msg = new Message();
		// msg.what starts at 2 and is replaced only at the end of the try, so any parse exception
		// reaches the handler as case 2.
		msg.what = 2;
		msg.arg2 = what;
		AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null,
				URLUtils.getURL(URLUtils.MY_ORDER), parameter,
				new RequestResultCallback() {

					@Override
					public void onSuccess(Object response) {
						try {
							Logger.log(TAG, response.toString());
							JSONObject jsonObject = new JSONObject(response
									.toString());
							// A missing Status becomes -1, which the handler treats as an error,
							// showing desc.
							msg.arg1 = jsonObject.has("Status") ? jsonObject
									.optInt("Status") : -1;
							total = jsonObject.has("numb") ? jsonObject
									.optInt("numb") : 0;
							msg.obj = jsonObject.has("desc") ? jsonObject
									.getString("desc") : "";
							// Orders are parsed only on success. With no Orderlist nothing is
							// staged, so a first load ends with the empty image shown.
							if (msg.arg1 == 10000) {
								JSONArray array = null;
								if (jsonObject.has("Orderlist")) {
									array = jsonObject
											.getJSONArray("Orderlist");
								}
								if (array != null) {
									for (int i = 0; i < array.length(); i++) {
										PeisongQD order = GsonTools
												.getGson(array.getJSONObject(i)
														.toString(),
														PeisongQD.class);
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

		// When offline, nothing is sent. The page step of a load more is undone and the pull
		// indicators are stopped here, since no message will arrive.
		if (Utils.isOpenNetwork()) {
			DefaultThreadPool.getInstance().execute(asyncHttpPost);
			requestList.add(asyncHttpPost);
		} else {
			ToastUtils.CenterToast("网络未开启！", 1, 1);
			dismissProgressDialog();
			SetLoadingLayoutVisibility(false);
			if (what == 4) page--;
			onLoad();
		}

	}

	/**
	 * Asks the server to assign orderNum to the current user. Without login, only the login dialog
	 * appears. The progress dialog shown here is dismissed by the handler's first step when the
	 * result message arrives.
	 */
	private void request_qd(final int what, String orderNum) {
		if (isLogin()) {
			showProgressDialog(context, "正在抢单...", false);
			List<RequestParameter> parameter = new ArrayList<RequestParameter>();
			parameter.add(new RequestParameter("method", "GrabProductSell"));
			JSONObject json = new JSONObject();
			try {
				json.put("status", "10000");
				json.put("orderNum", orderNum);
				json.put("city", MyShared.getString("CITY_NOW", "1"));
				json.put("Uid", MyShared.getString("USERID", ""));
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			parameter.add(new RequestParameter("json", json.toString()));
			final Message msg = new Message();
			msg.what = 2;
			AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null,
					URLUtils.getURL(URLUtils.MY_ORDER), parameter,
					new RequestResultCallback() {

						@Override
						public void onSuccess(Object response) {
							try {
								Logger.log(TAG, response.toString());
								JSONObject jsonObject = new JSONObject(response
										.toString());
								msg.arg1 = jsonObject.has("Status") ? jsonObject
										.optInt("Status") : -1;
								msg.obj = jsonObject.has("desc") ? jsonObject
										.getString("desc") : "";
								switch (msg.arg1) {
								case 10000:
									break;
								default:
									break;
								}

								// The result is handled as what, which is 6 from onClick. arg2 is
								// never set, so failure cases 2 and 5 leave page unchanged.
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
											+ ((RequestException) e)
													.getMessage());
						}
					});

			if (Utils.isOpenNetwork()) {
				DefaultThreadPool.getInstance().execute(asyncHttpPost);
				requestList.add(asyncHttpPost);
			} else {
				ToastUtils.CenterToast("网络未开启！", 1, 1);
				dismissProgressDialog();
				SetLoadingLayoutVisibility(false);
				onLoad();
			}
		} else {
			DialogUtil.showLoginDialog(context);
		}
	}

	@Override
	public void myOnclick(View v) {
		super.myOnclick(v);
		switch (v.getId()) {
		case R.id.right_img:

			morePopupWindow.showPop((View) v, popData);

			break;

		default:
			break;
		}
	}

	private ImageView topimg;

	private class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// Views are inflated only when no recycled view is given. The ViewHolder kept on the
			// tag saves repeating the findViewById lookups.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.peisongqiangdan_item_layout, null);
				ViewHolder viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			}
			ViewHolder viewHolder = (ViewHolder) convertView.getTag();

			try {
				PeisongQD peisongQD = dataList.get(position);
				// The order state text picks the icon and a state code stored under R.id.two on
				// both icons: 1 for open to grab, 2 for in delivery, 3 for any other state.
				// onClick branches on this code.
				if (peisongQD.getPsate().equals("马上抢单")) {
					viewHolder.rt_img.setImageResource(R.drawable.qdps_msqd_n);
					viewHolder.rt_img.setTag(R.id.two, 1);
					viewHolder.detail_img.setTag(R.id.two, 1);
				} else if (peisongQD.getPsate().equals("配送中")) {
					viewHolder.rt_img.setImageResource(R.drawable.qdps_psz_n);
					viewHolder.detail_img.setTag(R.id.two, 2);
					viewHolder.rt_img.setTag(R.id.two, 2);
				} else {
					viewHolder.rt_img.setImageResource(R.drawable.qdps_qdjs_n);
					viewHolder.detail_img.setTag(R.id.two, 3);
					viewHolder.rt_img.setTag(R.id.two, 3);
				}
				viewHolder.detail_img.setOnClickListener(PeisongQiangdanActivity.this);
				// The row position under R.id.one lets onClick look up the order in dataList. It
				// is rewritten on each bind because views are reused.
				viewHolder.detail_img.setTag(R.id.one, position);
				viewHolder.rt_img.setOnClickListener(PeisongQiangdanActivity.this);
				viewHolder.rt_img.setTag(R.id.one, position);
				// Name, time and image come from the first product in getCplist. If that list is
				// empty or a value is null, the exception is caught and the remaining views keep
				// their earlier content.
				viewHolder.name.setText("" + ((PeisonQDItem) peisongQD.getCplist().get(0)).getName());
				viewHolder.time.setText("下单时间:" + ((PeisonQDItem) peisongQD.getCplist().get(0)).getAddTime());
				viewHolder.number.setText("订单编号:" + peisongQD.getOrderNum());
				imageLoader.displayImage(((PeisonQDItem) peisongQD.getCplist().get(0)).getImg(), viewHolder.img, options);

			} catch (Exception e) {
			}

			return convertView;
		}

	}

	private class ViewHolder {
		private ImageView img;
		private ImageView rt_img;
		private ImageView detail_img;
		private TextView time;
		private TextView number;
		private TextView name;
		public ViewHolder(View v) {
			img = (ImageView) v.findViewById(R.id.img);
			rt_img = (ImageView) v.findViewById(R.id.rt_img);
			detail_img = (ImageView) v.findViewById(R.id.detail_img);
			time = (TextView) v.findViewById(R.id.time);
			number = (TextView) v.findViewById(R.id.number);
			name = (TextView) v.findViewById(R.id.name);
			
		}
	}

	/**
	 * Only an open order (type 1) can be grabbed from the icon, and the result comes back as
	 * handler case 6. The detail icon opens the map screen for open orders and the delivery detail
	 * screen for the rest, passing the order number as data.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rt_img:
			int type = (Integer) v.getTag(R.id.two);
			int rtPosition = (Integer) v.getTag(R.id.one);
			if (type == 1) {
				Logger.errord(dataList.get(rtPosition).getOrderNum());
				request_qd(6, dataList.get(rtPosition).getOrderNum());
			}

			break;
		case R.id.detail_img:
			type = (Integer) v.getTag(R.id.two);
			int position = (Integer) v.getTag(R.id.one);
			if (type == 1) {
				Intent intent = new Intent(context,
						MarkerActivity.class);
				intent.putExtra("data", dataList.get(position).getOrderNum());

				startActivity(intent);
			} else {
				Intent intent = new Intent(context,
						PeisongDetailActivity.class);
				intent.putExtra("data", dataList.get(position).getOrderNum());

				startActivity(intent);
			}
			break;

		}
	}
}
