// Stand-in for the Umeng social SDK's WeChat callback screen (sign-in/share): a plain Activity
// base, as there is no WeChat answer to handle here.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
