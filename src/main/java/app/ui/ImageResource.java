/*
 * Image resource whose pixels sit in a zip archive entry named by fileName. loadBitmap decodes
 * that entry once and keeps the Bitmap for reuse. It returns null when the type is not "image" or
 * the entry cannot be read or decoded.
 */
package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import resources.ZipReader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class ImageResource extends Resource {

    private String folderName;
    private String fileName;
    private String contentDirectory;
    private Bitmap cachedBitmap = null;

    public ImageResource(String name, String type, String contentDirectory, String folderName, String fileName) {
        super(name, type);

        this.folderName = folderName;
        this.fileName = fileName;
        this.contentDirectory = contentDirectory;
    }

    public Bitmap loadBitmap(String zipPath, Context context) {
        Bitmap currentBitmap = cachedBitmap;

        // Once a bitmap is cached it is returned as is, whatever zipPath or context is passed
        // later. A failed load leaves the cache null, so the next call tries again.
        if (cachedBitmap == null && this.isType("image")) {
            ByteArrayInputStream bis = null;
            // The "dpi" attribute must be set to an Integer before loading, since it is unboxed
            // into inDensity.
            Integer dpi = (Integer) getAttribute("dpi");
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inTargetDensity = context.getResources().getDisplayMetrics().densityDpi;
            // With both densities set, BitmapFactory scales by target over source density. For
            // example, a 100-pixel-wide image with dpi 160 decodes 300 pixels wide on a 480 dpi
            // screen.
            opts.inDensity = dpi;

            ByteArrayOutputStream entryBytes = ZipReader.readZipEntry(zipPath, fileName);
            if (entryBytes != null) {
                try {
                    byte[] data = entryBytes.toByteArray();
                    if (data != null) {
                        bis = new ByteArrayInputStream(data);
                    }
                    entryBytes.close();
                } catch (Exception ignore) {

                }
            }
            if (bis != null) {
                try {
                    cachedBitmap = BitmapFactory.decodeStream(bis, new Rect(), opts);
                    currentBitmap = cachedBitmap;
                    bis.close();
                } catch (Exception ignore) {
                }
            }
        }

        return(currentBitmap);
    }
}
