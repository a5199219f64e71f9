/*
 * Shows one stored card, fetched by the record id passed in the "ITEM_DETAIL_ID" extra, and lets
 * the user enlarge its image or delete the record. onCreate builds the views and a full-screen
 * popup for the large image. initData then reads the id and, only when it is non-empty,
 * getInitData queries the record and fills the text fields and the small image. Showing and hiding
 * the progress dialog goes through MyHandler as messages with arg1 1000 and 1001. The image URL
 * from the query is kept in mImageUrl and reused by the popup, which Back, a tap on the popup or a
 * second tap on the small image closes.
 */
package com.tellevan.app.businesscard.activity;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.QueryListener;
import cn.bmob.v3.listener.UpdateListener;

import com.bumptech.glide.Glide;
import com.tellevan.app.businesscard.R;
import com.tellevan.app.businesscard.bmobObject.BusinessCardInfo;
import com.tellevan.app.businesscard.dialog.MessageDialog;
import com.tellevan.app.businesscard.tools.LoadProgress;

public class BusinessCardItemDetailActivity extends Activity implements View.OnClickListener {
    private final static String TAG = "BusinessCardItemDetail";
    // 返回按钮
    private ImageView mBackImageView = null;
    // 记录id
    private String mDetailId = "";
    // main image
    private ImageView mMainImageIv = null;
    /**
     * URL of the card image, set only after a successful query; while it stays empty, taps on the
     * small image do nothing.
     */
    private String mImageUrl = "";
    // 姓名
    private TextView mCardNameTextView = null;
    // phone number
    private TextView mPhoneNumberTextView = null;
    // tel number
    private TextView mTelTextView = null;
    private TextView mTitleTextView = null;
    private TextView mCompanyTextView = null;
    private TextView mAddressTextView = null;
    private TextView mEmailTextView = null;
    private TextView mRemarksTextView = null;
    private Button mDeleteButton = null;
    private Dialog mDeleteDialog = null;
    /**
     * A separately inflated copy of this screen's layout, not the one set as content view; it is
     * used only as the anchor passed to showAsDropDown.
     */
    private View mParentView = null;
    /**
     * Created once in initView and reused for every enlargement; its content view holds
     * mBigImageView.
     */
    private PopupWindow mImagePopWindow = null;
    private ImageView mBigImageView = null;
    // 加载进度条控件
    private Dialog mLoadProgressDialog = null;
    // handler
    private MyHandler mMyHandler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_itemdetail_businesscard);
        initView();
        initData();
    }

    private void initView() {
        mParentView = LayoutInflater.from(BusinessCardItemDetailActivity.this).inflate(R.layout.activity_itemdetail_businesscard, null, false);
        // 返回按钮
        mBackImageView = findViewById(R.id.go_back_imageView);
        mBackImageView.setOnClickListener(this);
        // 名片图片
        mMainImageIv = findViewById(R.id.main_image_iv);
        mMainImageIv.setOnClickListener(this);
        // 姓名
        mCardNameTextView = findViewById(R.id.card_name_TextView);
        // 手机号码
        mPhoneNumberTextView = findViewById(R.id.phone_number_TextView);
        // 固定电话
        mTelTextView = findViewById(R.id.tel_TextView);
        // 公司
        mCompanyTextView = findViewById(R.id.company_TextView);
        // 地址
        mAddressTextView = findViewById(R.id.address_TextView);
        // 职位
        mTitleTextView = findViewById(R.id.title_TextView);
        // 邮箱
        mEmailTextView = findViewById(R.id.email_TextView);
        // 备注
        mRemarksTextView = findViewById(R.id.remarks_TextView);
        // 删除按钮
        mDeleteButton = findViewById(R.id.delete_button);
        mDeleteButton.setOnClickListener(this);
        // The popup content comes from its own layout; a tap anywhere on it closes the popup, and
        // taps on the image itself reach onClick as show_imageView, which does the same.
        View showImageView = LayoutInflater.from(BusinessCardItemDetailActivity.this).inflate(R.layout.activity_show_picture, null, false);
        // 隐藏图像
        showImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mImagePopWindow && mImagePopWindow.isShowing()) {
                    mImagePopWindow.setFocusable(false);
                    mImagePopWindow.dismiss();
                }
            }
        });
        // MATCH_PARENT in both sizes lets the enlarged image use the popup's full width and
        // height.
        mImagePopWindow = new PopupWindow(showImageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // A PopupWindow needs a background drawable for outside touches to dismiss it on older
        // platform versions; this empty BitmapDrawable supplies one alongside setOutsideTouchable.
        mImagePopWindow.setBackgroundDrawable(new BitmapDrawable());
        mImagePopWindow.setOutsideTouchable(true);
        mImagePopWindow.setTouchable(true);
        mBigImageView = showImageView.findViewById(R.id.show_imageView);
        mBigImageView.setOnClickListener(this);
    }

    private void initData() {
        // The dialog is created here but shown and hidden only through MyHandler messages.
        mLoadProgressDialog = LoadProgress.createDialog(BusinessCardItemDetailActivity.this, getString(R.string.harding_loading));
        // 初始化handler
        mMyHandler = new MyHandler();
        // 补充数据到详细界面
        if (null != getIntent() && null != getIntent().getExtras()) {
            // A missing extra yields the "" default, and an empty id skips the query, so every
            // field keeps its layout default.
            mDetailId = getIntent().getExtras().getString("ITEM_DETAIL_ID", "");
            Log.i(TAG, "mDetailId is " + mDetailId);
            if (!TextUtils.isEmpty(mDetailId)) {
                getInitData();
            }
        }
    }

    /**
     * 获取数据
     */
    private void getInitData() {
        // 发送开始加载数据的handler.message
        Message msg = new Message();
        // 1000 asks MyHandler to show the progress dialog; the callback below sends 1001 to hide
        // it.
        msg.arg1 = 1000;
        mMyHandler.sendMessage(msg);
        // 根据objectid获取数据
        BmobQuery<BusinessCardInfo> cardBmobQuery = new BmobQuery<BusinessCardInfo>();
        // getObject fetches one record by its object id; the listener receives either the object
        // or a non-null BmobException.
        cardBmobQuery.getObject(mDetailId, new QueryListener<BusinessCardInfo>() {
            @Override
            public void done(BusinessCardInfo object, BmobException e) {
                // 发送结束加载数据的handler.message
                Message msg = new Message();
                // Sent before the destroyed check, so a hide request is queued for every answer,
                // success or failure.
                msg.arg1 = 1001;
                mMyHandler.sendMessage(msg);
                // The screen may be closed before the answer arrives, and Glide refuses a
                // destroyed activity.
                if (isDestroyed()) {
                    return;
                }
                if (e == null) {
                    mCardNameTextView.setText(object.getCardName());
                    mPhoneNumberTextView.setText(object.getPhoneNumber());
                    mTelTextView.setText(object.getTel());
                    mTitleTextView.setText(object.getTitle());
                    mCompanyTextView.setText(object.getCompany());
                    mAddressTextView.setText(object.getAddress());
                    mEmailTextView.setText(object.getEmail());
                    mRemarksTextView.setText(object.getRemarks());
                    mImageUrl = object.getCardImage();
                    // An empty image URL hides the image view entirely instead of leaving an empty
                    // frame.
                    if (!TextUtils.isEmpty(mImageUrl)) {
                        // 用Glide加载
                        Glide.with(BusinessCardItemDetailActivity.this).load(mImageUrl).into(mMainImageIv);
                        mMainImageIv.setVisibility(View.VISIBLE);
                    } else {
                        mMainImageIv.setVisibility(View.GONE);
                    }
                } else {
                    // On failure the fields keep their layout defaults and only a log line is
                    // written.
                    Log.e(TAG, "失败：" + e.getMessage() + "," + e.getErrorCode());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 返回按钮
            case R.id.go_back_imageView: {
                // 关闭页面
                finish();
            }
            break;
            // Tapping the small image toggles the popup: it closes it if open, otherwise loads
            // mImageUrl into the big view and shows it. Before the query has supplied a URL the
            // tap is ignored.
            case R.id.main_image_iv: {
                if (!TextUtils.isEmpty(mImageUrl)) {
                    if (null != mImagePopWindow && mImagePopWindow.isShowing()) {
                        mImagePopWindow.setFocusable(false);
                        mImagePopWindow.dismiss();
                    } else {
                        // 弹窗显示大图
                        Glide.with(BusinessCardItemDetailActivity.this).load(mImageUrl).into(mBigImageView);
                        // Anchored to the detached mParentView with zero offsets.
                        mImagePopWindow.showAsDropDown(mParentView, 0, 0);
                    }
                }
            }
            break;
            // 删除按钮
            case R.id.delete_button: {
                // MessageDialog.show takes the message, the cancel listener and its label, then
                // the confirm listener and its label; the returned dialog is kept in mDeleteDialog
                // so both listeners can close it.
                mDeleteDialog = MessageDialog.show(BusinessCardItemDetailActivity.this, "确定要删除该条记录吗？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 取消删除记录
                        if (null != mDeleteDialog) {
                            mDeleteDialog.dismiss();
                        }
                    }
                }, R.string.button_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 关闭对话框
                        if (null != mDeleteDialog) {
                            mDeleteDialog.dismiss();
                        }
                        // 确定删除记录
                        BusinessCardInfo delBusinessCardInfo = new BusinessCardInfo();
                        // A new object carrying only the object id is enough to address the stored
                        // record for delete.
                        delBusinessCardInfo.setObjectId(mDetailId);
                        // delete answers asynchronously; finish() below runs without waiting, so a
                        // failure is only logged.
                        delBusinessCardInfo.delete(new UpdateListener() {
                            @Override
                            public void done(BmobException e) {
                                if (e != null) {
                                    Log.e(TAG, e.getMessage());
                                }
                            }
                        });
                        // 页面关闭
                        finish();
                    }
                }, R.string.button_sure);
            }
            break;
            case R.id.show_imageView: {
                if (null != mImagePopWindow && mImagePopWindow.isShowing()) {
                    mImagePopWindow.setFocusable(false);
                    mImagePopWindow.dismiss();
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back or Home first closes an open popup and consumes the key; otherwise the key goes to
        // the default handling, which for Back closes the screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK) || keyCode == KeyEvent.KEYCODE_HOME) {
            if (null != mImagePopWindow && mImagePopWindow.isShowing()) {
                mImagePopWindow.setFocusable(false);
                mImagePopWindow.dismiss();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog and popup if still showing, so neither window outlives the
        // activity.
        if (mLoadProgressDialog != null && mLoadProgressDialog.isShowing()) {
            mLoadProgressDialog.dismiss();
        }
        if (mImagePopWindow != null && mImagePopWindow.isShowing()) {
            mImagePopWindow.dismiss();
        }
        System.gc();
    }

    /**
     * Maps arg1 to dialog actions: 1000 shows the loading dialog, 1001 hides it if visible, other
     * codes are ignored. It is created in initData on the thread running onCreate, so messages run
     * on that thread's looper.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.arg1) {
                // 开始加载数据
                case 1000: {
                    if (null != mLoadProgressDialog) {
                        mLoadProgressDialog.show();
                    }
                }
                break;
                // 结束加载数据
                case 1001: {
                    if (null != mLoadProgressDialog && mLoadProgressDialog.isShowing()) {
                        mLoadProgressDialog.dismiss();
                    }
                }
                break;
                default:
                    break;
            }
        }
    }
}
