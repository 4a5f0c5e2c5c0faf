package com.zallera.fasttuberefund;

import android.widget.TextView;

/* This is a ViewHolder class that is used in getView() method
 * of ClaimsAdapter.
 *
 * It holds text references, thus avoiding the constant binding of
 * text labels to their IDs in the row layout using findViewById().
 *
 */

class ClaimViewHolder {

    /**
     * Fields are filled once at inflation in ClaimsAdapter.getView and reused for every recycled
     * row.
     */
    TextView headerText;
    TextView line1Text;
    TextView line2Text;
    TextView line3Text;
}
