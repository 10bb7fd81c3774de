/*
 * Drives the home screen after a real login and sync against the stub server. It finds views by
 * their exact text, clicks the nearest clickable ancestor, and waits through await for the
 * fragment container to hold the expected screen. It checks that the side menu opens the links
 * screen, and that choosing a trip and then the weather tab passes that trip's id in the
 * fragment's arguments.
 */
package au.com.pelnovan.activities;

import static au.com.pelnovan.StubServerRule.await;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import au.com.pelnovan.R;
import au.com.pelnovan.StubServerRule;
import au.com.pelnovan.fragments.UsefulLinksFragment;
import au.com.pelnovan.fragments.WeatherFragment;
import au.com.pelnovan.sync.SyncManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityBaseTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * Depth-first, and the first match wins; the whole text must be equal, so a partial match is
     * not found.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** Clicks the nearest clickable view that holds the text. */
    private static void click(View root, String text) {
        View view = find(root, text);
        // Climbs to the parent when the text sits in a non-clickable label inside a row. It throws
        // NullPointerException when no view holds the text.
        while (!view.isClickable())
            view = (View) view.getParent();
        view.performClick();
    }

    private static Fragment current(HomeActivity home) {
        // Returns the screen shown in the home container, or null when none is attached.
        return home.getSupportFragmentManager().findFragmentById(R.id.container_for_fragment);
    }

    @Test
    public void drawerAndBottomPanelSwitchScreens() throws Exception {
        StubServerRule.login("jane@pelnovan.example", "travel123");
        boolean[] synced = {false};
        // Sync runs from a bare activity and await spins the looper until its callback sets the
        // flag, so the data is in place before HomeActivity is built.
        new SyncManager(Robolectric.buildActivity(AppCompatActivity.class).setup().get(), true).loginSync(() -> synced[0] = true);
        await(() -> synced[0]);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();

        click(home.findViewById(R.id.side_menu_list), "Useful Links");
        await(() -> current(home) instanceof UsefulLinksFragment);

        home.goToHome();
        // Trip rows arrive asynchronously, so the row text must appear before the click can find
        // it.
        await(() -> find(home.findViewById(R.id.trip_recycler), "Tokyo in spring") != null);
        click(home.findViewById(R.id.trip_recycler), "Tokyo in spring");
        await(() -> home.bottomPanel.getVisibility() == View.VISIBLE);
        click(home.bottomPanel, "Weather");
        await(() -> current(home) instanceof WeatherFragment);
        // The sample data gives the tapped trip id 1, which the weather screen must receive as a
        // string argument.
        assertEquals("1", current(home).getArguments().getString("tripid"));
    }
}
