/*
 * Puts two .xls files in the app's external Documents/BusinessCardInfo folder, opens the local
 * files screen from home and checks the rows, in name order. It then checks that tapping a row
 * shares that file through a chooser around a send intent. It also checks that the rows stay when
 * the folder is gone, clear when it is empty, and are replaced only on the main thread after a
 * background scan. Rescans are started by calling onResume through instrumentation, and rescan
 * waits for a new progress dialog to open and close.
 */
package com.tellevan.app.businesscard;

import static com.tellevan.app.businesscard.AppTestSupport.app;
import static com.tellevan.app.businesscard.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.tellevan.app.businesscard.activity.BusinessCardCheckActivity;
import com.tellevan.app.businesscard.activity.BusinessCardLocalFileListsActivity;
import com.tellevan.app.businesscard.model.FileRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** Local files listed from the Documents/BusinessCardInfo folder, a tap e-mails the file. */
@RunWith(RobolectricTestRunner.class)
public class LocalFilesTest {

    @Test
    public void listsFilesAndSendsTappedOneAndKeepsRowsWhenFolderIsGone() throws Exception {
        File dir = new File(app().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "BusinessCardInfo");
        dir.mkdirs();
        new File(dir, "a.xls").createNewFile();
        new File(dir, "b.xls").createNewFile();
        BusinessCardCheckActivity home = AppTestSupport.startHome("13800000000");
        home.findViewById(R.id.local_files_ibtn).performClick();
        BusinessCardLocalFileListsActivity screen = AppTestSupport.startNext(home, BusinessCardLocalFileListsActivity.class);
        ListView list = screen.findViewById(R.id.records_listView);
        // The rows appear only after the scan finishes, so the test waits for both.
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("a.xls", ((FileRecord) list.getAdapter().getItem(0)).getFileName());
        assertEquals("b.xls", ((FileRecord) list.getAdapter().getItem(1)).getFileName());

        // Taps the row at position 1, with id 1, which is b.xls.
        list.performItemClick(null, 1, 1);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real send intent as its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(new File(dir, "b.xls")), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(app().getString(R.string.app_name), send.getStringExtra(Intent.EXTRA_SUBJECT));

        // 文件夹不存在：列表保持原样；文件夹为空：列表清空
        new File(dir, "a.xls").delete();
        new File(dir, "b.xls").delete();
        // delete() removes only an empty directory, so both files are deleted first.
        dir.delete();
        rescan(screen);
        // With the folder missing, the two old rows stay.
        assertEquals(2, list.getAdapter().getCount());
        dir.mkdirs();
        rescan(screen);
        // An existing but empty folder clears the list.
        assertEquals(0, list.getAdapter().getCount());

        // 后台扫描不直接改动列表的数据，由主线程替换并通知列表
        new File(dir, "c.xls").createNewFile();
        // Starts a scan without waiting for its dialog.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
        Thread.sleep(500);
        // Half a second into the scan, ListView's own count must still equal the adapter's. If the
        // scan changed the adapter's data on its own thread without notifying the list, these two
        // would differ.
        assertEquals(list.getCount(), list.getAdapter().getCount());
        // The main thread then swaps in the single new row and notifies the list.
        waitFor(() -> list.getCount() == 1);
        assertEquals(1, list.getAdapter().getCount());
    }

    /** Resumes the screen and waits until its progress dialog has been shown and closed again. */
    private static void rescan(BusinessCardLocalFileListsActivity screen) throws InterruptedException {
        // Counts the dialogs shown so far, so only a dialog opened by this resume ends the wait,
        // not one left from an earlier scan.
        int shown = ShadowDialog.getShownDialogs().size();
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
        waitFor(() -> ShadowDialog.getShownDialogs().size() > shown && !ShadowDialog.getLatestDialog().isShowing());
    }
}
