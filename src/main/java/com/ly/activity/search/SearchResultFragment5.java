/*
 * Shows paged product results for either a keyword search or a part-ID listing, in a two-per-row
 * grid or a one-per-row list that both read the same dataList. search() or searchBypartID() picks
 * the endpoint and its arguments and calls request(). request() runs an AsyncHttpGet on the thread
 * pool, parses the JSON reply in its callback and posts a Message to mHandler. The message code
 * marks a first load (1), refresh (3), load more (4), parse failure (2) or network failure (5). On
 * success the handler stages the items in dataList_h and calls setValue(), which merges them, uses
 * total to decide whether another page can be pulled, and refreshes both adapters. The shared page
 * counter is raised by onLoadMore() before its request, and the load-more failure paths in the
 * handler and in request() lower it again.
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

public class SearchResultFragment5 extends BaseFragment implements XListView.IXListViewListener, View.OnClickListener {

    /**
     * Grid adapter. It also marks whether the view exists: search methods only request when it is
     * non-null, and onDestroy() sets it back to null.
     */
    private MyAdapter myAdapter = null;
    private XListView mListView;
    /**
     * Keeps onRefresh() and onLoadMore() from starting a second request while one is pending;
     * onLoad() clears it when any reply or failure is handled.
     */
    private boolean isReflash = false;
    /**
     * One-based page number sent to the server; reset to 1 by new searches and refreshes.
     */
    private int page = 1;

    private int allpage = 1;
    /**
     * Item count from the "numb" field of the latest reply, written on the request thread in
     * onSuccess and read by setValue() to decide if more pages exist.
     */
    private int total = 0;
    /**
     * Items currently shown, across all loaded pages; both adapters index into this list.
     */
    private ArrayList<ShouCang> dataList = new ArrayList<ShouCang>();
    /**
     * Staging list: the handler adds each reply's parsed items here, and setValue() moves them
     * into dataList, so the adapters only see dataList change there.
     */
    private ArrayList<ShouCang> dataList_h = new ArrayList<ShouCang>();
    private MyAdapter_list myAdapter_list;

    /**
     * Runs on the thread that created the fragment. what is the request kind or a failure code,
     * arg1 is the server Status, and arg2 is the request kind request() was called with.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dismissProgressDialog();
            switch (msg.what) {
            case 1:// 首次请求

                switch (msg.arg1) {
                case 10000:
                    // A first load replaces earlier results, so the old items are cleared before
                    // the staged ones are added.
                    dataList.clear();
                    dataList_h.addAll((ArrayList<ShouCang>) msg.obj);
                    setValue();
                    break;
                default:
                    onLoad();
                    // For a non-10000 status, msg.obj holds the server's "desc" text instead of a
                    // list.
                    showDialog.show(msg.obj.toString());
                    break;
                }

                break;
            case 2:// 请求结果解析异常
                Logger.errord(TAG, Logger.MSG_FAIL);
                // arg2 of 4 means a load-more request, which had already raised page; lowering it
                // lets the next pull ask for the same page.
                if (msg.arg2 == 4) {
                    page--;
                }
                onLoad();
                break;
            case 3:// 刷新请求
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
            case 4:// 加载更多请求
                switch (msg.arg1) {
                case 10000:
                    // Load more appends to the existing items without clearing them.
                    dataList_h.addAll((ArrayList<ShouCang>) msg.obj);
                    setValue();

                    break;
                default:
                    // Undoes the page++ from onLoadMore() so a retry requests the page that
                    // failed.
                    page--;
                    onLoad();
                    showDialog.show(msg.obj.toString());
                    break;
                }
                break;
            case 5:// onFail返回
                // As with parse failures, only a failed load-more request gives back its page
                // increment.
                if (msg.arg2 == 4) {
                    page--;
                }
                onLoad();
                Logger.errord(msg.obj.toString());
                break;
            // A 10000 status under this code changes nothing; other statuses show the server's
            // text.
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

            }

        }

    };

    /**
     * Checkbox in the hosting activity's layout; when checked, the one-per-row list adapter is
     * shown.
     */
    private CheckBox rightCk;

    private String key;

    /**
     * Set by the search methods so that a search started before the view exists is sent from
     * onCreateView().
     */
    private boolean isSearched = false;

    /**
     * Either the search URL or the product-index URL; request() compares against the search URL to
     * choose the method name and whether to send key or partId.
     */
    private String url;

    private String partId;

    public SearchResultFragment5() {
        super();
        url = URLUtils.getURL(URLUtils.SEARCH);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Looked up in the activity, so the activity's layout must already contain right_ckbox
        // when the fragment attaches.
        rightCk = (CheckBox) getActivity().findViewById(R.id.right_ckbox);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_rexiaoshop1, null);
        mListView = (XListView) v.findViewById(R.id.xlistview);
        publicPar(v);
        // Pull-to-load stays off until setValue() finds that total exceeds the items shown.
        mListView.setPullLoadEnable(false);
        mListView.setXListViewListener(this);
        mListView.setPullRefreshEnable(false);

        myAdapter = new MyAdapter();
        myAdapter_list = new MyAdapter_list();
        mListView.setAdapter(myAdapter);
        SetLoadingLayoutVisibility(false);
        myAdapter.notifyDataSetChanged();

        // Restores the mode chosen on the checkbox, since the view can be recreated after the mode
        // changed.
        if (rightCk.isChecked()) {
            mListView.setAdapter(myAdapter_list);
        } else {
            mListView.setAdapter(myAdapter);
        }

        Logger.errord(url);

        // Sends the search that search() or searchBypartID() recorded before the view existed.
        if (isSearched) {
            SetLoadingLayoutVisibility(true);

            request(1);
        }

        return v;
    }

    /**
     * Resets to page 1 on the search URL. If myAdapter is still null, the request waits for
     * onCreateView(), which sees isSearched.
     */
    public void search(String key) {
        this.key = key;
        url = URLUtils.getURL(URLUtils.SEARCH);
        isSearched = true;
        page = 1;
        SetLoadingLayoutVisibility(true);
        if (myAdapter != null) {
            request(1);
        }
    }

    /**
     * Same flow as search(), but against the product-index URL, with partId sent instead of key.
     */
    public void searchBypartID(String partId) {
        isSearched = true;
        this.partId = partId;
        url = URLUtils.getURL(URLUtils.PRODUCT_CONTENT_INDEX);
        page = 1;
        Logger.errord(url);
        SetLoadingLayoutVisibility(true);
        if (myAdapter != null) {
            request(1);
        }
    }

    /**
     * Swaps adapters over the same dataList, so switching mode needs no reload. Any exception,
     * such as mListView still being null before onCreateView(), is ignored.
     */
    public void ckModel(boolean isck) {
        try {
            if (isck) {
                mListView.setAdapter(myAdapter_list);
            } else {
                mListView.setAdapter(myAdapter);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Moves staged items into dataList, then sets pull-to-load. Example with pageSize 16 and total
     * 40: 16 shown gives 40 > 16, on; 32 gives on; 40 gives off.
     */
    @Override
    public void setValue() {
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
            // With no items, the empty image shows and paging is disabled.
            SetEmpty_imgVisibility(true);
            mListView.setPullLoadEnable(false);
        }
        // After onDestroy() both adapters are null, so nothing is notified; they are nulled
        // together, which is why one check covers both.
        if (myAdapter != null) {
            myAdapter.notifyDataSetChanged();
            myAdapter_list.notifyDataSetChanged();
        }
        loadingLayout.setVisibility(View.GONE);
    }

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
                // Subtracts one because XListView puts its header at position 0. Only list mode
                // reaches here, since the grid adapter disables its rows.
                intent.putExtra("data", dataList.get(position - 1).getProductID());
                startActivity(intent);

            }
        });

    }

    /**
     * Ends any refresh or load-more animation and hides the loading layout. Every reply and
     * failure path calls it, which also clears isReflash.
     */
    private void onLoad() {
        isReflash = false;
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime("刚刚");
        loadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void onRefresh() {
        // Refresh starts again from page 1, and handler case 3 clears the old items before adding
        // the new ones.
        if (isReflash == false) {
            isReflash = true;
            page = 1;
            request(3);
        }

    }

    @Override
    public void onLoadMore() {
        // page is raised before the request; the load-more failure paths in the handler and in
        // request() lower it again.
        if (isReflash == false) {
            isReflash = true;
            page++;
            request(4);
        }

    }

    /**
     * Grid adapter: row r shows items 2r and 2r+1 of dataList.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Rounds up so an odd count still gets a row: 5 items give 3 rows, the last with only
            // a left cell.
            return dataList.size() % 2 == 0 ? dataList.size() / 2 : dataList.size() / 2 + 1;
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
         * Rows are not clickable as list items; taps go through the left and right cells' own
         * listeners in onClick().
         */
        @Override
        public boolean isEnabled(int position) {

            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.shoucang_item_layout, null);
                ViewHolder viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);

            }
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            // 这修改里面的数据即可

            try {
                viewHolder.left.setOnClickListener(SearchResultFragment5.this);
                viewHolder.right.setOnClickListener(SearchResultFragment5.this);
                // Index of the left item in this row, for example row 2 gives items 4 and 5.
                int newPs = position * 2;// zuo
                // Each image is half the screen width tall.
                viewHolder.img.setLayoutParams(new FrameLayout.LayoutParams(-1, MainActivity.phoneWidth / 2));
                viewHolder.img2.setLayoutParams(new FrameLayout.LayoutParams(-1, MainActivity.phoneWidth / 2));
                ShouCang shouCang_left = dataList.get(newPs);
                // Product IDs are stored under R.id.one so onClick() can read them back from the
                // tapped view.
                viewHolder.left.setTag(R.id.one, shouCang_left.getProductID());

                viewHolder.rt_bt.setOnClickListener(SearchResultFragment5.this);

                viewHolder.rt_bt.setTag(R.id.one, shouCang_left.getProductID());
                viewHolder.price_old.setText(TextUtils.SetLineText("￥" + shouCang_left.getOriginalPrice()));
                viewHolder.name.setText("" + shouCang_left.getName());
                viewHolder.zhekou.setText(shouCang_left.getDiscount() + "折");
                viewHolder.price.setText("￥" + shouCang_left.getPreferentialPrice());
                viewHolder.number.setText("已售:" + shouCang_left.getSaleNum() + "件");
                viewHolder.info.setText(shouCang_left.getLeadreputably() + "好评(" + shouCang_left.getCommentNum() + "人)");
                imageLoader.displayImage(shouCang_left.getImg(), viewHolder.img, options);
                // With an odd count, the last row has no right item; INVISIBLE keeps the cell's
                // space so the left cell keeps its width.
                if ((newPs + 1) < dataList.size()) {
                    viewHolder.right.setVisibility(View.VISIBLE);
                    ShouCang shouCang_right = dataList.get(newPs + 1);
                    viewHolder.right.setTag(R.id.one, shouCang_right.getProductID());

                    viewHolder.rt_bt2.setOnClickListener(SearchResultFragment5.this);

                    viewHolder.rt_bt2.setTag(R.id.one, shouCang_right.getProductID());
                    viewHolder.price_old2.setText(TextUtils.SetLineText("￥" + shouCang_right.getOriginalPrice()));
                    viewHolder.name2.setText("" + shouCang_right.getName());
                    viewHolder.zhekou2.setText(shouCang_right.getDiscount() + "折");
                    viewHolder.price2.setText("￥" + shouCang_right.getPreferentialPrice());
                    viewHolder.number2.setText("已售:" + shouCang_right.getSaleNum() + "件");
                    viewHolder.info2.setText(shouCang_right.getLeadreputably() + "好评(" + shouCang_right.getCommentNum()
                            + "人)");

                    imageLoader.displayImage(shouCang_right.getImg(), viewHolder.img2, options);
                } else {
                    viewHolder.right.setVisibility(View.INVISIBLE);
                }

            } catch (Exception e) {
                // An exception while binding is printed, and the row is returned as far as it was
                // filled.
                e.printStackTrace();
            }

            return convertView;
        }

    }

    /**
     * List adapter: one product per row from rexiaoshop_item_layout. Its rows stay enabled, so
     * taps go to onItemClick.
     */
    private class MyAdapter_list extends BaseAdapter {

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
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rexiaoshop_item_layout, null);
                ViewHolder viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);

            }
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            // 这修改里面的数据即可

            try {
                ShouCang shouCang_left = dataList.get(position);

                viewHolder.rt_bt.setOnClickListener(SearchResultFragment5.this);

                viewHolder.rt_bt.setTag(R.id.one, shouCang_left.getProductID());
                viewHolder.price_old.setText(TextUtils.SetLineText("￥" + shouCang_left.getOriginalPrice()));
                viewHolder.name.setText("" + shouCang_left.getName());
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
     * Serves both item layouts. Ids missing from a layout leave their fields null, and the list
     * adapter uses only the left-side fields.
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
            info2 = (TextView) v.findViewById(R.id.info2);
            number2 = (TextView) v.findViewById(R.id.number2);
            name2 = (TextView) v.findViewById(R.id.name2);
            zhekou2 = (TextView) v.findViewById(R.id.zhekou2);
            rt_bt2 = (ImageView) v.findViewById(R.id.rt_bt2);
            price2 = (TextView) v.findViewById(R.id.price2);
            price_old2 = (TextView) v.findViewById(R.id.price_old2);
            img2 = (ImageView) v.findViewById(R.id.img2);
        }
    }

    /**
     * what is the message code sent on success. It is also copied into arg2 so that failure
     * messages still show which kind of request failed.
     */
    private void request(final int what) {
        final List<RequestParameter> parameter = new ArrayList<RequestParameter>();
        if (this.url.equals(URLUtils.getURL(URLUtils.SEARCH))) {
            parameter.add(new RequestParameter("method", "Products"));
        } else {
            parameter.add(new RequestParameter("method", "GetListByPage2"));
        }
        JSONObject json = new JSONObject();
        try {
            json.put("status", "10000");
            // City ID from shared preferences, "1" when none is stored.
            json.put("city", MyShared.getString("CITY_NOW", "1"));//城市ID
            json.put("page", page + "");
            if (url.equals(URLUtils.getURL(URLUtils.SEARCH))) {
                json.put("key", key);
            } else {
                json.put("partId", partId);
            }
            json.put("pageSize", "16");
            json.put("orderby", "5");


        } catch (JSONException e1) {

            e1.printStackTrace();
        }
        parameter.add(new RequestParameter("json", json.toString()));

        // Starts as code 2, so if parsing throws before msg.what is set, the finally block reports
        // a parse failure.
        final Message msg = new Message();
        msg.what = 2;
        msg.arg2 = what;
        AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null, url, parameter, new RequestResultCallback() {

            @Override
            public void onSuccess(Object response) {
                try {
                    Logger.log(TAG, response.toString());
                    JSONObject jsonObject = new JSONObject(response.toString());
                    // A reply without Status gets -1, which the handler treats as a failure and
                    // shows desc.
                    msg.arg1 = jsonObject.has("Status") ? jsonObject.optInt("Status") : -1;
                    total = jsonObject.has("numb") ? jsonObject.optInt("numb") : 0;

                    msg.obj = jsonObject.has("desc") ? jsonObject.getString("desc") : "";

                    JSONArray array = null;
                    //正式数据分析
                    if (msg.arg1 == 10000) {
                        ArrayList<ShouCang> list = new ArrayList<ShouCang>();
                        msg.obj = list;
                        array = jsonObject.has("Cpslist") ? jsonObject.getJSONArray("Cpslist") : null;
                        if (array != null) {
                            for (int i = 0; i < array.length(); i++) {
                                ShouCang order = GsonTools.getGson(array.getJSONObject(i).toString(), ShouCang.class);
                                list.add(order);
                            }

                        }
                    }

                    msg.what = what;
                    //成功方法调用结束
                    Logger.logd(TAG, "  request  onSuccess result ");
                } catch (Exception e) {
                    Logger.errord(TAG, " onSuccess Exception ," + e.getMessage());
                    e.printStackTrace();
                } finally {
                    // Sends in every case, so the handler always stops the loading state.
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(Exception e) {
                // Network failure: code 5, with arg2 still holding the request kind so the handler
                // can revert page.
                msg.what = 5;
                msg.obj = e.getMessage();
                mHandler.sendMessage(msg);
                Logger.logd(TAG, " request   onFail :" + ((RequestException) (e)).getMessage());
            }
        });
        // When offline no request is made, so the page revert and loading cleanup happen here
        // instead of in the handler.
        if (Utils.isOpenNetwork()) {
            DefaultThreadPool.getInstance().execute(asyncHttpPost);
            requestList.add(asyncHttpPost);
        } else {
            ToastUtils.CenterToast("网络未开启！", 1, 1);
            if (what == 4) {
                page--;
            }
            dismissProgressDialog();
            onLoad();
        }

    }

    /**
     * left and right open the product's detail screen; rt_bt and rt_bt2 add one of that product to
     * the cart for the current city.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        case R.id.left:
            Intent intent2 = new Intent(context, ShopDetailActivity.class);
            intent2.putExtra("data", (String) v.getTag(R.id.one));
            startActivity(intent2);
            break;
        case R.id.right:
            Intent intent3 = new Intent(context, ShopDetailActivity.class);
            intent3.putExtra("data", (String) v.getTag(R.id.one));
            startActivity(intent3);
            break;
        case R.id.rt_bt2:
            String productID11 = (String) v.getTag(R.id.one);
            AddShoppingCart.request(MyShared.getString("CITY_NOW", "1"), productID11, "1");
            break;
        case R.id.rt_bt:
            String productID1 = (String) v.getTag(R.id.one);
            AddShoppingCart.request(MyShared.getString("CITY_NOW", "1"), productID1, "1");
            break;

        }
    }

    /**
     * Nulling the adapters makes later search calls skip requesting and setValue() skip notifying.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        myAdapter = null;
        myAdapter_list = null;
    }

}
