/*
 * Search landing tab that hosts two child pages, hot searches and history, through the base
 * view-pager fragment, and opens SearchResultActivity when its top bar is tapped.
 */
package com.ly.activity.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ly.activity.base.BaseViewPagerFragment;
import com.ly.utils.Logger;
import com.ly.wolailewang.R;

public class TabFragment3 extends BaseViewPagerFragment implements View.OnClickListener {

    private TabFragment3_1 tabFragment3_1;
    private TabFragment3_2 tabFragment3_2;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.errord("onCreateView");
        View v = inflater.inflate(R.layout.fragment_tab3, null);
        v.findViewById(R.id.top_layout).setOnClickListener(this);
        baseInit(v);
        // onCreateView() runs again each time the view is recreated, so both lists are cleared
        // first; otherwise titles and pages would be added twice.
        baseTitles.clear();
        baseFragments.clear();
        baseTitles.add("热门搜索");
        baseTitles.add("历史记录");
        // The two child fragments are created once and reused on later view recreations.
        if (tabFragment3_1 == null) {
            Logger.errord("....");
            tabFragment3_1 = new TabFragment3_1();
            tabFragment3_2 = new TabFragment3_2();
        }

        baseFragments.add(tabFragment3_1);
        baseFragments.add(tabFragment3_2);
        initData(baseTitles, baseFragments, v);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void event() {
        super.event();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.top_layout:
            Intent intent = new Intent(context, SearchResultActivity.class);
            startActivity(intent);
            break;
        }
    }
}
