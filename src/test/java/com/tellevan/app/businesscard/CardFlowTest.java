/*
 * Exercises the card flows end to end with native graphics, so real JPEG encoding and decoding
 * take place. Each test starts the home screen through AppTestSupport and clicks real views.
 * Results are read back from toasts, started intents, dialogs and Bmob queries. The scan test
 * checks the permission request, the denial dialog's settings link, the camera path, and that the
 * saved image is a JPEG of at most 120 KB; the album test checks the copy and compression of a
 * picked image. The remaining tests cover the login guard with phone validation, and manual input
 * shown in the records list.
 */
package com.tellevan.app.businesscard;

import static com.tellevan.app.businesscard.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ListView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.tellevan.app.businesscard.activity.*;
import com.tellevan.app.businesscard.bmobObject.BusinessCardInfo;
import com.tellevan.app.businesscard.bmobObject.NewUser;
import com.tellevan.app.businesscard.constants.GlobalInfo;
import com.tellevan.app.businesscard.support.AppPermissionUtil;
import com.tellevan.app.businesscard.tools.Tools;
import com.lcw.library.imagepicker.activity.ImagePickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/** Scanning a card, manual input, login and saving. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CardFlowTest {
    private static final String PHONE = "13800138000";

    /**
     * Every click is followed by idle, so posted work and store callbacks run before the next
     * assertion.
     */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    private static List<NewUser> users(String phone) {
        List<NewUser> out = new ArrayList<>();
        // Results arrive through the callback, which idle runs before the list is returned.
        new BmobQuery<NewUser>().addWhereEqualTo("user_phone_number", phone).findObjects(new FindListener<NewUser>() {
            @Override
            public void done(List<NewUser> l, BmobException e) { out.addAll(l); }
        });
        idle();
        return out;
    }

    private static List<BusinessCardInfo> cards() {
        List<BusinessCardInfo> out = new ArrayList<>();
        // Reads every stored card, with no filter.
        new BmobQuery<BusinessCardInfo>().findObjects(new FindListener<BusinessCardInfo>() {
            @Override
            public void done(List<BusinessCardInfo> l, BmobException e) { out.addAll(l); }
        });
        idle();
        return out;
    }

    /** The system's answer to the permission request of the take-picture tap. */
    private static void answerPermissions(Activity home, int result) {
        // Tapping take-picture starts the permission request and adds the permission fragment. The
        // answer is then fed straight to that fragment, with request code 2000 and the same result
        // for all three entries.
        click(home, R.id.businesscard_take_picture_button);
        AppPermissionUtil.PermissionFragment f = (AppPermissionUtil.PermissionFragment)
                home.getFragmentManager().findFragmentByTag(AppPermissionUtil.TAG_FRAGMENT);
        f.onRequestPermissionsResult(2000, new String[] {"c", "r", "w"}, new int[] {result, result, result});
        idle();
    }

    private static View popup() {
        // The picker popup is found among all window views by its visible 拍照 label. null means the
        // popup is not showing.
        for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (v.isShown() && findByText(v, "拍照") != null) {
                return v;
            }
        }
        return null;
    }

    /** A noisy 2400x1600 JPEG, well over 120 KB. */
    private static byte[] bigJpeg() {
        // Random pixels from a fixed seed defeat JPEG compression, so 2400x1600 at quality 95
        // stays well above 120 KB. The same seed also gives the same bytes on every run.
        int w = 2400, h = 1600;
        int[] px = new int[w * h];
        Random r = new Random(1);
        for (int i = 0; i < px.length; i++) {
            px[i] = 0xff000000 | r.nextInt(0xffffff);
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 95, jpeg);
        assertTrue(jpeg.size() > 120 * 1024);
        return jpeg.toByteArray();
    }

    @Test
    public void loginGuardThenLoginStoresPhone() {
        // An empty phone counts as logged out, so take-picture shows a toast and opens the login
        // screen instead.
        Activity home = startHome("");
        click(home, R.id.businesscard_take_picture_button);
        assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
        LoginActivity login = startNext(home, LoginActivity.class);
        // Ten digits are rejected with a length toast and the screen stays open. The eleven-digit
        // number typed next logs in.
        type(login, R.id.phone_EditText, "1380013800");
        click(login, R.id.login_button);
        assertEquals("手机号码位数不正确", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());

        type(login, R.id.phone_EditText, PHONE);
        click(login, R.id.login_button);
        assertTrue(login.isFinishing());
        assertEquals(PHONE, GlobalInfo.getUserPhone(app()));
        // Logging in creates exactly one user record for that phone.
        assertEquals(1, users(PHONE).size());

        click(home, R.id.businesscard_take_picture_button);
        // Once logged in, the same tap asks for permissions instead of opening login.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(home).getNextStartedActivity().getAction());
        assertNotNull(home.getFragmentManager().findFragmentByTag(AppPermissionUtil.TAG_FRAGMENT));
    }

    @Test
    public void scanAsksPermissionsThenSavesCompressedPhoto() throws Exception {
        Activity home = startHome(PHONE);
        // A denial shows no picker. Instead a dialog appears whose 去设置 button opens this app's
        // details page in system settings.
        answerPermissions(home, PackageManager.PERMISSION_DENIED);
        assertNull(popup());
        assertNotNull(findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                "很抱歉，使用该功能需要您的相机和读写SD卡权限，请到应用信息-权限，开启对应权限"));
        // Clearing earlier starts ensures the next started activity read is the one this button
        // caused.
        shadowOf(home).clearNextStartedActivities();
        clickInLatestDialog("去设置");
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app().getPackageName(), settings.getDataString());

        answerPermissions(home, PackageManager.PERMISSION_GRANTED);
        View popup = popup();
        assertNotNull(popup);
        shadowOf(home).clearNextStartedActivities();
        popup.findViewById(R.id.select_from_camera_layout).performClick();
        Intent camera = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Choosing the camera closes the popup and starts image capture for a result, with the
        // output uri in EXTRA_OUTPUT.
        assertNull(popup());
        shadowOf(home).clearNextStartedActivities();

        // 相机写入一张很大的照片
        byte[] jpeg = bigJpeg();
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera is simulated by serving the big JPEG for the output uri and returning
        // RESULT_OK. The result is handled off the main thread, so waitFor polls until the result
        // screen has been started.
        shadowOf(home.getContentResolver()).registerInputStreamSupplier(out, () -> new ByteArrayInputStream(jpeg));
        shadowOf(home).receiveResult(camera, Activity.RESULT_OK, new Intent());
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);

        BusinessCardResultActivity result = startNext(home, BusinessCardResultActivity.class);
        File image = new File(result.getIntent().getStringExtra("IMAGE_PATH"));
        // The stored file must be non-empty and within 120 KB, and a bounds-only decode must
        // report a JPEG.
        assertTrue(image.length() > 0 && image.length() <= 120 * 1024);
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(image.getPath(), o);
        assertEquals("image/jpeg", o.outMimeType);
        assertEquals(View.VISIBLE, result.findViewById(R.id.card_image_iv).getVisibility());

        type(result, R.id.card_name_EditText, "张三");
        click(result, R.id.save_button);
        assertTrue(result.isFinishing());
        String url = cards().get(0).getCardImage();
        // The saved card keeps a file: url that ends in the compressed image's file name.
        assertTrue(url, url.startsWith("file:") && url.endsWith(image.getName()));
    }

    @Test
    public void albumPickIsCopiedAndCompressed() throws Exception {
        Activity home = startHome(PHONE);
        answerPermissions(home, PackageManager.PERMISSION_GRANTED);
        shadowOf(home).clearNextStartedActivities();
        // The album option opens the image picker activity. Its result is a selectItems list
        // holding one path.
        popup().findViewById(R.id.select_from_album_layout).performClick();
        Intent picker = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(ImagePickerActivity.class.getName(), picker.getComponent().getClassName());
        shadowOf(home).clearNextStartedActivities();

        // 相册中的一张大图，按媒体库中的路径选中
        Uri uri = Tools.createImageUri(home);
        try (OutputStream o = home.getContentResolver().openOutputStream(uri)) {
            o.write(bigJpeg());
        }
        String path;
        try (Cursor c = home.getContentResolver().query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null)) {
            c.moveToFirst();
            path = c.getString(0);
        }
        ArrayList<String> items = new ArrayList<>();
        items.add(path);
        shadowOf(home).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selectItems", items));
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        String imagePath = startNext(home, BusinessCardResultActivity.class).getIntent().getStringExtra("IMAGE_PATH");
        File image = new File(imagePath);
        // The result path differs from the picked path, so the app worked on a copy, and that copy
        // meets the same 120 KB limit.
        assertNotEquals(path, imagePath);
        assertTrue(image.length() > 0 && image.length() <= 120 * 1024);
    }

    @Test
    public void manualInputSavesCardShownInRecords() {
        Activity home = startHome(PHONE);
        click(home, R.id.businesscard_manual_input_button);
        BusinessCardResultActivity result = startNext(home, BusinessCardResultActivity.class);
        // Manual input opens the result screen with the image view hidden.
        assertEquals(View.GONE, result.findViewById(R.id.card_image_iv).getVisibility());
        click(result, R.id.save_button);
        // Saving without a name shows a toast and keeps the screen open.
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(result.isFinishing());

        type(result, R.id.card_name_EditText, "李四");
        type(result, R.id.phone_number_EditText, "13900139000");
        type(result, R.id.company_EditText, "天乐");
        click(result, R.id.save_button);
        assertTrue(result.isFinishing());

        click(home, R.id.businesscard_lists_ibtn);
        BusinessCardListsActivity lists = startNext(home, BusinessCardListsActivity.class);
        ListView list = lists.findViewById(R.id.listView);
        // The records list shows the single saved card. Its row prefixes the phone with Tel： and
        // the company with 公司：.
        assertEquals(1, list.getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertNotNull(findByText(row, "李四"));
        assertNotNull(findByText(row, "Tel：13900139000"));
        assertNotNull(findByText(row, "公司：天乐"));
    }
}
