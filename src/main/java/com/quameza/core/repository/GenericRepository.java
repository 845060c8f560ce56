package com.quameza.core.repository;

import com.quameza.core.model.entity.IBaseEntity;
import com.quameza.core.query.Filter;
import com.quameza.core.query.PageQuery;
import com.quameza.core.query.PageResult;
import com.quameza.core.query.RelationFetch;
import com.quameza.core.query.Sort;

import java.io.Serializable;
import java.util.List;

import javax.persistence.LockModeType;

/**
 * <P>
 * A generic interface definition for simple repository operation execution.
 * </P>
 *
 * @param <T> the entity &lt;T&gt; for which the repository implementation has to be provided.
 * @param <ID_T> the type of the entity identifier.
 */
public interface GenericRepository<T extends IBaseEntity<ID_T>, ID_T extends Serializable> {

	/**
	 * Looks up a single entity by its identifier.
	 */
	T find(final ID_T id);

	T find(final ID_T id, final LockModeType lockModeType);

	/**
	 * firstResult and maxResults bound the window; filters and sorts narrow and order it;
	 * relationFetches name associations loaded with the results.
	 */
	List<T> findList(final Integer firstResult, final Integer maxResults, final List<Filter> filters, final List<Sort> sorts, final RelationFetch... relationFetches);

	List<T> findList(final List<Filter> filters, final RelationFetch... relationFetches);

	PageResult<T> findPage(final PageQuery pageQuery, final RelationFetch... relationFetches);

	/**
	 * With no filters given, the varargs array is empty.
	 */
	long count(final Filter... filters);

	T persist(final T entity);

	T merge(final T entity);

	void remove(final T entity);

	/**
	 * Returns the number of entities removed.
	 */
	int removeAll();

	void refresh(final T entity);

	void refresh(final T entity, final LockModeType lockModeType);

	/**
	 * Returns the identifier of the given entity.
	 */
	ID_T getIdentifier(final T entity);

	boolean isLoaded(final T entity);

	/**
	 * Checks whether a single named attribute of the entity has been loaded.
	 */
	boolean isLoaded(final T entity, final String attribute);

	boolean isManaged(final T entity);

	void detach(final T entity);

	void lock(final T entity, final LockModeType lockModeType);

	void clear();

	void flush();

}
