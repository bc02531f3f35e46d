/*
 * Static helpers run Robolectric's main looper as the app's only clock. start sets up an activity
 * and drains pending tasks. follow starts the screen another activity asked for, with that same
 * intent. wait advances looper time, and until polls a condition in real time while draining the
 * looper. visibleTexts walks the view tree depth-first and collects the shown texts.
 */
package com.eldero.android.test;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Drives the app as a user would: grants what a user allows, starts screens, lets time pass. */
public final class AppDriver {
    private AppDriver() {
    }

    /** The permissions a user allows when the app asks. */
    public static void grantUserPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        // Granting through the shadow application makes the app's runtime permission checks
        // succeed without any dialog.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() carries the activity through create, start, resume and becoming visible; idle
        // then runs whatever those callbacks posted.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller.get();
    }

    /** Starts the activity that the given one asked for last, as Android would. */
    @SuppressWarnings("unchecked")
    public static Activity follow(Activity from) {
        // getNextStartedActivity removes the most recent started intent. If a screen starts two
        // activities, as the login screen does in passwordResetByEmail, each follow takes a
        // different one.
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            // fail throws, so a null intent never reaches the lines below.
            fail("no activity started from " + from.getClass().getSimpleName());
        }
        try {
            // The intent must name an explicit component; an implicit intent has none, and this
            // line would throw.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            return start(type, next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the clock run on, as a user waiting would. */
    public static void wait(Duration duration) {
        // idleFor moves the looper's clock forward and runs every task that falls due. A
        // sixty-second countdown therefore finishes without sixty real seconds passing.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** Idles the main looper until the condition holds (network answers arrive on other threads). */
    public static void until(String what, BooleanSupplier condition) {
        // The deadline is fifteen real seconds, because answers come from real network threads.
        // The condition is checked after each drain, with a 10 ms sleep between tries.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                // On interrupt the flag is restored and the method returns without checking the
                // condition or failing.
                return;
            }
        }
        fail("timed out waiting for " + what);
    }

    /** The texts a user sees on the screen, top to bottom. */
    public static List<String> visibleTexts(Activity activity) {
        return visibleTexts(activity.getWindow().getDecorView());
    }

    public static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Hidden or gone views are skipped along with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit fields are TextViews too, so their labels and contents are collected,
        // but views with empty text are not.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
