/*
 * Shows the user's points balance and a paged list of points records, both fetched from the server
 * as JSON. request() runs a page query on a thread pool and reports back through mHandler with a
 * Message. Its what field picks the path: 1 first load, 3 pull refresh, 4 load more, 2 parse
 * failure, 5 request error. Its arg2 field keeps the mode that started the request. Parsed records
 * are staged in dataList_h and moved into dataList by setValue(). isReflash blocks a second
 * refresh or load more until onLoad() clears it, and page is rolled back whenever a load more
 * fails.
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
import com.ly.model.Jifen;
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
 * 积分查询
 *
 */
public class JifenChaxunActivity extends BaseActivity implements XListView.IXListViewListener,View.OnClickListener{

	/**
	 * Created on the activity's thread, so its messages are handled on the UI thread; every
	 * outcome first dismisses the progress dialog, and only status 10000 counts as success, while
	 * any other status shows the server's desc text.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			switch (msg.what) {
			case 1: // 首次加载
				switch (msg.arg1) {
				case 10000:
					// First load and refresh clear the shown list so the response replaces it,
					// while load more (case 4) skips the clear so the new page is appended.
					dataList.clear();
					setValue();
					break;
				default:
					onLoad();
					showDialog.show(msg.obj.toString());
					break;
				}
				break;
			case 2: // 失败提示
				// arg2 holds the mode that started the request; for a failed load more the page
				// advanced in onLoadMore is undone, e.g. page 3 goes back to 2 so the next pull
				// asks for page 3 again.
				if (msg.arg2 == 4) page -= 1;
				Logger.errord(TAG, Logger.MSG_FAIL);
				onLoad();
				break;
			case 3: // 下拉刷新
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
			case 4: // 加载更多
				switch (msg.arg1) {
				case 10000:
					setValue();
					break;
				default:
					// A non-success status on load more also rolls back the page counter.
					page -= 1;
					onLoad();
					showDialog.show(msg.obj.toString());
					break;
				}
				break;
			case 5: // 请求异常
				if (msg.arg2 == 4) page -= 1;
				onLoad();
				Logger.errord(msg.obj.toString());
				break;
			}
		};
	};
	private XListView mListView;
	private MorePopupWindow morePopupWindow;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jifenchaxun);
		initView();
		event();
	}
	
	@Override
	public void initView() {
		super.initView();
		titleName = (TextView) findViewById(R.id.title);
		titleName.setText("积分明细");
		ImageView moreImg = (ImageView) findViewById(R.id.right_img);
		moreImg.setImageResource(R.drawable.shop_detail_top_more_selector);
		moreImg.setVisibility(View.VISIBLE);
		morePopupWindow = new MorePopupWindow();
		
		jifenTV = (TextView) findViewById(R.id.jifen);
		
		publicPar();
		mListView = (XListView) findViewById(R.id.xlistview);
		// Both pull gestures start disabled; setValue turns load more on only when more records
		// remain.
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
		onLoad();
		jifenTV.setText(Integral);
		// Moves the staged records into the shown list and empties the staging list so the next
		// response starts from nothing.
		dataList.addAll(dataList_h);
		dataList_h.clear();
		if(dataList.size()>0){
			SetEmpty_imgVisibility(false);
			// With total 40 and 15 rows shown, load more is enabled; once 40 rows are shown it is
			// turned off.
			if(total>dataList.size()){
				mListView.setPullLoadEnable(true);
			}else{
				mListView.setPullLoadEnable(false);
			}
		}else{
			SetEmpty_imgVisibility(true);
			mListView.setPullLoadEnable(false);
		}
		
		myAdapter.notifyDataSetChanged();
		SetLoadingLayoutVisibility(false);
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		
		
		default:
			break;
		}
		
	}

	@Override
	public void event() {
		super.event();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				position -=1;
			}
		});
		
		morePopupWindow.setOperListener(new MorePopupWindow.OperListener() {
			
			@Override
			public void oper(int tag, String msg, Object object) {
				switch (tag) {
				case 0://首页
					MyShared.saveData("IS_GOHOME", 1);
					AppManager.getAppManager().goActivity(MainActivity.class);
					break;
				case 1://消息
					Intent intent = new Intent(context,MyMsgActivity.class);
					startActivity(intent);
					break;
					
				}
			}
		});
	}
	
	/**
	 * Ends both pull animations, hides the loading layout and clears isReflash, which lets the
	 * next refresh or load more start.
	 */
	private void onLoad() {
		isReflash=false;
		SetLoadingLayoutVisibility(false);
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		// Ignores the pull while another request is still in flight.
		if(!isReflash){
			isReflash = true;
			page = 1;
			request(3);
		}
	}

	@Override
	public void onLoadMore() {
		if(!isReflash){
			isReflash = true;
			// The page is advanced before the request; every failure path subtracts it again.
			page +=1;
			request(4);
		}
	}
	
