/*
 * Robolectric tests of exchange mode 1. A teacher ticks students on MoralExchangeSecondActivity,
 * then deducts the same number of points from each of them for a gift on
 * MoralExchangeInfoSecondActivity. The list screen counts as loaded once both its student list and
 * its record list have adapters. The deduction screen is opened with the term and two chosen
 * students built by the test, and counts as ready once a gift has replaced the 请选择礼品 placeholder.
 * deduct() types a number and taps the exchange button, and result() takes the status screen
 * intent that follows. Tests cover the input checks, a refused exchange, a stopped server and
 * reloading on resume.
 */
package com.lormetor.g5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.example.lormetor_andriod.R;
import com.lormetor.model.StudentListModel;
import com.lormetor.moralactivity.MoralExStatueActivity;
import com.lormetor.moralactivity.MoralExchangeInfoSecondActivity;
import com.lormetor.moralactivity.MoralExchangeSecondActivity;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Exchange mode 1: MoralExchangeSecondActivity (tick students, records) and MoralExchangeInfoSecondActivity (deduct points for a gift). */
public class MoralExchangeSecondTest extends G5Test {

    /**
     * Passed as the currentshcoolterm extra, and expected back after the 当前学期: prefix on both
     * screens.
     */
    private static final String TERM = "2026-2027学年第一学期";

    private static Intent termExtra() {
        return new Intent().putExtra("currentshcoolterm", TERM);
    }

    /**
     * Both adapters must be set, since tests read both lists and switch to the records tab without
     * a further wait.
     */
    private static boolean loaded(MoralExchangeSecondActivity a) {
        return ((ListView) a.findViewById(R.id.lv_content)).getAdapter() != null
                && ((ExpandableListView) a.findViewById(R.id.lv_ex)).getExpandableListAdapter() != null;
    }

    private MoralExchangeSecondActivity students() {
        MoralExchangeSecondActivity a = open(MoralExchangeSecondActivity.class, termExtra());
        waitFor(() -> loaded(a));
        return a;
    }

