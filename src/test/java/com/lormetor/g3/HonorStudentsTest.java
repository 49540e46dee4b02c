/*
 * Covers the commendation screen and the student picker it opens. The commendation screen gets its
 * students back through a for-result intent, which chosen() answers by hand. It then takes a
 * description and one ticked template, and the praise it posts is checked in the server's
 * studentPraises rows. The picker works in two modes set by its addType extra. With "0" it returns
 * the ticked students to the caller and allows at most three. With "1" it stores them as duty
 * students of the day in the passed StudentDutyModel and allows at most two.
 */
package com.lormetor.g3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.example.lormetor_andriod.R;
import com.lormetor.activity.PersonalHonorAddActivity;
import com.lormetor.activity.PraiseChooseStudentsActivity;
import com.lormetor.model.StudentDutyModel;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class HonorStudentsTest extends G3Test {

    /** Text of the styled toast that ToastUtil shows. */
    private static String styledToast() {
        // The commendation screen's validation messages appear in the toast's custom view, so the
        // text is read from R.id.textView_toast rather than from the toast itself.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.textView_toast)).getText().toString();
    }

    private PersonalHonorAddActivity honor() {
        loggedIn();
        return open(PersonalHonorAddActivity.class, new Intent());
    }

    /** Picks two students through the picker the screen starts; answers how it was started. */
    private static ShadowActivity.IntentForResult chosen(PersonalHonorAddActivity a) {
        tap(a, R.id.rv_student);
        // The picker never runs. Robolectric records the for-result start, and receiveResult
        // delivers ids 1001 and 1002 with their names under result code 1, the same code the real
        // picker returns in tickedStudentsAreReturned.
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(started.intent, 1, new Intent()
                .putExtra("result", new int[] {1001, 1002}).putExtra("studentname", new String[] {"张小明", "刘小红"}));
        return started;
    }

    private static void template(PersonalHonorAddActivity a, int position) {
        GridView grid = a.findViewById(R.id.gridView);
        // position serves as both the position and the row id of the click.
        grid.performItemClick(row(grid, position), position, position);
    }

    @Test
    public void chosenStudentsComeBackFromThePicker() {
        PersonalHonorAddActivity a = honor();
        ShadowActivity.IntentForResult started = chosen(a);
        assertEquals(PraiseChooseStudentsActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("0", started.intent.getStringExtra("addType"));
        assertEquals(1, started.requestCode);
        // The screen shows the returned names joined by a comma.
        assertEquals("张小明,刘小红", text(a, R.id.tv_students));
    }

    @Test
    public void onlyTheLastTappedTemplateIsTicked() {
        PersonalHonorAddActivity a = honor();
        template(a, 1);
        template(a, 2);
        GridView grid = a.findViewById(R.id.gridView);
        // Only the last tapped template shows its tick; the tick view of the earlier one is gone.
        assertEquals(View.GONE, row(grid, 1).findViewById(R.id.exchange).getVisibility());
        assertEquals(View.VISIBLE, row(grid, 2).findViewById(R.id.exchange).getVisibility());
    }

    @Test
    public void commendationIsStoredForTheClass() throws Exception {
        PersonalHonorAddActivity a = honor();
        chosen(a);
        type(a, R.id.personal_dec, "运动会表现突出");
        template(a, 3);
        tap(a, R.id.iv_confirm);
        waitFor(() -> "添加成功".equals(toast()));
        assertTrue(a.isFinishing());
        JSONObject praise = server.row("studentPraises", "praiseDec", "运动会表现突出");
        // The praise is stored for class 11. Its praiseType is 3, the grid position of the tapped
        // template, and it carries the two picked ids in order.
        assertEquals(11, praise.getInt("classId"));
        assertEquals(3, praise.getInt("praiseType"));
        assertEquals("[1001,1002]", praise.getJSONArray("studentIds").toString());
    }

    @Test
    public void commendationChecksStudentsThenDescriptionThenTemplate() throws Exception {
        PersonalHonorAddActivity a = honor();
        // Each confirm reports the first missing input, in this order: students, then description,
        // then template.
        tap(a, R.id.iv_confirm);
        assertEquals("请选择学生", styledToast());
        chosen(a);
        tap(a, R.id.iv_confirm);
        assertEquals("请填写照片描述", styledToast());
        type(a, R.id.personal_dec, "乐于助人");
        tap(a, R.id.iv_confirm);
        assertEquals("请选择模版", styledToast());
        template(a, 3);
        // Tapping the same template twice must leave the screen unable to save, so confirm does
        // not finish it. settle() lets any pending work run before that check.
        template(a, 3);
        tap(a, R.id.iv_confirm);
        settle();
        assertFalse(a.isFinishing());
    }

    private PraiseChooseStudentsActivity picker(Intent intent) {
        loggedIn();
        PraiseChooseStudentsActivity a = open(PraiseChooseStudentsActivity.class, intent);
        GridView grid = a.findViewById(R.id.gridview_studentName);
        // Students load from the server, so the grid has no adapter until they arrive.
        waitFor(() -> grid.getAdapter() != null);
        return a;
    }

    private static void tick(PraiseChooseStudentsActivity a, int... positions) {
        GridView grid = a.findViewById(R.id.gridview_studentName);
        for (int p : positions) {
            // Ticking goes through each row's check view, not through an item click on the grid.
            row(grid, p).findViewById(R.id.check).performClick();
        }
    }

    @Test
    public void classStudentsAreListedAndTickingShowsConfirm() {
        PraiseChooseStudentsActivity a = picker(new Intent().putExtra("addType", "0"));
        GridView grid = a.findViewById(R.id.gridview_studentName);
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("刘小红", text(row(grid, 1), R.id.tv_classname));
        // The confirm button stays hidden until at least one student is ticked.
        assertEquals(View.GONE, a.findViewById(R.id.ivAdd).getVisibility());
        tick(a, 1);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ivAdd).getVisibility());
    }

    @Test
    public void tickedStudentsAreReturned() {
        PraiseChooseStudentsActivity a = picker(new Intent().putExtra("addType", "0"));
        tick(a, 0, 2);
        tap(a, R.id.ivAdd);
        assertTrue(a.isFinishing());
        // Ticking rows 0 and 2 returns ids 1001 and 1003 with their names, in grid order, under
        // result code 1.
        assertEquals(1, shadowOf(a).getResultCode());
        assertArrayEquals(new int[] {1001, 1003}, shadowOf(a).getResultIntent().getIntArrayExtra("result"));
        assertArrayEquals(new String[] {"张小明", "陈小刚"}, shadowOf(a).getResultIntent().getStringArrayExtra("studentname"));
    }

    @Test
    public void moreThanThreeStudentsAreRefused() throws Exception {
        // A fourth student of class 11 is inserted so that four can be ticked, one past the limit
        // of three.
        server.insert("students", new JSONObject("{studentId:1004,name:'王小丽',code:'S1004',sex:1,classId:11,heading:''}"));
        PraiseChooseStudentsActivity a = picker(new Intent().putExtra("addType", "0"));
        tick(a, 0, 1, 2, 3);
        tap(a, R.id.ivAdd);
        assertEquals("最多只能选三位学生", toast());
        assertFalse(a.isFinishing());
    }

    private PraiseChooseStudentsActivity dutyPicker() {
        StudentDutyModel day = new StudentDutyModel();
        day.setDayTime("2026-12-15");
        day.setClassId(11);
        // addType "1" together with a StudentDutyModel for a day of class 11 switches the picker
        // to storing duty students.
        return picker(new Intent().putExtra("addType", "1").putExtra("studentDutyModel", day));
    }

    @Test
    public void tickedStudentsBecomeDutyStudentsOfTheDay() throws Exception {
        PraiseChooseStudentsActivity a = dutyPicker();
        tick(a, 1);
        tap(a, R.id.ivAdd);
        // Saving duty students goes through the server, so the test waits for the screen to finish
        // before it reads the toast.
        waitFor(a::isFinishing);
        assertEquals("添加成功", toast());
        List<JSONObject> duty = server.rows("dutyStudents", "dayTime", "2026-12-15");
        assertEquals(1, duty.size());
        // Row 1 is student 1002, and the stored row carries the class id of the day.
        assertEquals(1002, duty.get(0).getInt("studentId"));
        assertEquals(11, duty.get(0).getInt("classId"));
    }

    @Test
    public void moreThanTwoDutyStudentsAreRefused() throws Exception {
        PraiseChooseStudentsActivity a = dutyPicker();
        tick(a, 0, 1, 2);
        tap(a, R.id.ivAdd);
        assertEquals("最多只能选两位学生", toast());
        // After the refusal no duty row exists for that day.
        assertTrue(server.rows("dutyStudents", "dayTime", "2026-12-15").isEmpty());
    }
}
