/*
 * Finds the launcher activity from the package manager's launch intent and builds it through
 * create, start, resume and visible. It then drains the main looper and walks the view tree
 * depth-first, printing each non-empty text. The rule starts the stub server before the method
 * runs.
 */
package au.com.pelnovan;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Start command (README): launches the manifest's launcher activity under Robolectric and prints
 * the screen that shows, with the replacement server of stubs/ running. Not part of the test run;
 * start it with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Resolves whatever class the manifest names; asSubclass throws ClassCastException if that
        // class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().visible().get();
        // Runs the tasks posted during setup, such as first loads, before the screen is read.
        ShadowLooper.idleMainLooper();
        System.out.println("\n" + app.getClass().getSimpleName() + " started " + launcher.getSimpleName() + ":");
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // An invisible or gone view cuts off its whole subtree, so its children are never printed.
        if (view.getVisibility() != View.VISIBLE)
            return;
        // Empty texts are skipped, and each text prints on its own line, indented two spaces, in
        // tree order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
