/*
 * Colours come from the main preference store when storeTheme has saved a valid value, else from
 * the BuildConfig default in KEYS, and each lookup parses the string again. The public getters map
 * their own index numbers onto KEYS rows, so the numbers in getColor, getTextColor and KEYS
 * differ.
 */
package au.com.pelnovan.theme;

import android.content.Context;
import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

import au.com.pelnovan.BuildConfig;
import au.com.pelnovan.MainApplication;
import au.com.pelnovan.utils.ColorConversionUtils;
import au.com.pelnovan.utils.LocalPreferenceManager;
import au.com.pelnovan.webservice.RequestParameters;

import org.json.JSONObject;

/**
 * The company's theme colours: those the server sent at login (storeTheme), else BuildConfig's.
 * Colour index (getColor): 0 primary, 1 primary dark, 2 transparent, 3 button, 4 white.
 * Text colour index (getTextColor): 0 main text, 1 secondary text, 2 white, 3 primary.
 */
public class ThemeSettings {

    /**
     * Each row holds a preference key and its BuildConfig fallback; read takes the row number: 0
     * primary, 1 primary dark, 2 button, 3 main text, 4 secondary text.
     */
    private static final String[][] KEYS = {
            {RequestParameters.PRIMARY_COLOR, BuildConfig.THEME_COLOR_PRIMARY},
            {RequestParameters.PRIMARY_COLOR_DARK, BuildConfig.THEME_COLOR_SECONDARY},
            {RequestParameters.BUTTON_COLOR, BuildConfig.BUTTON_COLOR},
            {RequestParameters.PRIMARY_COLOR_TEXT, BuildConfig.TEXT_COLOR_PRIMARY},
            {RequestParameters.SECONDARY_COLOR_TEXT, BuildConfig.TEXT_COLOR_SECONDARY}};

    /** Keeps the colours of a theme response; a missing or unreadable one keeps the default. */
    public static void storeTheme(JSONObject theme) {
        for (String[] key : KEYS) {
            String value = theme.optString(key[0], null);
            try {
                // Only a parseable colour is stored: parseColor throws on null or a bad string,
                // and the catch skips that key, so any value stored earlier stays.
                Color.parseColor(value);
                LocalPreferenceManager.storeIntoSharedPreference(key[0], value);
            } catch (Exception ignored) {
            }
        }
    }

    private static int read(int index) {
        // With no application instance the store is not read and the BuildConfig default is used.
        String value = MainApplication.getInstance() == null ? null : LocalPreferenceManager.getPreferenceVal(KEYS[index][0]);
        return Color.parseColor(value != null ? value : KEYS[index][1]);
    }

    public static int getColor(Context context, int index) {
        switch (index) {
            case 0: return read(0);
            case 1: return read(1);
            // Index 3 (button) is KEYS row 2; index 2 and any unknown index fall to transparent.
            case 3: return read(2);
            case 4: return Color.WHITE;
            default: return Color.TRANSPARENT;
        }
    }

    public static int getColor(int index) {
        return getColor(MainApplication.getInstance(), index);
    }

    public static int getTextColor(Context context, int index) {
        switch (index) {
            case 1: return read(4);
            case 2: return Color.WHITE;
            case 3: return read(0);
            // Index 0 and any other unlisted index give the main text colour.
            default: return read(3);
        }
    }

    public static int getColorPrimary(Context context) { return read(0); }

    public static int getColorPrimaryDark(Context context) { return read(1); }

    public static int getColorPrimaryLight(Context context) { return ColorUtils.blendARGB(read(0), Color.WHITE, 0.4f); }

    public static int getDarkerButtonColor(Context context) { return new ColorConversionUtils().darkenColor(read(2), 0.2f); }

    public static int getColorMainText() { return read(3); }

    public static int getMessageUserTxColor() { return read(4); }

    public static int getMessageAdminTxColor() { return read(3); }
}
