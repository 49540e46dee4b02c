/*
 * Tests the weekly deductions table of CategoriesStatisticalActivity and the per-class detail of
 * CategoriesStatisticalInfoActivity, both drawn as CHTableScrollView rows in scroll_list. summary
 * and detail set CHTableScrollView.activityNum before opening, keep the list in the field list and
 * wait for three rows. cell reads any cell of a row, and chooseInTab drives the dropdown tabs in
 * expandtab_view. In the detail the last row is a footer holding the week's remark, which is
 * edited, submitted and then read back from the server's records.
 */
package com.lormetor.g1;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.example.lormetor_andriod.R;
import com.lormetor.activity.CategoriesStatisticalActivity;
import com.lormetor.activity.CategoriesStatisticalInfoActivity;
import com.lormetor.activity.PointsInfoActivity;
import com.lormetor.view.CHTableScrollView;

import org.junit.Test;

/** 四项评比统计 (the classes' deductions of a week) and 四项评比详情 (one class's deductions per project and day, with the week's remark). */
public class CategoriesStatisticalTest extends G1Test {

    /**
     * Set by summary or detail; cell and footer read whichever screen was opened last.
     */
    private ListView list;

    /** Cell j of table row i: 0 is the title column, the others scroll. */
    private String cell(int i, int j) {
        // Example: cell(0, 3) reads child 2 of the first row's item_scroll_layout, since column 0
        // is the fixed title outside that layout.
        View row = row(list, i);
        return j == 0 ? text(row, R.id.item_title)
                : text(((ViewGroup) row.findViewById(R.id.item_scroll_layout)).getChildAt(j - 1), R.id.ievEditView);
    }

    /**
     * Taps tab number tab, then picks in the popup it opens. With group 0 or more, the panel's
     * first ListView picks the group before the item is taken from the panel's last ListView; -1
     * skips that step for single-list tabs such as the week tab. A null view is enough for
     * performItemClick to reach the item listener.
     */
    private void chooseInTab(android.app.Activity a, int tab, int group, int item) {
        ((ViewGroup) a.findViewById(R.id.expandtab_view)).getChildAt(tab).performClick();
        ViewGroup panel = (ViewGroup) popup();
        ListView items = (ListView) panel.getChildAt(panel.getChildCount() - 1);
        if (group >= 0) {
            ((ListView) panel.getChildAt(0)).performItemClick(null, group, group);
        }
        items.performItemClick(null, item, item);
    }

    private CategoriesStatisticalActivity summary() {
        // activityNum is static, so each helper sets it before opening its screen: 0 for the
        // summary, 1 for the detail.
        CHTableScrollView.activityNum = 0;
        CategoriesStatisticalActivity a = open(CategoriesStatisticalActivity.class, new Intent().putExtra("gradeId", 1));
        list = (ListView) a.findViewById(R.id.scroll_list);
        waitFor(() -> count(list) == 3);
        return a;
    }

    private CategoriesStatisticalInfoActivity detail(int classId) {
        CHTableScrollView.activityNum = 1;
        CategoriesStatisticalInfoActivity a = open(CategoriesStatisticalInfoActivity.class,
                new Intent().putExtra("classId", classId).putExtra("weekId", 1).putExtra("gradeId", 1));
        list = (ListView) a.findViewById(R.id.scroll_list);
        waitFor(() -> count(list) == 3);
        return a;
    }

    private View footer() {
        // With the three rows the tests wait for, this is row 2; in the detail it holds the remark
        // editor, the submit button and the shown remark.
        return row(list, count(list) - 1);
    }

    @Test
    public void schoolTableShowsEachClassDeductionsAndRank() {
        CategoriesStatisticalActivity a = summary();
        // Four scrolling header columns match cell columns 1 to 4; the last of them holds the
        // rank, 2 for the first class and 1 for the second.
        assertEquals(4, ((ViewGroup) a.findViewById(R.id.scrollLinearLayout)).getChildCount());
        assertEquals("一年级1班", cell(0, 0));
        assertEquals("0.5", cell(0, 1));
        assertEquals("1", cell(0, 2));
        assertEquals("1.5", cell(0, 3));
        assertEquals("2", cell(0, 4));
        assertEquals("1", cell(1, 4));
    }

