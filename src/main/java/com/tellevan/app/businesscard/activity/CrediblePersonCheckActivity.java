/*
 * Runs a paid lookup of dishonesty (失信) records for a typed name and ID number, and lists the hits
 * below a result header, with optional ads around them. Tapping the check button starts a Bmob
 * query for an AliPayInfo row and signs an order with that row's private key. PayTask runs on a
 * worker thread, and only a pay status of "9000" starts a second worker thread that calls
 * AuthService. Every outcome returns to the main thread as a Message whose arg1 code MyHandler
 * switches on. The state shared across these threads is mResultJson, plus mModelLists, which the
 * adapter displays. Banner and native express ads load only when Tools.isShowAd() is true, and
 * both are destroyed in onDestroy.
 */
package com.tellevan.app.businesscard.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.tellevan.app.businesscard.adapter.CredibleListAdapter;
import com.tellevan.app.businesscard.bmobObject.AliPayInfo;
import com.tellevan.app.businesscard.model.CredibleItemModel;
import com.tellevan.app.businesscard.service.AuthService;
import com.tellevan.app.businesscard.support.OrderInfoUtil2_0;
import com.tellevan.app.businesscard.support.PayResult;
import com.tellevan.app.businesscard.tools.LoadProgress;
import com.tellevan.app.businesscard.tools.Tools;
import com.tellevan.app.businesscard.tools.toutiaoAD.DislikeDialog;
import com.tellevan.app.businesscard.tools.toutiaoAD.TTAdManagerHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener: the back image calls finish(), the check button starts
 * the paid lookup, and any other id is ignored.
 */
public class CrediblePersonCheckActivity extends Activity implements View.OnClickListener {


    private ImageView mBackImageView = null;
    private EditText mInputIdCardNumberEditText = null;
    private EditText mInputNameEditText = null;
    private Button mCheckButton = null;
    private ListView mListView = null;
    /**
     * Wraps mModelLists. The list is created once and is only cleared and refilled afterwards, so
     * the adapter keeps seeing the same instance.
     */
    private CredibleListAdapter mCredibleListAdapter = null;
    private ArrayList<CredibleItemModel> mModelLists = null;
    /**
     * Created in initData. It is shown on code 1000 and dismissed on codes 1001 to 1003 and in
     * onDestroy.
     */
    private Dialog mLoadProgressDialog = null;
    /**
     * A worker thread writes this through AuthService just before it sends message 1001, and
     * MyHandler reads it when that message arrives. A null value leaves both the list and the
     * header unchanged.
     */
    private JSONObject mResultJson = null;
    /**
     * Header row of mListView holding the result text and the native ad container, so both scroll
     * together with the records.
     */
    private View mHeadView = null;
    private TextView mResultTextView = null;

    private static final String TAG = "CrediblePersonCheck";

    /**
     * initData creates it on the main thread, which binds it to the main looper, so worker threads
     * hand their results to the UI through it.
     */
    private MyHandler mMyHandler = null;

    private TTAdNative mTTAdNative;
    private FrameLayout mTTBannerContainer;

    /**
     * Kept so onDestroy can destroy the last native ad chosen. A later load overwrites the
     * reference.
     */
    private TTNativeExpressAd mTTNativeAd;
    private FrameLayout mTTNativeContainer;
    /**
     * Same role as mTTNativeAd, but for the ad placed in the banner container.
     */
    private TTNativeExpressAd mTTBannerAd;

