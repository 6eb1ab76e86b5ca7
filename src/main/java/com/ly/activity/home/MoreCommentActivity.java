/*
 * Lists the comments on one product, whose id arrives as the "data" intent extra, in a paged list
 * and offers favourite, cart, buy and menu actions for that product. request builds a JSON page
 * query and runs it through DefaultThreadPool, stages the parsed rows in dataList_h, then posts a
 * Message to mHandler. In that message, what gives the call kind, arg1 the server Status and arg2
 * the original kind. The handler then calls setValue, which moves the staged rows into dataList
 * and refreshes the adapter. The fields page, isReflash and total are shared by the list
 * callbacks, the request callbacks and the handler, and page is stepped back whenever a load-more
 * attempt fails.
 */
package com.ly.activity.home;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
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
import com.ly.activity.login.LoginActivity;
import com.ly.activity.shoppingcart.AddShoppingCart;
import com.ly.activity.shoppingcart.OrderOkActivity;
import com.ly.activity.shoppingcart.ShoppingCartActivity;
import com.ly.activity.shoppingcart.ShouhuoAddressActivity;
import com.ly.activity.shoppingcart.ZhifuPeisongActivity;
import com.ly.model.ProductComment;
import com.ly.net.AsyncHttpGet;
import com.ly.net.DefaultThreadPool;
import com.ly.net.RequestException;
import com.ly.net.RequestParameter;
import com.ly.net.RequestResultCallback;
import com.ly.utils.AppManager;
import com.ly.utils.DialogUtil;
import com.ly.utils.GsonTools;
import com.ly.utils.Logger;
import com.ly.utils.MyShared;
import com.ly.utils.ToastUtils;
import com.ly.utils.URLUtils;
import com.ly.utils.Utils;
import com.ly.view.MorePopupWindow;
import com.ly.view.ShowDialog;
import com.ly.view.XListView;
import com.ly.wolailewang.MainActivity;
import com.ly.wolailewang.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更多评论
 * @ClassName MoreCommentActivity
 *
 */
