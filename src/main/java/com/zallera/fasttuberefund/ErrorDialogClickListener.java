package com.zallera.fasttuberefund;

import android.content.DialogInterface;

/**
 * Handles the Done button. Dismissal comes from the AlertDialog itself.
 */
class ErrorDialogClickListener implements DialogInterface.OnClickListener {
    // Reference to the owning dialog fragment
    final ErrorDialogFragment fragment;

    ErrorDialogClickListener(ErrorDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // No action needed; the dialog is dismissed on click.
    }
}
