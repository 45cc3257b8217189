/*
 * Tests DriveHelper against a DriveServer built over a temporary folder. Each test writes files
 * under root, and the assertions expect them to appear as Drive files and folders whose ids are
 * their paths relative to root. setUp sets the server system property before it creates the Drive
 * service, because createDriveService reads it to choose the token address and root URL. tearDown
 * stops the server after every test.
 */
package app.resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.api.services.drive.Drive;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import stubs.DriveServer;

public class DriveHelperTest {
    private File root;
    private DriveServer server;
    private Drive drive;

    /**
     * The file's contents are its own relative path, so a download can be checked by comparing
     * bytes with the path, as the download test does.
     */
    private File write(String path) throws Exception {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), path.getBytes());
        return file;
    }

    @Before
    public void setUp() throws Exception {
        root = Files.createTempDirectory("drive").toFile();
        server = new DriveServer(root, 0);
        server.start();
        // Must come before createDriveService, which reads this property through serverSetting; a
        // URL without a trailing slash gets one added there.
        System.setProperty("twincamref.drive.server", server.getUrl());
        drive = DriveHelper.createDriveService("account@example.org",
                DriveHelper.loadKey(getClass().getClassLoader(), "res/raw/key.p12"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void foldersAreFoundInTheRootOrAnywhere() throws Exception {
        write("Top/Nested/a.zip");
        assertEquals("Top", DriveHelper.findFolderId(drive, false, "Top"));
        assertNull(DriveHelper.findFolderId(drive, false, "Nested"));
        assertEquals("Top/Nested", DriveHelper.findFolderId(drive, true, "Nested"));
        assertNull(DriveHelper.findFolderId(drive, true, "Missing"));
    }

    @Test
    public void listingKeepsTheFilesThatMatchThePattern() throws Exception {
        write("HD/hdtour1.zip");
        write("HD/HDTOUR2.ZIP");
        write("HD/it's.zip");
        write("HD/other.zip");
        // Writing inner.txt makes hdtour3.zip a folder, which listFileNames drops by its mimeType
        // test even though the name matches the pattern.
        write("HD/hdtour3.zip/inner.txt");
        // The pattern is escaped first, as listFiles does, because listFileNames matches it
        // against escaped file names; CASE_INSENSITIVE lets HDTOUR2.ZIP through and other.zip
        // fails.
        List<String> names = DriveHelper.listFileNames(drive, "HD", DriveHelper.escapeQuery("hdtour*.zip"));
        Collections.sort(names);
        // After sorting, the upper-case name comes first because String order puts capitals before
        // small letters.
        assertEquals(List.of("HDTOUR2.ZIP", "hdtour1.zip"), names);
        assertEquals(List.of("it's.zip"), DriveHelper.listFileNames(drive, "HD", DriveHelper.escapeQuery("it's*")));
        assertEquals("HD/it's.zip", DriveHelper.findFileId(drive, "HD", "it's.zip"));
        // "*2.zip" splits into "" and "2.zip", giving the regex .* followed by the quoted "2.zip",
        // so only HDTOUR2.ZIP matches; anywhere is false, which works because HD sits in the root.
        assertEquals(List.of("HDTOUR2.ZIP"), DriveHelper.listFiles(getClass().getClassLoader(), "res/raw/key.p12",
                "account@example.org", "HD", false, "*2.zip"));
        // A folder that cannot be found gives null rather than an empty list.
        assertNull(DriveHelper.listFiles(getClass().getClassLoader(), "res/raw/key.p12",
                "account@example.org", "None", false, "*.zip"));
    }

    @Test
    public void downloadWritesTheFileOrReportsTheErrorAndLeavesNothing() throws Exception {
        write("HD/hdtour1.zip").setLastModified(1600000000000L);
        File target = new File(root, "local.zip");
        assertEquals("Success", DriveHelper.downloadFile(drive, "HD/hdtour1.zip", target.getPath(), "hdtour1.zip"));
        assertEquals("HD/hdtour1.zip", new String(Files.readAllBytes(target.toPath())));
        assertEquals(1600000000000L, DriveHelper.getModifiedTime(drive, "HD/hdtour1.zip").getValue());

        File missing = new File(root, "missing.zip");
        // The target file is created before the failing request, so the catch block has to delete
        // it; the returned message carries the given file name.
        String result = DriveHelper.downloadFile(drive, "HD/none.zip", missing.getPath(), "none.zip");
        assertTrue(result.startsWith("Download of none.zip failed"));
        assertFalse(missing.exists());
        // getModifiedTime catches the failure and gives null.
        assertNull(DriveHelper.getModifiedTime(drive, "HD/none.zip"));
    }

    @Test
    public void aMissingKeyLoadsNothing() {
        // An absent resource makes getResourceAsStream return null, so loadKey returns null
        // without reaching the keystore.
        assertNull(DriveHelper.loadKey(getClass().getClassLoader(), "res/raw/none.p12"));
        // Backslashes are doubled before quotes are escaped, so the backslash added for the quote
        // is not doubled again: a'b\ becomes a\'b\\.
        assertEquals("a\\'b\\\\", DriveHelper.escapeQuery("a'b\\"));
    }
}
