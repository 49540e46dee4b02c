package com.lormetor.g2;

import android.content.Intent;

import com.lormetor.AppTest;
import com.lormetor.view.CHTableScrollView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;

/** What the screen tests of this package share: a logged-in teacher 101, the started screen's name, the server's stored rows. */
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

    static String screen(Intent i) {
        return i.getComponent().getShortClassName().replaceFirst(".*\\.", "");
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
