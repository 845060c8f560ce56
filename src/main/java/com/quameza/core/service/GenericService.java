/*
 * Declares service operations for entities of type T keyed by a Serializable ID_T: lookups by
 * identifier, lists, pages and counts, plus save, update and delete.
 */
package com.quameza.core.service;

import com.quameza.core.model.entity.IBaseEntity;
import com.quameza.core.query.Filter;
import com.quameza.core.query.PageQuery;
import com.quameza.core.query.PageResult;
import com.quameza.core.query.RelationFetch;
import com.quameza.core.query.Sort;

import java.io.Serializable;
import java.util.List;

/**
 * <P>
 * A generic interface definition for simple service operation execution.
 * </P>
 *
 * @param <T> the entity &lt;T&gt; for which the service has to be provided.
 */
public interface GenericService<T extends IBaseEntity<ID_T>, ID_T extends Serializable> {

	T find(final ID_T id);

	List<T> findAll(final RelationFetch... relationFetches);

	/**
	 * With one ID_T argument, Java prefers the non-varargs find over this varargs form.
	 */
	List<T> findList(final ID_T... ids);

	List<T> findList(final Integer maxResults, final List<Filter> filters, final List<Sort> orders);

	List<T> findList(final Integer firstResult, final Integer maxResults, final List<Filter> filters, final List<Sort> sorts, final RelationFetch... relationFetches);

	PageResult<T> findPage(final PageQuery pageQuery);

	long count();

	boolean exists(final ID_T id);

	T save(final T entity);

	T update(final T entity);

	T update(final T entity, final String... ignoreProperties);

	void delete(final ID_T entityID);

	int deleteAll();

	/**
	 * A call with a single ID_T resolves to delete(ID_T) because Java picks non-varargs overloads
	 * first. Passing a T entity selects delete(T) instead.
	 */
	void delete(final ID_T... entityIDs);

	void delete(final T entity);

}
