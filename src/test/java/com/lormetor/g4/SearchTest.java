/*
 * Checks the two student search screens. Typing a name into edt_name fills the result list from
 * the server, and picking a row starts the next screen with that student's details. Each test logs
 * in first and waits for the expected row count before any assertion, so the results have arrived.
 * The grade search is opened with a gradeId and only lists students of that grade.
 */
package com.lormetor.g4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.lormetor_andriod.R;
import com.lormetor.activity.ClassEducationAppraiseActivity;
import com.lormetor.activity.PointPayActivity;
import com.lormetor.activity.SearchActivity;
import com.lormetor.activity.SearchDeyuChuActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class SearchTest extends G4Test {

    @Before
    public void login() throws Exception {
        loggedIn();
    }

    @Test
    public void typedNameListsMatchingStudentsAndPickOpensPointPay() throws Exception {
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ListView list = (ListView) a.findViewById(R.id.list_search);
        ((EditText) a.findViewById(R.id.edt_name)).setText("小红");
        // Only one student matches 小红; the row shows the name in txt_parents_name and the class
        // name in txt_parents_phone.
        waitFor(() -> count(list) == 1);
        assertEquals("刘小红", text(row(list, 0), R.id.txt_parents_name));
        assertEquals("一年级1班", text(row(list, 0), R.id.txt_parents_phone));
        list.performItemClick(row(list, 0), 0, 0);
        Intent pay = next(a);
        assertEquals(PointPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(1002, pay.getIntExtra("studentId", 0));
        // After handing the student to the point-pay screen the search screen has already begun
        // finishing.
        assertTrue(a.isFinishing());
    }

    @Test
    public void gradeSearchKeepsToTheGradeAndPickOpensAppraisal() throws Exception {
        // gradeId 2 limits the search to the second grade, so 小 matches only 孙小强 even though 刘小红
        // and 张小明 also contain it.
        SearchDeyuChuActivity a = Robolectric.buildActivity(SearchDeyuChuActivity.class,
                new Intent().putExtra("gradeId", 2)).setup().get();
        assertEquals("德育评价-德育处", ((TextView) a.findViewById(R.id.tvBarTitle)).getText().toString());
        ListView list = (ListView) a.findViewById(R.id.list_search);
        ((EditText) a.findViewById(R.id.edt_name)).setText("小");
        waitFor(() -> count(list) == 1);
        list.performItemClick(row(list, 0), 0, 0);
        Intent appraise = next(a);
        assertEquals(ClassEducationAppraiseActivity.class.getName(), appraise.getComponent().getClassName());
        assertEquals(2101, appraise.getIntExtra("studentId", 0));
        assertEquals("二年级1班", appraise.getStringExtra("studentClassName"));
        assertEquals("孙小强", appraise.getStringExtra("studentName"));
    }
}
