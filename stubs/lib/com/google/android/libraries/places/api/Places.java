// Stand-in for the Google Places SDK, which no registry serves; only the calls the app makes.
package com.google.android.libraries.places.api;

import android.content.Context;

public class Places {
    private static boolean initialized;

    public static boolean isInitialized() { return initialized; }

    public static void initialize(Context context, String apiKey) { initialized = true; }
}
