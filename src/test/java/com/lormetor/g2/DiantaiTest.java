/*
 * Exercises the moral-TV audit screen in its two modes: type 1 lists posts awaiting audit with
 * approve and reject buttons, and type 2 lists audited posts with a recommend button. Rows are
 * picked with their checkbox, an action button sends the picked posts, and the test reads the
 * stored auditStatus or recommendFlag back. Other tests cover an empty pick, a pull-down reload
 * that drops the pick, a post deleted before the request, the post detail screen, and pages
 * reached from the moral-TV home and the personal info page.
 */
package com.lormetor.g2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.example.lormetor_andriod.R;
import com.lormetor.activity.ClassMediaPlayersActivity;
import com.lormetor.activity.DiantaiCanyuMeActivity;
import com.lormetor.activity.DiantaiDeyubiMeActivity;
import com.lormetor.activity.DiantaiExaminediaActivity;
import com.lormetor.activity.DiantaiInfoPastMeActivity;
import com.lormetor.activity.DiantaiMediaDetailInfoActivity;
import com.lormetor.activity.DiantaiNewActivity;
import com.lormetor.activity.DiantaiPublishMeActivity;

import org.junit.Test;

/** The moral-TV audit (DiantaiExaminedia), a post's detail and the moral-TV pages nothing else reaches. */
public class DiantaiTest extends G2Test {

    private DiantaiExaminediaActivity audit(int type) {
        return open(DiantaiExaminediaActivity.class, new Intent().putExtra("type", type));
    }

    private static ListView list(DiantaiExaminediaActivity a) {
        // The ListView is child 1 of the lv_recomlist container, so it is fetched this way rather
        // than by casting the container.
        return (ListView) ((ViewGroup) a.findViewById(R.id.lv_recomlist)).getChildAt(1);
    }

    private ListView loaded(DiantaiExaminediaActivity a) {
        // Waiting for any row, not a fixed count, works for both modes.
        waitFor(() -> count(list(a)) > 0);
        return list(a);
    }

    private static void select(ListView list, int position) {
        // Selection is toggled by the row's checkbox view; clicking the row itself does not select
        // it.
        row(list, position).findViewById(R.id.iv_checkbox).performClick();
    }

