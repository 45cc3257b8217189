/*
 * Robolectric tests of SettingsActivity against two local content zips, with MainActivity started
 * before each test. openSettings reaches the screen through the options menu. choose and
 * confirmRow act on the screen as a user would and let main-looper work run after each action.
 * Results are read from the ModelApplication settings and document, from the TwinCamRef
 * preferences file and from the content folder. One test serves a Drive folder from a local
 * DriveServer to check for new content.
 */
package com.velnenor.brian.twincamref;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.velnenor.brian.twincamref.free.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubs.DriveServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Kept for the whole test, because openSettings pauses it and a later test brings it back.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        TestContent.zip(TestContent.contentFolder(), "hdtour1.zip", TestContent.simpleXml("Guide one", "1", "A"));
        // Two zips exist. The first test expects hdtour2, "Guide two", version 2, to be the active
        // one at start.
        TestContent.zip(TestContent.contentFolder(), "hdtour2.zip", TestContent.simpleXml("Guide two", "2", "B", "C"));
        main = Robolectric.buildActivity(MainActivity.class).setup();
    }

    /**
     * Opens settings through the real menu item and the intent it records, and pauses and stops
     * main as a switch of screens would. A user interaction is reported before any choice is made.
     */
    private ActivityController<SettingsActivity> openSettings() {
        main.get().onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        main.pause().stop();
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup();
        settings.get().onUserInteraction();
        return settings;
    }

    private static Spinner spinner(SettingsActivity activity, int id) {
        return (Spinner) activity.findViewById(id);
    }

    /**
     * Selects the first item whose label matches. When none matches, nothing changes and the
     * assert reports the current item. The idle call lets the posted selection handler run before
     * the check.
     */
    private static void choose(SettingsActivity activity, int id, String label) {
        Spinner spinner = spinner(activity, id);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (label.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(label, spinner.getSelectedItem());
    }

    /**
     * Taps the row, idles so its dialog is shown, presses the positive button and idles again so
     * the work started by the click runs.
     */
    private static void confirmRow(SettingsActivity activity, int rowId) {
        ContentScreensTest.tap(activity.findViewById(rowId));
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ContentSettings settings() {
        return ((ModelApplication) RuntimeEnvironment.getApplication()).getSettings();
    }

    private static ContentManager content() {
        return ((ModelApplication) RuntimeEnvironment.getApplication()).getDocument();
    }

    @Test
    public void spinnerChoicesAreStoredAndComeBackAfterARestart() {
        // Set before the settings screen is built, so it sees external storage as mounted and
        // removable.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageRemovable(Environment.getExternalStorageDirectory(), true);
        ActivityController<SettingsActivity> controller = openSettings();
        SettingsActivity activity = controller.get();
        assertEquals("Guide two", ((TextView) activity.findViewById(R.id.settings_description_subtext)).getText().toString());
        assertEquals("2", ((TextView) activity.findViewById(R.id.settings_version_subtext)).getText().toString());

        choose(activity, R.id.settings_cyclelist, "every 2 hours");
        choose(activity, R.id.settings_historyversions, "unlimited");
        // Two hours is 2*60*60*1000 = 7,200,000 ms. The unlimited choice is stored as -1.
        assertEquals(2 * 60 * 60 * 1000L, settings().getContentCheckCycleTime());
        assertEquals(-1, settings().getNumberOfVersionsToKeepLocal());

        // A new location deletes the local content.
        choose(activity, R.id.settings_locationlist, "External");
        assertEquals("External", settings().getContentLocation());
        assertFalse(new File(TestContent.contentFolder(), "hdtour1.zip").exists());
        assertFalse(new File(TestContent.contentFolder(), "hdtour2.zip").exists());
        assertNull(settings().getContentSource());
        // With the local files gone, the active list can only show "none".
        assertEquals("none", spinner(activity, R.id.settings_activelist).getSelectedItem());

        // Pausing stores the settings. The cycle time is kept in the preferences as the string
        // "7200000".
        controller.pause();
        assertEquals("7200000", RuntimeEnvironment.getApplication()
                .getSharedPreferences("TwinCamRef", Context.MODE_PRIVATE).getString("ContentCheckCycleTime", null));
        // A new process: ModelApplication starts with fresh settings and restores them.
        ModelApplication application = (ModelApplication) RuntimeEnvironment.getApplication();
        application.dataHolder = null;
        application.onCreate();
        // Built without an intent, so the spinners can only get their choices from the restored
        // settings.
        SettingsActivity restarted = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("every 2 hours", spinner(restarted, R.id.settings_cyclelist).getSelectedItem());
        assertEquals("unlimited", spinner(restarted, R.id.settings_historyversions).getSelectedItem());
        assertEquals("External", spinner(restarted, R.id.settings_locationlist).getSelectedItem());
    }

    @Test
    public void switchingTheActiveFileShowsItsTabsBackOnTheMainScreen() {
        ActivityController<SettingsActivity> settings = openSettings();
        choose(settings.get(), R.id.settings_historyversions, "unlimited");
        // hdtour1.zip is the older content. Choosing it changes the description shown to its
        // title.
        choose(settings.get(), R.id.settings_activelist, "hdtour1.zip");
        assertEquals("Guide one", ((TextView) settings.get().findViewById(R.id.settings_description_subtext)).getText().toString());
        settings.pause().stop().destroy();

        // Main was stopped by openSettings. Restarting it must rebuild the action bar from
        // hdtour1, which has a single tab, A.
        main.restart().resume();
        ActionBar bar = main.get().getSupportActionBar();
        assertEquals("Guide one", bar.getTitle().toString());
        assertEquals(1, bar.getTabCount());
        assertEquals("A", bar.getTabAt(0).getText().toString());
    }

    @Test
    public void checkForNewContentDownloadsANewerZipOrSaysThereIsNone() throws Exception {
        File drive = TestContent.newFolder();
        // The Drive folder at first holds only a copy of the local hdtour2.zip, so the first check
        // finds nothing newer.
        TestContent.zip(new File(drive, "HDTouring"), "hdtour2.zip", TestContent.simpleXml("Guide two", "2", "B", "C"));
        DriveServer server = TestContent.startDrive(drive);
        try {
            // Play services are made available before an update is asked for.
            TestContent.installPlayServices();
            SettingsActivity activity = openSettings().get();

            confirmRow(activity, R.id.settings_update);
            // The check's result arrives later, so the test waits until the toast shows.
            TestContent.waitFor(() -> "You have the latest content.".equals(ShadowToast.getTextOfLatestToast()));

            // As text, hdtour10.zip sorts before hdtour2.zip, yet it is expected to be downloaded
            // and become the active file.
            TestContent.zip(new File(drive, "HDTouring"), "hdtour10.zip", TestContent.simpleXml("Guide three", "3", "D"));
            confirmRow(activity, R.id.settings_update);
            TestContent.waitFor(() -> content().isXmlLoaded() && "Guide three".equals(content().getContentTitle()));
            assertTrue(new File(TestContent.contentFolder(), "hdtour10.zip").exists());
            assertEquals("3", ((TextView) activity.findViewById(R.id.settings_version_subtext)).getText().toString());
            assertEquals("hdtour10.zip", spinner(activity, R.id.settings_activelist).getSelectedItem());
        } finally {
            // Stopped in finally, so a failed wait does not leave the server running.
            server.stop();
        }
    }

    @Test
    public void removeAllLocalContentDeletesEveryFile() {
        SettingsActivity activity = openSettings().get();
        confirmRow(activity, R.id.settings_clear);

        // Only files ending in .zip are counted. Other files in the folder do not affect the
        // check.
        assertEquals(0, TestContent.contentFolder().list((dir, name) -> name.endsWith(".zip")).length);
        assertEquals("none", spinner(activity, R.id.settings_activelist).getSelectedItem());
        assertNull(settings().getContentSource());
    }
}
