/*
 * Shows an about dialog whose title is the app name and whose two text fields hold the app version
 * and the content version. newInstance packs the three strings into the argument Bundle, and
 * onCreateView reads them back by the same keys, inflates the about layout and fills it in. The
 * button closes the dialog. The fragment must be shown as a dialog, because onCreateView sets the
 * title on getDialog().
 */
package app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.velnenor.brian.twincamref.free.R;

public class AboutFragment extends DialogFragment {

    /**
     * The argument keys "title", "contentversion" and "version" must match the keys onCreateView reads back;
     * renaming one side leaves that field null.
     */
    public static AboutFragment newInstance(String appName, String appVersion,
                                            String contentVersion) {
        AboutFragment fragment = new AboutFragment();
        Bundle args = new Bundle();
        args.putString("title", appName);
        args.putString("contentversion", contentVersion);
        // appVersion is stored under "version" and is read back under that same key.
        args.putString("version", appVersion);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps this fragment object across configuration changes such as
        // rotation instead of recreating it.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_about, container, false);
        String title = getArguments().getString("title");
        String version;
        String contentVersion;

        contentVersion = getArguments().getString("contentversion");
        version = getArguments().getString("version");

        // getDialog() is null when the fragment is embedded as a plain fragment rather than shown
        // as a dialog, so this line needs the dialog form.
        getDialog().setTitle(title);

        TextView textView = view.findViewById(R.id.settings_version_text);
        // Each view is looked up with a null check, so a layout without one of these ids simply
        // leaves that field out.
        if (textView != null) {
            textView.setText(version);
        }
        textView = view.findViewById(R.id.content_version);
        if (textView != null) {
            textView.setText(contentVersion);
        }
        Button button = view.findViewById(R.id.about_button);
        if (button != null) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }
        return (view);
    }


}
