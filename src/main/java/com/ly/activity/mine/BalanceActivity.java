/*
 * Shows the account-balance screen and opens VipRechargeActivity when the view with id cz is
 * clicked. onCreate sets the layout before calling initView, because initView looks up the title
 * view in that layout. myOnclick passes each click to BaseActivity first and then handles cz.
 */
package com.ly.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ly.activity.base.BaseActivity;
import com.ly.wolailewang.R;

/**
 * Description :我的余额
 */
public class BalanceActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yue);
        initView();
        event();
    }

    @Override
    public void initView() {
        super.initView();
        titleName = ((TextView) findViewById(R.id.title));
        titleName.setText("账户余额");

    }

    @Override
    public void event() {
        super.event();

    }

    @Override
    public void myOnclick(View v) {
        super.myOnclick(v);
        switch (v.getId()) {
            // The recharge screen is started as a new activity, so this screen stays on the back
            // stack under it.
            case R.id.cz:
                Intent intent = new Intent(context, VipRechargeActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
