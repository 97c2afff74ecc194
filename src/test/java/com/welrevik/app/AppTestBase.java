package com.welrevik.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.aquery.AQuery;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.spareitapp.application.R;
import com.welrevik.backend.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/**
 * Runs the app under Robolectric against the backend stand-in, which the first test starts on the
 * port that the app's API_URL names.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static Backend backend;

    @Before
    public void startBackend() throws Exception {
        if (backend == null) {
            backend = Backend.start(Uri.parse(context().getString(R.string.API_URL)).getPort());
        }
    }

    /**
     * Runs what a test's last click left on the main looper: ButterKnife re-enables clicks through
     * it, and Robolectric drops its queue between tests.
     */
    @After
    public void runMainLooper() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * FileProvider keeps the roots it resolved in a static map, and each Robolectric test has its
     * own external storage folder: forget the roots of the tests before.
     */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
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

    /** Lets the tasks that are under way finish. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Posts one operation to the backend stand-in as the app does, and returns its envelope. */
    protected static JsonObject post(String operation, String method, JsonObject data) throws Exception {
        JsonObject payload = new JsonObject();
        payload.add("data", data);
        JsonObject request = new JsonObject();
        request.addProperty("Operation", operation);
        request.addProperty("Method", method);
        request.add("Payload", payload);
        HttpURLConnection connection = (HttpURLConnection) new URL(context().getString(R.string.API_URL)).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(new Gson().toJson(request).getBytes(StandardCharsets.UTF_8));
        }
        try (InputStreamReader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    protected static JsonObject data(String... keysAndValues) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            object.addProperty(keysAndValues[i], keysAndValues[i + 1]);
        }
        return object;
    }

    /**
     * Signs this mobile in and gives it a shop through the backend, as the sign-in and onboarding
     * screens do, and saves the preferences that they save.
     */
    protected static void signInWithShop(String mobile, String shopType, String category) throws Exception {
        String otp = post("otp", "post", data("MOBILE", mobile)).get("data").getAsString();
        JsonObject login = post("login", "post", data("MOBILE", mobile, "OTP", otp)).getAsJsonObject("data");
        String uuid = UUID.randomUUID().toString();
        JsonObject shop = post("addUserAndShopLocation", "post", data("MOBILE", mobile, "FIRST_NAME", "Ravi",
                "LAST_NAME", "Kumar", "LOCATION_ID", "L00" + uuid, "SHOP_ID", "A00" + uuid, "ROLE_ID", "1002",
                "LANG_PREF", "en", "SHOP_NAME", "Ravi Motors", "PRIMARY_CONTACT", "Ravi", "PRIMARY_PHONE", mobile,
                "LOCATION_ZIP", "560041", "LOCATION_STATE", "Karnataka", "LOCATION_CITY", "Bengaluru",
                "LOCATION_ADD1", "12 MG Road", "LOCATION_NAME", "Main", "LOCATION_MOBILE", mobile,
                "SHOP_CATEGORY", category, "SHOP_TYPE", shopType, "INVOICE_PREFIX", "RAVIM", "LAT", "12.97", "LONG", "77.59"));
        assertEquals("success", shop.get("status").getAsString());
        AQuery aq = new AQuery(context());
        aq.saveString("token", login.get("token").getAsString());
        aq.saveString("mobile", mobile);
        aq.saveString("email", "");
        aq.saveString("selectedLanguage", "en");
        aq.saveString("userName", "Ravi Kumar");
        aq.saveString("shop", "A00" + uuid);
        aq.saveString("location", "L00" + uuid);
        aq.saveString("SHOP_TYPE", shopType);
        aq.saveString("SHOP_CATEGORY", category);
        aq.saveString("INVOICE_PREFIX", "RAVIM");
    }

    /** A small PNG of one colour in the app's cache folder, for a test to answer an image picker with. */
    protected static File smallPng(String name, int color) throws IOException {
        File file = new File(context().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Starts the launcher and returns what it starts once currentAPKVersion has answered. */
    protected static Intent startFromSplash() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        waitFor(() -> shadowOf(splash.get()).peekNextStartedActivity() != null);
        return shadowOf(splash.get()).getNextStartedActivity();
    }

    /** Starts the app and opens the MainActivity that the launcher routes a signed-in user to. */
    protected static MainActivity startSignedIn() {
        return startSignedInApp().get();
    }

    /** As startSignedIn, keeping the controller, so that a test can recreate the activity as a rotation does. */
    protected static ActivityController<MainActivity> startSignedInApp() {
        Intent next = startFromSplash();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class, next).setup();
        settle();
        return app;
    }

    /** Recreates the activity with its saved state, as a rotation or a restored process does. */
    protected static MainActivity recreate(ActivityController<MainActivity> app) {
        app.recreate();
        settle();
        return app.get();
    }
}
