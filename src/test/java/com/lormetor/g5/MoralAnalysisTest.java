/*
 * Robolectric tests of the moral score analysis screens. A class view (classId 11, type 1) and a
 * student view (studentId 1001, type 2) are opened for term "1" and waited on until the radar list
 * has an adapter. The view menu behind scan_btn then switches between pie, line chart, radar and
 * month list modes, and each mode is checked against the server's seeded data. Further tests open
 * the per-dimension average screen and the grade ranking screen on their own, and one test stops
 * the server to see the failure toast.
 */
package com.lormetor.g5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.example.lormetor_andriod.R;
import com.lormetor.moralactivity.MoralScareActivity;
import com.lormetor.moralactivity.MoralScareDeYuAverAgeActivity;
import com.lormetor.moralactivity.MoralScareYearRankActivity;

import org.json.JSONObject;
import org.junit.Test;

/** MoralScareActivity (class or student analysis of the term) with MoralScareDeYuAverAgeActivity and MoralScareYearRankActivity. */
public class MoralAnalysisTest extends G5Test {

    /**
     * Callers assert on the screen only after the radar list has been given an adapter.
     */
    private MoralScareActivity analysis(Intent who) {
        MoralScareActivity a = open(MoralScareActivity.class, who.putExtra("currentshcooltermId", "1"));
        waitFor(() -> ((ListView) a.findViewById(R.id.lv_radarcharview)).getAdapter() != null);
        return a;
    }

    private static Intent forClass() {
        return new Intent().putExtra("classId", 11).putExtra("type", 1);
    }

    private static Intent forStudent() {
        return new Intent().putExtra("studentId", 1001).putExtra("type", 2);
    }

    /**
     * popup() is read right after the tap with no wait, so the menu is expected to appear at once.
     */
    private void view(MoralScareActivity a, int choice) {
        a.findViewById(R.id.scan_btn).performClick();
        popup().findViewById(choice).performClick();
    }

    /**
     * Switches to the month list and returns its adapter once it is set; group views hold a month
     * and child views hold one score entry.
     */
    private ExpandableListAdapter list(MoralScareActivity a) {
        view(a, R.id.txt_liebiao);
        ExpandableListView months = a.findViewById(R.id.lv_attendanceanlysis);
        waitFor(() -> months.getExpandableListAdapter() != null);
        return months.getExpandableListAdapter();
    }

    @Test
    public void classPieAndRadarsOfTerm() throws Exception {
        // An extra large category is inserted for school 2 before opening, yet the radar list is
        // still expected to hold 4 rows, written as 1 + 3.
        server.insert("moralLarge", new JSONObject().put("lId", 9).put("lName", "体育").put("schoolId", 2).put("advice", "坚持锻炼"));
        MoralScareActivity a = analysis(forClass());
        assertEquals("53.0", text(a, R.id.scare_txt));
        // The average field shows 17.67, which is 53 / 3 to two decimals.
        assertEquals("17.67", text(a, R.id.txt_deyuaverage));
        assertEquals("1", text(a, R.id.txt_rank));
        assertEquals("全部", text(a, R.id.name_txt));
        assertEquals("饼状图", text(a, R.id.change_txt));
        ListView radars = a.findViewById(R.id.lv_radarcharview);
        assertEquals(1 + 3, radars.getAdapter().getCount());
        assertEquals("纪律", text(row(radars, 3), R.id.tv_lname));
    }

    @Test
    public void studentPieTotalsDimensions() {
        MoralScareActivity a = analysis(forStudent());
        assertEquals("30.0", text(a, R.id.scare_txt));
        // The student view hides ll_info while its total, 30.0, is still shown.
        assertEquals(View.GONE, a.findViewById(R.id.ll_info).getVisibility());
    }

    @Test
    public void lineChartOfMonths() {
        MoralScareActivity a = analysis(forClass());
        view(a, R.id.txt_zhexiantu);
        assertEquals("折线图", text(a, R.id.change_txt));
        LinearLayout charts = a.findViewById(R.id.scoreCharts);
        waitFor(() -> charts.getChildCount() == 1);
        assertEquals("53.0", text(a, R.id.scare_txt));
        // Leaving the line chart for radar mode labels the mode 饼状图 again and refills the radar
        // list with 4 rows.
        view(a, R.id.txt_leidatu);
        assertEquals("饼状图", text(a, R.id.change_txt));
        waitFor(() -> ((ListView) a.findViewById(R.id.lv_radarcharview)).getAdapter().getCount() == 4);
    }

