/*
 * Serves as the home screen: it shows an image banner, sends buttons to the card, identity and
 * list screens, and turns a captured or picked photo into a compressed local file that it hands to
 * BusinessCardResultActivity. On create, if a phone number is stored, it starts a Bmob lookup of
 * that number to refresh membership data and shows a progress dialog while the lookup runs. Image
 * work runs on plain worker threads. Each worker stores its result in mImagePath and then posts an
 * arg1 code to MyHandler, which runs every dialog and navigation step on the main thread. The card
 * photo path is: take-picture button, then gotoTakePicture, then either the image picker or, on
 * Android 10+, a permission check and a popup offering camera or album, then onActivityResult,
 * then compression and message 1002.
 */
package com.tellevan.app.businesscard.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.lcw.library.imagepicker.ImagePicker;
import com.tellevan.app.businesscard.R;
import com.tellevan.app.businesscard.adapter.AndroidTenGlideImageLoader;
import com.tellevan.app.businesscard.adapter.GlideImageLoader;
import com.tellevan.app.businesscard.adapter.PicassoImageLoader;
import com.tellevan.app.businesscard.bmobObject.NewUser;
import com.tellevan.app.businesscard.constants.GlobalInfo;
import com.tellevan.app.businesscard.dialog.MessageDialog;
import com.tellevan.app.businesscard.support.AppPermissionUtil;
import com.tellevan.app.businesscard.tools.BitmapCompressUtils;
import com.tellevan.app.businesscard.tools.LoadProgress;
import com.tellevan.app.businesscard.tools.Tools;
import com.youth.banner.Banner;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener itself, so one onClick switch serves both the screen's buttons
 * and the three rows of the image-source popup.
 */
