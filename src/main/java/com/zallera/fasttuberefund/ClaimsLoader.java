package com.zallera.fasttuberefund;

import android.content.AsyncTaskLoader;
import android.content.Context;

import java.util.List;

/**
 * Loads claims from TicketDatabaseHelper off the main thread and caches the last result for
 * redelivery.
 */
public class ClaimsLoader extends AsyncTaskLoader {
    List claims;
    Context context;

    public ClaimsLoader(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Runs on the loader's background thread; a new helper is opened on each load.
     */
    public List loadClaims() {
        TicketDatabaseHelper db = new TicketDatabaseHelper(this.context);
        return db.getClaims();
    }

    public void deliverClaims(List data) {
        if (isReset() && data != null) {
            // The Loader has been reset; ignore the result and invalidate the data.
            releaseClaims(data);
            return;
        }

        claims = data;

        if (isStarted()) {
            // If the Loader is in a started state, deliver the results to the
            // client. The superclass method does this for us.
            super.deliverResult(data);
        }

        // Release the delivered data.
        if (data != null) {
            // The data is released straight after delivery, which only works because releaseClaims
            // does nothing for a List.
            releaseClaims(data);
        }
    }

    /**
     * Called when a load is cancelled; its result is discarded and released.
     */
    public void cancelDelivery(List claims) {
        super.onCanceled(claims);
        releaseClaims(claims);
    }

    protected void releaseClaims(List claims) {
        // For a simple List, there is nothing to do. For something
        // like a Cursor, we would close it here.
    }

    //Here we;ll override superclass methods as follows
    // - deliverResult()
    // - loadInBackground()
    // - onCanceled()
    // - onReset()
    // - onStartLoading()
    // - onStopLoading()

    @Override
    public void deliverResult(Object data) {
        deliverClaims((List) data);
    }

    @Override
    public Object loadInBackground() {
        return loadClaims();
    }

    @Override
    public void onCanceled(Object claims) {
        cancelDelivery((List) claims);
    }

    @Override
    protected void onReset() {
        // Ensure the loader has been stopped.
        super.onReset();
        // Any load still running is cancelled so that it cannot deliver into a reset loader.
        onStopLoading();

        // At this point we can release the resources associated with 'claims'
        // if needed.
        if (claims != null) {
            releaseClaims(claims);
            claims = null;
        }
    }

    @Override
    protected void onStartLoading() {
        // Cached data is shown at once, before any reload.
        if (claims != null) {
            // Deliver any previously loaded data immediately.
            deliverClaims(claims);
        }
        // A reload is forced only when content has changed or nothing is cached.
        if (takeContentChanged() || claims == null) {
            // When the observer detects a change, it should call onContentChanged()
            // on the Loader, which will cause the next call to takeContentChanged()
            // to return true. If this is ever the case (or if the current data is
            // null), we force a new load.
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        // The Loader is in a stopped state, so we should attempt to cancel the
        // current load (if there is one).
        cancelLoad();
    }
}
