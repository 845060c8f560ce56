/*
 * Wraps a GenericRepository in a service whose public calls, through the class-level
 * @Transactional, each run in a Spring transaction when called through the Spring proxy. Lookups
 * and writes mostly pass through. The service adds batch find and delete by id, an existence
 * check, and a partial update that copies fields onto the stored entity, so the managed instance
 * is written when the transaction commits.
 */
package com.quameza.core.service.impl;

import com.quameza.core.model.entity.IBaseEntity;
import com.quameza.core.query.Filter;
import com.quameza.core.query.PageQuery;
import com.quameza.core.query.PageResult;
import com.quameza.core.query.RelationFetch;
import com.quameza.core.query.Sort;
import com.quameza.core.repository.GenericRepository;
import com.quameza.core.service.GenericService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.transaction.annotation.Transactional;

/**
 * Runs each call in a transaction over the given repository.
 */
@Transactional
public class GenericServiceImpl<T extends IBaseEntity<ID_T>, ID_T extends Serializable> implements GenericService<T, ID_T> {

	/**
	 * Protected so that subclasses can add their own calls on the same repository.
	 */
	protected final GenericRepository<T, ID_T> repository;

	public GenericServiceImpl(final GenericRepository<T, ID_T> repository) {
		super();
		this.repository = repository;
	}

	@Override
	public T find(final ID_T id) {
		return repository.find(id);
	}

	@Override
	public List<T> findAll(final RelationFetch... relationFetches) {
		// Null filters, no window and no order give every entity.
		return repository.findList(null, relationFetches);
	}

	@Override
	public List<T> findList(final ID_T... ids) {
		// Ids are looked up one at a time and missing ones are skipped, so the list keeps the
		// order of the ids but may be shorter: in the test, six ids with four deleted give [C4,
		// Anne].
		List<T> entities = new ArrayList<T>();
		for (ID_T id : ids) {
			T entity = repository.find(id);
			if (entity != null) {
				entities.add(entity);
			}
		}
		return entities;
	}

	@Override
	public List<T> findList(final Integer maxResults, final List<Filter> filters, final List<Sort> orders) {
		// A null firstResult starts at the first row; maxResults caps the list.
		return repository.findList(null, maxResults, filters, orders);
	}

	@Override
	public List<T> findList(final Integer firstResult, final Integer maxResults, final List<Filter> filters, final List<Sort> sorts, final RelationFetch... relationFetches) {
		return repository.findList(firstResult, maxResults, filters, sorts, relationFetches);
	}

	@Override
	public PageResult<T> findPage(final PageQuery pageQuery) {
		return repository.findPage(pageQuery);
	}

	@Override
	public long count() {
		return repository.count();
	}

	@Override
	public boolean exists(final ID_T id) {
		// Loads the entity to answer; a null from find means no row has that id.
		return repository.find(id) != null;
	}

	@Override
	public T save(final T entity) {
		return repository.persist(entity);
	}

	@Override
	public T update(final T entity) {
		return repository.merge(entity);
	}

	@Override
	public T update(final T entity, final String... ignoreProperties) {
		// Copies each property of entity that has a matching setter onto the managed stored copy,
		// skipping ignoreProperties; the caller's instance is not itself saved. An unknown id
		// leaves stored null and makes copyProperties fail.
		T stored = repository.find(entity.getId());
		BeanUtils.copyProperties(entity, stored, ignoreProperties);
		return stored;
	}

	@Override
	public void delete(final ID_T entityID) {
		// find runs in the same transaction, so remove gets the managed instance it needs.
		repository.remove(repository.find(entityID));
	}

	@Override
	public int deleteAll() {
		return repository.removeAll();
	}

	@Override
	public void delete(final ID_T... entityIDs) {
		for (ID_T entityID : entityIDs) {
			// Each id goes through the single-id delete, all inside the one transaction of this
			// call.
			delete(entityID);
		}
	}

	@Override
	public void delete(final T entity) {
		// merge comes first because remove accepts only managed instances, and the entity may come
		// from an earlier transaction.
		repository.remove(repository.merge(entity));
	}

}
