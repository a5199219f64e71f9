/*
 * Shows an optional card photo and a form of card fields, then saves what the user typed as a
 * BusinessCardInfo record in Bmob. When a photo path exists, saving takes two asynchronous steps:
 * BmobFile uploads the file, and its URL goes into saveCard. Without a path, saveCard gets an
 * empty string at once. A progress dialog is shown and hidden through MyHandler with arg1 codes
 * 1000 and 1001, and each end of a save, success or failure, sends 1001. The record's owner is the
 * phone number kept by GlobalInfo.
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
import android.widget.ImageView;
import android.widget.Toast;

import cn.bmob.v3.datatype.BmobFile;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UploadFileListener;

import com.bumptech.glide.Glide;
import com.tellevan.app.businesscard.R;
import com.tellevan.app.businesscard.bmobObject.BusinessCardInfo;
import com.tellevan.app.businesscard.constants.GlobalInfo;
import com.tellevan.app.businesscard.tools.LoadProgress;

import java.io.File;

/**
 * 名片结果界面：拍照后带 "IMAGE_PATH" 进入（手动录入时没有），填写名片信息后保存到 BusinessCardInfo
 */
public class BusinessCardResultActivity extends Activity implements View.OnClickListener {
    private final static String TAG = "BusinessCardResult";
    private ImageView mBackImageView = null;
    // 名片图片路径，手动录入时为空
    private String mImagePath = "";
    private ImageView mCardImageIv = null;
    private EditText mCardNameEditText = null;
    private EditText mPhoneNumberEditText = null;
    private EditText mTelEditText = null;
    private EditText mTitleEditText = null;
    private EditText mCompanyEditText = null;
    private EditText mAddressEditText = null;
    private EditText mEmailEditText = null;
    private EditText mRemarksEditText = null;
    private Button mSaveButton = null;
    private Dialog mLoadProgressDialog = null;
    /**
     * Created in initData on the main thread, so its messages are handled there; it is the only
     * path used to show or hide mLoadProgressDialog.
     */
    private MyHandler mMyHandler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_businesscard_result);
        initView();
        initData();
    }

    private void initView() {
        mBackImageView = findViewById(R.id.go_back_imageView);
        mBackImageView.setOnClickListener(this);
        mCardImageIv = findViewById(R.id.card_image_iv);
        mCardNameEditText = findViewById(R.id.card_name_EditText);
        mPhoneNumberEditText = findViewById(R.id.phone_number_EditText);
        mTelEditText = findViewById(R.id.tel_EditText);
        mTitleEditText = findViewById(R.id.title_EditText);
        mCompanyEditText = findViewById(R.id.company_EditText);
        mAddressEditText = findViewById(R.id.address_EditText);
        mEmailEditText = findViewById(R.id.email_EditText);
        mRemarksEditText = findViewById(R.id.remarks_EditText);
        mSaveButton = findViewById(R.id.save_button);
        mSaveButton.setOnClickListener(this);
    }

    private void initData() {
        mMyHandler = new MyHandler();
        // Built once here and reused for every save; it only appears when a 1000 message arrives.
        mLoadProgressDialog = LoadProgress.createDialog(BusinessCardResultActivity.this, getString(R.string.harding_loading));
        // Both the intent and its extras are checked, so an entry without extras leaves mImagePath
        // as the empty string and the photo view is hidden below.
        if (null != getIntent() && null != getIntent().getExtras()) {
            mImagePath = getIntent().getExtras().getString("IMAGE_PATH", "");
        }
        // 有图片时用Glide显示，否则隐藏
        if (!TextUtils.isEmpty(mImagePath)) {
            Glide.with(BusinessCardResultActivity.this).load(new File(mImagePath)).into(mCardImageIv);
            mCardImageIv.setVisibility(View.VISIBLE);
        } else {
            mCardImageIv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.go_back_imageView:
                finish();
                break;
            case R.id.save_button:
                save();
                break;
            default:
                break;
        }
    }

    private void save() {
        // Rejects an empty name before any network work; TextUtils.isEmpty tests only for null or
        // zero length, so whitespace-only input passes.
        if (TextUtils.isEmpty(mCardNameEditText.getText().toString())) {
            Toast.makeText(BusinessCardResultActivity.this, "姓名不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // arg1 1000 asks MyHandler to show the progress dialog; saveCard or saveFail sends the
        // matching 1001 on each outcome.
        Message m = new Message();
        m.arg1 = 1000;
        mMyHandler.sendMessage(m);
        // Manual entry has no file to upload, so the record is saved straight away with an empty
        // CardImage.
        if (TextUtils.isEmpty(mImagePath)) {
            saveCard("");
            return;
        }
        // 先上传名片图片，再保存名片记录
        final BmobFile bmobFile = new BmobFile(new File(mImagePath));
        // On success bmobFile.getFileUrl() is the uploaded file's address and becomes CardImage;
        // on failure no record is saved and saveFail closes the dialog.
        bmobFile.uploadblock(new UploadFileListener() {
            @Override
            public void done(BmobException e) {
                if (e == null) {
                    saveCard(bmobFile.getFileUrl());
                } else {
                    saveFail(e);
                }
            }
        });
    }

    /**
     * Copies each form field as it stands, empty strings included, into a new BusinessCardInfo and
     * saves it; cardImage is either the uploaded URL or an empty string.
     */
    private void saveCard(String cardImage) {
        BusinessCardInfo cardInfo = new BusinessCardInfo();
        // The owner comes from the stored login phone, which GlobalInfo returns as an empty string
        // when none has been saved.
        cardInfo.setUser_id(GlobalInfo.getUserPhone(BusinessCardResultActivity.this));
        cardInfo.setCardName(mCardNameEditText.getText().toString());
        cardInfo.setPhoneNumber(mPhoneNumberEditText.getText().toString());
        cardInfo.setTel(mTelEditText.getText().toString());
        cardInfo.setTitle(mTitleEditText.getText().toString());
        cardInfo.setCompany(mCompanyEditText.getText().toString());
        cardInfo.setAddress(mAddressEditText.getText().toString());
        cardInfo.setEmail(mEmailEditText.getText().toString());
        cardInfo.setRemarks(mRemarksEditText.getText().toString());
        cardInfo.setCardImage(cardImage);
        cardInfo.save(new SaveListener<String>() {
            @Override
            public void done(String objectId, BmobException e) {
                if (e == null) {
                    Message m = new Message();
                    // Hides the progress dialog before finish(), so it is not left showing over
                    // the closing screen.
                    m.arg1 = 1001;
                    mMyHandler.sendMessage(m);
                    Toast.makeText(BusinessCardResultActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    saveFail(e);
                }
            }
        });
    }

    /**
     * Shared by the upload and save callbacks: hides the dialog, logs message and error code, and
     * leaves the form filled so the user can press save again.
     */
    private void saveFail(BmobException e) {
        Message m = new Message();
        m.arg1 = 1001;
        mMyHandler.sendMessage(m);
        Log.e(TAG, "失败：" + e.getMessage() + "," + e.getErrorCode());
        Toast.makeText(BusinessCardResultActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a still-showing dialog from outliving the activity window it
        // belongs to.
        if (mLoadProgressDialog != null && mLoadProgressDialog.isShowing()) {
            mLoadProgressDialog.dismiss();
        }
    }

    /***
     * 自定义handler
     */
    @SuppressLint("HandlerLeak")
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 1000 shows the dialog; 1001 dismisses it only if it is showing, so an extra 1001 is
            // harmless; other values are ignored.
            switch (msg.arg1) {
                case 1000:
                    if (mLoadProgressDialog != null) {
                        mLoadProgressDialog.show();
                    }
                    break;
                case 1001:
                    if (mLoadProgressDialog != null && mLoadProgressDialog.isShowing()) {
                        mLoadProgressDialog.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
