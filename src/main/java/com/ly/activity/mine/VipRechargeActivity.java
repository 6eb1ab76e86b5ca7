/*
 * Membership recharge screen. The title bar's right image opens a popup menu whose choices either
 * return to the home tab of MainActivity or open the message screen. A radio group shows the
 * friend field only while rd2 is checked. The list is filled by an adapter that always yields five
 * rows of the same item layout with no data bound, and the submit button only shows a toast.
 */
package com.ly.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ly.activity.base.BaseActivity;
import com.ly.activity.home.MyMsgActivity;
import com.ly.utils.AppManager;
import com.ly.utils.MyShared;
import com.ly.utils.ToastUtils;
import com.ly.view.DCListview;
import com.ly.view.MorePopupWindow;
import com.ly.wolailewang.MainActivity;
import com.ly.wolailewang.R;

/**
 * 会员充值
 */
public class VipRechargeActivity extends BaseActivity {
    private DCListview mListview;
    private EditText friend;
    private MorePopupWindow morePopupWindow;
    private RadioGroup group;
    /**
     * Entry order matches the tag switch in event: index 0 goes home, index 1 opens messages.
     */
    String[] popData = new String[] { "首页", "消息"};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viprecharge);
        initView();
        event();
    }
    @Override
    public void initView() {
        super.initView();
        titleName=(TextView)findViewById(R.id.title);
        titleName.setText("会员充值");
        ImageView right=(ImageView)findViewById(R.id.right_img);
        right.setImageResource(R.drawable.shop_detail_top_more_selector);
        right.setVisibility(View.VISIBLE);
        morePopupWindow=new MorePopupWindow();
        friend=(EditText)findViewById(R.id.friend);
        group=(RadioGroup)findViewById(R.id.type_radiogp);
        // Hidden at start; the radio group listener shows it only for rd2.
        friend.setVisibility(View.GONE);
        
        mListview=(DCListview) findViewById(R.id.listview);
        mListview.setAdapter(new MyAdapter());
        
    }
    @Override
    public void event() {
        super.event();
        morePopupWindow.setOperListener(new MorePopupWindow.OperListener() {

            @Override
            public void oper(int tag, String msg, Object object) {
                Intent intent=null;
                switch (tag) {
                case 0:
                    //首页
                    MyShared.saveData("IS_GOHOME", 1);//跳转到首页tab
                    AppManager.getAppManager().goActivity(MainActivity.class);
                    break;
                case 1:
                    //我的消息页
                    intent =new Intent(context,MyMsgActivity.class);
                    startActivity(intent);
                    break;
                default:
                    break;
                }
                
            }
        });
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // rd1 hides the friend field and rd2 shows it; any other id leaves it as it is.
                switch (checkedId) {
                case R.id.rd1:
                    friend.setVisibility(View.GONE);
                    break;
                case R.id.rd2:
                    friend.setVisibility(View.VISIBLE);
                    break;

                default:
                    break;
                }
            }
        });
    }
    
    public void myOnclick(View v) {
        super.myOnclick(v);
        switch (v.getId()) {
        case R.id.submit:
            ToastUtils.CenterToast("待第三方SDK", 1, 1);
            break;
        case R.id.right_img:
            morePopupWindow.showPop(v, popData);
            break;
        }
    }
    
    /**
     * Always reports five rows; getItem returns null and getItemId 0 since the rows carry no data.
     */
    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return 5;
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
        public View getView(int position, View view, ViewGroup arg2) {
            ViewHolder holder = null;
            // Inflates only when no recycled view is given; the holder rides in the view tag so
            // recycled rows reuse it, and since it binds nothing each row looks exactly as
            // inflated.
            if (view == null) {
                view = LayoutInflater.from(arg2.getContext()).inflate(
                        R.layout.viprechage_item_layout, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            return view;
        }
    }

    /**
     * Keeps no view references; its constructor ignores the view.
     */
    private class ViewHolder {
        public ViewHolder(View view) {
        }
    }
}