public class BusinessCardCheckActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "BusinessCardCheck";

    /**
     * These are request codes passed to startActivityForResult or the image picker, and
     * onActivityResult branches on them, so each must stay distinct. REQUEST_CODE_BUSINESSCARD is
     * never used as a request code; it is a marker stored in mCurrentType.
     */
    private static final int PICK_SINGLE_IMAGE_CODE = 1000;
    private static final int PICK_MANY_IMAGE_CODE = 1001;
    private static final int PICK_SINGLE_ANDROID10_IMAGE_CODE = 1002;
    private static final int REQUEST_TAKE_PHOTO_CODE = 1003;
    private static final int PICK_MANY_ANDROID10_IMAGE_CODE = 1004;
    private static final int REQUEST_CODE_BUSINESSCARD  = 1005;
    /**
     * Output location handed to the camera app. It is kept in a field because onActivityResult and
     * dealSelectImage read it after the camera returns.
     */
    private Uri mImageUri;
    /**
     * Evaluated once per instance and true on API 29 and later. In that case single-image
     * selection goes through the permission check and popup instead of straight to the picker, and
     * batch selection uses the Android 10 loader and request code.
     */
    private boolean isAndroidQ = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;

    /**
     * Anchor for showAsDropDown of the image-source popup; nothing else reads it.
     */
    private View mParentView = null;
    private PopupWindow mCameraPopWindow = null;
    private RelativeLayout mCameraLayout = null;
    private RelativeLayout mPickLayout = null;
    private RelativeLayout mCancelLayout = null;
    private Banner mMainBanner = null;
    /**
     * Compressed file path, written by worker threads and read by MyHandler when message 1002
     * arrives; starts empty.
     */
    private String mImagePath = "";
    private ImageButton mBusinessCardTakePictureBtn = null;
    private ImageButton mBusinessCardManualInputBtn = null;
    private ImageButton mIDNameCheckImageButton = null;
    private ImageButton mPoliceCheckImageButton = null;

    /**
     * Progress dialog shown while the Bmob user lookup runs.
     */
    private Dialog mLoadProgressDialog = null;

    private MyHandler mMyHandler = null;

    /**
     * Set to REQUEST_CODE_BUSINESSCARD only by the take-picture button. Message 1002 opens the
     * result screen only when it holds that value and otherwise does nothing.
     */
    private int mCurrentType = 0;

    /**
     * Holds whichever MessageDialog is open so its button listeners can dismiss it. The
     * first-login dialog and the permission-denied dialog share this field.
     */
    private Dialog mTipsDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features cannot be requested once content
        // has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_business_card_check);
        // initView must come before initData, because initBanner uses mMainBanner. initData in
        // turn creates mMyHandler before initNetWork posts to it.
        initView();
        initData();
        Tools.initPhoto();
        // Sets a reflective ActivityThread flag; any failure inside is only logged, so creation
        // continues.
        closeAndroidPDialog();
        // The two checks below are independent. On a first login with the terms not yet agreed,
        // the tips dialog appears and UserConcealActivity is also started.
        if(GlobalInfo.getFirstLogin(this)) {
            // The listener passed with R.string.button_sure dismisses the dialog and opens
            // PrivacyPolicyActivity; the slot before R.string.button_cancel receives null.
            mTipsDialog = MessageDialog.show(this, "首次登录请查看《隐私政策及用户协议》",
                    null, R.string.button_cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(mTipsDialog != null) {
                                mTipsDialog.dismiss();
                            }
                            Intent intent = new Intent(BusinessCardCheckActivity.this, PrivacyPolicyActivity.class);
                            startActivity(intent);
                        }
                    }, R.string.button_sure);
        }
        // 未同意用户协议时打开用户协议界面
        if(!GlobalInfo.getAgreeUserConceal(this)) {
            Intent intent = new Intent(this, UserConcealActivity.class);
            startActivity(intent);
        }
    }

    private void initView() {
        mMainBanner = findViewById(R.id.main_banner);
        // Style and gravity take the library's integer constants; 3500 is the autoplay delay in
        // milliseconds.
        mMainBanner.setBannerStyle(4);
        mMainBanner.setIndicatorGravity(6);
        mMainBanner.isAutoPlay(true);
        mMainBanner.setDelayTime(3500);

        // A second inflation of the same layout, separate from the one set by setContentView, so
        // none of its views are the ones on screen.
        mParentView = LayoutInflater.from(this).inflate(R.layout.activity_business_card_check, null, false);
        View view = LayoutInflater.from(this).inflate(R.layout.select_image_way_layout, null, false);
        // Full-screen popup holding the camera, album and cancel rows, each of which routes back
        // to this activity's onClick.
        mCameraPopWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mCameraPopWindow.setOutsideTouchable(true);
        mCameraLayout = view.findViewById(R.id.select_from_camera_layout);
        mCameraLayout.setOnClickListener(this);
        mPickLayout = view.findViewById(R.id.select_from_album_layout);
        mPickLayout.setOnClickListener(this);
        mCancelLayout = view.findViewById(R.id.cancel_layout);
        mCancelLayout.setOnClickListener(this);

        mBusinessCardTakePictureBtn = findViewById(R.id.businesscard_take_picture_button);
        mBusinessCardTakePictureBtn.setOnClickListener(this);
        mBusinessCardManualInputBtn = findViewById(R.id.businesscard_manual_input_button);
        mBusinessCardManualInputBtn.setOnClickListener(this);
        mIDNameCheckImageButton = findViewById(R.id.idcard_name_check_ibtn);
        mIDNameCheckImageButton.setOnClickListener(this);
        mPoliceCheckImageButton = findViewById(R.id.police_check_ibtn);
        mPoliceCheckImageButton.setOnClickListener(this);
        // These two buttons get no field because they are only wired to onClick.
        findViewById(R.id.businesscard_lists_ibtn).setOnClickListener(this);
        findViewById(R.id.local_files_ibtn).setOnClickListener(this);
    }

    @SuppressLint("MissingPermission")
    private void initData() {
        // Created here but shown only when MyHandler receives 1000.
        mLoadProgressDialog = LoadProgress.createDialog(this, getString(R.string.harding_initing));
        // Created on the main thread, so its messages are handled there; worker threads and the
        // Bmob callback post to it instead of touching views.
        mMyHandler = new MyHandler();
        initBanner();
        initNetWork();
    }

    private void initBanner() {
        // images and titles are parallel lists: the title at index i captions image i, so entries
        // must be added in pairs.
        List<String> images = new ArrayList<>();
        List<String> titles = new ArrayList<>();

        images.add("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1599822653857&di=0ccbf46a1e4b465ed4e07283c6a250a2&imgtype=0&src=http%3A%2F%2Fimg1.gtimg.com%2Fjiangsu%2Fpics%2Fhv1%2F164%2F96%2F2293%2F149126969.jpg");
        titles.add(getResources().getString(R.string.app_name));
        images.add("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1599822423685&di=be6deed6b908fcc0492ac00ea472c686&imgtype=0&src=http%3A%2F%2Fl.b2b168.com%2F2018%2F05%2F19%2F12%2F201805191206245581434.jpg");
        titles.add("名片识别");
        images.add("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1599822510514&di=cd08670f842958a6e98f3615f1df9753&imgtype=0&src=http%3A%2F%2F5b0988e595225.cdn.sohucs.com%2Fimages%2F20171218%2F83c66b7a09b049939b5b5ff0068a0638.jpeg");
        titles.add("身份校验");

        // Images, titles and loader must all be set before start; images are fetched with Picasso.
        mMainBanner.setImages(images);
        mMainBanner.setBannerTitles(titles);
        mMainBanner.setImageLoader(new PicassoImageLoader());
        mMainBanner.start();
    }

    /**
     * With no stored phone number the lookup is skipped entirely, so logged-out users never see
     * the progress dialog.
     */
    private void initNetWork() {
        if(!TextUtils.isEmpty(GlobalInfo.getUserPhone(this))) {
            Message message = new Message();
            // 1000 shows the progress dialog. The callback posts 1001 before checking the outcome,
            // so the dialog is dismissed on success and on failure alike.
            message.arg1 = 1000;
            mMyHandler.sendMessage(message);
            BmobQuery<NewUser> query = new BmobQuery<>();
            // Matches the server column user_phone_number against the locally stored phone.
            query.addWhereEqualTo("user_phone_number", GlobalInfo.getUserPhone(this));
            query.findObjects(new FindListener<NewUser>() {
                @Override
                public void done(List<NewUser> object, BmobException e){
                    Message message = new Message();
                    message.arg1 = 1001;
                    mMyHandler.sendMessage(message);
                    if(e == null) {
                        // With several matches only the first is used; with none, the stored
                        // membership data is left unchanged.
                        if(object.size() > 0) {
                            GlobalInfo.setIsMember(BusinessCardCheckActivity.this, object.get(0).isMember());
                            GlobalInfo.setUserObjectId(BusinessCardCheckActivity.this, object.get(0).getObjectId());
                            // The invite code is set to the same objectId stored on the line
                            // above.
                            GlobalInfo.setMyInviteCode(BusinessCardCheckActivity.this, object.get(0).getObjectId());
                        }
                    } else {
                        Log.e(TAG,"userInfo fail! "+e.getMessage());
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.businesscard_take_picture_button:
                // A non-empty stored phone number counts as logged in. Without one, both card
                // buttons show a toast and open LoginActivity instead.
                if(TextUtils.isEmpty(GlobalInfo.getUserPhone(this))) {
                    Toast.makeText(BusinessCardCheckActivity.this, "请先登录！", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    // Marks the flow so that message 1002 later opens the result screen, then asks
                    // for a single image.
                    mCurrentType = REQUEST_CODE_BUSINESSCARD;
                    gotoTakePicture(1);
                }
                break;
            case R.id.businesscard_manual_input_button:
                if(TextUtils.isEmpty(GlobalInfo.getUserPhone(this))) {
                    Toast.makeText(BusinessCardCheckActivity.this, "请先登录！", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, BusinessCardResultActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.idcard_name_check_ibtn:
                // This intent is declared in a case without braces, so it stays in scope for the
                // later cases, which reassign it.
                Intent intent = new Intent(this, ThreeElementsCheckActivity.class);
                startActivity(intent);
                break;
            case R.id.police_check_ibtn:
                intent = new Intent(this, CrediblePersonCheckActivity.class);
                startActivity(intent);
                break;
            case R.id.businesscard_lists_ibtn:
                intent = new Intent(this, BusinessCardListsActivity.class);
                startActivity(intent);
                break;
            case R.id.local_files_ibtn:
                intent = new Intent(this, BusinessCardLocalFileListsActivity.class);
                startActivity(intent);
                break;
            case R.id.select_from_camera_layout:
                // The camera writes the full-size photo to this uri, and the write grant flag lets
                // the camera app write there.
                mImageUri = Tools.createImageUri(this);
                Intent intentTakePhoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intentTakePhoto.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
                intentTakePhoto.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // The popup is dismissed after the camera launches; the photo comes back through
                // onActivityResult under REQUEST_TAKE_PHOTO_CODE.
                startActivityForResult(intentTakePhoto, REQUEST_TAKE_PHOTO_CODE);
                if (mCameraPopWindow != null && mCameraPopWindow.isShowing()) {
                    mCameraPopWindow.setFocusable(false);
                    mCameraPopWindow.dismiss();
                }
                break;
            case R.id.select_from_album_layout:
                // Album picking uses the Android 10 loader and request code, because the popup is
                // shown only from the Android 10+ branch of gotoTakePicture.
                ImagePicker.getInstance()
                        .setTitle("图片选择")
                        .showCamera(false)
                        .showImage(true)
                        .showVideo(false)
                        .setSingleType(true)
                        .setMaxCount(1)
                        .setImageLoader(new AndroidTenGlideImageLoader())
                        .start(BusinessCardCheckActivity.this, PICK_SINGLE_ANDROID10_IMAGE_CODE);
                if (mCameraPopWindow != null && mCameraPopWindow.isShowing()) {
                    mCameraPopWindow.setFocusable(false);
                    mCameraPopWindow.dismiss();
                }
                break;
            case R.id.cancel_layout:
                if (mCameraPopWindow != null && mCameraPopWindow.isShowing()) {
                    mCameraPopWindow.setFocusable(false);
                    mCameraPopWindow.dismiss();
                }
                break;
            default:
                break;
        }
    }

    //调用相机和相册选择图片
    private void gotoTakePicture(int number) {
        // number is the maximum selection count. The call in onClick passes 1, which takes the
        // single-image branch.
        if(number > 1) {
            // The two batch branches differ only in image loader and request code, and the request
            // code picks the onActivityResult branch.
            if(isAndroidQ) { //android10以上批量选择图片
                ImagePicker.getInstance()
                        .setTitle("批量图片选择")
                        .showCamera(false)
                        .showImage(true)
                        .showVideo(false)
                        .setSingleType(true)
                        .setMaxCount(number)
                        .setImageLoader(new AndroidTenGlideImageLoader())
                        .start(BusinessCardCheckActivity.this, PICK_MANY_ANDROID10_IMAGE_CODE);
            } else {
                ImagePicker.getInstance()
                        .setTitle("批量图片选择")
                        .showCamera(false)
                        .showImage(true)
                        .showVideo(false)
                        .setSingleType(true)
                        .setMaxCount(number)
                        .setImageLoader(new GlideImageLoader())
                        .start(this, PICK_MANY_IMAGE_CODE);
            }

        } else {
            if (isAndroidQ) { //android10以上
                // No picker opens yet here: once permissions are granted, the camera/album popup
                // is shown.
                checkAndRequestPermission();
            } else {
                // Below Android 10 the picker itself offers the camera (showCamera true), so the
                // popup is not used.
                ImagePicker.getInstance()
                        .setTitle("图片选择")
                        .showCamera(true)
                        .showImage(true)
                        .showVideo(false)
                        .setSingleType(true)
                        .setMaxCount(number)
                        .setImageLoader(new GlideImageLoader())
                        .start(this, PICK_SINGLE_IMAGE_CODE);
            }
        }

    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is handled; a cancelled pick or photo matches no branch and nothing
        // happens.
        if (resultCode == RESULT_OK && requestCode == PICK_SINGLE_IMAGE_CODE) {//安卓10以下
            // The picker returns the chosen paths under selectItems, and only index 0 is used.
            List<String> imagePaths = data.getStringArrayListExtra("selectItems");
            if (imagePaths.size() > 0) {
                // Names carry the current time, e.g. mpsblImage_123.jpg when the clock reads 123
                // ms, so each compression writes a new file.
                final String imageName = "mpsblImage_" + System.currentTimeMillis() + ".jpg";
                // Compression runs off the main thread. Message 1002 is sent only after mImagePath
                // has been assigned.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        mImagePath = BitmapCompressUtils.compressBitmap(BusinessCardCheckActivity.this, imagePaths.get(0), 120, imageName);
                        Log.i(TAG, "mImagePath is " + mImagePath);
                        Message message = new Message();
                        message.arg1 = 1002;
                        mMyHandler.sendMessage(message);
                    }
                }).start();

            }
        } else if (resultCode == RESULT_OK && requestCode == PICK_SINGLE_ANDROID10_IMAGE_CODE) { //安卓10及以上
            //数组中第0个元素为选择的图片
            List<String> imagePaths = data.getStringArrayListExtra("selectItems");
            if (imagePaths.size() > 0) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // 根据uri，把文件从uri获取到本地文件。
                        Uri androidTenUri = Tools.getAndroidTenImageContentUri(BusinessCardCheckActivity.this, imagePaths.get(0));
                        // Copies the content behind the uri into a local file, so the compressor,
                        // which takes a path, can read it.
                        String saveImagePath = Tools.getAndroidTenBitmapFromUri(BusinessCardCheckActivity.this, androidTenUri);
                        Log.i(TAG, saveImagePath);
                        final String imageName = "mpsblImage_" + System.currentTimeMillis() + ".jpg";
                        mImagePath = BitmapCompressUtils.compressBitmap(BusinessCardCheckActivity.this, saveImagePath, 120, imageName);
                        Log.i(TAG, "mImagePath is " + mImagePath);
                        Message message = new Message();
                        message.arg1 = 1002;
                        mMyHandler.sendMessage(message);
                    }
                }).start();
            }
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_TAKE_PHOTO_CODE) { //调用相机拍照
            // A null uri means the camera row never set it, so the result is ignored.
            if (mImageUri != null) {
                dealSelectImage();
            }
        } else if (resultCode == RESULT_OK && requestCode == PICK_MANY_IMAGE_CODE) { //安卓10以下
            List<String> imagePaths = data.getStringArrayListExtra("selectItems");
            if(imagePaths.size() > 0) {
                // Only a single selection is compressed in this branch; larger selections are not
                // processed here.
                if(imagePaths.size() == 1) { //选择图片
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            //文件名定义
                            final String imageName = "mpsblImage_" + System.currentTimeMillis() + ".jpg";
                            mImagePath = BitmapCompressUtils.compressBitmap(BusinessCardCheckActivity.this, imagePaths.get(0), 120, imageName);
                            Log.i(TAG, "mImagePath is " + mImagePath);
                            Message message = new Message();
                            message.arg1 = 1002;
                            mMyHandler.sendMessage(message);
                        }
                    }).start();
                }
            }
        } else if (resultCode == RESULT_OK && requestCode == PICK_MANY_ANDROID10_IMAGE_CODE) { //android10以上
            List<String> imagePaths = data.getStringArrayListExtra("selectItems");
            // Needs at least two images; one or zero leads to a toast asking for two.
            if(imagePaths.size() > 1) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Collects each picked image's local copy path, in selection order.
                        List<String> file = new ArrayList<String>();
                        for(int i = 0; i < imagePaths.size(); i++) {
                            // 根据uri，把文件从uri获取到本地文件。
                            Uri androidTenUri = Tools.getAndroidTenImageContentUri(BusinessCardCheckActivity.this, imagePaths.get(i));
                            String filepath = Tools.getAndroidTenBitmapFromUri(BusinessCardCheckActivity.this, androidTenUri);
                            Log.i(TAG, filepath);
                            file.add(filepath);
                        }
                    }
                }).start();
            } else {
                Toast.makeText(this, "请选择至少2张图片", Toast.LENGTH_SHORT).show();
            }
        }
    }

    //拍照
    private void dealSelectImage() {
        // Decodes the photo at mImageUri, writes it out through Tools.GetTakePicturePath, then
        // compresses that file and posts 1002.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap bit = Tools.getBitmapFormUri(BusinessCardCheckActivity.this, mImageUri);
                    // A null bitmap posts nothing, so no result screen opens and no toast is
                    // shown.
                    if (null != bit) {
                        final String imagePath = Tools.GetTakePicturePath(BusinessCardCheckActivity.this, bit);
                        //文件名定义
                        final String imageName = "mpsblImage_" + System.currentTimeMillis() + ".jpg";
                        mImagePath = BitmapCompressUtils.compressBitmap(BusinessCardCheckActivity.this, imagePath, 120, imageName);
                        Message message = new Message();
                        message.arg1 = 1002;
                        mMyHandler.sendMessage(message);
                    }
                } catch (FileNotFoundException e) {
                    // Failure toasts go through runOnUiThread because a Toast needs a thread with
                    // a Looper, here the main one.
                    e.printStackTrace();
                    runOnUiThread(() -> Toast.makeText(BusinessCardCheckActivity.this, "读取照片失败", Toast.LENGTH_SHORT).show());
                } catch (IOException e) {
                    e.printStackTrace();
                    runOnUiThread(() -> Toast.makeText(BusinessCardCheckActivity.this, "读取照片失败", Toast.LENGTH_SHORT).show());
                }

            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog from outliving the activity's window.
        if (mLoadProgressDialog != null && mLoadProgressDialog.isShowing()) {
            mLoadProgressDialog.dismiss();
        }
        // Only a hint to the VM; a collection is not guaranteed.
        System.gc();
    }

    /**
     * Time in ms of the last press that showed the exit toast. Starting at 0 makes the first press
     * always show it.
     */
    private long exitTime = 0;
    //点击两次退出程序
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // If the popup is open, a press only closes it. Otherwise a press within 2000 ms of the
        // last toast finishes the activity. E.g. a toast at 10000 sets exitTime to 10000; a press
        // at 11500 gives 1500, not over 2000, so finish runs; a press at 12500 gives 2500 and
        // shows the toast again.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            if (mCameraPopWindow != null && mCameraPopWindow.isShowing()) {
                mCameraPopWindow.setFocusable(false);
                mCameraPopWindow.dismiss();
            } else {
                if ((System.currentTimeMillis() - exitTime) > 2000) {
                    Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                    exitTime = System.currentTimeMillis();
                } else {
                    finish();
                }
            }
            // Returning true consumes the key, so default back handling never runs for these two
            // keys.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Each reflective step sits in its own try block, so a missing class, method or field is
     * logged and startup continues.
     */
    private void closeAndroidPDialog() {
        Class aClass = null;
        try {
            aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Fetches the current ActivityThread through its static currentActivityThread method,
            // then sets that object's mHiddenApiWarningShown field to true.
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            // invoke takes a null receiver because the method is static.
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        // Autoplay follows visibility: it starts in onStart and stops in onStop, so the banner
        // does not page while the screen is hidden.
        super.onStart();
        //开始轮播
        mMainBanner.startAutoPlay();
    }

    @Override
    protected void onStop() {
        super.onStop();
        //结束轮播
        mMainBanner.stopAutoPlay();
    }

    //动态获取权限
    private void checkAndRequestPermission() {
        // Requests camera, read-storage and write-storage permissions in one call and reacts
        // through the listener below.
        AppPermissionUtil.requestPermissions(BusinessCardCheckActivity.this, new String[] {
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                },
                new AppPermissionUtil.OnPermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        Log.i(TAG, "已全部授权");
                        // Granting toggles the popup: if it is already showing it closes,
                        // otherwise it opens below mParentView with a 40 px vertical offset.
                        if (mCameraPopWindow != null && mCameraPopWindow.isShowing()) {
                            mCameraPopWindow.setFocusable(false);
                            mCameraPopWindow.dismiss();
                        } else {
                            mCameraPopWindow.showAsDropDown(mParentView, 0, 40);
                        }
                    }

                    @Override
                    public void onPermissionDenied() {
                        Log.e(TAG, "没有授权，或者有一个权限没有授权");
                        // The first listener only dismisses the dialog. The one passed with
                        // R.string.sure also dismisses it, then calls
                        // Tools.getAppDetailSettingIntent.
                        mTipsDialog = MessageDialog.show(BusinessCardCheckActivity.this,
                                "很抱歉，使用该功能需要您的相机和读写SD卡权限，请到应用信息-权限，开启对应权限",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if(mTipsDialog != null) {
                                            mTipsDialog.dismiss();
                                        }
                                    }
                                },  R.string.cancel, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if(mTipsDialog != null) {
                                            mTipsDialog.dismiss();
                                        }
                                        Tools.getAppDetailSettingIntent(BusinessCardCheckActivity.this);
                                    }
                                }, R.string.sure);
                    }
                });
    }

    /**
     * An inner, non-static class so it can read the activity's fields. Messages are told apart by
     * arg1 alone, not by what.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.arg1) {
                case 1000:
                    // Guarding on isFinishing avoids showing the dialog on an activity that is
                    // closing, where adding a window can fail.
                    if(!isFinishing()) {
                        // The isShowing checks make repeated 1000 or 1001 messages harmless.
                        if(mLoadProgressDialog != null && !mLoadProgressDialog.isShowing()) {
                            mLoadProgressDialog.show();
                        }
                    }
                    break;
                case 1001:
                    if(mLoadProgressDialog != null && mLoadProgressDialog.isShowing()) {
                        mLoadProgressDialog.dismiss();
                    }
                    break;
                case 1002:
                    // The worker assigns mImagePath before sending this message, so the path
                    // passed on is the file just compressed.
                    if(mCurrentType == REQUEST_CODE_BUSINESSCARD) {
                        Intent businessCardIntent = new Intent(BusinessCardCheckActivity.this, BusinessCardResultActivity.class);
                        businessCardIntent.putExtra("IMAGE_PATH", mImagePath);
                        startActivity(businessCardIntent);
                    }
                    break;
                default:
                    break;
            }

        }
    }
}
