package com.example.dynaformsv1;

import android.app.Application;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TableLayout;

import com.example.dynaformsv1.standins.RestServer;
import com.example.dynaformsv1.standins.SampleProfile;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static org.robolectric.Shadows.shadowOf;

/** Starts MobileForms as the start does and reads what it shows and stores. */
abstract class AppHarness {

    Application app = RuntimeEnvironment.getApplication();
    RestServer rest;
    ActivityController<MobileForms> controller;
    MobileForms activity;
    ExecutorService tasks = Executors.newCachedThreadPool();

    MobileForms start(int profileId) throws Exception {
        // AsyncTasks run on a pool of their own per test, so one still waiting cannot hold up the next.
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        // Fixed values, so every run sets up the same device name and Android id.
        Settings.Global.putString(app.getContentResolver(), "device_name", "handheld");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f2c9a7d41e8b036");
        rest = new RestServer();
        // Login and profile data are stored before the activity is built, as the app expects at
        // start.
        SampleProfile.login(app, rest.baseUrl());
        SampleProfile.load(app);
        controller = Robolectric.buildActivity(MobileForms.class, SampleProfile.launchIntent(app, profileId));
        // setup() takes the activity through create, start and resume.
        activity = controller.setup().get();
        // The app restarts itself and exits on an uncaught exception; a test is to see it instead.
        Thread.setDefaultUncaughtExceptionHandler(null);
        idle();
        return activity;
    }

    @After
    public void stopServers() {
        // Interrupts background tasks still running, so none outlives its test.
        tasks.shutdownNow();
        if (rest != null) {
            rest.stop();
        }
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper for the given time, as the app's once-a-second loops would run. */
    void runFor(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** Waits for a background job (an AsyncTask, a Volley request) whose end shows in the condition. */
    void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // 1200 passes of 25 ms allow about 30 s. Idling each pass runs the main-looper callbacks
        // that the job posts.
        for (int i = 0; i < 1200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle();
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("condition not reached");
        }
    }

    TableLayout table() {
        return activity.findViewById(R.id.Forms);
    }

    /** The view of the given type that the form drew for an entry. */
    <T extends View> T field(int entryId, Class<T> type) {
        for (View v : all(table())) {
            // An entry's view is matched by its tag, as a string, or by its view id.
            if (type.isInstance(v) && (String.valueOf(entryId).equals(v.getTag()) || v.getId() == entryId)) {
                return type.cast(v);
            }
        }
        return null;
    }

    /** The button whose label starts with the text. */
    Button button(String text) {
        for (View v : all(table())) {
            if (v instanceof Button && ((Button) v).getText().toString().startsWith(text)) {
                return (Button) v;
            }
        }
        // Throws instead of returning null, so a missing button fails at the click.
        throw new AssertionError("no button " + text);
    }

    void click(String text) {
        button(text).performClick();
        idle();
    }

    /**
     * Depth-first, including the root itself.
     */
    static List<View> all(View root) {
        List<View> views = new ArrayList<>();
        views.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                views.addAll(all(((ViewGroup) root).getChildAt(i)));
            }
        }
        return views;
    }

    /** Whether the form shows a text view with exactly this text. */
    boolean shows(String text) {
        for (View v : all(table())) {
            if (v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().toString().equals(text)) {
                return true;
            }
        }
        return false;
    }

    String sessionData(long sessionId) {
        try (Cursor c = query("SELECT SessionData FROM session_data WHERE SessionId = ?", String.valueOf(sessionId))) {
            c.moveToFirst();
            // For an unknown id the cursor has no row, so getString throws.
            return c.getString(0);
        }
    }

    String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Starts a session on the start form, fills the required inspector and swipes to the last form of the order. */
    long sessionOnFinishForm(String inspector) {
        click("Start Inspection");
        long sessionId = activity.CurrentSessionId;
        // Entry 201 is the inspector field on the start form.
        field(201, EditText.class).setText(inspector);
        // Each swipe goes 350 px to the left, moving one form on; two reach the last form.
        swipe(400, 50);
        swipe(400, 50);
        return sessionId;
    }

    /** A session started, filled and ended on the last form. */
    long endedSession(String inspector) {
        long sessionId = sessionOnFinishForm(inspector);
        // Entry 614 must be filled before End Inspection.
        field(614, EditText.class).setText(inspector);
        click("End Inspection");
        return sessionId;
    }

    /** A horizontal fling on the form, as its touch listener sees it where no field takes the touch. */
    void swipe(float fromX, float toX) {
        // A gesture at the very time of the one before would be taken for a double tap.
        runFor(Duration.ofMillis(400));
        ScrollView form = activity.findViewById(R.id.formScrollView);
        View.OnTouchListener listener = shadowOf(form).getOnTouchListener();
        // Under the paused looper this clock is the one runFor advances.
        long down = SystemClock.uptimeMillis();
        // 350 px in 40 ms is far over both swipe thresholds; diffX is -350, which gives
        // onSwipeLeft.
        listener.onTouch(form, MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, 300, 0));
        listener.onTouch(form, MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
        listener.onTouch(form, MotionEvent.obtain(down, down + 40, MotionEvent.ACTION_UP, toX, 300, 0));
        idle();
    }

    int count(String sql, String... args) {
        try (Cursor c = query(sql, args)) {
            c.moveToFirst();
            // Meant for a query with one result row, such as a COUNT.
            return c.getInt(0);
        }
    }

    Cursor query(String sql, String... args) {
        return activity.mydb.getReadableDatabase().rawQuery(sql, args);
    }

    /** The EVAL stored for an entry in a session's JSON, or null. */
    String stored(long sessionId, int entryId) throws Exception {
        try (Cursor c = query("SELECT SessionData FROM session_data WHERE SessionId = ?", String.valueOf(sessionId))) {
            c.moveToFirst();
            JSONArray data = new JSONArray(c.getString(0));
            for (int i = 0; i < data.length(); i++) {
                JSONObject entry = data.getJSONObject(i);
                // EID is compared as text, so it matches whether it was stored as a number or a
                // string.
                if (String.valueOf(entryId).equals(entry.optString("EID"))) {
                    return entry.getString("EVAL");
                }
            }
        }
        return null;
    }

    int sessionStatus(long sessionId) {
        try (Cursor c = query("SELECT Status FROM session_data WHERE SessionId = ?", String.valueOf(sessionId))) {
            // -1 when no session has this id.
            return c.moveToFirst() ? c.getInt(0) : -1;
        }
    }
}
