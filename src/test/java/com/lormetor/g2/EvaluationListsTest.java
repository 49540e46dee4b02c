/*
 * Exercises the evaluation entry screen and the lists it leads to, checking labels, counts and the
 * extras each tap passes to the next screen. The @Before step stores the teacher's name, the class
 * name and the head-teacher flag in shared preferences, which the screens read. statement and
 * students open a screen and wait until its list has rows. tapStudent clicks a row and returns the
 * launched intent, or null when the screen refused. evaluateAll inserts teacher results into the
 * test server so later loads see those students as evaluated. The type extras chain the screens:
 * index entries give 1 to 3, a score sheet task opens students with 3, the final comment opens
 * them with 1, and report rows and the report button give 4 and 2.
 */
package com.lormetor.g2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.ab.util.AbSharedUtil;
import com.example.lormetor_andriod.R;
import com.lormetor.activity.EvaluationIndexActivity;
import com.lormetor.activity.EvaluationStatementActivity;
import com.lormetor.activity.EvaluationStudentListActivity;
import com.lormetor.model.EvaluationStatementModel;
import com.lormetor.model.EvaluationStudentListModel;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The comprehensive evaluation's entry (EvaluationIndex), task lists (EvaluationStatement) and student lists. */
public class EvaluationListsTest extends G2Test {

    /**
     * Runs before each test, so every test starts as the head teacher of the seeded class unless
     * it overrides the flag.
     */
    @Before
    public void homeOfTheHeadTeacher() {
        AbSharedUtil.putString(context(), "operaterName", "王老师");
        AbSharedUtil.putString(context(), "className", "一年级1班");
        AbSharedUtil.putBoolean(context(), "classManage", true);
    }

    /** A task as the task list hands it on. */
    EvaluationStatementModel.EvaluateList task(int evaluateId) throws Exception {
        // Reads the seeded task record so the model carries the same name and dates the task list
        // would pass on.
        JSONObject t = stored("evalTasks", "evaluateId", evaluateId);
        EvaluationStatementModel.EvaluateList e = new EvaluationStatementModel.EvaluateList();
        e.setEvaluateId(evaluateId);
        e.setEvaluateName(t.getString("evaluateName"));
        e.setBeginDate(t.getString("beginDate"));
        e.setEndDate(t.getString("endDate"));
        return e;
    }

    private EvaluationStatementActivity statement(int type, String loadedWhen) {
        EvaluationStatementActivity a = open(EvaluationStatementActivity.class, new Intent().putExtra("type", type));
        // Waits for rows or for the given toast, since a class without a bag only toasts and its
        // list stays empty.
        waitFor(() -> count((ListView) a.findViewById(R.id.lv_radarcharview)) > 0 || loadedWhen.equals(toast()));
        return a;
    }

    private static View taskRow(EvaluationStatementActivity a, int position) {
        return row((ListView) a.findViewById(R.id.lv_radarcharview), position);
    }

    private EvaluationStudentListActivity students(Intent intent) {
        EvaluationStudentListActivity a = open(EvaluationStudentListActivity.class, intent);
        // Waits for at least one row; tests that need all three rows wait again for that exact
        // count.
        waitFor(() -> count((ListView) a.findViewById(R.id.student_list)) > 0);
        return a;
    }

    private static Intent tapStudent(EvaluationStudentListActivity a, int position) {
        ListView list = (ListView) a.findViewById(R.id.student_list);
        // The row position is also passed as the item id.
        list.performItemClick(row(list, position), position, position);
        // Returns the intent started by the click, or null when the tap only produced a toast.
        return next(a);
    }

    private void evaluateAll(int evaluateId) throws Exception {
        // Students 1002 and 1003 are the two still unevaluated for task 22. After this, all three
        // are evaluated, and the count goes from 1 to 3 in taskStudentsReloadWhenShownAgain. Each
        // of the four item keys is given 3.
        for (int studentId : new int[] {1002, 1003}) {
            server.insert("evalResults", new JSONObject().put("studentId", studentId).put("evaluateId", evaluateId).put("method", "TEACHER")
                    .put("values", new JSONObject().put("111", 3).put("112", 3).put("211", 3).put("212", 3)));
        }
    }

