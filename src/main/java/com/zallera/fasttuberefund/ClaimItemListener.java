/*
 * Single-method callback that hands a finished submission's SubmissionResult to the implementer.
 */
package com.zallera.fasttuberefund;

public interface ClaimItemListener {
	public void onSubmissionResult(SubmissionResult result);
}
