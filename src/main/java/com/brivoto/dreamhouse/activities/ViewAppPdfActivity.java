/*
 * Copies a bundled PDF into the app cache, then starts an ACTION_VIEW intent for it through a
 * FileProvider content URI. The activity shows no screen of its own: every path ends in finish(),
 * whether the copy fails, no viewer is installed or the viewer starts.
 */
package com.brivoto.dreamhouse.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Hands the app's PDF (assets/app_info.pdf) to the device's PDF viewer and closes. The asset is
 * copied to the cache folder first, because a viewer can only read it through a content URI from
 * the FileProvider (res/xml/file_paths.xml).
 */
public class ViewAppPdfActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same cache file is overwritten each time, so opening the PDF repeatedly leaves only
        // one copy.
        File file = new File(getCacheDir(), "app_info.pdf");
        try (InputStream inputStream = getAssets().open("app_info.pdf");
             OutputStream outputStream = new FileOutputStream(file)) {
            // Copies in 1 KB chunks. read returns -1 at the end of the asset, and only the first
            // len bytes of each chunk are written, which matters for the last, partial chunk.
            byte[] buffer = new byte[1024];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
        } catch (IOException e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // The authority must equal the one declared for the FileProvider: the package name plus
        // ".fileprovider".
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/pdf");
        // Without this grant, the viewer app could not read the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "No application found to open the PDF", Toast.LENGTH_SHORT).show();
        }
        finish();
    }
}
