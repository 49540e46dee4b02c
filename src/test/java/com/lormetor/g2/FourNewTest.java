/*
 * Covers the four-category screens: a hub with grade and class grids, a rating table by week or
 * day, a daily summary form, a deduction table and its per-cell record list. Each table screen is
 * opened after setting the static CHTableScrollView.activityNum. The hub test shows the hub
 * setting it to 4, 5 and 6 as it opens each table, and the summary test shows it at 3 after
 * submitting. cells flattens a table row into its class title followed by each scrolling cell's
 * text, so rows compare as lists. Photo flows tap the grid's last cell to open the album, then
 * place files in the screen's static tempImages and pause and resume the screen so it picks them
 * up.
 */
package com.lormetor.g2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.util.AbSharedUtil;
import com.example.lormetor_andriod.R;
import com.lormetor.activity.FourNewCategoriesInfoActivity;
import com.lormetor.activity.FourNewCategoriesRatingstatisActivity;
import com.lormetor.activity.FourNewCategoriesToDayBarActivity;
import com.lormetor.activity.FourNewPointsKouFenActivity;
import com.lormetor.activity.FourNewPointsKouFenInFoActivity;
import com.lormetor.view.CHTableScrollView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The four-category ("德智体美") hub, its weekly rating table, today's summary, the daily deduction table and its detail. */
public class FourNewTest extends G2Test {

    private static ListView table(Activity a) {
        return (ListView) a.findViewById(R.id.scroll_list);
    }

    /** The texts of one table row: the class, then every scrolling cell. */
    private static List<String> cells(Activity a, int position) {
        // The title sits outside item_scroll_layout, so it is added first.
        View row = row(table(a), position);
        List<String> out = new ArrayList<>();
        out.add(text(row, R.id.item_title));
        ViewGroup cells = (ViewGroup) row.findViewById(R.id.item_scroll_layout);
        for (int i = 0; i < cells.getChildCount(); i++) {
            // Each scrolling cell is a ViewGroup whose first child is the TextView holding the
            // value.
            out.add(((TextView) ((ViewGroup) cells.getChildAt(i)).getChildAt(0)).getText().toString());
        }
        return out;
    }

    private FourNewCategoriesRatingstatisActivity rating() {
        // 4 is the value the hub assigns before opening this screen (see
        // hubOpensTheThreeTablesForTheirViews), so the screen runs as if opened from there.
        CHTableScrollView.activityNum = 4;
        FourNewCategoriesRatingstatisActivity a = open(FourNewCategoriesRatingstatisActivity.class,
                new Intent().putExtra("getUserAccessId", 3).putExtra("getIsGradeManage", true));
        // The seeded tables have 3 rows, so waiting for exactly 3 means the data has loaded.
        waitFor(() -> count(table(a)) == 3);
        return a;
    }

    private FourNewPointsKouFenActivity deductions() {
        // 6 is the value the hub assigns before opening the deduction table.
        CHTableScrollView.activityNum = 6;
        FourNewPointsKouFenActivity a = open(FourNewPointsKouFenActivity.class, new Intent());
        waitFor(() -> count(table(a)) == 3);
        return a;
    }

    /** Taps the add cell of a photo grid: the album opens for the screen with this number. */
    private static void addPhotos(Activity a, int instance, int limit) {
        GridView photos = a.findViewById(R.id.gv_images);
        // The add cell is the grid's last position, and the id passed is 0.
        photos.performItemClick(row(photos, count(photos) - 1), count(photos) - 1, 0);
        Intent album = next(a);
        assertEquals("ImageBucketChooseActivity", screen(album));
        // The album's can_add_image_size caps how many photos this screen takes: 1 for the summary
        // and 3 for the hub.
        assertEquals(limit, album.getIntExtra("can_add_image_size", 0));
        // The instance preference records which screen receives the photos: 4 for the summary
        // screen and 3 for the hub.
        assertEquals(instance, AbSharedUtil.getInt(a, "instance"));
    }

    private static void tapItem(GridView grid, int position) {
        grid.performItemClick(row(grid, position), position, 0);
    }

