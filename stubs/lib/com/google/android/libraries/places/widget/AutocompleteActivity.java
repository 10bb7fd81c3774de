// Stand-in for the Google Places SDK's AutocompleteActivity, which no registry serves: its result code only.
package com.google.android.libraries.places.widget;

public class AutocompleteActivity {
    public static final int RESULT_ERROR = 2;
}
