/*
 * Account-and-security screen: it shows its layout, sets the title, and opens another screen
 * depending on which list entry was clicked. Clicks on listbt1 start UpdateLoginPasswordActivity,
 * and clicks on listbt2 start UpdatePhotoActivity.
 */
package com.ly.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ly.activity.base.BaseActivity;
import com.ly.wolailewang.R;

public class ZhangHuYuAnquanActivity extends BaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhanghuyuanquan);
        // initView runs before event, so the title view is found and labelled before any event
        // setup from the base class runs.
        initView();
        event();
    }

    @Override
    public void initView() {
        super.initView();
        // titleName and context come from BaseActivity; the title is set in code rather than in
        // the layout.
        titleName = (TextView) findViewById(R.id.title);
        titleName.setText("账户与安全");

    }

    @Override
    public void event() {
        super.event();
    }

    @Override
    public void myOnclick(View v) {
        super.myOnclick(v);
        // Any id other than the two list buttons gets only the base handling from the super call.
        switch (v.getId()){
            case R.id.listbt1:
                Intent updateloginpassintent = new Intent(context, UpdateLoginPasswordActivity.class);
                startActivity(updateloginpassintent);
                break;
            case R.id.listbt2:
                Intent updatephoneintent = new Intent(context, UpdatePhotoActivity.class);
                startActivity(updatephoneintent);
                break;



        }

    }
}
