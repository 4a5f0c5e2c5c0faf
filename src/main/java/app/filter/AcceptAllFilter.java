/*
 * Filter whose matches method accepts every record, null included.
 */
package app.filter;

import app.core.Record;

public class AcceptAllFilter implements ClaimFilter {

	@Override
	public boolean matches(Record p) {
		return true;
	}

}
