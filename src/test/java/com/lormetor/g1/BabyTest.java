/*
 * Tests BabyActivity against seeded students 1001, 1002 and 1003 and the unknown id 9999, and
 * follows its buttons to the screens they start. baby opens the profile and waits for either
 * outcome, so one helper serves both found and missing students. Most tests take the Intent from
 * next, check its extras, then open that same Intent on the target activity to check what it
 * loads.
 */
package com.lormetor.g1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.lormetor_andriod.R;
import com.lormetor.activity.AttendanceActivity;
import com.lormetor.activity.AttendancesActivity;
import com.lormetor.activity.BabyActivity;
import com.lormetor.activity.MapActivity;
import com.lormetor.activity.ParentsPhoneActivity;
import com.lormetor.activity.PerformanceActivity;
import com.lormetor.model.GetattendanalysisModel;

import org.junit.Test;

/** A student's profile (BabyActivity) and the screens it opens: parents, performance, attendance, locations. */
public class BabyTest extends G1Test {

    /**
     * The wait ends on a filled name for a known student or on the error popup for an unknown one
     * such as 9999; waiting on the name alone would not end for the missing student.
     */
    private BabyActivity baby(int studentId) {
        BabyActivity a = open(BabyActivity.class, new Intent().putExtra("studentId", studentId));
        waitFor(() -> !text(a, R.id.txt_baby_name).isEmpty() || popup() != null);
        return a;
    }

    @Test
    public void profileShowsTheStudent() {
        BabyActivity a = baby(1002);
        assertEquals("刘小红", text(a, R.id.txt_baby_name));
        assertEquals("性别: 女", text(a, R.id.txt_baby_gender));
        assertEquals("班级: 一年级1班", text(a, R.id.txt_baby_class));
    }

    @Test
    public void unknownStudentShowsTheErrorAndARetry() {
        BabyActivity a = baby(9999);
        assertEquals("学生不存在", toast());
        // The error popup carries an OK button, taken here as the retry.
        assertNotNull(popup().findViewById(R.id.txt_ok));
        // With no student loaded, the parents and attendance buttons start nothing, so next
        // returns null.
        tap(a, R.id.txt_managementbaby);
        tap(a, R.id.txt_reward);
        assertNull(next(a));
    }

    @Test
    public void callWatchDialsTheWatchNumber() {
        BabyActivity a = baby(1001);
        tap(a, R.id.txt_setting);
        Intent call = started(a);
        // The watch button dials at once: the Intent uses ACTION_CALL with the watch number as
        // tel: data, not a dialer that waits for the user.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900001001", call.getDataString());
    }

    @Test
    public void watchWithoutNumberOrDeviceIsToldApart() {
        // Students 1002 and 1003 fail for different reasons, and the two toasts tell them apart:
        // the first has no phone number, the second no bound watch.
        tap(baby(1002), R.id.txt_setting);
        waitFor(() -> "获取该学生电话号码失败".equals(toast()));
        tap(baby(1003), R.id.txt_setting);
        waitFor(() -> "该学生未绑定手表设备".equals(toast()));
    }

    @Test
    public void parentsPhonesOpenForTheStudent() {
        BabyActivity a = baby(1001);
        tap(a, R.id.txt_managementbaby);
        Intent i = next(a);
        assertEquals(ParentsPhoneActivity.class.getName(), i.getComponent().getClassName());
        // The parents screen gets both the id and the name as shown on the profile.
        assertEquals(1001, i.getIntExtra("studentId", 0));
        assertEquals("张小明", i.getStringExtra("studentName"));
    }

    @Test
    public void performanceShowsTheWeeksIndexes() {
        BabyActivity a = baby(1001);
        tap(a, R.id.txt_redbox);
        Intent i = next(a);
        assertEquals(PerformanceActivity.class.getName(), i.getComponent().getClassName());
        // The profile's own Intent is reopened as is, so the screen sees exactly the extras
        // BabyActivity set; its title is the student name extra followed by 的表现.
        PerformanceActivity p = open(PerformanceActivity.class, i);
        // All three index texts fill after the screen opens, so the wait checks every one before
        // the title is read.
        waitFor(() -> text(p, R.id.txt_with).equals("社交指数：90") && text(p, R.id.txt_read).equals("阅读指数：85")
                && text(p, R.id.txt_sport).equals("运动指数：78"));
        assertEquals("张小明的表现", text(p, R.id.tvBarTitle));
    }

