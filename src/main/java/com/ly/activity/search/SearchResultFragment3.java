/*
 * Shows product search results, fetched either by keyword or by part ID, as a two-per-row grid or
 * a one-per-row list. search, searchBypartID, pull-to-refresh and load-more all go through
 * request, which runs an AsyncHttpGet on the shared thread pool. The callback parses the reply
 * into ShouCang items and posts one Message to mHandler. The handler stages the items in
 * dataList_h and calls setValue, which moves them into dataList and refreshes both adapters. Both
 * adapters read the same dataList, so the activity's checkbox (via ckModel) can swap layouts
 * without refetching, and item taps either open the product detail screen or add the product to
 * the cart.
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

public class SearchResultFragment3 extends BaseFragment implements
        XListView.IXListViewListener, View.OnClickListener {

    private MyAdapter myAdapter = null;
    private MyAdapter_list myAdapter_list;
    private XListView mListView;

    /**
     * Sent as "partId" only when url is the part-content endpoint; set by searchBypartID.
     */
    private String partId;

    /**
     * True while a refresh or load-more request is in flight; onRefresh and onLoadMore do nothing
     * while it is set, and only onLoad clears it.
     */
    private boolean isReflash = false;
    /**
     * 1-based page sent with each request; onLoadMore increments it before requesting, and a
     * failed load-more decrements it again.
     */
    private int page = 1;
    private int allpage = 1;
    /**
     * Total result count from the reply's "numb" field (0 when absent); setValue compares it with
     * dataList.size() to decide whether more pages can be pulled.
     */
    private int total = 0;

    /**
     * Keyword sent as "key" when url is the search endpoint; set by search.
     */
    private String key;

    /**
     * dataList_h is a staging buffer filled by the handler from each reply's own list; setValue
     * moves it into dataList on the main thread, so the adapters never see a list that is still
     * being filled.
     */
    private ArrayList<ShouCang> dataList = new ArrayList<ShouCang>();
    private ArrayList<ShouCang> dataList_h = new ArrayList<ShouCang>();

    /**
     * Receives every request outcome: what is the request kind (1 initial, 3 refresh, 4 load more)
     * on a parsed reply, 2 when parsing threw, 5 on network failure; arg1 is the server Status and
     * arg2 always carries the original request kind.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dismissProgressDialog();
            // Rolls back onLoadMore's page++ for any load-more outcome except a successful
            // load-more reply, e.g. page 2→3, reply Status 500 (what=4, arg1=500) brings page back
            // to 2; a network failure (what=5, arg2=4) does the same.
            if (msg.arg2 == 4 && (msg.what != 4 || msg.arg1 != 10000)) {
                page--;
            }
            switch (msg.what) {
                case 3:
                    switch (msg.arg1) {
                        case 10000:
                            // Initial and refresh results replace the list, so dataList is emptied
                            // before setValue appends the staged items.
                            dataList.clear();
                            dataList_h.addAll((ArrayList<ShouCang>) msg.obj);
                            setValue();
                            break;
                        default:
                            // A non-10000 status leaves dataList untouched; msg.obj here is the
                            // reply's "desc" string, or "" when absent.
                            onLoad();
                            showDialog.show(msg.obj.toString());
                            break;
                    }
                    break;
                case 4:
                    switch (msg.arg1) {
                        case 10000:
                            // Load-more keeps the existing rows and appends the new page after
                            // them.
                            dataList_h.addAll((ArrayList<ShouCang>) msg.obj);
                            setValue();
                            break;
                        default:
                            onLoad();
                            showDialog.show(msg.obj.toString());
                            break;
                    }
                    break;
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
                    onLoad();
                    break;
                case 5:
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
            }

        }

        ;
    };

    /**
     * Chooses the endpoint; request compares it with the search URL to pick both the "method"
     * parameter and whether "key" or "partId" is sent.
     */
    private String url = URLUtils.getURL(URLUtils.SEARCH);
    /**
     * Set by search/searchBypartID; if one of them runs before the view exists, onCreateView sees
     * this flag and issues the deferred first request.
     */
    private boolean isSearched = false;

    private CheckBox rightCk;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Looked up in the hosting activity, whose layout must contain right_ckbox; onCreateView
        // reads its checked state to choose the initial adapter.
        rightCk = (CheckBox) getActivity().findViewById(R.id.right_ckbox);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_rexiaoshop1, null);
        mListView = (XListView) v.findViewById(R.id.xlistview);
        // 基本设置
        publicPar(v);
        // Both pull gestures start disabled; setValue enables load-more once a reply reports more
        // results than are shown.
        mListView.setPullLoadEnable(false);
        mListView.setXListViewListener(this);
        mListView.setPullRefreshEnable(false);
        myAdapter = new MyAdapter();
        myAdapter_list = new MyAdapter_list();
        mListView.setAdapter(myAdapter);
        SetLoadingLayoutVisibility(false);
        myAdapter.notifyDataSetChanged();

        // Matches the layout to the activity's checkbox, since the fragment view may be created
        // after the user already toggled it.
        if (rightCk.isChecked()) {
            mListView.setAdapter(myAdapter_list);
        } else {
            mListView.setAdapter(myAdapter);
        }
        Logger.errord(url);

        // search may have been called while myAdapter was still null, in which case it only
        // recorded the query; the request is made here instead.
        if (isSearched) {
            // 搜索
            SetLoadingLayoutVisibility(true);
            request(1);
        }
        return v;
    }

    /**
     * Starts a fresh keyword search from page 1; the request only goes out once the view exists
     * (myAdapter non-null), otherwise onCreateView sends it.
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
     * Same flow as search but against the part-content endpoint; request then sends partId instead
     * of key.
     */
    public void searchBypartID(String partId) {
        isSearched = true;
        this.partId = partId;
        page = 1;
        url = URLUtils.getURL(URLUtils.PRODUCT_CONTENT_INDEX);
        Logger.errord(url);
        SetLoadingLayoutVisibility(true);
        if (myAdapter != null) {
            request(1);
        }
    }

    /**
     * Swaps between the grid adapter (false) and the one-per-row adapter (true); both show the
     * same dataList. If the list view does not exist yet, the exception is swallowed and nothing
     * changes.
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

    @Override
    public void setValue() {
        super.setValue();

        // Clears isReflash and the pull indicators first, so a finished reply of any kind
        // re-allows refresh and load-more.
        onLoad();
        dataList.addAll(dataList_h);
        dataList_h.clear();
        if (dataList.size() > 0) {
            empty_img.setVisibility(View.GONE);
            // E.g. total=40 with 16 rows shown enables load-more; with all 40 shown it is disabled
            // again.
            if (total > dataList.size()) {
                mListView.setPullLoadEnable(true);
            } else {
                mListView.setPullLoadEnable(false);
            }
        } else {
            // Reached on an empty first page or refresh; a load-more that returned nothing leaves
            // earlier rows, so this branch is not hit then.
            SetEmpty_imgVisibility(true);
            mListView.setPullLoadEnable(false);
        }

        // Both adapters are notified because whichever is not attached will be attached later by
        // ckModel and must not report a stale count.
        if (myAdapter != null) {
            myAdapter.notifyDataSetChanged();
            myAdapter_list.notifyDataSetChanged();
        }

        // 隐藏加载进度动画
        loadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Item-click wiring needs mListView, which onCreateView has already created by this point.
        event();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void event() {
        super.event();
        // Only fires in list mode: the grid adapter reports every row disabled, so grid taps are
        // handled by onClick on the left/right halves instead.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(context, ShopDetailActivity.class);
                intent.putExtra("data",
                        dataList.get(position - 1).getProductID());
                startActivity(intent);
            }
        });
    }

    /**
     * Called on every outcome path so the list never stays stuck in a refreshing or loading state
     * and the isReflash guard is released.
     */
    private void onLoad() {
        // 重置
        isReflash = false;
        // 结束刷新
        mListView.stopRefresh();
        // 结束加载更多
        mListView.stopLoadMore();
        // 更新最后刷新时间
        mListView.setRefreshTime("刚刚");
        // 隐藏加载进度动画
        loadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void onRefresh() {
        // Ignored while another request is pending; on success the handler clears dataList
        // (what=3) before adding page 1.
        if (!isReflash) {
            isReflash = true;
            page = 1;
            // 请求数据
            request(3);
        }
    }

    @Override
    public void onLoadMore() {
        if (!isReflash) {
            isReflash = true;
            // Advanced before the request so it sends the next page; the handler or the no-network
            // branch undoes it if the load fails.
            page++;
            // 请求数据
            request(4);
        }
    }

    @SuppressWarnings("deprecation")
    private void request(final int what) {
        List<RequestParameter> parameter = new ArrayList<RequestParameter>();
        // The request shape depends on which endpoint url holds: "Products" with "key" for search,
        // "GetListByPage2" with "partId" otherwise.
        if (url.equals(URLUtils.getURL(URLUtils.SEARCH))) {
            parameter.add(new RequestParameter("method", "Products"));
        } else {
            parameter.add(new RequestParameter("method", "GetListByPage2"));
        }
        JSONObject json = new JSONObject();
        try {
            json.put("status", "10000");
            // City comes from shared preferences, defaulting to "1" when none was stored.
            json.put("city", MyShared.getString("CITY_NOW", "1"));
            json.put("page", page + "");
            if (url.equals(URLUtils.getURL(URLUtils.SEARCH))) {
                json.put("key", key);
            } else {
                json.put("partId", partId);
            }
            // Pages are 16 items, so e.g. page 3 covers results 33–48.
            json.put("pageSize", "16");
            json.put("orderby", "3");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        parameter.add(new RequestParameter("json", json.toString()));
        // Prefilled with what=2 so that an exception while parsing still reaches the handler as
        // the failure case; arg2 keeps the request kind for the page rollback.
        final Message msg = new Message();
        msg.what = 2;
        msg.arg2 = what;
        AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null, url, parameter,
                new RequestResultCallback() {

                    @Override
                    public void onSuccess(Object result) {
                        try {
                            Logger.log(TAG, result.toString());
                            JSONObject jsonObject = new JSONObject(
                                    result.toString());
                            // A reply without "Status" gets -1, which sends the handler to its
                            // error branch showing "desc".
                            if (jsonObject.has("Status")) {
                                msg.arg1 = jsonObject.optInt("Status");
                            } else {
                                msg.arg1 = -1;
                            }
                            if (jsonObject.has("numb")) {
                                total = jsonObject.optInt("numb");
                            } else {
                                total = 0;
                            }

                            if (jsonObject.has("desc")) {
                                msg.obj = jsonObject.getString("desc");
                            } else {
                                msg.obj = "";
                            }
                            // Only a 10000 status produces a list; msg.obj then becomes that list
                            // (the "desc" text is dropped), and a reply without "Cpslist" yields
                            // an empty list.
                            if (msg.arg1 == 10000) {
                                // 成功
                                ArrayList<ShouCang> list = new ArrayList<ShouCang>();
                                msg.obj = list;
                                JSONArray array = null;
                                if (jsonObject.has("Cpslist")) {
                                    array = jsonObject.getJSONArray("Cpslist");
                                }
                                if (array != null) {
                                    for (int i = 0; i < array.length(); i++) {
                                        final ShouCang order = GsonTools
                                                .getGson(array.getJSONObject(i)
                                                        .toString(), ShouCang.class);
                                        list.add(order);
                                    }
                                }
                            }
                            // Set only after parsing finishes, so an exception anywhere above
                            // leaves what=2.
                            msg.what = what;
                            Logger.logd(TAG, "  request  onSuccess result ");
                        } catch (Exception e) {
                            Logger.errord(TAG, " onSuccess Exception ,"
                                    + e.getMessage());
                            e.printStackTrace();
                        } finally {
                            // Sent in finally so the handler always gets exactly one message per
                            // successful HTTP call, whether or not parsing worked.
                            mHandler.sendMessage(msg);
                        }

                    }

                    @Override
                    public void onFail(Exception e) {

                        // Network failures use what=5; arg2 still holds the request kind so the
                        // handler rolls back page for a failed load-more.
                        msg.what = 5;
                        msg.obj = e.getMessage();
                        mHandler.sendMessage(msg);
                        Logger.logd(TAG,
                                " request   onFail :"
                                        + ((RequestException) e).getMessage());

                    }
                });
        // Without a network no message will arrive, so the load-more page rollback and the onLoad
        // reset are done here directly.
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
     * One product per row; it does not override isEnabled, so its rows receive the item clicks set
     * up in event.
     */
    private class MyAdapter_list extends BaseAdapter {

        @Override
        public int getCount() {
            return dataList.size();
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
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.rexiaoshop_item_layout, null);
                ViewHolder viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            }
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            try {
                ShouCang shouCang_left = dataList.get(position);
                viewHolder.rt_bt.setOnClickListener(SearchResultFragment3.this);
                // The product ID is stored under R.id.one so onClick can read it back to add that
                // product to the cart.
                viewHolder.rt_bt.setTag(R.id.one, shouCang_left.getProductID());
                viewHolder.price_old
                        .setText(TextUtils.SetLineText("￥" + shouCang_left.getOriginalPrice()));
                viewHolder.name.setText("" + shouCang_left.getName());
                viewHolder.zhekou.setText(shouCang_left.getDiscount() + "折");
                viewHolder.price.setText("￥" + shouCang_left.getPreferentialPrice());
                viewHolder.number.setText("已售:" + shouCang_left.getSaleNum() + "件");
                viewHolder.info.setText(shouCang_left.getLeadreputably() + "好评("
                        + shouCang_left.getCommentNum() + "人)");

                imageLoader.displayImage(shouCang_left.getImg(), viewHolder.img,
                        options);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return convertView;
        }

    }

    /**
     * Packs two products per row: row n shows dataList[2n] on the left and dataList[2n+1] on the
     * right.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Row count is the item count rounded up, e.g. 5 items give 3 rows with the last row
            // half filled.
            return dataList.size() % 2 == 0 ? dataList.size() / 2
                    : dataList.size() / 2 + 1;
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
            // Rows are disabled so whole-row taps are ignored; each half handles its own clicks
            // through onClick.
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.shoucang_item_layout, null);
                ViewHolder viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            }
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            try {
                viewHolder.left.setOnClickListener(SearchResultFragment3.this);
                viewHolder.right.setOnClickListener(SearchResultFragment3.this);
                int newPs = position * 2;
                // Both images are sized to half of MainActivity.phoneWidth in height, on every
                // bind, so recycled rows keep the same size.
                viewHolder.img
                        .setLayoutParams(new FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                MainActivity.phoneWidth / 2));
                viewHolder.img2
                        .setLayoutParams(new FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                MainActivity.phoneWidth / 2));

                ShouCang shouCang_left = dataList.get(newPs);
                // Each half carries its product ID under R.id.one; onClick reads it to open the
                // detail screen or add the product to the cart.
                viewHolder.left.setTag(R.id.one, shouCang_left.getProductID());
                viewHolder.rt_bt.setOnClickListener(SearchResultFragment3.this);
                viewHolder.rt_bt.setTag(R.id.one, shouCang_left.getProductID());
                viewHolder.price_old
                        .setText(TextUtils.SetLineText("￥" + shouCang_left.getOriginalPrice()));
                viewHolder.name.setText("" + shouCang_left.getName());
                viewHolder.zhekou.setText(shouCang_left.getDiscount() + "折");
                viewHolder.price.setText("￥" + shouCang_left.getPreferentialPrice());
                viewHolder.number.setText("已售:" + shouCang_left.getSaleNum() + "件");
                viewHolder.info.setText(shouCang_left.getLeadreputably() + "好评("
                        + shouCang_left.getCommentNum() + "人)");

                imageLoader.displayImage(shouCang_left.getImg(), viewHolder.img,
                        options);
                // The right half exists only when another item follows, e.g. with 5 items, row 2
                // has newPs=4 and no index 5.
                if (newPs + 1 < dataList.size()) {
                    // Set back to VISIBLE because a recycled row may have been hidden when it last
                    // showed an odd last item.
                    viewHolder.right.setVisibility(View.VISIBLE);
                    ShouCang shouCang_right = dataList.get(newPs + 1);
                    viewHolder.right.setTag(R.id.one, shouCang_right.getProductID());
                    viewHolder.rt_bt2
                            .setOnClickListener(SearchResultFragment3.this);
                    viewHolder.rt_bt2.setTag(R.id.one,
                            shouCang_right.getProductID());
                    viewHolder.price_old2
                            .setText(TextUtils.SetLineText("￥" + shouCang_right.getOriginalPrice()));
                    viewHolder.name2.setText("" + shouCang_right.getName());
                    viewHolder.zhekou2
                            .setText(shouCang_right.getDiscount() + "折");
                    viewHolder.price2.setText("￥" + shouCang_right.getPreferentialPrice());
                    viewHolder.number2.setText("已售:" + shouCang_right.getSaleNum()
                            + "件");
                    viewHolder.info2.setText(shouCang_right.getLeadreputably()
                            + "好评(" + shouCang_right.getCommentNum() + "人)");

                    imageLoader.displayImage(shouCang_right.getImg(),
                            viewHolder.img2, options);

                } else {
                    // INVISIBLE rather than GONE keeps the left half at its column width on the
                    // last odd row.
                    viewHolder.right.setVisibility(View.INVISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return convertView;
        }

    }

    /**
     * 每个条目的view持有者
     *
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

        // 右边
        private TextView info2;
        private TextView number2;
        private TextView name2;
        private TextView zhekou2;
        private ImageView rt_bt2;
        private TextView price2;
        private TextView price_old2;
        private ImageView img2;
        private View right;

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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rt_bt:
                // 加入购物车
                String productID = (String) v.getTag(R.id.one);
                AddShoppingCart.request(
                        MyShared.getString("CITY_NOW", "1"), productID,
                        "1");
                break;
            case R.id.rt_bt2:
                // 加入购物车
                String productID2 = (String) v.getTag(R.id.one);
                AddShoppingCart.request(
                        MyShared.getString("CITY_NOW", "1"), productID2,
                        "1");
                break;
            case R.id.right:
                Intent intent2 = new Intent(context, ShopDetailActivity.class);
                intent2.putExtra("data", (String) v.getTag(R.id.one));
                this.startActivity(intent2);
                break;
            case R.id.left:
                Intent intent = new Intent(context, ShopDetailActivity.class);
                intent.putExtra("data", (String) v.getTag(R.id.one));
                this.startActivity(intent);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // With the adapters cleared, a later search or searchBypartID call skips its request, and
        // setValue skips notifying the adapters.
        myAdapter = null;
        myAdapter_list = null;
    }
}
