/*
 * Covers the points-exchange screen for one student. shown opens it for student 1001 and waits
 * until the points label is filled; tests then check the profile, or submit a gift name and point
 * cost and inspect the server's giftExchanges rows and the toasts. Input checks run in order (gift
 * name, then points present, then points format) before anything is sent. A server refusal keeps
 * the screen open with the submit button clickable, and an unknown student shows the server's own
 * message.
 */
package com.lormetor.g3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.example.lormetor_andriod.R;
import com.lormetor.activity.PointPayActivity;

import org.json.JSONObject;
import org.junit.Test;

public class PointPayTest extends G3Test {

    private PointPayActivity open(int studentId) {
        loggedIn();
        return open(PointPayActivity.class, new Intent().putExtra("studentId", studentId));
    }

    private PointPayActivity shown() {
        PointPayActivity a = open(1001);
        // The points label stays empty until the student's data arrives.
        waitFor(() -> text(a, R.id.iv_parents).length() > 0);
        return a;
    }

    @Test
    public void studentsPointsAreShown() {
        PointPayActivity a = shown();
        assertEquals("德育积分:25分", text(a, R.id.iv_parents));
        assertEquals("张小明", text(a, R.id.txt_parents_name));
        assertEquals("一年级1班", text(a, R.id.txt_parents_phone));
    }

    @Test
    public void exchangeRecordsTheGiftAndLowersThePoints() throws Exception {
        PointPayActivity a = shown();
        type(a, R.id.edt_name, "橡皮");
        type(a, R.id.edt_names, "10");
        tap(a, R.id.txt_meupdate);
        // The screen finishes only after a successful exchange, so finishing is the signal that
        // the row can be looked up.
        waitFor(a::isFinishing);
        assertEquals("兑换成功", toast());
        JSONObject exchange = server.row("giftExchanges", "giftName", "橡皮");
        assertEquals(10, exchange.getInt("eXScore"));
        // teacherId 101 is the logged-in teacher's, not a value typed into the form.
        assertEquals(101, exchange.getInt("teacherId"));
        // A fresh screen reloads from the server: 25 points minus the 10 spent gives 15.
        PointPayActivity again = shown();
        assertEquals("德育积分:15分", text(again, R.id.iv_parents));
    }

    @Test
    public void emptyOrTooLargePointsAreNotSent() {
        PointPayActivity a = shown();
        tap(a, R.id.txt_meupdate);
        assertEquals("礼品不能为空", toast());
        type(a, R.id.edt_name, "橡皮");
        tap(a, R.id.txt_meupdate);
        assertEquals("积分不能为空", toast());
        // This value passes the emptiness check but is rejected as badly formatted, and none of
        // the three refusals finishes the screen.
        type(a, R.id.edt_names, "99999999999");
        tap(a, R.id.txt_meupdate);
        assertEquals("积分格式不正确", toast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void tooFewPointsIsRefusedAndTheButtonWorksAgain() throws Exception {
        PointPayActivity a = shown();
        type(a, R.id.edt_name, "书包");
        type(a, R.id.edt_names, "100");
        tap(a, R.id.txt_meupdate);
        // A cost of 100 against a balance of 25 is refused by the server; the test then checks
        // that the button is clickable again and that no row was written.
        waitFor(() -> "积分不足".equals(toast()));
        assertFalse(a.isFinishing());
        assertTrue(a.findViewById(R.id.txt_meupdate).isClickable());
        assertEquals(null, server.row("giftExchanges", "giftName", "书包"));
    }

    @Test
    public void unknownStudentShowsTheServersSubError() {
        open(9999);
        waitFor(() -> "学生不存在".equals(toast()));
    }
}
