/*
 * Shows one product category as a scrolling list under a shared ad-carousel header, and can lay it
 * out as a two-column grid or a one-per-row list. initView builds the views and starts the first
 * page request and the ad request. request runs an HTTP GET on a pool thread and posts a Message
 * to mHandler. The handler stages the parsed items in dataList_h, and setValue then merges them
 * into dataList and refreshes whichever adapter the rightCk checkbox has selected. Choosing a
 * category in the popup, or loading more, calls request again with a different message code.
 */
package com.ly.activity.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ly.activity.base.BaseActivity;
import com.ly.activity.base.ImageFragment;
import com.ly.activity.shoppingcart.AddShoppingCart;
import com.ly.activity.shoppingcart.GuangGaoOper;
import com.ly.model.News;
import com.ly.model.ShouCang;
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
import com.ly.view.XListView;
import com.ly.wolailewang.MainActivity;
import com.ly.wolailewang.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 来果园
 */
public class LaiGuoyuanActivity extends BaseActivity  implements XListView.IXListViewListener,View.OnClickListener{

	/**
	 * Pull-to-load-more is switched on and off in setValue, depending on whether the server's
	 * total exceeds the items already shown.
	 */
	private XListView mListView;
	
	/**
	 * Checked means the one-per-row MyAdapter_list and unchecked means the two-per-row MyAdapter.
	 * It is read wherever the code must know which adapter is live.
	 */
	private CheckBox rightCk;
	private PartPopupWindow partPopupWindow;
	
