/*
 * Shows a banner and a paged product list for a flash-sale screen, and lets a logged-in user buy
 * one unit of a product from its row. Every network reply becomes a Message handled on mHandler.
 * request(what) fetches a 16-item page into the staging list dataList_h, and setValue then moves
 * it into dataList, which backs MyAdapter. The what code tells the handler what kind of reply it
 * is: 1 and 3 replace the list, 4 appends, 6 is a purchase, 2 is a failed request and 122 delivers
 * banner data. The page counter and the isReflash flag are shared by pull-to-refresh, load-more
 * and the handler, and onLoad clears the flag after each list load finishes, fails or is skipped
 * offline.
 */
package com.ly.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ly.activity.base.BaseActivity;
import com.ly.activity.base.ImageFragment;
import com.ly.activity.shoppingcart.GuangGaoOper;
import com.ly.model.News;
import com.ly.model.TemiaoProduct;
import com.ly.net.AsyncHttpGet;
import com.ly.net.DefaultThreadPool;
import com.ly.net.RequestException;
import com.ly.net.RequestParameter;
import com.ly.net.RequestResultCallback;
import com.ly.utils.DialogUtil;
import com.ly.utils.GsonTools;
import com.ly.utils.Logger;
import com.ly.utils.MyShared;
import com.ly.utils.TextUtils;
import com.ly.utils.ToastUtils;
import com.ly.utils.URLUtils;
import com.ly.utils.Utils;
import com.ly.view.XListView;
import com.ly.wolailewang.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 掌上特秒
 *
 */
public class ZhangshangTemiaoActivity extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener {
    /**
     * mFragment is created once in initView and later receives banner items through setData;
     * fragmentManager and transaction are only used during that setup.
     */
    private XListView mListView; private ImageFragment mFragment;private FragmentManager fragmentManager;private FragmentTransaction transaction;
    @Override
    /**
     * 回调函数
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhangshang_temiao);
        // initView must run before event, because event attaches the item listener to mListView,
        // which initView looks up.
        initView();
        event();
    }

    /**
     * 初始化
     */
    @Override
    public void initView() {
        super.initView();
        titleName =(TextView)findViewById(R.id.title);
        titleName.setText("掌上特秒");

        fragmentManager = getSupportFragmentManager();
        mFragment = new com.ly.activity.base.ImageFragment();
        // lunbo is still the empty list from its field initializer here, so the fragment starts
        // with no banner items; the real items arrive later through message 122.
        Bundle bundle = new Bundle();bundle.putParcelableArrayList("data", lunbo);
        mFragment.setArguments(bundle);
        transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.frament_layout, mFragment);
        transaction.commit();

