package au.com.pelnovan.activities;

import android.os.Bundle;

import au.com.pelnovan.R;
import au.com.pelnovan.fragments.UserListFragment;
import au.com.pelnovan.session.LogoutManager;

/** A consultant's start screen after login: its clients (UserListFragment); the menu icon logs out. */
public class ClientListActivity extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContainer(getLayoutInflater().inflate(R.layout.help_screen_content, null, false));
        setHeaderText(R.string.clients);
        setNavigationVisibility(false);
        changeNotificationVisibility(false);
        changeMenuIcon(R.drawable.side_menu_logout);
        setMenuClickListener(v -> new LogoutManager(this).logoutUser());
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new UserListFragment()).commit();
    }
}
