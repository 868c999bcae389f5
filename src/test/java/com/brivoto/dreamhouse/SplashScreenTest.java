/*
 * Checks where the splash screen sends the user and the update prompts it shows. Routing depends
 * on the stored API key, the signed-in state and the IS_SUBCRIBED pref. The update dialog depends
 * on latest_version and minimum_version in the backend's seeded app config. Each test launches the
 * splash screen and then reads either the next started activity or the latest MaterialDialog.
 */
package com.brivoto.dreamhouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.brivoto.dreamhouse.activities.ChoosePlanActivity;
import com.brivoto.dreamhouse.activities.LoginScreenActivity;
import com.brivoto.dreamhouse.activities.SplashScreenActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.host.Host;

public class SplashScreenTest extends AppTestCase {

    /**
     * Returns whatever activity the splash screen starts next.
     */
    private Activity splashThenNext() {
        Host.launch(SplashScreenActivity.class);
        return next();
    }

    private MaterialDialog updateDialog() {
        Host.launch(SplashScreenActivity.class);
        // The dialog appears only after the version check returns, so the test polls for the
        // latest dialog.
        assertTrue(waitUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog));
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void freshInstallStoresTheApiKeyAndOpensLogin() {
        // An empty API key stands for a fresh install. The splash screen must fetch and store the
        // backend's key before opening login.
        prefs.setShared_String("API_KEY", "");
        assertTrue(splashThenNext() instanceof LoginScreenActivity);
        assertEquals(backend.store.apiKey, prefs.getShared_String("API_KEY"));
    }

    @Test
    public void routesSignedInUsersBySubscription() {
        signedIn("9876543210", "Asha");
        prefs.setShared_Booleen("IS_SUBCRIBED", true);
        assertTrue(splashThenNext() instanceof MainActivity);

        prefs.setShared_Booleen("IS_SUBCRIBED", false);
        assertTrue(splashThenNext() instanceof ChoosePlanActivity);
    }

    @Test
    public void oldVersionOffersAnUpdateAndSkipRoutesTheSignedInUser() {
        // Raising latest_version is enough to bring up the optional update dialog. The skip
        // (negative) button then continues with normal routing.
        backend.store.seed.getAsJsonObject("app").addProperty("latest_version", 2);
        signedIn("9876543210", "Asha");
        MaterialDialog dialog = updateDialog();
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        assertTrue(next() instanceof MainActivity);
    }

    @Test
    public void unsupportedVersionForcesTheUpdate() {
        backend.store.seed.getAsJsonObject("app").addProperty("minimum_version", 2);
        MaterialDialog dialog = updateDialog();
        // With minimum_version raised, the update is forced: the skip button is not visible, and
        // the update button starts a "market" scheme intent.
        assertFalse(dialog.getActionButton(DialogAction.NEGATIVE).getVisibility() == View.VISIBLE);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("market", shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getData().getScheme());
    }
}
