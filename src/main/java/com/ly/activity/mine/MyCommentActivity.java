/*
 * Lists the comments for the stored USERID in a pull-to-refresh XListView, fifteen per page, and
 * lets a half swipe delete one. request runs GetListByPage on a pool thread, parses rows into the
 * staging list dataList_h, and posts a Message. That message's what is the caller's code (1 first
 * load, 3 refresh, 4 load more), or 2 or 5 on failure. mHandler runs on the main thread, clears
 * dataList for codes 1 and 3, and calls setValue, which moves the staged rows into dataList and
 * refreshes the adapter. The page counter and the isReflash flag are shared by these paths:
 * onRefresh and onLoadMore only start a request while isReflash is false, and onLoad clears it
 * when a list request ends.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ly.activity.base.BaseActivity;
import com.ly.activity.home.MyMsgActivity;
import com.ly.model.Comment;
import com.ly.net.AsyncHttpGet;
import com.ly.net.DefaultThreadPool;
import com.ly.net.RequestException;
import com.ly.net.RequestParameter;
import com.ly.net.RequestResultCallback;
import com.ly.swipegesture.ListViewSwipeGesture;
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

/** * 我的评论 */
public class MyCommentActivity extends BaseActivity implements XListView.IXListViewListener ,View.OnClickListener{

	private XListView mListView;
	
	private MorePopupWindow morePopupWindow;
	private ArrayList<Comment> dataList = new ArrayList<Comment>();
	/**
	 * Staging list filled by the network callback off the main thread; only setValue, on the main
	 * thread, copies it into dataList and empties it, so the adapter never sees rows appear while
	 * a response is being parsed.
	 */
	private ArrayList<Comment> dataList_h = new ArrayList<Comment>();
	
