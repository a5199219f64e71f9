/*
 * Runs a paid identity check. The screen collects a name, an 18-character ID card number and an
 * 11-character phone number, takes an Alipay payment, and only after a successful payment sends
 * the three values to AuthService and shows the verdict. The check button calls
 * ThreeElementsCheck, which reads a signing key through a Bmob query, signs an order and hands
 * payment to a background thread. That thread, and a second worker for the lookup, report back
 * through MyHandler with codes 1000 to 1003, so dialog and text changes happen on the main thread,
 * with the parsed reply passed in mResultJson. When ads are enabled, a banner and a native
 * template ad are loaded into two containers and released in onDestroy.
 */
package com.tellevan.app.businesscard.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.alipay.sdk.app.PayTask;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.tellevan.app.businesscard.R;
import com.tellevan.app.businesscard.bmobObject.AliPayInfo;
import com.tellevan.app.businesscard.service.AuthService;
import com.tellevan.app.businesscard.support.OrderInfoUtil2_0;
import com.tellevan.app.businesscard.support.PayResult;
import com.tellevan.app.businesscard.tools.LoadProgress;
import com.tellevan.app.businesscard.tools.Tools;
import com.tellevan.app.businesscard.tools.toutiaoAD.DislikeDialog;
import com.tellevan.app.businesscard.tools.toutiaoAD.TTAdManagerHolder;

