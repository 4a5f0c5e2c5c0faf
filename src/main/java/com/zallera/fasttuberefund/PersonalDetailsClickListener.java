/*
 * Answers the Done button of PersonalDetailsDialog by starting PersonalDetailsActivity through the
 * dialog fragment it was given.
 */
package com.zallera.fasttuberefund;

import android.content.DialogInterface;
import android.content.Intent;

class PersonalDetailsClickListener implements DialogInterface.OnClickListener {

    final PersonalDetailsDialog dialog;

    PersonalDetailsClickListener(PersonalDetailsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {

        // Uses the stored fragment, not the clicked DialogInterface, to reach the hosting
        // activity.
        Intent intent = new Intent(this.dialog.getActivity(), PersonalDetailsActivity.class);
        this.dialog.startActivity(intent);

    }

}
