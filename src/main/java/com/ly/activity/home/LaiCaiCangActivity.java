/*
 * Shows a paged product list for one category, with an ad carousel at the top and a checkbox that
 * switches between a two-column grid and a single-column list. request builds a GetListByPage2
 * query from page, partId_itm and the saved city, and runs it on the thread pool. Its callback
 * posts a Message to mHandler, which stages rows in dataList_h; setValue then moves them into
 * dataList on the main thread and refreshes whichever adapter is active. isReflash and onLoad stop
 * a second refresh or load-more from starting until the current one has ended, and failed
 * load-mores roll page back. The category popup and the six ck buttons change partId_itm and
 * reload from page 1.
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

public class LaiCaiCangActivity extends BaseActivity implements XListView.IXListViewListener,View.OnClickListener{
	private XListView mListView;
	private CheckBox rightCk;
	private FragmentManager fragmentManager;
	/**
	 * Runs on the main thread and routes each reply by msg.what. 1 and 3 replace the list, 4
	 * appends a page, 2 means the reply could not be parsed, 5 means the request failed, 16
	 * reloads page 1, and 122 fills the carousel. For reply codes, arg1 holds the server Status;
	 * only 10000 carries an ArrayList<ShouCang> in obj, otherwise obj holds the desc text to show.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1 :
				switch (msg.arg1) {
				case 10000 :
					// dataList is emptied before staging so that setValue, which appends
					// dataList_h to dataList, ends with only the new rows.
					dataList.clear();
					dataList_h.addAll((ArrayList<ShouCang>) msg.obj);
					setValue();
					break;

				default :
					onLoad();
					showDialog.show(msg.obj.toString());
					break;
				}
				break;
			// Reached when the JSON could not be parsed, because request's Message starts with
			// what = 2 and is set to the request code only after parsing succeeds.
			case 2 :
				Logger.errord(TAG, Logger.MSG_FAIL);
				onLoad();
				break;
			case 3 : //刷新
				switch (msg.arg1) {
				case 10000 :
					dataList.clear();
					dataList_h.addAll((ArrayList<ShouCang>) msg.obj);
					setValue();
					break;

				default :
					onLoad();
					showDialog.show(msg.obj.toString());
					break;
				}
				break;
			case 4 : //加载更多
				switch (msg.arg1) {
				case 10000:
					// No clear here: the new page is appended to the rows already shown.
					dataList_h.addAll((ArrayList<ShouCang>) msg.obj);
					setValue();
					break;

				default:
					onLoad();
					showDialog.show(msg.obj.toString());
					break;
				}
				break;
			case 5: //异常
				onLoad();
				Logger.errord(msg.obj.toString());
				break;
			// Shows any rows already staged in dataList_h at once, then fetches page 1 as a plain
			// load.
			case 16:
				if(dataList_h.size()!=0){
					loadingLayout.setVisibility(View.GONE);
					setValue();
				}
				page = 1;
				request(1);
				break;
			case 122: //获得轮播中的数据
				// Reads the ads that GuangGaoOper stored under "lcc" with count 5 and hands them
				// to the header row's ImageFragment.
				lunbo = GuangGaoOper.getLunboFromGuanGao("lcc", 5);
				holder_first.fragment.setData(lunbo);
				break;

			default :
				break;
			}
		};
	};
	private MyAdapter myAdapter = null;
	private MyAdapter_list myAdapter_list ;
	/**
	 * Set by onRefresh and onLoadMore and cleared by onLoad, so a pull gesture is ignored while a
	 * request from either gesture is running.
	 */
	private boolean isReflash = false;
	private int page = 1;//当前页
	/**
	 * total is the server's "numb" count and decides in setValue whether more pages can be pulled.
	 */
	private int allpage = 1;//一共的页数
	private int total = 0;//总条数
	private ArrayList<ShouCang> dataList = new ArrayList<ShouCang>();
	/**
	 * Staging list that the handler fills; setValue drains it into dataList, which the adapters
	 * read.
	 */
	private ArrayList<ShouCang> dataList_h = new ArrayList<ShouCang>();
	private ArrayList<News> lunbo = new ArrayList<News>();
	private PartPopupWindow partPopupWindow;
	/**
	 * Category id sent as partId. It starts as "12159" in initView and is replaced by the popup's
	 * choice.
	 */
	private String partId_itm = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_laichaoshi);
		initView();
		event();
	}
	@Override
	public void initView() {
		super.initView();
		titleName = (TextView) findViewById(R.id.title);
		titleName.setText("来菜场");
		rightCk = (CheckBox) findViewById(R.id.right_ckbox);
		fragmentManager = getSupportFragmentManager();
		publicPar();
		mListView = (XListView) findViewById(R.id.xlistview);
		loadingLayout=findViewById(R.id.loading_layout);
		empty_view=(TextView)findViewById(R.id.empty_view);
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
		myAdapter = new MyAdapter();
		myAdapter_list = new MyAdapter_list();
		// Picks the adapter that matches the checkbox's starting state; the checkbox listener in
		// event swaps them later.
		if(rightCk.isChecked()){
			mListView.setAdapter(myAdapter_list);
		}else{
			mListView.setAdapter(myAdapter);
		}
		// Pull-to-refresh starts disabled, so in this code the first page comes from request(3)
		// below and later loads come from the popup or the handler's code 16.
		mListView.setPullRefreshEnable(false);
		partPopupWindow = new PartPopupWindow();
		partId_itm="12159";
		request(3);
		// Asks for the carousel ads; the reply reaches mHandler, which acts on code 122.
		GuangGaoOper.request("lcc", 5, mHandler, 121, 122,requestList);
	}
	@Override
	public void setValue() {
		super.setValue();
		onLoad();
		dataList.addAll(dataList_h);
		dataList_h.clear();
		if (dataList.size() > 0) {//判断显示加载失败 还是没有数据或者显示数据列表
			SetEmpty_imgVisibility(false);
			if (total > dataList.size()) {//判断是否还可上拉加载
				mListView.setPullLoadEnable(true);
			} else {
				mListView.setPullLoadEnable(false);//不可上拉加载
			}
		} else {
			SetEmpty_imgVisibility(true);
			mListView.setPullLoadEnable(false);//不可上拉加载
		}
		// Only the adapter attached to the list is notified; the other one reads dataList again
		// when the checkbox switch calls setAdapter.
		if(rightCk.isChecked()){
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
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					mListView.setAdapter(myAdapter_list);
				}else{
					mListView.setAdapter(myAdapter);
				}
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only list mode is handled here, because the grid adapter disables its items and
				// takes clicks through onClick. The first two positions come before the data rows,
				// so position 2 maps to dataList index 0; the bounds check skips any position
				// beyond the data.
				if(rightCk.isChecked() && position >= 2 && position - 2 < dataList.size()){
					Intent intent = new Intent(context, ShopDetailActivity.class);
					intent.putExtra("data", dataList.get(position-2).getProductID());
					startActivity(intent);
				}
			}
			
		});
		partPopupWindow.setOperListener(new PartPopupWindow.OperListener() {
			@Override
			public void oper(int position,String msg, Object object) {
				partId_itm=msg;
				page = 1;
				request(1);
			}
		});
	}
	/**
	 * Ends any refresh or load-more shown on the list and clears isReflash so the next gesture can
	 * start a request. Every failure path calls it.
	 */
	private void onLoad() {
		isReflash = false;
		loadingLayout.setVisibility(View.GONE);
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}
	@Override
	public void onRefresh() {
		if (!isReflash) {//如果不是刷新才可把以下参数调整过来
			isReflash = true;
			page = 1;
			request(3);
		}
	}
	@Override
	public void onLoadMore() {
		if (!isReflash) {//如果不是刷新才可把以下参数调整过来
			isReflash = true;
			// page is raised before the request; request lowers it again if the load fails, so the
			// next pull asks for the same page. For example, page 2 becomes 3, and after a failure
			// goes back to 2.
			page++;
			request(4);
		}			
	}

	/**
	 * what is the handler code the reply is posted under (1, 3 or 4). Each call creates its own
	 * Message, whose what stays 2 until the reply has been parsed.
	 */
	private void request(final int what) {
		SetLoadingLayoutVisibility(true);
		List<RequestParameter> parameter = new ArrayList<RequestParameter>();
		parameter.add(new RequestParameter("method", "GetListByPage2"));
		JSONObject json = new JSONObject();
		try {
			json.put("status", "10000");
			json.put("city", MyShared.getString("CITY_NOW", "1"));
			json.put("partId", partId_itm);
			json.put("page", page);
			json.put("orderby", "");
			// 16 rows per page; page numbers start at 1.
			json.put("pageSize", "16");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}		
		parameter.add(new RequestParameter("json", json.toString()));
		 final Message msg = new Message();
			msg.what = 2;
		AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null, URLUtils.getURL(URLUtils.PRODUCT_CONTENT_INDEX), parameter, new RequestResultCallback() {
			@Override
			public void onSuccess(Object response) {
				JSONObject jsonObject;
				try {
					Logger.log(TAG, response.toString());
					jsonObject = new JSONObject(response.toString());
					msg.arg1 = jsonObject.has("Status") ? jsonObject.optInt("Status") : -1;
					// total is written on the callback's thread and read later by setValue on the
					// main thread.
					total  = jsonObject.has("numb") ? jsonObject.optInt("numb") : 0;
					msg.obj = jsonObject.has("desc") ? jsonObject.getString("desc") : "";
					if (msg.arg1 == 10000) {
						ArrayList<ShouCang> list = new ArrayList<ShouCang>();
						msg.obj = list;
						JSONArray array = jsonObject.has("Cpslist") ? jsonObject.getJSONArray("Cpslist") : null;
						if(array!=null){
							for(int i = 0;i<array.length();i++){
								ShouCang address = GsonTools.getGson(array.getJSONObject(i).toString(), ShouCang.class);
								// Rows are staged in this request's own list. The handler hands it
								// to dataList_h and setValue moves them into dataList on the main
								// thread, so the adapters never see a half-filled list.
								list.add(address);
							}
						}
					}
					msg.what = what;
					Logger.logd(TAG, "  request  onSuccess result ");
				} catch (Exception e) {
					Logger.errord(TAG, " onSuccess Exception ,"+ e.getMessage());
					e.printStackTrace();
				} finally {
					// Rolls back the page raised by onLoadMore when a load-more reply failed to
					// parse or returned a Status other than 10000. The message is sent in finally,
					// so the handler receives it either way.
					if (what == 4 && (msg.what != 4 || msg.arg1 != 10000)) page--;
					mHandler.sendMessage(msg);
				}
			}
			

			@Override
			public void onFail(Exception e) {
				msg.what = 5;
				msg.obj = e.getMessage();
				// A failed load-more gives back its page number in the same way.
				if (what == 4) page--;
				mHandler.sendMessage(msg);
				Logger.logd(TAG, " request   onFail :" + ((RequestException) e).getMessage());
			}
		});
		
		if (Utils.isOpenNetwork()) {
			DefaultThreadPool.getInstance().execute(asyncHttpPost);
			// Each started request is added to requestList.
			requestList.add(asyncHttpPost);
		}else{
			ToastUtils.CenterToast("网络未开启！", 1, 1);
			dismissProgressDialog();
			// Without a network nothing is sent, so the page and the pull state are restored at
			// once.
			if (what == 4) page--;
			onLoad();
		}
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The cart buttons carry the product id as their R.id.one tag; each tap adds one unit
			// for the current city.
			case R.id.rt_bt:
				String productID = (String) v.getTag(R.id.one);
				AddShoppingCart.request(MyShared.getString("CITY_NOW", "1"), productID, "1");
				break;
			case R.id.rt_bt2:
				String productID2 = (String) v.getTag(R.id.one);
				AddShoppingCart.request(MyShared.getString("CITY_NOW", "1"), productID2, "1");
				break;
			// The grid cells carry their dataList index as the R.id.one tag, which is set in
			// MyAdapter.getView.
			case R.id.left:
				int ps = (Integer)v.getTag(R.id.one);
				Intent intent = new Intent(context, ShopDetailActivity.class);
				intent.putExtra("data", dataList.get(ps).getProductID());
				startActivity(intent);
				break;
			case R.id.right:
				int pos = (Integer)v.getTag(R.id.one);
				Intent intent2 = new Intent(context, ShopDetailActivity.class);
				intent2.putExtra("data", dataList.get(pos).getProductID());
				startActivity(intent2);
				break;
				
		}
	}

	
	@Override
	public void myOnclick(View view) {
		super.myOnclick(view);
		switch (view.getId()) {
			// Each of the six category buttons opens the same popup under a different parent id;
			// onDestroy clears the popup data for the same six ids.
			case R.id.ck1:
				partPopupWindow.showPop(view, "12160",requestList);
				break;
			case R.id.ck2:
				partPopupWindow.showPop(view, "12171",requestList);
				break;
			case R.id.ck3:
				partPopupWindow.showPop(view, "12179",requestList);
				break;
			case R.id.ck4:
				partPopupWindow.showPop(view, "12183",requestList);
				break;
			case R.id.ck5:
				partPopupWindow.showPop(view, "12186",requestList);
				break;
			case R.id.ck6:
				partPopupWindow.showPop(view, "12193",requestList);
				break;
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Logger.errord("onDestroy");
		partPopupWindow.clearData("12160","12171","12179","12183","12186","12193");
	}
	
	/**
	 * Holds the views of one row. The grid layout fills both columns; the list adapter uses only
	 * the first-column fields.
	 */
	private class ViewHolder{
		private TextView info ,number , name  ,zhekou  ,price ,price_old,info2 ,number2 , name2  ,zhekou2 ,price2 ,price_old2 ; 
		private ImageView img ,img2 ,rt_bt ,rt_bt2 ;
		private View left , right ;
		
		public ViewHolder(View v) {
			super();
			this.info = (TextView)v.findViewById(R.id.info);
			this.number = (TextView)v.findViewById(R.id.number);
			this.name = (TextView)v.findViewById(R.id.name);
			this.zhekou = (TextView)v.findViewById(R.id.zhekou);
			this.rt_bt = (ImageView)v.findViewById(R.id.rt_bt);
			this.price = (TextView)v.findViewById(R.id.price);
			this.price_old = (TextView)v.findViewById(R.id.price_old);
			this.img = (ImageView)v.findViewById(R.id.img);
			this.left = (View)v.findViewById(R.id.left);
			this.right = (View)v.findViewById(R.id.right);
			
			this.info2 = (TextView)v.findViewById(R.id.info2);
			this.number2 = (TextView)v.findViewById(R.id.number2);
			this.name2 = (TextView)v.findViewById(R.id.name2);
			this.zhekou2 = (TextView)v.findViewById(R.id.zhekou2);
			this.rt_bt2 = (ImageView)v.findViewById(R.id.rt_bt2);
			this.price2 = (TextView)v.findViewById(R.id.price2);
			this.price_old2 = (TextView)v.findViewById(R.id.price_old2);
			this.img2 = (ImageView)v.findViewById(R.id.img2);
		}
	}
	/**
	 * The single header row holding the carousel. Both adapters share this one lazily built
	 * instance, and the handler pushes ad data into its fragment.
	 */
	private class ViewHolder_first{
		View first ;
		RadioGroup guige_grp;
		ImageFragment fragment;
		public ViewHolder_first(Context context) {
			super();
			first = LayoutInflater.from(context).inflate(R.layout.laicaicang_item_top, null);
			fragment = (ImageFragment)fragmentManager.findFragmentById(first.findViewById(R.id.fragment).getId());
			guige_grp = (RadioGroup)first.findViewById(R.id.guige_grp);
		}
	}
	public ViewHolder_first holder_first ;
	/**
	 * Grid mode: after the header row, each row shows two products. The count is the number of
	 * products divided by two, rounded up, plus one; for example, 5 products give 3 rows + 1 = 4.
	 */
	private class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			int ps = 0;
			if(dataList.size()%2==0){
				ps = dataList.size()/2;
			}else{
				ps = dataList.size()/2+1;
			}
			return (ps+1);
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
		public boolean areAllItemsEnabled() {
			return false;
		}
		
		/**
		 * All items are disabled, so list item clicks never fire in grid mode; taps go to the
		 * left, right and cart views through onClick.
		 */
		@Override
		public boolean isEnabled(int position) {
			return false;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(position == 0){
				if(holder_first == null){
					holder_first = new ViewHolder_first(parent.getContext());
				}
				holder_first.fragment.setData(lunbo);
				convertView = holder_first.first;
			}else{
				if(convertView == null){
					convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.laimidp_item_layout, null);
					ViewHolder holder = new ViewHolder(convertView);
					convertView.setTag(holder);
				}
				// A recycled view may be the header row, which has no ViewHolder tag, so a null
				// tag means a fresh row must be inflated.
				ViewHolder holder = (ViewHolder)convertView.getTag();
				if(holder==null){
					convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.laimidp_item_layout, null);
					holder = new ViewHolder(convertView);
					convertView.setTag(holder);
				}
				holder = (ViewHolder)convertView.getTag();
				try{
					holder.left.setOnClickListener(LaiCaiCangActivity.this);
					holder.right.setOnClickListener(LaiCaiCangActivity.this);
					// Row position p shows dataList indices (p-1)*2 and (p-1)*2+1. For example,
					// row 3 shows items 4 and 5.
					int newPs = (position-1)*2 ;
					holder.left.setTag(R.id.one, newPs);
					// Image height is set to half the screen width, matching one column's width.
					holder.img.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, MainActivity.phoneWidth/2));
					holder.img2.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, MainActivity.phoneWidth/2));
					ShouCang shouCang_left = dataList.get(newPs);
					holder.rt_bt.setOnClickListener(LaiCaiCangActivity.this);
					holder.rt_bt.setTag(R.id.one, shouCang_left.getProductID());
					//绘制左
					holder.price_old.setText(TextUtils.SetLineText("￥" + shouCang_left.getOriginalPrice()));
					holder.name.setText(""+shouCang_left.getName());
					holder.zhekou.setText(shouCang_left.getDiscount()+"折");
					holder.price.setText("￥"+shouCang_left.getPreferentialPrice());
					holder.number.setText("已售:"+shouCang_left.getSaleNum()+"件");
					holder.info.setText(shouCang_left.getLeadreputably()+"好评"+"("+shouCang_left.getCommentNum()+"人)");
					imageLoader.displayImage(shouCang_left.getImg(), holder.img, options);
					//绘制右侧  可能没有
					if(newPs+1 < dataList.size()){
						holder.right.setVisibility(View.VISIBLE);
						holder.right.setTag(R.id.one, newPs+1);
						ShouCang shouCang_right = dataList.get(newPs+1);
						holder.rt_bt2.setOnClickListener(LaiCaiCangActivity.this);
						holder.rt_bt2.setTag(R.id.one, shouCang_right.getProductID());
						holder.price_old2.setText(TextUtils.SetLineText("￥" + shouCang_right.getOriginalPrice()));
						holder.name2.setText(""+shouCang_right.getName());
						holder.zhekou2.setText(shouCang_right.getDiscount()+"折");
						holder.price2.setText("￥"+shouCang_right.getPreferentialPrice());
						holder.number2.setText("已售:"+shouCang_right.getSaleNum()+"件");
						holder.info2.setText(shouCang_right.getLeadreputably()+"好评"+"("+shouCang_right.getCommentNum()+"人)");
						
						imageLoader.displayImage(shouCang_right.getImg(), holder.img2, options);
					}else{
						holder.right.setVisibility(View.INVISIBLE);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			return convertView;
		}
	}
	
	/**
	 * List mode: one product per row after the header, so row p shows dataList index p-1 and the
	 * count is the number of products plus one.
	 */
	private class MyAdapter_list extends BaseAdapter{

		@Override
		public int getCount() {
			return dataList.size()+1;
		}

		@Override
		public Object getItem(int position) {
			// Indexes dataList directly, without the header offset that getView applies.
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(position == 0){
				if(holder_first == null){
					holder_first = new ViewHolder_first(parent.getContext());
				}
				holder_first.fragment.setData(lunbo);
				convertView = holder_first.first;
			}else{
				if(convertView == null){
					convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rexiaoshop_item_layout, null);
					ViewHolder holder = new ViewHolder(convertView);
					convertView.setTag(holder);
				}
				ViewHolder holder = (ViewHolder)convertView.getTag();
				if(holder==null){
					convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rexiaoshop_item_layout, null);
					holder = new ViewHolder(convertView);
					convertView.setTag(holder);
				}
				holder = (ViewHolder)convertView.getTag();
				try{
					int newPs = (position-1) ;
					ShouCang shouCang_left = dataList.get(newPs);
					holder.rt_bt.setOnClickListener(LaiCaiCangActivity.this);
					holder.rt_bt.setTag(R.id.one, shouCang_left.getProductID());
					//绘制左
					holder.price_old.setText(TextUtils.SetLineText("￥" + shouCang_left.getOriginalPrice()));
					holder.name.setText(""+shouCang_left.getName());
					holder.zhekou.setText(shouCang_left.getDiscount()+"折");
					holder.price.setText("￥"+shouCang_left.getPreferentialPrice());
					holder.number.setText("已售:"+shouCang_left.getSaleNum()+"件");
					holder.info.setText(shouCang_left.getLeadreputably()+"好评"+"("+shouCang_left.getCommentNum()+"人)");
					imageLoader.displayImage(shouCang_left.getImg(), holder.img, options);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			return convertView;
		}
	}
}
