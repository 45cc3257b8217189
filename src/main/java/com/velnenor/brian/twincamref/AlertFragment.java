/*
 * Shows a Yes/Cancel confirmation dialog and reports the answer to the hosting activity, together
 * with the request id the caller chose. newInstance stores the title, message and id in the
 * fragment arguments, and onCreateDialog reads them back to build the dialog. onAttach casts the
 * activity to AlertFragmentEventListener, so any host must implement it. The instance is retained
 * across configuration changes, and onDestroyView clears the dismiss message so that tearing down
 * the view does not send it.
 */
package com.velnenor.brian.twincamref;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.velnenor.brian.twincamref.free.R;

public class AlertFragment extends DialogFragment {

    /**
     * Implemented by the host activity; positive is true for the "Yes" button and false for
     * "Cancel".
     */
    public interface AlertFragmentEventListener {
        void onAlertResult(long requestCode, Boolean positive);
    }

    /**
     * Set by newInstance and kept in the arguments too, so onCreateDialog restores it after the
     * process is recreated.
     */
    private long requestId = 0;
    /**
     * Assigned in onAttach; both button handlers call it without a null check, so they rely on the
     * fragment being attached when a button is pressed.
     */
    private AlertFragmentEventListener listener = null;

    public static AlertFragment newInstance(String title, String msg, long reqId) {
        AlertFragment fragment = new AlertFragment();

        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", msg);
        args.putLong("requestId", reqId);

        fragment.setArguments(args);
        fragment.requestId = reqId;

        return fragment;
    }
    @Override
    public void onDestroyView() {
        // Only for a retained instance that still has a dialog, so a non-retained fragment keeps
        // the normal dismiss behaviour.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String title = getArguments().getString("title");
        String message = getArguments().getString("message");
        requestId = getArguments().getLong("requestId");

        AlertDialog dlg = new AlertDialog.Builder(getActivity())
                .setIcon(R.drawable.tclogo)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        listener.onAlertResult(requestId, true);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        listener.onAlertResult(requestId, false);
                    }
                })
                .create();

        return dlg;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the interface fails here at attach time, with the
            // activity named in the message, rather than later at the first button press.
            listener = (AlertFragmentEventListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement AlertFragmentEventListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the fragment instance and its requestId and listener fields across activity
        // recreation, which the onDestroyView override depends on.
        setRetainInstance(true);
    }

}
