/*
 * Lists the files in the app's BusinessCardInfo folder and emails the one the user taps. A banner
 * ad may be shown below the list. Each resume starts a worker thread that scans the folder. That
 * thread reaches the main thread only through MyHandler messages keyed by arg1: BIND_DATA shows
 * the progress dialog, BIND_FAIL hides it, and BIND_SUCCESS hides it and swaps in the new rows.
 * onItemClick rebuilds the full path from the stored file name, using the same version check as
 * the scan. The ad is requested once in onCreate, and the chosen ad is rendered, given dislike and
 * download callbacks, and destroyed in onDestroy.
 */
package com.tellevan.app.businesscard.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.tellevan.app.businesscard.R;
import com.tellevan.app.businesscard.adapter.FileRecordListAdapter;
import com.tellevan.app.businesscard.model.FileRecord;
import com.tellevan.app.businesscard.tools.LoadProgress;
import com.tellevan.app.businesscard.tools.Tools;
import com.tellevan.app.businesscard.tools.toutiaoAD.DislikeDialog;
import com.tellevan.app.businesscard.tools.toutiaoAD.TTAdManagerHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Vector;

public class BusinessCardLocalFileListsActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private final static String TAG = "BusinessCardFileLists";
    private ImageView mBackImageView = null;
    private ListView mFileListsListView = null;
    /**
     * This is evaluated once per process. On SDK 29 and above the app-specific Documents folder is
     * used, and older versions use the shared external storage root. getBusinessCards and
     * onItemClick must both build the path from this flag, or a listed name would resolve to the
     * other folder.
     */
    private static boolean isAndroidQ = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;

    private FileRecordListAdapter mFileRecordListAdapter = null;
    private ArrayList<FileRecord> mFileRecordLists = null;

    /**
     * Message codes travel in arg1, not in what, and MyHandler switches on arg1 and ignores any
     * other value.
     */
    private final static int BIND_DATA = 1000;
    private final static int BIND_FAIL = 1001;
    private final static int BIND_SUCCESS = 1002;
    /**
     * Built in initData before any resume can post BIND_DATA, and shown or dismissed only from
     * MyHandler on the main thread.
     */
    private Dialog mLoadProgressDialog = null;

    /**
     * Created in initData on the main thread, so the no-argument Handler binds to the main Looper
     * and runs the worker's messages on the UI thread.
     */
    private MyHandler mMyHandler = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView adds content, so
        // this order cannot be swapped.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_businesscard_localfile_lists);
        // initView must run first because initData sets the adapter and click listener on the
        // ListView that initView looks up.
        initView();
        initData();

        if(Tools.isShowAd()){
            // Depends on mTTBannerContainer and mTTAdNative, which initView has already assigned.
            addTTBannerAd();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The folder scan runs off the main thread, and it runs on every resume, so files saved
        // while this screen was away appear when it returns.
        new Thread(new Runnable() {
            @Override
            public void run() {
                getBusinessCards();
            }
        }).start();
    }

    private void initView(){
        mBackImageView = findViewById(R.id.go_back_imageView);
        mBackImageView.setOnClickListener(this);

        mFileListsListView = findViewById(R.id.records_listView);

        mTTBannerContainer = this.findViewById(R.id.tt_banner_container);
        mTTAdNative = TTAdManagerHolder.get().createAdNative(this);

    }

    private void initData(){
        mLoadProgressDialog = LoadProgress.createDialog(this,"查询中...");
        mMyHandler = new MyHandler();

        // The adapter keeps this same list instance, so later updates must change its contents in
        // place rather than assign a new list.
        mFileRecordLists = new ArrayList<>();
        mFileRecordListAdapter = new FileRecordListAdapter(this,mFileRecordLists);
        mFileListsListView.setAdapter(mFileRecordListAdapter);
        mFileListsListView.setOnItemClickListener(this);

    }
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.arg1) {
                case BIND_DATA:{
                    if (mLoadProgressDialog != null){
                        mLoadProgressDialog.show();
                    }
                    break;
                }
                case BIND_FAIL:{
                    // A failed scan only hides the dialog, so the rows from the previous scan stay
                    // on screen.
                    if (mLoadProgressDialog != null && mLoadProgressDialog.isShowing()){
                        mLoadProgressDialog.dismiss();
                    }
                    break;
                }
                case BIND_SUCCESS:{
                    if (mLoadProgressDialog != null && mLoadProgressDialog.isShowing()){
                        mLoadProgressDialog.dismiss();
                    }
                    // The rows read on the worker thread replace the adapter's list here, on the
                    // main thread, so that repeated resumes don't append duplicate rows.
                    mFileRecordLists.clear();
                    // The cast holds because getBusinessCards only ever puts an
                    // ArrayList<FileRecord> into a BIND_SUCCESS message.
                    mFileRecordLists.addAll((ArrayList<FileRecord>) msg.obj);
                    // Needed because the adapter's backing list was changed in place, and the
                    // ListView does not otherwise redraw.
                    mFileRecordListAdapter.notifyDataSetChanged();
                    break;
                }
                default:
                    break;
            }
        }
    }

    private void getBusinessCards(){
        String fileSavePath = null;
        Message msg = new Message();
        msg.arg1 = BIND_DATA;
        // Posting from the worker thread only queues the message, so the dialog appears on the
        // main thread while the scan below is still running.
        mMyHandler.sendMessage(msg);

        if (isAndroidQ){
            // File.separator is "/" on Android, so this yields the Documents folder path followed
            // by "/BusinessCardInfo".
            fileSavePath = this.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)  + File.separator + "BusinessCardInfo";
        }else{
            fileSavePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "BusinessCardInfo";
        }

        Vector<String> filePaths = Tools.GetFileName(fileSavePath);
        // A null result is the only failure signal checked. An empty Vector counts as success and
        // posts an empty list, which clears the rows.
        if (filePaths == null){
            Message msg2 = new Message();
            msg2.arg1 = BIND_FAIL;
            mMyHandler.sendMessage(msg2);
        }else{
            Log.i(TAG,"filePaths size is "+filePaths.size());
            ArrayList<FileRecord> records = new ArrayList<>();
            // Rows keep the order of the returned names, so with three names the row at position 2
            // holds the third name, and onItemClick relies on that mapping.
            for (int i=0; i<filePaths.size();i++){
                FileRecord item = new FileRecord();
                // Only the name is stored, and the full path is rebuilt on click.
                item.setFileName(filePaths.get(i));
                records.add(item);
                Log.i(TAG,"path is "+filePaths.get(i));
            }

            Message msg3 = new Message();
            msg3.arg1 = BIND_SUCCESS;
            msg3.obj = records;
            mMyHandler.sendMessage(msg3);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // With no rows there is nothing to send, so the click is dropped.
        if (mFileRecordLists.isEmpty()){
            return;
        }
        // A position at or past the current size is ignored instead of letting get() throw
        // IndexOutOfBoundsException.
        if (mFileRecordLists.size()>position){
            Log.i(TAG,"onItemClick():: position is "+position);
            FileRecord fileRecord = mFileRecordLists.get(position);

            //获取要发送的Excel存储路径
            String xlsXPath;
            if (isAndroidQ){
                // The folder name here must match the one scanned in getBusinessCards.
                xlsXPath = this.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)  + File.separator + "BusinessCardInfo/"+fileRecord.getFileName();
            }else {
                // For a stored name such as a.xls, this gives the external storage root followed
                // by /BusinessCardInfo/a.xls.
                xlsXPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "BusinessCardInfo/"+fileRecord.getFileName();
            }

            Tools.sendFileByEmail(BusinessCardLocalFileListsActivity.this,getResources().getString(R.string.app_name),"名片信息EXCEL表格",xlsXPath,"");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The back icon is the only view registered with this listener, so other ids fall
            // through to the no-op default.
            case R.id.go_back_imageView:{
                finish();
                break;
            }
            default:{
                break;
            }
        }
    }

    /**
     * Assigned in initView. mTTBannerAd stays null until an ad has loaded, which onDestroy checks
     * for.
     */
    private FrameLayout mTTBannerContainer;
    private TTAdNative mTTAdNative;
    private TTNativeExpressAd mTTBannerAd;

    private void addTTBannerAd() {
        // Clears any earlier banner so that repeated loads never stack ad views in the container.
        mTTBannerContainer.removeAllViews();

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("1")
                .setSupportDeepLink(true)
                .setAdCount(3) //请求广告数量为1到3条
                .setExpressViewAcceptedSize(640, 0) //期望模板广告view的size,单位dp
                .setImageAcceptedSize(640, 320)//这个参数设置即可，不影响模板广告的size
                .build();

        //请求广告，加载广告
        mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String s) {
                Log.e(TAG, "load error : " + i + ", " + s);
                mTTBannerContainer.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // With no ads returned the container stays empty, because it was already cleared
                // before the request.
                if (ads == null || ads.size() == 0){
                    return;
                }

                Random random = new Random();
                // nextInt(size) returns a value from 0 to size minus 1, so with three ads any of
                // indexes 0, 1 or 2 can be picked, and the others are not rendered here.
                int nextIndex = random.nextInt(ads.size());

                mTTBannerAd = ads.get(nextIndex);
                // The interaction listener is attached before render() so that the render success
                // or failure callback reaches it.
                bindBannerAdListener(mTTBannerAd);
                mTTBannerAd.render();
            }
        });
    }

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
                //返回view的宽高 单位 dp
                Log.i(TAG, "渲染成功");
                // Replaces whatever the container held, so only the newly rendered ad view is
                // shown.
                mTTBannerContainer.removeAllViews();
                mTTBannerContainer.addView(view);
            }
        });

        // Passing false always takes the SDK's default dislike dialog rather than the custom
        // DislikeDialog branch.
        bindDislikeBannerAd(ad, false);
        //仅下载类广告需要下载监听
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

    private void bindDislikeBannerAd(TTNativeExpressAd ad, boolean customStyle) {
        // The custom branch returns early, so an ad gets either the custom dialog or the default
        // callback, never both.
        if (customStyle) {
            //使用自定义样式
            List<FilterWord> words = ad.getFilterWords();
            // Without filter words no custom dialog is set, and this branch returns without any
            // dislike handling.
            if (words == null || words.isEmpty()) {
                return;
            }

            final DislikeDialog dislikeDialog = new DislikeDialog(BusinessCardLocalFileListsActivity.this, words);
            dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                @Override
                public void onItemClick(FilterWord filterWord) {
                    Log.i(TAG, "点击 " + filterWord.getName());
                    //用户选择不喜欢原因后，移除广告展示
                    mTTBannerContainer.removeAllViews();
                }
            });
            ad.setDislikeDialog(dislikeDialog);
            return;
        }
        //使用默认个性化模板中的Dislike弹窗
        ad.setDislikeCallback(BusinessCardLocalFileListsActivity.this, new TTAdDislike.DislikeInteractionCallback() {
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the messages already queued so that they never show or dismiss a dialog, or touch
        // the list, after the activity is gone.
        mMyHandler.removeCallbacksAndMessages(null);
        // Dismissing here keeps a still-showing progress dialog from outliving its window.
        if (mLoadProgressDialog != null && mLoadProgressDialog.isShowing()){
            mLoadProgressDialog.dismiss();
        }
        // Null when no ad ever loaded, for example after onError or when ads are turned off.
        if (mTTBannerAd != null){
            mTTBannerAd.destroy();
        }
        // System.gc only asks the runtime to collect, and nothing here depends on it having run.
        System.gc();
    }
}
