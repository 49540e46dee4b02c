/*
 * Exercises a practice theme's post list, its comments and replies, and the screen that creates a
 * new practice. theme opens the list for a hand-built theme 1 and keeps the ListView in posts,
 * which comments and the tests read; send fills and confirms the comment popup. Server state is
 * checked through the practiceComments rows of practice 1. One comment exists there beforehand, so
 * a new comment is the row at index 1. CreatePracticeActivity.tempImages is static and is filled
 * before the screen opens, so the After method clears it to keep one test's picture out of the
 * next.
 */
package com.lormetor.g3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.example.lormetor_andriod.R;
import com.lormetor.activity.CreatePracticeActivity;
import com.lormetor.activity.PracticeListActivity;
import com.lormetor.model.ImageItem;
import com.lormetor.model.ThemeListModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

public class PracticeTest extends G3Test {

    private ListView posts;

    @After
    public void noPickedImages() {
        CreatePracticeActivity.tempImages = null;
    }

    private PracticeListActivity theme() {
        loggedIn();
        ThemeListModel theme = new ThemeListModel();
        theme.setThemeId(1);
        theme.setThemeName("冬季运动会");
        theme.setThemeDe("班级冬季趣味运动会");
        theme.setBeginDate("2026-12-01 00:00:00");
        theme.setEndDate("2026-12-31 00:00:00");
        PracticeListActivity a = open(PracticeListActivity.class, new Intent().putExtra("themeListInfo", theme));
        posts = a.findViewById(R.id.listview);
        // At least one post is required so that row(posts, 0) in the helpers has a row to read.
        waitFor(() -> posts.getAdapter() != null && posts.getAdapter().getCount() > 0);
        return a;
    }

    private ListView comments() {
        // Comments of a post sit in a nested ListView inside that post's row view.
        return row(posts, 0).findViewById(R.id.commentary);
    }

    private void send(String comment) {
        ((EditText) popup().findViewById(R.id.et_discuss)).setText(comment);
        popup().findViewById(R.id.tv_confirm).performClick();
    }

    private List<JSONObject> stored() throws Exception {
        return server.rows("practiceComments", "practiceId", 1);
    }

    @Test
    public void themeAndItsPostsAreShown() {
        PracticeListActivity a = theme();
        assertEquals("冬季运动会", text(a, R.id.txt_name));
        // Only the date part of each timestamp is shown, joined by 至.
        assertEquals("活动时间：2026-12-01至2026-12-31", text(a, R.id.txt_date));
        assertEquals(1, posts.getAdapter().getCount());
        View post = row(posts, 0);
        assertEquals("王老师", text(post, R.id.name));
        assertEquals("同学们在操场进行拔河比赛 @张小明,刘小红", text(post, R.id.content));
        assertEquals(1, ((GridView) post.findViewById(R.id.gridView)).getAdapter().getCount());
        assertEquals("张大明:孩子们很开心", text(row(comments(), 0), R.id.txt_user));
    }

    @Test
    public void commentOnAPostIsStoredAndShown() throws Exception {
        theme();
        row(posts, 0).findViewById(R.id.imgButton2).performClick();
        send("比赛很精彩");
        waitFor(() -> "评论成功".equals(toast()));
        // Index 0 is the comment stored beforehand. A comment on the post itself has a null
        // replyorId.
        JSONObject c = stored().get(1);
        assertEquals("比赛很精彩", c.getString("commentContent"));
        assertEquals("TEACHER", c.getString("commentorType"));
        assertEquals(101, c.getInt("commentorId"));
        assertEquals(true, c.isNull("replyorId"));
        // comments() is looked up again inside the wait, and the post count guards row(posts, 0)
        // while the list is refilled.
        waitFor(() -> posts.getAdapter().getCount() > 0 && comments().getAdapter().getCount() == 2);
        assertEquals("王老师:比赛很精彩", text(row(comments(), 1), R.id.txt_user));
    }

