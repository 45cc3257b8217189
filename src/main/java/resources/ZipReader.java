package resources;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Reads single entries out of a content zip.
 */
public class ZipReader {

    /**
     * Returns the bytes of the named entry, or null when the zip or the entry cannot be read.
     */
    public static ByteArrayOutputStream readZipEntry(String zipPath, String entryName) {
        ByteArrayOutputStream result = null;
        if ((zipPath != null) && (entryName != null)) {
            try (ZipFile zip = new ZipFile(zipPath)) {
                ZipEntry entry = zip.getEntry(entryName);
                if (entry != null) {
                    try (InputStream in = zip.getInputStream(entry)) {
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        byte[] buffer = new byte[8192];
                        int count;
                        while ((count = in.read(buffer)) > 0) {
                            out.write(buffer, 0, count);
                        }
                        result = out;
                    }
                }
            } catch (Exception ex) {
                result = null;
            }
        }
        return result;
    }
}