    @Test
    public void studentLineChart() {
        MoralScareActivity a = analysis(forStudent());
        view(a, R.id.txt_zhexiantu);
        LinearLayout charts = a.findViewById(R.id.scoreCharts);
        waitFor(() -> charts.getChildCount() == 1);
        assertEquals("30.0", text(a, R.id.scare_txt));
    }

    @Test
    public void classScoreListByMonth() {
        MoralScareActivity a = analysis(forClass());
        ExpandableListAdapter months = list(a);
        assertEquals("列表", text(a, R.id.change_txt));
        assertEquals("53.0", text(a, R.id.scare_txt));
        assertEquals(1, months.getGroupCount());
        // One month group, 2026年9月, holds four entries, and the first shows +8 for 陈小刚.
        assertEquals("2026年9月", text(months.getGroupView(0, true, null, null), R.id.txt_date));
        assertEquals(4, months.getChildrenCount(0));
        View row = months.getChildView(0, 0, true, null, null);
        assertEquals("+8", text(row, R.id.txt_score));
        assertEquals("陈小刚", text(row, R.id.txt_student));
    }

    @Test
    public void studentScoreList() {
        MoralScareActivity a = analysis(forStudent());
        ExpandableListAdapter months = list(a);
        // In list mode the student total is shown as 30, without the .0 that pie mode shows.
        assertEquals("30", text(a, R.id.scare_txt));
        assertEquals(2, months.getChildrenCount(0));
    }

    @Test
    public void dimensionFilterRequestsShownViewAgain() {
        MoralScareActivity a = analysis(forClass());
        a.findViewById(R.id.iv_focusbaby).performClick();
        assertEquals("维度", text(popup(), R.id.txt_dialogtitle));
        // pick adds the offset to the index, so this taps child 3 of the wheel's first child,
        // expected to be 学习.
        pick(R.id.wheel_class1, 1, 2);
        popup().findViewById(R.id.txt_ok).performClick();
        assertEquals("学习", text(a, R.id.name_txt));
        // After the dimension changes, the shown view is requested again: the score falls to 0.0
        // and the radar list to 2 rows.
        waitFor(() -> text(a, R.id.scare_txt).equals("0.0"));
        ListView radars = a.findViewById(R.id.lv_radarcharview);
        waitFor(() -> radars.getAdapter().getCount() == 2);
    }

    @Test
    public void classAveragesAndGradeRanking() {
        MoralScareActivity a = analysis(forClass());
        a.findViewById(R.id.ll_deyuaverage).performClick();
        // Each tap is checked through the next started intent, and the analysis screen stays open
        // until back is tapped.
        assertEquals(MoralScareDeYuAverAgeActivity.class.getName(), next(a).getComponent().getClassName());
        a.findViewById(R.id.ll_rank).performClick();
        assertEquals(MoralScareYearRankActivity.class.getName(), next(a).getComponent().getClassName());
        a.findViewById(R.id.back).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void averagePerDimension() {
        // Opened with no extras, yet three dimension rows are expected.
        MoralScareDeYuAverAgeActivity a = open(MoralScareDeYuAverAgeActivity.class);
        ListView list = a.findViewById(R.id.lv_average);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("品德", text(row(list, 0), R.id.txt_name));
        assertEquals("17.67", text(row(list, 0), R.id.txt_sum));
        assertEquals("1", text(row(list, 0), R.id.txt_rank));
        // Row 1 carries its advice text in txt_jianyi.
        assertEquals("上课专心听讲，按时完成作业", text(row(list, 1), R.id.txt_jianyi));
        a.findViewById(R.id.ivBack).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void gradeRankingOfClasses() {
        MoralScareYearRankActivity a = open(MoralScareYearRankActivity.class);
        ListView list = a.findViewById(R.id.lv_average);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("一年级2班", text(row(list, 1), R.id.txt_circle_name));
        // The second class, 一年级2班, averages 12.0 and ranks 2.
        assertEquals("12.0", text(row(list, 1), R.id.jun));
        assertEquals("2", text(row(list, 1), R.id.rank));
        a.findViewById(R.id.ivBack).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void unreachableServerIsToasted() {
        // With the server stopped the screen toasts 网络请求失败！, and the dimension icon is then
        // expected to open no popup.
        server.stop();
        MoralScareActivity a = open(MoralScareActivity.class, forClass().putExtra("currentshcooltermId", "1"));
        waitFor(() -> "网络请求失败！".equals(toast()));
        a.findViewById(R.id.iv_focusbaby).performClick();
        assertNull(popup());
    }
}
