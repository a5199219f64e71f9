/*
 * Starts the app the way the launcher does and checks its home screen: the rotating banner titles,
 * the six entry buttons, the redirect to the user agreement, the first-login dialog and exit by
 * pressing back twice. A separate test checks that a stored phone number pulls the member flag
 * from a saved NewUser. Native graphics mode lets the drawn home screen be written out as a PNG
 * before the banner moves.
 */
package com.tellevan.app.businesscard;

import static com.tellevan.app.businesscard.AppTestSupport.app;
import static com.tellevan.app.businesscard.AppTestSupport.clickInLatestDialog;
import static com.tellevan.app.businesscard.AppTestSupport.findByText;
import static com.tellevan.app.businesscard.AppTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;

import com.tellevan.app.businesscard.activity.PrivacyPolicyActivity;
import com.tellevan.app.businesscard.activity.UserConcealActivity;
import com.tellevan.app.businesscard.bmobObject.NewUser;
import com.tellevan.app.businesscard.constants.GlobalInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The app's start: the launcher activity from the manifest, as the host starts it, saved as target/screens/home.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest {

    /**
     * Takes the activity class from the manifest's launch intent instead of naming one, so the
     * test follows whichever activity the manifest marks. The cast from Class.forName is
     * unchecked, which is why the warning is suppressed.
     */
    @SuppressWarnings("unchecked")
    private Activity launch() throws Exception {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertNotNull("no launcher activity in the manifest", intent);
        Class<? extends Activity> launcher =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume until it is visible; idle()
        // then runs what it posted while starting, before any assert.
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        idle();
        return activity;
    }

    @Test
    public void homeStartsWithBannerEntriesAndFirstLoginDialog() throws Exception {
        Activity home = launch();
        View root = home.getWindow().getDecorView();
        // Taken before the looper moves on, so the image shows the first banner title.
        saveScreen(root, "home");

        // 三个轮播标题依次出现
        for (String title : new String[] {app().getString(R.string.app_name), "名片识别", "身份校验"}) {
            assertNotNull(title, findByText(root, title));
            // Moves the main looper 3.5 s ahead after each title, so the next pass finds the
            // following title.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        }
        for (String entry : new String[] {"拍照识别名片", "手动录入名片", "身份三要素校验", "失信人查询", "名片记录", "本地文件"}) {
            assertNotNull(entry, findByText(root, entry));
        }
        // 未同意用户协议时打开协议页
        assertEquals(UserConcealActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // 首次登录对话框：确定打开隐私政策
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Confirming closes the dialog and starts PrivacyPolicyActivity. getNextStartedActivity
        // hands out starts in order, so the UserConcealActivity start has already been taken
        // above.
        clickInLatestDialog("确定");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(PrivacyPolicyActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void firstLoginDialogCancelClosesAndBackTwiceExits() throws Exception {
        Activity home = launch();
        clickInLatestDialog("取消");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Discards the user-agreement start from launch, so the null that follows shows that
        // cancelling started nothing.
        shadowOf(home).getNextStartedActivity();
        assertEquals(null, shadowOf(home).getNextStartedActivity());

        // The first back press only shows the toast "press again to exit" and leaves the activity
        // running.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        // A second press straight after the first finishes the activity.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing());
    }

    @Test
    public void storedPhoneRefreshesMemberFlagFromNewUser() {
        NewUser user = new NewUser();
        user.setUser_phone_number("13800138000");
        user.setIsMember(true);
        // Errors in this save are ignored; the member flag check below is what shows whether it
        // worked.
        user.save(new SaveListener<String>() {
            @Override
            public void done(String objectId, BmobException e) {
            }
        });
        idle();
        // Starting home with the same phone number must copy the saved user's member flag into
        // GlobalInfo.
        AppTestSupport.startHome("13800138000");
        assertTrue(GlobalInfo.getIsMember(app()));
    }

    private static void saveScreen(View root, String name) throws Exception {
        // The bitmap is the root view's laid-out size, so it holds the whole window as drawn.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screens/" + name + ".png");
        // Creates target/screens on the first run; mkdirs does nothing if it already exists.
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // The quality argument does not matter for PNG, which is lossless; compress returns
            // false if writing fails.
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream));
        }
    }
}
