package com.quameza.core.query;

/**
 * Names an association fetched by a left join with the results.
 */
public class RelationFetch {

	/**
	 * An attribute of the root entity; any fetch makes the query distinct.
	 */
	private final String name;

	public RelationFetch(final String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

}
