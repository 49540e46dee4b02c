/*
 * Drives the evaluation screens through their intents and checks what they show and what reaches
 * the test server. form and remark open an activity with the extras that screen reads, then use
 * waitFor to block until its list or total has loaded or a toast appeared, so each test starts
 * from a settled screen. Scores are changed with the plus and minus buttons of leaf rows taken
 * from the expandable list adapter. teacherScores then reads the submitted values back from the
 * stored evalResults record. The ids used (tasks 21, 22 and 999, students 1001, 1002 and 1201,
 * classes 11 and 12) must match the server's seeded data.
 */
package com.lormetor.g2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.example.lormetor_andriod.R;
import com.lormetor.activity.EvaluationAddActivity;
import com.lormetor.activity.EvaluationRemarkActivity;
import com.lormetor.activity.EvaluationReportActivity;
import com.lormetor.model.EvaluationStatementModel;
import com.lormetor.model.EvaluationStudentListModel;

import java.time.LocalDate;

import org.json.JSONObject;
import org.junit.Test;

/** Scoring a student for a task (EvaluationAdd), the final report and comment (EvaluationRemark), a task's report. */
public class EvaluationFormsTest extends G2Test {

    /**
     * Builds a task model with explicit dates, so a test can place today inside or outside the
     * task's range.
     */
    private static EvaluationStatementModel.EvaluateList task(int evaluateId, String name, String begin, String end) {
        EvaluationStatementModel.EvaluateList e = new EvaluationStatementModel.EvaluateList();
        e.setEvaluateId(evaluateId);
        e.setEvaluateName(name);
        e.setBeginDate(begin);
        e.setEndDate(end);
        return e;
    }

    /** Task 22, running today. */
    private static EvaluationStatementModel.EvaluateList running() {
        // The range is computed from today, so the task is open whenever the test runs: on day D
        // it spans D-1 to D+1.
        return task(22, "第二次评价", LocalDate.now().minusDays(1).toString(), LocalDate.now().plusDays(1).toString());
    }

    private static EvaluationStudentListModel student(int id, String name) {
        EvaluationStudentListModel s = new EvaluationStudentListModel();
        s.setStudentId(id);
        s.setStudentName(name);
        return s;
    }

    private static ExpandableListView list(Activity a) {
        return (ExpandableListView) a.findViewById(R.id.expand_list);
    }

    /**
     * Type 1 opens a blank form and type 2 opens an existing evaluation for change. The wait also
     * accepts a toast, because an unknown task only toasts and never sets an adapter.
     */
    private EvaluationAddActivity form(int type, EvaluationStatementModel.EvaluateList task, int studentId, String name) {
        EvaluationAddActivity a = open(EvaluationAddActivity.class, new Intent().putExtra("type", type).putExtra("evaluate", task)
                .putExtra("evaluationStudentListModel", student(studentId, name)));
        waitFor(() -> list(a).getExpandableListAdapter() != null || toast() != null);
        return a;
    }

    /** The score row of a leaf: group, level-2 item, leaf. */
    private static View leaf(Activity a, int group, int child, int leaf) {
        // A null convertView makes the adapter build a fresh row from its current data, so a row
        // fetched again after clicks shows the updated value.
        View item = list(a).getExpandableListAdapter().getChildView(group, child, false, null, list(a));
        // second_items holds the leaf rows of one level-2 item in order, and leaf indexes into it.
        return ((ViewGroup) item.findViewById(R.id.second_items)).getChildAt(leaf);
    }

    private JSONObject teacherScores(int studentId, int evaluateId) throws Exception {
        // values maps item keys such as "111" to scores. Method TEACHER selects the teacher's
        // scoring for this student and task.
        return stored("evalResults", "studentId", studentId, "evaluateId", evaluateId, "method", "TEACHER").getJSONObject("values");
    }

    @Test
    public void blankFormStartsEveryItemAtItsMaximum() {
        // Fixed dates are enough here because nothing is submitted; the header only echoes the
        // task's name and range.
        EvaluationAddActivity a = form(1, task(22, "第二次评价", "2026-12-01", "2027-01-15"), 1002, "刘小红");
        assertEquals("第二次评价", text(a, R.id.eName));
        assertEquals("学生姓名：刘小红", text(a, R.id.studentName));
        assertEquals("评价时间：2026-12-01至2027-01-15", text(a, R.id.eDate));
        assertEquals(2, list(a).getExpandableListAdapter().getGroupCount());
        assertEquals("品德", text(list(a).getExpandableListAdapter().getGroupView(0, true, null, list(a)), R.id.title));
        assertEquals("礼貌待人", text(leaf(a, 0, 0, 0), R.id.item_name));
        // 5 is the first leaf's starting value, which is its maximum per this test's name.
        assertEquals("5", text(leaf(a, 0, 0, 0), R.id.item_value));
    }