    @Test
    public void replyGoesToTheParentWhoCommented() throws Exception {
        theme();
        // Tapping an existing comment's text opens a reply to its author, whose name becomes the
        // hint.
        row(comments(), 0).findViewById(R.id.txt_user).performClick();
        assertEquals("@张大明", ((EditText) popup().findViewById(R.id.et_discuss)).getHint().toString());
        send("谢谢家长");
        waitFor(() -> "评论成功".equals(toast()));
        JSONObject c = stored().get(1);
        // In the stored reply the commentor fields hold the parent being answered (501, child
        // 1001) and replyorId holds teacher 101, while the row reads as the teacher replying to
        // the parent.
        assertEquals(101, c.getInt("replyorId"));
        assertEquals("PARENT", c.getString("commentorType"));
        assertEquals(501, c.getInt("commentorId"));
        assertEquals(1001, c.getInt("commentorChildId"));
        waitFor(() -> posts.getAdapter().getCount() > 0 && comments().getAdapter().getCount() == 2);
        assertEquals("王老师回复张大明:谢谢家长", text(row(comments(), 1), R.id.txt_user));
    }

    @Test
    public void ownCommentCannotBeAnswered() throws Exception {
        // A second comment by teacher 101, the logged-in teacher as the earlier test shows, gives
        // a comment of one's own at row 1.
        server.insert("practiceComments", new JSONObject("{id:2,practiceId:1,commentContent:'加油',commentorType:'TEACHER',"
                + "commentorId:101,commentorChildId:null,replyorType:null,replyorId:null,replyorChildId:null,createDate:''}"));
        theme();
        row(comments(), 1).findViewById(R.id.txt_user).performClick();
        assertEquals("您不能自己回复自己", toast());
    }

    @Test
    public void blankCommentIsNotSent() throws Exception {
        theme();
        row(posts, 0).findViewById(R.id.imgButton2).performClick();
        send("   ");
        assertEquals("请输入评论内容", toast());
        // A comment of only spaces is refused, and the count stays at the one existing row.
        assertEquals(1, stored().size());
    }

    @Test
    public void addButtonOpensANewPracticeForTheTheme() {
        PracticeListActivity a = theme();
        tap(a, R.id.ivAdd);
        Intent i = next(a);
        assertEquals(CreatePracticeActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(1, i.getIntExtra("themeId", 0));
    }

    @Test
    public void newPracticeWithAPictureAndStudentsIsPosted() throws Exception {
        loggedIn();
        // Set before open, because the screen's image grid is filled from this list, as the wait
        // for one grid item shows.
        CreatePracticeActivity.tempImages = new ArrayList<ImageItem>();
        CreatePracticeActivity.tempImages.add(photo());
        CreatePracticeActivity a = open(CreatePracticeActivity.class, new Intent().putExtra("themeId", 1));
        GridView images = a.findViewById(R.id.gv_images);
        waitFor(() -> images.getAdapter().getCount() == 1);
        tap(a, R.id.rv_student);
        // Answers the student-picker screen the tap started, with result code 1 and matching
        // arrays of ids and names.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, 1, new Intent()
                .putExtra("result", new int[] {1003}).putExtra("studentname", new String[] {"陈小刚"}));
        assertEquals("陈小刚", text(a, R.id.tv_students));
        type(a, R.id.edt_content, "参观科技馆");
        tap(a, R.id.tv_submit);
        waitFor(a::isFinishing);
        assertEquals("发布成功", toast());
        JSONObject p = server.row("practices", "description", "参观科技馆");
        assertEquals(1, p.getInt("themeId"));
        assertEquals(101, p.getInt("operatorId"));
        // The post's first image must be the URL the upload stored for school 1, so the picture is
        // uploaded before the practice is posted.
        assertEquals(server.row("uploads", "schoolId", 1).getString("url"), p.getJSONArray("imgList").getString(0));
        assertEquals("1003", p.getJSONArray("studentIds").getString(0));
    }

    @Test
    public void practiceWithoutDescriptionIsNotPosted() throws Exception {
        loggedIn();
        CreatePracticeActivity a = open(CreatePracticeActivity.class, new Intent().putExtra("themeId", 1));
        tap(a, R.id.tv_submit);
        assertEquals("请填写实践描述", toast());
        assertFalse(a.isFinishing());
        // One practice already exists on the server, so a count of 1 shows that nothing new was
        // stored.
        assertEquals(1, server.rows("practices", null, null).size());
    }
}
