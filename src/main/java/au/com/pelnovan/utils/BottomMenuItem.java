package au.com.pelnovan.utils;

import androidx.fragment.app.Fragment;

/** One tab of the bottom panel: plain and selected icons, its name, and the screen it opens. */
public class BottomMenuItem {
    private final int icon;
    private final int selectedIcon;
    private final String name;
    private final Fragment fragment;

    public BottomMenuItem(int icon, int selectedIcon, String name, Fragment fragment) {
        this.icon = icon;
        this.selectedIcon = selectedIcon;
        this.name = name;
        this.fragment = fragment;
    }

    public int getIcon() { return icon; }

    public int getSelectedIcon() { return selectedIcon; }

    public String getName() { return name; }

    public Fragment getFragment() { return fragment; }
}
