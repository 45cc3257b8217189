/*
 * Hosts one ResourceFragment for the tag passed in the "TAG" intent extra, and through
 * ContentCallback gives that fragment the shared ContentManager and a way to set the title.
 * onResume adds the fragment only when none with the same tag is present, so resuming again does
 * not add a second copy. A clicked tag only fetches the content manager and opens nothing further.
 */
package com.velnenor.brian.twincamref;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.velnenor.brian.twincamref.free.R;

import app.ui.ContentCallback;
import app.ui.ResourceFragment;

public class Sub2Activity extends ModelActivity implements ContentCallback {

    @Override
    public void setActionBarTitle(final String title) {
        setTitle(title);
    }

    @Override
    public ContentManager getDocument() {
        return getContentManager();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub2);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        String tag = null;
        Intent intent = getIntent();

        super.onResume();
        if (intent != null) {
            tag = intent.getStringExtra("TAG");
        }
        FragmentManager fm = getSupportFragmentManager();
        if (fm != null) {
            Fragment fragment = fm.findFragmentByTag(tag);
            if (fragment == null) {

                // add the fragment
                FragmentTransaction ft = fm.beginTransaction();
                fragment = new ResourceFragment();

                Bundle args = new Bundle();
                // The argument key is lowercase "tag", distinct from the uppercase "TAG" intent
                // extra.
                args.putString("tag", tag);

                fragment.setArguments(args);
                ft.add(R.id.Sub2FragmentContainer, fragment, tag);
                ft.commit();
            }

        }
    }

    @Override
    public void onTagClicked(String tag) {
        if (tag != null) {
            getContentManager();
        }
    }
}
