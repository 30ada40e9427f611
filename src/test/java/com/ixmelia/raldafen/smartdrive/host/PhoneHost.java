package com.ixmelia.raldafen.smartdrive.host;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixmelia.raldafen.smartdrive.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The phone app on the Robolectric host beside a running watch face (WatchHost): starts
 * MainActivity as the launcher does and runs what is due, including the frames that lay out
 * and draw the window, and waits for the app's background work.
 */
public class PhoneHost {
    public final WatchHost watch;
    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;

    public PhoneHost() {
        watch = new WatchHost();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        settle();
    }

    /** Runs the main looper for a few frames, the started services and the app's threads. */
    public void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        watch.settle();
    }

    /** Runs the host until the condition holds (background tasks report on the main looper). */
    public void waitFor(String what, BooleanSupplier condition) {
        for (long deadline = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); ) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("still waiting for " + what);
            }
            settle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T view(int id) {
        return (T) activity.findViewById(id);
    }

    /** A tap on an enabled view, then the host runs on. */
    public void tap(View view) {
        if (!view.isEnabled()) {
            throw new AssertionError("disabled: " + view);
        }
        view.performClick();
        settle();
    }

    /** The first view under root showing this text or content description, or null. */
    public static View find(View root, String text) {
        if (text.contentEquals(root.getContentDescription() == null ? "" : root.getContentDescription())
                || root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The view as drawn (software canvas), at its laid-out size. */
    public static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