	private MyAdapter myAdapter=null;
	
	
	/**
	 * True while a refresh or load-more request is running; it stops a second one from starting
	 * and moving page twice. The first load from initView does not set it.
	 */
	private boolean isReflash=false;
	/**
	 * page is the 1-based page to request; total is read from the response's pageNum and compared
	 * with dataList.size() to decide whether load-more stays enabled.
	 */
	private int page=1,allpage=1,total=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycomment);
		initView();
		event();
	}

	@Override
	public void initView() {
		super.initView();
		titleName=(TextView)findViewById(R.id.title);
		titleName.setText("我的评论");
		ImageView right=(ImageView)findViewById(R.id.right_img);
		right.setImageResource(R.drawable.shop_detail_top_more_selector);
		right.setVisibility(View.VISIBLE);
		
		morePopupWindow =new MorePopupWindow();
		
		publicPar();
		
		mListView = (XListView) findViewById(R.id.xlistview);
		// Both pull gestures start disabled; setValue turns load-more on once total exceeds the
		// rows shown.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(false);
		mListView.setXListViewListener(this);
		
		myAdapter = new MyAdapter();
		mListView.setAdapter(myAdapter);
		myAdapter.notifyDataSetChanged();
		
		ListViewSwipeGesture touchListener = new ListViewSwipeGesture(
				mListView, swipeListener, activity, 1);
		touchListener.SwipeType = ListViewSwipeGesture.Double;
		mListView.setOnTouchListener(touchListener);
		
		// Code 1 marks the first load; on success mHandler clears dataList before merging.
		request(1);
		
		
	}
	@Override
	public void setValue() {
		super.setValue();
		onLoad(); //下拉刷新结束后必须调用onLoad方法
		// Appends the staged rows, so for code 4 the new page follows the old ones, while codes 1
		// and 3 have already cleared dataList.
		dataList.addAll(dataList_h);
		dataList_h.clear();
		if (dataList.size() > 0) {
			SetEmpty_imgVisibility(false);	
				// Example: total 40 with 30 rows shown enables load-more; if the next page brings
				// 10 rows, 40 is no longer greater than 40 and it is disabled.
				if(total>dataList.size()){
					mListView.setPullLoadEnable(true);
				}else{
					mListView.setPullLoadEnable(false);
				}
		} else {
			SetEmpty_imgVisibility(true);
			mListView.setPullLoadEnable(false);
		}
		if (myAdapter != null) {
			myAdapter.notifyDataSetChanged();// 刷新数据
		}

		
		SetLoadingLayoutVisibility(false);
	}
	
	
	public void event() {
		super.event();
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				int p=position-1;
			}
		});
		morePopupWindow.setOperListener(new MorePopupWindow.OperListener() {

			@Override
			public void oper(int tag, String msg, Object object) {

				switch (tag) {
				case 0:
					// Tag 0 stores IS_GOHOME as 1 before switching to MainActivity; tag 1 opens
					// the message screen.
					MyShared.saveData("IS_GOHOME",1);
					AppManager.getAppManager().goActivity(MainActivity.class);
					break;
				case 1:
					
					Intent intent =new Intent(context,MyMsgActivity.class);
					startActivity(intent);
					
					break;

				default:
					break;
				}

			}
		});
		
		

	}
	//右侧菜单
	String[] popData = new String[] { "首页","消息" };

	/**
	 * Stops both pull animations, hides the loading layout and clears isReflash; every handler
	 * branch that ends a list request reaches it, directly or through setValue.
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
		if(!isReflash){
			isReflash=true;
			// Refresh restarts at page 1; code 3 makes the handler replace dataList instead of
			// appending to it.
			page=1;
			request(3);
		}
		
	}

	@Override
	public void onLoadMore() {
		if(!isReflash){
			isReflash=true;
			// page is raised before sending; each failure path for code 4 lowers it again, so the
			// same page is asked for next time.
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
	 * 请求数据
	 */
	private void request(final int what){
		List<RequestParameter> parameter = new ArrayList<RequestParameter>();
		parameter.add(new RequestParameter("method", "GetListByPage"));
		// The whole query travels as one JSON string in the json parameter; city falls back to 1
		// when CITY_NOW is unset.
		JSONObject json=new JSONObject();
		try {
			json.put("status", "10000");
			json.put("id", MyShared.getString("USERID", ""));
			json.put("city", MyShared.getString("CITY_NOW","1"));
			json.put("page", page+"");
			json.put("pageSize", "15");
			json.put("orderby", "addtime desc");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		parameter.add(new RequestParameter("json", json.toString()));
		// what starts at 2 so that, if parsing throws before the caller's code is copied in, the
		// handler takes its failure branch; arg2 keeps the caller's code so that branch can undo a
		// load-more increment.
		final Message msg=new Message();
		msg.what=2;
		msg.arg2=what;
		AsyncHttpGet asyncHttpPost=new AsyncHttpGet(null, URLUtils.getURL(URLUtils.MY_COMMENT),
				parameter, new RequestResultCallback() {
					@Override
					public void onSuccess(Object response) {
						try {
							Logger.log(TAG, response.toString());
							JSONObject jsonObject = new JSONObject(response.toString());

							// A missing Status becomes -1, which lands in the handler's error
							// branch and shows desc.
							msg.arg1 =jsonObject.has("Status")? jsonObject.optInt("Status"):-1;
							total=jsonObject.has("pageNum")? jsonObject.optInt("pageNum"):0;
							msg.obj = jsonObject.has("desc")?jsonObject.getString("desc"):"";
							
							// Rows are staged only when Status is 10000, the value every handler
							// branch treats as success.
							if(msg.arg1==10000){
								JSONArray array=jsonObject.has("Cpslist")?jsonObject.getJSONArray("Cpslist"):null;
								if(array!=null){
									for (int i = 0; i < array.length(); i++) {
										 Comment order=GsonTools.getGson(array.getJSONObject(i).toString(), Comment.class);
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
							// Sent once, whether parsing succeeded or threw.
							mHandler.sendMessage(msg);
						}
					}
					@Override
					public void onFail(Exception e) {
						// Network failure uses code 5; arg2 still holds the caller's code, so a
						// load-more page is given back.
						msg.what=5;
						msg.obj=e.getMessage();
						mHandler.sendMessage(msg);
						Logger.logd(TAG, " request   onFail :"
								+ ((RequestException)e).getMessage());
					}
				});
		// Offline, nothing is sent, so the load-more increment is undone here and onLoad releases
		// isReflash directly.
		if(Utils.isOpenNetwork()){
			DefaultThreadPool.getInstance().execute(asyncHttpPost);
			requestList.add(asyncHttpPost);
		}else{
			ToastUtils.CenterToast("网络未开启！",1,1);
			dismissProgressDialog();
			SetLoadingLayoutVisibility(false);
			if(what==4) page--;
			onLoad();
		}
	}
	
	
	/**
	 * Deletes one comment by id through DeleteList on the same endpoint; the reply arrives with
	 * what set to the caller's code (6 here), and arg2 stays 0, so failure branches never change
	 * page.
	 */
	private void request_delete(final int what,String oid){
		List<RequestParameter> parameter = new ArrayList<RequestParameter>();
		parameter.add(new RequestParameter("method", "DeleteList"));
		JSONObject json=new JSONObject();
		try {
			json.put("status", "10000");
			json.put("city", "1");
			json.put("idlist", oid);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		parameter.add(new RequestParameter("json", json.toString()));
		final Message msg=new Message();
		msg.what=2;
		AsyncHttpGet asyncHttpPost=new AsyncHttpGet(null, URLUtils.getURL(URLUtils.MY_COMMENT),
				parameter, new RequestResultCallback() {
					@Override
					public void onSuccess(Object response) {
						try {
							Logger.log(TAG, response.toString());
							JSONObject jsonObject = new JSONObject(response.toString());
							msg.arg1 =jsonObject.has("Status")? jsonObject.optInt("Status"):-1;
							msg.obj = jsonObject.has("desc")?jsonObject.getString("desc"):"";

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
						msg.what=5;
						msg.obj=e.getMessage();
						mHandler.sendMessage(msg);
						Logger.logd(TAG, " request   onFail :"
								+ ((RequestException)e).getMessage());
					}
				});
		if(Utils.isOpenNetwork()){
			DefaultThreadPool.getInstance().execute(asyncHttpPost);
		}else{
			ToastUtils.CenterToast("网络未开启！",1,1);
			dismissProgressDialog();
		}
	}
	
	
	
	
	
	/**
	 * Created on the main thread, it handles every reply there, keyed by msg.what: 1 and 3 replace
	 * the list, 4 appends, 2 and 5 are failures, 6 is a delete result. Each message first
	 * dismisses the progress dialog.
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
					onLoad();  //下拉刷新结束后必须调用onLoad方法
					showDialog.show(msg.obj.toString());
					break;
				}

				break;
			case 2:
				Logger.errord(TAG, Logger.MSG_FAIL);
				if(msg.arg2==4) page--;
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
				case 10000:
					setValue();
					break;
				default:
					// A rejected load-more page is taken back so it can be requested again.
					page--;
					onLoad();
					showDialog.show(msg.obj.toString());
					break;
				}
				break;
			case 5:
				if(msg.arg2==4) page--;
				onLoad();
				Logger.errord(msg.obj.toString());
				break;
			case 6:  //   删除
				switch (msg.arg1) {
				case 10000:
					// A successful delete reloads from page 1, unless a refresh or load-more is
					// still running, in which case onRefresh does nothing.
					onRefresh();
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

	/**
	 * Reads dataList directly; getItem returns null and getItemId 0, so row data must be looked up
	 * in dataList by index.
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
			// Rows are recycled: a row is inflated and given a ViewHolder only when convertView is
			// null, otherwise its cached holder is reused.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.mycomment_item, null);
				ViewHolder viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			}
			  ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			  try {
				Comment order=dataList.get(position);
				viewHolder.name.setText(order.getName());
				viewHolder.time.setText(order.getAddtime());
				viewHolder.content.setText(order.getCont());
				
				imageLoader.displayImage(order.getImg(),viewHolder.img,options);
				
			} catch (Exception e) {
			}
			return convertView;
		}

	}

	private class ViewHolder {

		TextView name,time,content;
		ImageView img;

		
		public ViewHolder(View v) {
			name=(TextView)v.findViewById(R.id.name);
			time=(TextView)v.findViewById(R.id.time);
			content=(TextView)v.findViewById(R.id.content);
			img=(ImageView)v.findViewById(R.id.img);
		}

	}
	  ListViewSwipeGesture.TouchCallbacks swipeListener= new ListViewSwipeGesture.TouchCallbacks() {
			@Override
			public void FullSwipeListView(int position,TextView v) {
				position=position-1;
				ToastUtils.CenterToast("待第三方", 1, 1);
			}
			@Override
			public void HalfSwipeListView(int position) {
				// The callback position is reduced by one before indexing dataList, so position 1
				// maps to item 0.
				position=position-1;
				Logger.errord("position:"+position);
				String id=dataList.get(position).getId();
				// The row is removed from the list before the delete request is sent; on success
				// case 6 reloads the list from the first page, since the server pages have shifted.
				dataList.remove(position);
				myAdapter.notifyDataSetChanged();
				request_delete(6, id);
			}
			@Override
			public void OnClickListView(int position) {
			}

			@Override
			public void LoadDataForScroll(int count) {
				// 滚动到页面底部加载事件
			}
			@Override
			public void onDismiss(ListView listView, int[] reverseSortedPositions) {
				Toast.makeText(activity.getApplicationContext(), "Delete", Toast.LENGTH_SHORT).show();
				// Indexes are removed in array order; when they are descending, each removal
				// leaves the indexes still to come pointing at the same rows.
				for (int i : reverseSortedPositions){
					dataList.remove(i);
					myAdapter.notifyDataSetChanged();
				}
			}
		};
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


		@Override
		protected void onDestroy() {
			super.onDestroy();
			// setValue checks myAdapter for null before notifying, so a reply handled after this
			// point skips the adapter refresh.
			dataList.clear();
			myAdapter=null;
		}
	
}
