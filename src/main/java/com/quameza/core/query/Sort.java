package com.quameza.core.query;

/**
 * Orders a query by a property, ascending or descending.
 */
public class Sort {

	/**
	 * An attribute name of the root entity; earlier sorts in a list take priority.
	 */
	private final String property;

	private final boolean ascending;

	public Sort(final String property, final boolean ascending) {
		this.property = property;
		this.ascending = ascending;
	}

	public String getProperty() {
		return property;
	}

	public boolean isAscending() {
		return ascending;
	}

}
