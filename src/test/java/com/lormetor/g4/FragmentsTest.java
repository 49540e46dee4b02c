/*
 * Checks three fragments inside their host activities: the home and Me tabs of MainActivity and
 * the class list in MemberActivity. open builds and fully starts the host while holding the
 * server's lock, keeps its controller in host, and returns the view of the fragment with the given
 * tag; tap and next then read the intents the host starts. Tests first set server rows or shared
 * preferences, then wait for fragment text to show loaded data and check labels, stored
 * preferences, server rows and the screens opened. login runs before each test and also resets the
 * static HomeFragment.isfirst.
 */
package com.lormetor.g4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.util.AbSharedUtil;
import com.example.lormetor_andriod.Network;
import com.example.lormetor_andriod.R;
import com.lormetor.activity.AboutUsActivity;
import com.lormetor.activity.AttendanceActivity;
import com.lormetor.activity.BabyActivity;
import com.lormetor.activity.ClassActivity;
import com.lormetor.activity.ClassRoomActivity;
import com.lormetor.activity.CourseLookActivity;
import com.lormetor.activity.EvaluationIndexActivity;
import com.lormetor.activity.FourNewCategoriesInfoActivity;
import com.lormetor.activity.LoginActivity;
import com.lormetor.activity.MainActivity;
import com.lormetor.activity.MemberActivity;
import com.lormetor.activity.OfficialNetActivity;
import com.lormetor.activity.PasswordActivity;
import com.lormetor.activity.SchoolNoticeActivity;
import com.lormetor.activity.SettingActivity;
import com.lormetor.activity.SettingMeClassActivity;
import com.lormetor.activity.SettingMeInFoActivity;
import com.lormetor.activity.SettingMeWorksActivity;
import com.lormetor.fragment.HomeFragment;
import com.lormetor.model.GetTeacherModel;
import com.lormetor.moralactivity.MoralMainActivity;
import com.lormetor.view.CHTableScrollView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** HomeFragment and MeFragment in MainActivity's tabs, ClassFragment in MemberActivity's (as ClassRoomActivity opens it). */
public class FragmentsTest extends G4Test {

    /**
     * Kept so tests can reach the host activity and drive its lifecycle, as the unread-badge test
     * does with pause and resume.
     */
    private ActivityController<? extends FragmentActivity> host;

    @Before
    public void login() throws Exception {
        loggedIn();
        // isfirst is static, so it is set again before every test rather than left as an earlier
        // test changed it.
        HomeFragment.isfirst = true;
    }

    /** Opens the screen and answers the view of its tab; the server answers only once the screen is resumed, as a real network would. */
    private View open(Class<? extends FragmentActivity> screen, Intent intent, String tab) {
        synchronized (server) {
            host = Robolectric.buildActivity(screen, intent).setup();
        }
        // Tags are tab indexes as strings: 0 for home and 3 for Me. A tag that is not attached
        // gives null, and this line then throws.
        return host.get().getSupportFragmentManager().findFragmentByTag(tab).getView();
    }

