package com.zallera.fasttuberefund;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Non-cancelable progress dialog shown while a SubmitClaimTask runs. It makes itself the task's
 * result listener before starting the task, and on the result closes the dialog and hands the
 * result to the task's activity.
 */
public class SubmitListener extends DialogFragment {

	private SubmitClaimTask task;

	public SubmitListener() {
	}

	public SubmitListener(SubmitClaimTask task) {
		this.task = task;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCancelable(false);

		// The task runs once, when the dialog is first created.
		if (savedInstanceState == null && task != null) {
			task.setResultListener(this);
			task.execute();
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setMessage("Submitting your claim...");
		dialog.setIndeterminate(true);
		return dialog;
	}

	void onResult(SubmissionResult result) {
		dismiss();
		task.activity.onSubmissionResult(result);
	}
}
