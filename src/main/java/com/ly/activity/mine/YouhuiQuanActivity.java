/*
 * Shows the signed-in user's coupons in an XListView. initView sends a "GetCouponsList" request
 * with the user id and current city from MyShared. The network callback parses the "before" array
 * into dataList and the "dead" array into dataList_sx, then posts one Message to mHandler, which
 * on status 10000 calls setValue to attach a new MyAdapter. The adapter draws valid coupons, then
 * one separator row, then expired coupons, and the item click listener maps positions back through
 * the same layout to open YouhuiQuanDetaiActivity with the coupon id. The top-right image opens a
 * MorePopupWindow whose entries go home or to messages.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.ly.activity.base.BaseActivity;
import com.ly.activity.home.MyMsgActivity;
import com.ly.model.YouhuiQuan;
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

/**
 * 优惠券
 */
public class YouhuiQuanActivity extends BaseActivity implements
		XListView.IXListViewListener, View.OnClickListener {
	private XListView mListView;
	/**
	 * Coupons from the response's "before" array; they fill adapter positions 0 to size-1.
	 */
	private ArrayList<YouhuiQuan> dataList = new ArrayList<YouhuiQuan>();
	/**
	 * Coupons from the "dead" array; they come after the separator row and are drawn with the
	 * expired marker.
	 */
	private ArrayList<YouhuiQuan> dataList_sx = new ArrayList<YouhuiQuan>();

	private MyAdapter myAdapter = null;
	/**
	 * Set by onRefresh and onLoadMore so a second pull is ignored while one is pending; onLoad
	 * clears it.
	 */
	private boolean isReflash = false;
	private int page = 1;
	private int allpage = 1;
	private MorePopupWindow morePopupWindow;
	/**
	 * event() treats tag 0 as home and tag 1 as messages, matching this order.
	 */
	String[] popData = { "首页", "消息" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_youhuiquan);
		initView();
		event();
	}

	@Override
	public void initView() {
		super.initView();
		titleName = (TextView) findViewById(R.id.title);
		titleName.setText("优惠券");
		ImageView rightImag = (ImageView) findViewById(R.id.right_img);
		rightImag.setImageResource(R.drawable.shop_detail_top_more_selector);
		rightImag.setVisibility(View.VISIBLE);
		morePopupWindow = new MorePopupWindow();
		mListView = (XListView) findViewById(R.id.xlistview);
		publicPar();
		// Both pull gestures are turned off, so the list loads once from request(1) below unless
		// they are switched on.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(false);
		mListView.setXListViewListener(this);
		// Code 1 becomes msg.what on success, so mHandler's case 1 calls setValue.
		request(1);
	}

	@Override
	public void setValue() {
		super.setValue();
		SetLoadingLayoutVisibility(false);
		// A new adapter is attached on every successful response; it reads dataList and
		// dataList_sx directly, so it shows whatever they hold at this point.
		myAdapter = new MyAdapter();
		mListView.setAdapter(myAdapter);
		myAdapter.notifyDataSetChanged();
		// Matches getCount, which returns 0 only when both lists are empty, so the empty image
		// appears exactly when the list has no rows.
		if (dataList.size() == 0 && dataList_sx.size() == 0)
			SetEmpty_imgVisibility(true);
	}

	@Override
	public void event() {
		super.event();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position 0 is the list header
				int i = position - 1;
				Logger.LOG(TAG, "position:" + i);
				Intent intent = new Intent(context,
						YouhuiQuanDetaiActivity.class);
				// Same layout as MyAdapter: with 3 valid and 2 expired coupons, i 0-2 read
				// dataList, i 3 is the separator row and opens nothing, and i 4-5 read dataList_sx
				// at 4-3-1=0 and 1.
				if (i < dataList.size()) {
					intent.putExtra("data", dataList.get(i).getId());
					startActivity(intent);
				} else if (i > dataList.size()) {
					intent.putExtra("data",
							dataList_sx.get(i - dataList.size() - 1).getId());
					startActivity(intent);
				}

			}
		});
		morePopupWindow.setOperListener(new MorePopupWindow.OperListener() {
			@Override
			public void oper(int tag, String msg, Object object) {
				switch (tag) {
				case 0:
					// The flag is saved before AppManager switches to MainActivity.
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
	 * Ends a pull cycle: clears the isReflash guard and stops both XListView animations.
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
			// Refresh restarts from the first page; request(3) routes the result to mHandler's
			// case 3.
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}

	/**
	 * Builds a "GetCouponsList" call whose json carries uid and city from MyShared, then runs it
	 * on DefaultThreadPool; what is the handler case used after a successful parse.
	 */
	private void request(final int what) {
		List<RequestParameter> parameter = new ArrayList<RequestParameter>();
		parameter.add(new RequestParameter("method", "GetCouponsList"));
		JSONObject json = new JSONObject();
		try {
			json.put("status", "10000");
			json.put("uid", MyShared.getString("USERID", ""));
			json.put("city", MyShared.getString("CITY_NOW", "1"));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		parameter.add(new RequestParameter("json", json.toString()));
		final Message msg = new Message();
		// Default of 2: if parsing throws before what is reassigned, the finally block still sends
		// the message and mHandler logs a failure.
		msg.what = 2;
		AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null, URLUtils
				.getURL(URLUtils.MY_KAQUAN), parameter,
				new RequestResultCallback() {
					@Override
					public void onSuccess(Object response) {
						try {
							Logger.log(TAG, response.toString());
							JSONObject jsonObject = new JSONObject(response
									.toString());
							// A missing Status becomes -1, which the handler treats like any
							// non-10000 code and shows desc in a dialog.
							msg.arg1 = jsonObject.has("Status") ? jsonObject
									.optInt("Status") : -1;
							msg.obj = jsonObject.has("desc") ? jsonObject
									.getString("desc") : "";
							// Only status 10000 fills the lists; a missing "before" or "dead"
							// array adds nothing. Items are appended to what the lists already
							// hold.
							if (msg.arg1 == 10000) {
								JSONArray array = jsonObject
										.has("before") ? jsonObject
										.getJSONArray("before") : null;
								JSONArray array2 = jsonObject
										.has("dead") ? jsonObject
										.getJSONArray("dead") : null;
								if (array != null)
									for (int i = 0; i < array.length(); i++) {
										YouhuiQuan youhuiQuan = (YouhuiQuan) GsonTools
												.getGson(array.getJSONObject(i)
														.toString(),
														YouhuiQuan.class);
										dataList.add(youhuiQuan);
									}
								if (array2 != null)
									for (int i = 0; i < array2.length(); i++) {
										YouhuiQuan youhuiQuan = (YouhuiQuan) GsonTools
												.getGson(array2.getJSONObject(i)
														.toString(),
														YouhuiQuan.class);
										dataList_sx.add(youhuiQuan);
									}
							}
							msg.what = what;
							Logger.logd(TAG, "  request  onSuccess result ");
						} catch (Exception e) {
							Logger.errord(TAG, " onSuccess Exception ,"
									+ e.getMessage());
							e.printStackTrace();
						} finally {
							// Sent in finally so every onSuccess ends with exactly one message,
							// even after an exception.
							mHandler.sendMessage(msg);
						}
					}

					@Override
					public void onFail(Exception error) {
						// Network failure goes to case 5, with the exception text as obj.
						msg.what = 5;
						msg.obj = (error).getMessage();
						mHandler.sendMessage(msg);
						Logger.logd(TAG, " request   onFail :"
								+ ((RequestException) error).getMessage());
					}

				});
		// Offline, no request runs and mHandler is never reached, so the toast, dialog and loading
		// layout are handled here directly.
		if (Utils.isOpenNetwork()) {
			DefaultThreadPool.getInstance().execute(asyncHttpPost);
			requestList.add(asyncHttpPost);
		} else {
			ToastUtils.CenterToast("网络未开启！", 1, 1);
			dismissProgressDialog();
			SetLoadingLayoutVisibility(false);
		}

	}

	/**
	 * Created with the no-argument constructor while the activity is built, so handleMessage runs
	 * on that thread's looper and the network callback hands results over only by sending
	 * messages.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs before the switch so the progress dialog closes on every outcome.
			dismissProgressDialog();
			switch (msg.what) {
			case 1:
				switch (msg.arg1) {
				case 10000:
					setValue();
					break;
				default:
					SetLoadingLayoutVisibility(false);
					showDialog.show(msg.obj.toString());
					break;
				}
				break;
			case 2:
				// Reached when onSuccess threw before setting what.
				Logger.errord(TAG, Logger.MSG_FAIL);
				SetLoadingLayoutVisibility(false);
				break;
			case 3:
				switch (msg.arg1) {
				case 10000:
					dataList.clear();
					setValue();
					break;
				default:
					showDialog.show(msg.obj.toString());
					break;
				}
				break;
			case 4:
				switch (msg.arg1) {
				case 10000:
					setValue();
					break;
				default:
					showDialog.show(msg.obj.toString());
					break;
				}
				break;
			case 5:
				SetLoadingLayoutVisibility(false);
				Logger.errord(msg.obj.toString());
				break;
			case 6:
				switch (msg.arg1) {
				case 10000:

					break;
				default:
					showDialog.show(msg.obj.toString());
					break;
				}
				break;
			default:
				break;
			}

		}
	};

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// one extra row separates valid coupons from expired ones
			return dataList.size() == 0 && dataList_sx.size() == 0 ? 0
					: dataList.size() + dataList_sx.size() + 1;
		}

		@Override
		public Object getItem(int pos) {
			return null;
		}

		@Override
		public long getItemId(int pos) {
			return 0;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup viewGroup) {
			View v = convertView;
			ViewHolder viewHolder;
			// Inflation happens only for new rows; recycled rows reuse the ViewHolder kept in the
			// tag.
			if (v == null) {
				v = LayoutInflater.from(viewGroup.getContext()).inflate(
						R.layout.youhuiquan_item_layout, null);
				viewHolder = new ViewHolder(v);
				v.setTag(viewHolder);
			}
			viewHolder = (ViewHolder) v.getTag();
			try {
				// pos == dataList.size() is the separator row. Each branch sets layout1, layout2
				// and shixiao visibility because a recycled view may last have shown the other
				// kind of row.
				if (pos != dataList.size()) {
					viewHolder.layout1.setVisibility(View.VISIBLE);
					viewHolder.layout2.setVisibility(View.GONE);
					YouhuiQuan temp;
					// Past the separator, pos maps to dataList_sx at pos - dataList.size() - 1;
					// with 3 valid coupons, pos 4 gives index 0.
					if (pos > dataList.size()) {
						viewHolder.rt_img
								.setImageResource(R.drawable.wdjp_zfh);
						viewHolder.shixiao.setVisibility(View.VISIBLE);
						temp = dataList_sx.get(pos - dataList.size() - 1);
					} else {
						viewHolder.rt_img
								.setImageResource(R.drawable.wdlm_wdkjb_yhq_01);
						viewHolder.shixiao.setVisibility(View.GONE);
						temp = dataList.get(pos);
					}

					viewHolder.name.setText(temp.getName());
					viewHolder.time.setText("有效期:" + temp.getTime());
					viewHolder.info.setText("满" + temp.getNeedpay() + "使用");
					viewHolder.number.setText("+" + temp.getPrice());
					imageLoader.displayImage(temp.getImg(), viewHolder.img);
				} else {
					viewHolder.layout1.setVisibility(View.GONE);
					viewHolder.layout2.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
			}

			return v;
		}
	}

	/**
	 * Holds a row's child views, looked up once when the row is inflated and reused through the
	 * view tag.
	 */
	private class ViewHolder {
		private ImageView img;
		private TextView name;
		private TextView time;
		private TextView info;
		private TextView number;
		private ImageView rt_img;
		private View layout2;
		private View layout1;
		private ImageView shixiao;

		public ViewHolder(View v) {
			this.img = (ImageView) v.findViewById(R.id.img);
			this.name = (TextView) v.findViewById(R.id.name);
			this.time = (TextView) v.findViewById(R.id.time);
			this.info = (TextView) v.findViewById(R.id.info);
			this.number = (TextView) v.findViewById(R.id.number);
			this.rt_img = (ImageView) v.findViewById(R.id.rt_img);
			this.layout1 = v.findViewById(R.id.layout1);
			this.layout2 = v.findViewById(R.id.layout2);
			this.shixiao = (ImageView) v.findViewById(R.id.shixiao);

		}
	}

	/**
	 * Handles the title bar's right image by showing the popup with popData.
	 */
	@Override
	public void myOnclick(View v) {
		super.myOnclick(v);
		switch (v.getId()) {
		case R.id.right_img:
			morePopupWindow.showPop(v, popData);
			break;

		default:
			break;
		}
	}

}
