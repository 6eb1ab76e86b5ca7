/*
 * Shows the delivery details of the order whose number arrives in the "data" extra. initView()
 * starts a single "PsDetails" query on a worker thread. The callback copies the response fields
 * into this activity's fields and posts a message, and mHandler on the main thread then calls
 * setValue() to render them. The top-right button opens a popup that goes to the home screen or to
 * messages. Tapping the layout opens PeiSongDetaiListActivity with the receiveID taken from that
 * response.
 */
package com.ly.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ly.activity.base.BaseActivity;
import com.ly.net.AsyncHttpGet;
import com.ly.net.DefaultThreadPool;
import com.ly.net.RequestException;
import com.ly.net.RequestParameter;
import com.ly.net.RequestResultCallback;
import com.ly.utils.AppManager;
import com.ly.utils.Logger;
import com.ly.utils.MyShared;
import com.ly.utils.ToastUtils;
import com.ly.utils.URLUtils;
import com.ly.utils.Utils;
import com.ly.view.MorePopupWindow;
import com.ly.wolailewang.MainActivity;
import com.ly.wolailewang.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PeisongDetailActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Only code 1 (parsed response) renders anything, and only when Status is 10000; otherwise
     * desc is shown as a toast. Code 2 (parse error) and code 5 (network failure) are only logged.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dismissProgressDialog();
            switch (msg.what) {
                case 1:
                    switch (msg.arg1) {
                        case 10000:
                            setValue();
                            break;
                        default:
                            ToastUtils.CenterToast(msg.obj.toString(), 1, 1);
                            break;
                    }

                    break;
                case 2:
                    Logger.errord(TAG, Logger.MSG_FAIL);
                    break;
                case 5:
                    Logger.errord(msg.obj.toString());
                    break;
            }
        }
    };

    private TextView adress_j;
    private TextView tel_j;
    // 接货验证码:
    private TextView code_j;

    // 收货地点:
    private TextView adress_s;
    // 收货人:
    private TextView name_s;

    // 收货联系电话:
    private TextView tel_s;
    // 配送时间:
    private TextView time_s;
    // 备注:
    private TextView info;

    /**
     * These fields are written by the worker-thread callback and read by setValue() once the
     * handler has received the message.
     */
    protected String address;
    // 纬度
    protected String lat;
    // 经度
    protected String lng;
    protected String Name;
    protected String Phone;
    // 配送时间
    protected String arriveTime;
    // 备注
    protected String Remarks;
    /**
     * Stays null until a successful response, so tapping the layout earlier passes a null extra to
     * the list screen.
     */
    protected String receiveID;
    // mess 卖家信息
    protected String mess;
    // sellerCode 接货验证码
    protected String sellerCode;
    private String orderNumber;

    private MorePopupWindow morePopupWindow;
    /**
     * Labels for the popup; event() acts on tags 0 and 1.
     */
    String[] popData = {"首页", "消息","晒单"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_peisongdeital);
        // The order number here is sent as "orderNum"; the receiveID for the list screen comes
        // from the response, not from this extra.
        orderNumber = getIntent().getStringExtra("data");
        initView();
        event();
    }

    @Override
    public void initView() {
        super.initView();

        titleName = (TextView) findViewById(R.id.title);
        titleName.setText("配送详情");
        publicPar();
        ImageView rightImag = (ImageView) findViewById(R.id.right_img);
        rightImag.setImageResource(R.drawable.shop_detail_top_more_selector);
        rightImag.setVisibility(View.VISIBLE);
        adress_j = (TextView) findViewById(R.id.adress_j);
        tel_j = (TextView) findViewById(R.id.tel_j);
        code_j = (TextView) findViewById(R.id.code_j);
        adress_s = (TextView) findViewById(R.id.adress_s);
        name_s = (TextView) findViewById(R.id.name_s);
        tel_s = (TextView) findViewById(R.id.tel_s);
        time_s = (TextView) findViewById(R.id.time_s);
        info = (TextView) findViewById(R.id.info);

        morePopupWindow = new MorePopupWindow();

        // Runs once per creation with code 1; there is no refresh path, so a failed load leaves
        // the fields blank.
        request(1);
    }

    @Override
    public void setValue() {
        super.setValue();

        // mess is shown without a label prefix, unlike the other fields, which are prefixed with
        // their caption.
        adress_j.setText(mess);
        code_j.setText("接货验证码:" + sellerCode);
        adress_s.setText("收货地点:" + address);
        name_s.setText("收货人:" + Name);
        tel_s.setText("收货联系电话:" + Phone);
        time_s.setText("配送时间:" + arriveTime);
        info.setText("备注:" + Remarks);

        SetLoadingLayoutVisibility(false);
    }

    /**
     * what becomes msg.what once parsing completes; msg.what stays 2 if parsing throws.
     */
    private void request(int what) {

        List<RequestParameter> parameter = new ArrayList<RequestParameter>();
        parameter.add(new RequestParameter("method", "PsDetails"));
        JSONObject json = new JSONObject();
        try {

            json.put("status", "10000");
            json.put("city", MyShared.getString("CITY_NOW", "1"));
            json.put("orderNum", orderNumber);
            // The user id defaults to an empty string when none is saved.
            json.put("Uid", MyShared.getString("USERID", ""));

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        parameter.add(new RequestParameter("json", json.toString()));
        // Starts as code 2, so a parse exception is routed to the handler's log-only branch.
        final Message msg = new Message();
        msg.what = 2;

        AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null,
                URLUtils.getURL(URLUtils.MY_ORDER), parameter,
                new RequestResultCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        try {
                            Logger.log(TAG, response.toString());
                            JSONObject jsonObject = new JSONObject(response
                                    .toString());

                            msg.arg1 = jsonObject.has("Status") ? jsonObject
                                    .optInt("Status") : -1;

                            msg.obj = jsonObject.has("desc") ? jsonObject
                                    .getString("desc") : "";

                            // Each field falls back to an empty string when its key is missing, so
                            // setValue() prints the caption with nothing after it.
                            if (msg.arg1 == 10000) {
                                address = jsonObject.has("address") ? jsonObject
                                        .getString("address") : "";
                                lat = jsonObject.has("lat") ? jsonObject
                                        .getString("lat") : "";
                                lng = jsonObject.has("lng") ? jsonObject
                                        .getString("lng") : "";
                                Name = jsonObject.has("Name") ? jsonObject
                                        .getString("Name") : "";
                                Phone = jsonObject.has("Phone") ? jsonObject
                                        .getString("Phone") : "";
                                arriveTime = jsonObject.has("arriveTime") ? jsonObject
                                        .getString("arriveTime") : "";
                                Remarks = jsonObject.has("Remarks") ? jsonObject
                                        .getString("Remarks") : "";
                                receiveID = jsonObject.has("receiveID") ? jsonObject
                                        .getString("receiveID") : "";
                                mess = jsonObject.has("mess") ? jsonObject
                                        .getString("mess") : "";
                                sellerCode = jsonObject.has("sellerCode") ? jsonObject
                                        .getString("sellerCode") : "";

                            }
                            msg.what = what;

                            Logger.logd(TAG, "  request  onSuccess result ");
                        } catch (Exception e) {
                            Logger.errord(TAG, " onSuccess Exception ,"
                                    + e.getMessage());
                            e.printStackTrace();
                        } finally {
                            // Posted whether or not parsing threw, so the progress dialog is
                            // always dismissed by the handler.
                            mHandler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        // Network failures overwrite the code with 5 and carry the exception
                        // message, which the handler only logs.
                        msg.what = 5;
                        msg.obj = e.getMessage();
                        mHandler.sendMessage(msg);
                        Logger.logd(TAG, " request   onFail :"
                                + ((RequestException) e).getMessage());
                    }

                });

        // When offline, no message is posted, so the dialog and loading layout are closed here
        // instead.
        if (Utils.isOpenNetwork()) {
            DefaultThreadPool.getInstance().execute(asyncHttpPost);
            requestList.add(asyncHttpPost);
        } else {
            ToastUtils.CenterToast("网络未开启！", 1, 1);
            dismissProgressDialog();
            SetLoadingLayoutVisibility(false);
        }
    }

    @Override
    public void event() {
        super.event();

        // The popup reports the tapped entry as tag: 0 goes home and 1 opens messages; other tags
        // do nothing here.
        morePopupWindow.setOperListener(new MorePopupWindow.OperListener() {

            @Override
            public void oper(int tag, String msg, Object object) {
                Intent intent;
                switch (tag) {
                    case 0:
                        // The IS_GOHOME flag is saved before switching to MainActivity.
                        MyShared.saveData("IS_GOHOME", 1);
                        AppManager.getAppManager().goActivity(MainActivity.class);
                        break;
                    case 1:
                        intent = new Intent(context, MyMsgActivity.class);
                        startActivity(intent);
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void myOnclick(View v) {
        super.myOnclick(v);
        switch (v.getId()) {
            // Clicks arrive through the base class's myOnclick: right_img shows the popup, and
            // layout opens the pickup list.
            case R.id.right_img:
                morePopupWindow.showPop(v, popData);
                break;
            case R.id.layout:
                // 点击查看详情
                Intent intent = new Intent(context, PeiSongDetaiListActivity.class);

                // Passes the receiveID from the last successful response, which the list screen
                // reads from the "data" extra.
                intent.putExtra("data", receiveID);
                startActivity(intent);
                break;
        }
    }
}
