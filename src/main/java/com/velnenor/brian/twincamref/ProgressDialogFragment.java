/*
 * Shows a DriveSyncTask's progress in a retained dialog and passes the finished request on to the
 * hosting activity. The starter must call setDownloadTask before show. After that, onProgress
 * updates the bar and message, and onResult dismisses the dialog, drops the task and notifies the
 * listener. Dismissing the dialog while the task is still set cancels that task.
 */
package com.velnenor.brian.twincamref;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.velnenor.brian.twincamref.free.R;

import app.resources.DriveSyncTask;

public class ProgressDialogFragment extends DialogFragment implements DriveSyncTask.SyncCallback
    {
    public interface TaskEventListener {
        void onTaskFinished(DriveSyncTask.SyncRequest request);
        }

    /**
     * Set from the host activity in onAttach and cleared in onDetach, so results that arrive while
     * detached reach no listener.
     */
    private TaskEventListener taskListener = null;
    private ProgressBar progressBar = null;
    private TextView messageView = null;
    private DriveSyncTask downloadTask = null;

    /**
     * With a retained instance, clearing the dismiss message keeps the dialog's teardown on a
     * configuration change from dismissing the fragment.
     */
    @Override
    public void onDestroyView() {
        if (getDialog() != null) {
            if (getRetainInstance()) {
                getDialog().setDismissMessage(null);
                }
            }
        super.onDestroyView();
        }

    @Override
    public void onDetach() {
        super.onDetach();
        taskListener = null;
        }


    @Override
    public void onResume() {
        super.onResume();
        if (downloadTask == null) {
            dismiss();
            }
        }

    public void setDownloadTask(DriveSyncTask dTask) {
        downloadTask = dTask;
        }

    @Override
    public void onProgress(DriveSyncTask.SyncProgress progress) {
        // The views stay null until onCreateView runs, so progress reported earlier is dropped.
        if (progressBar != null) {
            progressBar.setProgress(progress.percent);
            }
        if (messageView != null) {
            messageView.setText(progress.message);
        }
        }

    @Override
    public void onResult(DriveSyncTask.SyncRequest request) {
        // dismiss runs only while resumed; otherwise onResume dismisses later, once the task has
        // been cleared below.
        if (isResumed()) {
            dismiss();
        }
        // Cleared after dismiss runs. From then on onDismiss has no task to cancel, and onResume calls dismiss.
        downloadTask = null;
        if (taskListener != null) {
            taskListener.onTaskFinished(request);
            }
        }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // A task that is still set means onResult has not arrived, so closing the dialog cancels
        // the work.
        if (downloadTask != null) {
            downloadTask.cancel(false);
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            taskListener = (TaskEventListener)activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement TaskEventListener");
            }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the task reference across activity recreation.
        setRetainInstance(true);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View result = inflater.inflate(R.layout.task_fragment, container);
        progressBar = result.findViewById(R.id.progressBar);
        messageView = result.findViewById(R.id.message);
        getDialog().setTitle("Progress Dialog");
        // Outside taps are ignored, since dismissing the dialog would cancel the running task.
        getDialog().setCanceledOnTouchOutside(false);
        return result;
        }

    }
