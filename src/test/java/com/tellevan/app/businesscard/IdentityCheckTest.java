/*
 * Runs the identity check on name, ID number and phone, and the dishonesty-record check, through
 * their screens, opened from the home screen. Both checks go against an IdentityApiServer that
 * each test starts from a TSV data file. setUp points the app's auth API URL at that server and
 * clears any queued PayTask result. Each check then queues its own payment outcome with
 * PayTask.setNextResultStatus before the query button is pressed. Checks that should get through
 * first store an AliPayInfo holding a new RSA private key, and one test leaves it out to show that
 * nothing runs without it. Results are read from toasts, the result TextView and the record list's
 * adapter.
 */
package com.tellevan.app.businesscard;

import static com.tellevan.app.businesscard.AppTestSupport.app;
import static com.tellevan.app.businesscard.AppTestSupport.findByText;
import static com.tellevan.app.businesscard.AppTestSupport.idle;
import static com.tellevan.app.businesscard.AppTestSupport.startHome;
import static com.tellevan.app.businesscard.AppTestSupport.startNext;
import static com.tellevan.app.businesscard.AppTestSupport.type;
import static com.tellevan.app.businesscard.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;

import com.alipay.sdk.app.PayTask;
import com.tellevan.app.businesscard.activity.BusinessCardCheckActivity;
import com.tellevan.app.businesscard.activity.CrediblePersonCheckActivity;
import com.tellevan.app.businesscard.activity.ThreeElementsCheckActivity;
import com.tellevan.app.businesscard.bmobObject.AliPayInfo;
import com.tellevan.app.businesscard.constants.GlobalInfo;

import identityapi.IdentityApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.security.KeyPairGenerator;
import java.util.Base64;

