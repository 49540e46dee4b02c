package com.lormetor.g3;

import android.app.Activity;
import android.widget.EditText;

import com.lormetor.AppTest;

/** What the screen tests of this package share: typing into a screen as the user does. */
abstract class G3Test extends AppTest {

    static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }
}
