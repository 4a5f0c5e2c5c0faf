/*
 * Filter matching records whose name equals the given name, ignoring case; a null record is
 * rejected before its name is read.
 */
package app.filter;

import app.core.Record;

public class NameFilter implements ClaimFilter {

	private String name;
	
	public NameFilter(String name) {
		this.name = name;
	}
	
	@Override
	public boolean matches(Record p) {
		// a missing record never matches
		if(p == null)
			return false;
		else
			return p.getName().equalsIgnoreCase(name);
	}
}
