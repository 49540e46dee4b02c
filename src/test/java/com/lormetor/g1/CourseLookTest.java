/*
 * Drives the timetable screen, the cell picker started by its add button, and the subject screen
 * started by the picker, checking what each passes on and what the server stores. The main test
 * chains all three: the timetable hands class id 11 to the picker, two picked cells go to the
 * subject screen, submitting finishes both editors, and a pause and resume of the still-open
 * timetable reloads it with the new subject. The other tests cover an empty pick, a class without
 * teachers, an empty lessons table and a failed load for an unknown teacher id.
 */
package com.lormetor.g1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.ab.util.AbSharedUtil;
import com.example.lormetor_andriod.R;
import com.lormetor.activity.CourseLookActivity;
import com.lormetor.activity.CourseLookEditActivity;
import com.lormetor.activity.CourseLookEditAddActivity;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** 课程查看 and its editor: the week's timetable, a course's teacher, and assigning a subject to picked cells. */
public class CourseLookTest extends G1Test {

    /**
     * Set by timetable and read by lesson; tests that build their own timetable do not touch it.
     */
    private ListView list;

    private ActivityController<CourseLookActivity> timetable() {
        // The controller is kept, not just the activity, so
        // pickedCellsGetTheChosenSubjectAndTheTimetableReloads can pause and resume the timetable
        // later.
        ActivityController<CourseLookActivity> c = Robolectric.buildActivity(CourseLookActivity.class, new Intent()).setup();
        list = (ListView) c.get().findViewById(R.id.lv_courselook);
        // Five rows are the weekday header plus four lesson rows.
        waitFor(() -> count(list) == 5);
        return c;
    }

    /** Lesson row i (the list's row 0 is the weekday header). */
    private View lesson(int i) {
        return row(list, i + 1);
    }

