/*
 * Checks the weekly duty roster screen. open rewrites term 1's dates around today before building
 * the screen and waits for its seven day rows, so which week shows depends on today. monday
 * follows the screen's rule that a Sunday shows the next week, and every expected date is counted
 * from it. duty inserts one student for one day of class 11; tests insert before opening or before
 * a pause and resume, so the next load shows it.
 */
package com.lormetor.g4;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.example.lormetor_andriod.R;
import com.lormetor.activity.PraiseChooseStudentsActivity;
import com.lormetor.activity.StudentDutyActivity;
import com.lormetor.model.StudentDutyModel;

import java.time.DayOfWeek;
import java.time.LocalDate;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class StudentDutyTest extends G4Test {

    private final LocalDate today = LocalDate.now();
    /** The Monday of the week the screen shows for today (a Sunday shows the next week). */
    private final LocalDate monday = today.getDayOfWeek() == DayOfWeek.SUNDAY ? today.plusDays(1) : today.with(DayOfWeek.MONDAY);
    private ActivityController<StudentDutyActivity> screen;

    @Before
    public void login() throws Exception {
        loggedIn();
    }

    /** Puts the current term around today (or wholly before it) and opens the screen. */
    private ListView open(int termEndsInDays) throws Exception {
        // The term begins 100 days before today and ends termEndsInDays after it; a negative
        // value, as in outsideTheTermTheLastTermWeekShows, ends the term before today.
        server.row("terms", "termId", 1).put("beginDate", today.minusDays(100).toString())
                .put("endDate", today.plusDays(termEndsInDays).toString());
        screen = Robolectric.buildActivity(StudentDutyActivity.class).setup();
        ListView list = (ListView) screen.get().findViewById(R.id.studentduty_listview);
        waitFor(() -> count(list) == 7);
        return list;
    }

    private void duty(LocalDate day, int studentId) throws Exception {
        server.insert("dutyStudents", new JSONObject().put("classId", 11).put("dayTime", day.toString()).put("studentId", studentId));
    }

    @Test
    public void showsThisWeeksDutyStudents() throws Exception {
        duty(monday.plusDays(2), 1002);
        ListView list = open(60);
        assertEquals("星期一", text(row(list, 0), R.id.week));
        assertEquals(monday.toString(), text(row(list, 0), R.id.date));
        View wednesday = row(list, 2);
        assertEquals("星期三", text(wednesday, R.id.week));
        GridView students = (GridView) wednesday.findViewById(R.id.gridviewsss);
        assertEquals("刘小红", text(students.getAdapter().getView(0, null, students), R.id.student_name));
        // Wednesday already has a student, so its add icon is hidden.
        assertEquals(View.GONE, wednesday.findViewById(R.id.iv_head_icon).getVisibility());
        assertEquals(monday.plusDays(6).toString(), text(row(list, 6), R.id.date));
    }

    @Test
    public void arrowsStepToThePreviousAndNextWeek() throws Exception {
        ListView list = open(60);
        row(list, 0).findViewById(R.id.iv_up).performClick();
        // iv_up on the first row steps back one week, and iv_down on the last row steps forward
        // again to monday.
        waitFor(() -> count(list) == 7 && text(row(list, 0), R.id.date).equals(monday.minusDays(7).toString()));
        row(list, 6).findViewById(R.id.iv_down).performClick();
        waitFor(() -> count(list) == 7 && text(row(list, 0), R.id.date).equals(monday.toString()));
    }

    @Test
    public void outsideTheTermTheLastTermWeekShows() throws Exception {
        ListView list = open(-10);
        LocalDate end = today.minusDays(10);
        // The term ended 10 days ago, and the week shown starts on that end date's Monday, found
        // with the same Sunday rule as monday.
        LocalDate endMonday = end.getDayOfWeek() == DayOfWeek.SUNDAY ? end.plusDays(1) : end.with(DayOfWeek.MONDAY);
        assertEquals(endMonday.toString(), text(row(list, 0), R.id.date));
        assertEquals("放假期间", toast());
    }

    @Test
    public void theTermsFirstDayShowsThisWeek() throws Exception {
        // A term beginning exactly today still counts as current, so this week shows.
        server.row("terms", "termId", 1).put("beginDate", today.toString()).put("endDate", today.plusDays(60).toString());
        screen = Robolectric.buildActivity(StudentDutyActivity.class).setup();
        ListView list = (ListView) screen.get().findViewById(R.id.studentduty_listview);
        waitFor(() -> count(list) == 7);
        assertEquals(monday.toString(), text(row(list, 0), R.id.date));
    }

    @Test
    public void withoutACurrentTermNoWeekShows() throws Exception {
        // With term 1 no longer current no week is loaded; settle replaces waitFor because there
        // is no row count to wait for.
        server.row("terms", "termId", 1).put("current", false);
        screen = Robolectric.buildActivity(StudentDutyActivity.class).setup();
        settle();
        assertEquals(0, count((ListView) screen.get().findViewById(R.id.studentduty_listview)));
    }

    @Test
    public void emptyDayOffersAddingStudentsAndShowsThemOnReturn() throws Exception {
        ListView list = open(60);
        View tuesday = row(list, 1);
        assertEquals(View.VISIBLE, tuesday.findViewById(R.id.iv_head_icon).getVisibility());
        tuesday.findViewById(R.id.iv_head_icon).performClick();
        Intent choose = next(screen.get());
        assertEquals(PraiseChooseStudentsActivity.class.getName(), choose.getComponent().getClassName());
        // addType 1 and the day's model, dated Tuesday, go to the student chooser.
        assertEquals("1", choose.getStringExtra("addType"));
        StudentDutyModel day = (StudentDutyModel) choose.getSerializableExtra("studentDutyModel");
        assertEquals(monday.plusDays(1).toString(), day.getDayTime());
        // Inserting the duty row and then pausing and resuming the screen simulates returning from
        // the chooser; the reload must hide Tuesday's add icon.
        duty(monday.plusDays(1), 1003);
        screen.pause().resume();
        waitFor(() -> count(list) == 7 && row(list, 1).findViewById(R.id.iv_head_icon).getVisibility() == View.GONE);
    }

    @Test
    public void recycledRowShowsItsOwnDay() throws Exception {
        ListView list = open(60);
        ListAdapter adapter = list.getAdapter();
        // Row 0's view is passed as the recycled view for position 6, which must show Sunday's
        // date, hide iv_up and show iv_down rather than keep row 0's state.
        View recycled = adapter.getView(6, adapter.getView(0, null, list), list);
        assertEquals(monday.plusDays(6).toString(), text(recycled, R.id.date));
        assertEquals(View.GONE, recycled.findViewById(R.id.iv_up).getVisibility());
        assertEquals(View.VISIBLE, recycled.findViewById(R.id.iv_down).getVisibility());
    }
}
