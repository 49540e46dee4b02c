/*
 * Checks the class-board scan flow. scan starts CaptureActivity in ishome mode for student 1001,
 * types a code into the scanner's text field, taps its button and returns the intent it started,
 * which must target SmallTypeActivity. Each test then opens SmallTypeActivity with that intent. A
 * known board code lists small dimensions whose confirmation stores a scan row, and an unknown
 * code is refused with an empty list.
 */
package com.lormetor.g4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.example.lormetor_andriod.R;
import com.lormetor.activity.SmallTypeActivity;
import com.zxing.activity.CaptureActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class SmallTypeTest extends G4Test {

    /** The scanner, started from a student row in "ishome" mode, hands the scanned code on to SmallTypeActivity. */
    private Intent scan(String code) {
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class,
                new Intent().putExtra("ishome", true).putExtra("studentId", 1001)).setup().get();
        // The scanner's views are found by position: child 0 of the content root's first child is
        // the code field and child 1 the button that submits it.
        ViewGroup layout = (ViewGroup) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) layout.getChildAt(0)).setText(code);
        layout.getChildAt(1).performClick();
        Intent next = next(scanner);
        assertEquals(SmallTypeActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void scannedBoardListsSmallDimensionsAndConfirmRecordsTheScan() throws Exception {
        SmallTypeActivity a = Robolectric.buildActivity(SmallTypeActivity.class, scan("BP-C0101")).setup().get();
        ListView list = (ListView) a.findViewById(R.id.lv_smalltype);
        // The code BP-C0101 lists six small dimensions, with 助人为乐 first.
        waitFor(() -> count(list) == 6);
        assertEquals("助人为乐", text(row(list, 0), R.id.txt_circle_name));
        list.performItemClick(row(list, 0), 0, 0);
        assertEquals("  助人为乐  ", text(popup(), R.id.tv_hint));
        popup().findViewById(R.id.need).performClick();
        waitFor(a::isFinishing);
        assertEquals("张小明：助人为乐 已记录", toast());
        // The stored scan ties student 1001 to small type 1 and to class 11.
        JSONObject scan = server.row("boardScans", "studentId", 1001);
        assertEquals(1, scan.getInt("smallTypeId"));
        assertEquals(11, scan.getInt("classId"));
    }

    @Test
    public void unknownBoardCodeIsRefused() throws Exception {
        SmallTypeActivity a = Robolectric.buildActivity(SmallTypeActivity.class, scan("XYZ")).setup().get();
        waitFor(() -> "无效的班牌二维码".equals(toast()));
        assertTrue(count((ListView) a.findViewById(R.id.lv_smalltype)) == 0);
    }
}
