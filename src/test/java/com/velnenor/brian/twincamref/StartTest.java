/*
 * Starts MainActivity with no content zip written and checks the first screen. The application
 * must be a ModelApplication, the action bar must show with Settings and About in its menu, and a
 * "Content Retrieval" dialog must be showing.
 */
package com.velnenor.brian.twincamref;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.Menu;


import com.velnenor.brian.twincamref.free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startWithoutContentShowsActionBarMenuAndRetrievalPrompt() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof ModelApplication);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // Idles so the dialog, if it is posted to the main looper, is showing before the checks.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertTrue(activity.getSupportActionBar().isShowing());
        // Read from MainActivity's own field, which holds the menu the activity created.
        Menu menu = activity.optionsMenu;
        assertEquals("Settings", menu.findItem(R.id.action_settings).getTitle().toString());
        assertEquals("About", menu.findItem(R.id.action_about).getTitle().toString());

        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(prompt);
        assertTrue(prompt.isShowing());
        assertEquals("Content Retrieval", shadowOf(prompt).getTitle().toString());
    }
}
