/*
 * Implements the generic repository over a JPA EntityManager for one entity class, which the
 * subclass constructor supplies. List, page and count queries are built with the Criteria API.
 * Filters become equality predicates that where() joins with AND, sorts become orders, and
 * relation fetches become left fetch joins. findPage reuses findList for the window and count for
 * the total, so both see the same filters. The other methods pass straight to the EntityManager or
 * to the persistence unit's util.
 */
package com.quameza.core.repository.jpa;

import com.quameza.core.model.entity.IBaseEntity;
import com.quameza.core.query.Filter;
import com.quameza.core.query.PageQuery;
import com.quameza.core.query.PageResult;
import com.quameza.core.query.RelationFetch;
import com.quameza.core.query.Sort;
import com.quameza.core.repository.GenericRepository;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.LockModeType;
import javax.persistence.PersistenceContext;
import javax.persistence.PersistenceUnitUtil;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.JoinType;
import javax.persistence.criteria.Order;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

public abstract class GenericRepositoryJPA<T extends IBaseEntity<ID_T>, ID_T extends Serializable> implements GenericRepository<T, ID_T> {

	@PersistenceContext
	protected EntityManager entityManager;

	/**
	 * Entity type that every find and query targets, e.g. Customer.class in CustomerRepository.
	 */
	private final Class<T> entityClass;

	protected GenericRepositoryJPA(final Class<T> entityClass) {
		super();
		this.entityClass = entityClass;
	}

	@Override
	public T find(final ID_T id) {
		return entityManager.find(entityClass, id);
	}

	@Override
	public T find(final ID_T id, final LockModeType lockModeType) {
		return entityManager.find(entityClass, id, lockModeType);
	}

	@Override
	public List<T> findList(final Integer firstResult, final Integer maxResults, final List<Filter> filters, final List<Sort> sorts, final RelationFetch... relationFetches) {
		CriteriaBuilder builder = entityManager.getCriteriaBuilder();
		CriteriaQuery<T> criteria = builder.createQuery(entityClass);
		Root<T> root = criteria.from(entityClass);
		// Each RelationFetch adds a LEFT fetch join, so entities with no related rows still appear
		// in the result.
		for (RelationFetch relationFetch : relationFetches) {
			root.fetch(relationFetch.getName(), JoinType.LEFT);
		}
		// distinct is on only when something is fetched, because a join to a collection repeats
		// the root row once per element; with no filters where() gets an empty array and restricts
		// nothing.
		criteria.select(root).distinct(relationFetches.length > 0).where(predicates(builder, root, filters));

		List<Order> orders = new ArrayList<Order>();
		// A null sort list means no ordering; each Sort becomes asc or desc on its property, in
		// list order, so the first Sort is the main order.
		for (Sort sort : sorts == null ? new ArrayList<Sort>() : sorts) {
			orders.add(sort.isAscending() ? builder.asc(root.get(sort.getProperty())) : builder.desc(root.get(sort.getProperty())));
		}
		TypedQuery<T> query = entityManager.createQuery(criteria.orderBy(orders));
		// A null firstResult or maxResults leaves that bound unset, so with both null every
		// matching row is returned.
		if (firstResult != null) {
			query.setFirstResult(firstResult);
		}
		if (maxResults != null) {
			query.setMaxResults(maxResults);
		}
		return query.getResultList();
	}

	@Override
	public List<T> findList(final List<Filter> filters, final RelationFetch... relationFetches) {
		// No window and no order: every entity matching the filters, with the requested fetches.
		return findList(null, null, filters, null, relationFetches);
	}

	@Override
	public PageResult<T> findPage(final PageQuery pageQuery, final RelationFetch... relationFetches) {
		// Null filters become an empty list so the toArray call below works and findList and count
		// see the same filters.
		List<Filter> filters = pageQuery.getFilters() == null ? new ArrayList<Filter>() : pageQuery.getFilters();
		// The offset is pageNumber * pageSize: page 1 of size 3 starts at row 3, so four names
		// sorted descending (Eve, Dan, Bob, Ann) give [Ann], while the total still counts all
		// four.
		return new PageResult<T>(findList(pageQuery.getPageNumber() * pageQuery.getPageSize(), pageQuery.getPageSize(), filters, pageQuery.getSorts(), relationFetches),
				count(filters.toArray(new Filter[0])));
	}

	@Override
	public long count(final Filter... filters) {
		CriteriaBuilder builder = entityManager.getCriteriaBuilder();
		CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
		Root<T> root = criteria.from(entityClass);
		// builder.count(root) counts the matching rows; with no filters every entity is counted.
		criteria.select(builder.count(root)).where(predicates(builder, root, Arrays.asList(filters)));
		return entityManager.createQuery(criteria).getSingleResult();
	}

	/**
	 * Turns each filter into property = value through root.get, which throws
	 * IllegalArgumentException for a name the entity lacks; a null list gives an empty array.
	 */
	private Predicate[] predicates(final CriteriaBuilder builder, final Root<T> root, final List<Filter> filters) {
		List<Predicate> predicates = new ArrayList<Predicate>();
		for (Filter filter : filters == null ? new ArrayList<Filter>() : filters) {
			predicates.add(builder.equal(root.get(filter.getProperty()), filter.getValue()));
		}
		return predicates.toArray(new Predicate[predicates.size()]);
	}

	@Override
	public T persist(final T entity) {
		// persist returns nothing, so the same instance, now managed, is handed back; whether its
		// id is set yet depends on the id generation strategy.
		entityManager.persist(entity);
		return entity;
	}

	@Override
	public T merge(final T entity) {
		// For a detached entity, merge returns a different, managed instance, so callers must use
		// the returned one.
		return entityManager.merge(entity);
	}

	@Override
	public void remove(final T entity) {
		entityManager.remove(entity);
	}

	@Override
	public int removeAll() {
		// Builds a bulk JPQL delete from the metamodel's entity name; it needs an active
		// transaction, returns the number of rows removed and skips the persistence context, so
		// instances already loaded stay in memory.
		return entityManager.createQuery("DELETE FROM " + entityManager.getMetamodel().entity(entityClass).getName()).executeUpdate();
	}

	@Override
	public void refresh(final T entity) {
		entityManager.refresh(entity);
	}

	@Override
	public void refresh(final T entity, final LockModeType lockModeType) {
		entityManager.refresh(entity, lockModeType);
	}

	@Override
	@SuppressWarnings("unchecked")
	public ID_T getIdentifier(final T entity) {
		// The util reads the identifier without a query; it returns Object, hence the unchecked
		// cast.
		return (ID_T) persistenceUnitUtil().getIdentifier(entity);
	}

	@Override
	public boolean isLoaded(final T entity) {
		return persistenceUnitUtil().isLoaded(entity);
	}

	@Override
	public boolean isLoaded(final T entity, final String attribute) {
		// False while the attribute is still lazy and unloaded, which the tests check on tags
		// after clear.
		return persistenceUnitUtil().isLoaded(entity, attribute);
	}

	private PersistenceUnitUtil persistenceUnitUtil() {
		return entityManager.getEntityManagerFactory().getPersistenceUnitUtil();
	}

	@Override
	public boolean isManaged(final T entity) {
		return entityManager.contains(entity);
	}

	@Override
	public void detach(final T entity) {
		entityManager.detach(entity);
	}

	@Override
	public void lock(final T entity, final LockModeType lockModeType) {
		entityManager.lock(entity, lockModeType);
	}

	@Override
	public void clear() {
		entityManager.clear();
	}

	@Override
	public void flush() {
		entityManager.flush();
	}

}
