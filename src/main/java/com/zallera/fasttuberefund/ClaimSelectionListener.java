/*
 * Lets a fragment get the current claim from its host activity. Both view fragments cast the
 * activity to this type and finish on a null claim.
 */
package com.zallera.fasttuberefund;

public interface ClaimSelectionListener {
	public Claim getClaim();
}
