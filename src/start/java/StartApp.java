/*
 * Boots the app under Robolectric the way a launcher would, and prints each screen it reaches.
 * start runs a local backend on port 18080 and points the app at it through a system property. It
 * builds the activity that the package's launch intent names, advances the main looper by five
 * seconds, and then builds whichever activity the first one started. print and printTexts walk the
 * visible view tree and write out each TextView.
 */
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import backend.Backend;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its host does: the launcher activity that the manifest names, against the
 * backend stand-in; after the 5 s splash it opens the screen the app asks for and prints it.
 * Run by scripts/start.sh.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        Backend backend = Backend.start(18080);
        // The property is set before any activity is built below.
        System.setProperty("telvelor.api", "http://localhost:18080/API/");
        try {
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.telvelor");
            Activity splash = Robolectric.buildActivity(activityClass(launch), launch).setup().get();
            print(splash);
            // Idling the main looper for five seconds runs the callbacks posted within that span,
            // so the splash can start its next screen without real waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            Intent next = shadowOf(splash).getNextStartedActivity();
            print(Robolectric.buildActivity(activityClass(next), next).setup().get());
        } finally {
            // Stopping in finally frees port 18080 even when building or printing a screen throws.
            backend.stop();
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<Activity> activityClass(Intent intent) {
        try {
            return (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(Activity activity) {
        System.out.println("Screen: " + activity.getClass().getName());
        printTexts(activity.getWindow().getDecorView());
    }

    private static void printTexts(View view) {
        // A hidden or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field prints its hint in parentheses: with hint Email it prints (Email),
            // and with no hint it prints (null).
            String shown = text.getText().length() > 0 ? text.getText().toString() : "(" + text.getHint() + ")";
            System.out.println("  " + text.getClass().getSimpleName() + ": " + shown);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
