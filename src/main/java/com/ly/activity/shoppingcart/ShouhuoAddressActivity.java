/*
 * Shows the signed-in user's delivery addresses in a swipeable list loaded from the server, and
 * lets the user pick, edit, add or delete one. request() and request_delete() send a JSON payload
 * through AsyncHttpGet on the shared thread pool; the callback runs off the UI thread, copies the
 * server Status and desc into a Message and posts it to mHandler. The list request parses entries
 * into the staging list dataList_h, and setValue() later moves them into dataList, which backs the
 * adapter. Tapping a row caches that address as MY_ADDRESS and closes the screen; a result code of
 * 1 from the editor triggers a full reload.
 */
package com.ly.activity.shoppingcart;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ly.SwipeListView.SwipeListView;
import com.ly.activity.base.BaseActivity;
import com.ly.model.Address;
import com.ly.net.AsyncHttpGet;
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
import com.ly.wolailewang.MainActivity;
import com.ly.wolailewang.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收货地址activity
 */
public class ShouhuoAddressActivity extends BaseActivity implements
		View.OnClickListener {
	private MyAdapter myAdapter;
	private SwipeListView mListView;
	/**
	 * Backs the adapter and is changed only from the UI thread, through the handler or click
	 * callbacks.
	 */
	private List<Address> dataList = new ArrayList<Address>();
	/**
	 * Staging buffer filled by the network callback thread and drained by setValue() on the UI
	 * thread.
	 */
	private List<Address> dataList_h = new ArrayList<Address>();
	/**
	 * msg.what is the tag passed to request() or request_delete(), 2 if parsing threw and 5 on
	 * network failure; arg1 is the server Status and obj its desc text.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			switch (msg.what) {
			case 1:
				switch (msg.arg1) {
				case 10000:
					// Cleared first so the fresh response replaces the list instead of being
					// appended to it.
					dataList.clear();
					setValue();
					break;
				default:
					// Any status other than 10000 hides the loading layout and shows desc, which
					// is an empty string when the response has no desc field.
					SetLoadingLayoutVisibility(false);
					showDialog.show(msg.obj.toString());
					break;
				}
				break;
			// Same as tag 1, except the loading layout is left as it is on error.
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
			// msg.what keeps its initial value 2 when onSuccess throws, for example on a body that
			// is not JSON, before the tag is assigned.
			case 2:
				Logger.errord(TAG, Logger.MSG_FAIL);
				SetLoadingLayoutVisibility(false);
				break;
			// Appends the staged entries without clearing, so existing rows stay.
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
				Logger.errord(msg.obj.toString());
				SetLoadingLayoutVisibility(false);
				break;
			// Result of a delete; on success nothing more is needed because onClick already
			// removed the row locally.
			case 6:
				switch (msg.arg1) {
				case 10000:
					
					break;
				default:
					showDialog.show(msg.obj.toString());
					break;
				}
				break;
			// Shows any entries already staged, then asks for a fresh list with tag 1, which
			// clears and replaces them.
			case 16:
				if (dataList_h.size() != 0) {
					loadingLayout.setVisibility(View.GONE);
					setValue();
				}
				request(1);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shouhuo_address);
		initView();
		event();
	}



	@Override
	public void initView() {
		super.initView();

		titleName = (TextView) findViewById(R.id.title);
		titleName.setText("收货地址");
		publicPar();

        mListView = (SwipeListView) findViewById(R.id.cmn_list_view);

        // 设置侧滑菜单宽度
        mListView.setRightViewWidth(MainActivity.phoneWidth / 3);

        myAdapter = new MyAdapter();
        mListView.setAdapter(myAdapter);
		// The first load is started here, so mListView and myAdapter must already be set up before
		// the response can reach setValue().
		request(1);
	}

	@Override
	public void setValue() {
		// Clearing the buffer after the copy keeps a later response from adding the same entries
		// twice.
		dataList.addAll(dataList_h);
		dataList_h.clear();
		myAdapter.notifyDataSetChanged();
		loadingLayout.setVisibility(View.GONE);
	}

	@Override
	public void event() {
		super.event();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the adapter position, which also indexes dataList; the chosen address is
				// cached and the screen closes right after.
				myAdapter.setCk(arg2);
				CacheData.getInstance().cacheData(dataList.get(arg2),
						CacheData.MY_ADDRESS, false);
				ToastUtils.CenterToast("设置默认地址成功", 1, 2);
				doFinish();
			}
		});
	}

	@Override
	public void myOnclick(View v) {
		super.myOnclick(v);
		switch (v.getId()) {
		case R.id.add:
			Intent intent = new Intent(context,
					AddShouhuoAddressActivity.class);
			// type 1 opens the editor for a new address; the reload depends on the editor's result
			// code, handled in onActivityResult.
			intent.putExtra("type", 1);
			startActivityForResult(intent, 1);
			break;

		}
	}

	/**
	 * Deletes one address by id with the DeleteList method; the reply is reported to mHandler
	 * under the given tag.
	 */
	private void request_delete(final int what, String oid) {
		List<RequestParameter> parameter = new ArrayList<RequestParameter>();
		parameter.add(new RequestParameter("method", "DeleteList"));
		JSONObject json = new JSONObject();
		try {
			json.put("status", "10000");
			// idlist carries the single id passed in by onClick.
			json.put("idlist", oid);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		parameter.add(new RequestParameter("json", json.toString()));
		final Message msg = new Message();
		// Kept as 2 unless parsing succeeds, so a parse error is reported as a failure.
		msg.what = 2;
		AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null,
				URLUtils.getURL(URLUtils.Address_DELETE), parameter,
				new RequestResultCallback() {
					@Override
					public void onSuccess(Object response) {
						try {
							Logger.log(TAG, response.toString());
							JSONObject jsonObject = new JSONObject(response
									.toString());
							msg.arg1 = jsonObject.has("Status") ? jsonObject
									.optInt("Status") : -1;
							msg.obj = jsonObject.has("desc") ? jsonObject
									.getString("desc") : "";

							switch (msg.arg1) {
							case 10000:
								break;
							}
							msg.what = what;
							Logger.logd(TAG, "  request  " + "onSuccess result ");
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
						Logger.logd(TAG,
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

	/**
	 * Fetches the address list with GetList and stages parsed entries in dataList_h; the handler
	 * then applies them according to the given tag.
	 */
	private void request(final int what) {
		List<RequestParameter> parameter = new ArrayList<RequestParameter>();
		parameter.add(new RequestParameter("method", "GetList"));
		JSONObject json = new JSONObject();
		try {
			json.put("status", "10000");
			// The user id comes from shared preferences; an empty string is sent if none is
			// stored.
			json.put("Uid", MyShared.getString("USERID",""));
			json.put("city", "hncs");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		parameter.add(new RequestParameter("json", json.toString()));
		final Message msg = new Message();
		msg.what = 2;
		AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null,
				URLUtils.getURL(URLUtils.SHOUHUO_ADRESSS), parameter,
				new RequestResultCallback() {
					@Override
					public void onSuccess(Object response) {
						try {
							Logger.log(TAG, response.toString());
							JSONObject jsonObject = new JSONObject(response
									.toString());
							// A missing Status field gives -1, which takes the handler's error
							// branch.
							msg.arg1 = jsonObject.has("Status") ? jsonObject
									.optInt("Status") : -1;
							msg.obj = jsonObject.has("desc") ? jsonObject
									.getString("desc") : "";
							JSONArray array;
                            // Entries are parsed only on status 10000; a missing Uselist field
                            // leaves the buffer untouched and the current list stays as it is.
                            if (msg.arg1 == 10000) {
                                if(jsonObject.has("Uselist")){
                                    array = jsonObject.getJSONArray("Uselist");
                                }else{
                                    array=null;
                                }
                                if(array!=null){
                                    for (int i = 0; i < array.length(); i++) {
                                        // Each array element is converted back to a JSON string
                                        // and mapped onto Address with Gson.
                                        Address address = GsonTools.getGson(array.getJSONObject(
                                                i).toString(), Address.class);
                                        dataList_h.add(address);
                                    }
                                }
                            }
							msg.what = what;
							Logger.logd(TAG, "  request  " + "onSuccess result ");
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
						Logger.logd(TAG,
								" request   onFail :"
										+ ((RequestException) e).getMessage());
					}
				});
		if (Utils.isOpenNetwork()) {
			DefaultThreadPool.getInstance().execute(asyncHttpPost);
			// The running request is also added to the inherited requestList.
			requestList.add(asyncHttpPost);
		} else {
			ToastUtils.CenterToast("网络未开启！", 1, 1);
			dismissProgressDialog();
			// Offline, the loading layout is hidden so the screen does not stay in a loading
			// state.
			SetLoadingLayoutVisibility(false);
		}
	}

	private class MyAdapter extends BaseAdapter {
		/**
		 * Position of the checked row; -1 means no row is checked.
		 */
		private int ck=-1;
		@Override
		public int getCount() {
			return dataList.size();
		}

		public void setCk(int ck) {
			this.ck = ck;
			myAdapter.notifyDataSetChanged();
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder=null;
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.shouhuo_item, parent, false);
				holder=new ViewHolder(convertView);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			try {

				LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
						mListView.getRightViewWidth(),
						LinearLayout.LayoutParams.MATCH_PARENT);
				holder.item_right.setLayoutParams(lp2);
				holder.right.setText("删除");
				holder.right.setCompoundDrawablesWithIntrinsicBounds(null,
						parent.getResources()
								.getDrawable(R.drawable.sc), null, null);
				holder.right.setOnClickListener(ShouhuoAddressActivity.this);
				// The delete button stores its row position and the pen icon stores its Address,
				// both under R.id.one; onClick reads them back.
				holder.right.setTag(R.id.one, position);
				Address address = dataList.get(position);
				// Only the row at ck is checked, and every other row is unchecked explicitly
				// because recycled views keep their old state.
				if (ck ==position) {
					holder.ckbox.setChecked(true);
				}else{
					holder.ckbox.setChecked(false);
				}
				holder.pen_img.setOnClickListener(ShouhuoAddressActivity.this);
				holder.pen_img.setTag(R.id.one, address);
				holder.name.setText(address.getProvince() + address.getCity() + address.getCounty()
						+ address.getStreet() + address.getDoor());
				holder.info.setText(address.getName() + "  "
						+ address.getPhone());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}

	}
	
	/**
	 * Caches the child views of a row layout so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		private TextView name, info;
		private ImageView  pen_img;
		private CheckBox ckbox;
		TextView right;
		View item_right;

		public ViewHolder(View v) {
			name = (TextView) v.findViewById(R.id.name);
			info = (TextView) v.findViewById(R.id.info);
			pen_img = (ImageView) v.findViewById(R.id.pen_img);
			ckbox = (CheckBox) v.findViewById(R.id.ckbox);
			right = (TextView) v.findViewById(R.id.right);
			item_right = v.findViewById(R.id.item_right);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right:
			int position = (Integer) v.getTag(R.id.one);
			// The id is read before removal because removing the item shifts every later index
			// down by one.
			String id=dataList.get(position).getId();
			dataList.remove(position);
			myAdapter.notifyDataSetChanged();
			// Tag 6 makes the handler show desc only if the server rejects the delete.
			request_delete(6,id);
			mListView.hiddenRight(); //使右侧菜单隐藏
			break;
		case R.id.pen_img:
			try {
				Address address = (Address) v.getTag(R.id.one);
				Intent passwordIntent = new Intent(context,
						AddShouhuoAddressActivity.class);
				passwordIntent.putExtra("data", address);
				// type 2 opens the editor on the existing address passed as "data".
				passwordIntent.putExtra("type", 2);
				startActivityForResult(passwordIntent, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on resultCode rather than requestCode, so both the add and the edit flow reload
		// when the editor returns 1.
		switch (resultCode) {
		case 1:
			SetLoadingLayoutVisibility(true);
			// Tag 1 clears dataList before applying the new response.
			request(1);
			break;
		}
	}
}
