/*
 * Shows fee earnings: four amount totals and a list of fee records fetched page by page from the
 * PAO_TUI endpoint. request sends the user id, city and page. Its callback stores the totals and
 * the parsed records in fields, then hands a Message to mHandler. The handler either calls
 * setValue, which moves the staged records into dataList and refreshes the text views and
 * MyAdapter, or ends the loading state. The Message's what names the caller (1 first load, 3
 * refresh, 4 load more), and arg1 carries the server Status, with 10000 meaning success.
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
import com.ly.model.Paotuifei;
import com.ly.net.AsyncHttpGet;
import com.ly.net.DefaultThreadPool;
import com.ly.net.RequestException;
import com.ly.net.RequestParameter;
import com.ly.net.RequestResultCallback;
import com.ly.utils.AppManager;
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

public class PaotuifeiActivity extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener {

	private TextView price1, price2, price3, price4;
	/**
	 * Every message first dismisses the progress dialog. Tags 1 and 3 replace the list on Status
	 * 10000, and tag 4 adds to it. Any other Status toasts the server's desc; for tag 4 it also
	 * steps page back, so the same page is asked for next time.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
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
					ToastUtils.CenterToast(msg.obj.toString(), 1, 1);
					break;
				}
				break;
			// Tag 2 marks a failed request or an unparsable reply. arg2 keeps the caller's tag, so
			// a failed load-more (arg2 4) undoes the page++ done in onLoadMore. Example: page 3 is
			// requested, the reply fails, and page returns to 2.
			case 2:
				Logger.errord(TAG, Logger.MSG_FAIL);
				if (msg.arg2 == 4) {
					page--;
				}
				onLoad();
				break;
			case 5:
				onLoad();
				Logger.errord(msg.obj.toString());
				break;
			case 3:// 刷新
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
			// Does not clear dataList, so rows from earlier pages stay on screen.
			case 4:// 加载更多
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

			default:
				break;
			}
		}
	};

	private XListView mListView;
	/**
	 * Rows shown by MyAdapter; cleared before a first load or refresh and grown by one page per
	 * successful load-more.
	 */
	private ArrayList<Paotuifei> dataList = new ArrayList<Paotuifei>();
	/**
	 * Staging list that the network callback fills; setValue drains it into dataList and empties
	 * it, so each reply's records are added once.
	 */
	private ArrayList<Paotuifei> dataList_h = new ArrayList<Paotuifei>();
	private MyAdapter myAdapter = null;
	/**
	 * True while a pull refresh or load-more is pending; onLoad resets it so the next gesture can
	 * start a request.
	 */
	private boolean isReflash = false;
	/**
	 * Page sent in the next request; onLoadMore raises it before requesting and the failure paths
	 * lower it back.
	 */
	private int page = 1;// 页数
	private int allpage = 1;// 总页数
	/**
	 * Record count the server reports as numb; compared with dataList.size() to decide whether
	 * load-more stays enabled.
	 */
	private int total = 0;// 总条数

	private MorePopupWindow morePopupWindow;
	String[] popData = { "首页", "消息" };

	/**
	 * The four amounts keep the server's strings and are shown unchanged in price1 to price4; a
	 * missing key leaves an empty string.
	 */
	protected String unaccountprice;// 未结算金额
	protected String accountingprice;// 结算中金额
	protected String accountedprice;// 已结算金额
	protected String totalprice;// 总佣金

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paotuifei_new);

		// initView must run before event, because event registers listeners on mListView and
		// morePopupWindow, which initView creates.
		initView();
		event();
	}

	@Override
	public void initView() {
		super.initView();
		titleName = (TextView) findViewById(R.id.title);
		titleName.setText("跑腿费");
		price1 = (TextView) findViewById(R.id.price1);
		price2 = (TextView) findViewById(R.id.price2);
		price3 = (TextView) findViewById(R.id.price3);
		price4 = (TextView) findViewById(R.id.price4);
		ImageView right_img = (ImageView) findViewById(R.id.right_img);
		right_img.setImageResource(R.drawable.shop_detail_top_more_selector);
		right_img.setVisibility(View.VISIBLE);
		morePopupWindow = new MorePopupWindow();
		publicPar();
		mListView = (XListView) findViewById(R.id.xlistview);
		mListView.setDivider(getResources().getDrawable(R.color.light_gray));
		mListView.setDividerHeight(Utils.dip2px(10));
		// Both pull gestures start off; setValue turns load-more on only when the server reports
		// more records than are shown.
		mListView.setPullLoadEnable(false);// 禁止加载更多
		mListView.setPullRefreshEnable(false);// 禁止下拉刷新
		mListView.setXListViewListener(this);
		myAdapter = new MyAdapter();
		mListView.setAdapter(myAdapter);
		myAdapter.notifyDataSetChanged();

		// The first load uses tag 1 at page 1, and runs after the adapter is attached so the reply
		// can fill the list.
		request(1);
	}

	/**
	 * Called by the handler after a Status 10000 reply. Example: numb 40 with 16 rows after the
	 * first page leaves load-more on; once 40 rows are held it is turned off. An empty list shows
	 * the empty image instead.
	 */
	@Override
	public void setValue() {
		super.setValue();
		onLoad();

		price1.setText(unaccountprice);
		price2.setText(accountingprice);
		price3.setText(accountedprice);
		price4.setText(totalprice);

		dataList.addAll(dataList_h);
		dataList_h.clear();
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
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				int pos = position - 1;
			}
		});

		morePopupWindow.setOperListener(new MorePopupWindow.OperListener() {

			@Override
			public void oper(int tag, String msg, Object object) {
				// Tag 0 stores IS_GOHOME = 1 and goes to MainActivity; tag 1 opens the message
				// list. These match the two entries in popData.
				switch (tag) {
				case 0:// 首页
					MyShared.saveData("IS_GOHOME", 1);
					AppManager.getAppManager().goActivity(MainActivity.class);
					break;
				case 1:// 我的消息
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
	 * Builds the selectList query and runs it on DefaultThreadPool. The Message starts as tag 2,
	 * with arg2 holding the caller's tag, and switches to that tag only after the reply parses. An
	 * exception while parsing leaves it at 2, and the finally block still sends it, so the handler
	 * gets one message per reply.
	 */
	private void request(final int what) {
		List<RequestParameter> parameter = new ArrayList<RequestParameter>();
		parameter.add(new RequestParameter("method", "selectList"));
		JSONObject json = new JSONObject();
		try {
			json.put("status", "10000");
			json.put("id", MyShared.getString("USERID", ""));
			json.put("city", MyShared.getString("CITY_NOW", "1"));
			// Page and page size go as strings; each page asks for 16 records.
			json.put("page", page + "");
			json.put("pagesize", "16");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		parameter.add(new RequestParameter("json", json.toString()));
		final Message msg = new Message();
		msg.what = 2;
		msg.arg2 = what;
		AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null, URLUtils.getURL(URLUtils.PAO_TUI), parameter,
				new RequestResultCallback() {

					@Override
					public void onSuccess(Object response) {
						try {
							Logger.log(TAG, response.toString());
							JSONObject jsonObject = new JSONObject(response.toString());
							// A missing Status becomes -1, which the handler treats as a failure,
							// toasting desc.
							msg.arg1 = jsonObject.has("Status") ? jsonObject.optInt("Status")
									: -1;
							msg.obj = jsonObject.has("desc") ? jsonObject.getString("desc") : "";
							// total is updated even when Status is not 10000, and falls back to 0
							// when numb is absent.
							total = jsonObject.has("numb") ? jsonObject.optInt("numb") : 0;
							if (msg.arg1 == 10000) {
								accountedprice = jsonObject.has("accountedprice") ? jsonObject
										.getString("accountedprice") : "";
								accountingprice = jsonObject
										.has("accountingprice") ? jsonObject.getString("accountingprice") : "";
								unaccountprice = jsonObject
										.has("unaccountprice") ? jsonObject.getString("unaccountprice") : "";
								totalprice = jsonObject
										.has("totalprice") ? jsonObject.getString("totalprice") : "";
								// Records are staged in the order accounted, accounting,
								// unaccount, so within a page settled rows come first, then
								// settling rows, then unsettled rows. yjsNum, jszNum and wjsNum
								// keep each array's length.
								JSONArray accounted = null;
								if (jsonObject.has("accounted")) {
									accounted = jsonObject.getJSONArray("accounted");
								}
								if (accounted != null) {
									yjsNum = accounted.length();
									for (int i = 0; i < accounted.length(); i++) {
										Paotuifei person = (Paotuifei) GsonTools
												.getGson(accounted.getJSONObject(i).toString(), Paotuifei.class);
										dataList_h.add(person);
									}
								}
								JSONArray accounting = null;
								if (jsonObject.has("accounting")) {
									accounting = jsonObject.getJSONArray("accounting");
								}
								if (accounting != null) {
									jszNum = accounting.length();
									for (int i = 0; i < accounting.length(); i++) {
										Paotuifei person = (Paotuifei) GsonTools
												.getGson(accounting.getJSONObject(i).toString(), Paotuifei.class);
										dataList_h.add(person);
									}
								}
								JSONArray unaccount = null;
								if (jsonObject.has("unaccount")) {
									unaccount = jsonObject.getJSONArray("unaccount");
								}
								if (unaccount != null) {
									wjsNum = unaccount.length();
									for (int i = 0; i < unaccount.length(); i++) {
										Paotuifei person = (Paotuifei) GsonTools
												.getGson(unaccount.getJSONObject(i).toString(), Paotuifei.class);
										dataList_h.add(person);
									}
								}

							}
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
						// Transport failures also use tag 2, so a failed load-more rolls page back
						// through arg2.
						msg.what = 2;
						msg.obj = e.getMessage();
						mHandler.sendMessage(msg);
						Logger.logd("AddShoppingCart", " request   onFail :" + ((RequestException) e).getMessage());
					}
				});
		// When offline nothing is sent, so a load-more's page++ is undone here, and onLoad
		// releases the pull state at once.
		if (Utils.isOpenNetwork()) {
			DefaultThreadPool.getInstance().execute(asyncHttpPost);
			this.requestList.add(asyncHttpPost);
		} else {
			if (what == 4) {
				page--;
			}
			onLoad();
			ToastUtils.CenterToast("网络未开启！", 1, 1);
		}
	}

	protected int yjsNum = 0;
	protected int jszNum = 0;
	protected int wjsNum = 0;

	private class ViewHolder {
		private ImageView img, rt_img;
		private TextView name, number, price;

		public ViewHolder(View v) {
			img = (ImageView) v.findViewById(R.id.img);
			rt_img = (ImageView) v.findViewById(R.id.rt_img);
			name = (TextView) v.findViewById(R.id.name);
			number = (TextView) v.findViewById(R.id.number);
			price = (TextView) v.findViewById(R.id.price);
		}
	}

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

		/**
		 * Rows are recycled through a ViewHolder stored in the view's tag. The badge follows the
		 * record's state text: 已结算 (settled) and 结算中 (settling) each get their own drawable, and
		 * any other state gets the unsettled one. An exception while binding is caught, leaving
		 * the row as it was.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.paotuifen_item_layout, null);
				ViewHolder viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			}
			final ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			try {
				Paotuifei paotuifei = dataList.get(position);
				if (paotuifei.getState().equals("已结算")) {
					viewHolder.rt_img.setImageResource(R.drawable.ptf_yjs_n);
				} else if (paotuifei.getState().equals("结算中")) {
					viewHolder.rt_img.setImageResource(R.drawable.ptf_jsz_n);
				} else {
					viewHolder.rt_img.setImageResource(R.drawable.ptf_wjx_n);
				}
				imageLoader.displayImage(paotuifei.getImg(), viewHolder.img, options);
				viewHolder.name.setText(paotuifei.getTitle());
				viewHolder.number.setText("订单编号:" + paotuifei.getOrder());
				viewHolder.price.setText("￥" + paotuifei.getPrice());
			} catch (Exception e) {
			}
			return convertView;
		}

	}

	/**
	 * Ends both pull animations and clears isReflash so another refresh or load-more may start.
	 * setValue and the failure paths call it.
	 */
	private void onLoad() {
		isReflash = false;
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	// 刷新
	@Override
	public void onRefresh() {
		// Restarts at page 1 with tag 3; the handler clears dataList before adding the reply, so
		// earlier pages are dropped. Ignored while another pull request is pending.
		if (!isReflash) {
			isReflash = true;
			page = 1;
			request(3);
		}

	}

	// 加载更多
	@Override
	public void onLoadMore() {
		// Advances page before requesting with tag 4, and the failure paths step it back. Ignored
		// while another pull request is pending.
		if (!isReflash) {
			isReflash = true;
			page++;
			request(4);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}
	}

	@Override
	public void myOnclick(View v) {
		super.myOnclick(v);
		switch (v.getId()) {
		// The top-right image opens the two-entry menu built from popData.
		case R.id.right_img:
			morePopupWindow.showPop(v, popData);
			break;

		default:
			break;
		}
	}
}
