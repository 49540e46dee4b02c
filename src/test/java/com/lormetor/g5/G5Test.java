package com.lormetor.g5;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lormetor.AppTest;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** What the moral-module tests share: open a screen as its caller does, and read or tap what it shows. */
abstract class G5Test extends AppTest {

    <T extends Activity> T open(Class<T> screen, Intent extras) {
        loggedIn();
        return Robolectric.buildActivity(screen, extras.setClass(context(), screen)).setup().get();
    }

    <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent());
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The row view the list's adapter makes for a position. */
    static View row(AdapterView<?> list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    static void tap(AdapterView<?> list, int position) {
        list.performItemClick(row(list, position), position, position);
    }

    /** The content of the popup window shown last (null before any). */
    View popup() {
        PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return w == null ? null : w.getContentView();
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

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static Intent started(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /** Taps a view until the screen starts the given one (replies that decide where it leads come in any order). */
    Intent tapUntil(Activity a, int viewId, Class<?> next) {
        Intent[] got = new Intent[1];
        waitFor(() -> {
            a.findViewById(viewId).performClick();
            got[0] = started(a);
            return got[0] != null && got[0].getComponent().getClassName().equals(next.getName());
        });
        return got[0];
    }
}
