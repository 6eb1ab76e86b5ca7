/*
 * Adds a product in a given quantity to the logged-in user's shopping cart. The static request
 * sends an AddWithNum call on DefaultThreadPool and reports the outcome through a shared static
 * Handler as toasts. Nothing is returned to the caller, so the only feedback is those toasts.
 */
package com.ly.activity.shoppingcart;

import android.os.Handler;
import android.os.Message;

import com.ly.net.AsyncHttpGet;
import com.ly.net.DefaultThreadPool;
import com.ly.net.RequestException;
import com.ly.net.RequestParameter;
import com.ly.net.RequestResultCallback;
import com.ly.utils.Logger;
import com.ly.utils.MyShared;
import com.ly.utils.ToastUtils;
import com.ly.utils.URLUtils;
import com.ly.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加入购物车
 */
public class AddShoppingCart {
    /**
     * One Handler shared by every call: 1 means the reply was parsed, 2 means parsing threw, and 5
     * means the request failed.
     */
    private static Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    switch (msg.arg1) {
                        // A 10000 status is success and stays silent, since the toast before
                        // sending already told the user.
                        case 10000:
                            break;
                        default:
                            ToastUtils.CenterToast(msg.obj.toString(), 1, 1);
                            break;
                    }
                    break;

                // Parsing threw before what was set to 1, so the message still carries its initial
                // value.
                case 2:
                    ToastUtils.CenterToast("加入购物车失败", 1, 1);
                    break;
                case 5:
                    ToastUtils.CenterToast("加入购物车失败", 1, 1);
                    break;

            }
        }
    };


    /**
     * The city, product and quantity are sent as given, with no checks. The user id is read from
     * saved preferences.
     */
    public static void request(String city,String productID, String num) {
        // Only a saved login flag of 1 lets the request go out; any other value gives a "not
        // logged in" toast.
        if (MyShared.getInt("islogin", 0) == 1) {
            ToastUtils.CenterToast("加入购物车", 1, 2);
            List<RequestParameter> parameter = new ArrayList<RequestParameter>();
            parameter.add(new RequestParameter("method", "AddWithNum"));
            JSONObject json = new JSONObject();
            try {
                json.put("status", "10000");
                json.put("city", city);
                json.put("num", num);
                json.put("productID", productID);
                json.put("Uid", MyShared.getString("USERID", ""));
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            parameter.add(new RequestParameter("json", json.toString()));
            // Begins as what = 2, so an exception during parsing is reported as a failure.
            final Message msg = new Message();
            msg.what = 2;
            AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null, URLUtils.getURL(URLUtils.SHOPPING_CART), parameter, new RequestResultCallback() {

                @Override
                public void onSuccess(Object response) {
                    try {

                        Logger.log("AddShoppingCart", response.toString());
                        JSONObject jsonObject = new JSONObject(response.toString());

                        // A missing Status becomes -1, so the server's desc, or an empty string,
                        // is shown as a toast.
                        msg.arg1 = jsonObject.has("Status") ? jsonObject.optInt("Status") : -1;
                        msg.obj = jsonObject.has("desc") ? jsonObject.getString("desc") : "";

                        msg.what = 1;

                        Logger.logd("AddShoppingCart", "  request  onSuccess result ");


                    } catch (Exception e) {
                        Logger.errord("AddShoppingCart", " onSuccess Exception ," + e.getMessage());
                        e.printStackTrace();
                    } finally {
                        // In finally, so the handler always gets a message whether parsing
                        // succeeded or not.
                        mHandler.sendMessage(msg);
                    }
                }

                @Override
                public void onFail(Exception e) {
                    msg.what = 5;
                    msg.obj = e.getMessage();
                    mHandler.sendMessage(msg);
                    Logger.logd("AddShoppingCart", " request   onFail :" + ((RequestException) e).getMessage());
                }
            });
            // With no network the request is never queued. Only a toast is shown, and the handler
            // gets no message.
            if (Utils.isOpenNetwork()) {

                DefaultThreadPool.getInstance().execute(asyncHttpPost);
            } else {
                ToastUtils.CenterToast("网络未开启！", 1, 1);
            }
        } else
            ToastUtils.CenterToast("您还未登录！", 1, 1);
    }

}
