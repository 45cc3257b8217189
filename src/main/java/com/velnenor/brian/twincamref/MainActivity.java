package com.velnenor.brian.twincamref;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.DialogFragment;

import com.velnenor.brian.twincamref.free.R;

import app.resources.DriveSyncTask;
import app.ui.AboutFragment;
import app.ui.ContentCallback;
import app.ui.FragmentTabListener;
import app.ui.ResourceFragment;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Main screen with one tab per content tag. It walks the prompt, list, download and load steps for
 * content, and polls for updates while resumed.
 */
public class MainActivity extends ModelActivity implements ContentCallback, ProgressDialogFragment.TaskEventListener, AlertFragment.AlertFragmentEventListener {
    /**
     * Stays false until setupTabs has added at least one tab, so updateContent keeps calling
     * setupTabs until tags exist.
     */
    protected Boolean tabsPopulated = false;
    protected Menu optionsMenu = null;
    protected Timer updateTimer = null;
    protected TimerTask updateTask = null;
    /**
     * Created with the activity on the main thread, so runnables posted from the timer thread run
     * on the main thread.
     */
    final Handler handler = new Handler();

    ///
    /// populates the tab bar from the content
    ///
    private void setupTabs() {
        //get the action bar
        ActionBar ab = this.getSupportActionBar();

        ContentManager cm = this.getContentManager();
        ContentSettings cs = this.getContentSettings();
        // A null startTag means the first tab is selected.
        String startTag = null;
        if (cs != null) {
            startTag = cs.getSelectedTabTag();
        }

        // Nothing is built until content is loaded. updateContent calls this again once it is.
        if ((cm != null) && (ab != null) && cm.isLoaded()) {
            //get the tags for the model and add a tab for each
            String[] tags = cm.getCategories();
            if ((tags != null) && (tags.length > 0)) {
                //configure
                ab.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

                //if we have any tabs, remove them first
                if (ab.getTabCount() > 0) {
                    ab.removeAllTabs();
                }

                //add the tabs
                for (int iTag = 0; iTag < tags.length; iTag++) {
                    ActionBar.Tab tab = ab.newTab();
                    tab.setText(tags[iTag]);
                    tab.setTabListener(new FragmentTabListener<ResourceFragment>(this, tags[iTag], ResourceFragment.class));
                    // The first tab is selected when no tag was saved. Otherwise the tab whose tag
                    // matches the saved one, ignoring case, is selected. A saved tag that matches
                    // none selects no tab here.
                    ab.addTab(tab, (((iTag == 0) && (startTag == null)) || ((startTag != null) && startTag.equalsIgnoreCase(tags[iTag]))));
                }

                // Set only when at least one tag was added. An empty or null tag list leaves it
                // false.
                this.tabsPopulated = Boolean.TRUE;
            }
        }
    }

