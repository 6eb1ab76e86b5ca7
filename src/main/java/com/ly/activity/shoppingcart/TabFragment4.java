/*
 * Shows the user's shopping cart as a swipeable, paged list, with a checked total, deletion and
 * checkout. Each server request runs on a thread pool, and its callback fills `dataList_h` and the
 * shared `total`. The callback then posts a Message to `mHandler`, which on the main thread calls
 * `setValue` to move the staged rows into `dataList` and redraw. Row checkboxes, select-all,
 * quantity buttons and the quantity dialog all update the Order objects or `ckMap`, then call
 * `setPriceT` to recompute the sum. Deletes remove rows locally first, and a successful server
 * reply reloads from page 1. Checkout turns `ckMap` into `ckList` and opens the order screen.
 */
package com.ly.activity.shoppingcart;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ly.SwipeListView.XwipeListView;
import com.ly.activity.base.BaseFragment;
import com.ly.model.Order;
import com.ly.model.OrderCk;
import com.ly.net.AsyncHttpGet;
import com.ly.net.DefaultThreadPool;
import com.ly.net.RequestException;
import com.ly.net.RequestParameter;
import com.ly.net.RequestResultCallback;
import com.ly.utils.GsonTools;
import com.ly.utils.Logger;
import com.ly.utils.MyShared;
import com.ly.utils.TextUtils;
import com.ly.utils.ToastUtils;
import com.ly.utils.URLUtils;
import com.ly.utils.Utils;
import com.ly.view.NumberInputDialog;
import com.ly.wolailewang.MainActivity;
import com.ly.wolailewang.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车
 */
