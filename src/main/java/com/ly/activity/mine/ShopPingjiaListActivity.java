/*
 * Shows the items of one order that can be reviewed and opens a review screen for a chosen item.
 * The order number comes from the intent extra "data". One GET request runs when the view is
 * built. Its callback parses the items into dataList and posts a Message to mHandler, which
 * rebuilds the list on the activity's thread. Tapping a row's right image reads the row position
 * from the view tag and starts ShopPingjiaActivity with that item and the shared Dealtime.
 */
package com.ly.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ly.activity.base.BaseActivity;
import com.ly.model.Order_Myoderdetail;
import com.ly.net.AsyncHttpGet;
import com.ly.net.DefaultThreadPool;
import com.ly.net.RequestException;
import com.ly.net.RequestParameter;
import com.ly.net.RequestResultCallback;
import com.ly.utils.GsonTools;
import com.ly.utils.Logger;
import com.ly.utils.MyShared;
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
 * 评价列表页
 */
public class ShopPingjiaListActivity extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener {
    private XListView mListView;
    private String orderNum;
    private String Dealtime;
    /**
     * Created with no Looper argument, so it binds to the thread that builds the activity, and
     * setValue and onLoad run there. msg.what names the request kind: 1 first load, 3 refresh, 4
     * load more, 2 parse failure, 5 network failure. msg.arg1 holds the server Status, and only
     * 10000 rebuilds the list.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs before the switch, so the progress dialog closes on every outcome, including
            // unknown what values.
            dismissProgressDialog();
            switch (msg.what) {
                case 1:// 首次加载
                    switch (msg.arg1) {
                        case 10000:
                            ShopPingjiaListActivity.this.setValue();
                            break;

                        default:
                            onLoad();
                            // For a non-10000 status, msg.obj is the server "desc" text, or ""
                            // when the response has none.
                            showDialog.show(msg.obj.toString());
                            break;
                    }
                    break;
                // Reached when onSuccess throws before msg.what is reassigned, because request
                // presets what to 2.
                case 2:// 失败
                    Logger.errord(TAG, Logger.MSG_FAIL);
                    onLoad();
                    break;
                case 3:// 刷新
                    switch (msg.arg1) {
                        case 10000:
                            ShopPingjiaListActivity.this.setValue();
                            break;
                        default:
                            onLoad();
                            showDialog.show(msg.obj.toString());
                            break;
                    }
                    break;
                case 4:// 加载
                    switch (msg.arg1) {
                        case 10000:
                            ShopPingjiaListActivity.this.setValue();
                            break;
                        default:
                            onLoad();
                            showDialog.show(msg.obj.toString());
                            break;
                    }
                    break;
                // Sent by onFail, with the exception message in msg.obj.
                case 5:// 请求失败
                    onLoad();
                    Logger.errord(msg.obj.toString());
                    break;

                default:
                    break;
            }
        }
    };
    private MyAdapter myAdapter = null;
    /**
     * Set by onRefresh and onLoadMore and cleared in onLoad, so at most one of those requests is
     * in flight.
     */
    private boolean isReflash = false;
    /**
     * Reset to 1 on refresh and incremented on load more.
     */
    private int page = 1;
    private int allpage = 1;
    private int total = 0;
    /**
     * Every successful response appends to this list. Adapter rows and the position tags used in
     * onClick index into it.
     */
    private ArrayList<Order_Myoderdetail> dataList = new ArrayList<Order_Myoderdetail>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_pingjia_list);
        // Sent to the server as "orderNum". If the extra is missing this is null, and
        // JSONObject.put then leaves the key out.
        orderNum=getIntent().getStringExtra("data");
        initView();
        event();
    }

    @Override
    public void initView() {
        super.initView();
        titleName=(TextView) findViewById(R.id.title);
        titleName.setText("评价订单");
        publicPar();
        mListView = (XListView) findViewById(R.id.xlistview);
        // With both pull gestures off, the list shows what the first request returns.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(false);
        mListView.setXListViewListener(this);

        // Uses what = 1, so the reply is handled as the first load.
        request(1);
    }

    @Override
    public void event() {
        super.event();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                position--;
            }
        });
    }

    /**
     * 我的订单
     *
     * @param what 请求完成后发送的消息类型
     */
    private void request(final int what) {
        // The query has two fields: "method" and a JSON string holding status, orderNum and the
        // city from shared preferences (defaulting to "1").
        List<RequestParameter> parameter = new ArrayList<RequestParameter>();
        parameter.add(new RequestParameter("method", "GetModel3"));
        JSONObject json = new JSONObject();
        try {
            json.put("status", "10000");
            json.put("orderNum", orderNum);
            json.put("city", MyShared.getString("CITY_NOW", "1"));

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        parameter.add(new RequestParameter("json", json.toString()));
        // One Message is filled in by whichever callback fires. Presetting what to 2 means an
        // exception in onSuccess is reported as a failure instead of as the caller's kind.
        final Message msg = new Message();
        msg.what = 2;
        AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null, URLUtils.getURL(URLUtils.MY_ORDER),
                parameter, new RequestResultCallback() {
            @Override
            public void onSuccess(Object response) {
                try {
                    Logger.log(TAG, response.toString());
                    JSONObject jsonObject = new JSONObject(response.toString());
                    // A missing Status becomes -1, which lands in the handler's default branch and
                    // shows desc.
                    msg.arg1 = jsonObject.has("Status") ? jsonObject.optInt("Status") : -1;
                    msg.obj = jsonObject.has("desc") ? jsonObject.getString("desc") : "";

                    if (msg.arg1 == 10000) {
                        Dealtime = jsonObject.has("Dealtime") ? jsonObject.getString("Dealtime") : "";
                        JSONArray array = null;
                        // Each element of Cpslist is converted with Gson to an Order_Myoderdetail
                        // and appended. A response without Cpslist adds nothing but still counts
                        // as success.
                        if (jsonObject.has("Cpslist")) {
                            array = jsonObject.getJSONArray("Cpslist");
                        }
                        if (array != null) {
                            for (int i = 0; i < array.length(); i++) {
                                Order_Myoderdetail order = GsonTools.getGson(array.getJSONObject(i).toString(), Order_Myoderdetail.class);
                                dataList.add(order);
                            }
                        }

                    }
                    // what is set only after parsing finishes. Example: a first load returning
                    // Status 10000 with two items adds two entries and sends what 1, arg1 10000,
                    // which leads to setValue.
                    msg.what = what;
                    Logger.logd(TAG, "  request  onSuccess result ");
                } catch (Exception e) {
                    Logger.errord(TAG, " onSuccess Exception ," + e.getMessage());
                    e.printStackTrace();
                } finally {
                    // In finally, so the handler always gets a message and clears the dialog and
                    // the refresh state.
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(Exception e) {

                msg.what = 5;
                msg.obj = e.getMessage();
                mHandler.sendMessage(msg);
                Logger.logd(TAG, " request   onFail :" + ((RequestException) e).getMessage());
            }
        });
        // Without a network the request is neither run nor added to requestList, and no message is
        // sent. The dialog and list indicators are therefore stopped here directly.
        if (Utils.isOpenNetwork()) {
            DefaultThreadPool.getInstance().execute(asyncHttpPost);
            requestList.add(asyncHttpPost);
        } else {
            ToastUtils.CenterToast("网络未开启！", 1, 1);
            dismissProgressDialog();
            onLoad();
        }

    }

    @Override
    public void setValue() {
        super.setValue();
        onLoad();

        // A fresh adapter over the same dataList is set on each success, so the list shows every
        // item collected so far.
        myAdapter = new MyAdapter();
        mListView.setAdapter(myAdapter);
        myAdapter.notifyDataSetChanged();
        SetLoadingLayoutVisibility(false);
    }

    /**
     * 停止刷新栏刷新
     */
    private void onLoad() {
        // Clearing the flag lets the next refresh or load-more request start.
        isReflash = false;
        SetLoadingLayoutVisibility(false);
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime("刚刚");
    }

    @Override
    public void onRefresh() {
        // Ignored while another request is pending. page restarts at 1 for a refresh.
        if (!isReflash) {
            isReflash = true;
            page = 1;
            request(3);
        }
    }

    @Override
    public void onLoadMore() {
        // page advances by one for each accepted load-more.
        if (!isReflash) {
            isReflash = true;
            page++;
            request(4);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_img:
                try {
                    // getView stores the row position under the key R.id.one. Any failure here,
                    // such as a missing tag or a bad index, is caught and only printed.
                    int position = (Integer) v.getTag(R.id.one);
                    Intent intentPj=new Intent(context, ShopPingjiaActivity.class);
                    intentPj.putExtra("data", dataList.get(position));
                    intentPj.putExtra("Dealtime", Dealtime);
                    startActivity(intentPj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Binds dataList to rows of shop_pj_list_item. The activity itself serves as the click
     * listener for each row's right image.
     */
    private class MyAdapter extends BaseAdapter {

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
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A layout is inflated only when no recycled view is given. Its ViewHolder is stored
            // as the view's tag so later binds skip the findViewById lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.shop_pj_list_item, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            }
            viewHolder = (ViewHolder) convertView.getTag();

            try {
                Order_Myoderdetail order = dataList.get(position);
                // The listener and position tag are set again on every bind, because a recycled
                // view may still carry another row's position.
                viewHolder.right_img.setOnClickListener(ShopPingjiaListActivity.this);
                viewHolder.right_img.setTag(R.id.one,position);
                // imageLoader and options are inherited fields. The image is loaded from the
                // item's img URL into the row's ImageView.
                imageLoader.displayImage(order.getImg(), viewHolder.img, options);
                viewHolder.info.setText(order.getName2());
                viewHolder.price.setText("￥" + order.getPrice());
                viewHolder.name.setText(order.getName());
                viewHolder.number.setText("x" + order.getNum());

            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

    }

    /**
     * Holds one row's child views, looked up once when the row layout is inflated.
     */
    private class ViewHolder {
        private TextView name;
        private TextView info;
        private TextView price;
        private TextView number;
        private ImageView img;
        private ImageView right_img;

        public ViewHolder(View v) {
            name = (TextView) v.findViewById(R.id.name);
            info = (TextView) v.findViewById(R.id.info);
            price = (TextView) v.findViewById(R.id.price);
            number = (TextView) v.findViewById(R.id.number);
            img = (ImageView) v.findViewById(R.id.img);
            right_img = (ImageView) v.findViewById(R.id.right_img);
        }
    }
}
