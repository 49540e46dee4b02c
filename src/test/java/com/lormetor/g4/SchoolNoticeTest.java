/*
 * Drives the school notice list screen and its add/edit form against the test server. It checks
 * rows, the homework tab, paging, read marking, image zoom, publish, edit and delete round trips,
 * title validation and retry after a failed load. Every test logs in first, and the list tests
 * open the screen through open or homeworkTab, which keep the controller in screen so a later
 * pause().resume() makes the list reload as on return from another screen. Form tests build
 * AddshoolnoticeActivity from the intent the list started, submit it, wait for it to finish, then
 * check the toast and the server's stored rows.
 */
package com.lormetor.g4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.example.lormetor_andriod.Network;
import com.example.lormetor_andriod.R;
import com.lormetor.activity.AddshoolnoticeActivity;
import com.lormetor.activity.ImageBucketChooseActivity;
import com.lormetor.activity.ImagePagerZoomActivity;
import com.lormetor.activity.SchoolNoticeActivity;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class SchoolNoticeTest extends G4Test {

    /**
     * Controller of the list screen last opened; later steps call pause().resume() on it to make
     * the list reload.
     */
    private ActivityController<SchoolNoticeActivity> screen;

    @Before
    public void login() throws Exception {
        loggedIn();
    }

    /**
     * The list view is read as child 1 of the lv_schoolnotice container rather than by an id of
     * its own; the container itself is what pullUpAppendsTheNextPage sends its touch events to.
     */
    private ListView list() {
        return (ListView) ((ViewGroup) screen.get().findViewById(R.id.lv_schoolnotice)).getChildAt(1);
    }

    /**
     * Builds and sets up the list screen, stores its controller in screen, then waits until
     * exactly rows entries are shown, so assertions never read a list that is still loading.
     */
    private SchoolNoticeActivity open(int rows) {
        screen = Robolectric.buildActivity(SchoolNoticeActivity.class).setup();
        waitFor(() -> count(list()) == rows);
        return screen.get();
    }

    /**
     * The default tab shows 2 rows, so those are awaited before the homework tab is clicked. The
     * wait after the click checks both the row count and that the first title contains 作业, so the
     * old default-tab rows cannot satisfy it.
     */
    private SchoolNoticeActivity homeworkTab(int rows) {
        SchoolNoticeActivity a = open(2);
        a.findViewById(R.id.relative_homework).performClick();
        waitFor(() -> count(list()) == rows && text(row(list(), 0), R.id.txt_noticetitle).contains("作业"));
        return a;
    }

    /** Fills and submits the add/edit screen the intent opens; answers its toast once it closes. */
    private String submit(Intent intent, String title, int button) {
        // Building the form from the intent the list started gives it the same extras the app
        // would pass; a null title keeps whatever title the form starts with.
        AddshoolnoticeActivity form = Robolectric.buildActivity(AddshoolnoticeActivity.class, intent).setup().get();
        if (title != null) {
            ((EditText) form.findViewById(R.id.edt_title)).setText(title);
        }
        form.findViewById(button).performClick();
        // The toast is read only after the form finishes, which is when the server has answered
        // the submit.
        waitFor(form::isFinishing);
        return toast();
    }

    @Test
    public void listsSchoolNoticesNewestFirstWithUnreadMarker() throws Exception {
        // Of the two default rows, row 0 is the newest notice with one image, no edit link and no
        // update marker; row 1 still shows its update marker.
        open(2);
        View first = row(list(), 0);
        View second = row(list(), 1);
        assertEquals("冬季安全教育", text(first, R.id.txt_noticetitle));
        assertEquals("发布人:王老师", text(first, R.id.txt_release_people));
        assertEquals("发布时间:2026-12-12 08:30", text(first, R.id.txt_noticedata));
        assertEquals(1, count((GridView) first.findViewById(R.id.gridviewsss)));
        assertEquals(View.GONE, first.findViewById(R.id.info).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.img_updatenotice).getVisibility());
        assertEquals(View.VISIBLE, second.findViewById(R.id.img_updatenotice).getVisibility());
    }

    @Test
    public void homeworkTabListsOwnHomeworkWithEditLinkAndAddButton() throws Exception {
        SchoolNoticeActivity a = homeworkTab(1);
        assertEquals("语文作业", text(row(list(), 0), R.id.txt_noticetitle));
        assertEquals(View.VISIBLE, row(list(), 0).findViewById(R.id.info).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ivAdd).getVisibility());
    }

    @Test
    public void pullUpAppendsTheNextPage() throws Exception {
        // Adds copies of notice 1 with ids 5 to 12, so the default tab has 10 notices: open(8)
        // checks that the first page stops at 8, and the pull-up must bring the other 2, with
        // 期末考试安排 last at index 9.
        for (int i = 5; i <= 12; i++) {
            server.insert("notices", new JSONObject(server.row("notices", "id", 1).toString()).put("id", i).put("title", "通知" + i));
        }
        open(8);
        View ptr = screen.get().findViewById(R.id.lv_schoolnotice);
        // Selecting the last loaded row puts the list at its end before the upward drag.
        list().setSelection(7);
        long t = SystemClock.uptimeMillis();
        // A press at y 400 and a release at y 100 make an upward swipe of 300 pixels on the
        // container.
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 400, 0));
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 100, 0));
        waitFor(() -> count(list()) == 10);
        assertEquals("期末考试安排", text(row(list(), 9), R.id.txt_noticetitle));
    }

    @Test
    public void tappingAnUnreadTitleMarksItReadAndReloads() throws Exception {
        open(2);
        // Row 1 is the one with the update marker; the wait passes only once the reloaded list
        // shows it without the marker.
        row(list(), 1).findViewById(R.id.txt_noticetitle).performClick();
        waitFor(() -> count(list()) == 2 && row(list(), 1).findViewById(R.id.img_updatenotice).getVisibility() == View.GONE);
        assertEquals(1, server.row("noticeLogs", "id", 1).getInt("status"));
        assertEquals(screen.get().getString(R.string.notification_hasbeen_rad), toast());
    }

    @Test
    public void tappingANoticeImageOpensTheZoomViewer() throws Exception {
        open(2);
        GridView grid = (GridView) row(list(), 0).findViewById(R.id.gridviewsss);
        // The adapter's own view for item 0 is passed so the click reaches the grid's handler as
        // position 0.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent zoom = next(screen.get());
        assertEquals(ImagePagerZoomActivity.class.getName(), zoom.getComponent().getClassName());
        assertEquals("http://127.0.0.1/img/n2a.png", zoom.getStringArrayExtra("image_urls")[0]);
        assertEquals(0, zoom.getIntExtra("image_index", -1));
    }

    @Test
    public void publishedHomeworkShowsInTheListOnReturn() throws Exception {
        SchoolNoticeActivity a = homeworkTab(1);
        a.findViewById(R.id.ivAdd).performClick();
        Intent add = next(a);
        // logTag 0 opens the form in add mode; the edit link passes 1 instead, together with the
        // notice id.
        assertEquals(0, add.getIntExtra("logTag", -1));
        AddshoolnoticeActivity form = Robolectric.buildActivity(AddshoolnoticeActivity.class, add).setup().get();
        ((EditText) form.findViewById(R.id.edt_title)).setText("英语作业");
        ((EditText) form.findViewById(R.id.edt_content)).setText("抄写单词");
        form.findViewById(R.id.tv_submit).performClick();
        waitFor(form::isFinishing);
        assertEquals("发布成功", toast());
        // Pausing and resuming the list is what makes it reload after the form closes; without it
        // the new row would not appear.
        screen.pause().resume();
        waitFor(() -> count(list()) == 2);
        assertEquals("英语作业", text(row(list(), 0), R.id.txt_noticetitle));
        // 101 is the logged-in teacher's user id, the same one SettingMeTest reads its teacher row
        // by.
        assertEquals(101, server.row("notices", "title", "英语作业").getInt("userId"));
    }

    @Test
    public void editedHomeworkShowsItsNewTitleOnReturn() throws Exception {
        SchoolNoticeActivity a = homeworkTab(1);
        row(list(), 0).findViewById(R.id.info).performClick();
        Intent edit = next(a);
        assertEquals(1, edit.getIntExtra("logTag", -1));
        assertEquals(3, edit.getIntExtra("id", 0));
        assertEquals("修改成功", submit(edit, "语文作业（改）", R.id.tv_submit));
        screen.pause().resume();
        waitFor(() -> count(list()) == 1 && text(row(list(), 0), R.id.txt_noticetitle).equals("语文作业（改）"));
    }

    @Test
    public void deletedHomeworkLeavesTheListOnReturn() throws Exception {
        SchoolNoticeActivity a = homeworkTab(1);
        row(list(), 0).findViewById(R.id.info).performClick();
        assertEquals("删除成功", submit(next(a), null, R.id.tv_delete));
        screen.pause().resume();
        waitFor(() -> count(list()) == 0);
    }

    @Test
    public void pickedImageIsUploadedAndPublishedWithTheHomework() throws Exception {
        // The add intent is built by hand with logTag 0 and id -1, the same mode the add button
        // uses, with empty title and content.
        Intent add = new Intent().putExtra("logTag", 0).putExtra("id", -1).putExtra("getTitle", "").putExtra("getContent", "");
        ActivityController<AddshoolnoticeActivity> form = Robolectric.buildActivity(AddshoolnoticeActivity.class, add).setup();
        form.get().findViewById(R.id.txt_addimage).performClick();
        Intent picker = next(form.get());
        assertEquals(ImageBucketChooseActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals(3, picker.getIntExtra("can_add_image_size", 0));
        // Putting one photo in the static tempImages and then pausing and resuming the form
        // simulates a return from the picker with one image chosen.
        AddshoolnoticeActivity.tempImages = new ArrayList<>(Collections.singletonList(photo()));
        form.pause().resume();
        waitFor(() -> count((GridView) form.get().findViewById(R.id.gv_images)) == 1);
        ((EditText) form.get().findViewById(R.id.edt_title)).setText("美术作业");
        ((EditText) form.get().findViewById(R.id.edt_content)).setText("画一幅画");
        form.get().findViewById(R.id.tv_submit).performClick();
        waitFor(form.get()::isFinishing);
        String url = server.row("notices", "title", "美术作业").getString("img1");
        // An img1 URL under the server's /upload/ path shows the picked photo was uploaded before
        // the homework was published.
        assertTrue(url.startsWith(server.url() + "/upload/"));
    }

    @Test
    public void emptyTitleIsNotSent() throws Exception {
        AddshoolnoticeActivity form = Robolectric.buildActivity(AddshoolnoticeActivity.class,
                new Intent().putExtra("logTag", 0).putExtra("id", -1)).setup().get();
        form.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入标题和内容", toast());
        // Four notices are in the server before the test and still are, so the empty title never
        // reached the server.
        assertEquals(4, server.rows("notices", null, null).size());
    }

    @Test
    public void failedLoadOffersARetryThatReloads() throws Exception {
        // Port 1 on the loopback address makes the first load fail. The real server address is
        // restored before the retry button is tapped, so the reload that button starts succeeds.
        System.setProperty(Network.SERVER_PROPERTY, "http://127.0.0.1:1");
        screen = Robolectric.buildActivity(SchoolNoticeActivity.class).setup();
        waitFor(() -> popup() != null);
        assertEquals("网络请求失败！", toast());
        System.setProperty(Network.SERVER_PROPERTY, server.url());
        popup().findViewById(R.id.txt_ok).performClick();
        waitFor(() -> count(list()) == 2);
    }
}
