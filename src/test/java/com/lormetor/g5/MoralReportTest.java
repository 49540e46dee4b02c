/*
 * Drives the month list, the class report of one month and the single-student report under
 * Robolectric against the test server inherited from G5Test, then checks both what each screen
 * shows and what it writes back. The class-report tests share one set of data: three students, 张小明
 * (1001), 刘小红 (1002) and 陈小刚 (1003), with two of the three September reports sent and all three
 * October reports unsent. Each screen is opened through a helper that waits until its list has an
 * adapter, so assertions never read a list that is still empty. Writes are checked by reading the
 * server's moralReports rows back through report().
 */
package com.lormetor.g5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.example.lormetor_andriod.R;
import com.lormetor.moralactivity.MoralReportActivity;
import com.lormetor.moralactivity.MoralReportInfoActivity;
import com.lormetor.moralactivity.StudentReportActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** MoralReportActivity (months), MoralReportInfoActivity (class report of a month) and StudentReportActivity. */
public class MoralReportTest extends G5Test {

    /**
     * Scans the moralReports rows that server.rows returns for the student and gives the first
     * whose month field equals month, or null if there is none. Callers dereference the result
     * directly, so a missing row fails the test with a NullPointerException rather than a failed
     * assertion.
     */
    private JSONObject report(int studentId, int month) throws Exception {
        for (JSONObject o : server.rows("moralReports", "studentId", studentId)) {
            if (o.getInt("month") == month) {
                return o;
            }
        }
        return null;
    }

    /**
     * Opens the class report for a six-digit yyyyMM string such as "202609". It then waits until
     * the list has an adapter and the activity's private classstr2s field is set. That field is
     * read by name through reflection, so renaming it in MoralReportInfoActivity breaks every test
     * built on this helper.
     */
    private MoralReportInfoActivity classReport(String yearMonth) {
        MoralReportInfoActivity a = open(MoralReportInfoActivity.class, new Intent().putExtra("yearMonth", yearMonth));
        waitFor(() -> ((ListView) a.findViewById(R.id.lv_report)).getAdapter() != null
                && ReflectionHelpers.getField(a, "classstr2s") != null);
        return a;
    }

    private static ListView rows(MoralReportInfoActivity a) {
        return a.findViewById(R.id.lv_report);
    }

    /**
     * Year 2026 and the name 陈小刚 are sent whatever the student id. The wait also ends on any
     * toast, so a month without a report, which only toasts, still returns here.
     */
    private StudentReportActivity studentReport(int studentId, int month) {
        StudentReportActivity a = open(StudentReportActivity.class, new Intent().putExtra("studentId", studentId)
                .putExtra("year", 2026).putExtra("month", month).putExtra("studentName", "陈小刚"));
        waitFor(() -> ((ListView) a.findViewById(R.id.moral_report_info_lv)).getAdapter() != null || toast() != null);
        return a;
    }

