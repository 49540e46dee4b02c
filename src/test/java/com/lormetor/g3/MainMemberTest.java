/*
 * Covers the tabbed main screen, its safety tab and the member screen. The static MainActivity.tab
 * sets the tab the main screen opens on and is reset after each test. safetyTab() sets it to 2
 * before opening. Fragments are looked up by a tag that is their tab index. Where a tab was
 * switched or opened, pending fragment transactions are run first so the fragment and its views
 * exist.
 */
package com.lormetor.g3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TabHost;

import com.example.lormetor_andriod.R;
import com.lormetor.activity.ClassActivity;
import com.lormetor.activity.HealthActivity;
import com.lormetor.activity.LoginActivity;
import com.lormetor.activity.MainActivity;
import com.lormetor.activity.MemberActivity;
import com.lormetor.activity.PositionFragment;
import com.lormetor.fragment.ClassFragment;
import com.lormetor.fragment.HomeFragment;
import com.lormetor.fragment.PhonesFragment;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

public class MainMemberTest extends G3Test {

    @After
    public void resetTab() {
        MainActivity.tab = 0;
    }

    private static int tab(android.app.Activity a) {
        // Reads the selected tab from the activity's TabHost, found under the platform id
        // android.R.id.tabhost.
        return ((TabHost) a.findViewById(android.R.id.tabhost)).getCurrentTab();
    }

    @Test
    public void mainOpensOnTheHomeTab() {
        MainActivity a = open(MainActivity.class, new Intent());
        assertEquals(0, tab(a));
        assertTrue(a.getSupportFragmentManager().findFragmentByTag("0") instanceof HomeFragment);
    }

    @Test
    public void classTabAsksForLoginFirst() {
        MainActivity a = open(MainActivity.class, new Intent());
        tap(a, R.id.mainTabClass);
        Intent login = next(a);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("1", login.getStringExtra("islogin"));
        // With no teacher logged in, the class tab starts LoginActivity with islogin "1" and the
        // main screen stays on tab 0.
        assertEquals(0, tab(a));
    }

    @Test
    public void loggedInTeacherSwitchesToTheSafetyTab() {
        loggedIn();
        MainActivity a = open(MainActivity.class, new Intent());
        tap(a, R.id.mainTabPhones);
        assertEquals(2, tab(a));
        // The fragment commit from the tab switch runs later, so it is forced now, before the
        // lookup by tag "2".
        a.getSupportFragmentManager().executePendingTransactions();
        assertTrue(a.getSupportFragmentManager().findFragmentByTag("2") instanceof PositionFragment);
    }

    @Test
    public void newerReleaseOnTheServerIsDownloadedAndInstalled() throws Exception {
        // Giving the stored release of type 1 the version "2" makes the main screen show an update
        // dialog with the stored description.
        server.row("appVersions", "typeId", 1).put("versionNo", "2").put("descrs", "修复了若干问题");
        MainActivity a = open(MainActivity.class, new Intent());
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("修复了若干问题", ((ShadowAlertDialog) org.robolectric.shadow.api.Shadow.extract(dialog)).getMessage());
        // External storage is marked mounted before the update is confirmed. The install intent
        // starts only later, which is why the test waits for it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A one-slot array lets the lambda keep the intent it polled, because a lambda cannot
        // assign to a local variable.
        Intent[] install = new Intent[1];
        waitFor(() -> (install[0] = next(a)) != null);
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals("update.apk", install[0].getData().getLastPathSegment());
    }

    @Test
    public void backTwiceLeaves() {
        MainActivity a = open(MainActivity.class, new Intent());
        // The first back press only warns with a toast; the second one finishes the screen.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(a.getString(R.string.press_another_exit), toast());
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());
    }

    private MainActivity safetyTab() {
        loggedIn();
        // Setting the tab before opening makes the main screen start on the safety tab. Its
        // pending fragment transaction is then run so that its tiles can be tapped.
        MainActivity.tab = 2;
        MainActivity a = open(MainActivity.class, new Intent());
        a.getSupportFragmentManager().executePendingTransactions();
        return a;
    }

    @Test
    public void safeLocationOpensTheStudentListForTheMap() {
        MainActivity a = safetyTab();
        tap(a, R.id.lt_performance_feedback);
        Intent i = next(a);
        assertEquals(ClassActivity.class.getName(), i.getComponent().getClassName());
        // Both safety tiles open the student list: ispositioning "0" for the map and "1" for
        // calling.
        assertEquals("0", i.getStringExtra("ispositioning"));
    }

    @Test
    public void oneTouchCallOpensTheStudentListForCalling() {
        MainActivity a = safetyTab();
        tap(a, R.id.lt_performance_indices);
        assertEquals("1", next(a).getStringExtra("ispositioning"));
    }

    @Test
    public void stepRankingTileOpensHealth() {
        MainActivity a = safetyTab();
        tap(a, R.id.lt_movement);
        assertEquals(HealthActivity.class.getName(), next(a).getComponent().getClassName());
    }

    @Test
    public void classManagementShowsTheStudentTab() {
        loggedIn();
        // type 1 opens on tab 0 with the class fragment, while type 2 shows the phones fragment
        // under tag "1".
        MemberActivity a = open(MemberActivity.class, new Intent().putExtra("type", 1));
        assertEquals(0, tab(a));
        assertTrue(a.getSupportFragmentManager().findFragmentByTag("0") instanceof ClassFragment);
    }

    @Test
    public void classCircleListsParentPhonesAndCallsOnTheIcon() {
        loggedIn();
        MemberActivity a = open(MemberActivity.class, new Intent().putExtra("type", 2));
        assertTrue(a.getSupportFragmentManager().findFragmentByTag("1") instanceof PhonesFragment);
        ListView list = a.findViewById(R.id.lv_class);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("张小明父亲", text(row(list, 0), R.id.txt_parents_name));
        // Tapping the phone icon in row 2 dials the third parent's number.
        row(list, 2).findViewById(R.id.iv_parents).performClick();
        assertEquals("tel:13700001003", next(a).getDataString());
    }
}
