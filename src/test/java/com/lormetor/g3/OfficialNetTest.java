/*
 * Checks that the web-page screen takes its URL, bar title and layout from the intent's type
 * extra. Each test opens the activity through page, which stores it in the field a and returns the
 * URL the WebView last loaded, so the title and label checks that follow read that same activity.
 * Types 3 and 4 build server paths from an id extra. An intent with no type loads a fixed external
 * site. Type 1 also fills the student labels and asks for landscape.
 */
package com.lormetor.g3;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.webkit.WebView;

import com.example.lormetor_andriod.R;
import com.lormetor.activity.OfficialNetActivity;

import org.junit.Test;

public class OfficialNetTest extends G3Test {

    private OfficialNetActivity a;

    /**
     * Must run before any text(a, ...) check in a test, since it assigns a; the URL is read from
     * the Robolectric shadow of the WebView, which records the load without fetching anything.
     */
    private String page(Intent intent) {
        a = open(OfficialNetActivity.class, intent);
        return shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    @Test
    public void growthArchiveOfTheStudentLoadsFromTheServer() {
        assertEquals(server.url() + "/growreport/viewInfo.jsp?studentId=1001",
                page(new Intent().putExtra("type", 3).putExtra("studentId", 1001)));
        assertEquals("成长档案", text(a, R.id.tvBarTitle));
    }

    @Test
    public void classEvaluationOfTheTeacherLoadsFromTheServer() {
        assertEquals(server.url() + "/classEvaluateMobile/stuList.jsp?teacherId=101",
                page(new Intent().putExtra("type", 4).putExtra("teacherId", 101)));
        assertEquals("课堂评价", text(a, R.id.tvBarTitle));
    }

    @Test
    public void officialWebsiteIsTheCompanySite() {
        assertEquals("http://www.company-site.example/", page(new Intent()));
        assertEquals("官方网站", text(a, R.id.tvBarTitle));
    }

    @Test
    public void scoreReportLoadsFromTheServerInLandscape() {
        // The query order differs from the order the extras are put, so the activity builds the
        // URL itself; studentName and className never reach the URL and only feed the labels
        // checked below.
        assertEquals(server.url() + "/zp-web/app/score.html?schoolId=1&termId=1&gradeId=3&classId=31&studentNo=S1001",
                page(new Intent().putExtra("type", 1).putExtra("termId", 1).putExtra("schoolId", 1).putExtra("gradeId", 3)
                        .putExtra("classId", 31).putExtra("studentNo", "S1001").putExtra("studentName", "张小明")
                        .putExtra("className", "三年级1班")));
        assertEquals("成绩报告", text(a, R.id.tvBarTitle));
        assertEquals("姓名：张小明", text(a, R.id.studentName));
        assertEquals("班级：三年级1班", text(a, R.id.className));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
    }
}
