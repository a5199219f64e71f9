package com.tellevan.app.businesscard;

import static com.tellevan.app.businesscard.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J8 records list, J9 card detail. */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {
    private static final String PHONE = "13800138000";

    private static void saveCard(String user, String name) {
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
        c.setCardImage("");
        c.save(new SaveListener<String>() {
            @Override
            public void done(String id, BmobException e) {
                assertNull(e);
            }
        });
    }

    private static String name(ListView list, int i) {
        View row = list.getAdapter().getView(i, null, list);
        return ((TextView) row.findViewById(R.id.card_name_textView)).getText().toString();
    }

    private static void search(BusinessCardListsActivity lists, String text) {
        lists.findViewById(R.id.search_tv).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText input = (EditText) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
        input.setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void listPagesSearchesAndOpensDetailThatDeletes() {
        for (int i = 0; i < 25; i++) {
            saveCard(PHONE, "N" + i);
        }
        saveCard("13900000000", "OTHER");
        idle();
        BusinessCardCheckActivity home = startHome(PHONE);
        home.findViewById(R.id.businesscard_lists_ibtn).performClick();
        BusinessCardListsActivity lists = startNext(home, BusinessCardListsActivity.class);
        ListView list = lists.findViewById(R.id.listView);
        assertEquals(20, list.getCount());
        assertEquals("N24", name(list, 0));

        lists.onLoadMore();
        idle();
        assertEquals(25, list.getCount());
        assertEquals("N0", name(list, 24));
        lists.onRefresh();
        idle();
        assertEquals(20, list.getCount());

        search(lists, "N7");
        assertEquals(1, list.getCount());
        assertEquals("N7", name(list, 0));
        search(lists, "");
        assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getCount());

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent open = shadowOf(lists).peekNextStartedActivity();
        String id = open.getStringExtra("ITEM_DETAIL_ID");
        BusinessCardItemDetailActivity detail = startNext(lists, BusinessCardItemDetailActivity.class);
        int[] ids = {R.id.card_name_TextView, R.id.phone_number_TextView, R.id.tel_TextView, R.id.title_TextView,
                R.id.company_TextView, R.id.address_TextView, R.id.email_TextView, R.id.remarks_TextView};
        String[] want = {"N7", "139N7", "010-N7", "经理N7", "公司N7", "地址N7", "N7@a.cn", "备注N7"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(want[i], ((TextView) detail.findViewById(ids[i])).getText().toString());
        }

        detail.findViewById(R.id.delete_button).performClick();
        clickInLatestDialog("确定");
        assertTrue(detail.isFinishing());
        BmobException[] error = {null};
        new BmobQuery<BusinessCardInfo>().getObject(id, new QueryListener<BusinessCardInfo>() {
            @Override
            public void done(BusinessCardInfo c, BmobException e) {
                error[0] = e;
            }
        });
        idle();
        assertNotNull(error[0]);
    }
}
