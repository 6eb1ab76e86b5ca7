/*
 * Shows the progress of an exchange request as a list and lets the user continue the exchange or
 * cancel it. onCreate reads the request id from the intent, builds the views and wires the
 * listeners, and onResume loads the progress list. Each server call runs on a pool thread and
 * fills one Message, which mHandler turns into UI changes on the main thread. Parsed rows go first
 * into dataList_h and are moved into the displayed dataList by setValue. A cancel call, on
 * success, returns to MainActivity.
 */
package com.ly.activity.mine.tuihuan;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ly.activity.base.BaseActivity;
import com.ly.activity.home.MyMsgActivity;
import com.ly.model.TuihuoJindu;
import com.ly.net.AsyncHttpGet;
import com.ly.net.DefaultThreadPool;
import com.ly.net.RequestException;
import com.ly.net.RequestParameter;
import com.ly.net.RequestResultCallback;
import com.ly.utils.AppManager;
import com.ly.utils.GsonTools;
import com.ly.utils.Logger;
import com.ly.utils.MyShared;
import com.ly.utils.ToastUtils;
import com.ly.utils.URLUtils;
import com.ly.utils.Utils;
import com.ly.view.MorePopupWindow;
import com.ly.view.XListView;
import com.ly.wolailewang.MainActivity;
import com.ly.wolailewang.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WoyaoHuanhuoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.woyaophuanhua_activity);
        // The "data" extra is the request id sent with every call and passed on to
        // ProductBackActivity; it is read before initView and event so both can use it.
        id = getIntent().getStringExtra("data");
        initView();
        // event must run after initView, because it registers listeners on morePopupWindow and
        // mListView, which initView creates.
        event();
    }

    /**
     * Filled from the "addTime" field of a successful progress response and shown only on the last
     * list row.
     */
    protected String addTime;


    /**
     * Gets exactly one message per network call that was started. msg.what is the request code (1,
     * 3 or 21) on a parsed reply, 2 if parsing threw first, and 5 on a transport failure. arg1
     * holds the server Status.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismissed first, for every result, so a failed or unparsable reply never leaves the
            // dialog from request_cancel open.
            dismissProgressDialog();
            switch (msg.what) {
                case 1:
                    switch (msg.arg1) {
                        case 10000:
                            // Clearing before setValue makes the screen show the newest reply
                            // instead of adding it to the old rows; setValue then copies in the
                            // rows staged in dataList_h.
                            dataList.clear();
                            setValue();
                            break;
                        default:
                            // Any Status other than 10000 (including -1 when the field is missing)
                            // shows the server's desc text, or an empty string when desc was
                            // absent.
                            showDialog.show(msg.obj.toString());
                            break;
                    }
                    break;
                case 3:
                    switch (msg.arg1) {
                        case 10000:
                            dataList.clear();
                            setValue();
                            break;
                        default:
                            showDialog.show(msg.obj.toString());
                            break;
                    }
                    break;
                case 2:
                    // Reached only when onSuccess threw before msg.what was set, because the
                    // message keeps its starting value of 2.
                    Logger.errord(TAG, Logger.MSG_FAIL);
                    break;
                case 21:
                    switch (msg.arg1) {
                        case 10000:
                            // A successful cancel leaves this screen for MainActivity.
                            ToastUtils.CenterToast("取消成功", 1, 2);
                            AppManager.getAppManager().goActivity(MainActivity.class);
                            break;
                        default:
                            showDialog.show(msg.obj.toString());
                            break;
                    }
                    break;
                case 5:
                    Logger.errord(msg.obj.toString());
                    break;
            }
        }
    };

    private void initTitle() {
        titleName = (TextView) findViewById(R.id.title);
        titleName.setText("我要换货");
        ImageView rightImag = (ImageView) findViewById(R.id.right_img);
        // submit is looked up here because setValue toggles its visibility after every load.
        submit = findViewById(R.id.submit);
        rightImag.setImageResource(R.drawable.shop_detail_top_more_selector);
        rightImag.setVisibility(View.VISIBLE);
        morePopupWindow = new MorePopupWindow();
    }

    private XListView mListView;
    private LinearLayout layout;
    private View submit;

    @Override
    public void setValue() {
        super.setValue();
        SetLoadingLayoutVisibility(false);//隐藏加载的提示
        // Moves the staged rows into the adapter's list and empties the staging list, so a second
        // call without a new reply adds nothing.
        dataList.addAll(dataList_h);
        dataList_h.clear();
        myAdapter.notifyDataSetChanged();
        // The continue button appears only when the newest (last) step has flg 3. With flags [1,
        // 3] it is shown; with [3, 1] or an empty list it is hidden. INVISIBLE keeps its space in
        // the layout.
        if (dataList.size() != 0 && dataList.get(dataList.size() - 1).getFlg() == 3) {
            submit.setVisibility(View.VISIBLE);
        } else {
            submit.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void initView() {
        super.initView();
        initTitle();
        layout = (LinearLayout) findViewById(R.id.layout);
        publicPar();
        mListView = (XListView) findViewById(R.id.xlistview);
        // Pull-to-refresh and load-more are both off; reloading happens only in onResume.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(false);
        myAdapter = new MyAdapter();
        mListView.setAdapter(myAdapter);
    }

    private MorePopupWindow morePopupWindow;

    @Override
    public void event() {
        super.event();
        morePopupWindow.setOperListener(new MorePopupWindow.OperListener() {
            @Override
            public void oper(int position, String msg, Object object) {
                // Positions follow popData: 0 is the home entry and 1 is the messages entry.
                switch (position) {
                    case 0:
                        // The IS_GOHOME flag is saved before the jump to MainActivity so it is
                        // already set when that screen reads it.
                        MyShared.saveData("IS_GOHOME", 1);
                        AppManager.getAppManager().goActivity(MainActivity.class);
                        break;
                    case 1:
                        Intent intent = new Intent(context, MyMsgActivity.class);
                        startActivity(intent);
                        break;

                    default:
                        break;
                }

            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                Logger.errord(true, "..setOnItemClickListener.");
                // The click position is reduced by one before it indexes dataList, so list
                // position 1 maps to the first step; a step opens ProductBackActivity only when
                // its flg is 3.
                TuihuoJindu data = (TuihuoJindu) dataList.get(arg2 - 1);
                if (data == null)
                    return;
                if (data.getFlg() == 3) {
                    Intent intent = new Intent(context, ProductBackActivity.class);
                    intent.putExtra("data", id);
                    startActivity(intent);
                }

            }
        });
    }

    /**
     * Loads the exchange progress. what is the message code handed back to mHandler; onResume
     * passes 1.
     */
    private void request(final int what) {
        List<RequestParameter> parameter = new ArrayList<RequestParameter>();
        parameter.add(new RequestParameter("method", "ServiceSchedule"));
        JSONObject json = new JSONObject();
        try {
            json.put("status", "10000");
            json.put("id", id);
            // The city falls back to "1" when no CITY_NOW value is saved.
            json.put("city", MyShared.getString("CITY_NOW", "1"));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        parameter.add(new RequestParameter("json", json.toString()));
        // 请求结果的 msg
        final Message msg = new Message();
        // Starts as 2 so that a reply which fails to parse is reported as a failure. A reply that
        // parses is relabelled with what.
        msg.what = 2;
        AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null, URLUtils.getURL(URLUtils.return_Product), parameter, new RequestResultCallback() {
            @Override
            public void onSuccess(Object parm0) {
                try {
                    Logger.log(TAG, parm0.toString());
                    JSONObject jsonObject = new JSONObject(parm0.toString());
                    // A missing Status becomes -1 and a missing desc becomes "", so the handler
                    // always has an arg1 and a non-null obj to work with.
                    msg.arg1 = jsonObject.has("Status") ? jsonObject.optInt("Status") : -1;
                    msg.obj = jsonObject.has("desc") ? jsonObject.getString("desc") : "";
                    if (msg.arg1 == 10000) {
                        addTime = jsonObject.has("addTime") ? jsonObject.getString("addTime") : "";
                        JSONArray array = null;
                        if (jsonObject.has("relist")) {
                            array = jsonObject.getJSONArray("relist");
                        }
                        // Rows are staged in dataList_h on the pool thread. The displayed dataList
                        // is only changed later on the main thread, in the handler.
                        dataList_h.clear();
                        if (array != null) {
                            for (int i = 0; i < array.length(); i++) {
                                TuihuoJindu order = GsonTools.getGson(array.getJSONObject(i).toString(), TuihuoJindu.class);
                                dataList_h.add(order);
                            }
                        }
                    }
                    msg.what = what;

                    Logger.logd(TAG, "  request  onSuccess result ");
                } catch (Exception e) {
                    Logger.errord(TAG, " onSuccess Exception ," + e.getMessage());
                    e.printStackTrace();
                } finally {
                    // Sending in finally means the handler gets a message even when parsing
                    // throws.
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
        // Without a network the request is never started. The toast, dialog dismissal and hidden
        // loading layout stand in for the handler's cleanup, since no message will come.
        if (Utils.isOpenNetwork()) {
            DefaultThreadPool.getInstance().execute(asyncHttpPost);
            requestList.add(asyncHttpPost);
        } else {
            ToastUtils.CenterToast("网络未开启！", 1, 1);
            dismissProgressDialog();
            SetLoadingLayoutVisibility(false);
        }

    }

    /**
     * The order of these labels sets the positions that the popup listener in event switches on.
     */
    String[] popData = new String[]{"首页", "消息"};

    /**
     * dataList backs the adapter and is touched only on the main thread. dataList_h holds the rows
     * of the latest reply until setValue merges them.
     */
    private ArrayList<TuihuoJindu> dataList = new ArrayList<TuihuoJindu>();
    private ArrayList<TuihuoJindu> dataList_h = new ArrayList<TuihuoJindu>();
    private String id;
    private MyAdapter myAdapter = null;

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from ProductBackActivity reloads the progress list.
        SetLoadingLayoutVisibility(true);///显示加载的提示
        request(1);
    }

    @Override
    public void myOnclick(View v) {
        super.myOnclick(v);
        switch (v.getId()) {
            case R.id.submit:
                Intent intent = new Intent(context, ProductBackActivity.class);
                intent.putExtra("data", id);
                startActivity(intent);

                break;
            case R.id.right_img://首页，消息
                morePopupWindow.showPop(v, popData);
                break;
            case R.id.submit2:
                // Code 21 routes the reply to the handler branch that confirms the cancel and
                // returns home.
                request_cancel(21);
                break;
        }
    }

    /**
     * Sends the "Delete" method for this request id to the same endpoint as the progress load. The
     * result reaches mHandler under code what.
     */
    private void request_cancel(final int what) {

        // The dialog stays up until mHandler dismisses it, or until the offline branch below does.
        showProgressDialog(context, "操作中...", false);

        List<RequestParameter> parameter = new ArrayList<RequestParameter>();
        parameter.add(new RequestParameter("method", "Delete"));
        JSONObject json = new JSONObject();
        try {
            json.put("status", "10000");
            json.put("id", id);
            json.put("city", MyShared.getString("CITY_NOW", "1"));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        parameter.add(new RequestParameter("json", json.toString()));
        // 请求结果的 msg
        final Message msg = new Message();
        msg.what = 2;
        AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null, URLUtils.getURL(URLUtils.return_Product), parameter, new RequestResultCallback() {
            @Override
            public void onSuccess(Object parm0) {
                try {
                    Logger.log(TAG, parm0.toString());
                    JSONObject jsonObject = new JSONObject(parm0.toString());
                    msg.arg1 = jsonObject.has("Status") ? jsonObject.optInt("Status") : -1;
                    msg.obj = jsonObject.has("desc") ? jsonObject.getString("desc") : "";

                    switch (msg.arg1) {
                        case 10000:
                            break;
                        default:
                            break;
                    }
                    msg.what = what;
                    Logger.logd(TAG, "  request  onSuccess result ");
                } catch (Exception e) {
                    Logger.errord(TAG, " onSuccess Exception ," + e.getMessage());
                    e.printStackTrace();
                } finally {
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFail(Exception e) {
                // A transport failure uses code 5, which the handler only logs, so the user gets
                // no dialog text for it.
                msg.what = 5;
                msg.obj = e.getMessage();
                mHandler.sendMessage(msg);
                Logger.logd(TAG, " request   onFail :" + ((RequestException) e).getMessage());
            }
        });
        if (Utils.isOpenNetwork()) {
            DefaultThreadPool.getInstance().execute(asyncHttpPost);
            requestList.add(asyncHttpPost);
        } else {
            ToastUtils.CenterToast("网络未开启！", 1, 1);
            dismissProgressDialog();
            SetLoadingLayoutVisibility(false);
        }
    }


    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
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
            // Every row reports itself as disabled.
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TuihuoJindu data = (TuihuoJindu) dataList.get(position);
            View v;
            // A step with flg 6 uses the huanhuo_item_2 layout at any position. Otherwise the
            // first row uses the top layout and the rest use huanhuo_item_1. A new view is
            // inflated on every call, and convertView is not reused.
            if (data.getFlg() == 6)
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.huanhuo_item_2, null);
            else
                v = position == 0 ? LayoutInflater.from(parent.getContext()).inflate(R.layout.huanhuo_item_top, null) : LayoutInflater.from(parent.getContext()).inflate(R.layout.huanhuo_item_1, null);
            TextView title = (TextView) v.findViewById(R.id.title);
            TextView content1 = (TextView) v.findViewById(R.id.content1);
            TextView time = (TextView) v.findViewById(R.id.time);
            title.setText(data.getTitle());
            content1.setText(data.getCont());
            // Only the last row shows addTime. With three steps, only index 2 gets the time and
            // rows 0 and 1 get an empty string.
            if (position == dataList.size() - 1)
                time.setText(addTime);
            else
                time.setText("");
            return v;
        }

    }


}
