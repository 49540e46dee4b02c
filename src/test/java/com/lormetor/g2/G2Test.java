package com.lormetor.g2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.lormetor_andriod.R;
import com.lormetor.AppTest;
import com.lormetor.view.CHTableScrollView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** What group 2's screen tests share: a logged-in teacher 101, opening screens, acting on views, reading what they show. */
abstract class G2Test extends AppTest {

    @Before
    public void login() {
        loggedIn();
    }

    /** The table view's page number is a static that screens leave set: no later test may inherit it. */
    @After
    public void resetTablePage() {
        CHTableScrollView.activityNum = 0;
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    static String screen(Intent i) {
        return i.getComponent().getShortClassName().replaceFirst(".*\\.", "");
    }

    static int count(AdapterView<?> list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /** A list row as the list's adapter draws it. */
    static View row(AdapterView<?> list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** Taps the row with this label in the wheel of the popup shown last, then the popup's OK. */
    static void pick(String label) {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup rows = (ViewGroup) ((ViewGroup) p.getContentView().findViewById(R.id.wheel_class1)).getChildAt(0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (((TextView) rows.getChildAt(i)).getText().toString().equals(label)) {
                rows.getChildAt(i).performClick();
            }
        }
        p.getContentView().findViewById(R.id.txt_ok).performClick();
    }

    /** The stored row of a table whose keys have these values. */
    JSONObject stored(String table, Object... keyValues) throws Exception {
        for (JSONObject o : server.rows(table, null, null)) {
            boolean match = true;
            for (int i = 0; i < keyValues.length; i += 2) {
                match &= String.valueOf(keyValues[i + 1]).equals(String.valueOf(o.opt((String) keyValues[i])));
            }
            if (match) {
                return o;
            }
        }
        return null;
    }
}
