/*
 * Signs the user in by phone number alone. The number is checked locally, looked up in the NewUser
 * table, and created there if absent. The lookup and the optional create are asynchronous Bmob
 * calls whose callbacks end in loginSuccess or loginFail. Both send arg1 1001 to MyHandler to hide
 * the progress dialog that login showed with 1000. On success the number is stored through
 * GlobalInfo, which is how other screens learn who is logged in, and the activity closes.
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

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.SaveListener;

import com.tellevan.app.businesscard.R;
import com.tellevan.app.businesscard.bmobObject.NewUser;
import com.tellevan.app.businesscard.constants.GlobalInfo;
import com.tellevan.app.businesscard.tools.LoadProgress;

import java.util.List;

/**
 * 登录界面：按手机号码查找用户，没有则新建，保存手机号码后关闭
 */
public class LoginActivity extends Activity implements View.OnClickListener {
    private final static String TAG = "LoginActivity";
    private ImageView mBackImageView = null;
    private EditText mPhoneEditText = null;
    private Button mLoginButton = null;
    private Dialog mLoadProgressDialog = null;
    /**
     * Bound to the main thread where initData creates it; relays dialog show and hide requests by
     * arg1 code.
     */
    private MyHandler mMyHandler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login);
        initView();
        initData();
    }

    private void initView() {
        mBackImageView = findViewById(R.id.go_back_imageView);
        mBackImageView.setOnClickListener(this);
        mPhoneEditText = findViewById(R.id.phone_EditText);
        mLoginButton = findViewById(R.id.login_button);
        mLoginButton.setOnClickListener(this);
    }

    private void initData() {
        mMyHandler = new MyHandler();
        mLoadProgressDialog = LoadProgress.createDialog(LoginActivity.this, getString(R.string.harding_loading));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.go_back_imageView:
                finish();
                break;
            case R.id.login_button:
                login();
                break;
            default:
                break;
        }
    }

    /**
     * Checks the number, shows the progress dialog, then queries NewUser by user_phone_number; the
     * dialog stays up until a callback reaches loginSuccess or loginFail.
     */
    private void login() {
        final String phone = mPhoneEditText.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(LoginActivity.this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // Length must be exactly 11: a 10-character entry is refused here and never reaches the
        // query, while an 11-character one goes on.
        if (phone.length() != 11) {
            Toast.makeText(LoginActivity.this, "手机号码位数不正确", Toast.LENGTH_SHORT).show();
            return;
        }

        Message m = new Message();
        m.arg1 = 1000;
        mMyHandler.sendMessage(m);
        // 查找该手机号码的用户
        BmobQuery<NewUser> query = new BmobQuery<>();
        // Matches the stored number exactly; any count of matching rows above zero counts as an
        // existing user.
        query.addWhereEqualTo("user_phone_number", phone);
        query.findObjects(new FindListener<NewUser>() {
            @Override
            public void done(List<NewUser> list, BmobException e) {
                // A lookup error fails the login at once, so no user row is created after a failed
                // query.
                if (e != null) {
                    loginFail(e);
                } else if (list.size() > 0) {
                    loginSuccess(phone);
                } else {
                    // 新用户，默认非会员
                    NewUser newUser = new NewUser();
                    newUser.setUser_phone_number(phone);
                    newUser.setIsMember(false);
                    // The login succeeds only after the new row is saved; a save error goes to
                    // loginFail and nothing is stored locally.
                    newUser.save(new SaveListener<String>() {
                        @Override
                        public void done(String objectId, BmobException e) {
                            if (e == null) {
                                loginSuccess(phone);
                            } else {
                                loginFail(e);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Hides the dialog, stores the phone through GlobalInfo so later records get this owner, and
     * closes the screen.
     */
    private void loginSuccess(String phone) {
        Message m = new Message();
        m.arg1 = 1001;
        mMyHandler.sendMessage(m);
        GlobalInfo.setUserPhone(LoginActivity.this, phone);
        Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Keeps the screen open with the typed number so the user can retry; the log line carries the
     * Bmob message and code.
     */
    private void loginFail(BmobException e) {
        Message m = new Message();
        m.arg1 = 1001;
        mMyHandler.sendMessage(m);
        Log.e(TAG, "失败：" + e.getMessage() + "," + e.getErrorCode());
        Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog still showing when the activity goes away, for example when it closes
        // while a request is in flight.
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
            // Same codes as the card screen: 1000 shows, 1001 hides only if showing.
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
