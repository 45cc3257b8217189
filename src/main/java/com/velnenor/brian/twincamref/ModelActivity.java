/*
 * Base activity whose subclasses reach the shared ContentSettings and ContentManager through the
 * Application, which must implement DocumentProvider.
 */
package com.velnenor.brian.twincamref;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.DocumentProvider;

public class ModelActivity extends AppCompatActivity
    {

    /**
     * A failed cast is rethrown with a message naming the application that lacks DocumentProvider.
     */
    protected ContentSettings getContentSettings() {
        ContentSettings result = null;
        try {
            DocumentProvider application = (DocumentProvider)getApplication();
            if (application != null) {
                result = application.getSettings();
            }
        } catch (ClassCastException e) {
            throw new ClassCastException(getApplication().toString() + " must implement DocumentProvider");
        }
        return result;
    }

    /**
     * Uses the same cast as getContentSettings; the provider's document is the ContentManager.
     */
    protected ContentManager getContentManager() {
        ContentManager result = null;
        try {
            DocumentProvider application = (DocumentProvider)getApplication();
            if (application != null) {
                result = application.getDocument();
            }
        } catch (ClassCastException e) {
            throw new ClassCastException(getApplication().toString() + " must implement DocumentProvider");
        }
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
