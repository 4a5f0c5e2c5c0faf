/*
 * Answers the Done button of TicketDetailsDialog by starting TicketDetailsActivity through the
 * dialog fragment it was given.
 */
package com.zallera.fasttuberefund;

import android.content.DialogInterface;
import android.content.Intent;

class TicketDetailsClickListener implements DialogInterface.OnClickListener {

    final TicketDetailsDialog dialog;

    TicketDetailsClickListener(TicketDetailsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {

        // The parameter named dialog is ignored; the field this.dialog supplies the activity
        // context.
        Intent intent = new Intent(this.dialog.getActivity(), TicketDetailsActivity.class);
        this.dialog.startActivity(intent);

    }

}
