/*
 * Shows the user's messages as a paged, pull-to-refresh list and lets a long press delete one.
 * Each request is built on the calling thread and its reply is parsed into a `Message`.
 * `Message.what` names the request kind, `arg1` carries the server `Status` and `arg2` carries the
 * original kind. `mHandler` then turns that `Message` into list updates, page rollbacks or an
 * error dialog. Parsed rows are staged in `dataList_h`, and `setValue` merges them into
 * `dataList`, which backs `MyAdapter`. The `isReflash` flag lets only one refresh or load-more run
 * at a time.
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

/**
 * 消息
 */
public class MyMsgFragment2 extends BaseFragment implements
		XListView.IXListViewListener, View.OnClickListener {

	/** 内容 **/
	private XListView mListView;

	/** 处理必要的动作 **/
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			// Kinds: 1 is the first load, 3 a refresh, 4 a load-more and 6 a delete. Kind 2 means
			// the reply could not be parsed, and kind 5 means the request itself failed. The
			// progress dialog is dismissed first for every kind.
			switch (msg.what) {

			case 1:

				switch (msg.arg1) {
				// A first load replaces the list: `dataList` is cleared before `setValue` appends
				// the staged rows.
				case 10000:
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

			// ====================失败================
			case 2:

				Logger.errord(TAG, Logger.MSG_FAIL);
				onLoad();
				SetLoadingLayoutVisibility(false);
				// `arg2` holds the original kind, so only a failed load-more undoes the page
				// increment made in `onLoadMore`; for example, page 3 goes back to 2.
				if (msg.arg2 == 4) {
					page--;
				}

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
				// A load-more appends without clearing. On a non-success status no rows were
				// staged, so the page is rolled back and the same page is fetched next time.
				switch (msg.arg1) {
				case 10000:
					// 设置值
					setValue();
					break;

				default:
					page--;
					onLoad();
					showDialog.show(msg.obj.toString());
					break;
				}
				break;
			case 6:
				switch (msg.arg1) {
				// The row was already removed locally when the user confirmed. A successful
				// delete reloads from the first page, since the server pages have shifted.
				case 10000:
					onRefresh();
					break;

				default:
					onLoad();
					showDialog.show(msg.obj.toString());
					break;
				}
				break;

			// Network failure: ends the refresh/load-more animations and rolls back the page for a
			// load-more, the same way as kind 2.
			case 5:
				onLoad();
				SetLoadingLayoutVisibility(false);
				if (msg.arg2 == 4) {
					page--;
				}
				Logger.errord(msg.obj.toString());

				break;

			}
		}
	};

	@Override
	public void onAttach(Activity activity) {// fragment与Activity关联
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {// 创建fragment
		super.onCreate(savedInstanceState);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_mymsg1, null);

		mListView = (XListView) v.findViewById(R.id.xlistview);

		publicPar(v);

		// Paging stays off until `setValue` learns the server total; pull-refresh stays disabled
		// entirely.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(false);
		mListView.setXListViewListener(this);

		// The fragment instance keeps `dataList` when only its view is rebuilt, so a non-empty
		// list reuses the existing adapter instead of fetching again.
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

	public void onActivityCreated(Bundle savedInstanceState) {// 所有关联的activity创建完成
		event();// 添加事件
		super.onActivityCreated(savedInstanceState);
	}

	/** 事件 */
	@Override
	public void event() {
		super.event();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				int i = position - 1;
			}
		});

		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// 列表含头部视图，位置需减1
				final int ps = position - 1;
				// 头部或底部视图不对应数据
				if (ps < 0 || ps >= dataList.size()) {
					return false;
				}
				// The row is looked up by `ps` when the dialog's right button is pressed. That is
				// after the position check, so the list must not shrink while the dialog is open.
				showDialog.show("是否删除该数据?", new ShowDialog.OperOnClickListener() {

					@Override
					public void rightOnclick(String msg) {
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

	/** 设置值 */
	public void setValue() {
		super.setValue();

		onLoad();

		// Staged rows are moved over and the staging list emptied, so the next request starts from
		// an empty buffer.
		dataList.addAll(dataList_h);
		dataList_h.clear();
		if (dataList.size() > 0) {
			SetEmpty_imgVisibility(false);

			// Load-more is offered only while the server total exceeds what is shown. For example,
			// with a total of 40 and 15 rows per page, it is on after 15 and 30 rows and off at
			// 40.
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

	/** 加载完成 */
	private void onLoad() {
		// Clearing the flag here lets the next refresh or load-more through; every completion path
		// calls this method.
		isReflash = false;
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");

	}

	@Override
	public void onRefresh() {
		// A request already in flight makes this a no-op, so refresh and load-more never overlap
		// or double-move `page`.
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
			// The page is advanced before the reply arrives; each failure path subtracts it again.
			page++;
			request(4);

		}

	}

	/**
	 * 访问网络
	 * 
	 * @param what
	 */
	private void request(final int what) {

		List<RequestParameter> parameter = new ArrayList<RequestParameter>();
		parameter.add(new RequestParameter("method", "GetListByPage"));

		// All values are sent as strings inside one JSON parameter. The page comes from the `page`
		// field and the page size is fixed at 15, which is why the `setValue` example uses 15 per
		// page.
		JSONObject json = new JSONObject();
		try {
			json.put("status", "10000");
			json.put("city", MyShared.getString("CITY_NOW", "1"));
			json.put("page", page + "");
			json.put("pageSize", "15");
			json.put("orderby","");
			json.put("strWhere", "2");
			json.put("Uid", MyShared.getString("USERID", ""));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		parameter.add(new RequestParameter("json", json.toString()));
		// `what` starts at 2 and is only replaced after parsing succeeds, so an exception during
		// parsing delivers the parse-failure kind.
		final Message msg = new Message();
		msg.what = 2;
		// Remembers which kind this was, so the failure branches know whether to roll back `page`.
		msg.arg2 = what;

		final AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null,
				URLUtils.getURL(URLUtils.MY_MSG), parameter,
				new RequestResultCallback() {

					@Override
					public void onSuccess(Object result) {
						try {
							Logger.log(TAG, result.toString());
							JSONObject jsonObject = new JSONObject(
									result.toString());
							// A missing `Status` becomes -1, which falls into every branch's error
							// case and shows `desc` (or an empty string).
							msg.arg1 = jsonObject.has("Status") ? jsonObject
									.optInt("Status") : -1;
							// `total` is overwritten on every reply, even a failed one, where a
							// missing `numb` resets it to 0.
							total = jsonObject.has("numb") ? jsonObject
									.optInt("numb") : 0;
							msg.obj = jsonObject.has("desc") ? jsonObject
									.getString("desc") : "";
							// Rows are staged only for a success status; a reply with success but
							// no `Cpslist` stages nothing and shows the empty image when the list
							// is empty.
							if (msg.arg1 == 10000) {
								JSONArray array = null;
								if (jsonObject.has("Cpslist")) {
									array = jsonObject.getJSONArray("Cpslist");
								}
								if (array != null) {
									for (int i = 0; i < array.length(); i++) {
										JSONObject json = array
												.getJSONObject(i);
										Msg order = GsonTools.getGson(
												json.toString(), Msg.class);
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
							// Sending in `finally` means the handler always receives exactly one
							// message per reply, whether parsing succeeded or not.
							mHandler.sendMessage(msg);
						}
					}

					@Override
					public void onFail(Exception error) {

						// Kind 5 keeps `arg2`, so the handler can still roll back a failed
						// load-more.
						msg.what = 5;
						msg.obj = error.getMessage();
						mHandler.sendMessage(msg);
						Logger.logd(TAG, " request   onFail :"
								+ ((RequestException) error).getMessage());
					}
				});
		// Offline, nothing is sent, so the loading UI is ended here directly and a load-more's
		// page increment is undone, as the failure branches would have done.
		if (Utils.isOpenNetwork()) {
			DefaultThreadPool.getInstance().execute(asyncHttpPost);
			requestList.add(asyncHttpPost);
		} else {

			ToastUtils.CenterToast("网络未开启！", 1, 1);
			dismissProgressDialog();
			SetLoadingLayoutVisibility(false);
			onLoad();
			if (what == 4) {
				page--;
			}

		}

	}

	/**
	 * 删除数据
	 * 
	 * @param what
	 */
	private void request_delete(final int what, final String oid) {

		List<RequestParameter> parameter = new ArrayList<RequestParameter>();
		parameter.add(new RequestParameter("method", "DeleteList"));

		JSONObject json = new JSONObject();
		try {
			json.put("status", "10000");
			json.put("city", MyShared.getString("CITY_NOW", "1"));
			json.put("idlist", oid);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		parameter.add(new RequestParameter("json", json.toString()));
		// `arg2` is left at 0, so a failed delete never changes `page`.
		final Message msg = new Message();
		msg.what = 2;

		final AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null,
				URLUtils.getURL(URLUtils.MY_MSG), parameter,
				new RequestResultCallback() {

					@Override
					public void onSuccess(Object result) {
						try {
							Logger.log(TAG, result.toString());
							JSONObject jsonObject = new JSONObject(
									result.toString());
							msg.arg1 = jsonObject.has("Status") ? jsonObject
									.optInt("Status") : -1;

							msg.obj = jsonObject.has("desc") ? jsonObject
									.getString("desc") : "";
							int type = msg.arg1;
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
					public void onFail(Exception error) {

						msg.what = 5;
						msg.obj = error.getMessage();
						mHandler.sendMessage(msg);
						Logger.logd(TAG, " request   onFail :"
								+ ((RequestException) error).getMessage());
					}
				});
		// Offline, the delete is not sent, but the row was already removed from `dataList` by the
		// caller.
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

		default:
			break;
		}
	}

	private MyAdapter myAdapter = null;

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Each new row view gets its holder stored as its tag; recycled views reuse it, so
			// `findViewById` runs once per view.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.mymsg_item_layout, null);
				ViewHolder viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			}
			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			try {
				final Msg msg = dataList.get(position);
				viewHolder.name.setText(msg.getTitle());
				viewHolder.time.setText(msg.getAddtime());
				viewHolder.content.setText(msg.getCont());
				// Type 1 shows the first source label; every other type, including unknown ones,
				// shows the second.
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
	 * Staging buffer: the request callback fills it and `setValue` drains it into `dataList`.
	 */
	private ArrayList<Msg> dataList_h = new ArrayList<Msg>();
	/**
	 * True from the start of a refresh or load-more until `onLoad` runs; it guards `onRefresh` and
	 * `onLoadMore`.
	 */
	private boolean isReflash = false;
	/** 页数 **/
	private int page = 1;
	/** 总页数 **/
	private int allpage = 1;
	/** 总个数 **/
	private int total = 0;
	/**
	 * Rows currently displayed, read by `MyAdapter` and indexed by list position minus one for the
	 * header.
	 */
	private ArrayList<Msg> dataList = new ArrayList<Msg>();

	/**
	 * Caches the row's child views, looked up once when the row layout is inflated.
	 */
	private class ViewHolder {
		private TextView name;
		private TextView time;
		private TextView content;
		private TextView from;
		private ImageView img;

		public ViewHolder(View v) {
			name = (TextView) v.findViewById(R.id.name);
			time = (TextView) v.findViewById(R.id.time);
			content = (TextView) v.findViewById(R.id.content);
			from = (TextView) v.findViewById(R.id.from);
			img = (ImageView) v.findViewById(R.id.img);

		}
	}
}
