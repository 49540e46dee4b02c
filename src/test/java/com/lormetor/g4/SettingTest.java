/*
 * Checks the settings screen, opened with a user number: the account shown, three switches that
 * each save a boolean preference and show a toast, and logout clearing the stored login. open logs
 * in and builds a fresh activity before each test, so every switch starts from its unset state.
 * toggle clicks a switch and reads its preference back.
 */
package com.lormetor.g4;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.widget.TextView;

import com.ab.util.AbSharedUtil;
import com.example.lormetor_andriod.R;
import com.lormetor.activity.MainActivity;
import com.lormetor.activity.SettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class SettingTest extends G4Test {

    private SettingActivity a;

    @Before
    public void open() throws Exception {
        loggedIn();
        a = Robolectric.buildActivity(SettingActivity.class, new Intent().putExtra("usernum", "13800000001")).setup().get();
    }

    /**
     * The preference is read with default true, so an unset switch reads as on; the first click in
     * each test must therefore store false.
     */
    private boolean toggle(int id, String pref) {
        a.findViewById(id).performClick();
        return AbSharedUtil.getBoolean(a, pref, true);
    }

    @Test
    public void showsMyAccount() throws Exception {
        assertEquals("13800000001", ((TextView) a.findViewById(R.id.tv_userName)).getText().toString());
    }

    @Test
    public void vibrationSwitchStoresItsStateAndPreviewsWhenOn() throws Exception {
        assertFalse(toggle(R.id.cb_vibrate, "vibrate"));
        assertEquals("振动已关闭", toast());
        assertTrue(toggle(R.id.cb_vibrate, "vibrate"));
        assertEquals("振动已开启", toast());
        // Switching vibration back on previews the pattern 100, 200, 100, 200 on the vibrator
        // service.
        assertArrayEquals(new long[] {100, 200, 100, 200}, shadowOf((Vibrator) a.getSystemService(Context.VIBRATOR_SERVICE)).getPattern());
    }

    @Test
    public void soundSwitchStoresItsState() throws Exception {
        assertFalse(toggle(R.id.cb_voice, "voice"));
        assertEquals("声音已关闭", toast());
        assertTrue(toggle(R.id.cb_voice, "voice"));
        assertEquals("声音已开启", toast());
    }

    @Test
    public void messageToastSwitchStoresItsState() throws Exception {
        assertFalse(toggle(R.id.cb_sms, "sms"));
        assertTrue(toggle(R.id.cb_sms, "sms"));
    }

    @Test
    public void logoutClearsTheLoginAndLeavesForHome() throws Exception {
        a.findViewById(R.id.systemsetting_cancel).performClick();
        // Logout leaves teacherId 0, classId -1 and grade false in the shared preferences.
        assertEquals(0, AbSharedUtil.getInt(a, "teacherId"));
        assertEquals(-1, AbSharedUtil.getInt(a, "classId"));
        assertFalse(AbSharedUtil.getBoolean(a, "grade", true));
        assertEquals(a.getString(R.string.exit_login_success), toast());
        // Logout sets the static MainActivity.tab to 4; it is reset to 0 afterwards so later tests
        // do not start on that tab.
        assertEquals(4, MainActivity.tab);
        assertTrue(a.isFinishing());
        MainActivity.tab = 0;
    }
}
