/*
 * Ties one action-bar tab to one fragment of a given class. The first selection instantiates the
 * fragment by class name with no arguments and adds it to the activity's content view under the
 * given tag. Later selections reattach that same instance, and unselecting detaches it, so its
 * state is kept rather than destroyed. Reselecting the current tab does nothing.
 */
package app.ui;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

public class FragmentTabListener<T extends Fragment> implements ActionBar.TabListener {
    private final AppCompatActivity activity;
    private final String tag;
    private final Class<T> fragmentClass;
    private Fragment fragment;

    public FragmentTabListener(AppCompatActivity activity, String tag, Class<T> clazz) {
        this.activity = activity;
        this.tag = tag;
        this.fragmentClass = clazz;
    }

    private int getContainerId() {
        return android.R.id.content;
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        if (this.fragment == null) {
            this.fragment = Fragment.instantiate(activity, fragmentClass.getName(), null);
            ft.add(this.getContainerId(), this.fragment, this.tag);
        } else {
            ft.attach(this.fragment);
        }
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
        if (this.fragment != null) {
            ft.detach(this.fragment);
        }
    }
}
