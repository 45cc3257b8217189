/*
 * Runs the content settings screen: update check cycle, number of local versions kept, storage
 * location and active content file, plus two rows that ask to check for new content or remove all
 * local content. onCreate gives the spinners their choices, onResume selects the stored values,
 * onItemSelected writes the user's changes into ContentSettings, and onPause saves them to
 * preferences. The two rows open AlertFragment with request ids 2101 and 2102, and onAlertResult
 * acts on the answer. Sync task results come back through onTaskFinished: code 2003 carries a
 * remote file list that may start a download, and code 2002 reports that download and reloads the
 * content.
 */
package com.velnenor.brian.twincamref;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.velnenor.brian.twincamref.free.R;

import app.resources.DriveSyncTask;

public class SettingsActivity extends ModelActivity implements View.OnTouchListener, AdapterView.OnItemSelectedListener, AlertFragment.AlertFragmentEventListener, ProgressDialogFragment.TaskEventListener {

    /**
     * False until the first onUserInteraction; onItemSelected ignores every event while it is
     * false. This filters out selection callbacks fired before the user has touched the screen,
     * such as those after adapters are set in onCreate.
     */
    protected Boolean userInteracted = false;

    private void onSettingsChanged(){
        // MainActivity reloads the content and rebuilds its tabs on its next resume.
        ContentManager contentManager = getContentManager();
        if (contentManager != null) {
            contentManager.setNeedsRefresh(Boolean.TRUE);
        }
    }

