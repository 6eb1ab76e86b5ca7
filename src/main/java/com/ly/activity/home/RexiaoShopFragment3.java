/*
 * Pages a product list from a server and shows it either as a grid with two products per row or as
 * a plain list, switched by a checkbox on the host activity. request() builds a JSON query from
 * the page, search key and saved city, runs an AsyncHttpGet on a thread pool, and posts one
 * Message whose what says which kind of load it was. The handler stages parsed items in dataList_h
 * and then moves them into dataList through setValue(), which refreshes both adapters. Refresh and
 * load-more are gated by isReflash, and page is rolled back when a load-more fails. onAttach must
 * run before onCreateView, because onCreateView reads the checkbox found in onAttach.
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

/**
 * 一个Item中两个商品
 */
public class RexiaoShopFragment3 extends BaseFragment implements XListView.IXListViewListener, View.OnClickListener {
    private XListView mListView;
    private MyAdapter myAdapter = null;
    private MyAdapter_list myAdapter_list;
    private boolean isReflash = false;
    /**
     * page is the 1-based page sent in the next request. total is the server's "numb" count;
     * setValue() compares it with dataList.size() to decide whether load-more stays enabled.
     */
    private int page = 1, allpage = 1, total = 0;
    /**
     * dataList is the only list both adapters read. dataList_h holds items from the latest
     * response until setValue() appends them on the UI thread.
     */
    private ArrayList<ShouCang> dataList = new ArrayList<ShouCang>();
    private ArrayList<ShouCang> dataList_h = new ArrayList<ShouCang>();
    /**
     * msg.what is the kind of load passed to request(): 1 for the first load or a search, 3 for
     * refresh and 4 for load-more. 2 means parsing of a response threw and 5 means the request
     * failed. msg.arg1 is the server Status, and only 10000 carries an item list in msg.obj.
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
                            // A first load replaces the list: clearing here and then appending in
                            // setValue() leaves only the new page.
                            dataList.clear();
                            dataList_h.addAll((ArrayList<ShouCang>) msg.obj);
                            setValue();
                            break;

                        default:
                            // Non-10000 status: msg.obj holds the server's "desc" text, or the
                            // empty string when it is absent.
                            onLoad();
                            showDialog.show(msg.obj.toString());
                            break;
                    }

                    break;
                case 2:
                    // Reached when onSuccess threw before msg.what was reassigned, so the message
                    // kept its initial what of 2.
                    Logger.errord(TAG, Logger.MSG_FAIL);
                    onLoad();
                    break;
                case 3:
                    switch (msg.arg1) {
                        case 10000:
                            // A refresh also replaces the list, because onRefresh() reset page to
                            // 1.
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

                            // Load-more appends without clearing, so the new page lands after the
                            // rows already shown.
                            dataList_h.addAll((ArrayList<ShouCang>) msg.obj);
                            setValue();
                            break;

                        default:
                            // The server rejected the next page, so page goes back to the last
                            // page that loaded.
                            page--;
                            onLoad();
                            showDialog.show(msg.obj.toString());
                            break;
                    }

                    break;
                case 5:
                    // Network failure: msg.obj is the exception message. Any page rollback for a
                    // load-more already happened in onFail.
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
    private CheckBox rightCk;
    private String key;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Reads the layout-switch checkbox from the activity's own views. This needs the
        // activity's content view to contain right_ckbox by attach time.
        rightCk = (CheckBox) getActivity().findViewById(R.id.right_ckbox);
    }

    private boolean isSearched = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the returned view carries no layout params from the
        // container.
        View v = inflater.inflate(R.layout.fragment_rexiaoshop1, null);
        mListView = (XListView) v.findViewById(R.id.xlistview);
        publicPar(v);
        // Load-more starts disabled and is turned on only by setValue(), once total exceeds the
        // loaded count.
        mListView.setPullLoadEnable(false);
        mListView.setXListViewListener(this);
        mListView.setPullRefreshEnable(false);
        myAdapter = new MyAdapter();
        myAdapter_list = new MyAdapter_list();
        myAdapter.notifyDataSetChanged();
        // Checked selects the one-per-row adapter and unchecked selects the two-per-row grid,
        // matching ckModel().
        if (rightCk.isChecked()) {
            mListView.setAdapter(myAdapter_list);
        } else {
            mListView.setAdapter(myAdapter);
        }
        // The dataList field survives when only the view is recreated, so existing data is shown
        // again without a new request.
        if (dataList.size() == 0) {

            request(1);
        } else {
            SetLoadingLayoutVisibility(false);
        }

        return v;
    }

    /**
     * 按关键字搜索
     */
    public void search(String str) {
        // A new key starts again from page 1. The request uses what 1, so the handler clears the
        // old results.
        this.key = str;
        page = 1;
        isSearched = true;
        SetLoadingLayoutVisibility(true);
        // myAdapter is non-null only between onCreateView() and onDestroy(), so a search outside
        // that span only stores the key and page.
        if (myAdapter != null) {
            request(1);
        }
    }

