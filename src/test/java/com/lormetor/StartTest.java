/*
 * Drives the main screen through one session: it opens MainActivity, taps the class tab while
 * logged out, logs in through StartApp.logIn, then presses each tab button and checks which tab
 * the FragmentTabHost shows. The assertions fix the tab order as home 0, class 1, phones 2 and me
 * 3.
 */
package com.lormetor;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentTabHost;
import android.widget.TextView;

import com.example.lormetor_andriod.R;
import com.lormetor.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The start: MainActivity, a log-in from the class tab, then the other tabs. */
public class StartTest extends AppTest {

    @Test
    public void loginFromTheClassTabThenEveryTab() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = main.get();
        FragmentTabHost tabs = activity.findViewById(android.R.id.tabhost);
        activity.findViewById(R.id.mainTabClass).performClick();
        // Logged out, the class tap leaves the host on tab 0 and starts the log-in screen, which
        // logIn takes from the main activity's next started Intent.
        assertEquals(0, tabs.getCurrentTab());
        StartApp.logIn(main, "13800000001", "123456");
        // Once the log-in has finished, the host shows the class tab that was first asked for.
        assertEquals(1, tabs.getCurrentTab());
        activity.findViewById(R.id.mainTabHome).performClick();
        assertEquals(0, tabs.getCurrentTab());
        // The home tab's class label fills after the tab shows, so the test waits for the seed
        // class name instead of asserting at once.
        waitFor(() -> activity.findViewById(R.id.txt_focusbaby) != null
                && ((TextView) activity.findViewById(R.id.txt_focusbaby)).getText().toString().startsWith("一年级1班"));
        activity.findViewById(R.id.mainTabPhones).performClick();
        assertEquals(2, tabs.getCurrentTab());
        activity.findViewById(R.id.mainTabMe).performClick();
        assertEquals(3, tabs.getCurrentTab());
    }
}
