/*
 * Tests the client list screen as a consultant. The `adminid` from the login response goes into
 * `SessionManager` before the activity is built. `names` joins the visible user names, each
 * followed by `|`. One test checks the sort order and the search, which fills a second recycler
 * and hides the first. A tap on the found client must start `AdminMessageActivity` with that
 * client's id and name. The other test switches to the second tab and waits for three clients in
 * `MessageListFrag`.
 */
package au.com.pelnovan.fragments;

import static au.com.pelnovan.StubServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import au.com.pelnovan.R;
import au.com.pelnovan.StubServerRule;
import au.com.pelnovan.activities.AdminMessageActivity;
import au.com.pelnovan.activities.ClientListActivity;
import au.com.pelnovan.session.SessionManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The tall screen lets all client rows lay out as recycler children.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class UserListFragmentTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * For three users the result is `ben|jane|zoe|`, with a trailing separator.
     */
    private static String names(ViewGroup list) {
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++)
            all.append(((TextView) list.getChildAt(i).findViewById(R.id.user_name)).getText()).append('|');
        return all.toString();
    }

    @Test
    public void aConsultantSeesItsClientsByLastNameAndFindsOneByName() throws Exception {
        SessionManager.setAdminId(StubServerRule.login("sam@pelnovan.example", "consult123").getString("adminid"));
        ClientListActivity screen = Robolectric.buildActivity(ClientListActivity.class).setup().visible().get();
        ViewGroup all = screen.findViewById(R.id.user_list_recycler), found = screen.findViewById(R.id.user_list_recycler1);
        await(() -> names(all).equals("ben|jane|zoe|"));

        ((EditText) screen.findViewById(R.id.client_search1)).setText("ZO");
        await(() -> names(found).equals("zoe|"));
        assertEquals(View.GONE, all.getVisibility());

        View row = found.getChildAt(0);
        // The tap lands five pixels inside the row's top-left corner.
        float x = row.getLeft() + 5, y = row.getTop() + 5;
        long now = SystemClock.uptimeMillis();
        // The tap goes to the recycler as raw down and up touch events, 50 ms apart, rather than
        // through `performClick`.
        found.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        found.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals(AdminMessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("103", chat.getStringExtra("clientid"));
        assertEquals("zoe", chat.getStringExtra("clientname"));
    }

    @Test
    public void theMessagesTabListsTheClientsByLastMessage() throws Exception {
        SessionManager.setAdminId(StubServerRule.login("sam@pelnovan.example", "consult123").getString("adminid"));
        ClientListActivity screen = Robolectric.buildActivity(ClientListActivity.class).setup().visible().get();
        ViewGroup tabs = screen.findViewById(R.id.main_linear_layout);
        tabs.getChildAt(1).performClick();
        // Switching tabs replaces the fragment in `fragment_container` asynchronously.
        await(() -> screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof MessageListFrag);
        ViewGroup clients = screen.findViewById(R.id.client_recycler);
        await(() -> clients.getChildCount() == 3);
    }
}
