/*
 * An empty subclass whose behavior comes entirely from the inherited WeChat callback activity.
 */
package com.ly.wolailewang.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
