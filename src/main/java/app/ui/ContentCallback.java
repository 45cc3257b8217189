/*
 * Services a hosting activity gives its fragments: title, document and tag clicks.
 */
package app.ui;

import com.velnenor.brian.twincamref.ContentManager;

public interface ContentCallback {
    void setActionBarTitle(String title);
    ContentManager getDocument();
    void onTagClicked(String tag);
}
