/*
 * Shows a paged product list fetched from the server, either two items per row or one per row,
 * chosen by a checkbox in the host activity. request builds JSON parameters and runs an
 * AsyncHttpGet on the thread pool; its callback parses each item into its own list and posts a
 * Message to mHandler. The handler picks replace, append or failure handling from msg.what, then
 * setValue moves the staged items from dataList_h into dataList, which both adapters read. page
 * counts 1-based pages and is rolled back when a load-more fails, and isReflash blocks a second
 * pull request while one is in flight.
 */
package com.ly.activity.home;

import android.app.Activity;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ly.activity.base.BaseFragment;
import com.ly.activity.shoppingcart.AddShoppingCart;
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

public class RexiaoShopFragment2 extends BaseFragment implements XListView.IXListViewListener, View.OnClickListener {
	
	/**
	 * Besides rendering rows, a non-null value here means the view exists: search only requests
	 * when it is set, and onDestroy clears it.
	 */
	private MyAdapter myAdapter = null;
	private MyAdapter_list myAdapter_list;
	/**
	 * True from onRefresh or onLoadMore until onLoad, so repeated pull gestures cannot send
	 * overlapping requests.
	 */
	private boolean isReflash = false;
	private String key;	
	private XListView mListView;
	/**
	 * 1-based page sent as "page"; onLoadMore increments it first and failure paths decrement it
	 * again.
	 */
	private int page = 1;
	private int allpage = 1;
	private CheckBox rightCk;
	/**
	 * Item count reported by the server in "numb"; setValue enables load-more only while it
	 * exceeds dataList.size().
	 */
	private int total = 0;
	private ArrayList<ShouCang> dataList = new ArrayList<ShouCang>();
	/**
	 * Staging list filled by the handler and emptied into dataList by setValue.
	 */
	private ArrayList<ShouCang> dataList_h = new ArrayList<ShouCang>();
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Looked up in the activity's layout, not the fragment's; if the activity has no such view
		// this is null and onCreateView throws at isChecked.
		rightCk=((CheckBox)getActivity().findViewById(R.id.right_ckbox));
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.fragment_rexiaoshop1, null);
		mListView = (XListView) v.findViewById(R.id.xlistview);
		publicPar(v);
		// Load-more starts off; setValue turns it on once more items remain on the server.
		mListView.setPullLoadEnable(false);
	    mListView.setXListViewListener(this);
	    mListView.setPullRefreshEnable(false);/*下拉刷新关闭*/
	    myAdapter = new MyAdapter();
	    myAdapter_list = new MyAdapter_list();
	    myAdapter.notifyDataSetChanged();
	    if(rightCk.isChecked()){
	    	mListView.setAdapter(myAdapter_list);
	    }else{
	    	mListView.setAdapter(myAdapter);
	    }
	    // When the view is rebuilt for a fragment that still holds items, they are shown again
	    // without a new request.
	    if(dataList.size()==0){
	    	request(1);
	    }else{
	    	SetLoadingLayoutVisibility(false);
	    }
		return v;
	}
	/**
	 * Starts a fresh first-page query with the given key; handler case 1 clears dataList before
	 * adding results. Before onCreateView the key is stored but no request is sent.
	 */
	public void  search(String key){
		this.key=key;
		page = 1;
		isSearched = true;
	    SetLoadingLayoutVisibility(true);
	    if(myAdapter!=null){
	    	request(1);
	    }
	}
	
	/**
	 * Both adapters read the same dataList, so switching needs no reload. Before onCreateView
	 * mListView is null and the exception is caught, leaving nothing changed.
	 */
	public void  ckModel(boolean isck){
		try {
			if(isck){
				mListView.setAdapter(myAdapter_list);
			}else{
				mListView.setAdapter(myAdapter);
			}
		} catch (Exception e) {
		}
		
		
	}
	
	/**
	 * For replace cases the handler has already cleared dataList, so this append yields just the
	 * new page. Example: total 32, pageSize 15: after page 2 dataList holds 30 and load-more stays
	 * on; page 3 adds 2, reaching 32, and turns it off.
	 */
	@Override
	public void setValue(){
		super.setValue();
		onLoad();
		dataList.addAll(dataList_h);
		dataList_h.clear();
		if (dataList.size() > 0) {
			empty_img.setVisibility(View.GONE);
			if (total > dataList.size()) {
				mListView.setPullLoadEnable(true);
			} else {
				mListView.setPullLoadEnable(false);
			}
		} else {
			SetEmpty_imgVisibility(true);
			mListView.setPullLoadEnable(false);
		}
		if (myAdapter != null) {
			myAdapter.notifyDataSetChanged();
			myAdapter_list.notifyDataSetChanged();
		}
		loadingLayout.setVisibility(View.GONE);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Runs before super and after onCreateView, so mListView already exists when the listener
		// is attached.
		event();
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void event() {
		super.event();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, ShopDetailActivity.class);
				// Positions are shifted by one, so row 1 maps to dataList index 0. In grid mode
				// rows are disabled, and taps arrive through onClick instead.
				intent.putExtra("data", dataList.get(position-1).getProductID());
				startActivity(intent);
			}
		});
	}
	
	
	/**
	 * Stops both the refresh and load-more indicators and clears isReflash so the next pull can
	 * start.
	 */
	private void onLoad()
	{
		isReflash = false;
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
		loadingLayout.setVisibility(View.GONE);
	}
	
	@Override
	public void onRefresh()
	{
		if (!isReflash)
		{
			isReflash = true;
			page = 1;
			request(3);
		}
	}
	
	@Override
	public void onLoadMore()
	{
		if (!isReflash)
		{
			isReflash = true;
			// Incremented before sending; request, handler case 4 default, case 2 and case 5 undo
			// it when the page does not arrive.
			page++;
			request(4);
		}
	}
	
	@SuppressWarnings("deprecation")
	private void request(final int what){
		List<RequestParameter> parameter = new ArrayList<RequestParameter>();
		parameter.add(new RequestParameter("method" , "GetListByPage"));
		JSONObject json = new JSONObject();
		try {
			json.put("status", "10000");
			json.put("city", MyShared.getString("CITY_NOW", "1"));
			json.put("page", page+"");
			json.put("key", key);
			// Fixed page size of 15, matching the arithmetic in setValue's load-more check.
			json.put("pageSize", "15");
			json.put("orderby", "2");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		parameter.add(new RequestParameter("json" , json.toString()));
		final Message msg = new Message();
		msg.what = 2;
		msg.arg2 = what;
		AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null, URLUtils.getURL(URLUtils.INDEXT_DATA), parameter,
				new RequestResultCallback()
		{
			@Override
			public void onSuccess(Object result)
			{
				try {
					Logger.log(TAG, result.toString());
					JSONObject jsonObject = new JSONObject(result.toString());
					// A missing Status becomes -1, which is not 10000, so the handler shows the
					// desc text as an error.
					msg.arg1 = jsonObject.has("Status") ? jsonObject.optInt("Status") :-1;
					total = jsonObject.has("numb") ? jsonObject.optInt("numb") :0;
					// obj holds the server's desc for error handling; on success it is replaced
					// below by the parsed list.
					msg.obj = jsonObject.has("desc") ? jsonObject.getString("desc") : "";
					if(msg.arg1==10000){
						ArrayList<ShouCang> list = new ArrayList<ShouCang>();
						msg.obj = list;
						JSONArray array = jsonObject.has("Cpslist") ? jsonObject.getJSONArray("Cpslist") : null;
						if (array != null)
						{
							for (int i = 0; i < array.length(); i++)
							{
								ShouCang order = GsonTools.getGson(array.getJSONObject(i).toString(), ShouCang.class);
								// Parsed items go into this request's own list on the network
								// thread. They reach dataList only in setValue, on the main thread.
								list.add(order);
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
			public void onFail(Exception e)
			{
				// Network failure: case 5 rolls back page for load-more and logs the message.
				msg.what = 5;
				msg.obj=e.getMessage();
				mHandler.sendMessage(msg);
				Logger.logd(TAG, " request   onFail :" + ((RequestException) e).getMessage());
			}
		});
		
		if(Utils.isOpenNetwork()){
			DefaultThreadPool.getInstance().execute(asyncHttpPost);
			requestList.add(asyncHttpPost);
		} else{
			ToastUtils.CenterToast("网络未开启！", 1, 1);
			dismissProgressDialog();
			// No message is posted when offline, so the load-more page rollback and indicator
			// reset happen here.
			if (what == 4) page--;
			onLoad();
		}
	}
	
	
	private class MyAdapter extends BaseAdapter{
		
		@Override
		public int getCount() {
			// Rows are ceil(n/2): 5 items give 3 rows, the last showing only its left half.
			return dataList.size() % 2 == 0 ? dataList.size() / 2 : dataList.size() / 2 + 1;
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
		public boolean areAllItemsEnabled() {
			return false;
		}
		@Override
		public boolean isEnabled(int position) {
			// Rows as a whole are not clickable; the left and right halves carry their dataList
			// index in a tag and are handled in onClick.
			return false;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView==null){
				convertView=LayoutInflater.from(parent.getContext()).inflate(R.layout.shoucang_item_layout,null);
				ViewHolder viewHolder=new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			}
			ViewHolder viewHolder=(ViewHolder)convertView.getTag();
			try {
				viewHolder.left.setOnClickListener(RexiaoShopFragment2.this);
				viewHolder.right.setOnClickListener(RexiaoShopFragment2.this);
				/** 列表图片显示比例 **/
				int newPs = position * 2;
				// Tag R.id.one holds a dataList index on left and right, but a product ID on rt_bt
				// and rt_bt2; onClick reads each accordingly.
				viewHolder.left.setTag(R.id.one, newPs);
				// Image height is half the screen width, matching a half-width column.
				viewHolder.img.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT , MainActivity.phoneWidth / 2));
				viewHolder.img2.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT , MainActivity.phoneWidth / 2));
				
				ShouCang shouCang_left = dataList.get(newPs);
				viewHolder.rt_bt.setOnClickListener(RexiaoShopFragment2.this);
				viewHolder.rt_bt.setTag(R.id.one,shouCang_left.getProductID());
				viewHolder.price_old.setText(TextUtils.SetLineText("￥" + shouCang_left.getOriginalPrice()));
				viewHolder.name.setText(""+shouCang_left.getName());
				viewHolder.zhekou.setText(shouCang_left.getDiscount() + "折");
				viewHolder.price.setText("￥" + shouCang_left.getPreferentialPrice());
				viewHolder.number.setText("已售:" + shouCang_left.getSaleNum() + "件");
				viewHolder.info.setText(shouCang_left.getLeadreputably() + "好评(" + shouCang_left.getCommentNum() + "人)");
				
				imageLoader.displayImage(shouCang_left.getImg(), viewHolder.img, options);
				// Only the last row of an odd count fails this test; INVISIBLE keeps the left half
				// at half width.
				if (newPs + 1  < dataList.size()) {
					viewHolder.right.setVisibility(View.VISIBLE);
					viewHolder.right.setTag(R.id.one, newPs + 1);
					ShouCang shouCang_right = dataList.get(newPs + 1);
					viewHolder.rt_bt2.setOnClickListener(RexiaoShopFragment2.this);
					viewHolder.rt_bt2.setTag(R.id.one, shouCang_right.getProductID());
					viewHolder.price_old2.setText(TextUtils.SetLineText("￥" + shouCang_right.getOriginalPrice()));
					viewHolder.name2.setText(""+shouCang_right.getName());
					viewHolder.zhekou2.setText(shouCang_right.getDiscount() + "折");
					viewHolder.price2.setText("￥" + shouCang_right.getPreferentialPrice());
					viewHolder.number2.setText("已售:" + shouCang_right.getSaleNum() + "件");
					viewHolder.info2.setText(shouCang_right.getLeadreputably() + "好评(" + shouCang_right.getCommentNum() + "人)");
					imageLoader.displayImage(shouCang_right.getImg(), viewHolder.img2, options);
				}else{
					viewHolder.right.setVisibility(View.INVISIBLE);
				}	
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}
		
	}
	
	/**
	 * One item per row over the same dataList, used when the checkbox is checked; its rows stay
	 * enabled so the item click listener in event applies.
	 */
	private class MyAdapter_list extends BaseAdapter{
		
		@Override
		public int getCount() {
			return dataList.size() ;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView==null){
				// Inflates a single-column layout but reuses the two-column ViewHolder; only the
				// first-half fields are filled here.
				convertView=LayoutInflater.from(parent.getContext()).inflate(R.layout.rexiaoshop_item_layout,null);
				ViewHolder viewHolder=new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			}
			ViewHolder viewHolder=(ViewHolder)convertView.getTag();
			try {
				ShouCang shouCang_left = dataList.get(position);
				viewHolder.rt_bt.setOnClickListener(RexiaoShopFragment2.this);
				viewHolder.rt_bt.setTag(R.id.one,shouCang_left.getProductID());
				viewHolder.price_old.setText(TextUtils.SetLineText("￥" + shouCang_left.getOriginalPrice()));
				viewHolder.name.setText(""+shouCang_left.getName());
				viewHolder.zhekou.setText(shouCang_left.getDiscount() + "折");
				viewHolder.price.setText("￥" + shouCang_left.getPreferentialPrice());
				viewHolder.number.setText("已售:" + shouCang_left.getSaleNum() + "件");
				viewHolder.info.setText(shouCang_left.getLeadreputably() + "好评(" + shouCang_left.getCommentNum() + "人)");
				imageLoader.displayImage(shouCang_left.getImg(), viewHolder.img, options);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}
		
	}
	

	/**
	 * Cases 1 and 3 replace the list, case 4 appends, case 2 follows a parse exception and case 5
	 * a network failure. Each first dismisses the progress dialog.
	 */
	private Handler mHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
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
					// For non-10000 statuses obj is still the desc string set in onSuccess.
					showDialog.show(msg.obj.toString());
					break;
				}
				break;
			case 2:
				Logger.errord(TAG, Logger.MSG_FAIL);
				if (msg.arg2 == 4) page--;
				onLoad();
				
				break;
			case 3:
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
			case 4:
				switch (msg.arg1) {
				case 10000:
					dataList_h.addAll((ArrayList<ShouCang>) msg.obj);
					setValue();
					break;
				default:
					// The requested page did not arrive, so the next load-more asks for it again.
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
			default:
				break;
			}
		}
	};

	private boolean isSearched = false;
	
	/**
	 * Looks up both halves of a two-item row; fields ending in 2 belong to the right half.
	 */
	private class ViewHolder{
			
			public ViewHolder(View v){
				info=(TextView) v.findViewById(R.id.info);
				number=(TextView) v.findViewById(R.id.number);
				name=(TextView) v.findViewById(R.id.name);
				zhekou=(TextView) v.findViewById(R.id.zhekou);
				rt_bt=(ImageView) v.findViewById(R.id.rt_bt);
				price=(TextView) v.findViewById(R.id.price);
				price_old=(TextView) v.findViewById(R.id.price_old);
				img=(ImageView) v.findViewById(R.id.img);
				left=v.findViewById(R.id.left);
				
				right=v.findViewById(R.id.right);
				
				info2=(TextView) v.findViewById(R.id.info2);
				number2=(TextView) v.findViewById(R.id.number2);
				name2=(TextView) v.findViewById(R.id.name2);
				zhekou2=(TextView) v.findViewById(R.id.zhekou2);
				rt_bt2=(ImageView) v.findViewById(R.id.rt_bt2);
				price2=(TextView) v.findViewById(R.id.price2);
				price_old2=(TextView) v.findViewById(R.id.price_old2);
				img2=(ImageView) v.findViewById(R.id.img2);
			}
			
			private TextView info;
			private TextView number;
			private TextView name;
			private TextView zhekou;
			private ImageView rt_bt;
			private TextView price;
			private TextView price_old;
			private ImageView img;
			private View left;
			
			private View right;
			
			private TextView info2;
			private TextView number2;
			private TextView name2;
			private TextView zhekou2;
			private ImageView rt_bt2;
			private TextView price2;
			private TextView price_old2;
			private ImageView img2;
	}
	
	/**
	 * rt_bt and rt_bt2 add their tagged product to the cart for the stored city with quantity "1";
	 * left and right open the detail page for their tagged dataList index.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
		case R.id.rt_bt2:
			/**添加购物车**/
			String productID2 = (String) v.getTag(R.id.one);
			AddShoppingCart.request(MyShared.getString("CITY_NOW", "1"), productID2, "1");
			
			break;
		case R.id.rt_bt:
			/**添加购物车**/
			String productID = (String) v.getTag(R.id.one);
			AddShoppingCart.request(MyShared.getString("CITY_NOW", "1"), productID, "1");
			break;
		case R.id.left:
		{
			
			
			Intent intent=new Intent(context,ShopDetailActivity.class);
			intent.putExtra("data", dataList.get((Integer) v.getTag(R.id.one)).getProductID());
			startActivity(intent);
		}
		break;
		case R.id.right:
		{
			
			
			Intent intent=new Intent(context,ShopDetailActivity.class);
			intent.putExtra("data", dataList.get((Integer) v.getTag(R.id.one)).getProductID());
			startActivity(intent);
		}
		break;
		default:
			break;
		}
	}
	
	@Override
	public void onDestroy() {
			super.onDestroy();
			// With myAdapter null, a later search stores its key but sends no request.
			myAdapter=null;
			myAdapter_list=null;
	}
	
	
	
}