    @Test
    public void performanceOfAWeekWithoutDataSaysSo() {
        // Opened directly with the extras the profile would set; student 1003 has no data for the
        // week, which the screen reports only by toast.
        open(PerformanceActivity.class, new Intent().putExtra("studentId", 1003).putExtra("studentName", "陈小刚"));
        waitFor(() -> "本周暂无数据".equals(toast()));
    }

    @Test
    public void attendanceListsTheDaysAndOpensOne() {
        BabyActivity a = baby(1001);
        tap(a, R.id.txt_reward);
        Intent i = next(a);
        // The profile marks the per-student view with the string "1";
        // classAttendanceCountsEachPeriod passes "0" for the class view, which fills an
        // ExpandableListView instead of this ListView.
        assertEquals("1", i.getStringExtra("attendance"));
        AttendanceActivity days = open(AttendanceActivity.class, i);
        ListView list = (ListView) days.findViewById(R.id.lv_attend);
        waitFor(() -> count(list) == 2);
        // A row joins the date and the arrival and departure times, four spaces and a tilde
        // between them.
        assertEquals("2026-09-01    07:52 ~ 16:40", ((TextView) row(list, 0)).getText().toString());
        // performItemClick with the row view and position 0 reaches the list's item listener as a
        // tap would; the detail Intent carries that row's date and the student id.
        list.performItemClick(row(list, 0), 0, 0);
        Intent detail = next(days);
        assertEquals(AttendancesActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2026-09-01", detail.getStringExtra("date"));
        assertEquals(1001, detail.getIntExtra("studentId", 0));
    }

    @Test
    public void classAttendanceCountsEachPeriod() {
        AttendanceActivity a = open(AttendanceActivity.class, new Intent().putExtra("attendance", "0"));
        ExpandableListView list = (ExpandableListView) a.findViewById(R.id.elv_attend);
        waitFor(() -> list.getExpandableListAdapter() != null);
        // Five groups, each labelled by getWeek with a date and weekday; group 0's child 0 is the
        // morning entry, whose counts sit in txt_week1 to txt_week3.
        assertEquals(5, list.getExpandableListAdapter().getGroupCount());
        assertEquals("2026-09-01 星期二", ((GetattendanalysisModel) list.getExpandableListAdapter().getGroup(0)).getWeek());
        // The child row is built straight from the adapter with a null convertView, so it is
        // checked without being on screen.
        View morning = list.getExpandableListAdapter().getChildView(0, 0, false, null, list);
        assertEquals("上午进校", text(morning, R.id.txt_week0));
        assertEquals("2人", text(morning, R.id.txt_week1));
        assertEquals("1人", text(morning, R.id.txt_week2));
        assertEquals("0人", text(morning, R.id.txt_week3));
    }

    @Test
    public void dayDetailShowsTimesAndLeave() {
        AttendancesActivity a = open(AttendancesActivity.class, new Intent().putExtra("studentId", 1002).putExtra("date", "2026-09-01"));
        // txt_leavetime stays empty until the day's record arrives, so its filling marks the load.
        waitFor(() -> !text(a, R.id.txt_leavetime).isEmpty());
        assertEquals("上午请假", text(a, R.id.txt_leavetime));
        assertEquals("看牙医", text(a, R.id.txt_leavewhys));
        assertEquals("13:25", text(a, R.id.txt_astime));
    }

    @Test
    public void dayWithoutRecordIsReported() {
        open(AttendancesActivity.class, new Intent().putExtra("studentId", 1002).putExtra("date", "2026-09-03"));
        // For a date without a record the screen only shows a toast, which is why the test waits
        // on it.
        waitFor(() -> "当天暂无考勤记录".equals(toast()));
    }

    @Test
    public void locationsListThePlacesTheWatchReported() {
        BabyActivity a = baby(1001);
        tap(a, R.id.txt_about_us);
        Intent i = next(a);
        assertEquals(MapActivity.class.getName(), i.getComponent().getClassName());
        MapActivity map = open(MapActivity.class, i);
        ListView list = (ListView) map.findViewById(R.id.lv_location);
        waitFor(() -> count(list) == 2);
        // A location row puts the reported time on its first line, then the place name with its
        // two coordinates in parentheses.
        assertEquals("2026-09-01 07:40:00\n实验小学东门（120.1551, 30.2741）", ((TextView) row(list, 0)).getText().toString());
    }
}