	private void request(final int what){
		List<RequestParameter> parameter = new ArrayList<RequestParameter>();
		// The query goes as one "json" parameter holding a string: fixed page size 15, city from
		// CITY_NOW (default "1"), user id from USERID (default empty).
		parameter.add(new RequestParameter("method", "GetListByPage2"));
		JSONObject json = new JSONObject();
		try {
			json.put("status", "10000");
			json.put("city", MyShared.getString("CITY_NOW", "1"));
			json.put("page", page+"");
			json.put("pageSize", "15");
			json.put("orderby", "");
			json.put("strWhere", "");
			json.put("Uid", MyShared.getString("USERID", ""));
			
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		parameter.add(new RequestParameter("json",json.toString()));
		
		// The message starts as what=2, so if parsing throws before the mode is copied in below,
		// the handler takes the failure path; arg2 records the mode for page rollback.
		final Message msg = new Message();
		msg.what = 2;
		msg.arg2 = what;
		
		AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null,URLUtils.getURL(URLUtils.MY_GIFT), parameter,
				new RequestResultCallback() {
					@Override
					public void onSuccess(Object response) {

						try {
							Logger.log(TAG, response.toString());
							JSONObject jsonObject = new JSONObject(response.toString());
							// A missing Status gives -1, which goes to the error branch; a missing
							// numb makes total 0, which keeps load more off.
							msg.arg1 = jsonObject.has("Status") ? jsonObject.optInt("Status") : -1;
							total = jsonObject.has("numb") ? jsonObject.optInt("numb") : 0;
							msg.obj = jsonObject.has("desc") ? jsonObject.getString("desc") : "";
							if (msg.arg1 == 10000) {
								
								// Records are parsed only on status 10000; each Cpslist element is
								// turned into a Jifen with Gson and staged in dataList_h.
								Integral = jsonObject.has("Integral") ? jsonObject.getString("Integral") : "";
								JSONArray array = null;
								if (jsonObject.has("Cpslist"))array = jsonObject.getJSONArray("Cpslist");
								if (array != null) {
									for (int i = 0; i < array.length(); i++) {
										Jifen jifen = GsonTools.getGson(array
												.getJSONObject(i).toString(),
												Jifen.class);
										dataList_h.add(jifen);
									}
								}
								
							}
							msg.what = what;
							Logger.logd(TAG, "  request  onSuccess result ");
						} catch (Exception e) {
							Logger.errord(TAG, " onSuccess Exception ,"+ e.getMessage());
							e.printStackTrace();
						} finally {
							// Sending from finally means the handler always gets a message, even
							// after an exception, so the dialog and pull state are reset.
							mHandler.sendMessage(msg);
						}// end finally

					}// end onsuccess

					@Override
					public void onFail(Exception error) {
						// arg2 still holds the original mode, so the handler can roll back the
						// page for a failed load more.
						msg.what = 5;
						msg.obj = error.getMessage();
						mHandler.sendMessage(msg);
						Logger.logd(TAG, " request   onFail :"+ ((RequestException) error).getMessage());
					}
				});
		// When the network is off no message will arrive, so the page rollback and UI reset are
		// done here directly, including clearing isReflash through onLoad.
		if(Utils.isOpenNetwork()){
			DefaultThreadPool.getInstance().execute(asyncHttpPost);
			requestList.add(asyncHttpPost);
		}else{
			ToastUtils.CenterToast("网络未开启！", 1, 1);
			if (what == 4) page -= 1;
			dismissProgressDialog();
			SetLoadingLayoutVisibility(false);
			onLoad();
		}
	}
	
	private TextView jifenTV;
	
	/**
	 * Balance text from the last successful response, shown in jifenTV.
	 */
	protected String Integral;
	private int page = 1;
	private int allpage = 1;
	/**
	 * Server record count from numb, compared with the shown rows to decide whether load more
	 * stays enabled.
	 */
	private int total = 0;
	
	private ArrayList<Jifen> dataList = new ArrayList<Jifen>();
	/**
	 * Staging list filled on the network thread and emptied by setValue on the UI thread.
	 */
	private ArrayList<Jifen> dataList_h = new ArrayList<Jifen>();
	private MyAdapter myAdapter = null;
	/**
	 * True from the start of a refresh or load more until onLoad runs.
	 */
	private boolean isReflash = false;
	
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
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: the ViewHolder is inflated once and kept in the view's tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext())
						.inflate(R.layout.jifenchaxun_item_layout, null);
				ViewHolder viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			}

			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			try {
				Jifen jifen = dataList.get(position);
				viewHolder.name.setText("订单编号:"+jifen.getOrderNum());
				viewHolder.time.setText(""+jifen.getAddTime());
				// The record's total price is shown with a leading "+" as the points gained.
				viewHolder.number.setText("+"+jifen.getTotalpric());
			} catch (Exception e) {
				
			}

			return convertView;
		}

	}

	private class ViewHolder {
		private TextView name;
		private TextView time;
		private TextView number;
		

		public ViewHolder(View v) {
			name = (TextView) v.findViewById(R.id.name);
			time = (TextView) v.findViewById(R.id.time);
			number = (TextView) v.findViewById(R.id.number);
		
			
		}

	}
	
	String popData[] = {"首页", "消息"};

}
