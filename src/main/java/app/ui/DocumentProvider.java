/*
 * Source of the content document and its settings for the UI.
 */
package app.ui;

import com.velnenor.brian.twincamref.ContentManager;
import com.velnenor.brian.twincamref.ContentSettings;

public interface DocumentProvider {
    ContentManager getDocument();
    ContentSettings getSettings();
}
