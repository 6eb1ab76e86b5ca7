/*
 * Loads the hot search words for the current city and shows them in a grid; tapping one opens
 * SearchResultActivity with that word. request builds a GetTopList call and runs it on
 * DefaultThreadPool. The background callback parses the reply into the staging list dataList_h and
 * posts a Message to mHandler. On the main thread, the handler clears dataList and setValue moves
 * the staged items into it before refreshing the adapter. The grid only ever reads dataList, so
 * the list it shows is changed on the main thread alone.
 */
package com.ly.activity.search;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ly.activity.base.BaseFragment;
import com.ly.model.Remen;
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
import com.ly.view.DCGridView;
import com.ly.wolailewang.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 热门搜索词
 *
 */
public class TabFragment3_1 extends BaseFragment {
    private DCGridView mGridView;
    private MyAdapter myAdapter;
    /**
     * Backs the grid adapter and the click handler; it is only changed on the main thread, inside
     * mHandler and setValue.
     */
    private List<Remen> dataList = new ArrayList<>();
    /**
     * Staging list filled by the network callback off the main thread; setValue empties it once
     * its items are copied into dataList.
     */
    private List<Remen> dataList_h = new ArrayList<>();

    /**
     * Appends the staged items to dataList, clears the staging list and hides the loading layout.
     * On a refresh the handler clears dataList first, so old words are replaced rather than
     * duplicated.
     */
    @Override
    public void setValue() {
        super.setValue();
        dataList.addAll(dataList_h);
        dataList_h.clear();
        myAdapter.notifyDataSetChanged();
        SetLoadingLayoutVisibility(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * what is 1 when the reply was parsed, 2 when parsing threw, and 5 when the request failed.
     * With no case for 5, a failure only dismisses the progress dialog.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dismissProgressDialog();
            switch (msg.what) {

                case 1:
                    switch (msg.arg1) {
                        // 10000 is the success status the reply carries; any other status shows
                        // the server's desc text.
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
                    Logger.errord(TAG, Logger.MSG_FAIL);
                    break;

            }
        }


    };


    /**
     * The Message starts as what = 2, so it reports failure unless parsing reaches the line that
     * sets what. The JSON parameter carries a fixed status and the saved city.
     */
    private void request(final int what) {
        List<RequestParameter> parameter = new ArrayList<RequestParameter>();
        parameter.add(new RequestParameter("method", "GetTopList"));
        JSONObject json = new JSONObject();
        try {
            json.put("status", "10000");
            // Falls back to city "1" when no current city has been saved.
            json.put("city", MyShared.getString("CITY_NOW","1"));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        parameter.add(new RequestParameter("json", json.toString()));
        final Message msg = new Message();
        msg.what = 2;
        AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null, URLUtils.getURL(URLUtils.hotWord), parameter, new RequestResultCallback() {

            @Override
            public void onSuccess(Object response) {
                try {

                    Logger.log(TAG, response.toString());
                    JSONObject jsonObject = new JSONObject(response.toString());

                    // A reply without a Status field gets -1, so it takes the handler's
                    // non-success branch.
                    msg.arg1 = jsonObject.has("Status") ? jsonObject.optInt("Status") : -1;
                    msg.obj = jsonObject.has("desc") ? jsonObject.getString("desc") : "";
                    if (msg.arg1 == 10000) {
                        JSONArray array = null;
                        // A success reply without Cpslist stages nothing, and the grid ends up
                        // empty.
                        if (jsonObject.has("Cpslist")) {
                            array = jsonObject.getJSONArray("Cpslist");
                        }
                        if (array != null) {
                            for (int i = 0; i < array.length(); i++) {
                                Remen remen = GsonTools.getGson(array.getJSONObject(i).toString(), Remen.class);
                                dataList_h.add(remen);
                            }
                        }
                    }
                    // Reached only if every step above succeeded; an exception skips it and leaves
                    // what = 2.
                    msg.what = what;

                    Logger.logd(TAG, "  request  onSuccess result ");


                } catch (Exception e) {
                    Logger.errord(TAG, " onSuccess Exception ," + e.getMessage());
                    e.printStackTrace();
                } finally {
                    // The finally block makes sure the handler always gets a message, even when
                    // parsing throws.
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
        // The task is queued and recorded in requestList only when a network is available.
        // Otherwise the user sees a toast, and the progress and loading UI are closed at once.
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_tab3_1, null, false);
        mGridView = (DCGridView) v.findViewById(R.id.gridview);
        myAdapter = new MyAdapter();
        mGridView.setAdapter(myAdapter);
        myAdapter.notifyDataSetChanged();
        // The list is fetched only while it is empty, so a recreated view keeps the words already
        // loaded.
        if (dataList.size() == 0)
            request(1);
        return v;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        event();

        myAdapter.notifyDataSetChanged();

    }

    @Override
    public void onResume() {
        super.onResume();
        myAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void event() {
        super.event();

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, SearchResultActivity.class);
                // The clicked word goes to the search screen as the "data" extra. The position
                // indexes dataList directly because the adapter draws from that same list.
                intent.putExtra("data", dataList.get(position).getWord());
                startActivity(intent);
            }
        });


    }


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
            // Reuses a recycled row along with the ViewHolder stored in its tag, so findViewById
            // runs only once per inflated row.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.history_item_layout, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            try {
                Remen s = dataList.get(position);
                holder.name.setText(s.getWord());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }
    }

    private class ViewHolder {
        private TextView name;

        public ViewHolder(View v) {
            name = (TextView) v.findViewById(R.id.name);
        }
    }

}
