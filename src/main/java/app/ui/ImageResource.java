package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import resources.ZipReader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class ImageResource extends Resource {

    private String bundleName;
    private String archivePath;
    private String entryName;
    private Bitmap cachedBitmap = null;

    public ImageResource(String name, String type, String entryName, String bundleName, String archivePath) {
        super(name, type);

        this.bundleName = bundleName;
        this.archivePath = archivePath;
        this.entryName = entryName;
    }

    /**
     * Decodes at most once. Later calls return the cached bitmap without reading the archive.
     * Non-image resources return null. A failed read or decode leaves the cache null, so the next
     * call tries again.
     */
    public Bitmap loadBitmap(String packageName, Context context) {
        Bitmap currentBitmap = cachedBitmap;

        if (cachedBitmap == null && this.isType("image")) {
            ByteArrayInputStream bis = null;
            // The "dpi" attribute must be an Integer. If it is absent, unboxing into inDensity
            // throws NullPointerException.
            Integer dpi = (Integer) getAttribute("dpi");
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // The bitmap is scaled from the image's dpi to the screen's. For example, a 160 dpi
            // image on a 320 dpi screen decodes at twice its pixel size.
            opts.inTargetDensity = context.getResources().getDisplayMetrics().densityDpi;
            opts.inDensity = dpi;

            ByteArrayOutputStream w3bos = ZipReader.readZipEntry(packageName, archivePath);
            if (w3bos != null) {
                try {
                    byte[] data = w3bos.toByteArray();
                    if (data != null) {
                        bis = new ByteArrayInputStream(data);
                    }
                    w3bos.close();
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
