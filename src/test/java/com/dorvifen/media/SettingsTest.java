/*
 * Checks the settings tab against the stub server's live data. Clicking the history-sync box must
 * store "true" under settings key "1", and the reload that follows must show a value the test
 * changed on the server in between. The cellular download box must then leave the first Parse
 * installation with no channels, and Refresh Catalog must end on ActivityLogin.
 */
package com.dorvifen.media;

import android.widget.CheckBox;
import android.widget.EditText;

import com.dorvifen.media.UserInterface.ActivityLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/** The settings tab: a setting kept on the server, then Refresh Catalog. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Test
    public void serverKeptSettingIsSavedAndReadBack() throws Exception {
        AppRun run = AppRun.signedIn("1001", "river");
        run.openTab("Settings");
        run.waitFor("the settings tab", () -> run.texts().contains("Sync listening history"));
        CheckBox sync = run.activity.getWindow().getDecorView().findViewWithTag("SyncHistory");
        CheckBox samples = run.activity.getWindow().getDecorView().findViewWithTag("RequestAudioSamples");
        // The samples box gets its checked state from the server's saved value, so this wait lets
        // the first load finish before the server data is edited.
        run.waitFor("the server's settings", samples::isChecked);
        // Changed on the server meanwhile: the reload after the save shows it.
        AppRun.server.data().getAsJsonObject("settings").getAsJsonObject("1").addProperty("RequestAudioSamples", "false");
        sync.performClick();
        // saveSettings stores every value as the form's string, hence the comparison with the text
        // "true" rather than a boolean.
        run.waitFor("the saved setting", () -> "true".equals(AppRun.server.data().getAsJsonObject("settings").getAsJsonObject("1").get("SyncHistory").getAsString()));
        run.waitFor("the settings read back", () -> !samples.isChecked());
        assertTrue(sync.isChecked());
        run.show("settings");

        // Notifications: the box's pref is the one the Parse registration reads; off unsubscribes.
        run.waitFor("the subscription", () -> AppRun.server.installations().values().iterator().next().toString().contains("NOTIFICATIONS_NEW_ITEMS"));
        ((CheckBox) run.activity.getWindow().getDecorView().findViewWithTag(run.activity.getString(R.string.key_download_mode_cellular))).performClick();
        run.waitFor("the unsubscription", () -> AppRun.server.installations().values().iterator().next().get("channels").toString().equals("[]"));

        run.click(R.id.buttonFragmentAudioSettingsRefreshCatalog);
        run.waitFor("the login screen", () -> run.activity instanceof ActivityLogin);
    }
}
