/*
 * Contract for deciding whether a Record is accepted by a filter.
 */
package app.filter;

import app.core.Record;

public interface ClaimFilter
{
	public boolean matches(Record p);
}