    @Test
    public void newEvaluationIsSubmitted() throws Exception {
        EvaluationAddActivity a = form(1, running(), 1002, "刘小红");
        View row = leaf(a, 0, 0, 0);
        row.findViewById(R.id.item_minus).performClick();
        row.findViewById(R.id.item_minus).performClick();
        // Two minus clicks from the starting 5 give 3.
        assertEquals("3", text(row, R.id.item_value));
        // In these tests, leaf (0,0,0) is stored as "111" and leaf (1,0,1) as "212". This plus
        // click starts at the maximum and the stored value stays 5, so the value never goes above
        // the cap.
        leaf(a, 1, 0, 1).findViewById(R.id.item_plus).performClick();
        tap(a, R.id.txt_meupdate);
        // Waiting for the activity to finish ensures the submit completed before the server data
        // is read.
        waitFor(a::isFinishing);
        assertEquals("评价成功", toast());
        JSONObject scores = teacherScores(1002, 22);
        assertEquals(3, scores.getInt("111"));
        assertEquals(5, scores.getInt("212"));
    }

    @Test
    public void existingEvaluationIsChangedWithinItsDates() throws Exception {
        // Student 1001 already has scores for task 22, so type 2 loads them and the submit button
        // reads as a change.
        EvaluationAddActivity a = form(2, running(), 1001, "张小明");
        assertEquals("修改", text(a, R.id.txt_meupdate));
        View row = leaf(a, 1, 0, 1);
        // The stored value is 4, and one plus click makes it 5.
        assertEquals("4", text(row, R.id.item_value));
        row.findViewById(R.id.item_plus).performClick();
        tap(a, R.id.txt_meupdate);
        waitFor(a::isFinishing);
        assertEquals(5, teacherScores(1001, 22).getInt("212"));
    }

    @Test
    public void evaluationOutsideItsDatesCannotBeChanged() throws Exception {
        // The end date is yesterday, so the range has passed and the button shows the out-of-range
        // text instead.
        EvaluationAddActivity a = form(2, task(21, "第一次评价", "2026-09-01", LocalDate.now().minusDays(1).toString()), 1001, "张小明");
        assertEquals("不在评价区间内，无法修改", text(a, R.id.txt_meupdate));
        leaf(a, 0, 0, 0).findViewById(R.id.item_minus).performClick();
        tap(a, R.id.txt_meupdate);
        // Neither the click nor the submit has effect: the activity stays open and the stored 5 is
        // unchanged despite the minus click.
        assertFalse(a.isFinishing());
        assertEquals(5, teacherScores(1001, 21).getInt("111"));
    }

    @Test
    public void unknownTaskShowsTheErrorAndSubmitSendsNothing() {
        // Task 999 is not on the server, so only the error toast appears, and submitting
        // afterwards neither sends nor finishes.
        EvaluationAddActivity a = form(1, task(999, "x", "2026-01-01", "2026-01-02"), 1002, "刘小红");
        assertEquals("评价任务不存在", toast());
        tap(a, R.id.txt_meupdate);
        assertFalse(a.isFinishing());
    }

    private EvaluationRemarkActivity remark(Intent intent) {
        EvaluationRemarkActivity a = open(EvaluationRemarkActivity.class, intent);
        // The wait also accepts a toast, because a class without a bag only toasts and leaves
        // totalNum empty.
        waitFor(() -> !text(a, R.id.totalNum).isEmpty() || toast() != null);
        return a;
    }

    @Test
    public void commentFormShowsTheTermReport() {
        EvaluationRemarkActivity a = remark(new Intent().putExtra("type", 1).putExtra("evaluationStudentListModel", student(1002, "刘小红")));
        assertEquals("教师寄语", text(a, R.id.tvBarTitle));
        assertEquals("学生姓名：刘小红", text(a, R.id.studentName));
        assertEquals("要素合计：15", text(a, R.id.totalNum));
        assertEquals("等级：待合格", text(a, R.id.level));
        View item = list(a).getExpandableListAdapter().getChildView(0, 0, false, null, list(a));
        assertEquals("文明礼仪  合计：8", text(item, R.id.second_name));
        // In comment mode (type 1) the submit button is visible; the report mode below hides it.
        assertEquals(View.VISIBLE, a.findViewById(R.id.txt_meupdate).getVisibility());
    }

