/*
 * Shows the signed-in user's prize-draw records in a paged pull-to-refresh list. request sends the
 * stored user id and current page, parses the reply into the staging list dataList_h, and posts a
 * Message whose what field carries the caller's request code. mHandler then clears or keeps
 * dataList and calls setValue, which moves the staged records into the shown list. The isReflash
 * flag lets one refresh or load-more run at a time until onLoad clears it, and page is rolled back
 * when a load-more fails.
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
import android.widget.Toast;

import com.ly.activity.base.BaseActivity;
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
 * 我的抽奖记录
 */
public class MyChoujiangActivity extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener {

	private XListView mListView;
	/**
	 * Rows the adapter shows; only setValue adds to it.
	 */
	private ArrayList<Luck> dataList = new ArrayList<Luck>();
	/**
	 * Staging list filled from a parsed reply before the handler merges it into dataList; setValue
	 * empties it after each merge.
	 */
	private ArrayList<Luck> dataList_h = new ArrayList<Luck>();

	private MyAdapter myAdapter = null;

	private boolean isReflash = false;

	/**
	 * Page number sent with the next request: reset to 1 by a refresh, raised by onLoadMore.
	 */
	private int page = 1;
	private int allpage = 1;
	/**
	 * Taken from the reply's pageNum and compared with the number of shown rows to decide whether
	 * more can be loaded.
	 */
	private int total = 0;