    /**
     * true 列表,false,网格
     */
    public void ckModel(boolean isck) {

        // Both adapters read the same dataList, so switching layouts needs no reload. Any
        // exception is swallowed, so a call before mListView exists does nothing.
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
        onLoad();
        // Moves the staged page into the shown list and empties the staging list for the next
        // response. For example, 15 shown plus 15 staged gives 30.
        dataList.addAll(dataList_h);
        dataList_h.clear();
        if (dataList.size() > 0) {
            empty_img.setVisibility(View.GONE);
            // With total 40 and 30 rows loaded, load-more is enabled. With total 30 it is
            // disabled, because the last page is in.
            if (total > dataList.size()) {

                mListView.setPullLoadEnable(true);
            } else {
                mListView.setPullLoadEnable(false);
            }
        } else {
            // No rows at all, such as a search with no hits, shows the empty placeholder instead.
            SetEmpty_imgVisibility(true);
            mListView.setPullLoadEnable(false);
        }

        // Both adapters are notified so that the one not attached is current when ckModel() swaps
        // it in. They are null after onDestroy(), so a late response skips this.
        if (myAdapter != null) {
            myAdapter.notifyDataSetChanged();
            myAdapter_list.notifyDataSetChanged();
        }

        loadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        // Item clicks are bound before the base class's own activity-created step runs.
        event();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void event() {
        super.event();
        // Row clicks take effect only in list mode, because the grid adapter reports every row
        // disabled. There, each half-item click is handled by onClick instead.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

                Intent intent = new Intent(context, ShopDetailActivity.class);

                // position is shifted down by one, so row 1 opens dataList.get(0).
                intent.putExtra("data", dataList.get(position - 1).getProductID());
                startActivity(intent);
            }

        });

    }

    /**
     * Each handler outcome ends here, directly or through setValue(). Clearing isReflash is what
     * lets the next refresh or load-more start.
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
        // Ignored while another refresh or load-more is pending, so two pulls cannot send
        // overlapping requests.
        if (!isReflash) {
            isReflash = true;
            page = 1;
            // what 3 makes the handler clear dataList before adding page 1.
            request(3);
        }
    }

    @Override
    public void onLoadMore() {
        if (!isReflash) {
            isReflash = true;
            // page is advanced before the request goes out. A failed load-more steps it back.
            page++;
            request(4);
        }
    }

    private void request(final int what) {

        // The server takes one "method" parameter plus the whole query as a single JSON string
        // parameter.
        List<RequestParameter> parameter = new ArrayList<RequestParameter>();
        parameter.add(new RequestParameter("method", "GetListByPage"));
        JSONObject json = new JSONObject();
        try {
            json.put("status", "10000");
            // City comes from the shared preference CITY_NOW, defaulting to "1".
            json.put("city", MyShared.getString("CITY_NOW", "1"));
            json.put("page", page + "");
            // Before any search key is null. Android's JSONObject.put removes the mapping for a
            // null value, so no key field is sent.
            json.put("key", key);
            json.put("pageSize", "15");
            json.put("orderby", "3");

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        parameter.add(new RequestParameter("json", json.toString()));
        // One Message per request, preset to what 2. It is reassigned only after parsing succeeds,
        // so any parse exception reaches the handler as case 2.
        final Message msg = new Message();
        msg.what = 2;
        AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null, URLUtils.getURL(URLUtils.INDEXT_DATA), parameter,
                new RequestResultCallback() {
                    @Override
                    public void onSuccess(Object result) {

                        try {
                            Logger.log(TAG, result.toString());
                            JSONObject jsonObject = new JSONObject(result.toString());
                            // A response without Status gets -1, which takes the handler's
                            // non-10000 branch.
                            msg.arg1 = jsonObject.has("Status") ? jsonObject.optInt("Status") : -1;
                            // total is written here on the worker thread and read later by
                            // setValue() on the UI thread.
                            total = jsonObject.has("numb") ? jsonObject.optInt("numb") : 0;

                            // obj starts as the desc text and is replaced by the item list only
                            // for Status 10000. This matches the handler, which casts obj to a
                            // list only in that branch.
                            msg.obj = jsonObject.has("desc") ? jsonObject.getString("desc") : "";
                            if (msg.arg1 == 10000) {

                                ArrayList<ShouCang> list = new ArrayList<ShouCang>();
                                msg.obj = list;
                                JSONArray array = null;
                                // A success without Cpslist yields an empty list, so a first load
                                // then shows the empty placeholder.
                                if (jsonObject.has("Cpslist")) {
                                    array = jsonObject.getJSONArray("Cpslist");
                                }
                                if (array != null) {
                                    for (int i = 0; i < array.length(); i++) {
                                        ShouCang order = GsonTools.getGson(array.getJSONObject(i).toString(), ShouCang.class);
                                        // Parsed items go into this request's own list on the
                                        // worker thread. They reach dataList only in setValue(),
                                        // which runs on the handler, so adapters never see the
                                        // list change during a request.
                                        list.add(order);

                                    }
                                }
                            }
                            // Reached only when every item parsed, and it tells the handler which
                            // kind of load this was.
                            msg.what = what;
                            Logger.logd(TAG, "  request  onSuccess result ");
                        } catch (Exception e) {
                            // A load-more whose response could not be parsed steps page back,
                            // because the handler's case 2 does not.
                            if (what == 4) {
                                page--;
                            }
                            Logger.errord(TAG, " onSuccess Exception ," + e.getMessage());
                            e.printStackTrace();
                        } finally {

                            // Sending from finally means the handler gets exactly one message even
                            // when parsing throws, so onLoad() still runs.
                            mHandler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        if (what == 4) {
                            page--;
                        }
                        // Failures are reported as what 5 whatever kind of load was asked for, so
                        // the handler only logs and resets the pull indicators.
                        msg.what = 5;
                        msg.obj = e.getMessage();
                        mHandler.sendMessage(msg);
                        Logger.logd(TAG, " request   onFail :" + ((RequestException) e).getMessage());
                    }
                });

        // Offline, nothing is queued and no message will arrive. So the load-more rollback and the
        // UI reset happen here directly.
        if (Utils.isOpenNetwork()) {
            DefaultThreadPool.getInstance().execute(asyncHttpPost);
            // The running request is also recorded in the base class's requestList.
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

    @Override
    public void onClick(View v) {
        // Tag R.id.one holds a dataList index (Integer) on the left and right halves, but a
        // product ID (String) on rt_bt and rt_bt2. The casts below rely on that.
        switch (v.getId()) {
            case R.id.left:
                Intent intent = new Intent(context, ShopDetailActivity.class);
                // The index was set in MyAdapter.getView(): the row number times 2 for the left
                // half, plus 1 for the right.
                intent.putExtra("data", dataList.get((Integer) v.getTag(R.id.one)).getProductID());
                startActivity(intent);
                break;
            case R.id.right:
                Intent intent2 = new Intent(context, ShopDetailActivity.class);
                intent2.putExtra("data", dataList.get((Integer) v.getTag(R.id.one)).getProductID());
                startActivity(intent2);
                break;
            case R.id.rt_bt:

                String productID = (String) v.getTag(R.id.one);

                // Adds the product to the shopping cart for the saved city straight from the list,
                // without opening the detail screen.
                AddShoppingCart.request(MyShared.getString("CITY_NOW", "1"), productID, "1");

                break;
            case R.id.rt_bt2:

                String productID2 = (String) v.getTag(R.id.one);

                AddShoppingCart.request(MyShared.getString("CITY_NOW", "1"), productID2, "1");

                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // With the adapters null, search() stores the key but skips the request, and setValue()
        // skips notifying.
        myAdapter = null;

        myAdapter_list = null;
    }

    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {

            // Rows are half the item count, rounded up. For example, 5 items give 3 rows and 4
            // items give 2.
            return dataList.size() % 2 == 0 ? dataList.size() / 2 : (dataList.size() / 2) + 1;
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
            // Rows are never selectable as list items. Taps are handled by the listeners on each
            // half in getView().
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Recycled rows keep their ViewHolder in the view tag, so the findViewById lookups run
            // once per inflated row.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.shoucang_item_layout, null);
                ViewHolder viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            }

            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            try {
                viewHolder.left.setOnClickListener(RexiaoShopFragment3.this);
                viewHolder.right.setOnClickListener(RexiaoShopFragment3.this);

                // Row 2 shows items 4 and 5. The index is stored on the left half so that onClick
                // can look the item up.
                int newPs = position * 2;
                viewHolder.left.setTag(R.id.one, newPs);
                // Each image is as tall as half the screen width, so pictures stay square in a
                // two-column row.
                viewHolder.img.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        MainActivity.phoneWidth / 2));
                viewHolder.img2.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        MainActivity.phoneWidth / 2));

                ShouCang shouCang_left = dataList.get(newPs);
                viewHolder.rt_bt.setOnClickListener(RexiaoShopFragment3.this);
                viewHolder.rt_bt.setTag(R.id.one, shouCang_left.getProductID());
                viewHolder.price_old.setText(TextUtils.SetLineText("￥" + shouCang_left.getOriginalPrice()));
                viewHolder.name.setText("" + shouCang_left.getName());
                viewHolder.zhekou.setText(shouCang_left.getDiscount() + "折");
                viewHolder.price.setText("￥" + shouCang_left.getPreferentialPrice());
                viewHolder.number.setText("已售:" + shouCang_left.getSaleNum() + "件");
                viewHolder.info.setText(shouCang_left.getLeadreputably() + "好评(" + shouCang_left.getCommentNum() + "人)");// 好评
                imageLoader.displayImage(shouCang_left.getImg(), viewHolder.img, options);

                // On an odd count the last row has no right item. For example, with 5 items row 2
                // has newPs 4, and 5 < 5 fails. The half is made INVISIBLE, not GONE, so the left
                // half keeps its width.
                if (newPs + 1 < dataList.size()) {
                    viewHolder.right.setVisibility(View.VISIBLE);
                    // The tag is set again each time the half is shown, so a recycled row never
                    // keeps the index of an earlier item.
                    viewHolder.right.setTag(R.id.one, newPs + 1);
                    ShouCang shouCang_right = dataList.get(newPs + 1);
                    viewHolder.rt_bt2.setOnClickListener(RexiaoShopFragment3.this);
                    viewHolder.rt_bt2.setTag(R.id.one, shouCang_right.getProductID());
                    viewHolder.price_old2.setText(TextUtils.SetLineText("￥" + shouCang_right.getOriginalPrice()));
                    viewHolder.name2.setText("" + shouCang_right.getName());
                    viewHolder.zhekou2.setText(shouCang_right.getDiscount() + "折");
                    viewHolder.price2.setText("￥" + shouCang_right.getPreferentialPrice());
                    viewHolder.number2.setText("已售:" + shouCang_right.getSaleNum() + "件");
                    viewHolder.info2.setText(shouCang_right.getLeadreputably() + "好评(" + shouCang_right.getCommentNum() + "人)");// 好评
                    imageLoader.displayImage(shouCang_right.getImg(), viewHolder.img2, options);
                } else {
                    viewHolder.right.setVisibility(View.INVISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

    }

    private class MyAdapter_list extends BaseAdapter {
        @Override
        public int getCount() {

            // One item per row, so the position is the dataList index directly.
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
                // Uses a different layout from the grid but the same ViewHolder. Only the
                // first-column fields are written here.
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rexiaoshop_item_layout, null);
                ViewHolder viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            }

            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            try {

                ShouCang shouCang_left = dataList.get(position);
                viewHolder.rt_bt.setOnClickListener(RexiaoShopFragment3.this);
                viewHolder.rt_bt.setTag(R.id.one, shouCang_left.getProductID());
                viewHolder.price_old.setText(TextUtils.SetLineText("￥" + shouCang_left.getOriginalPrice()));
                viewHolder.name.setText("" + shouCang_left.getName());
                viewHolder.zhekou.setText(shouCang_left.getDiscount() + "折");
                viewHolder.price.setText("￥" + shouCang_left.getPreferentialPrice());
                viewHolder.number.setText("已售:" + shouCang_left.getSaleNum() + "件");
                viewHolder.info.setText(shouCang_left.getLeadreputably() + "好评(" + shouCang_left.getCommentNum() + "人)");// 好评
                imageLoader.displayImage(shouCang_left.getImg(), viewHolder.img, options);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

    }

    private class ViewHolder {
        /**
         * Fields ending in 2 belong to the right half of a grid row. left and right are the two
         * clickable halves.
         */
        private TextView info, number, name, zhekou, price, price_old, info2, number2, name2, zhekou2, price2, price_old2;
        private ImageView rt_bt, img, rt_bt2, img2;
        private View left, right;

        public ViewHolder(View v) {
            info = (TextView) v.findViewById(R.id.info);
            number = (TextView) v.findViewById(R.id.number);
            name = (TextView) v.findViewById(R.id.name);
            zhekou = (TextView) v.findViewById(R.id.zhekou);
            rt_bt = (ImageView) v.findViewById(R.id.rt_bt);
            price = (TextView) v.findViewById(R.id.price);
            price_old = (TextView) v.findViewById(R.id.price_old);
            img = (ImageView) v.findViewById(R.id.img);
            left = (View) v.findViewById(R.id.left);
            right = (View) v.findViewById(R.id.right);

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
}