    /**
     * Switches on msg.arg1, not msg.what. Code 1000 shows the dialog, 1001 renders mResultJson,
     * 1002 reports a failed payment and empties the list, and 1003 only hides the dialog.
     */
    private class MyHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.arg1){
                case 1000:
                    if(mLoadProgressDialog != null){
                        mLoadProgressDialog.show();
                    }
                    break;
                case 1001:

                    if(mLoadProgressDialog != null && mLoadProgressDialog.isShowing()){
                        mLoadProgressDialog.dismiss();
                    }
                    if(mResultJson != null){
                        mModelLists.clear();
                        // A missing or non-numeric status becomes -1, so only status 0 reaches the
                        // records branch. For example, {"status":0} gives "0", while any other
                        // response shows its msg, which is an empty string if msg is absent.
                        String statusCode = String.valueOf(mResultJson.optInt("status",-1));
                        if(statusCode.equals("0")){
                            try {
                                // getJSONObject throws JSONException instead of returning null
                                // when result is missing or is not an object. Control then jumps
                                // to the catch, leaving the header text as it was while the list
                                // is already cleared.
                                JSONObject resultJson = mResultJson.getJSONObject("result");
                                if(resultJson != null){
                                    JSONArray jsonArray = resultJson.optJSONArray("list");
                                    if(jsonArray != null){
                                        // An empty list gets the same green "没有信息" text as a
                                        // missing list or a missing result.
                                        if(jsonArray.length()>0){
                                            // The count and the name come from the response, not
                                            // from the input fields. A list of 3 entries shows
                                            // "查找到 3 条" followed by the returned realname.
                                            mResultTextView.setText("查找到 "+jsonArray.length()+" 条" +
                                                    "姓名是 "+ resultJson.optString("realname")+" 的失信记录！");
                                            mResultTextView.setTextColor(CrediblePersonCheckActivity.this.
                                                    getResources().getColor(R.color.color_match_red));
                                            // getString throws on any missing key among the
                                            // sixteen read here. That ends the loop in the catch,
                                            // keeps the rows already added, and the adapter is
                                            // still refreshed below.
                                            for(int i=0;i<jsonArray.length();i++){
                                                CredibleItemModel model = new CredibleItemModel();
                                                model.setAge(jsonArray.optJSONObject(i).getString("age"));
                                                model.setBaseonno(jsonArray.optJSONObject(i).getString("baseonno"));
                                                model.setBaseonorg(jsonArray.optJSONObject(i).getString("baseonorg"));
                                                model.setCaseid(jsonArray.optJSONObject(i).getString("caseid"));
                                                model.setCaseno(jsonArray.optJSONObject(i).getString("caseno"));
                                                model.setCourt(jsonArray.optJSONObject(i).getString("court"));
                                                model.setDescription(jsonArray.optJSONObject(i).getString("description"));
                                                model.setDuty(jsonArray.optJSONObject(i).getString("duty"));
                                                model.setFilingdate(jsonArray.optJSONObject(i).getString("filingdate"));
                                                model.setIdcard(jsonArray.optJSONObject(i).getString("idcard"));
                                                model.setLegalperson(jsonArray.optJSONObject(i).getString("legalperson"));
                                                model.setLegalpersonidcard(jsonArray.optJSONObject(i).getString("legalpersonidcard"));
                                                model.setPerformance(jsonArray.optJSONObject(i).getString("performance"));
                                                model.setProvince(jsonArray.optJSONObject(i).getString("province"));
                                                model.setPubdate(jsonArray.optJSONObject(i).getString("pubdate"));
                                                model.setSex(jsonArray.optJSONObject(i).getString("sex"));
                                                mModelLists.add(model);
                                            }
                                        }else {
                                            mResultTextView.setText("没有信息");
                                            mResultTextView.setTextColor(CrediblePersonCheckActivity.this.getResources().getColor(R.color.color_match_green));
                                        }

                                    }else {
                                        mResultTextView.setText("没有信息");
                                        mResultTextView.setTextColor(CrediblePersonCheckActivity.this.getResources().getColor(R.color.color_match_green));
                                    }
                                }else {
                                    mResultTextView.setText("没有信息");
                                    mResultTextView.setTextColor(CrediblePersonCheckActivity.this.getResources().getColor(R.color.color_match_green));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }else {
                            String  resultMessage = mResultJson.optString("msg","");
                            mResultTextView.setText(resultMessage);
                            mResultTextView.setTextColor(CrediblePersonCheckActivity.this.getResources().getColor(R.color.color_match_green));
                        }
                        // Runs for every non-null result, including the msg branch and the
                        // exception path, so the ListView always matches the cleared or refilled
                        // mModelLists.
                        mCredibleListAdapter.notifyDataSetChanged();
                    }
                    break;
                // Reached for any pay status other than "9000". The old records are cleared so
                // they are not shown next to the failure text.
                case 1002:
                    if(mLoadProgressDialog != null && mLoadProgressDialog.isShowing()){
                        mLoadProgressDialog.dismiss();
                    }
                    Toast.makeText(CrediblePersonCheckActivity.this,
                            "支付失败",Toast.LENGTH_SHORT).show();
                    mResultTextView.setText("用户支付失败！");
                    mResultTextView.setTextColor(CrediblePersonCheckActivity.this.getResources().getColor(R.color.color_black));
                    mModelLists.clear();
                    mCredibleListAdapter.notifyDataSetChanged();
                    break;
                // Sent when the key query fails or returns no rows. Only the dialog closes, and
                // the earlier header text and records stay on screen.
                case 1003:
                    if(mLoadProgressDialog != null && mLoadProgressDialog.isShowing()){
                        mLoadProgressDialog.dismiss();
                    }
                    break;

            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, because the framework throws
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_credible_person_check);

        // initView must run first, because initData attaches the adapter to mListView, which
        // initView looks up.
        initView();
        initData();

        // Both ad loaders use mTTAdNative and the containers set up in initView.
        if(Tools.isShowAd()){
            //，使用banner广告，直接addview
            addTTBannerAd();
            addTTNativeAd();
        }
    }


    private void initView(){
        mBackImageView = this.findViewById(R.id.go_back_imageView);
        mBackImageView.setOnClickListener(this);
        mInputIdCardNumberEditText = this.findViewById(R.id.id_card_number_EditText);
        mInputNameEditText = this.findViewById(R.id.name_EditText);
        mCheckButton = this.findViewById(R.id.check_button);
        mCheckButton.setOnClickListener(this);

        // Inflated without a parent. It is then added as a non-selectable header, so tapping it
        // does not act like tapping a record row.
        mHeadView = LayoutInflater.from(this).inflate(R.layout.credible_headview, null, false);
        mResultTextView = mHeadView.findViewById(R.id.check_result_tv);

        mTTBannerContainer = this.findViewById(R.id.tt_banner_container);//广告位id;
        mTTNativeContainer = mHeadView.findViewById(R.id.tt_native_container);//广告位id;

        //step2:创建TTAdNative对象,createAdNative(Context context) banner广告context需要传入Activity对象
        mTTAdNative = TTAdManagerHolder.get().createAdNative(this);
        // The header is added here, before initData calls setAdapter. Older platform versions
        // throw when addHeaderView follows setAdapter.
        mListView = this.findViewById(R.id.listView);
        mListView.addHeaderView(mHeadView, null, false);
    }


    private void initData(){
        mMyHandler = new MyHandler();
        // One dialog instance is reused for every lookup. The handler shows and dismisses it
        // rather than creating new ones.
        mLoadProgressDialog = LoadProgress.createDialog(this, getString(R.string.harding_loading));
        mModelLists = new ArrayList<CredibleItemModel>();
        // The adapter receives the same list object that MyHandler clears and fills, which is why
        // notifyDataSetChanged alone refreshes the view.
        mCredibleListAdapter = new CredibleListAdapter(this,mModelLists);
        mListView.setAdapter(mCredibleListAdapter);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.go_back_imageView:
                this.finish();
                break;
            case R.id.check_button:
                gotoCheckIdName();
                break;
            default:
                break;
        }
    }


    /**
     * The chain is: progress dialog, key query, order signing, payment thread, then the lookup
     * thread. Each step reports back only through mMyHandler messages.
     */
    private void gotoCheckIdName(){
        final String number = mInputIdCardNumberEditText.getText().toString();
        final String name = mInputNameEditText.getText().toString();
        // Only the name is checked. An empty ID number still goes on to payment and the lookup.
        if(TextUtils.isEmpty(name)){
            Toast.makeText(this,"姓名不能为空",Toast.LENGTH_SHORT).show();
            return;
        }

        // The message is queued on the main looper, so the dialog appears after this click handler
        // returns.
        Message message = new Message();
        message.arg1 = 1000;
        mMyHandler.sendMessage(message);

        // The query has no constraints. Only the first returned AliPayInfo row is used, for its
        // RSA private key.
        BmobQuery<AliPayInfo> bmobQuery = new BmobQuery<AliPayInfo>();
        bmobQuery.findObjects(new FindListener<AliPayInfo>() {
            @Override
            public void done(List<AliPayInfo> list, BmobException e) {
                if(e == null){
                    if(list.size() > 0){
                        // The same true flag is passed here and to getSign, so the order
                        // parameters and the signature are built in the same mode.
                        Map<String, String> params = OrderInfoUtil2_0.buildOrderCrediblePerson("YOUR_ALIPAY_APP_ID",
                                true);
                        String orderParam = OrderInfoUtil2_0.buildOrderParam(params);
                        String sign = OrderInfoUtil2_0.getSign(params, list.get(0).getRSA_PRIVATE(), true);
                        // payV2 takes a single string, so the encoded parameters and the signature
                        // are joined with "&".
                        final String orderInfo = orderParam + "&" + sign;

                        // payV2 blocks until the pay flow finishes, so it cannot run on the main
                        // thread. Its result reaches the UI only through mMyHandler.
                        Thread payThread = new Thread(new Runnable() {

                            @Override
                            public void run() {
                                PayTask alipay = new PayTask(CrediblePersonCheckActivity.this);
                                // The true argument lets the pay SDK show its own loading UI while
                                // payment runs.
                                Map<String, String> result = alipay.payV2(orderInfo, true);
                                Log.i(TAG, result.toString());

                                PayResult payResult = new PayResult(result);
                                String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                                String resultStatus = payResult.getResultStatus();
                                // 判断resultStatus 为9000则代表支付成功
                                if (TextUtils.equals(resultStatus, "9000")) {
                                    // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                                    new Thread(new Runnable() {
                                        // The lookup runs on yet another thread because
                                        // AuthService is called synchronously. number and name are
                                        // final copies, so editing the fields after the click does
                                        // not change the request.
                                        @Override
                                        public void run() {
                                            mResultJson = AuthService.getCrediblePersonCheckResult(CrediblePersonCheckActivity.this,
                                                    number,name);
                                            // This message is sent even when AuthService returns
                                            // null. In that case the handler closes the dialog and
                                            // changes nothing else.
                                            Message message = new Message();
                                            message.arg1 = 1001;
                                            mMyHandler.sendMessage(message);
                                        }
                                    }).start();
                                } else {
                                    // Covers every non-"9000" status the PayResult reports.
                                    Log.i(TAG,"支付失败");
                                    Message message = new Message();
                                    message.arg1 = 1002;
                                    mMyHandler.sendMessage(message);
                                }
                            }
                        });
                        payThread.start();
                    }else {
                        // No key row is stored, so no payment starts and only the dialog is
                        // closed.
                        Message message = new Message();
                        message.arg1 = 1003;
                        mMyHandler.sendMessage(message);
                    }
                }else {
                    // The query failed. The dialog closes first, then the error message and code
                    // are logged.
                    Message message = new Message();
                    message.arg1 = 1003;
                    mMyHandler.sendMessage(message);
                    Log.e(TAG,"失败："+e.getMessage()+","+e.getErrorCode());
                }
            }
        });


    }


    /**
     * Loads native express ads into the container inside the list header. The container is emptied
     * first, so a failed or empty load leaves no stale ad.
     */
    private void addTTNativeAd(){
        mTTNativeContainer.removeAllViews();
        // Requests 2 ads at width 640. A height of 0 means the height follows the ad content.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("1")
                .setSupportDeepLink(true)
                .setAdCount(2) //请求广告数量为1到3条
                .setExpressViewAcceptedSize(640,0)//期望模板广告view的width,height==0 weight>0 表示高度为自适应
                .setImageAcceptedSize(640,320)//这个参数设置即可，不影响模板广告的size
                .build();
        //step5:请求广告，对请求回调的广告作渲染处理
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {

            // A load error leaves the header ad container empty, and the records list is not
            // affected.
            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "load error : " + code + ", " + message);
                mTTNativeContainer.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty result keeps the container empty and leaves mTTNativeAd as it
                // was.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                Random random = new Random();
                // Picks one returned ad at random. With 2 ads, nextInt(2) yields index 0 or 1.
                int index = random.nextInt(ads.size());
                mTTNativeAd = ads.get(index);
                // Listeners are bound before render(), so the render callbacks, which put the view
                // on screen, reach them.
                bindAdListener(mTTNativeAd);
                mTTNativeAd.render();
            }
        });

    }


    /**
     * Wires one native express ad to the header container. It places the view on render success,
     * sets the default dislike popup, and adds logging-only download callbacks for download ads.
     */
    private void bindAdListener(TTNativeExpressAd ad){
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
                //返回view的宽高 单位 dp
                mTTNativeContainer.removeAllViews();
                // The ad view enters the container only here. A render failure just logs and
                // leaves the container empty.
                mTTNativeContainer.addView(view);
            }
        });

        // Passing false selects the default dislike popup, so the custom DislikeDialog branch is
        // never used from this call.
        bindDislike(ad, false);


        // Download callbacks are attached only to ads whose interaction type is a download, and
        // they only log state changes.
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
                Log.i(TAG, "下载中，点击暂停");
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                Log.i(TAG, "下载暂停，点击继续");
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                Log.i(TAG, "下载失败，点击重新下载");
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                Log.i(TAG, "安装完成，点击图片打开");
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                Log.i(TAG, "点击安装");
            }
        });
    }


    /**
     * In custom mode it builds a DislikeDialog from the ad's filter words. Otherwise it uses the
     * SDK's default popup. Either way, choosing a reason empties the native ad container.
     */
    private void bindDislike(TTNativeExpressAd ad, boolean customStyle){
        if (customStyle) {
            //使用自定义样式
            List<FilterWord> words = ad.getFilterWords();
            // With no filter words the custom branch returns early, so the ad gets neither the
            // custom dialog nor the default callback.
            if (words == null || words.isEmpty()) {
                return;
            }

            final DislikeDialog dislikeDialog = new DislikeDialog(this, words);
            dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                @Override
                public void onItemClick(FilterWord filterWord) {
                    //点击后移除广告
                    Log.i(TAG, "点击 " + filterWord.getName());
                    mTTNativeContainer.removeAllViews();
                }
            });
            ad.setDislikeDialog(dislikeDialog);
            return;
        }
        //使用默认个性化模板中默认dislike弹出样式
        ad.setDislikeCallback(CrediblePersonCheckActivity.this, new TTAdDislike.DislikeInteractionCallback() {
            // Picking a dislike reason removes the ad view. The container stays empty until the
            // activity loads ads again.
            @Override
            public void onSelected(int position, String value) {
                Log.i(TAG, "点击 " + value);
                //用户选择不喜欢原因后，移除广告展示
                mTTNativeContainer.removeAllViews();
            }

            @Override
            public void onCancel() {
                Log.i(TAG, "点击取消");
            }

            // A refusal is not handled, so the ad stays on screen.
            @Override
            public void onRefuse(){

            }
        });
    }



    /**
     * Banner counterpart of addTTNativeAd. It fills mTTBannerContainer in the activity layout
     * instead of the list header.
     */
    private void addTTBannerAd(){
        mTTBannerContainer.removeAllViews();
        // Same slot shape as the native ad, but it asks for 3 ads, of which one is shown.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("1")
                .setSupportDeepLink(true)
                .setAdCount(3)
                .setExpressViewAcceptedSize(640, 0)//期望模板广告view的width,height==0 weight>0 表示高度为自适应
                .setImageAcceptedSize(640, 320)//这个参数设置即可，不影响模板广告的size
                .build();
        // Uses the banner express loader with the same listener shape as the native request.
        mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {

            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "load error : " + code + ", " + message);
                mTTBannerContainer.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    return;
                }
                // For example, with 3 ads, nextInt(3) picks index 0, 1 or 2.
                Random random = new Random();
                int index = random.nextInt(ads.size());
                mTTBannerAd = ads.get(index);
                bindBannerAdListener(mTTBannerAd);
                mTTBannerAd.render();
            }
        });

    }

    /**
     * Mirrors bindAdListener, but places the rendered view in mTTBannerContainer and hands dislike
     * handling to bindDislikeBannerAd.
     */
    private void bindBannerAdListener(TTNativeExpressAd ad){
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
                //返回view的宽高 单位 dp
                mTTBannerContainer.removeAllViews();
                // The banner container is emptied before the view is added, so it holds at most
                // one ad view.
                mTTBannerContainer.addView(view);
            }
        });

        bindDislikeBannerAd(ad, false);//可选，开发者可传自定义的dislike加上X，也可以使用默认个性化模板中默认dislike弹出样式

        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                Log.i(TAG, "点击开始下载");
            }

            // Progress updates are received but not logged for the banner ad.
            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                Log.i(TAG, "下载暂停，点击继续");
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                Log.i(TAG, "下载失败，点击重新下载");
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                Log.i(TAG, "安装完成，点击图片打开");
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                Log.i(TAG, "点击安装");
            }
        });

    }

    /**
     * Same logic as bindDislike, but every removal targets mTTBannerContainer.
     */
    private void bindDislikeBannerAd(TTNativeExpressAd ad, boolean customStyle){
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
                    //点击后移除广告
                    Log.i(TAG, "点击 " + filterWord.getName());
                    mTTBannerContainer.removeAllViews();
                }
            });
            ad.setDislikeDialog(dislikeDialog);
            return;
        }
        //使用默认个性化模板中默认dislike弹出样式
        ad.setDislikeCallback(CrediblePersonCheckActivity.this, new TTAdDislike.DislikeInteractionCallback() {
            // Choosing a reason removes the banner, and nothing reloads it.
            @Override
            public void onSelected(int position, String value) {
                Log.i(TAG, "点击 " + value);
                //用户选择不喜欢原因后，移除广告展示
                mTTBannerContainer.removeAllViews();
            }

            @Override
            public void onCancel() {
                Log.i(TAG, "点击取消");
            }

            @Override
            public void onRefuse() {

            }
        });
    }

    /**
     * Tears down in reverse of setup: it closes the dialog and then releases both ads.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing a dialog that is still showing avoids leaking its window when the activity goes
        // away mid-lookup.
        if (mLoadProgressDialog != null && mLoadProgressDialog.isShowing()) {
            mLoadProgressDialog.dismiss();
        }
        // Each ad is destroyed only if a load got as far as choosing one. Failed or empty loads
        // leave the field null.
        if (mTTNativeAd != null) {
            mTTNativeAd.destroy();
        }
        if (mTTBannerAd != null) {
            mTTBannerAd.destroy();
        }
        // This only asks the runtime to collect garbage. The JVM may ignore the request.
        System.gc();
    }

}
