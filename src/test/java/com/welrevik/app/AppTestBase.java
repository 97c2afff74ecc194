package com.welrevik.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.aquery.AQuery;
import com.welrevik.backend.Backend;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/**
 * Runs the app under Robolectric against the backend stand-in, which the first test class starts
 * on the port that the app's API_URL names.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        if (backend == null) {
            backend = Backend.start(18089);
        }
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Runs the main looper until the condition holds, while the app's network tasks run on their
     * own threads.
     */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Saves what a sign-in of this user would have saved.
     */
    protected static void signIn(String mobile, String userName, String shop, String location) {
        AQuery aq = new AQuery(context());
        aq.saveString("token", "t-" + mobile);
        aq.saveString("mobile", mobile);
        aq.saveString("userName", userName);
        aq.saveString("shop", shop);
        aq.saveString("location", location);
    }
}