/** The identity check and the dishonesty-record check, from the home screen's buttons, against the identity API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class IdentityCheckTest {
    /**
     * Created anew for each test, so no test sees another's server or its address.
     */
    private IdentityApiServer server;

    @Before
    public void setUp() throws Exception {
        server = new IdentityApiServer(new File("stubs/identityapi/identity-data.tsv"), 0);
        server.start();
        // Stores this instance's own address from getBaseUrl as the auth API URL, so every check
        // in the class reaches it.
        GlobalInfo.setAuthApiUrl(app(), server.getBaseUrl());
        // Drops any payment result a previous test left queued; three() and the tests queue a
        // fresh one before each query.
        PayTask.setNextResultStatus(null);
    }

    @After
    public void tearDown() {
        // Runs after each test, passed or failed, so the server never outlives its test.
        server.stop();
    }

    /**
     * Stores an AliPayInfo whose RSA_PRIVATE is a new 1024-bit RSA private key, PKCS#8 bytes as
     * given by getEncoded, Base64-encoded; the save callback fails the test on any error, and
     * idle() gives that callback its chance to run before the screens are opened.
     */
    private static void saveKey() throws Exception {
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(1024);
        AliPayInfo info = new AliPayInfo();
        info.setRSA_PRIVATE(Base64.getEncoder().encodeToString(gen.generateKeyPair().getPrivate().getEncoded()));
        info.save(new SaveListener<String>() {
            @Override
            public void done(String objectId, BmobException e) {
                assertEquals(null, e);
            }
        });
        idle();
    }

    /**
     * Clicks the home-screen button with the given view id and returns the activity that click
     * started, typed as cls by startNext.
     */
    private static <T extends Activity> T open(BusinessCardCheckActivity home, int button, Class<T> cls) {
        home.findViewById(button).performClick();
        return startNext(home, cls);
    }

    // 点查询，等进度框出现又关闭
    private static void check(Activity a) throws Exception {
        a.findViewById(R.id.check_button).performClick();
        idle();
        // Read after idle(), so the latest dialog is the progress dialog this click opened; if the
        // click showed none, this is an older dialog or null and the wait below fails.
        Dialog progress = ShadowDialog.getLatestDialog();
        // Polls until the query has dismissed the dialog; the assert after it makes the closed
        // state an explicit check.
        waitFor(() -> !progress.isShowing());
        assertFalse(progress.isShowing());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Fills all three fields, queues pay as the payment outcome (null makes the payment fail, as
     * the first call in threeElementsCheck shows), then presses query and waits for the progress
     * dialog to close.
     */
    private static void three(Activity a, String name, String idcard, String phone, String pay) throws Exception {
        type(a, R.id.name_EditText, name);
        type(a, R.id.id_card_number_EditText, idcard);
        type(a, R.id.phone_EditText, phone);
        PayTask.setNextResultStatus(pay);
        check(a);
    }

    @Test
    public void threeElementsCheck() throws Exception {
        saveKey();
        ThreeElementsCheckActivity a = open(startHome(""), R.id.idcard_name_check_ibtn, ThreeElementsCheckActivity.class);
        type(a, R.id.name_EditText, "张三");
        // 17 digits, one short of the 18 used below, gives the toast "wrong number of ID card
        // digits".
        type(a, R.id.id_card_number_EditText, "11010119900101001");
        a.findViewById(R.id.check_button).performClick();
        assertEquals("身份证号码位数不正确", ShadowToast.getTextOfLatestToast());
        type(a, R.id.id_card_number_EditText, "110101199001010011");
        // 10 digits, one short of the 11-digit phone used below, gives "wrong number of phone
        // digits".
        type(a, R.id.phone_EditText, "1380000000");
        a.findViewById(R.id.check_button).performClick();
        assertEquals("手机号码位数不正确", ShadowToast.getTextOfLatestToast());
        // Neither rejected attempt showed a dialog, so length checks run before any progress
        // dialog or payment.
        assertEquals(null, ShadowDialog.getLatestDialog());

        // With no status queued, the payment fails and the result reads "user payment failed!".
        three(a, "张三", "110101199001010011", "13800000001", null);
        assertEquals("用户支付失败！", text(a, R.id.check_result_tv));
        // With "9000" queued the query reaches the server, and this name, ID number and phone give
        // "all three elements match!".
        three(a, "张三", "110101199001010011", "13800000001", "9000");
        assertEquals("三要素校验一致！", text(a, R.id.check_result_tv));
        // Only the name differs from the matching call above, and the result is "name does not
        // match", so the server compares the name on its own.
        three(a, "王五", "110101199001010011", "13800000001", "9000");
        assertEquals("姓名不一致", text(a, R.id.check_result_tv));
    }

    @Test
    public void crediblePersonCheck() throws Exception {
        saveKey();
        CrediblePersonCheckActivity a = open(startHome(""), R.id.police_check_ibtn, CrediblePersonCheckActivity.class);
        // Pressed with every field empty: the toast "name cannot be empty" comes before anything
        // else.
        a.findViewById(R.id.check_button).performClick();
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());

        ListView list = a.findViewById(R.id.listView);
        type(a, R.id.name_EditText, "张三");
        type(a, R.id.id_card_number_EditText, "110101199001010011");
        PayTask.setNextResultStatus("9000");
        check(a);
        // Header views are subtracted because, once a ListView has headers, its adapter counts
        // them too; this person has two records.
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount());
        // The result text is also the failure message, so a mismatch shows what the screen
        // actually said, and it must begin "found 2".
        assertTrue(text(a, R.id.check_result_tv), text(a, R.id.check_result_tv).startsWith("查找到 2 条"));

        type(a, R.id.name_EditText, "李四");
        type(a, R.id.id_card_number_EditText, "310101198505050022");
        PayTask.setNextResultStatus("9000");
        check(a);
        // A person with no records empties the list, and the result reads "no information".
        assertEquals(0, list.getAdapter().getCount() - list.getHeaderViewsCount());
        assertEquals("没有信息", text(a, R.id.check_result_tv));
    }

    @Test
    public void withoutAliPayInfoNothingIsCharged() throws Exception {
        // No saveKey() here, so no AliPayInfo is stored for either screen.
        BusinessCardCheckActivity home = startHome("");
        ThreeElementsCheckActivity a = open(home, R.id.idcard_name_check_ibtn, ThreeElementsCheckActivity.class);
        three(a, "张三", "110101199001010011", "13800000001", "9000");
        CrediblePersonCheckActivity c = open(home, R.id.police_check_ibtn, CrediblePersonCheckActivity.class);
        type(c, R.id.name_EditText, "张三");
        check(c);
        // The result still shows its initial dashes, so the three-element check produced no
        // result.
        assertEquals("------", text(a, R.id.check_result_tv));
        // The record check's result stays empty as well.
        assertEquals("", text(c, R.id.check_result_tv));
        // The "9000" queued in three() is still returned by a direct payV2 call, which the test
        // takes as proof that no payment was started.
        assertEquals("9000", new PayTask(a).payV2("", true).get("resultStatus"));
    }

    @Test
    public void adsOnlyForNonMembers() throws Exception {
        BusinessCardCheckActivity home = startHome("");
        for (boolean member : new boolean[] {false, true}) {
            // The flag is set before the pair of screens is opened, so each pair is built under
            // that pass's value.
            GlobalInfo.setIsMember(app(), member);
            Activity[] screens = {open(home, R.id.idcard_name_check_ibtn, ThreeElementsCheckActivity.class),
                    open(home, R.id.police_check_ibtn, CrediblePersonCheckActivity.class)};
            for (Activity a : screens) {
                ViewGroup banner = a.findViewById(R.id.tt_banner_container);
                // A non-member's banner container holds exactly one view and a member's holds
                // none.
                assertEquals(member ? 0 : 1, banner.getChildCount());
                if (!member) {
                    // For non-members that one view must contain the text "ad".
                    assertNotNull(findByText(banner, "广告"));
                }
            }
        }
    }
}
