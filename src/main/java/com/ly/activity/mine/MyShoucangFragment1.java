/*
 * Shows a paged, two-column list of ShouCang items from the MY_SHOUCANG endpoint, with a delete
 * mode in which items can be checked and removed. request and request_delete post JSON through the
 * thread pool. Their callbacks fill a Message whose what field names the kind of reply (1 first
 * load, 3 refresh, 4 load more, 6 delete, 5 transport failure, 2 unparsed reply), and mHandler
 * acts on it. Parsed items wait in dataList_h until setValue moves them into dataList, which
 * MyAdapter reads two entries per row. The checked items live in ckMap, keyed by cid, which the
 * adapter, onClick, seleteAll and delete all share.
 */
package com.ly.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides the XListView pull callbacks, this fragment is the single click listener for every
 * control in the rows, and onClick tells them apart by view id.
 */
public class MyShoucangFragment1 extends BaseFragment implements XListView.IXListViewListener,View.OnClickListener {

    private XListView      mListView;
    private MyAdapter      myAdapter =  null;
    
    /**
     * Set by onRefresh and onLoadMore and cleared by onLoad; while it is true, further refresh or
     * load-more calls are ignored.
     */
    private boolean        isReflash = false;

        /**
         * One-based page index sent with each list request; onLoadMore advances it before sending,
         * and each failure path of a load more steps it back so the same page is asked for again.
         */
        private int               page = 1;
        
        private int               allpage = 1;
        
        /**
         * Item count the server reports (numb on a list reply, Num on a delete reply); setValue
         * keeps load more enabled only while this exceeds the number loaded.
         */
        private int               total=0;
        
        /**
         * Items the adapter shows, in server order; two consecutive entries make one list row.
         */
        private ArrayList<ShouCang>        dataList = new ArrayList<ShouCang>();
        /**
         * Buffer filled by a successful list reply and drained into dataList by setValue, so
         * parsed items reach the adapter only when the handler runs.
         */
        private ArrayList<ShouCang>        dataList_h = new ArrayList<ShouCang>();
        
        /**
         * Used as a set: key and value are both the item's cid, so checking the same item twice
         * keeps one entry.
         */
        private Map<String, String>      ckMap= new HashMap<String, String>();//选中的条目
        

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
            View v =inflater.inflate(R.layout.fragment_rexiaoshop1, null);
            mListView = (XListView) v.findViewById(R.id.xlistview);
            publicPar(v);
            // Load more starts off and is switched on by setValue only once the server total shows
            // further items.
            mListView.setPullLoadEnable(false);
            mListView.setXListViewListener(this);
            
            myAdapter = new MyAdapter();
                // dataList outlives a recreated view, so a request is sent only when nothing is
                // loaded yet; otherwise the loading overlay is hidden and the kept items are shown
                // again.
                if(dataList.size()==0){
                    request(1);
                } else {
                    SetLoadingLayoutVisibility(false);
                }
            mListView.setAdapter(myAdapter);
            // The user cannot pull to refresh; onRefresh is still reached from the delete handler.
            mListView.setPullRefreshEnable(false);
            
           // Applies a delete mode chosen before the view existed, since setIsInDelete skips the
           // adapter while it is null.
           myAdapter.setCg(isInDelete);
            
