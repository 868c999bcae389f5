/*
 * Stand-in for the Places SDK's PlacesClient: the app only creates one and calls nothing on it.
 */
package com.google.android.libraries.places.api.net;

/**
 * Declares none of the Places SDK's request methods.
 */
public interface PlacesClient {
}
