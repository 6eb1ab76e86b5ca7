/*
 * Shows paged search results for hot-selling products and lets the user open a product or add one
 * unit of it to the cart. request() sends the keyword, city and page to the search endpoint on a
 * thread pool. Its callback parses the reply into a new list and always posts one Message to
 * mHandler: the request code, 2 after a parse error, or 5 on a network failure. On the main thread
 * the handler clears dataList for a fresh first page, buffers the rows in dataList_h and calls
 * setValue, which merges them and refreshes both adapters. One dataList backs a two-per-row grid
 * adapter and a one-per-row list adapter, swapped by the host activity's checkbox.
 */
package com.ly.activity.search;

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
import com.ly.activity.home.ShopDetailActivity;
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

/**
 * One click listener serves every row's product halves and cart buttons; onClick tells them apart
 * by view id.
 */
public class RemenResultFragment4 extends BaseFragment implements XListView.IXListViewListener, View.OnClickListener{
	private MyAdapter myAdapter=null;
	private XListView mListView;
	/**
	 * Set when a refresh or load-more starts and cleared in onLoad, so a second pull while one is
	 * pending is ignored.
	 */
	private boolean isReflash=false;
	/**
	 * One-based page sent to the server. onLoadMore raises it before requesting, and the failure
	 * paths for request code 4 lower it again, so a failed load-more leaves it on the last page
	 * shown.
	 */
	private int page=1;
	private int allpage = 1;
	/**
	 * Result count from the reply's "numb" field; setValue compares it with dataList.size() to
	 * decide whether more pages exist.
	 */
	private int total = 0;
	private String key;
	/**
	 * Checkbox owned by the host activity and looked up in onAttach; its state picks the adapter
	 * in onCreateView.
	 */
	private CheckBox rightCk;
	
	private MyAdapter_list myAdapter_list;
	
	
	
	/**
	 * The host layout must contain right_ckbox by attach time, because onCreateView calls
	 * isChecked() on it without a null check.
	 */
	@Override
	public void onAttach(Activity activity){
		super.onAttach(activity);
		rightCk =(CheckBox) getActivity().findViewById(R.id.right_ckbox);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v=inflater.inflate(R.layout.fragment_rexiaoshop1, null);
		mListView=(XListView) v.findViewById(R.id.xlistview);
	    publicPar(v);
        mListView.setPullLoadEnable(false);
        mListView.setXListViewListener(this);
        mListView.setPullRefreshEnable(false);
        
        
        myAdapter=new MyAdapter();
        myAdapter_list = new MyAdapter_list();
        mListView.setAdapter(myAdapter);
        SetLoadingLayoutVisibility(false);
        myAdapter.notifyDataSetChanged();
        
        // Both adapters read dataList, so switching changes only the row layout; checked means
        // list mode.
        if(rightCk.isChecked()){
        	mListView.setAdapter(myAdapter_list);
        }else{
        	mListView.setAdapter(myAdapter);
        }
        // A search() that came before the view existed only stored key and isSearched, because
        // myAdapter was still null; the pending first-page request is made here.
        if(isSearched){
        	SetLoadingLayoutVisibility(true);
        	request(1);
        }
        
        return v;
	}
	
	
	
