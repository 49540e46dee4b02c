/*
 * Robolectric tests of the class theme list screen. Each test logs in, starts ThemeListActivity
 * with the teacher and class extras its caller passes, and waits on the server's replies. It then
 * checks the header, the theme rows and which screen a tap starts. The third test edits the
 * server's teacherClasses rows before opening, so the same screen is seen by a teacher who is not
 * allowed to create themes.
 */
package com.lormetor.g4;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.lormetor_andriod.R;
import com.lormetor.activity.CreateThemeActivity;
import com.lormetor.activity.PracticeListActivity;
import com.lormetor.activity.ThemeListActivity;
import com.lormetor.model.GetTeacherModel;
import com.lormetor.model.ThemeListModel;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class ThemeListTest extends G4Test {

    @Before
    public void login() throws Exception {
        loggedIn();
    }

    /** Opened as ClassRoomActivity opens it, with the teacher HomeFragment loaded. */
    private ThemeListActivity open() {
        // The teacher model and the class label are passed as they are, and the first test expects
        // them back verbatim in the header fields txt_focusbaby and txt_baby.
        GetTeacherModel teacher = new GetTeacherModel();
        teacher.setTeacherName("王老师");
        teacher.setHeadimgurl("http://127.0.0.1/img/t101.png");
        return Robolectric.buildActivity(ThemeListActivity.class,
                new Intent().putExtra("teacherInfo", teacher).putExtra("classInfo", "一年级1班 (C0101)")).setup().get();
    }

    @Test
    public void listsTheClassThemesAndOpensTheirPractices() throws Exception {
        ThemeListActivity a = open();
        ListView list = (ListView) a.findViewById(R.id.month_lv);
        // The rows arrive with a server reply, so the row count is polled rather than read once
        // after setup.
        waitFor(() -> count(list) == 1);
        assertEquals("王老师", ((TextView) a.findViewById(R.id.txt_focusbaby)).getText().toString());
        assertEquals("一年级1班 (C0101)", ((TextView) a.findViewById(R.id.txt_baby)).getText().toString());
        View theme = row(list, 0);
        assertEquals("冬季运动会", text(theme, R.id.txt_parents_name));
        assertEquals("2026-12-01至2026-12-31", text(theme, R.id.txt_parents_phone));
        // The theme opens through this child view, not through a list item click, and the started
        // intent carries the row's ThemeListModel, here theme 1.
        theme.findViewById(R.id.txt_parents_phone1).performClick();
        Intent practices = next(a);
        assertEquals(PracticeListActivity.class.getName(), practices.getComponent().getClassName());
        assertEquals(1, ((ThemeListModel) practices.getSerializableExtra("themeListInfo")).getThemeId());
    }

    @Test
    public void headTeacherMayCreateATheme() throws Exception {
        ThemeListActivity a = open();
        waitFor(() -> a.findViewById(R.id.scan_btn).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.scan_btn).performClick();
        Intent create = next(a);
        assertEquals(CreateThemeActivity.class.getName(), create.getComponent().getClassName());
        assertEquals("王老师", ((GetTeacherModel) create.getSerializableExtra("teacherInfo")).getTeacherName());
    }

    @Test
    public void otherTeachersMayNotCreateAThemeForTheClass() throws Exception {
        // Both teacherClasses rows are edited before the screen opens: curfocus is cleared on
        // relation 1 and set on relation 2.
        server.row("teacherClasses", "relId", 1).put("curfocus", 0);
        server.row("teacherClasses", "relId", 2).put("curfocus", 1);
        ThemeListActivity a = open();
        // Requiring a non-null adapter separates an empty list that has loaded from one whose
        // reply has not yet arrived, while the create button is expected to be View.GONE.
        waitFor(() -> a.findViewById(R.id.scan_btn).getVisibility() == View.GONE
                && count((ListView) a.findViewById(R.id.month_lv)) == 0 && ((ListView) a.findViewById(R.id.month_lv)).getAdapter() != null);
    }
}
