/*
 * Static screen: inflates the layout holding the policy text and closes itself when the back image
 * is tapped; it keeps no state and makes no calls.
 */
package com.tellevan.app.businesscard.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.tellevan.app.businesscard.R;

/**
 * 隐私政策界面，内容为字符串资源 privacy_policy
 */
public class PrivacyPolicyActivity extends Activity implements View.OnClickListener {
    private final static String TAG = "PrivacyPolicyActivity";
    private ImageView mBackImageView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_privacy_policy);
        initView();
    }

    private void initView() {
        mBackImageView = findViewById(R.id.go_back_imageView);
        mBackImageView.setOnClickListener(this);
    }

    /**
     * Only the back image registers this listener, so any other id falls to default and does
     * nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.go_back_imageView:
                finish();
                break;
            default:
                break;
        }
    }
}
