/*
 * Drives the gift-exchange screens against the test server: the student list with balances, the
 * per-gift totals tab, the hand-out status tab, the gift picker for one student, and the success
 * or failure result screen. The helpers open the list screen and the gift screen and wait until
 * their adapters are set, because the data arrives from the server asynchronously. exchangeGift
 * chains a row tap, the submit click and a wait for the next started activity. One test also
 * checks that a spent balance is written to the giftExchanges rows and shows when the list screen
 * is reopened.
 */
package com.lormetor.g5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.example.lormetor_andriod.R;
import com.lormetor.moralactivity.MoralExStatueActivity;
import com.lormetor.moralactivity.MoralExchangeActivity;
import com.lormetor.moralactivity.MoralExchangeInfoActivity;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

/** Exchange mode 0: MoralExchangeActivity (balances, totals, hand-out status), MoralExchangeInfoActivity and MoralExStatueActivity. */
public class MoralExchangeTest extends G5Test {

    /**
     * Waits until all three views (student list, totals tree, status list) have adapters, so tests
     * that switch tabs find every view already filled whatever order the loads finish in.
     */
    private MoralExchangeActivity exchange() {
        MoralExchangeActivity a = open(MoralExchangeActivity.class);
        waitFor(() -> ((ListView) a.findViewById(R.id.lv_content)).getAdapter() != null
                && ((ExpandableListView) a.findViewById(R.id.lv_ex)).getExpandableListAdapter() != null
                && ((ListView) a.findViewById(R.id.lv_statue)).getAdapter() != null);
        return a;
    }

    private MoralExchangeInfoActivity gifts(int studentId, String name, double total) {
        // Passes the same four extras that a student-row tap sends (see
        // studentRowOpensGiftExchange); the image URL is built from the id so each student gets a
        // distinct value.
        MoralExchangeInfoActivity a = open(MoralExchangeInfoActivity.class, new Intent().putExtra("studentName", name)
                .putExtra("studentId", studentId).putExtra("studentImg", "http://127.0.0.1/img/s" + studentId + ".png")
                .putExtra("studentTotalScore", total));
        waitFor(() -> ((ListView) a.findViewById(R.id.lv_report)).getAdapter() != null);
        return a;
    }

    /** Picks a gift row, taps 兑换 and returns the result screen's intent. */
    private Intent exchangeGift(MoralExchangeInfoActivity a, int row) {
        tap(a.findViewById(R.id.lv_report), row);
        a.findViewById(R.id.sub).performClick();
        // A one-element array lets the lambda store the intent it sees, since a lambda can only
        // capture effectively final locals; polling continues until the submit's request returns
        // and starts the result screen.
        Intent[] i = new Intent[1];
        waitFor(() -> (i[0] = next(a)) != null);
        // Success and failure both open the same result screen; the outcome travels in the
        // isSuccess extra.
        assertEquals(MoralExStatueActivity.class.getName(), i[0].getComponent().getClassName());
        return i[0];
    }

    @Test
    public void listsStudentsWithBalance() {
        ListView list = exchange().findViewById(R.id.lv_content);
        // Four rows for three students: row 0 holds the search box (searchFiltersStudents reads
        // edt_name from it), so the first student is row 1.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("张小明", text(row(list, 1), R.id.txt_circle_name));
        // The balance is shown as a double with one decimal, so 25 points appear as 25.0 after the
        // prefix.
        assertEquals("德币:25.0", text(row(list, 1), R.id.score));
    }

    @Test
    public void searchFiltersStudents() {
        ListView list = exchange().findViewById(R.id.lv_content);
        EditText name = row(list, 0).findViewById(R.id.edt_name);
        // The search runs on the keyboard's send action, so the editor action is fired after the
        // text is set.
        name.setText("刚");
        name.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // The search header plus one match gives a count of 2.
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("陈小刚", text(row(list, 1), R.id.txt_circle_name));
    }

