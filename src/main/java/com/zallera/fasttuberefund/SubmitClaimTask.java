/*
 * Sends the claim and ticket held in the pair through RefundFormSubmitter off the UI thread.
 * AsyncTask then passes the SubmissionResult to onPostExecute on the UI thread, which forwards it
 * to the listener.
 */
package com.zallera.fasttuberefund;

import android.os.AsyncTask;

class SubmitClaimTask extends AsyncTask {
    private SubmitListener resultListener;
    final NewClaimActivity activity;
    private ClaimTicketPair pair;

    public SubmitClaimTask(NewClaimActivity activity, ClaimTicketPair pair) {
        this.activity = activity;
        this.pair = pair;
    }

    protected void handleProgress(Void... args) {
    }

    /**
     * Runs on the worker thread, called from doInBackground with no arguments; the args parameter
     * is unused.
     */
    protected SubmissionResult submitClaim(Void... args) {
        return RefundFormSubmitter.submitRefundForm(pair.claim, pair.ticket);
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Object doInBackground(Object... args) {
        return submitClaim();
    }

    @Override
    protected void onProgressUpdate(Object... args) {
        handleProgress();
    }

    @Override
    protected void onPostExecute(Object obj) {
        // The cast holds because doInBackground only ever returns submitClaim's SubmissionResult.
        deliverResult((SubmissionResult) obj);
    }

    protected void deliverResult(SubmissionResult result) {
        // If no listener was set before the task finishes, the result is dropped without any
        // callback.
        if (resultListener != null) {
            resultListener.onResult(result);
        }
    }

    public void setResultListener(SubmitListener l) {
        resultListener = l;
    }
}
