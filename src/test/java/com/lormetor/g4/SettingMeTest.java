/*
 * Covers the teacher's own settings screens: followed classes, profile and avatar, and teaching
 * assignments. Each test logs in, opens one screen, waits for its list or fields to load, acts
 * through popups with tapForPopup and pick, then checks both the toast and the server's rows.
 * teacher() reads teacher 101's row afresh, so every read sees the latest saved values. The
 * assignment editor is opened by changeCourse with extras describing relId 1, 语文 in class 11.
 */
package com.lormetor.g4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.lormetor_andriod.R;
import com.lormetor.activity.SettingMeClassActivity;
import com.lormetor.activity.SettingMeInFoActivity;
import com.lormetor.activity.SettingMeWorksActivity;
import com.lormetor.activity.SettingMeWorksAddCourseActivity;
import com.lormetor.activity.SettingMeWorksChangeCourseActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

public class SettingMeTest extends G4Test {

    @Before
    public void login() throws Exception {
        loggedIn();
    }

    /**
     * Current text of the TextView with that id, for profile fields and the add-assignment
     * pickers.
     */
    private static String shown(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps v until its popup shows (a tap before the popup's list has loaded only re-requests it). */
    private void tapForPopup(View v) {
        waitFor(() -> {
            // Each retry taps again; returning true as soon as a popup exists ends the wait, so a
            // first tap that only started loading the list is simply repeated.
            v.performClick();
            return popup() != null;
        });
    }

    private JSONObject teacher() throws Exception {
        return server.row("teachers", "userId", 101);
    }

    // ---- my followed classes ----

    private ListView classes(SettingMeClassActivity a, int rows) {
        // Waits for the exact row count, so a partly loaded or not yet reloaded list fails the
        // wait rather than the assertions.
        ListView list = (ListView) a.findViewById(R.id.lv_class);
        waitFor(() -> count(list) == rows);
        return list;
    }

    @Test
    public void listsFollowedClassesWithTheFocusedOne() throws Exception {
        ListView list = classes(Robolectric.buildActivity(SettingMeClassActivity.class).setup().get(), 2);
        assertEquals("一年级1班", text(row(list, 0), R.id.txt_classname));
        // tv_curfocus shows 是 for the class currently focused and 否 for the others.
        assertEquals("是", text(row(list, 0), R.id.tv_curfocus));
        assertEquals("否", text(row(list, 1), R.id.tv_curfocus));
    }

    @Test
    public void followingAnotherClassAddsItToTheList() throws Exception {
        SettingMeClassActivity a = Robolectric.buildActivity(SettingMeClassActivity.class).setup().get();
        classes(a, 2);
        tapForPopup(a.findViewById(R.id.ivAdd));
        pick("二年级1班");
        // Following a class grows the list from 2 to 3, with the new class appended at index 2.
        ListView list = classes(a, 3);
        assertEquals("新增关注班级成功", toast());
        assertEquals("二年级1班", text(row(list, 2), R.id.txt_classname));
    }

    @Test
    public void replacingAFollowedClassShowsTheNewOne() throws Exception {
        SettingMeClassActivity a = Robolectric.buildActivity(SettingMeClassActivity.class).setup().get();
        ListView list = classes(a, 2);
        // performItemClick returns true only when an item click listener ran, so the click is
        // retried together with the popup check until the popup shows.
        waitFor(() -> list.performItemClick(row(list, 1), 1, 1) && popup() != null);
        pick("二年级1班");
        waitFor(() -> "修改关注班级成功".equals(toast()) && count(list) == 2);
        assertEquals("二年级1班", text(row(list, 1), R.id.txt_classname));
        // relId 2 is the link behind row 1; after the change its classId is 21, the id the server
        // gives 二年级1班.
        assertEquals(21, server.row("teacherClasses", "relId", 2).getInt("classId"));
    }

    @Test
    public void followingAClassTwiceIsRefused() throws Exception {
        SettingMeClassActivity a = Robolectric.buildActivity(SettingMeClassActivity.class).setup().get();
        classes(a, 2);
        tapForPopup(a.findViewById(R.id.ivAdd));
        pick("一年级1班");
        waitFor(() -> "已关注该班级".equals(toast()));
        // Teacher 101 still has only the two followed classes, so the duplicate was never stored.
        assertEquals(2, server.rows("teacherClasses", "teacherId", 101).size());
    }

    // ---- my profile ----

    private SettingMeInFoActivity profile() {
        SettingMeInFoActivity a = Robolectric.buildActivity(SettingMeInFoActivity.class).setup().get();
        // The sex field reading 女 is the sign the profile has loaded; the other fields are
        // asserted only after it.
        waitFor(() -> shown(a, R.id.tv_sex).equals("女"));
        return a;
    }

    @Test
    public void showsMyProfile() throws Exception {
        SettingMeInFoActivity a = profile();
        assertEquals("一级教师", shown(a, R.id.tv_teacherworkername));
        assertEquals("1985-03-02", shown(a, R.id.tv_birthday));
        assertEquals("2010-09-01", shown(a, R.id.tv_workday));
    }

    @Test
    public void editedSexTitleAndBirthDateAreSaved() throws Exception {
        SettingMeInFoActivity a = profile();
        // Sex is changed through the male radio button and its confirm button, the title through
        // the picker, and the birthday through the date popup confirmed with the date it starts
        // on, which is today.
        a.findViewById(R.id.txt_changesex).performClick();
        popup().findViewById(R.id.male).performClick();
        popup().findViewById(R.id.course_ok).performClick();
        tapForPopup(a.findViewById(R.id.txt_changework));
        pick("高级教师");
        a.findViewById(R.id.txt_changebirthday).performClick();
        popup().findViewById(R.id.txt_ok).performClick();
        a.findViewById(R.id.tv_submit).performClick();
        waitFor(() -> "修改成功".equals(toast()) && shown(a, R.id.tv_sex).equals("男"));
        assertEquals("高级教师", shown(a, R.id.tv_teacherworkername));
        // Male is stored as 0.
        assertEquals(0, teacher().getInt("sex"));
        assertEquals(3, teacher().getInt("academicTitleId"));
        // The birth date is saved as today's date, as confirmed in the date popup, while the entry
        // date, left alone, keeps 2010-09-01.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), teacher().getString("birthDate"));
        assertEquals("2010-09-01", teacher().getString("entryDate"));
    }

    @Test
    public void submitWithoutChangesSendsNothing() throws Exception {
        // With no field changed, submit only shows a toast.
        profile().findViewById(R.id.tv_submit).performClick();
        assertEquals("未做任何操作，无需提交", toast());
    }

    @Test
    public void croppedGalleryPictureBecomesMyAvatar() throws Exception {
        SettingMeInFoActivity a = profile();
        a.findViewById(R.id.txt_changehead).performClick();
        // The latest dialog is the avatar chooser the change-head button opened.
        Dialog chooser = ShadowDialog.getLatestDialog();
        chooser.findViewById(R.id.babyhead_btn_choosephoto).performClick();
        IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The gallery result carries a content URI; the screen answers it by starting a crop for a
        // result.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
        IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop returns a 100 by 100 bitmap in the data extra, which the screen uploads;
        // success ends with the headimg URL pointing under /upload/.
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
        waitFor(() -> "修改头像成功".equals(toast()));
        assertTrue(teacher().getString("headimg").startsWith(server.url() + "/upload/"));
    }

    // ---- my teaching assignments ----

    @Test
    public void listsAssignmentsAndOpensTheirEditors() throws Exception {
        SettingMeWorksActivity a = Robolectric.buildActivity(SettingMeWorksActivity.class).setup().get();
        ListView list = (ListView) a.findViewById(R.id.lv_class);
        // The expected row count is read from the server's table for teacher 101 rather than
        // written as a number.
        int rows = server.rows("teacherCourses", "teacherId", 101).size();
        waitFor(() -> count(list) == rows);
        assertEquals("一年级1班", text(row(list, 0), R.id.txt_classname));
        assertEquals("语文", text(row(list, 0), R.id.tv_curfocus));
        list.performItemClick(row(list, 0), 0, 0);
        Intent change = next(a);
        assertEquals(SettingMeWorksChangeCourseActivity.class.getName(), change.getComponent().getClassName());
        // The editor gets row 0's relId 1, classId 11 and course name 语文.
        assertEquals(1, change.getIntExtra("getRelId", 0));
        assertEquals(11, change.getIntExtra("getClassId", 0));
        assertEquals("语文", change.getStringExtra("getCourseName"));
        a.findViewById(R.id.ivAdd).performClick();
        assertEquals(SettingMeWorksAddCourseActivity.class.getName(), next(a).getComponent().getClassName());
    }

    @Test
    public void returningAfterTheLastAssignmentWentEmptiesTheList() throws Exception {
        ActivityController<SettingMeWorksActivity> screen = Robolectric.buildActivity(SettingMeWorksActivity.class).setup();
        ListView list = (ListView) screen.get().findViewById(R.id.lv_class);
        waitFor(() -> list.getCount() == 3);
        for (JSONObject tc : server.rows("teacherCourses", "teacherId", 101)) {
            // Reassigns each of teacher 101's assignments to teacher 0 in the server rows, so the
            // reload after the resume below finds none.
            tc.put("teacherId", 0);
        }
        screen.pause().resume();
        waitFor(() -> list.getCount() == 0);
    }

    @Test
    public void addedAssignmentIsStored() throws Exception {
        SettingMeWorksAddCourseActivity a = Robolectric.buildActivity(SettingMeWorksAddCourseActivity.class).setup().get();
        // The add screen starts with 语文 and 一年级1班 filled in once its lists have loaded.
        waitFor(() -> shown(a, R.id.tv_coursename).equals("语文") && shown(a, R.id.tv_classname).equals("一年级1班"));
        a.findViewById(R.id.ll_course).performClick();
        pick("英语");
        a.findViewById(R.id.tv_submit).performClick();
        waitFor(a::isFinishing);
        assertEquals("新增成功", toast());
        // 英语 is stored as courseId 3, and classId 11 comes from the default class 一年级1班.
        JSONObject added = server.row("teacherCourses", "courseId", 3);
        assertEquals(101, added.getInt("teacherId"));
        assertEquals(11, added.getInt("classId"));
    }

    @Test
    public void addingAnExistingAssignmentIsRefused() throws Exception {
        SettingMeWorksAddCourseActivity a = Robolectric.buildActivity(SettingMeWorksAddCourseActivity.class).setup().get();
        waitFor(() -> shown(a, R.id.tv_coursename).equals("语文") && shown(a, R.id.tv_classname).equals("一年级1班"));
        // The default pair 语文 in 一年级1班 is already assigned as relId 1, so submitting it unchanged
        // is refused.
        a.findViewById(R.id.tv_submit).performClick();
        waitFor(() -> "该任课已存在".equals(toast()));
    }

    private SettingMeWorksChangeCourseActivity changeCourse() {
        return Robolectric.buildActivity(SettingMeWorksChangeCourseActivity.class, new Intent().putExtra("getClassId", 11)
                .putExtra("getRelId", 1).putExtra("getCourseId", 1).putExtra("getClassName", "1班")
                .putExtra("getGradeName", "一年级").putExtra("getCourseName", "语文")).setup().get();
    }

    @Test
    public void changedCourseIsStored() throws Exception {
        SettingMeWorksChangeCourseActivity a = changeCourse();
        tapForPopup(a.findViewById(R.id.ll_course));
        pick("数学");
        a.findViewById(R.id.tv_submit).performClick();
        waitFor(a::isFinishing);
        assertEquals("修改成功", toast());
        // Picking 数学 stores courseId 2 on relId 1.
        assertEquals(2, server.row("teacherCourses", "relId", 1).getInt("courseId"));
    }

    @Test
    public void submitBeforeTheCoursesLoadIsRefused() throws Exception {
        // Removes the first three course rows, so the editor has no course selected when submit is
        // tapped; relId 1 must keep courseId 1.
        server.table("courses").remove(0);
        server.table("courses").remove(0);
        server.table("courses").remove(0);
        SettingMeWorksChangeCourseActivity a = changeCourse();
        a.findViewById(R.id.tv_submit).performClick();
        waitFor(() -> "请选择课程".equals(toast()));
        assertEquals(1, server.row("teacherCourses", "relId", 1).getInt("courseId"));
    }
}