    @Test
    public void indexShowsTheTeacherAndOpensTheThreeLists() {
        AbSharedUtil.putString(context(), "headimgurl", "http://127.0.0.1/img/t101.png");
        EvaluationIndexActivity a = open(EvaluationIndexActivity.class, new Intent());
        assertEquals("王老师", text(a, R.id.txt_focusbaby));
        assertEquals("一年级1班", text(a, R.id.txt_baby));
        // The three entries open the statement screen with types 1, 2 and 3 in this order.
        int[] entries = {R.id.moral_scare, R.id.teacher_py, R.id.bg_info};
        for (int k = 0; k < entries.length; k++) {
            tap(a, entries[k]);
            Intent i = next(a);
            assertEquals("EvaluationStatementActivity", screen(i));
            assertEquals(k + 1, i.getIntExtra("type", 0));
        }
    }

    @Test
    public void onlyTheHeadTeacherScoresAndComments() {
        // Without the head-teacher flag, scoring and commenting are refused with a toast and no
        // screen. The report entry still opens with type 3.
        AbSharedUtil.putBoolean(context(), "classManage", false);
        EvaluationIndexActivity a = open(EvaluationIndexActivity.class, new Intent());
        tap(a, R.id.moral_scare);
        assertEquals("您不是该班级班主任，无权评价", toast());
        tap(a, R.id.teacher_py);
        assertEquals("您不是该班级班主任，无权评语", toast());
        assertNull(next(a));
        tap(a, R.id.bg_info);
        assertEquals(3, next(a).getIntExtra("type", 0));
    }

    @Test
    public void sheetListsTheTasksOfTheBag() {
        EvaluationStatementActivity a = statement(1, "");
        assertEquals("2026-2027学年第一学期成长袋", text(a, R.id.evaluation_name));
        assertEquals("教师：王老师", text(a, R.id.teacher_name));
        assertEquals("班级:一年级1班", text(a, R.id.class_name));
        assertEquals(2, count((ListView) a.findViewById(R.id.lv_radarcharview)));
        View second = taskRow(a, 1);
        assertEquals("第二次评价", text(second, R.id.evaluate_name));
        assertEquals("未完成", text(second, R.id.evaluate_status));
        // For task 22, 1 of its 3 students is evaluated (see taskStudentsSplitIntoEvaluatedOrNot),
        // and 1/3 shows as 33%.
        assertEquals("33%", text(second, R.id.evaluate_percent_txt));
    }

    @Test
    public void sheetTaskOpensItsStudents() {
        EvaluationStatementActivity a = statement(1, "");
        taskRow(a, 1).performClick();
        Intent i = next(a);
        assertEquals("EvaluationStudentListActivity", screen(i));
        // A score sheet task passes type 3 and the task model to the student list.
        assertEquals(3, i.getIntExtra("type", 0));
        assertEquals(22, ((EvaluationStatementModel.EvaluateList) i.getSerializableExtra("evaluate")).getEvaluateId());
    }

    @Test
    public void finalCommentWaitsForEveryTask() throws Exception {
        // The final comment is refused while task 22 still has unevaluated students.
        EvaluationStatementActivity a = statement(2, "");
        tap(a, R.id.txt_meupdate);
        assertEquals("您还有未评价的任务哦！", toast());
        assertNull(next(a));
        evaluateAll(22);
        // After evaluateAll(22), a fresh screen is opened so the completeness check runs on newly
        // loaded data. It then opens the comment list with type 1.
        a = statement(2, "");
        tap(a, R.id.txt_meupdate);
        assertEquals(1, next(a).getIntExtra("type", 0));
    }

    @Test
    public void reportListsTheCurrentTermsTasks() {
        EvaluationStatementActivity a = statement(3, "");
        assertEquals("2026-2027学年第一学期", text(a, R.id.selete_txt));
        assertEquals("班级:一年级1班", text(a, R.id.class_name));
        assertEquals(2, count((ListView) a.findViewById(R.id.lv_radarcharview)));
        taskRow(a, 0).performClick();
        Intent i = next(a);
        // A report task row opens the task report student list (type 4) with the current term and
        // class.
        assertEquals(4, i.getIntExtra("type", 0));
        assertEquals(1, i.getIntExtra("termId", 0));
        assertEquals(11, i.getIntExtra("classId", 0));
    }

