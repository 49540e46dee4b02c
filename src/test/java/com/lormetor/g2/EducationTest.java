/*
 * Checks the moral-life tab inside the main screen and the moral-record screen for one student.
 * The tab test switches to the tab, confirms the fragment tagged "1" is in place, then taps six
 * tiles and keeps each started intent so that its target and extras can be checked. The record
 * tests insert one extra score row into the test server before opening the screen, so the totals
 * and groups they assert include it; an unknown student id has to produce an error toast.
 */
package com.lormetor.g2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.example.lormetor_andriod.R;
import com.lormetor.activity.EducationFragment;
import com.lormetor.activity.EducationInfoActivity;
import com.lormetor.activity.MainActivity;
import com.lormetor.view.CHTableScrollView;

import org.json.JSONObject;
import org.junit.Test;

/** The "德育生活" tab of MainActivity (EducationFragment) and a student's moral records (EducationInfoActivity). */
public class EducationTest extends G2Test {

    @Test
    public void tabTilesOpenTheirScreens() {
        MainActivity host = open(MainActivity.class, new Intent());
        tap(host, R.id.mainTabClass);
        // Idling the main looper lets the fragment transaction commit before the fragment manager
        // is asked for it.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(host.getSupportFragmentManager().findFragmentByTag("1") instanceof EducationFragment);
        assertEquals("德育生活", text(host, R.id.tvBarTitle));
        int[] tiles = {R.id.lt_education, R.id.lt_diantainew, R.id.lt_four_newcategories, R.id.lt_education_analyze, R.id.lt_call, R.id.lt_communication};
        String[] screens = {"MoralMainActivity", "ClassMediaPlayersActivity", "FourNewCategoriesInfoActivity", "EvaluationIndexActivity",
            "ClassActivity", "OfficialNetActivity"};
        // Each intent is kept so the ClassActivity and OfficialNetActivity extras can be checked
        // after the loop.
        Intent[] started = new Intent[tiles.length];
        for (int k = 0; k < tiles.length; k++) {
            tap(host, tiles[k]);
            started[k] = next(host);
            assertEquals(screens[k], screen(started[k]));
        }
        // activityNum is a static field, so after the taps it holds 3.
        assertEquals(3, CHTableScrollView.activityNum);
        // The student list is opened in mode "3", which ClassTest shows leads to each student's
        // growth page.
        assertEquals("3", started[4].getStringExtra("ispositioning"));
        assertEquals(4, started[5].getIntExtra("type", 0));
        // The OfficialNetActivity intent carries type 4 and the logged-in teacher's id 101.
        assertEquals(101, started[5].getIntExtra("teacherId", 0));
    }

    private ExpandableListView records(EducationInfoActivity a) {
        ExpandableListView list = (ExpandableListView) a.findViewById(R.id.lv_attendanceanlysis);
        // The adapter is set only once the records have loaded, so it serves as the signal that
        // loading has finished.
        waitFor(() -> list.getExpandableListAdapter() != null);
        return list;
    }

    @Test
    public void recordsOfAStudentAreGroupedByDay() throws Exception {
        // Summing the seeded scores keeps the expected total independent of the seed data: if they
        // add up to 5, the header reads 德育分数:7分 after the inserted +2.
        int score = 0;
        for (JSONObject o : server.rows("moralScores", "studentId", 1001)) {
            score += o.getInt("score");
        }
        // This record, with relId 3 dated 2026-12-01, becomes day group 0 with a single card, 认真听讲
        // +2, so that day's total reads 2.0分.
        server.insert("moralScores", new JSONObject().put("id", 99).put("studentId", 1001).put("relId", 3).put("score", 2)
                .put("operatorId", 101).put("time", "2026-12-01 09:00:00"));
        // largeDegreeId 0 makes this the all-records screen, titled 德育记录详情; a named category sets
        // the title to its name instead.
        EducationInfoActivity a = open(EducationInfoActivity.class, new Intent().putExtra("studentId", 1001).putExtra("largeDegreeId", 0));
        ExpandableListView list = records(a);
        assertEquals("德育记录详情", text(a, R.id.tvBarTitle));
        assertEquals("姓名：张小明", text(a, R.id.txt_week_attendancesituation));
        assertEquals("德育分数:" + (score + 2) + "分", text(a, R.id.txt_babyweek));
        View day = list.getExpandableListAdapter().getGroupView(0, true, null, list);
        assertEquals("2026-12-01", text(day, R.id.txt_date));
        assertEquals("2.0分", text(day, R.id.txt_score));
        View card = list.getExpandableListAdapter().getChildView(0, 0, false, null, list);
        assertEquals("认真听讲", text(card, R.id.txt_name));
        assertEquals("+2", text(card, R.id.txt_score));
    }

    @Test
    public void aCategoryShowsOnlyItsRecords() throws Exception {
        server.insert("moralScores", new JSONObject().put("id", 99).put("studentId", 1002).put("relId", 3).put("score", 2)
                .put("operatorId", 101).put("time", "2026-12-01 09:00:00"));
        EducationInfoActivity a = open(EducationInfoActivity.class, new Intent().putExtra("studentId", 1002).putExtra("largeDegreeId", 2).putExtra("name", "学习"));
        ExpandableListAdapter days = records(a).getExpandableListAdapter();
        assertEquals("学习", text(a, R.id.tvBarTitle));
        // One day with one record shows that category 2 keeps only student 1002's inserted record,
        // with the name extra used as the title.
        assertEquals(1, days.getGroupCount());
        assertEquals(1, days.getChildrenCount(0));
    }

    @Test
    public void unknownStudentShowsTheError() {
        // Student id 9999 does not exist, so the load replies with 学生不存在, shown as a toast.
        open(EducationInfoActivity.class, new Intent().putExtra("studentId", 9999));
        waitFor(() -> "学生不存在".equals(toast()));
    }
}
