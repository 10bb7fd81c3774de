package au.com.pelnovan.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import au.com.pelnovan.R;

/** Screen sizes in pixels and the sizes of popups derived from them. */
public class DisplayManager {
    public boolean isTablet;
    private final DisplayMetrics metrics;

    public DisplayManager(Context context) {
        metrics = context.getResources().getDisplayMetrics();
        isTablet = context.getResources().getBoolean(R.bool.isTablet);
    }

    public int getScreenWidth() { return metrics.widthPixels; }

    public int getScreenHeight() { return metrics.heightPixels; }

    /** 85 % of the shorter side on a phone, half of it on a tablet. */
    public int getPopupWidth() {
        return (int) (Math.min(metrics.widthPixels, metrics.heightPixels) * (isTablet ? 0.5f : 0.85f));
    }

    public int getCountDownWidth() { return getPopupWidth(); }

    public int getCountDownHeight() { return (int) (Math.max(metrics.widthPixels, metrics.heightPixels) * (isTablet ? 0.6f : 0.7f)); }
}
