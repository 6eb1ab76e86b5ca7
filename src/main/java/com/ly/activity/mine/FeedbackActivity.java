/*
 * Collects feedback text and the most recently picked picture and sends them to the server. A tap
 * on submit runs doLogin, which checks the text, hex-encodes the current photo on a worker thread
 * and posts message 85 to mHandler. The handler, on the main thread, calls request(1), which
 * queues an HTTP GET on DefaultThreadPool and reports back to mHandler through a single Message. A
 * Status of 1000 under what 1 leads to setValue, which thanks the user and closes the screen.
 * Pictures come from PictureSelectPopupWindow: onActivityResult decodes them into the shared photo
 * field and shows each one in the slot chosen by tag.
 */
package com.ly.activity.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ly.activity.base.BaseActivity;
import com.ly.activity.home.MyMsgActivity;
import com.ly.net.AsyncHttpGet;
import com.ly.net.DefaultThreadPool;
import com.ly.net.RequestException;
import com.ly.net.RequestParameter;
import com.ly.net.RequestResultCallback;
import com.ly.utils.AppManager;
import com.ly.utils.FileUtils;
import com.ly.utils.Logger;
import com.ly.utils.MyShared;
import com.ly.utils.TextUtils;
import com.ly.utils.ToastUtils;
import com.ly.utils.URLUtils;
import com.ly.utils.Utils;
import com.ly.view.MorePopupWindow;
import com.ly.view.PictureSelectPopupWindow;
import com.ly.view.ShowDialog;
import com.ly.wolailewang.MainActivity;
import com.ly.wolailewang.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Description :意见反馈
 */
public class FeedbackActivity extends BaseActivity {

    private EditText contentEdt;
    private ShowDialog showDialog;
    /**
     * The value doLogin's worker thread posts once encoding is done; mHandler matches it with its
     * literal case 85, so the two must stay equal.
     */
    private final int TO_HEX = 85;

