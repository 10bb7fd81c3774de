package au.com.pelnovan.utils;

import android.graphics.Color;

public class ColorConversionUtils {

    /** The same hue with its brightness lowered by fraction (0.2 = 20 % darker). */
    public int darkenColor(int color, float fraction) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= 1f - fraction;
        return Color.HSVToColor(Color.alpha(color), hsv);
    }
}
