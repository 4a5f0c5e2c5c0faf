/*
 * Single-method callback that hands the chosen item's SubmissionResult to the implementer.
 */
package com.zallera.fasttuberefund;

public interface ClaimItemListener {
	public void onItemSelected(SubmissionResult results);
}
