/*
 * Shows the hot-selling product results for a search keyword, either as a two-column grid
 * (MyAdapter) or as a one-per-row list (MyAdapter_list), chosen by the host activity's right_ckbox
 * checkbox. search() or onCreateView start request(), which fetches one page on the thread pool
 * and posts a Message to mHandler. The handler stages parsed rows in dataList_h, and setValue()
 * merges them into dataList, which both adapters read. page, total and isReflash are shared
 * between the request callbacks and the pull gestures, so a load-more rolls page back whenever its
 * page fails to arrive.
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
 * Description : 搜索的热销界面
 */
public class RemenResultFragment3 extends BaseFragment implements XListView.IXListViewListener, View.OnClickListener {

    /**
     * Grid adapter; stays null until onCreateView runs and is nulled again in onDestroy, and
     * search() uses that null check to tell whether a request can start now.
     */
    private MyAdapter myAdapter = null;

    private XListView mListView;
    private CheckBox rightCk;
    private MyAdapter_list myAdapter_list;

    /**
     * True while a refresh or load-more is in flight; onRefresh and onLoadMore skip new requests
     * until onLoad clears it.
     */
    private boolean isReflash = false;

    /**
     * page is the 1-based page to request next, and total is the server's "numb" count that
     * setValue compares with dataList.size() to decide whether pull-to-load stays on; allpage is
     * not read in this class.
     */
    private int page = 1, allpage = 1, total = 0;
    /**
     * dataList holds every row currently shown, while dataList_h only stages the rows of the
     * latest response until setValue appends them.
     */
    private ArrayList<ShouCang> dataList = new ArrayList<ShouCang>(), dataList_h = new ArrayList<ShouCang>();

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Looked up in the host activity's layout, so the checkbox must be in the activity view
        // before this fragment attaches; its state later chooses grid or list.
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

        // Load-more starts off and is switched on only by setValue once more rows exist than are
        // loaded.
        mListView.setPullLoadEnable(false);

        mListView.setXListViewListener(this);
        mListView.setPullRefreshEnable(false);

        myAdapter = new MyAdapter();
        myAdapter_list = new MyAdapter_list();
        // The grid adapter is set first and then replaced if the checkbox is checked, so the
        // adapter always matches the current toggle state.
        mListView.setAdapter(myAdapter);
        SetLoadingLayoutVisibility(false);
        myAdapter.notifyDataSetChanged();
        if (rightCk.isChecked()) {
            mListView.setAdapter(myAdapter_list);
        } else {
            mListView.setAdapter(myAdapter);
        }

