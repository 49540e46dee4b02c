/*
 * Tests ClassMediaPlayersActivity: the week's featured media at the top and the class's approved
 * media in lv_recomlist. media builds the activity through an ActivityController, waits for the
 * given number of rows and for the week's theme, and returns the controller so a test can pause
 * and resume it. The tests check the Intents started for the detail and review screens, whose type
 * extra tells featured from listed media, and pending from reviewed ones.
 */
package com.lormetor.g1;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.example.lormetor_andriod.R;
import com.lormetor.activity.ClassMediaPlayersActivity;
import com.lormetor.activity.DiantaiExaminediaActivity;
import com.lormetor.activity.DiantaiMediaDetailInfoActivity;
import com.lormetor.model.AuditListModel;
import com.lormetor.model.DiantaiIndexModel;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** 媒体动态: this week's featured media of the school and the class's approved media. */
public class ClassMediaPlayersTest extends G1Test {

    private ListView list;

    private ActivityController<ClassMediaPlayersActivity> media(int approved) {
        ActivityController<ClassMediaPlayersActivity> c = Robolectric.buildActivity(ClassMediaPlayersActivity.class, new Intent()).setup();
        list = (ListView) c.get().findViewById(R.id.lv_recomlist);
        // Both conditions are needed: the list and the theme fill separately, and a test may read
        // either at once.
        waitFor(() -> count(list) == approved && !text(c.get(), R.id.tv_weekzhuti).isEmpty());
        return c;
    }

    @Test
    public void featuredMediaOfTheWeekOpensItsDetail() {
        ClassMediaPlayersActivity a = media(2).get();
        assertEquals("本周主题：冬季运动会", text(a, R.id.tv_weekzhuti));
        assertEquals("本周主播\n一年级1班", text(a, R.id.txt_zhubo));
        tap(a, R.id.ig_home);
        Intent detail = next(a);
        assertEquals(DiantaiMediaDetailInfoActivity.class.getName(), detail.getComponent().getClassName());
        // type 1 marks the featured entry; the list rows below send 2 with their AuditListModel.
        assertEquals(1, detail.getIntExtra("type", 0));
        assertEquals("拔河比赛", ((DiantaiIndexModel) detail.getSerializableExtra("auditInfo")).getData().getTitle());
    }

    @Test
    public void approvedMediaOfTheClassOpenTheirDetail() {
        ClassMediaPlayersActivity a = media(2).get();
        assertEquals("王老师", text(row(list, 0), R.id.tv_daoyanname));
        assertEquals("1", text(row(list, 0), R.id.tv_dianzannum));
        list.performItemClick(row(list, 0), 0, 0);
        Intent detail = next(a);
        assertEquals(2, detail.getIntExtra("type", 0));
        assertEquals(2, ((AuditListModel) detail.getSerializableExtra("auditInfo")).getId());
    }

    @Test
    public void reviewButtonsOpenPendingAndReviewedMedia() {
        ClassMediaPlayersActivity a = media(2).get();
        tap(a, R.id.iv_edit);
        Intent pending = next(a);
        assertEquals(DiantaiExaminediaActivity.class.getName(), pending.getComponent().getClassName());
        // Both review buttons open DiantaiExaminediaActivity, told apart by type 1 and 2.
        assertEquals(1, pending.getIntExtra("type", 0));
        tap(a, R.id.tv_info);
        assertEquals(2, next(a).getIntExtra("type", 0));
    }

    @Test
    public void returningShowsNewlyApprovedMediaAtMostThree() throws Exception {
        ActivityController<ClassMediaPlayersActivity> c = media(2);
        // Approving post 3 and adding post 5, a copy of post 1 with a later upload time, makes
        // four approved posts, of which the list shows three.
        server.row("mediaPosts", "id", 3).put("auditStatus", 2);
        server.insert("mediaPosts", new JSONObject(server.row("mediaPosts", "id", 1).toString()).put("id", 5).put("uploadTime", "2026-12-06 09:00:00"));
        // Pausing and resuming makes the screen load its media again.
        c.pause().resume();
        // Before the reload lands, row 0 is still the old first post, id 2; the wait after it sees
        // the new rows, newest first.
        list.performItemClick(row(list, 0), 0, 0);
        assertEquals(2, ((AuditListModel) next(c.get()).getSerializableExtra("auditInfo")).getId());
        waitFor(() -> count(list) == 3);
        assertEquals("2026-12-06 09:00:00", text(row(list, 0), R.id.tv_date));
    }

    @Test
    public void weekWithoutFeaturedMediaSaysSo() throws Exception {
        // Clearing post 1's recommend flag leaves the week without a featured post, which the
        // screen reports by toast.
        server.row("mediaPosts", "id", 1).put("recommendFlag", 0);
        Robolectric.buildActivity(ClassMediaPlayersActivity.class, new Intent()).setup();
        waitFor(() -> "本周暂无推荐".equals(toast()));
    }
}
