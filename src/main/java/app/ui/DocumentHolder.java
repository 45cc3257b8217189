/*
 * Supplies one ContentManager and one ContentSettings, each created on its first request. Later
 * calls return that same instance unless a subclass replaces the protected field.
 */
package app.ui;

import com.velnenor.brian.twincamref.ContentManager;
import com.velnenor.brian.twincamref.ContentSettings;

public class DocumentHolder implements DocumentProvider {

    protected ContentManager document = null;
    protected ContentSettings settings = null;

    @Override
    public ContentManager getDocument() {
        if (document == null) {
            document = new ContentManager();
        }

        return(document);
    }

    @Override
    public ContentSettings getSettings() {
        if (settings == null) {
            settings = new ContentSettings();
        }
        return(settings);
    }
}
