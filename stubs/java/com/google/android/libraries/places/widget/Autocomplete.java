// Stand-in for the Places SDK's com.google.android.libraries.places.widget.Autocomplete (the Places SDK
// is not served here and its service cannot be reached). The picked place travels in the result
// Intent under EXTRA_PLACE.
package com.google.android.libraries.places.widget;

import android.content.Intent;

import com.google.android.libraries.places.api.model.Place;

public final class Autocomplete {

    public static final String EXTRA_PLACE = "place";

    private Autocomplete() {
    }

    /** The place in the result, or null when the Intent carries none. */
    public static Place getPlaceFromIntent(Intent intent) {
        return intent.getParcelableExtra(EXTRA_PLACE);
    }
}
