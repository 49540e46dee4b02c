/*
 * Tests the moral home screen: the class ranking list and teacher header, and where each menu
 * button leads under the school settings held on the test server. Several tests edit server rows
 * (moralSettings, classes, teachers) before opening the screen to pick a branch: scan and exchange
 * modes, a teacher who is not class master, and a school with no current term. Where an intent's
 * extras depend on the term, which loads separately, the tap is retried until the expected value
 * is present.
 */
package com.lormetor.g5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.example.lormetor_andriod.R;
import com.lormetor.moralactivity.MoralClassStudentActivity;
import com.lormetor.moralactivity.MoralClassStudentSecondActivity;
import com.lormetor.moralactivity.MoralExchangeActivity;
import com.lormetor.moralactivity.MoralExchangeSecondActivity;
import com.lormetor.moralactivity.MoralMainActivity;
import com.lormetor.moralactivity.MoralReportActivity;
import com.lormetor.moralactivity.MoralScareActivity;

import org.junit.Test;

public class MoralMainTest extends G5Test {

    private MoralMainActivity main() {
        MoralMainActivity a = open(MoralMainActivity.class);
        // Only the ranking adapter is awaited; header and term may still be loading, which is why
        // later tests retry their taps.
        waitFor(() -> ((ListView) a.findViewById(R.id.month_lv)).getAdapter() != null);
        return a;
    }

    @Test
    public void showsClassRankingAndHeader() {
        MoralMainActivity a = main();
        ListView list = a.findViewById(R.id.month_lv);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("张小明", text(row(list, 0), R.id.txt_name));
        // The score shows as an integer string.
        assertEquals("30", text(row(list, 0), R.id.txt_sum));
        assertEquals("3", text(row(list, 2), R.id.txt_rank));
        // A class master gets a suffix after the name; compare
        // teacherWhoIsNotClassMasterIsRefused.
        assertEquals("王老师(班主任)", text(a, R.id.txt_focusbaby));
        assertEquals("一年级1班", text(a, R.id.txt_baby));
    }

    @Test
    public void scanOpensCardScoringForClassMaster() {
        tapUntil(main(), R.id.scan_btn, MoralClassStudentActivity.class);
    }

    @Test
    public void scanOpensHandScoringInSchoolMode1() throws Exception {
        // Setting scanType on the school's settings row before the screen loads makes scan open
        // the hand-scoring grid.
        server.row("moralSettings", "schoolId", 1).put("scanType", 1);
        tapUntil(main(), R.id.scan_btn, MoralClassStudentSecondActivity.class);
    }

    @Test
    public void exchangeOpensGiftExchange() {
        tapUntil(main(), R.id.moral_exchange, MoralExchangeActivity.class);
    }

    @Test
    public void exchangeInMode1OpensPointDeductionWithTerm() throws Exception {
        server.row("moralSettings", "schoolId", 1).put("rewardType", 1);
        MoralMainActivity a = main();
        waitFor(() -> {
            // The wait keeps tapping until the started intent carries the current term name.
            Intent i = tapUntil(a, R.id.moral_exchange, MoralExchangeSecondActivity.class);
            return "2026-2027学年第一学期".equals(i.getStringExtra("currentshcoolterm"));
        });
    }

    @Test
    public void reportOpensMonthlyReports() {
        tapUntil(main(), R.id.moral_report, MoralReportActivity.class);
    }

    @Test
    public void analysisOpensClassAnalysisOfCurrentTerm() {
        MoralMainActivity a = main();
        Intent[] i = new Intent[1];
        // The term id is passed as a string; classId 11 and type 1 ask for class analysis, while a
        // ranking row sends a studentId and type 2.
        waitFor(() -> "1".equals((i[0] = tapUntil(a, R.id.moral_analysis, MoralScareActivity.class)).getStringExtra("currentshcooltermId")));
        assertEquals(11, i[0].getIntExtra("classId", 0));
        assertEquals(1, i[0].getIntExtra("type", 0));
    }

    @Test
    public void rankingRowOpensStudentAnalysis() {
        MoralMainActivity a = main();
        ListView list = a.findViewById(R.id.month_lv);
        Intent[] i = new Intent[1];
        waitFor(() -> {
            // Row 1 is the second-ranked student; tapping is retried until the term id is ready.
            tap(list, 1);
            return (i[0] = next(a)) != null && "1".equals(i[0].getStringExtra("currentshcooltermId"));
        });
        assertEquals(1002, i[0].getIntExtra("studentId", 0));
        assertEquals(2, i[0].getIntExtra("type", 0));
    }

    @Test
    public void backLeaves() {
        MoralMainActivity a = main();
        a.findViewById(R.id.back).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void teacherWhoIsNotClassMasterIsRefused() throws Exception {
        // Moving the head teacher to 102 makes teacher 101 an ordinary teacher: the header has no
        // suffix, and report and exchange only toast.
        server.row("classes", "classId", 11).put("headTeacherId", 102);
        MoralMainActivity a = main();
        assertEquals("王老师", text(a, R.id.txt_focusbaby));
        for (int id : new int[] {R.id.moral_report, R.id.moral_exchange}) {
            a.findViewById(id).performClick();
            assertEquals("您不是班主任", toast());
        }
        assertNull(next(a));
    }

    @Test
    public void withoutCurrentTermAnalysisOpensWithNoTerm() throws Exception {
        // School 9 has no current term, so both analysis paths still open but without a term id.
        server.row("teachers", "userId", 101).put("schoolId", 9);
        MoralMainActivity a = main();
        a.findViewById(R.id.moral_analysis).performClick();
        assertNull(next(a).getStringExtra("currentshcooltermId"));
        // Unlike the exchange list, the ranking list has no header row, so row 0 is the first
        // student.
        tap((ListView) a.findViewById(R.id.month_lv), 0);
        assertNull(next(a).getStringExtra("currentshcooltermId"));
    }

    @Test
    public void unreachableServerIsToasted() {
        // With the server stopped, the screen's load fails and the failure is toasted.
        server.stop();
        open(MoralMainActivity.class);
        waitFor(() -> "网络请求失败！".equals(toast()));
    }
}
