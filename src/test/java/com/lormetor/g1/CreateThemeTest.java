/*
 * Fills in the theme-creation form, submits it, and reads the saved theme row back from the test
 * server. form opens the screen for a teacher of school 1 and waits until the term name has
 * loaded; fill types the name and description and sets both dates through the date picker dialog.
 * The picture test goes through the album choice and the crop step before filling the form, and
 * the last test submits after each field in turn to see which toast it gets.
 */
package com.lormetor.g1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.EditText;

import com.example.lormetor_andriod.R;
import com.lormetor.activity.CreateThemeActivity;
import com.lormetor.model.GetTeacherModel;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** 创建主题活动: the current term, dates, an optional picture, and the theme created for the class. */
public class CreateThemeTest extends G1Test {

    private CreateThemeActivity form() {
        GetTeacherModel teacher = new GetTeacherModel();
        teacher.setSchoolId(1);
        CreateThemeActivity a = open(CreateThemeActivity.class, new Intent().putExtra("teacherInfo", teacher));
        // Waiting for the term name means the current term has loaded; its id is the one stored on
        // the theme.
        waitFor(() -> text(a, R.id.tv_termname).equals("2026-2027学年第一学期"));
        return a;
    }

    private void date(CreateThemeActivity a, int field, int year, int month, int day) {
        tap(a, field);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months start at 0, so month 11 is December: 2026, 11, 1 is shown as
        // 2026-12-1 and stored as 2026-12-01.
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the date listener run, so the field shows the date before
        // the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void fill(CreateThemeActivity a) {
        ((EditText) a.findViewById(R.id.edt_zhuti)).setText("读书月");
        ((EditText) a.findViewById(R.id.edt_miaoshu)).setText("每天阅读半小时");
        date(a, R.id.tv_bigen, 2026, 11, 1);
        date(a, R.id.tv_end, 2026, 11, 20);
    }

    @Test
    public void themeIsCreatedForTheClassAndTerm() throws Exception {
        CreateThemeActivity a = form();
        fill(a);
        // The field shows the date without zero padding, while the stored startDate and endDate
        // are padded.
        assertEquals("2026-12-1", text(a, R.id.tv_bigen));
        tap(a, R.id.txt_meupdate);
        waitFor(a::isFinishing);
        assertEquals("创建成功", toast());
        JSONObject theme = server.row("themes", "name", "读书月");
        assertEquals("2026-12-01", theme.getString("startDate"));
        assertEquals("2026-12-20", theme.getString("endDate"));
        // The theme takes term 1 from the loaded term, class 11 from the teacher's class, and
        // teacher 101, the logged-in teacher, as its master.
        assertEquals(1, theme.getInt("termId"));
        assertEquals(11, theme.getInt("classId"));
        assertEquals(101, theme.getInt("masterTeacherId"));
        // Without a picture the path is stored as an empty string.
        assertEquals("", theme.getString("themeRelatePicPath"));
    }

    @Test
    public void pictureIsUploadedAndAttachedToTheTheme() throws Exception {
        CreateThemeActivity a = form();
        tap(a, R.id.iv_img);
        // The album button in the photo dialog starts the gallery pick that receiveResult answers
        // below.
        ShadowDialog.getLatestDialog().findViewById(R.id.babyhead_btn_choosephoto).performClick();
        shadowOf(a).receiveResult(next(a), Activity.RESULT_OK, albumPhoto());
        Intent crop = next(a);
        // After the album pick, the screen asks for a crop with the standard camera crop action.
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
        fill(a);
        tap(a, R.id.txt_meupdate);
        waitFor(a::isFinishing);
        // The picture is uploaded before the theme is saved, and the stored path points into the
        // upload folder.
        assertTrue(server.row("themes", "name", "读书月").getString("themeRelatePicPath").contains("/upload/"));
    }

    @Test
    public void nameDescriptionAndDatesAreRequired() {
        CreateThemeActivity a = form();
        tap(a, R.id.txt_meupdate);
        // Checks run in a fixed order (name, description, start date, end date), and each submit
        // reports only the first gap.
        assertEquals("请填写主题名称", toast());
        ((EditText) a.findViewById(R.id.edt_zhuti)).setText("读书月");
        tap(a, R.id.txt_meupdate);
        assertEquals("请填写描述信息", toast());
        ((EditText) a.findViewById(R.id.edt_miaoshu)).setText("每天阅读半小时");
        tap(a, R.id.txt_meupdate);
        assertEquals("请选择开始时间", toast());
        date(a, R.id.tv_bigen, 2026, 11, 1);
        tap(a, R.id.txt_meupdate);
        assertEquals("请选择结束时间", toast());
    }
}
