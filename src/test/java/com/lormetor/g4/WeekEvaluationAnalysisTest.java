/*
 * Robolectric tests of the rating trend screen. Each test opens WeekEvaluationAnalysisActivity
 * with a week, a term and two classes of two dimensions each, then reads by reflection the y
 * values the chart has plotted. fxType picks the trend: 1 gives one point per term week, and 2
 * gives one point per day from Monday to Sunday. The later tests tap the dimension or class
 * selector, pick an entry, and check that the chart is drawn again with that entry's values.
 */
package com.lormetor.g4;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.lormetor_andriod.R;
import com.lormetor.activity.WeekEvaluationAnalysisActivity;
import com.lormetor.projectrankmodel.GetNewCategoriesStatisticQueryReduceScoreModel.Yaxis;
import com.lormetor.projectrankmodel.GetNewCategoriesStatisticQueryReduceScoreModel.Yaxis.NameInfosssY;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class WeekEvaluationAnalysisTest extends G4Test {

    private WeekEvaluationAnalysisActivity a;

    @Before
    public void login() throws Exception {
        loggedIn();
    }

    /**
     * Builds one class entry for the yaxis extra, with dimension ids 1 and 2 labelled 纪律 and 卫生;
     * the filter test picks 卫生 by that label.
     */
    private static Yaxis row(int classId, String className) {
        Yaxis y = new Yaxis();
        y.setClassId(classId);
        y.setClassName(className);
        ArrayList<NameInfosssY> dims = new ArrayList<>();
        String[] labels = {"纪律", "卫生"};
        for (int i = 0; i < 2; i++) {
            NameInfosssY d = new NameInfosssY();
            d.setId(i + 1);
            d.setLabel(labels[i]);
            dims.add(d);
        }
        y.setNameinfosssy(dims);
        return y;
    }

    /** Opened as the ratings statistics screen opens it, for its two classes. */
    private void open(int fxType) {
        ArrayList<Yaxis> yaxis = new ArrayList<>();
        yaxis.add(row(11, "一年级1班"));
        yaxis.add(row(12, "一年级2班"));
        a = Robolectric.buildActivity(WeekEvaluationAnalysisActivity.class, new Intent().putExtra("fxType", fxType)
                .putExtra("weekId", 1).putExtra("weekName", "第1周").putExtra("termId", "1")
                .putExtra("termName", "2026-2027学年第一学期").putExtra("yaxis", yaxis)).setup().get();
    }

    /**
     * Reads a private field by reflection, looking only at the object's own class, so a field
     * declared in a superclass throws NoSuchFieldException.
     */
    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** The y values of the chart's line, once the chart is drawn. */
    @SuppressWarnings("unchecked")
    private double[] plotted() throws Exception {
        ViewGroup charts = (ViewGroup) a.findViewById(R.id.scoreCharts);
        // Waiting for exactly one child keeps getChildAt(0) below from returning null before the
        // chart is added.
        waitFor(() -> charts.getChildCount() == 1);
        // The chain reads dataset, then its series list, then the first series' points, where each
        // point is an array whose index 1 is y. Only the first series is read, so a chart with
        // several lines is checked on one line only.
        List<double[]> points = (List<double[]>) field(((List<?>) field(field(charts.getChildAt(0), "dataset"), "series")).get(0), "points");
        double[] y = new double[points.size()];
        for (int i = 0; i < y.length; i++) {
            y[i] = points.get(i)[1];
        }
        return y;
    }

    @Test
    public void weeklyTrendPlotsEachTermWeeksTotal() throws Exception {
        open(1);
        assertEquals("周评比分析", ((TextView) a.findViewById(R.id.tvBarTitle)).getText().toString());
        // The weekly trend has two points, totals 5 and 1, compared with a delta of 0 so the
        // values must match exactly.
        assertArrayEquals(new double[] {5, 1}, plotted(), 0);
    }

    @Test
    public void dailyTrendPlotsMondayToSunday() throws Exception {
        open(2);
        assertEquals("日评比分析", ((TextView) a.findViewById(R.id.tvBarTitle)).getText().toString());
        // Seven points, Monday first: only the second and third days carry scores, 2 and 3.
        assertArrayEquals(new double[] {0, 2, 3, 0, 0, 0, 0}, plotted(), 0);
    }

    @Test
    public void dimensionFilterReplotsThatDimensionOnly() throws Exception {
        open(1);
        // The first call waits for the initial chart, so the tap below reaches a screen that has
        // already loaded.
        plotted();
        a.findViewById(R.id.tv_weidulist).performClick();
        pick("卫生");
        assertEquals("卫生", ((TextView) a.findViewById(R.id.tv_weidulist)).getText().toString());
        // Filtered to 卫生, the points are 3 and 1, against 5 and 1 for all dimensions together.
        assertArrayEquals(new double[] {3, 1}, plotted(), 0);
    }

    @Test
    public void classSwitchReplotsTheOtherClass() throws Exception {
        open(1);
        plotted();
        a.findViewById(R.id.tv_classlist).performClick();
        pick("一年级2班");
        // Class 12 plots 4 and 0 under the same all-dimension weekly view.
        assertArrayEquals(new double[] {4, 0}, plotted(), 0);
    }
}
