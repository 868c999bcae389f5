/*
 * Every helper acts on the Activity given to the constructor, so dialogs, toasts and started
 * screens all belong to that screen.
 */
package com.brivoto.dreamhouse.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

/**
 * Small helpers shared by the screens: keyboard, navigation, alert and toast.
 */
public class CommonMethods {

    private Activity activity;

    public CommonMethods(Activity activity) {
        this.activity = activity;
    }

    /**
     * Hides the keyboard from the focused view; does nothing when no view has focus.
     */
    public void hideSoftKeyboard() {
        // The focused view supplies the window token the input manager needs; without one there is
        // no token to pass.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void movetoactivtywithfinish(Class<?> cls) {
        // The next screen is started before this one finishes, so Back from it skips the finished
        // screen.
        activity.startActivity(new Intent(activity, cls));
        activity.finish();
    }

    public void movetoactivtywithoutfinish(Class<?> cls) {
        activity.startActivity(new Intent(activity, cls));
    }

    public void showalert(String message) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }

    public void showToast(String message) {
        // Short duration; the text is shown as given, with no lookup in ApiMessages.
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
