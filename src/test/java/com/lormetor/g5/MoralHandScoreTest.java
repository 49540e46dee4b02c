/*
 * Tests the moral-item scoring screen and the summary screen it opens. The screen is entered
 * either for picked students (addtype 0, a serialized list) or for a group (addtype 1, team id and
 * name). It lists moral items by dimension, each dimension row holding its own grid of item cells,
 * and on submit writes one score per checked item per student, then shows a result popup. Score
 * tests note the last moralScores id before submitting and read only rows added after it, so rows
 * from fixtures or earlier tests do not count.
 */
package com.lormetor.g5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.example.lormetor_andriod.R;
import com.lormetor.model.StudentListModel;
import com.lormetor.moralactivity.MoralClassStudentSecondActivity;
import com.lormetor.moralactivity.MoralHandAddDeYuScoreActivity;
import com.lormetor.moralactivity.MoralHandAddScoreSuccessActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

/** MoralHandAddDeYuScoreActivity (pick moral items, submit points) and its summary MoralHandAddScoreSuccessActivity. */
public class MoralHandScoreTest extends G5Test {

    /**
     * Builds the same extras the student grid sends; each name is derived from its id so header
     * text can be asserted.
     */
    private static Intent forStudents(int... ids) {
        ArrayList<StudentListModel> chosen = new ArrayList<>();
        for (int id : ids) {
            StudentListModel s = new StudentListModel();
            s.setStudentId(id);
            s.setName("学生" + id);
            chosen.add(s);
        }
        return new Intent().putExtra("managebabysModelss", chosen).putExtra("addtype", 0);
    }

    private static Intent forGroup(int teamId) {
        // Group entry sends only the team's id and name; the members are resolved from the team id
        // on the server side.
        return new Intent().putExtra("chooseteamName", "第一小组").putExtra("chooseteamId", teamId).putExtra("addtype", 1);
    }

    private MoralHandAddDeYuScoreActivity entry(Intent extras) {
        MoralHandAddDeYuScoreActivity a = open(MoralHandAddDeYuScoreActivity.class, extras);
        waitFor(() -> ((ListView) a.findViewById(R.id.lv_choosechild)).getAdapter() != null);
        return a;
    }

    /** The item cell of a dimension row, as the row's grid shows it. */
    private static View item(MoralHandAddDeYuScoreActivity a, int dimension, int position) {
        // Each dimension row contains its own grid, so cells are read from that inner grid.
        GridView grid = row(a.findViewById(R.id.lv_choosechild), dimension).findViewById(R.id.gridviewsss);
        return row(grid, position);
    }

