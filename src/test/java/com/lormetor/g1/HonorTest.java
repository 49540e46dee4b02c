/*
 * Covers the class-honour list with its add screen, and the personal-praise list. Each list is
 * built with an ActivityController so that, once a row has been added (through the add screen for
 * honours, straight into the test server for praises), a pause and resume reloads it with one more
 * row. The add screen is driven by handing albumPhoto back as the result of the photo pick, then
 * typing a description and submitting.
 */
package com.lormetor.g1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.example.lormetor_andriod.R;
import com.lormetor.activity.ClassHonorActivity;
import com.lormetor.activity.ClassHonorImgActivity;
import com.lormetor.activity.ClassPersonalHonorActivity;
import com.lormetor.activity.PersonalHonorAddActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** 班级荣誉 (with adding one) and 个人表彰 of the teacher's class. */
public class HonorTest extends G1Test {

    @Test
    public void classHonoursAreListedAndAnAddedOneShowsOnReturn() throws Exception {
        ActivityController<ClassHonorActivity> c = Robolectric.buildActivity(ClassHonorActivity.class, new Intent()).setup();
        ListView list = (ListView) c.get().findViewById(R.id.classhonor_listview);
        // Two honours are seeded for the class; the third comes from the add screen below.
        waitFor(() -> count(list) == 2);
        assertEquals("文明班级", text(row(list, 0), R.id.txt_name1));
        tap(c.get(), R.id.ivAdd);
        // The add screen is opened with the exact intent the add button started.
        ClassHonorImgActivity add = open(ClassHonorImgActivity.class, next(c.get()));
        tap(add, R.id.iv_img);
        // albumPhoto stands for the gallery's reply to the pick started by iv_img.
        shadowOf(add).receiveResult(next(add), Activity.RESULT_OK, albumPhoto());
        ((EditText) add.findViewById(R.id.edt_honordec)).setText("运动会团体第一");
        tap(add, R.id.txt_submit);
        waitFor(add::isFinishing);
        assertEquals("添加成功", toast());
        JSONObject honour = server.row("classHonors", "honorDec", "运动会团体第一");
        assertEquals(11, honour.getInt("classId"));
        // The uploaded photo's stored URL ends in .jpg even though the picked image is a PNG
        // stream.
        assertTrue(honour.getString("honorImgUrl").endsWith(".jpg"));
        // The list reloads on resume, so the new honour makes 2 rows become 3.
        c.pause().resume();
        waitFor(() -> count(list) == 3);
    }

    @Test
    public void honourNeedsAPhotoAndADescription() {
        ClassHonorImgActivity add = open(ClassHonorImgActivity.class, new Intent());
        tap(add, R.id.txt_submit);
        // With neither field set, the photo is checked first; the description toast only comes
        // once a photo is picked.
        assertEquals("请选择荣誉照片", toast());
        tap(add, R.id.iv_img);
        shadowOf(add).receiveResult(next(add), Activity.RESULT_OK, albumPhoto());
        tap(add, R.id.txt_submit);
        assertEquals("请填写荣誉描述", toast());
    }

    @Test
    public void personalPraisesListTheirStudentsAndRefreshOnReturn() throws Exception {
        ActivityController<ClassPersonalHonorActivity> c = Robolectric.buildActivity(ClassPersonalHonorActivity.class, new Intent()).setup();
        ListView list = (ListView) c.get().findViewById(R.id.classhonor_listview);
        waitFor(() -> count(list) == 1);
        assertEquals("乐于助人", text(row(list, 0), R.id.txt_personalhonor));
        assertEquals("一年级1班", text(row(list, 0), R.id.txt_classid));
        // Each praise row holds a grid with the praised students.
        GridView students = (GridView) row(list, 0).findViewById(R.id.gridviewsss);
        assertEquals("张小明", text(row(students, 0), R.id.student_name));
        tap(c.get(), R.id.ivAdd);
        assertEquals(PersonalHonorAddActivity.class.getName(), next(c.get()).getComponent().getClassName());
        // Inserting straight into the server table stands in for the add screen, which this test
        // only opens, not fills in.
        server.insert("studentPraises", new JSONObject().put("id", 2).put("classId", 11).put("termId", 1).put("praiseType", 1)
                .put("praiseDec", "拾金不昧").put("praiseTime", "2026-09-08 10:00:00").put("studentIds", new JSONArray().put(1002)));
        c.pause().resume();
        // The resume reload now finds two praises for class 11 in term 1.
        waitFor(() -> count(list) == 2);
    }
}
