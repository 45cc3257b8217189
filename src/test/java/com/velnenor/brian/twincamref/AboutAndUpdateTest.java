/*
 * Robolectric tests of MainActivity's about dialog and of its background check for newer content.
 * setUp puts hdtour9.zip, with content version 7, in the local content folder, which is the
 * version the about dialog is expected to show. The check tests serve a Drive folder with
 * HDTouring holding one zip, save an hourly check cycle and a 50 ms UI timer before building the
 * activity, and then poll for the outcome. Each check test pauses the activity and stops the
 * server in finally, so both happen even when waitFor fails.
 */
package com.velnenor.brian.twincamref;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.velnenor.brian.twincamref.free.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;

import stubs.DriveServer;

@RunWith(RobolectricTestRunner.class)
public class AboutAndUpdateTest {
    private DriveServer server;

    @Before
    public void setUp() throws Exception {
        TestContent.zip(TestContent.contentFolder(), "hdtour9.zip", TestContent.simpleXml("Guide", "7", "A"));
    }

    @Test
    public void aboutShowsAppAndContentVersionsAndItsButtonClosesIt() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Selecting the item only queues the dialog fragment; idling the main looper lets it be
        // added and shown before the lookup below.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_about));
        shadowOf(Looper.getMainLooper()).idle();

        // The last fragment in the manager is taken to be the about dialog just added.
        DialogFragment about = (DialogFragment) activity.getSupportFragmentManager().getFragments().get(
                activity.getSupportFragmentManager().getFragments().size() - 1);
        Dialog dialog = about.getDialog();
        // The title shows in the dialog's window, not only as its title attribute.
        android.view.View title = ContentScreensTest.findText(dialog.getWindow().getDecorView(), "TwinCam Reference");
        assertTrue(title != null && title.isShown());
        assertEquals("Version 1.0", ((TextView) dialog.findViewById(R.id.settings_version_text)).getText().toString());
        assertEquals("content version: 7", ((TextView) dialog.findViewById(R.id.content_version)).getText().toString());

        dialog.findViewById(R.id.about_button).performClick();
        // The click's dismissal is processed only when the looper runs, so isShowing is checked
        // after idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    /** Starts the main screen with an hourly check cycle and a fast UI timer, against the stand-in. */
    private ActivityController<MainActivity> startWithCheckCycle(String remoteName) throws Exception {
        File drive = TestContent.newFolder();
        TestContent.zip(new File(drive, "HDTouring"), remoteName, TestContent.simpleXml("Guide", "8", "A"));
        server = TestContent.startDrive(drive);
        Application application = RuntimeEnvironment.getApplication();
        ContentSettings settings = ((ModelApplication) application).getSettings();
        // 60 * 60 * 1000 = 3,600,000 ms, one hour.
        settings.setContentCheckCycleTime(60 * 60 * 1000L);
        // A 50 ms UI timer lets waitFor see the check's result quickly.
        settings.setProperty("UICheckCycleTime", "50");
        // Saved before the activity is built, so the activity starts with these values.
        settings.saveToPreferences(application);
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    private static int settingsIconRes(MainActivity activity) {
        MenuItem item = activity.optionsMenu.findItem(R.id.action_settings);
        // Reading the drawable's source resource id through its shadow is how the test tells the
        // on icon from the plain one.
        return shadowOf(item.getIcon()).getCreatedFromResId();
    }

    @Test
    public void newerRemoteZipTurnsTheSettingsIconOn() throws Exception {
        // hdtour10.zip on Drive is newer than the local hdtour9.zip in the order latestFileName
        // uses, so the check should mark new content.
        ActivityController<MainActivity> controller = startWithCheckCycle("hdtour10.zip");
        try {
            TestContent.waitFor(() -> settingsIconRes(controller.get()) == R.drawable.ic_action_settings_on);
        } finally {
            controller.pause();
            server.stop();
        }
    }

    @Test
    public void noNewerRemoteZipRecordsTheCheckAndKeepsTheIconOff() throws Exception {
        // The remote name equals the local one, so no newer file exists: the test waits for a
        // recorded check time, then expects the available flag to be false and the plain icon.
        ActivityController<MainActivity> controller = startWithCheckCycle("hdtour9.zip");
        ContentSettings settings = ((ModelApplication) RuntimeEnvironment.getApplication()).getSettings();
        try {
            TestContent.waitFor(() -> settings.getLastContentCheckTime() > 0);
            assertFalse(settings.getLastContentCheckAvailable());
            assertEquals(R.drawable.ic_action_settings, settingsIconRes(controller.get()));
        } finally {
            controller.pause();
            server.stop();
        }
    }
}
