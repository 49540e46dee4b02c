/*
 * Tests the class student grid used for hand scoring and group handling, and the student picker
 * that builds groups. The grid screen loads a student grid and a group grid; ticking students
 * shows the add button, scanning a student card opens scoring for that student, and a group cell's
 * popup menu scores, lists or deletes that group. The picker is opened with a fixed list of three
 * students and either creates a named group on the server (type 1) or returns the ticked students
 * as its result (type 2). Several tests read the server's moralTeams rows to check what was
 * written.
 */
package com.lormetor.g5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.example.lormetor_andriod.R;
import com.lormetor.model.StudentListModel;
import com.lormetor.moralactivity.MoralAddGroupActivity;
import com.lormetor.moralactivity.MoralClassStudentSecondActivity;
import com.lormetor.moralactivity.MoralHandAddDeYuScoreActivity;
import com.zxing.activity.CaptureActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** MoralClassStudentSecondActivity (students grid, groups) and MoralAddGroupActivity. */
public class MoralGroupsTest extends G5Test {

    /**
     * Both grids must have adapters before a test starts, because tests switch between them.
     */
    private MoralClassStudentSecondActivity grid() {
        MoralClassStudentSecondActivity a = open(MoralClassStudentSecondActivity.class);
        waitFor(() -> ((GridView) a.findViewById(R.id.gridview_studentName)).getAdapter() != null
                && ((GridView) a.findViewById(R.id.gridview_group)).getAdapter() != null);
        return a;
    }

    private static void tick(GridView students, int position) {
        // Clicks the check box inside the cell rather than tapping the cell itself.
        row(students, position).findViewById(R.id.check).performClick();
    }

    /** Taps a group cell and returns the group popup. */
    private View groupMenu(MoralClassStudentSecondActivity a) {
        // Cell 0 is the first existing group; the last cell opens group creation instead (see
        // lastGroupCellOpensGroupCreation).
        tap(a.findViewById(R.id.gridview_group), 0);
        return popup();
    }

