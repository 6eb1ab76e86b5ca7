/*
 * Shows a list of pickup points for the receive ID passed in the "data" extra, with each point's
 * distance from a stored location. The first load waits for a location fix when no latitude is
 * stored yet, because the adapter computes distances from the stored "lat" and "lng". request()
 * runs the query on a worker thread and puts parsed rows into a staging list. The message it posts
 * is routed by mHandler on the main thread, where setValue() merges the staged rows into the
 * displayed list. The list's pull-to-refresh and load-more callbacks call request() with codes 3
 * and 4, and the isReflash flag stops a second request from starting while one is running.
 */
package com.ly.activity.home;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.ly.activity.base.BaseActivity;
import com.ly.laction.LocationOper;
import com.ly.model.PeisongQDQHD;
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
import com.ly.wolailewang.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PeiSongDetaiListActivity extends BaseActivity implements
        XListView.IXListViewListener, View.OnClickListener {

    private XListView mListView;

    private String receiveID;

    /**
     * Runs on the main thread. msg.what is the request code, or 2 for a response that failed to
     * parse, or 5 for a network failure. arg1 is the server Status. Codes 1 and 3 replace the list
     * on success, and code 4 appends to it. Each branch ends in onLoad(), directly or through
     * setValue(), so the isReflash guard is cleared.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dismissProgressDialog();
            switch (msg.what) {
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
                case 2:
                    Logger.errord(TAG, Logger.MSG_FAIL);
                    // A load-more (arg2 4) had already advanced page, so it is moved back and the
                    // same page is asked for again next time.
                    if (msg.arg2 == 4) page -= 1;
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
                            ToastUtils.CenterToast(msg.obj.toString(), 1, 1);
                            break;
                    }

                    break;
                case 4:
                    switch (msg.arg1) {
                        case 10000:
                            setValue();
                            break;
                        default:
                            // If page 2 comes back with a non-10000 Status, page returns to 1, so
                            // the next load-more asks for page 2 again.
                            page -= 1;
                            onLoad();
                            ToastUtils.CenterToast(msg.obj.toString(), 1, 1);
                            break;
                    }

                    break;
                case 5:
                    if (msg.arg2 == 4) page -= 1;
                    onLoad();
                    Logger.errord(msg.obj.toString());
                    break;
            }
        }
    };

    /**
     * Rows shown by the adapter. It is only changed on the main thread, in the handler and in
     * setValue().
     */
    private ArrayList<PeisongQDQHD> dataList = new ArrayList<PeisongQDQHD>();
    /**
     * Staging list that the worker-thread callback fills; setValue() moves its contents into
     * dataList and empties it.
     */
    private ArrayList<PeisongQDQHD> dataList_h = new ArrayList<PeisongQDQHD>();

    private MyAdapter myAdapter = null;

    /**
     * True while a refresh or load-more is in flight; onLoad() sets it back to false.
     */
    private boolean isReflash = false;
    /**
     * 1-based page sent to the server. Load-more increments it before the request and rolls it
     * back if the request fails.
     */
    private int page = 1;

    private int allpage = 1;
    /**
     * Total row count reported by the server in "numb". setValue() compares it with the loaded
     * count to decide whether load-more stays on.
     */
    private int total = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_peisongdeital_list);
        receiveID = getIntent().getStringExtra("data");
        initView();
        event();
    }

    @Override
    public void initView() {
        super.initView();
        titleName = (TextView) findViewById(R.id.title);
        titleName.setText("配送详情");
        ImageView right = (ImageView) findViewById(R.id.right_img);
        right.setImageResource(R.drawable.shop_detail_top_more_selector);
        right.setVisibility(View.VISIBLE);

        publicPar();
        mListView = (XListView) findViewById(R.id.xlistview);
        mListView.setDivider(this.getResources().getDrawable(R.color.light_gray));
        mListView.setDividerHeight(Utils.dip2px(10.0F));
        // Both pull gestures start disabled; setValue() turns load-more on once more rows are
        // known to exist.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(false);
        mListView.setXListViewListener(this);
        myAdapter = new MyAdapter();
        mListView.setAdapter(myAdapter);
        myAdapter.notifyDataSetChanged();

        // With no stored latitude, the first request is delayed until a location fix has been
        // saved, so that getView can compute distances.
        if (TextUtils.isEmpty(MyShared.getString("lat", ""))) {
            new LocationOper(context, "")
                    .setLocationFinishListener(new LocationOper.LocationFinishListener() {

                        @Override
                        public void finish(AMapLocation amapLocation) {

                            MyShared.saveData("lat",
                                    amapLocation.getLatitude() + "");
                            MyShared.saveData("lng",
                                    amapLocation.getLongitude() + "");

                            request(1);
                        }
                    });
        } else {
            request(1);
        }
    }

    @Override
    public void setValue() {
        super.setValue();
        onLoad();

        // Staged rows are appended here, so a caller that wants replacement must clear dataList
        // first, as codes 1 and 3 do.
        dataList.addAll(dataList_h);
        dataList_h.clear();
        if (dataList.size() > 0) {
            SetEmpty_imgVisibility(false);
            // With total 25 and 10 rows loaded, load-more is enabled; with total 10 and 10 loaded,
            // it is disabled.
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

    /**
     * what is echoed back as the handler's message code (1 initial, 3 refresh, 4 load-more). It is
     * also kept in arg2, so the failure branches can tell whether a page increment needs undoing.
     */
    private void request(int what) {

        List<RequestParameter> parameter = new ArrayList<RequestParameter>();
        parameter.add(new RequestParameter("method", "sellerAdrs"));
        JSONObject json = new JSONObject();
        try {

            json.put("status", "10000");
            // The city defaults to "1" when none has been saved.
            json.put("city", MyShared.getString("CITY_NOW", "1"));
            json.put("receiveID", receiveID);
            json.put("page", page + "");

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        parameter.add(new RequestParameter("json", json.toString()));
        final Message msg = new Message();
        // what stays 2 unless parsing finishes, so an exception while parsing lands in the
        // handler's failure branch.
        msg.what = 2;
        msg.arg2 = what;

        AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null,
                URLUtils.getURL(URLUtils.MY_ORDER), parameter,
                new RequestResultCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        try {
                            Logger.log(TAG, response.toString());
                            JSONObject jsonObject = new JSONObject(response
                                    .toString());

                            // A missing Status becomes -1, which the handler treats as an error
                            // and shows desc as a toast.
                            msg.arg1 = jsonObject.has("Status") ? jsonObject
                                    .optInt("Status") : -1;
                            // This is written on the callback thread, before the message is posted
                            // that makes setValue() read it.
                            total = jsonObject.has("numb") ? jsonObject
                                    .optInt("numb") : 0;
                            msg.obj = jsonObject.has("desc") ? jsonObject
                                    .getString("desc") : "";

                            if (msg.arg1 == 10000) {
                                JSONArray array = null;
                                if (jsonObject.has("addressList"))
                                    array = jsonObject
                                            .getJSONArray("addressList");

                                if (array != null) {
                                    for (int i = 0; i < array.length(); i++) {
                                        PeisongQDQHD order = GsonTools.getGson(
                                                array.getJSONObject(i)
                                                        .toString(),
                                                PeisongQDQHD.class);
                                        dataList_h.add(order);
                                    }
                                }
                            }
                            // Set only after parsing succeeds, so the handler branch then depends
                            // on the Status in arg1.
                            msg.what = what;

                            Logger.logd(TAG, "  request  onSuccess result ");
                        } catch (Exception e) {
                            Logger.errord(TAG, " onSuccess Exception ,"
                                    + e.getMessage());
                            e.printStackTrace();
                        } finally {
                            // The message is posted whether parsing succeeded or threw, so the UI
                            // always leaves its loading state.
                            mHandler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        msg.what = 5;
                        msg.obj = e.getMessage();
                        mHandler.sendMessage(msg);
                        Logger.logd(TAG, " request   onFail :"
                                + ((RequestException) e).getMessage());
                    }

                });

        if (Utils.isOpenNetwork()) {
            DefaultThreadPool.getInstance().execute(asyncHttpPost);
            requestList.add(asyncHttpPost);
        } else {
            ToastUtils.CenterToast("网络未开启！", 1, 1);
            // With no network the load-more increment is undone here, because no message will
            // reach the handler.
            if (what == 4) page -= 1;
            dismissProgressDialog();
            SetLoadingLayoutVisibility(false);
            onLoad();
        }
    }

    @Override
    public void event() {
        super.event();

    }

    /**
     * Clears the in-flight flag and stops both list indicators, so the next gesture can start a
     * request.
     */
    private void onLoad() {
        isReflash = false;
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime("刚刚");

    }

    @Override
    public void onRefresh() {
        // The flag drops a refresh gesture that arrives while another request is still pending.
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
            // The page is advanced before the request; the failure paths in the handler and in
            // request() decrement it again.
            page += 1;
            request(4);

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    public void myOnclick(View v) {
        super.myOnclick(v);
        switch (v.getId()) {

        }
    }

    /**
     * Binds dataList rows to item views; getItem and getItemId are not used to identify rows.
     */
    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return dataList.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Views are inflated only when none is recycled; a recycled view reuses the ViewHolder
            // stored in its tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.peisongdetai_list_item_layout, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            }
            viewHolder = (ViewHolder) convertView.getTag();

            try {
                PeisongQDQHD item = dataList.get(position);
                viewHolder.adress_j.setText("取货点名称:" + item.getShopName());
                viewHolder.type_s.setText("取货点类别:" + item.getProClass());
                viewHolder.adress_s.setText("地址:" + item.getAddress());
                viewHolder.tel_s.setText("联系电话:" + item.getPhone());
                viewHolder.name_s.setText("联系人:" + item.getName());
                // Distance runs from the stored location to the row's lat/lng, all parsed from
                // strings. An exception, such as from parsing an empty stored coordinate, is
                // swallowed and only this distance line is left unset.
                viewHolder.juli.setText("距离收货人\n"
                        + Utils.DistanceOfTwoPoints(Double.parseDouble(MyShared
                        .getString("lat", "")), Double
                        .parseDouble(MyShared.getString("lng", "")), Double
                        .parseDouble(item
                                .getLat()), Double.parseDouble(item.getLng()))
                        + "米以内");
            } catch (Exception e) {
            }

            return convertView;
        }
    }

    /**
     * Caches the six text views of one row so getView does not look them up again for each bind.
     */
    private class ViewHolder {

        // 取货点名称:
        private TextView adress_j;
        // 取货点类别:
        private TextView type_s;
        // 地址:
        private TextView adress_s;
        // 联系电话
        private TextView tel_s;
        // 联系人:
        private TextView name_s;

        private TextView juli;

        public ViewHolder(View v) {

            adress_j = (TextView) v.findViewById(R.id.adress_j);
            type_s = (TextView) v.findViewById(R.id.type_s);
            adress_s = (TextView) v.findViewById(R.id.adress_s);
            tel_s = (TextView) v.findViewById(R.id.tel_s);
            name_s = (TextView) v.findViewById(R.id.name_s);
            juli = (TextView) v.findViewById(R.id.juli);

        }

    }
}
