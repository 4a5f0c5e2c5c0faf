package com.zallera.fasttuberefund;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a non-cancelable alert that lists error strings one per line, with a single Done button.
 */
public class ErrorDialogFragment extends DialogFragment {

    /**
     * Bundle keys under which title and errors survive recreation.
     */
    private static String titleKey = "title_key";
    private static String errorsKey = "errors_key";

    private String title;
    private List errors;

    // Explicit no-argument constructor is required for
    // fragments that can be recreated from saved instance state.
    public ErrorDialogFragment() {
        title = "no error";
        errors = null;
    }

    /**
     * err must be a non-null List of Strings. onCreateDialog calls size() on it, and
     * onSaveInstanceState casts it to ArrayList.
     */
    public ErrorDialogFragment(String t, List err) {
        title = t;
        errors = err;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedState) {
        // After recreation, the saved values replace whatever the constructor set.
        if (savedState != null) {
            title = savedState.getString(titleKey);
            errors = savedState.getStringArrayList(errorsKey);
        }

        /* Maybe there is no guarantee that if nr. of errs is > 1,
        it's plural of some form belonging to a word "error" */

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        String msg = "";
        int nr = errors.size();
        if (nr > 0) {
            // Add bullets if multiple errors.
            String bullet = "";
            // Errors "A" and "B" give "> A" and "> B" on separate lines. A single error has no
            // bullet, and an empty list gives an empty message.
            if (nr > 1) bullet = "> ";
            msg += bullet + errors.get(0);  // As base case...
            for (int i = 1; i < errors.size(); i++) {
                msg += "\n" + bullet + errors.get(i);
            }
        }
        builder.setTitle(title)
                .setCancelable(false)
                .setMessage(msg)
                .setNeutralButton("Done", new ErrorDialogClickListener(this));
        // Keeps this fragment instance across configuration changes.
        setRetainInstance(true);
        return builder.create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(titleKey, title);
        // The cast needs errors to be an ArrayList.
        outState.putStringArrayList(errorsKey, (ArrayList) errors);
    }

    // Some magic to fix bug when setting setRetainInstance(true).
    @Override
    public void onDestroyView() {
        // Clearing the dismiss message stops the retained dialog from being dismissed when its
        // view is torn down.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }
}
