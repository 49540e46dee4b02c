package com.lormetor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.ab.util.AbSharedUtil;
import com.example.lormetor_andriod.Network;
import com.lormetor.server.StubServer;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Base of the tests: a fresh stand-in server per test, with Network pointed at it. */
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
        Field f = Network.class.getDeclaredField("EXECUTOR");
        f.setAccessible(true);
        ThreadPoolExecutor pool = (ThreadPoolExecutor) f.get(null);
        waitFor(() -> pool.getActiveCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
        server.stop();
        System.clearProperty(Network.SERVER_PROPERTY);
    }

    protected Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** The prefs that LoginActivity stores for the seed's teacher 101, and the class HomeFragment focuses. */
    protected void loggedIn() {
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
}