        // Covers a search() that arrived before the view existed, when myAdapter was still null
        // and no request could be made.
        if (isSearched) {
            SetLoadingLayoutVisibility(true);
            request(1);
        }
        return v;
    }

    private String key;
    private boolean isSearched = false;

    /**
     * Stores the keyword and resets to page 1, but only requests immediately when the view exists;
     * otherwise onCreateView picks it up through isSearched.
     */
    public void search(String key1) {
        key = key1;
        page = 1;
        isSearched = true;
        SetLoadingLayoutVisibility(true);
        if (myAdapter != null) {
            request(1);
        }
    }

    /**
     * Swaps the adapter on the existing list view; both adapters read the same dataList, so no
     * reload is needed, and any exception, such as a call before mListView exists, is swallowed.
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
     * Merges the staged rows into dataList, then enables load-more only while total is larger than
     * what is shown: with total 40 and 30 rows loaded, pulling up fetches the next 15; with 40
     * loaded it stops.
     */
    public void setValue() {
        super.setValue();
        onLoad();
        dataList.addAll(dataList_h);

        // Clearing the staging list keeps the next response from appending the same rows twice.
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

    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs before super so the item click listener is in place once the activity is ready.
        event();
        super.onActivityCreated(savedInstanceState);
    }

    public void event() {
        super.event();

        // Only the list adapter produces item clicks, because the grid adapter reports every row
        // as disabled and relies on onClick for its two cells instead.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

                Intent intent = new Intent(context, ShopDetailActivity.class);
                // The click position is shifted down by one before it indexes dataList.
                intent.putExtra("data", dataList.get(position - 1).getProductID());
                startActivity(intent);
            }
        });
    }

    /**
     * Ends any refresh or load-more animation and clears isReflash; every result path through
     * mHandler and the offline branch passes through here or through setValue, which calls it.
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
        if (!isReflash) {
            isReflash = true;
            // A refresh restarts from page 1, and handler case 3 clears dataList before adding the
            // new rows.
            page = 1;
            request(3);
        }
    }

    @Override
    public void onLoadMore() {
        if (!isReflash) {
            isReflash = true;
            // Advances the page before requesting; request() and the handler undo this increment
            // when the page does not arrive.
            page++;
            request(4);
        }
    }

    /**
     * The what argument is the reply code for a success: 1 for a first search, 3 for a refresh and
     * 4 for a load-more; failures are reported as 2 or 5.
     */
    private void request(final int what) {

        List<RequestParameter> parameter = new ArrayList<RequestParameter>();
        parameter.add(new RequestParameter("method", "HotSellProducts"));
        JSONObject json = new JSONObject();
        try {
            // All fields are sent as strings inside a single "json" parameter; page carries the
            // current page value, 15 rows are asked for, and key may still be null if search() was
            // never called.
            json.put("status", "10000");
            json.put("city", MyShared.getString("CITY_NOW", "1"));
            json.put("page", page + "");
            json.put("key", key);
            json.put("pageSize", "15");
            json.put("orderby", "3");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        parameter.add(new RequestParameter("json", json.toString()));

        // Defaults to 2 so that an exception while parsing reaches handler case 2, which only logs
        // and ends loading.
        final Message msg = new Message();
        msg.what = 2;

        AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null, URLUtils.getURL(URLUtils.SEARCH),
                parameter, new RequestResultCallback() {
            @Override
            public void onSuccess(Object result) {
                try {
                    Logger.log(TAG, result.toString());

                    JSONObject jsonObject = new JSONObject(result.toString());
                    // A missing Status becomes -1 and a missing numb becomes 0, and desc is kept
                    // in msg.obj so a non-success response can show the server's text.
                    msg.arg1 = jsonObject.has("Status") ? jsonObject.optInt("Status") : -1;
                    total = jsonObject.has("numb") ? jsonObject.optInt("numb") : 0;
                    msg.obj = jsonObject.has("desc") ? jsonObject
                            .getString("desc") : "";
                    // Only status 10000 replaces msg.obj with the row list; any other status
                    // leaves the desc string there for the handler's error dialog.
                    if (msg.arg1 == 10000) {
                        ArrayList<ShouCang> list = new ArrayList<ShouCang>();
                        msg.obj = list;
                        JSONArray array = null;
                        array = jsonObject.has("Cpslist") ? jsonObject
                                .getJSONArray("Cpslist") : null;

                        if (array != null) {

                            ShouCang order = null;
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jb = array.getJSONObject(i);
                                order = GsonTools.getGson(jb.toString(), ShouCang.class);
                                // Parsed rows are staged in this request's own list. The handler
                                // hands it to dataList_h, and setValue merges them into dataList.
                                list.add(order);
                            }

                        }


                    }
                    // Set only after parsing succeeds, so msg.what keeps its default 2 if any step
                    // above throws.
                    msg.what = what;
                    Logger.logd(TAG, "  request  onSuccess result ");
                } catch (Exception e) {
                    Logger.errord(TAG, " onSuccess Exception ," + e.getMessage());
                    e.printStackTrace();

                } finally {
                    // Rolls back a load-more whose parsing threw (msg.what left at 2) or whose
                    // status was not 10000, so the next pull asks for the same page again.
                    if (what == 4 && (msg.what != 4 || msg.arg1 != 10000)) {
                        page--;
                    }
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(Exception error) {
                // Network failures go to case 5, and a load-more again steps page back by one.
                msg.what = 5;
                msg.obj = error.getMessage();
                if (what == 4) {
                    page--;
                }
                mHandler.sendMessage(msg);
                Logger.logd(TAG, " request   onFail :" + ((RequestException) error).getMessage());
            }
        });
        // With no network the request never runs, so the page is rolled back here and the loading
        // state is ended directly, with no handler message.
        if (Utils.isOpenNetwork()) {
            DefaultThreadPool.getInstance().execute(asyncHttpPost);
            // Tracked in requestList alongside being started on the shared thread pool.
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
     * Runs on the main thread, so dataList and the adapters are only changed here and in setValue,
     * never in the network callback.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            dismissProgressDialog();
            switch (msg.what) {
                case 1:
                    switch (msg.arg1) {
                        case 10000:
                            // A first search replaces the results, while case 4 below appends
                            // without clearing.
                            dataList.clear();
                            dataList_h.addAll((ArrayList<ShouCang>) msg.obj);
                            setValue();
                            break;
                        default:
                            onLoad();
                            // msg.obj here is the server's desc string set in onSuccess.
                            showDialog.show(msg.obj.toString());
                            break;
                    }
                    break;
                case 2:
                    Logger.errord(TAG, Logger.MSG_FAIL);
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
                            onLoad();
                            showDialog.show(msg.obj.toString());
                            break;
                    }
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
    };

    /**
     * Shared by both row layouts; the grid row has a left and right cell, and the list row uses
     * only the unnumbered fields.
     */
    private class ViewHolder {
        private View left, right;

        private TextView info, info2, number, number2, name, name2, price_old, price_old2;

        private TextView zhekou, zhekou2, price, price2;
        private ImageView img, img2, rt_bt, rt_bt2;

        public ViewHolder(View v) {
            this.info = (TextView) v.findViewById(R.id.info);
            this.number = (TextView) v.findViewById(R.id.number);
            this.name = (TextView) v.findViewById(R.id.name);
            this.zhekou = (TextView) v.findViewById(R.id.zhekou);
            this.rt_bt = (ImageView) v.findViewById(R.id.rt_bt);
            this.price = (TextView) v.findViewById(R.id.price);
            this.price_old = (TextView) v.findViewById(R.id.price_old);
            this.img = (ImageView) v.findViewById(R.id.img);
            this.left = v.findViewById(R.id.left);
            this.right = v.findViewById(R.id.right);
            this.info2 = (TextView) v.findViewById(R.id.info2);
            this.number2 = (TextView) v.findViewById(R.id.number2);
            this.name2 = (TextView) v.findViewById(R.id.name2);
            this.zhekou2 = (TextView) v.findViewById(R.id.zhekou2);
            this.rt_bt2 = (ImageView) v.findViewById(R.id.rt_bt2);
            this.price2 = (TextView) v.findViewById(R.id.price2);
            this.price_old2 = (TextView) v.findViewById(R.id.price_old2);
            this.img2 = (ImageView) v.findViewById(R.id.img2);
        }

    }

    private class MyAdapter extends BaseAdapter {

        public MyAdapter() {

        }

        public int getCount() {
            // Two products share a grid row, so the count rounds up: 5 products give 3 rows and 4
            // give 2.
            return dataList.size() % 2 == 0 ? dataList.size() / 2 : dataList.size() / 2 + 1;
        }

        public Object getItem(int arg0) {

            return dataList.get(arg0);
        }

        public long getItemId(int arg0) {

            return 0;
        }

        public boolean areAllItemsEnabled() {
            return false;
        }

        /**
         * Disabling every row means list item clicks never fire in grid mode; the left and right
         * cells handle clicks through onClick.
         */
        public boolean isEnabled(int position) {
            return false;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.shoucang_item_layout, null);
                ViewHolder viewHolder = new ViewHolder(convertView);

                convertView.setTag(viewHolder);

            }

            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            try {
                // Listeners are set on every bind because convert views are reused, and each
                // cell's tag is reset to its new product below.
                viewHolder.left.setOnClickListener(RemenResultFragment3.this);
                viewHolder.right.setOnClickListener(RemenResultFragment3.this);
                // Converts a row index into the left product's index: row 2 shows products 4 and
                // 5.
                position = position * 2;

                // Images are made square-ish by giving them half the screen width as height,
                // matching the two-column layout.
                viewHolder.img.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        MainActivity.phoneWidth / 2));
                viewHolder.img2.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        MainActivity.phoneWidth / 2));
                ShouCang shouCang_left = dataList.get(position);
                // The product ID is stored under R.id.one so onClick can open the detail page or
                // add to the cart without knowing the row.
                viewHolder.left.setTag(R.id.one, shouCang_left.getProductID());
                viewHolder.rt_bt.setOnClickListener(RemenResultFragment3.this);
                viewHolder.rt_bt.setTag(R.id.one, shouCang_left.getProductID());
                viewHolder.price_old.setText(TextUtils.SetLineText("￥"
                        + shouCang_left.getOriginalPrice()));
                viewHolder.name.setText(shouCang_left.getName() + "");
                viewHolder.zhekou.setText(shouCang_left.getDiscount() + "折");
                viewHolder.price.setText("￥" + shouCang_left.getPreferentialPrice());
                viewHolder.number.setText("已售:" + shouCang_left.getSaleNum() + "件");

                viewHolder.info.setText(shouCang_left.getLeadreputably() + "好评"
                        + ("(" + shouCang_left.getCommentNum() + "人" + ")"));

                imageLoader.displayImage(shouCang_left.getImg(), viewHolder.img, options);
                // The right product follows the left one; on the last row of an odd count there is
                // none, and the cell is hidden rather than removed so the left cell keeps its
                // width.
                position++;
                if (position < dataList.size()) {
                    viewHolder.right.setVisibility(View.VISIBLE);
                    ShouCang shouCang_right = dataList.get(position);
                    viewHolder.right.setTag(R.id.one, shouCang_right.getProductID());
                    viewHolder.rt_bt2.setOnClickListener(RemenResultFragment3.this);
                    viewHolder.rt_bt2.setTag(R.id.one, shouCang_right.getProductID());
                    viewHolder.price_old2.setText(TextUtils.SetLineText("￥"
                            + shouCang_right.getOriginalPrice()));
                    viewHolder.name2.setText(shouCang_right.getName() + "");
                    viewHolder.zhekou2.setText(shouCang_right.getDiscount() + "折");
                    viewHolder.price2.setText("￥" + shouCang_right.getPreferentialPrice());
                    viewHolder.number2.setText("已售:" + shouCang_right.getSaleNum() + "件");

                    viewHolder.info2.setText(shouCang_right.getLeadreputably() + "好评"
                            + ("(" + shouCang_right.getCommentNum() + "人" + ")"));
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

    // ************************listview
    private class MyAdapter_list extends BaseAdapter {

        public MyAdapter_list() {

        }

        /**
         * One product per row, so position indexes dataList directly.
         */
        public int getCount() {
            return dataList.size();
        }

        public Object getItem(int arg0) {

            return dataList.get(arg0);
        }

        public long getItemId(int arg0) {

            return 0;
        }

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
                viewHolder.rt_bt.setOnClickListener(RemenResultFragment3.this);
                viewHolder.rt_bt.setTag(R.id.one, shouCang_left.getProductID());
                viewHolder.price_old.setText(TextUtils.SetLineText("￥"
                        + shouCang_left.getOriginalPrice()));
                viewHolder.name.setText(shouCang_left.getName() + "");
                viewHolder.zhekou.setText(shouCang_left.getDiscount() + "折");
                viewHolder.price.setText("￥" + shouCang_left.getPreferentialPrice());
                viewHolder.number.setText("已售:" + shouCang_left.getSaleNum() + "件");

                viewHolder.info.setText(shouCang_left.getLeadreputably() + "好评"
                        + ("(" + shouCang_left.getCommentNum() + "人" + ")"));

                imageLoader.displayImage(shouCang_left.getImg(), viewHolder.img, options);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return convertView;

        }
    }

    /**
     * Cells open the detail screen for their tagged product ID; the rt_bt buttons add that product
     * to the cart using the saved city, which falls back to "1".
     */
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.right:
                Intent intent = new Intent(context, ShopDetailActivity.class);
                intent.putExtra("data", (String) v.getTag(R.id.one));
                startActivity(intent);
                break;
            case R.id.left:
                Intent intent1 = new Intent(context, ShopDetailActivity.class);
                intent1.putExtra("data", (String) v.getTag(R.id.one));
                startActivity(intent1);
                break;
            case R.id.rt_bt:
                // 加入购物车
                String productID = (String) v.getTag(R.id.one);
                AddShoppingCart.request(MyShared.getString("CITY_NOW", "1"), productID, "1");
                break;
            case R.id.rt_bt2:
                // 加入购物车
                String productID2 = (String) v.getTag(R.id.one);
                AddShoppingCart.request(MyShared.getString("CITY_NOW", "1"), productID2, "1");
                break;

            default:
                break;
        }
    }

    /**
     * Nulling the adapters makes a later search() skip its request and makes setValue skip its
     * notify calls.
     */
    public void onDestroy() {
        super.onDestroy();
        myAdapter = null;
        myAdapter_list = null;
    }

}
