package au.com.pelnovan.listitem;

import androidx.fragment.app.Fragment;

/** A drawer row: icon, name, and the screen it opens (null for rows that act, like Maps or Logout). */
public class SideMenuItem {
    private final int icon;
    private final String name;
    private final Fragment fragment;

    public SideMenuItem(int icon, String name, Fragment fragment) {
        this.icon = icon;
        this.name = name;
        this.fragment = fragment;
    }

    public int getIcon() { return icon; }

    public String getName() { return name; }

    public Fragment getFragment() { return fragment; }
}
