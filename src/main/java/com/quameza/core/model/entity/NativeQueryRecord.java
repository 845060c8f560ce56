package com.quameza.core.model.entity;

/**
 * A record built from one raw row of a native query.
 */
public interface NativeQueryRecord {

	/**
	 * Builds a new record from one row: an Object[] of the columns, or the bare value for one column.
	 */
	NativeQueryRecord convert(final Object result);

}