    /**
     * Builds the chosen-students extra for 张小明 (1001) and 陈小刚 (1003) with the given remaining
     * balances, while totals stay at 30 and 8. With (25, 8) the hint reads 最多：8, the smaller
     * balance, and with (25, 20) a deduction of 10 passes the local check.
     */
    private static Intent chosen(double rest1001, double rest1003) {
        ArrayList<StudentListModel> list = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            StudentListModel s = new StudentListModel();
            s.setStudentId(i == 0 ? 1001 : 1003);
            s.setName(i == 0 ? "张小明" : "陈小刚");
            s.setStudentRestScore(i == 0 ? rest1001 : rest1003);
            s.setStudentTotalScore(i == 0 ? 30 : 8);
            list.add(s);
        }
        return termExtra().putExtra("managebabysModelss", list);
    }

    private MoralExchangeInfoSecondActivity deduction(Intent extras) {
        MoralExchangeInfoSecondActivity a = open(MoralExchangeInfoSecondActivity.class, extras);
        // Waiting for the label to leave the 请选择礼品 placeholder means a default gift is set before
        // any deduction is tried.
        waitFor(() -> !text(a, R.id.tv_giftgrasdes).equals("请选择礼品"));
        return a;
    }

    private void deduct(MoralExchangeInfoSecondActivity a, String points) {
        ((EditText) a.findViewById(R.id.edit_koudebis)).setText(points);
        a.findViewById(R.id.tv_changego).performClick();
    }

    /**
     * Polls for the started intent and checks that it opens the status screen with tag 2.
     */
    private Intent result(MoralExchangeInfoSecondActivity a) {
        Intent[] i = new Intent[1];
        waitFor(() -> (i[0] = next(a)) != null);
        assertEquals(MoralExStatueActivity.class.getName(), i[0].getComponent().getClassName());
        assertEquals(2, i[0].getIntExtra("tag", 0));
        return i[0];
    }

    @Test
    public void showsTermAndStudentsWithBalanceAndRank() {
        MoralExchangeSecondActivity a = students();
        assertEquals("当前学期: " + TERM, text(a, R.id.tv_currentterm));
        ListView list = a.findViewById(R.id.lv_content);
        assertEquals(3, list.getAdapter().getCount());
        // Row 0 shows a balance of 25.0 and row 2 ranks 3, and ticking two rows updates the total
        // to 合计：2人.
        assertEquals("25.0", text(row(list, 0), R.id.score));
        assertEquals("3", text(row(list, 2), R.id.tv_restSoreRank));
        row(list, 0).findViewById(R.id.check).performClick();
        row(list, 2).findViewById(R.id.check).performClick();
        assertEquals("合计：2人", text(a, R.id.tv_peoples));
    }

    @Test
    public void tickedStudentsGoToDeduction() {
        MoralExchangeSecondActivity a = students();
        // Tapping with no student ticked only toasts 请选择学生, so the intent is checked after a row
        // has been ticked.
        a.findViewById(R.id.ll_add).performClick();
        assertEquals("请选择学生", toast());
        row(a.findViewById(R.id.lv_content), 1).findViewById(R.id.check).performClick();
        a.findViewById(R.id.ll_add).performClick();
        Intent i = next(a);
        assertEquals(MoralExchangeInfoSecondActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(TERM, i.getStringExtra("currentshcoolterm"));
        // Only the ticked row, 刘小红 at index 1, is passed, inside a list of StudentListModel under
        // managebabysModelss.
        assertEquals("刘小红", ((StudentListModel) ((ArrayList<?>) i.getSerializableExtra("managebabysModelss")).get(0)).getName());
    }

    @Test
    public void recordsTabShowsPointsSpentPerGift() {
        MoralExchangeSecondActivity a = students();
        // rl_ex switches to the records tab, where each group is a gift and its child is the
        // points spent, 5 for 铅笔; rl_scorechanges switches back.
        a.findViewById(R.id.rl_ex).performClick();
        ExpandableListView ex = a.findViewById(R.id.lv_ex);
        assertEquals(View.VISIBLE, ex.getVisibility());
        ExpandableListAdapter records = ex.getExpandableListAdapter();
        assertEquals("铅笔", text(records.getGroupView(0, true, null, ex), R.id.txt_day));
        assertEquals("5", text(records.getChildView(0, 0, true, null, ex), R.id.num));
        a.findViewById(R.id.rl_scorechanges).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.lv_content).getVisibility());
    }

    @Test
    public void comingBackReloadsBalancesAndRecords() throws Exception {
        loggedIn();
        // Built with an ActivityController rather than open(), so the test can drive pause and
        // resume itself.
        ActivityController<MoralExchangeSecondActivity> c = Robolectric.buildActivity(MoralExchangeSecondActivity.class,
                termExtra().setClass(context(), MoralExchangeSecondActivity.class)).setup();
        waitFor(() -> loaded(c.get()));
        // A 5-point exchange by student 1002 is added while the screen is open. After resume, the
        // second row is expected at 10.0 and the records to hold 2 gift groups.
        server.insert("giftExchanges", new JSONObject().put("id", 9).put("studentId", 1002).put("teacherId", 101).put("giftId", 2)
                .put("giftName", "笔记本").put("eXScore", 5).put("num", 1).put("time", "2026-12-01 10:00:00").put("statue", 0));
        c.pause().resume();
        ListView list = c.get().findViewById(R.id.lv_content);
        waitFor(() -> loaded(c.get()) && list.getAdapter().getCount() == 3 && text(row(list, 1), R.id.score).equals("10.0"));
        ExpandableListView ex = c.get().findViewById(R.id.lv_ex);
        waitFor(() -> ex.getExpandableListAdapter().getGroupCount() == 2);
    }

    @Test
    public void deductionShowsChosenStudentsAndCap() {
        MoralExchangeInfoSecondActivity a = deduction(chosen(25, 8));
        assertEquals("当前学期: " + TERM, text(a, R.id.tv_currentterm));
        assertEquals("合计 : 2人", text(a, R.id.tv_counts));
        assertEquals("8.0德币", text(row(a.findViewById(R.id.lv_studentlist), 1), R.id.score));
        // chosen(25, 8) caps the deduction at 8, and the default gift shown is 铅笔.
        assertEquals("最多：8", ((EditText) a.findViewById(R.id.edit_koudebis)).getHint().toString());
        assertEquals("铅笔", text(a, R.id.tv_giftgrasdes));
    }

    @Test
    public void giftIsChosenOnTheWheel() {
        MoralExchangeInfoSecondActivity a = deduction(chosen(25, 8));
        a.findViewById(R.id.tv_giftgrasdes).performClick();
        // pick adds the offset to the index, so child 3 of the wheel's row group is tapped,
        // expected to be 笔记本; confirming again without a pick keeps it.
        pick(R.id.wheel_class1, 2, 1);
        popup().findViewById(R.id.txt_ok).performClick();
        assertEquals("笔记本", text(a, R.id.tv_giftgrasdes));
        a.findViewById(R.id.tv_giftgrasdes).performClick();
        popup().findViewById(R.id.txt_ok).performClick();
        assertEquals("笔记本", text(a, R.id.tv_giftgrasdes));
    }

    @Test
    public void deductedPointsAreSpentByEveryStudent() throws Exception {
        MoralExchangeInfoSecondActivity a = deduction(chosen(25, 8));
        deduct(a, "3");
        Intent i = result(a);
        assertTrue(i.getBooleanExtra("isSuccess", false));
        assertEquals("成功兑换铅笔，扣除3德币", text(open(MoralExStatueActivity.class, i), R.id.txt_name));
        for (int id : new int[] {1001, 1003}) {
            // Each chosen student gets an exchange row of its own, and the newest row for both
            // 1001 and 1003 records 3 points and gift 1, with the default 铅笔 chosen.
            JSONObject last = server.rows("giftExchanges", "studentId", id).get(server.rows("giftExchanges", "studentId", id).size() - 1);
            assertEquals(3, last.getInt("eXScore"));
            assertEquals(1, last.getInt("giftId"));
        }
    }

    @Test
    public void pointsInputIsChecked() {
        MoralExchangeInfoSecondActivity a = deduction(chosen(25, 8));
        // With the cap at 8, the cases are empty input, zero, a leading zero in 05, and 9 above
        // the cap, and each one gives its own toast.
        String[][] cases = {{"", "请输入需要扣除的德币数目！"}, {"0", "至少要大于0，请重新输入！"}, {"05", "您输入数目有误，请重新输入！"},
            {"9", "您输入的德币超过最大值，请重新输入！"}};
        for (String[] c : cases) {
            deduct(a, c[0]);
            assertEquals(c[1], toast());
        }
        // None of the rejected inputs may start the status screen.
        assertNull(next(a));
    }

    @Test
    public void refusedExchangeShowsFailure() {
        // A balance of 20 lets 10 pass the local checks, so the refusal comes after the request is
        // sent and is shown as 兑换失败！ with the fail icon.
        MoralExchangeInfoSecondActivity a = deduction(chosen(25, 20));
        deduct(a, "10");
        Intent i = result(a);
        assertFalse(i.getBooleanExtra("isSuccess", true));
        MoralExStatueActivity shown = open(MoralExStatueActivity.class, i);
        assertEquals("兑换失败！", text(shown, R.id.txt_name));
        assertEquals(R.drawable.notice_fail, shadowOf(shown.findViewById(R.id.scon_img).getBackground()).getCreatedFromResId());
    }

    @Test
    public void unreachableGiftListDisablesExchange() {
        server.stop();
        // Opened without the ready wait, since no gift ever arrives, and the exchange button is
        // then left unclickable.
        MoralExchangeInfoSecondActivity a = open(MoralExchangeInfoSecondActivity.class, chosen(25, 8));
        waitFor(() -> "网络请求失败！".equals(toast()));
        assertFalse(a.findViewById(R.id.tv_changego).isClickable());
    }

    @Test
    public void resultAndBackClose() {
        MoralExchangeInfoSecondActivity a = deduction(chosen(25, 8));
        MoralExStatueActivity shown = open(MoralExStatueActivity.class, new Intent().putExtra("msg", "m").putExtra("tag", 2));
        // With tag 2, home on the status screen finishes it and the deduction screen behind it.
        shown.findViewById(R.id.btn_home).performClick();
        assertTrue(shown.isFinishing());
        assertTrue(a.isFinishing());
        MoralExchangeSecondActivity s = students();
        s.findViewById(R.id.ivBack).performClick();
        assertTrue(s.isFinishing());
        MoralExchangeInfoSecondActivity b = deduction(chosen(25, 8));
        b.findViewById(R.id.ivBack).performClick();
        assertTrue(b.isFinishing());
    }
}
