package com.zallera.fasttuberefund;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * Row adapter for the claims list; each row shows a header date plus reference, line and delay
 * date of one Claim.
 */
public class ClaimsAdapter extends ArrayAdapter {
    private final LayoutInflater inflater;

    public ClaimsAdapter(Context context) {
        super(context, R.layout.list_claims);

        inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
    }

    /**
     * Replaces the whole contents: the list is always cleared first, and a null list leaves the
     * adapter empty.
     */
    public void setClaims(List claims) {

        clear();

        if (claims != null) {
            // Every element must be a Claim, otherwise the cast throws ClassCastException.
            for (Object claim : claims)
                add((Claim) claim);

        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A ViewHolder keeps references to children views to avoid unneccessary calls to findViewById()
        // on each row.
        ClaimViewHolder viewHolder;

        // When convertView is not null, we can reuse it directly, there is no need
        // to re-inflate it. We only inflate a new View when the convertView supplied
        // by ListView is null.
        if (convertView == null) {
            // Passing false keeps the row unattached so ListView can add it itself; attaching here
            // would throw.
            convertView = inflater.inflate(R.layout.single_claim_in_the_list, parent, false);

            // Creates a ViewHolder and store references to the children views
            // we want to bind data to.
            viewHolder = new ClaimViewHolder();

            viewHolder.headerText = (TextView) convertView.findViewById(R.id.header);
            viewHolder.line1Text = (TextView) convertView.findViewById(R.id.line1);
            viewHolder.line2Text = (TextView) convertView.findViewById(R.id.line2);
            viewHolder.line3Text = (TextView) convertView.findViewById(R.id.line3);


            // The holder rides on the recycled row, so the else branch relies on every reused view
            // having been created here.
            convertView.setTag(viewHolder);
        } else {
            // Get the ViewHolder back to get fast access to the TextViews.
            viewHolder = (ClaimViewHolder) convertView.getTag();
        }

        // Bind the data efficiently with the holder.
        final Claim claim = (Claim) getItem(position);
        final DelayDetails details = claim.getDelay();

        viewHolder.headerText.setText(formatDate(claim.getTimestamp(), "dd MMM"));

        viewHolder.line1Text.setText("> Reference: " + claim.getReference());
        viewHolder.line2Text.setText("Line: " + details.getTrainLine());
        // The delay date is expected in epoch milliseconds, as formatDate takes it.
        viewHolder.line3Text.setText("Date of delay: " + formatDate(details.getDelayDateTime(), "dd-MM-yyyy"));

        return convertView;
    }

    /**
     * Formats an epoch-millisecond timestamp in the default locale and time zone; a new formatter
     * per call avoids sharing the non-thread-safe SimpleDateFormat.
     */
    private static String formatDate(long timestamp, String pattern) {
        final SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);

        // Create a calendar object that will convert the date and time value in milliseconds to date.
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);

        return dateFormat.format(calendar.getTime());
    }
}
