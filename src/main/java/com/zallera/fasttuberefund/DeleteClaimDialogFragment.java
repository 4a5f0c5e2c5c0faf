/*
 * Builds a two-button AlertDialog from fixed texts and routes its Delete button back to a
 * DeleteClaimListener.
 */
package com.zallera.fasttuberefund;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Asks to confirm deleting a claim. Delete calls the listener's onClaimChanged; Cancel only
 * closes the dialog.
 */
public class DeleteClaimDialogFragment extends DialogFragment implements
		DialogInterface.OnClickListener {

	/**
	 * Held only in this field, so a fragment rebuilt through the no-argument constructor has no
	 * listener, and Delete then does nothing.
	 */
	private DeleteClaimListener listener;

	public DeleteClaimDialogFragment() {
	}

	public DeleteClaimDialogFragment(DeleteClaimListener listener) {
		this.listener = listener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setTitle("Delete claim")
				.setMessage("Do you want to delete this claim?")
				.setPositiveButton("Delete", this)
				.setNegativeButton("Cancel", null)
				.create();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only the positive button is wired to this handler, so which is not checked.
		if (listener != null) {
			listener.onClaimChanged();
		}
	}
}
