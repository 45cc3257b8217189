/*
 * Base fragment that exposes the fragment's tag through getTagName.
 */
package app.ui;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
    public BaseFragment() {
    }

    public String getTagName() {
       return getTag();
    }
}
