package au.com.pelnovan.ui;

import android.view.View;

/** A view's position on the screen, status bar included, as the tutorial overlay expects it. */
public class MetricsHelper {

    public static int getRelativeTop(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location[1];
    }

    public static int getRelativeLeft(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location[0];
    }
}