    //
    // initialize the sources of data we'll use
    //
    protected void updateContent() {
        ContentManager cm = this.getContentManager();
        if (cm != null) {
            ActionBar ab = this.getSupportActionBar();
            // The branches run in order: prompt once, tell a refusing user there is nothing to
            // show, list files, download, then load from storage. Only one branch runs per call,
            // and the isLoaded check after them runs every time because loadFromStorage may have
            // just loaded.
            Boolean downloaded = cm.isContentDownloaded(this.getContentSettings(), this.getApplicationContext());

            //if we haven't attempted to load already, we should prompt and perhaps retrieve
            if ((!downloaded) && (!cm.hasAskedToDownload())) {
                //use a dialog to prompt about download...the rest of the flow is handled in a callback
                DialogFragment f = AlertFragment.newInstance("Content Retrieval", "Would you like to retrieve the content from the internet now?", 1201L);
                // 1201 is the subject id that onAlertResult checks to continue this flow.
                if (f != null) {
                    f.show(this.getSupportFragmentManager(), null);
                }
            } else if ((!downloaded) && (!cm.isDownloadAllowed())) {
                //user chose not to retrieve, so just show a message
                Toast.makeText(this, "You have chosen not to retrieve content, so there is nothing to show you.", Toast.LENGTH_LONG).show();
            } else if ((!downloaded) && (!cm.hasZipFileNames())) {
                //start Google Play services and list the content files, then come back here to continue
                cm.startUpdateTask(this, this.getSupportFragmentManager(), new ServiceConfig(), 1005, 1102);
            } else if ((!downloaded) && (cm.hasZipFileNames())) {
                //need to retrieve from drive first async and then come back and load with the following else block
                cm.startDownloadIfNeeded(this, this.getSupportFragmentManager(), new ServiceConfig(), 1005, 1101);
            } else if (!cm.isLoaded()) {
                //documents are downloaded but not loaded, from local storage
                cm.loadFromStorage(this).booleanValue();
            }

            //a check here in case they are part of the above statements(verses the earlier if.isLoaded
            if (cm.isLoaded()) {
                //use the title from the content manager
                if (ab != null) {
                    ab.setTitle(cm.getContentTitle());
                }

                //make sure we've configured our tabs
                if (!this.tabsPopulated) {
                    // Runs once per populated tab set. onResume clears tabsPopulated when content
                    // is reloaded so the tabs are rebuilt.
                    this.setupTabs();
                }

                //make sure we have resource data available for other methods-if appropriate for this druation of the app...
                if (cm.needsReferences()) {
                    //load the resources for this activity
                    cm.loadReferences();
                }
            }
        }
    }

    ///
    /// specific to background update checking
    ///
    protected void startUpdateTimer() {
        // onPause cancels and clears this timer, and each onResume with a positive check interval
        // creates a new one.
        this.updateTimer = new Timer();

        this.updateTask = new TimerTask() {
            @Override
            public void run() {
                // run() executes on the Timer thread. Posting moves the menu and resource work
                // onto the main thread.
                handler.post(new Runnable() {
                    public void run() {
                        ContentSettings cs = getContentSettings();

                        if (cs != null) {
                            // Read once and used both for the icon and to skip scanning when an
                            // update is already known.
                            Boolean updateAvailable = cs.getLastContentCheckAvailable();
                            long lastCheck = cs.getLastContentCheckTime();

                            //show with the settings icon
                            if ((optionsMenu != null) && (optionsMenu.findItem(R.id.action_settings) != null)) {
                                MenuItem settingsItem = optionsMenu.findItem(R.id.action_settings);
                                if (settingsItem != null) {
                                    //apply an icon if needed
                                    if (updateAvailable) {
                                        settingsItem.setIcon(getResources().getDrawable(R.drawable.ic_action_settings_on));
                                    } else {
                                        settingsItem.setIcon(getResources().getDrawable(R.drawable.ic_action_settings));
                                    }
                                }
                            }

                            //check for updates if needed
                            long now = new Date().getTime();
                            // A scan starts once the elapsed milliseconds exceed the interval. For
                            // example, a cutoff of 3,600,000 and a last check 3,700,000 ms ago
                            // triggers a scan, while 3,500,000 ms does not.
                            long cutoff = cs.getContentCheckCycleTime();

                            //we only check if the above check tells us there isn't already one
                            if (!updateAvailable && ((now - lastCheck) > cutoff)) {
                                ((ModelApplication)getApplication()).scanForUpdates();
                            }
                        }
                    }
                });

            }
        };

        ContentSettings cs = this.getContentSettings();
        if (this.updateTask != null) {
            // The first run is immediate (delay 0). Without settings the period is 4 * 60 * 1000 =
            // 240,000 ms, which is four minutes.
            this.updateTimer.schedule(this.updateTask, 0, (cs != null) ? cs.getUICheckCycleTime() : (4 * 60 * 1000));
        }
    }

	//region --- Activity Methods ---

