/*
 * Stand-in for Android-Image-Cropper's CropImageView: the app names only its Guidelines.
 */
package com.theartofdev.edmodo.cropper;

/**
 * Holds only Guidelines and extends nothing, whereas the library's CropImageView is an Android
 * view that does the cropping.
 */
public final class CropImageView {

    public enum Guidelines {
        ON, OFF, ON_TOUCH
    }
}
