package com.lormetor.g5;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.lormetor.AppTest;

/** What the moral-module tests share: open a screen as its caller does, and read or tap what it shows. */
abstract class G5Test extends AppTest {

    /** Opens a screen logged in, with the extras aimed at it. */
    protected static <T extends Activity> T open(Class<T> screen, Intent extras) {
        loggedIn();
        return AppTest.open(screen, extras.setClass(context(), screen));
    }

    protected static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent());
    }

    static void tap(AdapterView<?> list, int position) {
        list.performItemClick(row(list, position), position, position);
    }

    /** Waits for a popup holding the given view. */
    View popupWith(int id) {
        waitFor(() -> popup() != null && popup().findViewById(id) != null);
        return popup();
    }

    /** Taps a row of the wheel picker in the open popup. */
    void pick(int wheelId, int offset, int index) {
        ((ViewGroup) ((ViewGroup) popup().findViewById(wheelId)).getChildAt(0)).getChildAt(offset + index).performClick();
    }

    /** Taps a view until the screen starts the given one (replies that decide where it leads come in any order). */
    Intent tapUntil(Activity a, int viewId, Class<?> screen) {
        Intent[] got = new Intent[1];
        waitFor(() -> {
            a.findViewById(viewId).performClick();
            got[0] = next(a);
            return got[0] != null && got[0].getComponent().getClassName().equals(screen.getName());
        });
        return got[0];
    }
}
