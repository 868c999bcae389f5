/*
 * Stand-in for the ScreenShott library (not served): draws a view into a bitmap and saves a
 * bitmap as a JPEG in a Pictures folder (the public one where the app may write to it, otherwise
 * the app's own).
 */
package github.nisrulz.screenshott;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class ScreenShott {

    private static final ScreenShott INSTANCE = new ScreenShott();

    private ScreenShott() {
    }

    public static ScreenShott getInstance() {
        return INSTANCE;
    }

    // A view that has not been laid out yet has no size to draw: null.
    public Bitmap takeScreenShotOfView(View view) {
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    // The public Pictures folder takes direct writes only below Android 10 and with the storage
    // permission.
    public File saveScreenshotToPicturesFolder(Context context, Bitmap bitmap, String fileName)
            throws IOException {
        File directory;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        } else {
            directory = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        }
        directory.mkdirs();
        File file = new File(directory, fileName + ".jpg");
        try (OutputStream outputStream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
        }
        return file;
    }
}
