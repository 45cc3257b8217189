/*
 * Runs a batch of Google Drive requests on a background thread through Android's AsyncTask. It
 * loads a private key through the given class loader, builds the Drive service from that key and
 * the account name, then handles each SyncRequest in order. Every request goes through the same
 * steps: a folder lookup, a file lookup for downloads and timestamp checks, then the action
 * itself, with results written into the request object. One SyncProgress instance is updated and
 * published between steps, and each update reaches the SyncCallback on the UI thread. The last
 * request handled is returned and handed to the callback's onResult.
 */
package app.resources;

import android.os.AsyncTask;

import java.io.File;
import java.security.PrivateKey;
import java.util.List;
import java.util.Objects;

import com.google.api.client.util.DateTime;
import com.google.api.services.drive.Drive;

public class DriveSyncTask extends AsyncTask<DriveSyncTask.SyncRequest,
                                            DriveSyncTask.SyncProgress,
                                             DriveSyncTask.SyncRequest> {

    // Request codes
    static public final int get = 10;
    static public final int getModifiedTime = 20;
    /**
     * A request code that matches none of these still gets its folder looked up, but it gets no
     * message, no file lookup and no action, so success stays false.
     */
    static public final int findEntries = 30;

    @Override
    protected void onPreExecute() {
    }

    /**
     * Returns null when the batch is empty, or when the key or service is missing, for instance
     * when the task was cancelled before loading. Otherwise it returns the request being handled
     * when the loop ended, which is either the last one or the one that saw cancellation.
     */
    @Override
    protected SyncRequest doInBackground(SyncRequest... actions)
    {
        // Obtain the drive service, then carry out the requested actions

        int max = actions.length;
        SyncProgress progress = new SyncProgress();
        SyncRequest action = null;

        PrivateKey key = null;

        // Load the private key
        if (!isCancelled()) {
            // Percent rises by fixed steps during setup (0, then 10, then 12) and by 5 per lookup.
            // After each request it is reset to that request's share of the batch.
            progress.percent = 0;
            progress.message = "Loading key file....";
            publishProgress(progress);
            key = DriveHelper.loadKey(classLoader, keyFileName);
            // A key that fails to load stops the task here with a NullPointerException.
            Objects.requireNonNull(key);
        }

        progress.percent += 10;
        // The service is built only when the field is still null, so a service already set on this
        // task is reused.
        if (!isCancelled() && key != null && driveService == null) {
            progress.message = "Obtaining Drive service....";
            publishProgress(progress);
            try {
                driveService = DriveHelper.createDriveService(accountName, key);
            }
            catch (Exception e) {
                String em = e.getMessage();
                // Any failure while building the service is rethrown unchecked, so doInBackground
                // ends with that exception instead of a result.
                throw new IllegalStateException(em, e);
            }
        }

        progress.percent += 2;
        if (key == null || driveService == null) {
            return action; // Internal error
        }

        // Carry out a batch of actions sequentially.
        for (int actionNr = 0; actionNr < max; actionNr++) {
            // Results and errors are written into the caller's SyncRequest objects, so each
            // request in the batch keeps its own outcome even though only the last one is
            // returned.
            action = actions[actionNr];
            String folderID = null;
            String fileID = null;

            if (!isCancelled()) {
                switch (action.action) {
                    case get:
                        progress.message = "Starting download of " + action.fileName;
                        break;
                    case findEntries:
                        progress.message = "Searching for files that match " + action.fileName;
                        break;
                    case getModifiedTime:
                        progress.message = "Checking timestamp of " + action.fileName;
                        break;
                }
                publishProgress(progress);
            }

            // Identify the needed folder; without a source folder the root is used
            if (!isCancelled() && driveService != null) {
                try {
                    progress.message = "Identifying source folder: " + action.sourceFolder;
                    publishProgress(progress);
                    // A null lookup result leaves folderID null, which skips the file lookup and
                    // every action below. The same happens when findFolderId throws, and its
                    // message is kept as errorMessage.
                    folderID = action.sourceFolder != null
                            ? DriveHelper.findFolderId(driveService, action.searchAnywhere, action.sourceFolder)
                            : "root";
                    progress.percent += 5;
                    if (folderID == null) {
                        action.errorMessage = "Drive folder ID not found!";
                    }
                } catch (Exception e) {
                    action.errorMessage = e.getMessage();
                }
            }

            // Identify the needed file
            if (!isCancelled() && driveService != null && folderID != null &&
                    (action.action == get || action.action == getModifiedTime))
            {
                // Only downloads and timestamp checks need a file ID; findEntries works on the
                // folder alone.
                try {
                    progress.message = "Identifying source file: " + action.fileName;
                    publishProgress(progress);
                    fileID = DriveHelper.findFileId(driveService, folderID, action.fileName);
                    progress.percent += 5;
                    if (fileID == null) {
                        action.errorMessage = "Drive file ID not found!";
                    }
                } catch (Exception e) {
                    action.errorMessage = e.getMessage();
                }
            }

            // Carry out the requested action
            if (!isCancelled() && driveService != null) {
                switch (action.action) {
                    case findEntries: {
                        if (folderID != null) {
                            progress.message = "Checking for content files by " + action.fileName;
                            publishProgress(progress);
                            try {
                                // The file name is escaped before it is used as the match for
                                // listFileNames. A null list leaves success false and sets no
                                // errorMessage.
                                String match = DriveHelper.escapeQuery(action.fileName);
                                action.fileNames = DriveHelper.listFileNames(driveService,
                                                                  folderID, match);
                                if (action.fileNames != null) {
                                    action.success = true;
                                } else {
                                    progress.message = "Problem getting file list";
                                }
                            } catch (Exception e) {
                                action.errorMessage = e.getMessage();
                            }
                        }
                        break;
                    }
                    case getModifiedTime: {
                        if (fileID != null) {
                            progress.message = "Determining timestamp of " + action.fileName;
                            publishProgress(progress);
                            // A null timestamp counts as failure and leaves success false.
                            action.modifiedTime = DriveHelper.getModifiedTime(driveService, fileID);
                            if (action.modifiedTime == null) {
                                progress.message = "Problem getting timestamp";
                            } else action.success = true;
                        }
                        break;
                    }
                    case get: {
                        if (fileID != null) {
                            progress.message = "Downloading " + action.fileName;
                            publishProgress(progress);
                            // The local path joins the destination folder and the unescaped file
                            // name with the platform separator: folder /data/x and name a.txt give
                            // /data/x/a.txt.
                            String filePath = action.destinationFolder
                                    + File.separatorChar + action.fileName;
                            // downloadFile returns a status string, and only the text Success, in
                            // any letter case, marks the request as successful. Whatever it
                            // returns, including that text, is stored as errorMessage.
                            action.errorMessage =
                                DriveHelper.downloadFile(driveService, fileID, filePath,
                                                    DriveHelper.escapeQuery(action.fileName));
                            action.success =
                               (action.errorMessage != null &&
                                action.errorMessage.equalsIgnoreCase("Success"));
                        }
                        break;
                    }
                }

                // Each finished action reaches its share of the batch, so the last one gives 100.
                progress.percent = 100 * (actionNr + 1) / max;
                // With three requests the shares come out as 33, 66 and 100, because the division
                // truncates. The message switches to Success only for a request that succeeded.
                if (action.success) progress.message = "Success";
                publishProgress(progress);
            }

            // Cancellation is checked after each request, and the request handled at that point
            // carries the cancel message and is returned. AsyncTask then passes the result to
            // onCancelled instead of onPostExecute, so onResult is not called.
            if (isCancelled()) {
                action.errorMessage = "Operation has been cancelled.";
                break;
            }

        } // Loop: steps in the request batch
        return action;

    }

    @Override
    protected void onProgressUpdate(SyncProgress... progress) {
        // publishProgress is always called here with one object, so only the first element is
        // passed on. Callbacks receive the same SyncProgress instance every time.
        if (callback != null) {
            callback.onProgress(progress[0]);
        }
    }

    @Override
    protected void onPostExecute(SyncRequest action) {

        if (callback != null) {
            // action may be null when the batch was empty or setup did not finish.
            callback.onResult(action);
        }

    }

    /**
     * The key is loaded and the service is built later, in doInBackground, so the constructor only
     * stores its arguments. A null callback silences all progress and result reports.
     */
    public DriveSyncTask(SyncCallback cb, String accountName, String keyFileName,
                         ClassLoader classLoader)
    {
        this.keyFileName = keyFileName;
        this.accountName = accountName;
        this.classLoader = classLoader;
        callback = cb;
    }

    private Drive driveService = null;
    private String keyFileName = null;
    private String accountName = null;
    private ClassLoader classLoader = null;
    private SyncCallback callback = null;

    /**
     * Carries one request in and its outcome out. action is fixed at construction and the lookup
     * inputs are set by the caller, while success, errorMessage, modifiedTime and fileNames are
     * filled in by doInBackground.
     */
    public static class SyncRequest {
        public SyncRequest(int action) {
            this.action = action;
        }
        final public int action;
        public long requestCode = 0;
        public String remoteId = null;
        public String fileName = null;
        public String sourceFolder = null;
        public String destinationFolder = null;
        public String errorMessage = null;
        /**
         * searchAnywhere is passed to the folder lookup and has no effect when sourceFolder is
         * null.
         */
        public Boolean searchAnywhere = false;
        public Boolean success = false;
        public DateTime modifiedTime = null;
        public List<String> fileNames = null;
    }

    /**
     * A non-static inner class, so each instance belongs to a task. percent stays between 0 and
     * 100.
     */
    public class SyncProgress {
        public int percent = 0;
        public String message = null;
    }

    public interface SyncCallback {
        public void onProgress(SyncProgress progress);
        public void onResult(SyncRequest results);
    }
}
