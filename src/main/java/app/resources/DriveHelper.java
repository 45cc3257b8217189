package app.resources;

import com.google.api.client.googleapis.auth.oauth2.GoogleCredential;
import com.google.api.client.googleapis.auth.oauth2.GoogleOAuthConstants;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.client.util.DateTime;
import com.google.api.client.util.SecurityUtils;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.PrivateKey;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Google Drive access with a service account. The system property "twincamref.drive.server"
 * (for example http://127.0.0.1:8089) points the Drive and token addresses at another server;
 * without it Google's own are used.
 */
public class DriveHelper {

    static final String FOLDER_MIME_TYPE = "application/vnd.google-apps.folder";

    private static String serverSetting() {
        String server = System.getProperty("twincamref.drive.server");
        return ((server == null) || server.isEmpty()) ? null : (server.endsWith("/") ? server : server + "/");
    }

    /**
     * Reads the service account's PKCS#12 key from the class path. Returns null when it cannot be
     * read.
     */
    public static PrivateKey loadKey(ClassLoader classLoader, String keyFileName) {
        try (InputStream in = classLoader.getResourceAsStream(keyFileName)) {
            if (in == null) {
                return null;
            }
            return SecurityUtils.loadPrivateKeyFromKeyStore(SecurityUtils.getPkcs12KeyStore(), in,
                    "notasecret", "privatekey", "notasecret");
        } catch (Exception ex) {
            return null;
        }
    }

    public static Drive createDriveService(String accountName, PrivateKey key) throws Exception {
        HttpTransport transport = new NetHttpTransport();
        JsonFactory jsonFactory = GsonFactory.getDefaultInstance();
        String server = serverSetting();
        GoogleCredential credential = new GoogleCredential.Builder()
                .setTransport(transport)
                .setJsonFactory(jsonFactory)
                .setServiceAccountId(accountName)
                .setServiceAccountScopes(Collections.singleton(DriveScopes.DRIVE_READONLY))
                .setServiceAccountPrivateKey(key)
                .setTokenServerEncodedUrl(server != null ? server + "token" : GoogleOAuthConstants.TOKEN_SERVER_URL)
                .build();
        Drive.Builder builder = new Drive.Builder(transport, jsonFactory, credential)
                .setApplicationName("TwinCamRef");
        if (server != null) {
            builder.setRootUrl(server);
        }
        return builder.build();
    }

    /**
     * Quotes text for use inside '...' in a Drive query.
     */
    public static String escapeQuery(String text) {
        return (text == null) ? null : text.replace("\\", "\\\\").replace("'", "\\'");
    }

    private static List<File> query(Drive drive, String q) throws Exception {
        List<File> result = new ArrayList<File>();
        String pageToken = null;
        do {
            FileList page = drive.files().list()
                    .setQ(q)
                    .setFields("nextPageToken, files(id, name, mimeType, modifiedTime)")
                    .setPageToken(pageToken)
                    .execute();
            if (page.getFiles() != null) {
                result.addAll(page.getFiles());
            }
            pageToken = page.getNextPageToken();
        } while (pageToken != null);
        return result;
    }

    /**
     * With anywhere true the folder is searched for in every folder the account can see (shared
     * folders included); otherwise only in the account's own root. Returns null when none matches.
     */
    public static String findFolderId(Drive drive, Boolean anywhere, String folderName) throws Exception {
        String q = "mimeType = '" + FOLDER_MIME_TYPE + "' and name = '" + escapeQuery(folderName)
                + "' and trashed = false" + (anywhere ? "" : " and 'root' in parents");
        List<File> files = query(drive, q);
        return files.isEmpty() ? null : files.get(0).getId();
    }

    public static String findFileId(Drive drive, String folderId, String fileName) throws Exception {
        String q = "'" + escapeQuery(folderId) + "' in parents and name = '" + escapeQuery(fileName)
                + "' and trashed = false";
        List<File> files = query(drive, q);
        return files.isEmpty() ? null : files.get(0).getId();
    }

    /**
     * Names of the files in the folder that match pattern, an escaped name in which '*' stands
     * for any text, compared without regard to case.
     */
    public static List<String> listFileNames(Drive drive, String folderId, String pattern) throws Exception {
        StringBuilder regex = new StringBuilder();
        String[] parts = pattern.split("\\*", -1);
        for (int i = 0; i < parts.length; i++) {
            regex.append((i > 0) ? ".*" : "").append(Pattern.quote(parts[i]));
        }
        Pattern matcher = Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE);
        List<String> names = new ArrayList<String>();
        for (File file : query(drive, "'" + escapeQuery(folderId) + "' in parents and mimeType != '"
                + FOLDER_MIME_TYPE + "' and trashed = false")) {
            if (matcher.matcher(escapeQuery(file.getName())).matches()) {
                names.add(file.getName());
            }
        }
        return names;
    }

    /**
     * Returns null when the time cannot be read.
     */
    public static DateTime getModifiedTime(Drive drive, String fileId) {
        try {
            return drive.files().get(fileId).setFields("modifiedTime").execute().getModifiedTime();
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Returns "Success", or the error; a partly written file is removed.
     */
    public static String downloadFile(Drive drive, String fileId, String filePath, String fileName) {
        java.io.File target = new java.io.File(filePath);
        try (OutputStream out = new FileOutputStream(target)) {
            drive.files().get(fileId).executeMediaAndDownloadTo(out);
            return "Success";
        } catch (Exception ex) {
            target.delete();
            return "Download of " + fileName + " failed: " + ex.getMessage();
        }
    }

    /**
     * Signs in, finds the folder and lists the names that match pattern; null when the folder is
     * not found.
     */
    public static List<String> listFiles(ClassLoader classLoader, String keyFilePath, String accountName,
                                         String folderName, Boolean anywhere, String pattern) throws Exception {
        Drive drive = createDriveService(accountName, loadKey(classLoader, keyFilePath));
        String folderId = findFolderId(drive, anywhere, folderName);
        return (folderId == null) ? null : listFileNames(drive, folderId, escapeQuery(pattern));
    }
}