    @Test
    public void pendingPostsAreListed() {
        DiantaiExaminediaActivity a = audit(1);
        ListView list = loaded(a);
        assertEquals("未审核", text(a, R.id.tvBarTitle));
        assertEquals(1, count(list));
        View row = row(list, 0);
        assertEquals("冬季运动会", text(row, R.id.txt_mediatitle));
        assertEquals("2026-12-04 09:00:00", text(row, R.id.tv_date));
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_checkbox).getVisibility());
    }

    @Test
    public void approvingSelectedPostsPassesThem() throws Exception {
        DiantaiExaminediaActivity a = audit(1);
        select(loaded(a), 0);
        tap(a, R.id.txt_add);
        waitFor(a::isFinishing);
        assertEquals("操作成功", toast());
        // Approving sets post 3's auditStatus to 2; rejecting it in the next test sets it to 1.
        assertEquals(2, stored("mediaPosts", "id", 3).getInt("auditStatus"));
    }

    @Test
    public void rejectingSelectedPostsFailsThem() throws Exception {
        DiantaiExaminediaActivity a = audit(1);
        select(loaded(a), 0);
        tap(a, R.id.txt_noadd);
        waitFor(a::isFinishing);
        assertEquals(1, stored("mediaPosts", "id", 3).getInt("auditStatus"));
    }

    @Test
    public void recommendingMarksPassedPosts() throws Exception {
        DiantaiExaminediaActivity a = audit(2);
        ListView list = loaded(a);
        assertEquals("已审核", text(a, R.id.tvBarTitle));
        // Row 1 is already recommended and shows its flag; row 0, post 2, is the one recommended
        // here.
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.img_flag).getVisibility());
        select(list, 0);
        tap(a, R.id.txt_flag);
        waitFor(a::isFinishing);
        // Recommending sets recommendFlag to 1 on post 2, the post in row 0 of the type 2 list.
        assertEquals(1, stored("mediaPosts", "id", 2).getInt("recommendFlag"));
    }

    @Test
    public void nothingSelectedIsRefused() {
        DiantaiExaminediaActivity a = audit(1);
        loaded(a);
        tap(a, R.id.txt_add);
        assertEquals("请选择审核要通过的帖子", toast());
        tap(a, R.id.txt_noadd);
        assertEquals("请选择审核不通过的帖子", toast());
        // A fresh type 2 screen is tapped without waiting for its rows, so nothing can have been
        // picked.
        tap(audit(2), R.id.txt_flag);
        assertEquals("请选择要推荐的帖子", toast());
    }

    @Test
    public void pullingDownReloadsAndForgetsTheSelection() {
        DiantaiExaminediaActivity a = audit(1);
        select(loaded(a), 0);
        View pull = a.findViewById(R.id.lv_recomlist);
        long t = SystemClock.uptimeMillis();
        // A down at y 10 and an up at y 400 one hundred milliseconds later, with no move events
        // between them, make the 390-pixel downward drag that triggers the refresh.
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 400, 0));
        // The refresh empties the list at once, before the reload has arrived.
        assertEquals(0, count(list(a)));
        loaded(a);
        tap(a, R.id.txt_add);
        // After the reload the earlier pick is gone, so approving is refused as if nothing had
        // been picked.
        assertEquals("请选择审核要通过的帖子", toast());
    }

    @Test
    public void auditOfAPostGoneMeanwhileShowsTheError() throws Exception {
        DiantaiExaminediaActivity a = audit(1);
        select(loaded(a), 0);
        // Deleting post 3 after it is picked makes the server reply with an error to the audit
        // request.
        server.delete("mediaPosts", "id", 3);
        tap(a, R.id.txt_add);
        waitFor(() -> "帖子不存在".equals(toast()));
        // On an error reply the screen stays open with the pick still there, unlike after a
        // successful audit.
        assertFalse(a.isFinishing());
    }

    @Test
    public void aPostOpensWithItsDetail() {
        DiantaiExaminediaActivity a = audit(2);
        // The detail opens from a tap on the post's image, not on the row.
        row(loaded(a), 0).findViewById(R.id.iv_mediapng).performClick();
        Intent i = next(a);
        assertEquals("DiantaiMediaDetailInfoActivity", screen(i));
        DiantaiMediaDetailInfoActivity d = open(DiantaiMediaDetailInfoActivity.class, i);
        assertEquals("冬季运动会", text(d, R.id.tv_itemtitlesss));
        assertEquals("简介：跳绳", text(d, R.id.desc));
        assertEquals("参与者：陈小刚", text(d, R.id.txt_more));
        assertEquals("1", text(d, R.id.tv_dianzannums));
        assertEquals(View.VISIBLE, d.findViewById(R.id.iv_mediainfo).getVisibility());
    }

    @Test
    public void featuredPostOpensFromTheMoralTvHome() {
        ClassMediaPlayersActivity home = open(ClassMediaPlayersActivity.class, new Intent());
        // The featured image only gets a click listener once the home data has loaded, so the wait
        // avoids tapping too early.
        waitFor(() -> home.findViewById(R.id.ig_home).hasOnClickListeners());
        tap(home, R.id.ig_home);
        Intent i = next(home);
        assertEquals(1, i.getIntExtra("type", 0));
        DiantaiMediaDetailInfoActivity d = open(DiantaiMediaDetailInfoActivity.class, i);
        assertEquals("简介：拔河比赛", text(d, R.id.desc));
        assertEquals("参与者：张小明,刘小红", text(d, R.id.txt_more));
        assertEquals("3", text(d, R.id.tv_dianzannums));
    }

    @Test
    public void myInfoPageOpensItsThreeLists() {
        DiantaiInfoPastMeActivity a = open(DiantaiInfoPastMeActivity.class, new Intent());
        int[] rows = {R.id.lt_pulishme, R.id.lt_canyume, R.id.lt_deyubinme};
        String[] titles = {"我发布的", "我参与的", "我的德育币"};
        Class<?>[] pages = {DiantaiPublishMeActivity.class, DiantaiCanyuMeActivity.class, DiantaiDeyubiMeActivity.class};
        for (int k = 0; k < rows.length; k++) {
            tap(a, rows[k]);
            Intent i = next(a);
            assertEquals(pages[k].getName(), i.getComponent().getClassName());
            // asSubclass gives open a typed class; it would throw ClassCastException for a page
            // that did not extend DiantaiPublishMeActivity.
            assertEquals(titles[k], text(open(pages[k].asSubclass(DiantaiPublishMeActivity.class), i), R.id.tvBarTitle));
        }
    }

    @Test
    public void newListShowsItsRowAndOpensTheDetail() {
        DiantaiNewActivity a = open(DiantaiNewActivity.class, new Intent());
        ListView list = (ListView) a.findViewById(R.id.lv_recomlist);
        // The row is counted without a wait, so this list is already filled when open returns.
        assertEquals(1, count(list));
        list.performItemClick(row(list, 0), 0, 0);
        assertEquals("DiantaiMediaDetailInfoActivity", screen(next(a)));
    }
}