    @Override
    public void onAlertResult(long subjectId, Boolean yes) {
        // 1201 matches the subject id given to AlertFragment in updateContent.
        if (subjectId == 1201) {
            //get the content manager
            ContentManager cm = this.getContentManager();
            // The asked flag is set before updateContent runs again, so the prompt is not shown
            // twice. The call then lands in the refusal message or the file-list branch. With no
            // content manager, updateContent does nothing.
            if (cm != null) {
                //marked we've asked
                cm.setAskedToDownload(Boolean.TRUE);

                //set the download flag
                cm.setDownloadAllowed(yes);
            }

            //lazy for now...just call us again to handle the branch
            this.updateContent();
        }
    }

    @Override
    public void setActionBarTitle(String s) {

    }

    @Override
    public ContentManager getDocument() {
        return this.getContentManager();
    }

    ///
    /// for google play services requests
    ///
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //check if the google play services request was cancelled
        if ((requestCode == 1005) && (resultCode == Activity.RESULT_CANCELED)) {
            // 1005 is the request code passed to startUpdateTask and startDownloadIfNeeded in
            // updateContent.
            Toast.makeText(this, "Google Play Services must be installed/updated.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //keep the menu so the timer can update the settings icon
        optionsMenu = menu;

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        //show whether an update is available
        ContentSettings cs = this.getContentSettings();
        if (cs != null) {
            Boolean updateAvailable = cs.getLastContentCheckAvailable();

            // Same icon rule as in the update timer. Keep both in step.
            if ((menu != null) && (menu.findItem(R.id.action_settings) != null)) {
                MenuItem settingsItem = menu.findItem(R.id.action_settings);
                if (settingsItem != null) {
                    //apply an icon if needed
                    if (updateAvailable) {
                        settingsItem.setIcon(getResources().getDrawable(R.drawable.ic_action_settings_on));
                    } else {
                        settingsItem.setIcon(getResources().getDrawable(R.drawable.ic_action_settings));
                    }
                }
            }
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            Intent settingsIntent = new Intent(this, SettingsActivity.class);
            this.startActivity(settingsIntent);
            return true;
        } else if (id == R.id.action_about) {
            //get the content manager
            ContentManager cm = this.getContentManager();

            String version = "<no content>";
            if (cm != null) {
                version = "" + cm.getContentVersion();
            }
            version = "content version: " + version;

            String myVersion = "<unknown>";
            try {
                // Concatenating with "" turns a null versionName into the text "null". Any
                // exception, including a missing package, leaves "<unknown>".
                myVersion = "" + this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
            } catch (Exception ex) {
                //eat this with version info of unknown
            }
            myVersion = "Version " + myVersion;

            //on the screen
            DialogFragment f = AboutFragment.newInstance("TwinCam Reference", myVersion, version);
            if (f != null) {
                f.show(this.getSupportFragmentManager(), null);
            }

            //indicate handled
            return true;
        }

        //let the parent handle
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();

        //shutdown our timer, if set
        if (this.updateTimer != null) {
            // A cancelled Timer cannot be rescheduled, so the field is cleared and
            // startUpdateTimer builds a new one.
            this.updateTimer.cancel();
            this.updateTimer = null;
        }

        //save/commit the settings
        ContentSettings cs = this.getContentSettings();
        if (cs != null) {
            cs.saveToPreferences(this.getApplication());
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    @Override
    protected void onResume() {
        super.onResume();

        //if we never configured, we need to do something!
        ContentManager cm = this.getContentManager();
        ContentSettings cs = this.getContentSettings();

        //restore the settings
        if (cs != null) {
            // Restored before the isDownloaded check below, which reads these settings.
            cs.restoreFromPreferences(this.getApplication());
        }

        //check for initialized
        if ((cm == null) || (!cm.isContentDownloaded(cs, this.getApplicationContext())) || (cm.needsRefresh())) {
            // The refresh flag is cleared only after reloadContent, so a reload happens once per
            // request.
            if ((cm != null) && (cm.needsRefresh())) {
                //re-get the content
                cm.clearContent();

                //data refresh activity
                cm.setNeedsRefresh(Boolean.FALSE);
            }

            //tell the action bar we don't have content yet
            ActionBar ab = this.getSupportActionBar();

            //unload the tabs from the task bar
            if (ab.getTabCount() > 0) {
                // Clearing tabsPopulated below lets updateContent call setupTabs again for the
                // reloaded content.
                ab.removeAllTabs();
                ab.setTitle("");

                //content up...disable the tabs
                this.tabsPopulated = Boolean.FALSE;
            }
        }

        //install the timer, if needed per previous content check
        if ((cs != null) && (0L < cs.getContentCheckCycleTime())) {
            // An interval of 0 or less disables background update checks. updateContent runs last,
            // after the settings restore and tab reset.
            this.startUpdateTimer();
        }

        //keep this here in immediate resume
        this.updateContent();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        //tell what tab we're on
        ActionBar ab = this.getSupportActionBar();
        ContentSettings cs = this.getContentSettings();
        if ((ab != null) && (cs != null)) {
            ActionBar.Tab tab = ab.getSelectedTab();

            //find the selected tab
            if (tab != null) {
                // The cast requires the stored value to be a String. Any other type throws
                // ClassCastException.
                String tabTag = (String)tab.getText();
                // Kept in the settings rather than outState. onPause has already run, so it is
                // saved to preferences here, and setupTabs reads it back.
                cs.setSelectedTabTag(tabTag);
                cs.saveToPreferences(this.getApplication());
            }
        }

        super.onSaveInstanceState(outState);
    }

    //
    // called when the progress dialog closes
    //

    @Override
    public void onTaskFinished(DriveSyncTask.SyncRequest results) {
        // A null result is ignored, with no message and no reload.
        if (results != null) {
            String alertMsg = null;

            //check success and determine message
            if (results.success) {
                //its good
                switch (results.action) {
                    case DriveSyncTask.get:
                        alertMsg = "Download of " + results.fileName + " complete";
                        break;
                    case DriveSyncTask.getModifiedTime:
                        alertMsg = "Timestamp check of " + results.fileName + " complete";
                        break;
                    case DriveSyncTask.findEntries:
                        alertMsg = "List of files like " + results.fileName + " complete";
                        break;
                    default:
                        alertMsg = "Done";
                        break;
                }
            } else {
                //its bad
                alertMsg = results.errorMessage;
            }

            //visual
            Toast.makeText(this, alertMsg, Toast.LENGTH_LONG).show();

            //re-show
            if (results.success) {
                // Compared against the 1101 and 1102 values passed to startDownloadIfNeeded and
                // startUpdateTask. Any other value returns without reloading.
                long requestCode = results.requestCode;

                //get the content manager
                String[] fileNames = null;
                ContentManager cm = this.getContentManager();

                //dont' do anything but handle results from download requests
                if (requestCode == 1101) {
                    //pull down the content from the drive into mobile and re-load
                    if ((cm == null) || (!cm.hasZipFileNames())) {
                        // After a download, the reload happens only if file names are still present.
                        return;
                    }
                } else if (requestCode == 1102) {
                    //if local use the file name list (from the list files action) to perform a save
                    if (results.fileNames == null) {
                        return;
                    }

                    int numFiles = results.fileNames.size();
                    // An empty list returns before updateContent, so a new file-list request is
                    // not issued right away.
                    if (numFiles <= 0) {
                        return;
                    }

                    //copy down the strings
                    fileNames = new String[numFiles];
                    for (int i = 0; i < numFiles; i++) {
                        // Copied into an array because setZipFileNames takes String[].
                        fileNames[i] = results.fileNames.get(i);
                    }

                    if (cm != null) {
                        // With names stored, the updateContent call below takes the download branch
                        // if content is still not downloaded.
                        cm.setZipFileNames(fileNames);
                    }
                } else {
                    return;
                }

                //recursive
                this.updateContent();
            }
        }
    }

    @Override
    public void onTagClicked(String tag) {
        // A null tag opens nothing. The tag travels under the "TAG" extra.
        if (tag != null) {
            //launch into the resource activity with only this tag present
            Intent tagIntent = new Intent(this, SubActivity.class);
            tagIntent.putExtra("TAG", tag);

            //kick off
            this.startActivity(tagIntent);
        }
    }
    //endregion
}