        return v;
    }

    private boolean isInDelete = false;
    
    /**
     * Shows or hides the check overlays on the items; the flag is stored even before the adapter
     * exists so onCreateView can apply it later.
     */
    public void setIsInDelete(boolean isInDelete) {
        this.isInDelete = isInDelete;
        if(myAdapter!=null){
            myAdapter.setCg(isInDelete);
        }
    }

    private boolean isAll=false;
    /**
     * 是否选择全部
     * @param isinde
     */
    public void seleteAll(boolean isinde){
        isAll=isinde;
        // When the adapter is not built yet, only isAll is stored and ckMap is left unchanged.
        if(myAdapter!=null){
            if(isAll){
                // Selecting all marks only the items already loaded into dataList, not items on
                // pages not yet fetched.
                for(int i=0;i<dataList.size();i++){
                    ckMap.put(dataList.get(i).getCid(), dataList.get(i).getCid());
                }
            }else{
                ckMap.clear();
            }
            myAdapter.notifyDataSetChanged();
        }
    }
    
    /**
     * 是否全选
     * @return
     */
    public boolean getIsAll(){
        return isAll;
    }
    
    /**
     * Finishes a successful list reply: stops the list animations, appends the buffered items,
     * decides whether load more stays on and redraws. For example with total 40 and 15 per page,
     * after page 1 the check 40 > 15 keeps load more on; after page 3 all 40 are loaded and it is
     * switched off. Codes 1 and 3 clear dataList before calling this, so their page replaces the
     * list.
     */
    @Override
    public void setValue() {
        super.setValue();
        onLoad();
        dataList.addAll(dataList_h);
        dataList_h.clear();
        if(dataList.size()>0){
            empty_img.setVisibility(View.GONE);
            if(total >dataList.size()){
                mListView.setPullLoadEnable(true);
            } else {
                mListView.setPullLoadEnable(false);
            } 
        } else {
            // An empty result shows the empty image and leaves load more off.
            SetEmpty_imgVisibility(true);
            mListView.setPullLoadEnable(false);
        }
    
        myAdapter.notifyDataSetChanged();
        loadingLayout.setVisibility(View.GONE);
    }
    
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        event();
        super.onActivityCreated(savedInstanceState);
    }
    
    public void ckModel(boolean isck){
       
    }
    
    /**
     * Removes each checked item: joins the cids into one string for the server, drops matching
     * rows from dataList, lowers total and clears the selection. Returning early when nothing is
     * checked also keeps deleteCharAt from running on an empty buffer.
     */
    public void delete(){
        if(ckMap.size()==0){
            return;
        }
      Set<Map.Entry<String, String>> entries = ckMap.entrySet();  
      // HashMap order is unspecified, so with a and b checked the string may be a,b, or b,a,
      // before the trailing comma is cut.
      StringBuffer ids=new StringBuffer();
        for(Map.Entry<String, String> entry:entries){ 
            String cid=entry.getKey();
            ids.append(cid);
            ids.append(",");
            for(int i=0;i<dataList.size();i++){
                ShouCang shouCang=dataList.get(i);
                if(cid.equals(shouCang.getCid())){
                    dataList.remove(i);
                }
            }
        } 
        //去掉末尾多余的逗号
        ids.deleteCharAt(ids.length()-1);
        // Lowered locally to match the rows just removed; the delete reply later overwrites total
        // with its Num field.
        total=total-ckMap.size();
        // Only the selection and isAll are reset here; delete mode stays as set by setIsInDelete.
        isAll=false;
        ckMap.clear();
        // Rows are removed locally before the server answers; a successful delete (code 6,
        // status 10000) reloads the list from the first page, since the server pages have shifted.
        myAdapter.notifyDataSetChanged();
        request_delete(6,ids.toString());
    }

    
    
    
    
    @Override
    public void event() {
        super.event();
    }
    
    /**
     * Maps each list row to two dataList entries: row r shows entry 2r on the left and entry 2r+1
     * on the right when it exists.
     */
    private class MyAdapter extends BaseAdapter{
        
        private boolean isde=false;
        @Override
        public int getCount() {
            // The row count is the item count halved and rounded up: 5 items give 2 full rows plus
            // one row with only a left item, so 3.
            return dataList.size()%2==0?dataList.size()/2:dataList.size()/2+1;
        }
        
        /**
         * Switches the check overlays on or off and redraws the visible rows.
         */
        public void setCg(boolean b){
            isde=b;
            myAdapter.notifyDataSetChanged();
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

        /**
         * No row is enabled as a whole, so the list reports no item clicks; taps go to the
         * listeners set on each half and its buttons in getView.
         */
        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        /**
         * Binds one row. Because convertView may have shown another row before, each listener,
         * tag, text, image and visibility is set again on every call. The left item is present in
         * every row, since getCount yields no row beyond the data.
         */
        @Override
        public View getView(int arg0, View convertView, ViewGroup parent) {
            if(convertView==null){
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.shoucang_item_layout, null);
                ViewHolder viewHolder=new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            }
            
            ViewHolder viewHolder=(ViewHolder) convertView.getTag();
            try {
                    viewHolder.left.setOnClickListener(MyShoucangFragment1.this);
                    viewHolder.right.setOnClickListener(MyShoucangFragment1.this);
                    
                    // 每行显示两个条目
                    final int newPs=arg0*2;
                   
                    String imgUrl = "";
                    
                    // Both images are given a height of half the screen width, one per half-width
                    // column.
                    viewHolder.img.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,MainActivity.phoneWidth / 2));
                    
                    viewHolder.img2.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,MainActivity.phoneWidth / 2));

                    ShouCang shouCang_left =dataList.get(newPs);

                    // onClick reads the product id back from tag R.id.two on the half and from tag
                    // R.id.one on the cart button.
                    viewHolder.left.setTag(R.id.two, shouCang_left.getProductID());// id
                    viewHolder.rt_bt.setOnClickListener(MyShoucangFragment1.this);
                    viewHolder.rt_bt.setTag(R.id.one, shouCang_left.getProductID());
                                   
                    viewHolder.price_old.setText(TextUtils.SetLineText("￥"+shouCang_left.getOriginalPrice()));// 原价  
                    viewHolder.name.setText(""+shouCang_left.getName());// 商品名称    
                    viewHolder.zhekou.setText(shouCang_left.getDiscount()+"折"); //折扣
                    viewHolder.price.setText("￥"+shouCang_left.getPreferentialPrice());// 现价
                    viewHolder.number.setText("已售:"+shouCang_left.getSaleNum()+"件"); //销量
                    viewHolder.info.setText(shouCang_left.getLeadreputably()+"好评("+shouCang_left.getCommentNum()+"人)"); //评论

                    imgUrl = shouCang_left.getImg();
                    imageLoader.displayImage(imgUrl, viewHolder.img,options);
                    
                   // In delete mode the overlay carries the item and its check image as tags, so
                   // onClick can toggle ckMap and swap the image without a rebind; the image shows
                   // as checked when the cid is in ckMap.
                   if(isde){
                       viewHolder.leftck_layout.setVisibility(View.VISIBLE);
                       viewHolder.leftck_layout.setOnClickListener(MyShoucangFragment1.this);
                       viewHolder.leftck_layout.setTag(R.id.one, shouCang_left);
                       viewHolder.leftck_layout.setTag(R.id.two, viewHolder.left_ck_img);
                       if(ckMap.containsKey(shouCang_left.getCid())){
                           viewHolder.left_ck_img.setImageResource(R.drawable.wdlm_wdsc_sc01);
                       } else {
                           viewHolder.left_ck_img.setImageResource(R.drawable.wdlm_wdsc_sc02);
                       }
                   }else{
                       // Outside delete mode both overlays are hidden here, which also covers rows
                       // whose right half is empty.
                       viewHolder.leftck_layout.setVisibility(View.GONE);
                       viewHolder.rightck_layout.setVisibility(View.GONE);
                   }
                   
                   
                    
                    
                    // With an odd count the last row has no right item: for 5 items, row 2 has
                    // newPs 4, and 4+1 < 5 fails.
                    if (newPs+1<dataList.size()) { // 右item
                        viewHolder.right.setVisibility(View.VISIBLE);
                        final ShouCang shouCang_right =dataList.get(newPs + 1);
                    
                        viewHolder.right.setTag(R.id.two, shouCang_right.getProductID());// id
                        viewHolder.rt_bt2.setOnClickListener(MyShoucangFragment1.this);
                        viewHolder.rt_bt2.setTag(R.id.one, shouCang_right.getProductID());
                        
                        viewHolder.price_old2.setText(TextUtils.SetLineText("￥"+shouCang_right.getOriginalPrice()));//原价
                        viewHolder.name2.setText(""+shouCang_right.getName());// 商品名称
                        viewHolder.zhekou2.setText(shouCang_right.getDiscount()+"折");
                        viewHolder.price2.setText("￥"+shouCang_right.getPreferentialPrice());// 现价
                        viewHolder.number2.setText("已售:"+shouCang_right.getSaleNum()+"件");
                        viewHolder.info2.setText(shouCang_right.getLeadreputably()+"好评("+shouCang_right.getCommentNum()+"人)");

                        imgUrl=shouCang_right.getImg();
                       
                        imageLoader.displayImage(imgUrl, viewHolder.img2,options);
                        if(isde){
                            
                            if(ckMap.containsKey(shouCang_right.getCid())){
                                viewHolder.right_ck_img.setImageResource(R.drawable.wdlm_wdsc_sc01);
                            } else {
                                viewHolder.right_ck_img.setImageResource(R.drawable.wdlm_wdsc_sc02);
                            }
                            viewHolder.rightck_layout.setVisibility(View.VISIBLE);
                            viewHolder.rightck_layout.setOnClickListener(MyShoucangFragment1.this);
                            viewHolder.rightck_layout.setTag(R.id.one, shouCang_right);
                            viewHolder.rightck_layout.setTag(R.id.two, viewHolder.right_ck_img);
                        }else{
                            viewHolder.leftck_layout.setVisibility(View.GONE);
                            viewHolder.rightck_layout.setVisibility(View.GONE);
                        }
                        
                    } else {
                        // INVISIBLE, unlike GONE, keeps the right half's space in the layout, so
                        // the row keeps its two-column shape.
                        viewHolder.right.setVisibility(View.INVISIBLE);
                    }
               
            } catch (Exception e) {
                e.printStackTrace();
            }       
            return convertView;
        }
                
        
    }
    
    /**
     * Holds the views of one two-item row, looked up once when the row is inflated and reused when
     * the row view is recycled; fields ending in 2 belong to the right item.
     */
    private class ViewHolder{
        //左边
        private TextView                          info;
        private TextView                          number;
        private TextView                          name;
        private TextView                          zhekou;
        private ImageView                         rt_bt;
        private TextView                          price;
        private TextView                          price_old;
        private ImageView                         img;
        private ImageView                         left_ck_img;
        private View                              leftck_layout;
        
        private View left;
        private View right;
        //右边
        private TextView                  info2;
        private TextView                  number2;
        private TextView                  name2;
        private TextView                  zhekou2;
        private ImageView                   rt_bt2;
        private TextView                  price2;
        private TextView                  price_old2;
        private ImageView                   img2;
        private View                              rightck_layout;
        private ImageView                         right_ck_img;
        
        public ViewHolder(View v) {
            info =(TextView) v.findViewById(R.id.info);
            number =(TextView) v.findViewById(R.id.number);
            name =(TextView) v.findViewById(R.id.name);
            zhekou =(TextView) v.findViewById(R.id.zhekou);
            rt_bt =(ImageView) v.findViewById(R.id.rt_bt);
            price =(TextView) v.findViewById(R.id.price);
            price_old =(TextView) v.findViewById(R.id.price_old);
            img =(ImageView) v.findViewById(R.id.img);
            left_ck_img=(ImageView) v.findViewById(R.id.left_ck_img);
            leftck_layout= v.findViewById(R.id.leftck_layout);
            left= v.findViewById(R.id.left);
            right= v.findViewById(R.id.right);
    
            info2 =(TextView) v.findViewById(R.id.info2);
            number2 =(TextView) v.findViewById(R.id.number2);
            name2 =(TextView) v.findViewById(R.id.name2);
            zhekou2 =(TextView) v.findViewById(R.id.zhekou2);
            rt_bt2 =(ImageView) v.findViewById(R.id.rt_bt2);
            price2 =(TextView) v.findViewById(R.id.price2);
            price_old2 =(TextView) v.findViewById(R.id.price_old2);
            img2 =(ImageView) v.findViewById(R.id.img2);
            rightck_layout= v.findViewById(R.id.rightck_layout);
            right_ck_img=(ImageView) v.findViewById(R.id.right_ck_img);
        }
    }
    
    /**
     * Called on each handled list reply and when the network is off: clears isReflash so the next
     * refresh or load more can start, hides the loading overlay and stops both XListView
     * animations.
     */
    private void onLoad() {
        isReflash=false;
        loadingLayout.setVisibility(View.GONE);
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime("刚刚");
    }
    
    @Override
    public void onRefresh() {
        if(!isReflash){
            isReflash=true;
            page=1;
            request(3);     
        }
    }

    @Override
    public void onLoadMore() {
        if(!isReflash){
            isReflash=true;
            page++;
            request(4);
        }
    }

    /**
     * 分页获取收藏列表
     */
    private void request(final int what) {
        List<RequestParameter> parameter = new ArrayList<RequestParameter>();
        parameter.add(new RequestParameter("method", "GetListByPage"));
        
        // The server reads its arguments from one JSON string parameter. Every value is sent as a
        // string: the user id and city from MyShared (city defaults to 1), and 15 items per page.
        JSONObject json = new JSONObject();
        try {
            json.put("status", "10000");
            json.put("id", MyShared.getString("USERID", ""));
            json.put("city", MyShared.getString("CITY_NOW", "1"));
            json.put("page", page+"");// 分页索引
            json.put("pageSize", "15");
            json.put("orderby", "1");
            json.put("strWhere", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        parameter.add(new RequestParameter("json", json.toString()));
        
        // what is the handler code for a successful reply (1, 3 or 4) and is also kept in arg2, so
        // failure paths know whether a load more must step page back.
        final Message msg = new Message();
        // what stays 2 unless parsing reaches its last step, so a reply that cannot be parsed goes
        // to the handler's generic failure case.
        msg.what =  2;
        msg.arg2 = what;
        AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null, URLUtils.getURL(URLUtils.MY_SHOUCANG), parameter,
                        new RequestResultCallback() {
                            @Override
                            public void onSuccess(Object response) {
                                JSONArray array=null;
                                try {
                                    Logger.log(TAG, response.toString());
                                    JSONObject jsonObject = new JSONObject(response.toString());
                                    // A missing Status becomes -1, which takes the handler's error
                                    // branch and shows desc.
                                    msg.arg1 = jsonObject.has("Status")? jsonObject.optInt("Status"): -1;
                                    total = jsonObject.has("numb")? jsonObject.optInt("numb"): 0;
                                    msg.obj = jsonObject.has("desc")? jsonObject.getString("desc"): "";

                                    switch (msg.arg1) {
                                        // Only status 10000 adds items; they go to dataList_h, not
                                        // dataList, and setValue merges them later.
                                        case 10000: 
                                            array= jsonObject.has("Cpslist")?jsonObject.getJSONArray("Cpslist"): null;
                                            
                                            if (array != null) {
                                                for (int i = 0; i < array.length(); i++) {
                                                    ShouCang order =GsonTools.getGson(array.getJSONObject(i).toString(),ShouCang.class);
                                                    dataList_h.add(order);
                                                }
                                            }
                                            break;
                                        default:
                                            break;
                                    }

                                    msg.what =what; 
                                    Logger.logd(TAG,"  request  onSuccess result ");
                                } catch (Exception e) {
                                    Logger.errord(TAG," onSuccess Exception ," + e.getMessage());
                                    e.printStackTrace();
                                }finally{
                                    // Sent in finally so the handler gets the message whether or
                                    // not parsing succeeded, and onLoad can clear isReflash.
                                    mHandler.sendMessage(msg);
                                }
                            }
                            @Override
                            public void onFail(Exception e) {
                                // Transport failure goes out as code 5 with the exception message;
                                // arg2 still holds the original code.
                                msg.what = 5;
                                msg.obj = e.getMessage();
                                mHandler.sendMessage(msg);
                                Logger.logd(TAG," request   onFail :"+ ((RequestException) e).getMessage());
                            }
                        });

        // Without a network nothing is sent, so no reply will arrive to step a load-more page
        // back; this branch does that itself, and onLoad releases the isReflash guard.
        if (Utils.isOpenNetwork()) {
            DefaultThreadPool.getInstance().execute(asyncHttpPost);
            requestList.add(asyncHttpPost);
        } else {
            ToastUtils.CenterToast("网络未开启！", 1, 1);
            dismissProgressDialog();
            if(what==4){
                page--;
            }
            onLoad();
        }
    }
    
    /**
     * Sends the comma-joined cids to DeleteList on the same endpoint. The reply becomes code 6
     * once parsed, 2 if parsing fails and 5 on transport failure. arg2 is left at 0, so no failure
     * path of a delete touches page.
     */
    private void request_delete(final int what,String oid) {
        List<RequestParameter> parameter = new ArrayList<RequestParameter>();
        parameter.add(new RequestParameter("method", "DeleteList"));
        
        JSONObject json = new JSONObject();
        try {
            json.put("status", "10000");
            json.put("city", MyShared.getString("CITY_NOW", "1"));
            json.put("idlist", oid);// 逗号分隔的收藏ID
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        parameter.add(new RequestParameter("json", json.toString()));
        
        final Message msg = new Message();
        msg.what =  2;
        AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null, URLUtils.getURL(URLUtils.MY_SHOUCANG), parameter,
                        new RequestResultCallback() {
                            @Override
                            public void onSuccess(Object response) {
                               
                                try {
                                    Logger.log(TAG, response.toString());
                                    JSONObject jsonObject = new JSONObject(response.toString());
                                    msg.arg1 = jsonObject.has("Status")? jsonObject.optInt("Status"): -1;
                                    // The delete reply's Num field replaces total.
                                    total = jsonObject.has("Num")? jsonObject.optInt("Num"): 0;
                                    msg.obj = jsonObject.has("desc")? jsonObject.getString("desc"): "";
                                    switch (msg.arg1) {
                                        
                                        default:
                                            break;
                                    }

                                    msg.what =what; 
                                    Logger.logd(TAG,"  request  onSuccess result ");
                                } catch (Exception e) {
                                    Logger.errord(TAG," onSuccess Exception ," + e.getMessage());
                                    e.printStackTrace();
                                }finally{
                                    mHandler.sendMessage(msg);
                                }
                            }
                            @Override
                            public void onFail(Exception e) {
                                msg.what = 5;
                                msg.obj = e.getMessage();
                                mHandler.sendMessage(msg);
                                Logger.logd(TAG," request   onFail :"+ ((RequestException) e).getMessage());
                            }
                        });

        // Without a network only a toast is shown, and the rows already removed in delete stay
        // removed from dataList.
        if (Utils.isOpenNetwork()) {
            DefaultThreadPool.getInstance().execute(asyncHttpPost);
        } else {
            ToastUtils.CenterToast("网络未开启！", 1, 1);
            dismissProgressDialog();
        }
    }

    /**
     * Handles each reply message, and its first step is to dismiss the progress dialog. Codes 1
     * and 3 replace the list, 4 appends, 6 reloads after a delete, and 2 and 5 clean up after a
     * failure.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
                dismissProgressDialog();
                switch (msg.what) {

                    case 1:
                        switch (msg.arg1) {
                            case 10000:
                                     dataList.clear();
                                     setValue();        
                                 break;
                            // A list reply with a status other than 10000 stops the animations and
                            // shows the server's desc text.
                            default:
                                onLoad();
                                  showDialog.show(msg.obj.toString());
                                  break;
                            }            
                            break;
    
                            
                    // Reached when a reply could not be parsed; a failed load more puts page back
                    // so the next attempt asks for the same page.
                    case 2:
                        Logger.errord(TAG,Logger.MSG_FAIL);
                        if(msg.arg2==4){
                            page--;
                        }
                        onLoad();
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
                    /**
                     * 更多
                     */
                      switch (msg.arg1) {
                          case 10000:
                              setValue();  
                                 break;
                          // A rejected load more puts page back before showing the message.
                          default:
                              page--;
                              onLoad();
                              showDialog.show(msg.obj.toString());
                                  break;
                        } 
                        break;  
                        
                    // Failure path: stops the list animations, steps back a failed load-more page
                    // and logs the error message.
                    case 5:
                       if(msg.arg2==4){
                           page--;
                       }
                       onLoad();
                        Logger.errord(msg.obj.toString());
                       break;   
                    case 6:
                        /**
                         * 删除
                         */
                          switch (msg.arg1) {
                              case 10000:
                                  onRefresh();
                                     break;
                              // A rejected delete only shows the message; the rows removed locally
                              // in delete are not put back.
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
     * Every row control ends up here; the data each one needs was stored as view tags in getView.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            
            // Both halves open ShopDetailActivity with the product id as the data extra.
            case R.id.left: // 左item
                {
                    String pid = (String) v.getTag(R.id.two);
                    Intent intent = new Intent(context,ShopDetailActivity.class);
                    intent.putExtra("data", pid);
                    startActivity(intent);
                }
                break;
            case R.id.right://右item
                {
                    String pid = (String) v.getTag(R.id.two);
                    Intent intent = new Intent(context,ShopDetailActivity.class);
                    intent.putExtra("data", pid);
                    startActivity(intent);
                }
                break;
            // Cart buttons pass the current city (default 1), the product id from tag R.id.one and
            // the string 1 to AddShoppingCart.request.
            case R.id.rt_bt:
                {
                    String productID = (String) v.getTag(R.id.one);
                    AddShoppingCart.request(MyShared.getString("CITY_NOW", "1"), productID, "1");
                }
                break;

            case R.id.rt_bt2:
                {
                    String productID = (String) v.getTag(R.id.one);
                    AddShoppingCart.request(MyShared.getString("CITY_NOW", "1"), productID, "1");
                }
                break;

            // Toggles the item's cid in ckMap and swaps the check image in place, without
            // redrawing the list.
            case R.id.leftck_layout:
                try {
                    ShouCang pso=(ShouCang) v.getTag(R.id.one);
                    ImageView imageView=(ImageView) v.getTag(R.id.two);
                    if(ckMap.containsKey(pso.getCid())){
                        ckMap.remove(pso.getCid());
                        imageView.setImageResource(R.drawable.wdlm_wdsc_sc02);
                    }else{
                        ckMap.put(pso.getCid(), pso.getCid());
                        imageView.setImageResource(R.drawable.wdlm_wdsc_sc01);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                
                break;
            // Same toggle as the left overlay, applied to the right item.
            case R.id.rightck_layout:
                try {
                    ShouCang psor=(ShouCang) v.getTag(R.id.one);
                    ImageView imageView=(ImageView) v.getTag(R.id.two);
                    if(ckMap.containsKey(psor.getCid())){
                        ckMap.remove(psor.getCid());
                        imageView.setImageResource(R.drawable.wdlm_wdsc_sc02);
                    }else{
                        ckMap.put(psor.getCid(), psor.getCid());
                        imageView.setImageResource(R.drawable.wdlm_wdsc_sc01);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

}
