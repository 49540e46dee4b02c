/*
 * Tests three moral-education screens against the server's records. ranking opens
 * ClassEducationActivity and waits for four rows, the first student being row 1; points sums a
 * student's moralScores records, so expected scores follow the data rather than a fixed number.
 * The appraisal tests send a chosen rule and check the new sum. The analysis helpers turn on
 * Robolectric's real spinner selection, clear it after each test, and read the chart's series by
 * reflection to compare what each spinner change draws.
 */
package com.lormetor.g1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import com.ab.util.AbSharedUtil;
import com.example.lormetor_andriod.R;
import com.lormetor.activity.ClassEducationActivity;
import com.lormetor.activity.ClassEducationAnalyzeActivity;
import com.lormetor.activity.ClassEducationAppraiseActivity;
import com.lormetor.activity.EducationInfoActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** 德育记录 (the class's moral ranking), 德育分析 (monthly charts) and 德育评价 (giving a student a rule's points). */
public class ClassEducationTest extends G1Test {

    /**
     * Set by ranking and read by each ranking test.
     */
    private ListView list;

    private ClassEducationActivity ranking() {
        ClassEducationActivity a = open(ClassEducationActivity.class, new Intent().putExtra("className", "一年级1班"));
        list = (ListView) a.findViewById(R.id.lv_babyrun);
        waitFor(() -> count(list) == 4);
        return a;
    }

    /**
     * Example: records scoring 2 and 3 give 5; appraisalGivesTheChosenRulesPoints expects this sum
     * to grow by the rule's 3.
     */
    private int points(int studentId) throws Exception {
        int sum = 0;
        for (JSONObject o : server.rows("moralScores", "studentId", studentId)) {
            sum += o.getInt("score");
        }
        return sum;
    }

    @Test
    public void rankingShowsTheClassScores() throws Exception {
        ClassEducationActivity a = ranking();
        assertEquals("一年级1班", text(a, R.id.txt_class));
        View first = row(list, 1);
        assertEquals("1", text(first, R.id.txt_babyrankings));
        // The expected score is computed from the records, so added seed scores do not break this
        // line.
        assertEquals("德育分数:" + points(1001) + "分", text(first, R.id.txt_babyrunnum));
        // Two category entries show on the first line and one on the second line, which
        // rl_search_all reveals.
        assertEquals(2, ((LinearLayout) first.findViewById(R.id.linear_search_prod)).getChildCount());
        assertEquals(1, ((LinearLayout) first.findViewById(R.id.linear_search_prod_two)).getChildCount());
    }

