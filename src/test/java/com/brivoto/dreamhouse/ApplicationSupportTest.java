/*
 * Checks the support screen. Its About and Contact tabs swap colours and panels, and the email
 * entry opens a mail chooser. The PDF button goes through ViewAppPdfActivity, which hands the
 * bundled app_info.pdf to a viewer as a readable content Uri and then finishes.
 */
package com.brivoto.dreamhouse;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brivoto.dreamhouse.activities.ApplicationSupportActivity;
import com.brivoto.dreamhouse.activities.ViewAppPdfActivity;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import stubs.host.Host;

public class ApplicationSupportTest extends AppTestCase {

    /** Reads the stream to its end; left open (the host cannot close a provider's file descriptor on JDK 17). */
    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // With a non-empty buffer, read returns at least one byte or -1 at the end, so the loop
        // stops only at the end.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void assertTab(Activity screen, boolean about) {
        // The About label is orangeish when its tab is selected and greyish_three otherwise, and
        // each tab's panel and underline show only while that tab is selected.
        int aboutColor = screen.getResources().getColor(about ? R.color.orangeish : R.color.greyish_three);
        assertEquals(aboutColor, ((TextView) screen.findViewById(R.id.txtViewAboutUs)).getCurrentTextColor());
        assertEquals(about ? View.VISIBLE : View.GONE, screen.findViewById(R.id.layoutAboutUs).getVisibility());
        assertEquals(about ? View.VISIBLE : View.GONE, screen.findViewById(R.id.viewAboutUs).getVisibility());
        assertEquals(about ? View.GONE : View.VISIBLE, screen.findViewById(R.id.layoutContactUs).getVisibility());
        assertEquals(about ? View.GONE : View.VISIBLE, screen.findViewById(R.id.viewContactUs).getVisibility());
    }

    @Test
    public void switchesTabsMailsSupportAndHandsTheAppPdfToAViewer() throws IOException {
        ApplicationSupportActivity screen = Host.launch(ApplicationSupportActivity.class);
        assertTab(screen, true);

        screen.findViewById(R.id.txtContactUs).performClick();
        assertTab(screen, false);
        screen.findViewById(R.id.txtEmail).performClick();
        // The email entry starts a chooser wrapping a SENDTO intent with a mailto Uri for the
        // support address.
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("support@mail.example", mail.getData().getSchemeSpecificPart());

        screen.findViewById(R.id.txtViewAboutUs).performClick();
        assertTab(screen, true);
        screen.findViewById(R.id.buttonViewPdf).performClick();
        // next launches the PDF screen; started then reads the view intent that screen started.
        Activity pdf = next();
        assertTrue(pdf instanceof ViewAppPdfActivity);
        Intent view = started();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals("content", view.getData().getScheme());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The bytes read through the content Uri equal the asset's bytes, so the file is exposed
        // unchanged.
        assertArrayEquals(read(screen.getAssets().open("app_info.pdf")),
                read(screen.getContentResolver().openInputStream(view.getData())));
        // The PDF screen finishes after handing the file on.
        assertTrue(pdf.isFinishing());
    }
}
