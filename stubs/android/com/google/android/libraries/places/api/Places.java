/*
 * Stand-in for the Places SDK's Places entry point: the real SDK is served only on AndroidX and
 * needs Google's servers, neither of which is here. Keeps whether initialize() was called.
 */
package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.libraries.places.api.net.PlacesClient;

public final class Places {

    private static boolean initialized;

    private Places() {
    }

    public static void initialize(Context context, String apiKey) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Hands out a client even before initialize(), where the Places SDK throws
     * IllegalStateException.
     */
    public static PlacesClient createClient(Context context) {
        return new PlacesClient() {
        };
    }
}
