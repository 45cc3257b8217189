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

/**
 * Shows sync progress and receives the task's callbacks. The hosting activity must implement
 * TaskEventListener.
 */
public class ProgressDialogFragment extends DialogFragment implements DriveSyncTask.SyncCallback
    {
    public interface TaskEventListener {
        void onTaskFinished(DriveSyncTask.SyncRequest pair);
        }

    private TaskEventListener taskListener = null;
    private ProgressBar progressBar = null;
    private TextView messageView = null;
    private DriveSyncTask downloadTask = null;

    @Override
    public void B0() {
        if (T1() != null) {
            if (R()) {
                T1().setDismissMessage(null);
                }
            }
        super.B0();
        }

    @Override
    public void C0() {
        super.C0();
        // Cleared so that a result arriving after this point notifies no listener.
        taskListener = null;
        }


    @Override
    public void P0() {
        super.P0();
        if (downloadTask == null) {
            R1();
            }
        }

    public void setDownloadTask(DriveSyncTask dTask) {
        downloadTask = dTask;
        }

    @Override
    public void onProgress(DriveSyncTask.SyncProgress progress) {
        if (progressBar != null) {
            // The views stay null until onCreateView runs, so progress reported before then is not
            // shown.
            progressBar.setProgress(progress.percent);
            }
        if (messageView != null) {
            messageView.setText(progress.message);
        }
        }

    @Override
    public void onResult(DriveSyncTask.SyncRequest pair) {
        if (l0()) {
            R1();
        }
        // Cleared after R1 runs. From then on onDismiss has no task to cancel, and P0 calls R1.
        downloadTask = null;
        if (taskListener != null) {
            taskListener.onTaskFinished(pair);
            }
        }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (downloadTask != null) {
            // A dismissal while a task is still set cancels it, passing false.
            downloadTask.cancel(false);
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            taskListener = (TaskEventListener)activity;
        } catch (ClassCastException e) {
            // Fails fast when the host activity does not implement TaskEventListener.
            throw new ClassCastException(activity.toString()
                    + " must implement TaskFragmentEventListener");
            }
    }


    @Override
    public void u0(Bundle savedInstanceState) {
        super.u0(savedInstanceState);
        J1(true);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View result = inflater.inflate(R.layout.task_fragment, container);
        progressBar = (ProgressBar) result.findViewById(R.id.progressBar);
        messageView = (TextView)result.findViewById(R.id.message);
        T1().setTitle("Progress Dialog");
        T1().setCanceledOnTouchOutside(false);
        return result;
        }

    }