    @Test
    public void showAllExpandsTheRowsCategories() {
        ranking();
        // The show-all tap makes the second line VISIBLE and hides its own button.
        row(list, 1).findViewById(R.id.rl_search_all).performClick();
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.linear_search_prod_two).getVisibility());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.rl_search_all).getVisibility());
    }

    @Test
    public void categoryAndStudentOpenTheMoralDetail() {
        ClassEducationActivity a = ranking();
        View first = row(list, 1);
        ((ViewGroup) first.findViewById(R.id.linear_search_prod)).getChildAt(1).performClick();
        Intent one = next(a);
        assertEquals(EducationInfoActivity.class.getName(), one.getComponent().getClassName());
        assertEquals(1001, one.getIntExtra("studentId", 0));
        // -1 as default tells a missing extra apart from the 0 the student button sends.
        assertEquals(2, one.getIntExtra("largeDegreeId", -1));
        assertEquals("学习", one.getStringExtra("name"));
        first.findViewById(R.id.rl_search_to_shop).performClick();
        assertEquals(0, next(a).getIntExtra("largeDegreeId", -1));
    }

    private ClassEducationAppraiseActivity appraise() {
        ClassEducationAppraiseActivity a = open(ClassEducationAppraiseActivity.class, new Intent().putExtra("studentId", 1002)
                .putExtra("studentName", "刘小红").putExtra("studentClassName", "一年级1班"));
        // txt_scroe fills once the rules are loaded, with the first rule already chosen at 2
        // points.
        waitFor(() -> !text(a, R.id.txt_scroe).isEmpty());
        return a;
    }

    @Test
    public void appraisalGivesTheChosenRulesPoints() throws Exception {
        ClassEducationAppraiseActivity a = appraise();
        assertEquals("助人为乐", text(a, R.id.txt_relation));
        assertEquals("2分", text(a, R.id.txt_scroe));
        int before = points(1002);
        tap(a, R.id.txt_relation);
        // pick chooses a rule by its label, and the shown score follows at once, from 2 to 3
        // points.
        pick("爱护公物");
        assertEquals("3分", text(a, R.id.txt_scroe));
        tap(a, R.id.txt_submit);
        // The screen finishes after a successful send; the toast then names the student, the rule
        // and the points.
        waitFor(a::isFinishing);
        assertEquals("刘小红 爱护公物 +3分", toast());
        assertEquals(before + 3, points(1002));
    }

    @Test
    public void appraisalWithoutRulesCannotBeSent() {
        // Teacher id 999 has no record, so the rules do not load, and the submit is refused by the
        // empty-score check.
        AbSharedUtil.putInt(context(), "teacherId", 999);
        ClassEducationAppraiseActivity a = open(ClassEducationAppraiseActivity.class, new Intent().putExtra("studentId", 1002));
        waitFor(() -> "教师不存在".equals(toast()));
        tap(a, R.id.txt_submit);
        assertEquals("分值不能为空", toast());
    }

    @After
    public void fakeSpinnerSelection() {
        // Cleared after every test so later tests run with Robolectric's default spinner
        // behaviour.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /** Spinners report a selection after the current task, as on a device (the screen counts on it after its first chart). */
    private ClassEducationAnalyzeActivity analysis() {
        // Set before the activity is built, so its spinners report selections in the way the
        // comment above describes.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        ClassEducationAnalyzeActivity a = open(ClassEducationAnalyzeActivity.class, new Intent().putExtra("className", "一年级2班"));
        // chart returns null until scoreCharts has a child, so this waits for the first chart.
        waitFor(() -> chart(a) != null);
        return a;
    }

    private static View chart(ClassEducationAnalyzeActivity a) {
        ViewGroup charts = (ViewGroup) a.findViewById(R.id.scoreCharts);
        // The newest chart is the last child; choose compares it with the previous one to know a
        // redraw happened.
        return charts.getChildCount() == 0 ? null : charts.getChildAt(charts.getChildCount() - 1);
    }

    private void choose(ClassEducationAnalyzeActivity a, int spinner, int position) {
        View old = chart(a);
        ((Spinner) a.findViewById(spinner)).setSelection(position);
        // Waits for a different last child, not only a non-null one, since the old chart is still
        // there until the redraw.
        waitFor(() -> chart(a) != null && chart(a) != old);
    }

    @Test
    public void analysisLoadsItsChoicesAndDrawsTheClassChart() {
        ClassEducationAnalyzeActivity a = analysis();
        Spinner classes = (Spinner) a.findViewById(R.id.spinner0);
        assertEquals(2, classes.getCount());
        // Each spinner count pins the choices loaded from the server; the class spinner ends on
        // position 1.
        assertEquals(1, classes.getSelectedItemPosition());
        assertEquals(3, ((Spinner) a.findViewById(R.id.spinner1)).getCount());
        assertEquals(2, ((Spinner) a.findViewById(R.id.spinner2)).getCount());
        assertEquals(4, ((Spinner) a.findViewById(R.id.spinner3)).getCount());
    }

    /** The chart's series as it shows them: each title with its first month's value. */
    private static String firstMonth(ClassEducationAnalyzeActivity a) {
        List<String> out = new ArrayList<>();
        // ReflectionHelpers reads the chart's dataset and its series list, then each series' title
        // and points; get(0)[1] is the second number of the first point, the first month's value.
        for (Object series : ReflectionHelpers.<List<?>>getField(ReflectionHelpers.getField(chart(a), "dataset"), "series")) {
            out.add(ReflectionHelpers.getField(series, "title") + " " + ReflectionHelpers.<List<double[]>>getField(series, "points").get(0)[1]);
        }
        return String.join(", ", out);
    }

    @Test
    public void anotherClassTermOrCategoryRedrawsTheChart() throws Exception {
        // These rows feed the later steps: the link to class 21 adds the third class choice picked
        // at position 2, and the score of 2 for student 1201 is what turns one series to 2.0 after
        // the term change.
        server.insert("teacherClasses", new JSONObject().put("relId", 5).put("teacherId", 101).put("classId", 21).put("curfocus", 0));
        server.insert("moralScores", new JSONObject().put("id", 9).put("studentId", 1201).put("relId", 3).put("score", 2)
                .put("operatorId", 101).put("time", "2026-02-24 09:00:00"));
        ClassEducationAnalyzeActivity a = analysis();
        // Each series is one class, written as title, space and first-month value.
        assertEquals("一年级1班 17.67, 一年级2班 12.0", firstMonth(a));
        choose(a, R.id.spinner3, 2);
        assertEquals("一年级1班 0.0, 一年级2班 0.0", firstMonth(a));
        choose(a, R.id.spinner2, 1);
        assertEquals("一年级1班 0.0, 一年级2班 2.0", firstMonth(a));
        // Position 2 is the class added by the inserted link; the chart then has a single series.
        choose(a, R.id.spinner0, 2);
        assertEquals("二年级1班 0.0", firstMonth(a));
    }

    @Test
    public void studentTabDrawsAStudentsTrend() {
        ClassEducationAnalyzeActivity a = analysis();
        // The student tab hides the class spinner and shows the student spinner, spinner1.
        tap(a, R.id.relative_homework);
        assertEquals(View.VISIBLE, a.findViewById(R.id.spinner1).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.spinner0).getVisibility());
        View classChart = chart(a);
        choose(a, R.id.spinner1, 2);
        // Choosing a student on spinner1 replaces the last chart with a new one.
        assertNotSame(classChart, chart(a));
        assertTrue(((ViewGroup) a.findViewById(R.id.scoreCharts)).getChildCount() >= 1);
    }
}
