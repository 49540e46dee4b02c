/*
 * Tests ClassImgActivity's photo slots against the classImages records on the server. photos opens
 * the screen with a teacher whose school id is 1, replace drives the chooser dialog to the album
 * and returns albumPhoto as the pick result, and record reads the stored row. Each test checks the
 * slot that changed and one that must keep its value.
 */
package com.lormetor.g1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ab.util.AbSharedUtil;
import com.example.lormetor_andriod.R;
import com.lormetor.activity.ClassImgActivity;
import com.lormetor.model.GetTeacherModel;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** 班级风采: the class's five photo slots; a photo replaced from the album, or deleted. */
public class ClassImgTest extends G1Test {

    private ClassImgActivity photos() {
        GetTeacherModel teacher = new GetTeacherModel();
        teacher.setSchoolId(1);
        return open(ClassImgActivity.class, new Intent().putExtra("teacherInfo", teacher).putExtra("classInfo", ""));
    }

    /** Once the slots have loaded: taps the slot's name, picks the album in the chooser and returns a photo from it. */
    private void replace(ClassImgActivity a, int slot) {
        // Waits until the latest dialog has closed, so the one found after the tap is the chooser
        // that tap opened.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        tap(a, slot);
        ShadowDialog.getLatestDialog().findViewById(R.id.babyhead_btn_choosephoto).performClick();
        Intent pick = next(a);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // receiveResult hands RESULT_OK and the photo to the pick request, as the album would.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, albumPhoto());
    }

    private JSONObject record(int classId) throws Exception {
        return server.row("classImages", "classId", classId);
    }

    @Test
    public void replacedPhotoIsUploadedIntoItsSlot() throws Exception {
        ClassImgActivity a = photos();
        replace(a, R.id.txt_name3);
        waitFor(() -> "保存成功".equals(toast()));
        JSONObject photos = record(11);
        // The replaced slot holds an upload URL on the local server with a numeric .jpg name,
        // while img1 keeps its seed value.
        assertTrue(photos.getString("img3").matches("http://127\\.0\\.0\\.1:\\d+/upload/\\d+\\.jpg"));
        assertEquals("http://127.0.0.1/img/c11a.png", photos.getString("img1"));
    }

    @Test
    public void deletedPhotoEmptiesItsSlot() throws Exception {
        ClassImgActivity a = photos();
        // The tap is repeated on each round of the wait until the save toast appears.
        waitFor(() -> {
            tap(a, R.id.txt_del2);
            return "保存成功".equals(toast());
        });
        assertEquals("", record(11).getString("img2"));
        assertEquals("http://127.0.0.1/img/c11a.png", record(11).getString("img1"));
    }

    @Test
    public void classWithoutPhotosGetsItsFirstRecord() throws Exception {
        // Class 12 has no classImages record, so uploading img1 creates one with the other slots
        // empty.
        AbSharedUtil.putInt(context(), "classId", 12);
        ClassImgActivity a = photos();
        replace(a, R.id.txt_name1);
        waitFor(() -> "保存成功".equals(toast()));
        assertTrue(record(12).getString("img1").endsWith(".jpg"));
        assertEquals("", record(12).getString("img2"));
    }
}
