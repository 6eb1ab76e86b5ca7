/*
 * Shows one category's products in a pull-to-refresh list, paging through the GetThreePcList call
 * for the part id given to newInstance. request builds the query and runs it on the shared thread
 * pool. Its callback parses the reply into the dataList_h buffer and posts a Message to mHandler;
 * msg.what is the request mode (1 first load, 3 refresh, 4 load more), or 2 or 5 on failure. The
 * handler decides whether to clear dataList, then setValue moves the buffer into dataList and
 * redraws. page, isReflash and total are shared between these steps, and a failed load more steps
 * page back.
 */
package com.ly.activity.category;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ly.activity.base.BaseFragment;
import com.ly.activity.home.ShopDetailActivity;
import com.ly.activity.search.SearchResultActivity;
import com.ly.activity.shoppingcart.GuangGaoOper;
import com.ly.model.News;
import com.ly.model.Product;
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
import com.ly.view.ShowDialog;
import com.ly.wolailewang.R;

import falls.huewu.pla.lib.internal.PLA_AdapterView;
import falls.maxwin.view.PbListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailsFragment extends BaseFragment implements PbListView.IXListViewListener, View.OnClickListener {
    private TextView title;
    private PbListView mListView;
    private ShowDialog showDialog;

    /**
     * 自定义Handler,用来让外部类操作
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.what is the mode of a parsed reply (1, 3, 4), 2 when parsing threw, or 5 when
            // the request failed; 16 reloads, and 122 is the id handed to GuangGaoOper.request.
            // For modes 1, 3 and 4, arg1 holds the reply's Status: 10000 means the page in
            // dataList_h can be shown, and any other value shows desc from msg.obj in a dialog.
            switch (msg.what) {
                case 1:    //onSuccess
                    switch (msg.arg1) {
                        case 10000:
                            // A first load or refresh replaces the list, so old rows are dropped
                            // before setValue appends the new page from dataList_h.
                            dataList.clear();
                            setValue();
                            break;
                        default:
                            onLoad();
                            showDialog.show(msg.obj.toString());
                            break;
                    }
                    break;
                case 2: //request-onFail

                    Logger.errord(TAG, Logger.MSG_FAIL);
                    // arg2 carries the mode passed to request. Only load more (4) had already
                    // advanced page, so it is stepped back: if page 3 fails, page returns to 2 and
                    // the next pull asks for 3 again.
                    if (msg.arg2 == 4) {
                        page--;
                    }
                    onLoad();
                    break;
                case 3://刷新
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
                case 4://加载更多
                    switch (msg.arg1) {
                        // Load more keeps the rows already shown, and setValue appends the new
                        // page after them.
                        case 10000:
                            setValue();
                            break;
                        default:
                            // A non-10000 status on load more undoes the ++page done in
                            // onLoadMore.
                            page--;
                            onLoad();
                            showDialog.show(msg.obj.toString());
                            break;
                    }
                    break;
                case 5: //请求网络失败
                    if (msg.arg2 == 4) {
                        page--;
                    }
                    onLoad();
                    Logger.errord(msg.obj.toString());
                    break;
                case 16:

                    // Shows any products still buffered in dataList_h at once, then restarts from
                    // page 1 with a first-load request; that reply clears dataList before
                    // appending.
                    if (dataList_h.size() != 0) {
                        loadingLayout.setVisibility(View.GONE);
                        setValue();
                    }
                    page = 1;
                    request(1);

                    break;
                case 122:
                    try {
                        // Shows the first entry GuangGaoOper holds for "fl" in topimg; a click on
                        // it opens ShopDetailActivity with that entry's url. An empty or null
                        // result throws here and the exception is only printed, so topimg gets no
                        // image and no click handler.
                        lunbo = GuangGaoOper.getLunboFromGuanGao("fl", 1);
                        Logger.errord(lunbo.get(0).getUrl());

                        imageLoader.displayImage(lunbo.get(0).getImgsrc(), topimg, options);
                        topimg.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, ShopDetailActivity.class);
                                intent.putExtra("data", lunbo.get(0).getUrl());
                                startActivity(intent);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                default:
                    break;
            }
        }

    };
    /**
     * Rows bound to MyAdapter. They are only changed in mHandler's cases and in setValue.
     */
    private ArrayList<Product> dataList = new ArrayList<Product>();
    /**
     * Buffer that the request callback fills with the parsed page; setValue drains it into
     * dataList and then clears it.
     */
    private ArrayList<Product> dataList_h = new ArrayList<Product>();

    private MyAdapter myAdapter = null;
    /**
     * True while a refresh or load more is in flight, so onRefresh and onLoadMore ignore repeat
     * pulls until onLoad clears it.
     */
    private boolean isReflash = false;
    private int page = 1, allpage = 1;
    protected String partName;
    private ImageView topimg;
    private ArrayList<News> lunbo;
    private String id = "";

    /**
     * Stores the part id under "index"; onAttach reads it back into id, which request sends as
     * partid.
     */
    public static DetailsFragment newInstance(String id) {
        DetailsFragment f = new DetailsFragment();
        Bundle args = new Bundle();
        args.putString("index", id);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        id = getArguments().getString("index");
        showDialog = new ShowDialog(activity);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Without a container, no view is built and no request is made.
        if (container == null) {
            return null;
        }
        View v = inflater.inflate(R.layout.fragment_details, null);
        publicPar(v);

        title = (TextView) v.findViewById(R.id.title);
        publicPar(v);
        mListView = (PbListView) v.findViewById(R.id.pblistview);
        // Both pull gestures start disabled; setValue turns load more on only while total exceeds
        // the number of rows loaded.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(false);
        mListView.setXListViewListener(this);
        myAdapter = new MyAdapter();
        mListView.setAdapter(myAdapter);
        myAdapter.notifyDataSetChanged();
        request(1);
        try {
            topimg = (ImageView) v.findViewById(R.id.topimg);
            // Results of this call come back to mHandler; case 122 above uses them to show the top
            // image.
            GuangGaoOper.request("fl", 1, mHandler, 121, 122, requestList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        event();
        return v;
    }

    /**
     * Runs when a page arrived with Status 10000, or from case 16. It stops the list indicators,
     * appends the buffer, and checks whether more pages exist by comparing total from the last
     * reply with the row count. For example, total 25 with 20 rows after page 1 enables load more;
     * once page 2 adds 5 rows, 25 is not greater than 25, so load more is disabled.
     */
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
            empty_img.setVisibility(View.VISIBLE);
            empty_img.setImageResource(R.drawable.loading_em);
            mListView.setPullLoadEnable(false);

        }
        myAdapter.notifyDataSetChanged();
        loadingLayout.setVisibility(View.GONE);
    }

    private class ViewHolder {
        private TextView name;
        private ImageView img;

        public ViewHolder(View v) {
            name = (TextView) v.findViewById(R.id.name);
            img = (ImageView) v.findViewById(R.id.img);
        }
    }

    public void event() {
        super.event();
        mListView.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(PLA_AdapterView<?> arg0, View view, int position, long position2) {//position商品的下标
                // The clicked position is decremented before it is used, so position 1 opens
                // dataList item 0.
                Logger.errord("position:" + (--position));
                Intent intent = new Intent(context, SearchResultActivity.class);
                intent.putExtra("data", dataList.get(position).getName());
                intent.putExtra("data2", dataList.get(position).getId());
                intent.putExtra("type", 123);
                startActivity(intent);
            }


        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * getItem and getItemId return null and 0, so rows are read straight from dataList by
     * position.
     */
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Rows are recycled: a new view gets a ViewHolder stored in its tag, and a reused view
            // gets its holder back from the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.category_details_item, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // A binding failure is only printed, and the row keeps whatever the recycled view
            // showed before.
            try {
                Product news = dataList.get(position);
                imageLoader.displayImage(news.getImg(),
                        holder.img, options);
                holder.name.setText(news.getName());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

    }

    /**
     * Ends refresh or load-more state: clears the in-flight flag, hides the loading layout and
     * stops both list indicators. The success, failure and offline paths of request all reach it,
     * so new pulls are accepted again.
     */
    private void onLoad() {
        isReflash = false;
        loadingLayout.setVisibility(View.GONE);
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime("刚刚");
    }

    @Override
    public void onRefresh() {
        if (!isReflash) {
            isReflash = true;
            // A refresh restarts at page 1, and its reply (mode 3) replaces the list.
            page = 1;
            request(3);
        }
    }

    @Override
    public void onLoadMore() {
        if (!isReflash) {
            isReflash = true;
            // page advances before the request is sent; every failure path for mode 4 steps it
            // back.
            ++page;
            request(4);
        }
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Total product count from the last reply's numb field, or 0 when absent; setValue compares it
     * with dataList.size().
     */
    protected int total = 0;

    /**
     * what is the mode (1 first load, 3 refresh, 4 load more). It becomes msg.what on a parsed
     * reply, and it stays in arg2 so the failure cases know whether to roll back page.
     */
    private void request(final int what) {
        List<RequestParameter> parameter = new ArrayList<RequestParameter>();
        parameter.add(new RequestParameter("method", "GetThreePcList"));
        JSONObject json = new JSONObject();
        try {
            json.put("status", "10000");
            // The city comes from the stored CITY_NOW value and defaults to "1".
            json.put("city", MyShared.getString("CITY_NOW", "1"));
            json.put("partid", id);
            json.put("page", page + "");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        parameter.add(new RequestParameter("json", json.toString()));
        // msg starts as what 2, so if parsing throws, the finally block delivers the failure case
        // instead of a success.
        final Message msg = new Message();
        msg.what = 2;
        msg.arg2 = what;
        AsyncHttpGet asyncHttpPost = new AsyncHttpGet(
                null,
                URLUtils.getURL(URLUtils.PRODUCT_INDEX), parameter,
                new RequestResultCallback() {

                    @Override
                    public void onSuccess(Object t) {
                        try {
                            Logger.log(TAG, t.toString());
                            JSONObject j = new JSONObject(t.toString());
                            // A missing Status becomes -1, which never matches 10000.
                            msg.arg1 = j.has("Status") ? j.optInt("Status") : -1;
                            // total and partName are updated for every parsed reply, even one with
                            // a non-10000 status.
                            total = j.has("numb") ? j.optInt("numb") : 0;
                            msg.obj = j.has("desc") ? j.getString("desc") : "";
                            partName = j.has("partName") ? j.getString("partName") : "";
                            if (msg.arg1 == 10000) {
                                JSONArray array;
                                if (j.has("Cpslist")) {
                                    array = j.getJSONArray("Cpslist");
                                } else {
                                    array = null;
                                }
                                if (array != null) {
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject address_json = array.getJSONObject(i);
                                        Product address = GsonTools.getGson(address_json.toString(), Product.class);
                                        // Parsed products go into the buffer, not into dataList;
                                        // the handler decides whether to clear the list before
                                        // setValue merges them.
                                        dataList_h.add(address);
                                    }
                                }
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
                    public void onFail(Exception ex) {
                        // A transport failure is posted as 5, and arg2 still holds the mode for
                        // the page rollback.
                        msg.what = 5;
                        msg.obj = ex.getMessage();
                        mHandler.sendMessage(msg);
                        Logger.logd(TAG, " request   onFail :" + ((RequestException) ex).getMessage());

                    }
                });
        // With no open network, nothing is sent: a toast is shown, a load-more page bump is undone
        // and the indicators are stopped.
        if (Utils.isOpenNetwork()) {
            DefaultThreadPool.getInstance().execute(asyncHttpPost);
            requestList.add(asyncHttpPost);
        } else {
            ToastUtils.CenterToast("网络未开启！", 1, 1);
            dismissProgressDialog();
            if (what == 4) {
                page--;
            }
            onLoad();
        }


    }


}