    @Test
    public void timetableShowsTheClassWeek() {
        CourseLookActivity a = timetable().get();
        assertEquals("一年级1班", text(a, R.id.tv_classname));
        assertEquals("2026-2027学年第一学期", text(a, R.id.txt_babyclass));
        assertEquals("语文", text(lesson(0), R.id.txt_course_monday));
        assertEquals("数学", text(lesson(0), R.id.txt_course_tuesday));
        // The lesson time is shown on three lines: start, a tilde and the end.
        assertEquals("08:00\n~\n08:40", text(lesson(0), R.id.txt_coursetime));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ivAdd).getVisibility());
    }

    @Test
    public void aCourseShowsItsTeacherWhoCanBeCalled() {
        CourseLookActivity a = timetable().get();
        // Tapping a single cell, not the row, opens the popup with that course's teacher.
        lesson(0).findViewById(R.id.txt_course_monday).performClick();
        assertEquals("任课老师: 王老师", text(popup(), R.id.course_teacher));
        assertEquals("联系电话: 13800000001", text(popup(), R.id.course_teacherphone));
        // The popup's OK button starts the call to the teacher's number shown in it.
        popup().findViewById(R.id.course_ok).performClick();
        Intent call = next(a);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000001", call.getDataString());
    }

    @Test
    public void pickedCellsGetTheChosenSubjectAndTheTimetableReloads() throws Exception {
        ActivityController<CourseLookActivity> look = timetable();
        tap(look.get(), R.id.ivAdd);
        Intent editIntent = next(look.get());
        // 11 is the class id of the logged-in teacher's class; CreateThemeTest and HonorTest
        // expect the same id on their stored rows.
        assertEquals(11, editIntent.getIntExtra("getClassId", 0));
        CourseLookEditActivity edit = open(CourseLookEditActivity.class, editIntent);
        ListView cells = (ListView) edit.findViewById(R.id.lv_courselook);
        // The editor's rows are read by raw index, without lesson's header offset; its row 4 holds
        // the 13:30 lesson.
        assertEquals("13:30\n~\n14:10", text(row(cells, 4), R.id.txt_coursetime));
        // Monday is tapped once and Wednesday twice, yet the intent below carries 2 cells: the
        // repeated Wednesday tap neither removes the cell nor adds it again.
        row(cells, 1).findViewById(R.id.txtv_course_monday).performClick();
        row(cells, 1).findViewById(R.id.txtv_course_wednesday).performClick();
        row(cells, 1).findViewById(R.id.txtv_course_wednesday).performClick();
        tap(edit, R.id.tv_yes);
        Intent addIntent = next(edit);
        assertEquals(2, ((ArrayList<?>) addIntent.getSerializableExtra("courseChooseDatas")).size());
        CourseLookEditAddActivity add = open(CourseLookEditAddActivity.class, addIntent);
        // The wait covers the subject list's load; 语文 is the subject shown before one is picked.
        waitFor(() -> text(add, R.id.tv_coursework).equals("语文"));
        tap(add, R.id.tv_coursework);
        // The entry text joins the subject and its teacher.
        pick("数学    王老师");
        assertEquals("数学", text(add, R.id.tv_coursework));
        tap(add, R.id.tv_submit);
        waitFor(add::isFinishing);
        assertEquals("课程编辑成功,已同步到家长端", toast());
        // Submitting in the subject screen also closes the picker beneath it, so the user lands
        // back on the timetable.
        assertTrue(edit.isFinishing());
        JSONObject wednesday = server.row("schedules", "dayIndex", 3);
        // The stored row for dayIndex 3 now holds relId 4 on lesson 1, the subject and cell picked
        // above.
        assertEquals(4, wednesday.getInt("relId"));
        assertEquals(1, wednesday.getInt("lessonId"));
        // Pausing and resuming makes the timetable load again, which is how the edit becomes
        // visible without reopening it.
        look.pause().resume();
        // Both conditions are needed: the row count alone is already 5 before the reload
        // completes.
        waitFor(() -> count(list) == 5 && text(lesson(0), R.id.txt_course_monday).equals("数学"));
        assertEquals("数学", text(lesson(0), R.id.txt_course_wednesday));
    }

    @Test
    public void editorNeedsAPickedCellAndAClassWithTeachers() {
        // Class 21 with an empty course list leaves nothing to pick, so tv_yes has to be refused.
        CourseLookEditActivity edit = open(CourseLookEditActivity.class, new Intent().putExtra("getClassId", 21)
                .putExtra("allCourseDatas", new ArrayList<>()));
        tap(edit, R.id.tv_yes);
        assertEquals("请选择您需要编辑的课程", toast());
        tap(edit, R.id.tv_no);
        assertTrue(edit.isFinishing());
        CourseLookEditAddActivity add = open(CourseLookEditAddActivity.class, new Intent().putExtra("getClassId", 21)
                .putExtra("courseChooseDatas", new ArrayList<>()));
        // Class 21 has no subjects or teachers, so the subject screen shows this toast as soon as
        // it loads.
        waitFor(() -> "获取不到该班级科目和任课老师信息".equals(toast()));
        // Clearing the load toast ensures the next assertion sees a toast shown by the submit
        // itself.
        ShadowToast.reset();
        tap(add, R.id.tv_submit);
        assertEquals("获取不到该班级科目和任课老师信息", toast());
    }

    @Test
    public void emptyTimetableCannotBeEdited() throws Exception {
        // An empty lessons table leaves the timetable with no lessons to edit.
        server.db.put("lessons", new org.json.JSONArray());
        CourseLookActivity a = Robolectric.buildActivity(CourseLookActivity.class, new Intent()).setup().get();
        // The wait is on the adapter, not a row count, because an empty timetable never reaches a
        // fixed count.
        waitFor(() -> ((ListView) a.findViewById(R.id.lv_courselook)).getAdapter() != null);
        tap(a, R.id.ivAdd);
        assertEquals("无任何课节安排数据，无法操作", toast());
    }

    @Test
    public void failedLoadOffersARetry() {
        // Teacher 999 follows no class, so the load fails with a toast and a popup whose txt_ok
        // button offers the retry.
        AbSharedUtil.putInt(context(), "teacherId", 999);
        Robolectric.buildActivity(CourseLookActivity.class, new Intent()).setup();
        waitFor(() -> popup() != null);
        assertEquals("请先关注班级", toast());
        assertNotNull(popup().findViewById(R.id.txt_ok));
    }
}