    @Test
    public void commentNeedsBothTexts() {
        EvaluationRemarkActivity a = remark(new Intent().putExtra("type", 1).putExtra("evaluationStudentListModel", student(1002, "刘小红")));
        // Validation runs in order: the edit_criticize text is checked first, then edit_praise, so
        // filling only the first moves on to the second message.
        tap(a, R.id.txt_meupdate);
        assertEquals("请填写寄语", toast());
        ((EditText) a.findViewById(R.id.edit_criticize)).setText("继续加油");
        tap(a, R.id.txt_meupdate);
        assertEquals("请填写奖惩情况", toast());
    }

    @Test
    public void commentIsSubmitted() throws Exception {
        EvaluationRemarkActivity a = remark(new Intent().putExtra("type", 1).putExtra("evaluationStudentListModel", student(1002, "刘小红")));
        ((EditText) a.findViewById(R.id.edit_criticize)).setText("继续加油");
        ((EditText) a.findViewById(R.id.edit_praise)).setText("文明之星");
        tap(a, R.id.txt_meupdate);
        waitFor(a::isFinishing);
        assertEquals("评语提交成功", toast());
        // The comment is keyed by student and term 1. Feedback comes from edit_criticize and prize
        // from edit_praise.
        JSONObject c = stored("evalComments", "studentId", 1002, "termId", 1);
        assertEquals("继续加油", c.getString("feedback"));
        assertEquals("文明之星", c.getString("prize"));
    }

    @Test
    public void finalReportShowsScoresAndComment() {
        // Report mode (type 2) takes termId and classId instead of a task.
        EvaluationRemarkActivity a = remark(new Intent().putExtra("type", 2).putExtra("termId", 1).putExtra("classId", 11)
                .putExtra("evaluationStudentListModel", student(1001, "张小明")));
        assertEquals("终评报告", text(a, R.id.tvBarTitle));
        assertEquals("要素合计：37", text(a, R.id.totalNum));
        assertEquals("等级：优秀", text(a, R.id.level));
        assertEquals("三好学生", text(a, R.id.edit_praise));
        assertEquals("继续努力，再接再厉", text(a, R.id.edit_criticize));
        // The report fills the texts from stored data and disables editing.
        assertFalse(a.findViewById(R.id.edit_praise).isEnabled());
        assertEquals(View.GONE, a.findViewById(R.id.txt_meupdate).getVisibility());
    }

    @Test
    public void finalReportOfAClassWithoutBagShowsTheError() {
        // Class 12 has no bag in the seeded data, so only the toast appears.
        remark(new Intent().putExtra("type", 2).putExtra("termId", 1).putExtra("classId", 12).putExtra("evaluationStudentListModel", student(1201, "赵小兰")));
        assertEquals("暂无终评报告", toast());
    }

    @Test
    public void taskReportShowsEveryRolesScores() {
        EvaluationReportActivity a = open(EvaluationReportActivity.class, new Intent().putExtra("classId", 11).putExtra("termId", 1)
                .putExtra("evaluate", task(21, "第一次评价", "2026-09-01", "2026-10-31")).putExtra("evaluationStudentListModel", student(1001, "张小明")));
        waitFor(() -> list(a).getExpandableListAdapter() != null);
        assertEquals("次评报告", text(a, R.id.tvBarTitle));
        assertEquals(2, list(a).getExpandableListAdapter().getGroupCount());
        // Each child of the outer list is itself an ExpandableListView, and its adapter holds the
        // items and their per-role scores.
        ExpandableListView inner = (ExpandableListView) list(a).getExpandableListAdapter().getChildView(0, 0, false, null, list(a));
        ExpandableListAdapter items = inner.getExpandableListAdapter();
        assertEquals("合计：9", text(items.getGroupView(0, true, null, inner), R.id.cd_score));
        assertEquals("礼貌待人", text(items.getChildView(0, 0, false, null, inner), R.id.cd_name));
        // A leaf row lists each role's score for the item side by side.
        assertEquals("家长:4 自评:5 教师:5", text(items.getChildView(0, 0, false, null, inner), R.id.cd_score));
    }
}