    // 信息回调机制
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message closes the progress dialog first; case 85 then opens a new one, so the
            // dialog stays up across the hand-off from encoding to the request.
            dismissProgressDialog();
            switch (msg.what) {
                case 1:
                    // arg1 holds the server Status. A Status of 1000 finishes the screen; any
                    // other value toasts the server's info text. A missing Status arrives as -1
                    // and gives an empty toast.
                    switch (msg.arg1) {
                        case 1000:
                            setValue();
                            break;
                        default:
                            ToastUtils.CenterToast(msg.obj.toString(), 1, 1);
                            break;
                    }
                    break;
                // request starts its message as what 2 and changes it only after parsing succeeds,
                // so a network failure or an unparsable reply ends here and is only logged.
                case 2: // 请求的错误信息
                    Logger.errord(TAG, Logger.MSG_FAIL);
                    break;
                case 3:
                    // Under what 3 the success code checked is 10000, not 1000; any other value
                    // shows info in the ShowDialog rather than a toast.
                    switch (msg.arg1) {
                        case 10000:
                            setValue();
                            break;
                        default:
                            showDialog.show(msg.obj.toString());
                            break;
                    }
                    break;
                case 5:
                    Logger.errord(TAG, msg.obj.toString());
                    break;
                case 85:
                    // The dialog closed above is reopened with the loading text before the network
                    // call; request closes it again itself if the network is off.
                    showProgressDialog(context, getString(R.string.load_tx_ing), true);
                    request(1);
                    break;

                default:
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feddback);
        initView();
        event();
    }

    @Override
    public void initView() {
        super.initView();
        titleName = ((TextView) findViewById(R.id.title));
        titleName.setText("意见反馈");
        // showDialog must exist before a what-3 message arrives, because the handler uses it
        // directly.
        showDialog = new ShowDialog(context);
        contentEdt = (EditText) findViewById(R.id.content_edt);
        ImageView right = (ImageView) findViewById(R.id.right_img);
        right.setImageResource(R.drawable.shop_detail_top_more_selector);
        right.setVisibility(View.VISIBLE);
        // Both popups are created here so that event() can attach their listeners; event must
        // therefore run after initView, which is the order onCreate uses.
        morePopupWindow = new MorePopupWindow();
        pictureSelectPopupWindow = new PictureSelectPopupWindow();
        // These four views are the display slots 1 to 4 that tag selects in onActivityResult.
        imag1 = (ImageView) findViewById(R.id.img1);
        imag2 = (ImageView) findViewById(R.id.img2);
        imag3 = (ImageView) findViewById(R.id.img3);
        imag4 = (ImageView) findViewById(R.id.img4);
    }

    @Override
    public void event() {
        super.event();
        morePopupWindow.setOperListener(new MorePopupWindow.OperListener() {
            @Override
            public void oper(int tag, String msg, Object object) {
                // Tag 0 stores IS_GOHOME as 1 in MyShared before going to MainActivity; tag 1
                // opens the message list; other tags are ignored.
                switch (tag) {
                    case 0:
                        MyShared.saveData("IS_GOHOME", 1);
                        AppManager.getAppManager().goActivity(MainActivity.class);
                        break;
                    case 1: //消息
                        Intent intent = new Intent(context, MyMsgActivity.class);
                        startActivity(intent);
                        break;

                    default:
                        break;
                }
            }
        });
        pictureSelectPopupWindow.setOperListener(new PictureSelectPopupWindow.OperListener() {
            @Override
            public void oper(int type, int tagg) {
                // The popup hands back, as tagg, the slot number passed to showPop. It is saved
                // before the picker starts so that onActivityResult knows which ImageView to fill.
                tag = tagg;
                switch (type) {
                    case 1: // 相册
                        pictureSelectPopupWindow.getPhotoPickIntent(activity);
                        break;
                    case 2: // 相机拍照
                        pictureSelectPopupWindow.openCamera(activity);
                        break;
                }
            }
        });
    }

    @Override
    public void setValue() {
        // Reached from mHandler on a success status; it toasts thanks and then closes the screen.
        super.setValue();
        ToastUtils.CenterToast("谢谢您的反馈！", 1, 2);
        doFinish();
    }

    @Override
    public void myOnclick(View v) {
        super.myOnclick(v);
        switch (v.getId()) {
            case R.id.submit:
                doLogin();
                break;
            case R.id.right_img:
                morePopupWindow.showPop(v, popData);
                break;
            // Each image view opens the picker with its own slot number from 1 to 4.
            case R.id.img2:
                pictureSelectPopupWindow.showPop(activity, 2);
                break;
            case R.id.img1:
                pictureSelectPopupWindow.showPop(activity, 1);
                break;
            case R.id.img3:
                pictureSelectPopupWindow.showPop(activity, 3);
                break;
            case R.id.img4:
                pictureSelectPopupWindow.showPop(activity, 4);
                break;
            default:
                break;
        }
    }

    String[] popData = new String[]{"首页", "消息"};
    private MorePopupWindow morePopupWindow;
    private String content;
    private ImageView imag1;
    private ImageView imag2;
    private ImageView imag3;
    private ImageView imag4;
    PictureSelectPopupWindow pictureSelectPopupWindow;
    /**
     * Slot that the next picked picture is shown in. It starts at 1, so a result that arrives
     * before any popup choice fills imag1.
     */
    private int tag = 1;

    /**
     * Starts sending the feedback; nothing is sent until the worker thread below has posted
     * TO_HEX.
     */
    private void doLogin() {
        // Input that is only whitespace trims to empty and is rejected with a toast, so no request
        // is sent.
        content = contentEdt.getText().toString().trim();
        if (!TextUtils.isEmpty(content)) {
            showProgressDialog(context, "正在处理数据...", false);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Encoding runs off the main thread. If it throws, image_url keeps its
                    // previous value (null before the first success) and the request is still
                    // sent.
                    try {
                        image_url = Utils.getHexString(photo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The worker thread must not touch views, so it posts TO_HEX to mHandler,
                    // which starts the request on the main thread.
                    Message msg = new Message();
                    msg.what = TO_HEX;
                    mHandler.sendMessage(msg);
                }
            }).start();
        } else {
            ToastUtils.CenterToast("请输入反馈内容", 1, 1);
        }
    }

    /**
     * Hex text of photo; doLogin's worker thread writes it and request reads it as the img
     * parameter.
     */
    protected String image_url;


    /**
     * Builds the feedback GET and runs it on DefaultThreadPool. When the reply parses, the handler
     * gets what equal to the argument; otherwise it gets 2.
     */
    private void request(final int what) {
        // The user id and name come from MyShared and are empty strings when not stored; content
        // is the trimmed text.
        List<RequestParameter> parameter = new ArrayList<RequestParameter>();
        parameter.add(new RequestParameter("action", "addcomm"));
        parameter.add(new RequestParameter("id", MyShared.getString("USERID", "")));
        parameter.add(new RequestParameter("Name", MyShared.getString("TEL_USERNAME", "")));
        parameter.add(new RequestParameter("content", content));
        parameter.add(new RequestParameter("img", image_url));
        // Both callbacks share this one Message. It starts as what 2, so if parsing throws, the
        // finally block still sends it as a failure.
        final Message msg = new Message();
        msg.what = 2;
        AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null,
                URLUtils.GUANG_GAO, parameter,
                new RequestResultCallback() {

                    @Override
                    public void onSuccess(Object response) {
                        try {
                            Logger.log(TAG, response.toString());
                            // Example: the body {"Status":1000,"info":"ok"} gives arg1 1000 and
                            // obj "ok". A body without Status gives arg1 -1 and obj "". A body
                            // that is not JSON throws here, so what stays 2.
                            JSONObject jsonObject = new JSONObject(response.toString());
                            // msg.arg1返回的状态码;
                            msg.arg1 = jsonObject.has("Status") ? jsonObject .optInt("Status") : -1;
                            // msg.obj返回的描述信息
                            msg.obj = jsonObject.has("info") ? jsonObject .getString("info") : "";
                            switch (msg.arg1) {
                                case 1000:
                                    break;
                                default:
                                    break;
                            }
                            // what is set only after parsing succeeds, so a parsed reply carries
                            // the caller's code, which is 1 when the handler starts the request.
                            msg.what = what;
                            Logger.logd("AddShoppingCart", "  request  onSuccess result ");
                        } catch (Exception e) {
                            Logger.errord("AddShoppingCart", " onSuccess Exception ," + e.getMessage());
                            e.printStackTrace();
                        } finally {
                            mHandler.sendMessage(msg);
                        }

                    }

                    @Override
                    public void onFail(Exception e) {
                        // onFail sets what back to 2 and puts the exception text in obj; the
                        // handler only logs it.
                        msg.what = 2;
                        msg.obj = e.getMessage();
                        mHandler.sendMessage(msg);
                        Logger.logd("AddShoppingCart", " request   onFail :" + ((RequestException) e).getMessage());
                    }

                });
        // With the network off, the task is not queued at all; a toast is shown and the progress
        // dialog is closed.
        if (Utils.isOpenNetwork()) {
            DefaultThreadPool.getInstance().execute(asyncHttpPost);
        } else {
            ToastUtils.CenterToast("网络未开启！", 1, 1);
            dismissProgressDialog();
        }
    }

    /**
     * The latest decoded picture, shared by onActivityResult and doLogin. Only this one bitmap is
     * encoded, whichever slot shows it.
     */
    private Bitmap photo;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Request code 18 reads the image at the popup's getImageUri, decodes it with the
            // arguments 320 and 320, and then deletes that file.
            case 18:
                Uri u1 = pictureSelectPopupWindow.getImageUri();
                if (u1 != null) {
                    // The previous bitmap is handed to Logger.recycleDebugLoggger before the field
                    // is replaced.
                    Logger.recycleDebugLoggger(photo, TAG);
                    photo = Utils.readBitmapFromFile(u1.getPath(), 320, 320);
                    // 删除图片
                    FileUtils.deleteCacheFile(new File(u1.getPath()));
                    // If decoding returns null, no slot changes; a tag outside 1 to 4 also shows
                    // nothing.
                    if (photo != null) {
                        // 四个图片显示
                        switch (tag) {
                            case 1:
                                imag1.setImageBitmap(photo);
                                break;
                            case 2:
                                imag2.setImageBitmap(photo);
                                break;
                            case 3:
                                imag3.setImageBitmap(photo);
                                break;
                            case 4:
                                imag4.setImageBitmap(photo);
                                break;
                            default:
                                break;
                        }

                    }
                }
                break;

            // Code 17 only asks the popup to crop with 480 and 480; nothing is decoded or shown
            // here.
            case 17:
                pictureSelectPopupWindow.cropImageUri(activity, 480, 480);
                break;
            case 19:
                // Code 19 reads the camera image the same way as code 18 but does not delete the
                // file afterwards.
                Uri u = pictureSelectPopupWindow.getCameraImageUri();
                if (u != null) {
                    Logger.recycleDebugLoggger(photo, TAG);
                    photo = Utils.readBitmapFromFile(u.getPath(), 320, 320);
                    if (photo != null) {
                        // 四个图片显示
                        switch (tag) {
                            case 1:
                                imag1.setImageBitmap(photo);
                                break;
                            case 2:
                                imag2.setImageBitmap(photo);
                                break;
                            case 3:
                                imag3.setImageBitmap(photo);
                                break;
                            case 4:
                                imag4.setImageBitmap(photo);
                                break;
                            default:
                                break;
                        }

                    }
                }
                break;
        }
    }
}
