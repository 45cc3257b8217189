/*
 * Robolectric tests of the first-start prompt that asks whether to fetch content, and of
 * DriveSyncTask driven directly. setUp gives each test a new Drive folder served by DriveServer,
 * and tearDown stops it; tests add their zips before the activity starts. startAndAnswer builds
 * MainActivity, clicks a button on the latest dialog, taken to be the prompt, and idles the main
 * looper so the answer's effects run before the assertions. Tests that expect a download install
 * Play services first; the test that skips this gets the Play services dialog instead of a
 * download.
 */
package com.velnenor.brian.twincamref;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import androidx.appcompat.app.ActionBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.resources.DriveSyncTask;
import stubs.DriveServer;

@RunWith(RobolectricTestRunner.class)
public class ContentRetrievalTest {
    private File drive;
    private DriveServer server;

    @Before
    public void setUp() throws Exception {
        drive = TestContent.newFolder();
        server = TestContent.startDrive(drive);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private MainActivity startAndAnswer(int button) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The prompt is expected to be the latest dialog right after setup.
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        prompt.getButton(button).performClick();
        // Idling runs what the click posted, such as the toast or the start of the download.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return activity;
    }

    private ContentManager content() {
        // The loaded content lives on the application, so it is read again on each call and
        // waitFor sees updates.
        return ((ModelApplication) RuntimeEnvironment.getApplication()).getDocument();
    }

