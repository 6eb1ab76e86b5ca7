/*
 * Shows a drop-down grid of DataPub names for a part id and reports the tapped entry to an
 * OperListener. showPop with an id reads the list cached under CacheData.PART_ + id. If that list
 * is empty, request fetches GetThreePcList for the id and city and stores the result in the cache;
 * mHandler then calls setValue, which reloads dataList from the cache under strId and refreshes
 * the grid. The other showPop skips the cache and the network and shows a list the caller
 * supplies, while clearData drops cached lists so the next showPop for those ids fetches again.
 */
package com.ly.activity.home;

import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ly.model.DataPub;
import com.ly.net.AsyncHttpGet;
import com.ly.net.BaseRequest;
import com.ly.net.DefaultThreadPool;
import com.ly.net.RequestException;
import com.ly.net.RequestParameter;
import com.ly.net.RequestResultCallback;
import com.ly.utils.CacheData;
import com.ly.utils.GsonTools;
import com.ly.utils.Logger;
import com.ly.utils.MyShared;
import com.ly.utils.ToastUtils;
import com.ly.utils.URLUtils;
import com.ly.utils.Utils;
import com.ly.wolailewang.MyApplication;
import com.ly.wolailewang.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PartPopupWindow implements AdapterView.OnItemClickListener, View.OnClickListener {

	private String TAG = "PartPopupWindow";
	/**
	 * Built once in the constructor around the inflated grid layout; full width, with height
	 * wrapped to content.
	 */
	PopupWindow mPoputWindow;
	private GridView mListView;
	private View loadingLayout;
	private MyAdapter adapter;
	/**
	 * Handed in by showPop and may be null; each request started is added to it so the caller can
	 * track it.
	 */
	ArrayList<BaseRequest> requestList;
	/**
	 * Only tag 1 with Status 10000 refreshes the grid. Other statuses toast desc, and failures (2,
	 * 5) are only logged. Every reply hides the loading layout.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			loadingLayout.setVisibility(View.GONE);
			switch (msg.what) {
			case 1:
				switch (msg.arg1) {
				case 10000:
					dataList.clear();
					setValue();
					break;
				default:
					ToastUtils.CenterToast(msg.obj.toString(), 1, 1);
					break;
				}
				break;
			case 2:
				Logger.errord(TAG, Logger.MSG_FAIL);
				break;
			case 5:
				Logger.errord(msg.obj.toString());
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Inflates with the application context, so no activity is needed to build the window. The
	 * loading layout starts visible and is hidden when a reply arrives or cached data is shown.
	 */
	public PartPopupWindow() {
		View v = LayoutInflater.from(MyApplication.getContext()).inflate(R.layout.part_select_layout, null);
		if (mPoputWindow == null) {
			mPoputWindow = new PopupWindow(v, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		mListView = (GridView) v.findViewById(R.id.gridview);
		loadingLayout = (View) v.findViewById(R.id.loading_layout);
		loadingLayout.setVisibility(View.VISIBLE);
		adapter = new MyAdapter();
		mListView.setAdapter(adapter);
		mPoputWindow.setContentView(v);
		mPoputWindow.setWindowLayoutMode(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mPoputWindow.setBackgroundDrawable(new BitmapDrawable());
		mPoputWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		mPoputWindow.setFocusable(true);
		mListView.setOnItemClickListener(this);
	}

	/**
	 * Reads the list back from the cache rather than from the reply, so it relies on request
	 * having stored it under the id held in strId.
	 */
	private void setValue() {
		getData(strId);
		if (dataList.size() > 0) {
		} else {
		}
		adapter.notifyDataSetChanged();
		loadingLayout.setVisibility(View.GONE);
	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return dataList != null ? dataList.size() : 0;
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
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.yuefen_item, null);
				ViewHolder viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			}
			final ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			try {
				viewHolder.time_text.setText(dataList.get(position).getName());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}
	}

	private class ViewHolder {
		TextView time_text;

		public ViewHolder(View v) {
			time_text = (TextView) v.findViewById(R.id.text);
		}
	}

	/**
	 * Shows the caller's list as it is, without reading the cache or sending a request.
	 */
	public void showPop(View v, List<DataPub> data) {
		this.dataList = data;
		mPoputWindow.showAsDropDown(v);
		mListView.setAdapter(adapter);
	}

	/**
	 * Keeps id in strId for setValue. Example: id "7" with nothing cached under PART_ + "7" sends
	 * request(1, "7") and leaves the loading layout up, while a cached list is shown at once.
	 */
	public void showPop(View v, String id, ArrayList<BaseRequest> requestList) {
		this.requestList = requestList;
		strId = id;
		mPoputWindow.showAsDropDown(v);
		if (getData(id).size() == 0) {
			adapter.notifyDataSetChanged();
			request(1, id);
		} else {
			loadingLayout.setVisibility(View.GONE);
			mListView.setAdapter(adapter);
		}
	}

	/**
	 * Replaces dataList with the cached list for id, or with a new empty list when nothing is
	 * cached, so callers never get null.
	 */
	private List<DataPub> getData(String id) {
		dataList = (List<DataPub>) CacheData.getInstance().getCacheData(CacheData.PART_ + id, false);
		if (dataList == null) {
			dataList = new ArrayList<DataPub>();
		}
		return dataList;
	}

	public void setOperListener(final OperListener operListener) {
		this.operListener = operListener;
	}

	private OperListener operListener = null;

	/**
	 * oper receives the tapped grid position as tag and the entry's id as msg; onItemClick passes
	 * an empty string as object.
	 */
	public interface OperListener {
		public void oper(int tag, String msg, Object object);
	}

	private List<DataPub> dataList = new ArrayList<DataPub>();
	private String strId = "";

	/**
	 * Reports the tap before dismissing; with no listener set the window just closes.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
		if (operListener != null) {
			operListener.oper(position, dataList.get(position).getId(), "");
		}
		mPoputWindow.dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:
			mPoputWindow.dismiss();
			break;

		default:
			break;
		}
	}

	/**
	 * Shows the loading layout, then runs the query on DefaultThreadPool. The Message stays tag 2
	 * unless the reply parses. The cache is written only on Status 10000 with a Cpslist array; a
	 * reply without Cpslist leaves it unchanged.
	 */
	private void request(final int what, final String id) {
		loadingLayout.setVisibility(View.VISIBLE);
		List<RequestParameter> parameter = new ArrayList<RequestParameter>();
		parameter.add(new RequestParameter("method", "GetThreePcList"));
		JSONObject json = new JSONObject();
		try {
			json.put("status", "10000");
			json.put("partid", id);
			json.put("city", MyShared.getString("CITY_NOW", "1"));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		parameter.add(new RequestParameter("json", json.toString()));
		final Message msg = new Message();
		msg.what = 2;
		AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null, URLUtils.getURL(URLUtils.PART_ITEM), parameter,
				new RequestResultCallback() {

					@Override
					public void onSuccess(Object response) {
						try {
							Logger.log(TAG, response.toString());
							JSONObject jsonObject = new JSONObject(response.toString());
							msg.arg1 = jsonObject.has("Status") ? jsonObject.optInt("Status")
									: -1;
							msg.obj = jsonObject.has("desc") ? jsonObject.getString("desc") : "";
							if (msg.arg1 == 10000) {
								JSONArray tg_prolist = null;
								if (jsonObject.has("Cpslist")) {
									tg_prolist = jsonObject.getJSONArray("Cpslist");
								}
								if (tg_prolist != null) {
									List<DataPub> dataList_h = new ArrayList<DataPub>();;
									for (int i = 0; i < tg_prolist.length(); i++) {
										DataPub address = (DataPub) GsonTools
												.getGson(tg_prolist.getJSONObject(i).toString(), DataPub.class);

										dataList_h.add(address);
									}
									// Cached under this request's own id, which setValue later
									// reads back through strId.
									CacheData.getInstance().cacheData(dataList_h, CacheData.PART_ + id, false);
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
						// Transport failures use tag 5, so the handler logs the exception message.
						msg.what = 5;
						msg.obj = e.getMessage();
						mHandler.sendMessage(msg);
						Logger.logd(TAG, " request   onFail :" + ((RequestException) e).getMessage());
					}
				});
		// When offline nothing is sent and the loading layout is hidden at once.
		if (Utils.isOpenNetwork()) {
			DefaultThreadPool.getInstance().execute(asyncHttpPost);
			if (requestList != null) {
				this.requestList.add(asyncHttpPost);
			}
		} else {
			ToastUtils.CenterToast("网络未开启！", 1, 1);
			loadingLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Each tag is a part id whose cached list under PART_ + tag is removed; with no tags nothing
	 * happens.
	 */
	public void clearData(String... tags) {
		CacheData cacheData = CacheData.getInstance();
		for (int i = 0; i < tags.length; i++) {
			cacheData.clear(CacheData.PART_ + tags[i], false);
		}
	}
}
