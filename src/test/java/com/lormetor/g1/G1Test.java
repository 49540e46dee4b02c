package com.lormetor.g1;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.lormetor_andriod.R;
import com.lormetor.AppTest;

import java.io.ByteArrayInputStream;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** What group 1's screen tests share: a logged-in teacher 101, opening screens, acting on views, reading what they show. */
abstract class G1Test extends AppTest {

    @Before
    public void login() {
        loggedIn();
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

    /** Waits for the screen to start another one (after a reply) and returns its intent. */
    Intent started(Activity a) {
        Intent[] i = new Intent[1];
        waitFor(() -> (i[0] = next(a)) != null);
        return i[0];
    }

    static int count(AdapterView<?> list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /** A list row as the list's adapter draws it. */
    static View row(AdapterView<?> list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** The content of the popup shown last, null when none is showing. */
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

    /** An album photo: a content uri whose stream is a small PNG, as the gallery returns it. */
    static Intent albumPhoto() {
        Uri uri = Uri.parse("content://media/external/images/media/7");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri,
                new ByteArrayInputStream(android.util.Base64.decode(PNG, android.util.Base64.DEFAULT)));
        return new Intent().setData(uri);
    }

    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";
}