    @Test
    public void yesDownloadsTheNewestZipAndShowsItsCategoriesAsTabs() throws Exception {
        File folder = new File(drive, "HDTouring");
        TestContent.zip(folder, "hdtour1.zip", TestContent.simpleXml("Old guide", "1", "Old"));
        // Two versions in HDTouring: only hdtour2.zip, the newest, should be downloaded, and its
        // two categories become the tabs.
        TestContent.zip(folder, "hdtour2.zip", TestContent.simpleXml("New guide", "2", "Engine", "Brakes"));
        // Without this the Play services check fails and no download starts, as in the test below.
        TestContent.installPlayServices();

        MainActivity activity = startAndAnswer(DialogInterface.BUTTON_POSITIVE);
        // The download finishes off the click's own call, so the test polls until the content is
        // loaded.
        TestContent.waitFor(() -> content().isLoaded());

        ActionBar bar = activity.getSupportActionBar();
        assertEquals("New guide", bar.getTitle().toString());
        assertEquals(2, bar.getTabCount());
        assertEquals("Engine", bar.getTabAt(0).getText().toString());
        assertEquals("Brakes", bar.getTabAt(1).getText().toString());
        assertTrue(new File(TestContent.contentFolder(), "hdtour2.zip").exists());
        assertFalse(new File(TestContent.contentFolder(), "hdtour1.zip").exists());
        assertEquals("Download of hdtour2.zip complete", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelTellsThereIsNothingToShow() {
        // Declining should leave nothing loaded and explain why in a toast.
        startAndAnswer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("You have chosen not to retrieve content, so there is nothing to show you.",
                ShadowToast.getTextOfLatestToast());
        assertFalse(content().isLoaded());
    }

    @Test
    public void missingFolderEndsInItsToast() throws Exception {
        // The zip sits in "Other", not HDTouring, so the folder lookup fails and the sync ends in
        // its toast without recording zip names.
        TestContent.zip(new File(drive, "Other"), "hdtour1.zip", TestContent.simpleXml("Guide", "1", "A"));
        TestContent.installPlayServices();

        startAndAnswer(DialogInterface.BUTTON_POSITIVE);
        TestContent.waitFor(() -> "Drive folder ID not found!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(content().hasZipFileNames());
    }

    @Test
    public void missingPlayServicesShowsItsDialogAndACancelledInstallEndsInAToast() throws Exception {
        TestContent.zip(new File(drive, "HDTouring"), "hdtour1.zip", TestContent.simpleXml("Guide", "1", "A"));

        // Play services are not installed here, so the answer leads to the resolution dialog
        // rather than a sync.
        MainActivity activity = startAndAnswer(DialogInterface.BUTTON_POSITIVE);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Get Google Play services", shadowOf(dialog).getTitle().toString());
        // No "task" fragment shows that the sync was never started.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("task"));
        assertFalse(new File(TestContent.contentFolder(), "hdtour1.zip").exists());

        // Install starts the library's resolution for result; the user comes back without it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Install starts the resolution for a result; the cancelled result given back must end in
        // the toast.
        ShadowActivity.IntentForResult resolution = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1005, resolution.requestCode);
        shadowOf(activity).receiveResult(resolution.intent, Activity.RESULT_CANCELED, null);
        assertEquals("Google Play Services must be installed/updated.", ShadowToast.getTextOfLatestToast());
    }

    /** Runs the task as a caller would, collecting its progress messages; returns its result. */
    private static DriveSyncTask.SyncRequest run(DriveSyncTask.SyncRequest request, List<String> messages) throws Exception {
        // A one-element array lets the anonymous callback hand its result out, since a captured
        // local must be effectively final.
        DriveSyncTask.SyncRequest[] result = new DriveSyncTask.SyncRequest[1];
        DriveSyncTask.SyncCallback callback = new DriveSyncTask.SyncCallback() {
            public void onProgress(DriveSyncTask.SyncProgress progress) {
                messages.add(progress.message);
            }

            public void onResult(DriveSyncTask.SyncRequest results) {
                result[0] = results;
            }
        };
        // Every request here reads the HDTouring folder.
        request.sourceFolder = "HDTouring";
        // The task uses the app's service account and key path, found through the test class
        // loader.
        new DriveSyncTask(callback, ServiceConfig.serviceAccountEmail, ServiceConfig.keyFilePath,
                ContentRetrievalTest.class.getClassLoader()).execute(request);
        // execute returns before the result arrives, so the test polls for the callback.
        TestContent.waitFor(() -> result[0] != null);
        return result[0];
    }

    @Test
    public void syncTaskRunDirectlyReportsProgressAndTheModifiedTime() throws Exception {
        File zip = TestContent.zip(new File(drive, "HDTouring"), "hdtour1.zip", TestContent.simpleXml("Guide", "1", "A"));
        // The time set on the local file is the one the task is expected to report back.
        zip.setLastModified(1700000000000L);
        List<String> messages = new ArrayList<String>();
        DriveSyncTask.SyncRequest request = new DriveSyncTask.SyncRequest(DriveSyncTask.getModifiedTime);
        request.fileName = "hdtour1.zip";
        DriveSyncTask.SyncRequest result = run(request, messages);

        assertTrue(result.success);
        assertNotNull(result.modifiedTime);
        assertEquals(1700000000000L, result.modifiedTime.getValue());
        // The last progress message is expected to be "Success".
        assertEquals("Success", messages.get(messages.size() - 1));
    }

    @Test
    public void syncTaskListsMatchingEntriesAndReportsAMissingFile() throws Exception {
        TestContent.zip(new File(drive, "HDTouring"), "hdtour1.zip", TestContent.simpleXml("Guide", "1", "A"));
        // notes.txt sits in the same folder but fails the "*.zip" pattern.
        TestContent.zip(new File(drive, "HDTouring"), "notes.txt", "");
        DriveSyncTask.SyncRequest list = new DriveSyncTask.SyncRequest(DriveSyncTask.findEntries);
        list.fileName = "*.zip";
        // A search anywhere still finds the HDTouring folder.
        list.searchAnywhere = true;
        assertEquals(List.of("hdtour1.zip"), run(list, new ArrayList<String>()).fileNames);

        DriveSyncTask.SyncRequest get = new DriveSyncTask.SyncRequest(DriveSyncTask.get);
        // No hdtour9.zip exists on Drive, so the get fails with the file-not-found message.
        get.fileName = "hdtour9.zip";
        get.destinationFolder = TestContent.contentFolder().getPath();
        DriveSyncTask.SyncRequest result = run(get, new ArrayList<String>());
        assertFalse(result.success);
        assertEquals("Drive file ID not found!", result.errorMessage);
    }
}
