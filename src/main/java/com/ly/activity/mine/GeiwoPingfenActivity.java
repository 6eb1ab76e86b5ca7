/*
 * Shows the "给我评分" screen. Its only action is that clicking the submit view closes the screen
 * through doFinish. onCreate sets the layout before initView sets the title; event adds nothing
 * beyond BaseActivity.
 */
package com.ly.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ly.activity.base.BaseActivity;
import com.ly.wolailewang.R;

/**
 * Description :给我评分
 */
public class GeiwoPingfenActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_geiwopingfen);
        initView();
        event();
    }

    @Override
    public void initView() {
        super.initView();
        titleName = ((TextView) findViewById(R.id.title));
        titleName.setText("给我评分");
    }

    @Override
    public void event() {
        super.event();

    }

    @Override
    public void myOnclick(View v) {
        super.myOnclick(v);
        switch (v.getId()) {
            // No rating is sent anywhere; submit only closes the screen.
            case R.id.submit:
                doFinish();
                break;
            default:
                break;
        }
    }

}