    /**
     * Reads every moralScores row (no filter) and keeps those with an id above lastId.
     */
    private List<JSONObject> scoresAfter(int lastId) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : server.rows("moralScores", null, null)) {
            if (o.getInt("id") > lastId) {
                out.add(o);
            }
        }
        return out;
    }

    private MoralHandAddDeYuScoreActivity submitted(Intent extras) {
        MoralHandAddDeYuScoreActivity a = entry(extras);
        // Checks item 0 of dimension 0 and item 1 of dimension 2, worth 2 and 3 points (see the 2
        // * (2 + 3) sum).
        item(a, 0, 0).findViewById(R.id.check).performClick();
        item(a, 2, 1).findViewById(R.id.check).performClick();
        a.findViewById(R.id.iv_sure).performClick();
        return a;
    }

    @Test
    public void headerNamesChosenStudentsOrGroup() {
        MoralHandAddDeYuScoreActivity a = entry(forStudents(1001, 1003));
        assertEquals("您选择的学生：", text(a, R.id.txt_addtype));
        AdapterView<?> names = a.findViewById(R.id.horizon_lv);
        assertEquals("@ 学生1001,", text(row(names, 0), R.id.tv_name));
        MoralHandAddDeYuScoreActivity g = entry(forGroup(1));
        assertEquals("您选择的群组：", text(g, R.id.txt_addtype));
        assertEquals("@ 第一小组", text(g, R.id.tv_groupname));
    }

    @Test
    public void showsMoralItemsByDimension() {
        MoralHandAddDeYuScoreActivity a = entry(forStudents(1001));
        ListView dims = a.findViewById(R.id.lv_choosechild);
        assertEquals(3, dims.getAdapter().getCount());
        assertEquals("纪律", text(row(dims, 2), R.id.txt_noticetitle));
        assertEquals("爱护公物+3分", text(item(a, 2, 1), R.id.tv_deyuchildproject));
    }

    @Test
    public void checkedItemsAreAddedToEveryChosenStudent() throws Exception {
        // nextId minus one is the last id in use, so scoresAfter returns only rows this test adds.
        int last = server.nextId("moralScores", "id") - 1;
        MoralHandAddDeYuScoreActivity a = submitted(forStudents(1001, 1003));
        // A second submit click while the popup is up; the count of four below shows it adds no
        // further rows.
        a.findViewById(R.id.iv_sure).performClick();
        popupWith(R.id.txt_info);
        settle();
        List<JSONObject> added = scoresAfter(last);
        // Two students times two items gives four rows, and the points total 2 × 5 = 10.
        assertEquals(4, added.size());
        int sum = 0;
        for (JSONObject o : added) {
            sum += o.getInt("score");
            assertEquals(101, o.getInt("operatorId"));
        }
        assertEquals(2 * (2 + 3), sum);
        // The screen stays open while the result popup is shown.
        assertFalse(a.isFinishing());
    }

    @Test
    public void groupPointsGoToEveryMember() throws Exception {
        int last = server.nextId("moralScores", "id") - 1;
        submitted(forGroup(1));
        popupWith(R.id.txt_info);
        assertEquals(4, scoresAfter(last).size());
        // The group's rows are written per member, and the last of the four belongs to student
        // 1002.
        assertEquals(1002, scoresAfter(last).get(3).getInt("studentId"));
    }

    @Test
    public void noCheckedItemIsRefused() throws Exception {
        int last = server.nextId("moralScores", "id") - 1;
        entry(forStudents(1001)).findViewById(R.id.iv_sure).performClick();
        assertEquals("请选择加分项目", toast());
        assertTrue(scoresAfter(last).isEmpty());
    }

    @Test
    public void refusedSubmitShowsFailurePopup() {
        // Team id 99 makes the submit fail, which shows the ll_popupfours popup instead of the
        // info popup.
        submitted(forGroup(99));
        popupWith(R.id.ll_popupfours);
    }

    @Test
    public void successPopupOpensSummary() {
        MoralHandAddDeYuScoreActivity a = submitted(forStudents(1001, 1003));
        popupWith(R.id.txt_info).findViewById(R.id.txt_info).performClick();
        Intent summary = next(a);
        assertEquals(MoralHandAddScoreSuccessActivity.class.getName(), summary.getComponent().getClassName());
        MoralHandAddScoreSuccessActivity s = open(MoralHandAddScoreSuccessActivity.class, summary);
        assertEquals("您选择的学生：", text(s, R.id.txt_addtype));
        // Summary names lack the @ prefix and trailing comma of the entry screen's header.
        assertEquals(" 学生1003", text(row(s.findViewById(R.id.horizon_lv), 1), R.id.tv_name));
        ListView items = s.findViewById(R.id.lv_choosechild);
        // Two rows for the two checked items.
        assertEquals(2, items.getAdapter().getCount());
        assertEquals("品德", text(row(items, 0), R.id.tv_moralLName));
        assertEquals("爱护公物+3分", text(row(items, 1), R.id.tv_moralSName));
    }

    @Test
    public void groupSummaryNamesGroup() {
        MoralHandAddDeYuScoreActivity a = submitted(forGroup(1));
        popupWith(R.id.txt_info).findViewById(R.id.txt_info).performClick();
        MoralHandAddScoreSuccessActivity s = open(MoralHandAddScoreSuccessActivity.class, next(a));
        assertEquals("@ 第一小组", text(s, R.id.tv_groupname));
        s.findViewById(R.id.ivBack).performClick();
        assertTrue(s.isFinishing());
    }

    @Test
    public void continueClosesOnlyEntry() {
        // The grid screen is opened first so the test can see whether continue closes it too.
        MoralClassStudentSecondActivity grid = open(MoralClassStudentSecondActivity.class);
        MoralHandAddDeYuScoreActivity a = submitted(forStudents(1001));
        popupWith(R.id.btn_scon).findViewById(R.id.btn_scon).performClick();
        assertTrue(a.isFinishing());
        assertFalse(grid.isFinishing());
    }

    @Test
    public void homeClosesEntryAndGroupScreen() {
        MoralClassStudentSecondActivity grid = open(MoralClassStudentSecondActivity.class);
        MoralHandAddDeYuScoreActivity a = submitted(forStudents(1001));
        // Home closes both the entry and the grid screen, while continue closes only the entry.
        popupWith(R.id.btn_home).findViewById(R.id.btn_home).performClick();
        assertTrue(a.isFinishing());
        assertTrue(grid.isFinishing());
    }

    @Test
    public void backLeaves() {
        MoralHandAddDeYuScoreActivity a = entry(forStudents(1001));
        a.findViewById(R.id.ivBack).performClick();
        assertTrue(a.isFinishing());
        // Back starts no other screen.
        assertNull(next(a));
    }
}
