/*
 * Checks the feedback screen that a dealer opens from the profile tab. One test adds a camera
 * photo and a gallery picture, fills in text and an e-mail, submits, and then reads back from the
 * backend store the record and the decoded uploaded images. The other test shows that a submission
 * without an e-mail is refused before anything is sent. Pictures plays the phone side of each
 * picture request under that request's code.
 */
package com.hyphenate.menchuangmaster.shell;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.hyphenate.menchuangmaster.AppDriver;
import com.hyphenate.menchuangmaster.AppTest;
import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.ui.FeedBackActivity;
import com.hyphenate.menchuangmaster.ui.MainActivity;
import com.hyphenate.menchuangmaster.widget.LightTitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.net.URI;

import server.BackendServer;
import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Feedback text, e-mail and pictures (camera and gallery) uploaded and stored; refused without an e-mail. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest extends AppTest {

    /**
     * Logs in as a dealer (the last argument false) and opens feedback through the profile tab's
     * row.
     */
    private static FeedBackActivity feedback() {
        MainActivity main = AppDriver.login("13800000001", "123456", false);
        Shell.openTab(main, "我的");
        AppDriver.click(main.findViewById(R.id.my_feedback));
        return AppDriver.next(main);
    }

    /** Taps the add tile (the grid's last cell) and picks "相册" (0) or "拍照" (1). */
    private static void addPicture(FeedBackActivity screen, int item) {
        RecyclerView grid = screen.findViewById(R.id.recycler);
        // The add tile must be the grid's last laid-out child; after pictures are added, it stays
        // at the end.
        AppDriver.click(grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.image));
        AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
        // The item position selects the entry; no view is passed, because only the list's click
        // handling matters.
        choose.getListView().performItemClick(null, item, item);
    }

    private static Bitmap stored(Store store, String url) {
        // Uploaded files are keyed by the URL's path, so the host part of the stored URL plays no
        // role.
        return BitmapFactory.decodeStream(new ByteArrayInputStream(store.files.get(URI.create(url).getPath())));
    }

    @Test
    public void textEmailAndPicturesAreStored() throws Exception {
        Pictures.allow();
        FeedBackActivity screen = feedback();
        addPicture(screen, 1);
        // 909 is the request code the camera path uses here, and 188 the code the gallery path
        // uses.
        Pictures.answer(screen, 909, Pictures.photo(80, 60, 0xffcc3333));
        addPicture(screen, 0);
        Pictures.answer(screen, 188, Pictures.photo(100, 40, 0xff33cc33));
        // Three cells: the two pictures plus the add tile.
        assertEquals(3, ((RecyclerView) screen.findViewById(R.id.recycler)).getAdapter().getItemCount());

        ((EditText) screen.findViewById(R.id.et_feedback)).setText("派单页面希望能按日期筛选");
        ((EditText) screen.findViewById(R.id.et_contact_type)).setText("dealer@example.com");
        AppDriver.click(((LightTitleBar) screen.findViewById(R.id.title_bar)).rightText);
        AppDriver.waitFor(screen::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        Store store = BackendServer.start().store();
        assertEquals(1, store.feedback.size());
        JsonObject sent = store.feedback.get(0);
        // UserID 1001 is the logged-in dealer.
        assertEquals("1001", Store.s(sent, "UserID"));
        assertEquals("派单页面希望能按日期筛选", Store.s(sent, "TSContent"));
        assertEquals("dealer@example.com", Store.s(sent, "TSUserEmail"));
        // Sent last picture first, each at a quarter of its size.
        String[] urls = Store.s(sent, "PicList").replaceAll("[\\[\\]]", "").split(", ");
        // PicList arrives as list text like "[a, b]"; the brackets are stripped and the rest is
        // split on ", ". Worked: the gallery picture, 100 px wide, comes first at 25 px, and the
        // camera photo, 80 px wide, comes second at 20 px.
        assertEquals(2, urls.length);
        assertEquals(25, stored(store, urls[0]).getWidth());
        assertEquals(20, stored(store, urls[1]).getWidth());
    }

    @Test
    public void withoutEmailNothingIsSent() {
        FeedBackActivity screen = feedback();
        ((EditText) screen.findViewById(R.id.et_feedback)).setText("希望增加夜间模式");
        AppDriver.click(((LightTitleBar) screen.findViewById(R.id.title_bar)).rightText);
        // An empty e-mail fails the e-mail check, so the screen stays open and the server receives
        // nothing.
        assertEquals("请输入正确的邮箱", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertTrue(BackendServer.start().store().feedback.isEmpty());
    }
}
