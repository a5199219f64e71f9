/*
 * Shows the user-agreement screen and stores the user's answer through GlobalInfo. onCreate hides
 * the title bar, inflates the layout and routes the four clickable views to this activity's
 * onClick. It then sets the first-login flag to false before the user has answered. Agreeing
 * stores true and closes the screen. Declining opens a confirmation dialog, and only its confirm
 * button stores false and closes this task's activities. The back arrow closes the screen without
 * storing an answer.
 */
package com.tellevan.app.businesscard.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellevan.app.businesscard.R;
import com.tellevan.app.businesscard.constants.GlobalInfo;
import com.tellevan.app.businesscard.dialog.MessageDialog;

/**
 * 用户协议界面
 */

public class UserConcealActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "UserConcealActivity";

    private ImageView mBackImageView = null;
    private TextView mPrivacyPolicyTv = null;
    private Button mAgreeButton = null, mNoAgreeButton = null;
    /**
     * Holds the dialog returned by MessageDialog.show so both of its button listeners can dismiss
     * it; each tap on the decline button replaces it with a new dialog.
     */
    private Dialog mTipsDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android refuses window features once content has
        // been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_user_conceal);
        initView();
        // onCreate also runs when the activity is recreated, so initData writes the first-login
        // flag again each time.
        initData();
    }

    /**
     * 初始化界面
     */
    private void initView(){
        mBackImageView = findViewById(R.id.go_back_imageView);
        mBackImageView.setOnClickListener(this);

        mPrivacyPolicyTv = findViewById(R.id.privacy_policy_tv);
        mPrivacyPolicyTv.setOnClickListener(this);

        mAgreeButton = findViewById(R.id.agree_btn);
        mAgreeButton.setOnClickListener(this);

        mNoAgreeButton = findViewById(R.id.no_agree_btn);
        mNoAgreeButton.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData(){

        // Written as soon as the screen opens, so the first-login state ends even if the user
        // leaves without agreeing.
        GlobalInfo.setFirstLogin(this, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.go_back_imageView:{
                // Leaves the stored agreement value as it was.
                finish();
            }
            break;

            case R.id.privacy_policy_tv:{
                // Opens the policy page on top of this one, so returning from it brings the user
                // back to the agreement.
                Intent intent = new Intent(UserConcealActivity.this, PrivacyPolicyActivity.class);
                startActivity(intent);
            }
            break;

            case R.id.agree_btn:{
                GlobalInfo.setAgreeUserConceal(UserConcealActivity.this, true);
                finish();
            }
            break;

            case R.id.no_agree_btn:{
                // Each listener is passed just before its string resource: the first pairs with
                // button_cancel and only closes the dialog, and the second pairs with button_sure
                // and confirms the refusal.
                mTipsDialog = MessageDialog.show(UserConcealActivity.this, "很抱歉，不同意用户协议将无法使用我们的APP，是否不同意？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mTipsDialog != null){
                            mTipsDialog.dismiss();
                        }
                    }
                }, R.string.button_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mTipsDialog != null){
                            mTipsDialog.dismiss();
                        }
                        // The refusal is stored before any activity closes.
                        GlobalInfo.setAgreeUserConceal(UserConcealActivity.this, false);
                        finish();
                        // finishAffinity also closes the activities below this one in the task
                        // that share its affinity. finish() has already closed this one.
                        finishAffinity();
                    }
                }, R.string.button_sure);
            }
            break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

}
