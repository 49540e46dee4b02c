package com.lormetor.g1;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.lormetor.AppTest;

import java.io.ByteArrayInputStream;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/** What the screen tests of this package share: a logged-in teacher 101, waiting for a screen a reply starts, album photos. */
abstract class G1Test extends AppTest {

    @Before
    public void login() {
        loggedIn();
    }

    /** Waits for the screen to start another one (after a reply) and returns its intent. */
    Intent started(Activity a) {
        Intent[] i = new Intent[1];
        waitFor(() -> (i[0] = next(a)) != null);
        return i[0];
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