    @Test
    public void reportOpensTheTermsStudents() {
        EvaluationStatementActivity a = statement(3, "");
        // The report screen's button opens the term report student list (type 2).
        tap(a, R.id.txt_meupdate);
        Intent i = next(a);
        assertEquals(2, i.getIntExtra("type", 0));
        assertEquals(1, i.getIntExtra("termId", 0));
        assertEquals(11, i.getIntExtra("classId", 0));
    }

    @Test
    public void anotherTermListsItsTasks() {
        EvaluationStatementActivity a = statement(3, "");
        // Choosing another term reloads the bag and its tasks. The button then passes that term's
        // id, 2, with the same class.
        tap(a, R.id.term);
        pick("2025-2026学年第二学期");
        waitFor(() -> "2025-2026学年第二学期成长袋".equals(text(a, R.id.evaluation_name)));
        assertEquals("2025-2026学年第二学期", text(a, R.id.selete_txt));
        assertEquals(1, count((ListView) a.findViewById(R.id.lv_radarcharview)));
        tap(a, R.id.txt_meupdate);
        Intent i = next(a);
        assertEquals(2, i.getIntExtra("termId", 0));
        assertEquals(11, i.getIntExtra("classId", 0));
    }

    @Test
    public void classWithoutBagShowsTheError() {
        // Storing class 12 replaces the class the screens read; it has no bag in the seeded data.
        AbSharedUtil.putInt(context(), "classId", 12);
        statement(1, "暂无成长袋");
    }

    @Test
    public void finalCommentOfAClassWithoutBagOpensNothing() {
        AbSharedUtil.putInt(context(), "classId", 12);
        EvaluationStatementActivity a = statement(2, "暂无成长袋");
        // With no bag loaded, the final comment button opens nothing.
        tap(a, R.id.txt_meupdate);
        assertNull(next(a));
    }

    @Test
    public void taskStudentsSplitIntoEvaluatedOrNot() throws Exception {
        EvaluationStudentListActivity a = students(new Intent().putExtra("type", 3).putExtra("evaluate", task(22)));
        waitFor(() -> count((ListView) a.findViewById(R.id.student_list)) == 3);
        // For task 22, 2 students are unevaluated and 1 is evaluated, and the evaluated one (1001)
        // is listed last.
        assertEquals("未评价人数：2", text(a, R.id.eName));
        assertEquals("已评价人数：1", text(a, R.id.eDate));
        View last = row((ListView) a.findViewById(R.id.student_list), 2);
        assertEquals("张小明", text(last, R.id.student_name));
        assertEquals("已评价", text(last, R.id.bg_name));
    }

    @Test
    public void taskStudentOpensTheFormToAddOrChange() throws Exception {
        EvaluationStudentListActivity a = students(new Intent().putExtra("type", 3).putExtra("evaluate", task(22)));
        waitFor(() -> count((ListView) a.findViewById(R.id.student_list)) == 3);
        // Row 0 is unevaluated and opens a blank form (type 1). Row 2 is evaluated and opens it
        // for change (type 2).
        Intent add = tapStudent(a, 0);
        assertEquals("EvaluationAddActivity", screen(add));
        assertEquals(1, add.getIntExtra("type", 0));
        assertEquals(1002, ((EvaluationStudentListModel) add.getSerializableExtra("evaluationStudentListModel")).getStudentId());
        assertEquals(2, tapStudent(a, 2).getIntExtra("type", 0));
    }