    @Test
    public void studentRowOpensGiftExchange() {
        MoralExchangeActivity a = exchange();
        // Row 2 is the second student because row 0 is the search header.
        tap(a.findViewById(R.id.lv_content), 2);
        Intent i = next(a);
        assertEquals(MoralExchangeInfoActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("刘小红", i.getStringExtra("studentName"));
        assertEquals(1002, i.getIntExtra("studentId", 0));
        // A zero delta requires the balance to reach the gift screen exactly as the same double.
        assertEquals(15.0, i.getDoubleExtra("studentTotalScore", 0), 0);
    }

    @Test
    public void totalsTabShowsExchangesPerGift() {
        MoralExchangeActivity a = exchange();
        // relative_homework shows the totals tree; its group and child views are then requested
        // from the adapter directly, with the tree as parent.
        a.findViewById(R.id.relative_homework).performClick();
        ExpandableListView ex = a.findViewById(R.id.lv_ex);
        assertEquals(View.VISIBLE, ex.getVisibility());
        ExpandableListAdapter totals = ex.getExpandableListAdapter();
        View gift = totals.getGroupView(0, true, null, ex);
        assertEquals("铅笔", text(gift, R.id.txt_day));
        // Gift 0 has one student and one item, and the child row under it names that student.
        assertEquals("1", text(gift, R.id.txt_man));
        assertEquals("1", text(gift, R.id.txt_num));
        assertEquals("张小明", text(totals.getChildView(0, 0, true, null, ex), R.id.name));
    }

    @Test
    public void statusTabShowsHandOut() {
        MoralExchangeActivity a = exchange();
        // relative_rank shows the status list; relative_school at the end switches back to the
        // student list, so the tabs are checked in both directions.
        a.findViewById(R.id.relative_rank).performClick();
        ListView status = a.findViewById(R.id.lv_statue);
        assertEquals(View.VISIBLE, status.getVisibility());
        View r = row(status, 0);
        assertEquals("张小明", text(r, R.id.name));
        assertEquals("未发放", text(r, R.id.class_name));
        assertEquals("铅笔", text(r, R.id.sum));
        assertEquals("2026-09-05", text(r, R.id.date));
        a.findViewById(R.id.relative_school).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.lv_content).getVisibility());
    }

    @Test
    public void giftListWithStudentHeader() {
        // A student with 8 points: gift row 2 costs 5 and is affordable, while the exchange of row
        // 3 is refused in tooDearGiftShowsFailure.
        ListView list = gifts(1003, "陈小刚", 8.0).findViewById(R.id.lv_report);
        // Row 0 is a header echoing the student's name and balance from the extras, so three gifts
        // follow it.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("陈小刚", text(row(list, 0), R.id.txt_circle_name));
        assertEquals("8.0", text(row(list, 0), R.id.score));
        assertEquals("笔记本", text(row(list, 2), R.id.txt_circle_name));
        // Gift prices put the unit after the number, unlike the balance in the list screen.
        assertEquals("5.0德币", text(row(list, 2), R.id.score));
    }

    @Test
    public void tapPicksOneGiftAndTapAgainClearsIt() {
        MoralExchangeInfoActivity a = gifts(1003, "陈小刚", 8.0);
        ListView list = a.findViewById(R.id.lv_report);
        // Selection is a toggle: a second tap on the same row clears it and the sum label goes
        // empty.
        tap(list, 2);
        assertEquals("共计德币：5.0", text(a, R.id.sum));
        tap(list, 2);
        assertEquals("", text(a, R.id.sum));
        a.findViewById(R.id.sub).performClick();
        // With nothing selected, submit only toasts and starts no result screen.
        assertEquals("请点击选择礼品", toast());
    }

    @Test
    public void exchangeSpendsBalanceAndIsRecorded() throws Exception {
        Intent result = exchangeGift(gifts(1003, "陈小刚", 8.0), 2);
        assertTrue(result.getBooleanExtra("isSuccess", false));
        assertEquals(1, result.getIntExtra("tag", 0));
        MoralExStatueActivity shown = open(MoralExStatueActivity.class, result);
        assertEquals("成功兑换笔记本，扣除5德币", text(shown, R.id.txt_name));
        // getCreatedFromResId on the shadow drawable tells which resource set the icon's
        // background.
        assertEquals(R.drawable.notice_sucess, shadowOf(shown.findViewById(R.id.scon_img).getBackground()).getCreatedFromResId());
        List<JSONObject> rows = server.rows("giftExchanges", "studentId", 1003);
        // The server row stores the deducted points as an int, 5 for the gift at row 2.
        assertEquals(5, rows.get(0).getInt("eXScore"));
        ListView list = exchange().findViewById(R.id.lv_content);
        // 8.0 minus 5 leaves 3.0; reopening the list screen fetches again, and student 1003 sits
        // at row 3 behind the header.
        assertEquals("德币:3.0", text(row(list, 3), R.id.score));
    }

    @Test
    public void tooDearGiftShowsFailure() {
        Intent result = exchangeGift(gifts(1003, "陈小刚", 8.0), 3);
        assertFalse(result.getBooleanExtra("isSuccess", true));
        MoralExStatueActivity shown = open(MoralExStatueActivity.class, result);
        assertEquals("兑换失败！", text(shown, R.id.txt_name));
        assertEquals(R.drawable.notice_fail, shadowOf(shown.findViewById(R.id.scon_img).getBackground()).getCreatedFromResId());
    }

    @Test
    public void resultButtonsCloseResultAndGiftScreen() {
        // Each button gets a fresh pair of screens, so one pass's finished activities do not
        // affect the next.
        for (int button : new int[] {R.id.btn_scon, R.id.btn_home}) {
            MoralExchangeInfoActivity info = gifts(1003, "陈小刚", 8.0);
            // The gift screen is opened first so it is still alive when the result screen's button
            // should finish it as well.
            MoralExStatueActivity shown = open(MoralExStatueActivity.class, new Intent().putExtra("msg", "m").putExtra("tag", 1));
            shown.findViewById(button).performClick();
            assertTrue(shown.isFinishing());
            assertTrue(info.isFinishing());
        }
    }

    @Test
    public void backLeavesEachScreen() {
        MoralExchangeInfoActivity info = gifts(1003, "陈小刚", 8.0);
        MoralExStatueActivity shown = open(MoralExStatueActivity.class, new Intent().putExtra("msg", "m").putExtra("tag", 1));
        // Back on the result screen closes only that screen, unlike its two buttons.
        shown.findViewById(R.id.ivBack).performClick();
        assertTrue(shown.isFinishing());
        assertFalse(info.isFinishing());
        info.findViewById(R.id.ivBack).performClick();
        assertTrue(info.isFinishing());
        MoralExchangeActivity a = exchange();
        a.findViewById(R.id.ivBack).performClick();
        assertTrue(a.isFinishing());
    }
}