    @Test
    public void tickedStudentsGetPointsByHand() {
        MoralClassStudentSecondActivity a = grid();
        GridView students = a.findViewById(R.id.gridview_studentName);
        assertEquals(3, students.getAdapter().getCount());
        assertEquals("张小明", text(row(students, 0), R.id.tv_classname));
        tick(students, 0);
        tick(students, 2);
        // Once a student is ticked, the add button shows and the scan button is hidden.
        assertEquals(View.VISIBLE, a.findViewById(R.id.ivAdd).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ivScan).getVisibility());
        a.findViewById(R.id.ivAdd).performClick();
        Intent i = next(a);
        assertEquals(MoralHandAddDeYuScoreActivity.class.getName(), i.getComponent().getClassName());
        // Ticked students travel as a serializable list under managebabysModelss, a key distinct
        // from managebabysModels used for the group picker.
        ArrayList<?> chosen = (ArrayList<?>) i.getSerializableExtra("managebabysModelss");
        // Ticks at positions 0 and 2 give a two-element list in grid order, so index 1 is student
        // 1003.
        assertEquals(1003, ((StudentListModel) chosen.get(1)).getStudentId());
        // addtype 0 marks scoring for picked students; the group menu sends 1.
        assertEquals(0, i.getIntExtra("addtype", -1));
    }

    @Test
    public void addWithoutTickedStudentIsRefused() {
        MoralClassStudentSecondActivity a = grid();
        // With nothing ticked, the add button only toasts, and assertNull confirms no activity was
        // started.
        a.findViewById(R.id.ivAdd).performClick();
        assertEquals("请选择学生", toast());
        assertNull(next(a));
    }

    /**
     * Starts the capture screen, feeds it a scan result and waits for either the scoring screen
     * or, for code S1201, the refusal toast; in that second case the returned intent is null.
     */
    private Intent scanCard(MoralClassStudentSecondActivity a, String code) {
        a.findViewById(R.id.ivScan).performClick();
        Intent capture = next(a);
        assertEquals(CaptureActivity.class.getName(), capture.getComponent().getClassName());
        assertEquals(1, capture.getIntExtra("scantype", 0));
        // receiveResult delivers the scanned code as if the capture screen had returned RESULT_OK
        // with a result extra.
        shadowOf(a).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("result", code));
        Intent[] next = new Intent[1];
        // The refusal path starts no activity, so for that code only the toast can end the wait.
        waitFor(() -> (next[0] = next(a)) != null || code.equals("S1201") && toast() != null);
        return next[0];
    }

    @Test
    public void scannedStudentCardOpensScoringForThatStudent() {
        Intent i = scanCard(grid(), "S1002");
        assertEquals("学籍卡扫描成功", toast());
        // A scanned card yields a one-element list holding the matching student.
        StudentListModel s = (StudentListModel) ((ArrayList<?>) i.getSerializableExtra("managebabysModelss")).get(0);
        assertEquals("刘小红", s.getName());
        assertEquals(1002, s.getStudentId());
    }

    @Test
    public void cardOfAnotherClassIsRefused() {
        assertNull(scanCard(grid(), "S1201"));
        assertEquals("未找到本班学生", toast());
    }

    @Test
    public void groupsTabShowsGroupsAndClearsTicks() {
        MoralClassStudentSecondActivity a = grid();
        GridView students = a.findViewById(R.id.gridview_studentName);
        tick(students, 1);
        // rl_ex shows the group grid and hides the students, and switching tabs unticks any chosen
        // student.
        a.findViewById(R.id.rl_ex).performClick();
        GridView groups = a.findViewById(R.id.gridview_group);
        assertEquals(View.VISIBLE, groups.getVisibility());
        assertEquals(View.GONE, students.getVisibility());
        // Two cells for one existing group, because the last cell is the create-group entry.
        assertEquals(2, groups.getAdapter().getCount());
        assertEquals("第一小组", text(row(groups, 0), R.id.tv_groupname));
        assertFalse(((CheckBox) row(students, 1).findViewById(R.id.check)).isChecked());
        a.findViewById(R.id.rl_studentslv).performClick();
        assertEquals(View.VISIBLE, students.getVisibility());
    }

    @Test
    public void lastGroupCellOpensGroupCreation() {
        MoralClassStudentSecondActivity a = grid();
        tap(a.findViewById(R.id.gridview_group), 1);
        Intent i = next(a);
        assertEquals(MoralAddGroupActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(1, i.getIntExtra("type", 0));
        // All three class students are passed to the picker so it can list them.
        assertEquals(3, ((ArrayList<?>) i.getSerializableExtra("managebabysModels")).size());
    }

    @Test
    public void groupMenuScoresWholeGroup() {
        MoralClassStudentSecondActivity a = grid();
        View menu = groupMenu(a);
        // The menu title appends the member count in parentheses.
        assertEquals("第一小组(2人)", text(menu, R.id.txt_groupname));
        menu.findViewById(R.id.txt_sureaddscore).performClick();
        Intent i = next(a);
        assertEquals("第一小组", i.getStringExtra("chooseteamName"));
        assertEquals(1, i.getIntExtra("chooseteamId", 0));
        // addtype 1 marks group scoring, with the group given by chooseteamId and chooseteamName.
        assertEquals(1, i.getIntExtra("addtype", 0));
    }

    @Test
    public void groupMenuShowsMembers() {
        MoralClassStudentSecondActivity a = grid();
        groupMenu(a).findViewById(R.id.txt_groupinfo).performClick();
        // The members popup reuses the student grid's view id.
        GridView members = popup().findViewById(R.id.gridview_studentName);
        assertEquals(2, members.getAdapter().getCount());
        assertEquals("刘小红", text(row(members, 1), R.id.tv_classname));
    }

    @Test
    public void groupMenuDeletesGroupAfterConfirm() throws Exception {
        MoralClassStudentSecondActivity a = grid();
        groupMenu(a).findViewById(R.id.txt_deletergroup).performClick();
        popup().findViewById(R.id.course_ok).performClick();
        GridView groups = a.findViewById(R.id.gridview_group);
        // Waits for both the toast and the refreshed grid, which drops to one cell (only the
        // create entry).
        waitFor(() -> "删除群成功".equals(toast()) && groups.getAdapter().getCount() == 1);
        // The team row is also gone from the server.
        assertNull(server.row("moralTeams", "teamId", 1));
    }

    @Test
    public void comingBackReloadsGroups() throws Exception {
        // Builds the activity through a controller instead of open, so the same instance can be
        // paused and resumed.
        loggedIn();
        ActivityController<MoralClassStudentSecondActivity> c = Robolectric.buildActivity(MoralClassStudentSecondActivity.class).setup();
        GridView groups = c.get().findViewById(R.id.gridview_group);
        waitFor(() -> groups.getAdapter() != null);
        // The team is added straight on the server while the screen is open, so only the resume
        // can make it appear.
        server.insert("moralTeams", new JSONObject().put("teamId", 2).put("teacherId", 101).put("teamName", "第二小组")
                .put("studentIds", new JSONArray().put(1002).put(1003)));
        // Pause and resume trigger the reload; the grid then holds two groups plus the create
        // cell.
        c.pause().resume();
        waitFor(() -> groups.getAdapter().getCount() == 3);
        // The new group lands at cell 1, ahead of the create cell.
        assertEquals("第二小组", text(row(groups, 1), R.id.tv_groupname));
    }

    // ---- MoralAddGroupActivity ----

    private MoralAddGroupActivity picker(int type) {
        // Three students with ids 1001 to 1003 in list order, matching the class data the grid
        // tests load.
        ArrayList<StudentListModel> all = new ArrayList<>();
        String[] names = {"张小明", "刘小红", "陈小刚"};
        for (int i = 0; i < 3; i++) {
            StudentListModel s = new StudentListModel();
            s.setName(names[i]);
            s.setStudentId(1001 + i);
            s.setHeadimgurl("http://127.0.0.1/img/s" + (1001 + i) + ".png");
            all.add(s);
        }
        // type 1 creates a group on the server; type 2 hands the ticked students back as the
        // activity result.
        return open(MoralAddGroupActivity.class, new Intent().putExtra("managebabysModels", all).putExtra("type", type));
    }

    @Test
    public void pickedStudentsAreTicked() {
        ListView list = picker(1).findViewById(R.id.lv_choosechild);
        assertEquals("刘小红", text(row(list, 1), R.id.txt_circle_name));
        // A row tap toggles that row's check box.
        tap(list, 1);
        assertTrue(((CheckBox) row(list, 1).findViewById(R.id.check)).isChecked());
        tap(list, 1);
        assertFalse(((CheckBox) row(list, 1).findViewById(R.id.check)).isChecked());
    }

    @Test
    public void namedGroupOfPickedStudentsIsCreated() throws Exception {
        MoralAddGroupActivity a = picker(1);
        ListView list = a.findViewById(R.id.lv_choosechild);
        tap(list, 1);
        tap(list, 2);
        // Confirm opens a name popup; the name is typed into it before its OK button is clicked.
        a.findViewById(R.id.iv_sure).performClick();
        ((EditText) popup().findViewById(R.id.et_groupname)).setText("第二小组");
        popup().findViewById(R.id.course_ok).performClick();
        // Creation waits on the server, so the test waits for the picker to close before reading
        // the row.
        waitFor(a::isFinishing);
        JSONObject team = server.row("moralTeams", "teamName", "第二小组");
        // studentIds holds the ids of the ticked rows 1 and 2, that is 1002 and 1003, and
        // teacherId is the test session's teacher, 101.
        assertEquals("[1002,1003]", team.getJSONArray("studentIds").toString());
        assertEquals(101, team.getInt("teacherId"));
    }

    @Test
    public void groupNeedsTwoStudentsAndName() {
        MoralAddGroupActivity a = picker(1);
        ListView list = a.findViewById(R.id.lv_choosechild);
        a.findViewById(R.id.iv_sure).performClick();
        // Checks run in order: none ticked, then fewer than two, then an empty name; each refusal
        // leaves the picker open.
        assertEquals("请选择学生", toast());
        tap(list, 0);
        a.findViewById(R.id.iv_sure).performClick();
        assertEquals("至少选择两个以上的学生", toast());
        tap(list, 2);
        a.findViewById(R.id.iv_sure).performClick();
        // The name field is left empty, so OK only toasts.
        popup().findViewById(R.id.course_ok).performClick();
        assertEquals("请输入群组名称", toast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void type2ReturnsPickedStudents() {
        MoralAddGroupActivity a = picker(2);
        tap(a.findViewById(R.id.lv_choosechild), 2);
        a.findViewById(R.id.iv_sure).performClick();
        // Type 2 finishes at once, with the ticked students in the result extra.
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        ArrayList<?> result = (ArrayList<?>) shadowOf(a).getResultIntent().getSerializableExtra("result");
        assertEquals("陈小刚", ((StudentListModel) result.get(0)).getName());
    }

    @Test
    public void backReturnsLastConfirmedSelection() {
        MoralAddGroupActivity a = picker(2);
        tap(a.findViewById(R.id.lv_choosechild), 0);
        // Back returns the selection last confirmed with iv_sure, not the current ticks: nothing
        // was confirmed here, so the list is empty even though row 0 is ticked.
        a.findViewById(R.id.ivBack).performClick();
        assertTrue(a.isFinishing());
        assertEquals(0, ((ArrayList<?>) shadowOf(a).getResultIntent().getSerializableExtra("result")).size());
    }
}
