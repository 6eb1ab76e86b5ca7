/*
 * Shows the current user's messages as a paged, pull-to-refresh list fetched from the server, and
 * lets a long press delete a message. Each request builds a JSON parameter and runs on a thread
 * pool. The reply reaches mHandler as a Message: what is the caller's request code after a parsed
 * reply, and 5 on a network failure. arg1 carries the server Status and arg2 the original request
 * code. Parsed rows go into dataList_h first, and setValue moves them into dataList, which the
 * adapter reads. isReflash keeps a refresh and a load-more from overlapping.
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

public class MyMsgFragment3 extends BaseFragment implements XListView.IXListViewListener, View.OnClickListener {
	private XListView mListView;
	/**
	 * Request codes are 1 for the first load, 3 for pull refresh, 4 for load more and 6 for
	 * delete. Code 2 means a reply that could not be parsed and 5 means a failed request. A Status
	 * of 10000 takes the success branch.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			switch (msg.what) {
			// After a failed first load, the list stays empty and pull refresh is turned on so the
			// user can retry.
			case 1:
				switch (msg.arg1) {
				case 10000:
					dataList.clear();
					setValue();
					break;
				default:
					onLoad();
					SetLoadingLayoutVisibility(false);
					mListView.setPullRefreshEnable(true);
					showDialog.show(msg.obj.toString());
					break;
				}
				break;
			// what stays 2 when onSuccess threw before it could set what, so arg2 identifies the
			// request. A broken load-more (4) undoes its page++, and a broken first load (1)
			// enables pull refresh.
			case 2:
				Logger.errord(TAG, Logger.MSG_FAIL);
				onLoad();
				if (msg.arg2 == 4) {
					page--;
				} else if (msg.arg2 == 1) {
					SetLoadingLayoutVisibility(false);
					mListView.setPullRefreshEnable(true);
				}
				break;
			// The list is cleared because onRefresh reset page to 1, so the reply replaces every
			// row.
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
			// Load-more appends without clearing. On an error status it steps page back so the
			// same page is requested next time.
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
			// A delete request sets no arg2, so its failures hit neither branch and only stop the
			// list animations.
			case 5:
				onLoad();
				if (msg.arg2 == 4) {
					page--;
				} else if (msg.arg2 == 1) {
					SetLoadingLayoutVisibility(false);
					mListView.setPullRefreshEnable(true);
				}
				Logger.errord(msg.obj.toString());
				break;
			case 6:
				switch (msg.arg1) {
				case 10000:
					// The row was already removed when the user confirmed. A successful delete
					// reloads from the first page, since the server pages have shifted.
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
	private MyAdapter myAdapter = null;
	private boolean isReflash = false;
	/**
	 * One-based page number sent to the server. onLoadMore increments it before requesting, and
	 * the failure paths decrement it again.
	 */
	private int page = 1;
	private int allpage = 1;
	/**
	 * Row count reported by the server in "numb"; setValue compares it with dataList to decide
	 * whether more pages exist.
	 */
	private int total = 0;
	private ArrayList<Msg> dataList = new ArrayList<Msg>();
	/**
	 * Staging buffer filled on the network thread and drained by setValue.
	 */
	private ArrayList<Msg> dataList_h = new ArrayList<Msg>();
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
		View v = inflater.inflate(R.layout.fragment_mymsg1, null);
		mListView = (XListView) v.findViewById(R.id.xlistview);
		publicPar(v);
		// Both pull gestures start disabled until the first load ends. setValue enables load-more
		// when rows remain, and a failed first load enables refresh.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(false);
		mListView.setXListViewListener(this);
		// A list that already holds rows is only reattached to the new view, with no new request.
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
		event();
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void event() {
		super.event();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				int ps = position - 1;
			}
		});
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// Positions are shifted down by one to index dataList; for example, position 3
				// maps to index 2.
				final int ps = position - 1;
				showDialog.show("是否删除该数据?", new ShowDialog.OperOnClickListener() {
					@Override
					public void rightOnclick(String msg) {
						// The id is read before the row is removed, because removal shifts the
						// later rows' indexes.
						request_delete(6, dataList.get(ps).getId());
						dataList.remove(ps);
						myAdapter.notifyDataSetChanged();
					}
					@Override
					public void leftOnclick(String msg) {
					}
				});
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
	}

	@Override
	public void setValue() {
		super.setValue();
		onLoad();
		// Staged rows are appended after any earlier pages, then the buffer is emptied for the
		// next reply.
		dataList.addAll(dataList_h);
		dataList_h.clear();
		if (dataList.size() > 0) {
			SetEmpty_imgVisibility(false);
			// For example, with total 40 and 30 rows loaded, load-more stays on. With 45 of 45
			// loaded, it is turned off.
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

	// 刷新完成
	private void onLoad() {
		// Clearing the flag here lets the next refresh or load-more run. Every handler path
		// reaches this, either directly or through setValue.
		isReflash = false;
		// 停止下拉更新
		mListView.stopRefresh();
		// 停止加载更多
		mListView.stopLoadMore();
		// 设置更新时间
		mListView.setRefreshTime("刚刚");
	}

	/** 下拉更新 */
	@Override
	public void onRefresh() {
		// Ignores the gesture while another list request is still in flight.
		if (isReflash) {
			return;
		}
		isReflash = true;
		page = 1;
		request(3);

	}

	/** 加载更多 */
	@Override
	public void onLoadMore() {
		if (isReflash) {
			return;
		}
		isReflash = true;
		// The page is advanced before the request; failure paths roll it back.
		page++;
		request(4);
	}

	/************************************************* Request ******************************************/
	/***
	 * 消息列表请求
	 */
	private void request(final int what) {
		List<RequestParameter> parameter = new ArrayList<RequestParameter>();
		parameter.add(new RequestParameter("method", "GetListByPage"));
		JSONObject json = new JSONObject();
		try {
			json.put("status", "10000");
			// City falls back to "1" and the user id to an empty string when nothing is stored.
			json.put("city", MyShared.getString("CITY_NOW", "1"));
			json.put("page", page + "");
			// Page size is fixed at 15 rows per request.
			json.put("pageSize", "15");
			json.put("orderby", "");
			json.put("strWhere", "3");
			json.put("Uid", MyShared.getString("USERID", ""));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		parameter.add(new RequestParameter("json", json.toString()));
		// The message is preset to code 2, so a parse exception still reports back with the
		// request code in arg2.
		final Message msg = new Message();
		msg.arg2 = what;
		msg.what = 2;
		AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null,
				URLUtils.getURL(URLUtils.MY_MSG), parameter,
				new RequestResultCallback() {

					@Override
					public void onSuccess(Object response) {
						try {
							Logger.log(TAG, response.toString());
							JSONObject jsonObject = new JSONObject(
									response.toString());
							// A reply without Status gives -1, which sends the handler to its
							// error branch and shows desc in a dialog.
							msg.arg1 = jsonObject.has("Status") ? jsonObject
									.optInt("Status") : -1;
							// total is updated from every parsed reply, even one with an error
							// status.
							total = jsonObject.has("numb") ? jsonObject
									.optInt("numb") : 0;
							msg.obj = jsonObject.has("desc") ? jsonObject
									.getString("desc") : "";
							if (msg.arg1 == 10000) {
								JSONArray array = null;
								if (jsonObject.has("Cpslist")) {
									array = jsonObject.getJSONArray("Cpslist");
								}
								// Without a Cpslist array nothing is staged. setValue then shows
								// the empty image if the list is still empty.
								if (array != null) {
									for (int i = 0; i < array.length(); i++) {
										Msg order = GsonTools.getGson(
												array.getJSONObject(i).toString(),
												Msg.class);
										dataList_h.add(order);
									}
								}
							}
							// what becomes the request code only after the whole reply parsed
							// without an exception.
							msg.what = what;
							Logger.logd(TAG, "  request  onSuccess result ");
						} catch (Exception e) {
							Logger.errord(TAG,
									" onSuccess Exception ," + e.getMessage());
							e.printStackTrace();
						} finally {
							// Sending from finally guarantees the handler hears back whether or
							// not parsing succeeded.
							mHandler.sendMessage(msg);
						}
					}

					@Override
					public void onFail(Exception e) {
						msg.what = 5;
						msg.obj = e.getMessage();
						mHandler.sendMessage(msg);
						Logger.logd(
								TAG,
								" request   onFail :"
										+ ((RequestException) e).getMessage());
					}
				});

		// When offline, no message is posted, so the failure rollback runs here: undo the page
		// step, enable refresh after a first load, and reset isReflash through onLoad.
		if (Utils.isOpenNetwork()) {
			DefaultThreadPool.getInstance().execute(asyncHttpPost);
			requestList.add(asyncHttpPost);
		} else {
			ToastUtils.CenterToast("网络未开启！", 1, 1);
			dismissProgressDialog();
			SetLoadingLayoutVisibility(false);
			if (what == 4) {
				page--;
			} else if (what == 1) {
				mListView.setPullRefreshEnable(true);
			}
			onLoad();
		}
	}
	/***
	 * 请求删除消息
	 */
	private void request_delete(int what,String oid) {
		List<RequestParameter> parameter = new ArrayList<RequestParameter>();
		parameter.add(new RequestParameter("method", "DeleteList"));
		JSONObject json = new JSONObject();
		try {
			json.put("status", "10000");
			json.put("city", MyShared.getString("CITY_NOW", "1"));
			// Only a single id is sent per delete.
			json.put("idlist", oid);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		parameter.add(new RequestParameter("json", json.toString()));
		// No arg2 is set, so the handler's failure branches treat it as 0.
		final Message msg = new Message();
		msg.what = 2;
		AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null,
				URLUtils.getURL(URLUtils.MY_MSG), parameter,
				new RequestResultCallback() {

					@Override
					public void onSuccess(Object response) {
						try {
							Logger.log(TAG, response.toString());
							JSONObject jsonObject = new JSONObject(
									response.toString());
							msg.arg1 = jsonObject.has("Status") ? jsonObject
									.optInt("Status") : -1;
							msg.obj = jsonObject.has("desc") ? jsonObject
									.getString("desc") : "";
							msg.what = what;
							Logger.logd(TAG, "  request  onSuccess result ");
						} catch (Exception e) {
							Logger.errord(TAG,
									" onSuccess Exception ," + e.getMessage());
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
						Logger.logd(
								TAG,
								" request   onFail :"
										+ ((RequestException) e).getMessage());
					}
				});

		if (Utils.isOpenNetwork()) {
			DefaultThreadPool.getInstance().execute(asyncHttpPost);
		} else {
			ToastUtils.CenterToast("网络未开启！", 1, 1);
			dismissProgressDialog();
		}
	}

	/************************************************* ListViewAdapter ******************************************/
	private class MyAdapter extends BaseAdapter {
		public int getCount() {
			return dataList.size();
		}

		public Object getItem(int position) {
			return dataList.get(position);

		}

		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Views are inflated only when none is recycled. The ViewHolder stored in the tag
			// avoids repeated lookups.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.mymsg_item_layout, null);
				ViewHolder viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			}
			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			// A row that fails to bind is logged, and a recycled view keeps its previous contents.
			try {
				Msg msg = dataList.get(position);
				viewHolder.name.setText(msg.getTitle());
				viewHolder.time.setText(msg.getAddtime());
				viewHolder.content.setText(msg.getCont());
				// Type 1 labels the sender as buyer ("买家"); any other type gets the other label.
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
	/************************************************* ViewHolder ******************************************/
	private class ViewHolder {
		private TextView name;
		private TextView time;
		private TextView content;
		private TextView from;
		private ImageView img;
		public ViewHolder(View v) {
			this.name = (TextView) v.findViewById(R.id.name);
			this.time = (TextView) v.findViewById(R.id.time);
			this.content = (TextView) v.findViewById(R.id.content);
			this.from= (TextView) v.findViewById(R.id.from);
			this.img = (ImageView) v.findViewById(R.id.img);
		}
	}

	@Override
	public void onClick(View v) {
		// No view ids are handled yet, so every click falls through.
		switch (v.getId()) {
		default:
			break;
		}
	}
}
