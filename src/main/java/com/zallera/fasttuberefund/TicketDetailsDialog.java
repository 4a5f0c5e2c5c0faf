package com.zallera.fasttuberefund;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import java.util.List;

/**
 * Non-cancelable dialog that lists ticket-detail messages; Done opens TicketDetailsActivity.
 */
public class TicketDetailsDialog extends DialogFragment {

    final MainActivity activity;
    private List messages;
    private String title;

    /**
     * Holds constructor arguments in fields, so they are lost if the system recreates the fragment
     * without this constructor.
     */
    public TicketDetailsDialog(MainActivity activity, String title, List messages) {
        super();
        this.activity = activity;
        this.title = title;
        this.messages = messages;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        String text = "";
        // Several messages become "> "-prefixed lines, for example ["a","b"] gives "> a\n> b"; a
        // single one stays bare, and none gives empty text.
        if (messages.size() > 0) {
            String symbol = "";
            if (messages.size() > 1) {
                symbol = "> ";
            }
            text = symbol + messages.get(0);
            for (int i = 1; i < messages.size(); i++) {
                text += "\n" + symbol + messages.get(i);
            }
        }

        builder.setTitle(title)
                .setCancelable(false)
                .setMessage(text)
                .setNeutralButton("Done", new TicketDetailsClickListener(this));

        // Create the AlertDialog object and return it
        return builder.create();
    }

}
