package com.lormetor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ab.util.AbSharedUtil;
import com.example.lormetor_andriod.R;
import com.lormetor.activity.LoginActivity;
import com.lormetor.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The start, with Robolectric as the app's host: the stand-in server, then MainActivity, logged in through
 * LoginActivity with a seed account as a user does it, printing what the home screen shows.
 * Not part of the test run (its name matches no test pattern): mvn -B -q test -Dtest=StartApp
 */
public class StartApp extends AppTest {

    @Test
    public void start() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        settle(main.get());
        System.out.println("== First screen (not logged in) ==\n" + shown(main.get()));
        main.get().findViewById(R.id.rlt_rocusbaby).performClick();
        logIn(main, System.getProperty("account", "13800000001"), System.getProperty("password", "123456"));
        settle(main.get());
        System.out.println("== Home screen after logging in as " + System.getProperty("account", "13800000001") + " ==\n"
                + shown(main.get()));
    }

    /** Logs in on the LoginActivity that the main screen just started, as a user does, and returns to the main screen
     *  once it has the teacher's classes. */
    static void logIn(ActivityController<MainActivity> main, String account, String password) {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(main.get()).getNextStartedActivity()).setup();
        ((EditText) login.get().findViewById(R.id.edt_phone)).setText(account);
        ((EditText) login.get().findViewById(R.id.edt_password)).setText(password);
        login.get().findViewById(R.id.txt_login).performClick();
        new StartApp().waitFor(() -> login.get().isFinishing());
        main.pause().resume();
        new StartApp().waitFor(() -> AbSharedUtil.getString(main.get(), "className") != null);
    }

    /** Runs the main looper until what the screen shows has stopped changing for a second. */
    private void settle(Activity activity) {
        String[] last = {""};
        long[] since = {System.currentTimeMillis()};
        waitFor(() -> {
            String now = shown(activity);
            if (!now.equals(last[0])) {
                last[0] = now;
                since[0] = System.currentTimeMillis();
            }
            return System.currentTimeMillis() - since[0] > 1000;
        });
    }

    private static String shown(Activity activity) {
        StringBuilder sb = new StringBuilder();
        collect(activity.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }
}
