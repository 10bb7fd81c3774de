/*
 * Static helpers that resolve a colour resource and test whether a package is installed, plus a
 * method that builds initials from a full name.
 */
package au.com.pelnovan.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class VersionController {

    public static boolean isSentMessage;
    public static boolean isNeedToShowMessagePopUp;

    /**
     * API 23 added the theme-aware getColor, and null applies no theme. A failed lookup returns 0,
     * which as a colour is fully transparent black.
     */
    public static int getProperColor(Context context, int color) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                return context.getResources().getColor(color, null);
            else
                return context.getResources().getColor(color);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            pm.getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    /**
     * Splits on single whitespace characters and keeps each piece's first character, so "Ann  Lee"
     * gives Ann, an empty piece and Lee, and the result AL. The empty piece and indices past the
     * last piece throw and are skipped. A null name returns an empty string.
     */
    public String getInitialsFromFullname(String name) {
        String following = "";
        try {
            final String trimmed = name.trim();
            final String separatorRegex = "\\s";
            final String[] split = trimmed.split(separatorRegex);
            for (int i = 0; i <= trimmed.length(); i++) {
                try {
                    following = following + (String.valueOf(split[i].charAt(0)));
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
            return "";
        }
        return following;
    }
}
