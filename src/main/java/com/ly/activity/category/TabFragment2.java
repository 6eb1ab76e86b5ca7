/*
 * Builds the category tab: a list of category titles loaded with the GetPcList call, beside a
 * details frame that holds a DetailsFragment for the selected title. request parses the reply into
 * titleList and posts to mHandler, whose success cases call setValue; setValue binds the adapter
 * and shows the first title's details. A row click moves the highlight in MyAdapter and calls
 * showDetails, which swaps the details fragment only when the position differs from the one shown.
 * titleList outlives the view, so a later onCreateView reuses it instead of requesting again.
 */
package com.ly.activity.category;

import android.app.Activity;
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
import android.widget.ListView;
import android.widget.TextView;

import com.ly.activity.base.BaseFragment;
import com.ly.activity.shoppingcart.GuangGaoOper;
import com.ly.model.News;
import com.ly.model.Tab2Title;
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
import com.ly.wolailewang.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabFragment2 extends BaseFragment implements View.OnClickListener {
    private ListView mListView;
    MyAdapter myAdapter;
    private View lay1;
    protected ArrayList<News> lunbo;
    /**
     * 自定义Handler,用来让外部类操作
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dismissProgressDialog();
            // Every message first hides the progress dialog. Modes 1, 3 and 4 act alike: Status
            // 10000 in arg1 binds the titles, and any other status shows desc from msg.obj. Cases
            // 2 (parse error) and 5 (transport failure) are only logged.
            switch (msg.what) {
                case 1:    //onSuccess
                    switch (msg.arg1) {
                        case 10000:
                            setValue();
                            break;
                        default:
                            showDialog.show(msg.obj.toString());
                            break;
                    }
                    break;
                case 2: //request-onFail
                    Logger.errord(TAG, Logger.MSG_FAIL);
                    break;
                case 3://刷新
                    switch (msg.arg1) {
                        case 10000:
                            setValue();
                            break;
                        default:
                            showDialog.show(msg.obj.toString());
                            break;
                    }
                    break;
                case 4://加载更多
                    switch (msg.arg1) {
                        case 10000:
                            setValue();
                            break;
                        default:
                            showDialog.show(msg.obj.toString());
                            break;
                    }
                    break;

                case 5: //请求网络失败
                    Logger.errord(msg.obj.toString());
                    break;
                default:
                    break;
            }
        }

    };
    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    private TitlesFragment mFragment;
    /**
     * Titles in reply order. request appends to this list without clearing it, and onCreateView
     * only requests while it is empty, so titles are not duplicated.
     */
    private List<Tab2Title> titleList = new ArrayList<Tab2Title>();

    public TabFragment2() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_tab2, null);
        ((TextView) v.findViewById(R.id.title)).setText("分类");
        v.findViewById(R.id.left_img).setVisibility(View.GONE);
        mListView = (ListView) v.findViewById(R.id.listview);
        myAdapter = new MyAdapter();
        // lay1 is the progress view, shown until the titles are bound; setValue hides it through
        // setProgressVisibility.
        lay1 = v.findViewById(R.id.pro1);
        lay1.setVisibility(View.VISIBLE);
        //广告
        GuangGaoOper.request("fl", 1);
        event();
        // A recreated view reuses titles already loaded; only an empty list triggers a network
        // request.
        if (titleList.size() == 0) {
            request(1);
        } else {
            setValue();
        }
        return v;
    }

    public void setValue() {
        super.setValue();
        // Resetting the shown position to -1 makes showDetails(0) replace the details frame even
        // if position 0 was shown before, such as after the view was rebuilt.
        mShownCheckPosition = -1;
        setProgressVisibility(false, 1);
        mListView.setAdapter(myAdapter);
        myAdapter.notifyDataSetChanged();
        // With no titles, no details fragment is created, because showDetails would index into
        // titleList.
        if (titleList.size() != 0) {
            showDetails(0);
        }
    }

    /**
     * Only type 1 is handled, switching lay1 between VISIBLE and GONE; other types do nothing.
     */
    public void setProgressVisibility(boolean isVisibility, int type) {
        switch (type) {
            case 1:
                if (isVisibility) {
                    lay1.setVisibility(View.VISIBLE);
                } else {
                    lay1.setVisibility(View.GONE);
                }
                break;

            default:
                break;
        }

    }

    /**
     * Helper function to show the details of a selected item by
     * displaying a fragment in-place in the details frame.
     */
    int mCurCheckPosition = 0;
    /**
     * mCurCheckPosition is the last requested position; mShownCheckPosition is the one whose
     * DetailsFragment fills the frame, or -1 when none does.
     */
    int mShownCheckPosition = -1;

    /**
     * Builds a DetailsFragment from the id of titleList's entry at index and replaces the content
     * of R.id.details with a fade. For example, clicking row 2 twice commits one transaction,
     * because the second call finds mShownCheckPosition already at 2.
     */
    void showDetails(int index) {
        mCurCheckPosition = index;
        // Only replace the details fragment when the selection changed.
        if (mShownCheckPosition != mCurCheckPosition) {

            // Make new fragment to show this selection.
            DetailsFragment df = DetailsFragment.newInstance(titleList.get(index).getId());

            // Execute a transaction, replacing any existing fragment
            // with this one inside the frame.
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.replace(R.id.details, df);
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            ft.commit();
            mShownCheckPosition = index;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void event() {
        super.event();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                // Highlight first, then details: setCk redraws the list so the clicked row shows
                // the selected color and marker.
                myAdapter.setCk(position);
                showDetails(position);

            }

        });
    }

    private class ViewHolder {
        private TextView name;
        private View ckview;

        public ViewHolder(View v) {
            name = (TextView) v.findViewById(R.id.name);
            ckview = (View) v.findViewById(R.id.ckview);
        }
    }

    private class MyAdapter extends BaseAdapter {
        /**
         * Position drawn as selected; it starts at 0 to match the first title that setValue shows.
         */
        private int ck = 0;

        public void setCk(int ck) {
            this.ck = ck;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return titleList.size();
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
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.titles_item_layout, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            try {
                Tab2Title tab2Title = titleList.get(position);
                holder.name.setText(tab2Title.getName());
                // Only the row at ck gets the main color and a visible marker. Every other row
                // resets both, which a recycled view needs to drop an old highlight.
                if (ck == position) {
                    holder.name.setTextColor(getResources().getColor(R.color.main_color));
                    holder.ckview.setVisibility(View.VISIBLE);
                } else {
                    holder.ckview.setVisibility(View.INVISIBLE);
                    holder.name.setTextColor(getResources().getColor(R.color.black));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

    }

    @Override
    public void onClick(View arg0) {

    }


    /**
     * what becomes msg.what on a parsed reply; the only call here passes 1.
     */
    private void request(final int what) {

        List<RequestParameter> parameter = new ArrayList<RequestParameter>();
        parameter.add(new RequestParameter("method", "GetPcList"));
        JSONObject json = new JSONObject();
        try {
            json.put("status", "10000");
            json.put("type", "1");
            json.put("city", MyShared.getString("CITY_NOW", "1"));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        parameter.add(new RequestParameter("json", json.toString()));
        final Message msg = new Message();
        // Starts as 2, so a parse exception makes the finally block post the logged failure case.
        msg.what = 2;
        AsyncHttpGet asyncHttpPost = new AsyncHttpGet(
                null,
                URLUtils.getURL(URLUtils.PRODUCT_INDEX), parameter,
                new RequestResultCallback() {

                    @Override
                    public void onSuccess(Object t) {
                        try {
                            Logger.log(TAG, t.toString());
                            JSONObject j = new JSONObject(t.toString());
                            // A missing Status becomes -1, which the handler treats as an error
                            // and answers by showing desc.
                            msg.arg1 = j.has("Status") ? j.optInt("Status") : -1;
                            msg.obj = j.has("desc") ? j.getString("desc") : "";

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
                                        // Each Cpslist entry is mapped with Gson into a Tab2Title
                                        // and appended; a missing Cpslist leaves titleList
                                        // unchanged.
                                        Tab2Title address = GsonTools.getGson(address_json.toString(), Tab2Title.class);

                                        titleList.add(address);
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
                        // Transport failures are posted as 5, which the handler only logs.
                        msg.what = 5;
                        msg.obj = ex.getMessage();
                        mHandler.sendMessage(msg);
                        Logger.logd(TAG, " request   onFail :" + ((RequestException) ex).getMessage());

                    }
                });
        // With no open network, nothing is sent: a toast appears and the progress dialog is
        // dismissed, while lay1 stays visible.
        if (Utils.isOpenNetwork()) {
            DefaultThreadPool.getInstance().execute(asyncHttpPost);
            requestList.add(asyncHttpPost);
        } else {
            ToastUtils.CenterToast("网络未开启！", 1, 1);
            dismissProgressDialog();
        }


    }

}