import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class ThreeElementsCheckActivity extends Activity implements View.OnClickListener {
    /**
     * Log tag shared by every log call in this screen except the render callbacks, which log under
     * "ExpressView".
     */
    private final static String TAG = "ThreeElementsCheck";
    private ImageView mBackImageView = null;
    private EditText mInputNameEditText = null;
    private EditText mInputIdCardNumberEditText = null;
    private EditText mInputPhoneEditText = null;
    private Button mCheckButton = null;
    private Dialog mLoadProgressDialog = null;
    private TextView mResultTextView = null;
    /**
     * Written by the lookup worker thread and read by MyHandler on the main thread; it is assigned
     * before the 1001 message is sent, so the handler sees the reply of the request that sent it.
     */
    private JSONObject mResultJson;//存储每一次请求返回结果
    /**
     * Created in initData on the main thread, so handleMessage runs on the main thread and may
     * touch views even when messages come from worker threads.
     */
    private MyHandler mMyHandler = null;

    //穿山甲广告相关参数
    private TTAdNative mTTAdNative;
    /**
     * Holds at most one rendered banner view; every load and render clears it first.
     */
    private FrameLayout mTTBannerContainer;
    private TTNativeExpressAd mTTBannerAd;//Banner广告

    /**
     * Holds at most one rendered native template view, managed the same way as the banner
     * container.
     */
    private FrameLayout mTTNativeContainer;
    private TTNativeExpressAd mTTNativeAd;//原生模板广告

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before the ad loads, because addTTBannerAd and addTTNativeAd use both
        // containers and mTTAdNative, which are only set there.
        super.onCreate(savedInstanceState);
        //此activity无标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_three_elements_check);

        // initData must also run before any click, since ThreeElementsCheck sends messages to
        // mMyHandler and would fail on a null handler.
        initView();
        initData();
        //广告初始化
        if (Tools.isShowAd()) {
            // Each ad type loads independently; a failure in one leaves the other container
            // untouched.
            addTTBannerAd();
            addTTNativeAd();
        }
    }

    private void initView() {
        mBackImageView = findViewById(R.id.go_back_imageView);
        mBackImageView.setOnClickListener(this);

        mInputNameEditText = findViewById(R.id.name_EditText);
        mInputIdCardNumberEditText = findViewById(R.id.id_card_number_EditText);
        mInputPhoneEditText = findViewById(R.id.phone_EditText);
        mCheckButton = findViewById(R.id.check_button);
        mCheckButton.setOnClickListener(this);

        mResultTextView = findViewById(R.id.check_result_tv);

        //广告初始化
        mTTBannerContainer = findViewById(R.id.tt_banner_container);
        // The ad loader is built here whether or not ads are enabled, but it is only used when
        // Tools.isShowAd() returns true in onCreate.
        mTTNativeContainer = findViewById(R.id.tt_native_container);
        //step1:创建TTAdNative对象
        mTTAdNative = TTAdManagerHolder.get().createAdNative(ThreeElementsCheckActivity.this);
    }

    /**
     * The progress dialog is created once and reused: code 1000 shows it and codes 1001 to 1003
     * dismiss it.
     */
    private void initData() {
        //handler初始化
        mMyHandler = new MyHandler();
        //进度条提示框
        mLoadProgressDialog = LoadProgress.createDialog(ThreeElementsCheckActivity.this, getString(R.string.harding_loading));
    }

    @Override
    public void onClick(View v) {
        // Only two views register this listener, the back arrow and the check button, so the
        // default branch is never reached by them.
        switch (v.getId()) {
            case R.id.go_back_imageView:
                finish();
                break;
            case R.id.check_button:
                // Placeholder text clears the previous verdict before a new check starts. If
                // validation then fails, the placeholder stays on screen.
                mResultTextView.setText("------");
                ThreeElementsCheck();
                break;
            default:
                break;
        }
    }


    /***
     * 三要素校验具体操作
     */
    private void ThreeElementsCheck() {
        //首先检查输入数据是否完整，未填写提示
        final String name = mInputNameEditText.getText().toString();
        // Validation stops at the first failure with one toast. Only lengths are checked: a
        // 17-character ID number or a 12-character phone number is rejected, but any 18 or 11
        // characters pass.
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(ThreeElementsCheckActivity.this, "姓名不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        final String number = mInputIdCardNumberEditText.getText().toString();
        if (TextUtils.isEmpty(number)) {
            Toast.makeText(ThreeElementsCheckActivity.this, "身份证号码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (number.length() != 18) {
            Toast.makeText(ThreeElementsCheckActivity.this, "身份证号码位数不正确", Toast.LENGTH_SHORT).show();
            return;
        }
        final String phone = mInputPhoneEditText.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(ThreeElementsCheckActivity.this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (phone.length() != 11) {
            Toast.makeText(ThreeElementsCheckActivity.this, "手机号码位数不正确", Toast.LENGTH_SHORT).show();
            return;
        }

        // Code 1000 shows the progress dialog. It is sent before the query so the dialog covers
        // the whole query, payment and lookup sequence.
        Message m = new Message();
        m.arg1 = 1000;
        mMyHandler.sendMessage(m);

        //进行支付宝支付，成功后再去调用接口查询，显示结果，失败提示失败
        BmobQuery<AliPayInfo> bmobQuery = new BmobQuery<>();

        //执行查询语句
        bmobQuery.findObjects(new FindListener<AliPayInfo>() {
            @Override
            public void done(List<AliPayInfo> list, BmobException e) {
                // A query error and an empty result both send 1003, which only dismisses the
                // dialog; no toast or result text is shown in that case.
                if (e == null) {
                    if (list.size() > 0) {
                        // Order parameters are built first, then signed with the private key taken
                        // from the first AliPayInfo row returned; any further rows are ignored.
                        final Map<String, String> params = OrderInfoUtil2_0.buildOrderThreeElementsCheck("YOUR_ALIPAY_APP_ID", true);
                        String orderParam = OrderInfoUtil2_0.buildOrderParam(params);

                        String privateKey = list.get(0).getRSA_PRIVATE();
                        String sign = OrderInfoUtil2_0.getSign(params, privateKey, true);
                        // The final order string is the encoded parameters joined to the signature
                        // by "&", which is the form payV2 receives.
                        final String orderInfo = orderParam + "&" + sign;

                        // payV2 blocks until the payment UI finishes, so it runs on its own thread
                        // rather than in this callback.
                        final Runnable payRunnable = new Runnable() {

                            @Override
                            public void run() {
                                PayTask alipay = new PayTask(ThreeElementsCheckActivity.this);
                                // The second argument asks the SDK to show its loading indicator
                                // while the payment is in progress.
                                Map<String, String> result = alipay.payV2(orderInfo, true);
                                Log.i(TAG, result.toString());

                                PayResult payResult = new PayResult(result);
                                String resultStatus = payResult.getResultStatus();
                                // Status "9000" is treated as success. Any other status, including
                                // user cancellation, takes the else branch and sends 1002.
                                if (TextUtils.equals(resultStatus, "9000")) {
                                    //支付成功-->访问接口进行三要素校验
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The lookup runs on a further new thread. The payment
                                            // thread ends right after starting it, so no thread
                                            // waits on another.
                                            String result = AuthService.ThreeElementsCheck(phone, number, name);
                                            // Resetting to null first means an empty reply or a
                                            // JSONException leaves mResultJson null. The handler
                                            // then shows the "no result" text instead of an
                                            // earlier reply.
                                            mResultJson = null;
                                            if (!TextUtils.isEmpty(result)) {
                                                try {
                                                    mResultJson = new JSONObject(result);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            // The worker always sends 1001, even when parsing
                                            // failed. The handler tells the cases apart by whether
                                            // mResultJson is null.
                                            Message m = new Message();
                                            m.arg1 = 1001;
                                            mMyHandler.sendMessage(m);
                                        }
                                    }).start();
                                } else {
                                    // 判断resultStatus 为非“9000”则失败
                                    Log.i(TAG, "支付失败");
                                    // Code 1002 dismisses the dialog, shows a toast and writes the
                                    // payment failure text.
                                    Message m = new Message();
                                    m.arg1 = 1002;
                                    mMyHandler.sendMessage(m);
                                }
                            }
                        };
                        // 在子线程中发起支付
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    } else {
                        Message m = new Message();
                        m.arg1 = 1003;
                        mMyHandler.sendMessage(m);
                    }
                } else {
                    // Query failures reuse code 1003 and also log the Bmob message and error code.
                    Message m = new Message();
                    m.arg1 = 1003;
                    mMyHandler.sendMessage(m);
                    Log.e(TAG, "失败：" + e.getMessage() + "," + e.getErrorCode());
                }
            }
        });
    }

    /***
     * 自定义handler
     */
    @SuppressLint("HandlerLeak")
    private class MyHandler extends Handler {
        /**
         * Codes are carried in arg1 rather than what, so every message this screen sends sets
         * arg1.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.arg1) {
                // Showing the dialog is guarded by a null check only; dismissal below also checks
                // isShowing, so a dismiss never runs on a dialog that is not showing.
                case 1000:
                    if (mLoadProgressDialog != null) {
                        mLoadProgressDialog.show();
                    }
                    break;
                case 1001:
                    if (mLoadProgressDialog != null && mLoadProgressDialog.isShowing()) {
                        mLoadProgressDialog.dismiss();
                    }
                    // The reply is read in three layers: whether it exists, then its "code", then
                    // its "result" object. Each missing layer falls through to its own message and
                    // color.
                    if (mResultJson != null) {
                        // A missing "code" gives -1 and is handled as an error reply. For example
                        // {"message":"x"} displays "x" in the unknown color.
                        int code = mResultJson.optInt("code", -1);
                        if (code == 0) {//未返回错误代码，说明响应正常，取result对象
                            JSONObject result = mResultJson.optJSONObject("result");
                            if (result != null) {
                                String res = result.optString("res", "");
                                // Only res equal to "1" counts as a match and turns the text
                                // green. For example {"code":0,"result":{"res":"1"}} shows the
                                // match message.
                                if (res.equals("1")) {//匹配成功
                                    mResultTextView.setText("三要素校验一致！");
                                    mResultTextView.setTextColor(getResources().getColor(R.color.color_match_green));
                                } else {
                                    String description = result.optString("description", "");
                                    mResultTextView.setText(description);
                                    mResultTextView.setTextColor(getResources().getColor(R.color.color_match_red));
                                }
                            } else {//未返回该对象
                                // Reached when code is 0 but "result" is absent or not an object;
                                // optJSONObject returns null in both cases.
                                mResultTextView.setText("查询无数据返回，请联系开发商！");
                                mResultTextView.setTextColor(getResources().getColor(R.color.color_black));
                            }
                        } else {//返回错误信息，请求返回异常
                            // A non-zero code shows the server's message; if that field is absent,
                            // the text becomes empty.
                            String message = mResultJson.optString("message", "");
                            mResultTextView.setText(message);
                            mResultTextView.setTextColor(getResources().getColor(R.color.color_match_unknow));
                        }
                    } else {//未返回结果集
                        // Reached when the lookup returned nothing or unparseable text, because
                        // mResultJson stays null in both cases.
                        mResultTextView.setText("查询无结果返回，请联系开发商！");
                        mResultTextView.setTextColor(getResources().getColor(R.color.color_black));
                    }
                    break;
                case 1002:
                    if (mLoadProgressDialog != null && mLoadProgressDialog.isShowing()) {
                        mLoadProgressDialog.dismiss();
                    }
                    Toast.makeText(ThreeElementsCheckActivity.this, "支付失败", Toast.LENGTH_SHORT).show();

                    mResultTextView.setText("用户支付失败！");
                    mResultTextView.setTextColor(getResources().getColor(R.color.color_black));
                    break;
                // Query failures only dismiss the dialog. The result text keeps the "------"
                // placeholder set in onClick.
                case 1003:
                    if (mLoadProgressDialog != null && mLoadProgressDialog.isShowing()) {
                        mLoadProgressDialog.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    //加载广告横幅
    private void addTTBannerAd() {
        // Clearing first means a reload never leaves an older banner next to the new one.
        mTTBannerContainer.removeAllViews();
        //step2:创建AdSlot对象
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("1") //广告位id
                .setSupportDeepLink(true)
                .setAdCount(3) //广告请求数量
                .setExpressViewAcceptedSize(640, 0) //期望模板广告view的size
                .setImageAcceptedSize(640, 320)
                .build();

        //step3:调用loadBannerExpressAd请求广告
        mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            // On a load error the container is emptied, so no stale banner remains visible.
            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "load error : " + code + ", " + message);
                mTTBannerContainer.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty list returns without touching mTTBannerAd, so onDestroy only
                // destroys an ad that was actually received.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                //获取广告集合中任意一个广告view展示
                int index = new Random().nextInt(ads.size());
                // One ad is picked at random from up to three requested. With three ads,
                // nextInt(3) gives an index from 0 to 2. The others are neither rendered nor
                // destroyed.
                mTTBannerAd = ads.get(index);

                //设置广告的交互类型回调，点击，关闭等
                bindBannerAdListener(mTTBannerAd);
                //渲染广告view，渲染成功后在onRenderSuccess中加入容器
                mTTBannerAd.render();
            }
        });
    }

    /**
     * Listeners are attached before render() is called, so onRenderSuccess is in place when
     * rendering completes.
     */
    private void bindBannerAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                Log.i(TAG, "广告被点击");
            }

            @Override
            public void onAdShow(View view, int type) {
                Log.i(TAG, "广告展示");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.e("ExpressView", "render fail ");

            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.i("ExpressView", "render suc ");
                Log.i(TAG, "渲染成功");

                // The container is emptied before the rendered view is added, so it holds exactly
                // one banner.
                mTTBannerContainer.removeAllViews();
                //加载广告横幅
                mTTBannerContainer.addView(view);

            }
        });
        // customStyle is passed as false, so the SDK's default dislike dialog is used and the
        // DislikeDialog branch is not taken from here.
        bindDislikeBannerAd(ad, false);
        // The download listener is only attached to ads whose interaction type is download; other
        // ads return here.
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                Log.i(TAG, "点击开始下载");
            }
            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            }
            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                Log.i(TAG,"下载暂停，点击继续");
            }
            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                Log.i(TAG,"下载失败，点击重新下载");
            }
            @Override
            public void onInstalled(String fileName, String appName) {
               Log.i(TAG,"安装完成，点击图片打开");
            }
            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
              Log.i(TAG,"点击安装");
            }
        });
    }

    /**
     * Both branches end with the banner container emptied once the user picks a dislike reason.
     * The custom branch returns early when the ad offers no filter words.
     */
    private void bindDislikeBannerAd(TTNativeExpressAd ad, boolean customStyle) {
        // In the custom branch, a DislikeDialog built from the ad's filter words replaces the
        // SDK's default dialog.
        if (customStyle) {
            //使用自定义样式
            List<FilterWord> words = ad.getFilterWords();
            if (words == null || words.isEmpty()) {
                return;
            }
            final DislikeDialog dislikeDialog = new DislikeDialog(this, words);
            dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                @Override
                public void onItemClick(FilterWord filterWord) {
                    //用户选择不喜欢原因后，移除广告展示
                    Log.i(TAG,"点击 "+filterWord.getName());
                    mTTBannerContainer.removeAllViews();
                }
            });
            ad.setDislikeDialog(dislikeDialog);
            return;
        }
        //使用默认模板中默认dislike弹出样式
        ad.setDislikeCallback(ThreeElementsCheckActivity.this, new TTAdDislike.DislikeInteractionCallback() {
            // Removing the views hides the banner but does not destroy mTTBannerAd; that happens
            // in onDestroy.
            @Override
            public void onSelected(int position, String value) {
                Log.i(TAG,"点击 "+value);
                //用户选择不喜欢原因后，移除广告展示
                mTTBannerContainer.removeAllViews();
            }
            @Override
            public void onCancel() {
                Log.i(TAG,"点击取消");
            }
            @Override
            public void onRefuse() {
            }
        });
    }

    //加载原生模板广告
    private void addTTNativeAd() {
        // Mirrors addTTBannerAd with two ads requested instead of three and loadNativeExpressAd
        // instead of the banner loader. Results go to mTTNativeAd and the native container.
        mTTNativeContainer.removeAllViews();
        //step2:创建AdSlot对象
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("1") //广告位id
                .setSupportDeepLink(true)
                .setAdCount(2) //广告请求数量
                .setExpressViewAcceptedSize(640, 0) //期望模板广告view的size
                .setImageAcceptedSize(640, 320)
                .build();

        //step3:调用loadNativeExpressAd请求广告
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "load error : " + code + ", " + message);
                mTTNativeContainer.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // As with the banner, an empty result leaves mTTNativeAd unchanged and nothing is
                // rendered.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                //获取广告集合中任意一个广告view展示
                int index = new Random().nextInt(ads.size());
                mTTNativeAd = ads.get(index);

                //设置广告的交互类型回调，点击，关闭等
                bindAdListener(mTTNativeAd);
                //渲染广告view，渲染成功后在onRenderSuccess中加入容器
                mTTNativeAd.render();
            }
        });

    }

    /**
     * Same wiring as bindBannerAdListener, but applied to the native container, with download
     * progress also logged in onDownloadActive.
     */
    private void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                Log.i(TAG, "广告被点击");
            }

            @Override
            public void onAdShow(View view, int type) {
                Log.i(TAG, "广告展示");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.e("ExpressView", "render fail ");

            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.i("ExpressView", "render suc ");
                Log.i(TAG, "渲染成功");
                // The native container is replaced rather than appended to, so repeated renders
                // still show a single view.
                mTTNativeContainer.removeAllViews();
                //加载原生模板广告
                mTTNativeContainer.addView(view);

            }
        });
        // Passing false again selects the default SDK dislike dialog for the native ad.
        bindDislike(ad, false);
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                Log.i(TAG, "点击开始下载");
            }
            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                Log.i(TAG,"下载中，点击暂停");
            }
            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                Log.i(TAG,"下载暂停，点击继续");
            }
            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                Log.i(TAG,"下载失败，点击重新下载");
            }
            @Override
            public void onInstalled(String fileName, String appName) {
                Log.i(TAG,"安装完成，点击图片打开");
            }
            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                Log.i(TAG,"点击安装");
            }
        });
    }

    /**
     * Same choice as bindDislikeBannerAd, but a dislike clears the native container instead of the
     * banner container.
     */
    private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
        if (customStyle) {
            //使用自定义样式
            List<FilterWord> words = ad.getFilterWords();
            if (words == null || words.isEmpty()) {
                return;
            }
            final DislikeDialog dislikeDialog = new DislikeDialog(ThreeElementsCheckActivity.this, words);
            dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                @Override
                public void onItemClick(FilterWord filterWord) {
                    //用户选择不喜欢原因后，移除广告展示
                    Log.i(TAG,"点击 "+filterWord.getName());
                    mTTNativeContainer.removeAllViews();
                }
            });
            ad.setDislikeDialog(dislikeDialog);
            return;
        }
        //使用默认模板中默认dislike弹出样式
        ad.setDislikeCallback(ThreeElementsCheckActivity.this, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {
                Log.i(TAG,"点击 "+value);
                //用户选择不喜欢原因后，移除广告展示
                mTTNativeContainer.removeAllViews();
            }

            @Override
            public void onCancel() {
                Log.i(TAG,"点击取消");
            }

            @Override
            public void onRefuse() {
            }
        });
    }


    /**
     * Cleanup runs after super.onDestroy and covers everything this screen owns: the progress
     * dialog and both ad objects.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still showing, for example during a payment, is dismissed so it is not left
        // attached to the destroyed window.
        if (mLoadProgressDialog != null && mLoadProgressDialog.isShowing()) {
            mLoadProgressDialog.dismiss();
        }
        // Each ad is destroyed only if it was received. A failed or empty load leaves its field
        // null and it is skipped.
        if (mTTNativeAd != null) {
            mTTNativeAd.destroy();
        }
        if (mTTBannerAd != null) {
            mTTBannerAd.destroy();
        }
        // Requests a garbage collection after releasing the ads; the runtime may ignore the
        // request.
        System.gc();
    }
}
