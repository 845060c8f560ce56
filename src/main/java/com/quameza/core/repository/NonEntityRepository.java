/*
 * Declares native SQL lookups that return one object or a list of the requested class, taking
 * query parameters as string varargs.
 */
package com.quameza.core.repository;

import java.util.List;

public interface NonEntityRepository {
	public <T> T findOneByNativeQuery(final String queryString, final Class<T> entityType, final String... parameters) throws InstantiationException, IllegalAccessException;

	public <T> List<T> findListByNativeQuery(final String queryString, final Class<T> entityType, final String... parameters) throws IllegalAccessException, InstantiationException;

}