    /**
     * Gives each spinner its list of choices. Selection happens later in updateSettingsView by
     * matching display strings, so the resource arrays must contain the exact strings it looks up,
     * such as "every hour", "every 2 hours", "every day" and "unlimited".
     */
    private void setupSpinners() {
        Spinner spinner = null;
        ArrayAdapter<CharSequence> spinnerAdapter = null;
        ContentSettings contentSettings = getContentSettings();
        ContentManager contentManager = getContentManager();

        // Without a content manager nothing is wired, including the touch listeners of the update
        // and clear rows.
        if (contentManager != null) {

            RelativeLayout relLayout = findViewById(R.id.settings_update);
            if (relLayout != null) {
                relLayout.setOnTouchListener(this);
            }
            relLayout = findViewById(R.id.settings_clear);
            if (relLayout != null) {
                relLayout.setOnTouchListener(this);
            }
            spinner = findViewById(R.id.settings_cyclelist);
            if (spinner != null && contentSettings != null) {
                spinnerAdapter = ArrayAdapter.createFromResource(this,
                        R.array.settings_cyclearray, android.R.layout.simple_spinner_item);
                if (spinnerAdapter != null) {
                    spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinner.setAdapter(spinnerAdapter);
                }
                spinner.setOnItemSelectedListener(this);
            }
            spinner = findViewById(R.id.settings_historyversions);
            if (spinner != null && contentSettings != null) {
                spinnerAdapter = ArrayAdapter.createFromResource(this,
                        R.array.settings_historyarray, android.R.layout.simple_spinner_item);
                if (spinnerAdapter != null) {
                    spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinner.setAdapter(spinnerAdapter);
                }
                spinner.setOnItemSelectedListener(this);
            }
            spinner = findViewById(R.id.settings_locationlist);
            if (spinner != null && contentSettings != null) {
                String[] locations = ContentSettings.getStorageLocations();
                if (locations != null) {
                    ArrayAdapter<String> ourAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, locations);
                    ourAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinner.setAdapter(ourAdapter);
                    spinner.setOnItemSelectedListener(this);
                }
            }
            spinner = findViewById(R.id.settings_activelist);
            if (spinner != null) {
                // Same listing as populateActiveList; a null result becomes a single "none" entry,
                // which onItemSelected ignores when it is picked.
                String[] files = contentManager.listContentFiles(contentManager.getZipPattern());
                if (files == null) {
                    files = new String[]{"none"};
                }
                ArrayAdapter<String> ourAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, files);
                ourAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(ourAdapter);
                spinner.setOnItemSelectedListener(this);
            }

        }
    }

    /**
     * Pushes the stored settings into the views. Each spinner is positioned by looking up a
     * display string in its adapter with ArrayAdapter.getPosition, which gives -1 when the string
     * is not in the list.
     */
    private void updateSettingsView() {
        TextView textView;
        ContentSettings contentSettings = getContentSettings();
        ContentManager contentManager = getContentManager();

        if (contentManager != null && contentSettings != null) {

            textView = findViewById(R.id.settings_description_subtext);
            if (textView != null) {
                String desc = contentManager.getContentTitle();
                if (desc == null) {
                    desc = "";
                }
                textView.setText(desc);
            }
            textView = findViewById(R.id.settings_version_subtext);
            if (textView != null) {
                String version = contentManager.getContentVersion();
                if (version == null) {
                    version = "";
                }
                textView.setText(version);
            }
            Spinner spinner = findViewById(R.id.settings_cyclelist);
            if (spinner != null) {
                String choice = "Off";
                // The stored cycle is in milliseconds and is converted to whole minutes, then
                // mapped to a band. For example, 7,200,000 ms gives 120 minutes, which falls in 65
                // to 149 and selects "every 2 hours"; 0 or any negative value stays "Off".
                int mins = (int)contentSettings.getContentCheckCycleTime();
                mins = mins / 60000;
                if (mins > 0 && mins < 65) {
                    choice = "every hour";
                } else if (mins >= 65 && mins < 150) {
                    choice = "every 2 hours";
                } else if (mins >= 150) {
                    choice = "every day";
                }
                ArrayAdapter<String> ourAdapter = (ArrayAdapter<String>)spinner.getAdapter();
                if (ourAdapter != null) {
                    int i = ourAdapter.getPosition(choice);
                    spinner.setSelection(i, false);
                }
            }
            spinner = findViewById(R.id.settings_historyversions);
            if (spinner != null) {
                String choice = "";
                // -1 stands for "unlimited", the same value onItemSelected stores when the
                // selected text is not a number.
                int chosenNumber = contentSettings.getNumberOfVersionsToKeepLocal();
                choice = String.valueOf(chosenNumber);
                if (chosenNumber == -1) {
                    choice = "unlimited";
                }

                ArrayAdapter<String> ourAdapter = (ArrayAdapter<String>)spinner.getAdapter();
                if (ourAdapter != null) {
                    int i = ourAdapter.getPosition(choice);
                    spinner.setSelection(i, false);
                }
            }
            spinner = findViewById(R.id.settings_locationlist);
            if (spinner != null) {
                String choice = contentSettings.getContentLocation();
                if (choice == null) {
                    choice = "unknown";
                }
                ArrayAdapter<String> ourAdapter = (ArrayAdapter<String>)spinner.getAdapter();
                if (ourAdapter != null) {
                    int i = ourAdapter.getPosition(choice);
                    spinner.setSelection(i, false);
                }
            }
            spinner = findViewById(R.id.settings_activelist);
            if (spinner != null) {
                // With no stored source, the manager's current file name is stored as the source,
                // so the next onItemSelected has a value to compare against. "none" is only used
                // to find the spinner position and is never stored.
                String choice = contentSettings.getContentSource();
                if (choice == null) {
                    choice = contentManager.getCurrentFileName();
                    contentSettings.setContentSource(choice);
                    if (choice == null) {
                        choice = "none";
                    }
                }
                ArrayAdapter<String> ourAdapter = (ArrayAdapter<String>)spinner.getAdapter();
                if (ourAdapter != null) {
                    int i = ourAdapter.getPosition(choice);
                    spinner.setSelection(i, false);
                }
            }
        }
    }

    /**
     * Rebuilds the active file list after files were deleted or downloaded. It sets no selection,
     * so callers follow it with updateSettingsView.
     */
    private void populateActiveList() {
        ContentManager contentManager = getContentManager();

        if (contentManager != null) {
            Spinner spinner = findViewById(R.id.settings_activelist);
            if (spinner != null) {
                String[] files = contentManager.listContentFiles(contentManager.getZipPattern());
                if (files == null) {
                    files = new String[]{"none"};
                }
                ArrayAdapter<String> ourAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, files);
                ourAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(ourAdapter);
                spinner.setOnItemSelectedListener(this);
            }
        }
    }

    protected Boolean getUserInteracted() {
        return userInteracted;
    }


    /**
     * Request codes match those set in onTouch: 2102 is the removal prompt and 2101 the update
     * prompt; a Cancel answer does nothing. The update task gets 2001, the code onActivityResult
     * checks, and 2003, the code under which onTaskFinished handles the remote file list.
     */
    @Override
    public void onAlertResult(long requestCode, Boolean positive) {
        ContentManager contentManager;
        if (requestCode == 2102L) {
            if (positive) {
                contentManager = getContentManager();
                if (contentManager != null) {
                    contentManager.deleteContentFiles();
                }
                ContentSettings contentSettings = getContentSettings();
                if (contentSettings != null) {
                    contentSettings.setContentSource(null);
                }
                // After the deletion, the stored source is cleared and the screen is refreshed in
                // order: mark content for reload, rebuild the file list, then reselect the spinner
                // values.
                onSettingsChanged();
                populateActiveList();
                updateSettingsView();
            }
        } else if (requestCode == 2101L) {
            if (positive) {
                contentManager = getContentManager();
                if (contentManager != null) {
                    contentManager.startUpdateTask(this, getSupportFragmentManager(), new ServiceConfig(), 2001, 2003);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a cancelled result for request 2001 is handled; it shows a toast and changes no
        // state.
        if (requestCode == 2001) {
            if (resultCode == Activity.RESULT_CANCELED) {
                Toast.makeText(this, "Google Play Services must be installed/updated.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setTitle("Settings");

        // The adapters must exist before onResume calls updateSettingsView, since that method
        // selects items through the adapters.
        setupSpinners();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        String choice = null;
        long newCycle = 0;
        int parentId = 0;
        if (parent != null) {
            parentId = parent.getId();
        }
        Boolean interacted = getUserInteracted();
        ContentSettings contentSettings = getContentSettings();
        ContentManager contentManager = getContentManager();

        // Nothing is changed until the user has interacted, and events with no parent or no
        // settings are dropped.
        if (contentSettings != null && parent != null && interacted) {
            //handle events of the setting changed.
            if (parentId == R.id.settings_cyclelist) {
                long oldCycle = contentSettings.getContentCheckCycleTime();
                choice = (String)parent.getSelectedItem();
                if (choice != null) {
                    if (choice.equalsIgnoreCase("every hour")) {
                        // 1000 * 60 * 60 = 3,600,000 ms. The products are computed in int, and the
                        // largest, 24 hours = 86,400,000 ms, stays within int range.
                        newCycle = 1000 * 60 * 60;
                    } else if (choice.equalsIgnoreCase("every 2 hours")) {
                        newCycle = 2 * 1000 * 60 * 60;
                    } else if (choice.equalsIgnoreCase("every day")) {
                        newCycle = 24 * 1000 * 60 * 60;
                    } else {
                        // Any other text gives 0, which updateSettingsView shows as "Off"; a null
                        // selection also leaves 0.
                        newCycle = 0;
                    }
                }
                if (oldCycle != newCycle) {
                    contentSettings.setContentCheckCycleTime(newCycle);
                }
            } else if (parentId == R.id.settings_historyversions) {
                int historyValue = -1;
                int oldHistoryValue = contentSettings.getNumberOfVersionsToKeepLocal();
                choice = (String)parent.getSelectedItem();
                try {
                    // Integer.decode turns "5" into 5. Non-numeric text such as "unlimited"
                    // throws, and the catch maps it to -1.
                    historyValue = Integer.decode(choice);
                } catch (Exception ex) {
                    historyValue = -1;
                }
                if (oldHistoryValue != historyValue) {
                    contentSettings.setNumberOfVersionsToKeepLocal(historyValue);
                }
            } else if (parentId == R.id.settings_locationlist) {
                String oldLocation = contentSettings.getContentLocation();
                choice = (String)parent.getSelectedItem();
                // Reselecting the current location returns before anything is deleted. Any other
                // location is saved, then all local content files are deleted and the stored source
                // and active list are cleared.
                if (choice.equalsIgnoreCase(oldLocation)) {
                    return;
                }
                contentSettings.setContentLocation(choice);
                if (contentManager != null) {
                    contentManager.deleteContentFiles();
                }
                contentSettings.setContentSource(null);
                onSettingsChanged();
                populateActiveList();
                updateSettingsView();
            } else if (parentId == R.id.settings_activelist) {
                String oldZip = contentSettings.getContentSource();
                choice = (String)parent.getSelectedItem();
                // The "none" placeholder and a reselection of the current source both return
                // early, so the content is not reloaded for a selection that changes nothing.
                if (choice.equalsIgnoreCase("none")) {
                    return;
                }
                if (choice.equalsIgnoreCase(oldZip)) {
                    return;
                }
                // The new source is saved before the null check, so it persists even when there is
                // no manager to reload it.
                contentSettings.setContentSource(choice);
                if (contentManager == null) {
                    return;
                }
                // Reload order: mark for refresh, drop the loaded content, call
                // isContentDownloaded with the updated settings (its result is ignored), parse the
                // XML, mark as loaded, then prune local versions to the configured count.
                onSettingsChanged();
                contentManager.clearContent();
                contentManager.isContentDownloaded(contentSettings, this);
                contentManager.parseContentXml(this);
                contentManager.setLoaded(true);
                contentManager.deleteOldVersions(contentSettings.getNumberOfVersionsToKeepLocal());
                updateSettingsView();
            }

        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        ContentSettings contentSettings = getContentSettings();

        if (contentSettings != null) {
            // Settings changed on this screen are written to preferences only here, when the
            // activity pauses.
            contentSettings.saveToPreferences(getApplication());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        updateSettingsView();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // ACTION_DOWN greys the row. UP or OUTSIDE restores it and opens the matching dialog, and
        // CANCEL only restores it. Only these actions are consumed; all others return false.
        Boolean consumed = false;
        String dialogTitle = "";
        String dialogMsg = "";
        long reqCode = 0;

        int eventAction = event.getAction();

        if (eventAction == MotionEvent.ACTION_DOWN) {
            consumed = true;
            v.setPressed(true);
            v.setBackgroundColor(getResources().getColor(android.R.color.darker_gray));
        } else if (eventAction == MotionEvent.ACTION_UP || eventAction == MotionEvent.ACTION_OUTSIDE) {
            int id = v.getId();
            AlertFragment newFragment = null;
            v.setPressed(false);
            consumed = true;
            v.setBackgroundColor(getResources().getColor(android.R.color.transparent));

            // The row's view id picks the prompt, and reqCode is the value onAlertResult branches
            // on when the answer comes back.
            if (id == R.id.settings_update) {
                dialogTitle = "Content Update";
                dialogMsg = "Are you sure you want to check for new content now?";
                reqCode = 2101L;
                newFragment = AlertFragment.newInstance(dialogTitle, dialogMsg, reqCode);
                if (newFragment != null) {
                    // The dialog is shown without a fragment tag.
                    newFragment.show(getSupportFragmentManager(), null);
                }
            } else if (id == R.id.settings_clear) {
                dialogTitle = "Content Removal";
                dialogMsg = "Are you sure you want to remove all local content now?";
                reqCode = 2102L;
                newFragment = AlertFragment.newInstance(dialogTitle, dialogMsg, reqCode);
                if (newFragment != null) {
                    newFragment.show(getSupportFragmentManager(), null);
                }
            }

        } else if (eventAction == MotionEvent.ACTION_CANCEL) {
            consumed = true;
            v.setPressed(false);
            v.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        }
        return consumed;
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Once set, it stays true for the rest of this activity instance, so later programmatic
        // selections also reach the handlers in onItemSelected.
        userInteracted = true;
    }

    @Override
    public void onTaskFinished(DriveSyncTask.SyncRequest requestObj) {
        String message = null;
        ContentManager contentManager;
        ContentSettings contentSettings;

        // A successful result gets a message chosen by the task action, a failed one shows the
        // task's own errorMessage; a null request shows no toast.
        if (requestObj != null) {
            if (requestObj.success) {
                switch (requestObj.action) {
                    case DriveSyncTask.get:
                        message = "Download of " + requestObj.fileName + " complete";
                        break;
                    case DriveSyncTask.getModifiedTime:
                        message = "Timestamp check of " + requestObj.fileName + " complete";
                        break;
                    case DriveSyncTask.findEntries:
                        message = "List of files like " + requestObj.fileName + " complete";
                        break;
                    default:
                        message = "Done";
                }
            } else {
                message = requestObj.errorMessage;
            }

            // Show toast to acknowledge the callback function
            Toast resultToast = Toast.makeText(this, message, Toast.LENGTH_LONG);
            resultToast.show();

            if (requestObj.success) {
                // Code 2002 follows the download started in the 2003 branch. Content is reloaded
                // only when files are present and the XML is not loaded yet; the source is
                // cleared, the check time is recorded with false, and old versions are pruned.
                if (requestObj.requestCode == 2002L) {
                    contentManager = getContentManager();
                    contentSettings = getContentSettings();
                    if (contentManager != null) {
                        if (contentManager.isContentDownloaded(contentSettings, this)) {
                            if (!contentManager.isXmlLoaded()) {
                                onSettingsChanged();
                                contentSettings.setContentSource(null);
                                contentManager.clearContent();
                                contentManager.isContentDownloaded(contentSettings, this);
                                contentManager.parseContentXml(this);
                                contentManager.setLoaded(true);
                                contentSettings.setLastContentCheck(new java.util.Date().getTime(), false);
                                contentManager.deleteOldVersions(contentSettings.getNumberOfVersionsToKeepLocal());
                                populateActiveList();
                                updateSettingsView();
                            }
                        }
                    }
                } else if (requestObj.requestCode == 2003L) {
                    // Code 2003 carries the remote file names. An empty or null list does nothing,
                    // and no check time is recorded.
                    if (requestObj.fileNames != null) {
                        int numResults = requestObj.fileNames.size();
                        if (numResults > 0) {
                            // The list is copied into an array because latestFileName and
                            // setZipFileNames take String arrays.
                            String fileNames[] = new String[numResults];
                            for (int i = 0; i < numResults; i++) {
                                fileNames[i] = requestObj.fileNames.get(i);
                            }

                            contentManager = getContentManager();
                            contentSettings = getContentSettings();
                            if (contentManager != null) {
                                Boolean needUpdate = false;
                                Boolean haveContent = contentManager.isContentDownloaded(contentSettings, this);
                                if (haveContent) {
                                    String newest = ContentManager.latestFileName(fileNames);
                                    String activeFile = contentManager.getCurrentFileName();
                                    // "Newer" means the newest name sorts after the active name,
                                    // with numbers compared by value. For example, "a_10" sorts
                                    // after "a_9".
                                    if (newest != null && activeFile != null && ContentManager.compareFileNames(newest, activeFile) > 0) {
                                        needUpdate = true;
                                    } else {
                                        if (contentSettings != null) {
                                            // Records the check time with needUpdate false, and
                                            // only when local content exists and is up to date;
                                            // the download path does not record it here.
                                            contentSettings.setLastContentCheck(new java.util.Date().getTime(), needUpdate);
                                        }
                                        Toast.makeText(this, "You have the latest content.", Toast.LENGTH_SHORT).show();

                                    }
                                }
                                // No local content, or a newer remote file, leads to a download.
                                // The manager is reset, the source cleared and the remote names
                                // handed over, then startDownloadIfNeeded runs with code 2002 so
                                // its result comes back to the 2002 branch above.
                                if (!haveContent || needUpdate) {
                                    contentManager.resetState();
                                    if (contentSettings != null){
                                        contentSettings.setContentSource(null);
                                    }
                                    contentManager.setZipFileNames(fileNames);
                                    contentManager.setUpdateAvailable(true);
                                    contentManager.setReady(true);
                                    contentManager.isContentDownloaded(contentSettings, this);
                                    contentManager.startDownloadIfNeeded(this, getSupportFragmentManager(), new ServiceConfig(), 2001, 2002);
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