    private static String shown(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Taps the view and answers the screen it opens. */
    private Intent tap(View v, int id) {
        v.findViewById(id).performClick();
        return next(host.get());
    }

    private static void assertOpens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    // ---- home ----

    private View home() {
        View v = open(MainActivity.class, null, "0");
        // Only the prefix is waited for; the full label with the class code is asserted by the
        // test.
        waitFor(() -> shown(v, R.id.txt_focusbaby).startsWith("一年级1班"));
        return v;
    }

    @Test
    public void homeShowsTheFocusedClassAndKeepsIt() throws Exception {
        View v = home();
        assertEquals("一年级1班 (C0101)", shown(v, R.id.txt_focusbaby));
        assertEquals("您当前关注的班级", shown(v, R.id.txt_class));
        assertEquals("切换", shown(v, R.id.iv_switch2));
        // Loading home stores the focused class in shared preferences. The teacher name can be
        // stored later, so it is waited for rather than asserted.
        assertEquals(11, AbSharedUtil.getInt(host.get(), "classId"));
        assertEquals("一年级1班", AbSharedUtil.getString(host.get(), "className"));
        assertTrue(AbSharedUtil.getBoolean(host.get(), "classManage", false));
        waitFor(() -> "王老师".equals(AbSharedUtil.getString(host.get(), "operaterName")));
    }

    @Test
    public void homeShowsFiveBannerSlidesPerClassPhotoRecord() throws Exception {
        View v = home();
        // The indicator row is filled after the photos load, so its child count is polled until it
        // reaches 5.
        waitFor(() -> ((ViewGroup) v.findViewById(R.id.lt_oval)).getChildCount() == 5);
        assertEquals(View.VISIBLE, v.findViewById(R.id.fl_gallery).getVisibility());
    }

    @Test
    public void homeHidesTheBannerWithoutClassPhotos() throws Exception {
        server.delete("classImages", "classId", 11);
        View v = home();
        waitFor(() -> v.findViewById(R.id.fl_gallery).getVisibility() == View.GONE);
    }

    @Test
    public void unreadBadgeFollowsTheUnreadNotices() throws Exception {
        View v = home();
        waitFor(() -> v.findViewById(R.id.img_number).getVisibility() == View.VISIBLE);
        // Setting status 1 on notice log 1 leaves no unread notices; pausing and resuming the host
        // makes home check again, and the badge hides.
        server.row("noticeLogs", "id", 1).put("status", 1);
        host.pause().resume();
        waitFor(() -> v.findViewById(R.id.img_number).getVisibility() == View.GONE);
    }

    @Test
    public void switchingTheFocusedClassShowsItAndStoresIt() throws Exception {
        View v = home();
        v.findViewById(R.id.rlt_rocusbaby).performClick();
        pick("一年级2班");
        waitFor(() -> shown(v, R.id.txt_focusbaby).equals("一年级2班 (C0102)"));
        assertEquals("切换成功", toast());
        // Switching moves curfocus 1 from relation 1 to relation 2 on the server and stores class
        // id 12 locally.
        assertEquals(1, server.row("teacherClasses", "relId", 2).getInt("curfocus"));
        assertEquals(0, server.row("teacherClasses", "relId", 1).getInt("curfocus"));
        assertEquals(12, AbSharedUtil.getInt(host.get(), "classId"));
    }

    @Test
    public void withoutAFocusedClassTheFirstIsFocused() throws Exception {
        // With no relation marked as focused, loading home focuses the first class and writes
        // curfocus 1 back to relation 1.
        server.row("teacherClasses", "relId", 1).put("curfocus", 0);
        home();
        waitFor(() -> stored("teacherClasses", "relId", 1).optInt("curfocus") == 1);
    }

    @Test
    public void guestSeesTheLoginHeaderAndNoTiles() throws Exception {
        // A teacherId of 0 in shared preferences marks a guest.
        AbSharedUtil.putInt(context(), "teacherId", 0);
        View v = open(MainActivity.class, null, "0");
        assertEquals("家校一掌通", shown(v, R.id.txt_focusbaby));
        assertEquals("您尚未登录", shown(v, R.id.txt_class));
        assertEquals("登录", shown(v, R.id.iv_switch2));
        Intent login = tap(v, R.id.rlt_rocusbaby);
        assertOpens(LoginActivity.class, login);
        // Login gets an empty islogin extra, and a guest's tiles answer with a toast instead of
        // opening a screen.
        assertEquals("", login.getStringExtra("islogin"));
        v.findViewById(R.id.lt_school_notice).performClick();
        assertEquals("您尚未登录", toast());
    }

    @Test
    public void homeTilesOpenTheirScreens() throws Exception {
        View v = home();
        waitFor(() -> AbSharedUtil.getString(host.get(), "operaterName") != null);
        assertOpens(SchoolNoticeActivity.class, tap(v, R.id.lt_school_notice));
        assertOpens(CourseLookActivity.class, tap(v, R.id.lt_course_look));
        Intent moral = tap(v, R.id.lt_education);
        assertOpens(MoralMainActivity.class, moral);
        assertEquals("一年级1班 (C0101)", moral.getStringExtra("className"));
        Intent call = tap(v, R.id.lt_call);
        assertOpens(ClassActivity.class, call);
        // The call and scan tiles both open ClassActivity and differ only in the ispositioning
        // string, 3 against 2.
        assertEquals("3", call.getStringExtra("ispositioning"));
        Intent scan = tap(v, R.id.iv_qrcode);
        assertOpens(ClassActivity.class, scan);
        assertEquals("2", scan.getStringExtra("ispositioning"));
        Intent net = tap(v, R.id.lt_communication);
        assertOpens(OfficialNetActivity.class, net);
        // The communication tile opens the web screen with type 4, the class-evaluation page that
        // OfficialNetTest checks.
        assertEquals(4, net.getIntExtra("type", 0));
        assertOpens(EvaluationIndexActivity.class, tap(v, R.id.lt_movement));
        Intent attendance = tap(v, R.id.lt_attendance);
        assertOpens(AttendanceActivity.class, attendance);
        assertEquals("0", attendance.getStringExtra("attendance"));
        assertOpens(FourNewCategoriesInfoActivity.class, tap(v, R.id.lt_results));
        // The static activityNum counter reads 3 after these taps and is reset here so that later
        // tests start from 0.
        assertEquals(3, CHTableScrollView.activityNum);
        CHTableScrollView.activityNum = 0;
        Intent room = tap(v, R.id.lt_positioning);
        assertOpens(ClassRoomActivity.class, room);
        assertEquals("王老师", ((GetTeacherModel) room.getSerializableExtra("teacherInfo")).getTeacherName());
        assertEquals("一年级1班 (C0101)", room.getStringExtra("classInfo"));
    }

    // ---- me ----

    /** MainActivity's Me tab. */
    private View meTab() {
        open(MainActivity.class, null, "0");
        // Switching tabs runs as a fragment transaction, so pending transactions are executed
        // before tag 3 is looked up.
        host.get().findViewById(R.id.mainTabMe).performClick();
        host.get().getSupportFragmentManager().executePendingTransactions();
        return host.get().getSupportFragmentManager().findFragmentByTag("3").getView();
    }

    private View me() {
        View v = meTab();
        // The name field fills once the profile loads; the other profile fields are read only
        // after it.
        waitFor(() -> shown(v, R.id.txt_teacher_name).equals("王老师"));
        return v;
    }

    @Test
    public void meShowsMyProfileCard() throws Exception {
        View v = me();
        assertEquals("职称: 一级教师", shown(v, R.id.txt_teacher_subject));
        assertEquals("性别: 女", shown(v, R.id.txt_teacher_class));
        assertEquals("电话: 13800000001", shown(v, R.id.txt_teacher_phone));
    }

    @Test
    public void aPhoneShorterThanElevenDigitsIsShownWhole() throws Exception {
        server.row("teachers", "userId", 101).put("phone", "88001234");
        assertEquals("电话: 88001234", shown(me(), R.id.txt_teacher_phone));
    }

    @Test
    public void meTilesOpenTheirScreens() throws Exception {
        View v = me();
        Intent setting = tap(v, R.id.txt_setting);
        assertOpens(SettingActivity.class, setting);
        // Settings receives the teacher's phone as usernum.
        assertEquals("13800000001", setting.getStringExtra("usernum"));
        assertOpens(PasswordActivity.class, tap(v, R.id.txt_addwatch));
        assertOpens(AboutUsActivity.class, tap(v, R.id.txt_about_us));
        assertOpens(SettingMeInFoActivity.class, tap(v, R.id.txt_me_info));
        assertOpens(SettingMeClassActivity.class, tap(v, R.id.txt_me_class));
        assertOpens(SettingMeWorksActivity.class, tap(v, R.id.txt_me_works));
    }

    @Test
    public void guestMeOffersOnlyAboutUs() throws Exception {
        AbSharedUtil.putInt(context(), "teacherId", 0);
        View v = meTab();
        assertEquals("您尚未登录", shown(v, R.id.txt_teacher_subject));
        v.findViewById(R.id.txt_setting).performClick();
        assertEquals("您尚未登录", toast());
        assertOpens(AboutUsActivity.class, tap(v, R.id.txt_about_us));
    }

    @Test
    public void failedProfileLoadOffersARetry() throws Exception {
        // Nothing answers on port 1 of the local host, so the profile request fails and a retry
        // popup appears. The real server address is set back before OK is pressed, so the retry
        // succeeds.
        System.setProperty(Network.SERVER_PROPERTY, "http://127.0.0.1:1");
        View v = meTab();
        waitFor(() -> popup() != null);
        assertEquals("网络请求失败！", toast());
        System.setProperty(Network.SERVER_PROPERTY, server.url());
        popup().findViewById(R.id.txt_ok).performClick();
        waitFor(() -> shown(v, R.id.txt_teacher_name).equals("王老师"));
    }

    // ---- class ----

    private ListView students(View v, int rows) {
        ListView list = (ListView) v.findViewById(R.id.lv_class);
        // The list is polled until exactly rows entries show, so search results are read only
        // after the list is refilled.
        waitFor(() -> count(list) == rows);
        return list;
    }

    @Test
    public void classListsTheFocusedClassAndOpensAStudent() throws Exception {
        // MemberActivity with type 1 hosts the class fragment under tag 0.
        View v = open(MemberActivity.class, new Intent().putExtra("type", 1), "0");
        ListView list = students(v, 3);
        assertEquals("张小明", text(row(list, 0), R.id.txt_circle_name));
        list.performItemClick(row(list, 1), 1, 1);
        Intent baby = next(host.get());
        assertOpens(BabyActivity.class, baby);
        // Row 1 is the second student, id 1002.
        assertEquals(1002, baby.getIntExtra("studentId", 0));
    }

    @Test
    public void classSearchSendsTheTypedName() throws Exception {
        View v = open(MemberActivity.class, new Intent().putExtra("type", 1), "0");
        students(v, 3);
        EditText name = (EditText) v.findViewById(R.id.edt_name);
        name.setText("小刚");
        // The search is sent from the keyboard's send action.
        name.onEditorAction(EditorInfo.IME_ACTION_SEND);
        ListView list = students(v, 1);
        assertEquals("陈小刚", text(row(list, 0), R.id.txt_circle_name));
    }

    @Test
    public void emptySearchSaysNoResultsAndOffersARetry() throws Exception {
        View v = open(MemberActivity.class, new Intent().putExtra("type", 1), "0");
        students(v, 3);
        EditText name = (EditText) v.findViewById(R.id.edt_name);
        name.setText("没有这个人");
        name.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // The empty answer arrives asynchronously, so the popup is waited for before the toast is
        // read.
        waitFor(() -> popup() != null);
        assertEquals("没有搜索结果", toast());
    }
}
