/*
 * Stand-in for the Places SDK's AutocompleteActivityMode: the stand-in picker looks the same in
 * either mode.
 */
package com.google.android.libraries.places.widget.model;

public enum AutocompleteActivityMode {
    FULLSCREEN, OVERLAY
}
