/*
 * Shows five fragments in a tabbed pager, with a shared bottom delete bar and a select-all
 * checkbox that act on whichever tab is current. onCreate calls baseInit, then initView, then
 * event. initView builds the tab titles and fragments, and event wires the popup menu and the
 * tab-change listener. Two fields carry state between the listeners: ck holds the current tab
 * index for routing delete and select-all, and isDetele holds the delete-mode flag that is copied
 * to all five fragments together.
 */
package com.ly.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ly.activity.base.BaseViewPagerActivity;
import com.ly.activity.home.MyMsgActivity;
import com.ly.utils.AppManager;
import com.ly.utils.MyShared;
import com.ly.view.MorePopupWindow;
import com.ly.wolailewang.MainActivity;
import com.ly.wolailewang.R;

public class MyZujiActivity extends BaseViewPagerActivity {

    private MyZujiFragment1 fragment1;
    private MyZujiFragment2 fragment2;
    private MyZujiFragment3 fragment3;
    private MyZujiFragment4 fragment4;
    private MyZujiFragment5 fragment5;
    private MorePopupWindow morePopupWindow;

    /**
     * Bottom bar holding the cancel, delete and select-all controls; whether it is visible is what
     * the edit toggle checks.
     */
    private View delete_layout;
    /**
     * Delete-mode flag; it is always pushed to all five fragments at once so they never disagree.
     */
    private boolean isDetele = false;
    private ImageView ckbox;
    /**
     * Index of the current tab, set in onChanged; it starts at 0, so before any change event
     * delete and select-all go to fragment1.
     */
    private int ck = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activtiy_myshouchang);
        // baseInit runs before initView and event, since those use the inherited lists and
        // listener setup.
        baseInit();
        initView();
        event();

    }

    @Override
    public void initView() {
        super.initView();
        titleName = (TextView) findViewById(R.id.title);
        titleName.setText("我的足迹");

        morePopupWindow = new MorePopupWindow();
        delete_layout = findViewById(R.id.delete_layout);
        ckbox = (ImageView) findViewById(R.id.ckbox);
        // The edit button is hidden here even though myOnclick still handles its id.
        findViewById(R.id.right_img2).setVisibility(View.GONE);

        // Titles and fragments are added in the same order, so title i labels fragment i; adding
        // one without the other shifts every later pairing.
        baseTitles.add("综合");
        baseTitles.add("销量");
        baseTitles.add("价格");
        baseTitles.add("好评率");
        baseTitles.add("上市时间");

        fragment1 = new MyZujiFragment1();
        fragment2 = new MyZujiFragment2();
        fragment3 = new MyZujiFragment3();
        fragment4 = new MyZujiFragment4();
        fragment5 = new MyZujiFragment5();

        baseFragments.add(fragment1);
        baseFragments.add(fragment2);
        baseFragments.add(fragment3);
        baseFragments.add(fragment4);
        baseFragments.add(fragment5);


        // Called only after both inherited lists are filled, so the pager is built with all five
        // pages.
        initData(baseTitles, baseFragments);

    }

    @Override
    public void event() {
        super.event();

        // Menu actions: tag 0 stores IS_GOHOME as 1 before going to MainActivity, tag 1 opens
        // MyMsgActivity, and any other tag does nothing.
        morePopupWindow.setOperListener(new MorePopupWindow.OperListener() {
            @Override
            public void oper(int tag, String msg, Object object) {
                switch (tag) {
                    case 0:
                        MyShared.saveData("IS_GOHOME", 1);
                        AppManager.getAppManager().goActivity(MainActivity.class);
                        break;
                    case 1://消息
                        Intent intent = new Intent(context, MyMsgActivity.class);
                        startActivity(intent);

                        break;
                }
            }
        });


        // On a tab change, records the new index and redraws ckbox from that fragment's own
        // select-all state, so the checkbox shows the visible tab's state and not the previous
        // one.
        setOnChangeListener(new OnChangeListener() {
            @Override
            public void onChanged(int changeId) {
                ck = changeId;
                switch (changeId) {
                    case 0:
                        if (fragment1.getIsAll()) {
                            ckbox.setImageResource(R.drawable.gwc_xz_zq);
                        } else {
                            ckbox.setImageResource(R.drawable.gwc_xz_mxz);
                        }
                        break;
                    case 1:
                        if (fragment2.getIsAll()) {
                            ckbox.setImageResource(R.drawable.gwc_xz_zq);
                        } else {
                            ckbox.setImageResource(R.drawable.gwc_xz_mxz);
                        }
                        break;
                    case 2:
                        if (fragment3.getIsAll()) {
                            ckbox.setImageResource(R.drawable.gwc_xz_zq);
                        } else {
                            ckbox.setImageResource(R.drawable.gwc_xz_mxz);
                        }
                        break;
                    case 3:
                        if (fragment4.getIsAll()) {
                            ckbox.setImageResource(R.drawable.gwc_xz_zq);
                        } else {
                            ckbox.setImageResource(R.drawable.gwc_xz_mxz);
                        }
                        break;
                    // Any index other than 0 to 3 goes to fragment5, so with five tabs, index 4
                    // lands here.
                    default:
                        if (fragment5.getIsAll()) {
                            ckbox.setImageResource(R.drawable.gwc_xz_zq);
                        } else {
                            ckbox.setImageResource(R.drawable.gwc_xz_mxz);
                        }
                        break;
                }

            }
        });

    }

    /**
     * Entries passed to the popup; the oper tags 0 and 1 above are handled in the same order as
     * these two labels.
     */
    String[] popData = new String[]{"首页", "消息"};

    @Override
    public void myOnclick(View v) {
        super.myOnclick(v);

        switch (v.getId()) {
            // Cancel leaves delete mode on every fragment, not just the current one, so no hidden
            // tab stays in delete mode.
            case R.id.submit_cancle:
                delete_layout.setVisibility(View.GONE);
                isDetele = false;
                fragment1.setIsInDelete(isDetele);
                fragment2.setIsInDelete(isDetele);
                fragment3.setIsInDelete(isDetele);
                fragment4.setIsInDelete(isDetele);
                fragment5.setIsInDelete(isDetele);
                break;
            // Delete acts only on the fragment at index ck and resets ckbox to gwc_xz_mxz first,
            // because after a delete the select-all state is assumed cleared. For example, with ck
            // equal to 2, only fragment3.delete runs.
            case R.id.submit_delete:

                switch (ck) {
                    case 0:
                        ckbox.setImageResource(R.drawable.gwc_xz_mxz);
                        fragment1.delete();
                        break;
                    case 1:
                        ckbox.setImageResource(R.drawable.gwc_xz_mxz);
                        fragment2.delete();
                        break;
                    case 2:
                        ckbox.setImageResource(R.drawable.gwc_xz_mxz);
                        fragment3.delete();
                        break;
                    case 3:
                        ckbox.setImageResource(R.drawable.gwc_xz_mxz);
                        fragment4.delete();
                        break;
                    default:
                        ckbox.setImageResource(R.drawable.gwc_xz_mxz);
                        fragment5.delete();
                        break;
                }

                break;
            case R.id.right_img2://编辑
                // The bar's visibility decides the new mode: if it is shown, both it and delete
                // mode are turned off, otherwise both are turned on. All fragments are then told
                // the result.
                if (delete_layout.getVisibility() == View.VISIBLE) {
                    delete_layout.setVisibility(View.GONE);
                    isDetele = false;
                } else {
                    isDetele = true;
                    delete_layout.setVisibility(View.VISIBLE);
                }
                fragment1.setIsInDelete(isDetele);
                fragment2.setIsInDelete(isDetele);
                fragment3.setIsInDelete(isDetele);
                fragment4.setIsInDelete(isDetele);
                fragment5.setIsInDelete(isDetele);

                break;
            // Select-all toggles the current fragment: if getIsAll is true it calls
            // seleteAll(false) and shows gwc_xz_mxz, otherwise seleteAll(true) and gwc_xz_zq. For
            // example, with ck equal to 0 and nothing selected, fragment1 selects everything.
            case R.id.all://全选

                switch (ck) {
                    case 0:
                        if (fragment1.getIsAll()) {
                            fragment1.seleteAll(false);
                            ckbox.setImageResource(R.drawable.gwc_xz_mxz);
                        } else {
                            fragment1.seleteAll(true);
                            ckbox.setImageResource(R.drawable.gwc_xz_zq);
                        }
                        break;
                    case 1:
                        if (fragment2.getIsAll()) {
                            fragment2.seleteAll(false);
                            ckbox.setImageResource(R.drawable.gwc_xz_mxz);
                        } else {
                            fragment2.seleteAll(true);
                            ckbox.setImageResource(R.drawable.gwc_xz_zq);
                        }
                        break;
                    case 2:
                        if (fragment3.getIsAll()) {
                            fragment3.seleteAll(false);
                            ckbox.setImageResource(R.drawable.gwc_xz_mxz);
                        } else {
                            fragment3.seleteAll(true);
                            ckbox.setImageResource(R.drawable.gwc_xz_zq);
                        }
                        break;
                    case 3:
                        if (fragment4.getIsAll()) {
                            fragment4.seleteAll(false);
                            ckbox.setImageResource(R.drawable.gwc_xz_mxz);
                        } else {
                            fragment4.seleteAll(true);
                            ckbox.setImageResource(R.drawable.gwc_xz_zq);
                        }
                        break;
                    // Same fallback as in onChanged: every index of 4 or more toggles fragment5.
                    default:
                        if (fragment5.getIsAll()) {
                            fragment5.seleteAll(false);
                            ckbox.setImageResource(R.drawable.gwc_xz_mxz);
                        } else {
                            fragment5.seleteAll(true);
                            ckbox.setImageResource(R.drawable.gwc_xz_zq);
                        }
                        break;
                }


                break;
            // Opens the popup anchored to the tapped view, using the two popData labels.
            case R.id.right_img:
                morePopupWindow.showPop(v, popData);
                break;
        }

    }


}
