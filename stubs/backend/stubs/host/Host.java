/*
 * Stand-in for the device that hosts the app (Robolectric): starts the backend stand-in, launches
 * activities the way the system would, follows the app from one screen to the next, and draws a screen.
 */
package stubs.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.backend.Backend;

public final class Host {

    private Host() {
    }

    /**
     * The backend stand-in, started once. Retrofit and OkHttp pick their Android platform (callbacks on
     * the main looper) only on a VM that calls itself Dalvik, as the device does.
     */
    public static Backend backend() {
        System.setProperty("java.vm.name", "Dalvik");
        return Backend.start();
    }

    /**
     * Lets the main looper run until the condition holds, the device's clock moving on as real time does
     * (so delayed posts run); false when it still fails after the timeout.
     */
    public static boolean waitUntil(BooleanSupplier condition, long timeoutMillis) {
        long deadline = System.currentTimeMillis() + timeoutMillis;
        shadowOf(Looper.getMainLooper()).idle();
        while (true) {
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > deadline) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Runs the main looper for a while, e.g. to let delayed posts and network answers arrive. */
    public static void settle(long millis) {
        waitUntil(() -> false, millis);
    }

    /** Launches an activity on a device that, like a phone, has an ANDROID_ID. */
    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        if (Settings.Secure.getString(resolver, Settings.Secure.ANDROID_ID) == null) {
            // A fixed ANDROID_ID is written only when none is set, so every launch in a run sees
            // the same value, unlike a real phone, whose value differs from device to device.
            Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, "5f1c2a9e7b3d4c60");
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /**
     * Waits until the app starts another activity and launches it as the system would; null when none
     * is started within the timeout.
     */
    public static Activity follow(long timeoutMillis) {
        final Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null,
                timeoutMillis);
        if (next[0] == null || next[0].getComponent() == null) {
            return null;
        }
        try {
            Class<? extends Activity> type = Class.forName(next[0].getComponent().getClassName())
                    .asSubclass(Activity.class);
            return launch(type, next[0]);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Draws the activity's window into a PNG file. */
    public static void screenshot(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