    @Test
    public void gradeAndClassFiltersNarrowTheTable() {
        CategoriesStatisticalActivity a = summary();
        // Group 1, item 0 narrows the table to two rows; item 2 of the same group narrows it to
        // the single class 一年级2班.
        chooseInTab(a, 0, 1, 0);
        waitFor(() -> count(list) == 2);
        chooseInTab(a, 0, 1, 2);
        waitFor(() -> count(list) == 1);
        assertEquals("一年级2班", cell(0, 0));
    }

    @Test
    public void weekFilterShowsThatWeek() {
        CategoriesStatisticalActivity a = summary();
        chooseInTab(a, 1, -1, 1);
        // The row count stays 3 for another week, so the wait also checks a cell whose value
        // differs from the first week's.
        waitFor(() -> count(list) == 3 && cell(0, 3).equals("0"));
        // The week tab's own text changes to the chosen week.
        assertEquals("第2周", ((android.widget.TextView) ((ViewGroup) a.findViewById(R.id.expandtab_view)).getChildAt(1)).getText().toString());
    }

    @Test
    public void classNameOpensTheClassDetail() {
        CategoriesStatisticalActivity a = summary();
        row(list, 1).findViewById(R.id.item_title).performClick();
        Intent i = next(a);
        assertEquals(CategoriesStatisticalInfoActivity.class.getName(), i.getComponent().getClassName());
        // Tapping the title of row 1 sends that class's id, 12, with the current week and grade.
        assertEquals(12, i.getIntExtra("classId", 0));
        assertEquals(1, i.getIntExtra("weekId", 0));
        assertEquals(1, i.getIntExtra("gradeId", 0));
    }

    @Test
    public void detailShowsTheClassProjectsByDay() {
        // In the detail, rows are projects and the scrolling columns are days, read with the same
        // cell helper.
        CategoriesStatisticalInfoActivity a = detail(11);
        assertEquals("卫生", cell(0, 0));
        assertEquals("0.5", cell(0, 2));
        assertEquals("1", cell(1, 3));
        assertEquals("1", cell(1, 6));
        assertEquals("一年级1班", ((android.widget.TextView) ((ViewGroup) a.findViewById(R.id.expandtab_view)).getChildAt(0)).getText().toString());
    }

    @Test
    public void gradeLeaderWritesTheWeekRemark() throws Exception {
        detail(11);
        ((EditText) footer().findViewById(R.id.edt_comment)).setText("卫生需加强");
        footer().findViewById(R.id.txt_meupdate).performClick();
        waitFor(() -> "评语已提交".equals(toast()));
        assertEquals("卫生需加强", server.row("classAppraises", "classId", 11).getString("remark"));
        // The list reloads after the submit, and its footer then shows the remark as text, with
        // the editor set to GONE.
        waitFor(() -> count(list) == 3 && footer().findViewById(R.id.txt_comment).getVisibility() == View.VISIBLE);
        assertEquals("卫生需加强", text(footer(), R.id.txt_comment));
        assertEquals(View.GONE, footer().findViewById(R.id.edt_comment).getVisibility());
    }

    @Test
    public void emptyRemarkIsRefused() {
        detail(11);
        footer().findViewById(R.id.txt_meupdate).performClick();
        // Checked without a wait, so the toast shows at once on the click with an empty editor.
        assertEquals("请填写评价内容", toast());
    }

    @Test
    public void otherClassAndWeekAreChosenInTheTabs() {
        CategoriesStatisticalInfoActivity a = detail(11);
        // Tab 0, group 0, item 1 switches the class, confirmed by its stored remark; tab 1 then
        // switches the week, which has no remark and 0 in cell(0, 2).
        chooseInTab(a, 0, 0, 1);
        waitFor(() -> count(list) == 3 && text(footer(), R.id.txt_comment).equals("卫生保持较好"));
        chooseInTab(a, 1, -1, 1);
        waitFor(() -> count(list) == 3 && text(footer(), R.id.txt_comment).isEmpty() && cell(0, 2).equals("0"));
    }

    @Test
    public void projectNameOpensItsPointDetail() {
        CategoriesStatisticalInfoActivity a = detail(11);
        // Row 1's title opens PointsInfoActivity with the class, the week and that project's id,
        // 2.
        row(list, 1).findViewById(R.id.item_title).performClick();
        Intent i = next(a);
        assertEquals(PointsInfoActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(11, i.getIntExtra("classId", 0));
        assertEquals(1, i.getIntExtra("weekId", 0));
        assertEquals(2, i.getIntExtra("projectId", 0));
    }
}
