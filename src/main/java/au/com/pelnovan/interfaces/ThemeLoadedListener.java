package au.com.pelnovan.interfaces;

/**
 * No argument is passed. The loaded theme must be read elsewhere.
 */
public interface ThemeLoadedListener {

    /**
     * Triggered when corporate theme load completes
     */
    void onThemeLoaded();
}
