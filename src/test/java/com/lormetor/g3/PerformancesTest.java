/*
 * Drives the exam-score screen for a logged-in teacher. open returns once the average-score label
 * is filled, and tests then read the class header and score list. Others change the exam plan or
 * the subject through a wheel picker popup and wait for the average to move to the new selection's
 * value.
 */
package com.lormetor.g3;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.lormetor_andriod.R;
import com.lormetor.activity.PerformancesActivity;

import org.junit.Test;

public class PerformancesTest extends G3Test {

    private PerformancesActivity open() {
        loggedIn();
        PerformancesActivity a = open(PerformancesActivity.class, new Intent());
        // The average label is empty until the first load returns, so any text in it signals that
        // the list and labels are ready.
        waitFor(() -> text(a, R.id.txt_baby_pinjunfen).length() > 0);
        return a;
    }

    /** Taps the wheel row of the picker popup that reads item, then OK. */
    private void pick(PerformancesActivity a, String item) {
        // The wheel's first child holds one TextView per row. Every row whose text equals item is
        // clicked, so with duplicate labels each match gets a click. OK is pressed even if nothing
        // matched.
        ViewGroup rows = (ViewGroup) ((ViewGroup) popup().findViewById(R.id.wheel_class1)).getChildAt(0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (item.equals(((TextView) rows.getChildAt(i)).getText().toString())) {
                rows.getChildAt(i).performClick();
            }
        }
        popup().findViewById(R.id.txt_ok).performClick();
    }

    @Test
    public void firstPlanAndCourseScoresOfTheClassAreShown() {
        PerformancesActivity a = open();
        assertEquals("一年级1班 的成绩情况：", text(a, R.id.txt_baby_results));
        assertEquals("(平均分:85)", text(a, R.id.txt_baby_pinjunfen));
        assertEquals("语文", text(a, R.id.txt_babyresults1));
        ListView list = a.findViewById(R.id.lv_results);
        assertEquals(4, list.getAdapter().getCount());
        // Row 1, not row 0, is the one checked for the student with score 92 and rank 1.
        assertEquals("张小明", text(row(list, 1), R.id.txt_name));
        assertEquals("92", text(row(list, 1), R.id.txt_result));
        assertEquals("1", text(row(list, 1), R.id.txt_pm));
    }

    @Test
    public void pickingAnotherExamPlanShowsItsScores() {
        PerformancesActivity a = open();
        tap(a, R.id.txt_babyresults);
        assertEquals("2026-2027学年第一学期", text(popup(), R.id.txt_dialogtitle));
        pick(a, "期末考试");
        // The scores reload after the picker closes, so the test waits for the new average before
        // it checks the button label.
        waitFor(() -> "(平均分:85.5)".equals(text(a, R.id.txt_baby_pinjunfen)));
        assertEquals("期末考试", text(a, R.id.txt_babyresults));
    }

    @Test
    public void pickingAnotherSubjectShowsItsScores() {
        PerformancesActivity a = open();
        tap(a, R.id.txt_babyresults1);
        pick(a, "数学");
        waitFor(() -> "(平均分:84.3)".equals(text(a, R.id.txt_baby_pinjunfen)));
        assertEquals("数学", text(a, R.id.txt_babyresults1));
    }
}
