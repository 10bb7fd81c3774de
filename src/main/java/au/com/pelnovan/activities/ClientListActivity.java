/*
 * Sets up the consultant's landing screen on top of ActivityBase. After super.onCreate builds the
 * shell, it fills the container with a layout holding fragment_container, sets the title, hides
 * navigation and notifications, and turns the menu icon into logout. The bottom panel then gets
 * two tabs, each of which swaps its fragment into fragment_container when selected, and the first
 * tab is selected at once.
 */
package au.com.pelnovan.activities;

import android.os.Bundle;

import au.com.pelnovan.R;
import au.com.pelnovan.fragments.MessageListFrag;
import au.com.pelnovan.fragments.UserListFragment;
import au.com.pelnovan.session.LogoutManager;
import au.com.pelnovan.utils.BottomMenuItem;

import java.util.ArrayList;

/**
 * A consultant's start screen after login: its clients A-Z (UserListFragment) and by last message
 * (MessageListFrag) on the bottom tabs; the menu icon logs out.
 */
public class ClientListActivity extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This layout must contain fragment_container, the view the tab listener replaces its
        // fragment into.
        inflateContainer(getLayoutInflater().inflate(R.layout.help_screen_content, null, false));
        setHeaderText(R.string.clients);
        setNavigationVisibility(false);
        changeNotificationVisibility(false);
        changeMenuIcon(R.drawable.side_menu_logout);
        // The menu icon click logs out instead of calling onMenuIconClick, since this listener
        // replaces the default one.
        setMenuClickListener(v -> new LogoutManager(this).logoutUser());
        setBottomItemClickListner(item -> getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, item.getFragment()).commit());
        ArrayList<BottomMenuItem> tabs = new ArrayList<>();
        tabs.add(new BottomMenuItem(R.drawable.docs_unselected_icon_01, R.drawable.docs_selected_icon_01, "Clients", new UserListFragment()));
        tabs.add(new BottomMenuItem(R.drawable.message_unselected_icon_01, R.drawable.message_selected_icon_01, "Messages", new MessageListFrag()));
        setBottomMenus(tabs);
        setBottomPanelVisibility(true);
        selectFirstBottomTab();
    }
}