	/**
	 * Starts a new search from page 1 with request code 1. Before onCreateView or after onDestroy
	 * myAdapter is null, so only the state is saved.
	 */
	public void search(String key){
		this.key = key;
		page=1;
		isSearched = true;
		SetLoadingLayoutVisibility(true);
		if(myAdapter!=null){
			request(1);
		}
	}
	
	
	/**
	 * fragment callback for the title checkbox click: switches between grid and list mode
	 * @param isck true to show the list adapter, false for the grid adapter
	 */
	public void ckModel(boolean isck){
		// Exceptions from setAdapter are caught and ignored, so a call made while mListView is
		// still null has no effect.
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
	 * Runs on the main thread from mHandler after a successful reply. Load-more stays on only
	 * while total exceeds the rows shown: with total 40 and 15 per page it is on after 15 and 30
	 * rows and off at 40.
	 */
	@Override
	public void setValue() {
		super.setValue();
		onLoad();
		// Responses are parsed on a worker thread into their own list, handed to dataList_h by the
		// handler and merged here on the main thread. Clearing the buffer keeps the next response
		// from adding it twice.
		dataList.addAll(dataList_h);
		dataList_h.clear();
		if(dataList.size()>0){
			empty_img.setVisibility(View.GONE);
			if(total>dataList.size()){
				mListView.setPullLoadEnable(true);
			}else{
				mListView.setPullLoadEnable(false);
			}
		}else{
			SetEmpty_imgVisibility(true);
			mListView.setPullLoadEnable(false);
		}
		
		// Both adapters are notified so the hidden one is current when ckModel swaps it in; after
		// onDestroy both are null and this is skipped.
		if(myAdapter!=null){
			myAdapter.notifyDataSetChanged();
			myAdapter_list.notifyDataSetChanged();
		}
		loadingLayout.setVisibility(View.GONE);
	}
	
	/**
	 * event() runs after onCreateView has set mListView, so the item listener attaches to an
	 * existing list.
	 */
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
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Intent intent = new Intent(context, ShopDetailActivity.class);
				// The list position is treated as one past the data index. The grid adapter
				// disables every row, so in grid mode taps reach onClick through the left and
				// right views instead.
				intent.putExtra("data", dataList.get(position-1).getProductID());
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Stops the refresh and load-more indicators and clears isReflash; the handler's reply paths
	 * and the offline branch of request() pass through here, directly or via setValue.
	 */
	private void onLoad() {
		isReflash=false;
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
		loadingLayout.setVisibility(View.GONE);
	}
	@Override
	public void onRefresh() {
		if(!isReflash){
			isReflash=true;
			page=1;
			request(3);
		}
	}
	/**
	 * Code 4 appends on success without clearing, and its failure paths decrement page.
	 */
	@Override
	public void onLoadMore() {
		if(!isReflash){
			isReflash=true;
			page++;
			request(4);
		}
	}
	
	private ArrayList<ShouCang> dataList=new ArrayList<ShouCang>();
	
	private ArrayList<ShouCang> dataList_h=new ArrayList<ShouCang>();
	/**
	 * Created during field initialisation on the main thread, so handleMessage runs there although
	 * request() sends from a worker thread. arg1 holds the server Status and arg2 the original
	 * request code.
	 */
	private Handler mHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			switch (msg.what) {
			// Codes 1 and 3 replace the content: dataList is cleared before the new page is
			// buffered. Any other Status shows the desc text that request() left in msg.obj.
			case 1: //refresh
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
				
			// Reached when the reply could not be parsed, since the message keeps the what value 2
			// set before the call; arg2 of 4 means a load-more page must be undone.
			case 2:
				Logger.errord(TAG, Logger.MSG_FAIL);
				if(msg.arg2==4) page--;
				onLoad();
				break;
				
			case 3://onREflash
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
				
			case 4://onLoadMore
				switch (msg.arg1) {
				case 10000:
					dataList_h.addAll((ArrayList<ShouCang>) msg.obj);
					setValue();
					break;
				default:
					page--;
					onLoad();
					showDialog.show(msg.obj.toString());
					break;
				}
				break;
			// Network failure from onFail; msg.obj holds the exception message.
			case 5://onfail
				if(msg.arg2==4) page--;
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
		};
	};
	/**
	 * Set by search() so onCreateView knows a search is waiting.
	 */
	private boolean isSearched = false;

	
	