        publicPar();
        mListView = (XListView) findViewById(R.id.xlistview);mListView.setPullLoadEnable(false);mListView.setXListViewListener(this);
        myAdapter = new MyAdapter();mListView.setAdapter(myAdapter);mListView.setPullRefreshEnable(false);
        // Banner ads for the key zstm are fetched asynchronously and reported to mHandler, where
        // code 122 loads the banner and 121 falls to the default branch; the call is tracked in
        // requestList like the product requests.
        GuangGaoOper.request("zstm", 5, mHandler, 121, 122, requestList);
        // The first load uses what code 1, so a successful reply clears dataList before the staged
        // rows are merged; page is still 1 from its initializer.
        request(1);
    }

    @Override
    /**
     * 设置界面
     */
    public void setValue() {
        super.setValue();
        // onLoad runs first so the loading flag is released even when the list turns out empty.
        onLoad();
            // Rows parsed by request wait in dataList_h; moving them here and clearing the staging
            // list keeps a page from being added twice when the next one arrives.
            dataList.addAll(dataList_h);
            dataList_h.clear();
            if (dataList.size() > 0) {
                SetEmpty_imgVisibility(false);
                // Load-more stays on only while the server total (numb) exceeds the rows held;
                // with total 40 and 16 rows per page it is on after pages 1 and 2 (16, 32 rows)
                // and off after page 3 (40 rows).
                if (total > dataList.size()) {
                    mListView.setPullLoadEnable(true);
                } else {
                    mListView.setPullLoadEnable(false);
                }
            } else {
                SetEmpty_imgVisibility(true);
                mListView.setPullLoadEnable(false);
            }
        myAdapter.notifyDataSetChanged();
        SetLoadingLayoutVisibility(false);
    }
    @Override
    /**
     * 列表点击事件
     */
    public void event() {
        super.event();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(context,ShopDetailActivity.class );
                // The list position is reduced by one before indexing dataList, so position 1
                // opens the first product; its ID is passed as the extra data.
                intent.putExtra("data",dataList.get( position-1).getID() );
                startActivity(intent);
            }
        });
    }

    /**
     * 信息处理
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The progress dialog is closed for every message, including banner updates, since
            // request_ms opens it and any reply may arrive.
            dismissProgressDialog();
            switch (msg.what) {
                // Codes 1 and 3 are full reloads: on status 10000 the old rows are discarded
                // before setValue merges the fresh page; any other status shows the server's desc
                // text.
                case 3:
                    switch (msg.arg1) {
                        case 10000:
                            dataList.clear();
                            setValue();
                            break;
                        default:
                            onLoad();
                            ToastUtils.CenterToast(msg.obj.toString(), 1, 1);
                            break;
                    }
                    break;
                // Code 4 appends a page; on a non-success status the page counter is stepped back
                // so the next load-more asks for the same page again.
                case 4:
                    switch (msg.arg1) {
                        case 10000:
                            setValue();
                            break;
                        default:
                            page--;
                            onLoad();
                            ToastUtils.CenterToast(msg.obj.toString(), 1, 1);
                            break;
                    }
                    break;
                case 5:
                    onLoad();
                    Logger.errord(msg.obj.toString());
                    break;
                case 1:
                    switch (msg.arg1) {
                        case 10000:
                            dataList.clear();
                            setValue();
                            break;
                        default:
                            onLoad();
                            ToastUtils.CenterToast(msg.obj.toString(), 1, 1);
                            break;
                    }
                    break;
                // Code 2 is the value each message starts with, so it arrives both from onFail and
                // when parsing a reply throws before what is set.
                case 2:
                    Logger.errord(TAG, Logger.MSG_FAIL);
                    onLoad();
                    break;
                // Code 6 is the purchase reply; success only shows a toast and leaves the list
                // untouched.
                case 6:
                    switch (msg.arg1) {
                        case 10000:
                            ToastUtils.CenterToast("抢购成功", 1, 2);
                            break;
                        default:
                            onLoad();
                            ToastUtils.CenterToast(msg.obj.toString(), 1, 1);
                            break;
                    }
                    break;
                case 122:
                    // Banner items are read back from GuangGaoOper rather than from the message,
                    // and the banner frame is hidden when there are none.
                    lunbo = GuangGaoOper.getLunboFromGuanGao("zstm", 5);
                    if(lunbo == null|| lunbo.size()==0){
                        findViewById(R.id.frament_layout).setVisibility(View.GONE);
                    }else{
                        findViewById(R.id.frament_layout).setVisibility(View.VISIBLE);
                        mFragment.setData(lunbo);
                    }
                    break;
                default:
                    break;
            }
        };
    };
    /**
     * isReflash blocks a second refresh or load-more while one is in flight; page is the 1-based
     * index sent as PageIndex; total is the server's item count used by setValue.
     */
    private MyAdapter myAdapter = null;private boolean isReflash = false;private int page = 1;
    /**
     * dataList is changed only from the handler through setValue and clear; dataList_h is filled
     * by the request callback and emptied by setValue.
     */
    private int allpage = 1;private int total = 0;private ArrayList<TemiaoProduct> dataList = new ArrayList<TemiaoProduct>();private ArrayList<TemiaoProduct> dataList_h = new ArrayList<TemiaoProduct>();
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
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated once and reused; the ViewHolder stored in the tag keeps the view
            // lookups from being repeated.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.zstemiao_item_layout,null);
                ViewHolder viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            }
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            try {
                TemiaoProduct shouCang_left = dataList.get(position);
                // The product is stored on the buy button under R.id.one so onClick can tell which
                // row was tapped; the activity is the single listener for every row.
                viewHolder.rt_bt.setOnClickListener(ZhangshangTemiaoActivity.this);
                viewHolder.rt_bt.setTag(R.id.one,shouCang_left );
                viewHolder.price_old.setText(TextUtils.SetLineText("原价￥"+shouCang_left.getOriginalPrice()));
                viewHolder.name.setText(""+shouCang_left.getName());
                viewHolder.zhekou.setText(""+shouCang_left.getDiscount()+"折");
                viewHolder.price.setText("￥"+shouCang_left.getPreferentialPrice());
                viewHolder.yigou.setText("已售:"+shouCang_left.getSaleNum()+"件");
                imageLoader.displayImage(shouCang_left.getPicSrc(), viewHolder.img,options);
            } catch (Exception e) {
                // A binding error is printed and the row is still returned, so one bad item does
                // not stop the list from drawing.
                e.printStackTrace();
            }
            return convertView;
        }

    }

    private class ViewHolder {
        private TextView yigou,name,zhekou,rt_bt,price,price_old;
        private ImageView img;
        public ViewHolder(View v) {
            yigou = (TextView) v.findViewById(R.id.yigou);
            name = (TextView) v.findViewById(R.id.name);
            zhekou = (TextView) v.findViewById(R.id.zhekou);
            rt_bt = (TextView) v.findViewById(R.id.rt_bt);
            price = (TextView) v.findViewById(R.id.price);
            price_old = (TextView) v.findViewById(R.id.price_old);
            img = (ImageView) v.findViewById(R.id.img);
        }
    }

    /**
     *
     * 结束刷新
     */
    private void onLoad() {
        // Clearing isReflash lets the next pull-to-refresh or load-more start; stopping both
        // animations covers whichever gesture triggered the load.
        isReflash = false;
        SetLoadingLayoutVisibility(false);
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime("刚刚");
    }

    @Override
    public void onRefresh() {
        // Refresh restarts from page 1 with code 3, so a success replaces the whole list.
        if (!isReflash) {
            isReflash = true;
            page = 1;
            request(3);
        }
    }

    @Override
    public void onLoadMore() {
        if (!isReflash) {
            isReflash = true;
            // page is advanced before the request and stepped back by request or the handler if
            // that page cannot be loaded: at page 2, a failed load of page 3 returns it to 2.
            page++;
            request(4);
        }
    }

    @Override
    public void onClick(View v) {
        // Buying needs a logged-in user; otherwise the login dialog is shown and nothing is sent.
        if (!isLogin()) { DialogUtil.showLoginDialog(context);return; }
        switch (v.getId()) {
            // One unit is bought at the product's preferential price, and the reply comes back as
            // code 6.
            case R.id.rt_bt:TemiaoProduct product = (TemiaoProduct) v.getTag(R.id.one);request_ms(6,product.getID(),1,product.getPreferentialPrice());break;
        }
    }
    /**
     * 抢购
     *
     * @param productID
     * @param num
     * @param price
     */
    private void request_ms(final int what,String productID, int num, String price) {


        // The dialog cannot be cancelled; mHandler closes it when any reply arrives, or the
        // offline branch below closes it.
        showProgressDialog(context, "抢购中..", false);
        final List<RequestParameter> parameter = new ArrayList<RequestParameter>();
        parameter.add(new RequestParameter("method", "AddPanic"));
        // The server expects one JSON string under the parameter json; user ID and current city
        // come from shared preferences, the city defaulting to 1, and numbers are sent as strings.
        JSONObject json = new JSONObject();
        try {
            json.put("status", "10000");
            json.put("Uid", MyShared.getString("USERID", ""));
            json.put("city", MyShared.getString("CITY_NOW", "1"));
            json.put("productID", productID+"");
            json.put("strWhere", "1");
            json.put("num", num+"");//数量
            json.put("price", price+"");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        parameter.add(new RequestParameter("json", json.toString()));
        final Message msg = new Message();
        // what starts as 2 so that a reply that cannot be parsed is handled as a failure.
        msg.what = 2;
        final AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null,URLUtils.getURL(URLUtils.SHOPPING_CART), parameter,
                new RequestResultCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        try {
                            Logger.log(TAG, response.toString());
                            JSONObject jsonObject = new JSONObject(response.toString());
                            // A missing Status becomes -1, which lands in the handler's
                            // non-success branch and shows desc, or an empty text if desc is
                            // missing too.
                            msg.arg1 = jsonObject.has("Status") == true ? jsonObject.optInt("Status") : -1;
                            msg.obj = jsonObject.has("desc") == true ? jsonObject.getString("desc") : "";
                            msg.what = what;
                            Logger.logd("  request  onSuccess result ");
                        } catch (Exception e) {
                            Logger.errord("AddShoppingCart", " onSuccess Exception ,"
                                    + e.getMessage());
                            e.printStackTrace();
                        } finally {
                            // Sending in finally means the handler always runs and closes the
                            // dialog, even when parsing throws.
                            mHandler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onFail(Exception exception) {
                        msg.what = 2;
                        msg.obj = exception.getMessage();
                        mHandler.sendMessage(msg);
                        Logger.logd("AddShoppingCart", " request   onFail :"
                                + ((RequestException) exception).getMessage());
                    }
                });
        // Offline, nothing is sent: the dialog is closed and a toast is shown.
        if (Utils.isOpenNetwork()) {
            DefaultThreadPool.getInstance().execute(asyncHttpPost);
        } else {
            dismissProgressDialog();
            ToastUtils.CenterToast("网络未开启！", 1, 1);
        }
    }
    /**
     * Banner items for the image fragment, replaced when message 122 arrives.
     */
    private ArrayList<News> lunbo = new ArrayList<News>();
    /**
     * 网络获取
     */
    private void request(final int what) {
        final List<RequestParameter> parameter = new ArrayList<RequestParameter>();
        parameter.add(new RequestParameter("action", "getproduct"));
        parameter.add(new RequestParameter("PageIndex", page+""));
        // PageIndex takes the page field at the moment the request is built, so onRefresh and
        // onLoadMore must set page before calling request.
        parameter.add(new RequestParameter("PageSize", "16"));
        final Message msg = new Message();
        msg.what = 2;
        final AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null,URLUtils.GUANG_GAO, parameter,
                new RequestResultCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        try {
                            Logger.log(TAG, response.toString());
                            JSONObject jsonObject = new JSONObject(
                                    response.toString());
                            msg.arg1 = jsonObject.has("Status") == true ? jsonObject
                                    .optInt("Status") : -1;
                            msg.obj = jsonObject.has("desc") == true ? jsonObject
                                    .getString("desc") : "";
                            // numb is read even when the status is not success, and setValue
                            // compares it with the rows held to decide on load-more.
                            total = jsonObject.has("numb") ? jsonObject.optInt("numb") : 0;
                            // Rows are parsed only on status 10000; each info element is mapped to
                            // TemiaoProduct with Gson.
                            if (msg.arg1 == 10000) {
                                JSONArray array = null;
                                if (jsonObject.has("info") == true) {
                                    array = jsonObject.getJSONArray("info");
                                }
                                if (array != null) {
                                    for (int i = 0; i < array.length(); i++) {
                                        TemiaoProduct order = GsonTools.getGson(
                                                array.getJSONObject(i).toString(),
                                                TemiaoProduct.class);
                                        dataList_h.add(order);
                                    }
                                }
                            }
                            msg.what = what;
                            Logger.logd("AddShoppingCart",
                                    "  request  onSuccess result ");
                        } catch (Exception e) {
                            // A failed load-more undoes the page increment made in onLoadMore;
                            // refresh and first load leave page at 1.
                            if (what == 4) {
                                page--;
                            }
                            Logger.errord("AddShoppingCart", " onSuccess Exception ,"
                                    + e.getMessage());
                            e.printStackTrace();
                        } finally {
                            mHandler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onFail(Exception exception) {
                        msg.what = 2;
                        if (what == 4) {
                            page--;
                        }
                        msg.obj = exception.getMessage();
                        mHandler.sendMessage(msg);
                        Logger.logd("AddShoppingCart", " request   onFail :"
                                + ((RequestException) exception).getMessage());
                    }
                });
        if (Utils.isOpenNetwork()) {
            DefaultThreadPool.getInstance().execute(asyncHttpPost);
            // Only started requests are added to requestList, the same list handed to the banner
            // request.
            requestList.add(asyncHttpPost);
        } else {
            // Offline, the page step is undone and the refresh state is cleared at once, since no
            // message will reach the handler.
            if (what == 4) {
                page--;
            }
            onLoad();
            ToastUtils.CenterToast("网络未开启！", 1, 1);
        }
    }


    @Override
    /**
     * 点击事件
     */
    public void myOnclick(View v) {
        super.myOnclick(v);
        switch (v.getId()) {
        }
    }

}
