/*
 * Shows the cached search words in a grid and opens SearchResultActivity for a tapped word.
 * onCreateView builds the grid and its adapter, and onActivityCreated attaches the click listener.
 * setValue refills dataList from CacheData and notifies the adapter. setValue runs on every
 * onResume and each time the page becomes visible, so the grid picks up new searches.
 */
package com.ly.activity.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.ly.activity.base.BaseFragment;
import com.ly.utils.CacheData;
import com.ly.wolailewang.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史记录：SearchResultActivity.setHistory 存下的搜索词，最新的在前
 *
 */
public class TabFragment3_2 extends BaseFragment {
    private GridView mGridView;
    private MyAdapter myAdapter;
    /**
     * Shared by the adapter and the click listener. It is cleared and refilled in place, so both
     * always read the same list object.
     */
    private List<String> dataList = new ArrayList<String>();

    /**
     * Reads the history again, so a search made in SearchResultActivity shows on return.
     */
    @Override
    public void setValue() {
        super.setValue();
        dataList.clear();
        @SuppressWarnings("unchecked")
        ArrayList<String> bf = (ArrayList<String>) CacheData.getInstance()
                .getCacheData(CacheData.SEARCH_HISTORY, false);
        // A missing cache entry leaves the grid empty instead of failing.
        if (bf != null) {
            dataList.addAll(bf);
        }
        // This needs myAdapter, so setValue must not run before onCreateView. Its callers here run
        // it only from onResume, or after checking myAdapter.
        myAdapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_tab3_2, null, false);
        mGridView = (GridView) v.findViewById(R.id.gridview);
        myAdapter = new MyAdapter();
        mGridView.setAdapter(myAdapter);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        event();
    }

    @Override
    public void onResume() {
        super.onResume();
        setValue();
    }

    /**
     * The pager calls this when the page is swiped to.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // setUserVisibleHint can arrive before onCreateView, while myAdapter is still null. The
        // check skips the refresh then, and onResume fills the grid later.
        if (isVisibleToUser && myAdapter != null) {
            setValue();
        }
    }

    @Override
    public void event() {
        super.event();

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, SearchResultActivity.class);
                intent.putExtra("data", dataList.get(position));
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
            ViewHolder holder = null;
            // Recycles row views: a new row is inflated with its ViewHolder stored as the tag, and
            // a reused row takes its holder back from the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.history_item_layout, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.name.setText(dataList.get(position));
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
