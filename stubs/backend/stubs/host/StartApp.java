/*
 * The start command's host run (README: "Start"): starts the backend stand-in, launches the launcher
 * activity in the host (Robolectric), follows the app while it moves to other screens, and writes
 * the screen it settles on to target/start/screen.png and that activity's name to target/start/activity.txt.
 */
package stubs.host;

import android.app.Activity;

import com.brivoto.dreamhouse.activities.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Every run gets one fixed screen size and density, where a real phone would report its own.
 */
@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Host.backend();
        Activity shown = Host.launch(SplashScreenActivity.class);
        for (Activity next; (next = Host.follow(5000)) != null; ) {
            shown = next;
        }
        Host.settle(500);
        File dir = new File("target/start");
        Host.screenshot(shown, new File(dir, "screen.png"));
        String name = shown.getClass().getName();
        Files.write(new File(dir, "activity.txt").toPath(), (name + "\n").getBytes(StandardCharsets.UTF_8));
        System.out.println("The app shows " + name + " (target/start/screen.png)");
    }
}
