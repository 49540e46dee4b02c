/*
 * Opens the class-space screen for a teacher of school 1 and a class label, then taps its feature
 * rows one at a time and checks which screen each row starts and which extras go with it. Rows 1,
 * 2 and 4 only start a screen once the head-teacher check has replied. The last test makes teacher
 * 102 the class's head teacher before opening, so the logged-in teacher 101 gets a toast on row 2
 * and no screen starts. The banner test waits for five indicator dots and then checks that the
 * gallery is visible.
 */
package com.lormetor.g1;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.example.lormetor_andriod.R;
import com.lormetor.activity.ClassHonorActivity;
import com.lormetor.activity.ClassImgActivity;
import com.lormetor.activity.ClassPersonalHonorActivity;
import com.lormetor.activity.ClassRoomActivity;
import com.lormetor.activity.MemberActivity;
import com.lormetor.activity.PerformancesActivity;
import com.lormetor.activity.StudentDutyActivity;
import com.lormetor.activity.ThemeListActivity;
import com.lormetor.model.GetTeacherModel;

import org.junit.Test;

/** 班级空间: the class photo banner and the eight class features, three of them for the head teacher only. */
public class ClassRoomTest extends G1Test {

    private ClassRoomActivity room() {
        GetTeacherModel teacher = new GetTeacherModel();
        // School id 1 is the only field set; headTeacherOpensPhotosHonoursAndDuty reads the same 1
        // back from the photos intent, which shows the model is passed on unchanged.
        teacher.setSchoolId(1);
        // This class label is the exact string that everyTeacherOpensTheOtherFeatures expects on
        // the themes intent.
        return open(ClassRoomActivity.class, new Intent().putExtra("teacherInfo", teacher).putExtra("classInfo", "一年级1班 (C0101)"));
    }

    /** Taps feature row i until the head-teacher check has its reply and a screen opens. */
    private Intent feature(ClassRoomActivity a, int i) {
        ListView list = (ListView) a.findViewById(R.id.lv_class_room);
        // The one-slot array lets the lambda keep the intent it found, because a lambda can only
        // capture effectively final locals.
        Intent[] opened = new Intent[1];
        waitFor(() -> {
            // The row's own view is passed, with i as both position and id, so the click reaches
            // the list's item listener as a real tap on that row would.
            list.performItemClick(row(list, i), i, i);
            return (opened[0] = next(a)) != null;
        });
        return opened[0];
    }

    @Test
    public void bannerShowsTheClassPhotoSlots() {
        ClassRoomActivity a = room();
        LinearLayout dots = (LinearLayout) a.findViewById(R.id.lt_oval);
        // Five dots means the banner holds five photo slots; the wait covers the banner's
        // asynchronous load.
        waitFor(() -> dots.getChildCount() == 5);
        assertEquals(View.VISIBLE, a.findViewById(R.id.fl_gallery).getVisibility());
    }

    @Test
    public void headTeacherOpensPhotosHonoursAndDuty() {
        ClassRoomActivity a = room();
        // Row 1 opens the photos screen, row 2 the honours screen and row 4 the duty screen; these
        // are the rows gated on the head-teacher check.
        Intent photos = feature(a, 1);
        assertEquals(ClassImgActivity.class.getName(), photos.getComponent().getClassName());
        assertEquals(1, ((GetTeacherModel) photos.getSerializableExtra("teacherInfo")).getSchoolId());
        assertEquals(ClassHonorActivity.class.getName(), feature(a, 2).getComponent().getClassName());
        assertEquals(StudentDutyActivity.class.getName(), feature(a, 4).getComponent().getClassName());
    }

    @Test
    public void everyTeacherOpensTheOtherFeatures() {
        ClassRoomActivity a = room();
        Intent themes = feature(a, 0);
        assertEquals(ThemeListActivity.class.getName(), themes.getComponent().getClassName());
        assertEquals("一年级1班 (C0101)", themes.getStringExtra("classInfo"));
        assertEquals(ClassPersonalHonorActivity.class.getName(), feature(a, 3).getComponent().getClassName());
        // Rows 5 and 6 are told apart only by their type extra, 1 and 2; row 6's target class is
        // not checked.
        Intent members = feature(a, 5);
        assertEquals(MemberActivity.class.getName(), members.getComponent().getClassName());
        assertEquals(1, members.getIntExtra("type", 0));
        assertEquals(2, feature(a, 6).getIntExtra("type", 0));
        assertEquals(PerformancesActivity.class.getName(), feature(a, 7).getComponent().getClassName());
    }

    @Test
    public void otherTeachersAreTurnedAwayFromHeadTeacherFeatures() throws Exception {
        // Setting the head teacher of class 11 to 102 takes the role away from the logged-in
        // teacher 101.
        server.row("classes", "classId", 11).put("headTeacherId", 102);
        ClassRoomActivity a = room();
        LinearLayout dots = (LinearLayout) a.findViewById(R.id.lt_oval);
        // Waiting for the banner gives the screen time to load. The tap below is made once, not
        // retried as feature does, so the toast and the null intent must both follow that single
        // tap.
        waitFor(() -> dots.getChildCount() == 5);
        ListView list = (ListView) a.findViewById(R.id.lv_class_room);
        list.performItemClick(row(list, 2), 2, 2);
        assertEquals("您不是班主任", toast());
        // next returning null means the refused tap started no screen.
        assertEquals(null, next(a));
    }
}
