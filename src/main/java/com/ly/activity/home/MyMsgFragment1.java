/*
 * Shows the stored user's messages as a paged list that fetches 15 rows per page, and lets a long
 * press delete a row. Each fetch builds a JSON query from shared preferences and the current page
 * and runs on a thread pool. Parsed rows go into dataList_h, then a Message posted to mHandler
 * carries a code: 1 first load, 3 refresh, 4 load more, 6 delete, 2 parse error, 5 network
 * failure. The handler merges the buffer into dataList through setValue, or undoes the page step
 * when a load-more fails.
 */
package com.ly.activity.home;

import android.app.Activity;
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

import com.ly.activity.base.BaseFragment;
import com.ly.model.Msg;
import com.ly.net.AsyncHttpGet;
import com.ly.net.DefaultThreadPool;
import com.ly.net.RequestException;
import com.ly.net.RequestParameter;
import com.ly.net.RequestResultCallback;
import com.ly.utils.GsonTools;
import com.ly.utils.Logger;
import com.ly.utils.MyShared;
import com.ly.utils.ToastUtils;
import com.ly.utils.URLUtils;
import com.ly.utils.Utils;
import com.ly.view.ShowDialog;
import com.ly.view.XListView;
import com.ly.wolailewang.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyMsgFragment1 extends BaseFragment implements View.OnClickListener, XListView.IXListViewListener {
	private XListView mListView;

	/**
	 * Created with no looper argument, so it runs on the thread that builds the fragment. Every
	 * message first dismisses the progress dialog. arg1 holds the server Status, where 10000 means
	 * success, and obj holds its desc text.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			switch (msg.what) {
			// First load (1) and refresh (3) clear dataList before setValue, so only the newly
			// buffered page 1 rows remain.
			case 1:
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
			// Reached when parsing threw, because what kept its preset 2. arg2 holds the request
			// code, so only a failed load-more (4) steps page back; e.g. page 3 becomes 2 and the
			// next pull asks for 3 again.
			case 2:
				Logger.errord(TAG, Logger.MSG_FAIL);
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
			// Load-more appends without clearing; a failed Status undoes onLoadMore's page++.
			case 4:
				switch (msg.arg1) {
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
			// Network failure from onFail, with the same page rollback as case 2; delete requests
			// leave arg2 at 0 and never change page.
			case 5:
				if (msg.arg2 == 4) {
					page--;
				}
				onLoad();
				Logger.errord(msg.obj.toString());
				break;
			case 6:
				switch (msg.arg1) {
				// The row was already removed locally before the delete was sent. A successful
				// reply reloads from the first page, since the server pages have shifted; a failed
				// one leaves the row gone.
				case 10000:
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
		};
	};

	private MyAdapter myAdapter = null;
	/**
	 * True while a refresh or load-more is in flight; onLoad clears it.
	 */
	private boolean isReflash = false;

	private int page = 1;
	private int allpage = 1;
	/**
	 * Server count from the reply's numb field; setValue compares it with the rows held.
	 */
	private int total = 0;
	private ArrayList<Msg> dataList = new ArrayList<Msg>();
	/**
	 * Rows parsed on the worker thread collect here rather than in the adapter's dataList;
	 * setValue moves them across on the handler's thread.
	 */
	private ArrayList<Msg> dataList_h = new ArrayList<Msg>();

	public MyMsgFragment1() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_mymsg1, null);

		mListView = (XListView) v.findViewById(R.id.xlistview);
		publicPar(v);
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(false);
		mListView.setXListViewListener(this);
		// An empty list means first creation, so build the adapter and fetch page 1. A recreated
		// view whose fragment still holds rows reattaches the old adapter without a request.
		if (dataList.size() == 0) {
			myAdapter = new MyAdapter();
			mListView.setAdapter(myAdapter);
			request(1);
		} else {
			mListView.setAdapter(myAdapter);
			SetLoadingLayoutVisibility(false);
		}
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Runs before super.onActivityCreated, after onCreateView has set mListView.
		event();
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void event() {
		super.event();

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int po = position - 1;
			}
		});
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Shifts the list position down by one to index dataList.
				final int ps = position - 1;
				showDialog.show("是否删除该数据?", new ShowDialog.OperOnClickListener() {
					@Override
					public void rightOnclick(String msg) {
						// The id is read before the row is removed locally.
						request_delete(6, dataList.get(ps).getId());
						dataList.remove(ps);
						myAdapter.notifyDataSetChanged();
					}

					@Override
					public void leftOnclick(String msg) {
					}
				});
				return false;
			}
		});
	}

	@Override
	public void setValue() {
		super.setValue();
		onLoad();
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

	/**
	 * Reached, directly or through setValue, by the handler branches that end a list request, and
	 * by the offline path.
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
			// Refresh restarts at page 1, and code 3 makes the handler clear the list.
			page = 1;
			request(3);
		}
	}

	@Override
	public void onLoadMore() {
		// 刷新刚结束就顺执行下拉的操作不行，所以界面入口增加一个标识
		if (!isReflash) {
			isReflash = true;
			page++;
			request(4);
		}
	}

	/**
	 * what is the code the handler switches on after a parsed reply; it is also kept in arg2 so
	 * the failure branches can spot a load-more.
	 */
	private void request(final int what) {
		List<RequestParameter> parameter = new ArrayList<RequestParameter>();
		parameter.add(new RequestParameter("method", "GetListByPage"));
		JSONObject json = new JSONObject();
		try {
			json.put("status", "10000");
			json.put("city", MyShared.getString("CITY_NOW", "1"));
			json.put("page", page + "");
			json.put("pageSize", "15");
			json.put("orderby", "");
			json.put("strWhere", "1");
			json.put("Uid", MyShared.getString("USERID", ""));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		parameter.add(new RequestParameter("json", json.toString()));

		final Message msg = new Message();
		// Preset to 2 so a reply that throws while parsing reaches the parse-error branch; finally
		// posts the message either way.
		msg.what = 2;
		msg.arg2 = what;
		final AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null, URLUtils.getURL(URLUtils.MY_MSG), parameter, new RequestResultCallback() {
			@Override
			public void onSuccess(Object result) {
				try {
					Logger.log(TAG, result.toString());
					JSONObject jsonObject = new JSONObject(result.toString());
					msg.arg1 = jsonObject.has("Status") ? jsonObject.optInt("Status") : -1;
					// Written before the message is posted, so setValue sees this reply's count.
					total = jsonObject.has("numb") ? jsonObject.optInt("numb") : 0;
					msg.obj = jsonObject.has("desc") ? jsonObject.getString("desc") : "";

					if (msg.arg1 == 10000) {
						// Rows are buffered only on Status 10000; a missing Cpslist leaves the
						// buffer empty.
						JSONArray array = jsonObject.has("Cpslist") ? jsonObject.getJSONArray("Cpslist") : null;
						if (array != null) {
							for (int i = 0; i < array.length(); i++) {
								Msg order = GsonTools.getGson(array.getJSONObject(i).toString(), Msg.class);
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
			// Offline: undo a load-more's page step and end the loading state so the list can be
			// pulled again.
			if (what == 4) {
				page--;
			}
			ToastUtils.CenterToast("网络未开启！", 1, 1);
			dismissProgressDialog();
			SetLoadingLayoutVisibility(false);
			onLoad();
		}
	}

	/**
	 * Sends DeleteList for one id to the same endpoint; a parsed reply posts code 6 and arg2 stays
	 * 0.
	 */
	private void request_delete(final int what, String oid) {
		List<RequestParameter> parameter = new ArrayList<RequestParameter>();
		parameter.add(new RequestParameter("method", "DeleteList"));
		JSONObject json = new JSONObject();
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
		final AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null, URLUtils.getURL(URLUtils.MY_MSG), parameter, new RequestResultCallback() {
			@Override
			public void onSuccess(Object result) {
				try {
					Logger.log(TAG, result.toString());
					JSONObject jsonObject = new JSONObject(result.toString());
					msg.arg1 = jsonObject.has("Status") ? jsonObject.optInt("Status") : -1;
					msg.obj = jsonObject.has("desc") ? jsonObject.getString("desc") : "";
					switch (msg.arg1) {
					case 10000:
						break;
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
		// Unlike request, the task is not added to requestList; offline, the locally removed row
		// stays gone.
		if (Utils.isOpenNetwork()) {
			DefaultThreadPool.getInstance().execute(asyncHttpPost);
		} else {
			ToastUtils.CenterToast("网络未开启！", 1, 1);
			dismissProgressDialog();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	/**
	 * 内部类_消息列表适配器
	 */
	private class MyAdapter extends BaseAdapter {

		public MyAdapter() {
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each recycled row inflates once and caches its children in a ViewHolder tag, so
			// later calls only rebind data.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mymsg_item_layout, null);
				ViewHolder viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			}
			final ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			try {
				Msg msg = dataList.get(position);
				viewHolder.name.setText(msg.getTitle());
				viewHolder.time.setText(msg.getAddtime());
				viewHolder.content.setText(msg.getCont());
				// isreade 0 shows the new badge; type 1 gets one label, every other type the
				// second.
				if(msg.getIsreade()==0){
					viewHolder.newImg.setVisibility(View.VISIBLE);
				}else{
					viewHolder.newImg.setVisibility(View.GONE);
				}
				switch (msg.getType()) {
				case 1:
					viewHolder.from.setText("买家");
					break;
				default:
					viewHolder.from.setText("我来了");
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}
	}

	/**
	 * 内部类_每条信息view容器
	 */
	private class ViewHolder {
		private TextView name;
		private TextView time;
		private TextView content;
		private TextView from;
		private ImageView newImg;

		public ViewHolder(View v) {
			name = (TextView) v.findViewById(R.id.name);
			time = (TextView) v.findViewById(R.id.time);
			content = (TextView) v.findViewById(R.id.content);
			from = (TextView) v.findViewById(R.id.from);
			newImg = (ImageView) v.findViewById(R.id.newImg);
		}
	}
}
