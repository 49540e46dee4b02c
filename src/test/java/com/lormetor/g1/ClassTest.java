/*
 * Opens the student list with an ispositioning mode from "0" to "3", waits for the three seeded
 * students, and taps the first row to see what each mode starts: the map for "0", a phone call for
 * "1", the scanner for "2" and the growth page for "3". The search test submits a partial name
 * through the send action and then a name that matches nobody. students sets the list field that
 * tapFirst reads, so it must run first in each test.
 */
package com.lormetor.g1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.example.lormetor_andriod.R;
import com.lormetor.activity.ClassActivity;
import com.lormetor.activity.MapActivity;
import com.lormetor.activity.OfficialNetActivity;
import com.zxing.activity.CaptureActivity;

import org.junit.Test;

/** The student list of ClassActivity in its modes: locate, call the watch, scan, growth archive; and its search. */
public class ClassTest extends G1Test {

    /**
     * Set by students and read by tapFirst and the tests.
     */
    private ListView list;

    private ClassActivity students(String mode) {
        ClassActivity a = open(ClassActivity.class, new Intent().putExtra("ispositioning", mode));
        list = (ListView) a.findViewById(R.id.lv_class);
        // The class has three seeded students, so a count of 3 means the load has finished.
        waitFor(() -> count(list) == 3);
        return a;
    }

    private Intent tapFirst(ClassActivity a) {
        list.performItemClick(row(list, 0), 0, 0);
        // started is used rather than next because the tap may only start a screen after a reply
        // arrives.
        return started(a);
    }

    @Test
    public void listsTheClassStudents() {
        ClassActivity a = students("1");
        assertEquals("一键通话", text(a, R.id.tvBarTitle));
        assertEquals("张小明", text(row(list, 0), R.id.txt_circle_name));
    }

    @Test
    public void searchByNameNarrowsTheList() {
        ClassActivity a = students("1");
        EditText name = (EditText) a.findViewById(R.id.edt_name);
        // The fragment 小红 narrows the three rows to 刘小红 alone, so the search matches part of a
        // name.
        name.setText("小红");
        // Firing IME_ACTION_SEND directly stands in for pressing the keyboard's send key, which is
        // what starts the search.
        name.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitFor(() -> count(list) == 1);
        assertEquals("刘小红", text(row(list, 0), R.id.txt_circle_name));
        name.setText("没有这个人");
        name.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // When nothing matches, the test only waits for the toast; the list's row count is not
        // checked.
        waitFor(() -> "没有搜索结果".equals(toast()));
    }

    @Test
    public void locateOpensTheStudentsLocations() {
        Intent i = tapFirst(students("0"));
        assertEquals(MapActivity.class.getName(), i.getComponent().getClassName());
        // 1001 is the id of the first row's student, 张小明; the scan and growth tests expect the
        // same id.
        assertEquals(1001, i.getIntExtra("studentId", 0));
        assertEquals("张小明", i.getStringExtra("studentName"));
    }

    @Test
    public void oneTouchCallDialsTheWatch() {
        Intent call = tapFirst(students("1"));
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // Mode "1" dials the number of the student's watch with ACTION_CALL, without a
        // confirmation screen.
        assertEquals("tel:13900001001", call.getDataString());
    }

    @Test
    public void scanModeOpensTheScannerForTheStudent() {
        Intent i = tapFirst(students("2"));
        assertEquals(CaptureActivity.class.getName(), i.getComponent().getClassName());
        assertTrue(i.getBooleanExtra("ishome", false));
        assertEquals(1001, i.getIntExtra("studentId", 0));
    }

    @Test
    public void growthArchiveOpensTheStudentsPage() {
        Intent i = tapFirst(students("3"));
        assertEquals(OfficialNetActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(3, i.getIntExtra("type", 0));
        assertEquals(1001, i.getIntExtra("studentId", 0));
    }
}
