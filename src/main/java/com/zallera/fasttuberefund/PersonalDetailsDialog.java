package com.zallera.fasttuberefund;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Non-cancelable dialog that lists personal-details messages; Done opens PersonalDetailsActivity.
 */
public class PersonalDetailsDialog extends DialogFragment {

    final MainActivity activity;
    private List messages;
    private String title;

    /**
     * Used by the system when it recreates the dialog; the title and messages then come back from
     * the arguments.
     */
    public PersonalDetailsDialog() {
        this.activity = null;
    }

    /**
     * Also keeps the title and messages in the arguments, which survive a recreation.
     */
    public PersonalDetailsDialog(MainActivity activity, String title, List messages) {
        super();
        this.activity = activity;
        this.title = title;
        this.messages = messages;
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putStringArrayList("messages", new ArrayList<String>(messages));
        setArguments(args);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        title = getArguments().getString("title");
        messages = getArguments().getStringArrayList("messages");
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        String text = "";
        // With more than one message each line gets a "> " marker, for example ["a","b"] gives ">
        // a\n> b"; one message is shown bare and an empty list gives empty text.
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
                .setNeutralButton("Done", new PersonalDetailsClickListener(this));

        // Create the AlertDialog object and return it
        return builder.create();
    }

}
