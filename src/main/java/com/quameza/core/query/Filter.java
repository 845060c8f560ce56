package com.quameza.core.query;

/**
 * Narrows a query to the entities whose property equals the value.
 */
public class Filter {

	/**
	 * An attribute name of the root entity, resolved when the query is built; only equality is
	 * matched.
	 */
	private final String property;

	private final Object value;

	public Filter(final String property, final Object value) {
		this.property = property;
		this.value = value;
	}

	public String getProperty() {
		return property;
	}

	public Object getValue() {
		return value;
	}

}
