package com.velnenor.brian.twincamref;

import android.app.Application;
import android.content.res.Configuration;

import app.resources.DriveHelper;
import app.ui.DocumentHolder;
import app.ui.DocumentProvider;

import java.util.Date;
import java.util.List;

/**
 * One DocumentHolder backs both getDocument and getSettings. It is created on the first call to
 * either.
 */
public class ModelApplication extends Application implements DocumentProvider {
    protected DocumentHolder dataHolder = null;

    //most app wide saved fields recoverable from disk go here
    @Override
    public ContentManager getDocument() {
        if (this.dataHolder == null) {
            this.dataHolder = new DocumentHolder();
        }

        return ((this.dataHolder != null) ? this.dataHolder.getDocument() : null);
    }

    @Override
    public ContentSettings getSettings() {
        if (this.dataHolder == null) {
            this.dataHolder = new DocumentHolder();
        }

        return ((this.dataHolder != null) ? this.dataHolder.getSettings() : null);
    }

    ///
    /// scans the drive for updates in the background and records whether a newer one is available
    ///
    public void scanForUpdates() {
        // Each call starts a new thread, so listing the drive never blocks the main-thread timer
        // callback that calls this.
        Thread queryThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Any exception drops the scan without recording a check time, so the next timer
                // tick tries again.
                try {
                    //use the drive helper
                    ServiceConfig cfg = new ServiceConfig();
                    // Remote names match "*.zip", but local names below match only "hd*.zip".
                    List<String> files = DriveHelper.listFiles(getClassLoader(), ServiceConfig.keyFilePath, ServiceConfig.serviceAccountEmail, cfg.appFolder, Boolean.TRUE, "*.zip");

                    if (files != null) {
                        int count = files.size();
                        // A null or empty remote list records nothing, leaving the last check time
                        // unchanged.
                        if (count > 0) {
                            String[] remoteNames = new String[count];

                            //copy to an array to filter
                            for (int i = 0; i < count; i++) {
                                remoteNames[i] = files.get(i);
                            }

                            //get the latest from the remote
                            ContentSettings cs = getSettings();
                            if (cs != null) {
                                // When no remote name is found the check time is still recorded,
                                // with no update flagged.
                                Boolean updateReady = false;
                                String maxRemote = ContentManager.latestFileName(remoteNames);

                                //get the file names locally
                                String[] localNames = ContentManager.listMatchingFiles(cs.getContentDirectory(getApplicationContext()), "hd*.zip");

                                if (maxRemote != null) {
                                    if (localNames != null) {
                                        String maxLocal = ContentManager.latestFileName(localNames);
                                        // Numbers in the names compare by value, so "hd10.zip"
                                        // counts as newer than "hd2.zip". A local list with no
                                        // latest name flags no update.
                                        if ((maxLocal != null) && (ContentManager.compareFileNames(maxRemote, maxLocal) > 0)) {
                                            //found something new than the local
                                            updateReady = true;
                                        }
                                    } else {
                                        //found a remote, none local
                                        updateReady = true;
                                    }
                                }

                                //record the results
                                cs.setLastContentCheck(new Date().getTime(), updateReady);
                            }
                        }
                    }
                } catch (Exception ex) {
                    //fail silently
                }
            }
        });

        //launch from the app context
        queryThread.start();
    }

    //region --- Application Overrides ---
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Restored at process start so settings hold saved values before any activity reads them.
        ContentSettings cs = this.getSettings();
        if (cs != null) {
            cs.restoreFromPreferences(this);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }
	//endregion
}
