/*
 * Shows the static "关于我们" screen. onCreate sets the layout first so that initView can find the
 * title view in it; event and myOnclick add nothing beyond BaseActivity.
 */
package com.ly.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ly.activity.base.BaseActivity;
import com.ly.wolailewang.R;

/**
 * Description :关于我们 . <br>
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutme);
        initView();
        event();
    }

    @Override
    public void initView() {
        super.initView();

        // titleName is inherited from BaseActivity and is reassigned here after super.initView().
        titleName = ((TextView) findViewById(R.id.title));
        titleName.setText("关于我们");
    }

    @Override
    public void event() {
        super.event();

    }

    @Override
    public void myOnclick(View v) {
        super.myOnclick(v);

        switch (v.getId()) {

            default:
                break;
        }
    }

}