	/**
	 * what is the request code (1 search, 3 refresh, 4 load more). It comes back as msg.what on
	 * success and always as msg.arg2, so the handler knows which page state to undo.
	 */
	private void request(int what){
		List<RequestParameter> parameter = new ArrayList<RequestParameter>();
		parameter.add(new RequestParameter("method","HotSellProducts"));//接口地址
		JSONObject json = new JSONObject();
		try {
			json.put("status", "10000");
			json.put("city", MyShared.getString("CITY_NOW", "1"));
			json.put("page", ""+page);
			// While key is still null, JSONObject.put removes the field, so the request carries no
			// key.
			json.put("key", key);
			json.put("pageSize", "15");
			json.put("orderby", "4");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		parameter.add(new RequestParameter("json",json.toString())); //传递参数
		// Built before the call and filled in by the callback, so its defaults (what 2, arg2 the
		// code) reach the handler if parsing stops part way.
		final Message msg =new Message();
		msg.what=2;
		msg.arg2=what;
		AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null, URLUtils.getURL(URLUtils.SEARCH), parameter, new RequestResultCallback() {
			@Override
			public void onSuccess(Object result) {
				try {
					Logger.log(TAG,result.toString());
					JSONObject jsonObject= new JSONObject(result.toString());
					// A missing Status gives -1 and a missing numb gives 0; total is written here
					// on the worker thread.
					msg.arg1= jsonObject.has("Status")?jsonObject.optInt("Status"):-1;
					total = jsonObject.has("numb")?jsonObject.optInt("numb"):0;
					msg.obj=jsonObject.has("desc")?jsonObject.getString("desc"):"";
					
					// On Status 10000 msg.obj becomes the parsed list, which is empty when Cpslist
					// is absent; otherwise it keeps the desc string.
					if(msg.arg1==10000){
							ArrayList<ShouCang> list=new ArrayList<ShouCang>();
							msg.obj=list;
							JSONArray array =jsonObject.has("Cpslist")?jsonObject.getJSONArray("Cpslist"):null;
							
							if(array!=null){
								for (int i = 0; i < array.length(); i++) {
									ShouCang order= GsonTools.getGson(array.getJSONObject(i).toString(), ShouCang.class);
									list.add(order);
								}
							}
					}
					// Reached only if parsing did not throw; an exception above leaves what at 2.
					msg.what=what;
					Logger.logd(TAG, " "+" request  onSuccess result ");
				} catch (Exception e) {
					Logger.errord(TAG, " onSuccess Exception ," + e.getMessage());
					e.printStackTrace();
				}finally{
					// Sent in finally so the handler gets a message whether or not parsing threw.
					mHandler.sendMessage(msg);
				}
			}
				
			@Override
			public void onFail(Exception e) {
				msg.what = 5;
				msg.obj = e.getMessage();
				mHandler.sendMessage(msg);
				Logger.logd(TAG ," request " +"  onFail :"+((RequestException)e).getMessage());
			}
		});
		
		// When offline the task never runs and no message comes back, so this branch undoes a
		// load-more page and stops the indicators itself.
		if(Utils.isOpenNetwork()){
			DefaultThreadPool.getInstance().execute(asyncHttpPost);
			requestList.add(asyncHttpPost);
		}else{
			ToastUtils.CenterToast("网络未开启！", 1, 1);
			dismissProgressDialog();
			if(what==4) page--;
			onLoad();
		}
		
	}
	
	/**
	 * Grid adapter: two products per row, so the row count is half of dataList.size() rounded up;
	 * 5 products give 3 rows, the last with only a left item.
	 */
	private class MyAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return dataList.size()%2==0?dataList.size()/2:dataList.size()/2+1;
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
		public boolean areAllItemsEnabled() {
			return false;
		}
		
		@Override
		public boolean isEnabled(int position) {
			return false;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView==null){
				convertView=LayoutInflater.from(parent.getContext()).inflate(R.layout.shoucang_item_layout, null);
				ViewHolder viewHolder=new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			}
			