public class MoreCommentActivity extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener {
	/**
	 * 显示列表
	 */
	private XListView mListView;
	/**
	 * 更多菜单窗口
	 */
	private MorePopupWindow morePopupWindow;
	/**
	 * Product id read from the "data" extra, sent as "pid" in page queries and as "Pid" when
	 * favouriting.
	 */
	private String pid;
	/**
	 * 消息处理
	 */
	private Handler mHandler = new Handler() {
		// Every message first dismisses the progress dialog. An arg1 of 10000 is the success
		// status; any other status shows the server's "desc" text.
		@Override
		public void handleMessage(Message msg) {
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
					onLoad();
					showDialog.show(msg.obj.toString());
					break;
				}
				break;
			case 2:
				Logger.errord(TAG, Logger.MSG_FAIL);
				// A failed parse of a load-more reply (arg2 4) undoes the page increment, so the
				// next attempt asks for the same page again.
				if (msg.arg2 == 4) page--;
				onLoad();
				break;
			case 3://刷新
				switch (msg.arg1) {
				case 10000:
					// A refresh replaces the list: the old rows are cleared before setValue
					// appends the new page.
					dataList.clear();
					setValue();
					break;
				default:
					onLoad();
					showDialog.show(msg.obj.toString());
					break;
				}
				break;
			case 4://加载更多
				switch (msg.arg1) {
				case 10000:
					// Load more keeps the existing rows and appends the staged ones.
					setValue();
					break;
				default:
					page--;
					onLoad();
					showDialog.show(msg.obj.toString());
					break;
				}
				break;
			case 5://失败
				if (msg.arg2 == 4) page--;
				onLoad();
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
			case 8:
				switch (msg.arg1) {
				case 10000:
					ToastUtils.CenterToast("收藏成功", 1,2);
					break;
				default:
					ToastUtils.CenterToast(msg.obj.toString(), 1,1);
					break;
				}
				break;
			default:
				break;
			}
		};
	};
	private AnimationDrawable ad;
	private ImageView animImg;
	/**
	 * 适配器
	 */
	private MyAdapter myAdapter = null;
	/**
	 * Set while a refresh or load-more request is pending, so repeated pull gestures don't start
	 * overlapping requests; onLoad clears it.
	 */
	private boolean isReflash = false;
	/**
	 * One-based page number sent to the server.
	 */
	private int page = 1;
	private int allpage = 1;
	/**
	 * Total comment count reported by the server as "numb"; setValue compares it with the rows
	 * held to decide whether more pages exist.
	 */
	private int total = 0;
	/**
	 * Rows the adapter shows; it is changed only from the handler path.
	 */
	private ArrayList<ProductComment> dataList = new ArrayList<ProductComment>();
	/**
	 * Staging list filled by the request callback and emptied by setValue after copying into
	 * dataList.
	 */
	private ArrayList<ProductComment> dataList_h = new ArrayList<ProductComment>();
	/**
	 * Menu labels whose index is the position passed to the popup's oper callback: 0 goes home, 1
	 * opens messages, and 2 has no case.
	 */
	String[] popData = { "首页", "消息", "晒单" };
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_morecomment);
		pid = getIntent().getStringExtra("data");
		initView();
		event();
	}

	@Override
	public void initView() {
		super.initView();
		titleName = (TextView) findViewById(R.id.title);
		titleName.setText("评价商品");
		morePopupWindow = new MorePopupWindow();
		animImg = (ImageView) findViewById(R.id.anim_img);
		ad = (AnimationDrawable) animImg.getDrawable();
		// The loading animation is started only if it is not already running; onDestroy stops it.
		if (!ad.isRunning()) {
			ad.start();
		}
		publicPar();

		mListView = (XListView) findViewById(R.id.xlistview);
		empty_view = (TextView) findViewById(R.id.empty_view);
		// Both pull gestures start disabled; setValue enables load-more once the server reports
		// more comments than are shown.
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
		myAdapter = new MyAdapter();
		mListView.setAdapter(myAdapter);
		mListView.setPullRefreshEnable(false);
		// First page load with page = 1; the handler treats what 1 like a refresh.
		request(1);
	}

	@Override
	public void setValue() {
		super.setValue();
		onLoad();
		dataList.addAll(dataList_h);
		dataList_h.clear();
		// Example: with total 40 and 15 rows held, load-more is enabled; after three pages 40 is
		// not greater than 40, so it is disabled.
		if (dataList.size() > 0) {
			SetEmpty_imgVisibility(false);
			if (total > dataList.size()) {

				mListView.setPullLoadEnable(true);
			} else {
				mListView.setPullLoadEnable(false);
			}
		} else {
			// With no rows, the empty view is shown and load-more is disabled.
			SetEmpty_imgVisibility(true);
			mListView.setPullLoadEnable(false);
		}
		myAdapter.notifyDataSetChanged();

		SetLoadingLayoutVisibility(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			ad.stop();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void event() {
		super.event();
		findViewById(R.id.sc_ck).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Favouriting needs a login; the reply comes back with what 8, which shows a
				// toast.
				if(isLogin()){
					requestsc(8);
				}else {
					DialogUtil.showLoginDialog(context);
				}
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				int index = arg2 - 1;
			}
		});
		morePopupWindow.setOperListener(new MorePopupWindow.OperListener() {

			@Override
			public void oper(int position, String name, Object msg) {
				Intent intent = null;
				switch (position) {
				case 0:
					MyShared.saveData("IS_GOHOME", 1);
					AppManager.getAppManager().goActivity(MainActivity.class);
					break;
				case 1:
					intent=new Intent(context,MyMsgActivity.class);
					startActivity(intent);
					break;
				default:
					break;
				}
			}
		});
	}
	/**
	 * 收藏商品
	 */
	private void requestsc(final int what) {
		List<RequestParameter> parameter = new ArrayList<RequestParameter>();
		parameter.add(new RequestParameter("method", "ColectPro"));
		JSONObject json = new JSONObject();
		try {
			json.put("status", "10000");

			json.put("Pid", pid);

			json.put("city", MyShared.getString("CITY_NOW", "1"));

			json.put("Uid", MyShared.getString("USERID", ""));

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		parameter.add(new RequestParameter("json", json.toString()));
		final Message msg = new Message();
		// Generic failure code, kept if parsing the reply throws before msg.what is overwritten.
		msg.what = 2;

		AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null, URLUtils.getURL(URLUtils.SHOUCANG), parameter, new RequestResultCallback() {
			@Override
			public void onSuccess(Object t) {
				try {

					Logger.log(TAG, t.toString());
					JSONObject json = new JSONObject(t.toString());
					// A missing Status becomes -1, so the reply falls into the error branch.
					msg.arg1 = json.has("Status") ? json.optInt("Status") : -1;
					total = json.has("numb") ? json.optInt("numb") : 0;
					msg.obj = json.has("desc") ? json.getString("desc") : "";
					switch (msg.arg1) {
					case 10000:

						break;
					default:

						break;
					}
					msg.what = what;
					Logger.logd(TAG, "  request  onSuccess result ");
				} catch (Exception e) {
					Logger.errord(TAG, " onSuccess Exception ," + e.getMessage());
					e.printStackTrace();
				} finally {
					// The finally block makes sure a message is sent even after a parse error, so
					// the progress dialog is always dismissed.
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
		// With the network off, no request is sent; the toast appears and the loading UI is reset
		// at once.
		if (Utils.isOpenNetwork()) {
			DefaultThreadPool.getInstance().execute(asyncHttpPost);
		} else {
			ToastUtils.CenterToast("网络未开启！", 1,1);
			dismissProgressDialog();
			SetLoadingLayoutVisibility(false);
			onLoad();
		}
	}
	/**
	 * Ends a pending refresh or load-more: it clears the guard flag and stops both list
	 * indicators.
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
			// A refresh restarts from the first page.
			page = 1;
			request(3);
		}
	}

	@Override
	public void onLoadMore() {
		if (!isReflash) {
			isReflash = true;
			// The page is incremented before the request, and every failure path decrements it
			// again.
			page = page + 1;
			request(4);
		}
	}

	/**
	 * 获取数据
	 */
	private void request(final int what) {
		List<RequestParameter> parameter = new ArrayList<RequestParameter>();
		parameter.add(new RequestParameter("method", "GetListByPage2"));
		JSONObject json = new JSONObject();
		try {
			json.put("status", "10000");

			json.put("pid", pid);

			json.put("city", MyShared.getString("CITY_NOW", "1"));

			json.put("page", page + "");

			// Fifteen comments are fetched per page.
			json.put("pageSize", "15");

			json.put("orderby", "");

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		parameter.add(new RequestParameter("json", json.toString()));
		final Message msg = new Message();
		msg.what = 2;
		// arg2 keeps the call kind even after what is changed to 2 or 5, so the handler knows
		// whether to undo a load-more page increment.
		msg.arg2 = what;

		AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null, URLUtils.getURL(URLUtils.MY_COMMENT), parameter, new RequestResultCallback() {
			@Override
			public void onSuccess(Object t) {
				try {

					Logger.log(TAG, t.toString());
					JSONObject json = new JSONObject(t.toString());
					msg.arg1 = json.has("Status") ? json.optInt("Status") : -1;
					total = json.has("numb") ? json.optInt("numb") : 0;
					msg.obj = json.has("desc") ? json.getString("desc") : "";
					switch (msg.arg1) {
					case 10000:
						// A success reply without "Aprlist" adds no rows but is still handled as
						// success.
						JSONArray list =json.has("Aprlist")?json.getJSONArray("Aprlist"):null;
						if (list != null)
							for (int i = 0; i < list.length(); i++) {
								// Each array element is converted with Gson into a ProductComment
								// and staged in dataList_h. The adapter's dataList changes only
								// when the handler calls setValue.
								ProductComment order = GsonTools.getGson(list.getJSONObject(i).toString(), ProductComment.class);
								dataList_h.add(order);
							}
						break;
					default:

						break;
					}
					// msg.what is set to the call kind only after parsing has finished without an
					// exception.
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
			// Undoes the increment made in onLoadMore, because no request was sent.
			if (what == 4) page--;
			ToastUtils.CenterToast("网络未开启！", 1,1);
			dismissProgressDialog();
			SetLoadingLayoutVisibility(false);
			onLoad();
		}
	}

	@Override
	public void onClick(View arg0) {

	}

	@Override
	public void myOnclick(View v) {
		super.myOnclick(v);
		switch (v.getId()) {
		case R.id.right_img:
			morePopupWindow.showPop(v, popData);
			break;
		case R.id.jiarugouwuche:
			if (isLogin()) {
				// Adds quantity "1" of this product for the saved city, defaulting to "1".
				AddShoppingCart.request(MyShared.getString("CITY_NOW", "1"), pid, "1");
			} else {
				showDialog.show("登录提醒","去登陆","取消", "您需要先登录..", new ShowDialog.OperOnClickListener() {

					@Override
					public void rightOnclick(String msg) {
					}

					@Override
					public void leftOnclick(String msg) {
						context.startActivity(new Intent(context, LoginActivity.class));
						// Each login prompt's left button opens the login screen and finishes this
						// one.
						doFinish();
					}
				});
			}
			break;
		case R.id.lijigoumai:
			if (isLogin()) {
				Intent intent = new Intent(context, OrderOkActivity.class);
				intent.putExtra("data", pid);
				// Starts the order screen for this product with "data2" "1" and "type" 0.
				intent.putExtra("data2", "1");
				intent.putExtra("type", 0);
				startActivity(intent);
			} else {
				showDialog.show("登录提醒","去登陆","取消", "您需要先登录..", new ShowDialog.OperOnClickListener() {

					@Override
					public void rightOnclick(String msg) {
					}

					@Override
					public void leftOnclick(String msg) {
						context.startActivity(new Intent(context, LoginActivity.class));
						doFinish();
					}
				});
			}
			break;
		case R.id.gwc:
			if (isLogin()) {
				Intent intent = new Intent(context, ShoppingCartActivity.class);
				startActivity(intent);
			} else {
				showDialog.show("登录提醒","去登陆","取消", "您需要先登录..", new ShowDialog.OperOnClickListener() {

					@Override
					public void rightOnclick(String msg) {
					}

					@Override
					public void leftOnclick(String msg) {
						context.startActivity(new Intent(context, LoginActivity.class));
						doFinish();
					}
				});
			}
			break;
		case R.id.layout_shouhuo:
			// This intent variable is declared in the switch block's scope, so the later
			// right_img2 and layout_peisong cases reuse it. Neither this case nor layout_peisong
			// checks login.
			Intent intent = new Intent(context, ShouhuoAddressActivity.class);
			startActivity(intent);
			break;
		case R.id.right_img2:
			if (isLogin()) {
				intent = new Intent(context, ShoppingCartActivity.class);
				startActivity(intent);
			} else {
				showDialog.show("登录提醒","去登陆","取消", "您需要先登录..", new ShowDialog.OperOnClickListener() {

					@Override
					public void rightOnclick(String msg) {
					}

					@Override
					public void leftOnclick(String msg) {
						context.startActivity(new Intent(context, LoginActivity.class));
						doFinish();
					}
				});
			}
			break;
		case R.id.layout_peisong:
			intent = new Intent(context, ZhifuPeisongActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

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
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_item_layout, null);
				ViewHolder vh = new ViewHolder(convertView);
				convertView.setTag(vh);
			}
			ViewHolder vh = (ViewHolder) convertView.getTag();
			try {
				ProductComment order = dataList.get(position);
				vh.name.setText(order.getRealName());
				vh.time.setText(order.getAddtime());
				vh.content.setText(order.getCont());
				// The shop logo is loaded through the inherited imageLoader with its options.
				imageLoader.displayImage(order.getShopLogo(), vh.img,options);
				// A quality score of 0–5 picks a rating image in reverse order: 0 → xx6, 5 → xx1.
				// Any other value leaves whatever image the recycled cell showed before.
				switch (order.getZhiliangfen()) {
				case 0:
					vh.pf.setImageResource(R.drawable.wddp_spxq_xx6);
					break;
				case 1:
					vh.pf.setImageResource(R.drawable.wddp_spxq_xx5);
					break;
				case 2:
					vh.pf.setImageResource(R.drawable.wddp_spxq_xx4);
					break;
				case 3:
					vh.pf.setImageResource(R.drawable.wddp_spxq_xx3);
					break;
				case 4:
					vh.pf.setImageResource(R.drawable.wddp_spxq_xx2);
					break;
				case 5:
					vh.pf.setImageResource(R.drawable.wddp_spxq_xx1);
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return convertView;
		}
	}

	private class ViewHolder {
		private TextView name;
		private TextView time;
		private TextView info;
		private TextView content;
		private ImageView pf;
		private ImageView img;

		public ViewHolder(View v) {
			name = (TextView) v.findViewById(R.id.name);
			time = (TextView) v.findViewById(R.id.time);
			info = (TextView) v.findViewById(R.id.info);
			content = (TextView) v.findViewById(R.id.content);
			pf =  (ImageView) v.findViewById(R.id.pf);
			img = (ImageView) v.findViewById(R.id.img);
		}
	}

}
