/*
 * Saves business cards to the Bmob store and drives the records list. The list loads 20 at a time,
 * most recently saved first; pull-to-refresh goes back to the first page; and a name search keeps
 * filtering when more rows load. The first test also opens a card's detail, checks all eight
 * fields, deletes the card, and closes the list while a query is still running. The second test
 * checks that a reused row drops an image, that tapping the detail image opens a popup, and that
 * leaving the detail before its query returns does not fail. Helpers build each card's fields from
 * its name, so the expected text can be worked out in the test.
 */
package com.tellevan.app.businesscard;

import static com.tellevan.app.businesscard.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.QueryListener;
import cn.bmob.v3.listener.SaveListener;

import com.tellevan.app.businesscard.activity.BusinessCardCheckActivity;
import com.tellevan.app.businesscard.activity.BusinessCardItemDetailActivity;
import com.tellevan.app.businesscard.activity.BusinessCardListsActivity;
import com.tellevan.app.businesscard.bmobObject.BusinessCardInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The records list and the card detail. */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {
    /**
     * User id given to the test cards and passed to startHome, so the list shows only cards saved
     * under it.
     */
    private static final String PHONE = "13800138000";

    private static void saveCard(String user, String name, String image) {
        BusinessCardInfo c = new BusinessCardInfo();
        c.setUser_id(user);
        c.setCardName(name);
        c.setPhoneNumber("139" + name);
        c.setTel("010-" + name);
        c.setTitle("经理" + name);
        c.setCompany("公司" + name);
        c.setAddress("地址" + name);
        c.setEmail(name + "@a.cn");
        c.setRemarks("备注" + name);
        c.setCardImage(image);
        c.save(new SaveListener<String>() {
            @Override
            public void done(String id, BmobException e) {
                assertNull(e);
            }
        });
    }

    private static String name(ListView list, int i) {
        // Builds a fresh row from the adapter instead of reading an on-screen child, so any
        // position can be read even if it is not laid out.
        View row = list.getAdapter().getView(i, null, list);
        return ((TextView) row.findViewById(R.id.card_name_textView)).getText().toString();
    }

    private static void search(BusinessCardListsActivity lists, String text) {
        lists.findViewById(R.id.search_tv).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The search dialog's EditText is the first child of its custom content frame.
        EditText input = (EditText) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
        input.setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void listPagesSearchesAndOpensDetailThatDeletes() {
        // 25 cards, one more page than the 20 shown at first.
        for (int i = 0; i < 25; i++) {
            saveCard(PHONE, "N" + i, "");
        }
        // A card under another user, which must never appear in PHONE's list.
        saveCard("13900000000", "OTHER", "");
        idle();
        BusinessCardCheckActivity home = startHome(PHONE);
        home.findViewById(R.id.businesscard_lists_ibtn).performClick();
        BusinessCardListsActivity lists = startNext(home, BusinessCardListsActivity.class);
        ListView list = lists.findViewById(R.id.listView);
        assertEquals(20, list.getCount());
        // N24 was saved last and comes first.
        assertEquals("N24", name(list, 0));

        // Loading more adds the remaining 5, so 25 rows, with N0, the first saved, last at index
        // 24.
        lists.onLoadMore();
        idle();
        assertEquals(25, list.getCount());
        assertEquals("N0", name(list, 24));
        // Refreshing returns to the first page of 20.
        lists.onRefresh();
        idle();
        assertEquals(20, list.getCount());

        search(lists, "N7");
        // Searching "N7" leaves just that one card.
        assertEquals(1, list.getCount());
        assertEquals("N7", name(list, 0));
        // 查询结果上拉加载更多仍按姓名过滤
        lists.onLoadMore();
        idle();
        assertEquals(1, list.getCount());
        // An empty search is rejected with the toast "input cannot be empty" and the filtered list
        // stays as it was.
        search(lists, "");
        assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getCount());

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // Peeked, not taken, so startNext can still start the detail; its ITEM_DETAIL_ID is kept
        // to query after the delete.
        Intent open = shadowOf(lists).peekNextStartedActivity();
        String id = open.getStringExtra("ITEM_DETAIL_ID");
        BusinessCardItemDetailActivity detail = startNext(lists, BusinessCardItemDetailActivity.class);
        int[] ids = {R.id.card_name_TextView, R.id.phone_number_TextView, R.id.tel_TextView, R.id.title_TextView,
                R.id.company_TextView, R.id.address_TextView, R.id.email_TextView, R.id.remarks_TextView};
        String[] want = {"N7", "139N7", "010-N7", "经理N7", "公司N7", "地址N7", "N7@a.cn", "备注N7"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(want[i], ((TextView) detail.findViewById(ids[i])).getText().toString());
        }

        // Delete asks first; confirming with "OK" removes the card and closes the detail.
        detail.findViewById(R.id.delete_button).performClick();
        clickInLatestDialog("确定");
        assertTrue(detail.isFinishing());
        // An array lets the anonymous listener hand its error back to the test.
        BmobException[] error = {null};
        new BmobQuery<BusinessCardInfo>().getObject(id, new QueryListener<BusinessCardInfo>() {
            @Override
            public void done(BusinessCardInfo c, BmobException e) {
                error[0] = e;
            }
        });
        idle();
        // Fetching the deleted id must report an error.
        assertNotNull(error[0]);

        // 下拉刷新取消过滤；查询中关闭页面时进度框随之关闭
        lists.onRefresh();
        // Two main-looper tasks are exactly enough here to have the progress dialog showing while
        // the query has not yet returned.
        shadowOf(Looper.getMainLooper()).runOneTask();
        shadowOf(Looper.getMainLooper()).runOneTask();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // Destroying the list while it is querying must dismiss its dialog.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(lists);
        assertFalse(progress.isShowing());
        idle();
        // Once the query returns, the list holds the unfiltered first page of 20 again.
        assertEquals(20, list.getCount());
    }

    @Test
    public void cardImageRowsPopupAndEarlyLeave() {
        String image = Uri.fromFile(new File(app().getFilesDir(), "card.jpg")).toString();
        saveCard(PHONE, "A", "");
        saveCard(PHONE, "B", image);
        idle();
        BusinessCardCheckActivity home = startHome(PHONE);
        home.findViewById(R.id.businesscard_lists_ibtn).performClick();
        BusinessCardListsActivity lists = startNext(home, BusinessCardListsActivity.class);
        ListView list = lists.findViewById(R.id.listView);

        // 复用显示过B图片的行来显示没有图片的A
        View row = list.getAdapter().getView(0, null, list);
        ImageView rowImage = row.findViewById(R.id.mainimage_iv);
        // A bitmap is set by hand to stand for B's image, so the check does not depend on loading
        // one.
        rowImage.setImageBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        Drawable shownB = rowImage.getDrawable();
        // Position 0 is B, saved last; rebinding the same row for A at position 1 must not keep
        // B's drawable.
        list.getAdapter().getView(1, row, list);
        assertNotSame(shownB, rowImage.getDrawable());

        // Opens the detail of the card at position 0, B, which has an image.
        list.performItemClick(row, 0, 0);
        // Peeked so the same intent can start a second detail further down.
        Intent open = shadowOf(lists).peekNextStartedActivity();
        BusinessCardItemDetailActivity detail = startNext(lists, BusinessCardItemDetailActivity.class);
        detail.findViewById(R.id.main_image_iv).performClick();
        idle();
        View popup = null;
        // The popup is its own window, so every window root is searched for one that is shown and
        // holds show_imageView.
        for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (v.isShown() && v.findViewById(R.id.show_imageView) != null) {
                popup = v;
            }
        }
        assertNotNull(popup);

        // 查询返回前离开详情页
        Robolectric.buildActivity(BusinessCardItemDetailActivity.class, open).create().destroy();
        // Lets the detail's query finish after the activity was destroyed; the test passes if that
        // throws nothing.
        idle();
    }
}
