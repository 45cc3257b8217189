/*
 * Manages the content package, which is a zip in a content directory whose content.xml is parsed
 * into an XmlDocument, and answers lookups over that tree. isContentDownloaded resolves the
 * directory from ContentSettings and picks the current file, either the stored source or the
 * newest matching zip. loadFromStorage then parses it, and title, version, categories and
 * references are read lazily and cached afterwards. startUpdateTask and startDownloadTask hand
 * sync requests to a DriveSyncTask that is shown through a ProgressDialogFragment. clearContent
 * drops parsed data but keeps the directory and file choice, while resetState and
 * deleteContentFiles drop those too.
 */
package com.velnenor.brian.twincamref;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import app.resources.DriveSyncTask;
import resources.PlayServicesUtil;
import resources.XmlDocument;
import app.resources.XmlElement;
import app.resources.XmlTreeReader;
import resources.ZipReader;
import app.ui.ImageResource;
import app.ui.Resource;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilenameFilter;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class ContentManager
    {

    /**
     * Name mask for content zips, used by isContentDownloaded and deleteOldVersions;
     * listMatchingFiles applies it case-insensitively around its first '*'.
     */
    private String zipPattern = "hdtour*.zip";
    private String contentTitleCache =null;
    private String contentVersionCache = null;
    private String currentFileName = null;
    /**
     * Filled lazily by isContentDownloaded from the settings; while it is null or empty,
     * parseContentXml leaves the document untouched.
     */
    private String contentDirectory = null;
    private XmlDocument xmlDocument = null;
    private String[] categoriesCache = null;
    /**
     * Maps each reference name to its resource; built by loadReferences and null until at least
     * one reference has been read.
     */
    private HashMap<String,Resource> referencesMap = null;
    /**
     * Set once loadReferences has scanned a references list; together with referencesMap it stops
     * repeated scans.
     */
    private Boolean referencesLoaded = false;
    private Boolean updateAvailable =  false;
    private Boolean ready = false;
    private String[] zipFileNames = null;
    private Boolean loaded = false;
    private Boolean askedToDownload = false;
    private Boolean downloadAllowed = false;
    private Boolean needsRefresh = false;


    protected void onActivityReady(AppCompatActivity activity) {
        }

    /**
     * Returns the text before the first '*', e.g. "hdtour" for "hdtour*.zip"; a leading '*', no
     * '*' or a null pattern gives null, meaning no prefix check.
     */
    protected static String getPatternPrefix(String pattern) {
        String result = null;
        if (pattern != null) {
            int starPos = pattern.indexOf('*');
            if (starPos > 0) {
                result = pattern.substring(0, starPos);
            }
        }
        return result;
    }

    /**
     * Returns the text after the first '*', e.g. ".zip" for "hdtour*.zip" and "" for a trailing
     * '*'; no '*' or a null pattern gives null, meaning no suffix check.
     */
    protected static String getPatternSuffix(String pattern) {
        String result = null;
        if (pattern != null) {
            int starPos = pattern.indexOf('*');
            if (starPos >= 0) {
                result = pattern.substring(starPos+1);
            }
        }
        return result;
    }

    /**
     * Lists names in folderName that start with the pattern's prefix and end with its suffix, both
     * compared in lower case. A pattern without '*' has neither, so every entry matches. Returns
     * null, never an empty array, when nothing matches or the folder cannot be listed.
     */
    public static String[] listMatchingFiles(String folderName, String pattern) {

        String[] result = null;

        if (folderName != null && pattern != null) {
            final String lowerPattern = pattern.toLowerCase();
            File directory = new File(folderName);
            result = directory.list(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    String check = name.toLowerCase();
                    return ((getPatternPrefix(lowerPattern) == null) || (check.startsWith(getPatternPrefix(lowerPattern)))) && ((getPatternSuffix(lowerPattern) == null) || (check.endsWith(getPatternSuffix(lowerPattern))));
                }
            });
            // An empty result becomes null so callers only need to test for null.
            if ( result != null ) {
                if ( result.length == 0 ) {
                    result = null;
                }
            }
        }

        return result;
    }

    /**
     * Orders file names ignoring case, with each run of digits compared by its number, so
     * "hdtour10.zip" ranks above "hdtour9.zip".
     */
    public static int compareFileNames(String first, String second) {
        // Splits at every digit/non-digit boundary, so "hdtour10.zip" becomes "hdtour", "10" and
        // ".zip".
        String[] firstParts = first.split("(?<=\\d)(?=\\D)|(?<=\\D)(?=\\d)");
        String[] secondParts = second.split("(?<=\\d)(?=\\D)|(?<=\\D)(?=\\d)");
        for (int i = 0; (i < firstParts.length) && (i < secondParts.length); i++) {
            // Digit runs compare as BigInteger, so runs of any length work without overflow and
            // "007" equals "7"; other parts compare as text ignoring case.
            int result = (firstParts[i].matches("\\d+") && secondParts[i].matches("\\d+"))
                    ? new BigInteger(firstParts[i]).compareTo(new BigInteger(secondParts[i]))
                    : firstParts[i].compareToIgnoreCase(secondParts[i]);
            if (result != 0) {
                return result;
            }
        }
        // When all shared parts are equal, the name with fewer parts ranks lower, so "hdtour"
        // sorts before "hdtour2".
        return firstParts.length - secondParts.length;
    }

    /**
     * Picks the greatest name in the order of compareFileNames, so "hdtour10.zip" ranks above
     * "hdtour9.zip". Null or empty input gives null.
     */
    public static String latestFileName(String[] fileNameList) {
        String latestFileName = null;
        // The loop replaces the pick only on a strict greater-than, so among equal-ranking names
        // the earliest in the array wins. A one-element array skips the loop and returns that
        // element.
        if ((fileNameList != null) && (fileNameList.length > 1)) {
            for (String file : fileNameList) {
                if (latestFileName == null) {
                    latestFileName = file;
                } else {
                    if (compareFileNames(file, latestFileName) > 0) {
                        latestFileName = file;
                    }
                }
            }
        } else if ((fileNameList != null) && (fileNameList.length > 0)) {
            latestFileName = fileNameList[0];
        }

        return latestFileName;
    }

    /**
     * The current file becomes the newest of the given names, or null for a null or empty array.
     */
    public void setZipFileNames(String[] names) {
        zipFileNames = names;
        currentFileName = latestFileName(names);
    }

    public String getCurrentFileName() {
        return currentFileName;
    }

    public String getCurrentFilePath() {
        return contentDirectory + File.separatorChar + currentFileName;
    }

    /**
     * Reads the title attribute of the first Content element found within one level and caches it.
     * Without a parsed document or Content element it returns a marker text that is not cached, so
     * a later call retries; a missing attribute also leaves the cache empty.
     */
    public String getContentTitle() {
        String result = contentTitleCache;
        if (contentTitleCache == null) {
            XmlElement content = findNode("Content", null,1);
            if (content != null) {
                result = content.getAttribute("title");
                contentTitleCache = result;
            } else {
                result = "<no content node>";
            }
        }
        return result;
    }

    /**
     * Drops parsed data, caches, flags and references but keeps contentDirectory, currentFileName
     * and zipFileNames, so the same file can be parsed again; resetState clears those as well.
     */
    public void clearContent() {
        contentTitleCache = null;
        contentVersionCache = null;
        xmlDocument = null;
        categoriesCache = null;
        updateAvailable = false;
        ready = false;
        loaded = false;
        clearReferences();
      }

    /**
     * Same lookup and caching as getContentTitle, applied to the version attribute.
     */
    public String getContentVersion() {
        String result = contentVersionCache;
        if (contentVersionCache == null) {
            XmlElement content = findNode("Content", null,1);
            if (content != null) {
                result = content.getAttribute("version");
                contentVersionCache = result;
            } else {
                result = "<no content node>";
            }
        }
        return result;
    }


    public Boolean isReady() {
        return ready;
    }

    public void setReady(Boolean value) {
        ready = value;
    }

    public Boolean isUpdateAvailable() {
        return updateAvailable;
    }

    public void setUpdateAvailable(Boolean value) {
        updateAvailable = value;
    }

    /**
     * Collects the name attribute of each category child of the first Categories element within
     * two levels. The array is sized by the total child count, so when other tags are mixed in,
     * the trailing slots stay null. A null result is not cached, so the scan repeats on the next
     * call.
     */
    public String[] getCategories() {
        String[] result = categoriesCache;
        if (categoriesCache == null) {
            if (xmlDocument != null) {
                int index = 0;
                XmlElement root = xmlDocument.findElement("Categories", null, 2);
                if (root != null) {
                    int nCount = root.getChildCount(false);
                    for (int i = 0;i < nCount; i++) {
                        XmlElement element = root.getChild(i);
                        if (element != null) {
                            if (element.getTagName().equalsIgnoreCase("category")) {
                                String name = element.getAttribute("name");
                                if (result == null) {
                                    result = new String[nCount];
                                }
                                result[index] = name;
                                index++;
                            }
                        }
                    }
                }
            }
            if (result != null) {
                categoriesCache = result;
            }
        }
        return result;
    }

    /**
     * Deletes every entry directly inside the content directory, whatever its name, then resets
     * all state, so contentDirectory must be resolved again through isContentDownloaded.
     */
    public void deleteContentFiles() {
        if (contentDirectory != null) {
            String[] fileList = new File(contentDirectory).list();
            if (fileList != null) {
                for (String file : fileList) {
                    String fullPath = contentDirectory + File.separatorChar + file;
                    File f = new File(fullPath);
                    if (f.exists()) {
                        f.delete();
                    }
                }
            }
        }
        resetState();
    }

    public Boolean hasAskedToDownload() {
        return askedToDownload;
    }

    public void setAskedToDownload(Boolean value) {
        askedToDownload = value;
    }

    public Boolean isDownloadAllowed() {
        return downloadAllowed;
    }

    public void setDownloadAllowed(Boolean value) {
        downloadAllowed = value;
    }

    public Boolean hasZipFileNames() {
        return (zipFileNames != null);
    }

    public Boolean needsRefresh() {
        return needsRefresh;
    }

    public void setNeedsRefresh(Boolean value) {
        needsRefresh = value;
    }

    /**
     * Stays true until loadReferences has either built a map or scanned the list.
     */
    public Boolean needsReferences() {
        return (referencesMap == null) && !referencesLoaded;
    }

    /**
     * Parses content.xml of the current zip and marks the content loaded when that worked.
     */
    public Boolean loadFromStorage(Activity activity) {
        loaded = parseContentXml(activity);
        return loaded;
    }

    public Boolean isLoaded () {
        return loaded;
    }

    public void setLoaded(Boolean value) {
        loaded = value;
    }

    /**
     * Returns null while no document is parsed; levelCount is passed to XmlDocument.findElement as
     * its depth limit.
     */
    public XmlElement findNode(String nodeName, String name, int levelCount) {
        XmlElement result = null;
        if (xmlDocument != null) {
            result = xmlDocument.findElement(nodeName, name, levelCount);
        }
        return result;
    }

    /**
     * Starts a fetch of currentFileName only when a config exists, the PlayServicesUtil check
     * passes and a file has been chosen. The && short-circuits in that order, so the check is
     * skipped without a config.
     */
    public void startDownloadIfNeeded(Activity activity, FragmentManager fragmentManager, ServiceConfig config, int playServicesRequestCode, int requestCode) {
        if (config != null && PlayServicesUtil.checkPlayServices(activity, playServicesRequestCode) && (currentFileName != null)) {
            startDownloadTask(activity, fragmentManager, config, requestCode);
            }
    }


    /**
     * Asks for a findEntries sync over "*.zip" entries in the config's app folder, with the
     * content directory as destination. Nothing starts without a config, a passing
     * PlayServicesUtil check, an activity and a fragment manager.
     */
    public void startUpdateTask(Activity activity, FragmentManager fragmentManager, ServiceConfig config, int playServicesRequestCode, int requestCode) {

        if ((config != null) && PlayServicesUtil.checkPlayServices(activity, playServicesRequestCode)) {
            if ((activity != null) && (fragmentManager != null)) {
                ProgressDialogFragment progress = new ProgressDialogFragment();
                DriveSyncTask.SyncRequest request = new DriveSyncTask.SyncRequest(DriveSyncTask.findEntries);
                request.requestCode = requestCode;
                request.fileName = "*.zip";
                request.sourceFolder = config.appFolder;
                request.destinationFolder = contentDirectory;
                request.searchAnywhere = true;
                DriveSyncTask task = new DriveSyncTask(progress, ServiceConfig.serviceAccountEmail, ServiceConfig.keyFilePath, activity.getClassLoader());
                // The task must be set before the dialog starts, because the fragment dismisses
                // itself in onResume when it has no task.
                progress.setDownloadTask(task);
                task.execute(request);
                progress.show(fragmentManager, "task");
            }
        }
    }


    public String getZipPattern() {
        return zipPattern;
    }

    /**
     * Returns null until loadReferences has built the map, or when the key is unknown.
     */
    public Resource getReference(String key) {

        Resource result = null;
        if (referencesMap != null) {
            result = referencesMap.get(key);
        }
        return result;
    }

    /**
     * Returns direct children of the first parentNodeName element within maxLevel levels whose tag
     * equals searchNodeName, ignoring case, and which carry attributeName. A null attributeValue
     * accepts any value; otherwise the value must match ignoring case. Returns null rather than an
     * empty list when nothing matches or an argument is missing.
     */
    public List<XmlElement> findNodesByAttribute(String parentNodeName, int maxLevel, String searchNodeName, String attributeName, String attributeValue) {

        List<XmlElement> result = null;

        if ((parentNodeName != null) && (maxLevel >= 0) && (searchNodeName != null) && (attributeName != null) && (xmlDocument != null)) {
            XmlElement root = xmlDocument.findElement(parentNodeName, null , maxLevel);
            if (root != null) {
                int nCount = root.getChildCount(false);
                for (int i = 0;i < nCount; i++) {
                    XmlElement element = root.getChild(i);
                    if (element != null) {
                        if (element.getTagName().equalsIgnoreCase(searchNodeName)) {
                            if (element.hasAttribute(attributeName)) {
                                Boolean addItem = false;
                                if (attributeValue == null) {
                                    addItem = true;
                                } else if (element.getAttribute(attributeName).equalsIgnoreCase(attributeValue)) {
                                    addItem = true;
                                }
                                if (addItem) {
                                    if (result == null) {
                                        result = new ArrayList<XmlElement>();
                                    }
                                    result.add(element);
                                }
                            }
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * Builds the reference map once from the Reference children of References. Image references
     * become ImageResource objects rooted in the content directory with a "dpi" attribute; every
     * other type becomes a plain Resource holding its XML element under "node". Returns true when
     * a map exists.
     */
    public Boolean loadReferences() {

        Boolean result = referencesMap != null;

        if (!result && !referencesLoaded) {
            List<XmlElement> refList = findNodesByAttribute("References", 2, "Reference", "name", null);
            if (refList != null) {
                for(XmlElement ref : refList) {
                    if (ref != null) {
                        if (referencesMap == null) {
                            referencesMap = new HashMap<String,Resource>();
                        }
                        if (referencesMap != null) {
                            String name = ref.getAttribute("name");
                            String type = ref.getAttribute("type");
                            // On a duplicate name the first reference is kept.
                            if (!referencesMap.containsKey(name)) {
                                if (type.equalsIgnoreCase("image")) {
                                    String folderName = ref.getAttribute("folderName");
                                    String fileName = ref.getAttribute("fileName");
                                    String dpi = ref.getAttribute("dpi");
                                    // Default used when the dpi attribute is absent or not an
                                    // integer: "144" gives 144, while "high" keeps 120.
                                    int dpiValue = 120;
                                    if (dpi != null) {
                                        try {
                                            dpiValue = Integer.parseInt(dpi);
                                        } catch (Exception ex) {
                                        }
                                    }
                                    Resource resource = new ImageResource(name,type,contentDirectory,folderName, fileName);
                                    resource.setAttribute("dpi", dpiValue);
                                    referencesMap.put(name, resource);

                                } else {
                                    Resource resource = new Resource(name,type);
                                    resource.setAttribute("node", ref);
                                    referencesMap.put(name,resource);
                                }
                                }
                            }
                        }
                    }
                // Marked loaded only when the list was found, so a document without references is
                // scanned again on the next call.
                result = referencesMap != null;
                referencesLoaded = true;
            }
        }
        return result;
    }


    public Boolean hasCurrentFile() {
        return (currentFileName != null);
    }

    public Boolean isXmlLoaded() {
        return (xmlDocument != null);
    }

    /**
     * Resolves the directory and the current file, then reports whether that file exists on disk.
     * The stored content source wins: with no current file and no source, the newest "hdtour*.zip"
     * in the directory is chosen; with a source that differs from the current name, ignoring case,
     * the source replaces it.
     */
    public Boolean isContentDownloaded(ContentSettings settings, Context context) {
        Boolean result = false;
        if (settings != null) {
            if ((contentDirectory == null) || contentDirectory.isEmpty()) {
                contentDirectory = settings.getContentDirectory(context);
            }
            String contentSource = settings.getContentSource();
            if (((currentFileName == null) || currentFileName.isEmpty()) && ((contentSource == null) || contentSource.isEmpty())) {
                currentFileName = latestFileName(listContentFiles(zipPattern));
            } else if ((currentFileName == null) && (contentSource != null) && !contentSource.isEmpty()) {
                currentFileName = contentSource;
            } else if ((currentFileName != null) && (contentSource != null) && !contentSource.isEmpty() && !contentSource.equalsIgnoreCase(currentFileName) ) {
                currentFileName = contentSource;
            }
            if ((contentDirectory != null) &&
                    (currentFileName != null)) {
                // A null source is filled with the chosen file, while an empty source is left as
                // it is.
                if (contentSource == null) {
                    settings.setContentSource(currentFileName);
                }
                String fullPath = contentDirectory + File.separatorChar + currentFileName;
                File f = new File(fullPath);
                result = f.exists();
            }
        }
        return result;
        }

    public String[] listContentFiles(String nameMask) {
        String[] result = null;
        result = listMatchingFiles(contentDirectory, nameMask);
        return result;
    }

    /**
     * Reads content.xml from the current zip and parses it, returning whether a document is now
     * held. With no directory, any previous document is kept and reported.
     */
    public Boolean parseContentXml(Context context) {
        if ((contentDirectory != null) && !contentDirectory.isEmpty()) {
            //
            // read content.xml file from zip
            //
            ByteArrayOutputStream baos = null;
            // A null stream makes toString throw, and the catch swallows that like any other
            // error. xmlDocument is then cleared, so the return is false.
            baos = ZipReader.readZipEntry(contentDirectory + File.separatorChar + currentFileName, "content.xml");
            try {
                String contentStr = baos.toString("UTF-8");
                baos.close();
                byte[] contentData = null;
                // The entry is decoded as UTF-8 and re-encoded, so the parser receives UTF-8
                // bytes; malformed sequences are replaced during decoding.
                contentData = contentStr.getBytes(Charset.forName("UTF-8"));
                ByteArrayInputStream in = new ByteArrayInputStream(contentData);
                xmlDocument = XmlTreeReader.parse(in);
                in.close();
            } catch (Exception ex) {
                xmlDocument = null;
            }
        }

        return isXmlLoaded();
    }

    public void deleteOldVersions(int minVer) {
        String[] fileList = listContentFiles(zipPattern);
        if (fileList != null && minVer > 0) {
            // Keeps the last minVer names in compareFileNames order and deletes the rest. For
            // example, 4 files with minVer 1 delete the first 3. A minVer of 0 or less deletes
            // nothing.
            int delCount = fileList.length - minVer;
            if (delCount > 0) {
                Arrays.sort(fileList, ContentManager::compareFileNames);
                for (int i = 0;i < delCount; i++) {
                    String fullPath = contentDirectory + File.separatorChar + fileList[i];
                    File f = new File(fullPath);
                    if (f.exists()) {
                        f.delete();
                    }
                }
            }
        }
    }

    /**
     * Clears everything clearContent does, plus the directory, file choice and zip list. The
     * download, asked and refresh flags and zipPattern keep their values.
     */
    public void resetState() {
        contentTitleCache =null;
        contentVersionCache = null;
        currentFileName = null;
        contentDirectory = null;
        xmlDocument = null;
        categoriesCache = null;
        referencesMap = null;
        referencesLoaded = false;
        updateAvailable = false;
        ready = false;
        zipFileNames = null;
        loaded = false;
    }

    /**
     * Forces the next loadReferences call to rebuild the map from the current document.
     */
    public void clearReferences() {
        referencesLoaded = false;
        referencesMap = null;
    }


    /**
     * Requests a get of currentFileName from the config's app folder into the content directory.
     * As in startUpdateTask, the task is handed to the dialog before the dialog is shown.
     */
    protected void startDownloadTask(Activity activity, FragmentManager fragmentManager, ServiceConfig config, int requestCode) {

        if ((config != null) && (activity != null) && (fragmentManager != null)) {
            ProgressDialogFragment progress = new ProgressDialogFragment();
            DriveSyncTask.SyncRequest request = new DriveSyncTask.SyncRequest(DriveSyncTask.get);
            request.requestCode = requestCode;
            request.fileName = currentFileName;
            request.sourceFolder = config.appFolder;
            request.destinationFolder = contentDirectory;
            request.searchAnywhere = true;
            DriveSyncTask task = new DriveSyncTask(progress, ServiceConfig.serviceAccountEmail, ServiceConfig.keyFilePath, activity.getClassLoader());
            progress.setDownloadTask(task);
            task.execute(request);
            progress.show(fragmentManager, "task");
        }

        }
    }
