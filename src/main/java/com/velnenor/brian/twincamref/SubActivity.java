/*
 * Hosts one ResourceFragment for a content tag, taken from the "TAG" intent extra or, when that is
 * missing, from the content file name kept in ContentSettings. onResume adds the fragment only
 * when none with that tag is present. onSaveInstanceState writes the current tag back to
 * ContentSettings, so a later onResume without the extra can reopen the same entry. Clicking a tag
 * in the fragment opens Sub2Activity for that tag.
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

import java.util.List;

public class SubActivity extends ModelActivity implements ContentCallback {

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
        setContentView(R.layout.activity_sub);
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
        // Fallback to the file name that onSaveInstanceState last stored.
        if (tag == null) {
            ContentSettings contentSettings = getContentSettings();
            if (contentSettings != null) {
                tag = contentSettings.getContentFileName();
            }
        }
        FragmentManager fm = getSupportFragmentManager();
        if (fm != null) {
            Fragment fragment = fm.findFragmentByTag(tag);
            if (fragment == null) {

                // add the fragment
                FragmentTransaction ft = fm.beginTransaction();
                fragment = new ResourceFragment();

                Bundle args = new Bundle();
                args.putString("tag", tag);

                fragment.setArguments(args);
                ft.add(R.id.SubFragmentContainer, fragment, tag);
                ft.commit();
            }

        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        ContentSettings contentSettings = getContentSettings();

        if (contentSettings != null) {
            String tag = null;
            Intent intent = getIntent();

            if (intent != null) {
                tag = intent.getStringExtra("TAG");
            }
            // Without an intent extra, the tag of the first fragment the manager lists is used,
            // which is the ResourceFragment added in onResume when it is the only one.
            if (tag == null) {
                FragmentManager fm = getSupportFragmentManager();
                if (fm != null) {
                    List<Fragment> fragments = fm.getFragments();
                    if (fragments != null && fragments.size() > 0) {
                        Fragment fragment = fragments.get(0);
                        if (fragment != null) {
                            tag = fragment.getTag();
                        }
                    }
                }
            }

            // Written even when the tag is null, which replaces any earlier stored name.
            contentSettings.setContentFileName(tag);
        }

        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onTagClicked(String tag) {
        if (tag != null) {
            ContentManager contentManager = getContentManager();
            // Navigation requires a content manager; with none, the click is ignored.
            if (contentManager != null) {
                Intent intent = new Intent(this,Sub2Activity.class);
                // Sub2Activity reads this same "TAG" extra in its onResume.
                intent.putExtra("TAG", tag);
                startActivity(intent);
            }
        }
    }
}