    @Test
    public void hubOpensTheThreeTablesForTheirViews() {
        CHTableScrollView.activityNum = 3;
        FourNewCategoriesInfoActivity a = open(FourNewCategoriesInfoActivity.class, new Intent());
        GridView grades = a.findViewById(R.id.gv_gradename);
        waitFor(() -> count(grades) == 2);
        // Grade position 1 is passed to every table as selectedGradeid 2.
        tapItem(grades, 1);
        int[] entries = {R.id.lt_ratingstatis, R.id.lt_todaybar, R.id.lt_koufen};
        String[] screens = {"FourNewCategoriesRatingstatisActivity", "FourNewCategoriesToDayBarActivity", "FourNewPointsKouFenActivity"};
        for (int k = 0; k < entries.length; k++) {
            tap(a, entries[k]);
            Intent i = next(a);
            assertEquals(screens[k], screen(i));
            // The hub sets the static to 4, 5 and 6 in the order of the three entries.
            assertEquals(k + 4, CHTableScrollView.activityNum);
            assertEquals(2, i.getIntExtra("selectedGradeid", 0));
            // Only the rating table also receives the access id and the grade-manage flag.
            if (k == 0) {
                assertEquals(3, i.getIntExtra("getUserAccessId", 0));
                assertTrue(i.getBooleanExtra("getIsGradeManage", false));
            }
        }
    }

    @Test
    public void weeklyTableRanksTheClasses() {
        FourNewCategoriesRatingstatisActivity a = rating();
        assertEquals("2026-2027学年第一学期", text(a, R.id.tv_schoolterm));
        assertEquals("第1周", text(a, R.id.tv_schoolweek));
        // Columns 1 to 4 add up to the fifth: 2.0+3.0+0.0+0.0=5.0 for the first class and
        // 4.0+0.0+0.0+0.0=4.0 for the second. The next cell gives them 1 and 2.
        assertEquals(List.of("一年级1班", "2.0", "3.0", "0.0", "0.0", "5.0", "1", "1", "继续保持"), cells(a, 0));
        assertEquals(List.of("一年级2班", "4.0", "0.0", "0.0", "0.0", "4.0", "2", "1", "加强卫生"), cells(a, 1));
    }

    @Test
    public void anotherTermReloadsTheTable() {
        FourNewCategoriesRatingstatisActivity a = rating();
        tap(a, R.id.tv_schoolterm);
        pick("2025-2026学年第二学期");
        // The total column (index 5) drops to 0.0 once the other term's data has loaded.
        waitFor(() -> count(table(a)) == 3 && cells(a, 0).get(5).equals("0.0"));
        assertEquals("2025-2026学年第二学期", text(a, R.id.tv_schoolterm));
    }

    @Test
    public void anotherWeekReloadsTheTable() {
        FourNewCategoriesRatingstatisActivity a = rating();
        tap(a, R.id.tv_schoolweek);
        pick("第2周");
        // Week 2's data changes the second column to 1.5.
        waitFor(() -> count(table(a)) == 3 && cells(a, 0).get(2).equals("1.5"));
        assertEquals("第2周", text(a, R.id.tv_schoolweek));
        // Reopening the week picker and pressing OK without a new choice keeps week 2.
        tap(a, R.id.tv_schoolweek);
        popup().findViewById(R.id.txt_ok).performClick();
        assertEquals("第2周", text(a, R.id.tv_schoolweek));
    }

