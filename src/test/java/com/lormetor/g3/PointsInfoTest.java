/*
 * Tests the weekly deduction table for a class, week and project, and the detail and zoom screens
 * it leads to. open starts the table for class 11, week 1 and project 1, and keeps its ListView in
 * the table field, which cell and filter read. Each adapter item is a Map from column label to
 * value. filter opens one of the three ExpandTabView tabs, taps an item in the popup and waits
 * until the table's adapter object is replaced, which is how a reload is detected. details builds
 * a deduction model by hand, so the detail and zoom tests read no table.
 */
package com.lormetor.g3;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.example.lormetor_andriod.R;
import com.lormetor.activity.ImagePagerZoomActivity;
import com.lormetor.activity.KoufenInfoActivity;
import com.lormetor.activity.PointsInfoActivity;
import com.lormetor.model.GetKouFenInfoModel;
import com.lormetor.view.ExpandTabView;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;

public class PointsInfoTest extends G3Test {

    /**
     * Set by open and read by cell and filter, so open must run first in each table test.
     */
    private ListView table;

    private PointsInfoActivity open() {
        loggedIn();
        PointsInfoActivity a = open(PointsInfoActivity.class,
                new Intent().putExtra("classId", 11).putExtra("weekId", 1).putExtra("projectId", 1));
        table = a.findViewById(R.id.scroll_list);
        waitFor(() -> table.getAdapter() != null);
        return a;
    }

    /** The value in a row of the table under a column label. */
    private String cell(int row, String column) {
        // String.valueOf turns a missing column into the text null instead of throwing.
        return String.valueOf(((Map<?, ?>) table.getAdapter().getItem(row)).get(column));
    }

    /** Opens filter tab i, taps item position of its list (of the second list for the class tab), waits for the new table. */
    private void filter(PointsInfoActivity a, int tab, int position) {
        ExpandTabView tabs = a.findViewById(R.id.expandtab_view);
        tabs.getChildAt(tab).performClick();
        ViewGroup panel = (ViewGroup) popup();
        // The class tab's panel holds two lists, so the last child is taken; for the other tabs
        // that is their only list.
        ListView list = (ListView) panel.getChildAt(panel.getChildCount() - 1);
        // The adapter is kept by identity before the click, because the test takes a new adapter
        // instance, not changed contents, as the sign that the reload finished.
        Object before = table.getAdapter();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        waitFor(() -> table.getAdapter() != before);
    }

    @Test
    public void deductionsOfTheClassWeekAndProjectAreTabled() {
        PointsInfoActivity a = open();
        ExpandTabView tabs = a.findViewById(R.id.expandtab_view);
        assertEquals("一年级1班", tabs.getTitle(0));
        assertEquals("第1周", tabs.getTitle(1));
        assertEquals("卫生", tabs.getTitle(2));
        assertEquals(5, ((ViewGroup) a.findViewById(R.id.scrollLinearLayout)).getChildCount());
        assertEquals(2, table.getAdapter().getCount());
        assertEquals("地面有纸屑", cell(0, "项目"));
        // Day columns hold the score as text, and a day without a deduction reads 0.
        assertEquals("0.5", cell(0, "星期二"));
        assertEquals("0", cell(1, "星期二"));
    }

    @Test
    public void classFilterShowsAnotherClass() {
        PointsInfoActivity a = open();
        filter(a, 0, 1);
        assertEquals("一年级2班", ((ExpandTabView) a.findViewById(R.id.expandtab_view)).getTitle(0));
        assertEquals("0", cell(0, "星期二"));
        assertEquals("0.5", cell(1, "星期二"));
    }

    @Test
    public void weekFilterShowsAnotherWeek() throws Exception {
        // Adds a week-2 deduction with dayIndex 4 and score 1.5, which the table shows under the
        // 星期四 column checked below.
        server.insert("deductions", new JSONObject("{id:9,classId:11,weekId:2,dayIndex:4,projectId:12,score:1.5,muliple:3,"
                + "remark:'',image1:null,image2:null,image3:null,createId:101,createDate:'2026-09-10 09:00:00'}"));
        PointsInfoActivity a = open();
        filter(a, 1, 1);
        assertEquals("0", cell(0, "星期二"));
        assertEquals("1.5", cell(1, "星期四"));
    }

    @Test
    public void projectFilterShowsAnotherProject() {
        PointsInfoActivity a = open();
        filter(a, 2, 1);
        assertEquals(1, table.getAdapter().getCount());
        assertEquals("课间追逐打闹", cell(0, "项目"));
        assertEquals("1", cell(0, "星期三"));
    }

    @Test
    public void tappingAScoreOpensItsDetails() {
        PointsInfoActivity a = open();
        // Each row's tag is an array of its cell views; index 2 is the cell for 星期二, as the
        // model's date below shows.
        View[] cells = (View[]) row(table, 0).getTag();
        cells[2].performClick();
        Intent i = next(a);
        assertEquals(KoufenInfoActivity.class.getName(), i.getComponent().getClassName());
        GetKouFenInfoModel m = (GetKouFenInfoModel) i.getSerializableExtra("getKouFenInfoModel");
        assertEquals("第1周星期二", m.getDate());
        assertEquals("地面有纸屑", m.getProjectName());
        assertEquals("0.5", m.getValue());
        assertEquals("1", m.getMuliple());
        assertEquals("http://127.0.0.1/img/d1.png", m.getImage1());
        // An image with no value arrives as the text null, not as a Java null, and the details
        // screen leaves such an entry out of its grid.
        assertEquals("null", m.getImage2());
    }

    private KoufenInfoActivity details() {
        GetKouFenInfoModel m = new GetKouFenInfoModel();
        m.setDate("第1周星期二");
        m.setProjectName("地面有纸屑");
        m.setValue("0.5");
        m.setMuliple("1");
        m.setRemark("教室后排有纸屑");
        m.setImage1("http://127.0.0.1/img/d1.png");
        m.setImage2("null");
        m.setImage3("http://127.0.0.1/img/d3.png");
        return open(KoufenInfoActivity.class, new Intent().putExtra("getKouFenInfoModel", m));
    }

    @Test
    public void deductionDetailsAreShown() {
        KoufenInfoActivity a = details();
        assertEquals("第1周星期二", text(a, R.id.txt_week));
        assertEquals("地面有纸屑 :", text(a, R.id.fight));
        assertEquals("扣0.5分", text(a, R.id.txt_fight));
        assertEquals("1人", text(a, R.id.txt_people));
        assertEquals("教室后排有纸屑", text(a, R.id.txt_info));
        // Three image fields with image2 set to the text null give two grid items.
        assertEquals(2, ((android.widget.GridView) a.findViewById(R.id.gridviewsss)).getAdapter().getCount());
    }

    @Test
    public void tappingAnImageOpensTheZoomedImages() {
        KoufenInfoActivity a = details();
        android.widget.GridView grid = a.findViewById(R.id.gridviewsss);
        grid.performItemClick(row(grid, 1), 1, 1);
        Intent i = next(a);
        assertEquals(ImagePagerZoomActivity.class.getName(), i.getComponent().getClassName());
        // Grid position 1 is passed on as image_index 1, and the zoom screen shows it one-based
        // over the two images as 2/2.
        assertEquals(1, i.getIntExtra("image_index", 0));
        ImagePagerZoomActivity zoom = open(ImagePagerZoomActivity.class, i);
        assertEquals("2/2", text(zoom, R.id.txt_indicator));
    }
}