	/**
	 * Runs on the thread that created the activity. It receives every list reply from request
	 * under the codes 1 (category change), 3 (first load), 4 (next page), 2 (parse failure) and 5
	 * (network failure), plus 122 from the ad request. arg1 holds the server Status and arg2 the
	 * code the request was started with.
	 */
	private Handler mHandler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Codes 1 and 3 replace the list, so dataList is cleared before setValue appends the
			// staged page. Code 4 appends to the existing list.
			switch (msg.what) {
			case 1:
				switch (msg.arg1) {
				case 10000:
					dataList.clear();
					dataList_h.addAll((ArrayList<ShouCang>) msg.obj);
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
				// arg2 == 4 means the failed call was a load-more whose page++ already ran, so the
				// page is rolled back and the next load-more asks for the same page again.
				if (msg.arg2 == 4) page--;
				onLoad();
				break;
			case 3://刷新
				switch (msg.arg1) {
				case 10000:
					dataList.clear();
					dataList_h.addAll((ArrayList<ShouCang>) msg.obj);
					setValue();
					break;

				default:
					onLoad();
					showDialog.show(msg.obj.toString());
					break;
				}
				break;
			case 4://上拉刷新
				switch (msg.arg1) {
				case 10000:
					dataList_h.addAll((ArrayList<ShouCang>) msg.obj);
					setValue();
					break;

				default:
					// A non-10000 status on load-more also undoes the page increment, for example
					// page 3 back to 2.
					page--;
					onLoad();
					showDialog.show(msg.obj.toString());
					break;
				}
				break;
			case 5:
				if (msg.arg2 == 4) page--;
				onLoad();
				Logger.errord(msg.obj.toString());
				break;
				
			//---------广告	
				case 122:
					// The ad reply is read back through GuangGaoOper with the same key and count
					// used in the request, and it goes into the shared header fragment.
					lunbo=GuangGaoOper.getLunboFromGuanGao("lgy", 5);
					holder_first.fragment.setData(lunbo);
					break;

			default:
				break;
			}
			
		}
		
	};
	private MyAdapter myAdapter = null;
	
	/**
	 * 第一项holder
	 */
	public ViewHolder_first holder_first;
	/**
	 * Both adapters render position 0 as holder_first and the products from position 1 onward.
	 */
	private MyAdapter_list myAdapter_list;
	private FragmentManager fragmentManager;
	
	
	//----------变量
	/**
	 * 是否在数据更新中
	 */
	private boolean isReflash = false;
	/**
	 * 页码(方便计算)
	 */
	private	int page = 1;
	/**
	 * 总页码
	 */
	private	int allpage = 1;
	/**
	 * The total item count reported by the server in "numb". setValue compares it with
	 * dataList.size() to decide whether more pages exist.
	 */
	private int total=0;
	/**
	 * The list the adapters draw from. It is changed only on the handler's thread, in the handler
	 * and in setValue.
	 */
	private ArrayList<ShouCang> dataList = new ArrayList<ShouCang>();
	/**
	 * Staging list for the latest page. setValue moves its items into dataList and empties it.
	 */
	private ArrayList<ShouCang> dataList_h = new ArrayList<ShouCang>();
	/**
	 * Carousel entries. They are pushed into the header fragment each time position 0 is drawn.
	 */
	private ArrayList<News> lunbo = new ArrayList<News>();
	/**
	 * 分类id
	 */
	private String partId_itm="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run before event, because event registers listeners on rightCk, mListView
		// and partPopupWindow, which initView creates.
		setContentView(R.layout.activity_laichaoshi);
		initView();
		event();
	}
	@Override
	public void initView() {
		super.initView();
		titleName=(TextView)findViewById(R.id.title);
		titleName.setText("来果园");
		rightCk = (CheckBox) findViewById(R.id.right_ckbox);
		fragmentManager = getSupportFragmentManager();
		publicPar();
		
		//--------列表-------
		mListView = (XListView) findViewById(R.id.xlistview);
		// loadingLayout and empty_view are fields of BaseActivity. onLoad and setValue hide
		// loadingLayout.
		loadingLayout = findViewById(R.id.loading_layout);
		empty_view = (TextView) findViewById(R.id.empty_view);
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
		myAdapter = new MyAdapter();
		myAdapter_list = new MyAdapter_list();
		
		// The adapter is chosen from the checkbox's starting state. Later toggles are handled in
		// event.
		if (rightCk.isChecked()) {
			mListView.setAdapter(myAdapter_list);
		} else {
			mListView.setAdapter(myAdapter);
		}
		
		// Pull-down refresh is disabled, so onRefresh runs only if something else triggers it. The
		// list is reloaded through the category popup instead.
		mListView.setPullRefreshEnable(false);
		
		// The popup must exist before event sets its listener. The starting category "12206" is
		// set before request(3) so that the first page is fetched for it. The ad request follows,
		// and its reply arrives as message 122.
		partPopupWindow = new PartPopupWindow();
		partId_itm="12206";
		request(3);
		
		// 广告轮播
		GuangGaoOper.request("lgy", 5, mHandler, 121,122, requestList);
	}
	@Override
	public void setValue() {
		super.setValue();
		onLoad();
		dataList.addAll(dataList_h);
		dataList_h.clear();
		if (dataList.size()>0) {
			SetEmpty_imgVisibility(false);
			if (total>dataList.size()) {
				mListView.setPullLoadEnable(true);
			}else{
				mListView.setPullLoadEnable(false);
			}
		}else{
			SetEmpty_imgVisibility(true);
			mListView.setPullLoadEnable(false);
		}
		// Only the adapter attached to the list is notified. The other one picks up the same
		// dataList when the checkbox swaps it in.
		if (rightCk.isChecked()) {
			myAdapter_list.notifyDataSetChanged();
		}else{
			myAdapter.notifyDataSetChanged();
		}
		loadingLayout.setVisibility(View.GONE);
	}
	@Override
	public void event() {
		super.event();
		rightCk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {

				// Swapping adapters needs no reload, because both read the same dataList and
				// holder_first.
				if (arg1) {// 右按钮
					
					mListView.setAdapter(myAdapter_list);
				}else{
					//左按钮
					mListView.setAdapter(myAdapter);
				}
				
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Item clicks only act in list mode, because MyAdapter reports every row as
				// disabled and its cells use onClick instead. The position is shifted by two
				// before indexing dataList, and the bounds test skips any position that would fall
				// outside it.
				if (rightCk.isChecked() && position >= 2 && position - 2 < dataList.size()) {//list
					Intent intent =new Intent(context, ShopDetailActivity.class);
					intent.putExtra("data", dataList.get(position-2).getProductID());
					startActivity(intent);
				}
			}
		});
		
		partPopupWindow.setOperListener(new PartPopupWindow.OperListener() {
			
			@Override
			public void oper(int position, String msg ,Object object) {
				partId_itm=msg;
				page = 1;
				request(1);
			}
		});
		
	}
	/**
	 * 停止刷新 停止加载更多 设置刷新时间
	 */
	private void onLoad() {
		// Clearing isReflash here lets onRefresh and onLoadMore start a new request. Every reply
		// and failure path reaches onLoad, either directly or through setValue.
		isReflash =false;
		loadingLayout.setVisibility(View.GONE);
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
		
	}
	
	@Override
	public void onRefresh() {
		// isReflash stops a second request from starting while one is in flight, so page cannot be
		// changed twice.
		if (!isReflash) {
			isReflash=true;
			page = 1;
			request(3);
		}
		
	}
	@Override
	public void onLoadMore() {
		if (!isReflash) {
			isReflash=true;
			// page is raised before the request, and every failure path for code 4 lowers it
			// again.
			page++;
			request(4);
		}
		
		
	}
	/**
	 * 获取列表
	 */
	private void request(final int what) {
		
		SetLoadingLayoutVisibility(true);
		
		List<RequestParameter> parameter = new ArrayList<RequestParameter>();
		parameter.add(new RequestParameter("method", "GetListByPage2"));
		JSONObject json = new JSONObject();
		try {
			json.put("status", "10000");
			json.put("city", MyShared.getString("CITY_NOW","1"));
			json.put("partId", partId_itm);
			json.put("page", page);
			json.put("orderby", "");
			json.put("pageSize", "16");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		parameter.add(new RequestParameter("json", json.toString()));
		final Message msg = new Message();
		// msg starts as code 2. If parsing throws before msg.what = what runs, the finally block
		// still posts it as 2, which the handler treats as a failure.
		msg.what = 2;
		msg.arg2 = what;
		AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null, URLUtils.getURL(URLUtils.PRODUCT_CONTENT_INDEX)
				, parameter, new RequestResultCallback() {
					@Override
					public void onSuccess(Object response) {
						try {
							Logger.log(TAG, response.toString());
							JSONObject jsonObject = new JSONObject(
									response.toString());
							// A missing Status becomes -1, so the reply goes to the handler's
							// default branch and shows "desc", or an empty string.
							msg.arg1 =jsonObject.has("Status")? jsonObject.optInt("Status"):-1;
							total=jsonObject.has("numb")?jsonObject.optInt("numb"):0;
							msg.obj=jsonObject.has("desc")?jsonObject.getString("desc"):"";
							if (msg.arg1==10000) {
								ArrayList<ShouCang> list = new ArrayList<ShouCang>();
								// On success, obj is replaced by the item list, so the handler's
								// 10000 branch casts it to a list and every other branch treats it
								// as text.
								msg.obj = list;
								JSONArray array = null;
								if (jsonObject.has("Cpslist"))
									array = jsonObject.getJSONArray("Cpslist");
								if (array!=null) {
									for (int i = 0; i < array.length(); i++) {
										ShouCang address = GsonTools.getGson(
												array.getJSONObject(i).toString(),
												ShouCang.class);
										// Parsed items go into this request's own list off the UI
										// thread. The handler hands it to dataList_h, and they reach
										// dataList only in setValue, on the handler's thread.
										list.add(address);
									}
								}
							}
							msg.what = what;
							
							Logger.logd(TAG, "  request  onSuccess result ");
						} catch (Exception e) {
							Logger.errord(TAG, " onSuccess Exception ,"+e.getMessage());
							e.printStackTrace();
						} finally {
							// Posting in finally means every success callback delivers exactly one
							// message, so the loading state is always cleared.
							mHandler.sendMessage(msg);
						}
					}
					@Override
					public void onFail(Exception e) {
						// A network failure is posted as code 5. arg2 still carries the original
						// code, so a failed load-more rolls back page.
						msg.what = 5;
						msg.obj = e.getMessage();
						mHandler.sendMessage(msg);
						Logger.logd(TAG, " request   onFail :"+ ((RequestException) e).getMessage());
					}
		});

		if (Utils.isOpenNetwork()) {
			DefaultThreadPool.getInstance().execute(asyncHttpPost);
			// The task is added to requestList, the same list handed to GuangGaoOper and the
			// popup.
			requestList.add(asyncHttpPost);
		} else {
			ToastUtils.CenterToast("网络未开启！", 1, 1);
			dismissProgressDialog();
			// With no network nothing is sent, so the load-more increment is undone here, just as
			// on a failed reply.
			if (what == 4) page--;
			onLoad();
		}

	}
	
	/**
	 * Holds the views of one row. In the grid layout both the left cell and the "2" cell fields
	 * are used; MyAdapter_list only fills the left set.
	 */
	private class ViewHolder {
		private TextView info;
		private TextView number;
		private TextView name;
		private TextView zhekou;
		private ImageView rt_bt;
		private TextView price;
		private TextView price_old;
		private ImageView img;
		
		private View left,right;
		
		private TextView info2;
		private TextView number2;
		private TextView name2;
		private TextView zhekou2;
		private ImageView rt_bt2;
		private TextView price2;
		private TextView price_old2;
		private ImageView img2;

		public ViewHolder(View v) {
			info = (TextView) v.findViewById(R.id.info);
			number = (TextView) v.findViewById(R.id.number);
			name = (TextView) v.findViewById(R.id.name);
			zhekou = (TextView) v.findViewById(R.id.zhekou);
			rt_bt = (ImageView) v.findViewById(R.id.rt_bt);
			price = (TextView) v.findViewById(R.id.price);
			price_old = (TextView) v.findViewById(R.id.price_old);
			img = (ImageView) v.findViewById(R.id.img);
			
			left = v.findViewById(R.id.left);
			right = v.findViewById(R.id.right);
			
			info2=(TextView)v.findViewById(R.id.info2);
			number2=(TextView)v.findViewById(R.id.number2);
			name2=(TextView)v.findViewById(R.id.name2);
			zhekou2=(TextView)v.findViewById(R.id.zhekou2);
			rt_bt2=(ImageView)v.findViewById(R.id.rt_bt2);
			price2=(TextView)v.findViewById(R.id.price2);
			price_old2=(TextView)v.findViewById(R.id.price_old2);
			img2=(ImageView)v.findViewById(R.id.img2);

		}

	}
	/**
	 * A single header holding the carousel. It is built lazily by whichever adapter draws position
	 * 0 first and then shared by both.
	 */
	private class ViewHolder_first {
		View first ;
		ImageFragment fragment;
		RadioGroup guige_grp;
		public ViewHolder_first(Context context) {
			first =LayoutInflater.from(context).inflate(R.layout.laiguoyuan_item_top, null);
			// The ImageFragment is looked up through the activity's fragment manager by the id of
			// the fragment element in the inflated header layout.
			fragment = (ImageFragment) fragmentManager.findFragmentById(first.findViewById(R.id.fragment).getId());
			guige_grp = (RadioGroup)first.findViewById(R.id.guige_grp);
			
		}
		
	}
	
	@Override
	public void onClick(View v) {
		// Grid cells store their dataList index under R.id.one, while the cart buttons store a
		// product id. left and right open the product detail page, and rt_bt and rt_bt2 request a
		// cart add for the current city with "1".
		switch (v.getId()) {
			case R.id.left:
				int ps = (Integer) v.getTag(R.id.one);
				Intent intent = new Intent(context,ShopDetailActivity.class);
				intent.putExtra("data", dataList.get(ps).getProductID());
				startActivity(intent);
				break;
			case R.id.right:
				int ps2 = (Integer) v.getTag(R.id.one);
				Intent intent2 = new Intent(context,ShopDetailActivity.class);
				intent2.putExtra("data", dataList.get(ps2).getProductID());
				startActivity(intent2);
				break;
			
			case R.id.rt_bt:
				String tag = (String) v.getTag(R.id.one);
				AddShoppingCart.request(MyShared.getString("CITY_NOW","1"), tag, "1" );
				break;
			case R.id.rt_bt2:
				String stag = (String) v.getTag(R.id.one);
				AddShoppingCart.request(MyShared.getString("CITY_NOW","1"), stag, "1" );
				break;
		}
		
	}
	@Override
	public void myOnclick(View arg0) {
		super.myOnclick(arg0);
		switch (arg0.getId()) {
		case R.id.ck1:
			// Each button opens the category popup for its own part id. A selection comes back
			// through the OperListener set in event.
			partPopupWindow.showPop(arg0, "12208", requestList);
			break;
		case R.id.ck2:
			partPopupWindow.showPop(arg0, "12207", requestList);
			break;
		case R.id.ck3:
			partPopupWindow.showPop(arg0, "12209", requestList);
			break;

		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Logger.errord("onDestroy");
		// Passes the same three part ids that myOnclick uses for the popup.
		partPopupWindow.clearData("12208","12207","12209");
	}


	private class MyAdapter_list extends BaseAdapter{

		@Override
		public int getCount() {
			// One extra row for the header. For example, 16 products give 17 rows, and row p shows
			// dataList item p - 1.
			return dataList.size()+1;
		}

		@Override
		public Object getItem(int arg0) {
			return dataList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView( int position, View convertView, ViewGroup parent) {
			View view=null;
			if (position!=0) {
				if (convertView==null) {
					convertView=	LayoutInflater.from(parent.getContext()).inflate(R.layout.rexiaoshop_item_layout,
							null);
					ViewHolder viewHolder = new ViewHolder(convertView);
					convertView.setTag(viewHolder);
				}
				ViewHolder holder = (ViewHolder) convertView.getTag();
				// A recycled view with no ViewHolder tag is replaced by a freshly inflated row
				// before binding.
				if (holder==null) {
					convertView=	LayoutInflater.from(parent.getContext()).inflate(R.layout.rexiaoshop_item_layout,
							null);
					ViewHolder viewHolder = new ViewHolder(convertView);
					convertView.setTag(viewHolder);
				}
				ViewHolder viewHolder = (ViewHolder) convertView.getTag();
				// Any exception while binding is printed and the row is still returned, possibly
				// with stale contents from a recycled view.
				try {
					int newPs=position-1;
					ShouCang shouCang_left = dataList.get(newPs);
					viewHolder.rt_bt.setOnClickListener(LaiGuoyuanActivity.this);
					viewHolder.rt_bt.setTag(R.id.one, shouCang_left.getProductID());
					viewHolder.price_old.setText(TextUtils.SetLineText("￥"+shouCang_left.getOriginalPrice()));
					
					viewHolder.name.setText(""+ shouCang_left.getName());
					viewHolder.zhekou.setText(shouCang_left.getDiscount() + "折");
					viewHolder.price.setText("￥" + shouCang_left.getPreferentialPrice());
					viewHolder.number.setText("已售:" + shouCang_left.getSaleNum() + "件");
					viewHolder.info.setText(shouCang_left.getLeadreputably() + "好评(" + shouCang_left.getCommentNum() + "人)");
					imageLoader.displayImage(shouCang_left.getImg(),
							viewHolder.img, options);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				view=convertView;
			}else{
				if (holder_first ==null) {
					holder_first =new ViewHolder_first(parent.getContext());
				}
				holder_first.fragment.setData(lunbo);// 设置数据
				view = holder_first.first;
			}
			return view;
		}
		
	}
	
	private class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			int count =0;
			// Two products per row, rounded up, plus the header row. For example, 5 products give
			// 3 rows, which makes 4 in total.
			if (dataList.size()%2==0) {
				 count = dataList.size()/2;
			}else{
				 count = dataList.size()/2+1;
			}
			return count+1 ; //1 为了第一项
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
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			// Rows are not clickable as list items. Taps go to the left and right cell listeners,
			// which call onClick with the index stored in the tag.
			return false;
		}

		@Override
		public View getView( int position, View convertView, ViewGroup parent) {
			View view =null;
			if (position!=0) {
				 if (convertView==null) {
						convertView=	LayoutInflater.from(parent.getContext()).inflate(R.layout.laimidp_item_layout,
								null);
				 ViewHolder viewHolder = new ViewHolder(convertView);
				 convertView.setTag(viewHolder);
				 }
				 ViewHolder holder = (ViewHolder) convertView.getTag();
				if (holder==null) {
					convertView=	LayoutInflater
							.from(parent.getContext()).inflate(R.layout.laimidp_item_layout, null);
					ViewHolder viewHolder = new ViewHolder(convertView);
					convertView.setTag(viewHolder);
				}
				ViewHolder viewHolder = (ViewHolder) convertView.getTag();
				try {
					
					viewHolder.left.setOnClickListener(LaiGuoyuanActivity.this);
					viewHolder.right.setOnClickListener(LaiGuoyuanActivity.this);
					// Row p starts at index (p - 1) * 2. For example, row 3 shows items 4 and 5.
					int newPs = (position-1) * 2;
					viewHolder.left.setTag(R.id.one, newPs);
					// Each cell image is given a height of half of MainActivity.phoneWidth, for
					// example 540 for a width of 1080.
					viewHolder.img.setLayoutParams(new FrameLayout.LayoutParams
							(FrameLayout.LayoutParams.FILL_PARENT,MainActivity.phoneWidth/2));
					viewHolder.img2.setLayoutParams(new FrameLayout.LayoutParams
							(FrameLayout.LayoutParams.FILL_PARENT,MainActivity.phoneWidth/2));
					ShouCang shouCang_left = dataList.get(newPs);
					viewHolder.rt_bt.setOnClickListener(LaiGuoyuanActivity.this);
					viewHolder.rt_bt.setTag(R.id.one, shouCang_left.getProductID());
					viewHolder.price_old.setText(TextUtils.SetLineText("￥"+shouCang_left.getOriginalPrice()));
					
					viewHolder.name.setText(""+ shouCang_left.getName());
					viewHolder.zhekou.setText(shouCang_left.getDiscount() + "折");
					viewHolder.price.setText("￥" + shouCang_left.getPreferentialPrice());
					viewHolder.number.setText("已售:" + shouCang_left.getSaleNum() + "件");
					viewHolder.info.setText(shouCang_left.getLeadreputably() + "好评(" + shouCang_left.getCommentNum() + "人)");
					imageLoader.displayImage(shouCang_left.getImg(),
							viewHolder.img, options);
					// With an odd count, the last row has no right item. For example, with 5
					// items, row 3 has newPs 4, and 5 is not less than 5, so the right cell is
					// hidden.
					if (newPs+1<dataList.size()) {
						viewHolder.right.setVisibility(View.VISIBLE);
						viewHolder.right.setTag(R.id.one, (newPs+1));
						
						ShouCang shouCang_right = dataList.get(newPs+1);
						viewHolder.rt_bt2.setOnClickListener(LaiGuoyuanActivity.this);
						viewHolder.rt_bt2.setTag(R.id.one, shouCang_right.getProductID());
						viewHolder.price_old2.setText(TextUtils.SetLineText("￥"+shouCang_right.getOriginalPrice()));
						
						viewHolder.name2.setText(""+ shouCang_right.getName());
						viewHolder.zhekou2.setText(shouCang_right.getDiscount() + "折");
						viewHolder.price2.setText("￥" + shouCang_right.getPreferentialPrice());
						viewHolder.number2.setText("已售:" + shouCang_right.getSaleNum() + "件");
						viewHolder.info2.setText(shouCang_right.getLeadreputably() + "好评(" + shouCang_right.getCommentNum() + "人)");
						imageLoader.displayImage(shouCang_right.getImg(),
								viewHolder.img2, options);
					}else {
						// INVISIBLE rather than GONE keeps the right cell's space in the row, so
						// the lone left cell keeps the same place it has in the other rows.
						viewHolder.right.setVisibility(View.INVISIBLE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				view = convertView;
			} else {
				// Both adapters use the same holder_first, so switching layouts reuses the
				// already-built header and its fragment.
				if (holder_first ==null) {
					holder_first =new ViewHolder_first(parent.getContext());
				}
				holder_first.fragment.setData(lunbo);// 设置数据
				view = holder_first.first;
			}
			return view;
		}
		
	}
}
