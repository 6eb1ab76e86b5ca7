/*
 * Shows the user's refund and after-sales records as a paged list, fetched with the
 * "refundservice" method, 16 rows per page. initView builds the list and adapter and sends the
 * first request. request posts one Message to mHandler, and its what field tells the handler
 * whether the result replaces the list (first load, pull-to-refresh) or appends to it (load more).
 * Parsed rows wait in dataList_h until setValue moves them into dataList and decides from the
 * server total whether more pages can load.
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
import com.ly.activity.mine.tuihuan.WoyaoHuanhuoActivity;
import com.ly.model.TuikuanSh;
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

public class TuiKuanShActivity extends BaseActivity implements XListView.IXListViewListener,View.OnClickListener{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activtiy_tuikuansh);
		initView();
		event();
	}
	private XListView mListView;
	
	
	private MorePopupWindow morePopupWindow;
	
	private ImageView rightImag;
	private ImageView rightImag2;
	@Override
	public void initView() {
		super.initView();
		titleName = (TextView)findViewById(R.id.title);
		titleName.setText("退款售后");
		ImageView rightImag = (ImageView)findViewById(R.id.right_img);
		rightImag.setImageResource(R.drawable.shop_detail_top_more_selector);
		rightImag.setVisibility(View.VISIBLE);
		// Must exist before event(), which onCreate calls after initView, attaches its operation
		// listener to it.
		morePopupWindow = new MorePopupWindow();
		publicPar();
		
		loadingLayout = findViewById(R.id.loading_layout);
		empty_view = (TextView)findViewById(R.id.empty_view);
		mListView = (XListView)findViewById(R.id.xlistview);
		// Load-more stays off until setValue finds that the server total exceeds the rows held.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(false);
		mListView.setXListViewListener(this);
		myAdapter = new MyAdapter();
		mListView.setAdapter(myAdapter);
		myAdapter.notifyDataSetChanged();
		// The first load uses kind 1, so a successful reply replaces dataList; isReflash is not
		// set for this call.
		request(1);
	}	
	
	@Override
	public void event() {
		super.event();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(context, WoyaoHuanhuoActivity.class);
				// position is treated as one past the dataList index, and only the first entry of
				// the record's pslist supplies the psID passed as "data".
				intent.putExtra("data", dataList.get(position - 1).getPslist().get(0).getPsID());
				startActivity(intent);
			}
		});
		morePopupWindow.setOperListener(new MorePopupWindow.OperListener() {
			@Override
			public void oper(int tag, String msg, Object object) {
				// Tags follow the popData order: 0 is the first entry (home), 1 the second
				// (messages).
				switch (tag) {
				case 0:
					MyShared.saveData("IS_GOHOME", 1);
					AppManager.getAppManager().goActivity(MainActivity.class);
					break;
				case 1:
					Intent intent = new Intent(context, MyMsgActivity.class);
					startActivity(intent);
					break;
				}
			}
		});
	}

	
	/**
	 * Created with the activity, so it handles messages on the main thread where list and view
	 * updates are made. msg.what is the request kind (1 first load, 3 refresh, 4 load more), 2
	 * when parsing the reply threw before what was set, or 5 when the request failed; arg1 is the
	 * server Status and arg2 the original kind.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			
			switch (msg.what) {
			case 1:
				// 10000 is the success Status; any other value ends loading and shows the server's
				// desc text.
				switch (msg.arg1) {
				case 10000:
					// Clearing before setValue makes the new page replace the old rows instead of
					// being appended to them.
					dataList.clear();
					setValue();
					break;
				default:
					onLoad();
					ToastUtils.CenterToast(msg.obj.toString(), 1, 1);
					break;
				}
				break;
			case 2:
				Logger.errord(TAG, Logger.MSG_FAIL);
				// arg2 carries the original kind, so a failed load-more undoes the page++ done in
				// onLoadMore.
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
					ToastUtils.CenterToast(msg.obj.toString(), 1, 1);
					break;
				}
				break;
			case 4:
				switch (msg.arg1) {
				// Load more appends: dataList is kept and setValue adds the new rows after it.
				case 10000:
					setValue();
					break;
				default:
					// Example: a non-success reply for page 2 brings page back to 1, so the next
					// load-more asks for page 2 again.
					page--;
					onLoad();
					ToastUtils.CenterToast(msg.obj.toString(), 1, 1);
					break;
				}
				break;
			case 5:
				if (msg.arg2 == 4) {
					page--;
				}
				onLoad();
				Logger.errord(msg.obj.toString());
				break;
			case 6:
				switch (msg.arg1) {
				case 10000:
					break;
				default:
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
	
	/**
	 * dataList backs the adapter; dataList_h is a staging list filled in the request callback and
	 * emptied into dataList by setValue.
	 */
	private ArrayList<TuikuanSh> dataList = new ArrayList<>();
	private ArrayList<TuikuanSh> dataList_h = new ArrayList<>();
	private MyAdapter myAdapter = null;
	
	
	/**
	 * Blocks a second refresh or load-more while one is pending; onLoad clears it on every
	 * outcome.
	 */
	private boolean isReflash = false;
	private int page = 1;
	private int allpage = 1;
	/**
	 * The server's pageNum value, compared with the number of rows held to decide whether
	 * load-more is offered.
	 */
	private int total = 0;
	String [] popData = {"首页", "消息"};
	/**
	 * Ends the pull states, hides the loading layout and releases isReflash; every handler path
	 * and the offline branch of request finish here.
	 */
	private void onLoad() {
		isReflash = false;
		SetLoadingLayoutVisibility(false);
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}


	@Override
	public void onRefresh() {
		if (!isReflash) {
			isReflash = true;
			// Refresh restarts at page 1 and uses kind 3, which clears the list on success.
			page = 1;
			request(3);
		}
		
	}


	@Override
	public void onLoadMore() {
		if (!isReflash) {
			isReflash = true;
			// page is raised before sending; the failure paths lower it again when the kind is 4.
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
	public void setValue() {
		super.setValue();
		onLoad();
		// Staged rows are moved over and the staging list emptied, so a later response cannot add
		// them a second time.
		dataList.addAll(dataList_h);
		dataList_h.clear();
		if (dataList.size() > 0) {
			SetEmpty_imgVisibility(false);
			// Example: with total 40, after two pages dataList holds 32 rows, so 40 > 32 keeps
			// load-more on; after the third it holds 40 and load-more is turned off.
			if (total > dataList.size()) {
				mListView.setPullLoadEnable(true);
			} else {
				mListView.setPullLoadEnable(false);
			}
		}else {
			// With no rows, the empty image is shown and load-more is off.
			SetEmpty_imgVisibility(true);
			mListView.setPullLoadEnable(false);
		}		myAdapter.notifyDataSetChanged();
		SetLoadingLayoutVisibility(false);
	}


	
	private void request(final int what) {
		List<RequestParameter> parameter = new ArrayList<RequestParameter>();
		parameter.add(new RequestParameter("method", "refundservice"));
		JSONObject json = new JSONObject();
		try {
			json.put("status", "10000");
			json.put("Uid", MyShared.getString("USERID", ""));
			json.put("city",MyShared.getString("CITY_NOW", "1"));
			// page and pageSize are sent as strings; pageSize 16 is the row count per page that
			// the load-more example relies on.
			json.put("page", page+"");
			json.put("pageSize", "16");
			json.put("orderby", "");
			json.put("strWhere","");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		parameter.add(new RequestParameter("json", json.toString()));
		
		// One Message per call; what starts at 2 so that, if parsing throws, the handler only logs
		// and ends loading, while arg2 keeps the kind for page rollback.
		final Message msg = new Message();
		msg.what = 2;
		msg.arg2 = what;
		AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null,
				URLUtils.getURL(URLUtils.return_Product), parameter, new RequestResultCallback () {
			@Override
			public void onSuccess(Object response) {
				try {
					Logger.log(TAG, response.toString());
					JSONObject jsonObject = new JSONObject(response.toString());
					// A missing Status becomes -1, which the handler treats as a failure.
					msg.arg1 = jsonObject.has("Status") ? jsonObject.optInt("Status")
							: -1;
					// total is updated on every reply, including failures, and becomes 0 when
					// pageNum is absent.
					total = jsonObject.has("pageNum") ? jsonObject.optInt("pageNum") : 0;
					msg.obj =jsonObject.has("desc") ? jsonObject.getString("desc") : "";
					if (msg.arg1 == 10000) {
						JSONArray array = null;
						if (jsonObject.has("Cpslist")){
							array = jsonObject.getJSONArray("Cpslist");
						}
						if (array != null) {
							for (int i = 0; i < array.length(); i++) {
								// Each Cpslist element is converted to a TuikuanSh through Gson
								// and staged in dataList_h; rows are read only on Status 10000.
								TuikuanSh order = GsonTools.getGson(array
										.getJSONObject(i).toString(), TuikuanSh.class);
								dataList_h.add(order);
							}
						}
					}
					
					// what is set only after parsing completes; the finally block sends the
					// message either way.
					msg.what = what;
					Logger.logd(TAG,"  request  onSuccess result ");
				} catch (Exception e) {
					Logger.errord(TAG, " onSuccess Exception ," + e.getMessage());
					e.printStackTrace();
				} finally {
					mHandler.sendMessage(msg);
				}
			}

			@Override
			public void onFail(Exception e) {
				// Kind 5 keeps arg2, so a failed load-more still rolls page back in the handler.
				msg.what = 5;
				msg.obj = e.getMessage();
				mHandler.sendMessage(msg);
				Logger.logd(TAG," request   onFail :" + ((RequestException)e).getMessage());
			}
		});
		// With the network off nothing is sent, so the cleanup the handler would do (page rollback
		// for kind 4, then onLoad) is done here directly.
		if (Utils.isOpenNetwork()) {
			DefaultThreadPool.getInstance().execute(asyncHttpPost);
			requestList.add(asyncHttpPost);
		} else {
			ToastUtils.CenterToast("网络未开启！", 1, 1);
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
		}
	}
	
	/**
	 * getCount follows dataList; getItem and getItemId return placeholders, so rows read dataList
	 * by position instead.
	 */
	private class MyAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A row is inflated once and its ViewHolder stored as the tag; recycled rows reuse
			// that holder.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.tuikuansh_item, null);
				ViewHolder viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			}
			final ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			try {
				final TuikuanSh data = dataList.get(position);
				// Only the first pslist entry of each record is shown.
				final TuikuanSh.TuikuanShItem da =data.getPslist().get(0);
				viewHolder.rt_bt.setOnClickListener(TuiKuanShActivity.this);
				// Flag 6 shows success, 7 shows failure, and any other value shows in progress.
				switch (data.getFlg()) {
				case 6:
					viewHolder.type.setText("成功");
					break;
				case 7:
					viewHolder.type.setText("失败");
					break;
				default:
					viewHolder.type.setText("进行中");
					break;
				}
				
				viewHolder.name.setText(da.getName());
				viewHolder.info.setText(da.getName2());
				viewHolder.numorder.setText(data.getOrderNum());
				viewHolder.price.setText("¥" + da.getPreferentialPrice());
				viewHolder.number.setText("x" + da.getNumb());
				viewHolder.number_total.setText("¥" + data.getTotalPrice());
				viewHolder.price_total.setText("¥"+data.getRefund());
				imageLoader.displayImage(da.getImg(), viewHolder.img,
						options);
			} catch (Exception e) {
			}
			return convertView;
		}

	}
	
	/**
	 * Holds each row's views so getView does not search the layout on every bind.
	 */
	private class ViewHolder  {
		
		private ImageView rt_bt;
		private ImageView img;
		private TextView type;
		private TextView number_total;
		private TextView numorder;
		private TextView info;
		private TextView number;
		private TextView price;
		private TextView price_total;
		private TextView name;
		public ViewHolder(View v) {
			rt_bt = (ImageView)v.findViewById(R.id.rt_bt);
			img = (ImageView)v.findViewById(R.id.img);
			type  = (TextView)v.findViewById(R.id.type);
			number_total  = (TextView)v.findViewById(R.id.number_total);
			numorder  = (TextView)v.findViewById(R.id.numorder);
			info = (TextView)v.findViewById(R.id.info);
			number  = (TextView)v.findViewById(R.id.number);
			name = (TextView)v.findViewById(R.id.name);
			
			rt_bt = (ImageView)v.findViewById(R.id.rt_bt);
			price = (TextView)v.findViewById(R.id.price);
			price_total  = (TextView)v.findViewById(R.id.price_total);
		}
	}
	
}