    @Test
    public void dayViewShowsADaysScoresAndSlogan() {
        FourNewCategoriesRatingstatisActivity a = rating();
        // The day view has 7 texts per row instead of the week view's 9.
        tap(a, R.id.txt_day_false);
        waitFor(() -> count(table(a)) == 3 && cells(a, 0).size() == 7);
        // radiobutton2 picks a day. For the first class, columns 1 to 4 again add up to the total:
        // 2.0+0.0+0.0+0.0=2.0.
        tap(a, R.id.radiobutton2);
        waitFor(() -> count(table(a)) == 3 && cells(a, 0).equals(List.of("一年级1班", "2.0", "0.0", "0.0", "0.0", "2.0", "2")));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_word).getVisibility());
        assertEquals("文明从脚下开始", text(a, R.id.tv_wordbar));
        // Tapping the slogan image opens the zoom screen with that one image URL.
        a.findViewById(R.id.iv_imgbar).performClick();
        Intent zoom = next(a);
        assertEquals("ImagePagerZoomActivity", screen(zoom));
        assertArrayEquals(new String[] {"http://127.0.0.1/img/slogan1.png"}, zoom.getStringArrayExtra("image_urls"));
    }

    @Test
    public void weekViewComesBack() {
        FourNewCategoriesRatingstatisActivity a = rating();
        tap(a, R.id.txt_day_false);
        waitFor(() -> count(table(a)) == 3 && cells(a, 0).size() == 7);
        tap(a, R.id.txt_week_false);
        waitFor(() -> count(table(a)) == 3 && cells(a, 0).size() == 9);
        // Returning to the week view restores the 9-text rows and hides lv_day.
        assertEquals(View.GONE, a.findViewById(R.id.lv_day).getVisibility());
    }

    @Test
    public void weeklyPraiseIsSubmittedOnce() throws Exception {
        FourNewCategoriesRatingstatisActivity a = rating();
        // An empty text is refused before anything is sent.
        tap(a, R.id.iv_submitbatsss);
        assertEquals("请先填写表扬或者批评内容", toast());
        ((EditText) a.findViewById(R.id.edit_praise)).setText("卫生进步明显");
        tap(a, R.id.iv_submitbatsss);
        // Once submitted, the praise text is shown and the other text shows its placeholder. The
        // noedit button appears, so editing is closed after one submit.
        waitFor(() -> "卫生进步明显".equals(text(a, R.id.tv_praiseword)));
        assertEquals("提交成功", toast());
        assertEquals("无评价", text(a, R.id.tv_criticizeword));
        assertEquals(View.VISIBLE, a.findViewById(R.id.noedit_words_btn).getVisibility());
        // The praise is stored for term 1, week 1 as goodContent.
        assertEquals("卫生进步明显", stored("weekConclusions", "termId", 1, "week", 1).getString("goodContent"));
    }

    @Test
    public void analysisOpensWithTheShownWeek() {
        FourNewCategoriesRatingstatisActivity a = rating();
        tap(a, R.id.ivFx);
        Intent i = next(a);
        assertEquals("WeekEvaluationAnalysisActivity", screen(i));
        assertEquals(1, i.getIntExtra("fxType", 0));
        assertEquals(1, i.getIntExtra("weekId", 0));
        // termId is passed as a String while weekId is an int.
        assertEquals("1", i.getStringExtra("termId"));
        // yaxis has one entry per table row, so 3.
        assertEquals(3, ((List<?>) i.getSerializableExtra("yaxis")).size());
    }

    @Test
    public void todaysSummaryIsSubmittedWithAPhoto() throws Exception {
        CHTableScrollView.activityNum = 5;
        // Built through a controller so the test can pause and resume the same activity after
        // choosing photos.
        ActivityController<FourNewCategoriesToDayBarActivity> c = Robolectric.buildActivity(FourNewCategoriesToDayBarActivity.class, new Intent()).setup();
        FourNewCategoriesToDayBarActivity a = c.get();
        waitFor(() -> "第1周".equals(text(a, R.id.tv_schoolweek)));
        assertEquals("2026-2027学年第一学期", text(a, R.id.tv_schoolterm));
        tap(a, R.id.txt_submit);
        assertEquals("请填写当日小结", toast());
        addPhotos(a, 4, 1);
        FourNewCategoriesToDayBarActivity.tempImages = new ArrayList<>(List.of(photo()));
        // Resuming makes the screen take tempImages and upload them. The test waits until the
        // uploads table exists, then settles pending work before filling the text.
        c.pause().resume();
        waitFor(() -> server.db.optJSONArray("uploads") != null);
        settle();
        ((EditText) a.findViewById(R.id.edit_conclude)).setText("两操整齐");
        tap(a, R.id.txt_submit);
        waitFor(a::isFinishing);
        assertEquals("提交成功", toast());
        assertEquals(3, CHTableScrollView.activityNum);
        // Calendar.DAY_OF_WEEK gives Sunday as 1, so subtracting 1 gives Sunday 0 through Saturday
        // 6, counted in GMT+8.
        int today = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00")).get(Calendar.DAY_OF_WEEK) - 1;
        JSONObject summary = stored("dayConclusions", "termId", 1, "week", 1, "day", today);
        assertEquals("两操整齐", summary.getString("content"));
        // The summary's img is the URL of the first upload.
        assertEquals(server.rows("uploads", null, null).get(0).getString("url"), summary.getString("img"));
    }

    @Test
    public void deductionIsRecordedForEachChosenClassWithItsPhotos() throws Exception {
        FourNewPointsKouFenActivity before = deductions();
        // Totals for row 0 (class 11) and row 2 (class 21) are read first, so the later check is
        // relative to the data already present.
        double class11 = Double.parseDouble(cells(before, 0).get(1)), class21 = Double.parseDouble(cells(before, 2).get(1));
        ActivityController<FourNewCategoriesInfoActivity> c = Robolectric.buildActivity(FourNewCategoriesInfoActivity.class, new Intent()).setup();
        FourNewCategoriesInfoActivity a = c.get();
        GridView grades = a.findViewById(R.id.gv_gradename), classes = a.findViewById(R.id.gv_classname);
        waitFor(() -> count(grades) == 2 && count(classes) == 2);
        // Class 0 is picked in the first grade before switching to the second grade. That pick
        // stays chosen: the later check expects both class 11 and class 21 to rise.
        tapItem(classes, 0);
        tapItem(grades, 1);
        assertEquals("二年级1班", text(row(classes, 0), R.id.tv_classname));
        // Submitting with no class picked in the current grade and no project or score gives the
        // prompt toast.
        tap(a, R.id.txt_submit);
        assertEquals("请选择班级、扣分项目和分数", toast());
        tapItem(classes, 0);
        tap(a, R.id.tv_childproject);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        tap(a, R.id.tv_score);
        // The third score option deducts 1 point.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals("卫生-地面有纸屑", text(a, R.id.tv_childproject));
        assertEquals("一般：扣1分", text(a, R.id.tv_score));
        ((EditText) a.findViewById(R.id.edit_remark)).setText("窗台有灰");
        addPhotos(a, 3, 3);
        FourNewCategoriesInfoActivity.tempImages = new ArrayList<>(List.of(photo(), photo()));
        c.pause().resume();
        tap(a, R.id.txt_submit);
        waitFor(() -> "提交成功".equals(toast()));
        FourNewPointsKouFenActivity after = deductions();
        // Each chosen class's total rises by exactly the deducted 1, for example from 0.5 to 1.5.
        waitFor(() -> Double.parseDouble(cells(after, 0).get(1)) == class11 + 1 && Double.parseDouble(cells(after, 2).get(1)) == class21 + 1);
        ((ViewGroup) ((ViewGroup) row(table(after), 0).findViewById(R.id.item_scroll_layout)).getChildAt(0)).getChildAt(0).performClick();
        FourNewPointsKouFenInFoActivity d = open(FourNewPointsKouFenInFoActivity.class, next(after));
        ListView list = (ListView) d.findViewById(R.id.lv_koufeninfo);
        waitFor(() -> count(list) > 0);
        // The record added here is expected as the list's last entry.
        View record = row(list, count(list) - 1);
        assertEquals("扣分：1.0分", text(record, R.id.tv_score));
        GridView pictures = (GridView) record.findViewById(R.id.gridviews);
        assertEquals(2, count(pictures));
        pictures.performItemClick(row(pictures, 1), 1, 0);
        Intent zoom = next(d);
        assertEquals(2, zoom.getStringArrayExtra("image_urls").length);
        assertTrue(zoom.getStringArrayExtra("image_urls")[1].startsWith(server.url() + "/upload/"));
        // image_urlsss carries the remark alongside each image, so the second entry holds the
        // remark typed above.
        assertEquals("窗台有灰", zoom.getStringArrayListExtra("image_urlsss").get(1));
    }

    @Test
    public void deductionTableShowsADaysClasses() {
        FourNewPointsKouFenActivity a = deductions();
        assertEquals("第1周", text(a, R.id.tv_schoolweek));
        tap(a, R.id.radiobutton2);
        // On the day picked by radiobutton2, the first class has 0.5 in the first column and a
        // total of 0.5.
        waitFor(() -> count(table(a)) == 3 && cells(a, 0).equals(List.of("一年级1班", "0.5", "0.0", "0.5")));
        assertEquals("文明从脚下开始", text(a, R.id.tv_wordbar));
    }

    @Test
    public void aDayTappedBeforeTheWeeksLoadWaitsForThem() {
        CHTableScrollView.activityNum = 6;
        FourNewPointsKouFenActivity a = open(FourNewPointsKouFenActivity.class, new Intent());
        // A day tapped before the week list arrives still ends with the table loaded for week 1.
        tap(a, R.id.radiobutton2);
        waitFor(() -> count(table(a)) == 3);
        assertEquals("第1周", text(a, R.id.tv_schoolweek));
    }

    @Test
    public void deductionTableOfAnotherWeekOrTerm() {
        FourNewPointsKouFenActivity a = deductions();
        tap(a, R.id.radiobutton2);
        waitFor(() -> cells(a, 0).get(1).equals("0.5"));
        tap(a, R.id.tv_schoolweek);
        pick("第2周");
        // Week 2 shows 0.0 for the cell, week 1 again 0.5, and the other term 0.0.
        waitFor(() -> "第2周".equals(text(a, R.id.tv_schoolweek)) && count(table(a)) == 3 && cells(a, 0).get(1).equals("0.0"));
        tap(a, R.id.tv_schoolweek);
        pick("第1周");
        waitFor(() -> count(table(a)) == 3 && cells(a, 0).get(1).equals("0.5"));
        tap(a, R.id.tv_schoolterm);
        pick("2025-2026学年第二学期");
        waitFor(() -> count(table(a)) == 3 && cells(a, 0).get(1).equals("0.0"));
    }

    @Test
    public void deductionCellOpensItsRecords() {
        FourNewPointsKouFenActivity a = deductions();
        tap(a, R.id.radiobutton2);
        waitFor(() -> cells(a, 0).get(1).equals("0.5"));
        View cell = ((ViewGroup) ((ViewGroup) row(table(a), 0).findViewById(R.id.item_scroll_layout)).getChildAt(0)).getChildAt(0);
        cell.performClick();
        Intent i = next(a);
        assertEquals("FourNewPointsKouFenInFoActivity", screen(i));
        assertEquals(11, i.getIntExtra("classId", 0));
        assertEquals(1, i.getIntExtra("childProjectId", 0));
        // choose_weeknameId 2 is the day picked through radiobutton2, and the detail screen titles
        // its records with that weekday.
        assertEquals(2, i.getIntExtra("choose_weeknameId", 0));
        FourNewPointsKouFenInFoActivity d = open(FourNewPointsKouFenInFoActivity.class, i);
        ListView list = (ListView) d.findViewById(R.id.lv_koufeninfo);
        waitFor(() -> count(list) == 1);
        assertEquals("卫生扣分明细", text(d, R.id.tvBarTitle));
        assertEquals("星期二", text(d, R.id.tv_whatday));
        View record = row(list, 0);
        assertEquals("项目名称：地面有纸屑", text(record, R.id.tv_childprojectname));
        assertEquals("扣分：0.5分", text(record, R.id.tv_score));
        assertEquals("操作人:王老师", text(record, R.id.tv_createname));
        GridView pictures = (GridView) record.findViewById(R.id.gridviews);
        pictures.performItemClick(row(pictures, 0), 0, 0);
        Intent zoom = next(d);
        assertArrayEquals(new String[] {"http://127.0.0.1/img/d1.png"}, zoom.getStringArrayExtra("image_urls"));
        // The first record's remark travels with its image into the zoom screen.
        assertEquals("教室后排有纸屑", zoom.getStringArrayListExtra("image_urlsss").get(0));
    }

    @Test
    public void totalCellOpensNothing() {
        FourNewPointsKouFenActivity a = deductions();
        ViewGroup cells = (ViewGroup) row(table(a), 0).findViewById(R.id.item_scroll_layout);
        ((ViewGroup) cells.getChildAt(cells.getChildCount() - 1)).getChildAt(0).performClick();
        assertNull(next(a));
    }

    @Test
    public void deductionRecordsOfAMissingClassAreEmpty() {
        // Class 99 is not in the seeded data. The wait is on the adapter because the row count
        // stays at zero.
        FourNewPointsKouFenInFoActivity d = open(FourNewPointsKouFenInFoActivity.class, new Intent().putExtra("nwId", 1)
                .putExtra("choose_weeknameId", 2).putExtra("classId", 99).putExtra("childProjectId", 1).putExtra("childProjectname", "卫生"));
        ListView list = (ListView) d.findViewById(R.id.lv_koufeninfo);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(0, count(list));
    }
}
