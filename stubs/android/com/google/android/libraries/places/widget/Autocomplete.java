/*
 * Stand-in for the Places SDK's Autocomplete: the real search needs Google's servers, which are
 * not here. Builds the Intent for the stand-in picker (AutocompleteActivity) and reads the place
 * it returns.
 */
package com.google.android.libraries.places.widget;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import java.util.List;

public final class Autocomplete {

    private Autocomplete() {
    }

    public static Place getPlaceFromIntent(Intent intent) {
        String name = intent.getStringExtra(AutocompleteActivity.EXTRA_NAME);
        // The typed name serves as the address too, and a missing coordinate reads as 0, where the
        // Places SDK gives the place's own address and location.
        return new Place(name, name, new LatLng(
                intent.getDoubleExtra(AutocompleteActivity.EXTRA_LATITUDE, 0),
                intent.getDoubleExtra(AutocompleteActivity.EXTRA_LONGITUDE, 0)));
    }

    // The stand-in picker never ends with RESULT_ERROR, so no status travels in the Intent.
    public static Status getStatusFromIntent(Intent intent) {
        return new Status(CommonStatusCodes.ERROR, "No place was picked");
    }

    // The picker takes whatever is typed into it: the mode, the fields and the country do not
    // change it.
    public static class IntentBuilder {

        public IntentBuilder(AutocompleteActivityMode mode, List<Place.Field> fields) {
        }

        public IntentBuilder setCountry(String country) {
            return this;
        }

        public Intent build(Context context) {
            return new Intent(context, AutocompleteActivity.class);
        }
    }
}