    @Test
    public void taskStudentsReloadWhenShownAgain() throws Exception {
        // Built through a controller so the test can pause and resume the same activity.
        ActivityController<EvaluationStudentListActivity> c = Robolectric.buildActivity(EvaluationStudentListActivity.class,
                new Intent().putExtra("type", 3).putExtra("evaluate", task(22))).setup();
        waitFor(() -> "已评价人数：1".equals(text(c.get(), R.id.eDate)));
        evaluateAll(22);
        // Pausing and resuming reloads the list, so the inserted results raise the evaluated count
        // from 1 to 3.
        c.pause().resume();
        waitFor(() -> "已评价人数：3".equals(text(c.get(), R.id.eDate)));
    }

    @Test
    public void commentStudentsShowWhoHasAComment() {
        // In comment mode, 2 students lack a comment and 1 has one, and that one is at row 0.
        EvaluationStudentListActivity a = students(new Intent().putExtra("type", 1));
        assertEquals("未评语人数：2", text(a, R.id.eName));
        assertEquals("已评语人数：1", text(a, R.id.eDate));
        assertEquals("已评语", text(row((ListView) a.findViewById(R.id.student_list), 0), R.id.bg_name));
    }

    @Test
    public void commentOpensOnlyForStudentsWithout() {
        EvaluationStudentListActivity a = students(new Intent().putExtra("type", 1));
        // A student who already has a comment is refused with a toast; row 1, without one, opens
        // the comment form.
        assertNull(tapStudent(a, 0));
        assertEquals("该学生已评语过！", toast());
        Intent i = tapStudent(a, 1);
        assertEquals("EvaluationRemarkActivity", screen(i));
        assertEquals(1, i.getIntExtra("type", 0));
    }

    @Test
    public void termReportStudentsShowWhoCanBeViewed() {
        // In term report mode, the counts split students by whether their report can be viewed: 2
        // cannot and 1 can.
        EvaluationStudentListActivity a = students(new Intent().putExtra("type", 2).putExtra("termId", 1).putExtra("classId", 11));
        assertEquals("不可查看人数：2", text(a, R.id.eName));
        assertEquals("可查看人数：1", text(a, R.id.eDate));
    }

    @Test
    public void termReportOpensOnlyWhenViewable() {
        EvaluationStudentListActivity a = students(new Intent().putExtra("type", 2).putExtra("termId", 1).putExtra("classId", 11));
        // The viewable row 0 opens the report with the term and class; row 1 is refused with a
        // toast.
        Intent i = tapStudent(a, 0);
        assertEquals("EvaluationRemarkActivity", screen(i));
        assertEquals(2, i.getIntExtra("type", 0));
        assertEquals(1, i.getIntExtra("termId", 0));
        assertEquals(11, i.getIntExtra("classId", 0));
        assertNull(tapStudent(a, 1));
        assertEquals("班主任对该学生评价或评语尚未结束！", toast());
    }

    @Test
    public void taskReportStudentsShowWhoCanBeViewed() throws Exception {
        // Task 21 has all 3 students viewable.
        EvaluationStudentListActivity a = students(new Intent().putExtra("type", 4).putExtra("evaluate", task(21)).putExtra("termId", 1).putExtra("classId", 11));
        waitFor(() -> count((ListView) a.findViewById(R.id.student_list)) == 3);
        assertEquals("不可查看人数：0", text(a, R.id.eName));
        assertEquals("可查看人数：3", text(a, R.id.eDate));
    }

    @Test
    public void taskReportOpensOnlyForEvaluatedStudents() throws Exception {
        EvaluationStudentListActivity a = students(new Intent().putExtra("type", 4).putExtra("evaluate", task(22)).putExtra("termId", 1).putExtra("classId", 11));
        waitFor(() -> count((ListView) a.findViewById(R.id.student_list)) == 3);
        // For task 22, row 0 is unevaluated and refused. Row 2 is evaluated and opens the task
        // report with the class and task.
        assertNull(tapStudent(a, 0));
        assertEquals("班主任对该学生评价或评语尚未结束！", toast());
        Intent i = tapStudent(a, 2);
        assertEquals("EvaluationReportActivity", screen(i));
        assertEquals(11, i.getIntExtra("classId", 0));
        assertEquals(22, ((EvaluationStatementModel.EvaluateList) i.getSerializableExtra("evaluate")).getEvaluateId());
    }
}
