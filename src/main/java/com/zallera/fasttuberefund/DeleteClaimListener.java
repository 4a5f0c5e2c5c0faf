/*
 * Single-method callback with no arguments, so the implementer must fetch any changed claim data
 * itself.
 */
package com.zallera.fasttuberefund;

public interface DeleteClaimListener {
	void onClaimChanged();
}
