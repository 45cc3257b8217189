package com.velnenor.brian.twincamref;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubs.DriveServer;

/**
 * Test helpers: content zips as the app reads them, the Drive stand-in, Play services on the
 * device, and waiting on the main looper for background work.
 */
final class TestContent {

    static final String PNG_ENTRY = "cam.png";

    private TestContent() {
    }

    /** A content.xml with a Content root, the given categories and references, and two activities. */
    static String xml(String title, String version, String categories, String references) {
        return "<Content title=\"" + title + "\" version=\"" + version + "\">"
                + "<Categories>" + categories + "</Categories>"
                + "<Activities>"
                + "<Activity name=\"CamDetail\" text=\"Cam detail\"><LinearLayout><TextView text=\"Detail\" activity=\"CamMore\"/></LinearLayout></Activity>"
                + "<Activity name=\"CamMore\" text=\"Cam more\"><TextView text=\"More detail\"/></Activity>"
                + "</Activities>"
                + "<References>" + references + "</References>"
                + "</Content>";
    }

    static String simpleXml(String title, String version, String... categoryNames) {
        StringBuilder categories = new StringBuilder();
        for (String name : categoryNames) {
            categories.append("<Category name=\"").append(name).append("\" text=\"").append(name)
                    .append(" page\"><TextView text=\"").append(name).append(" text\"/></Category>");
        }
        return xml(title, version, categories.toString(), "");
    }

    /** Writes a zip holding content.xml and a 2x2 PNG entry; returns the file. */
    static File zip(File folder, String name, String contentXml) throws Exception {
        folder.mkdirs();
        File file = new File(folder, name);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            out.putNextEntry(new ZipEntry("content.xml"));
            out.write(contentXml.getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry(PNG_ENTRY));
            out.write(png());
            out.closeEntry();
        }
        return file;
    }

    /** A 2x2 red PNG. */
    static byte[] png() throws Exception {
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(2, 2, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xffff0000);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** The app's internal content folder, where downloads land. */
    static File contentFolder() {
        return RuntimeEnvironment.getApplication().getFilesDir();
    }

    /** Starts the stand-in on a fresh folder and points the app's Drive setting at it. */
    static DriveServer startDrive(File folder) throws Exception {
        DriveServer server = new DriveServer(folder, 0);
        server.start();
        System.setProperty("twincamref.drive.server", server.getUrl());
        return server;
    }

    static File newFolder() throws Exception {
        return Files.createTempDirectory("drive").toFile();
    }

    static void installPlayServices() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.google.android.gms";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Runs the main looper until the condition holds, for up to 20 seconds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