    @Test
    public void listsReportMonthsOfTerm() {
        MoralReportActivity a = open(MoralReportActivity.class);
        ListView list = a.findViewById(R.id.lv_report);
        waitFor(() -> list.getAdapter() != null);
        assertEquals("2026-2027学年第一学期", text(a, R.id.txt_term));
        assertEquals(2, list.getAdapter().getCount());
        // Row 0 is September 2026. The month list prints the sent share with no decimal, while the
        // class report of the same month prints 66.0%.
        assertEquals("2026年09月德育报告", text(row(list, 0), R.id.tv_education_cade));
        assertEquals("已发送：66%", text(row(list, 0), R.id.tv_education_potint));
        tap(list, 1);
        Intent i = next(a);
        assertEquals(MoralReportInfoActivity.class.getName(), i.getComponent().getClassName());
        // Row 1 is the second month of the term, so the intent carries October as "202610", the
        // same format classReport passes.
        assertEquals("202610", i.getStringExtra("yearMonth"));
        a.findViewById(R.id.ivBack).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void showsClassReportOfMonth() {
        MoralReportInfoActivity a = classReport("202609");
        View head = row(rows(a), 0);
        // Row 0 of the class report is a header holding the month, the sent share and the class
        // name, not a student. Its month has no leading zero, unlike the month list.
        assertEquals("2026年9月德育报告", text(head, R.id.tv_education_cade));
        assertEquals("已发送：66.0%", text(head, R.id.tv_education_potint));
        assertEquals("一年级1班", text(head, R.id.name));
        // One header row plus three student rows.
        assertEquals(4, rows(a).getAdapter().getCount());
        assertEquals("张小明", text(row(rows(a), 1), R.id.txt_circle_name));
        assertEquals("1", text(row(rows(a), 1), R.id.jun));
        assertEquals("家长已反馈", text(row(rows(a), 1), R.id.rank));
        // Row 3 is the one unsent September report, and checkedUnsentReportsAreMarkedCommented
        // relies on that.
        assertEquals("未发送", text(row(rows(a), 3), R.id.rank));
    }

    @Test
    public void filterBySendStatus() {
        MoralReportInfoActivity a = classReport("202609");
        // The send-status filter opens from a view inside the header row, not from one of the
        // activity's own views.
        row(rows(a), 0).findViewById(R.id.rv_statue).performClick();
        assertEquals("收发状态", text(popup(), R.id.txt_dialogtitle));
        pick(R.id.wheel_class1, 2, 1);
        popup().findViewById(R.id.txt_ok).performClick();
        // Two rows means the header plus the single student left after filtering. The header's
        // status text then shows the chosen filter, 未发送.
        waitFor(() -> rows(a).getAdapter().getCount() == 2);
        assertEquals("陈小刚", text(row(rows(a), 1), R.id.txt_circle_name));
        assertEquals("未发送", text(row(rows(a), 0), R.id.statue));
    }

    @Test
    public void checkedUnsentReportsAreMarkedCommented() throws Exception {
        MoralReportInfoActivity a = classReport("202609");
        // Checks the unsent student in row 3 (id 1003). With three students, two sent gave 66.0%,
        // so sending the third must give 100.0%.
        row(rows(a), 3).findViewById(R.id.check).performClick();
        a.findViewById(R.id.add).performClick();
        waitFor(() -> "已评1人".equals(toast()) && text(row(rows(a), 3), R.id.rank).equals("已发送"));
        // Marking from the class report stores the fixed text 已评 as teacher feedback, whereas the
        // student report stores whatever text was typed.
        assertEquals("已评", report(1003, 9).getString("teacherFeedBack"));
        assertEquals("已发送：100.0%", text(row(rows(a), 0), R.id.tv_education_potint));
    }

    @Test
    public void selectAllMarksEveryUnsentReport() throws Exception {
        // October is used because none of its three reports is sent yet, so select-all must mark
        // all three, as the toast count 3 shows.
        MoralReportInfoActivity a = classReport("202610");
        ((CheckBox) a.findViewById(R.id.change)).setChecked(true);
        a.findViewById(R.id.add).performClick();
        waitFor(() -> "已评3人".equals(toast()));
        for (int id : new int[] {1001, 1002, 1003}) {
            assertEquals(1, report(id, 10).getInt("sendStatus"));
        }
    }

    @Test
    public void selectAllAndMarkingDoNothingWhileNoReportLoaded() {
        // With the server stopped, the list never loads, so select-all and the mark button run
        // with no report data. The test passes as long as neither call throws.
        server.stop();
        MoralReportInfoActivity a = open(MoralReportInfoActivity.class, new Intent().putExtra("yearMonth", "202609"));
        waitFor(() -> "网络请求失败！".equals(toast()));
        ((CheckBox) a.findViewById(R.id.change)).setChecked(true);
        a.findViewById(R.id.add).performClick();
        assertFalse(a.isFinishing());
    }

    @Test
    public void markingWithoutCheckedStudentIsRefused() {
        // No student is checked, so the mark button must answer with this toast.
        classReport("202609").findViewById(R.id.add).performClick();
        assertEquals("请选择学生", toast());
    }

    @Test
    public void rowOpensStudentReport() {
        MoralReportInfoActivity a = classReport("202609");
        // Row 2 is 刘小红, id 1002. Only its info view is clicked, not the whole row.
        row(rows(a), 2).findViewById(R.id.info).performClick();
        Intent i = next(a);
        assertEquals(StudentReportActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(1002, i.getIntExtra("studentId", 0));
        // The year and month are the parts of yearMonth "202609": 2026 and 9.
        assertEquals(2026, i.getIntExtra("year", 0));
        assertEquals(9, i.getIntExtra("month", 0));
        assertEquals("刘小红", i.getStringExtra("studentName"));
        a.findViewById(R.id.ivBack).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void comingBackReloadsStatuses() throws Exception {
        loggedIn();
        // Built through an ActivityController instead of open, so that the same instance can be
        // paused and resumed. loggedIn() is called first on this path.
        ActivityController<MoralReportInfoActivity> c = Robolectric.buildActivity(MoralReportInfoActivity.class,
                new Intent(context(), MoralReportInfoActivity.class).putExtra("yearMonth", "202609")).setup();
        waitFor(() -> rows(c.get()).getAdapter() != null);
        // Changes the stored status behind the activity. Only a fresh load on resume can show it,
        // and status 2 must read as 家长未反馈.
        report(1003, 9).put("sendStatus", 2);
        c.pause().resume();
        waitFor(() -> text(row(rows(c.get()), 3), R.id.rank).equals("家长未反馈"));
    }

    @Test
    public void studentReportWithOpenComment() throws Exception {
        server.insert("moralLarge", new JSONObject().put("lId", 9).put("lName", "体育").put("schoolId", 2).put("advice", "坚持锻炼"));
        StudentReportActivity a = studentReport(1003, 9);
        ListView list = a.findViewById(R.id.moral_report_info_lv);
        assertEquals(3, list.getAdapter().getCount());
        // Row 0 is the 品德 category: the student's score of 8.0 next to a class average shown to
        // two decimals, 17.67.
        assertEquals("品德", text(row(list, 0), R.id.weiduName));
        assertEquals("8.0", text(row(list, 0), R.id.classSum));
        assertEquals("17.67", text(row(list, 0), R.id.classJunfen));
        assertEquals("多关心同学，乐于助人", text(row(list, 0), R.id.gaiSanJianYi));
        // There is no parent feedback yet, so the label keeps only its prefix, and both the
        // comment box and the submit button stay usable.
        assertEquals("家长反馈：", text(a, R.id.teacherBack));
        assertEquals(View.VISIBLE, a.findViewById(R.id.txt_submit).getVisibility());
        assertTrue(a.findViewById(R.id.edt_parent_back).isEnabled());
    }

    @Test
    public void commentedReportIsLocked() {
        StudentReportActivity a = studentReport(1001, 9);
        // Student 1001's September report already holds parent and teacher comments. The screen
        // shows them, locks the comment box and hides submit.
        assertEquals("家长反馈：谢谢老师", text(a, R.id.teacherBack));
        assertEquals("表现很好", text(a, R.id.edt_parent_back));
        assertFalse(a.findViewById(R.id.edt_parent_back).isEnabled());
        assertEquals(View.GONE, a.findViewById(R.id.txt_submit).getVisibility());
    }

    @Test
    public void teacherCommentIsStored() throws Exception {
        StudentReportActivity a = studentReport(1003, 9);
        ((EditText) a.findViewById(R.id.edt_parent_back)).setText("进步明显");
        a.findViewById(R.id.txt_submit).performClick();
        // Submitting closes the screen, so the toast and the server row are read only after it
        // finishes. The row gets the typed text and send status 1, the same status that bulk
        // marking writes.
        waitFor(a::isFinishing);
        assertEquals("已评1人", toast());
        assertEquals("进步明显", report(1003, 9).getString("teacherFeedBack"));
        assertEquals(1, report(1003, 9).getInt("sendStatus"));
    }

    @Test
    public void missingReportIsToasted() {
        StudentReportActivity a = studentReport(1003, 11);
        assertEquals("暂无该月的德育报告", toast());
        // The back arrow sits inside the titleBar_about view, so it is looked up there rather than
        // on the activity.
        a.findViewById(R.id.titleBar_about).findViewById(R.id.titlebar_back).performClick();
        assertTrue(a.isFinishing());
    }
}