			// each row shows two items: left is position*2, right is position*2+1
			ViewHolder viewHolder=(ViewHolder) convertView.getTag();
			try {
				// Listeners and tags are set again on each bind because convertView may be a
				// recycled row that showed other products.
				viewHolder.left.setOnClickListener(RemenResultFragment4.this);
				viewHolder.right.setOnClickListener(RemenResultFragment4.this);
				
				final int newPs=position*2;
				viewHolder.img.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,MainActivity.phoneWidth/2));
				viewHolder.img2.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,MainActivity.phoneWidth/2));
				ShouCang shouCang= dataList.get(newPs);
				viewHolder.left.setTag(R.id.one, shouCang.getProductID());
				
				viewHolder.rt_bt.setOnClickListener(RemenResultFragment4.this);
				viewHolder.rt_bt.setTag(R.id.one,shouCang.getProductID());
				
				viewHolder.price_old.setText( TextUtils.SetLineText("￥"+shouCang.getOriginalPrice()));
				viewHolder.name.setText(""+shouCang.getName());
				viewHolder.zhekou.setText(shouCang.getDiscount()+"折");
				viewHolder.price.setText("￥"+shouCang.getPreferentialPrice());
				viewHolder.number.setText("已售:"+shouCang.getSaleNum()+"件");
				viewHolder.info.setText(shouCang.getLeadreputably()+"好评("+shouCang.getCommentNum()+"人)");
				imageLoader.displayImage(shouCang.getImg(), viewHolder.img, options);
				
				// With an odd count the last row's right half is hidden with INVISIBLE, which
				// keeps its space in the layout.
				if(newPs+1<dataList.size()){
					viewHolder.right.setVisibility(View.VISIBLE);
					
					ShouCang shouCang_right= dataList.get(newPs+1);
					viewHolder.right.setTag(R.id.one, shouCang_right.getProductID());
					
					viewHolder.rt_bt2.setOnClickListener(RemenResultFragment4.this);
					viewHolder.rt_bt2.setTag(R.id.one,shouCang_right.getProductID());
					
					viewHolder.price_old2.setText( TextUtils.SetLineText("￥"+shouCang_right.getOriginalPrice()));
					viewHolder.name2.setText(""+shouCang_right.getName());
					viewHolder.zhekou2.setText(shouCang_right.getDiscount()+"折");
					viewHolder.price2.setText("￥"+shouCang_right.getPreferentialPrice());
					viewHolder.number2.setText("已售:"+shouCang_right.getSaleNum()+"件");
					viewHolder.info2.setText(shouCang_right.getLeadreputably()+"好评("+shouCang_right.getCommentNum()+"人)");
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
	 * List adapter: one product per row using only the unsuffixed ViewHolder fields; rows stay
	 * enabled, so taps go to the listener from event().
	 */
	private class MyAdapter_list extends BaseAdapter{
		@Override
		public int getCount() {
			return dataList.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView==null){
				convertView=LayoutInflater.from(parent.getContext()).inflate(R.layout.rexiaoshop_item_layout, null);
				ViewHolder viewHolder=new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			}
			ViewHolder viewHolder=(ViewHolder) convertView.getTag();
			try {
				
				ShouCang shouCang= dataList.get(position);
				viewHolder.rt_bt.setOnClickListener(RemenResultFragment4.this);
				viewHolder.rt_bt.setTag(R.id.one,shouCang.getProductID());
				viewHolder.price_old.setText(TextUtils.SetLineText("￥"+shouCang.getOriginalPrice()));
				viewHolder.name.setText(""+shouCang.getName());
				viewHolder.zhekou.setText(shouCang.getDiscount()+"折");
				viewHolder.price.setText("￥"+shouCang.getPreferentialPrice());
				viewHolder.number.setText("已售:"+shouCang.getSaleNum()+"件");
				viewHolder.info.setText(shouCang.getLeadreputably()+"好评("+shouCang.getCommentNum()+"人)");
				imageLoader.displayImage(shouCang.getImg(), viewHolder.img, options);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}
	}
	/**
	 * Shared by both layouts; findViewById leaves null any view a layout lacks.
	 */
	private class ViewHolder{
		private TextView info,price,name,price_old,number,zhekou,info2,number2,name2,zhekou2,price2,price_old2;
		private ImageView img,rt_bt2,rt_bt,img2;
		private View left,right;
		public ViewHolder(View v){
			info=(TextView) v.findViewById(R.id.info);
			number=(TextView) v.findViewById(R.id.number);
			name=(TextView) v.findViewById(R.id.name);
			zhekou=(TextView) v.findViewById(R.id.zhekou);
			rt_bt=(ImageView) v.findViewById(R.id.rt_bt);
			price=(TextView) v.findViewById(R.id.price);
			price_old=(TextView) v.findViewById(R.id.price_old);
			img=(ImageView) v.findViewById(R.id.img);
			left=(View) v.findViewById(R.id.left);
			
			
			right=(View) v.findViewById(R.id.right);
			info2=(TextView) v.findViewById(R.id.info2);
			number2=(TextView) v.findViewById(R.id.number2);
			name2=(TextView) v.findViewById(R.id.name2);
			zhekou2=(TextView) v.findViewById(R.id.zhekou2);
			rt_bt2=(ImageView) v.findViewById(R.id.rt_bt2);
			price2=(TextView) v.findViewById(R.id.price2);
			price_old2=(TextView) v.findViewById(R.id.price_old2);
			img2=(ImageView) v.findViewById(R.id.img2);
			
		}
	}
	/**
	 * The product ID comes from the R.id.one tag set while binding. Cart buttons add quantity 1
	 * for the city under CITY_NOW (default "1"); the left and right halves open the detail screen.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rt_bt://add shoppingcart
			String productID = (String) v.getTag(R.id.one);
			AddShoppingCart.request(MyShared.getString("CITY_NOW","1"), productID, "1");
			break;
		case R.id.left:
			Intent intent =new Intent(context, ShopDetailActivity.class);
			intent.putExtra("data", (String) v.getTag(R.id.one));
			startActivity(intent);
			break;
		case R.id.right:
			Intent intent2 =new Intent(context, ShopDetailActivity.class);
			intent2.putExtra("data", (String) v.getTag(R.id.one));
			startActivity(intent2);
			break;
		case R.id.rt_bt2:
			String productID2 = (String) v.getTag(R.id.one);
			AddShoppingCart.request(MyShared.getString("CITY_NOW","1"), productID2, "1");
			break;
		default:
			break;
		}
	}
	
	/**
	 * With the adapters null, search() skips its request and setValue skips the adapter refresh
	 * for replies that arrive later.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		myAdapter=null;
		myAdapter_list=null;
	}
}
