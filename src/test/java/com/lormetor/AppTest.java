package com.lormetor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ab.util.AbSharedUtil;
import com.example.lormetor_andriod.Network;
import com.example.lormetor_andriod.R;
import com.lormetor.model.ImageItem;
import com.lormetor.server.StubServer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Base of the tests: a fresh stand-in server per test, with Network pointed at it, and the helpers the screen tests share. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = new StubServer(0);
        System.setProperty(Network.SERVER_PROPERTY, server.url());
    }

    @After
    public void stopServer() throws Exception {
        // Lets every reply still on its way reach its screen within this test, not in the next one.
        settle();
        server.stop();
        System.clearProperty(Network.SERVER_PROPERTY);
    }

    /** Runs the main looper until no call of Network's is running and every reply has reached its screen. */
    protected void settle() throws Exception {
        Field f = Network.class.getDeclaredField("EXECUTOR");
        f.setAccessible(true);
        ThreadPoolExecutor pool = (ThreadPoolExecutor) f.get(null);
        waitFor(() -> pool.getActiveCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** The prefs that LoginActivity stores for the seed's teacher 101, and the class HomeFragment focuses. */
    protected static void loggedIn() {
        Context c = context();
        AbSharedUtil.putInt(c, "teacherId", 101);
        AbSharedUtil.putInt(c, "schoolId", 1);
        AbSharedUtil.putInt(c, "classId", 11);
        AbSharedUtil.putInt(c, "userAccessId", 3);
        AbSharedUtil.putString(c, "userAccessName", "德育处");
        AbSharedUtil.putBoolean(c, "class", true);
        AbSharedUtil.putBoolean(c, "grade", true);
    }

    /** Runs the main looper until the condition holds (replies come from Network's thread). */
    protected void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** A picture of the device's album, as the album picker hands it on. */
    protected static ImageItem photo() throws Exception {
        File png = File.createTempFile("pick", ".png");
        Files.write(png.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G'});
        ImageItem item = new ImageItem();
        item.sourcePath = png.getPath();
        return item;
    }

    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** The next screen this one has started, null when none is left. */
    protected static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    protected static int count(AdapterView<?> list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /** A list row as the list's adapter draws it. */
    protected static View row(AdapterView<?> list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** The content of the popup shown last, null when none is showing. */
    protected static View popup() {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return p == null || !p.isShowing() ? null : p.getContentView();
    }

    /** Taps the row with this label in the wheel of the popup shown, then the popup's OK. */
    protected static void pick(String label) {
        View popup = popup();
        ViewGroup rows = (ViewGroup) ((ViewGroup) popup.findViewById(R.id.wheel_class1)).getChildAt(0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (((TextView) rows.getChildAt(i)).getText().toString().equals(label)) {
                rows.getChildAt(i).performClick();
            }
        }
        popup.findViewById(R.id.txt_ok).performClick();
    }
}
