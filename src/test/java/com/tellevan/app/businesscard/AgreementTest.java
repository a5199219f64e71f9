/*
 * Drives the user agreement screen that the home activity opens on a fresh start. The test first
 * declines: it cancels once to check the screen stays, then confirms, which stores false and
 * closes the screen. A second start still opens the agreement. Its privacy policy link opens a
 * screen showing the privacy_policy string, and agreeing stores true and closes the screen. Both
 * starts share the stored preferences within the test, which is why declining leads to the
 * agreement opening again.
 */
package com.tellevan.app.businesscard;

import static com.tellevan.app.businesscard.AppTestSupport.app;
import static com.tellevan.app.businesscard.AppTestSupport.clickInLatestDialog;
import static com.tellevan.app.businesscard.AppTestSupport.findByText;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.tellevan.app.businesscard.activity.BusinessCardCheckActivity;
import com.tellevan.app.businesscard.activity.PrivacyPolicyActivity;
import com.tellevan.app.businesscard.activity.UserConcealActivity;
import com.tellevan.app.businesscard.constants.GlobalInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The user agreement a fresh start opens, its answers, and its link to the privacy policy. */
@RunWith(RobolectricTestRunner.class)
public class AgreementTest {

    @Test
    public void declineThenAgreeOnNextStartAndPolicyLink() {
        // 拒绝：取消保留界面，确定保存false并关闭
        UserConcealActivity conceal = openAgreement();
        // The first-login flag reads false here, before any answer has been given.
        assertFalse(GlobalInfo.getFirstLogin(app()));
        conceal.findViewById(R.id.no_agree_btn).performClick();
        // The first refusal is cancelled to check that the confirm dialog's cancel leaves the
        // screen open.
        clickInLatestDialog("取消");
        assertFalse(conceal.isFinishing());
        conceal.findViewById(R.id.no_agree_btn).performClick();
        clickInLatestDialog("确定");
        assertFalse(GlobalInfo.getAgreeUserConceal(app()));
        assertTrue(conceal.isFinishing());

        // 再次启动：仍未同意，协议页重新打开；隐私政策链接；同意保存true并关闭
        conceal = openAgreement();
        conceal.findViewById(R.id.privacy_policy_tv).performClick();
        PrivacyPolicyActivity policy = AppTestSupport.startNext(conceal, PrivacyPolicyActivity.class);
        assertNotNull(findByText(policy.getWindow().getDecorView(), app().getString(R.string.privacy_policy)));
        conceal.findViewById(R.id.agree_btn).performClick();
        assertTrue(GlobalInfo.getAgreeUserConceal(app()));
        assertTrue(conceal.isFinishing());
    }

    /** A start with no agreement stored: the home screen opens the agreement. */
    private static UserConcealActivity openAgreement() {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        // setup runs the launch intent through create, start and resume. idle then runs the home
        // screen's posted work, which starts the agreement activity before startNext reads it.
        BusinessCardCheckActivity home = Robolectric.buildActivity(BusinessCardCheckActivity.class, intent).setup().get();
        AppTestSupport.idle();
        return AppTestSupport.startNext(home, UserConcealActivity.class);
    }
}
