package com.ly.activity.base;

import android.view.View;

/**
 * Setup steps for a screen; event() is where the listeners are attached.
 */
public interface Init {
	/**
	 * 初始化布局
	 */
	public void initView();
	/**
	 * 初试化事件
	 */
	public void event();
	/**
	 * 为控件赋值
	 */
	public void setValue();
	/**
	 * 回到主页面
	 * @param v
	 */
	public void goHome(View v);
}