	private MorePopupWindow morePopupWindow;

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			// Codes 1 (first load), 3 (refresh) and 4 (load more) arrive when the reply parsed, 2
			// when parsing threw, 5 when the request failed. arg1 holds the reply's Status, 10000
			// meaning success, and arg2 the original request code.
			switch (msg.what) {

			case 1:
				switch (msg.arg1) {
				case 10000:
					// A first load replaces the list, so earlier rows are dropped before the
					// staged ones are appended.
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
				// For a load-more, undo the page increment so the next pull asks for the same page
				// again.
				if (msg.arg2 == 4) {
					page--;
				}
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
				// A load-more appends to the rows already shown without clearing them.
				case 10000:
					setValue();
					break;
				default:
					onLoad();
					// Example: load-more raised page from 2 to 3; an error Status brings it back
					// to 2.
					page--;
					showDialog.show(msg.obj.toString());
					break;
				}
				break;
			case 5:
				onLoad();
				if (msg.arg2 == 4) {
					page--;
				}
				Logger.errord(msg.obj.toString());
				break;
			case 6:
				switch (msg.arg1) {
				case 10000:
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
		}
	};
	String[] popData = { "首页", "消息", "分享" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_laichoujiang);
		initView();
		event();
	}

	@Override
	public void initView() {
		super.initView();

		titleName = (TextView) findViewById(R.id.title);
		titleName.setText("我的抽奖");

		morePopupWindow = new MorePopupWindow();
		ImageView rightImg = (ImageView) findViewById(R.id.right_img);
		rightImg.setImageResource(R.drawable.shop_detail_top_more_selector);
		rightImg.setVisibility(View.VISIBLE);
		loadingLayout = findViewById(R.id.loading_layout);
		empty_view = (TextView) findViewById(R.id.empty_view);
		mListView = (XListView) findViewById(R.id.xlistview);
		mListView.setDivider(getResources().getDrawable(R.color.light_gray));
		mListView.setDividerHeight(Utils.dip2px(10));
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(false);
		mListView.setXListViewListener(this);
		myAdapter = new MyAdapter();
		mListView.setAdapter(myAdapter);
		myAdapter.notifyDataSetChanged();
		request(1);
	}

	@Override
	public void setValue() {
		super.setValue();
		// Stops the refresh animations and releases the isReflash guard before the list changes.
		onLoad();
		// Append the staged records, then empty the staging list so the next reply starts from
		// nothing.
		dataList.addAll(dataList_h);
		dataList_h.clear();
		if (dataList.size() > 0) {
			SetEmpty_imgVisibility(false);
			// Example: total 25 with 10 rows shown enables pull-up loading; once 25 rows are shown
			// it is turned off.
			if (total > dataList.size()) {
				mListView.setPullLoadEnable(true);
			} else {
				mListView.setPullLoadEnable(false);
			}

		} else {
			// No records: show the empty view and keep load-more off.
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
				int i = position - 1;
			}
		});

		morePopupWindow.setOperListener(new MorePopupWindow.OperListener() {

			@Override
			public void oper(int tag, String msg, Object object) {
				// Tag 0 sets the IS_GOHOME flag to 1 and returns to MainActivity, tag 1 opens the
				// message screen, and other tags do nothing.
				switch (tag) {
				case 0:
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

	private void onLoad() {
		// Clearing the flag lets the next onRefresh or onLoadMore start a request.
		isReflash = false;
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		// Ignores a second pull while a request is still running.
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}
	}

	/**
	 * 抽奖记录
	 * 
	 * @param what
	 */
	private void request(final int what) {
		// Sends method GetList plus a JSON string holding status, the stored USERID (empty if
		// absent) and the page as text.
		List<RequestParameter> parameter = new ArrayList<RequestParameter>();
		parameter.add(new RequestParameter("method", "GetList"));
		JSONObject json = new JSONObject();
		try {
			json.put("status", "10000");
			json.put("id", MyShared.getString("USERID", ""));
			json.put("page", page + "");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		parameter.add(new RequestParameter("json", json.toString()));
		// The message defaults to code 2 so a parse exception is still reported from the finally
		// block; arg2 keeps the request code for the page rollback.
		final Message msg = new Message();
		msg.what = 2;
		msg.arg2 = what;
		AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null, URLUtils.getURL(URLUtils.Lucky), parameter, new RequestResultCallback() {
			@Override
			public void onSuccess(Object response) {

				try {
					Logger.log(TAG, response.toString());
					JSONObject jsonObject = new JSONObject(response.toString());
					// Missing fields fall back to Status -1, total 0 and an empty description.
					msg.arg1 = jsonObject.has("Status") ? jsonObject.optInt("Status") : -1;
					total = jsonObject.has("pageNum") ? jsonObject.optInt("pageNum") : 0;
					msg.obj = jsonObject.has("desc") ? jsonObject.getString("desc") : "";
					if (msg.arg1 == 10000) {
						JSONArray array = null;
						if (jsonObject.has("luck")) {
							array = (JSONArray) jsonObject.getJSONArray("luck");
						}
						if (array != null) {
							for (int i = 0; i < array.length(); i++) {
								Luck order = GsonTools.getGson(array.getJSONObject(i).toString(),
										Luck.class);
								dataList_h.add(order);
							}
						}
					}
					// Reached only when parsing finished, replacing the default code 2 with the
					// caller's code.
					msg.what = what;
					Logger.logd(TAG, "  request  onSuccess result ");
				} catch (Exception e) {
					Logger.errord(TAG, " onSuccess Exception ," + e.getMessage());
					e.printStackTrace();
					return;
				} finally {
					// Runs even after the return in the catch block, so the handler hears back on
					// every parsed or failed reply.
					mHandler.sendMessage(msg);
				}
			}

			@Override
			public void onFail(Exception e) {
				// Transport failure: with code 5 the handler stops the loading animation and rolls
				// back a load-more page.
				msg.what = 5;
				msg.obj = e.getMessage();
				mHandler.sendMessage(msg);
				Logger.logd(TAG, " request   onFail :" + ((RequestException) e).getMessage());
			}
		});
		// Without a network nothing is sent, so the loading UI is reset here and a load-more page
		// increment is undone.
		if (Utils.isOpenNetwork()) {
			DefaultThreadPool.getInstance().execute(asyncHttpPost);
			requestList.add(asyncHttpPost);
		} else {
			ToastUtils.CenterToast("网络未开启！", Toast.LENGTH_LONG, 1);
			dismissProgressDialog();
			SetLoadingLayoutVisibility(false);
			if (what == 4) {
				page--;
			}
			onLoad();
		}
	}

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

	/**
	 * Binds each record of dataList to a row by position; getItem and getItemId return fixed
	 * values.
	 */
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Inflate and attach a ViewHolder only for a new row; a recycled view reuses the
			// holder in its tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mychoujiang_item_layout, null);
				ViewHolder viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			}
			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			try {
				final Luck luck = dataList.get(position);
				viewHolder.time.setText("获奖日期:" + luck.getTime());
				viewHolder.number.setText(luck.getLv()+"");
				// The lv value is shown as the number and picks the icon: 2 gives one drawable,
				// any other value the other.
				if (luck.getLv() == 2) {
					viewHolder.rt_img.setImageResource(R.drawable.wdjp_yhj);
				} else {
					viewHolder.rt_img.setImageResource(R.drawable.wdjp_zfj);
				}
			} catch (Exception e) {
			}
			return convertView;
		}
	}

	/**
	 * Caches a row's child views so findViewById runs once per inflated row.
	 */
	private class ViewHolder {
		private ImageView img,rt_img;
		private TextView time;
		private TextView number;
		private View layout1,layout2;
		private ImageView shixiao;

		public ViewHolder(View v) {
			img = (ImageView) v.findViewById(R.id.img);
			rt_img = (ImageView) v.findViewById(R.id.rt_img);
			time = (TextView) v.findViewById(R.id.time);
			number = (TextView) v.findViewById(R.id.number);
			shixiao = (ImageView) v.findViewById(R.id.shixiao);
			layout1 = (View) v.findViewById(R.id.layout1);
			layout2 = (View) v.findViewById(R.id.layout2);
		}
	}
}
