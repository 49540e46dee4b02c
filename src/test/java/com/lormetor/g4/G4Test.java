package com.lormetor.g4;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.lormetor_andriod.R;
import com.lormetor.AppTest;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** What group 4's screen tests share: the latest toast and popup, wheel picks, list rows. */
abstract class G4Test extends AppTest {

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static View popup() {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return p == null || !p.isShowing() ? null : p.getContentView();
    }

    /** Taps the row with this label in the wheel of the popup shown, then the popup's OK. */
    static void pick(String label) {
        View popup = popup();
        ViewGroup rows = (ViewGroup) ((ViewGroup) popup.findViewById(R.id.wheel_class1)).getChildAt(0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (((TextView) rows.getChildAt(i)).getText().toString().equals(label)) {
                rows.getChildAt(i).performClick();
            }
        }
        popup.findViewById(R.id.txt_ok).performClick();
    }

    /** The server's row, for conditions that cannot throw. */
    JSONObject stored(String table, String key, Object value) {
        try {
            return server.row(table, key, value);
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    static int count(AdapterView<?> list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /** Row i of the list as its adapter draws it. */
    static View row(AdapterView<?> list, int i) {
        Adapter a = list.getAdapter();
        return a.getView(i, null, list);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