public class TabFragment4 extends BaseFragment implements View.OnClickListener,
		XwipeListView.IXListViewListener {

	/**
	 * Every network result arrives here on the main thread. msg.what is the request kind (1 first
	 * load, 3 pull refresh, 4 load more, 6 delete), or 2 for an unparsable response, 5 for a
	 * failed request and 999 for checkout ready. msg.arg1 carries the server "Status", where 10000
	 * takes the success path.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// The progress dialog is closed for every message, including the 999 one that the
			// checkout thread posts.
			dismissProgressDialog();
			switch (msg.what) {
			case 2:
				Logger.errord(TAG, Logger.MSG_FAIL);
				// arg2 holds the request kind. A failed load-more (4) takes page back, so the next
				// pull asks for the same page again.
				if (msg.arg2 == 4) {
					page--;
				}
				onLoad();// 刷新停止
				break;
			case 1:
				switch (msg.arg1) {
				case 10000:
					// A first load or refresh drops the old rows before setValue appends the newly
					// staged ones; load-more (case 4) appends without clearing.
					dataList.clear();
					setValue();
					break;
				default:
					onLoad();// 刷新停止
					showDialog.show(msg.obj.toString());
					break;
				}
				break;
			case 3:
				switch (msg.arg1) {
				case 10000:
					dataList.clear();
					setValue();
					break;
				default:
					onLoad();// 刷新停止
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
					// The server refused the next page, so the increment made in onLoadMore is
					// undone.
					page--;
					onLoad();// 刷新停止
					showDialog.show(msg.obj.toString());
					break;
				}
				break;
			case 6:
				switch (msg.arg1) {
				// A delete has already been applied to the list before the request; success
				// reloads it from the first page, since the server pages have shifted.
				case 10000:
					onRefresh();
					break;
				default:
					onLoad();// 刷新停止
					showDialog.show(msg.obj.toString());
					break;
				}
				break;
			case 5:
				// This is the onFail path, and it rolls page back the same way case 2 does.
				if (msg.arg2 == 4) {
					page--;
				}
				onLoad();// 刷新停止
				Logger.errord(msg.obj.toString());
				break;
			case 999:
				// 启动订单页面
				Intent intent = new Intent(context, OrderOkActivity.class);
				// ckList was filled by the checkout thread before this message was posted.
				// onActivityResult only calls super, so request code 1222 has no handling of its
				// own.
				intent.putParcelableArrayListExtra("data", ckList);
				startActivityForResult(intent, 1222);
				break;
			default:
				break;
			}
		};
	};
	private TextView title;
	private Button submit_bt;
	private ImageView submit_img;
	private CheckBox ckbox;
	private TextView priceT;
	private XwipeListView mListView;

	private MyAdapter myAdapter;
	ImageView rightImageView;
	NumberInputDialog numberInputDialog;

	/**
	 * dataList is what the adapter shows. dataList_h is a staging list filled by the request
	 * callback off the main thread, and setValue merges it in and empties it.
	 */
	private List<Order> dataList = new ArrayList<Order>();
	private List<Order> dataList_h = new ArrayList<Order>();

	/**
	 * isReflash stops onRefresh and onLoadMore from starting a second paged request until onLoad
	 * clears it.
	 */
	private boolean isReflash = false;
	/**
	 * page is the 1-based page last asked for. total is the server's item count from "Num", shown
	 * in the title and compared with the loaded row count to decide whether load-more is offered.
	 */
	private int page = 1;
	private int allpage = 1;
	private int total = 0;
	/**
	 * isEdt switches edit mode: rows show their quantity editors and the delete button replaces
	 * the checkout button.
	 */
	private boolean isEdt = false;

	private View btn_img;

	/**
	 * ckMap maps order id to Order for the checked rows. Its contents drive the row check icons,
	 * the price sum, the checkout count, bulk delete and checkout; a duplicate id shares one
	 * entry.
	 */
	private Map<String, Order> ckMap = new HashMap<String, Order>();
	private ArrayList<OrderCk> ckList = new ArrayList<OrderCk>();
	private double priceStr;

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
		final View v = inflater.inflate(R.layout.fragment_tab4, null);
		title = (TextView) v.findViewById(R.id.title);
		title.setText("购物车");
		priceT = (TextView) v.findViewById(R.id.price);

		v.findViewById(R.id.left_img).setVisibility(View.GONE);// 左侧图标设置
		rightImageView = (ImageView) v.findViewById(R.id.right_img);
		rightImageView.setVisibility(View.VISIBLE);// 右侧图标设置
		rightImageView.setImageResource(R.drawable.tab3_rt_selector);
		rightImageView.setOnClickListener(this);

		submit_img = (ImageView) v.findViewById(R.id.submit_img);
		submit_bt = (Button) v.findViewById(R.id.submit_bt);
		ckbox = (CheckBox) v.findViewById(R.id.ckbox);

		submit_bt.setOnClickListener(this);
		submit_img.setOnClickListener(this);

		numberInputDialog = new NumberInputDialog(context);

		mListView = (XwipeListView) v.findViewById(R.id.xlistview);
		// Load-more starts off and is turned on only by setValue, once total exceeds the number of
		// loaded rows.
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
		publicPar(v);

		btn_img = v.findViewById(R.id.btn_img);
		btn_img.setOnClickListener(this);

		myAdapter = new MyAdapter();
		mListView.setAdapter(myAdapter);

		return v;
	}

	/**
	 * Runs after each successful page load. It appends the staged rows and unchecks select-all. It
	 * also clears ckMap, so every reload drops the current selection and the price shows ￥0.00.
	 */
	@Override
	public void setValue() {
		super.setValue();

		onLoad();// 刷新停止
		ckbox.setChecked(false);

		dataList.addAll(dataList_h);
		dataList_h.clear();

		// 添加列表内容
		empty_img.setVisibility(View.GONE);
		btn_img.setVisibility(View.GONE);
		if (dataList.size() > 0) {
			empty_img.setVisibility(View.GONE);
			btn_img.setVisibility(View.GONE);
			// For example, with total=40 and 15 rows loaded, load-more is on; after the third
			// page, 40 rows are loaded and it turns off.
			if (total > dataList.size()) {
				mListView.setPullLoadEnable(true);
			} else {
				mListView.setPullLoadEnable(false);
			}
		} else {
			empty_img.setVisibility(View.VISIBLE);
			empty_img.setImageResource(R.drawable.gwc_k);
			btn_img.setVisibility(View.VISIBLE);
			mListView.setPullLoadEnable(false);
		}

		setTitleStr();

		myAdapter.notifyDataSetChanged();

		loadingLayout.setVisibility(View.GONE);
		ckMap.clear();
		setPriceT();
	}

	private void setTitleStr() {
		// The title shows the server total, not the loaded row count. A total of 0 or less shows
		// the empty placeholder even if rows remain in the list.
		title.setText("购物车(" + total + ")");

		if (total <= 0) {
			empty_img.setVisibility(View.VISIBLE);
			empty_img.setImageResource(R.drawable.gwc_k);
			btn_img.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The select-all listener is registered here, and the price and title are drawn with their
		// starting zero values before onResume triggers the first load.
		event();
		setPriceT();
		setTitleStr();
	}

	@Override
	public void event() {
		super.event();

		// Checking select-all puts only the rows already loaded into ckMap, not pages still
		// unfetched. Unchecking clears the whole map, including rows that were checked one by one.
		// setValue's setChecked(false) can fire this listener too.
		ckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					for (int i = 0; i < dataList.size(); i++) {
						ckMap.put(dataList.get(i).getId(), dataList.get(i));
					}

					myAdapter.notifyDataSetChanged();

				} else {
					ckMap.clear();
					myAdapter.notifyDataSetChanged();

				}
				setPriceT();
			}
		});
	}

	/**
	 * getItem returns null and getItemId returns 0, so rows are reached through dataList by
	 * position and never through the adapter.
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
			ViewHolder holder;

			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.tab4_item_layout, parent, false);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			try {
				Order order = dataList.get(position);

				LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				holder.item_left.setLayoutParams(lp1);
				// The right pane is sized to the list's right view width, which is the part
				// revealed by swiping a row.
				LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
						mListView.getRightViewWidth(),
						LinearLayout.LayoutParams.MATCH_PARENT);
				holder.item_right.setLayoutParams(lp2);

				holder.left.setText("收藏");
				isSc(holder.left, position);

				holder.right.setText("删除");
				holder.right.setCompoundDrawablesWithIntrinsicBounds(null,
						parent.getResources().getDrawable(R.drawable.sc), null,
						null);

				holder.left.setOnClickListener(TabFragment4.this);
				holder.left.setTag(R.id.one, position);
				holder.right.setOnClickListener(TabFragment4.this);
				holder.right.setTag(R.id.one, position);

				holder.jiaImg.setOnClickListener(TabFragment4.this);
				holder.jianImg.setOnClickListener(TabFragment4.this);
				// The plus and minus buttons carry the Order (one), the EditText (two) and the
				// quantity TextView (three), so onClick can update the display and the model
				// without looking up a position.
				holder.jiaImg.setTag(R.id.two, holder.edt);
				holder.jianImg.setTag(R.id.two, holder.edt);
				holder.jiaImg.setTag(R.id.three, holder.number);
				holder.jianImg.setTag(R.id.three, holder.number);
				holder.jianImg.setTag(R.id.one, order);
				holder.jiaImg.setTag(R.id.one, order);
				if (isEdt) {
					holder.edt_layout.setVisibility(View.VISIBLE);
				} else {
					holder.edt_layout.setVisibility(View.GONE);
				}

				// The check icon follows ckMap membership, so it stays correct when views are
				// recycled or select-all changes.
				if (ckMap.containsKey(order.getId())) {
					holder.ckbox.setImageResource(R.drawable.gwc_xz_zq);
				} else {
					holder.ckbox.setImageResource(R.drawable.gwc_xz_mxz);
				}

				holder.ckbox.setTag(R.id.one, position);
				holder.ckbox.setTag(R.id.two, order);
				holder.ckbox.setTag(R.id.three, holder.ckbox);
				holder.ckbox.setOnClickListener(TabFragment4.this);

				holder.number_img.setOnClickListener(TabFragment4.this);
				holder.number_img.setTag(R.id.one, position);
				holder.number_img.setTag(R.id.two, holder.number);

				holder.name.setText(order.getProductName());
				holder.info.setText(order.getName2());
				holder.tishi.setText(order.getTranstyle());
				holder.number.setText(order.getProductNub() + "");
				holder.edt.setText(order.getProductNub() + "");

				holder.price.setText("￥" + order.getProductPrice());
				holder.price_old.setText(TextUtils.SetLineText("￥"
						+ order.getOriginalpric()));
				imageLoader.displayImage(order.getImg(), holder.img, options);

			} catch (Exception e) {
				// Any binding error is only printed, and the row is returned partly filled.
				e.printStackTrace();
			}

			return convertView;
		}
	}

	private class ViewHolder {
		TextView left;
		TextView right;
		View item_left;
		View item_right;

		private TextView price_old;
		private TextView price;
		private TextView tishi;
		private TextView info;
		private TextView name;
		private TextView number;
		private View edt_layout;
		private ImageView number_img;
		private ImageView ckbox;
		private EditText edt;
		private ImageView jianImg;
		private ImageView jiaImg;
		private ImageView img;

		public ViewHolder(View v) {
			price_old = (TextView) v.findViewById(R.id.price_old);
			price = (TextView) v.findViewById(R.id.price);
			tishi = (TextView) v.findViewById(R.id.tishi);
			info = (TextView) v.findViewById(R.id.info);
			name = (TextView) v.findViewById(R.id.name);
			number = (TextView) v.findViewById(R.id.number);
			edt_layout = v.findViewById(R.id.edt_layout);
			number_img = (ImageView) v.findViewById(R.id.number_img);
			ckbox = (ImageView) v.findViewById(R.id.ckbox);
			edt = (EditText) v.findViewById(R.id.edt);
			jianImg = (ImageView) v.findViewById(R.id.jian);
			jiaImg = (ImageView) v.findViewById(R.id.jia);
			img = (ImageView) v.findViewById(R.id.img);
			left = (TextView) v.findViewById(R.id.left);
			right = (TextView) v.findViewById(R.id.right);
			item_left = v.findViewById(R.id.item_left);
			item_right = v.findViewById(R.id.item_right);
		}
	}

	/**
	 * 根据收藏状态设置收藏图标
	 */
	private void isSc(TextView v, int position) {
		// Picks the filled icon when getIscollection() is 1 and the outline icon for any other
		// value.
		Logger.errord("size:" + dataList.size() + "  position:" + position);
		try {
			if (dataList.get(position).getIscollection() == 1) {
				v.setCompoundDrawablesWithIntrinsicBounds(null, activity
						.getResources().getDrawable(R.drawable.xx2), null, null);
			} else {
				v.setCompoundDrawablesWithIntrinsicBounds(null, activity
						.getResources().getDrawable(R.drawable.xx), null, null);
			}
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
	}

	private void setPriceT() {
		// Sums price × quantity over the checked Orders, which are the same objects the quantity
		// controls change. For example, 12.5×2 plus 3.0×1 shows ￥28.00. The button shows the
		// number of checked items (2), not the total quantity.
		Set<Map.Entry<String, Order>> entries = ckMap.entrySet();
		priceStr = 0.00;
		for (Map.Entry<String, Order> entry : entries) {
			Order order = entry.getValue();
			priceStr = priceStr + order.getProductPrice()
					* order.getProductNub();
		}
		priceT.setText("￥" + String.format("%.2f", priceStr));
		submit_bt.setText("去结算(" + ckMap.size() + ")");
	}

	/**
	 * 分页请求数据
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void request(final int what) {

		List<RequestParameter> parameter = new ArrayList<RequestParameter>();

		// Asks for one page of 15 items for the stored user id and the stored city (defaulting to
		// "1"), newest id first.
		parameter.add(new RequestParameter("method", "GetListByPage2"));
		JSONObject json = new JSONObject();
		try {
			json.put("status", "10000");
			json.put("Uid", MyShared.getString("USERID", ""));
			json.put("city", MyShared.getString("CITY_NOW", "1"));
			json.put("page", page + "");
			json.put("pageSize", "15");
			json.put("orderby", "id desc");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		parameter.add(new RequestParameter("json", json.toString()));

		// msg.what starts as 2 and becomes the caller's kind only after a full parse. arg2 keeps
		// the kind so the handler can roll page back on failure.
		final Message msg = new Message();
		msg.what = 2;// 2 请求解析失败数据
		msg.arg2 = what;

		AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null,
				URLUtils.getURL(URLUtils.SHOPPING_CART), parameter,
				new RequestResultCallback() {
					@Override
					public void onSuccess(Object response) {

						try {
							Logger.log(TAG, response.toString());

							JSONObject jsonObject = new JSONObject(response
									.toString());
							msg.arg1 = jsonObject.has("Status") ? jsonObject
									.optInt("Status") : -1;
							// total is written from the callback thread, before the handler runs.
							total = jsonObject.has("Num") ? jsonObject
									.optInt("Num") : 0;
							msg.obj = jsonObject.has("desc") ? jsonObject
									.getString("desc") : "";

							if (msg.arg1 == 10000) {

								JSONArray array = jsonObject
										.has("Cpslist") ? jsonObject
										.getJSONArray("Cpslist") : null;

										if (array != null && array.length() >= 0) {
											for (int i = 0; i < array.length(); i++) {
												// Each element is mapped to Order with Gson into the
												// staging list, and it appears on screen only when
												// the handler calls setValue.
												Order order = GsonTools.getGson(array
										.getJSONObject(i).toString(),
														Order.class);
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
							// The handler gets exactly one message on success, even if parsing
							// throws, so the loading state is always ended.
							mHandler.sendMessage(msg);
						}
					}

				@Override
				public void onFail(Exception e) {
					msg.what = 5;
					msg.obj = e.getMessage();
					mHandler.sendMessage(msg);
					Logger.logd(TAG, " request   onFail :"
							+ ((RequestException) e).getMessage());

				}
			});
		// With no network nothing is sent: a toast shows, a load-more rolls page back and the
		// refresh spinner stops directly.
		if (Utils.isOpenNetwork()) {

			DefaultThreadPool.getInstance().execute(asyncHttpPost);
			// The paged request is added to requestList; the delete request below is not.
			requestList.add(asyncHttpPost);
		} else {
			ToastUtils.CenterToast("网络未开启！", 1, 1);
			dismissProgressDialog();
			if (what == 4) {
				page--;
			}
			onLoad();// 刷新停止
		}
	}

	/**
	 * 删除购物车
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void request_delete(final int what, String oid) {

		List<RequestParameter> parameter = new ArrayList<RequestParameter>();

		// idlist is a single id or a comma-separated list, and city is always "1" here. arg2 stays
		// 0, so a failure never rolls page back.
		parameter.add(new RequestParameter("method", "DeleteList"));
		JSONObject json = new JSONObject();
		try {
			json.put("status", "10000");
			json.put("city", "1");
			json.put("idlist", oid);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		parameter.add(new RequestParameter("json", json.toString()));

		final Message msg = new Message();
		msg.what = 2;// 2 请求解析失败数据

		AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null,
				URLUtils.getURL(URLUtils.SHOPPING_CART), parameter,
				new RequestResultCallback() {
					@Override
					public void onSuccess(Object response) {

						try {
							Logger.log(TAG, response.toString());

							JSONObject jsonObject = new JSONObject(response
									.toString());

							msg.arg1 = jsonObject.has("Status") ? jsonObject
									.optInt("Status") : -1;
							// total takes the "Num" from the delete response, and a success reply
							// then triggers a full reload through onRefresh.
							total = jsonObject.has("Num") ? jsonObject
									.optInt("Num") : 0;
							msg.obj = jsonObject.has("desc") ? jsonObject
									.getString("desc") : "";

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
					msg.what = 5;
					msg.obj = e.getMessage();
					mHandler.sendMessage(msg);
					Logger.logd(TAG, " request   onFail :"
							+ ((RequestException) e).getMessage());

				}

				});
		if (Utils.isOpenNetwork()) {
			DefaultThreadPool.getInstance().execute(asyncHttpPost);
		} else {
			// Offline, rows already removed locally stay hidden until the next reload brings them
			// back.
			ToastUtils.CenterToast("网络未开启！", 1, 1);
			dismissProgressDialog();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_img:

			// The button on the empty cart opens MainActivity.
			Intent intent = new Intent(context, MainActivity.class);
			startActivity(intent);
			 break;

		case R.id.jian:
			Order order = (Order) v.getTag(R.id.one);
			TextView textV = (TextView) v.getTag(R.id.three);
			EditText edt = (EditText) v.getTag(R.id.two);
			int a;
			try {
				// The quantity is read from the edit box, not the model, and text that does not
				// parse is ignored.
				a = Integer.parseInt(edt.getText().toString().trim());
			} catch (NumberFormatException e) {
				break;
			}
			
			// The quantity can drop to 0 but not below: for example, 1 becomes 0, and 0 stays 0.
			if (a != 0) {
				edt.setText((a-1)+"");
				textV.setText((a - 1) + "");
				order.setProductNub((a - 1));
				setPriceT();
			}

			break;
		case R.id.jia:
			order = (Order) v.getTag(R.id.one);
			textV = (TextView) v.getTag(R.id.three);
			edt = (EditText) v.getTag(R.id.two);
			try {
				a = Integer.parseInt(edt.getText().toString().trim());
			} catch (NumberFormatException e) {
				break;
			}
			// There is no upper limit, so each tap adds one.
			edt.setText((a + 1) + "");
			textV.setText((a + 1) + "");
			order.setProductNub((a + 1));
			setPriceT();

			break;
		case R.id.ckbox:

			try {
				Order order2 = (Order) v.getTag(R.id.two);
				ImageView ckboxItm = (ImageView) v.getTag(R.id.three);
				// Toggles this row in ckMap and redraws only its own icon instead of the whole
				// list.
				if (ckMap.containsKey(order2.getId())) {
					ckMap.remove(order2.getId());
					setPriceT();
				} else {
					ckMap.put(order2.getId(), order2);
					setPriceT();
				}

				if (ckMap.containsKey(order2.getId())) {
					ckboxItm.setImageResource(R.drawable.gwc_xz_zq);
				} else {
					ckboxItm.setImageResource(R.drawable.gwc_xz_mxz);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		case R.id.left:
			int pss = (Integer) v.getTag(R.id.one);

			// Marks the item as collected locally only; no request is sent and nothing undoes it.
			dataList.get(pss).setIscollection(1);

			myAdapter.notifyDataSetChanged();
			setPriceT();

			break;
		case R.id.right:
			pss = (Integer) v.getTag(R.id.one);

			// A swipe delete updates the list, map, title and price at once, then tells the
			// server. On success, case 6 reloads from page 1.
			Order order2 = dataList.get(pss);
			ckMap.remove(order2.getId());
			dataList.remove(pss);
			total--;
			setTitleStr();
			mListView.hiddenRight();
			myAdapter.notifyDataSetChanged();

			setPriceT();

			request_delete(6, order2.getId());

			break;
		case R.id.right_img:
			if (isEdt) {
				isEdt = false;
				rightImageView.setSelected(false);
				submit_img.setVisibility(View.GONE);
				submit_bt.setVisibility(View.VISIBLE);

			} else {
				isEdt = true;
				rightImageView.setSelected(true);
				submit_img.setVisibility(View.VISIBLE);
				submit_bt.setVisibility(View.GONE);

			}
			myAdapter.notifyDataSetChanged();
			break;
		case R.id.submit_img:
			if (ckMap.size() != 0) {
				Set<Map.Entry<String, Order>> entries = ckMap.entrySet();
				StringBuffer ids = new StringBuffer();
				for (Map.Entry<String, Order> entry : entries) {

					// Builds the id list, for example "a,b," cut to "a,b" at the deleteCharAt
					// line, and removes each checked row from dataList.
					ids.append(entry.getKey());
					ids.append(",");

					for (int i = 0; i < dataList.size(); i++) {
						if (dataList.get(i).getId().equals(entry.getKey())) {
							dataList.remove(i);
						}
					}

				}
				// notify data

				myAdapter.notifyDataSetChanged();

				ids.deleteCharAt(ids.length() - 1);
				// total must be reduced before ckMap is cleared, because the count comes from the
				// map's size; unchecking ckbox clears the map too.
				total = total - ckMap.size();
				ckbox.setChecked(false);
				ckMap.clear();
				setPriceT();
				setTitleStr();

				request_delete(6, ids.toString());
			}
			break;
		// Checkout copies each checked id and quantity into ckList on a background thread, then
		// posts 999 so the handler starts the order screen.
		case R.id.submit_bt:
			if (ckMap.size() != 0) {

				showProgressDialog(context, "订单处理中...", false);
				ckList.clear();

				new Thread(new Runnable() {

					@Override
					public void run() {
						Set<Map.Entry<String, Order>> entries = ckMap.entrySet();

						for (Map.Entry<String, Order> entry : entries) {
							ckList.add(new OrderCk(entry.getKey(), entry
									.getValue().getProductNub()));

						}

						Message message = new Message();

						message.what = 999;

						mHandler.sendMessage(message);
					}
				}).start();

			} else {
				ToastUtils.CenterToast("您还没有选择订单", 1, 1);
			}
			break;

		case R.id.number_img:
			// The dialog opens with the row's current quantity and unit price. Confirming sets the
			// text, and the model and price change only if the input parses as an integer.
			final int ps = (Integer) v.getTag(R.id.one);
			final TextView textView = (TextView) v.getTag(R.id.two);

			numberInputDialog.show("修改购买数量", "取消", "确定",
					textView.getText().toString().trim(),
					dataList.get(ps).getProductPrice() + "",
					new NumberInputDialog.OperOnClickListener() {

						@Override
						public void rightOnclick(String msg) {
							textView.setText(msg);
							try {
								dataList.get(ps).setProductNub(
										Integer.parseInt(msg));
								setPriceT();
								
								Logger.errord(dataList.get(ps).getProductNub()
										+ "");
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}

						}

						@Override
						public void leftOnclick(String msg) {

						}
					});

			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 设置下拉上拉隐藏
	 */
	private void onLoad() {
		// Clears isReflash and stops both list animations. Every paged request must end here, or
		// later refresh and load-more calls are ignored.
		isReflash = false;
		loadingLayout.setVisibility(View.GONE);
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each return to this screen, for example coming back from the order page, reloads page 1
		// as kind 1 without checking isReflash.
		SetLoadingLayoutVisibility(true);
		page = 1;
		request(1);
	}

	@Override
	public void onRefresh() {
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
			// page is raised before the request, and the handler or the offline branch lowers it
			// again if the load fails.
			page++;
			request(4);
		}
	}

}
