/*
 * Robolectric tests of scanning a moral card for a student. The student list screen is opened and
 * waited on until its list has an adapter. scan() taps a student, checks that the code scanner is
 * started, feeds it a scanned code as an activity result, and waits for the result screen's
 * intent. Tests check that intent's success flag and message, then open the result screen with it,
 * or with extras they build, to check its icon, its message and which screens each button closes.
 */
package com.lormetor.g5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.example.lormetor_andriod.R;
import com.lormetor.moralactivity.MoralClassStudentActivity;
import com.lormetor.moralactivity.MoralScanActivity;
import com.zxing.activity.CaptureActivity;

import org.junit.Test;

/** MoralClassStudentActivity (pick a student, scan a moral card) and its result screen MoralScanActivity. */
public class MoralCardScanTest extends G5Test {

    /**
     * Returns only after the student list has an adapter, so row counts and texts are read from
     * loaded data.
     */
    private MoralClassStudentActivity students() {
        MoralClassStudentActivity a = open(MoralClassStudentActivity.class);
        waitFor(() -> ((ListView) a.findViewById(R.id.lv_class)).getAdapter() != null);
        return a;
    }

    /** Taps a student, scans the code, and returns what the result screen is opened with. */
    private Intent scan(MoralClassStudentActivity a, int row, String code) {
        tap(a.findViewById(R.id.lv_class), row);
        Intent capture = next(a);
        assertEquals(CaptureActivity.class.getName(), capture.getComponent().getClassName());
        // The scanner is not run: Robolectric's shadow hands the launching activity a RESULT_OK
        // result whose result extra is the card code, as if the scan had finished.
        shadowOf(a).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("result", code));
        Intent[] result = new Intent[1];
        // The intent is stored in a one-slot array because a lambda cannot assign a local
        // variable, and it is polled until one is started.
        waitFor(() -> (result[0] = next(a)) != null);
        assertEquals(MoralScanActivity.class.getName(), result[0].getComponent().getClassName());
        return result[0];
    }

    @Test
    public void listsClassStudentsWithTotalPoints() {
        ListView list = students().findViewById(R.id.lv_class);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("张小明", text(row(list, 0), R.id.txt_circle_name));
        // Each row shows the student's total after 積分: — here 30.0 for the first student.
        assertEquals("积分:30.0", text(row(list, 0), R.id.score));
    }

    @Test
    public void searchReplacesListWithMatches() {
        MoralClassStudentActivity a = students();
        EditText name = a.findViewById(R.id.edt_name);
        name.setText("小红");
        // The search is fired through the keyboard's send action, after which the list shrinks to
        // the single match 刘小红.
        name.onEditorAction(EditorInfo.IME_ACTION_SEND);
        ListView list = a.findViewById(R.id.lv_class);
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("刘小红", text(row(list, 0), R.id.txt_circle_name));
    }

    @Test
    public void scannedMoralCardAddsItsPointsToTappedStudent() throws Exception {
        // Row 2 is 陈小刚, and card M006 adds 3 points; reopening the list expects his total to read
        // 11.0.
        Intent result = scan(students(), 2, "M006");
        assertTrue(result.getBooleanExtra("isSuccess", false));
        assertEquals("陈小刚 爱护公物 +3分", result.getStringExtra("msg"));
        MoralClassStudentActivity again = students();
        assertEquals("积分:11.0", text(row(again.findViewById(R.id.lv_class), 2), R.id.score));
    }

    @Test
    public void unknownCardOpensFailedResult() {
        Intent result = scan(students(), 0, "X999");
        assertFalse(result.getBooleanExtra("isSuccess", true));
        // The returned intent is opened unchanged, so the result screen is checked with the same
        // extras the list screen built.
        MoralScanActivity shown = open(MoralScanActivity.class, result);
        assertEquals("无效的德育卡", text(shown, R.id.txt_name));
        // getCreatedFromResId reports which drawable resource the background was built from:
        // notice_fail for a failure here, and notice_praise for a success below.
        assertEquals(R.drawable.notice_fail, shadowOf(shown.findViewById(R.id.scon_img).getBackground()).getCreatedFromResId());
    }

    @Test
    public void resultShowsMessageWithPraiseIcon() {
        MoralScanActivity shown = open(MoralScanActivity.class, new Intent().putExtra("msg", "张小明 助人为乐 +2分").putExtra("isSuccess", true));
        assertEquals("张小明 助人为乐 +2分", text(shown, R.id.txt_name));
        assertEquals(R.drawable.notice_praise, shadowOf(shown.findViewById(R.id.scon_img).getBackground()).getCreatedFromResId());
    }

    @Test
    public void scanAgainClosesOnlyTheResult() {
        MoralClassStudentActivity list = students();
        MoralScanActivity shown = open(MoralScanActivity.class, new Intent().putExtra("msg", "m"));
        // Scan again finishes only the result screen, leaving the list open for the next student.
        shown.findViewById(R.id.btn_scon).performClick();
        assertTrue(shown.isFinishing());
        assertFalse(list.isFinishing());
    }

    @Test
    public void homeClosesResultAndStudentList() {
        MoralClassStudentActivity list = students();
        MoralScanActivity shown = open(MoralScanActivity.class, new Intent().putExtra("msg", "m"));
        // Home finishes the result screen and the student list under it.
        shown.findViewById(R.id.btn_home).performClick();
        assertTrue(shown.isFinishing());
        assertTrue(list.isFinishing());
    }

    @Test
    public void backLeavesBothScreens() {
        MoralClassStudentActivity list = students();
        MoralScanActivity shown = open(MoralScanActivity.class, new Intent().putExtra("msg", "m"));
        shown.findViewById(R.id.ivBack).performClick();
        list.findViewById(R.id.ivBack).performClick();
        assertTrue(shown.isFinishing());
        assertTrue(list.isFinishing());
    }
}
